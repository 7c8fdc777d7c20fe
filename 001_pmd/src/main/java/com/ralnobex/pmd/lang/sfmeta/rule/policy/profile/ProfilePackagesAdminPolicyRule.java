/*
 * Enforces configured PolicyRuleState settings on six packaging user permissions of a Profile. The
 * constructor registers a static EnumeratedProperty for each and builds policyRules, which maps
 * metadata permission names to those properties. Then visit gives the map, the root name "Profile"
 * and the userPermissions query prefix to the inherited validate, and resumes the superclass
 * traversal.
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
 * Package Settings
 *
 */
public class ProfilePackagesAdminPolicyRule extends PolicySFMetaDomRule {
	/**
	 * All six share default index 0, the first PolicyRuleState value, with positions ZERO to FIVE
	 * in declaration order; the two second-generation settings come first.
	 */
	public static final EnumeratedProperty<PolicyRuleState> PACKAGING2 = new EnumeratedProperty<>(
			"packaging2", "Create and Update Second-Generation Packages",
			PolicyRuleState.labels(), PolicyRuleState.values(), 0, PolicyConstants.POSITION_ZERO);
	public static final EnumeratedProperty<PolicyRuleState> PACKAGING2_DELETE = new EnumeratedProperty<>(
			"packaging2Delete", "Delete Second-Generation Packages",
			PolicyRuleState.labels(), PolicyRuleState.values(), 0, PolicyConstants.POSITION_ONE);
	public static final EnumeratedProperty<PolicyRuleState> MANAGE_PACKAGE_LICENSES = new EnumeratedProperty<>(
			"managePackageLicenses", "Manage Package Licenses",
			PolicyRuleState.labels(), PolicyRuleState.values(), 0, PolicyConstants.POSITION_TWO);
	public static final EnumeratedProperty<PolicyRuleState> INSTALL_PACKAGING = new EnumeratedProperty<>(
			"installPackaging", "Download AppExchange Packages",
			PolicyRuleState.labels(), PolicyRuleState.values(), 0, PolicyConstants.POSITION_THREE);
	public static final EnumeratedProperty<PolicyRuleState> CREATE_PACKAGING = new EnumeratedProperty<>(
			"createPackaging", "Create AppExchange Packages",
			PolicyRuleState.labels(), PolicyRuleState.values(), 0, PolicyConstants.POSITION_FOUR);
	public static final EnumeratedProperty<PolicyRuleState> PUBLISH_PACKAGING = new EnumeratedProperty<>(
			"publishPackaging", "Upload AppExchange Packages",
			PolicyRuleState.labels(), PolicyRuleState.values(), 0, PolicyConstants.POSITION_FIVE);
	
	/**
	 * Built once per instance in the constructor and read by visit; the static descriptors are
	 * shared across instances.
	 */
	private Map<String, EnumeratedProperty<PolicyRuleState>> policyRules;

	public ProfilePackagesAdminPolicyRule() {
		definePropertyDescriptor(PACKAGING2);
		definePropertyDescriptor(PACKAGING2_DELETE);
		definePropertyDescriptor(MANAGE_PACKAGE_LICENSES);
		definePropertyDescriptor(INSTALL_PACKAGING);
		definePropertyDescriptor(CREATE_PACKAGING);
		definePropertyDescriptor(PUBLISH_PACKAGING);

		policyRules = new TreeMap<>();

		// Keys keep the digit in "Packaging2" and "Packaging2Delete". In sorted order
		// "CreatePackaging" comes first and "PublishPackaging" last.
		policyRules.put("Packaging2", PACKAGING2);
		policyRules.put("Packaging2Delete", PACKAGING2_DELETE);
		policyRules.put("ManagePackageLicenses", MANAGE_PACKAGE_LICENSES);
		policyRules.put("InstallPackaging", INSTALL_PACKAGING);
		policyRules.put("CreatePackaging", CREATE_PACKAGING);
		policyRules.put("PublishPackaging", PUBLISH_PACKAGING);
	}
	
	@Override
	protected Object visit(MetaNode node, Document document, RuleContext ctx) {
		// The node is validated before the superclass visit runs, and that visit's result is what
		// this method returns.
		validate(node, document, ctx, "Profile", policyRules, "/Profile/userPermissions/name/text[@Image='");
		return super.visit(node, document, ctx);
	}
	
	/**
	 * Delegation only, so the map field has no effect on equality or hash codes.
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
