/*
 * Plain macro node; accepting a visitor calls the overload for this class and returns its result.
 */
package com.ralnobex.pmd.lang.vfm.ast;

public class ASTRSIGNEDSHIFT extends AbstractMacroNode {
    public ASTRSIGNEDSHIFT(int id) {
        super(id);
    }

    public ASTRSIGNEDSHIFT(VisualForceMacroParser p, int id) {
        super(p, id);
    }

    /**
     * Accept the visitor.
     */
    @Override
    public Object jjtAccept(VisualForceMacroParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }
}
