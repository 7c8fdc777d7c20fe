package com.ralnobex.pmd.lang.rule;

import com.ralnobex.pmd.Rule;
import com.ralnobex.pmd.RuleContext;
import com.ralnobex.pmd.RuleViolation;
import com.ralnobex.pmd.lang.ast.Node;

/** Documents should add an instance of the RuleViolationFactory to their
 *  LanguageVersionHandler to instantiate OO PMD RuleViolations.
 */
public interface RuleViolationFactory {

  /** Add a violation, but leave the line numbers out of it. */
  RuleViolation addViolation(RuleContext ruleContext, Rule rule, Node node,
                             String message, Object[] args);

  /**
   * Variant that takes explicit begin and end lines as well as the location node.
   */
  RuleViolation addViolation(RuleContext ruleContext, Rule rule, Node location,
                             String message, int beginLine, int endLine,
                             Object[] args);

}
