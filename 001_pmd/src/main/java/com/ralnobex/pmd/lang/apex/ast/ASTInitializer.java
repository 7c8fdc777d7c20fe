/*
 * Marks an initializer block and keeps one flag, set by the parser, that tells a static block from
 * an instance block.
 */
package com.ralnobex.pmd.lang.apex.ast;

/**
 * An initializer block of a class, static or not.
 */
public class ASTInitializer extends AbstractApexNode {

    private boolean isStatic;

    public ASTInitializer(int id) {
        super(id);
    }

    public ASTInitializer(ApexParser p, int id) {
        super(p, id);
    }

    /** Accept the visitor. */
    @Override
    public Object jjtAccept(ApexParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }

    /**
     * The flag stays false unless this is called, and it is never reset.
     */
    public void setStatic() {
        isStatic = true;
    }

    public boolean isStatic() {
        return isStatic;
    }
}
