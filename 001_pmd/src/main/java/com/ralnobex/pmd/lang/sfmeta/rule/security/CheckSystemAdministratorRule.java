/*
 * Counts active users on the System Administrator profile in the connected org and reports one
 * project-level violation when the count exceeds the configured limit. apply gets the shared
 * handler, runs the query, and reads every result batch before comparing. It passes the limit and
 * the list of users as the message arguments, and does nothing when no handler is available.
 */
package com.ralnobex.pmd.lang.sfmeta.rule.security;

import com.sforce.soap.partner.PartnerConnection;
import com.sforce.soap.partner.QueryResult;
import com.sforce.soap.partner.sobject.SObject;
import com.sforce.ws.ConnectionException;
import com.ralnobex.pmd.RuleContext;
import com.ralnobex.pmd.integration.SalesforceHandler;
import com.ralnobex.pmd.lang.rule.properties.IntegerProperty;
import com.ralnobex.pmd.lang.sfmeta.AbstractProjectRule;

import java.util.LinkedList;

/**
 * This class is to check the number of active system administrator
 * Users should not have more than max number of system administrators
 */
public class CheckSystemAdministratorRule extends AbstractProjectRule {

    /**
     * The profile is matched by its name, so administrators on any other profile are not counted.
     */
    private static final String QUERY = "SELECT Username, Name FROM User WHERE IsActive=TRUE AND ProfileId IN (SELECT Id FROM Profile WHERE Name = 'System Administrator')";

    public static final IntegerProperty MAX_ALLOWED_SYSTEM_ADMINS = new IntegerProperty("maxAllowedSystemAdmins",
            "Maximum allowed System Administrators ", 1, 10, 5, 1.0f);

    public CheckSystemAdministratorRule() {
        definePropertyDescriptor(MAX_ALLOWED_SYSTEM_ADMINS);
    }

    @Override
    public void apply(RuleContext ctx) {
        if (getSalesforceInstance() == null) {
            return;
        }
        try {
            SalesforceHandler salesforceHandler = getSalesforceInstance();
            PartnerConnection partnerConnection = salesforceHandler.getPartnerConnection();
            QueryResult queryResult = partnerConnection.query(QUERY);
            LinkedList<String> adminUsers = new LinkedList<>();
            // The Partner API returns results in batches. isDone marks the last batch; otherwise
            // queryMore fetches the next one with the locator, so admins beyond the first batch
            // are counted too.
            while (true) {
                for (SObject sObject : queryResult.getRecords()) {
                    String username = (String) sObject.getField("Username");
                    String name = (String) sObject.getField("Name");
                    adminUsers.add(username.concat("(").concat(name).concat(")"));
                }
                if (queryResult.isDone()) {
                    break;
                }
                queryResult = partnerConnection.queryMore(queryResult.getQueryLocator());
            }
            int adminCount = adminUsers.size();
            int maxLimit = getProperty(MAX_ALLOWED_SYSTEM_ADMINS);
            // The limit itself is allowed: with a limit of 5, five admins pass and six raise the
            // violation.
            if (adminCount > maxLimit) {
                String[] args = {Integer.toString(maxLimit), String.join(", ", adminUsers)};
                addProjectViolation(ctx, args);
            }
        } catch (ConnectionException e) {
            // A connection failure is logged as a warning and reports no violation.
            log.warning(e.getMessage());
        }
    }

    public SalesforceHandler getSalesforceInstance() {
        return SalesforceHandler.getInstance();
    }
}
