/*
 * The declaration of a method or constructor. It gives the owning class scope, the parameters and
 * the static flag that call lookup and rules need. AbstractApexScope matches a call's argument
 * count against getParameterCount.
 */
package com.ralnobex.pmd.lang.apex.symboltable;

import com.ralnobex.pmd.lang.apex.ast.ASTFormalParameter;
import com.ralnobex.pmd.lang.apex.ast.ASTFormalParameters;
import com.ralnobex.pmd.lang.apex.ast.AbstractApexAccessNode;
import com.ralnobex.pmd.lang.apex.ast.ApexNode;
import com.ralnobex.pmd.lang.symboltable.AbstractNameDeclaration;
import com.ralnobex.pmd.lang.symboltable.Scope;

import java.util.List;

/**
 * A method or constructor declaration. Its node is the ASTMethodDeclarator of a method, or the
 * ASTConstructorDeclaration of a constructor; either has the parameters as its first child.
 */
public class MethodNameDeclaration extends AbstractNameDeclaration {

    public MethodNameDeclaration(ApexNode<?> node) {
        super(node);
    }

    /** The class scope that declares the method. */
    @Override
    public Scope getScope() {
        // The node's own scope can lie inside the method, so this climbs to the nearest enclosing
        // class scope.
        return node.getScope().getEnclosingScope(ClassScope.class);
    }

    private ASTFormalParameters getParameters() {
        return node.getFirstChildOfType(ASTFormalParameters.class);
    }

    public int getParameterCount() {
        // Counts every child of the parameter list, so a method without parameters gives 0.
        // Requires the node to have a parameter list child.
        return getParameters().jjtGetNumChildren();
    }

    public List<ASTFormalParameter> getFormalParameters() {
        return getParameters().findChildrenOfType(ASTFormalParameter.class);
    }

    /** True for a static method. */
    public boolean isStatic() {
        // A constructor declaration carries its modifiers itself; a method declarator takes them
        // from its parent declaration.
        AbstractApexAccessNode declaration = node instanceof AbstractApexAccessNode ? (AbstractApexAccessNode) node
                : (AbstractApexAccessNode) node.jjtGetParent();
        return declaration.isStatic();
    }

    @Override
    public String toString() {
        // For example: Method foo(2).
        return "Method " + getImage() + "(" + getParameterCount() + ")";
    }
}
