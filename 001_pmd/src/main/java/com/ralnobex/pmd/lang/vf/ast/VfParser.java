/*
 * Parses a Visualforce source into an ASTDocument: parse records the file name through a static
 * token-manager setter, then parseDocument wraps the reader in a char stream using the configured
 * tab size and runs the generated parser's Document rule with the metadata.
 */
package com.ralnobex.pmd.lang.vf.ast;

import com.ralnobex.pmd.lang.ParserOptions;
import com.ralnobex.pmd.lang.ast.AbstractTokenManager;
import com.ralnobex.pmd.lang.ast.VisualForceCharStream;

import java.io.Reader;
import java.util.Map;

public class VfParser {
    protected final ParserOptions parserOptions;
    /**
     * Replaced by a new parser on each parse.
     */
    protected VisualForceParser parser;

    public VfParser(ParserOptions parserOptions) {
        this.parserOptions = parserOptions;
    }

    protected ASTDocument parseDocument(Reader reader, Map<String, String> metadata)
            throws com.ralnobex.pmd.lang.ast.ParseException {
        VisualForceCharStream charStream = new VisualForceCharStream(reader);
        charStream.setTabSize(parserOptions.getTabSize());
        parser = new VisualForceParser(charStream);
        return parser.Document(metadata);
    }

    public ASTDocument parse(String filename, Reader reader, Map<String, String> metadata) {
        AbstractTokenManager.setFileName(filename);
        return parseDocument(reader, metadata);
    }
}
