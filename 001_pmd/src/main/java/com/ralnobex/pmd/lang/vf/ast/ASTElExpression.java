package com.ralnobex.pmd.lang.vf.ast;

/**
 * EL expression node; jjtAccept dispatches to the visitor's ASTElExpression overload of visit.
 */
public class ASTElExpression extends AbstractVFNode {

    public ASTElExpression(int id) {
        super(id);
    }

    public ASTElExpression(VisualForceParser p, int id) {
        super(p, id);
    }

    /**
     * Accept the visitor. *
     */
    @Override
    public Object jjtAccept(VisualForceParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }
}
