/*
 * Holds configured states for two developer permissions, "AuthorApex" and "ImportCustomObjects",
 * in PermissionSet metadata. It registers both properties, maps the permission names to them, and
 * hands the map to the inherited validate on each visit before the parent visit runs.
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
 * Developer
 */
public class PermissionSetDeveloperPolicyRule extends PolicySFMetaDomRule {
    public static final EnumeratedProperty<PolicyRuleState> AUTHOR_APEX = new EnumeratedProperty<>("authorApex",
            "Author Apex", PolicyRuleState.labels(), PolicyRuleState.values(), 0, PolicyConstants.POSITION_ZERO);
    public static final EnumeratedProperty<PolicyRuleState> IMPORT_CUSTOM_OBJECTS = new EnumeratedProperty<>(
            "importCustomObjects", "Import Custom Objects", PolicyRuleState.labels(), PolicyRuleState.values(), 0, PolicyConstants.POSITION_ONE);
    /**
     * Both keys match their property names apart from the first letter's case, and the map is
     * filled only in the constructor.
     */
    private Map<String, EnumeratedProperty<PolicyRuleState>> policyRules;

    public PermissionSetDeveloperPolicyRule() {
        super();
        definePropertyDescriptor(AUTHOR_APEX);
        definePropertyDescriptor(IMPORT_CUSTOM_OBJECTS);

        policyRules = new TreeMap<>();
        policyRules.put("AuthorApex", AUTHOR_APEX);
        policyRules.put("ImportCustomObjects", IMPORT_CUSTOM_OBJECTS);
    }

    /**
     * The same root name and userPermissions prefix as the other permission-set rules are passed
     * here; only the map differs.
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
