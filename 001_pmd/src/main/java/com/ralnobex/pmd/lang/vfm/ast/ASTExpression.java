/*
 * Typed macro node; accepting a visitor calls the overload for this class and returns its result.
 */
package com.ralnobex.pmd.lang.vfm.ast;

public class ASTExpression extends AbstractMacroTypeNode {
    public ASTExpression(int id) {
        super(id);
    }

    public ASTExpression(VisualForceMacroParser p, int id) {
        super(p, id);
    }

    /**
     * Accept the visitor.
     */
    @Override
    public Object jjtAccept(VisualForceMacroParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }
}
