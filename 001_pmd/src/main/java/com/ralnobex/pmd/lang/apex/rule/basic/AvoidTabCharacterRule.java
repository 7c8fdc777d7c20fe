package com.ralnobex.pmd.lang.apex.rule.basic;

import com.ralnobex.pmd.lang.apex.ast.ASTCompilationUnit;
import com.ralnobex.pmd.lang.apex.ast.ApexNode;
import com.ralnobex.pmd.lang.apex.rule.AbstractApexRule;

public class AvoidTabCharacterRule extends AbstractApexRule {

    @Override
    public Object visit(ASTCompilationUnit node, Object data) {
        if (node.isContainsTabCharacters()) {
            // Reported at most once per file, anchored at line 1, column 1.
            addViolationWithMessage(data, node, getMessage(), 1, 1);
        }
        // The cast selects the generic ApexNode overload, so children are still visited and this
        // method does not call itself.
        return visit((ApexNode<?>) node, data);
    }
}
