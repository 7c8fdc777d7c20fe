/*
 * Flags integer arithmetic whose result goes into a wider numeric type. It reports a division
 * stored as Decimal, Double or Float when no operand is floating point. It reports a
 * multiplication stored as Long or a floating type when no operand is Long or floating point. The
 * target type is found by matching the expression's position in the tree against four shapes:
 * variable or field initializer, assignment, return, and method argument. Operand types come from
 * literals, casts and resolved variable declarations; anything unresolved counts as wide, so
 * unclear cases are not reported.
 */
package com.ralnobex.pmd.lang.apex.rule.basic;

import com.ralnobex.pmd.lang.apex.ast.ASTAccessorFieldDeclarator;
import com.ralnobex.pmd.lang.apex.ast.ASTArgumentList;
import com.ralnobex.pmd.lang.apex.ast.ASTArguments;
import com.ralnobex.pmd.lang.apex.ast.ASTAssignmentOperator;
import com.ralnobex.pmd.lang.apex.ast.ASTCastExpression;
import com.ralnobex.pmd.lang.apex.ast.ASTExpression;
import com.ralnobex.pmd.lang.apex.ast.ASTFieldDeclaration;
import com.ralnobex.pmd.lang.apex.ast.ASTFormalParameter;
import com.ralnobex.pmd.lang.apex.ast.ASTLiteral;
import com.ralnobex.pmd.lang.apex.ast.ASTLocalVariableDeclaration;
import com.ralnobex.pmd.lang.apex.ast.ASTMethodDeclaration;
import com.ralnobex.pmd.lang.apex.ast.ASTMultiplicativeExpression;
import com.ralnobex.pmd.lang.apex.ast.ASTName;
import com.ralnobex.pmd.lang.apex.ast.ASTPrimaryExpression;
import com.ralnobex.pmd.lang.apex.ast.ASTPrimarySuffix;
import com.ralnobex.pmd.lang.apex.ast.ASTReturnStatement;
import com.ralnobex.pmd.lang.apex.ast.ASTStatementExpression;
import com.ralnobex.pmd.lang.apex.ast.ASTType;
import com.ralnobex.pmd.lang.apex.ast.ASTVariableDeclarator;
import com.ralnobex.pmd.lang.apex.ast.ASTVariableInitializer;
import com.ralnobex.pmd.lang.apex.ast.ApexNode;
import com.ralnobex.pmd.lang.apex.rule.AbstractApexRule;
import com.ralnobex.pmd.lang.apex.symboltable.MethodNameDeclaration;
import com.ralnobex.pmd.lang.apex.symboltable.VariableNameDeclaration;
import com.ralnobex.pmd.lang.ast.Node;
import com.ralnobex.pmd.util.StringUtil;

public class BrokenMathCastRule extends AbstractApexRule {
	
	private boolean isFloat(Node operand, boolean defaultRet) {
		return isFloatOr(operand, defaultRet, false);
	}
    
	private boolean isFloatOrLong(Node operand, boolean defaultRet) {
		return isFloatOr(operand, defaultRet, true);
	}
	
	/**
	 * Decides whether an operand already has a floating type, or, with isLong set, a floating or
	 * Long type. Literals are judged by their form, plain names by the declared type of the
	 * variable they resolve to, and casts by their target type. Any other node, and any name that
	 * does not resolve to a variable, yields defaultRet.
	 */
	private boolean isFloatOr(Node operand, boolean defaultRet, boolean isLong) {
		if (operand instanceof ASTPrimaryExpression) {
			ASTLiteral l = ((ASTPrimaryExpression) operand).getLiteralNode();
			if (l != null && isLong) {
				return l.isFloatLiteralOrExplicitFloat() || l.isExplicitLong();
			} else if (l != null) {
				return l.isFloatLiteralOrExplicitFloat();
			}
			ASTName n = ((ASTPrimaryExpression) operand).getNameNode();
			if (n != null && n.getImage().indexOf('.') >= 0) {
				// we don't know...could be a decimal
				return defaultRet;
			} else if (n != null && n.getNameDeclaration() != null && n.getNameDeclaration() instanceof VariableNameDeclaration) {
				VariableNameDeclaration nd = (VariableNameDeclaration) n.getNameDeclaration();
				return isLong ? isLong(nd.getTypeImage()) : isFloat(nd.getTypeImage());
			}
		} else if (operand instanceof ASTCastExpression) {
			// The cast's first child is read as its target type, so (Decimal) x counts as floating
			// whatever x is.
			return isLong ? isLong(((ASTType) operand.jjtGetChild(0)).getTypeImage()) : isFloat(((ASTType) operand.jjtGetChild(0)).getTypeImage());
		}
		return defaultRet;
	}
	
	/**
	 * Floating types also count here, so a Long target is satisfied by a Decimal operand as well;
	 * "Double" gives true, "Integer" gives false.
	 */
	private boolean isLong(String s) {
		return isFloat(s) || StringUtil.isAnyOf(s == null ? null : s.toLowerCase(), "long");
	}
		
	private boolean isFloat(String s) {
		// Apex type names ignore case: Decimal and decimal are the same type.
		return StringUtil.isAnyOf(s == null ? null : s.toLowerCase(), "decimal", "double", "float");
	}
    
	/**
	 * An unknown target returns defaultRet; callers pass false, so an unknown target never leads
	 * to a report.
	 */
	private boolean isAssignedToLong(Node n, boolean defaultRet) {
		String a = assignedTo(n);
		if (a == null) {
			return defaultRet;
		}
		return isLong(a);
	}

	private boolean isAssignedToFloat(Node n, boolean defaultRet) {
		String a = assignedTo(n);
		if (a == null) {
			return defaultRet;
		}
		return isFloat(a);
	}
	
	/**
	 * Passed a node that we've decided may be involved in a broken operation, 
	 * this node will return data type that is being assigned in assignment statement to node
	 * 
	 * @return result will be null if unknown, otherwise a data type
	 */
	private String assignedToWithLocalVariable(Node n) {
		//assignment via a variable declaration
		if (n.jjtGetParent() instanceof ASTExpression && 
				n.jjtGetParent().jjtGetParent() instanceof ASTVariableInitializer && 
				n.jjtGetParent().jjtGetParent().jjtGetParent() instanceof ASTVariableDeclarator) {
			// Expected shape: declaration, VariableDeclarator, VariableInitializer, Expression,
			// then n, as in Decimal d = a / b, where the declaration's type node gives Decimal.
			// Locals and fields are read the same way, and a missing type node gives null.
			if (n.jjtGetParent().jjtGetParent().jjtGetParent().jjtGetParent() instanceof ASTLocalVariableDeclaration) {
				ASTLocalVariableDeclaration d = (ASTLocalVariableDeclaration) n.jjtGetParent().jjtGetParent().jjtGetParent().jjtGetParent();
				if (d.getTypeNode() != null) {
					return d.getTypeNode().getTypeImage();
				}
			} else if (n.jjtGetParent().jjtGetParent().jjtGetParent().jjtGetParent() instanceof ASTFieldDeclaration) {
				ASTFieldDeclaration d = (ASTFieldDeclaration) n.jjtGetParent().jjtGetParent().jjtGetParent().jjtGetParent();
				if (d.getTypeNode() != null) {
					return d.getTypeNode().getTypeImage();
				}
			}
		}
		return null;
	}
	
	/**
	 * Matches a statement of exactly three children (target, assignment operator, value), as in d
	 * = a / b; the type comes from the variable declaration that the target's name resolves to.
	 */
	private String assignedToWithAssign(Node n) {
		//assignment via an assignment operator
		if (n.jjtGetParent() instanceof ASTExpression && 
				n.jjtGetParent().jjtGetParent() instanceof ASTStatementExpression && 
				n.jjtGetParent().jjtGetParent().jjtGetNumChildren() == 3 && 
				n.jjtGetParent().jjtGetParent().jjtGetChild(1) instanceof ASTAssignmentOperator) {
			Node a = n.jjtGetParent().jjtGetParent().jjtGetChild(0);
			if (a instanceof ASTPrimaryExpression) {
				ASTPrimaryExpression pe = (ASTPrimaryExpression) a;
				ASTName nn = pe.getNameNode();
				if (nn != null && nn.getNameDeclaration() != null && 
								nn.getNameDeclaration() instanceof VariableNameDeclaration) {
					VariableNameDeclaration nd = (VariableNameDeclaration) nn.getNameDeclaration();
					return nd.getTypeImage();
				}
			}
		}
		return null;
	}
	
	/**
	 * For n returned directly, the nearest enclosing method's result type is used; without one,
	 * the nearest accessor field declarator's result type is tried.
	 */
	private String assignedToWithReturn(Node n) {
		//check for assignment via a return statement
		if (n.jjtGetParent() instanceof ASTExpression && 
				n.jjtGetParent().jjtGetParent() instanceof ASTReturnStatement) {
			ASTMethodDeclaration m = n.getFirstParentOfType(ASTMethodDeclaration.class);
			if (m != null && m.getResultType() != null) {
				return m.getResultType().referenceTypeImage();
			}
			ASTAccessorFieldDeclarator a = n.getFirstParentOfType(ASTAccessorFieldDeclarator.class);
			if (a != null && a.getResultType() != null) {
				return a.getResultType().getTypeImage();
			}
		}
		return null;
	}
	
	/**
	 * Handles n passed straight as a call argument, as in f(a / b); the five-level parent chain
	 * leads to the call's primary expression, whose resolved method declaration supplies the
	 * parameter types.
	 */
	private String assignedToWithMethod(Node n) {
		//check for assignment via a method
		if (n.jjtGetParent() instanceof ASTExpression && 
				n.jjtGetParent().jjtGetParent() instanceof ASTArgumentList &&
				n.jjtGetParent().jjtGetParent().jjtGetParent() instanceof ASTArguments &&
				n.jjtGetParent().jjtGetParent().jjtGetParent().jjtGetParent() instanceof ASTPrimarySuffix &&
				n.jjtGetParent().jjtGetParent().jjtGetParent().jjtGetParent().jjtGetParent() instanceof ASTPrimaryExpression) {

			ASTPrimaryExpression m = (ASTPrimaryExpression) n.jjtGetParent().jjtGetParent().jjtGetParent().jjtGetParent().jjtGetParent();
			ASTName method = m.getNameNode(true);
			if (method != null && method.getNameDeclaration() != null && 
					method.getNameDeclaration() instanceof MethodNameDeclaration) {
				MethodNameDeclaration nd = (MethodNameDeclaration) method.getNameDeclaration();
				// find the child position for the argument list
				int index = n.jjtGetParent().jjtGetChildIndex();
				// The Expression wrapping n gives its position among the arguments: in f(x, a * b)
				// the index is 1, so parameter 1 supplies the type. An index at or past the
				// parameter count gives null.
				if (index < nd.getParameterCount()) {
					ASTFormalParameter param = nd.getFormalParameters().get(index);
					return param.getTypeNode().getTypeImage();
				}
			}
		}	
		return null;
	}
	
	private String assignedTo(Node n) {
		// Surrounding parentheses are skipped first, so (a / b) matches the same tree shapes as a
		// / b.
		n = ((ApexNode<?>) n).getUnbracketNode();
		
		// The four shapes are tried in a fixed order and the first non-null type wins; null means
		// the target type is unknown.
		String s = assignedToWithLocalVariable(n);
		if (s != null) {
			return s;
		}
		
		s = assignedToWithAssign(n);
		if (s != null) {
			return s;
		}
		
		s = assignedToWithReturn(n);
		if (s != null) {
			return s;
		}
		
		s = assignedToWithMethod(n);
		if (s != null) {
			return s;
		}
		
		return s;
	}
	
	/**
	 * Unknown operands count as long or floating, so a multiplication is reported only when every
	 * operand is known to be narrow.
	 */
	private boolean hasAssignableToNonInt(Iterable<Node> children) {
		for (Node c : children) {
			c = ((ApexNode<?>) c).getUnbracketNode();
			if (isFloatOrLong(c, true)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public Object visit(ASTMultiplicativeExpression node, Object data) {
		// Example: in Decimal d = 7 / 2 the target is Decimal and neither operand is floating, so
		// it is reported; (Decimal) 7 / 2 has a cast operand of type Decimal and is not.
		if ("/".equals(node.getImage()) && isAssignedToFloat(node, false)) {
			// if no left or right branch is a float, it's broken
			boolean hasFloat = false;
			for (Node c : node.getChildren()) {
				c = ((ApexNode<?>) c).getUnbracketNode();
				if (isFloat(c, true)) {
					hasFloat = true;
					break;
				}
			}
			if (!hasFloat) {
				addViolation(data, node);
			}
		} else if ("*".equals(node.getImage()) && isAssignedToLong(node, false)) {
			// if no left or right branch is a long or float, it's broken
			if (!hasAssignableToNonInt(node.getChildren())) {
				// Example: Long l = i * j, with i and j declared Integer, is reported here because
				// neither operand is Long or floating.
				addViolation(data, node);				
			} 
		}
		
		// Children are still visited, so nested multiplicative expressions are checked on their
		// own.
		return super.visit(node, data);
	}
	
}
