/*
 * Node for the brackets of a call's arguments; it counts the arguments from its first child.
 */
package com.ralnobex.pmd.lang.apex.ast;

/**
 * The bracketed arguments of a call or an allocation.
 */
public class ASTArguments extends AbstractApexNode {

    public ASTArguments(int id) {
        super(id);
    }

    public ASTArguments(ApexParser p, int id) {
        super(p, id);
    }

    /** Accept the visitor. */
    @Override
    public Object jjtAccept(ApexParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }

    public int getArgumentCount() {
        // Counts the children of the first child, taken as the argument list; brackets with no
        // child give 0.
        return jjtGetNumChildren() == 0 ? 0 : jjtGetChild(0).jjtGetNumChildren();
    }
}
