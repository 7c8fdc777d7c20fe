/*
 * Typed macro node with an exactness flag, false until set through setIsExact, and visitor
 * dispatch on this class.
 */
package com.ralnobex.pmd.lang.vfm.ast;

public class ASTEqualityExpression extends AbstractMacroTypeNode {

    private boolean isExact;

    public ASTEqualityExpression(int id) {
        super(id);
    }

    public ASTEqualityExpression(VisualForceMacroParser p, int id) {
        super(p, id);
    }

    /**
     * Accept the visitor.
     */
    @Override
    public Object jjtAccept(VisualForceMacroParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }

    public boolean isExact() {
        return isExact;
    }

    public void setIsExact(boolean exact) {
        isExact = exact;
    }
}
