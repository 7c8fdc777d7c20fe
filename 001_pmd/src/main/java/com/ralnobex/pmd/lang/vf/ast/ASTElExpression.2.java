package com.ralnobex.pmd.lang.vf.ast;

/**
 * An EL expression.
 */
public class ASTElExpression extends AbstractVFNode {

    public ASTElExpression(int id) {
        super(id);
    }

    public ASTElExpression(VisualForceParser p, int id) {
        super(p, id);
    }

    /** Accept the visitor. **/
    @Override
    public Object jjtAccept(VisualForceParserVisitor visitor, Object data) {
        // Dispatches to the visitor's ASTElExpression overload and returns its result.
        return visitor.visit(this, data);
    }

}
