package com.ralnobex.pmd.lang.vf.ast;

/**
 * Expression node; jjtAccept dispatches to the visitor's ASTExpression overload of visit.
 */
public class ASTExpression extends AbstractVFNode {

    public ASTExpression(int id) {
        super(id);
    }

    public ASTExpression(VisualForceParser p, int id) {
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
