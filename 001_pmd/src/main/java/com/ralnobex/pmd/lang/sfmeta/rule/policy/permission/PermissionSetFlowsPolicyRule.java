/*
 * Applies configured states to three flow-related permissions in PermissionSet metadata. Each
 * property is registered, then mapped from the permission name the validate call looks for. On
 * every visit, the map, root name and userPermissions XPath prefix go to the inherited validate
 * before the parent visit runs.
 */
package com.ralnobex.pmd.lang.sfmeta.rule.policy.permission;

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
 * Flows
 */
public class PermissionSetFlowsPolicyRule extends PolicySFMetaDomRule {
    public static final EnumeratedProperty<PolicyRuleState> RUN_FLOWS = new EnumeratedProperty<>("runFlows",
            "Run Flows", PolicyRuleState.labels(), PolicyRuleState.values(), 0, PolicyConstants.POSITION_ZERO);
    public static final EnumeratedProperty<PolicyRuleState> VIEW_FLOW_USAGE_AND_FLOW_EVENT_DATA = new EnumeratedProperty<>(
            "viewFlowUsageAndFlowEventData", "View Flow Usage and Flow Event Data", PolicyRuleState.labels(),
            PolicyRuleState.values(), 0, PolicyConstants.POSITION_ONE);
    /**
     * The property is named "manageInteraction" and labelled "Manage Flow", while its Java
     * constant is MANAGE_FLOW. Settings refer to it by the name "manageInteraction".
     */
    public static final EnumeratedProperty<PolicyRuleState> MANAGE_FLOW = new EnumeratedProperty<>("manageInteraction",
            "Manage Flow", PolicyRuleState.labels(), PolicyRuleState.values(), 0, PolicyConstants.POSITION_TWO);
    private Map<String, EnumeratedProperty<PolicyRuleState>> policyRules;

    public PermissionSetFlowsPolicyRule() {
        super();
        definePropertyDescriptor(RUN_FLOWS);
        definePropertyDescriptor(VIEW_FLOW_USAGE_AND_FLOW_EVENT_DATA);
        definePropertyDescriptor(MANAGE_FLOW);

        // The map keys are what reach validate, not the property names. So "RunFlow" is the key
        // for the property named "runFlows", and "ManageInteraction" is the key for MANAGE_FLOW.
        // Changing a key changes which permission name the state applies to.
        policyRules = new TreeMap<>();
        policyRules.put("RunFlow", RUN_FLOWS);
        policyRules.put("ViewFlowUsageAndFlowEventData", VIEW_FLOW_USAGE_AND_FLOW_EVENT_DATA);
        policyRules.put("ManageInteraction", MANAGE_FLOW);
    }

    /**
     * As in the other permission-set rules, validate runs before super.visit, and the parent's
     * result is returned.
     */
    @Override
    protected Object visit(MetaNode source, Document doc, RuleContext data) {
        validate(source, doc, data, "PermissionSet", policyRules, "/PermissionSet/userPermissions/name/text[@Image='");
        return super.visit(source, doc, data);
    }

    /**
     * Both methods delegate to the superclass, so this rule adds no state to equality or hashing.
     */
    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
