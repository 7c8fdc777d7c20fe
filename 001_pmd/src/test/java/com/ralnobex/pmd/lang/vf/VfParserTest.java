/*
 * Checks the Visualforce parser in two ways. The first is through VfHandler's Parser, which takes
 * a file name and a reader. The second calls VfParser.parse directly, which also takes a map
 * argument that is always empty here. The tests cover a page file's document-level values, a
 * component's attribute and line data, the suppress map built from a marker in an HTML comment,
 * the error raised by an end tag with no opening tag, and the dump facade's indented tree.
 */
package com.ralnobex.pmd.lang.vf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.ralnobex.pmd.lang.Parser;
import com.ralnobex.pmd.lang.ParserOptions;
import com.ralnobex.pmd.lang.ast.ParseException;
import com.ralnobex.pmd.lang.vf.ast.ASTAttribute;
import com.ralnobex.pmd.lang.vf.ast.ASTDocument;
import com.ralnobex.pmd.lang.vf.ast.ASTElement;
import com.ralnobex.pmd.lang.vf.ast.ASTHtmlScript;
import com.ralnobex.pmd.lang.vf.ast.ASTText;
import com.ralnobex.pmd.lang.vf.ast.VfParser;

import java.io.FileReader;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class VfParserTest {

    /**
     * The path is relative, so these tests find the file only when run from the 001_pmd module
     * folder.
     */
    private static final String PAGE = "src/test/resources/vf/violating/Home.page";

    @Test
    public void pageThroughTheHandler() throws Exception {
        Parser parser = new VfHandler().getParser(new ParserOptions());
        // PAGE is used twice: as the file name the parser records and as the file that FileReader
        // reads.
        ASTDocument page = (ASTDocument) parser.parse(PAGE, new FileReader(PAGE));

        assertEquals("40.0", page.getSalesforceVersion());
        assertEquals("Home", page.getLabel());
        // The page file itself must hold at least one tab character for this flag to be set.
        assertTrue(page.isContainsTabCharacters());
        ASTElement apexPage = page.getFirstChildOfType(ASTElement.class);
        assertEquals("apex:page", apexPage.getName());
        assertEquals("HomeController", apexPage.getAttribute("controller"));
        ASTHtmlScript script = apexPage.getFirstChildOfType(ASTHtmlScript.class);
        // There is exactly one Text child under the script, because the Visualforce tag inside it
        // is kept as raw text and not parsed into an element.
        List<ASTText> body = script.findChildrenOfType(ASTText.class);
        assertEquals(1, body.size());
        assertTrue(body.get(0).getImage().contains("<apex:outputText"));
        assertEquals(5, body.get(0).getBeginLine());
    }

    @Test
    public void componentThroughVfParser() {
        ASTDocument component = new VfParser(new ParserOptions()).parse("Title.component",
                new StringReader("<apex:component>\n  <apex:attribute name=\"title\" type=\"String\"/>\n</apex:component>"),
                Collections.emptyMap());

        ASTAttribute name = component.getFirstDescendantOfType(ASTAttribute.class);
        assertEquals("title", name.getStringValue());
        assertEquals(2, name.getBeginLine());
        assertTrue(component.isVisualForce());
        assertEquals("Title.component", component.getFilename());
    }

    @Test
    public void suppressMarkerInAComment() {
        Parser parser = new VfHandler().getParser(new ParserOptions());
        parser.parse("Page.page", new StringReader("<apex:page>\n<!-- NOSONAR legacy -->\n</apex:page>"));
        assertEquals(Collections.singletonMap(2, "NOSONAR legacy"), parser.getSuppressMap());
    }

    @Test
    public void strayEndTagIsAParseError() {
        Parser parser = new VfHandler().getParser(new ParserOptions());
        ParseException e = assertThrows(ParseException.class,
                () -> parser.parse("Bad.page", new StringReader("<apex:page>\n</div>")));
        assertTrue(e.getMessage(), e.getMessage().contains("line 2"));
    }

    @Test
    public void dump() throws Exception {
        ASTDocument page = new VfParser(new ParserOptions()).parse("P.page",
                new StringReader("<apex:page><h1 title=\"x\">Hi {!name}</h1></apex:page>"), Collections.emptyMap());
        StringWriter out = new StringWriter();
        new VfHandler().getDumpFacade(out, "", true).start(Collections.singletonList(page));
        // Each level is indented by two more spaces. An element shows its name, and an attribute
        // shows its name only, without the value x. The text node keeps the trailing space of "Hi
        // ", and {!name} becomes an ElExpression holding an Expression. The final empty string
        // stands for the line separator after the last line.
        assertEquals(String.join(System.lineSeparator(), "Document", "  Element:apex:page(name=[apex:page])",
                "    Element:h1(name=[h1])", "      Attribute:title", "      Text:Hi ", "      ElExpression",
                "        Expression:name", ""), out.toString());
    }
}
