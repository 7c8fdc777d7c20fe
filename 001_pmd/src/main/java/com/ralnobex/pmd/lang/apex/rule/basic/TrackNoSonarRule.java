/*
 * Reports one violation for each line that the current report lists as suppressed, placed at that
 * line and using the rule's own message, then continues the normal traversal of the compilation
 * unit.
 */
package com.ralnobex.pmd.lang.apex.rule.basic;

import com.ralnobex.pmd.RuleContext;
import com.ralnobex.pmd.lang.apex.ast.ASTCompilationUnit;
import com.ralnobex.pmd.lang.apex.rule.AbstractApexRule;

public class TrackNoSonarRule  extends AbstractApexRule {

    @Override
    public Object visit(ASTCompilationUnit node, Object data) {
        for (Integer line : (((RuleContext) data).getReport().suppressedLines())) {
            addViolationWithMessage(data, node, getMessage(), line, line);
        }
        return super.visit(node, data);
    }

}
