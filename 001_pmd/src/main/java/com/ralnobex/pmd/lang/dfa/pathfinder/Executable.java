/*
 * The path passed in is live and changes once execute returns.
 */
package com.ralnobex.pmd.lang.dfa.pathfinder;

/**
 * Called by DAAPathFinder for each path it finds.
 */
public interface Executable {

    void execute(CurrentPath path);
}
