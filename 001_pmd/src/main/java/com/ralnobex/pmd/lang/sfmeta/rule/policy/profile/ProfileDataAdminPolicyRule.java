/*
 * Applies configured PolicyRuleState settings to seven data-administration user permissions of a
 * Profile. Static EnumeratedProperty fields describe the settings, and the constructor registers
 * them and records each under its metadata permission name in policyRules. Then visit gives that
 * map, the root name "Profile" and the userPermissions query prefix to the inherited validate, and
 * defers to the superclass visit.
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

/**
 * Data Administration Settings
 *
 */
public class ProfileDataAdminPolicyRule extends PolicySFMetaDomRule {
	/**
	 * All seven share one shape: PolicyRuleState labels and values, default index 0, and position
	 * constants ZERO through SIX in declaration order.
	 */
	public static final EnumeratedProperty<PolicyRuleState> MANAGE_DATA_CATEGORIES = new EnumeratedProperty<>(
			"manageDataCategories", "Manage Data Categories",
			PolicyRuleState.labels(), PolicyRuleState.values(), 0, PolicyConstants.POSITION_ZERO);
	public static final EnumeratedProperty<PolicyRuleState> VIEW_ALL_DATA = new EnumeratedProperty<>(
			"viewAllData", "View All Data",
			PolicyRuleState.labels(), PolicyRuleState.values(), 0, PolicyConstants.POSITION_ONE);
	public static final EnumeratedProperty<PolicyRuleState> MANAGE_DATA_INTEGRATIONS = new EnumeratedProperty<>(
			"manageDataIntegrations", "Manage Data Integrations",
			PolicyRuleState.labels(), PolicyRuleState.values(), 0, PolicyConstants.POSITION_TWO);
	public static final EnumeratedProperty<PolicyRuleState> MODIFY_ALL_DATA = new EnumeratedProperty<>(
			"modifyAllData", "Modify All Data",
			PolicyRuleState.labels(), PolicyRuleState.values(), 0, PolicyConstants.POSITION_THREE);
	public static final EnumeratedProperty<PolicyRuleState> VIEW_ENCRYPTED_DATA = new EnumeratedProperty<>(
			"viewEncryptedData", "View Encrypted Data",
			PolicyRuleState.labels(), PolicyRuleState.values(), 0, PolicyConstants.POSITION_FOUR);
	/**
	 * The property name is "dataExport" while the label reads "Weekly Data Export"; the metadata
	 * key below is "DataExport".
	 */
	public static final EnumeratedProperty<PolicyRuleState> DATA_EXPORT = new EnumeratedProperty<>(
			"dataExport", "Weekly Data Export",
			PolicyRuleState.labels(), PolicyRuleState.values(), 0, PolicyConstants.POSITION_FIVE);
	/**
	 * The name is spelled "editReadonlyFields" with a lowercase "only", which matches the map key
	 * "EditReadonlyFields" rather than the constant's underscore split.
	 */
	public static final EnumeratedProperty<PolicyRuleState> EDIT_READ_ONLY_FIELDS = new EnumeratedProperty<>(
			"editReadonlyFields", "Edit Readonly Fields",
			PolicyRuleState.labels(), PolicyRuleState.values(), 0, PolicyConstants.POSITION_SIX);

	private Map<String, EnumeratedProperty<PolicyRuleState>> policyRules;

	public ProfileDataAdminPolicyRule() {
		definePropertyDescriptor(MANAGE_DATA_CATEGORIES);
		definePropertyDescriptor(VIEW_ALL_DATA);
		definePropertyDescriptor(MANAGE_DATA_INTEGRATIONS);
		definePropertyDescriptor(MODIFY_ALL_DATA);
		definePropertyDescriptor(VIEW_ENCRYPTED_DATA);
		definePropertyDescriptor(DATA_EXPORT);
		definePropertyDescriptor(EDIT_READ_ONLY_FIELDS);

		// A TreeMap keeps the keys sorted, "DataExport" first and "ViewEncryptedData" last,
		// whatever the put order.
		policyRules = new TreeMap<>();

		policyRules.put("ManageDataCategories", MANAGE_DATA_CATEGORIES);
		policyRules.put("ViewAllData", VIEW_ALL_DATA);
		policyRules.put("ManageDataIntegrations", MANAGE_DATA_INTEGRATIONS);
		policyRules.put("ModifyAllData", MODIFY_ALL_DATA);
		policyRules.put("ViewEncryptedData", VIEW_ENCRYPTED_DATA);
		policyRules.put("DataExport", DATA_EXPORT);
		policyRules.put("EditReadonlyFields", EDIT_READ_ONLY_FIELDS);
	}
	
	@Override
	protected Object visit(MetaNode node, Document document, RuleContext ctx) {
		// The visited node is validated before delegating, and the superclass result is returned
		// unchanged.
		validate(node, document, ctx, "Profile", policyRules, "/Profile/userPermissions/name/text[@Image='");
		return super.visit(node, document, ctx);
	}
	
	/**
	 * Plain delegation; the map field has no effect on equality.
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
