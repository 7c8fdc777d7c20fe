/*
 * Carries no data of its own; like every node, it only routes a visitor to the matching visit
 * overload.
 */
package com.ralnobex.pmd.lang.apex.ast;

/**
 * Java's assert statement, which Apex does not have (System.assert is a method call): the parser
 * never makes this node; the visitor adapter keeps an overload for it.
 */
public class ASTAssertStatement extends AbstractApexNode {

    public ASTAssertStatement(int id) {
        super(id);
    }

    public ASTAssertStatement(ApexParser p, int id) {
        super(p, id);
    }

    /** Accept the visitor. */
    @Override
    public Object jjtAccept(ApexParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }
}
