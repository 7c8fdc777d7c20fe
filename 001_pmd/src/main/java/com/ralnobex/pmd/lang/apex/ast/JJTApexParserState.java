package com.ralnobex.pmd.lang.apex.ast;

import com.ralnobex.pmd.lang.ast.Node;

import java.util.ArrayList;
import java.util.List;

/**
 * The node stack of the tree builder, on the engine's Node.
 */
public class JJTApexParserState {
    private final List<Node> nodes = new ArrayList<>();
    private final List<Integer> marks = new ArrayList<>();

    /** Number of nodes on the stack. */
    private int sp;
    /** The stack position of the current node scope. */
    private int mk;
    private boolean nodeCreated;

    /** Whether the last node scope closed made a node. */
    public boolean nodeCreated() {
        return nodeCreated;
    }

    public void reset() {
        nodes.clear();
        marks.clear();
        sp = 0;
        mk = 0;
    }

    /** The root of the finished tree. */
    public Node rootNode() {
        return nodes.get(0);
    }

    public void pushNode(Node n) {
        nodes.add(n);
        ++sp;
    }

    public Node popNode() {
        if (--sp < mk) {
            mk = marks.remove(marks.size() - 1);
        }
        return nodes.remove(nodes.size() - 1);
    }

    public Node peekNode() {
        return nodes.get(nodes.size() - 1);
    }

    /** Number of children on the stack in the current node scope. */
    public int nodeArity() {
        return sp - mk;
    }

    public void clearNodeScope(Node n) {
        while (sp > mk) {
            popNode();
        }
        mk = marks.remove(marks.size() - 1);
    }

    public void openNodeScope(Node n) {
        marks.add(mk);
        mk = sp;
        n.jjtOpen();
    }

    /** Closes the scope with the top num nodes as the node's children, and pushes it. */
    public void closeNodeScope(Node n, int num) {
        mk = marks.remove(marks.size() - 1);
        while (num-- > 0) {
            Node c = popNode();
            c.jjtSetParent(n);
            n.jjtAddChild(c, num);
        }
        n.jjtClose();
        pushNode(n);
        nodeCreated = true;
    }

    /** A conditional node: made with all nodes of its scope as children when the condition holds. */
    public void closeNodeScope(Node n, boolean condition) {
        if (condition) {
            int a = nodeArity();
            mk = marks.remove(marks.size() - 1);
            while (a-- > 0) {
                Node c = popNode();
                c.jjtSetParent(n);
                n.jjtAddChild(c, a);
            }
            n.jjtClose();
            pushNode(n);
            nodeCreated = true;
        } else {
            mk = marks.remove(marks.size() - 1);
            nodeCreated = false;
        }
    }
}
