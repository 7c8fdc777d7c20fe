/*
 * Checks the session timeout and the required session level of a ProfileSessionSetting document
 * against two configured thresholds. The timeout threshold is a label such as "2h", which
 * getMinutesFromString turns into minutes, while the policy value is read as a plain integer. The
 * names of failing settings are joined into one violation, and visit always hands on to
 * super.visit.
 */
package com.ralnobex.pmd.lang.sfmeta.rule.policy.settings;

import com.ralnobex.pmd.RuleContext;
import com.ralnobex.pmd.lang.rule.properties.EnumeratedProperty;
import com.ralnobex.pmd.lang.sfmeta.ast.MetaNode;
import com.ralnobex.pmd.lang.sfmeta.rule.AbstractSFMetaDomRule;
import com.ralnobex.pmd.lang.sfmeta.rule.policy.PolicyConstants;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;

/**
 * Checks the session timeout and required session level of a profile session
 * setting against the configured thresholds.
 */
public class ProfileSessionPolicyRule extends AbstractSFMetaDomRule {

	/**
	 * A threshold of "High Assurance" requires the requiredSessionLevel element to be present;
	 * "None" disables that check.
	 */
	public static final EnumeratedProperty<String> REQUIRED_SESSION_LEVEL = new EnumeratedProperty<String>(
			"requiredSessionLevel", "Required Session Level",
			new String[] { "None", "High Assurance" },
			new String[] { "None", "High Assurance" }, 1, PolicyConstants.POSITION_ZERO);

	/**
	 * Each label is a number followed by m or h, and all of them are 2 or 3 characters long, so
	 * getMinutesFromString converts each one.
	 */
	public static final EnumeratedProperty<String> SESSION_TIMEOUT_LIMIT = new EnumeratedProperty<String>(
			"sessionTimeout", "Session Timeout Limit",
			new String[] { "15m", "30m", "1h", "2h", "4h", "8h", "12h", "24h" },
			new String[] { "15m", "30m", "1h", "2h", "4h", "8h", "12h", "24h" },
			3, PolicyConstants.POSITION_ONE);

	public ProfileSessionPolicyRule() {
		super();
		definePropertyDescriptor(REQUIRED_SESSION_LEVEL);
		definePropertyDescriptor(SESSION_TIMEOUT_LIMIT);
	}

	@Override
	protected Object visit(MetaNode node, Document document, RuleContext ctx) {

		if ("ProfileSessionSetting".equalsIgnoreCase(document.getDocumentElement().getTagName())) {
			
			List<String> violatingPolicyRules = new ArrayList<String>();
			MetaNode sessionTimeoutNode = (MetaNode) node.getFirstChildNodeWithXPath("/ProfileSessionSetting/"+SESSION_TIMEOUT_LIMIT.name());
			if (sessionTimeoutNode != null) {
				// The policy value is taken as a count of minutes; text that is not numeric throws
				// NumberFormatException.
				int sessionTimeout = Integer.parseInt(sessionTimeoutNode.getTextContent());
				// A timeout of 0 is treated as 2 hours (120m)
				if (sessionTimeout == 0)
					sessionTimeout = 120;
				
				// A policy longer than the threshold fails. With a threshold of "2h" (120), a
				// policy of 1440 fails, while 60 and 0 (read as 120) pass.
				if(sessionTimeout > getMinutesFromString(getProperty(SESSION_TIMEOUT_LIMIT))) {
					violatingPolicyRules.add(SESSION_TIMEOUT_LIMIT.name());
				}
			}
			
			// Only the presence of the element is checked, not its content.
			if ("High Assurance".equalsIgnoreCase(getProperty(REQUIRED_SESSION_LEVEL))) {
				MetaNode requireSessionLevelNode = (MetaNode) node.getFirstChildNodeWithXPath("/ProfileSessionSetting/"+REQUIRED_SESSION_LEVEL.name());
				if (requireSessionLevelNode == null) {
					violatingPolicyRules.add(REQUIRED_SESSION_LEVEL.name());
				}
			}
			
			// The violation arguments are the source file name and the comma-joined setting names.
			if (violatingPolicyRules.size() > 0) {
				String violatingPolicyRulesAsString = String.join(", ", violatingPolicyRules);
				addViolation(ctx, node, new String[] { ctx.getSourceCodeFile().getName(),
						violatingPolicyRulesAsString });
			}
			
		}
		
		return super.visit(node, document, ctx);
	}
	
	/**
	 * This method converts the session length string to int minutes.
	 * Values that cannot be interpreted yield 120.
	 */
	private int getMinutesFromString(String value) {
		// Strings of 2 or 3 characters after trimming are converted, such as "1h" or "15m"; any
		// other length yields 120.
		int len = value.trim().length();
		if (len < 2 || len > 3) {
			return 120;
		} else {
			// The unit is the last character of the untrimmed value.
			int unit = value.charAt(value.length() - 1);
			// "24h" gives 24, then 24 × 60 = 1440; "30m" gives 30.
			int timeout = Integer.parseInt(value.substring(0, len - 1));
			if (unit == 'm' || unit == 'M') {
				return timeout;
			} else if (unit == 'h' || unit == 'H') {
				return timeout * 60;
			} else {
				return 120;
			}
		}
	}
}
