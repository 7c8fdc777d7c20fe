/*
 * Declares a rule with a helper that recognises operator expression nodes: isConfusingExpression
 * accepts twelve kinds, from the conditional ?: expression through logical and bitwise or, xor and
 * and, equality, instanceof, relational and shift, down to additive and multiplicative
 * expressions.
 */
package com.ralnobex.pmd.lang.apex.rule.design;

import com.ralnobex.pmd.lang.apex.ast.ASTAdditiveExpression;
import com.ralnobex.pmd.lang.apex.ast.ASTAndExpression;
import com.ralnobex.pmd.lang.apex.ast.ASTConditionalAndExpression;
import com.ralnobex.pmd.lang.apex.ast.ASTConditionalExpression;
import com.ralnobex.pmd.lang.apex.ast.ASTConditionalOrExpression;
import com.ralnobex.pmd.lang.apex.ast.ASTEqualityExpression;
import com.ralnobex.pmd.lang.apex.ast.ASTExclusiveOrExpression;
import com.ralnobex.pmd.lang.apex.ast.ASTInclusiveOrExpression;
import com.ralnobex.pmd.lang.apex.ast.ASTInstanceOfExpression;
import com.ralnobex.pmd.lang.apex.ast.ASTMultiplicativeExpression;
import com.ralnobex.pmd.lang.apex.ast.ASTRelationalExpression;
import com.ralnobex.pmd.lang.apex.ast.ASTShiftExpression;
import com.ralnobex.pmd.lang.apex.ast.ApexNode;
import com.ralnobex.pmd.lang.apex.rule.AbstractApexRule;
import com.ralnobex.pmd.lang.ast.Node;

public class ConfusingOperatorPrecedenceRule extends AbstractApexRule {

	/**
	 * Any other node type yields false, and so does null, since instanceof is false for null.
	 */
	private boolean isConfusingExpression(Node node) {
		return node instanceof ASTConditionalExpression || node instanceof ASTConditionalOrExpression || node instanceof ASTConditionalAndExpression
				|| node instanceof ASTInclusiveOrExpression || node instanceof ASTExclusiveOrExpression || node instanceof ASTAndExpression
				|| node instanceof ASTEqualityExpression || node instanceof ASTInstanceOfExpression || node instanceof ASTRelationalExpression
			    || node instanceof ASTShiftExpression || node instanceof ASTAdditiveExpression || node instanceof ASTMultiplicativeExpression;
			
	}

	@Override
	public Object visit(ApexNode node, Object data) {
		throw new RuntimeException("RULE IS BROKEN");
	}

}
