/*
 * Marks a parameter; its modifiers come from the access base class, and its type is found among
 * its children.
 */
package com.ralnobex.pmd.lang.apex.ast;

/**
 * A parameter of a method, constructor or catch: type and name.
 */
public class ASTFormalParameter extends AbstractApexAccessNode {

    public ASTFormalParameter(int id) {
        super(id);
    }

    public ASTFormalParameter(ApexParser p, int id) {
        super(p, id);
    }

    /** Accept the visitor. */
    @Override
    public Object jjtAccept(ApexParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }

    /** The declared type. */
    public ASTType getTypeNode() {
        // Takes the first Type child; the name sits in a sibling node rather than in this one.
        return getFirstChildOfType(ASTType.class);
    }
}
