/*
 * AST node for an allocation expression that can carry a resolved name declaration and takes its
 * image from its first child.
 */
package com.ralnobex.pmd.lang.apex.ast;

import com.ralnobex.pmd.lang.apex.symboltable.HasNameDeclaration;
import com.ralnobex.pmd.lang.apex.symboltable.MethodNameDeclaration;
import com.ralnobex.pmd.lang.symboltable.NameDeclaration;

public class ASTAllocationExpression extends AbstractApexTypeNode implements HasNameDeclaration {

	private NameDeclaration nameDeclarator;

	public ASTAllocationExpression(int id) {
		super(id);
	}

	public ASTAllocationExpression(ApexParser p, int id) {
		super(p, id);
	}

	/** Accept the visitor. **/
	public Object jjtAccept(ApexParserVisitor visitor, Object data) {
		return visitor.visit(this, data);
	}

	@Override
	public void setNameDeclaration(NameDeclaration nameDeclaration) {
		// Only method declarations are stored; any other kind, including null, is ignored and
		// leaves the previous value in place.
		if (nameDeclaration instanceof MethodNameDeclaration) {
			this.nameDeclarator = nameDeclaration;
		}
	}

	@Override
	public NameDeclaration getNameDeclaration() {
		return nameDeclarator;
	}
	
	@Override
	public String getImage() {
		// Requires at least one child; the first child's image stands for the whole expression.
		return this.jjtGetChild(0).getImage();
	}

}
