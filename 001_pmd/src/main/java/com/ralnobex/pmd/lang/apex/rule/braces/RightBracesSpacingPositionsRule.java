/*
 * Reports closing braces of blocks in Apex source whose following whitespace does not match the
 * blockSpacing setting. Method and accessor bodies are skipped, but their children are still
 * visited. For every other block, when the next token starts on the brace's line, Single requires
 * exactly one space after the brace and None requires zero.
 */
package com.ralnobex.pmd.lang.apex.rule.braces;

import com.ralnobex.pmd.lang.apex.ast.ASTAccessorFieldDeclaration;
import com.ralnobex.pmd.lang.apex.ast.ASTBlock;
import com.ralnobex.pmd.lang.apex.ast.ASTMethodDeclaration;
import com.ralnobex.pmd.lang.apex.rule.AbstractApexRule;
import com.ralnobex.pmd.lang.rule.properties.EnumeratedProperty;

import java.util.Arrays;

public class RightBracesSpacingPositionsRule extends AbstractApexRule {

    /**
     * This enum has no Ignore value, so every block that qualifies is checked under one of the two
     * settings.
     */
    enum SpacingRequirement {
        Single("Single"),
        None("None");

        private final String label;

        SpacingRequirement(String label) {

            this.label = label;
        }

        public static String[] labels() {
            String[] labels = new String[values().length];
            int i = 0;
            for (SpacingRequirement spacingRequirement : values()) {
                labels[i++] = spacingRequirement.label;
            }
            return labels;
        }
    }

    public static final EnumeratedProperty<SpacingRequirement> BLOCKS_BRACES_SPACING_DESCRIPTOR = new EnumeratedProperty<SpacingRequirement>("blockSpacing",
            "Before Block brace. Possible values: " + Arrays.toString(SpacingRequirement.values()), SpacingRequirement.labels(), SpacingRequirement.values(), 0, 6.0f);

    public RightBracesSpacingPositionsRule() {

        definePropertyDescriptor(BLOCKS_BRACES_SPACING_DESCRIPTOR);
    }

    @Override
    public Object visit(ASTBlock node, Object data) {

        // Returns early for method and accessor bodies while still visiting their nested blocks.
        if (node.jjtGetParent() instanceof ASTMethodDeclaration || node.jjtGetParent() instanceof ASTAccessorFieldDeclaration)
            return (super.visit(node, data));

        SpacingRequirement pos = getProperty(BLOCKS_BRACES_SPACING_DESCRIPTOR);
        // Example: with Single, "}else" gives getSpacesAfter 0, which is not 1, so a violation is
        // reported at the brace's end line. When the next token starts on a later line, no check
        // runs.
        if (pos == SpacingRequirement.Single && node.getEndLine() == node.getNextTokenBeginLine() && node.getSpacesAfter() != 1)
            addViolationWithMessage(data, node, "Must have a single whitespace after closing braces", node.getEndLine(), node.getEndLine());
        else if (pos == SpacingRequirement.None && node.getEndLine() == node.getNextTokenBeginLine() && node.getSpacesAfter() != 0)
            addViolationWithMessage(data, node, "Must not have whitespace after closing braces", node.getEndLine(), node.getEndLine());

        return (super.visit(node, data));
    }
}
