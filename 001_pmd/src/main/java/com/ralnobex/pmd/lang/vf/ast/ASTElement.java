package com.ralnobex.pmd.lang.vf.ast;

/**
 * An arbitrary XML element. General element node. Its name is lowercased by AbstractElementNode.setName.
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
        // Calls the visitor's ASTElement overload and returns whatever it returns.
        return visitor.visit(this, data);
    }
}
