package com.ralnobex.pmd.lang.apex.rule.comments;

/**
 * TODO Unimplemented Commented Out Code Rule
 *
 */
public class CodeInCommentsRule extends AbstractCommentRule {
    //TODO Implement
}
