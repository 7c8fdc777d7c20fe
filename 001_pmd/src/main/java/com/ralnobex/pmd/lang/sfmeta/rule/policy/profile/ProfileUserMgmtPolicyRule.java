/*
 * Configures a check on Profile metadata for five user-management permissions, each set through an
 * enumerated rule property whose choices come from PolicyRuleState. The constructor registers the
 * properties and maps each permission's name, as written in the profile's userPermissions entries,
 * to its property. visit hands that map, the expected root name and an XPath prefix to the
 * inherited validate, then continues the normal traversal.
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

public class ProfileUserMgmtPolicyRule extends PolicySFMetaDomRule {

    /**
     * Each permission property defaults to choice index 0 of PolicyRuleState.values(); the
     * POSITION constants only order the properties, zero to four in declaration order.
     */
    public static final EnumeratedProperty<PolicyRuleState> MANAGE_USERS
            = new EnumeratedProperty<PolicyRuleState>("manageUsers", "Manage Users",
            PolicyRuleState.labels(), PolicyRuleState.values(), 0, PolicyConstants.POSITION_ZERO);

    public static final EnumeratedProperty<PolicyRuleState> MANAGE_ROLES
            = new EnumeratedProperty<PolicyRuleState>("manageRoles", "Manage Roles",
            PolicyRuleState.labels(), PolicyRuleState.values(), 0, PolicyConstants.POSITION_ONE);

    public static final EnumeratedProperty<PolicyRuleState> ASSIGN_PERMISSION_SETS
            = new EnumeratedProperty<PolicyRuleState>("assignPermissionSets", "Assign Permission Sets",
            PolicyRuleState.labels(), PolicyRuleState.values(), 0, PolicyConstants.POSITION_TWO);

    public static final EnumeratedProperty<PolicyRuleState> RESET_PASSWORDS
            = new EnumeratedProperty<PolicyRuleState>("resetPasswords", "Reset Passwords",
            PolicyRuleState.labels(), PolicyRuleState.values(), 0, PolicyConstants.POSITION_THREE);

    public static final EnumeratedProperty<PolicyRuleState> MANAGE_INTERNAL_USERS
            = new EnumeratedProperty<PolicyRuleState>("manageInternalUsers", "Manage Internal Users",
            PolicyRuleState.labels(), PolicyRuleState.values(), 0, PolicyConstants.POSITION_FOUR);

    private Map<String,EnumeratedProperty<PolicyRuleState>> policyRules;

    public ProfileUserMgmtPolicyRule() {

        definePropertyDescriptor(MANAGE_USERS);
        definePropertyDescriptor(MANAGE_ROLES);
        definePropertyDescriptor(ASSIGN_PERMISSION_SETS);
        definePropertyDescriptor(RESET_PASSWORDS);
        definePropertyDescriptor(MANAGE_INTERNAL_USERS);

        // A TreeMap keeps its keys in natural string order, so anything walking the map sees
        // AssignPermissionSets first and ResetPasswords last, not the insertion order below.
        policyRules = new TreeMap<>();
        policyRules.put("ManageUsers", MANAGE_USERS);
        policyRules.put("ManageRoles", MANAGE_ROLES);
        policyRules.put("AssignPermissionSets", ASSIGN_PERMISSION_SETS);
        policyRules.put("ResetPasswords", RESET_PASSWORDS);
        policyRules.put("ManageInternalUsers", MANAGE_INTERNAL_USERS);
    }

    @Override
    protected Object visit(MetaNode metaNode, Document document, RuleContext ruleContext) {

        // The XPath prefix stops inside an open predicate after the quote, so whatever validate
        // adds must supply the permission name and close the bracket for the query to be complete.
        validate(metaNode, document, ruleContext, "Profile", policyRules,
                "/Profile/userPermissions/name/text[@Image='");

        return super.visit(metaNode, document, ruleContext);
    }

    @Override
    public boolean equals(Object object) {
        return super.equals(object);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
