package com.ralnobex.pmd.lang.rule;

import com.ralnobex.pmd.lang.ast.Node;

/** Represents a Rule Violation that occurs from the parent calling addViolation
 *  on a Child.
 */
public class ChildRuleViolation extends AbstractRuleViolation {

  /**
   * The first two superclass arguments are null; only the node and message are supplied.
   */
  ChildRuleViolation (final Node node, final String message) {
    super(null, null, node, message);
  }

}
