/*
 * Maps the Node tree onto Jaxen's navigator so that XPath rule queries can walk it: Jaxen asks
 * this object for axes, names and string values and never touches the tree itself. Elements and
 * attributes are the only kinds of object here, so every namespace, comment, text and
 * processing-instruction test is false and their values are empty. Parents come from jjtGetParent
 * and children from jjtGetChild, and an Attribute's parent is the node it belongs to. Loading the
 * class also registers lower-case in Jaxen's shared function context, so every XPath it parses can
 * call that function.
 */
package com.ralnobex.pmd.lang.ast.xpath;

import com.ralnobex.pmd.lang.ast.Node;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.jaxen.DefaultNavigator;
import org.jaxen.SimpleFunctionContext;
import org.jaxen.XPath;
import org.jaxen.XPathFunctionContext;
import org.jaxen.function.StringFunction;
import org.jaxen.saxpath.SAXPathException;
import org.jaxen.BaseXPath;

/**
 * Lets Jaxen run XPath on a tree of Nodes: every node is an element named by its XPath name, its
 * attributes come from AttributeNode or its getters, and the tree's root is the document node.
 */
public class DocumentNavigator extends DefaultNavigator {

    /**
     * A shared instance with no state; the lower-case registration runs in the same class
     * initialization, right after this instance is built.
     */
    public static final DocumentNavigator INSTANCE = new DocumentNavigator();

    static {
        // XPath 2.0's lower-case, which the rules' XPath calls.
        ((SimpleFunctionContext) XPathFunctionContext.getInstance()).registerFunction(null, "lower-case",
                (context, args) -> StringFunction.evaluate(args.get(0), context.getNavigator()).toLowerCase());
    }

    @Override
    public Object getDocumentNode(Object contextNode) {
        // An attribute is not a Node, so the climb starts from the node that owns it.
        Node node = (Node) (contextNode instanceof Attribute ? ((Attribute) contextNode).getParent() : contextNode);
        // The topmost node, the one with no parent, is the document, which matches isDocument.
        while (node.jjtGetParent() != null) {
            node = node.jjtGetParent();
        }
        return node;
    }

    @Override
    public Iterator<?> getChildAxisIterator(Object contextNode) {
        // Attributes have no children, so the child axis of anything other than a Node is empty.
        if (!(contextNode instanceof Node)) {
            return Collections.emptyIterator();
        }
        Node node = (Node) contextNode;
        // The children are copied in index order, and that is the document order XPath sees.
        List<Node> children = new ArrayList<>(node.jjtGetNumChildren());
        for (int i = 0; i < node.jjtGetNumChildren(); i++) {
            children.add(node.jjtGetChild(i));
        }
        return children.iterator();
    }

    @Override
    public Object getParentNode(Object contextNode) {
        // The parent of an attribute is its owning node, so '..' from @Name gets back to the
        // element.
        if (contextNode instanceof Attribute) {
            return ((Attribute) contextNode).getParent();
        }
        // This is null for the root, and getParentAxisIterator turns that into an empty axis.
        return ((Node) contextNode).jjtGetParent();
    }

    @Override
    public Iterator<?> getParentAxisIterator(Object contextNode) {
        Object parent = getParentNode(contextNode);
        return parent == null ? Collections.emptyIterator() : Collections.singletonList(parent).iterator();
    }

    @Override
    public Iterator<Attribute> getAttributeAxisIterator(Object contextNode) {
        // A node's own AttributeNode list takes precedence; otherwise its attributes come from an
        // AttributeAxisIterator over the node.
        if (contextNode instanceof AttributeNode) {
            return ((AttributeNode) contextNode).getAttributeIterator();
        } else if (contextNode instanceof Node) {
            return new AttributeAxisIterator((Node) contextNode);
        }
        return Collections.emptyIterator();
    }

    @Override
    public String getElementNamespaceUri(Object element) {
        // Every name has an empty namespace, so XPath names match without prefixes.
        return "";
    }

    @Override
    public String getElementName(Object element) {
        // Element tests such as //Foo compare against getXPathNodeName, so that name is the one
        // rule queries must use.
        return ((Node) element).getXPathNodeName();
    }

    @Override
    public String getElementQName(Object element) {
        return getElementName(element);
    }

    @Override
    public String getAttributeNamespaceUri(Object attr) {
        return "";
    }

    @Override
    public String getAttributeName(Object attr) {
        return ((Attribute) attr).getName();
    }

    @Override
    public String getAttributeQName(Object attr) {
        return getAttributeName(attr);
    }

    @Override
    public boolean isDocument(Object object) {
        // The root is both the document and an element, because isElement accepts any Node.
        return object instanceof Node && ((Node) object).jjtGetParent() == null;
    }

    @Override
    public boolean isElement(Object object) {
        return object instanceof Node;
    }

    @Override
    public boolean isAttribute(Object object) {
        return object instanceof Attribute;
    }

    @Override
    public boolean isNamespace(Object object) {
        return false;
    }

    @Override
    public boolean isComment(Object object) {
        return false;
    }

    @Override
    public boolean isText(Object object) {
        return false;
    }

    @Override
    public boolean isProcessingInstruction(Object object) {
        return false;
    }

    @Override
    public String getCommentStringValue(Object comment) {
        return "";
    }

    /** A node's string value is its image. */
    @Override
    public String getElementStringValue(Object element) {
        String image = ((Node) element).getImage();
        // A null image reads as the empty string, so string(.) on a node without an image gives
        // ''.
        return image == null ? "" : image;
    }

    @Override
    public String getAttributeStringValue(Object attr) {
        return ((Attribute) attr).getStringValue();
    }

    @Override
    public String getNamespaceStringValue(Object ns) {
        return "";
    }

    @Override
    public String getTextStringValue(Object text) {
        return "";
    }

    @Override
    public String getNamespacePrefix(Object ns) {
        return "";
    }

    @Override
    public XPath parseXPath(String xpath) throws SAXPathException {
        // The parsed expression is bound to this navigator, so it evaluates against Node trees.
        return new BaseXPath(xpath, this);
    }
}
