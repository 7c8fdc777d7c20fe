/*
 * Marks a method declaration and reads its name, result type and body from its children. It also
 * answers two questions that look upward in the tree: whether the method is abstract, counting
 * interface members as abstract, and whether a Visualforce page tied to its class calls it when
 * the page loads.
 */
package com.ralnobex.pmd.lang.apex.ast;

import com.ralnobex.pmd.lang.ast.Node;

import java.util.ArrayList;
import java.util.List;

/**
 * A method: result type, declarator (name and parameters) and body.
 */
public class ASTMethodDeclaration extends AbstractApexAccessNode {

    public ASTMethodDeclaration(int id) {
        super(id);
    }

    public ASTMethodDeclaration(ApexParser p, int id) {
        super(p, id);
    }

    /** Accept the visitor. */
    @Override
    public Object jjtAccept(ApexParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }

    public String getMethodName() {
        // The name lives on the declarator's image; when there is no declarator the result is
        // null.
        ASTMethodDeclarator declarator = getFirstChildOfType(ASTMethodDeclarator.class);
        return declarator == null ? null : declarator.getImage();
    }

    public ASTResultType getResultType() {
        return getFirstChildOfType(ASTResultType.class);
    }

    public ASTBlock getBlock() {
        return getFirstChildOfType(ASTBlock.class);
    }

    /** True when declared abstract or declared in an interface. */
    @Override
    public boolean isAbstract() {
        ASTClassOrInterfaceDeclaration cls = getFirstParentOfType(ASTClassOrInterfaceDeclaration.class);
        // && binds before ||, so this reads as super.isAbstract() or (an enclosing declaration was
        // found and it is an interface).
        return super.isAbstract() || cls != null && cls.isInterface();
    }

    /** True when annotated @AuraEnabled. */
    public boolean isAuraEnabled() {
        return isAnnotationPresent("AuraEnabled");
    }

    /**
     * True when a Visualforce page of this method's class names the method in its action
     * attribute, so that it runs when the page loads.
     */
    public boolean getIsControllerInitializer() {
        ASTClassOrInterfaceDeclaration cls = getFirstParentOfType(ASTClassOrInterfaceDeclaration.class);
        if (cls == null) {
            return false;
        }
        // Both sides are lower-cased and the spaces are removed from the attribute value, so
        // action="{! Init }" matches a method named init as "{!init}".
        String xpath = "./Attribute[lower-case(@Name)='action' and lower-case(translate(@StringValue,' ',''))='{!"
                + getMethodName().toLowerCase() + "}']";
        // The controller pages are copied into a new ArrayList before the extension pages are
        // added, so addAll leaves the list returned by getControllerPages as it was.
        List<Node> pages = new ArrayList<>(cls.getControllerPages());
        pages.addAll(cls.getExtensionPages());
        for (Node page : pages) {
            if (page.hasDescendantMatchingXPath(xpath)) {
                return true;
            }
        }
        return false;
    }
}
