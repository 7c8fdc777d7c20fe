/*
 * An assignment operator node that tells a plain assignment from a compound one by its image.
 */
package com.ralnobex.pmd.lang.apex.ast;

/**
 * An assignment operator; its image is the operator, such as = or +=.
 */
public class ASTAssignmentOperator extends AbstractApexNode {

    public ASTAssignmentOperator(int id) {
        super(id);
    }

    public ASTAssignmentOperator(ApexParser p, int id) {
        super(p, id);
    }

    /** Accept the visitor. */
    @Override
    public Object jjtAccept(ApexParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }

    /** True for every operator but the plain =. */
    public boolean isCompound() {
        // Compares the whole image: += or -= give true, = gives false, and a node with no image
        // also gives true.
        return !"=".equals(getImage());
    }
}
