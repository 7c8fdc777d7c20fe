/*
 * Runs one of two Visualforce passes over parsed documents, chosen by the phase number given at
 * construction. Phase 1 registers page declarations; any other value links pages to Apex
 * controllers. Only the finder for the chosen phase is created, and the other stays null. Both
 * initializeWith methods pass the stored rule context to the visitor. The list form reports each
 * document to an optional progress tracker before visiting it.
 */
package com.ralnobex.pmd.lang.vf.symboltable;

import com.ralnobex.pmd.RuleContext;
import com.ralnobex.pmd.lang.VisitorProgress;
import com.ralnobex.pmd.lang.vf.ast.ASTDocument;

import java.util.List;

public class SymbolFacade {
    private final ScopeAndDeclarationFinder declarationFinder;
    private final OccurrenceFinder occurrenceFinder;
    private final RuleContext ctx;
    private final int phase;

    public SymbolFacade(int phase) {
        // With no rule context the visitors receive null as their data.
        this(null, phase);
    }

    public SymbolFacade(RuleContext ctx, int phase) {
        this.ctx = ctx;
        this.phase = phase;
        // Only exactly 1 selects the declaration pass; 0, 2 or -1 all select the
        // controller-linking pass.
        if (phase == 1) {
            declarationFinder = new ScopeAndDeclarationFinder();
            occurrenceFinder = null;
        } else {
            occurrenceFinder = new OccurrenceFinder();
            declarationFinder = null;
        }
    }

    public void initializeWith(ASTDocument node) {
        if (phase == 1) {
            node.jjtAccept(declarationFinder, ctx);
        } else {
            node.jjtAccept(occurrenceFinder, ctx);
        }
    }

    public void initializeWith(List<ASTDocument> units, VisitorProgress progress) {
        if (phase == 1) {
            for (ASTDocument cu : units) {
                // A null tracker is allowed and simply skipped.
                if (progress != null) {
                    progress.next(cu);
                }
                // Calls the document overload directly, which registers the page and then walks
                // its children.
                declarationFinder.visit(cu, ctx);
            }
        } else {
            for (ASTDocument cu : units) {
                if (progress != null) {
                    progress.next(cu);
                }
                cu.jjtAccept(occurrenceFinder, ctx);
            }
        }
    }
}
