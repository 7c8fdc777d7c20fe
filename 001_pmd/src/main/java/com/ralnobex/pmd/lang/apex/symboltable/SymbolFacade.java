/*
 * Runs one phase of symbol-table building over a list of files. Each file gets a fresh visitor,
 * and the rule context is passed as the visit data. Phase 1 has to finish over every file before
 * phase 2 starts, because occurrences resolve against declarations made in phase 1.
 */
package com.ralnobex.pmd.lang.apex.symboltable;

import com.ralnobex.pmd.RuleContext;
import com.ralnobex.pmd.lang.VisitorProgress;
import com.ralnobex.pmd.lang.apex.ast.ASTCompilationUnit;

import java.util.List;

/**
 * Builds the symbol table of the Apex files of a scan, in two phases run over all files: phase
 * 1 makes the scopes and declarations (and starts a new global scope), phase 2 finds the
 * occurrences, also across files.
 */
public class SymbolFacade {

    private final RuleContext ctx;
    /**
     * Any value other than 1 runs phase 2.
     */
    private final int phase;

    public SymbolFacade(RuleContext ctx, int phase) {
        this.ctx = ctx;
        this.phase = phase;
    }

    public void initializeWith(List<ASTCompilationUnit> units, VisitorProgress progress) {
        if (phase == 1) {
            // The global scope is cleared only at the start of phase 1. The file scopes added
            // during this phase's walks are therefore still present when phase 2 runs.
            GlobalScope.getInstance().clear();
        }
        for (ASTCompilationUnit unit : units) {
            if (progress != null) {
                // Progress is reported before each file is walked; a null progress is allowed.
                progress.next(unit);
            }
            if (phase == 1) {
                unit.jjtAccept(new ScopeAndDeclarationFinder(), ctx);
            } else {
                unit.jjtAccept(new OccurrenceFinder(), ctx);
            }
        }
    }
}
