/*
 * Concrete VisualForce parser; all of its behavior comes from AbstractVisualForceParser.
 */
package com.ralnobex.pmd.lang.vf;

import com.ralnobex.pmd.lang.ParserOptions;

public class VisualForceParserFactory extends AbstractVisualForceParser {
    public VisualForceParserFactory(ParserOptions parserOptions) {
        super(parserOptions);
    }
}
