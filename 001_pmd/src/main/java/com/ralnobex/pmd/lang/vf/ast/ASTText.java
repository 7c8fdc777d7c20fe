package com.ralnobex.pmd.lang.vf.ast;

/**
 * Text content of a document. Text content node; jjtAccept dispatches to the visitor's ASTText overload of visit.
 */
public class ASTText extends AbstractVFNode {

    public ASTText(int id) {
        super(id);
    }

    public ASTText(VisualForceParser p, int id) {
        super(p, id);
    }

    /**
     * Accept the visitor. *
     */
    @Override
    public Object jjtAccept(VisualForceParserVisitor visitor, Object data) {
        // Calls the visitor's ASTText overload and returns whatever it returns.
        return visitor.visit(this, data);
    }
}
