/*
 * Base of all Visualforce tree nodes. The generated parser calls jjtOpen when a node starts, to
 * take its begin position from the next token, and jjtClose when it ends, to take its end position
 * from the last token consumed. childrenAccept sends a visitor to each child in order. dumpFacade
 * supplies the text DumpFacade prints for the node.
 */
package com.ralnobex.pmd.lang.vf.ast;

import com.ralnobex.pmd.lang.ast.AbstractNode;
import com.ralnobex.pmd.lang.symboltable.Scope;
import com.ralnobex.pmd.lang.vf.symboltable.GlobalScope;

import java.util.List;

/**
 * Base of the Visualforce nodes: the parser gives each its position, from its first token to its
 * last.
 */
public abstract class AbstractVFNode extends AbstractNode implements VFNode {

    protected VisualForceParser parser;

    public AbstractVFNode(int id) {
        super(id);
    }

    public AbstractVFNode(VisualForceParser parser, int id) {
        super(id);
        this.parser = parser;
    }

    @Override
    public void jjtOpen() {
        // Only a node still at -1 takes a begin position, so a position already set is kept. A
        // node built without a parser keeps its defaults.
        if (beginLine == -1 && parser != null) {
            // getToken(1) is the next token not yet consumed, which is the node's first token.
            Token first = parser.getToken(1);
            beginLine = first.beginLine;
            beginColumn = first.beginColumn;
        }
    }

    @Override
    public void jjtClose() {
        if (parser != null) {
            // parser.token is the last token consumed when the node closes, so it ends the node's
            // span.
            endLine = parser.token.endLine;
            endColumn = parser.token.endColumn;
        }
    }

    @Override
    public Object childrenAccept(VisualForceParserVisitor visitor, Object data) {
        for (int i = 0; i < jjtGetNumChildren(); i++) {
            ((VFNode) jjtGetChild(i)).jjtAccept(visitor, data);
        }
        return data;
    }

    /** Pages share one scope, where their names are declared. */
    @Override
    public Scope getScope() {
        // Every node returns the single GlobalScope instance whatever its place in the tree, so
        // all names share one scope.
        return GlobalScope.getInstance();
    }

    /** Fills in what a dump prints after the node's name: its image, then the extras. */
    public void dumpFacade(StringBuilder image, List<String> extras) {
        // Only the image is added here; the extras list stays empty unless a subclass fills it.
        if (getImage() != null) {
            image.append(getImage());
        }
    }
}
