package com.ralnobex.pmd.lang.apex.ast;

import com.ralnobex.pmd.lang.ast.TreeBuilderState;

/**
 * The node stack the generated parser builds its tree with, on com.ralnobex.pmd.lang.ast.Node.
 */
public class JJTApexParserState extends TreeBuilderState {
}
