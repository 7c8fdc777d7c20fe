/*
 * Both values are fixed, and the scan hands one instance to every language's parser.
 */
package com.ralnobex.pmd.lang;

/**
 * Options of a parser: the width of a tab, and the marker that a comment holds to flag its line.
 */
public class ParserOptions {

    private final int tabSize = 1;
    private final String suppressMarker = "NOSONAR";

    public int getTabSize() {
        return tabSize;
    }

    public String getSuppressMarker() {
        return suppressMarker;
    }
}
