/*
 * Typed macro node; accepting a visitor calls the overload for this class and returns what it
 * returns.
 */
package com.ralnobex.pmd.lang.vfm.ast;

public class ASTClassOrInterfaceType extends AbstractMacroTypeNode {
    public ASTClassOrInterfaceType(final int id) {
        super(id);
    }

    public ASTClassOrInterfaceType(final VisualForceMacroParser p, final int id) {
        super(p, id);
    }


    /**
     * Accept the visitor.
     */
    @Override
    public Object jjtAccept(final VisualForceMacroParserVisitor visitor, final Object data) {
        return visitor.visit(this, data);
    }
}
