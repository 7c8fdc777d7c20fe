/*
 * Marks a suffix and keeps two flags the parser sets, one for arguments and one for an array
 * index; it also stores the declaration the symbol table found for a member suffix.
 */
package com.ralnobex.pmd.lang.apex.ast;

import com.ralnobex.pmd.lang.apex.symboltable.HasNameDeclaration;
import com.ralnobex.pmd.lang.symboltable.NameDeclaration;

/**
 * What follows the prefix of a primary expression: arguments, an index, or a member whose name
 * is the image. The symbol table gives a member its declaration when it finds one.
 */
public class ASTPrimarySuffix extends AbstractApexNode implements HasNameDeclaration {

    private boolean isArrayDereference;
    private boolean isArguments;
    /**
     * Null until setNameDeclaration is called; a second call replaces the earlier value.
     */
    private NameDeclaration nameDeclaration;

    public ASTPrimarySuffix(int id) {
        super(id);
    }

    public ASTPrimarySuffix(ApexParser p, int id) {
        super(p, id);
    }

    /** Accept the visitor. */
    @Override
    public Object jjtAccept(ApexParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }

    /**
     * The flags only go from false to true; ASTPrimaryExpression.isMethodCall reads isArguments to
     * spot calls.
     */
    public void setArrayDereference() {
        isArrayDereference = true;
    }

    public boolean isArrayDereference() {
        return isArrayDereference;
    }

    public void setIsArguments() {
        isArguments = true;
    }

    public boolean isArguments() {
        return isArguments;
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
