package com.ralnobex.pmd.lang.vf;

import com.ralnobex.pmd.lang.ast.RootNode;

/**
 * Implement this interface if you are interested in proactively handling
 * exceptions when parsing vf files.
 */
public interface VfmParserExceptionHandler {
    /**
     * Receives the document being parsed and the exception raised while parsing it.
     */
    void onParseException(RootNode vfmDocument, Exception e);
}
