/*
 * Wraps one DOM node as a tree node with line numbers. The same class serves the root and every
 * child, and its node id is the DOM node type. Only text nodes get an image, so only they have a
 * string value in XPath that is not empty.
 */
package com.ralnobex.pmd.lang.sfmeta.ast;

import com.ralnobex.pmd.lang.ast.AbstractNode;
import com.ralnobex.pmd.lang.ast.RootNode;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A node of a metadata XML file over its DOM node: the root wraps the Document, then come its
 * elements and text nodes. In XPath an element is named by its tag and a text node is "text",
 * whose @Image is its text.
 */
public class MetaNode extends AbstractNode implements RootNode {

    private final Node domNode;
    private String filename;

    public MetaNode(Node domNode, int beginLine, int endLine) {
        // The id is the DOM type constant: 1 for an element, 3 for text, 9 for the document.
        super(domNode.getNodeType());
        this.domNode = domNode;
        this.beginLine = beginLine;
        this.endLine = endLine;
        if (domNode.getNodeType() == Node.TEXT_NODE) {
            setImage(domNode.getNodeValue());
        }
    }

    /** The DOM node: the Document at the root, else an Element or a Text. */
    public Node getNode() {
        return domNode;
    }

    public void setEndLine(int endLine) {
        this.endLine = endLine;
    }

    public String getTextContent() {
        // DOM joins the text of all descendants here; for the root Document it gives null.
        return domNode.getTextContent();
    }

    @Override
    public String getXPathNodeName() {
        // Names of DOM nodes other than elements start with '#', which is removed, so "#text"
        // becomes "text" and "#document" becomes "document", the root's name.
        return domNode instanceof Element ? ((Element) domNode).getTagName() : domNode.getNodeName().replace("#", "");
    }

    @Override
    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        // SFMetaParser sets this on the root only, so every other node keeps null.
        this.filename = filename;
    }

    /** Metadata files carry no API version of their own. */
    @Override
    public String getSalesforceVersion() {
        return "";
    }
}
