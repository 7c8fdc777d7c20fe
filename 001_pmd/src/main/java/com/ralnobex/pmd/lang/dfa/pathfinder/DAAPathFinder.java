/*
 * Runs a recursive depth-first walk over a single shared CurrentPath that grows on entry and
 * shrinks on return. Each dead end hands that same live object to the Executable, so a caller has
 * to copy it to keep it.
 */
package com.ralnobex.pmd.lang.dfa.pathfinder;

import com.ralnobex.pmd.lang.dfa.DataFlowNode;

/**
 * Walks the paths of a data flow graph from a node, depth first, and hands each to an
 * Executable. A loop is walked once: a path does not go back to a node it holds, and it ends
 * where it can go nowhere else. At most maxPaths paths are handed over.
 */
public class DAAPathFinder {

    private final DataFlowNode rootNode;
    private final Executable executable;
    private final int maxPaths;
    private final CurrentPath currentPath = new CurrentPath();
    /**
     * This is never reset, so the count carries over if run is called again, and a maxPaths of 0
     * hands over nothing.
     */
    private int paths;

    public DAAPathFinder(DataFlowNode rootNode, Executable executable, int maxPaths) {
        this.rootNode = rootNode;
        this.executable = executable;
        this.maxPaths = maxPaths;
    }

    public void run() {
        walk(rootNode);
    }

    private void walk(DataFlowNode node) {
        currentPath.addLast(node);
        boolean goesOn = false;
        for (DataFlowNode child : node.getChildren()) {
            if (paths >= maxPaths) {
                break;
            }
            // Skipping children already on the path cuts a loop: in start→a→b→a, b has nowhere new
            // to go, so [start, a, b] ends there.
            if (!currentPath.contains(child)) {
                goesOn = true;
                walk(child);
            }
        }
        // Once the cap is reached mid-walk, no further paths are handed over.
        if (!goesOn && paths < maxPaths) {
            paths++;
            executable.execute(currentPath);
        }
        currentPath.removeLast();
    }
}
