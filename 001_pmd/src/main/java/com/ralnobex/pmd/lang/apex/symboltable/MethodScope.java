/*
 * The scope of one method or constructor; it holds the parameters and keeps the declaring node for
 * rules and for printing.
 */
package com.ralnobex.pmd.lang.apex.symboltable;

import com.ralnobex.pmd.lang.apex.ast.ApexNode;

/**
 * The scope of a method or constructor: its parameters.
 */
public class MethodScope extends AbstractApexScope {

    private final ApexNode<?> node;

    public MethodScope(ApexNode<?> node) {
        this.node = node;
    }

    public ApexNode<?> getNode() {
        return node;
    }

    @Override
    public String toString() {
        return "MethodScope: " + node;
    }
}
