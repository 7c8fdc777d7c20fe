/*
 * Declares twelve configurable PolicyRuleState settings for report and dashboard permissions in a
 * Profile and checks Profile documents against them. The constructor registers every setting as a
 * property descriptor and maps those same constants by permission name. On each visit, validate
 * receives that map, the root name "Profile" and a query prefix over
 * /Profile/userPermissions/name, and the superclass visit then continues traversal. Adding a
 * permission means adding a constant, registering it and putting it in the map.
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

public class ProfileReportsAndDashboardsAdminPolicyRule extends PolicySFMetaDomRule {

    /**
     * All twelve properties share the same PolicyRuleState labels and values and the same 0
     * argument. They differ in name, description and a POSITION constant that rises by one per
     * declaration, from POSITION_ZERO to POSITION_ELEVEN.
     */
    public static final EnumeratedProperty<PolicyRuleState> CREATE_REPORT_FOLDERS
            = new EnumeratedProperty<>("createReportFolders", "Create Report Folders", PolicyRuleState.labels(), PolicyRuleState.values(), 0, PolicyConstants.POSITION_ZERO);
    public static final EnumeratedProperty<PolicyRuleState> MANAGE_ALL_PVT_REPORTS_AND_DASHBOARDS
            = new EnumeratedProperty<>("managePvtRptsAndDashbds", "Manage All Private Reports and Dashboards", PolicyRuleState.labels(), PolicyRuleState.values(), 0, PolicyConstants.POSITION_ONE);
    public static final EnumeratedProperty<PolicyRuleState> CREATE_AND_CUSTOMIZE_REPORTS
            = new EnumeratedProperty<>("createCustomizeReports", "Create and Customize Reports", PolicyRuleState.labels(), PolicyRuleState.values(), 0, PolicyConstants.POSITION_TWO);
    public static final EnumeratedProperty<PolicyRuleState> MANAGE_REPORTS_IN_PUBLIC_FOLDER
            = new EnumeratedProperty<>("manageReportsInPubFolders", "Manage Reports in Public Folders", PolicyRuleState.labels(), PolicyRuleState.values(), 0, PolicyConstants.POSITION_THREE);
    public static final EnumeratedProperty<PolicyRuleState> MANAGE_DASHBOARDS_IN_PUBLIC_FOLDER
            = new EnumeratedProperty<>("manageDashbdsInPubFolders", "Manage Dashboards in Public Folders", PolicyRuleState.labels(), PolicyRuleState.values(), 0, PolicyConstants.POSITION_FOUR);
    public static final EnumeratedProperty<PolicyRuleState> MANAGE_CUSTOM_REPORT_TYPES
            = new EnumeratedProperty<>("manageCustomReportTypes", "Manage Custom Report Types", PolicyRuleState.labels(), PolicyRuleState.values(), 0, PolicyConstants.POSITION_FIVE);
    public static final EnumeratedProperty<PolicyRuleState> REPORT_BUILDER
            = new EnumeratedProperty<>("newReportBuilder", "Report Builder", PolicyRuleState.labels(), PolicyRuleState.values(), 0, PolicyConstants.POSITION_SIX);
    public static final EnumeratedProperty<PolicyRuleState> REPORT_BUILDER_LIGHTNING
            = new EnumeratedProperty<>("createReportInLightning", "Report Builder (Lightning Experience)", PolicyRuleState.labels(), PolicyRuleState.values(), 0, PolicyConstants.POSITION_SEVEN);
    public static final EnumeratedProperty<PolicyRuleState> RUN_REPORTS
            = new EnumeratedProperty<>("runReports", "Run Reports", PolicyRuleState.labels(), PolicyRuleState.values(), 0, PolicyConstants.POSITION_EIGHT);
    public static final EnumeratedProperty<PolicyRuleState> CREATE_AND_CUSTOMIZE_DASHBOARDS
            = new EnumeratedProperty<>("createCustomizeDashboards", "Create and Customize Dashboards", PolicyRuleState.labels(), PolicyRuleState.values(), 0, PolicyConstants.POSITION_NINE);
    public static final EnumeratedProperty<PolicyRuleState> MANAGE_DYNAMIC_DASHBOARDS
            = new EnumeratedProperty<>("manageDynamicDashboards", "Manage Dynamic Dashboards", PolicyRuleState.labels(), PolicyRuleState.values(), 0, PolicyConstants.POSITION_TEN);
    /**
     * The description here repeats the property name exportReport instead of a readable label. The
     * map key is the singular ExportReport even though the constant is EXPORT_REPORTS.
     */
    public static final EnumeratedProperty<PolicyRuleState> EXPORT_REPORTS
            = new EnumeratedProperty<>("exportReport", "exportReport", PolicyRuleState.labels(), PolicyRuleState.values(), 0, PolicyConstants.POSITION_ELEVEN);

    /*
     * Policy rules keyed by the Salesforce permission name they are checked against in the Profile.
     */
    private Map<String, EnumeratedProperty<PolicyRuleState>> policyRules;

    /**
     * Registration order matches declaration and POSITION order. The map below holds the very same
     * constant objects, so both lists must change together.
     */
    public ProfileReportsAndDashboardsAdminPolicyRule() {
        definePropertyDescriptor(CREATE_REPORT_FOLDERS);
        definePropertyDescriptor(MANAGE_ALL_PVT_REPORTS_AND_DASHBOARDS);
        definePropertyDescriptor(CREATE_AND_CUSTOMIZE_REPORTS);
        definePropertyDescriptor(MANAGE_REPORTS_IN_PUBLIC_FOLDER);
        definePropertyDescriptor(MANAGE_DASHBOARDS_IN_PUBLIC_FOLDER);
        definePropertyDescriptor(MANAGE_CUSTOM_REPORT_TYPES);
        definePropertyDescriptor(REPORT_BUILDER);
        definePropertyDescriptor(REPORT_BUILDER_LIGHTNING);
        definePropertyDescriptor(RUN_REPORTS);
        definePropertyDescriptor(CREATE_AND_CUSTOMIZE_DASHBOARDS);
        definePropertyDescriptor(MANAGE_DYNAMIC_DASHBOARDS);
        definePropertyDescriptor(EXPORT_REPORTS);

        // TreeMap sorts keys as Strings, so iteration does not follow put order.
        // CreateCustomizeDashboards, put tenth, sorts first, ahead of CreateCustomizeReports and
        // CreateReportFolders. Putting the same key twice would keep only the later setting.
        policyRules = new TreeMap<>();
        policyRules.put("CreateReportFolders", CREATE_REPORT_FOLDERS);
        policyRules.put("ManagePvtRptsAndDashbds", MANAGE_ALL_PVT_REPORTS_AND_DASHBOARDS);
        policyRules.put("CreateCustomizeReports", CREATE_AND_CUSTOMIZE_REPORTS);
        policyRules.put("ManageReportsInPubFolders", MANAGE_REPORTS_IN_PUBLIC_FOLDER);
        policyRules.put("ManageDashbdsInPubFolders", MANAGE_DASHBOARDS_IN_PUBLIC_FOLDER);
        policyRules.put("ManageCustomReportTypes", MANAGE_CUSTOM_REPORT_TYPES);
        // Keys follow the permission names, not the constant names. REPORT_BUILDER is keyed
        // NewReportBuilder and REPORT_BUILDER_LIGHTNING is keyed CreateReportInLightning, each
        // matching its property name with an upper-case first letter.
        policyRules.put("NewReportBuilder", REPORT_BUILDER);
        policyRules.put("CreateReportInLightning", REPORT_BUILDER_LIGHTNING);
        policyRules.put("RunReports", RUN_REPORTS);
        policyRules.put("CreateCustomizeDashboards", CREATE_AND_CUSTOMIZE_DASHBOARDS);
        policyRules.put("ManageDynamicDashboards", MANAGE_DYNAMIC_DASHBOARDS);
        policyRules.put("ExportReport", EXPORT_REPORTS);

    }

    /**
     * validate runs on this node before the superclass visit, whose result is returned unchanged.
     * The query prefix stops inside an open quoted predicate, so it is incomplete by itself.
     */
    @Override
    protected Object visit(MetaNode node, Document document, RuleContext ctx) {
        this.validate(node, document, ctx, "Profile", this.policyRules, "/Profile/userPermissions/name/text[@Image='");

        return super.visit(node, document, ctx);
    }

    /**
     * Delegates unchanged, so this class contributes no field of its own to equality.
     */
    @Override
    public boolean equals(Object o) {
        return super.equals(o);
    }

    /**
     * Mirrors equals by delegating as well, which keeps hashing consistent with equality.
     */
    @Override
    public int hashCode() {
        return super.hashCode();
    }

}
