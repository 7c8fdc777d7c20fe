/*
 * Ties a rule violation to an Apex AST node and passes every argument straight on to the shared
 * violation base.
 */
package com.ralnobex.pmd.lang.apex.rule;

import com.ralnobex.pmd.Rule;
import com.ralnobex.pmd.RuleContext;
import com.ralnobex.pmd.lang.apex.ast.ApexNode;
import com.ralnobex.pmd.lang.rule.AbstractRuleViolation;

/**
 * A violation at a node of an Apex file.
 */
public class ApexRuleViolation extends AbstractRuleViolation {

    /**
     * For a violation placed by its node alone.
     */
    public ApexRuleViolation(Rule rule, RuleContext ctx, ApexNode<?> node, String message) {
        super(rule, ctx, node, message);
    }

    /**
     * For a violation whose begin and end lines are given explicitly rather than left to the base.
     */
    public ApexRuleViolation(Rule rule, RuleContext ctx, ApexNode<?> node, String message, int beginLine, int endLine) {
        super(rule, ctx, node, message, beginLine, endLine);
    }
}
