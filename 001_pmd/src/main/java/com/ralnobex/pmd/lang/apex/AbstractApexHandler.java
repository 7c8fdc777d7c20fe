/*
 * Supplies the Apex-specific parts of a language handler: a fresh data-flow handler, an XPath
 * handler, the shared violation factory, and starters for the data-flow and dump passes. The
 * data-flow starter walks the roots in order. For each root it first reports to an optional
 * progress callback, then builds the data-flow graph with a new DataFlowFacade that uses this
 * handler's getDataFlowHandler. The dump starter hands each root to a new DumpFacade along with
 * the given writer, prefix and recurse flag. Both starters cast their roots to Apex types, so any
 * other node type fails with ClassCastException.
 */
package com.ralnobex.pmd.lang.apex;

import com.ralnobex.pmd.lang.AbstractLanguageVersionHandler;
import com.ralnobex.pmd.lang.DataFlowHandler;
import com.ralnobex.pmd.lang.Language;
import com.ralnobex.pmd.lang.NodeVisitorStarter;
import com.ralnobex.pmd.lang.RootVisitorStarter;
import com.ralnobex.pmd.lang.VisitorProgress;
import com.ralnobex.pmd.lang.XPathHandler;
import com.ralnobex.pmd.lang.apex.ast.ASTCompilationUnit;
import com.ralnobex.pmd.lang.apex.ast.ApexNode;
import com.ralnobex.pmd.lang.apex.ast.DumpFacade;
import com.ralnobex.pmd.lang.apex.dfa.DataFlowFacade;
import com.ralnobex.pmd.lang.apex.rule.ApexRuleViolationFactory;
import com.ralnobex.pmd.lang.apex.xpath.ApexFunctions;
import com.ralnobex.pmd.lang.apex.xpath.TypeOfFunction;
import com.ralnobex.pmd.lang.ast.Node;
import com.ralnobex.pmd.lang.ast.RootNode;
import com.ralnobex.pmd.lang.ast.xpath.AbstractASTXPathHandler;
import com.ralnobex.pmd.lang.rule.RuleViolationFactory;

import java.io.Writer;
import java.util.Collection;

import net.sf.saxon.sxpath.IndependentContext;

/**
 * Common language handler for Apex.
 *
 */
public abstract class AbstractApexHandler extends AbstractLanguageVersionHandler {

    /**
     * {@inheritDoc}
     */
    @Override
    public DataFlowHandler getDataFlowHandler() {
        // A new instance is returned on every call, and the data-flow starter calls this once per
        // root.
        return new ApexDataFlowHandler();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public XPathHandler getXPathHandler() {
        return new AbstractASTXPathHandler() {
            @Override
            public void initialize() {
                // Registers the typeOf function in the simple XPath context, without needing any
                // Saxon context.
                TypeOfFunction.registerSelfInSimpleContext();
            }

            @Override
            public void initialize(final IndependentContext context) {
                // Saxon path: the parent class registers the functions of ApexFunctions for the
                // Apex language in the given context.
                super.initialize(context, Language.APEX, ApexFunctions.class);
            }
        };
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public RuleViolationFactory getRuleViolationFactory() {
        return ApexRuleViolationFactory.INSTANCE;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public RootVisitorStarter getDataFlowFacade() {
        return new RootVisitorStarter() {
            @Override
            public void start(final Collection<? extends RootNode> astRoot, VisitorProgress visitorProgress) {
                for (final RootNode rootNode : astRoot) {
                	// The progress callback is optional; when it is null, reporting is skipped but
                	// the root is still processed.
                	if (visitorProgress!=null) {
                		visitorProgress.next(rootNode);
                	}
                    // Each root gets its own facade, and the cast fails unless the root is an
                    // ASTCompilationUnit.
                    new DataFlowFacade().initializeWith(AbstractApexHandler.this
                            .getDataFlowHandler(), (ASTCompilationUnit) rootNode);
                }
            }
        };
    }

    @Override
    public NodeVisitorStarter getDumpFacade(final Writer writer,
            final String prefix, final boolean recurse) {
        return new NodeVisitorStarter() {

            public void start(final Collection<? extends Node> astRoot) {
                for (final Node rootNode : astRoot) {
                    // A root that is not an ApexNode fails this cast before anything is dumped for
                    // it.
                    new DumpFacade().initializeWith(writer, prefix, recurse,
                            (ApexNode) rootNode);
                }
            }

        };
    }
}
