/*
 * Runs chosen Apex security rules through Scan.scan over fixed folders of Apex classes and pages.
 * Each reported violation becomes a "file:line: rule: description" string, and the whole list is
 * compared with the expected one in report order. The line helper keeps only the file's base name,
 * so the expected strings do not depend on where the folder lies. Two tests switch a rule option
 * through a system property and clear it in finally, because every test in the JVM sees the same
 * properties.
 */
package com.ralnobex.pmd.lang.apex;

import static org.junit.Assert.assertEquals;

import com.ralnobex.pmd.Report;
import com.ralnobex.pmd.RuleViolation;
import com.ralnobex.pmd.Scan;

import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

/**
 * The Apex security rules through the scan, on the classes (and pages) under apex/security.
 * Each file holds a case that is reported and one that is not.
 */
public class ApexSecurityRulesTest {

    /**
     * This path is relative, so the tests must run with the module folder as the working
     * directory; the sharing and csrf tests scan subfolders of it.
     */
    private static final String DIR = "src/test/resources/com/ralnobex/pmd/lang/apex/security";

    static List<String> scan(String folder, String... rules) {
        // Scan output goes to a stream that discards everything, so only the returned report is
        // checked. Only the named rules run, which keeps other rules' violations out of the list.
        Report report = Scan.scan(new File(folder), Arrays.asList(rules),
                new PrintStream(OutputStream.nullOutputStream()));
        // The list keeps the report's order, and assertEquals on lists is order-sensitive, so a
        // change in how the report orders violations breaks these tests.
        return report.getViolations().stream().map(ApexSecurityRulesTest::line).collect(Collectors.toList());
    }

    private static String line(RuleViolation v) {
        return new File(v.getFilename()).getName() + ":" + v.getBeginLine() + ": " + v.getRule().getName() + ": "
                + v.getDescription();
    }

    @Test
    public void hardCodedAuthorizationHeader() {
        assertEquals(List.of("Callout.cls:5: AvoidHardCodedCredentialRule: Avoid hard-coded credentials",
                "Callout.cls:7: AvoidHardCodedCredentialRule: Avoid hard-coded credentials. 'Authorization' is insecure"),
                scan(DIR, "AvoidHardCodedCredentialRule"));
    }

    @Test
    public void httpEndpoint() {
        assertEquals(List.of("Callout.cls:4: InsecureEndpointRule: Use an HTTPS endpoint. http://api.example.com is insecure",
                "Links.cls:5: InsecureEndpointRule: Use an HTTPS endpoint. http://legacy.example.org is insecure"),
                scan(DIR, "InsecureEndpointRule"));
    }

    @Test
    public void hardCodedCryptoKey() {
        // The expected description ends with a space after the period, and the string comparison
        // needs it.
        assertEquals(List.of("Keys.cls:4: BadCryptoRule: Avoid a hard-coded cryptographic key or initialization vector. "),
                scan(DIR, "BadCryptoRule"));
    }

    @Test
    public void soqlInjectionThroughAMethodParameter() {
        // Each expected description goes on past the message with newline-separated "  at
        // variable:line" entries, so those line breaks and the two leading spaces must match
        // exactly.
        assertEquals(List.of("Finder.cls:4: SOQLInjectionRule: SOQL Injection possible with variable q."
                + " May be tainted by external parameter\n  at name:2\n  at q:3",
                "Finder.cls:14: SOQLInjectionRule: SOQL Injection possible with variable q."
                + " May be tainted by external parameter\n  at name:12\n  at q:13"), scan(DIR, "SOQLInjectionRule"));
    }

    @Test
    public void openRedirectFromAParameter() {
        assertEquals(List.of("Links.cls:6: OpenRedirectRule: Open Redirect possible. May be tainted by external parameter"
                + "\n  at target:6\n  at nextPage:7\n  at nextPage:4",
                "Pages.cls:3: OpenRedirectRule: Open Redirect possible. May be tainted by external parameter"
                + "\n  at target:2"), scan(DIR, "OpenRedirectRule"));
    }

    @Test
    public void unescapedPageParameter() {
        assertEquals(List.of("Pages.cls:13: UnescapedSourceRule: Unescaped user input reaches the page."
                + " May be tainted: when using variable name",
                "Pages.cls:23: UnescapedSourceRule: Unescaped user input reaches the page."
                + " May be tainted: when using variable name"), scan(DIR, "UnescapedSourceRule"));
    }

    @Test
    public void dmlWithoutSharing() {
        assertEquals(List.of("NoSharing.cls:1: DMLWithoutSharingEnabledRule: DML or SOQL in a class not declared"
                + " with sharing. First usage on line 3"), scan(DIR + "/sharing", "DMLWithoutSharingEnabledRule"));
    }

    @Test
    public void disallowWithoutSharingReportsWithoutSharingClasses() {
        // With this property set, a class declared without sharing is reported as well as one with
        // no sharing declaration, so WithoutSharing.cls joins NoSharing.cls. The finally block
        // removes the property even when the assertion fails.
        System.setProperty("DMLWithoutSharingEnabledRule.disallowWithoutSharing", "true");
        try {
            assertEquals(List.of("NoSharing.cls:1: DMLWithoutSharingEnabledRule: DML or SOQL in a class not declared"
                    + " with sharing. First usage on line 3",
                    "WithoutSharing.cls:1: DMLWithoutSharingEnabledRule: DML or SOQL in a class not declared"
                    + " with sharing. First usage on line 3"), scan(DIR + "/sharing", "DMLWithoutSharingEnabledRule"));
        } finally {
            System.clearProperty("DMLWithoutSharingEnabledRule.disallowWithoutSharing");
        }
    }

    /**
     * Accounts.page names AccountController and AuditExtension (action init; a button's save does not run on
     * load); Safe.page requires a confirmation token. The page link also keeps the controller's method from
     * MethodCouldBeStatic.
     */
    @Test
    public void csrfAndMethodCouldBeStaticThroughThePageLink() {
        // Both rules run in one scan over the csrf folder, so the expected list mixes violations
        // of both rules in the order the report gives them.
        assertEquals(List.of(
                "AccountController.cls:3: CsrfRule: DML in a page's constructor or action initializer allows"
                        + " cross-site request forgery",
                "AuditExtension.cls:6: CsrfRule: DML in a page's constructor or action initializer allows"
                        + " cross-site request forgery",
                "Helper.cls:2: MethodCouldBeStaticRule: This method uses no instance member and could be static"),
                scan(DIR + "/csrf", "CsrfRule", "MethodCouldBeStaticRule"));
    }
}
