package com.ralnobex.pmd.lang.apex;

import com.ralnobex.pmd.lang.AbstractParser;
import com.ralnobex.pmd.lang.ParserOptions;
import com.ralnobex.pmd.lang.TokenManager;
import com.ralnobex.pmd.lang.apex.ast.ApexParser;
import com.ralnobex.pmd.lang.apex.ast.ParseException;
import com.ralnobex.pmd.lang.ast.AbstractTokenManager;
import com.ralnobex.pmd.lang.ast.ApexCharStream;
import com.ralnobex.pmd.lang.ast.RootNode;

import java.io.Reader;
import java.util.Map;

/**
 * Abstract base class for the Apex language parser.
 *
 */
public abstract class AbstractApexParser extends AbstractParser {
	/**
	 * Holds the parser from the latest createApexParser call. Each parse replaces it.
	 */
	private ApexParser parser;

    public AbstractApexParser(ParserOptions parserOptions) {
        super(parserOptions);
    }

    @Override
    public TokenManager createTokenManager(final Reader source) {
        ApexTokenManager ret = new ApexTokenManager(source);
        ret.setTabSize(parserOptions.getTabSize());
        return ret;
    }

    /**
     * Create a Apex parser instance 
     * (unlike other languages, in this case, an entire instance and not just a tokenizer).
     *
     * @param source
     *            The input to parse.
     * @return An instance of the Apex parser.
     * @throws ParseException
     *             If the source code cannot be parsed.
     */
    protected ApexParser createApexParser(final Reader source)
            throws com.ralnobex.pmd.lang.apex.ast.ParseException {
        // The char stream and the token manager use the same tab size, so columns agree between
        // them.
        ApexCharStream charStream = new ApexCharStream(source);
        charStream.setTabSize(parserOptions.getTabSize());
        this.parser = new ApexParser(charStream);

        final String suppressMarker = getParserOptions().getSuppressMarker();
        // A null marker keeps the parser's default suppress marker.
        if (suppressMarker != null) {
            this.parser.setSuppressMarker(suppressMarker);
        }
        return this.parser;
    }

    @Override
    public boolean canParse() {
        // Always true; Apex parsing has no precondition here.
        return true;
    }

    @Override
    public RootNode parse(String fileName, Reader source)
            throws ParseException {
        // Same as the three-argument parse, with metadata looked up from the file name.
        return parse(fileName, source, getMetadata(fileName));
    }

    /**
     * Parses the source into a compilation unit, using the given metadata.
     */
    public RootNode parse(String fileName, Reader source, final Map<String, String> metadata)
            throws com.ralnobex.pmd.lang.apex.ast.ParseException {
        // The file name is static, shared state. It is set before the parser is built and runs.
        AbstractTokenManager.setFileName(fileName);
        return createApexParser(source).CompilationUnit(metadata);
    }

    @Override
    public Map<Integer, String> getSuppressMap() {
        // Reflects only the most recently parsed file. Call it only after a parse, since the field
        // is empty until then.
        return parser.getSuppressMap();
    }
}
