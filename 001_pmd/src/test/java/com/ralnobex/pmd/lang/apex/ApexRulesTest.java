/*
 * Runs the Apex rules end to end. Each test scans one folder under apex/rules with only the named
 * rule and compares every report line. Each line reads "file:line: rule: description" and the
 * lines come in report order. Options are passed to the rules through system properties set in a
 * test, and clearProperties removes them all after each test so the next one sees the defaults.
 * Scan output is thrown away; only the report matters.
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

import org.junit.After;
import org.junit.Test;

/**
 * The Apex rules through the scan, one folder of classes per rule family under apex/rules. Each
 * expected list is the whole report, so the cases beside the reported ones are not reported.
 */
public class ApexRulesTest {

    private static final String DIR = "src/test/resources/com/ralnobex/pmd/lang/apex/rules/";

    /**
     * Every property any test sets must be listed here, or it would outlive its test and change
     * the results of later ones.
     */
    private static final List<String> PROPERTIES = Arrays.asList("LeftBracesSpacingPositionsRule.classSpacing",
            "RightBracesLinePositionsRule.secondaryPosition", "RightBracesSpacingPositionsRule.blockSpacing",
            "InsufficientCommentDensityRule.minimumCommentDensity");

    @After
    public void clearProperties() {
        PROPERTIES.forEach(System::clearProperty);
    }

    private static List<String> scan(String folder, String... rules) {
        // The null output stream drops the progress Scan prints.
        Report report = Scan.scan(new File(DIR + folder), Arrays.asList(rules),
                new PrintStream(OutputStream.nullOutputStream()));
        return report.getViolations().stream().map(ApexRulesTest::line).collect(Collectors.toList());
    }

    private static String line(RuleViolation v) {
        // Only the file's base name is kept, so the expected lines do not depend on where the
        // resources sit.
        return new File(v.getFilename()).getName() + ":" + v.getBeginLine() + ": " + v.getRule().getName() + ": "
                + v.getDescription();
    }

    // basic

    @Test
    public void avoidTabCharacter() {
        assertEquals(List.of("Tabs.cls:1: AvoidTabCharacterRule: Avoid tab characters"),
                scan("basic", "AvoidTabCharacterRule"));
    }

    @Test
    public void brokenMathCastOnIntegerDivisionAndProduct() {
        String message = ": BrokenMathCastRule: This Integer arithmetic is widened only after its result is computed:"
                + " a division loses its remainder, a product may overflow";
        // Two files are scanned and Overloads.cls contributes one entry, showing the rule finds
        // the case there as well as in Arithmetic.cls.
        assertEquals(List.of("Arithmetic.cls:3" + message, "Arithmetic.cls:5" + message, "Overloads.cls:6" + message),
                scan("basic", "BrokenMathCastRule"));
    }

    @Test
    public void divisionByZeroPossibleFollowsTheDataFlow() {
        String message = ": DivisionByZeroPossibleRule: Division by zero possible";
        // Nine entries, all in Arithmetic.cls, are the whole report, so every other division in
        // the file must be judged safe.
        assertEquals(List.of("Arithmetic.cls:12" + message, "Arithmetic.cls:29" + message, "Arithmetic.cls:30" + message,
                "Arithmetic.cls:31" + message, "Arithmetic.cls:41" + message, "Arithmetic.cls:55" + message,
                "Arithmetic.cls:58" + message, "Arithmetic.cls:70" + message, "Arithmetic.cls:71" + message),
                scan("basic", "DivisionByZeroPossibleRule"));
    }

    @Test
    public void statementsShouldBeOnSeparateLines() {
        assertEquals(List.of("Arithmetic.cls:19: StatementsShouldBeOnSeparateLinesRule: Put each statement on a line of its own"),
                scan("basic", "StatementsShouldBeOnSeparateLinesRule"));
    }

    @Test
    public void trackNoSonarReportsTheMarkedLine() {
        assertEquals(List.of("Arithmetic.cls:21: TrackNoSonarRule: This line's issues are hidden by NOSONAR"),
                scan("basic", "TrackNoSonarRule"));
    }

    // braces

    @Test
    public void leftBracesSpacing() {
        String message = ": LeftBracesSpacingPositionsRule: Must have a single whitespace before opening braces";
        // Four entries with the default settings; the test below shows how classSpacing changes
        // them.
        assertEquals(List.of("Braces.cls:1" + message, "Braces.cls:2" + message, "Braces.cls:6" + message,
                "Braces.cls:43" + message),
                scan("braces", "LeftBracesSpacingPositionsRule"));
    }

    @Test
    public void leftBracesSpacingNoneForClasses() {
        // With classSpacing set to None, only the Braces.cls:1 entry drops out, so that is the one
        // that setting governs; the others stay.
        System.setProperty("LeftBracesSpacingPositionsRule.classSpacing", "None");
        String message = ": LeftBracesSpacingPositionsRule: Must have a single whitespace before opening braces";
        assertEquals(List.of("Braces.cls:2" + message, "Braces.cls:6" + message,
                "Braces.cls:43" + message),
                scan("braces", "LeftBracesSpacingPositionsRule"));
    }

    @Test
    public void rightBracesLinePositions() {
        String rule = ": RightBracesLinePositionsRule: ";
        // By default, else, catch and finally must follow the closing brace on the same line,
        // while any other statement must start on a new line.
        assertEquals(List.of("Braces.cls:8" + rule + "Next statement must be on a seperate line from closing brace",
                "Braces.cls:12" + rule + "Else statement must be on the same line as the closing brace",
                "Braces.cls:33" + rule + "Catch statement must be on the same line as the closing brace",
                "Braces.cls:36" + rule + "Finally statement must be on the same line as the closing brace"),
                scan("braces", "RightBracesLinePositionsRule"));
    }

    @Test
    public void rightBracesLinePositionsNextForElseCatchFinally() {
        // With secondaryPosition set to Next, the same-line complaints disappear. Else, catch and
        // finally placed on the brace's line are reported instead, while the complaint about the
        // next statement stays.
        System.setProperty("RightBracesLinePositionsRule.secondaryPosition", "Next");
        String rule = ": RightBracesLinePositionsRule: ";
        assertEquals(List.of("Braces.cls:8" + rule + "Next statement must be on a seperate line from closing brace",
                "Braces.cls:17" + rule + "Else statement must be on a seperate line from closing brace",
                "Braces.cls:22" + rule + "Catch statement must be on a seperate line from closing brace",
                "Braces.cls:24" + rule + "Finally statement must be on a seperate line from closing brace",
                "Braces.cls:49" + rule + "Catch statement must be on a seperate line from closing brace",
                "Braces.cls:51" + rule + "Catch statement must be on a seperate line from closing brace",
                "Braces.cls:53" + rule + "Finally statement must be on a seperate line from closing brace"),
                scan("braces", "RightBracesLinePositionsRule"));
    }

    @Test
    public void rightBracesSpacing() {
        // With the default spacing, a single entry is reported for a closing brace not followed by
        // one whitespace.
        assertEquals(List.of("Braces.cls:17: RightBracesSpacingPositionsRule: Must have a single whitespace after closing braces"),
                scan("braces", "RightBracesSpacingPositionsRule"));
    }

    @Test
    public void rightBracesSpacingNone() {
        // With blockSpacing set to None, the rule reverses and reports closing braces that are
        // followed by whitespace, giving a different set of entries from the default run.
        System.setProperty("RightBracesSpacingPositionsRule.blockSpacing", "None");
        String message = ": RightBracesSpacingPositionsRule: Must not have whitespace after closing braces";
        assertEquals(List.of("Braces.cls:8" + message, "Braces.cls:22" + message, "Braces.cls:24" + message,
                "Braces.cls:49" + message, "Braces.cls:51" + message, "Braces.cls:53" + message),
                scan("braces", "RightBracesSpacingPositionsRule"));
    }

    // comments

    @Test
    public void insufficientCommentDensity() {
        // With no property set, the minimum is the 25.0 % the message names, and Sparse.cls falls
        // two comment lines short of it.
        assertEquals(List.of("Sparse.cls:2: InsufficientCommentDensityRule: Add 2 comment lines to reach a comment density of 25.0 %"),
                scan("comments", "InsufficientCommentDensityRule"));
    }

    @Test
    public void insufficientCommentDensityWithALowerMinimum() {
        // Lowering the minimum to 10 % lets the same file pass, so the report is empty.
        System.setProperty("InsufficientCommentDensityRule.minimumCommentDensity", "10");
        assertEquals(List.of(), scan("comments", "InsufficientCommentDensityRule"));
    }

    // design

    @Test
    public void auraEnabledWithoutCatchBlock() {
        // One method in the controller is reported; any other @AuraEnabled methods in the folder
        // must pass.
        assertEquals(List.of("AuraController.cls:3: AuraEnabledWithoutCatchBlockRule: An @AuraEnabled method should catch"
                + " its exceptions and throw an AuraHandledException"), scan("design", "AuraEnabledWithoutCatchBlockRule"));
    }

    @Test
    public void avoidMethodsBeforeInitializers() {
        // The constructor entry shows the rule looks at calls made before field assignments.
        assertEquals(List.of("Counter.cls:7: AvoidMethodsBeforeInitializersRule: This constructor calls a method before it"
                + " sets the fields that the method may read"), scan("design", "AvoidMethodsBeforeInitializersRule"));
    }

    @Test
    public void avoidReversedOperators() {
        // Only the =+ spelling is reported; the message offers the two readings a writer may have
        // meant.
        assertEquals(List.of("Counter.cls:18: AvoidReversedOperatorsRule: Reversed operator =+: write +=, or = + for a signed value"),
                scan("design", "AvoidReversedOperatorsRule"));
    }

    @Test
    public void idempotentOperations() {
        assertEquals(List.of("Counter.cls:20: IdempotentOperationsRule: This assignment gives the variable the value it already has"),
                scan("design", "IdempotentOperationsRule"));
    }

    @Test
    public void methodCouldBeStatic() {
        String message = ": MethodCouldBeStaticRule: This method uses no instance member and could be static";
        // Navigation.cls:2 is also reported by SimpleRedirectActionRule below, so one method can
        // trip both rules.
        assertEquals(List.of("Counter.cls:24" + message, "Counter.cls:42" + message, "Navigation.cls:2" + message,
                "Navigation.cls:8" + message), scan("design", "MethodCouldBeStaticRule"));
    }

    @Test
    public void returnEmptyArrayRatherThanNull() {
        String message = ": ReturnEmptyArrayRatherThanNullRule: Return an empty list rather than null";
        // Two methods of Counter.cls that return null are reported.
        assertEquals(List.of("Counter.cls:34" + message, "Counter.cls:47" + message),
                scan("design", "ReturnEmptyArrayRatherThanNullRule"));
    }

    @Test
    public void simpleRedirectAction() {
        // The same method as the MethodCouldBeStaticRule entry at Navigation.cls:2 is reported
        // here as well.
        assertEquals(List.of("Navigation.cls:2: SimpleRedirectActionRule: This action only redirects: link to the page instead"),
                scan("design", "SimpleRedirectActionRule"));
    }

    @Test
    public void useCollectionIsEmpty() {
        // One collection size comparison in Counter.cls is reported.
        assertEquals(List.of("Counter.cls:33: UseCollectionIsEmptyRule: Use isEmpty() to check whether a collection is empty"),
                scan("design", "UseCollectionIsEmptyRule"));
    }

    // hotspot and optimizations

    @Test
    public void hotspotTypeReflection() {
        String message = ": HotspotTypeReflectionRule: Type reflection: check that the type can't be chosen by a user";
        // These and the last test scan the folder named other, which holds the hotspot and
        // optimization samples; three type reflection calls in Factory.cls are reported.
        assertEquals(List.of("Factory.cls:3" + message, "Factory.cls:5" + message, "Factory.cls:6" + message),
                scan("other", "HotspotTypeReflectionRule"));
    }

    @Test
    public void avoidSoqlWithNullInWhere() {
        // A single WHERE clause comparing with null is reported.
        assertEquals(List.of("Factory.cls:10: AvoidSoqlWithNullInWhereRule: Avoid comparing with null in a SOQL WHERE clause"),
                scan("other", "AvoidSoqlWithNullInWhereRule"));
    }
}
