/*
 * Ties the two developer user permissions of a Profile to configurable PolicyRuleState settings.
 * These are keyed by their metadata names in policyRules and handed to the inherited validate on
 * each visit.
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

/**
 * Developer Settings
 * 
 */
public class ProfileDeveloperPolicyRule extends PolicySFMetaDomRule {
	/**
	 * Both properties default to index 0, the first PolicyRuleState value, at positions ZERO and
	 * ONE.
	 */
	public static final EnumeratedProperty<PolicyRuleState> AUTHOR_APEX = new EnumeratedProperty<>(
			"authorApex", "Author Apex",
			PolicyRuleState.labels(), PolicyRuleState.values(), 0, PolicyConstants.POSITION_ZERO);
	public static final EnumeratedProperty<PolicyRuleState> IMPORT_CUSTOM_OBJECTS = new EnumeratedProperty<>(
			"importCustomObjects", "Import Custom Objects",
			PolicyRuleState.labels(), PolicyRuleState.values(), 0, PolicyConstants.POSITION_ONE);

	private Map<String, EnumeratedProperty<PolicyRuleState>> policyRules;

	public ProfileDeveloperPolicyRule() {
		definePropertyDescriptor(AUTHOR_APEX);
		definePropertyDescriptor(IMPORT_CUSTOM_OBJECTS);

		// With only two keys, the sorted order ("AuthorApex" then "ImportCustomObjects") is the
		// same as the insertion order.
		policyRules = new TreeMap<>();

		policyRules.put("AuthorApex", AUTHOR_APEX);
		policyRules.put("ImportCustomObjects", IMPORT_CUSTOM_OBJECTS);
	}
	
	@Override
	protected Object visit(MetaNode node, Document document, RuleContext ctx) {
		// Validation comes first. The query prefix is left open after the quote, and the
		// superclass visit supplies the return value.
		validate(node, document, ctx, "Profile", policyRules, "/Profile/userPermissions/name/text[@Image='");
		return super.visit(node, document, ctx);
	}
	
	@Override
	public boolean equals(Object o) {
		return super.equals(o);
	}
	
	@Override
	public int hashCode() {
		return super.hashCode();
	}
	
}
