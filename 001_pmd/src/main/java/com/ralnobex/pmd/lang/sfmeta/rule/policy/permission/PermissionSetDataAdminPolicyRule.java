/*
 * Applies configured states to seven data-related user permissions in PermissionSet metadata. The
 * constructor registers one PolicyRuleState property per permission and builds a name-to-property
 * map. Each visit passes that map, the "PermissionSet" root name and a userPermissions XPath
 * prefix to the inherited validate before the normal visit continues.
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
 * Data (Admin)
 */
public class PermissionSetDataAdminPolicyRule extends PolicySFMetaDomRule {
    /**
     * All seven properties share the PolicyRuleState labels and choices and default to choice
     * index 0. Their PolicyConstants positions run from zero to six.
     */
    public static final EnumeratedProperty<PolicyRuleState> MANAGE_DATA_CATEGORIES = new EnumeratedProperty<>(
            "manageDataCategories", "Manage Data Categories", PolicyRuleState.labels(), PolicyRuleState.values(), 0, PolicyConstants.POSITION_ZERO);
    public static final EnumeratedProperty<PolicyRuleState> VIEW_ALL_DATA = new EnumeratedProperty<>("viewAllData",
            "View All Data", PolicyRuleState.labels(), PolicyRuleState.values(), 0, PolicyConstants.POSITION_ONE);
    public static final EnumeratedProperty<PolicyRuleState> MANAGE_DATA_INTEGRATIONS = new EnumeratedProperty<>(
            "manageDataIntegrations", "Manage Data Integrations", PolicyRuleState.labels(), PolicyRuleState.values(),
            0, PolicyConstants.POSITION_TWO);
    public static final EnumeratedProperty<PolicyRuleState> MODIFY_ALL_DATA = new EnumeratedProperty<>("modifyAllData",
            "Modify All Data", PolicyRuleState.labels(), PolicyRuleState.values(), 0, PolicyConstants.POSITION_THREE);
    public static final EnumeratedProperty<PolicyRuleState> VIEW_ENCRYPTED_DATA = new EnumeratedProperty<>(
            "viewEncryptedData", "View Encrypted Data", PolicyRuleState.labels(), PolicyRuleState.values(), 0, PolicyConstants.POSITION_FOUR);
    public static final EnumeratedProperty<PolicyRuleState> DATA_EXPORT = new EnumeratedProperty<>("dataExport",
            "Weekly Data Export", PolicyRuleState.labels(), PolicyRuleState.values(), 0, PolicyConstants.POSITION_FIVE);
    public static final EnumeratedProperty<PolicyRuleState> EDIT_READ_ONLY_FIELDS = new EnumeratedProperty<>(
            "editReadonlyFields", "Edit Readonly Fields", PolicyRuleState.labels(), PolicyRuleState.values(), 0, PolicyConstants.POSITION_SIX);
    /**
     * Maps a permission name from the metadata, such as "ModifyAllData", to the property whose
     * configured state applies to it. It is built once per rule instance.
     */
    private Map<String, EnumeratedProperty<PolicyRuleState>> policyRules;

    public PermissionSetDataAdminPolicyRule() {
        super();
        definePropertyDescriptor(MANAGE_DATA_CATEGORIES);
        definePropertyDescriptor(VIEW_ALL_DATA);
        definePropertyDescriptor(MANAGE_DATA_INTEGRATIONS);
        definePropertyDescriptor(MODIFY_ALL_DATA);
        definePropertyDescriptor(VIEW_ENCRYPTED_DATA);
        definePropertyDescriptor(DATA_EXPORT);
        definePropertyDescriptor(EDIT_READ_ONLY_FIELDS);

        // Because a TreeMap sorts its keys, iteration yields "DataExport", then
        // "EditReadonlyFields", then "ManageDataCategories", whatever order the puts use. Note
        // that the key "EditReadonlyFields" differs in case from the constant name
        // EDIT_READ_ONLY_FIELDS.
        policyRules = new TreeMap<>();
        policyRules.put("ManageDataCategories", MANAGE_DATA_CATEGORIES);
        policyRules.put("ViewAllData", VIEW_ALL_DATA);
        policyRules.put("ManageDataIntegrations", MANAGE_DATA_INTEGRATIONS);
        policyRules.put("ModifyAllData", MODIFY_ALL_DATA);
        policyRules.put("ViewEncryptedData", VIEW_ENCRYPTED_DATA);
        policyRules.put("DataExport", DATA_EXPORT);
        policyRules.put("EditReadonlyFields", EDIT_READ_ONLY_FIELDS);
    }

    /**
     * The validate call must come first, since the return value is whatever super.visit produces
     * for the same node, document and context.
     */
    @Override
    protected Object visit(MetaNode source, Document doc, RuleContext data) {
        validate(source, doc, data, "PermissionSet", policyRules, "/PermissionSet/userPermissions/name/text[@Image='");
        return super.visit(source, doc, data);
    }

    /**
     * Equality and hashing are left entirely to the superclass, so two instances compare the way
     * the parent defines.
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
