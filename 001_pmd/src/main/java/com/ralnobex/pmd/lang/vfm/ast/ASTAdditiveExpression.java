package com.ralnobex.pmd.lang.vfm.ast;

/**
 * Typed macro-expression node; accepting a visitor calls the overload for this exact class.
 */
public class ASTAdditiveExpression extends AbstractMacroTypeNode {
    public ASTAdditiveExpression(int id) {
        super(id);
    }

    public ASTAdditiveExpression(VisualForceMacroParser p, int id) {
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
