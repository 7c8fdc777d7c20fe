/*
 * Marks a local variable declaration; its modifiers come from the access base class, and its type
 * is found among its children.
 */
package com.ralnobex.pmd.lang.apex.ast;

/**
 * A local variable declaration: type, then one or more variable declarators.
 */
public class ASTLocalVariableDeclaration extends AbstractApexAccessNode {

    public ASTLocalVariableDeclaration(int id) {
        super(id);
    }

    public ASTLocalVariableDeclaration(ApexParser p, int id) {
        super(p, id);
    }

    /** Accept the visitor. */
    @Override
    public Object jjtAccept(ApexParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }

    /** The declared type. */
    public ASTType getTypeNode() {
        // Takes the first Type child, so in Integer a, b; both declarators share this one node.
        return getFirstChildOfType(ASTType.class);
    }
}
