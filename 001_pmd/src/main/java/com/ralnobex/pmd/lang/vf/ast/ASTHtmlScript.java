/*
 * Script element node; both constructors call setName with "script", so every instance starts with
 * that name and image before any parser setter runs.
 */
package com.ralnobex.pmd.lang.vf.ast;

/**
 * Represents an HTML script element.
 */
public class ASTHtmlScript extends AbstractElementNode {

    public ASTHtmlScript(int id) {
        super(id);
        setName("script");
    }

    public ASTHtmlScript(VisualForceParser p, int id) {
        super(p, id);
        setName("script");
    }

    /**
     * Accept the visitor. *
     */
    @Override
    public Object jjtAccept(VisualForceParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }
}
