/*
 * Completes the Apex handler with two symbol-table passes and a parser factory. Both starters copy
 * the roots into a list of compilation units and then run a SymbolFacade over that list with the
 * progress callback. The two differ only in the phase number passed to the facade, 1 or 2. A root
 * that is not an ASTCompilationUnit fails the cast before the facade runs.
 */
package com.ralnobex.pmd.lang.apex;

import com.ralnobex.pmd.RuleContext;
import com.ralnobex.pmd.lang.Parser;
import com.ralnobex.pmd.lang.ParserOptions;
import com.ralnobex.pmd.lang.RootVisitorStarter;
import com.ralnobex.pmd.lang.VisitorProgress;
import com.ralnobex.pmd.lang.apex.ast.ASTCompilationUnit;
import com.ralnobex.pmd.lang.apex.symboltable.SymbolFacade;
import com.ralnobex.pmd.lang.ast.Node;
import com.ralnobex.pmd.lang.ast.RootNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ApexHandler extends AbstractApexHandler {

	@Override
	public RootVisitorStarter getSymbolFacade1(final RuleContext ctx) {
		return new RootVisitorStarter() {
			public void start(Collection<? extends RootNode> astRoot, VisitorProgress visitorProgress) {
				List<ASTCompilationUnit> cus = new ArrayList<ASTCompilationUnit>();
				for (Node n : astRoot) {
					cus.add((ASTCompilationUnit) n);
				}

				// Phase 1 facade; getSymbolFacade2 runs the same setup with phase 2.
				SymbolFacade sf = new SymbolFacade(ctx, 1);
				sf.initializeWith(cus, visitorProgress);
			}
		};
	}

	@Override
	public RootVisitorStarter getSymbolFacade2(final RuleContext ctx) {
		return new RootVisitorStarter() {
			public void start(Collection<? extends RootNode> astRoot, VisitorProgress visitorProgress) {
				List<ASTCompilationUnit> cus = new ArrayList<ASTCompilationUnit>();
				for (Node n : astRoot) {
					cus.add((ASTCompilationUnit) n);
				}

				SymbolFacade sf = new SymbolFacade(ctx, 2);
				sf.initializeWith(cus, visitorProgress);
			}
		};
	}

	@Override
	public Parser getParser(ParserOptions parserOptions) {
		return new ApexParserFactory(parserOptions);
	}

}
