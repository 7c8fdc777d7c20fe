/*
 * Apex class or interface node that also records the Visualforce pages tied to it. The Visualforce
 * side fills the two page lists through addControllerPage, and the getIsController and
 * getIsExtension checks read whether those lists are empty. getFullImageName builds the nested
 * name by walking up through the enclosing classes.
 */
package com.ralnobex.pmd.lang.apex.ast;

import com.ralnobex.pmd.lang.vf.ast.ASTElement;

import java.util.ArrayList;
import java.util.List;

/**
 * A class or an interface; its image is its name. The Visualforce symbol facade adds the pages
 * that name it as their controller or one of their extensions.
 */
public class ASTClassOrInterfaceDeclaration extends AbstractApexAccessNode {

    private boolean isInterface;
    /**
     * Kept apart from extensionPages, so one class can be the controller of some pages and an
     * extension of others; a page added twice appears twice.
     */
    private final List<ASTElement> controllerPages = new ArrayList<>();
    private final List<ASTElement> extensionPages = new ArrayList<>();

    public ASTClassOrInterfaceDeclaration(int id) {
        super(id);
    }

    public ASTClassOrInterfaceDeclaration(ApexParser p, int id) {
        super(p, id);
    }

    /** Accept the visitor. */
    @Override
    public Object jjtAccept(ApexParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }

    public void setInterface() {
        isInterface = true;
    }

    public boolean isInterface() {
        return isInterface;
    }

    /** The name with the names of the enclosing classes before it: Outer.Inner. */
    public String getFullImageName() {
        ASTClassOrInterfaceDeclaration outer = getFirstParentOfType(ASTClassOrInterfaceDeclaration.class);
        // Recurses through each enclosing class: Inner within Mid within Outer gives
        // Outer.Mid.Inner, and a top-level class gives just its image.
        return outer == null ? getImage() : outer.getFullImageName() + "." + getImage();
    }

    /** Adds a page (its apex:page element) that uses this class as controller or extension. */
    public void addControllerPage(ASTElement page, boolean isExtension) {
        if (isExtension) {
            extensionPages.add(page);
        } else {
            controllerPages.add(page);
        }
    }

    public List<ASTElement> getControllerPages() {
        // Returns the live field, not a copy, so a caller's changes to the list show here.
        return controllerPages;
    }

    public List<ASTElement> getExtensionPages() {
        return extensionPages;
    }

    public boolean getIsController() {
        // True as soon as one page names the class as its controller.
        return !controllerPages.isEmpty();
    }

    public boolean getIsExtension() {
        return !extensionPages.isEmpty();
    }
}
