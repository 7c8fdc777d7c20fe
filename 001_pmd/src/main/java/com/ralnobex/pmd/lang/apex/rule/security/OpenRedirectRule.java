package com.ralnobex.pmd.lang.apex.rule.security;

import com.ralnobex.pmd.lang.apex.ast.ASTEqualityExpression;
import com.ralnobex.pmd.lang.apex.ast.ASTExpression;
import com.ralnobex.pmd.lang.apex.ast.ASTFormalParameter;
import com.ralnobex.pmd.lang.apex.ast.ASTLiteral;
import com.ralnobex.pmd.lang.apex.ast.ASTName;
import com.ralnobex.pmd.lang.apex.ast.ASTPrimaryExpression;
import com.ralnobex.pmd.lang.apex.ast.ASTPrimaryPrefix;
import com.ralnobex.pmd.lang.apex.ast.ApexNode;
import com.ralnobex.pmd.lang.apex.symboltable.ApexNameOccurrence;
import com.ralnobex.pmd.lang.apex.symboltable.VariableNameDeclaration;
import com.ralnobex.pmd.lang.ast.Node;
import com.ralnobex.pmd.lang.symboltable.NameOccurrence;
import com.ralnobex.pmd.lang.symboltable.ScopedNode;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public class OpenRedirectRule extends AbstractTaintedSecurityRule {

	/**
	 * Selects the argument expressions of any allocation whose class name contains "pagereference"
	 * in any case and that has at least one argument.
	 */
	private static final String FIND_PAGEREFERENCE_INSTANCE = "AllocationExpression[ClassOrInterfaceType[contains(lower-case(@Image),'pagereference')] and Arguments[count(*)>0]]/Arguments/ArgumentList/Expression";
	private static final Pattern PATTERN = Pattern.compile("^[']+(http://|/).+?$", Pattern.CASE_INSENSITIVE);
  
	/**
	 * Methods whose results are trusted as redirect targets.
	 */
	@Override
	protected boolean isSafeMethod(String name) {
		//System.URL.getCurrentRequestURL()
  		return "System.URL.getCurrentRequestURL".equalsIgnoreCase(name) || 
  				"System.URL.getSalesforceBaseURL".equalsIgnoreCase(name);
  	}
	
	/**
	 * True as soon as any occurrence of the same-named variable in its scope is a direct operand
	 * of a two-operand equality whose other side begins with a string literal. For example if
	 * (target == 'home') marks target as checked for every use.
	 */
	protected boolean isChecked(VariableNameDeclaration name) {
		if (name == null) {
			return false;
		}
		
		ApexNode node = (ApexNode) name.getNode();
		
		//a variable compared for equality against a string literal is treated as checked
		for (Map.Entry<VariableNameDeclaration, List<NameOccurrence>> e : name.getNode().getScope().getDeclarations(VariableNameDeclaration.class).entrySet()) {
			if (node.getImage().equalsIgnoreCase(e.getKey().getImage())) { //matched, now we gotta see if the var is compared somewhere
				for (NameOccurrence nocc : e.getValue()) {
					ApexNameOccurrence occ = (ApexNameOccurrence)nocc;
					ScopedNode occNode = occ.getLocation();
					
					//get the expression.
					if (occNode.jjtGetParent() instanceof ASTPrimaryPrefix) {
						if (occNode.jjtGetParent().jjtGetParent() instanceof ASTPrimaryExpression
								&& occNode.jjtGetParent().jjtGetParent().jjtGetParent() instanceof ASTEqualityExpression
								&& ((ASTEqualityExpression) occNode.jjtGetParent().jjtGetParent().jjtGetParent()).jjtGetNumChildren() == 2) {
							ASTEqualityExpression eq = (ASTEqualityExpression) occNode.jjtGetParent().jjtGetParent().jjtGetParent();
							ASTPrimaryExpression occEx = (ASTPrimaryExpression) occNode.jjtGetParent().jjtGetParent();
							
							// The other operand is picked by node identity against the
							// occurrence's own expression.
							Node otherNode = (eq.jjtGetChild(0) == occEx) ? eq.jjtGetChild(1) : eq.jjtGetChild(0);
								
							ASTPrimaryExpression other = null;
							if (otherNode instanceof ASTPrimaryExpression) {
								other = (ASTPrimaryExpression) otherNode;
							} else {
								// If the other operand is wrapped in another node, its first
								// PrimaryExpression descendant is used instead.
								other = otherNode.getFirstDescendantOfType(ASTPrimaryExpression.class);
							}
								
							if (other != null 
									&& !other.findChildNodesWithXPath("PrimaryPrefix/Literal[@StringLiteral='true']").isEmpty()) {
								//so this is our other expression
								
								return true;
							}
						}
					}
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Follows the same steps as the endpoint check, but with no detail message and no tracing of
	 * other variables in the initializer.
	 */
	protected boolean isHardcoded(VariableNameDeclaration name) {
		if (name == null) {
			return false;
		}
		
		boolean isFinal = name.getAccessNodeParent().isFinal();
		
		ApexNode node = (ApexNode) name.getNode();
		
		//find string literals in the variable's initializer and see if any is a hardcoded target
		List<ASTLiteral> childLiterals = node.findChildNodesWithXPath("../VariableInitializer/Expression/PrimaryExpression/PrimaryPrefix/Literal[@StringLiteral='true']", ASTLiteral.class);
		
		for (ASTLiteral l : childLiterals) {
			if (PATTERN.matcher(l.getImage()).matches()) {
				return true;
			}
		}
		
		if (isFinal) {
			return false;
		}
		
		if (node.jjtGetParent() instanceof ASTFormalParameter) {
			//formal parameter -- not much we can do. Wish we could recursively walk at least
			return false;
		}
		
		for (Map.Entry<VariableNameDeclaration, List<NameOccurrence>> e : name.getNode().getScope().getDeclarations(VariableNameDeclaration.class).entrySet()) {
			if (node.getImage().equalsIgnoreCase(e.getKey().getImage())) { //matched, now we gotta see if the var is assigned a hardcoded target
				for (NameOccurrence nocc : e.getValue()) {
					ApexNameOccurrence occ = (ApexNameOccurrence)nocc;
					if (occ.isOnLeftHandSide()) {
						// This is the right-hand side of an assignment to the variable, searched
						// at any depth for literals matching the pattern.
						List<ASTLiteral> childLiteralsInside = occ.getLocation().findChildNodesWithXPath("../../../Expression//Literal[@StringLiteral='true']", ASTLiteral.class);
						for (ASTLiteral l : childLiteralsInside) {
							if (PATTERN.matcher(l.getImage()).matches()) {
								return true;
							}
						}
					}
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Only the first expression is examined for exemptions, and an empty list goes straight to the
	 * superclass.
	 */
	@Override
	protected boolean isTainted(List<ASTPrimaryExpression> expressions, StringBuilder err, Set<Node> checked, Deque<String> dequeue) {
  		if (!expressions.isEmpty()) {
  			ASTPrimaryExpression first = expressions.get(0);
  			
  			for (ASTLiteral l : first.findChildNodesWithXPath("PrimaryPrefix/Literal[@StringLiteral='true']", ASTLiteral.class)) {
				if (PATTERN.matcher(l.getImage()).matches()) {
					//so this is not tainted.
  					return false;
  				}
			}
  			
  			for (ASTName name : first.findChildNodesWithXPath("PrimaryPrefix/Name", ASTName.class)) {
            	if (name.getNameDeclaration() != null &&
            			name.getNameDeclaration() instanceof VariableNameDeclaration &&
            			(isHardcoded((VariableNameDeclaration)name.getNameDeclaration()) ||
            					isChecked((VariableNameDeclaration)name.getNameDeclaration()))) {
            		//a hardcoded or checked variable at the start is not tainted
            		return false;
            	}
            }
  		}
  		
  		return super.isTainted(expressions, err, checked, dequeue);
  	}
  	
	@Override
	public Object visit(ASTPrimaryPrefix node, Object data) {
		// The XPath runs from this prefix node, so it finds allocations that are children of the
		// prefix.
		List<ASTExpression> refs = node.findChildNodesWithXPath(FIND_PAGEREFERENCE_INSTANCE, ASTExpression.class);
		
		for (ASTExpression e : refs) {
			StringBuilder err = new StringBuilder();
			
			// Takes a primary expression directly under the argument or one level deeper.
			List<ASTPrimaryExpression> args = e.findChildNodesWithXPath("PrimaryExpression | */PrimaryExpression", ASTPrimaryExpression.class);
			
			// Each argument gets a fresh visited set and deque.
			if (!args.isEmpty() && isTainted(args, err, new HashSet<Node>(), new ArrayDeque<String>())) {
				addViolationWithMessage(data, node, "Open Redirect possible. " + err.toString());
				// At most one violation is added per prefix node, for the first tainted argument.
				break;
			}
			
		}
		
		
		return super.visit(node, data);
	}

}
