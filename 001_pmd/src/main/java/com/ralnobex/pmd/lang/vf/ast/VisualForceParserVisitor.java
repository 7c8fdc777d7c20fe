/*
 * Visitor over the Visualforce tree with one overload per node class. Each default overload casts
 * the node up to VFNode and calls the one abstract visit, so an implementation that handles only
 * visit(VFNode, Object) sees every node. An implementation that overrides a specific overload and
 * does not call the generic one, or childrenAccept, stops the walk at that node.
 */
package com.ralnobex.pmd.lang.vf.ast;

/**
 * A visitor of Visualforce trees: one visit a node class, each going to visit(VFNode) unless a
 * visitor overrides it.
 */
public interface VisualForceParserVisitor {

    /**
     * Every default overload ends here, so this method decides whether children are visited and
     * what each visit returns.
     */
    Object visit(VFNode node, Object data);

    default Object visit(ASTDocument node, Object data) {
        // The cast selects the VFNode overload; without it the call would pick this overload again
        // and recurse without end.
        return visit((VFNode) node, data);
    }

    default Object visit(ASTElement node, Object data) {
        return visit((VFNode) node, data);
    }

    default Object visit(ASTAttribute node, Object data) {
        return visit((VFNode) node, data);
    }

    default Object visit(ASTText node, Object data) {
        return visit((VFNode) node, data);
    }

    default Object visit(ASTElExpression node, Object data) {
        return visit((VFNode) node, data);
    }

    default Object visit(ASTExpression node, Object data) {
        return visit((VFNode) node, data);
    }

    default Object visit(ASTCommentTag node, Object data) {
        return visit((VFNode) node, data);
    }

    default Object visit(ASTCData node, Object data) {
        return visit((VFNode) node, data);
    }

    default Object visit(ASTDoctypeDeclaration node, Object data) {
        return visit((VFNode) node, data);
    }

    default Object visit(ASTDeclaration node, Object data) {
        return visit((VFNode) node, data);
    }

    default Object visit(ASTHtmlScript node, Object data) {
        return visit((VFNode) node, data);
    }
}
