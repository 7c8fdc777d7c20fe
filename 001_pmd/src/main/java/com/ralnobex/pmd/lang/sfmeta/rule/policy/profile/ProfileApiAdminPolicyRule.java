/*
 * Enforces policy states on eight API-related user permissions in Profile metadata. Each
 * permission has a public EnumeratedProperty holding the configured PolicyRuleState. The
 * constructor registers all eight and builds policyRules, which maps the permission name as it
 * appears under userPermissions to its property. At visit time the map, the root name "Profile"
 * and the userPermissions query prefix go to the inherited validate, and then the normal
 * superclass traversal resumes.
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

public class ProfileApiAdminPolicyRule extends PolicySFMetaDomRule {
	/**
	 * Default index 0 picks the first PolicyRuleState value for every property here. Positions run
	 * from POSITION_ZERO through POSITION_SEVEN, one per property, in declaration order.
	 */
	public static final EnumeratedProperty<PolicyRuleState> MODIFY_METADATA = new EnumeratedProperty<>(
			"modifyMetadata", "Modify Metadata through Metadata API Functions",
			PolicyRuleState.labels(), PolicyRuleState.values(), 0, PolicyConstants.POSITION_ZERO);
	public static final EnumeratedProperty<PolicyRuleState> BULK_API_HARD_DELETE = new EnumeratedProperty<>(
			"bulkApiHardDelete", "Bulk API Hard Delete",
			PolicyRuleState.labels(), PolicyRuleState.values(), 0, PolicyConstants.POSITION_ONE);
	public static final EnumeratedProperty<PolicyRuleState> API_ENABLED = new EnumeratedProperty<>(
			"apiEnabled", "API Enabled",
			PolicyRuleState.labels(), PolicyRuleState.values(), 0, PolicyConstants.POSITION_TWO);
	public static final EnumeratedProperty<PolicyRuleState> TWO_FACTOR_API = new EnumeratedProperty<>(
			"twoFactorApi", "Multi-Factor Authentication for API Logins",
			PolicyRuleState.labels(), PolicyRuleState.values(), 0, PolicyConstants.POSITION_THREE);
	public static final EnumeratedProperty<PolicyRuleState> MANAGE_TWO_FACTOR = new EnumeratedProperty<>(
			"manageTwoFactor", "Manage Multi-Factor Auth - API",
			PolicyRuleState.labels(), PolicyRuleState.values(), 0, PolicyConstants.POSITION_FOUR);
	public static final EnumeratedProperty<PolicyRuleState> APEX_REST_SERVICES = new EnumeratedProperty<>(
			"apexRestServices", "Apex Rest Services",
			PolicyRuleState.labels(), PolicyRuleState.values(), 0, PolicyConstants.POSITION_FIVE);
	public static final EnumeratedProperty<PolicyRuleState> LIFECYCLE_MGMT_API_USER = new EnumeratedProperty<>(
			"lifecycleMgmtApiUser", "Access Customer Asset Lifecycle Management APIs",
			PolicyRuleState.labels(), PolicyRuleState.values(), 0, PolicyConstants.POSITION_SIX);
	public static final EnumeratedProperty<PolicyRuleState> CONSENT_API_UPDATE = new EnumeratedProperty<>(
			"consentApiUpdate", "Update Consent Preferences Using REST API",
			PolicyRuleState.labels(), PolicyRuleState.values(), 0, PolicyConstants.POSITION_SEVEN);
	
	/**
	 * Instance map from metadata permission name to property, filled once in the constructor. The
	 * property objects themselves are static and shared by all instances of this rule.
	 */
	private Map<String, EnumeratedProperty<PolicyRuleState>> policyRules;

	public ProfileApiAdminPolicyRule() {
		// All eight descriptors are registered before the map is built, and each registered one
		// also gets a map entry, so the two lists stay in step.
		definePropertyDescriptor(MODIFY_METADATA);
		definePropertyDescriptor(BULK_API_HARD_DELETE);
		definePropertyDescriptor(API_ENABLED);
		definePropertyDescriptor(TWO_FACTOR_API);
		definePropertyDescriptor(MANAGE_TWO_FACTOR);
		definePropertyDescriptor(APEX_REST_SERVICES);
		definePropertyDescriptor(LIFECYCLE_MGMT_API_USER);
		definePropertyDescriptor(CONSENT_API_UPDATE);

		policyRules = new TreeMap<>();

		// Each map key is its property name with a capital first letter, for example
		// "modifyMetadata" becomes "ModifyMetadata". In sorted order "ApexRestServices" is the
		// first key and "TwoFactorApi" the last.
		policyRules.put("ModifyMetadata", MODIFY_METADATA);
		policyRules.put("BulkApiHardDelete", BULK_API_HARD_DELETE);
		policyRules.put("ApiEnabled", API_ENABLED);
		policyRules.put("TwoFactorApi", TWO_FACTOR_API);
		policyRules.put("ManageTwoFactor", MANAGE_TWO_FACTOR);
		policyRules.put("ApexRestServices", APEX_REST_SERVICES);
		policyRules.put("LifecycleMgmtApiUser", LIFECYCLE_MGMT_API_USER);
		policyRules.put("ConsentApiUpdate", CONSENT_API_UPDATE);
	}
	
	@Override
	protected Object visit(MetaNode node, Document document, RuleContext ctx) {
		validate(node, document, ctx, "Profile", policyRules, "/Profile/userPermissions/name/text[@Image='");
		return super.visit(node, document, ctx);
	}
	
	/**
	 * Delegates unchanged to the superclass, so policyRules takes no part in equality or hashing
	 * here.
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
