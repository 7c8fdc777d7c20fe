/*
 * Typed macro node with a ternary flag that starts false and can only be set, while visitor
 * acceptance dispatches on this class.
 */
package com.ralnobex.pmd.lang.vfm.ast;

public class ASTConditionalExpression extends AbstractMacroTypeNode {
    private boolean isTernary;

    public ASTConditionalExpression(int id) {
        super(id);
    }

    public ASTConditionalExpression(VisualForceMacroParser p, int id) {
        super(p, id);
    }

    public void setTernary() {
        isTernary = true;
    }

    public boolean isTernary() {
        return isTernary;
    }

    /**
     * Accept the visitor.
     */
    @Override
    public Object jjtAccept(VisualForceMacroParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }
}
