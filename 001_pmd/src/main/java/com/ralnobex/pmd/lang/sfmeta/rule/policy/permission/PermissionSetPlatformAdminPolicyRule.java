/*
 * Defines a configurable policy rule for eight platform administration user permissions of a
 * permission set, each an enumerated property with PolicyRuleState choices. The constructor
 * registers the properties and maps a capitalised permission key to each one. Every visit passes
 * that map, the node, document and context, and an XPath prefix under
 * /PermissionSet/userPermissions/name to the inherited validate method, then hands over to the
 * superclass visit.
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

public class PermissionSetPlatformAdminPolicyRule
        extends PolicySFMetaDomRule {

    /**
     * The key is taken from the property name, not the label: "manageSubscriptions" becomes
     * "ManageSubscriptions", though the label reads Manage CRM Analytics Subscriptions. Like every
     * property in this class, it uses PolicyRuleState labels and values, index 0, and a position
     * that follows declaration order from POSITION_ZERO to POSITION_SEVEN.
     */
    public static final EnumeratedProperty<PolicyRuleState> MANAGE_CRM_ANALYTICS_SUBSCRIPTIONS = new EnumeratedProperty<>(
            "manageSubscriptions",
            "Manage CRM Analytics Subscriptions",
            PolicyRuleState.labels(),
            PolicyRuleState.values(),
            0,
            PolicyConstants.POSITION_ZERO);

    public static final EnumeratedProperty<PolicyRuleState> MODIFY_DATA_CLASSIFICATION = new EnumeratedProperty<>(
            "modifyDataClassification",
            "Modify Data Classification",
            PolicyRuleState.labels(),
            PolicyRuleState.values(),
            0,
            PolicyConstants.POSITION_ONE);

    /**
     * Name and label differ here as well: "viewUserPII" yields the key "ViewUserPII", while the
     * label is View Concealed Field Data.
     */
    public static final EnumeratedProperty<PolicyRuleState> VIEW_CONCEALED_FIELD_DATA = new EnumeratedProperty<>(
            "viewUserPII",
            "View Concealed Field Data",
            PolicyRuleState.labels(),
            PolicyRuleState.values(),
            0,
            PolicyConstants.POSITION_TWO);

    public static final EnumeratedProperty<PolicyRuleState> VIEW_EVENT_LOG_FILES = new EnumeratedProperty<>(
            "viewEventLogFiles",
            "View Event Log Files",
            PolicyRuleState.labels(),
            PolicyRuleState.values(),
            0,
            PolicyConstants.POSITION_THREE);

    public static final EnumeratedProperty<PolicyRuleState> VIEW_REAL_TIME_EVENT_MONITORING_DATA = new EnumeratedProperty<>(
            "viewDataLeakageEvents",
            "View Real-Time Event Monitoring Data",
            PolicyRuleState.labels(),
            PolicyRuleState.values(),
            0,
            PolicyConstants.POSITION_FOUR);

    public static final EnumeratedProperty<PolicyRuleState> MANAGE_EMAIL_CLIENT_CONFIGURATIONS = new EnumeratedProperty<>(
            "manageEmailClientConfig",
            "Manage Email Client Configurations",
            PolicyRuleState.labels(),
            PolicyRuleState.values(),
            0,
            PolicyConstants.POSITION_FIVE);

    public static final EnumeratedProperty<PolicyRuleState> MANAGE_CONNECTED_APPS = new EnumeratedProperty<>(
            "manageRemoteAccess",
            "Manage Connected Apps",
            PolicyRuleState.labels(),
            PolicyRuleState.values(),
            0,
            PolicyConstants.POSITION_SIX);

    public static final EnumeratedProperty<PolicyRuleState> MANAGE_HEALTH_CHECK = new EnumeratedProperty<>(
            "manageHealthCheck",
            "Manage Health Check",
            PolicyRuleState.labels(),
            PolicyRuleState.values(),
            0,
            PolicyConstants.POSITION_SEVEN);

    /**
     * Sorted, case-sensitive map from permission key to property; written only in the constructor
     * and passed to validate on each visit.
     */
    private Map<String, EnumeratedProperty<PolicyRuleState>> policyRules;

    /**
     * Default class constructor
     */
    public PermissionSetPlatformAdminPolicyRule() {

        // Registers the eight properties; each also appears once as a value in policyRules, and
        // both lists must be extended together.
        this.definePropertyDescriptor(MANAGE_CRM_ANALYTICS_SUBSCRIPTIONS);
        this.definePropertyDescriptor(MODIFY_DATA_CLASSIFICATION);
        this.definePropertyDescriptor(VIEW_CONCEALED_FIELD_DATA);
        this.definePropertyDescriptor(VIEW_EVENT_LOG_FILES);
        this.definePropertyDescriptor(VIEW_REAL_TIME_EVENT_MONITORING_DATA);
        this.definePropertyDescriptor(MANAGE_EMAIL_CLIENT_CONFIGURATIONS);
        this.definePropertyDescriptor(MANAGE_CONNECTED_APPS);
        this.definePropertyDescriptor(MANAGE_HEALTH_CHECK);

        // Keys are the property names with the first letter upper-cased; sorted order begins with
        // ManageEmailClientConfig, not the first key put, and a repeated key would overwrite its
        // earlier property.
        this.policyRules = new TreeMap<>();
        this.policyRules.put("ManageSubscriptions",
                MANAGE_CRM_ANALYTICS_SUBSCRIPTIONS);
        this.policyRules.put("ModifyDataClassification",
                MODIFY_DATA_CLASSIFICATION);
        this.policyRules.put("ViewUserPII",
                VIEW_CONCEALED_FIELD_DATA);
        this.policyRules.put("ViewEventLogFiles",
                VIEW_EVENT_LOG_FILES);
        this.policyRules.put("ViewDataLeakageEvents",
                VIEW_REAL_TIME_EVENT_MONITORING_DATA);
        this.policyRules.put("ManageEmailClientConfig",
                MANAGE_EMAIL_CLIENT_CONFIGURATIONS);
        this.policyRules.put("ManageRemoteAccess",
                MANAGE_CONNECTED_APPS);
        this.policyRules.put("ManageHealthCheck",
                MANAGE_HEALTH_CHECK);
    }

    @Override
    protected Object visit(MetaNode node, Document document, RuleContext ctx) {

        // check the permission set's user permissions against the configured policies
        this.validate(node, document, ctx, "PermissionSet",
                this.policyRules, "/PermissionSet/userPermissions/name/text[@Image='");

        // The superclass visit runs after validation, and its result is returned as is.
        return super.visit(node, document, ctx);
    }

    /**
     * Equality and hashCode both defer to the superclass, so policyRules takes no part in either.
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
