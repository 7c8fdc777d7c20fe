/*
 * One finding as the printer reads it: its rule, its file and lines, and its message.
 */
package com.ralnobex.pmd;

/**
 * One problem that a rule found: where, and what.
 */
public interface RuleViolation {

    Rule getRule();

    /** The file, or null for a violation of the whole project. */
    String getFilename();

    /** The first line, or 0 for a violation of the whole project. */
    int getBeginLine();

    int getEndLine();

    String getDescription();
}
