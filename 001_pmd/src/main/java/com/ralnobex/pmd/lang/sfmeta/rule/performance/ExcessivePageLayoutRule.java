/*
 * Checks once per project how many page layouts each object has in the connected org. It reports a
 * single project violation when any object goes over a configured limit. The limit is read first,
 * then the shared handler's Tooling API connection runs a grouped count query whose result pages
 * are walked to collect offending object names. Those names become one message, reported together
 * with the limit. Exceptions inside the try block are logged as warnings and end the run without a
 * violation.
 */
package com.ralnobex.pmd.lang.sfmeta.rule.performance;

import com.sforce.soap.tooling.QueryResult;
import com.sforce.soap.tooling.ToolingConnection;
import com.sforce.soap.tooling.sobject.AggregateResult;
import com.sforce.soap.tooling.sobject.SObject;
import com.ralnobex.pmd.RuleContext;
import com.ralnobex.pmd.integration.SalesforceHandler;
import com.ralnobex.pmd.lang.rule.properties.StringProperty;
import com.ralnobex.pmd.lang.sfmeta.AbstractProjectRule;
import com.ralnobex.pmd.lang.util.LangUtil;

import java.util.LinkedList;
import java.util.List;

/**
 * As part of performance optimisation, each org should have limited number of page layout for an objects
 *
 */
public class ExcessivePageLayoutRule extends AbstractProjectRule {

	private static final String QUERY = "SELECT TableEnumOrId, count(Id) countOfLayout FROM Layout group by TableEnumOrId";

	public static final StringProperty MAX_ALLOWED_PAGE_LAYOUT_PER_OBJECT = new StringProperty(
			"maxAllowedPageLayoutPerObject", "Maximum number of Page Layout Per Object", "10", 0);

	public ExcessivePageLayoutRule() {
		definePropertyDescriptor(MAX_ALLOWED_PAGE_LAYOUT_PER_OBJECT);
	}

	public void apply(RuleContext ctx) {

		// Parsed before the try block, so a non-numeric property value throws
		// NumberFormatException out of apply instead of being logged.
		int maxAllowedPageLayoutForAllObjs = Integer.parseInt(getProperty(MAX_ALLOWED_PAGE_LAYOUT_PER_OBJECT));

		SalesforceHandler salesforceHandler = getSalesforceInstance();

		// Do not run the rule if the salesforce instance is not configured
		if (salesforceHandler == null) {
			return;
		}

		try {
			ToolingConnection toolingConnection = salesforceHandler.getToolingConnection();

			QueryResult result = toolingConnection.query(QUERY);

			List<String> objectsWithViolatedLimit = new LinkedList<String>();
			List<String> objectsIgnored = new LinkedList<String>();

			// Pages through the result: each batch is scanned, then queryMore fetches the next one
			// until isDone marks the last page.
			while (true) {
				for (SObject sObject : result.getRecords()) {

					AggregateResult record = (AggregateResult) sObject;

					String objectName = (String) record.getField("TableEnumOrId");

					// The aggregate field arrives as an Object and is unboxed through this cast; a
					// non-Integer value throws ClassCastException, which the catch below logs.
					int countOfPageLayout = (int) record.getField("countOfLayout");
					// Strictly greater: with the default limit 10, an object with 10 layouts
					// passes and one with 11 is listed.
					if (maxAllowedPageLayoutForAllObjs < countOfPageLayout) {
						objectsWithViolatedLimit.add(objectName);
					}
				}
				if (result.isDone()) {
					break;
				} else {
					result = toolingConnection.queryMore(result.getQueryLocator());
				}
			}
			if (objectsWithViolatedLimit.isEmpty() && objectsIgnored.isEmpty()) {
				return;
			} else {
				String message = LangUtil.composeViolationMessage(objectsIgnored, objectsWithViolatedLimit);
				// The message fills the first placeholder of the rule's violation text and the
				// limit fills the second.
				addProjectViolation(ctx, new String[] { message, Integer.toString(maxAllowedPageLayoutForAllObjs) });
			}
		} catch (Exception e) {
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
