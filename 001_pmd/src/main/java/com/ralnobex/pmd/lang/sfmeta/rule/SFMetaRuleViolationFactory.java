/*
 * Creates the rule violations for SFMeta rules through one shared instance, since the constructor
 * is private.
 */
package com.ralnobex.pmd.lang.sfmeta.rule;

import com.ralnobex.pmd.Rule;
import com.ralnobex.pmd.RuleContext;
import com.ralnobex.pmd.RuleViolation;
import com.ralnobex.pmd.lang.ast.Node;
import com.ralnobex.pmd.lang.rule.AbstractRuleViolationFactory;
import com.ralnobex.pmd.lang.rule.RuleViolationFactory;
import com.ralnobex.pmd.lang.sfmeta.ast.MetaNode;

public final class SFMetaRuleViolationFactory extends AbstractRuleViolationFactory {

	public static final RuleViolationFactory INSTANCE = new SFMetaRuleViolationFactory();

	private SFMetaRuleViolationFactory() {
	}

	@Override
	protected RuleViolation createRuleViolation(final Rule rule, final RuleContext ctx, final Node node, final String message) {
		// The node is cast to MetaNode, so any other node type fails here with a
		// ClassCastException.
		return new SFMetaRuleViolation(rule, ctx, (MetaNode) node, message);
	}

	@Override
	protected RuleViolation createRuleViolation(final Rule rule, final RuleContext ctx, final Node node, final String message,
			final int beginLine,
			final int endLine) {
		// Same as the other overload, but it also passes the explicit begin and end lines to the
		// violation.
		return new SFMetaRuleViolation(rule, ctx, (MetaNode) node, message, beginLine, endLine);
	}
}
