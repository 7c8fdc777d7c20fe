package com.ralnobex.pmd.lang.vf.ast;

import java.util.List;

/** Represents an XML document type declaration, e.g. <!DOCTYPE html>
 */
public class ASTDoctypeDeclaration extends AbstractVFNode {

    private String name;

    public ASTDoctypeDeclaration(int id) {
        super(id);
    }

    public ASTDoctypeDeclaration(VisualForceParser p, int id) {
        super(p, id);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        // The name doubles as the node image, keeping image-based lookups consistent with getName.
        setImage(name);
        this.name = name;
    }

    /** Accept the visitor. **/
    @Override
    public Object jjtAccept(VisualForceParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }

    @Override
    public void dumpFacade(StringBuilder image, List<String> extras) {
        // If no name was set this prints name=[null], since string concatenation renders null that
        // way.
        extras.add("name=[" + getName() + "]");
        super.dumpFacade(image, extras);
    }

}
