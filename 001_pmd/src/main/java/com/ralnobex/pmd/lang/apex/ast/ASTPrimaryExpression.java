/*
 * Marks a primary expression and answers shape questions about it by following fixed paths through
 * its children. Child 0 is the prefix and later children are suffixes. Each check gives null or
 * false as soon as the shape does not match.
 */
package com.ralnobex.pmd.lang.apex.ast;

/**
 * A primary expression: a prefix, then its suffixes.
 */
public class ASTPrimaryExpression extends AbstractApexNode {

    public ASTPrimaryExpression(int id) {
        super(id);
    }

    public ASTPrimaryExpression(ApexParser p, int id) {
        super(p, id);
    }

    /** Accept the visitor. */
    @Override
    public Object jjtAccept(ApexParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }

    /** The literal of an expression that is just a literal, or null. */
    public ASTLiteral getLiteralNode() {
        // Requires exactly one child, so the literal 5 (a prefix holding a Literal) matches, while
        // 5.format() has a suffix and gives null.
        if (jjtGetNumChildren() == 1 && jjtGetChild(0).jjtGetNumChildren() == 1
                && jjtGetChild(0).jjtGetChild(0) instanceof ASTLiteral) {
            return (ASTLiteral) jjtGetChild(0).jjtGetChild(0);
        }
        return null;
    }

    /** The name of an expression that is just a name, or null. */
    public ASTName getNameNode() {
        return getNameNode(false);
    }

    /** The name in the prefix; with suffixes allowed, also when suffixes follow it. */
    public ASTName getNameNode(boolean withSuffixes) {
        // Without suffixes the prefix must be the only child; with them allowed,
        // req.setEndpoint(u) still yields the Name req.setEndpoint from its prefix. The > 0 check
        // keeps jjtGetChild(0) from running on a node with no children.
        if ((withSuffixes || jjtGetNumChildren() == 1) && jjtGetNumChildren() > 0
                && jjtGetChild(0).jjtGetNumChildren() == 1 && jjtGetChild(0).jjtGetChild(0) instanceof ASTName) {
            return (ASTName) jjtGetChild(0).jjtGetChild(0);
        }
        return null;
    }

    /** True when a suffix calls a method. */
    public boolean isMethodCall() {
        // Any suffix flagged as arguments makes this a call, wherever that suffix sits among the
        // suffixes.
        for (ASTPrimarySuffix suffix : findChildrenOfType(ASTPrimarySuffix.class)) {
            if (suffix.isArguments()) {
                return true;
            }
        }
        return false;
    }

    /** True when the prefix is new X(...). */
    public boolean isConstructorCall() {
        // An expression with no children has no prefix to inspect, so it is not a constructor
        // call; an allocation without an Arguments child also gives false.
        ASTAllocationExpression allocation = jjtGetNumChildren() == 0 ? null
                : jjtGetChild(0).getFirstChildOfType(ASTAllocationExpression.class);
        return allocation != null && allocation.hasChildOfType(ASTArguments.class);
    }

    /** True for the field on the left of a field assignment in new X(Field = value). */
    public boolean isConstructorAssignment() {
        // In new Account(Name = 'x'), this expression is child 0 of an Expression with three
        // children and the operator in the middle. That Expression sits in an ArgumentList, and
        // the node three levels above it is the allocation.
        return jjtGetParent() instanceof ASTExpression && jjtGetChildIndex() == 0
                && jjtGetParent().jjtGetNumChildren() == 3 && jjtGetParent().jjtGetChild(1) instanceof ASTAssignmentOperator
                && jjtGetParent().jjtGetParent() instanceof ASTArgumentList
                && jjtGetParent().getNthParent(3) instanceof ASTAllocationExpression;
    }
}
