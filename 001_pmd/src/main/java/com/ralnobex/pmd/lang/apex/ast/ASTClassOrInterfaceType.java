package com.ralnobex.pmd.lang.apex.ast;

import com.ralnobex.pmd.lang.apex.symboltable.HasNameDeclaration;
import com.ralnobex.pmd.lang.symboltable.NameDeclaration;

/**
 * Represents a Class or Apex Name reference in this Apex source file.
 *  Such a reference is found in a "new" statement,
 *  in the extends or implements clause of a
 *  class or interface declaration, a "catch" statement or
 *  on the left hand side of a field access expression.
 */
public class ASTClassOrInterfaceType extends AbstractApexTypeNode implements HasNameDeclaration {

    /**
     * Null until the symbol table assigns a declaration.
     */
    private NameDeclaration nameDeclarator;

    public ASTClassOrInterfaceType(final int id) {
        super(id);
    }

    public ASTClassOrInterfaceType(final ApexParser p, final int id) {
        super(p, id);
    }

    /** Accept the visitor. */
    public Object jjtAccept(final ApexParserVisitor visitor, final Object data) {
        return visitor.visit(this, data);
    }

    @Override
    public void setNameDeclaration(final NameDeclaration nameDeclaration) {
        // Accepts any declaration kind, unlike ASTAllocationExpression, which keeps only method
        // declarations.
        this.nameDeclarator = nameDeclaration;
    }

    @Override
    public NameDeclaration getNameDeclaration() {
        return nameDeclarator;
    }

}
