package com.ralnobex.pmd.lang.vf.ast;

/**
 * Node type for CData content; jjtAccept sends it to the visitor's ASTCData overload.
 */
public class ASTCData extends AbstractVFNode {

    public ASTCData(int id) {
        super(id);
    }

    public ASTCData(VisualForceParser p, int id) {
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
