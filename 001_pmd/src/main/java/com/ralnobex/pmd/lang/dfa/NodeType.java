package com.ralnobex.pmd.lang.dfa;

/**
 * What a data flow node stands for, where it is more than a plain statement.
 */
public enum NodeType {
    /** The first node of a method's flow. */
    START,
    /** The last node of a method's flow, where every path ends. */
    END,
    /** The condition of an if, or a when of a switch. */
    IF_EXPR,
    /** The condition of a while or do loop. */
    WHILE_EXPR,
    /** The condition of a for loop, or the variable of a for-each loop. */
    FOR_EXPR,
    /** A return or throw: the flow goes on at the end. */
    RETURN_STATEMENT
}
