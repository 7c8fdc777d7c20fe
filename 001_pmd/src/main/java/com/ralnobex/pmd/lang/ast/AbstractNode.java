/*
 * Implements Node for all tree nodes. A parser attaches children through jjtAddChild and
 * jjtSetParent, and every query then walks those parent and child links. Child and descendant
 * searches go in document order. The XPath queries compile the expression with Jaxen over the
 * DocumentNavigator, with this node as the context. The begin line and column stay -1 until a
 * subclass or the parser sets them.
 */
package com.ralnobex.pmd.lang.ast;

import com.ralnobex.pmd.lang.ast.xpath.DocumentNavigator;

import java.util.ArrayList;
import java.util.List;

import org.jaxen.BaseXPath;
import org.jaxen.JaxenException;

/**
 * Base of every tree node: parent and children, image, position, and the tree and XPath queries.
 */
public abstract class AbstractNode implements Node {

    /**
     * Null for a root, or for a node not yet attached.
     */
    protected Node parent;
    /**
     * Null until the first child is added. TreeBuilderState adds children from the highest index
     * down, so the first add sizes the array for all of them.
     */
    protected Node[] children;
    protected int childIndex;
    /**
     * The node kind number given at construction.
     */
    protected int id;

    private String image;
    protected int beginLine = -1;
    protected int endLine;
    protected int beginColumn = -1;
    protected int endColumn;

    public AbstractNode(int id) {
        this.id = id;
    }

    @Override
    public void jjtOpen() {
        // nothing to do when a node scope opens
    }

    @Override
    public void jjtClose() {
        // nothing to do when a node scope closes
    }

    @Override
    public void jjtSetParent(Node parent) {
        this.parent = parent;
    }

    @Override
    public Node jjtGetParent() {
        return parent;
    }

    @Override
    public void jjtAddChild(Node child, int index) {
        if (children == null) {
            // The array grows to exactly index + 1 slots. Adding in descending index order
            // allocates once; ascending order copies the array on each add.
            children = new Node[index + 1];
        } else if (index >= children.length) {
            Node[] grown = new Node[index + 1];
            System.arraycopy(children, 0, grown, 0, children.length);
            children = grown;
        }
        children[index] = child;
        // The child is told its own index here, but its parent link is set separately through
        // jjtSetParent.
        child.jjtSetChildIndex(index);
    }

    @Override
    public Node jjtGetChild(int index) {
        return children[index];
    }

    @Override
    public int jjtGetNumChildren() {
        // The count is the array length: after adding only index 2 to an empty node, the count is
        // 3.
        return children == null ? 0 : children.length;
    }

    @Override
    public void jjtSetChildIndex(int index) {
        childIndex = index;
    }

    @Override
    public int jjtGetChildIndex() {
        return childIndex;
    }

    @Override
    public int getBeginLine() {
        return beginLine;
    }

    @Override
    public int getBeginColumn() {
        return beginColumn;
    }

    @Override
    public int getEndLine() {
        return endLine;
    }

    @Override
    public int getEndColumn() {
        return endColumn;
    }

    @Override
    public String getImage() {
        return image;
    }

    @Override
    public void setImage(String image) {
        this.image = image;
    }

    @Override
    public Node getNthParent(int n) {
        Node result = this;
        // The walk stops early at the root, so asking past it returns null instead of throwing; n
        // of 0 returns this node.
        for (int i = 0; i < n && result != null; i++) {
            result = result.jjtGetParent();
        }
        return result;
    }

    @Override
    public <T> T getFirstParentOfType(Class<T> parentType) {
        // The search starts at the parent, so the node itself never matches.
        Node current = jjtGetParent();
        while (current != null && !parentType.isInstance(current)) {
            current = current.jjtGetParent();
        }
        // Class.cast of null is null, so when no ancestor matches the result is null.
        return parentType.cast(current);
    }

    @Override
    public <T> List<T> findChildrenOfType(Class<T> childType) {
        List<T> result = new ArrayList<>();
        for (int i = 0; i < jjtGetNumChildren(); i++) {
            // Only direct children are checked.
            if (childType.isInstance(children[i])) {
                result.add(childType.cast(children[i]));
            }
        }
        return result;
    }

    @Override
    public <T> T getFirstChildOfType(Class<T> childType) {
        for (int i = 0; i < jjtGetNumChildren(); i++) {
            if (childType.isInstance(children[i])) {
                return childType.cast(children[i]);
            }
        }
        return null;
    }

    @Override
    public <T> boolean hasChildOfType(Class<T> childType) {
        return getFirstChildOfType(childType) != null;
    }

    @Override
    public <T> List<T> findDescendantsOfType(Class<T> targetType) {
        List<T> result = new ArrayList<>();
        // Collects every match in the subtree, not counting this node itself.
        collectDescendants(this, targetType, result, false);
        return result;
    }

    @Override
    public <T> T getFirstDescendantOfType(Class<T> descendantType) {
        List<T> result = new ArrayList<>();
        // Reuses the full walk with firstOnly set. That walk returns as soon as one node is added,
        // so the list holds at most one element.
        collectDescendants(this, descendantType, result, true);
        return result.isEmpty() ? null : result.get(0);
    }

    @Override
    public <T> boolean hasDescendantOfType(Class<T> type) {
        return getFirstDescendantOfType(type) != null;
    }

    /** Depth first, in document order; stops at the first match when firstOnly is set. */
    private static <T> boolean collectDescendants(Node node, Class<T> type, List<T> result, boolean firstOnly) {
        for (int i = 0; i < node.jjtGetNumChildren(); i++) {
            Node child = node.jjtGetChild(i);
            // A node is tested before its children, giving pre-order. A matching node is still
            // searched into, so matches nested inside it are found too.
            if (type.isInstance(child)) {
                result.add(type.cast(child));
                if (firstOnly) {
                    return true;
                }
            }
            // A true result from a subtree means the first match was found; it is passed up so
            // that every level stops.
            if (collectDescendants(child, type, result, firstOnly)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public List<Node> findChildNodesWithXPath(String xpath) {
        return findChildNodesWithXPath(xpath, Node.class);
    }

    @Override
    public <T> List<T> findChildNodesWithXPath(String xpath, Class<T> type) {
        List<T> result = new ArrayList<>();
        try {
            // A new BaseXPath is compiled on every call. The selection is filtered by type, so
            // nodes of other types and non-node values are dropped.
            for (Object selected : new BaseXPath(xpath, DocumentNavigator.INSTANCE).selectNodes(this)) {
                if (type.isInstance(selected)) {
                    result.add(type.cast(selected));
                }
            }
        } catch (JaxenException e) {
            // An invalid expression surfaces as IllegalArgumentException, with the expression in
            // the message.
            throw new IllegalArgumentException("Bad XPath " + xpath + ": " + e.getMessage(), e);
        }
        return result;
    }

    @Override
    public Node getFirstChildNodeWithXPath(String xpath) {
        return getFirstChildNodeWithXPath(xpath, Node.class);
    }

    @Override
    public <T> T getFirstChildNodeWithXPath(String xpath, Class<T> type) {
        List<T> nodes = findChildNodesWithXPath(xpath, type);
        // Runs the full selection and returns the first result in the order Jaxen gives.
        return nodes.isEmpty() ? null : nodes.get(0);
    }

    @Override
    public boolean hasDescendantMatchingXPath(String xpath) {
        // True when the expression selects at least one node of any type from this node as
        // context.
        return !findChildNodesWithXPath(xpath).isEmpty();
    }

    /** The node's name in XPath: its class name less the AST prefix. */
    @Override
    public String getXPathNodeName() {
        // Only a leading AST is removed: ASTBlock gives Block, and a class name without that
        // prefix is kept whole.
        return getClass().getSimpleName().replaceFirst("^AST", "");
    }
}
