/*
 * The two hooks a language gives to data-flow building: making a flow node for a syntax node, and
 * naming the class of its label statements.
 */
package com.ralnobex.pmd.lang;

import com.ralnobex.pmd.lang.ast.Node;
import com.ralnobex.pmd.lang.dfa.DataFlowNode;

import java.util.List;

/**
 * A language's part in building data flow: its flow nodes and its label statement class.
 */
public interface DataFlowHandler {

    /** A new flow node for the syntax node, added to the vertices. */
    DataFlowNode createDataFlowNode(List<DataFlowNode> vertices, Node node);

    Class<? extends Node> getLabelStatementNodeClass();
}
