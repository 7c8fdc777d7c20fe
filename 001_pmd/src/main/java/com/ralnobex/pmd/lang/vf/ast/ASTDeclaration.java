/*
 * XML declaration node that keeps its name exactly as given: setName here replaces the lowercasing
 * base setter, storing the name in its own field and as the node image, and getName and dumpFacade
 * read that field.
 */
package com.ralnobex.pmd.lang.vf.ast;

import java.util.List;

/**
 * Represents an XML declaration.
 */
public class ASTDeclaration extends AbstractElementNode {

    public ASTDeclaration(int id) {
        super(id);
    }

    public ASTDeclaration(VisualForceParser p, int id) {
        super(p, id);
    }

    private String name;

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(final String name) {
        setImage(name);
        this.name = name;
    }

    /**
     * Accept the visitor. *
     */
    @Override
    public Object jjtAccept(VisualForceParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }

    /**
     * Add extra name facade for xml.
     *
     * {@inheritDoc}
     */
    @Override
    public void dumpFacade(StringBuilder image, List<String> extras) {
        // The name entry goes in ahead of what the base facade appends.
        extras.add("name=[" + getName() + "]");
        super.dumpFacade(image, extras);
    }
}
