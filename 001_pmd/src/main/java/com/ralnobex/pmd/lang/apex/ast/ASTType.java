/*
 * Marks a type and answers its name and array depth by reading the ReferenceType and the class or
 * interface type nested below it.
 */
package com.ralnobex.pmd.lang.apex.ast;

/**
 * A type: its reference type, and below it the class or interface type.
 */
public class ASTType extends AbstractApexNode {

    public ASTType(int id) {
        super(id);
    }

    public ASTType(ApexParser p, int id) {
        super(p, id);
    }

    /** Accept the visitor. */
    @Override
    public Object jjtAccept(ApexParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }

    /** The name of the type as written, without type arguments or array brackets. */
    public String getTypeImage() {
        // Searches all descendants, unlike ASTReferenceType, so the name is found through the
        // ReferenceType layer; with no such node the result is null.
        ASTClassOrInterfaceType type = getFirstDescendantOfType(ASTClassOrInterfaceType.class);
        return type == null ? null : type.getImage();
    }

    public int getArrayDepth() {
        // Without a ReferenceType child the depth is 0, so isArrayType gives false.
        ASTReferenceType reference = getFirstChildOfType(ASTReferenceType.class);
        return reference == null ? 0 : reference.getArrayDepth();
    }

    public boolean isArrayType() {
        return getArrayDepth() > 0;
    }
}
