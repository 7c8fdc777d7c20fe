/*
 * Declares six configurable PolicyRuleState settings for security-related Profile permissions and
 * checks Profile documents against them. The constructor registers each setting as a property
 * descriptor and maps the same constants by permission name. Each visit passes the map, the root
 * name "Profile" and a query prefix over /Profile/userPermissions/name to the inherited validate,
 * then continues through the superclass visit.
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

public class ProfileSecuritySettingsPolicyRule extends PolicySFMetaDomRule {

    /**
     * The six properties share labels, values and the 0 argument, and differ only in name,
     * description and a POSITION constant running from POSITION_ZERO to POSITION_FIVE.
     */
    public static final EnumeratedProperty<PolicyRuleState> IP_RESTRICT_REQUESTS
            = new EnumeratedProperty<>("ipRestrictRequests", "IP Restrict Requests", PolicyRuleState.labels(), PolicyRuleState.values(), 0, PolicyConstants.POSITION_ZERO);
    public static final EnumeratedProperty<PolicyRuleState> MANAGE_CERTIFICATES
            = new EnumeratedProperty<>("manageCertificates", "Manage Certificates", PolicyRuleState.labels(), PolicyRuleState.values(), 0, PolicyConstants.POSITION_ONE);
    public static final EnumeratedProperty<PolicyRuleState> MANAGE_IP_ADDRESSES
            = new EnumeratedProperty<>("manageIpAddresses", "Manage IP Addresses", PolicyRuleState.labels(), PolicyRuleState.values(), 0, PolicyConstants.POSITION_TWO);
    public static final EnumeratedProperty<PolicyRuleState> MANAGE_ENCRYPTION_KEYS
            = new EnumeratedProperty<>("manageEncryptionKeys", "Manage Encryption Keys", PolicyRuleState.labels(), PolicyRuleState.values(), 0, PolicyConstants.POSITION_THREE);
    public static final EnumeratedProperty<PolicyRuleState> VIEW_ANOMALY_EVENTS
            = new EnumeratedProperty<>("viewAnomalyEvents", "View Anomaly Events", PolicyRuleState.labels(), PolicyRuleState.values(), 0, PolicyConstants.POSITION_FOUR);
    public static final EnumeratedProperty<PolicyRuleState> MANAGE_SECURITY_COMMAND_CENTER
            = new EnumeratedProperty<>("manageSecurityCommandCenter", "Manage Security CommandCenter", PolicyRuleState.labels(), PolicyRuleState.values(), 0, PolicyConstants.POSITION_FIVE);

    /*
     * Policy rules keyed by the Salesforce permission name they are checked against in the Profile.
     */
    private Map<String, EnumeratedProperty<PolicyRuleState>> policyRules;

    /**
     * Registers each property, then maps the same constants by permission name; both lists must
     * change together.
     */
    public ProfileSecuritySettingsPolicyRule() {
        definePropertyDescriptor(IP_RESTRICT_REQUESTS);
        definePropertyDescriptor(MANAGE_CERTIFICATES);
        definePropertyDescriptor(MANAGE_IP_ADDRESSES);
        definePropertyDescriptor(MANAGE_ENCRYPTION_KEYS);
        definePropertyDescriptor(VIEW_ANOMALY_EVENTS);
        definePropertyDescriptor(MANAGE_SECURITY_COMMAND_CENTER);

        // Keys cannot always be derived by upper-casing the first letter of the property name. The
        // property ipRestrictRequests is keyed IPRestrictRequests, which differs in two letters.
        // TreeMap iterates these keys alphabetically, with IPRestrictRequests first and
        // ViewAnomalyEvents last.
        policyRules = new TreeMap<>();
        policyRules.put("IPRestrictRequests", IP_RESTRICT_REQUESTS);
        policyRules.put("ManageCertificates", MANAGE_CERTIFICATES);
        policyRules.put("ManageIpAddresses", MANAGE_IP_ADDRESSES);
        policyRules.put("ManageEncryptionKeys", MANAGE_ENCRYPTION_KEYS);
        policyRules.put("ViewAnomalyEvents", VIEW_ANOMALY_EVENTS);
        policyRules.put("ManageSecurityCommandCenter", MANAGE_SECURITY_COMMAND_CENTER);
    }

    /**
     * Validates this node, then returns the superclass visit result so traversal goes on. The
     * prefix ends in an open quoted predicate.
     */
    @Override
    protected Object visit(MetaNode node, Document document, RuleContext ctx) {
        this.validate(node, document, ctx, "Profile", this.policyRules, "/Profile/userPermissions/name/text[@Image='");

        return super.visit(node, document, ctx);
    }

    /**
     * Equality and the hashCode below both come from the superclass unchanged, so the two stay
     * consistent.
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
