package com.ralnobex.pmd.lang.vf.ast;

/**
 * A comment tag. Comment tag node; jjtAccept dispatches to the visitor's ASTCommentTag overload of visit.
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
        // Dispatches to the visitor overload for ASTCommentTag and returns its result.
        return visitor.visit(this, data);
    }
}
