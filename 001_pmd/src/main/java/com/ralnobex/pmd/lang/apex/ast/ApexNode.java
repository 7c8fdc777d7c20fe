/*
 * Declares what every Apex node offers beyond scoping: visitor entry points, ordered children,
 * unwrapping of brackets, and a data flow node. AbstractApexNode implements it, and visitors move
 * through the tree through jjtAccept and childrenAccept.
 */
package com.ralnobex.pmd.lang.apex.ast;

import com.ralnobex.pmd.lang.ast.Node;
import com.ralnobex.pmd.lang.dfa.DataFlowNode;
import com.ralnobex.pmd.lang.symboltable.ScopedNode;

/**
 * A node of the Apex syntax tree.
 *
 * @param <T> the kind of node; the tree uses it only to type the node
 */
public interface ApexNode<T> extends ScopedNode {

    /** Accept the visitor. */
    Object jjtAccept(ApexParserVisitor visitor, Object data);

    /** Accepts the visitor on each child in turn, with the same data. */
    Object childrenAccept(ApexParserVisitor visitor, Object data);

    /** The children, in order. */
    Iterable<Node> getChildren();

    /**
     * The node with the brackets around it taken away: a bracketed primary expression gives the
     * expression inside, any other primary expression itself, and another node inside brackets
     * gives the outermost bracketed expression.
     */
    ApexNode<?> getUnbracketNode();

    /** The data flow node of the statement that holds this node, or null. */
    DataFlowNode getDataFlowNode();

    /**
     * The value is stored on one node; descendants without their own value reach it through
     * getDataFlowNode in AbstractApexNode, which walks up the parents.
     */
    void setDataFlowNode(DataFlowNode dataFlowNode);
}
