package com.ralnobex.pmd.lang.vf.ast;

import java.util.List;

/**
 * Represents an XML declaration.
 */
public class ASTDeclaration extends AbstractElementNode {

    private String name;

    public ASTDeclaration(int id) {
        super(id);
    }

    public ASTDeclaration(VisualForceParser p, int id) {
        super(p, id);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        // The name is also set as the node image, so image-based lookups see the same value.
        setImage(name);
        this.name = name;
    }

    /**
     * Accept the visitor.
     */
    @Override
    public Object jjtAccept(VisualForceParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }

    @Override
    public void dumpFacade(StringBuilder image, List<String> extras) {
        // Added before calling the superclass, so it precedes any extras the superclass appends.
        extras.add("name=[" + getName() + "]");
        super.dumpFacade(image, extras);
    }

}
