/*
 * Stands for one point of a data flow graph, tying a syntax node to its successor nodes, the kinds
 * it has been marked with and the variable reads and writes found in it. The list passed in is
 * shared by every node of one graph. Each node adds itself when made, so the list holds the graph
 * in creation order and a node's index in it is the number toString prints.
 */
package com.ralnobex.pmd.lang.apex.dfa;

import com.ralnobex.pmd.lang.ast.Node;
import com.ralnobex.pmd.lang.dfa.DataFlowNode;
import com.ralnobex.pmd.lang.dfa.NodeType;
import com.ralnobex.pmd.lang.dfa.VariableAccess;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/**
 * A data flow node of an Apex method. It joins the vertices it is made with, which are the
 * whole graph.
 */
public class ApexDataFlowNode implements DataFlowNode {

    private final List<DataFlowNode> flow;
    private final Node node;
    private final List<DataFlowNode> children = new ArrayList<>();
    private final Set<NodeType> types = EnumSet.noneOf(NodeType.class);
    private final List<VariableAccess> variableAccess = new ArrayList<>();

    public ApexDataFlowNode(List<DataFlowNode> flow, Node node) {
        this.flow = flow;
        this.node = node;
        // Registering here puts the node in the graph before any edge can point at it.
        flow.add(this);
    }

    @Override
    public List<DataFlowNode> getFlow() {
        return flow;
    }

    @Override
    public List<DataFlowNode> getChildren() {
        return children;
    }

    @Override
    public void addPathToChild(DataFlowNode child) {
        // Duplicate edges are dropped. An if with an empty then branch and no else returns its
        // condition twice as an exit, yet the condition gets only one edge to the next statement.
        if (!children.contains(child)) {
            children.add(child);
        }
    }

    @Override
    public Node getNode() {
        return node;
    }

    @Override
    public int getLine() {
        return node.getBeginLine();
    }

    @Override
    public void setType(NodeType type) {
        // A set, so a node can carry several kinds and marking it twice with one kind changes
        // nothing.
        types.add(type);
    }

    @Override
    public boolean isType(NodeType... nodeTypes) {
        for (NodeType type : nodeTypes) {
            if (types.contains(type)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isChildOf(DataFlowNode parent) {
        // Walks the syntax tree's ancestors, not flow edges, and compares by identity, so a node
        // is never a child of itself.
        for (Node n = node.jjtGetParent(); n != null; n = n.jjtGetParent()) {
            if (n == parent.getNode()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public List<VariableAccess> getVariableAccess() {
        return variableAccess;
    }

    @Override
    public void addVariableAccess(VariableAccess access) {
        variableAccess.add(access);
    }

    @Override
    public String toString() {
        return flow.indexOf(this) + ": line " + getLine() + " " + node + (types.isEmpty() ? "" : " " + types)
                + " " + variableAccess;
    }
}
