/*
 * Starts a StandInOrg over a JSON data file, points SalesforceHandler at it through system
 * properties, runs the given rules and compares the text they print. scanAgainst does the setup,
 * scan and printing in one call. stopOrg runs after every test: it stops the org, clears every
 * property a test may set and sets the handler's static instance field to null, so no handler made
 * for one test's org is kept for the next test.
 */
package com.ralnobex.pmd.lang.sfmeta;

import static org.junit.Assert.assertEquals;

import com.ralnobex.pmd.Report;
import com.ralnobex.pmd.Scan;
import com.ralnobex.pmd.integration.SalesforceHandler;
import com.ralnobex.stubs.StandInOrg;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/**
 * The org rules and the org's components through the scan, against a stand-in org.
 */
public class OrgRulesTest {

    private static final String FOLDER = "src/test/resources/sfmeta/org";
    private static final List<String> ORG_RULES = List.of("CheckSystemAdministratorRule", "CustomProfilesPermissionRule",
            "ExcessivePageLayoutRule", "LimitCustomFieldsRule", "ExcessiveWorkflowsOrgWideRule");

    private StandInOrg org;

    private String scanAgainst(String dataFile, List<String> rules) throws Exception {
        // The URL and access token come from the started org, so the properties can only be set
        // after start and before the scan.
        org = StandInOrg.start(0, Paths.get(FOLDER, dataFile));
        System.setProperty(SalesforceHandler.PROP_INSTANCE_URL, org.getUrl());
        System.setProperty(SalesforceHandler.PROP_ACCESS_TOKEN, org.getAccessToken());
        // Messages written during the scan and the printed report share one stream, so a failure
        // message appears in the compared text ahead of the violations.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream print = new PrintStream(out, true);
        Report report = Scan.scan(new File(FOLDER), rules, print);
        Scan.print(report, print);
        // Platform line separators become "\n", so the expected strings hold on every system.
        return out.toString().replace(System.lineSeparator(), "\n");
    }

    @After
    public void stopOrg() throws Exception {
        org.stop();
        System.clearProperty(SalesforceHandler.PROP_INSTANCE_URL);
        System.clearProperty(SalesforceHandler.PROP_ACCESS_TOKEN);
        System.clearProperty(SalesforceHandler.PROP_REFRESH_TOKEN);
        System.clearProperty(SalesforceHandler.PROP_KEY_ISSUED_AT);
        System.clearProperty("RequireDescriptionComponentRule.requireProjectNamespace");
        // The instance field is private, so reflection is needed to reach it.
        Field instance = SalesforceHandler.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void orgRulesReportTheOrgsRecords() throws Exception {
        // Org-wide violations have no source file and are printed with "project" in place of a
        // file name.
        assertEquals("project: ExcessiveWorkflowsOrgWideRule: The org has more than 2000 workflow rules\n"
                + "project: ExcessivePageLayoutRule: Objects with more than 10 page layouts: Account, Case\n"
                + "project: LimitCustomFieldsRule: Objects with more than 100 custom fields: Account\n"
                + "project: CheckSystemAdministratorRule: More than 5 active System Administrators:"
                + " a@example.com(A), b@example.com(B), c@example.com(C), d@example.com(D), e@example.com(E), f@example.com(F)\n"
                + "project: CustomProfilesPermissionRule: Custom profiles with permission sets that grant Modify All Data:"
                + " Custom Integration\n",
                scanAgainst("violating-org.json", ORG_RULES));
    }

    @Test
    public void orgWithinTheLimitsGivesNoViolation() throws Exception {
        assertEquals("", scanAgainst("clean-org.json", ORG_RULES));
    }

    @Test
    public void refusedRefreshTokenIsSaidAndTheScanGoesOn() throws Exception {
        // The org does not know this refresh token and refuses it. The resulting HttpException is
        // printed once for the component listing and once for the failing rule, and the scan still
        // finishes.
        System.setProperty(SalesforceHandler.PROP_REFRESH_TOKEN, "unknown-refresh-token");
        System.setProperty(SalesforceHandler.PROP_KEY_ISSUED_AT, "1");
        String refused = "com.ralnobex.pmd.util.HttpException: expired access/refresh token\n";
        assertEquals("The org's components are not listed: " + refused
                + "project: CheckSystemAdministratorRule failed: " + refused,
                scanAgainst("violating-org.json", List.of("RequireDescriptionComponentRule", "CheckSystemAdministratorRule")));
    }

    @Test
    public void descriptionMustNameTheNamespaceOfTheOrgsComponent() throws Exception {
        // With this property set to true, the description of the org's custom object must contain
        // the project namespace. The printed report gives the full relative path, not just the
        // base name.
        System.setProperty("RequireDescriptionComponentRule.requireProjectNamespace", "true");
        assertEquals("src/test/resources/sfmeta/org/objects/Invoice__c.object-meta.xml:3: RequireDescriptionComponentRule:"
                + " Shared component's description must have the project namespace: acme\n",
                scanAgainst("violating-org.json", List.of("RequireDescriptionComponentRule")));
    }
}
