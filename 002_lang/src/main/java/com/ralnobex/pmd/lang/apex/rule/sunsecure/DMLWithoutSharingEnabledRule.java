/*
 * Reports an Apex compilation unit whose first class is not declared with sharing and that does
 * database work, unless that class has an IsTest annotation (any letter case). Database work means
 * a DML statement, a SOQL statement, or a primary prefix name that
 * AvoidSoqlInLoopsRule.isDmlStatement accepts once lowercased. At most one violation is added per
 * unit, and it is reported against the unit node.
 */
package com.ralnobex.pmd.lang.apex.rule.sunsecure;

import com.ralnobex.pmd.lang.apex.ast.ASTAnnotation;
import com.ralnobex.pmd.lang.apex.ast.ASTClassOrInterfaceDeclaration;
import com.ralnobex.pmd.lang.apex.ast.ASTCompilationUnit;
import com.ralnobex.pmd.lang.apex.ast.ASTDMLStatement;
import com.ralnobex.pmd.lang.apex.ast.ASTName;
import com.ralnobex.pmd.lang.apex.ast.ASTPrimaryPrefix;
import com.ralnobex.pmd.lang.apex.ast.ASTSoqlStatement;
import com.ralnobex.pmd.lang.apex.ast.ASTTypeDeclaration;
import com.ralnobex.pmd.lang.apex.rule.optimizations.AvoidSoqlInLoopsRule;

public class DMLWithoutSharingEnabledRule extends AbstractSunSecureRule {
	public DMLWithoutSharingEnabledRule() {
		// Registered on the rule chain so that visit runs once for each compilation unit.
		addRuleChainVisit(ASTCompilationUnit.class);
	}

	@Override
	public Object visit(ASTCompilationUnit node, Object data) {
		ASTTypeDeclaration type = node
				.getFirstDescendantOfType(ASTTypeDeclaration.class);
		if (type == null) {
			return data;
		}
		ASTClassOrInterfaceDeclaration clazz = node
				.getFirstDescendantOfType(ASTClassOrInterfaceDeclaration.class);
		if (clazz == null) {
			return data;
		}
		if (clazz.isWithSharing()) {
			return data;
		}

		for (ASTAnnotation annotation : clazz.getAnnotations()) {
			if ("istest".equalsIgnoreCase(annotation.getName())) {
				return data;
			}
		}

		// The branches exclude each other, so a unit with both DML and SOQL still gets one
		// violation.
		if (type.hasDescendantOfType(ASTDMLStatement.class)) {
			addViolation(data, node);
		} else if (type.hasDescendantOfType(ASTSoqlStatement.class)) {
			addViolation(data, node);
		} else {
			for (ASTPrimaryPrefix prefix : type
					.findDescendantsOfType(ASTPrimaryPrefix.class)) {
				ASTName name = prefix.getFirstChildOfType(ASTName.class);
				if (name != null && name.getImage() != null && AvoidSoqlInLoopsRule.isDmlStatement(name
						.getImage().toLowerCase())) {
					addViolation(data, node);
					break;
				}

			}

		}
		return data;
	}

}
