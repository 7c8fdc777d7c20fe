/*
 * AST node for an accessor field declaration; it inherits access handling and dispatches visitors
 * to the matching visit overload.
 */
package com.ralnobex.pmd.lang.apex.ast;

public class ASTAccessorFieldDeclaration extends AbstractApexAccessNode {

	public ASTAccessorFieldDeclaration(int id) {
		super(id);
	}

	public ASTAccessorFieldDeclaration(ApexParser p, int id) {
		super(p, id);
	}

	/** Accept the visitor. */
	public Object jjtAccept(ApexParserVisitor visitor, Object data) {
		return visitor.visit(this, data);
	}

}
