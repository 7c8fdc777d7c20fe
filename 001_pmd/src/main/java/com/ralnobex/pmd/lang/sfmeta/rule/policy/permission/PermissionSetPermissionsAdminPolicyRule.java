/*
 * Defines a configurable policy rule for eleven administrative user permissions of a permission
 * set, each an enumerated property whose choices come from PolicyRuleState. The constructor
 * registers every property and builds a sorted map from a capitalised permission key to that
 * property. On each visit the map, the node, the DOM document, the rule context and an XPath
 * prefix rooted at /PermissionSet/userPermissions/name are handed to the inherited validate
 * method, and traversal then continues in the superclass. This class writes the map only in its
 * constructor.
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

public class PermissionSetPermissionsAdminPolicyRule
        extends PolicySFMetaDomRule {

    /**
     * Every property here is built the same way: a camel-case name, a readable label,
     * PolicyRuleState labels and values as the choice lists, the index 0, and a PolicyConstants
     * position. Positions follow declaration order from POSITION_ZERO to POSITION_TEN, so a new
     * property would take the next unused constant.
     */
    public static final EnumeratedProperty<PolicyRuleState> MANAGE_PROFILES_PERMISSION_SETS = new EnumeratedProperty<>(
            "manageProfilesPermissionSets",
            "Manage Profiles and Permission Sets",
            PolicyRuleState.labels(),
            PolicyRuleState.values(),
            0,
            PolicyConstants.POSITION_ZERO);

    public static final EnumeratedProperty<PolicyRuleState> MANAGE_SHARING = new EnumeratedProperty<>(
            "manageSharing",
            "Manage Sharing",
            PolicyRuleState.labels(),
            PolicyRuleState.values(),
            0,
            PolicyConstants.POSITION_ONE);

    /**
     * The label speaks of multi-factor authentication, but the map key below is built from the
     * name forceTwoFactor, not from the label.
     */
    public static final EnumeratedProperty<PolicyRuleState> FORCE_TWO_FACTOR = new EnumeratedProperty<>(
            "forceTwoFactor",
            "Multi-Factor Authentication for User Interface Logins",
            PolicyRuleState.labels(),
            PolicyRuleState.values(),
            0,
            PolicyConstants.POSITION_TWO);

    public static final EnumeratedProperty<PolicyRuleState> MANAGE_AUTH_PROVIDERS = new EnumeratedProperty<>(
            "manageAuthProviders",
            "Manage Auth Providers",
            PolicyRuleState.labels(),
            PolicyRuleState.values(),
            0,
            PolicyConstants.POSITION_THREE);

    public static final EnumeratedProperty<PolicyRuleState> MANAGE_CUSTOM_PERMISSIONS = new EnumeratedProperty<>(
            "manageCustomPermissions",
            "Manage Custom Permissions",
            PolicyRuleState.labels(),
            PolicyRuleState.values(),
            0,
            PolicyConstants.POSITION_FOUR);

    public static final EnumeratedProperty<PolicyRuleState> MANAGE_LOGIN_ACCESS_POLICIES = new EnumeratedProperty<>(
            "manageLoginAccessPolicies",
            "Manage Login Access Policies",
            PolicyRuleState.labels(),
            PolicyRuleState.values(),
            0,
            PolicyConstants.POSITION_FIVE);

    public static final EnumeratedProperty<PolicyRuleState> MANAGE_PASSWORD_POLICIES = new EnumeratedProperty<>(
            "managePasswordPolicies",
            "Manage Password Policies",
            PolicyRuleState.labels(),
            PolicyRuleState.values(),
            0,
            PolicyConstants.POSITION_SIX);

    public static final EnumeratedProperty<PolicyRuleState> PASSWORD_NEVER_EXPIRES = new EnumeratedProperty<>(
            "passwordNeverExpires",
            "Allow Password Never Expires",
            PolicyRuleState.labels(),
            PolicyRuleState.values(),
            0,
            PolicyConstants.POSITION_SEVEN);

    public static final EnumeratedProperty<PolicyRuleState> TRANSACTION_SECURITY_EXEMPT = new EnumeratedProperty<>(
            "transactionSecurityExempt",
            "Exempt from Transaction Security",
            PolicyRuleState.labels(),
            PolicyRuleState.values(),
            0,
            PolicyConstants.POSITION_EIGHT);

    public static final EnumeratedProperty<PolicyRuleState> MANAGE_SESSION_PERMISSION_SETS = new EnumeratedProperty<>(
            "manageSessionPermissionSets",
            "Manage Session Permission Set Activations",
            PolicyRuleState.labels(),
            PolicyRuleState.values(),
            0,
            PolicyConstants.POSITION_NINE);

    public static final EnumeratedProperty<PolicyRuleState> BYPASS_MFA_FOR_UI_LOGINS = new EnumeratedProperty<>(
            "bypassMFAForUiLogins",
            "Waive Multi-Factor Authentication for Exempt Users",
            PolicyRuleState.labels(),
            PolicyRuleState.values(),
            0,
            PolicyConstants.POSITION_TEN);

    /**
     * Holds the key-to-property pairs that are passed unchanged to validate on every visit; as a
     * TreeMap it keeps keys in case-sensitive String order.
     */
    private Map<String, EnumeratedProperty<PolicyRuleState>> policyRules;

    /**
     * Default class constructor
     */
    public PermissionSetPermissionsAdminPolicyRule() {

        // Registers all eleven properties; each constant registered here also appears exactly once
        // as a value in policyRules below, and the two lists must stay in step when one is added.
        this.definePropertyDescriptor(MANAGE_PROFILES_PERMISSION_SETS);
        this.definePropertyDescriptor(MANAGE_SHARING);
        this.definePropertyDescriptor(FORCE_TWO_FACTOR);
        this.definePropertyDescriptor(MANAGE_AUTH_PROVIDERS);
        this.definePropertyDescriptor(MANAGE_CUSTOM_PERMISSIONS);
        this.definePropertyDescriptor(MANAGE_LOGIN_ACCESS_POLICIES);
        this.definePropertyDescriptor(MANAGE_PASSWORD_POLICIES);
        this.definePropertyDescriptor(PASSWORD_NEVER_EXPIRES);
        this.definePropertyDescriptor(TRANSACTION_SECURITY_EXEMPT);
        this.definePropertyDescriptor(MANAGE_SESSION_PERMISSION_SETS);
        this.definePropertyDescriptor(BYPASS_MFA_FOR_UI_LOGINS);

        // Each key is the property name with its first letter upper-cased, e.g. "manageSharing"
        // becomes "ManageSharing". Because the map is sorted, iteration yields
        // BypassMFAForUiLogins first although it is put last, and putting an existing key again
        // would replace its property.
        this.policyRules = new TreeMap<>();
        this.policyRules.put("ManageProfilesPermissionSets",
                MANAGE_PROFILES_PERMISSION_SETS);
        this.policyRules.put("ManageSharing",
                MANAGE_SHARING);
        this.policyRules.put("ForceTwoFactor",
                FORCE_TWO_FACTOR);
        this.policyRules.put("ManageAuthProviders",
                MANAGE_AUTH_PROVIDERS);
        this.policyRules.put("ManageCustomPermissions",
                MANAGE_CUSTOM_PERMISSIONS);
        this.policyRules.put("ManageLoginAccessPolicies",
                MANAGE_LOGIN_ACCESS_POLICIES);
        this.policyRules.put("ManagePasswordPolicies",
                MANAGE_PASSWORD_POLICIES);
        this.policyRules.put("PasswordNeverExpires",
                PASSWORD_NEVER_EXPIRES);
        this.policyRules.put("TransactionSecurityExempt",
                TRANSACTION_SECURITY_EXEMPT);
        this.policyRules.put("ManageSessionPermissionSets",
                MANAGE_SESSION_PERMISSION_SETS);
        this.policyRules.put("BypassMFAForUiLogins",
                BYPASS_MFA_FOR_UI_LOGINS);
    }

    @Override
    protected Object visit(MetaNode node, Document document, RuleContext ctx) {

        // check the permission set's user permissions against the configured policies
        this.validate(node, document, ctx, "PermissionSet",
                this.policyRules, "/PermissionSet/userPermissions/name/text[@Image='");

        // Validation runs first; the superclass visit follows and its result is returned
        // unchanged.
        return super.visit(node, document, ctx);
    }

    /**
     * Equality defers entirely to the superclass, so the private policyRules map is not compared.
     */
    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    /**
     * Delegates the same way as equals, keeping the two consistent.
     */
    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
