/*
 * The scope of a type body. It can resolve its own superclass and find classes by name for the
 * lookups in OccurrenceFinder. The superclass is taken from the first type in the extends list and
 * resolved by findClass, first outward from here and then across the files that GlobalScope lists.
 * Its body's scope is what is returned. findClass splits a dotted name into parts, finds the first
 * part outward and each later part as an inner class of the one before.
 */
package com.ralnobex.pmd.lang.apex.symboltable;

import com.ralnobex.pmd.lang.apex.ast.ASTClassOrInterfaceBody;
import com.ralnobex.pmd.lang.apex.ast.ASTClassOrInterfaceType;
import com.ralnobex.pmd.lang.apex.ast.ASTExtendsList;
import com.ralnobex.pmd.lang.apex.ast.ApexNode;
import com.ralnobex.pmd.lang.symboltable.Scope;

/**
 * The scope of a class, interface or enum body: its fields, properties, methods, constructors and
 * inner classes.
 */
public class ClassScope extends AbstractApexScope {

    /**
     * The declaration node; its image is the class name, and its children hold the extends list
     * and the body.
     */
    private final ApexNode<?> node;

    /** The scope of the body of the class or enum declared at node. */
    public ClassScope(ApexNode<?> node) {
        this.node = node;
    }

    public String getClassName() {
        return node.getImage();
    }

    /**
     * The scope of the class this one extends, looked up among the classes around this one and
     * then among all the files of the scan; null when it is not one of them.
     */
    public ClassScope getSuperClassScope() {
        ASTExtendsList extendsList = node.getFirstChildOfType(ASTExtendsList.class);
        if (extendsList == null || extendsList.jjtGetNumChildren() == 0) {
            return null;
        }
        // Only the first entry of the extends list is used, and a dotted name such as Outer.Inner
        // is resolved part by part.
        String name = ((ASTClassOrInterfaceType) extendsList.jjtGetChild(0)).getImage();
        // The search begins one scope out from this body.
        ClassNameDeclaration declaration = findClass(getParent(), name);
        if (declaration == null) {
            return null;
        }
        ASTClassOrInterfaceBody body = declaration.getNode().getFirstChildOfType(ASTClassOrInterfaceBody.class);
        ClassScope superScope = body == null ? null : (ClassScope) body.getScope();
        // Returns null for a class whose superclass resolves to itself, so a chain walk does not
        // return to the same scope.
        return superScope == this ? null : superScope;
    }

    /**
     * The class of that name, in any case, seen from the scope: in it or around it, else among
     * the top-level classes of the scan; a dotted name gives the outer class first.
     */
    static ClassNameDeclaration findClass(Scope scope, String name) {
        // For example, Outer.Inner finds Outer outward, then Inner in Outer's body.
        String[] parts = name.split("\\.");
        ClassNameDeclaration found = null;
        for (Scope s = scope; s != null && found == null; s = s.getParent()) {
            // The loop does not stop at a match, so when one scope holds several matching classes
            // the last one iterated wins.
            for (ClassNameDeclaration declaration : s.getDeclarations(ClassNameDeclaration.class).keySet()) {
                if (declaration.getImage().equalsIgnoreCase(parts[0])) {
                    found = declaration;
                }
            }
        }
        if (found == null) {
            // Falls back to the top-level classes of every file in the scan.
            found = GlobalScope.getInstance().findClass(parts[0]);
        }
        // Each further part must be an inner class of the previous one. A missing part sets found
        // to null, which ends the loop and the result.
        for (int i = 1; i < parts.length && found != null; i++) {
            ASTClassOrInterfaceBody body = found.getNode().getFirstChildOfType(ASTClassOrInterfaceBody.class);
            ClassNameDeclaration inner = null;
            for (ClassNameDeclaration declaration : body.getScope().getDeclarations(ClassNameDeclaration.class).keySet()) {
                if (declaration.getImage().equalsIgnoreCase(parts[i])) {
                    inner = declaration;
                }
            }
            found = inner;
        }
        return found;
    }

    @Override
    public String toString() {
        return "ClassScope: " + getClassName();
    }
}
