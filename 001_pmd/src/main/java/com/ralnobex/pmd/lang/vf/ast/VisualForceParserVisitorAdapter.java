/*
 * Visitor that walks the whole tree through childrenAccept and returns null from each visit,
 * ignoring what the children return.
 */
package com.ralnobex.pmd.lang.vf.ast;

/**
 * A visitor that visits every node's children.
 */
public class VisualForceParserVisitorAdapter implements VisualForceParserVisitor {

    @Override
    public Object visit(VFNode node, Object data) {
        node.childrenAccept(this, data);
        return null;
    }
}
