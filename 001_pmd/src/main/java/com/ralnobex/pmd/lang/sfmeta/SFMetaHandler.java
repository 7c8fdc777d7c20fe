/*
 * Connects the sfmeta language to its parsing and reporting. Each getParser call builds a new
 * SFMetaParser with the given options, and every request for a violation factory returns the one
 * shared SFMetaRuleViolationFactory, which AbstractRule reaches through its language's handler.
 */
package com.ralnobex.pmd.lang.sfmeta;

import com.ralnobex.pmd.lang.AbstractLanguageVersionHandler;
import com.ralnobex.pmd.lang.Parser;
import com.ralnobex.pmd.lang.ParserOptions;
import com.ralnobex.pmd.lang.rule.RuleViolationFactory;
import com.ralnobex.pmd.lang.sfmeta.rule.SFMetaRuleViolationFactory;

/**
 * The handler of Salesforce metadata XML files.
 */
public class SFMetaHandler extends AbstractLanguageVersionHandler {

    @Override
    public Parser getParser(ParserOptions parserOptions) {
        return new SFMetaParser(parserOptions);
    }

    @Override
    public RuleViolationFactory getRuleViolationFactory() {
        return SFMetaRuleViolationFactory.INSTANCE;
    }
}
