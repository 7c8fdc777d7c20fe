/*
 * Marks a when label of a switch and keeps one flag, set by the parser, for the else label.
 */
package com.ralnobex.pmd.lang.apex.ast;

/**
 * when: its values, a typed variable, or else.
 */
public class ASTSwitchLabel extends AbstractApexNode {

    private boolean isDefault;

    public ASTSwitchLabel(int id) {
        super(id);
    }

    public ASTSwitchLabel(ApexParser p, int id) {
        super(p, id);
    }

    /** Accept the visitor. */
    @Override
    public Object jjtAccept(ApexParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }

    /**
     * The flag stays false unless this is called, so a label with values or a typed variable reads
     * as not default.
     */
    public void setDefault() {
        isDefault = true;
    }

    /** True for when else. */
    public boolean isDefault() {
        return isDefault;
    }
}
