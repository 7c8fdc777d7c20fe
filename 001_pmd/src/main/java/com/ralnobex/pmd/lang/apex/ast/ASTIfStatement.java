/*
 * Marks an if statement and records, through one flag set by the parser, whether an else branch
 * follows.
 */
package com.ralnobex.pmd.lang.apex.ast;

/**
 * if: the condition, the then statement, and the else statement when there is one.
 */
public class ASTIfStatement extends AbstractApexNode {

    private boolean hasElse;

    public ASTIfStatement(int id) {
        super(id);
    }

    public ASTIfStatement(ApexParser p, int id) {
        super(p, id);
    }

    /** Accept the visitor. */
    @Override
    public Object jjtAccept(ApexParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }

    /**
     * The flag stays false unless this is called, and it is never reset.
     */
    public void setHasElse() {
        hasElse = true;
    }

    public boolean hasElse() {
        return hasElse;
    }
}
