/*
 * Parses Base.cls and Sub.cls with one ApexHandler, then runs the first symbol facade, the second
 * symbol facade and the data-flow facade over both roots in that order. The tests then check the
 * declarations, name occurrences and data-flow paths those phases attach to the nodes.
 * roots.get(0) is always Base and roots.get(1) is always Sub, because that is the order of the
 * file list. Classes are looked up through the GlobalScope instance, once as "base" and once as
 * "Base", so findClass must find the class either way.
 */
package com.ralnobex.pmd.lang.apex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.ralnobex.pmd.RuleContext;
import com.ralnobex.pmd.lang.ParserOptions;
import com.ralnobex.pmd.lang.apex.ast.ASTBlock;
import com.ralnobex.pmd.lang.apex.ast.ASTClassOrInterfaceBody;
import com.ralnobex.pmd.lang.apex.ast.ASTCompilationUnit;
import com.ralnobex.pmd.lang.apex.ast.ASTMultiplicativeExpression;
import com.ralnobex.pmd.lang.apex.ast.ASTName;
import com.ralnobex.pmd.lang.apex.ast.ASTPrimaryExpression;
import com.ralnobex.pmd.lang.apex.symboltable.ClassNameDeclaration;
import com.ralnobex.pmd.lang.apex.symboltable.GlobalScope;
import com.ralnobex.pmd.lang.apex.symboltable.MethodNameDeclaration;
import com.ralnobex.pmd.lang.apex.symboltable.VariableNameDeclaration;
import com.ralnobex.pmd.lang.ast.RootNode;
import com.ralnobex.pmd.lang.dfa.DataFlowNode;
import com.ralnobex.pmd.lang.dfa.VariableAccess;
import com.ralnobex.pmd.lang.dfa.pathfinder.DAAPathFinder;
import com.ralnobex.pmd.lang.symboltable.NameDeclaration;
import com.ralnobex.pmd.lang.symboltable.NameOccurrence;
import com.ralnobex.pmd.lang.symboltable.Scope;

import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

public class ApexSymbolTableTest {

    /**
     * One handler supplies both the parser and all three facades, so every phase works on the same
     * parsed roots.
     */
    private final ApexHandler handler = new ApexHandler();
    /**
     * Filled anew before each test by scan, in the order of the file list.
     */
    private final List<RootNode> roots = new ArrayList<>();

    /** Parses both files, then runs the symbol phases and the data flow as the scan does. */
    @Before
    public void scan() throws IOException {
        // Both files are parsed before any symbol phase runs, so the phases see Sub's use of count
        // together with its declaration in Base.
        for (String file : Arrays.asList("Base.cls", "Sub.cls")) {
            String path = ApexParserTest.DIR + "symbols/" + file;
            try (FileReader reader = new FileReader(path)) {
                roots.add(handler.getParser(new ParserOptions()).parse(path, reader));
            }
        }
        RuleContext ctx = new RuleContext();
        // The data-flow phase runs last because the data-flow test reads name occurrences from
        // variable accesses, and the symbol phases set those up.
        handler.getSymbolFacade1(ctx).start(roots, null);
        handler.getSymbolFacade2(ctx).start(roots, null);
        handler.getDataFlowFacade().start(roots, null);
    }

    /**
     * Searches only the given scope's own declarations of the given type, comparing images exactly
     * and with case. A missing name fails the test with an AssertionError naming the scope instead
     * of returning null.
     */
    private static <T extends NameDeclaration> T declaration(Scope scope, Class<T> type, String name) {
        for (T declaration : scope.getDeclarations(type).keySet()) {
            if (declaration.getImage().equals(name)) {
                return declaration;
            }
        }
        throw new AssertionError(name + " not declared in " + scope);
    }

    @Test
    public void fieldMethodAndLocalAreDeclaredAndUsed() {
        ClassNameDeclaration base = GlobalScope.getInstance().findClass("base");
        Scope classScope = base.getNode().getFirstChildOfType(ASTClassOrInterfaceBody.class).getScope();
        // Maps each declaration in Base's class body to the list of its occurrences, so a list's
        // size is the number of uses counted.
        Map<NameDeclaration, List<NameOccurrence>> uses = classScope.getDeclarations();

        VariableNameDeclaration count = declaration(classScope, VariableNameDeclaration.class, "count");
        assertEquals("Integer", count.getTypeImage());
        assertEquals(3, uses.get(count).size());
        assertEquals(1, uses.get(declaration(classScope, MethodNameDeclaration.class, "bump")).size());

        Scope block = roots.get(0).getFirstDescendantOfType(ASTBlock.class).getScope();
        VariableNameDeclaration step = declaration(block, VariableNameDeclaration.class, "step");
        assertEquals(6, block.getDeclarations().get(step).get(0).getLocation().getBeginLine());
    }

    @Test
    public void inheritedFieldIsFoundInTheOtherFile() {
        // Takes the first multiplicative expression in Sub; its left operand is the name count,
        // which only Base declares.
        ASTMultiplicativeExpression division = roots.get(1).getFirstDescendantOfType(ASTMultiplicativeExpression.class);
        ASTName count = ((ASTPrimaryExpression) division.jjtGetChild(0)).getNameNode();

        ClassNameDeclaration base = GlobalScope.getInstance().findClass("Base");
        Scope classScope = base.getNode().getFirstChildOfType(ASTClassOrInterfaceBody.class).getScope();
        // assertSame requires the very declaration object held in Base's class scope, so resolving
        // the name across files must return that instance.
        assertSame(declaration(classScope, VariableNameDeclaration.class, "count"), count.getNameDeclaration());
    }

    @Test
    public void divisorSetToZeroOnOneBranchOnly() {
        ASTMultiplicativeExpression division = roots.get(1).getFirstDescendantOfType(ASTMultiplicativeExpression.class);
        ASTPrimaryExpression divisor = (ASTPrimaryExpression) division.jjtGetChild(1);
        // The path search starts at the first node of the flow that holds the divisor.
        DataFlowNode start = divisor.getDataFlowNode().getFlow().get(0);

        // the value of d last set before each path reaches the division
        List<String> lastValues = new ArrayList<>();
        // The lambda is called once for each path found from start, with the path's nodes in
        // order.
        new DAAPathFinder(start, path -> {
            // Reset for every path, so a value seen on one path never carries over to another.
            String value = null;
            for (DataFlowNode node : path) {
                for (VariableAccess access : node.getVariableAccess()) {
                    if ("d".equals(access.getVariableName()) && access.accessTypeMatches(VariableAccess.DEFINITION)) {
                        // Takes the image three levels below the definition expression; for an
                        // assignment of 0 to d this is the literal text "0".
                        value = access.getDefinitionExpression().jjtGetChild(0).jjtGetChild(0).jjtGetChild(0).getImage();
                    } else if (access.getOccurrence() != null && access.getOccurrence().getLocation() == divisor.getNameNode()) {
                        lastValues.add(value);
                    }
                }
            }
        }, 100).run();

        // Two paths reach the division: on one, d was last set to 0, and on the other to 2, in the
        // order the path finder visits them.
        assertEquals(Arrays.asList("0", "2"), lastValues);
    }
}
