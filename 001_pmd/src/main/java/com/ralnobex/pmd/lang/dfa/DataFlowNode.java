/*
 * Declares the graph node that DAAPathFinder walks through getChildren; each node also records the
 * reads and writes of variables that a rule checks along every path handed over.
 */
package com.ralnobex.pmd.lang.dfa;

import com.ralnobex.pmd.lang.ast.Node;

import java.util.List;

/**
 * A node of a method's data flow graph: a statement, a condition, or the start or end.
 */
public interface DataFlowNode {

    /** All nodes of the graph, the start first. */
    List<DataFlowNode> getFlow();

    /** The nodes the flow can go to next. */
    List<DataFlowNode> getChildren();

    void addPathToChild(DataFlowNode child);

    /** The syntax node this flow node stands for. */
    Node getNode();

    int getLine();

    void setType(NodeType type);

    /** True when the node is of one of the types. */
    boolean isType(NodeType... types);

    /** True when the syntax node lies within the other node's syntax node. */
    boolean isChildOf(DataFlowNode parent);

    /** The variables the node uses and sets, in the order it does so. */
    List<VariableAccess> getVariableAccess();

    void addVariableAccess(VariableAccess access);
}
