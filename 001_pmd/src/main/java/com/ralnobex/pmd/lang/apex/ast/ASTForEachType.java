/*
 * Marks the loop variable of a for-each loop; it takes its modifiers from the access base class
 * and is visited through its own overload.
 */
package com.ralnobex.pmd.lang.apex.ast;

/**
 * The loop variable of a for-each loop: its type and name.
 */
public class ASTForEachType extends AbstractApexAccessNode {

    public ASTForEachType(int id) {
        super(id);
    }

    public ASTForEachType(ApexParser p, int id) {
        super(p, id);
    }

    /** Accept the visitor. */
    @Override
    public Object jjtAccept(ApexParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }
}
