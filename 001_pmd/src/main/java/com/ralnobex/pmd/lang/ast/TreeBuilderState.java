/*
 * Keeps the node stack a generated parser builds its tree on. openNodeScope marks where a node's
 * children begin, and productions push their finished nodes. closeNodeScope then pops those nodes
 * as children of the new node and pushes that node in their place. Marks nest like the
 * productions, so each open must be matched by exactly one close or one clearNodeScope. When
 * parsing ends, the root is the bottom node.
 */
package com.ralnobex.pmd.lang.ast;

import java.util.ArrayList;
import java.util.List;

/**
 * The stack of open nodes that a JJTree-built parser builds its tree with, on Node; each parser's
 * JJT...State is this class under the name the parser uses.
 */
public class TreeBuilderState {

    private final List<Node> nodes = new ArrayList<>();
    /**
     * Saved mk values of the enclosing scopes, restored when a scope closes.
     */
    private final List<Integer> marks = new ArrayList<>();
    /** Number of nodes on the stack. */
    private int sp;
    /** Where the current node scope starts on the stack. */
    private int mk;
    private boolean nodeCreated;

    /** Whether the last closed node scope pushed a node. */
    public boolean nodeCreated() {
        return nodeCreated;
    }

    public void reset() {
        nodes.clear();
        marks.clear();
        sp = 0;
        mk = 0;
    }

    public Node rootNode() {
        return nodes.get(0);
    }

    public void pushNode(Node n) {
        nodes.add(n);
        ++sp;
    }

    public Node popNode() {
        // Popping below the current mark means the node belonged to an enclosing scope, so that
        // scope's mark is restored.
        if (--sp < mk) {
            mk = marks.remove(marks.size() - 1);
        }
        return nodes.remove(nodes.size() - 1);
    }

    public Node peekNode() {
        return nodes.get(nodes.size() - 1);
    }

    /** The number of children on the stack in the current node scope. */
    public int nodeArity() {
        return sp - mk;
    }

    public void clearNodeScope(Node n) {
        // The scope's nodes are discarded and the enclosing mark is restored; no node is pushed.
        while (sp > mk) {
            popNode();
        }
        mk = marks.remove(marks.size() - 1);
    }

    public void openNodeScope(Node n) {
        marks.add(mk);
        // Nodes pushed from here on are counted as children of n.
        mk = sp;
        n.jjtOpen();
    }

    /** Makes the top num nodes children of n and pushes n. */
    public void closeNodeScope(Node n, int num) {
        mk = marks.remove(marks.size() - 1);
        // Pops in reverse so the indices count down: with num 3, the top node becomes child 2 and
        // the third from the top becomes child 0, keeping source order.
        while (num-- > 0) {
            Node c = popNode();
            c.jjtSetParent(n);
            n.jjtAddChild(c, num);
        }
        n.jjtClose();
        pushNode(n);
        nodeCreated = true;
    }

    /** When the condition holds, makes the nodes of the scope children of n and pushes n. */
    public void closeNodeScope(Node n, boolean condition) {
        if (condition) {
            // The arity is read before the mark is restored, since it depends on the current mark.
            int arity = nodeArity();
            mk = marks.remove(marks.size() - 1);
            while (arity-- > 0) {
                Node c = popNode();
                c.jjtSetParent(n);
                n.jjtAddChild(c, arity);
            }
            n.jjtClose();
            pushNode(n);
            nodeCreated = true;
        } else {
            mk = marks.remove(marks.size() - 1);
            // With a false condition, the scope's nodes stay on the stack and belong to the
            // enclosing scope.
            nodeCreated = false;
        }
    }
}
