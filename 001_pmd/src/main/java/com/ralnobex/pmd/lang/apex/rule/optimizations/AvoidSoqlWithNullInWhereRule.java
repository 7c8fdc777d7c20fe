/*
 * Reports SOQL statements whose lower-cased text has a WHERE clause that compares a field with
 * null using "=" rather than "!=".
 */
package com.ralnobex.pmd.lang.apex.rule.optimizations;

import com.ralnobex.pmd.lang.apex.ast.ASTSoqlStatement;
import com.ralnobex.pmd.lang.apex.rule.AbstractApexRule;

import java.util.regex.Pattern;

public class AvoidSoqlWithNullInWhereRule extends AbstractApexRule {

    /**
     * "where name = null" matches. In "where name != null" the character before "=" is "!", so it
     * does not. The final \b rejects words such as "nullable".
     */
    private static final Pattern PATTERN = Pattern.compile("\\b(where .*[^!]=[ ]*null)\\b");

    @Override
    public Object visit(ASTSoqlStatement node, Object data) {
        String img = node.getImage().toLowerCase();
        if (PATTERN.matcher(img).find()) {
            addViolation(data, node);
        }

        return super.visit(node, data);
    }

}
