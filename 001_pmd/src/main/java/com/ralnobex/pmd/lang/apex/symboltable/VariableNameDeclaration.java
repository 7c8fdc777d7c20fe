/*
 * Name declaration for a variable, built from its declarator id node. Its queries climb from that
 * node to the declaration that holds the modifiers and, for properties, to the declarator that
 * holds the get and set accessors.
 */
package com.ralnobex.pmd.lang.apex.symboltable;

import com.ralnobex.pmd.lang.apex.ast.ASTAccessorFieldDeclaration;
import com.ralnobex.pmd.lang.apex.ast.ASTAccessorFieldDeclarator;
import com.ralnobex.pmd.lang.apex.ast.ASTBlock;
import com.ralnobex.pmd.lang.apex.ast.ASTType;
import com.ralnobex.pmd.lang.apex.ast.ASTVariableDeclaratorId;
import com.ralnobex.pmd.lang.apex.ast.AbstractApexAccessNode;
import com.ralnobex.pmd.lang.symboltable.AbstractNameDeclaration;

/**
 * A variable: field, property, local, parameter or loop variable. Its node is the
 * ASTVariableDeclaratorId.
 */
public class VariableNameDeclaration extends AbstractNameDeclaration {

    public VariableNameDeclaration(ASTVariableDeclaratorId node) {
        super(node);
    }

    /** The declaration that holds the modifiers: field, property, local, parameter or loop. */
    public AbstractApexAccessNode getAccessNodeParent() {
        // Nearest ancestor that is an access node, or null when there is none.
        return node.getFirstParentOfType(AbstractApexAccessNode.class);
    }

    /** The declared type's name as written, or null. */
    public String getTypeImage() {
        ASTType type = ((ASTVariableDeclaratorId) node).getTypeNode();
        return type == null ? null : type.getTypeImage();
    }

    public boolean isStatic() {
        // The modifier is read from the nearest enclosing access node, so for a local or parameter
        // it is that declaration's modifier.
        return getAccessNodeParent().isStatic();
    }

    /** True for a property, declared with get and set accessors. */
    public boolean isAccessor() {
        // Only the grandparent of the id is checked. A property's id sits two levels under its
        // ASTAccessorFieldDeclarator; any other variable gives false.
        return node.getNthParent(2) instanceof ASTAccessorFieldDeclarator;
    }

    /** True when the property's accessor of that name (get or set) has a body. */
    public boolean isAccessorMethodImplemented(String accessor) {
        if (!isAccessor()) {
            return false;
        }
        // The accessor declarations are the direct children of that declarator. Each one's image
        // is compared to the accessor name ignoring case, so GET matches get. An accessor with no
        // ASTBlock child does not count.
        for (ASTAccessorFieldDeclaration declaration : node.getNthParent(2).findChildrenOfType(ASTAccessorFieldDeclaration.class)) {
            if (accessor.equalsIgnoreCase(declaration.getImage()) && declaration.hasChildOfType(ASTBlock.class)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return "Variable " + getImage();
    }
}
