/*
 * A language's parser turns a file's text into a root node and keeps the suppress-marked lines of
 * the last file it parsed, so getSuppressMap must be read before the next parse.
 */
package com.ralnobex.pmd.lang;

import com.ralnobex.pmd.lang.ast.ParseException;
import com.ralnobex.pmd.lang.ast.RootNode;

import java.io.Reader;
import java.util.Map;

/**
 * Parses one language's source files into trees.
 */
public interface Parser {

    ParserOptions getParserOptions();

    TokenManager createTokenManager(Reader source);

    boolean canParse();

    RootNode parse(String fileName, Reader source) throws ParseException;

    /** The lines of the last parsed file whose comment holds the suppress marker, with that comment. */
    Map<Integer, String> getSuppressMap();
}
