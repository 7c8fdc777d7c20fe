/*
 * Defines a configurable policy rule for five security setting user permissions of a permission
 * set, each an enumerated property with PolicyRuleState choices. The constructor registers the
 * properties and maps a capitalised permission key to each one. Each visit passes that map, the
 * node, document and context, and an XPath prefix under /PermissionSet/userPermissions/name to
 * validate, then continues in the superclass visit.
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

public class PermissionSetSecuritySettingsPolicyRule
        extends PolicySFMetaDomRule {

    /**
     * All five properties use PolicyRuleState labels and values, the index 0, and positions
     * POSITION_ZERO to POSITION_FOUR in declaration order; the key for this one is
     * "ManageCertificates".
     */
    public static final EnumeratedProperty<PolicyRuleState> MANAGE_CERTIFICATES = new EnumeratedProperty<>(
            "manageCertificates",
            "Manage Certificates",
            PolicyRuleState.labels(),
            PolicyRuleState.values(),
            0,
            PolicyConstants.POSITION_ZERO);

    public static final EnumeratedProperty<PolicyRuleState> MANAGE_IP_ADDRESSES = new EnumeratedProperty<>(
            "manageIpAddresses",
            "Manage IP Addresses",
            PolicyRuleState.labels(),
            PolicyRuleState.values(),
            0,
            PolicyConstants.POSITION_ONE);

    public static final EnumeratedProperty<PolicyRuleState> MANAGE_ENCRYPTION_KEYS = new EnumeratedProperty<>(
            "manageEncryptionKeys",
            "Manage Encryption Keys",
            PolicyRuleState.labels(),
            PolicyRuleState.values(),
            0,
            PolicyConstants.POSITION_TWO);

    public static final EnumeratedProperty<PolicyRuleState> VIEW_ANOMALY_EVENTS = new EnumeratedProperty<>(
            "viewAnomalyEvents",
            "View Anomaly Events",
            PolicyRuleState.labels(),
            PolicyRuleState.values(),
            0,
            PolicyConstants.POSITION_THREE);

    public static final EnumeratedProperty<PolicyRuleState> MANAGE_SECURITY_COMMAND_CENTER = new EnumeratedProperty<>(
            "manageSecurityCommandCenter",
            "Manage Security CommandCenter",
            PolicyRuleState.labels(),
            PolicyRuleState.values(),
            0,
            PolicyConstants.POSITION_FOUR);

    /**
     * Sorted, case-sensitive key-to-property map; written only in the constructor and passed to
     * validate on each visit.
     */
    private Map<String, EnumeratedProperty<PolicyRuleState>> policyRules;

    /**
     * Default class constructor
     */
    public PermissionSetSecuritySettingsPolicyRule() {

        // Each property registered here also appears once as a value in policyRules, so the two
        // lists must change together.
        this.definePropertyDescriptor(MANAGE_CERTIFICATES);
        this.definePropertyDescriptor(MANAGE_IP_ADDRESSES);
        this.definePropertyDescriptor(MANAGE_ENCRYPTION_KEYS);
        this.definePropertyDescriptor(VIEW_ANOMALY_EVENTS);
        this.definePropertyDescriptor(MANAGE_SECURITY_COMMAND_CENTER);

        // Keys are the property names with the first letter upper-cased, e.g. "manageIpAddresses"
        // becomes "ManageIpAddresses"; "ManageIpAddresses" and "manageIpAddresses" would be
        // separate keys.
        this.policyRules = new TreeMap<>();
        this.policyRules.put("ManageCertificates",
                MANAGE_CERTIFICATES);
        this.policyRules.put("ManageIpAddresses",
                MANAGE_IP_ADDRESSES);
        this.policyRules.put("ManageEncryptionKeys",
                MANAGE_ENCRYPTION_KEYS);
        this.policyRules.put("ViewAnomalyEvents",
                VIEW_ANOMALY_EVENTS);
        this.policyRules.put("ManageSecurityCommandCenter",
                MANAGE_SECURITY_COMMAND_CENTER);
    }

    @Override
    protected Object visit(MetaNode node, Document document, RuleContext ctx) {

        // check the permission set's user permissions against the configured policies
        this.validate(node, document, ctx, "PermissionSet",
                this.policyRules, "/PermissionSet/userPermissions/name/text[@Image='");

        return super.visit(node, document, ctx);
    }

    /**
     * Equality and hashCode both defer to the superclass, so policyRules is not compared.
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
