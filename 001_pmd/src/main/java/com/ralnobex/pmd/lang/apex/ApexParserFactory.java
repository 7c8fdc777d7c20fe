/*
 * Concrete Apex parser that adds nothing to AbstractApexParser's parsing behaviour.
 */
package com.ralnobex.pmd.lang.apex;

import com.ralnobex.pmd.lang.ParserOptions;

public class ApexParserFactory extends AbstractApexParser {
	public ApexParserFactory(ParserOptions parserOptions) {
		super(parserOptions);
	}
}
