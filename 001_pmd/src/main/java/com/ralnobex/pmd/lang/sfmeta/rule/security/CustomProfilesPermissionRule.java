/*
 * Collects the names of profiles linked to custom permission sets that grant Modify All Data, and
 * reports one project-level violation when there are more of them than the configured maximum.
 * apply reads every batch of the query before comparing, and does nothing without a handler.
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

import java.util.ArrayList;
import java.util.List;

/**
 * This class is to detect if there are any Custom Permission Sets which have Modify All Data Permission granted
 * If the Number of Custom Permission Sets with Modify All Data Permission is more than the max, it will flag the warning
 */
public class CustomProfilesPermissionRule extends AbstractProjectRule {

    /**
     * The subquery selects ProfileId from PermissionSet, so the names returned are Profile names,
     * one per matching profile.
     */
    private static final String QUERY = "SELECT Name FROM Profile WHERE Id IN (SELECT ProfileId FROM PermissionSet where IsCustom=true and PermissionsModifyAllData=true)";

    public static final IntegerProperty MAX_MODIFY_ALL_DATA_PERM_PROFILES = new IntegerProperty("maxModifyAllDataPermProfiles",
            "Maximum number of Custom Profiles With ''Modify All Data'' Permission.", 0, 5, 0, 1.0f);

    public CustomProfilesPermissionRule() {
        definePropertyDescriptor(MAX_MODIFY_ALL_DATA_PERM_PROFILES);
    }

    @Override
    public void apply(RuleContext ctx) {
        SalesforceHandler salesforceHandler = getSalesforceInstance();
        if (salesforceHandler == null) {
            return;
        }
        try {
            PartnerConnection partnerConnection = salesforceHandler.getPartnerConnection();
            QueryResult result = partnerConnection.query(QUERY);
            List<String> customProfiles = new ArrayList<>();
            // Keeps calling queryMore with the locator until isDone, so profiles past the first
            // batch are counted too.
            while (true) {
                for (SObject record : result.getRecords()) {
                    String name = (String) record.getField("Name");
                    customProfiles.add(name);
                }
                if (result.isDone()) {
                    break;
                }
                result = partnerConnection.queryMore(result.getQueryLocator());
            }
            int maxModifyAllDataPermProfiles = getProperty(MAX_MODIFY_ALL_DATA_PERM_PROFILES);
            // The limit itself is allowed: with a maximum of 0, any single profile triggers the
            // violation. The joined names form the only message argument.
            if (customProfiles.size() > maxModifyAllDataPermProfiles) {
                addProjectViolation(ctx, String.join(", ", customProfiles));
            }
        } catch (ConnectionException e) {
            // A connection failure is logged as a warning and reports no violation.
            log.warning(e.getMessage());
        }
    }

    /**
     * This is the single point where the handler is obtained; apply treats a null result as having
     * no org connection and skips the check.
     */
    public SalesforceHandler getSalesforceInstance() {
        return SalesforceHandler.getInstance();
    }
}
