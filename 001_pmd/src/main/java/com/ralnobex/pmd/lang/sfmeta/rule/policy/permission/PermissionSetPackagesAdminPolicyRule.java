/*
 * Checks six package-related user permissions in PermissionSet metadata against configurable
 * PolicyRuleState values. The constructor registers one property per permission and builds a
 * sorted map from permission name to property. Each visit passes that map, the "PermissionSet"
 * root name and an XPath prefix over userPermissions names to the inherited validate, then
 * continues with the parent visit.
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
 * Packages (Admin)
 */
public class PermissionSetPackagesAdminPolicyRule extends PolicySFMetaDomRule {
    /**
     * Each property defaults to choice index 0 of PolicyRuleState.values(). Positions zero to five
     * set the order among the settings, following the order of declaration here.
     */
    public static final EnumeratedProperty<PolicyRuleState> PACKAGING2 = new EnumeratedProperty<>("packaging2",
            "Create and Update Second-Generation Packages", PolicyRuleState.labels(), PolicyRuleState.values(), 0, PolicyConstants.POSITION_ZERO);
    public static final EnumeratedProperty<PolicyRuleState> PACKAGING2_DELETE = new EnumeratedProperty<>(
            "packaging2Delete", "Delete Second-Generation Packages", PolicyRuleState.labels(),
            PolicyRuleState.values(), 0, PolicyConstants.POSITION_ONE);
    public static final EnumeratedProperty<PolicyRuleState> MANAGE_PACKAGE_LICENSES = new EnumeratedProperty<>(
            "managePackageLicenses", "Manage Package Licenses", PolicyRuleState.labels(), PolicyRuleState.values(), 0,
            PolicyConstants.POSITION_TWO);
    public static final EnumeratedProperty<PolicyRuleState> INSTALL_PACKAGING = new EnumeratedProperty<>(
            "installPackaging", "Download AppExchange Packages", PolicyRuleState.labels(), PolicyRuleState.values(), 0,
            PolicyConstants.POSITION_THREE);
    public static final EnumeratedProperty<PolicyRuleState> CREATE_PACKAGING = new EnumeratedProperty<>(
            "createPackaging", "Create AppExchange Packages", PolicyRuleState.labels(), PolicyRuleState.values(), 0, PolicyConstants.POSITION_FOUR);
    public static final EnumeratedProperty<PolicyRuleState> PUBLISH_PACKAGING = new EnumeratedProperty<>(
            "publishPackaging", "Upload AppExchange Packages", PolicyRuleState.labels(), PolicyRuleState.values(), 0,
            PolicyConstants.POSITION_FIVE);
    /**
     * Keys are permission names as written in the metadata. The property behind each key carries
     * the state configured for that permission.
     */
    private Map<String, EnumeratedProperty<PolicyRuleState>> policyRules;

    public PermissionSetPackagesAdminPolicyRule() {
        super();
        definePropertyDescriptor(PACKAGING2);
        definePropertyDescriptor(PACKAGING2_DELETE);
        definePropertyDescriptor(MANAGE_PACKAGE_LICENSES);
        definePropertyDescriptor(INSTALL_PACKAGING);
        definePropertyDescriptor(CREATE_PACKAGING);
        definePropertyDescriptor(PUBLISH_PACKAGING);

        // TreeMap ordering here is "CreatePackaging", "InstallPackaging", "ManagePackageLicenses",
        // "Packaging2", "Packaging2Delete", "PublishPackaging". "Packaging2" sorts before
        // "Packaging2Delete" because it is a prefix of it.
        policyRules = new TreeMap<>();
        policyRules.put("Packaging2", PACKAGING2);
        policyRules.put("Packaging2Delete", PACKAGING2_DELETE);
        policyRules.put("ManagePackageLicenses", MANAGE_PACKAGE_LICENSES);
        policyRules.put("InstallPackaging", INSTALL_PACKAGING);
        policyRules.put("CreatePackaging", CREATE_PACKAGING);
        policyRules.put("PublishPackaging", PUBLISH_PACKAGING);
    }

    /**
     * Validate sees the whole document first, and then the inherited visit produces the returned
     * value.
     */
    @Override
    protected Object visit(MetaNode source, Document doc, RuleContext data) {
        validate(source, doc, data, "PermissionSet", policyRules, "/PermissionSet/userPermissions/name/text[@Image='");
        return super.visit(source, doc, data);
    }

    /**
     * Equality is taken unchanged from the superclass, and hashCode below matches it.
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
