/*
 * Serves as the base for sfmeta rules that judge the project as a whole: the per-file apply does
 * nothing, and subclasses put their check in apply(ctx) and report through addProjectViolation.
 */
package com.ralnobex.pmd.lang.sfmeta;

import com.ralnobex.pmd.RuleContext;
import com.ralnobex.pmd.lang.Language;
import com.ralnobex.pmd.lang.ast.Node;
import com.ralnobex.pmd.lang.rule.AbstractRule;

import java.util.List;
import java.util.logging.Logger;

/**
 * A rule on the project as a whole rather than on its files: a scan runs apply(ctx) once.
 */
public abstract class AbstractProjectRule extends AbstractRule {

    protected static final Logger log = Logger.getLogger(AbstractProjectRule.class.getName());

    @Override
    public Language getLanguage() {
        return Language.SFMETA;
    }

    /** Checks no file. */
    @Override
    public void apply(List<? extends Node> nodes, RuleContext ctx) {
        // a project rule looks at no file
    }

    /** Checks the project once per scan. */
    public abstract void apply(RuleContext ctx);

    /** Reports a violation of the whole project, with the message's arguments. */
    protected void addProjectViolation(RuleContext ctx, String... args) {
        // A null node gives a violation with no file name and lines of 0, and the cast selects the
        // Object[] overload so the args fill {0}, {1} and so on in the rule's message.
        addViolation(ctx, null, (Object[]) args);
    }
}
