/*
 * Tests of the Apex parser built by ApexHandler, run on resource files and inline sources. They
 * cover node images, counts found by XPath, line and comment counts, metadata read from the
 * sibling meta file, tab detection, the suppress map, error positions, tricky generic and shift
 * syntax, a whole-folder scan and the tree dump.
 */
package com.ralnobex.pmd.lang.apex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralnobex.pmd.Scan;
import com.ralnobex.pmd.lang.Language;
import com.ralnobex.pmd.lang.Parser;
import com.ralnobex.pmd.lang.ParserOptions;
import com.ralnobex.pmd.lang.apex.ast.ASTAccessorFieldDeclaration;
import com.ralnobex.pmd.lang.apex.ast.ASTClassOrInterfaceDeclaration;
import com.ralnobex.pmd.lang.apex.ast.ASTCompilationUnit;
import com.ralnobex.pmd.lang.apex.ast.ASTDMLStatement;
import com.ralnobex.pmd.lang.apex.ast.ASTSoqlStatement;
import com.ralnobex.pmd.lang.apex.ast.ASTTriggerParameter;
import com.ralnobex.pmd.lang.ast.ParseException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class ApexParserTest {

    /**
     * The path is relative, so the tests must run with the module root as the working directory.
     */
    static final String DIR = "src/test/resources/com/ralnobex/pmd/lang/apex/";

    /**
     * One parser serves each test method; getSuppressMap is read from it after a parse, so it
     * reports the file parsed last.
     */
    private final Parser parser = new ApexHandler().getParser(new ParserOptions());

    private ASTCompilationUnit parse(String file) throws IOException {
        // The same path is passed as the file name, which lets the parser find the file's
        // -meta.xml sibling.
        try (FileReader reader = new FileReader(DIR + file)) {
            return (ASTCompilationUnit) parser.parse(DIR + file, reader);
        }
    }

    @Test
    public void classWithApexPartsParses() throws IOException {
        ASTCompilationUnit cu = parse("AccountService.cls");

        ASTClassOrInterfaceDeclaration cls = cu.getFirstDescendantOfType(ASTClassOrInterfaceDeclaration.class);
        assertEquals("AccountService", cls.getImage());
        assertTrue(cls.isWithSharing());
        List<ASTAccessorFieldDeclaration> accessors = cu.findDescendantsOfType(ASTAccessorFieldDeclaration.class);
        assertEquals("get", accessors.get(0).getImage());
        assertEquals("set", accessors.get(1).getImage());
        assertEquals("SELECT Id FROM Account WHERE Name = :name",
                cu.getFirstDescendantOfType(ASTSoqlStatement.class).getImage());
        assertEquals("insert", cu.findDescendantsOfType(ASTDMLStatement.class).get(0).getImage());
        assertEquals("update", cu.findDescendantsOfType(ASTDMLStatement.class).get(1).getImage());
        // XPath counts tie the parse to the sample: two labels under switch statements, and four
        // expressions in the argument list of a Map allocation.
        assertEquals(2, cu.findChildNodesWithXPath("//SwitchStatement/SwitchLabel").size());
        assertEquals(4, cu.findChildNodesWithXPath("//AllocationExpression[@Image='Map']/MapArguments/MapArgumentList/Expression").size());
        // Twelve lines of code, one comment line and one header comment line are the counts
        // expected for this sample.
        assertEquals(12, cu.getLinesOfCode());
        assertEquals(1, cu.getCommentLines());
        assertEquals(1, cu.getHeaderCommentLines());
    }

    @Test
    public void metadataTabsAndSuppressedLinesAreKept() throws IOException {
        ASTCompilationUnit cu = parse("AccountService.cls");

        assertEquals("58.0", cu.getSalesforceVersion());
        assertEquals("Active", cu.getMetadata().get("status"));
        assertTrue(cu.isContainsTabCharacters());
        // Only one line of the sample carries a suppression marker, so the map holds exactly that
        // line.
        assertEquals(Collections.singleton(10), parser.getSuppressMap().keySet());
    }

    @Test
    public void triggerParses() throws IOException {
        ASTCompilationUnit cu = parse("AccountTrigger.trigger");

        // The trigger has no meta file, so its version is the empty string rather than null.
        assertEquals("", cu.getSalesforceVersion());
        assertFalse(cu.isContainsTabCharacters());
        assertEquals("after update", cu.findDescendantsOfType(ASTTriggerParameter.class).get(1).getImage());
        assertTrue(cu.hasDescendantMatchingXPath("//ForStatement/Expression//Name[@Image='Trigger.new']"));
    }

    @Test
    public void syntaxErrorGivesItsLine() {
        try {
            // The second line is "    void m() { x = ; }". Its ';' sits at column 20 after four
            // spaces and "void m() { x = ", which is where the error must point.
            parser.parse("Broken.cls", new StringReader("public class Broken {\n    void m() { x = ; }\n}"));
            // Reached only if no ParseException was thrown.
            fail();
        } catch (ParseException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("line 2, column 20"));
        }
    }

    @Test
    public void genericClassLiteralAndShiftAssignmentsParse() {
        ASTCompilationUnit cu = (ASTCompilationUnit) parser.parse("A.cls", new StringReader(
                "class A { void m(Integer x) { Type t = Map<String, List<Account>>.class; x >>= 1; x >>>= x >> 1; } }"));

        // The closing ">>" of the nested type arguments must close two generics rather than read
        // as a shift. The whole literal then appears as a class type with image Map.class.
        assertTrue(cu.hasDescendantMatchingXPath("//PrimaryPrefix/ClassOrInterfaceType[@Image='Map.class']"));
        // Both compound shift assignments, >>= and >>>=, parse as assignment operators.
        assertEquals(2, cu.findChildNodesWithXPath("//AssignmentOperator[@Image='>>=' or @Image='>>>=']").size());
        // The plain shift inside the last assignment must still parse as a shift expression.
        assertTrue(cu.hasDescendantMatchingXPath("//ShiftExpression[@Image='>>']"));
    }

    @Test
    public void scanParsesClassesAndTriggers() {
        // The .trigger extension must map to Apex, or the scan below would skip the trigger.
        assertEquals(Language.APEX, Language.forFile(new File(DIR, "AccountTrigger.trigger")));
        ByteArrayOutputStream output = new ByteArrayOutputStream();

        // An empty rule list still has the scan parse every file, so only parse failures are
        // looked for in the output.
        Scan.scan(new File(DIR), Collections.emptyList(), new PrintStream(output, true));

        assertFalse(output.toString(), output.toString().contains("not parsed"));
        assertFalse(output.toString(), output.toString().contains("failed"));
    }

    @Test
    public void dumpPrintsTheTree() {
        ASTCompilationUnit cu = (ASTCompilationUnit) parser.parse("A.cls", new StringReader("class A { Integer x; }"));
        StringWriter out = new StringWriter();

        new ApexHandler().getDumpFacade(out, "", true).start(Collections.singletonList(cu));

        // Each depth adds one leading space. The class and declarator ids show their images after
        // a colon, and the trailing empty string means the dump ends with a line separator.
        assertEquals(String.join(System.lineSeparator(), "CompilationUnit", " TypeDeclaration",
                "  ClassOrInterfaceDeclaration:A", "   ClassOrInterfaceBody", "    ClassOrInterfaceBodyDeclaration",
                "     FieldDeclaration", "      Type", "       ReferenceType", "        ClassOrInterfaceType:Integer",
                "      VariableDeclarator", "       VariableDeclaratorId:x", ""), out.toString());
    }
}
