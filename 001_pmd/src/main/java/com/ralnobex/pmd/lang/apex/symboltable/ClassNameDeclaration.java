/*
 * A declaration entry for a class or interface, which scopes keep among their class declarations
 * and which lookups elsewhere match by its image, ignoring case.
 */
package com.ralnobex.pmd.lang.apex.symboltable;

import com.ralnobex.pmd.lang.apex.ast.ASTClassOrInterfaceDeclaration;
import com.ralnobex.pmd.lang.symboltable.AbstractNameDeclaration;

/**
 * A class or interface declaration; its node is the ASTClassOrInterfaceDeclaration.
 */
public class ClassNameDeclaration extends AbstractNameDeclaration {

    public ClassNameDeclaration(ASTClassOrInterfaceDeclaration node) {
        super(node);
    }

    @Override
    public String toString() {
        return "Class " + getImage();
    }
}
