/*
 * Reports an Apex compilation unit whose comment density is below the configured minimum, where
 * density is non-header comment lines as a percentage of code lines plus those comment lines. The
 * message gets the number of extra comment lines needed and the minimum formatted to one decimal
 * place.
 */
package com.ralnobex.pmd.lang.apex.rule.comments;

import com.ralnobex.pmd.lang.apex.ast.ASTCompilationUnit;
import com.ralnobex.pmd.lang.rule.properties.FloatProperty;

public class InsufficientCommentDensityRule extends AbstractCommentRule {

    public static final FloatProperty MINIMUM_COMMENT_DENSITY = new FloatProperty("minimumCommentDensity",
            "The minimum required comment density.", 0f, 100f, 25f, 5f);

    private static final String FIRST_USAGE_LINE = ". First usage on line ";

    public InsufficientCommentDensityRule() {
        definePropertyDescriptor(MINIMUM_COMMENT_DENSITY);
    }

    @Override
    public Object visit(ASTCompilationUnit cu, Object data) {
        // Files with no code lines are skipped; there the total could be zero and the density
        // would not be a real number.
        if (cu.getLinesOfCode() > 0) {
            int commentLinesWithoutHeader = cu.getCommentLines() - cu.getHeaderCommentLines();
            int total = cu.getLinesOfCode() + commentLinesWithoutHeader;
            float density = 100f * commentLinesWithoutHeader / total;

            float minDensity = getProperty(MINIMUM_COMMENT_DENSITY);

            if (density < minDensity) {
                // Example: 30 code lines and 8 non-header comment lines give 8/38, about 21.05%;
                // for a 25% minimum, (25 - 21.05) / 100 * 38 is about 1.5, which rounds up to 2.
                int toAdd = (int) Math.ceil((minDensity - density) / 100f * total);
                addViolation(data, cu, new Object[] { toAdd, String.format("%.1f", minDensity) });
            }
        }

        return super.visit(cu, data);
    }
}
