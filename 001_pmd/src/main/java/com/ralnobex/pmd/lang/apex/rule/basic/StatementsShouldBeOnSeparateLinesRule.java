package com.ralnobex.pmd.lang.apex.rule.basic;

import com.ralnobex.pmd.lang.apex.ast.ASTBlock;
import com.ralnobex.pmd.lang.apex.ast.ASTBlockStatement;
import com.ralnobex.pmd.lang.apex.ast.ASTCompilationUnit;
import com.ralnobex.pmd.lang.apex.rule.AbstractApexRule;

// In general we'll consider statements on separate lines as written, but we'll exempt
// lines separated by block boundaries, and we'll use the first definite issue on each line.

public class StatementsShouldBeOnSeparateLinesRule extends AbstractApexRule {

    /**
     * previous is the last statement visited. It is set before the children are visited, so a
     * nested statement is compared against its container, which sits in a different block.
     */
    ASTBlockStatement previous;
    int lastViolationLine;

    @Override public Object visit(ASTCompilationUnit node, Object data) {
        // Reset per file so that line state never carries over from the previous compilation unit.
        previous = null;
        lastViolationLine = -1;
        return super.visit(node,data);
    }

    @Override public Object visit(ASTBlockStatement node, Object data) {
        if (previous != null && previous.getEndLine() == node.getBeginLine()) {
            ASTBlock block = node.getFirstParentOfType(ASTBlock.class);
            ASTBlock previousBlock = previous.getFirstParentOfType(ASTBlock.class);
            // The line check limits this to one violation per line.
            if (block == previousBlock && lastViolationLine != node.getBeginLine()) {
                addViolation(data, node);
                lastViolationLine = node.getBeginLine();
            }
        }
        previous = node;
        return super.visit(node, data);
    }

    public boolean equals(Object o) {
        return super.equals(o);
    }

    public int hashCode() {
        return super.hashCode();
    }
}
