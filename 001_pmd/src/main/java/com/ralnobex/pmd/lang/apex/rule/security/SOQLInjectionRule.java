/*
 * Reports calls to Database.query, Database.getQueryLocator, Search.find, Search.query and
 * Search.suggest whose arguments may carry tainted text into a query. isSafeType and isSafeMethod
 * override the base taint analysis's hooks to list values it may accept. These are numeric and
 * Schema types, escapeSingleQuotes, and conversions or checks that yield non-string values.
 * visit(ASTName) traces each bare variable argument and each single-suffix call argument through
 * isTainted.
 */
package com.ralnobex.pmd.lang.apex.rule.security;

import com.ralnobex.pmd.lang.apex.ast.ASTName;
import com.ralnobex.pmd.lang.apex.ast.ASTPrimaryExpression;
import com.ralnobex.pmd.lang.apex.ast.ASTPrimaryPrefix;
import com.ralnobex.pmd.lang.apex.ast.ASTPrimarySuffix;
import com.ralnobex.pmd.lang.apex.symboltable.VariableNameDeclaration;
import com.ralnobex.pmd.lang.ast.Node;
import com.ralnobex.pmd.util.StringUtil;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class SOQLInjectionRule extends AbstractTaintedSecurityRule {
	
	/***
	 * instances of integer and double are safe
	 * names that start with Schema. are safe
	 */
	@Override
	protected boolean isSafeType(String name) {
  		// The Schema. check is a prefix match, so for example Schema.SObjectType qualifies.
  		return "integer".equalsIgnoreCase(name) || 
  				"double".equalsIgnoreCase(name) || 
  				StringUtil.startsWithIgnoreCase(name, "Schema.");
  	}
  	
	@Override
	protected boolean isSafeMethod(String name) {
 		return "String.escapeSingleQuotes".equalsIgnoreCase(name) ||
  				"integer.valueof".equalsIgnoreCase(name) ||
  				"id.valueof".equalsIgnoreCase(name) ||
  				"double.valueof".equalsIgnoreCase(name) ||
  				"boolean.valueof".equalsIgnoreCase(name) ||
  				"date.valueof".equalsIgnoreCase(name) ||
  				"datetime.valueof".equalsIgnoreCase(name) ||
  				"string.isempty".equalsIgnoreCase(name) ||
  				"string.isblank".equalsIgnoreCase(name) ||
  				"string.isnotblank".equalsIgnoreCase(name);
  	}
	
	@Override
	public Object visit(ASTName node, Object data) {
		
        // The whole name must equal one of these in any case. A longer qualified name therefore
        // does not match here, unlike a suffix check.
        if (("database.query".equalsIgnoreCase(node.getImage()) || 
        		"database.getQueryLocator".equalsIgnoreCase(node.getImage()) ||
        		"search.find".equalsIgnoreCase(node.getImage()) ||
        		"search.query".equalsIgnoreCase(node.getImage()) ||
        		"search.suggest".equalsIgnoreCase(node.getImage()))
        		&& node.jjtGetParent() instanceof ASTPrimaryPrefix) {
            // Collects names used directly as an argument or nested one node deeper.
            List<ASTName> names = node.findChildNodesWithXPath("../../PrimarySuffix/Arguments/ArgumentList/Expression/PrimaryExpression/PrimaryPrefix/Name | ../../PrimarySuffix/Arguments/ArgumentList/Expression/*/PrimaryExpression/PrimaryPrefix/Name", ASTName.class);
            
            for (ASTName name : names) {
            	// A bare variable reference.
            	if (name.jjtGetParent().jjtGetParent().jjtGetNumChildren() == 1) { 
            			//a.b.c.d use case: a plain variable reference
            		StringBuilder err = new StringBuilder();
            		
            		if (name.getNameDeclaration() == null) { // we can't resolve the name, so we have to just assume it's unsafe.
            			err.append("May be tainted by usage of '" + name.getImage() + "'");
            		} else if (!isTainted((VariableNameDeclaration)name.getNameDeclaration(), err, new HashSet<Node>(), new ArrayDeque<String>())) {
						// A resolved variable that is not tainted is skipped. An unresolved name
						// falls through and is always reported.
						continue;
					}
            		addViolationWithMessage(data, node, "SOQL Injection possible with variable " + name.getImage() + ". " + err.toString());
            	} else if (name.jjtGetParent().jjtGetParent().jjtGetNumChildren() == 2
            			&& name.jjtGetParent().jjtGetParent().jjtGetChild(1) instanceof ASTPrimarySuffix) {
            		
            		//so we have a method call; check whether its expression is tainted
            		StringBuilder err = new StringBuilder();
            		// A name followed by exactly one suffix, e.g. helper.build(x), is passed as
            		// its whole PrimaryExpression in a one-element list. The message for this case
            		// omits the error detail.
            		if (isTainted(Arrays.asList((ASTPrimaryExpression) name.jjtGetParent().jjtGetParent()), err, new HashSet<Node>(), new ArrayDeque<String>())) {
            			addViolationWithMessage(data, node, "SOQL Injection possible with method " + name.getImage());
            		}
            	}
            }

        }
		// Children are still visited after any report.
		return super.visit(node, data);
	}

}
