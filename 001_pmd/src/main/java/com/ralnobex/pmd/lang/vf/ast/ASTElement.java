package com.ralnobex.pmd.lang.vf.ast;

/**
 * General element node. Its name is lowercased by AbstractElementNode.setName.
 */
public class ASTElement extends AbstractElementNode {

    public ASTElement(int id) {
        super(id);
    }

    public ASTElement(VisualForceParser p, int id) {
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
