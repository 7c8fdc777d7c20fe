/*
 * Helpers that read an InputStream to its end and decode it as text, UTF-8 unless a charset is
 * given.
 */
package com.ralnobex.pmd.util;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Reads streams into strings.
 */
public final class FileUtil {

    private FileUtil() { }

    /** The whole stream as UTF-8 text; the stream is closed. */
    public static String toString(InputStream in) throws IOException {
        return toString(in, StandardCharsets.UTF_8);
    }

    /** The whole stream as text in the given charset; the stream is closed. */
    public static String toString(InputStream in, Charset charset) throws IOException {
        // try-with-resources closes the caller's stream even when reading or decoding fails.
        try (InputStream stream = in) {
            // The whole stream is held in memory as bytes before it is decoded.
            return new String(stream.readAllBytes(), charset);
        }
    }
}
