/*
 * Checks five file and content user permissions in Profile metadata against configured
 * PolicyRuleState settings. The constructor registers one EnumeratedProperty per permission and
 * maps each metadata permission name to it in policyRules. Then visit passes that map, the root
 * name "Profile" and the userPermissions query prefix to the inherited validate, and returns the
 * superclass visit result.
 */
package com.ralnobex.pmd.lang.sfmeta.rule.policy.profile;

import com.ralnobex.pmd.RuleContext;
import com.ralnobex.pmd.lang.rule.properties.EnumeratedProperty;
import com.ralnobex.pmd.lang.sfmeta.ast.MetaNode;
import com.ralnobex.pmd.lang.sfmeta.rule.policy.PolicyConstants;
import com.ralnobex.pmd.lang.sfmeta.rule.policy.PolicyRuleState;
import com.ralnobex.pmd.lang.sfmeta.rule.policy.PolicySFMetaDomRule;

import java.util.Map;
import java.util.TreeMap;

import org.w3c.dom.Document;

public class ProfileFilesAndContentPolicyRule extends PolicySFMetaDomRule {
	/**
	 * Every property uses PolicyRuleState labels and values with default index 0; positions go
	 * from ZERO to FOUR in declaration order.
	 */
	public static final EnumeratedProperty<PolicyRuleState> QUERY_ALL_FILES = new EnumeratedProperty<>(
			"queryAllFiles", "Query All Files",
			PolicyRuleState.labels(), PolicyRuleState.values(), 0, PolicyConstants.POSITION_ZERO);
	/**
	 * Here the label differs from the name: the setting is named "contentHubUser" and keyed
	 * "ContentHubUser", but its label is "Files Connect Cloud".
	 */
	public static final EnumeratedProperty<PolicyRuleState> CONTENT_HUB_USER = new EnumeratedProperty<>(
			"contentHubUser", "Files Connect Cloud",
			PolicyRuleState.labels(), PolicyRuleState.values(), 0, PolicyConstants.POSITION_ONE);
	public static final EnumeratedProperty<PolicyRuleState> CONTENT_ADMINISTRATOR = new EnumeratedProperty<>(
			"contentAdministrator", "Manage Salesforce CRM Content",
			PolicyRuleState.labels(), PolicyRuleState.values(), 0, PolicyConstants.POSITION_TWO);
	public static final EnumeratedProperty<PolicyRuleState> MANAGE_CONTENT_PERMISSIONS = new EnumeratedProperty<>(
			"manageContentPermissions", "Manage Content Permissions",
			PolicyRuleState.labels(), PolicyRuleState.values(), 0, PolicyConstants.POSITION_THREE);
	public static final EnumeratedProperty<PolicyRuleState> MANAGE_CONTENT_PROPERTIES = new EnumeratedProperty<>(
			"manageContentProperties", "Manage Content Properties",
			PolicyRuleState.labels(), PolicyRuleState.values(), 0, PolicyConstants.POSITION_FOUR);

	private Map<String, EnumeratedProperty<PolicyRuleState>> policyRules;

	public ProfileFilesAndContentPolicyRule() {
		definePropertyDescriptor(QUERY_ALL_FILES);
		definePropertyDescriptor(CONTENT_HUB_USER);
		definePropertyDescriptor(CONTENT_ADMINISTRATOR);
		definePropertyDescriptor(MANAGE_CONTENT_PERMISSIONS);
		definePropertyDescriptor(MANAGE_CONTENT_PROPERTIES);

		// Sorted keys start with "ContentAdministrator" and end with "QueryAllFiles", so the
		// iteration order differs from the put order below.
		policyRules = new TreeMap<>();

		policyRules.put("QueryAllFiles", QUERY_ALL_FILES);
		policyRules.put("ContentHubUser", CONTENT_HUB_USER);
		policyRules.put("ContentAdministrator", CONTENT_ADMINISTRATOR);
		policyRules.put("ManageContentPermissions", MANAGE_CONTENT_PERMISSIONS);
		policyRules.put("ManageContentProperties", MANAGE_CONTENT_PROPERTIES);
	}
	
	@Override
	protected Object visit(MetaNode node, Document document, RuleContext ctx) {
		validate(node, document, ctx, "Profile", policyRules, "/Profile/userPermissions/name/text[@Image='");
		return super.visit(node, document, ctx);
	}
	
	/**
	 * Delegates to the superclass, which leaves policyRules out of equality and hashing.
	 */
	@Override
	public boolean equals(Object o) {
		return super.equals(o);
	}
	
	@Override
	public int hashCode() {
		return super.hashCode();
	}
	
}
