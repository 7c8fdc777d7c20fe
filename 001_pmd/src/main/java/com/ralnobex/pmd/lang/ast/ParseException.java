/*
 * Unchecked, so a parse failure passes up through callers that have no throws clause. Only a
 * message is kept.
 */
package com.ralnobex.pmd.lang.ast;

/**
 * Thrown when a source file can't be parsed. Each language's generated ParseException extends it.
 */
public class ParseException extends RuntimeException {

    public ParseException(String message) {
        super(message);
    }
}
