/*
 * Marks the prefix of a primary expression and keeps two flags the parser sets when the prefix is
 * written with this or with super.
 */
package com.ralnobex.pmd.lang.apex.ast;

/**
 * The first part of a primary expression: a literal, a query, this, super.name, a bracketed
 * expression, an allocation or a name.
 */
public class ASTPrimaryPrefix extends AbstractApexNode {

    private boolean usesThisModifier;
    private boolean usesSuperModifier;

    public ASTPrimaryPrefix(int id) {
        super(id);
    }

    public ASTPrimaryPrefix(ApexParser p, int id) {
        super(p, id);
    }

    /** Accept the visitor. */
    @Override
    public Object jjtAccept(ApexParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }

    /**
     * Both flags only ever become true; a new prefix has neither one set.
     */
    public void setUsesThisModifier() {
        usesThisModifier = true;
    }

    public boolean usesThisModifier() {
        return usesThisModifier;
    }

    public void setUsesSuperModifier() {
        usesSuperModifier = true;
    }

    public boolean usesSuperModifier() {
        return usesSuperModifier;
    }
}
