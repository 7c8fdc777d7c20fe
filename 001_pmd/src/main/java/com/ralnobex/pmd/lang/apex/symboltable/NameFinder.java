/*
 * Turns a primary expression into an ordered chain of name occurrences. It walks the prefix and
 * then each suffix. A dotted Name yields one occurrence per part, this and super yield their
 * keyword, and a named suffix yields its image. An arguments suffix marks the latest name as a
 * call with its argument count. add links each new name to the previous one, and this is the chain
 * that OccurrenceFinder walks.
 */
package com.ralnobex.pmd.lang.apex.symboltable;

import com.ralnobex.pmd.lang.apex.ast.ASTArguments;
import com.ralnobex.pmd.lang.apex.ast.ASTName;
import com.ralnobex.pmd.lang.apex.ast.ASTPrimaryExpression;
import com.ralnobex.pmd.lang.apex.ast.ASTPrimaryPrefix;
import com.ralnobex.pmd.lang.apex.ast.ASTPrimarySuffix;
import com.ralnobex.pmd.lang.apex.ast.ApexNode;

import java.util.ArrayList;
import java.util.List;

/**
 * The names a primary expression uses, in order: a.b.c(x).d gives a, b, c (a method call) and d,
 * each qualifying the next.
 */
public class NameFinder {

    /**
     * Filled once, either by the constructor or by a subclass's init. getNames hands out this list
     * itself.
     */
    private final List<ApexNameOccurrence> names = new ArrayList<>();

    /** For subclasses that call init themselves. */
    protected NameFinder() {
    }

    public NameFinder(ASTPrimaryExpression node) {
        init(node);
    }

    /** Looks at the prefix and each suffix in turn. */
    protected void init(ASTPrimaryExpression node) {
        // Children are taken in source order, so the names follow the text.
        for (int i = 0; i < node.jjtGetNumChildren(); i++) {
            checkForNameChild((ApexNode<?>) node.jjtGetChild(i));
        }
    }

    /** Adds the names of one prefix or suffix; arguments make the name before them a call. */
    @SuppressWarnings("rawtypes")
    protected void checkForNameChild(ApexNode node) {
        if (node instanceof ASTPrimaryPrefix) {
            ASTPrimaryPrefix prefix = (ASTPrimaryPrefix) node;
            // this.x gives this here, then x from its suffix.
            if (prefix.usesThisModifier()) {
                add(new ApexNameOccurrence(prefix, "this"));
            } else if (prefix.usesSuperModifier()) {
                add(new ApexNameOccurrence(prefix, "super"));
                // The prefix's image is added as the name that follows super.
                add(new ApexNameOccurrence(prefix, prefix.getImage()));
            } else if (prefix.jjtGetNumChildren() == 1 && prefix.jjtGetChild(0) instanceof ASTName) {
                ASTName name = (ASTName) prefix.jjtGetChild(0);
                // a.b.c gives a, b and c, all located at the same Name node.
                for (String part : name.getImage().split("\\.")) {
                    add(new ApexNameOccurrence(name, part));
                }
            }
        } else if (node instanceof ASTPrimarySuffix) {
            ASTPrimarySuffix suffix = (ASTPrimarySuffix) node;
            if (suffix.isArguments()) {
                // Arguments with no name before them mark nothing.
                if (!names.isEmpty()) {
                    ApexNameOccurrence called = names.get(names.size() - 1);
                    called.setIsMethodOrConstructorInvocation();
                    // foo(x, y) marks foo as a call and sets its count to 2.
                    called.setArgumentCount(((ASTArguments) suffix.jjtGetChild(0)).getArgumentCount());
                }
            } else if (suffix.getImage() != null) {
                add(new ApexNameOccurrence(suffix, suffix.getImage()));
            }
        }
    }

    /** Appends a name, which the one before it qualifies. */
    protected void add(ApexNameOccurrence name) {
        if (!names.isEmpty()) {
            // The previous name now points at this one, so a.b.c links a to b and b to c.
            names.get(names.size() - 1).setNameWhichThisQualifies(name);
        }
        names.add(name);
    }

    public List<ApexNameOccurrence> getNames() {
        return names;
    }

    @Override
    public String toString() {
        return names.toString();
    }
}
