package com.ralnobex.pmd.lang.vf.symboltable;

import com.ralnobex.pmd.RuleContext;
import com.ralnobex.pmd.lang.VisitorProgress;
import com.ralnobex.pmd.lang.vf.ast.ASTDocument;

import java.util.List;

/**
 * Phase 1 registers page declarations; any other phase links pages to Apex controllers. Only that
 * phase's visitor is created.
 */
public class SymbolFacade {
    private final ScopeAndDeclarationFinder sc;
    private final OccurrenceFinder of;
    private final RuleContext ctx;
    private final int phase;

    public SymbolFacade(int phase) {
        // Without a context, visitors receive null as their data.
        this(null, phase);
    }

    public SymbolFacade(RuleContext ctx, int phase) {
        this.ctx = ctx;
        this.phase = phase;
        if (phase == 1) {
            sc = new ScopeAndDeclarationFinder();
            of = null;
        } else {
            of = new OccurrenceFinder();
            sc = null;
        }
    }

    public void initializeWith(ASTDocument node) {
        if (phase == 1) {
            node.jjtAccept(sc, ctx);
        } else {
            node.jjtAccept(of, ctx);
        }
    }

    public void initializeWith(List<ASTDocument> units, VisitorProgress progress) {
        if (phase == 1) {
            // Progress, when given, is advanced before each document is visited.
            for (ASTDocument cu : units) {
                if (progress != null) {
                    progress.next(cu);
                }
                sc.visit(cu, ctx);
            }
        } else {
            for (ASTDocument cu : units) {
                if (progress != null) {
                    progress.next(cu);
                }
                cu.jjtAccept(of, ctx);
            }
        }
    }
}
