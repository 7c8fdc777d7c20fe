/*
 * Flags objects in the connected org that hold more custom fields than a configured limit,
 * reporting them all in one project violation. A null handler stops the rule before any query
 * runs. Otherwise it runs a grouped Tooling API count query, pages through the results and
 * collects the names over the limit. It then reports the composed message together with the limit.
 */
package com.ralnobex.pmd.lang.sfmeta.rule.performance;

import com.sforce.soap.tooling.QueryResult;
import com.sforce.soap.tooling.ToolingConnection;
import com.sforce.soap.tooling.sobject.AggregateResult;
import com.sforce.soap.tooling.sobject.SObject;
import com.sforce.ws.ConnectionException;
import com.ralnobex.pmd.RuleContext;
import com.ralnobex.pmd.integration.SalesforceHandler;
import com.ralnobex.pmd.lang.rule.properties.StringProperty;
import com.ralnobex.pmd.lang.sfmeta.AbstractProjectRule;
import com.ralnobex.pmd.lang.util.LangUtil;

import java.util.LinkedList;
import java.util.List;

public class LimitCustomFieldsRule extends AbstractProjectRule {

    private static final String QUERY = "SELECT TableEnumOrId, count(DeveloperName) CustomFieldCount FROM CustomField GROUP BY TableEnumOrId ORDER BY count(DeveloperName) DESC";

    private static final StringProperty CUSTOM_FIELD_LIMIT = new StringProperty("customFieldLimit", "Maximum number of Custom Fields per object", "100", 0);

    public LimitCustomFieldsRule() {
        definePropertyDescriptor(CUSTOM_FIELD_LIMIT);
    }

    public void apply(RuleContext ctx) {

        // A null handler means no org is configured, so the rule does nothing.
        if (getSalesforceInstance() == null) {
            return;
        }

        try {
            SalesforceHandler salesforceHandler = getSalesforceInstance();
            ToolingConnection toolingConnection = salesforceHandler.getToolingConnection();

            QueryResult result = toolingConnection.query(QUERY);

            List<String> objectsIgnored = new LinkedList<String>();
            List<String> objectWithViolatedLimits = new LinkedList<String>();

            // Parsed inside the try, but only ConnectionException is caught, so a non-numeric
            // limit throws NumberFormatException out of apply.
            int defaultLimit = Integer.parseInt(getProperty(CUSTOM_FIELD_LIMIT));

            while (true) {
                for (SObject sObject : result.getRecords()) {

                    AggregateResult record = (AggregateResult) sObject;
                    String objectName = (String) record.getField("TableEnumOrId");

                    // The cast unboxes an Object; a value that is not an Integer throws
                    // ClassCastException, which the catch below does not handle.
                    int customFieldCount = (int) record.getField("CustomFieldCount");
                    // With the default 100, an object with 100 custom fields passes and one with
                    // 101 is flagged; the query's descending order does not change which names are
                    // collected.
                    if (customFieldCount > defaultLimit) {
                        objectWithViolatedLimits.add(objectName);
                    }
                }
                if (result.isDone()) {
                    break;
                } else {
                    // The query locator from the current page fetches the next batch of grouped
                    // rows.
                    result = toolingConnection.queryMore(result.getQueryLocator());
                }
            }

            if (objectWithViolatedLimits.isEmpty() && objectsIgnored.isEmpty()) {
                return;
            } else {
                String message = LangUtil.composeViolationMessage(objectsIgnored, objectWithViolatedLimits);
                addProjectViolation(ctx, new String[] { message, Integer.toString(defaultLimit) });
            }
        } catch (ConnectionException e) {
            // A Tooling API connection failure is logged and no violation is reported for this
            // run.
            log.warning(e.getMessage());
        }
    }

    /**
     * Public and non-final, so a subclass can override it to supply another handler.
     */
    public SalesforceHandler getSalesforceInstance() {
        return SalesforceHandler.getInstance();
    }
}
