package com.ralnobex.pmd.lang.vfm.ast;

/**
 * Typed macro-expression node; both constructors only pass parser and id upward.
 */
public class ASTAdditiveExpression extends AbstractMacroTypeNode {
    public ASTAdditiveExpression(int id) {
        super(id);
    }

    public ASTAdditiveExpression(VisualForceMacroParser p, int id) {
        super(p, id);
    }
}
