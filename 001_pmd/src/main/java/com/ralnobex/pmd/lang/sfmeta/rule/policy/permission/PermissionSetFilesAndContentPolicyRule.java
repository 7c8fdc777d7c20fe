/*
 * Checks one permission, "ContentHubUser", in PermissionSet metadata against a configured
 * PolicyRuleState. A single property is registered and mapped, then passed with the root name and
 * a userPermissions XPath prefix to the inherited validate on each visit.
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
 * Files And Content
 */
public class PermissionSetFilesAndContentPolicyRule extends PolicySFMetaDomRule {
    public static final EnumeratedProperty<PolicyRuleState> CONTENT_HUB_USER = new EnumeratedProperty<>(
            "contentHubUser", "Files Connect Cloud", PolicyRuleState.labels(), PolicyRuleState.values(), 0, PolicyConstants.POSITION_ZERO);
    private Map<String, EnumeratedProperty<PolicyRuleState>> policyRules;

    public PermissionSetFilesAndContentPolicyRule() {
        super();
        definePropertyDescriptor(CONTENT_HUB_USER);

        // Even with one entry the map is a TreeMap, so adding permissions later keeps keys sorted
        // by name.
        policyRules = new TreeMap<>();
        policyRules.put("ContentHubUser", CONTENT_HUB_USER);
    }

    /**
     * Validation runs first, and the parent's visit result is then returned unchanged.
     */
    @Override
    protected Object visit(MetaNode source, Document doc, RuleContext data) {
        validate(source, doc, data, "PermissionSet", policyRules, "/PermissionSet/userPermissions/name/text[@Image='");
        return super.visit(source, doc, data);
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
