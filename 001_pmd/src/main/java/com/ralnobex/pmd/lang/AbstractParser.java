/*
 * Shared base of the parsers. It holds the options given at construction and reads the metadata
 * stored beside a source file in its -meta.xml companion.
 */
package com.ralnobex.pmd.lang;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Base of the parsers: keeps the options and reads a file's Salesforce metadata.
 */
public abstract class AbstractParser implements Parser {

    protected final ParserOptions parserOptions;

    public AbstractParser(ParserOptions parserOptions) {
        this.parserOptions = parserOptions;
    }

    @Override
    public ParserOptions getParserOptions() {
        return parserOptions;
    }

    /**
     * The metadata of a source file from its companion file fileName + "-meta.xml": each child
     * element of its root mapped to its text, such as apiVersion or label. Empty when there is no
     * such file.
     */
    public Map<String, String> getMetadata(String fileName) {
        // LinkedHashMap keeps the elements in document order; a tag that occurs twice keeps the
        // text of the last one.
        Map<String, String> metadata = new LinkedHashMap<>();
        // For example, the metadata of classes/Foo.cls is read from classes/Foo.cls-meta.xml.
        File metaFile = new File(fileName + "-meta.xml");
        if (!metaFile.isFile()) {
            return metadata;
        }
        try {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(metaFile).getDocumentElement();
            // Only direct children of the root element count, and whitespace text and comments
            // between them are skipped. A child with nested elements maps to all its text, joined
            // and trimmed.
            for (Node child = root.getFirstChild(); child != null; child = child.getNextSibling()) {
                if (child instanceof Element) {
                    metadata.put(((Element) child).getTagName(), child.getTextContent().trim());
                }
            }
        } catch (ParserConfigurationException | SAXException | IOException e) {
            // A malformed file throws an unchecked exception that names the file and keeps the
            // cause.
            throw new IllegalStateException("Can't read " + metaFile + ": " + e.getMessage(), e);
        }
        return metadata;
    }
}
