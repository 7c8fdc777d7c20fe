package com.ralnobex.pmd.lang;

import com.ralnobex.pmd.lang.ast.RootNode;

import java.util.Collection;

/**
 * Runs a visitor over the roots of all the files of one language.
 */
public interface RootVisitorStarter {

    /** The progress may be null. */
    void start(Collection<? extends RootNode> roots, VisitorProgress progress);
}
