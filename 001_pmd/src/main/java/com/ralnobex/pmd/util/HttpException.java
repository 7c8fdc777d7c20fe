/*
 * Unchecked exception for failed HTTP calls, made from a message, an IOException or both.
 */
package com.ralnobex.pmd.util;

import java.io.IOException;

/**
 * A failed HTTP call. Unchecked, so that it can leave the suppliers that CommonUtils.retry runs.
 */
public class HttpException extends RuntimeException {

    public HttpException(String message) {
        super(message);
    }

    /**
     * Wraps the IOException as the cause, so its stack trace is kept.
     */
    public HttpException(IOException cause) {
        super(cause);
    }

    public HttpException(String message, IOException cause) {
        super(message, cause);
    }
}
