package com.ralnobex.pmd.lang.apex.rule.sunsecure;

import com.ralnobex.pmd.lang.apex.rule.AbstractApexRule;

/**
 * Base of the secure-coding rules of the sunsecure package.
 */
public abstract class AbstractSunSecureRule extends AbstractApexRule {
}
