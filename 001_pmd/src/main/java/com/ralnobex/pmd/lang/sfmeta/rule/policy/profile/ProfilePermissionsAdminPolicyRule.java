/*
 * Declares eleven configurable PolicyRuleState settings, each tied to one Profile user permission
 * name, and checks Profile documents against them. The constructor registers every setting as a
 * property descriptor and builds a name-to-setting map from the same constants. Each visit passes
 * that map, the root name "Profile" and a query prefix over /Profile/userPermissions/name to the
 * inherited validate. Traversal then continues through the superclass visit. The map is filled
 * once per instance, so a permission added later must go into both the descriptor list and the
 * map.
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

public class ProfilePermissionsAdminPolicyRule extends PolicySFMetaDomRule {

    /**
     * Every property here is built the same way and differs only in name, description and
     * position. Each uses the same PolicyRuleState labels and values and the same 0 argument. Its
     * POSITION constant rises by one per declaration, from POSITION_ZERO here to POSITION_TEN on
     * the last.
     */
    public static final EnumeratedProperty<PolicyRuleState> MANAGE_PROFILES_PERMISSION_SETS
            = new EnumeratedProperty<>("manageProfilesPermissionSets", "Manage Profiles and Permission Sets", PolicyRuleState.labels(), PolicyRuleState.values(), 0, PolicyConstants.POSITION_ZERO);
    public static final EnumeratedProperty<PolicyRuleState> MANAGE_SHARING
            = new EnumeratedProperty<>("manageSharing", "Manage Sharing", PolicyRuleState.labels(), PolicyRuleState.values(), 0, PolicyConstants.POSITION_ONE);
    public static final EnumeratedProperty<PolicyRuleState> FORCE_TWO_FACTOR
            = new EnumeratedProperty<>("forceTwoFactor", "Multi-Factor Authentication for User Interface Logins", PolicyRuleState.labels(), PolicyRuleState.values(), 0, PolicyConstants.POSITION_TWO);
    public static final EnumeratedProperty<PolicyRuleState> MANAGE_AUTH_PROVIDERS
            = new EnumeratedProperty<>("manageAuthProviders", "Manage Auth Providers", PolicyRuleState.labels(), PolicyRuleState.values(), 0, PolicyConstants.POSITION_THREE);
    public static final EnumeratedProperty<PolicyRuleState> MANAGE_CUSTOM_PERMISSIONS
            = new EnumeratedProperty<>("manageCustomPermissions", "Manage Custom Permissions", PolicyRuleState.labels(), PolicyRuleState.values(), 0, PolicyConstants.POSITION_FOUR);
    public static final EnumeratedProperty<PolicyRuleState> MANAGE_LOGIN_ACCESS_POLICIES
            = new EnumeratedProperty<>("manageLoginAccessPolicies", "Manage Login Access Policies", PolicyRuleState.labels(), PolicyRuleState.values(), 0, PolicyConstants.POSITION_FIVE);
    public static final EnumeratedProperty<PolicyRuleState> MANAGE_PASSWORD_POLICIES
            = new EnumeratedProperty<>("managePasswordPolicies", "Manage Password Policies", PolicyRuleState.labels(), PolicyRuleState.values(), 0, PolicyConstants.POSITION_SIX);
    public static final EnumeratedProperty<PolicyRuleState> PASSWORD_NEVER_EXPIRES
            = new EnumeratedProperty<>("passwordNeverExpires", "Allow Password Never Expires", PolicyRuleState.labels(), PolicyRuleState.values(), 0, PolicyConstants.POSITION_SEVEN);
    public static final EnumeratedProperty<PolicyRuleState> MANAGE_SESSION_PERMISSION_SETS
            = new EnumeratedProperty<>("manageSessionPermissionSets", "Manage Session Permission Set Activations", PolicyRuleState.labels(), PolicyRuleState.values(), 0, PolicyConstants.POSITION_EIGHT);
    public static final EnumeratedProperty<PolicyRuleState> TRANSACTION_SECURITY_EXEMPT
            = new EnumeratedProperty<>("transactionSecurityExempt", "Exempt from Transaction Security", PolicyRuleState.labels(), PolicyRuleState.values(), 0, PolicyConstants.POSITION_NINE);
    public static final EnumeratedProperty<PolicyRuleState> BYPASS_MFA_FOR_UI_LOGINS
            = new EnumeratedProperty<>("bypassMFAForUiLogins", "Waive Multi-Factor Authentication for Exempt Users", PolicyRuleState.labels(), PolicyRuleState.values(), 0, PolicyConstants.POSITION_TEN);

    /*
     * Policy rules keyed by the Salesforce permission name they are checked against in the Profile.
     */
    private Map<String, EnumeratedProperty<PolicyRuleState>> policyRules;

    /**
     * Registers each property so it can be set as a rule option, then indexes those same constant
     * objects by permission name. The two lists must stay in step when a permission is added or
     * removed.
     */
    public ProfilePermissionsAdminPolicyRule() {
        definePropertyDescriptor(MANAGE_PROFILES_PERMISSION_SETS);
        definePropertyDescriptor(MANAGE_SHARING);
        definePropertyDescriptor(FORCE_TWO_FACTOR);
        definePropertyDescriptor(MANAGE_AUTH_PROVIDERS);
        definePropertyDescriptor(MANAGE_CUSTOM_PERMISSIONS);
        definePropertyDescriptor(MANAGE_LOGIN_ACCESS_POLICIES);
        definePropertyDescriptor(MANAGE_PASSWORD_POLICIES);
        definePropertyDescriptor(PASSWORD_NEVER_EXPIRES);
        definePropertyDescriptor(MANAGE_SESSION_PERMISSION_SETS);
        definePropertyDescriptor(TRANSACTION_SECURITY_EXEMPT);
        definePropertyDescriptor(BYPASS_MFA_FOR_UI_LOGINS);

        // TreeMap keeps keys in String order, so iteration is alphabetical rather than put order;
        // BypassMFAForUiLogins, put last, sorts first. Each key is the property name with its
        // first letter upper-cased, for example manageSharing becomes ManageSharing. A repeated
        // key would replace the earlier entry.
        policyRules = new TreeMap<>();
        policyRules.put("ManageProfilesPermissionSets", MANAGE_PROFILES_PERMISSION_SETS);
        policyRules.put("ManageSharing", MANAGE_SHARING);
        policyRules.put("ForceTwoFactor", FORCE_TWO_FACTOR);
        policyRules.put("ManageAuthProviders", MANAGE_AUTH_PROVIDERS);
        policyRules.put("ManageCustomPermissions", MANAGE_CUSTOM_PERMISSIONS);
        policyRules.put("ManageLoginAccessPolicies", MANAGE_LOGIN_ACCESS_POLICIES);
        policyRules.put("ManagePasswordPolicies", MANAGE_PASSWORD_POLICIES);
        policyRules.put("PasswordNeverExpires", PASSWORD_NEVER_EXPIRES);
        policyRules.put("ManageSessionPermissionSets", MANAGE_SESSION_PERMISSION_SETS);
        policyRules.put("TransactionSecurityExempt", TRANSACTION_SECURITY_EXEMPT);
        policyRules.put("BypassMFAForUiLogins", BYPASS_MFA_FOR_UI_LOGINS);
    }

    /**
     * Runs validate on this node before handing traversal to the superclass, and returns whatever
     * the superclass visit returns. The query prefix ends inside an open quoted predicate, so it
     * is not a complete expression on its own.
     */
    @Override
    protected Object visit(MetaNode node, Document document, RuleContext ctx) {
        this.validate(node, document, ctx, "Profile", this.policyRules, "/Profile/userPermissions/name/text[@Image='");

        return super.visit(node, document, ctx);
    }

    /**
     * Delegates to the superclass unchanged, so this class adds none of its own fields to
     * equality. hashCode below does the same, which keeps the two consistent with each other.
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
