package com.ralnobex.pmd.lang.vf.ast;

/**
 * An EL expression. EL expression node; jjtAccept dispatches to the visitor's ASTElExpression overload of visit.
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
        // Dispatches to the visitor's ASTElExpression overload and returns its result.
        return visitor.visit(this, data);
    }
}
