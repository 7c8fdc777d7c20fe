/*
 * Checks three flow-related user permissions in Profile metadata against configured
 * PolicyRuleState settings. It maps metadata permission names to their properties in policyRules
 * and passes that map to the inherited validate on each visit.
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

public class ProfileFlowsPolicyRule extends PolicySFMetaDomRule {
	/**
	 * Default index 0, with positions ZERO to TWO in declaration order.
	 */
	public static final EnumeratedProperty<PolicyRuleState> RUN_FLOWS = new EnumeratedProperty<>(
			"runFlows", "Run Flows",
			PolicyRuleState.labels(), PolicyRuleState.values(), 0, PolicyConstants.POSITION_ZERO);
	public static final EnumeratedProperty<PolicyRuleState> VIEW_FLOW_USAGE_AND_FLOW_EVENT_DATA = new EnumeratedProperty<>(
			"viewFlowUsageAndFlowEventData", "View Flow Usage and Flow Event Data",
			PolicyRuleState.labels(), PolicyRuleState.values(), 0, PolicyConstants.POSITION_ONE);
	/**
	 * The property name is "manageInteraction", though the constant and label speak of flows; the
	 * metadata key is "ManageInteraction".
	 */
	public static final EnumeratedProperty<PolicyRuleState> MANAGE_FLOW = new EnumeratedProperty<>(
			"manageInteraction", "Manage Flow",
			PolicyRuleState.labels(), PolicyRuleState.values(), 0, PolicyConstants.POSITION_TWO);

	private Map<String, EnumeratedProperty<PolicyRuleState>> policyRules;

	public ProfileFlowsPolicyRule() {
		definePropertyDescriptor(RUN_FLOWS);
		definePropertyDescriptor(VIEW_FLOW_USAGE_AND_FLOW_EVENT_DATA);
		definePropertyDescriptor(MANAGE_FLOW);

		policyRules = new TreeMap<>();

		// Keys are written out, not derived from property names: "runFlows" is keyed "RunFlow",
		// singular. In sorted order "ManageInteraction" comes first and
		// "ViewFlowUsageAndFlowEventData" last.
		policyRules.put("RunFlow", RUN_FLOWS);
		policyRules.put("ViewFlowUsageAndFlowEventData", VIEW_FLOW_USAGE_AND_FLOW_EVENT_DATA);
		policyRules.put("ManageInteraction", MANAGE_FLOW);
	}
	
	@Override
	protected Object visit(MetaNode node, Document document, RuleContext ctx) {
		// Validation comes before the superclass visit, whose result is returned.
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
