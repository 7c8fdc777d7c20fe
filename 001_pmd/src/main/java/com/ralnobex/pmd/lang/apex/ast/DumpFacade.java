/*
 * Walks a node, and on request its subtree, as a visitor, printing each node to the given writer.
 * The prefix string travels as the visit data and grows by one space at each level.
 */
package com.ralnobex.pmd.lang.apex.ast;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;

/**
 * Prints a tree, one node a line: its XPath name and its image, each level indented one space
 * more than its parent.
 */
public class DumpFacade extends ApexParserVisitorAdapter {

    private PrintWriter writer;
    private boolean recurse;

    /** Dumps the node, and with recurse its subtree, each line starting with the prefix. */
    public void initializeWith(Writer writer, String prefix, boolean recurse, ApexNode<?> node) {
        // The writer is wrapped only when it is not already a PrintWriter, and the prefix is
        // passed as the data of the first visit.
        this.writer = writer instanceof PrintWriter ? (PrintWriter) writer : new PrintWriter(writer);
        this.recurse = recurse;
        node.jjtAccept(this, prefix);
        try {
            // This flushes the Writer that was passed in, whose flush can throw IOException, and
            // any failure is rethrown unchecked.
            writer.flush();
        } catch (IOException e) {
            throw new IllegalStateException("Problem flushing the dump: " + e.getMessage(), e);
        }
    }

    @Override
    @SuppressWarnings("rawtypes")
    public Object visit(ApexNode node, Object data) {
        String prefix = (String) data;
        writer.print(prefix);
        writer.print(node.getXPathNodeName());
        // A node without an image prints only its name, such as Block; a node with one prints a
        // line such as Name:x.
        if (node.getImage() != null) {
            writer.print(':');
            writer.print(node.getImage());
        }
        writer.println();
        writer.flush();
        if (recurse) {
            // Each level adds one space to the prefix: the root prints at "", its children at " ",
            // and its grandchildren at "  ".
            node.childrenAccept(this, prefix + " ");
        }
        return data;
    }
}
