/*
 * Reports Apex assignments whose two sides name the same thing, such as x = X. testForOperation
 * checks each plain assignment statement or expression: it turns both sides into text with
 * NameFinderToExpressionImage and compares the texts ignoring case. That text is a dot-joined
 * chain of names, with literal array indexes and SOQL query images in brackets. A non-literal
 * index makes the text null, which disables the comparison.
 */
package com.ralnobex.pmd.lang.apex.rule.design;

import com.ralnobex.pmd.lang.apex.ast.ASTArgumentList;
import com.ralnobex.pmd.lang.apex.ast.ASTAssignmentOperator;
import com.ralnobex.pmd.lang.apex.ast.ASTExpression;
import com.ralnobex.pmd.lang.apex.ast.ASTLiteral;
import com.ralnobex.pmd.lang.apex.ast.ASTPrimaryExpression;
import com.ralnobex.pmd.lang.apex.ast.ASTPrimarySuffix;
import com.ralnobex.pmd.lang.apex.ast.ASTSoqlStatement;
import com.ralnobex.pmd.lang.apex.ast.ASTStatementExpression;
import com.ralnobex.pmd.lang.apex.ast.ApexNode;
import com.ralnobex.pmd.lang.apex.rule.AbstractApexRule;
import com.ralnobex.pmd.lang.apex.symboltable.ApexNameOccurrence;
import com.ralnobex.pmd.lang.apex.symboltable.NameFinder;

import java.util.List;

public class IdempotentOperationsRule extends AbstractApexRule {

	private static class NameFinderToExpressionImage extends NameFinder {

		/**
		 * Accumulated image. It is set to null once a side cannot be rendered, after which every
		 * callback stops appending and toString returns null.
		 */
		private StringBuffer result = new StringBuffer();

		public NameFinderToExpressionImage(ASTPrimaryExpression node) {
			// The field initializer has already run when the constructor body starts, so the
			// overridden callbacks triggered by init find a buffer.
			init(node);
		}

		@Override
		protected void add(ApexNameOccurrence name) {
			if (result != null) {
				if (result.length() > 0) {
					result.append('.');
				}
				result.append(name.getImage());
			}
		}

		@Override
		protected void checkForNameChild(ApexNode node) {
			if (result == null) {
				return;
			}
			// An index made of exactly one literal is kept, e.g. "[0]". Any other index, such as a
			// variable or an expression, nulls the result, so a[i] = a[j] is never compared.
			if (node instanceof ASTPrimarySuffix && ((ASTPrimarySuffix) node).isArrayDereference()) {
				List<ASTLiteral> literals = node.findChildNodesWithXPath("./Expression/PrimaryExpression/PrimaryPrefix/Literal", ASTLiteral.class);
				if (literals.size() == 1) {
					if (result.length() > 0) {
						result.append('.');
					}
					result.append("[").append((literals.get(0)).getImage()).append("]");
				} else {
					result = null;
				}
			} else if (node.jjtGetNumChildren() >= 1 && node.jjtGetChild(0) instanceof ASTSoqlStatement) {
				if (result.length() > 0) {
					result.append('.');
				}
				result.append("[").append(node.jjtGetChild(0).getImage()).append("]");
			} else {
				super.checkForNameChild(node);
			}
		}

		@Override
		public String toString() {
			return result == null ? null : result.toString();
		}

	}

	private Object testForOperation(ApexNode node, Object data) {
		// Matches exactly three children: a primary expression, a non-compound assignment
		// operator, and an expression led by a primary expression. So x += x is never considered.
		if (node.jjtGetNumChildren() == 3 && node.jjtGetChild(0) instanceof ASTPrimaryExpression // LHS
				&& node.jjtGetChild(1) instanceof ASTAssignmentOperator && !((ASTAssignmentOperator) node.jjtGetChild(1)).isCompound() 
                && node.jjtGetChild(2) instanceof ASTExpression && node.jjtGetChild(2).jjtGetChild(0) instanceof ASTPrimaryExpression) {
			// If either side is a method call, the comparison is skipped and only the traversal
			// continues.
			if (!((ASTPrimaryExpression) node.jjtGetChild(0)).isMethodCall() && !((ASTPrimaryExpression) node.jjtGetChild(2).jjtGetChild(0)).isMethodCall()) {
				String leftImage = new NameFinderToExpressionImage((ASTPrimaryExpression) node.jjtGetChild(0)).toString();
				String rightImage = new NameFinderToExpressionImage((ASTPrimaryExpression) node.jjtGetChild(2).jjtGetChild(0)).toString();
				if (leftImage != null && rightImage != null && leftImage.equalsIgnoreCase(rightImage)) {
					addViolation(data, node);
				}
				return super.visit(node, data);
			}
		}
		return super.visit(node, data);
	}

	@Override
	public Object visit(ASTExpression node, Object data) {
		// expressions passed as method arguments are not checked
		if (node.jjtGetParent() instanceof ASTArgumentList) {
			return data;
		}
		return testForOperation(node, data);
	}

	@Override
	public Object visit(ASTStatementExpression node, Object data) {
		return testForOperation(node, data);
	}

}
