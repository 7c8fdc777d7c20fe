package com.ralnobex.pmd.lang.vf.ast;

import java.util.List;

/**
 * Represents an XML document type declaration, e.g. <!DOCTYPE html>
 * Doctype node. Its name is stored exactly as given, not lowercased, and also becomes the node
 * image.
 */
public class ASTDoctypeDeclaration extends AbstractVFNode {

    public ASTDoctypeDeclaration(int id) {
        super(id);
    }

    public ASTDoctypeDeclaration(VisualForceParser p, int id) {
        super(p, id);
    }

    private String name;

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        // The name doubles as the node image, keeping image-based lookups consistent with getName.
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
        // The name entry is added ahead of whatever the base facade appends.
        // If no name was set this prints name=[null], since string concatenation renders null that
        // way.
        extras.add("name=[" + getName() + "]");
        super.dumpFacade(image, extras);
    }
}
