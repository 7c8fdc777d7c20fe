/*
 * Base of each language's handler: a subclass must supply a parser and a violation factory and may
 * override the rest. Every step starter defaults to one shared no-op, so the scan can run every
 * phase on every language without checking which phases a language builds.
 */
package com.ralnobex.pmd.lang;

import com.ralnobex.pmd.RuleContext;
import com.ralnobex.pmd.lang.ast.xpath.AbstractASTXPathHandler;
import com.ralnobex.pmd.lang.rule.RuleViolationFactory;

import java.io.Writer;

import net.sf.saxon.sxpath.IndependentContext;

/**
 * What a language gives a scan: its parser, its violation factory, and its XPath, symbol,
 * data-flow and dump steps. The steps do nothing unless a language overrides them.
 */
public abstract class AbstractLanguageVersionHandler {

    /**
     * One stateless starter shared by all the default steps; it ignores both the roots and the
     * progress.
     */
    private static final RootVisitorStarter NOTHING = (roots, progress) -> { };

    public abstract Parser getParser(ParserOptions parserOptions);

    public abstract RuleViolationFactory getRuleViolationFactory();

    public XPathHandler getXPathHandler() {
        // Returns a new handler on each call, whose two initialize methods register nothing.
        return new AbstractASTXPathHandler() {
            @Override
            public void initialize() {
                // no functions of its own
            }

            @Override
            public void initialize(IndependentContext context) {
                // no functions of its own
            }
        };
    }

    /** The language's data flow parts, or null when it builds no data flow. */
    public DataFlowHandler getDataFlowHandler() {
        // Unlike the starters, this default gives null rather than a no-op object.
        return null;
    }

    public RootVisitorStarter getDataFlowFacade() {
        return NOTHING;
    }

    public RootVisitorStarter getSymbolFacade1(RuleContext ctx) {
        return NOTHING;
    }

    public RootVisitorStarter getSymbolFacade2(RuleContext ctx) {
        return NOTHING;
    }

    public NodeVisitorStarter getDumpFacade(Writer writer, String prefix, boolean recurse) {
        // Dumping writes nothing unless a language overrides it.
        return nodes -> { };
    }
}
