package com.ralnobex.pmd.lang.vf.ast;

/**
 * A CDATA block. Node type for CData content; jjtAccept sends it to the visitor's ASTCData overload.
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
        // Dispatches to the visitor's ASTCData overload and returns its result.
        return visitor.visit(this, data);
    }
}
