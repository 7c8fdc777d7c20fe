/*
 * Typed macro node; a visitor passed in is routed to its overload written for this class.
 */
package com.ralnobex.pmd.lang.vfm.ast;

public class ASTExclusiveOrExpression extends AbstractMacroTypeNode {
    public ASTExclusiveOrExpression(int id) {
        super(id);
    }

    public ASTExclusiveOrExpression(VisualForceMacroParser p, int id) {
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
