/*
 * Checks where the code after a closing brace starts in Apex source, using two enumerated
 * settings: blockPosition for ordinary blocks and secondaryPosition for the else, catch and
 * finally that follow a brace. Both settings are copied into instance fields when the compilation
 * unit is visited. The block, catch and finally visits then read those fields and compare the
 * closing brace's line with the line of what follows. Next demands a line break between them, Same
 * demands the same line, and Ignore reports nothing.
 */
package com.ralnobex.pmd.lang.apex.rule.braces;

import com.ralnobex.pmd.lang.apex.ast.ASTAccessorFieldDeclaration;
import com.ralnobex.pmd.lang.apex.ast.ASTBlock;
import com.ralnobex.pmd.lang.apex.ast.ASTCatchStatement;
import com.ralnobex.pmd.lang.apex.ast.ASTCompilationUnit;
import com.ralnobex.pmd.lang.apex.ast.ASTFinallyStatement;
import com.ralnobex.pmd.lang.apex.ast.ASTIfStatement;
import com.ralnobex.pmd.lang.apex.ast.ASTMethodDeclaration;
import com.ralnobex.pmd.lang.apex.ast.ASTTryStatement;
import com.ralnobex.pmd.lang.apex.rule.AbstractApexRule;
import com.ralnobex.pmd.lang.rule.properties.EnumeratedProperty;

import java.util.Arrays;

public class RightBracesLinePositionsRule extends AbstractApexRule {

    /**
     * Setting for ordinary blocks; unlike the secondary setting, it has no Same option.
     */
    enum BlockPositionRequirement {
        Next("Next"),
        Ignore("Ignore");

        private final String label;

        BlockPositionRequirement(String label) {

            this.label = label;
        }

        /**
         * Returns the labels in values() order, matching the choices array position by position.
         */
        public static String[] labels() {
            String[] labels = new String[values().length];
            int i = 0;
            for (BlockPositionRequirement blockSpacingRequirement : values()) {
                labels[i++] = blockSpacingRequirement.label;
            }
            return labels;
        }
    }

    /**
     * Setting for braces that are followed by else, catch or finally.
     */
    enum SecondaryPositionRequirement {
        Same("Same"),
        Next("Next"),
        Ignore("Ignore");

        private final String label;

        SecondaryPositionRequirement(String label) {

            this.label = label;
        }

        public static String[] labels() {
            String[] labels = new String[values().length];
            int i = 0;
            for (SecondaryPositionRequirement secondaryBlockSpacingRequirement : values()) {
                labels[i++] = secondaryBlockSpacingRequirement.label;
            }
            return labels;
        }
    }

    public static final EnumeratedProperty<BlockPositionRequirement> BLOCKS_BRACES_SPACING_DESCRIPTOR = new EnumeratedProperty<BlockPositionRequirement>("blockPosition",
            "After Block brace. Possible values: " + Arrays.toString(BlockPositionRequirement.values()), BlockPositionRequirement.labels(), BlockPositionRequirement.values(), 0,
            6.0f);

    public static final EnumeratedProperty<SecondaryPositionRequirement> SECONDARY_BRACES_SPACING_DESCRIPTOR = new EnumeratedProperty<SecondaryPositionRequirement>(
            "secondaryPosition", "Else/Catch/Finally Block brace. Possible values: " + Arrays.toString(SecondaryPositionRequirement.values()), SecondaryPositionRequirement.labels(),
            SecondaryPositionRequirement.values(), 0, 1.0f);

    private static final String CONST_BLOCK = "Next statement must be on a seperate line from closing brace";

    /**
     * Filled with a keyword and one of the two phrases below. For example, "Catch" with the
     * same-line phrase gives "Catch statement must be on the same line as the closing brace".
     */
    private static final String CONST_SECONDARY = "%s statement must be on %s closing brace";
    private static final String CONST_SECONDARY_SAME = "the same line as the";
    private static final String CONST_SECONDARY_NEXT = "a seperate line from";

    /**
     * Both fields are set per compilation unit and stay null until one is visited. A null field
     * equals neither Next nor Same, so no violation is raised in that state.
     */
    BlockPositionRequirement blockPosition;
    SecondaryPositionRequirement secondaryPosition;

    public RightBracesLinePositionsRule() {

        definePropertyDescriptor(BLOCKS_BRACES_SPACING_DESCRIPTOR);
        definePropertyDescriptor(SECONDARY_BRACES_SPACING_DESCRIPTOR);
    }

    @Override
    public Object visit(ASTCompilationUnit node, Object data) {

        // Read once here instead of in each node visit; the later visits rely on these fields.
        blockPosition = getProperty(BLOCKS_BRACES_SPACING_DESCRIPTOR);
        secondaryPosition = getProperty(SECONDARY_BRACES_SPACING_DESCRIPTOR);

        return (super.visit(node, data));
    }

    @Override
    public Object visit(ASTFinallyStatement node, Object data) {

        // Example: for a try, one catch, then a finally, the parent's children are the try block,
        // the catch, and the finally at index 2, so the brace used is the end of the catch's
        // block. For a try followed directly by finally, the finally is at index 1 and child 0 is
        // used.
        ASTBlock previousBlock;
        // After one or more catches, the previous brace is taken from the block of the last catch.
        // Otherwise the parent's first child must itself be an ASTBlock.
        if (node.jjtGetChildIndex() >= 2)
            previousBlock = node.jjtGetParent().jjtGetChild(node.jjtGetChildIndex() - 1).getFirstChildOfType(ASTBlock.class);
        else
            previousBlock = (ASTBlock) node.jjtGetParent().jjtGetChild(0);

        // Compares the end line of that brace with the line the finally begins on. With Next, "}
        // finally {" on one line is reported; with Same, a finally on a line after the brace is
        // reported.
        if (secondaryPosition == SecondaryPositionRequirement.Next && previousBlock.getEndLine() == node.getBeginLine()) {

            addViolationWithMessage(data, node,
                    String.format(CONST_SECONDARY, "Finally", CONST_SECONDARY_NEXT));
        } else if (secondaryPosition == SecondaryPositionRequirement.Same && previousBlock.getEndLine() != node.getBeginLine()) {
            addViolationWithMessage(data, node,
                    String.format(CONST_SECONDARY, "Finally", CONST_SECONDARY_SAME));
        }

        return (super.visit(node, data));
    }

    @Override
    public Object visit(ASTCatchStatement node, Object data) {

        // Each catch keyword is measured against the closing brace before it: the try block's for
        // the first catch, the previous catch's block for the others.
        ASTBlock previousBlock = node.jjtGetChildIndex() == 1 ? (ASTBlock) node.jjtGetParent().jjtGetChild(0)
                : node.jjtGetParent().jjtGetChild(node.jjtGetChildIndex() - 1).getFirstChildOfType(ASTBlock.class);

        // Same comparison as for finally, worded with Catch. Example: a second catch at child
        // index 2 is measured against the block of the catch at index 1.
        if (secondaryPosition == SecondaryPositionRequirement.Next && previousBlock.getEndLine() == node.getBeginLine()) {

            addViolationWithMessage(data, node,
                    String.format(CONST_SECONDARY, "Catch", CONST_SECONDARY_NEXT));
        } else if (secondaryPosition == SecondaryPositionRequirement.Same && previousBlock.getEndLine() != node.getBeginLine()) {
            addViolationWithMessage(data, node,
                    String.format(CONST_SECONDARY, "Catch", CONST_SECONDARY_SAME));
        }

        return (super.visit(node, data));
    }

    @Override
    public Object visit(ASTBlock node, Object data) {

        // Method and accessor bodies get no check here, but super.visit still descends into them,
        // so blocks nested inside are checked.
        if (node.jjtGetParent() instanceof ASTMethodDeclaration || node.jjtGetParent() instanceof ASTAccessorFieldDeclaration)
            return (super.visit(node, data));

        // Try and catch blocks are left out of blockPosition so that the same brace is not also
        // judged by the ordinary-block rule.
        if (node.jjtGetParent() instanceof ASTTryStatement) {
            // checked by the catch and finally visits
        } else if (node.jjtGetParent() instanceof ASTCatchStatement) {
            // checked by the catch and finally visits
        } else if (node.getNthParent(2) instanceof ASTIfStatement && ((ASTIfStatement) node.getNthParent(2)).hasElse() && node.jjtGetParent().jjtGetChildIndex() == 1) {

            // A block whose parent is child 1 of an if statement that has an else is judged by
            // secondaryPosition. The next token's line is compared with the brace's end line, and
            // any violation is reported on that next token's line.
            if (secondaryPosition == SecondaryPositionRequirement.Next && node.getEndLine() == node.getNextTokenBeginLine()) {

                addViolationWithMessage(data, node,
                        String.format(CONST_SECONDARY, "Else", CONST_SECONDARY_NEXT), node.getNextTokenBeginLine(),
                        node.getNextTokenBeginLine());
            }

            else if (secondaryPosition == SecondaryPositionRequirement.Same && node.getEndLine() != node.getNextTokenBeginLine()) {

                addViolationWithMessage(data, node,
                        String.format(CONST_SECONDARY, "Else", CONST_SECONDARY_SAME), node.getNextTokenBeginLine(),
                        node.getNextTokenBeginLine());
            }

        } else {
            if (blockPosition == BlockPositionRequirement.Next && node.getEndLine() == node.getNextTokenBeginLine())
                addViolationWithMessage(data, node, CONST_BLOCK, node.getEndLine(), node.getEndLine());
        }

        // Descends into children so nested blocks are checked as well.
        return (super.visit(node, data));
    }
}
