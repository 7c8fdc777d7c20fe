/*
 * Marks a try statement and tells whether a finally block follows it, by scanning the node's
 * direct children.
 */
package com.ralnobex.pmd.lang.apex.ast;

/**
 * A try statement can be a try/catch/finally or just try/finally. catch is
 * optional. finally is optional. But at least one of catch or finally must be
 * present.
 */
public class ASTTryStatement
		extends AbstractApexNode {
	public ASTTryStatement(int id) {
		super(id);
	}

	public ASTTryStatement(ApexParser p, int id) {
		super(p, id);
	}

	/**
	 * Looks only at direct children and returns at the first finally block; a node with no
	 * children yields false.
	 */
	public boolean hasFinally() {
		for (int i = 0; i < jjtGetNumChildren(); i++) {
			if (jjtGetChild(i) instanceof ASTFinallyStatement) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Hands the node to the visitor overload for try statements, so visitors can treat it apart
	 * from other nodes.
	 */
	@Override
	public Object jjtAccept(ApexParserVisitor visitor, Object data) {
		return visitor.visit(this, data);
	}
}
