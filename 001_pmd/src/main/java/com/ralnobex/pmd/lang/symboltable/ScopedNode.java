package com.ralnobex.pmd.lang.symboltable;

import com.ralnobex.pmd.lang.ast.Node;

/**
 * Adds scope to node.
 */
public interface ScopedNode extends Node {
     /**
      * The scope that contains this node.
      */
     Scope getScope();
}
