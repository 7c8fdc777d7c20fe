/*
 * Reports return statements that return the literal null from Apex methods and property getters
 * whose type is an array, List, Set or Map. The method and accessor visitors act as filters: they
 * descend with super.visit only when the declared type qualifies, so the return-statement visitor
 * runs only inside such members. Constructors are never descended into.
 */
package com.ralnobex.pmd.lang.apex.rule.design;

import com.ralnobex.pmd.lang.apex.ast.ASTAccessorFieldDeclaration;
import com.ralnobex.pmd.lang.apex.ast.ASTAccessorFieldDeclarator;
import com.ralnobex.pmd.lang.apex.ast.ASTConstructorDeclaration;
import com.ralnobex.pmd.lang.apex.ast.ASTExpression;
import com.ralnobex.pmd.lang.apex.ast.ASTLiteral;
import com.ralnobex.pmd.lang.apex.ast.ASTMethodDeclaration;
import com.ralnobex.pmd.lang.apex.ast.ASTNullLiteral;
import com.ralnobex.pmd.lang.apex.ast.ASTPrimaryExpression;
import com.ralnobex.pmd.lang.apex.ast.ASTReferenceType;
import com.ralnobex.pmd.lang.apex.ast.ASTResultType;
import com.ralnobex.pmd.lang.apex.ast.ASTReturnStatement;
import com.ralnobex.pmd.lang.apex.ast.ApexNode;
import com.ralnobex.pmd.lang.apex.rule.AbstractApexRule;

public class ReturnEmptyArrayRatherThanNullRule extends AbstractApexRule {

	@Override
	public Object visit(ASTConstructorDeclaration node, Object data) {
		return data;
	}

	@Override
	public Object visit(ASTReturnStatement node, Object data) {
		// Only the first Expression under the return is inspected, and it must consist of one
		// primary expression. Bracketed forms such as (null) are unwrapped by getUnbracketNode
		// before the literal is checked.
		ASTExpression ex = node.getFirstDescendantOfType(ASTExpression.class);
		if (ex != null && ex.jjtGetNumChildren() == 1 && ex.jjtGetChild(0) instanceof ASTPrimaryExpression) {
			ApexNode n = ((ASTPrimaryExpression) ex.jjtGetChild(0)).getUnbracketNode();
			if (n instanceof ASTPrimaryExpression) {
				ASTLiteral literal = ((ASTPrimaryExpression) n).getLiteralNode();
				if (literal != null && literal.getFirstChildOfType(ASTNullLiteral.class) != null) {
					addViolation(data, node);
				}
			}
		}
		return super.visit(node, data);
	}

	@Override
	public Object visit(ASTAccessorFieldDeclaration node, Object data) {
		// Among accessors only the getter is descended into, matched case-insensitively, so
		// returns inside a setter are never checked.
		if ("get".equalsIgnoreCase(node.getImage())) {
			return super.visit(node, data);
		} else {
			return data;
		}
	}

	@Override
	public Object visit(ASTAccessorFieldDeclarator node, Object data) {
      ASTReferenceType rt = node.getResultType();
      if (rt.isArray()) {
      		return super.visit(node, data);
      } else {
      		// For a non-array type, the first child's image names the type: "List" or "map" both
      		// pass, while "String" stops the traversal.
      		String resultTypeImage = rt.jjtGetChild(0).getImage();
      		if ("list".equalsIgnoreCase(resultTypeImage) || "set".equalsIgnoreCase(resultTypeImage) || "map".equalsIgnoreCase(resultTypeImage)) {
                   return super.visit(node, data);
              } else {
                  return data;
              }
      }
	}

	@Override
	public Object visit(ASTMethodDeclaration node, Object data) {
		ASTResultType rt = node.getResultType();
		if (rt.isReturnsArray()) {
			return super.visit(node, data);
		} else {
			// Same type test for methods, using the reference type image of the declared result.
			String resultTypeImage = rt.referenceTypeImage();
			if ("list".equalsIgnoreCase(resultTypeImage) || "set".equalsIgnoreCase(resultTypeImage) || "map".equalsIgnoreCase(resultTypeImage)) {
                return super.visit(node, data);
			} else {
				return data;
			}
		}
	}

}
