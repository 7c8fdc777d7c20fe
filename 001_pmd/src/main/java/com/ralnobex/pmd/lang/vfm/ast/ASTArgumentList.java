/*
 * Plain macro node; accepting a visitor dispatches to the visitor overload that takes this class.
 */
package com.ralnobex.pmd.lang.vfm.ast;

public class ASTArgumentList extends AbstractMacroNode {
    public ASTArgumentList(int id) {
        super(id);
    }

    public ASTArgumentList(VisualForceMacroParser p, int id) {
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
