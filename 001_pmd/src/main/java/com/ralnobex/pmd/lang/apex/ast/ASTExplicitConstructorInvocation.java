/*
 * Marks a this(...) or super(...) call, with two flags the parser sets for the keyword it saw.
 */
package com.ralnobex.pmd.lang.apex.ast;

/**
 * this(...) or super(...) at the start of a constructor.
 */
public class ASTExplicitConstructorInvocation extends AbstractApexNode {

    private boolean isThis;
    private boolean isSuper;

    public ASTExplicitConstructorInvocation(int id) {
        super(id);
    }

    public ASTExplicitConstructorInvocation(ApexParser p, int id) {
        super(p, id);
    }

    /** Accept the visitor. */
    @Override
    public Object jjtAccept(ApexParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }

    /**
     * Each flag only goes from false to true and is never reset; both stay false until a setter is
     * called, and nothing here stops both from being set.
     */
    public void setIsThis() {
        isThis = true;
    }

    public void setIsSuper() {
        isSuper = true;
    }

    public boolean isThis() {
        return isThis;
    }

    public boolean isSuper() {
        return isSuper;
    }
}
