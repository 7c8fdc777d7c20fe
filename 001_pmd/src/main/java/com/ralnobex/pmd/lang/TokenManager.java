/*
 * Supplies a parser's tokens in order and carries the file name they belong to.
 */
package com.ralnobex.pmd.lang;

/**
 * Gives a source's tokens one at a time.
 */
public interface TokenManager {

    Object getNextToken();

    void setFileName(String fileName);
}
