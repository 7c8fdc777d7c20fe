/*
 * Flags a heading level that appears on a page while the level just above it never does. During
 * the walk, the first h1 to h6 element of each level is kept in a six-slot array. After the whole
 * document has been visited, each used level whose lower neighbour is empty gets a violation at
 * that first element.
 */
package com.ralnobex.pmd.lang.vf.rule.style;

import com.ralnobex.pmd.lang.ast.Node;
import com.ralnobex.pmd.lang.vf.ast.ASTDocument;
import com.ralnobex.pmd.lang.vf.ast.ASTElement;
import com.ralnobex.pmd.lang.vf.rule.AbstractPageCheck;

public class NonConsecutiveHeadingCheckRule extends AbstractPageCheck {
    /**
     * Slot 0 holds the first H1 and slot 5 the first H6; the array is instance state, so it is
     * cleared at the start of each document.
     */
    private final Node[] firstUsage = new Node[6];

    private static boolean isHeadingTag(ASTElement node) {
        return
            node.getName().length() == 2 &&
                Character.toUpperCase(node.getName().charAt(0)) == 'H' &&
                node.getName().charAt(1) >= '1' &&
                node.getName().charAt(1) <= '6';
    }

    @Override
    public Object visit(ASTDocument node, Object data) {
        for (int i=0; i<firstUsage.length; i++) {
            firstUsage[i] = null;
        }
        Object ret = super.visit(node, data);
        // Example: with only h1 and h3 used, slot 2 is set and slot 1 is empty, so "Do not skip
        // H2." is reported on the h3.
        for (int i=firstUsage.length-1; i>0; i--) {
            if (firstUsage[i] != null && firstUsage[i-1] == null) {
                addViolationWithMessage(data, firstUsage[i], "Do not skip H" + i + '.');
            }
        }
        return ret;
    }

    @Override
    public Object visit(ASTElement element, Object data) {
        if (isHeadingTag(element)) {
            // Matching is case-insensitive, so "H3" and "h3" both give index 2.
            int index = element.getName().charAt(1) - '1';
            if (firstUsage[index] == null) {
                firstUsage[index] = element;
            }
        }
        return super.visit(element, data);
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
