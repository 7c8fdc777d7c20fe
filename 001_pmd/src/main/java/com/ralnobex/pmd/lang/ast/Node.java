/*
 * Defines the contract between a JJTree-built parser, which builds nodes through the jjt* calls,
 * and the rules, which navigate and query the finished tree.
 */
package com.ralnobex.pmd.lang.ast;

import java.util.List;

/**
 * A node of a syntax tree. The jjt* members are the ones a JJTree-built parser calls; the rest are
 * the tree and XPath queries that rules run.
 */
public interface Node {

    /**
     * Called by TreeBuilderState when a node's scope opens, before any of its children are built.
     */
    void jjtOpen();

    /**
     * Called after the node's children are attached and before the node is pushed as finished.
     */
    void jjtClose();

    void jjtSetParent(Node parent);

    Node jjtGetParent();

    /** Adds a child at index i, growing the child array as needed. */
    void jjtAddChild(Node child, int i);

    Node jjtGetChild(int i);

    int jjtGetNumChildren();

    /**
     * Set when the child is added to its parent, so the parent's jjtGetChild of this index gives
     * back this node.
     */
    void jjtSetChildIndex(int index);

    int jjtGetChildIndex();

    /**
     * AbstractNode keeps -1 here until a position is set.
     */
    int getBeginLine();

    int getBeginColumn();

    int getEndLine();

    int getEndColumn();

    String getImage();

    void setImage(String image);

    /** The n-th ancestor: 1 is the parent; null past the root. */
    Node getNthParent(int n);

    <T> T getFirstParentOfType(Class<T> parentType);

    <T> List<T> findChildrenOfType(Class<T> childType);

    <T> T getFirstChildOfType(Class<T> childType);

    <T> boolean hasChildOfType(Class<T> childType);

    <T> List<T> findDescendantsOfType(Class<T> targetType);

    <T> T getFirstDescendantOfType(Class<T> descendantType);

    <T> boolean hasDescendantOfType(Class<T> type);

    /** Nodes that the XPath expression selects, with this node as the context node. */
    List<Node> findChildNodesWithXPath(String xpath);

    /** The nodes of the given type that the XPath expression selects. */
    <T> List<T> findChildNodesWithXPath(String xpath, Class<T> type);

    /** The first node the XPath expression selects, or null. */
    Node getFirstChildNodeWithXPath(String xpath);

    /** The first node of the given type the XPath expression selects, or null. */
    <T> T getFirstChildNodeWithXPath(String xpath, Class<T> type);

    /**
     * True when the expression selects at least one node from this node as the context.
     */
    boolean hasDescendantMatchingXPath(String xpath);

    /** The name XPath steps match this node by. */
    String getXPathNodeName();
}
