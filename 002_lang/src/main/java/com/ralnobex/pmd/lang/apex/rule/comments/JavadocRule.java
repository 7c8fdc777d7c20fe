package com.ralnobex.pmd.lang.apex.rule.comments;

/**
 * TODO Unimplemented Javadoc Rule
 *
 */
public class JavadocRule extends AbstractCommentRule {

    //TODO Implement

}
