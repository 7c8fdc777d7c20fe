/*
 * Plugs collection types into the inefficient zero-check base. It applies to class names that
 * CollectionUtil accepts as collection types, and treats an occurrence as the target method when
 * it qualifies another name and its location image ends in ".size" regardless of case, e.g.
 * "accounts.size".
 */
package com.ralnobex.pmd.lang.apex.rule.design;

import com.ralnobex.pmd.lang.apex.rule.AbstractInefficientZeroCheck;
import com.ralnobex.pmd.lang.apex.symboltable.ApexNameOccurrence;
import com.ralnobex.pmd.util.CollectionUtil;

public class UseCollectionIsEmptyRule extends AbstractInefficientZeroCheck {

	@Override
	public boolean appliesToClassName(String name) {
		return CollectionUtil.isCollectionType(name, true);
	}

	@Override
	public boolean isTargetMethod(ApexNameOccurrence occ) {
		if (occ.getNameForWhichThisIsAQualifier() != null && occ.getLocation().getImage().toLowerCase().endsWith(".size")) {
			return true;
		}
		return false;
	}

}
