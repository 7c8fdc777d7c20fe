/*
 * Checks the page API version stored on the enclosing document against an inclusive range, with a
 * default minimum of 41 and a default maximum of 1000. For each element it finds the document,
 * parses the version and raises a violation naming the bound that is crossed. An empty or absent
 * version is skipped.
 */
package com.ralnobex.pmd.lang.vf.rule.coding;

import com.ralnobex.pmd.lang.rule.properties.IntegerProperty;
import com.ralnobex.pmd.lang.vf.ast.ASTDocument;
import com.ralnobex.pmd.lang.vf.ast.ASTElement;
import com.ralnobex.pmd.lang.vf.rule.AbstractPageCheck;
import com.ralnobex.pmd.util.StringUtil;

/**
 * Allows to define range of authorized API versions.
 */
public class OldPageApiVersionRule extends AbstractPageCheck {
    public static final IntegerProperty MINIMUM_VERSION_PROPERTY =
        new IntegerProperty("minimumVersion",
        		"Minimum version of the API that can be used", Integer.valueOf(1), Integer.valueOf(1000),
                Integer.valueOf(41), 1.0f);
    
    public static final IntegerProperty MAXIMUM_VERSION_PROPERTY =
            new IntegerProperty("maximumVersion",
            		"Maximum version of the API that can be used", Integer.valueOf(1), Integer.valueOf(1000),
                    Integer.valueOf(1000), 1.0f);
    
    public OldPageApiVersionRule() {
    	definePropertyDescriptor(MINIMUM_VERSION_PROPERTY);
    	definePropertyDescriptor(MAXIMUM_VERSION_PROPERTY);
    }
    
	@Override
	public Object visit(ASTElement node, Object data) {
		ASTDocument doc = node.getFirstParentOfType(ASTDocument.class);
		String version = doc.getSalesforceVersion();
		if (StringUtil.isNotEmpty(version)) {
			// The version is compared as a float against int bounds, so "40.5" is below 41 and is
			// reported as less; a non-numeric string makes parseFloat throw NumberFormatException.
			float v = Float.parseFloat(version);
			int minVersion = getProperty(MINIMUM_VERSION_PROPERTY).intValue();
			int maxVersion = getProperty(MAXIMUM_VERSION_PROPERTY).intValue();
			if (v < minVersion) {
				addViolation(data, node, new Object[] { v, "less", minVersion });
			} else if (v > maxVersion) {
				addViolation(data, node, new Object[] { v, "more", maxVersion });
			}
		}
		// Returns data directly rather than through super.visit.
		return data;
	}
}
