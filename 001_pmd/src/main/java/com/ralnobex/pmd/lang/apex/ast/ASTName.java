/*
 * Marks a dotted name and stores the declaration the symbol table resolved for it, read and
 * written through the HasNameDeclaration methods.
 */
package com.ralnobex.pmd.lang.apex.ast;

import com.ralnobex.pmd.lang.apex.symboltable.HasNameDeclaration;
import com.ralnobex.pmd.lang.symboltable.NameDeclaration;

/**
 * A name, dotted as written: x, req.setEndpoint, ApexPages.currentPage. The symbol table gives it
 * the declaration of its first part, or of the member after its class names, as of BASE in Urls.BASE.
 */
public class ASTName extends AbstractApexNode implements HasNameDeclaration {

    /**
     * Null until setNameDeclaration is called; a second call replaces the earlier value.
     */
    private NameDeclaration nameDeclaration;

    public ASTName(int id) {
        super(id);
    }

    public ASTName(ApexParser p, int id) {
        super(p, id);
    }

    /** Accept the visitor. */
    @Override
    public Object jjtAccept(ApexParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }

    @Override
    public NameDeclaration getNameDeclaration() {
        return nameDeclaration;
    }

    @Override
    public void setNameDeclaration(NameDeclaration nameDeclaration) {
        this.nameDeclaration = nameDeclaration;
    }
}
