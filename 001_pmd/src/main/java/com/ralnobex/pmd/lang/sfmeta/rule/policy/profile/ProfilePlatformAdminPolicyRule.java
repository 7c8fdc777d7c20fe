/*
 * Declares eight configurable PolicyRuleState settings for Profile user permissions and checks
 * Profile documents against them. The constructor registers each setting as a property descriptor
 * and maps the same constants by permission name. Each visit hands that map, the root name
 * "Profile" and a query prefix over /Profile/userPermissions/name to the inherited validate, then
 * continues through the superclass visit.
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

public class ProfilePlatformAdminPolicyRule extends PolicySFMetaDomRule {

    /**
     * The property name, the first argument, is the map key with a lower-case first letter, while
     * the constant name follows the description instead. For example, MANAGE_BILLING is named
     * editBillingInfo and keyed EditBillingInfo. MANAGE_CONNECTED_APPS is named manageRemoteAccess
     * and keyed ManageRemoteAccess.
     */
    public static final EnumeratedProperty<PolicyRuleState> MANAGE_BILLING
            = new EnumeratedProperty<>("editBillingInfo", "Manage Billing", PolicyRuleState.labels(), PolicyRuleState.values(), 0, PolicyConstants.POSITION_ZERO);
    public static final EnumeratedProperty<PolicyRuleState> MANAGE_CRM_ANALYTICS_SUBSCRIPTIONS
            = new EnumeratedProperty<>("manageSubscriptions", "Manage CRM Analytics Subscriptions", PolicyRuleState.labels(), PolicyRuleState.values(), 0, PolicyConstants.POSITION_ONE);
    public static final EnumeratedProperty<PolicyRuleState> MODIFY_DATA_CLASSIFICATION
            = new EnumeratedProperty<>("modifyDataClassification", "Modify Data Classification", PolicyRuleState.labels(), PolicyRuleState.values(), 0, PolicyConstants.POSITION_TWO);
    public static final EnumeratedProperty<PolicyRuleState> VIEW_CONCEALED_FIELD_DATA
            = new EnumeratedProperty<>("viewUserPII", "View Concealed Field Data", PolicyRuleState.labels(), PolicyRuleState.values(), 0, PolicyConstants.POSITION_THREE);
    public static final EnumeratedProperty<PolicyRuleState> VIEW_EVENT_LOG_FILES
            = new EnumeratedProperty<>("viewEventLogFiles", "View Event Log Files", PolicyRuleState.labels(), PolicyRuleState.values(), 0, PolicyConstants.POSITION_FOUR);
    public static final EnumeratedProperty<PolicyRuleState> VIEW_REAL_TIME_EVENT_MONITORING_DATA
            = new EnumeratedProperty<>("viewDataLeakageEvents", "View Real-Time Event Monitoring Data", PolicyRuleState.labels(), PolicyRuleState.values(), 0, PolicyConstants.POSITION_FIVE);
    public static final EnumeratedProperty<PolicyRuleState> MANAGE_EMAIL_CLIENT_CONFIGURATIONS
            = new EnumeratedProperty<>("manageEmailClientConfig", "Manage Email Client Configurations", PolicyRuleState.labels(), PolicyRuleState.values(), 0, PolicyConstants.POSITION_SIX);
    public static final EnumeratedProperty<PolicyRuleState> MANAGE_CONNECTED_APPS
            = new EnumeratedProperty<>("manageRemoteAccess", "Manage Connected Apps", PolicyRuleState.labels(), PolicyRuleState.values(), 0, PolicyConstants.POSITION_SEVEN);

    /**
     * Maps each permission name looked up in the Profile to the setting that governs it. It is
     * built once in the constructor and passed to validate on every visit.
     */
    private Map<String, EnumeratedProperty<PolicyRuleState>> policyRules;

    public ProfilePlatformAdminPolicyRule() {
        definePropertyDescriptor(MANAGE_BILLING);
        definePropertyDescriptor(MANAGE_CRM_ANALYTICS_SUBSCRIPTIONS);
        definePropertyDescriptor(MODIFY_DATA_CLASSIFICATION);
        definePropertyDescriptor(VIEW_CONCEALED_FIELD_DATA);
        definePropertyDescriptor(VIEW_EVENT_LOG_FILES);
        definePropertyDescriptor(VIEW_REAL_TIME_EVENT_MONITORING_DATA);
        definePropertyDescriptor(MANAGE_EMAIL_CLIENT_CONFIGURATIONS);
        definePropertyDescriptor(MANAGE_CONNECTED_APPS);

        // TreeMap iterates keys alphabetically, not in put order: EditBillingInfo comes first and
        // ViewUserPII last, even though ViewUserPII is put fourth. The keys follow permission
        // names, so ViewUserPII maps to VIEW_CONCEALED_FIELD_DATA and ViewDataLeakageEvents to
        // VIEW_REAL_TIME_EVENT_MONITORING_DATA.
        policyRules = new TreeMap<>();
        policyRules.put("EditBillingInfo", MANAGE_BILLING);
        policyRules.put("ManageSubscriptions", MANAGE_CRM_ANALYTICS_SUBSCRIPTIONS);
        policyRules.put("ModifyDataClassification", MODIFY_DATA_CLASSIFICATION);
        policyRules.put("ViewUserPII", VIEW_CONCEALED_FIELD_DATA);
        policyRules.put("ViewEventLogFiles", VIEW_EVENT_LOG_FILES);
        policyRules.put("ViewDataLeakageEvents", VIEW_REAL_TIME_EVENT_MONITORING_DATA);
        policyRules.put("ManageEmailClientConfig", MANAGE_EMAIL_CLIENT_CONFIGURATIONS);
        policyRules.put("ManageRemoteAccess", MANAGE_CONNECTED_APPS);

    }

    /**
     * Validates this node first, then returns the result of the superclass visit so traversal
     * carries on. The prefix ends in an open quoted predicate and is not a full expression by
     * itself.
     */
    @Override
    protected Object visit(MetaNode node, Document document, RuleContext ctx) {
        this.validate(node, document, ctx, "Profile", this.policyRules, "/Profile/userPermissions/name/text[@Image='");

        return super.visit(node, document, ctx);
    }

    /**
     * Pure delegation: equality and the hashCode below both come from the superclass, so the two
     * stay consistent.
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
