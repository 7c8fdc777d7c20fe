package com.ralnobex.pmd.lang.apex.rule.comments;

import com.ralnobex.pmd.lang.apex.rule.AbstractApexRule;

/**
 * Base of the rules on comments, which read the comments and comment lines that the parser
 * records on the compilation unit.
 */
public abstract class AbstractCommentRule extends AbstractApexRule {
}
