/*
 * Marks the result type of a method and reads the array flag and the type name from its Type
 * child, when there is one.
 */
package com.ralnobex.pmd.lang.apex.ast;

/**
 * The result type of a method: void, or a type.
 */
public class ASTResultType extends AbstractApexNode {

    public ASTResultType(int id) {
        super(id);
    }

    public ASTResultType(ApexParser p, int id) {
        super(p, id);
    }

    /** Accept the visitor. */
    @Override
    public Object jjtAccept(ApexParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }

    public boolean isReturnsArray() {
        // A void result has no Type child, so it gives false here and null from
        // referenceTypeImage.
        ASTType type = getFirstChildOfType(ASTType.class);
        return type != null && type.isArrayType();
    }

    /** The returned type's name, or null for void. */
    public String referenceTypeImage() {
        ASTType type = getFirstChildOfType(ASTType.class);
        return type == null ? null : type.getTypeImage();
    }
}
