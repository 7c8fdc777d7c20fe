/*
 * Parses XML with SAX and builds, in one pass, both a DOM tree and a matching MetaNode tree whose
 * nodes wrap the DOM nodes. TreeBuilder keeps a stack of open MetaNodes, starting with the root
 * over an empty Document: a start tag pushes a new child, and an end tag pops it and records its
 * end line. Character data is buffered until the next tag, so adjacent chunks become one text
 * node. The finished root gets the file name and is returned as the RootNode that rules query.
 */
package com.ralnobex.pmd.lang.sfmeta;

import com.ralnobex.pmd.lang.AbstractParser;
import com.ralnobex.pmd.lang.ParserOptions;
import com.ralnobex.pmd.lang.TokenManager;
import com.ralnobex.pmd.lang.ast.ParseException;
import com.ralnobex.pmd.lang.ast.RootNode;
import com.ralnobex.pmd.lang.sfmeta.ast.MetaNode;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads a metadata XML file into a DOM Document and a tree of MetaNodes with line numbers; text
 * that is only white space is left out.
 */
public class SFMetaParser extends AbstractParser {

    public SFMetaParser(ParserOptions parserOptions) {
        super(parserOptions);
    }

    /** XML is read whole: there are no tokens to give. */
    @Override
    public TokenManager createTokenManager(Reader source) {
        // This returns null, so callers get no token stream for these files.
        return null;
    }

    @Override
    public boolean canParse() {
        return true;
    }

    @Override
    public RootNode parse(String fileName, Reader source) throws ParseException {
        try {
            // The empty Document serves as the factory for elements and text nodes, and as the
            // root that the MetaNode tree wraps.
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            TreeBuilder builder = new TreeBuilder(document);
            // SAXParserFactory is not namespace-aware by default, so element and attribute names
            // are kept as written, prefixes included.
            SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(source), builder);
            builder.root.setFilename(fileName);
            return builder.root;
        } catch (SAXException | IOException | ParserConfigurationException e) {
            // Any parse, read or setup failure becomes a ParseException that carries the file name
            // and the message, but not the cause.
            throw new ParseException(fileName + ": " + e.getMessage());
        }
    }

    /** Comments of XML files mark no lines. */
    @Override
    public Map<Integer, String> getSuppressMap() {
        return Collections.emptyMap();
    }

    /** Builds the DOM and the MetaNodes side by side from the SAX events. */
    private static final class TreeBuilder extends DefaultHandler {
        private final Document document;
        private final MetaNode root;
        /**
         * The innermost open node is on top, and the root stays at the bottom for the whole parse.
         */
        private final Deque<MetaNode> open = new ArrayDeque<>();
        /**
         * Character data can arrive in chunks of any size, so it is collected here until a tag
         * ends the run.
         */
        private final StringBuilder text = new StringBuilder();
        /**
         * The SAX parser sets this before the first element event, and every node's line comes
         * from it.
         */
        private Locator locator;

        TreeBuilder(Document document) {
            this.document = document;
            this.root = new MetaNode(document, 1, 1);
            open.push(root);
        }

        @Override
        public void setDocumentLocator(Locator locator) {
            this.locator = locator;
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) {
            // Text read so far belongs to the parent that is still open, so it is flushed before
            // the new element is pushed: in <a>hi<b/></a>, "hi" becomes a child of a ahead of b.
            flushText();
            Element element = document.createElement(qName);
            for (int i = 0; i < attributes.getLength(); i++) {
                // Attributes are copied by qualified name onto the DOM element only; the MetaNode
                // tree gets no separate nodes for them.
                element.setAttribute(attributes.getQName(i), attributes.getValue(i));
            }
            // Begin and end both start at the locator's current line, and endElement later
            // replaces the end.
            open.push(add(new MetaNode(element, locator.getLineNumber(), locator.getLineNumber())));
        }

        @Override
        public void endElement(String uri, String localName, String qName) {
            flushText();
            // SAX delivers end tags in nesting order, so the top of the stack is the element being
            // closed.
            MetaNode element = open.pop();
            element.setEndLine(locator.getLineNumber());
            // Every close moves the root's end, so once parsing finishes it holds the line of the
            // last end tag.
            root.setEndLine(locator.getLineNumber());
        }

        @Override
        public void characters(char[] ch, int start, int length) {
            text.append(ch, start, length);
        }

        private void flushText() {
            // Runs of only whitespace, such as indentation, are dropped; text that is kept is
            // stored untrimmed, so " Foo " keeps its spaces.
            if (!text.toString().trim().isEmpty()) {
                add(new MetaNode(document.createTextNode(text.toString()), locator.getLineNumber(), locator.getLineNumber()));
            }
            // The buffer is cleared either way, so the next run starts empty.
            text.setLength(0);
        }

        /** Adds the node under the innermost open node, in the DOM and in the tree. */
        private MetaNode add(MetaNode node) {
            MetaNode parent = open.peek();
            // The DOM child is added first, then the same node goes at the next index of the
            // MetaNode parent, so both trees keep the same order.
            parent.getNode().appendChild(node.getNode());
            parent.jjtAddChild(node, parent.jjtGetNumChildren());
            // This parent link is what lets the navigator climb to the root.
            node.jjtSetParent(parent);
            return node;
        }
    }
}
