/*
 * Runs metadata rules through Scan.scan over folders under src/test/resources/sfmeta and compares
 * the violations as "file:line: rule: description" strings. Where a rule reports for the whole
 * org, the test compares the printed report instead. Calling scan with no rule names collects the
 * violations of every rule, and ruleNames reduces that list to the sorted set of rules that fired.
 * Tests that change a rule option through a system property clear it in finally, since all tests
 * share the JVM's properties.
 */
package com.ralnobex.pmd.lang.sfmeta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralnobex.pmd.Report;
import com.ralnobex.pmd.RuleViolation;
import com.ralnobex.pmd.Scan;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.junit.Test;

/**
 * The metadata rules through the scan, on the files under sfmeta/violating and sfmeta/clean.
 */
public class SFMetaRulesTest {

    private static List<String> scan(String folder, String... rules) {
        // The folder is relative to src/test/resources/sfmeta, and scan output is discarded so
        // only the report is checked.
        Report report = Scan.scan(new File("src/test/resources/sfmeta/" + folder), Arrays.asList(rules),
                new PrintStream(OutputStream.nullOutputStream()));
        return report.getViolations().stream().map(SFMetaRulesTest::line).collect(Collectors.toList());
    }

    private static String line(RuleViolation v) {
        return new File(v.getFilename()).getName() + ":" + v.getBeginLine() + ": " + v.getRule().getName() + ": "
                + v.getDescription();
    }

    private static Set<String> ruleNames(String folder) {
        // Splitting "Admin.profile-meta.xml:3: AvoidAllRecordPermissionsRule: Avoid ..." on ": "
        // puts the rule name at index 1, which holds only while file names contain no ": ". The
        // TreeSet sorts the names and drops duplicates, so how often or in what order a rule fired
        // does not matter.
        return scan(folder).stream().map(l -> l.split(": ")[1]).collect(Collectors.toCollection(TreeSet::new));
    }

    @Test
    public void cleanFilesGiveNoViolation() {
        // also an ApexClass -meta.xml file, whose root tag no rule handles
        assertEquals(List.of(), scan("clean"));
    }

    @Test
    public void avoidAllRecordPermissions() {
        assertEquals(List.of("Admin.profile-meta.xml:3: AvoidAllRecordPermissionsRule: Avoid granting Modify All Records,"
                + " View All Records or Delete on this object", "Admin.profile-meta.xml:9: AvoidAllRecordPermissionsRule:"
                + " Avoid granting Modify All Records, View All Records or Delete on this object"),
                scan("violating/profiles", "AvoidAllRecordPermissionsRule"));
    }

    @Test
    public void exceedsMaxAllowedComponentsPerType() {
        assertEquals(List.of("Account.workflow:15: ExceedsMaxAllowedComponentsPerTypeRule: Too many Inactive Workflow rules:"
                + " the limit is 3"), scan("violating/workflows", "ExceedsMaxAllowedComponentsPerTypeRule"));
    }

    @Test
    public void excessiveWorkflowsOrgWideFromFiles() {
        // The limit is lowered to 3 so that the workflow rules under violating exceed it. The
        // violation is org-wide and carries "project" instead of a file, so the printed report is
        // compared.
        System.setProperty("ExcessiveWorkflowsOrgWideRule.workflowRulesLimit", "3");
        try {
            Report report = Scan.scan(new File("src/test/resources/sfmeta/violating"),
                    List.of("ExcessiveWorkflowsOrgWideRule"), new PrintStream(OutputStream.nullOutputStream()));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            Scan.print(report, new PrintStream(out, true));
            // This output is not normalized, so the expected text ends with System.lineSeparator.
            assertEquals("project: ExcessiveWorkflowsOrgWideRule: The org has more than 3 workflow rules"
                    + System.lineSeparator(), out.toString());
        } finally {
            System.clearProperty("ExcessiveWorkflowsOrgWideRule.workflowRulesLimit");
        }
    }

    @Test
    public void requireDescriptionAndCustomFieldSecurity() {
        // No rule names are given, so every rule runs over the objects folder, and exactly these
        // two violations must come out.
        assertEquals(List.of("Secret__c.field-meta.xml:1: RequireDescriptionComponentRule: The CustomField must have a description",
                "Secret__c.field-meta.xml:4: CustomFieldSecurityInStandardObjectRule: A custom field of a standard object should not be required"),
                scan("violating/objects"));
    }

    @Test
    public void profilePolicies() {
        assertEquals(new TreeSet<>(List.of("AvoidAllRecordPermissionsRule", "ProfileApiAdminPolicyRule",
                "ProfileDataAdminPolicyRule", "ProfileDeveloperPolicyRule", "ProfileFilesAndContentPolicyRule",
                "ProfileFlowsPolicyRule", "ProfilePackagesAdminPolicyRule", "ProfilePermissionsAdminPolicyRule",
                "ProfilePlatformAdminPolicyRule", "ProfileReportsAndDashboardsAdminPolicyRule",
                "ProfileSecuritySettingsPolicyRule", "ProfileUserMgmtPolicyRule")), ruleNames("violating/profiles"));
        // contains checks a single line among this rule's violations, so other findings of the
        // same rule do not fail the test.
        assertTrue(scan("violating/profiles", "ProfileApiAdminPolicyRule").contains("Admin.profile-meta.xml:1:"
                + " ProfileApiAdminPolicyRule: Admin.profile-meta.xml grants API administration permissions: ModifyMetadata"));
    }

    @Test
    public void permissionSetPolicies() {
        assertEquals(new TreeSet<>(List.of("PermissionSetApiAdminPolicyRule", "PermissionSetDataAdminPolicyRule",
                "PermissionSetDeveloperPolicyRule", "PermissionSetFilesAndContentPolicyRule", "PermissionSetFlowsPolicyRule",
                "PermissionSetPackagesAdminPolicyRule", "PermissionSetPermissionsAdminPolicyRule",
                "PermissionSetPlatformAdminPolicyRule", "PermissionSetReportsAndDashboardsAdminPolicyRule",
                "PermissionSetSecuritySettingsPolicyRule", "PermissionSetUserMgmtPolicyRule")), ruleNames("violating/permissionsets"));
    }

    @Test
    public void settingsPoliciesAndSecuritySettings() {
        assertEquals(List.of(
                "Admin.profilePasswordPolicy-meta.xml:1: ProfilePasswordPolicyRule: Admin.profilePasswordPolicy-meta.xml:"
                        + " the password policy is weaker than required for passwordExpiration, minimumPasswordLength",
                "Admin.profileSessionSetting-meta.xml:1: ProfileSessionPolicyRule: Admin.profileSessionSetting-meta.xml:"
                        + " the session settings are weaker than required for sessionTimeout, requiredSessionLevel",
                "Security.settings-meta.xml:1: OrganizationPasswordPolicyRule: Security.settings-meta.xml:"
                        + " the password policy is weaker than required for expiration",
                "Security.settings-meta.xml:1: OrganizationSessionPolicyRule: Security.settings-meta.xml:"
                        + " the session settings are weaker than required for sessionTimeout",
                "Security.settings-meta.xml:8: SecuritySettingsRule: This security setting should be enabled"),
                scan("violating/settings"));
    }

    @Test
    public void lowestComplexityChoiceReportsOnlyWeakerSettings() {
        // NoRestriction is the label for the lowest complexity choice; with it, the file is still
        // reported, but only for expiration.
        System.setProperty("OrganizationPasswordPolicyRule.complexity", "NoRestriction");
        try {
            assertEquals(List.of("Security.settings-meta.xml:1: OrganizationPasswordPolicyRule: Security.settings-meta.xml:"
                    + " the password policy is weaker than required for expiration"),
                    scan("violating/settings", "OrganizationPasswordPolicyRule"));
        } finally {
            System.clearProperty("OrganizationPasswordPolicyRule.complexity");
        }
    }

    @Test
    public void olderLayoutFilesAreRead() {
        // Files in the older layout, without the -meta.xml suffix, are read too, and the report
        // shows their short names.
        assertEquals(List.of("Approve.flow:1: RequireDescriptionComponentRule: The Flow must have a description",
                "Legacy.profilePasswordPolicy:1: ProfilePasswordPolicyRule: Legacy.profilePasswordPolicy:"
                        + " the password policy is weaker than required for minimumPasswordLength",
                "Legacy.profileSessionSetting:1: ProfileSessionPolicyRule: Legacy.profileSessionSetting:"
                        + " the session settings are weaker than required for requiredSessionLevel",
                "Maps.remoteSite:1: RequireDescriptionComponentRule: The RemoteSiteSetting must have a description",
                "Org.settings:1: OrganizationSessionPolicyRule: Org.settings:"
                        + " the session settings are weaker than required for sessionTimeout"),
                scan("violating/older"));
    }

    @Test
    public void ignoredPolicyIsNotReported() {
        // With modifyMetadata set to Ignore, the ModifyMetadata finding that profilePolicies
        // expects is no longer reported. The empty result shows the rule has nothing else to
        // report in this folder.
        System.setProperty("ProfileApiAdminPolicyRule.modifyMetadata", "Ignore");
        try {
            assertEquals(List.of(), scan("violating/profiles", "ProfileApiAdminPolicyRule"));
        } finally {
            System.clearProperty("ProfileApiAdminPolicyRule.modifyMetadata");
        }
    }
}
