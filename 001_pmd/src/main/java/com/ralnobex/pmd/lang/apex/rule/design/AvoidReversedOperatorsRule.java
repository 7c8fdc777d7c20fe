/*
 * Reports a plain "=" assignment whose right-hand side begins with a unary "+" or "-" written
 * directly after the "=", as in `x =+1`, which reads like a mistyped compound operator.
 */
package com.ralnobex.pmd.lang.apex.rule.design;

import com.ralnobex.pmd.lang.apex.ast.ASTAllocationExpression;
import com.ralnobex.pmd.lang.apex.ast.ASTAssignmentOperator;
import com.ralnobex.pmd.lang.apex.ast.ASTUnaryExpression;
import com.ralnobex.pmd.lang.apex.rule.AbstractApexRule;
import com.ralnobex.pmd.util.StringUtil;

public class AvoidReversedOperatorsRule extends AbstractApexRule {

    /**
     * Returning without calling super means assignments nested inside an allocation are never
     * visited.
     */
    @Override
    public Object visit(ASTAllocationExpression node, Object data) {
        // Allocation expressions are not inspected
        return data;
    }

    @Override
    public Object visit(ASTAssignmentOperator node, Object data) {
        if ("=".equals(node.getImage())) {
            // Only a unary that starts on the same line, one column after the "=", counts. With
            // "=" at column 7, `x =+1` puts "+" at column 8 and is reported, but `x = +1` puts it
            // at column 9 and is not.
            ASTUnaryExpression unary = node.getFirstChildNodeWithXPath("../Expression/UnaryExpression",
                    ASTUnaryExpression.class);
            // x =+1; // not ok
            // y =-2; // not ok
            // c = '1'; // ok
            if (unary != null && StringUtil.isAnyOf(unary.getImage(), "+", "-")
                    && unary.getBeginLine() == node.getBeginLine()
                    && unary.getBeginColumn() == node.getBeginColumn() + 1) {
                // The message arguments are the spaced form, the compound operator and the form
                // that was written.
                if ("+".equals(unary.getImage())) {
                    addViolation(data, node, new Object[] { "= +", "+=", "=+" });
                } else {
                    addViolation(data, node, new Object[] { "= -", "-=", "=-" });
                }
            }
        }
        return super.visit(node, data);
    }
}
