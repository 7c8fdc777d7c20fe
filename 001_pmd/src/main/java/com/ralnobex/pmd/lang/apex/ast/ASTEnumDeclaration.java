/*
 * Marks an enum declaration in the tree; its modifiers come from the access base class, and
 * visitors reach it through the overload for this type.
 */
package com.ralnobex.pmd.lang.apex.ast;

/**
 * An enum declaration; its image is the enum's name.
 */
public class ASTEnumDeclaration extends AbstractApexAccessNode {

    public ASTEnumDeclaration(int id) {
        super(id);
    }

    public ASTEnumDeclaration(ApexParser p, int id) {
        super(p, id);
    }

    /** Accept the visitor. */
    @Override
    public Object jjtAccept(ApexParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }
}
