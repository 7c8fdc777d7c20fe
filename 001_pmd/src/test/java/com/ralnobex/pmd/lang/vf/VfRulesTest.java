/*
 * Runs chosen rules over whole folders of Visualforce files through Scan and renders each
 * violation as one line of text. That list is then compared with the expected one. Each violation
 * test names a single rule, so the list holds only that rule's findings on the violating
 * Home.page.
 */
package com.ralnobex.pmd.lang.vf;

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
 * The Visualforce rules through the scan, on the pages under vf/violating and vf/clean.
 */
public class VfRulesTest {

    private static List<String> scan(String folder, String... rules) {
        // The scan's printed output goes to a stream that discards it, so only the returned Report
        // matters. The folder path is relative to the module folder.
        Report report = Scan.scan(new File("src/test/resources/vf/" + folder), Arrays.asList(rules),
                new PrintStream(OutputStream.nullOutputStream()));
        return report.getViolations().stream().map(VfRulesTest::line).collect(Collectors.toList());
    }

    private static String line(RuleViolation v) {
        // Only the file's base name is kept, so the expected strings do not depend on where the
        // resources sit. The format is name:line: rule: description.
        return new File(v.getFilename()).getName() + ":" + v.getBeginLine() + ": " + v.getRule().getName() + ": "
                + v.getDescription();
    }

    @Test
    public void cleanPagesGiveNoViolation() {
        // The expected list is empty, so a single violation from any of the six rules fails the
        // test, and the failure message shows all of them.
        assertEquals(List.of(), scan("clean", "AvoidApexInScriptRule", "MaxLineLengthCheckRule", "OldPageApiVersionRule",
                "AvoidHtmlCommentCheckRule", "AvoidTabCharacterRule", "NonConsecutiveHeadingCheckRule"));
    }

    @Test
    public void avoidApexInScript() {
        assertEquals(List.of("Home.page:7: AvoidApexInScriptRule: Avoid Visualforce tags inside a script"),
                scan("violating", "AvoidApexInScriptRule"));
    }

    @Test
    public void maxLineLength() {
        assertEquals(List.of("Home.page:10: MaxLineLengthCheckRule: Split this 122 characters long line"
                + " (which is greater than 120 authorized)."), scan("violating", "MaxLineLengthCheckRule"));
    }

    @Test
    public void oldPageApiVersionFromTheMetaFile() {
        assertEquals(List.of("Home.page:2: OldPageApiVersionRule: The API version 40 is less than 41"),
                scan("violating", "OldPageApiVersionRule"));
    }

    @Test
    public void avoidHtmlCommentAfterTheHeader() {
        assertEquals(List.of("Home.page:9: AvoidHtmlCommentCheckRule: Avoid HTML comments: they are sent to the browser"),
                scan("violating", "AvoidHtmlCommentCheckRule"));
    }

    @Test
    public void avoidTabCharacter() {
        assertEquals(List.of("Home.page:1: AvoidTabCharacterRule: Avoid tab characters"),
                scan("violating", "AvoidTabCharacterRule"));
    }

    @Test
    public void nonConsecutiveHeading() {
        assertEquals(List.of("Home.page:4: NonConsecutiveHeadingCheckRule: Do not skip H2."),
                scan("violating", "NonConsecutiveHeadingCheckRule"));
    }
}
