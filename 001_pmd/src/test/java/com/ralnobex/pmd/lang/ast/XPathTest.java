/*
 * Builds a three-level tree of ASTItem nodes and checks XPath queries and parent and child
 * navigation on it. The tests rely on the XPath name "Item" coming from the class name and on the
 * StringLiteral attribute coming from the isStringLiteral getter.
 */
package com.ralnobex.pmd.lang.ast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class XPathTest {

    /** A node whose XPath name and attributes come from its class and getters. */
    public static class ASTItem extends AbstractNode {
        public ASTItem(String image, Node... children) {
            super(0);
            setImage(image);
            for (int i = 0; i < children.length; i++) {
                // Each child is stored at its own index and given this node as its parent. Without
                // the parent link, ancestor:: queries and getNthParent could not climb the tree.
                jjtAddChild(children[i], i);
                children[i].jjtSetParent(this);
            }
        }

        public boolean isStringLiteral() {
            // A leading single quote marks a literal, so "'Secret'" gives true and "Get" gives
            // false.
            return getImage().startsWith("'");
        }
    }

    private final ASTItem literal = new ASTItem("'Secret'");
    private final ASTItem name = new ASTItem("Get");
    private final ASTItem inner = new ASTItem("inner", literal, name);
    private final ASTItem root = new ASTItem("root", inner);

    @Test
    public void pathsFromANodeAndFromTheRoot() {
        assertSame(literal, inner.getFirstChildNodeWithXPath("Item[@StringLiteral='true']"));
        assertEquals(2, root.findChildNodesWithXPath("/Item/Item").size());
        assertSame(inner, literal.getFirstChildNodeWithXPath("ancestor::Item[@Image='inner']"));
        assertNull(root.getFirstChildNodeWithXPath("Item/Missing"));
    }

    @Test
    public void lowerCaseIsAFunction() {
        // lower-case turns the image "Get" into "get", so the comparison matches without regard to
        // case.
        assertTrue(root.hasDescendantMatchingXPath(".//Item[lower-case(@Image)='get']"));
    }

    @Test
    public void treeQueries() {
        assertSame(root, literal.getNthParent(2));
        assertSame(inner, literal.getFirstParentOfType(ASTItem.class));
        assertEquals(3, root.findDescendantsOfType(ASTItem.class).size());
        // literal is child 0 and name is child 1 of inner, so the two indices add up to 1.
        assertEquals(1, literal.jjtGetChildIndex() + name.jjtGetChildIndex());
    }
}
