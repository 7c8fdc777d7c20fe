/*
 * A single shared factory that the rule framework calls to turn a node and a message into an
 * ApexRuleViolation. Both overrides only narrow the node to ApexNode and forward the remaining
 * arguments, the second one with an explicit line range.
 */
package com.ralnobex.pmd.lang.apex.rule;

import com.ralnobex.pmd.Rule;
import com.ralnobex.pmd.RuleContext;
import com.ralnobex.pmd.RuleViolation;
import com.ralnobex.pmd.lang.apex.ast.ApexNode;
import com.ralnobex.pmd.lang.ast.Node;
import com.ralnobex.pmd.lang.rule.AbstractRuleViolationFactory;
import com.ralnobex.pmd.lang.rule.RuleViolationFactory;

/**
 * Builds violations for Apex rules. Every node passed in must be an ApexNode.
 */
public final class ApexRuleViolationFactory extends AbstractRuleViolationFactory {

    /**
     * The only instance, since the constructor is private.
     */
    public static final RuleViolationFactory INSTANCE = new ApexRuleViolationFactory();

    private ApexRuleViolationFactory() {
    }

    @Override
    protected RuleViolation createRuleViolation(Rule rule, RuleContext ctx, Node node, String message) {
        // The arguments are forwarded unchanged apart from the cast to ApexNode.
        return new ApexRuleViolation(rule, ctx, (ApexNode<?>) node, message);
    }

    @Override
    protected RuleViolation createRuleViolation(Rule rule, RuleContext ctx, Node node, String message,
            int beginLine, int endLine) {
        // The same as the overload above, but with the begin and end lines passed through.
        return new ApexRuleViolation(rule, ctx, (ApexNode<?>) node, message, beginLine, endLine);
    }
}
