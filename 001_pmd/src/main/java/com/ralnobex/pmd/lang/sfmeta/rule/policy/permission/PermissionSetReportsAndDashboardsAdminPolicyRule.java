/*
 * Defines a configurable policy rule for eleven report and dashboard user permissions of a
 * permission set, each an enumerated property with PolicyRuleState choices. The constructor
 * registers the properties and maps a capitalised permission key to each one. On every visit,
 * validate receives that map with the node, document, context and an XPath prefix under
 * /PermissionSet/userPermissions/name, and the superclass visit then continues traversal.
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

public class PermissionSetReportsAndDashboardsAdminPolicyRule
        extends PolicySFMetaDomRule {

    /**
     * Every property in this class pairs a camel-case name and a label with PolicyRuleState labels
     * and values, the index 0, and a position that follows declaration order from POSITION_ZERO to
     * POSITION_TEN. Its key is the name with the first letter upper-cased:
     * "managePvtRptsAndDashbds" becomes "ManagePvtRptsAndDashbds".
     */
    public static final EnumeratedProperty<PolicyRuleState> MANAGE_ALL_PVT_REPORTS_AND_DASHBOARDS = new EnumeratedProperty<>(
            "managePvtRptsAndDashbds",
            "Manage All Private Reports and Dashboards",
            PolicyRuleState.labels(),
            PolicyRuleState.values(),
            0,
            PolicyConstants.POSITION_ZERO);

    public static final EnumeratedProperty<PolicyRuleState> CREATE_AND_CUSTOMIZE_REPORTS = new EnumeratedProperty<>(
            "createCustomizeReports",
            "Create and Customize Reports",
            PolicyRuleState.labels(),
            PolicyRuleState.values(),
            0,
            PolicyConstants.POSITION_ONE);

    public static final EnumeratedProperty<PolicyRuleState> MANAGE_REPORTS_IN_PUBLIC_FOLDER = new EnumeratedProperty<>(
            "manageReportsInPubFolders",
            "Manage Reports in Public Folders",
            PolicyRuleState.labels(),
            PolicyRuleState.values(),
            0,
            PolicyConstants.POSITION_TWO);

    public static final EnumeratedProperty<PolicyRuleState> MANAGE_DASHBOARDS_IN_PUBLIC_FOLDER = new EnumeratedProperty<>(
            "manageDashbdsInPubFolders",
            "Manage Dashboards in Public Folders",
            PolicyRuleState.labels(),
            PolicyRuleState.values(),
            0,
            PolicyConstants.POSITION_THREE);

    public static final EnumeratedProperty<PolicyRuleState> MANAGE_CUSTOM_REPORT_TYPES = new EnumeratedProperty<>(
            "manageCustomReportTypes",
            "Manage Custom Report Types",
            PolicyRuleState.labels(),
            PolicyRuleState.values(),
            0,
            PolicyConstants.POSITION_FOUR);

    /**
     * The name "newReportBuilder" yields the key "NewReportBuilder", which differs from the
     * constant name REPORT_BUILDER and from the label.
     */
    public static final EnumeratedProperty<PolicyRuleState> REPORT_BUILDER = new EnumeratedProperty<>(
            "newReportBuilder",
            "Report Builder",
            PolicyRuleState.labels(),
            PolicyRuleState.values(),
            0,
            PolicyConstants.POSITION_FIVE);

    /**
     * The Lightning variant is a separate permission with its own key, "CreateReportInLightning",
     * so each can be set on its own.
     */
    public static final EnumeratedProperty<PolicyRuleState> REPORT_BUILDER_LIGHTNING = new EnumeratedProperty<>(
            "createReportInLightning",
            "Report Builder (Lightning Experience)",
            PolicyRuleState.labels(),
            PolicyRuleState.values(),
            0,
            PolicyConstants.POSITION_SIX);

    public static final EnumeratedProperty<PolicyRuleState> RUN_REPORTS = new EnumeratedProperty<>(
            "runReports",
            "Run Reports",
            PolicyRuleState.labels(),
            PolicyRuleState.values(),
            0,
            PolicyConstants.POSITION_SEVEN);

    public static final EnumeratedProperty<PolicyRuleState> CREATE_AND_CUSTOMIZE_DASHBOARDS = new EnumeratedProperty<>(
            "createCustomizeDashboards",
            "Create and Customize Dashboards",
            PolicyRuleState.labels(),
            PolicyRuleState.values(),
            0,
            PolicyConstants.POSITION_EIGHT);

    public static final EnumeratedProperty<PolicyRuleState> MANAGE_DYNAMIC_DASHBOARDS = new EnumeratedProperty<>(
            "manageDynamicDashboards",
            "Manage Dynamic Dashboards",
            PolicyRuleState.labels(),
            PolicyRuleState.values(),
            0,
            PolicyConstants.POSITION_NINE);

    /**
     * Keyed "ExportReport", singular, after its name and not after the plural constant name.
     */
    public static final EnumeratedProperty<PolicyRuleState> EXPORT_REPORTS = new EnumeratedProperty<>(
            "exportReport",
            "exportReport",
            PolicyRuleState.labels(),
            PolicyRuleState.values(),
            0,
            PolicyConstants.POSITION_TEN);

    /**
     * Sorted, case-sensitive map from permission key to property; this class fills it only in the
     * constructor, and it goes unchanged to validate on every visit.
     */
    private Map<String, EnumeratedProperty<PolicyRuleState>> policyRules;

    /**
     * Default class constructor
     */
    public PermissionSetReportsAndDashboardsAdminPolicyRule() {

        // Registers all eleven properties; each appears once here and once as a value in
        // policyRules, so adding one means updating both places.
        this.definePropertyDescriptor(MANAGE_ALL_PVT_REPORTS_AND_DASHBOARDS);
        this.definePropertyDescriptor(CREATE_AND_CUSTOMIZE_REPORTS);
        this.definePropertyDescriptor(MANAGE_REPORTS_IN_PUBLIC_FOLDER);
        this.definePropertyDescriptor(MANAGE_DASHBOARDS_IN_PUBLIC_FOLDER);
        this.definePropertyDescriptor(MANAGE_CUSTOM_REPORT_TYPES);
        this.definePropertyDescriptor(REPORT_BUILDER);
        this.definePropertyDescriptor(REPORT_BUILDER_LIGHTNING);
        this.definePropertyDescriptor(RUN_REPORTS);
        this.definePropertyDescriptor(CREATE_AND_CUSTOMIZE_DASHBOARDS);
        this.definePropertyDescriptor(MANAGE_DYNAMIC_DASHBOARDS);
        this.definePropertyDescriptor(EXPORT_REPORTS);

        // Sorted order differs from insertion order, for example CreateCustomizeDashboards comes
        // before ManagePvtRptsAndDashbds; putting a duplicate key would replace the earlier
        // property.
        this.policyRules = new TreeMap<>();
        this.policyRules.put("ManagePvtRptsAndDashbds",
                MANAGE_ALL_PVT_REPORTS_AND_DASHBOARDS);
        this.policyRules.put("CreateCustomizeReports",
                CREATE_AND_CUSTOMIZE_REPORTS);
        this.policyRules.put("ManageReportsInPubFolders",
                MANAGE_REPORTS_IN_PUBLIC_FOLDER);
        this.policyRules.put("ManageDashbdsInPubFolders",
                MANAGE_DASHBOARDS_IN_PUBLIC_FOLDER);
        this.policyRules.put("ManageCustomReportTypes",
                MANAGE_CUSTOM_REPORT_TYPES);
        this.policyRules.put("NewReportBuilder",
                REPORT_BUILDER);
        this.policyRules.put("CreateReportInLightning",
                REPORT_BUILDER_LIGHTNING);
        this.policyRules.put("RunReports",
                RUN_REPORTS);
        this.policyRules.put("CreateCustomizeDashboards",
                CREATE_AND_CUSTOMIZE_DASHBOARDS);
        this.policyRules.put("ManageDynamicDashboards",
                MANAGE_DYNAMIC_DASHBOARDS);
        this.policyRules.put("ExportReport",
                EXPORT_REPORTS);
    }

    @Override
    protected Object visit(MetaNode node, Document document, RuleContext ctx) {

        // check the permission set's user permissions against the configured policies
        this.validate(node, document, ctx, "PermissionSet",
                this.policyRules, "/PermissionSet/userPermissions/name/text[@Image='");

        // Validation runs before the superclass visit, whose result is returned unchanged.
        return super.visit(node, document, ctx);
    }

    /**
     * Defers to the superclass, so policyRules is not part of equality.
     */
    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    /**
     * Delegates as equals does, keeping hash codes consistent with it.
     */
    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
