/*
 * Unchecked exception that carries either a wrapped cause or a message text.
 */
package com.ralnobex.pmd.util;

public class CodescanException extends RuntimeException {
    public CodescanException(Throwable cause) {
        super(cause);
    }

    public CodescanException(String cause) {
        super(cause);
    }
}
