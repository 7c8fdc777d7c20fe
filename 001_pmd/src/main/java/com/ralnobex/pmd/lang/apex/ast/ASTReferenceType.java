/*
 * Marks a reference type, gives its name from the class or interface type below it, and counts its
 * array brackets in a depth the parser raises.
 */
package com.ralnobex.pmd.lang.apex.ast;

/**
 * A reference type: a class or interface type with its array brackets.
 */
public class ASTReferenceType extends AbstractApexNode {

    /**
     * Counts bracket pairs: two calls to bumpArrayDepth give 2, and isArray is true from 1 upward.
     */
    private int arrayDepth;

    public ASTReferenceType(int id) {
        super(id);
    }

    public ASTReferenceType(ApexParser p, int id) {
        super(p, id);
    }

    /** Accept the visitor. */
    @Override
    public Object jjtAccept(ApexParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }

    /** The name of the type as written, without type arguments or array brackets. */
    public String getTypeImage() {
        // Looks only at direct children, so the result is null when no class or interface type
        // sits directly below.
        ASTClassOrInterfaceType type = getFirstChildOfType(ASTClassOrInterfaceType.class);
        return type == null ? null : type.getImage();
    }

    public void bumpArrayDepth() {
        arrayDepth++;
    }

    public int getArrayDepth() {
        return arrayDepth;
    }

    public boolean isArray() {
        return arrayDepth > 0;
    }
}
