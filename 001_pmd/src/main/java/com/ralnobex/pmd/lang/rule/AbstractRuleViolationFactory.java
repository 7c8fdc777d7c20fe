/*
 * Implements both addViolation calls the same way: it formats the message, asks the language
 * subclass to build the violation through createRuleViolation, then adds it to the context's
 * report and returns it. Subclasses only choose which violation class to build.
 */
package com.ralnobex.pmd.lang.rule;

import com.ralnobex.pmd.Rule;
import com.ralnobex.pmd.RuleContext;
import com.ralnobex.pmd.RuleViolation;
import com.ralnobex.pmd.lang.ast.Node;

import java.text.MessageFormat;

/**
 * Fills the message's {0}, {1}, ... places with the arguments, when there are any, has the
 * language make the violation, and adds it to the context's report.
 */
public abstract class AbstractRuleViolationFactory implements RuleViolationFactory {

    @Override
    public RuleViolation addViolation(RuleContext ruleContext, Rule rule, Node node, String message, Object[] args) {
        return report(ruleContext, createRuleViolation(rule, ruleContext, node, format(message, args)));
    }

    @Override
    public RuleViolation addViolation(RuleContext ruleContext, Rule rule, Node location, String message,
            int beginLine, int endLine, Object[] args) {
        return report(ruleContext, createRuleViolation(rule, ruleContext, location, format(message, args), beginLine, endLine));
    }

    private static String format(String message, Object[] args) {
        // Null or empty args leave the message untouched. Otherwise MessageFormat fills it, so
        // "Method {0} has {1} lines" with {"run", 80} gives "Method run has 80 lines"; single
        // quotes then act as quoting, so an apostrophe must be written ''.
        return args == null || args.length == 0 ? message : MessageFormat.format(message, args);
    }

    private static RuleViolation report(RuleContext ruleContext, RuleViolation violation) {
        // Every violation built here reaches the report before it is returned.
        ruleContext.getReport().addRuleViolation(violation);
        return violation;
    }

    protected abstract RuleViolation createRuleViolation(Rule rule, RuleContext ctx, Node node, String message);

    protected abstract RuleViolation createRuleViolation(Rule rule, RuleContext ctx, Node node, String message,
            int beginLine, int endLine);
}
