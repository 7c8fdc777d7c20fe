/*
 * Prints a Visualforce tree as text. initializeWith wraps the writer, prints from the given node
 * with the given prefix, then flushes. Each dump call asks the node's dumpFacade for its image and
 * extras, prints one line, and, when recurse is set, prints each child two spaces deeper. The
 * writer and recurse flag are kept in fields only for the length of that call.
 */
package com.ralnobex.pmd.lang.vf.ast;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * Prints a Visualforce tree, one node a line: its name, its image and its extras, each child
 * indented under its parent.
 */
public class DumpFacade {

    private PrintWriter writer;
    private boolean recurse;

    public void initializeWith(Writer writer, String prefix, boolean recurse, VFNode node) {
        // An existing PrintWriter is used as it is; any other Writer is wrapped so print and
        // println can be used.
        this.writer = writer instanceof PrintWriter ? (PrintWriter) writer : new PrintWriter(writer);
        this.recurse = recurse;
        dump(node, prefix);
        try {
            writer.flush();
        } catch (IOException e) {
            // A failed flush is rethrown unchecked, so callers need not handle IOException.
            throw new IllegalStateException("Can't write the dump", e);
        }
    }

    private void dump(VFNode node, String prefix) {
        StringBuilder image = new StringBuilder();
        List<String> extras = new ArrayList<>();
        ((AbstractVFNode) node).dumpFacade(image, extras);
        writer.print(prefix + node.getXPathNodeName());
        if (image.length() > 0) {
            // Line breaks are escaped so that every node stays on one output line: an image of
            // "a", newline, "b" prints as "a\nb" with a literal backslash.
            writer.print(":" + image.toString().replace("\n", "\\n").replace("\r", "\\r"));
        }
        if (!extras.isEmpty()) {
            writer.print("(" + String.join(", ", extras) + ")");
        }
        writer.println();
        if (recurse) {
            for (int i = 0; i < node.jjtGetNumChildren(); i++) {
                // Each level adds two spaces: a grandchild of a node dumped with prefix "" gets
                // four spaces.
                dump((VFNode) node.jjtGetChild(i), prefix + "  ");
            }
        }
    }
}
