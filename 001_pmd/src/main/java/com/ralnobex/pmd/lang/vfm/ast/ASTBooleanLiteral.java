/*
 * Typed macro node holding a literal truth value that the visitor and the tree dump can read.
 */
package com.ralnobex.pmd.lang.vfm.ast;

import java.util.List;

public class ASTBooleanLiteral extends AbstractMacroTypeNode {
    /**
     * Starts false and can only be switched to true through setTrue.
     */
    private boolean isTrue;

    public ASTBooleanLiteral(int id) {
        super(id);
    }

    public ASTBooleanLiteral(VisualForceMacroParser p, int id) {
        super(p, id);
    }

    public void setTrue() {
        isTrue = true;
    }

    public boolean isTrue() {
        return isTrue;
    }


    /**
     * Accept the visitor.
     */
    @Override
    public Object jjtAccept(VisualForceMacroParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }

    @Override
    public void dumpFacade(final StringBuilder image, final List<String> extras) {
        // Clears the image first so the dump shows only "true" or "false" before the shared
        // handling runs.
        image.setLength(0);

        image.append(String.valueOf(isTrue()));
        super.dumpFacade(image, extras);
    }
}
