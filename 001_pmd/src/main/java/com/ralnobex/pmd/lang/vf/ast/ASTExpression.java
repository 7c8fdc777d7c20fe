package com.ralnobex.pmd.lang.vf.ast;

/**
 * This represents everything within the { }s of a visualforce expression
 * like {! account.Name} or {! $Setup.foo}.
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
        // Dispatches to the visitor's ASTExpression overload, passing data through and returning
        // its result.
        return visitor.visit(this, data);
    }
}
