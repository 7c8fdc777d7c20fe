/*
 * Macro node whose visitor acceptance dispatches on this class, and which counts arguments through
 * its first child.
 */
package com.ralnobex.pmd.lang.vfm.ast;

public class ASTArguments extends AbstractMacroNode {
    public ASTArguments(int id) {
        super(id);
    }

    public ASTArguments(VisualForceMacroParser p, int id) {
        super(p, id);
    }

    public int getArgumentCount() {
        // With no child the count is 0; otherwise it is the first child's child count, so a first
        // child holding three nodes gives 3.
        if (jjtGetNumChildren() == 0)
            return 0;
        else
            return jjtGetChild(0).jjtGetNumChildren();
    }


    /**
     * Accept the visitor.
     */
    @Override
    public Object jjtAccept(VisualForceMacroParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }
}
