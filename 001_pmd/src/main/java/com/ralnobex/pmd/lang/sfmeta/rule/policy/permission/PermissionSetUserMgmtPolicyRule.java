/*
 * Checks PermissionSet metadata against five user-management permissions, each governed by a
 * configurable PolicyRuleState property. The constructor registers the properties and keys each
 * one by its metadata permission name in policyRules. Then visit hands that map, the root name
 * "PermissionSet" and a userPermissions query prefix to the inherited validate, and continues with
 * the superclass visit.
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
 * User Management Settings
 *
 */
public class PermissionSetUserMgmtPolicyRule extends PolicySFMetaDomRule {
	/**
	 * Each property takes its labels and values from PolicyRuleState, default index 0 (the first
	 * entry of values()), and a POSITION_ constant that runs from ZERO to FOUR in declaration
	 * order.
	 */
	public static final EnumeratedProperty<PolicyRuleState> MANAGE_USERS = new EnumeratedProperty<>(
			"manageUsers", "Manage Users",
			PolicyRuleState.labels(), PolicyRuleState.values(), 0, PolicyConstants.POSITION_ZERO);
	public static final EnumeratedProperty<PolicyRuleState> MANAGE_ROLES = new EnumeratedProperty<>(
			"manageRoles", "Manage Roles",
			PolicyRuleState.labels(), PolicyRuleState.values(), 0, PolicyConstants.POSITION_ONE);
	public static final EnumeratedProperty<PolicyRuleState> ASSIGN_PERMISSION_SETS = new EnumeratedProperty<>(
			"assignPermissionSets", "Assign Permission Sets",
			PolicyRuleState.labels(), PolicyRuleState.values(), 0, PolicyConstants.POSITION_TWO);
	public static final EnumeratedProperty<PolicyRuleState> RESET_PASSWORDS = new EnumeratedProperty<>(
			"resetPasswords", "Reset Passwords",
			PolicyRuleState.labels(), PolicyRuleState.values(), 0, PolicyConstants.POSITION_THREE);
	public static final EnumeratedProperty<PolicyRuleState> MANAGE_INTERNAL_USERS = new EnumeratedProperty<>(
			"manageInternalUsers", "Manage Internal Users",
			PolicyRuleState.labels(), PolicyRuleState.values(), 0, PolicyConstants.POSITION_FOUR);

	/**
	 * Keys are the capitalized names used in metadata, such as "ManageUsers". The TreeMap iterates
	 * them alphabetically, so "AssignPermissionSets" comes first whatever the insertion order.
	 */
	private Map<String, EnumeratedProperty<PolicyRuleState>> policyRules;

	public PermissionSetUserMgmtPolicyRule() {
		definePropertyDescriptor(MANAGE_USERS);
		definePropertyDescriptor(MANAGE_ROLES);
		definePropertyDescriptor(ASSIGN_PERMISSION_SETS);
		definePropertyDescriptor(RESET_PASSWORDS);
		definePropertyDescriptor(MANAGE_INTERNAL_USERS);

		policyRules = new TreeMap<>();

		policyRules.put("ManageUsers", MANAGE_USERS);
		policyRules.put("ManageRoles", MANAGE_ROLES);
		policyRules.put("AssignPermissionSets", ASSIGN_PERMISSION_SETS);
		policyRules.put("ResetPasswords", RESET_PASSWORDS);
		policyRules.put("ManageInternalUsers", MANAGE_INTERNAL_USERS);
	}

	@Override
	protected Object visit(MetaNode node, Document document, RuleContext ctx) {
		// Validation runs before the superclass visit, whose result is returned as is. The prefix
		// ends right after the opening quote of the Image predicate, so it is not a complete query
		// by itself.
		validate(node, document, ctx, "PermissionSet", policyRules, "/PermissionSet/userPermissions/name/text[@Image='");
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
