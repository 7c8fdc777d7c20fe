/*
 * Base for a name declaration that stores only its ScopedNode and reads the node, its image and
 * its scope from it on each call; the name is that image.
 */
package com.ralnobex.pmd.lang.symboltable;

/**
 * A name declared at a node: the node's image, in the node's scope.
 */
public abstract class AbstractNameDeclaration implements NameDeclaration {

    protected ScopedNode node;

    public AbstractNameDeclaration(ScopedNode node) {
        this.node = node;
    }

    @Override
    public ScopedNode getNode() {
        return node;
    }

    @Override
    public String getImage() {
        return node.getImage();
    }

    @Override
    public Scope getScope() {
        return node.getScope();
    }

    @Override
    public String getName() {
        // Reads the node's image on every call, so if the image changes, the declaration's name
        // changes with it.
        return getImage();
    }
}
