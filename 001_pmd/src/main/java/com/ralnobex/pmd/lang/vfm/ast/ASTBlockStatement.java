/*
 * Plain macro node; visiting it calls the visitor overload written for this exact class.
 */
package com.ralnobex.pmd.lang.vfm.ast;

public class ASTBlockStatement extends AbstractMacroNode {
    public ASTBlockStatement(int id) {
        super(id);
    }

    public ASTBlockStatement(VisualForceMacroParser p, int id) {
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
