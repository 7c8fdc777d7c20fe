/*
 * Stores the fields every violation reports: the rule, the description, the file name and the
 * begin and end lines. All of them are fixed at construction, except that the constructor taking
 * lines overwrites the lines just after the node's lines are taken. Language subclasses add
 * anything else they need.
 */
package com.ralnobex.pmd.lang.rule;

import com.ralnobex.pmd.Rule;
import com.ralnobex.pmd.RuleContext;
import com.ralnobex.pmd.RuleViolation;
import com.ralnobex.pmd.lang.ast.Node;

/**
 * A violation at a node of the context's current file, on the node's lines or on the given ones. Without a node (or a context) it is a violation of the whole project, with
 * no file.
 */
public abstract class AbstractRuleViolation implements RuleViolation {

    private final Rule rule;
    private final String description;
    private final String filename;
    private int beginLine;
    private int endLine;

    public AbstractRuleViolation(Rule rule, RuleContext ctx, Node node, String description) {
        this.rule = rule;
        this.description = description;
        // The file name needs both a context and a node; if either is missing it is null, which
        // marks a violation of the whole project.
        this.filename = ctx == null || node == null ? null : ctx.getSourceCodeFilename();
        // Without a node, the lines stay 0.
        if (node != null) {
            this.beginLine = node.getBeginLine();
            this.endLine = node.getEndLine();
        }
    }

    /** A violation over the given lines. */
    public AbstractRuleViolation(Rule rule, RuleContext ctx, Node node, String description, int beginLine, int endLine) {
        // The node constructor runs first and its lines are then replaced, so the given lines
        // always win, even when node is null.
        this(rule, ctx, node, description);
        this.beginLine = beginLine;
        this.endLine = endLine;
    }

    @Override
    public Rule getRule() {
        return rule;
    }

    @Override
    public String getFilename() {
        return filename;
    }

    @Override
    public int getBeginLine() {
        return beginLine;
    }

    @Override
    public int getEndLine() {
        return endLine;
    }

    @Override
    public String getDescription() {
        return description;
    }
}
