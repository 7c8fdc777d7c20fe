/*
 * Starts a visitor over a collection of nodes; the dump step has this shape.
 */
package com.ralnobex.pmd.lang;

import com.ralnobex.pmd.lang.ast.Node;

import java.util.Collection;

/**
 * Runs a visitor over some nodes.
 */
public interface NodeVisitorStarter {

    void start(Collection<? extends Node> nodes);
}
