/*
 * Marks the name of a declared variable, stores the declaration the symbol table made for it, and
 * finds its type by looking at the nodes around it.
 */
package com.ralnobex.pmd.lang.apex.ast;

import com.ralnobex.pmd.lang.apex.symboltable.VariableNameDeclaration;

/**
 * The name of a declared variable, field, property or parameter.
 */
public class ASTVariableDeclaratorId extends AbstractApexNode {

    /**
     * Typed as a variable declaration, unlike the general declaration held by names and suffixes.
     */
    private VariableNameDeclaration nameDeclaration;

    public ASTVariableDeclaratorId(int id) {
        super(id);
    }

    public ASTVariableDeclaratorId(ApexParser p, int id) {
        super(p, id);
    }

    /** Accept the visitor. */
    @Override
    public Object jjtAccept(ApexParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }

    /** The declaration the symbol table made for this name, or null before it runs. */
    public VariableNameDeclaration getNameDeclaration() {
        return nameDeclaration;
    }

    public void setNameDeclaration(VariableNameDeclaration nameDeclaration) {
        this.nameDeclaration = nameDeclaration;
    }

    /** The declared type: the Type beside this name, or beside its declarator. */
    public ASTType getTypeNode() {
        // For a parameter, the Type is a sibling under the same parent. In Integer a, b; each Id
        // sits under its own VariableDeclarator, so the lookup goes one level higher to the
        // declaration that holds the shared Type. A parent matching neither case gives null.
        ASTType type = jjtGetParent().getFirstChildOfType(ASTType.class);
        if (type == null && jjtGetParent() instanceof ASTVariableDeclarator) {
            type = jjtGetParent().jjtGetParent().getFirstChildOfType(ASTType.class);
        }
        return type;
    }
}
