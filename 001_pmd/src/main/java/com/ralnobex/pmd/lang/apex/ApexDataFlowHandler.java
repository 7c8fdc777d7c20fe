/*
 * Plugs Apex into the generic data-flow builder: each graph node is wrapped as an ApexDataFlowNode
 * that is given the shared vertex list, and ASTLabeledStatement is the class that marks labels.
 */
package com.ralnobex.pmd.lang.apex;

import com.ralnobex.pmd.lang.DataFlowHandler;
import com.ralnobex.pmd.lang.apex.ast.ASTLabeledStatement;
import com.ralnobex.pmd.lang.apex.dfa.ApexDataFlowNode;
import com.ralnobex.pmd.lang.ast.Node;
import com.ralnobex.pmd.lang.dfa.DataFlowNode;

import java.util.List;

public class ApexDataFlowHandler implements DataFlowHandler {

	@Override
	public DataFlowNode createDataFlowNode(List<DataFlowNode> vertices,
			Node node) {
		return new ApexDataFlowNode(vertices, node);
	}

	@Override
	public Class<ASTLabeledStatement> getLabelStatementNodeClass() {
		return ASTLabeledStatement.class;
	}

}
