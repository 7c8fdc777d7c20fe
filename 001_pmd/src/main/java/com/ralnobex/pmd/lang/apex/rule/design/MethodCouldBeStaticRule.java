/*
 * Reports instance methods of an Apex class that use no instance member, so they could be static.
 * Whole classes are skipped if they are controllers, extensions or abstract, or have an extends or
 * implements list. For each remaining method, two things keep it out of the report: any this or
 * super prefix, or any primary expression whose first name matches a non-static field or method
 * declared in the class or its superclass scopes.
 */
package com.ralnobex.pmd.lang.apex.rule.design;

import com.ralnobex.pmd.lang.apex.ast.ASTClassOrInterfaceDeclaration;
import com.ralnobex.pmd.lang.apex.ast.ASTExtendsList;
import com.ralnobex.pmd.lang.apex.ast.ASTImplementsList;
import com.ralnobex.pmd.lang.apex.ast.ASTMethodDeclaration;
import com.ralnobex.pmd.lang.apex.ast.ASTPrimaryExpression;
import com.ralnobex.pmd.lang.apex.ast.ASTPrimaryPrefix;
import com.ralnobex.pmd.lang.apex.rule.AbstractApexRule;
import com.ralnobex.pmd.lang.apex.symboltable.ApexNameOccurrence;
import com.ralnobex.pmd.lang.apex.symboltable.ClassScope;
import com.ralnobex.pmd.lang.apex.symboltable.MethodNameDeclaration;
import com.ralnobex.pmd.lang.apex.symboltable.NameFinder;
import com.ralnobex.pmd.lang.apex.symboltable.VariableNameDeclaration;
import com.ralnobex.pmd.lang.symboltable.NameDeclaration;
import com.ralnobex.pmd.lang.symboltable.Scope;

import java.util.HashSet;
import java.util.Set;

public class MethodCouldBeStaticRule extends AbstractApexRule {

	@Override
	public Object visit(ASTClassOrInterfaceDeclaration node, Object data) {
		// Returning data without super.visit means no method of such a class is ever visited.
		if (node.getIsController() || node.getIsExtension() || node.isAbstract()
			|| node.hasChildOfType(ASTImplementsList.class) || node.hasChildOfType(ASTExtendsList.class)) {
			return data;
		}
		return super.visit(node, data);
	}
	
	/**
	 * Resolves only the first name in the expression, by a case-insensitive image match against
	 * each declaration of each given scope. The first hit wins, and HashSet iteration order
	 * decides which scope is searched first. Returns null when the expression has no names or
	 * nothing matches.
	 */
	private NameDeclaration findDeclaration(ASTPrimaryExpression pe, Set<Scope> classScopes) {
		NameFinder nameFinder = new NameFinder(pe);
		if (!nameFinder.getNames().isEmpty()) {
			ApexNameOccurrence occ = nameFinder.getNames().iterator().next();
			for(Scope s: classScopes) {
				for(NameDeclaration declaration: s.getDeclarations().keySet()) {
					if (declaration.getImage().equalsIgnoreCase(occ.getImage())) {
						return declaration;
					}
				}
			}
		}
		return null;
	}

	@Override
	public Object visit(ASTMethodDeclaration node, Object data) {
		// Methods that are already static or abstract, or are marked AuraEnabled, global or
		// webservice, are never reported.
		if (node.isStatic() || node.isAbstract() || node.isAuraEnabled() || node.isGlobal() || node.isWebservice()) {
			return data;
		}
		for(ASTPrimaryPrefix p: node.findDescendantsOfType(ASTPrimaryPrefix.class)) {
			if (p.usesThisModifier() || p.usesSuperModifier()) {
				return data; // use of "this" or "super" needs a non-static method
			}
		}
		
		// Walks the superclass chain until getSuperClassScope returns null, so inherited instance
		// members also count as instance use.
		ClassScope scope = node.getScope().getEnclosingScope(ClassScope.class);
		Set<Scope> classScopes = new HashSet<Scope>();
		while(scope != null) {
			classScopes.add(scope);
			scope = scope.getSuperClassScope();
		}
		
		for(ASTPrimaryExpression pe: node.findDescendantsOfType(ASTPrimaryExpression.class)) {
			// Constructor assignment expressions are not resolved against the class scopes.
			if (pe.isConstructorAssignment()) {
				continue;
			}
			NameDeclaration decl = findDeclaration(pe, classScopes);
			if (decl != null) {
				// if an instance field or method is used in the method then this should be an instance method, too
				if ((decl instanceof VariableNameDeclaration && !((VariableNameDeclaration) decl).isStatic()) ||
					(decl instanceof MethodNameDeclaration && !((MethodNameDeclaration) decl).isStatic())
					) {
					return data;
				}
			}
		}
		
	    // Also reached when the body has no references at all, so an instance method with an empty
	    // body is reported.
	    addViolation(data, node);
		return data;
	}

}
