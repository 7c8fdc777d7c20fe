/*
 * A boolean literal node whose value is a flag set through setTrue, not parsed from the image.
 */
package com.ralnobex.pmd.lang.apex.ast;

/**
 * true or false; the image is the word as written.
 */
public class ASTBooleanLiteral extends AbstractApexNode {

    /**
     * False by default; nothing in the class resets it once setTrue has run.
     */
    private boolean isTrue;

    public ASTBooleanLiteral(int id) {
        super(id);
    }

    public ASTBooleanLiteral(ApexParser p, int id) {
        super(p, id);
    }

    /** Accept the visitor. */
    @Override
    public Object jjtAccept(ApexParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }

    public void setTrue() {
        isTrue = true;
    }

    public boolean isTrue() {
        return isTrue;
    }
}
