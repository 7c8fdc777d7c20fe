/*
 * An Apex annotation node whose name is read from the tree below its first child.
 */
package com.ralnobex.pmd.lang.apex.ast;

/**
 * An annotation; its child is the marker, single-member or normal annotation.
 */
public class ASTAnnotation extends AbstractApexNode {

    public ASTAnnotation(int id) {
        super(id);
    }

    public ASTAnnotation(ApexParser p, int id) {
        super(p, id);
    }

    /** Accept the visitor. */
    @Override
    public Object jjtAccept(ApexParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }

    /** The annotation's name as written, without the @. */
    public String getName() {
        // Null when the node has no child or the first child holds no ASTName; for @IsTest the
        // result is the image of that name, IsTest.
        ASTName name = jjtGetNumChildren() == 0 ? null : jjtGetChild(0).getFirstChildOfType(ASTName.class);
        return name == null ? null : name.getImage();
    }
}
