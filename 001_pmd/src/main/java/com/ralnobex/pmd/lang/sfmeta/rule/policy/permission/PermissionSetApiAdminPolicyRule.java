/*
 * Checks PermissionSet metadata against eight configurable states, one for each API-related user
 * permission. The constructor registers one enumerated property per permission and maps each
 * permission name to its property. On every visit, the map, the root name "PermissionSet" and an
 * XPath prefix over userPermissions names go to the inherited validate, and then the inherited
 * visit runs.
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
 * API (Admin)
 */
public class PermissionSetApiAdminPolicyRule extends PolicySFMetaDomRule {
    /**
     * Each property draws its labels and choices from PolicyRuleState and starts at choice index
     * 0. Its PolicyConstants position sets its order among the settings, running from zero to
     * seven across the eight properties here.
     */
    public static final EnumeratedProperty<PolicyRuleState> MODIFY_METADATA = new EnumeratedProperty<>(
            "modifyMetadata", "Modify Metadata through Metadata API Functions", PolicyRuleState.labels(),
            PolicyRuleState.values(), 0, PolicyConstants.POSITION_ZERO);
    public static final EnumeratedProperty<PolicyRuleState> BULK_API_HARD_DELETE = new EnumeratedProperty<>(
            "bulkApiHardDelete", "Bulk API Hard Delete", PolicyRuleState.labels(), PolicyRuleState.values(), 0, PolicyConstants.POSITION_ONE);
    public static final EnumeratedProperty<PolicyRuleState> API_ENABLED = new EnumeratedProperty<>("apiEnabled",
            "API Enabled", PolicyRuleState.labels(), PolicyRuleState.values(), 0, PolicyConstants.POSITION_TWO);
    public static final EnumeratedProperty<PolicyRuleState> TWO_FACTOR_API = new EnumeratedProperty<>("twoFactorApi",
            "Multi-Factor Authentication for API Logins", PolicyRuleState.labels(), PolicyRuleState.values(), 0, PolicyConstants.POSITION_THREE);
    public static final EnumeratedProperty<PolicyRuleState> MANAGE_TWO_FACTOR = new EnumeratedProperty<>(
            "manageTwoFactor", "Manage Multi-Factor Auth - API", PolicyRuleState.labels(), PolicyRuleState.values(), 0,
            PolicyConstants.POSITION_FOUR);
    public static final EnumeratedProperty<PolicyRuleState> APEX_REST_SERVICES = new EnumeratedProperty<>(
            "apexRestServices", "Apex Rest Services", PolicyRuleState.labels(), PolicyRuleState.values(), 0, PolicyConstants.POSITION_FIVE);
    public static final EnumeratedProperty<PolicyRuleState> LIFECYCLE_MGMT_API_USER = new EnumeratedProperty<>(
            "lifecycleMgmtApiUser", "Access Customer Asset Lifecycle Management APIs", PolicyRuleState.labels(),
            PolicyRuleState.values(), 0, PolicyConstants.POSITION_SIX);
    public static final EnumeratedProperty<PolicyRuleState> CONSENT_API_UPDATE = new EnumeratedProperty<>(
            "consentApiUpdate", "Update Consent Preferences Using REST API", PolicyRuleState.labels(),
            PolicyRuleState.values(), 0, PolicyConstants.POSITION_SEVEN);
    /**
     * Keys are permission names spelled as they appear in the metadata, and each key points at the
     * property that holds the required state. The map is filled once in the constructor, and this
     * class never changes it afterwards.
     */
    private Map<String, EnumeratedProperty<PolicyRuleState>> policyRules;

    public PermissionSetApiAdminPolicyRule() {
        super();
        // Only descriptors registered here are properties of this rule, and every property placed
        // in the map below is registered first.
        definePropertyDescriptor(MODIFY_METADATA);
        definePropertyDescriptor(BULK_API_HARD_DELETE);
        definePropertyDescriptor(API_ENABLED);
        definePropertyDescriptor(TWO_FACTOR_API);
        definePropertyDescriptor(MANAGE_TWO_FACTOR);
        definePropertyDescriptor(APEX_REST_SERVICES);
        definePropertyDescriptor(LIFECYCLE_MGMT_API_USER);
        definePropertyDescriptor(CONSENT_API_UPDATE);

        // A TreeMap keeps its keys in string order, not insertion order. For example,
        // "ApexRestServices" comes before "ApiEnabled" because, after the shared "Ap", 'e' sorts
        // before 'i'. Putting the same key again would replace its property.
        policyRules = new TreeMap<>();
        policyRules.put("ModifyMetadata", MODIFY_METADATA);
        policyRules.put("BulkApiHardDelete", BULK_API_HARD_DELETE);
        policyRules.put("ApiEnabled", API_ENABLED);
        policyRules.put("TwoFactorApi", TWO_FACTOR_API);
        policyRules.put("ManageTwoFactor", MANAGE_TWO_FACTOR);
        policyRules.put("ApexRestServices", APEX_REST_SERVICES);
        policyRules.put("LifecycleMgmtApiUser", LIFECYCLE_MGMT_API_USER);
        policyRules.put("ConsentApiUpdate", CONSENT_API_UPDATE);
    }

    /**
     * Validation runs on the whole document before control passes to the inherited visit, and that
     * result is returned unchanged. The prefix ends inside an open quoted predicate, so on its own
     * it is not a complete XPath expression.
     */
    @Override
    protected Object visit(MetaNode source, Document doc, RuleContext data) {
        validate(source, doc, data, "PermissionSet", policyRules, "/PermissionSet/userPermissions/name/text[@Image='");
        return super.visit(source, doc, data);
    }

    /**
     * Both equals and hashCode defer to the superclass, which keeps the pair consistent.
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
