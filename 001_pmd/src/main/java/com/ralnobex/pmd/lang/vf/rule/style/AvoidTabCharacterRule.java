package com.ralnobex.pmd.lang.vf.rule.style;

import com.ralnobex.pmd.lang.vf.ast.ASTDocument;
import com.ralnobex.pmd.lang.vf.rule.AbstractPageCheck;

public class AvoidTabCharacterRule extends AbstractPageCheck {
    @Override
    public Object visit(ASTDocument node, Object data) {
        if (node.isContainsTabCharacters()) {
            // Reported once per document, spanning line 1 only, however many tabs the page holds.
            addViolationWithMessage(data, node, getMessage(), 1, 1);
        }
        return super.visit(node, data);
    }
}
