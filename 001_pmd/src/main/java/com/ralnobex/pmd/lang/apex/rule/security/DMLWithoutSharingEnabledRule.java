/*
 * Runs once per compilation unit through the rule chain registered in the constructor. Reports at
 * most one violation, on the unit, when its class declares neither with sharing nor without
 * sharing; a without sharing class is also reported if the disallowWithoutSharing property is set.
 * The message gives the line of the first DML statement, or else the first SOQL query, or else the
 * first call whose name AvoidSoqlInLoopsRule counts as DML. A unit with none of these, or a test
 * class, is not reported.
 */
package com.ralnobex.pmd.lang.apex.rule.security;

import com.ralnobex.pmd.lang.apex.ast.ASTAnnotation;
import com.ralnobex.pmd.lang.apex.ast.ASTClassOrInterfaceDeclaration;
import com.ralnobex.pmd.lang.apex.ast.ASTCompilationUnit;
import com.ralnobex.pmd.lang.apex.ast.ASTDMLStatement;
import com.ralnobex.pmd.lang.apex.ast.ASTName;
import com.ralnobex.pmd.lang.apex.ast.ASTPrimaryPrefix;
import com.ralnobex.pmd.lang.apex.ast.ASTSoqlStatement;
import com.ralnobex.pmd.lang.apex.ast.ASTTypeDeclaration;
import com.ralnobex.pmd.lang.apex.rule.AbstractApexRule;
import com.ralnobex.pmd.lang.apex.rule.optimizations.AvoidSoqlInLoopsRule;
import com.ralnobex.pmd.lang.rule.properties.BooleanProperty;

public class DMLWithoutSharingEnabledRule extends AbstractApexRule {

    /**
     * Defaults to false, so a class declared without sharing is accepted unless a ruleset turns
     * this on.
     */
    public static final BooleanProperty DISALLOW_WITHOUT_SHARING_DESCRIPTOR = new BooleanProperty(
        "disallowWithoutSharing", "Flag Without Sharing classes using DML", false, 1.0f);

    public DMLWithoutSharingEnabledRule() {
        definePropertyDescriptor(DISALLOW_WITHOUT_SHARING_DESCRIPTOR);
        addRuleChainVisit(ASTCompilationUnit.class);
    }

    private static final String FIRST_USAGE_LINE = ". First usage on line ";

    @Override
    public Object visit(ASTCompilationUnit node, Object data) {
        boolean disallowWithoutSharing = getProperty(DISALLOW_WITHOUT_SHARING_DESCRIPTOR);
        ASTTypeDeclaration type = node.getFirstDescendantOfType(ASTTypeDeclaration.class);
        if (type == null) {
            return data;
        }

        // Only the first class declaration found is checked for sharing and annotations, while
        // usages below are searched in the whole type declaration.
        ASTClassOrInterfaceDeclaration cls = node.getFirstDescendantOfType(ASTClassOrInterfaceDeclaration.class);
        if (cls == null || cls.isWithSharing() || (cls.isWithoutSharing() && !disallowWithoutSharing)) {
            return data;
        }

        // Test classes are not checked
        for (ASTAnnotation a : cls.getAnnotations()) {
            if ("istest".equalsIgnoreCase(a.getName())) {
                return data;
            }
        }
        if (type.hasDescendantOfType(ASTDMLStatement.class)) {
            int line = type.getFirstDescendantOfType(ASTDMLStatement.class).getBeginLine();
            addViolationWithMessage(data, node, getMessage() + FIRST_USAGE_LINE + line);
            return data;
        }
        // SOQL queries are checked only when no DML statement was found.
        if (type.hasDescendantOfType(ASTSoqlStatement.class) ) {
            int line = type.getFirstDescendantOfType(ASTSoqlStatement.class).getBeginLine();
            addViolationWithMessage(data, node, getMessage() + FIRST_USAGE_LINE + line);
            return data;
        }
        // Report the first call to a DML method
        for (ASTPrimaryPrefix prefix : type.findDescendantsOfType(ASTPrimaryPrefix.class)) {
            ASTName name = prefix.getFirstChildOfType(ASTName.class);
            if (name != null && name.getImage() != null &&
                AvoidSoqlInLoopsRule.isDmlStatement(name.getImage().toLowerCase())) {
                int line = name.getBeginLine();
                addViolationWithMessage(data, node, getMessage() + FIRST_USAGE_LINE + line);
                break;
            }
        }
        return data;
    }
}
