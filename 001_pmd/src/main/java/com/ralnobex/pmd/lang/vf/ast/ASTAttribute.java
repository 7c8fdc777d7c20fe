/*
 * Tree node for one attribute of a Visualforce element, holding the attribute's name, which it
 * also sets as the node's image, and its value.
 */
package com.ralnobex.pmd.lang.vf.ast;

/**
 * An attribute of an element: its name and its value without the quotes.
 */
public class ASTAttribute extends AbstractVFNode {

    private String name;
    private String value;

    public ASTAttribute(int id) {
        super(id);
    }

    public ASTAttribute(VisualForceParser p, int id) {
        super(p, id);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
        // Mirroring the name into the image lets image-based lookups, XPath on @Image and the dump
        // show the attribute's name.
        setImage(name);
    }

    /** The value, "" for an attribute without one. */
    public String getStringValue() {
        return value;
    }

    public void setValue(String value) {
        // The value is stored only here and never copied into the image.
        this.value = value;
    }

    @Override
    public Object jjtAccept(VisualForceParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }
}
