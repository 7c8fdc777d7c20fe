/*
 * Builds VisualForce token managers and parsers from ParserOptions, giving both the configured tab
 * size. parse publishes the file name through a static setter on AbstractTokenManager before
 * parsing, so that name is shared state for whatever reads it during the parse. The parser built
 * for the latest parse is kept in a field, and getSuppressMap reads from it, so the suppress map
 * always reflects the most recent parse.
 */
package com.ralnobex.pmd.lang.vf;

import com.ralnobex.pmd.lang.AbstractParser;
import com.ralnobex.pmd.lang.ParserOptions;
import com.ralnobex.pmd.lang.TokenManager;
import com.ralnobex.pmd.lang.ast.AbstractTokenManager;
import com.ralnobex.pmd.lang.ast.RootNode;
import com.ralnobex.pmd.lang.ast.VisualForceCharStream;
import com.ralnobex.pmd.lang.vf.ast.ParseException;
import com.ralnobex.pmd.lang.vf.ast.VisualForceParser;

import java.io.Reader;
import java.util.Map;

public abstract class AbstractVisualForceParser extends AbstractParser {

    /**
     * Stays null until the first parse; getSuppressMap depends on it being set.
     */
    private VisualForceParser parser;

    public AbstractVisualForceParser(ParserOptions parserOptions) {
        super(parserOptions);
    }

    @Override
    public TokenManager createTokenManager(Reader source) {
        VisualForceTokenManager ret = new VisualForceTokenManager(source);
        ret.setTabSize(parserOptions.getTabSize());
        return ret;
    }

    protected VisualForceParser createVisualForceParser(Reader source) throws ParseException {
        VisualForceCharStream charStream = new VisualForceCharStream(source);
        charStream.setTabSize(parserOptions.getTabSize());
        parser = new VisualForceParser(charStream);
        // The suppress marker is passed on only when the options define one, so the parser's own
        // setting is kept when it is null.
        String suppressMarker = getParserOptions().getSuppressMarker();
        if (suppressMarker != null) {
            parser.setSuppressMarker(suppressMarker);
        }
        return parser;
    }

    @Override
    public boolean canParse() {
        return true;
    }

    @Override
    public RootNode parse(String fileName, Reader source) throws ParseException {
        // Uses the metadata returned by getMetadata for this file name.
        return this.parse(fileName, source, this.getMetadata(fileName));
    }

    public RootNode parse(String fileName, Reader source, Map<String, String> metadata) throws ParseException {
        // Must come before the parser is built so tokens created during this parse see the file
        // name.
        AbstractTokenManager.setFileName(fileName);
        return createVisualForceParser(source).Document(metadata);
    }

    @Override
    public Map<Integer, String> getSuppressMap() {
        return parser.getSuppressMap();
    }
}
