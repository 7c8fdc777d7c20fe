/*
 * Supplies the VisualForce pieces of a language version: a parser built on each call from the
 * given options, a shared rule violation factory, an XPath handler, and visitor starters for
 * symbol facades and node dumping. Each symbol facade starter casts every root node to
 * ASTDocument, collects them into a list, and hands that list with the progress object to a new
 * SymbolFacade. The two starters differ only in passing 1 or 2 to it. The dump starter makes a new
 * DumpFacade for each node, using the same writer, prefix and recurse flag each time.
 */
package com.ralnobex.pmd.lang.vf;

import com.ralnobex.pmd.RuleContext;
import com.ralnobex.pmd.lang.AbstractLanguageVersionHandler;
import com.ralnobex.pmd.lang.NodeVisitorStarter;
import com.ralnobex.pmd.lang.Parser;
import com.ralnobex.pmd.lang.ParserOptions;
import com.ralnobex.pmd.lang.RootVisitorStarter;
import com.ralnobex.pmd.lang.VisitorProgress;
import com.ralnobex.pmd.lang.XPathHandler;
import com.ralnobex.pmd.lang.ast.Node;
import com.ralnobex.pmd.lang.ast.RootNode;
import com.ralnobex.pmd.lang.ast.xpath.AbstractASTXPathHandler;
import com.ralnobex.pmd.lang.rule.RuleViolationFactory;
import com.ralnobex.pmd.lang.vf.ast.ASTDocument;
import com.ralnobex.pmd.lang.vf.ast.DumpFacade;
import com.ralnobex.pmd.lang.vf.ast.VFNode;
import com.ralnobex.pmd.lang.vf.rule.VisualForceRuleViolationFactory;
import com.ralnobex.pmd.lang.vf.symboltable.SymbolFacade;

import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.sf.saxon.sxpath.IndependentContext;

public class VfHandler extends AbstractLanguageVersionHandler {

    @Override
    public Parser getParser(ParserOptions parserOptions) {
        return new VisualForceParserFactory(parserOptions);
    }

    @Override
    public RuleViolationFactory getRuleViolationFactory() {
        // A single shared instance is returned on every call, not a new factory.
        return VisualForceRuleViolationFactory.INSTANCE;
    }

    @Override
    public XPathHandler getXPathHandler() {
        // Both initialize methods do nothing, so a new handler on each call needs no XPath setup.
        return new AbstractASTXPathHandler() {
            @Override
            public void initialize() { }
            @Override
            public void initialize(IndependentContext context) { }
        };

    }

    /**
     * Allows the separation of nastiness out of Node.
     */
    @Override
    public RootVisitorStarter getSymbolFacade1(final RuleContext ctx) {
        return new RootVisitorStarter() {
            @Override
            public void start(Collection<? extends RootNode> nodes, VisitorProgress progress) {
                // Any root node that is not an ASTDocument makes this cast throw
                // ClassCastException before the facade starts.
                List<ASTDocument> cus = new ArrayList<>();
                for (Node n : nodes) {
                    cus.add((ASTDocument)n);
                }
                new SymbolFacade(ctx, 1).initializeWith(cus, progress);
            }
        };

    }

    @Override
    public RootVisitorStarter getSymbolFacade2(final RuleContext ctx) {
        return new RootVisitorStarter() {
            @Override
            public void start(Collection<? extends RootNode> nodes, VisitorProgress progress) {
                List<ASTDocument> cus = new ArrayList<>();
                for (Node n : nodes) {
                    cus.add((ASTDocument)n);
                }
                // Same as the first starter, except for the argument 2.
                new SymbolFacade(ctx, 2).initializeWith(cus, progress);
            }
        };

    }

    /**
     * Get the Facade which is used to dump the nodes.
     */
    @Override
    public NodeVisitorStarter getDumpFacade(final Writer writer, final String prefix, final boolean recurse) {
        return new NodeVisitorStarter() {
            @Override
            public void start(Collection<? extends Node> nodes) {
                for (Node node : nodes) {
                    // Every node must be a VFNode, or the cast throws.
                    new DumpFacade().initializeWith(writer, prefix, recurse, (VFNode) node);
                }
            }
        };
    }

}
