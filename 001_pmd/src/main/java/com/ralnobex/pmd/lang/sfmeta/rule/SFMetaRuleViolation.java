/*
 * Violation type for the metadata rules: two constructors that pass the rule, context, node and
 * message straight to AbstractRuleViolation, the second also giving explicit begin and end lines.
 */
package com.ralnobex.pmd.lang.sfmeta.rule;

import com.ralnobex.pmd.Rule;
import com.ralnobex.pmd.RuleContext;
import com.ralnobex.pmd.lang.rule.AbstractRuleViolation;
import com.ralnobex.pmd.lang.sfmeta.ast.MetaNode;

/**
 * A violation in a metadata file; without a node it is a violation of the whole project.
 */
public class SFMetaRuleViolation extends AbstractRuleViolation {

    public SFMetaRuleViolation(Rule rule, RuleContext ctx, MetaNode node, String message) {
        super(rule, ctx, node, message);
    }

    /**
     * Gives the base explicit begin and end lines, rather than only the node, for a violation
     * whose span is known to the caller.
     */
    public SFMetaRuleViolation(Rule rule, RuleContext ctx, MetaNode node, String message, int beginLine, int endLine) {
        super(rule, ctx, node, message, beginLine, endLine);
    }
}
