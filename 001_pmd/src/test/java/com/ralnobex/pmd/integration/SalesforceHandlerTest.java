/*
 * Tests of SalesforceHandler against a StandInOrg started before each test from org.json.
 * configure fills in the handler settings with an expired access token and a chosen refresh token.
 * The tests then check that a successful refresh yields a working connection, and that a refused
 * refresh surfaces as an HttpException carrying the org's message. The teardown stops the org and
 * clears the handler's static instance.
 */
package com.ralnobex.pmd.integration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.ralnobex.pmd.util.HttpException;
import com.ralnobex.stubs.StandInOrg;
import com.sforce.soap.partner.QueryResult;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class SalesforceHandlerTest {

    private StandInOrg org;

    @Before
    public void startOrg() throws Exception {
        // Started fresh before each test, so every test sees the org's initial state.
        org = StandInOrg.start(0, Paths.get(getClass().getResource("org.json").toURI()));
    }

    @After
    public void stopOrg() throws Exception {
        org.stop();
        // Other tests run their rules without an org.
        Field instance = SalesforceHandler.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Setting the private static field to null discards the handler this test created.
        instance.set(null, null);
    }

    private void configure(String refreshToken) {
        Map<String, String> config = new HashMap<>();
        config.put(SalesforceHandler.PROP_INSTANCE_URL, org.getUrl());
        config.put(SalesforceHandler.PROP_ACCESS_TOKEN, "00Dstandin!expired");
        config.put(SalesforceHandler.PROP_REFRESH_TOKEN, refreshToken);
        // An issue time of "1" sets the key's issue moment long before now.
        config.put(SalesforceHandler.PROP_KEY_ISSUED_AT, "1");
        SalesforceHandler.createSalesforceHandler(config);
    }

    @Test
    public void expiredKeyIsRefreshedOnceBeforeTheConnection() throws Exception {
        configure("stand-in-refresh-token");

        // Asking for the partner connection is what sets off the refresh, so the query proves the
        // refreshed session works.
        QueryResult result = SalesforceHandler.getInstance().getPartnerConnection().query("SELECT Name FROM Profile");

        assertEquals("Custom Integration", result.getRecords()[0].getField("Name"));
        // The connector config's session id is now the refreshed token, showing the expired one
        // was replaced.
        assertEquals("00Dstandin!refreshed1", SalesforceHandler.getInstance().getConnectorConfig("T").getSessionId());
    }

    @Test
    public void unknownRefreshTokenGivesTheOrgsError() {
        configure("unknown-refresh-token");

        // The failure comes when the connection is requested, before any query is made.
        HttpException e = assertThrows(HttpException.class, () -> SalesforceHandler.getInstance().getPartnerConnection());

        assertEquals("expired access/refresh token", e.getMessage());
    }
}
