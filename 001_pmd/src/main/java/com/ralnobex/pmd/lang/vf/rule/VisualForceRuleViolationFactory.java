/*
 * Singleton factory that builds violations for the Visualforce rules, with or without explicit
 * begin and end lines, as empty anonymous subclasses of AbstractRuleViolation.
 */
package com.ralnobex.pmd.lang.vf.rule;

import com.ralnobex.pmd.Rule;
import com.ralnobex.pmd.RuleContext;
import com.ralnobex.pmd.RuleViolation;
import com.ralnobex.pmd.lang.ast.Node;
import com.ralnobex.pmd.lang.rule.AbstractRuleViolation;
import com.ralnobex.pmd.lang.rule.AbstractRuleViolationFactory;
import com.ralnobex.pmd.lang.rule.RuleViolationFactory;

/**
 * Makes the violations of the Visualforce rules.
 */
public final class VisualForceRuleViolationFactory extends AbstractRuleViolationFactory {

    /**
     * The constructor is private, so this is the only instance.
     */
    public static final RuleViolationFactory INSTANCE = new VisualForceRuleViolationFactory();

    private VisualForceRuleViolationFactory() {
    }

    @Override
    protected RuleViolation createRuleViolation(Rule rule, RuleContext ctx, Node node, String message) {
        // The empty anonymous subclass adds nothing; every value comes from the
        // AbstractRuleViolation constructor.
        return new AbstractRuleViolation(rule, ctx, node, message) { };
    }

    @Override
    protected RuleViolation createRuleViolation(Rule rule, RuleContext ctx, Node node, String message, int beginLine,
            int endLine) {
        return new AbstractRuleViolation(rule, ctx, node, message, beginLine, endLine) { };
    }
}
