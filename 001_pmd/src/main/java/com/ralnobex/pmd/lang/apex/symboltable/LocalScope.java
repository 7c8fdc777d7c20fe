/*
 * Adds no lookup of its own; names declared in a block resolve through the kind and arity filter
 * of the Apex base scope.
 */
package com.ralnobex.pmd.lang.apex.symboltable;

/**
 * The scope of a block, a for loop, a catch, a switch or a trigger body: its local variables.
 */
public class LocalScope extends AbstractApexScope {

    @Override
    public String toString() {
        return "LocalScope";
    }
}
