/*
 * Macro-expression node of the typed kind; accepting a visitor calls the visitor overload for this
 * exact class.
 */
package com.ralnobex.pmd.lang.vfm.ast;

public class ASTAndExpression extends AbstractMacroTypeNode {
    public ASTAndExpression(int id) {
        super(id);
    }

    public ASTAndExpression(VisualForceMacroParser p, int id) {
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
