package com.ralnobex.pmd.lang.vf.ast;

/**
 * Comment tag node; jjtAccept dispatches to the visitor's ASTCommentTag overload of visit.
 */
public class ASTCommentTag extends AbstractVFNode {

    public ASTCommentTag(int id) {
        super(id);
    }

    public ASTCommentTag(VisualForceParser p, int id) {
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
