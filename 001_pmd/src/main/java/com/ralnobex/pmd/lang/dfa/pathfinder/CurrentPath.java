/*
 * Holds a growable list of the nodes on one path, added and removed at the end only, so that a
 * depth-first walk can use it as its stack.
 */
package com.ralnobex.pmd.lang.dfa.pathfinder;

import com.ralnobex.pmd.lang.dfa.DataFlowNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A path through a data flow graph, from its start.
 */
public class CurrentPath implements Iterable<DataFlowNode> {

    private final List<DataFlowNode> nodes = new ArrayList<>();

    public void addLast(DataFlowNode node) {
        nodes.add(node);
    }

    public void removeLast() {
        // This removes the newest node; on an empty path it throws IndexOutOfBoundsException.
        nodes.remove(nodes.size() - 1);
    }

    public boolean contains(DataFlowNode node) {
        // This is a linear scan using equals, so its cost grows with the length of the path.
        return nodes.contains(node);
    }

    public int getLength() {
        return nodes.size();
    }

    @Override
    public Iterator<DataFlowNode> iterator() {
        return nodes.iterator();
    }
}
