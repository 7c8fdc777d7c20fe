/*
 * Reports methods marked AuraEnabled that do not throw an AuraHandledException from a catch block.
 * A method passes if a throw inside a catch allocates that exception directly, or if it throws a
 * variable declared with that type; otherwise it is reported. A method that passes returns without
 * visiting its children, while a reported one is traversed further.
 */
package com.ralnobex.pmd.lang.apex.rule.design;

import com.ralnobex.pmd.lang.apex.ast.ASTAnnotationMethodDeclaration;
import com.ralnobex.pmd.lang.apex.ast.ASTMethodDeclaration;
import com.ralnobex.pmd.lang.apex.ast.ASTName;
import com.ralnobex.pmd.lang.apex.rule.AbstractApexRule;
import com.ralnobex.pmd.lang.apex.symboltable.VariableNameDeclaration;

import java.util.List;

public class AuraEnabledWithoutCatchBlockRule extends AbstractApexRule {

    private static final String THROW_ALLOCATION_EXPR_XPATH = ".//CatchStatement//ThrowStatement".concat(
            "//AllocationExpression[lower-case(@Image)='aurahandledexception']");

    private static final String THROW_VARIABLE_XPATH = ".//CatchStatement//ThrowStatement".concat(
            "/Expression/PrimaryExpression/PrimaryPrefix/Name");

    private static final String AURA_HANDLED_EXCEPTION_TYPE = "aurahandledexception";

    @Override
    public Object visit(ASTAnnotationMethodDeclaration node, Object data) {
        return super.visit(node, data);
    }

    @Override
    public Object visit(ASTMethodDeclaration method, Object data) {
        // Methods that are not AuraEnabled are only traversed and never reported.
        if (!method.isAuraEnabled()) {
            return super.visit(method, data);
        }

        // The XPath lower-cases the allocated type name, so any capitalisation of
        // AuraHandledException matches.
        if (!(method.findChildNodesWithXPath(THROW_ALLOCATION_EXPR_XPATH)).isEmpty()) {
            // Exact 'throw new AuraHandledException(...)'
            return data;
        }

        // From the list of Names/Variables find a possible usage of AuraHandledException
        List<ASTName> names = method.findChildNodesWithXPath(THROW_VARIABLE_XPATH, ASTName.class);
        // This catches `AuraHandledException ex = new AuraHandledException(msg); throw ex;`: the
        // allocation is outside the throw, so the first query misses it, but `ex` resolves to a
        // variable declared with that type. Names without a variable declaration are skipped.
        for (ASTName name : names) {
            if (name.getNameDeclaration() instanceof VariableNameDeclaration) {
                VariableNameDeclaration vnd = (VariableNameDeclaration) name.getNameDeclaration();

                // The comparison ignores case to match the case-insensitive lower-cased check in
                // the first query.
                if (AURA_HANDLED_EXCEPTION_TYPE.equalsIgnoreCase(vnd.getTypeImage())) {
                    return data;
                }
            }
        }

        addViolation(data, method);
        return super.visit(method, data);
    }

}
