/*
 * Keeps one file name in a static field. It is shared by every token manager and every thread, and
 * holds whichever name was set last.
 */
package com.ralnobex.pmd.lang.ast;

/**
 * Holds the name of the file being tokenized, shared by every token manager.
 */
public abstract class AbstractTokenManager {

    private static String fileName;

    public static void setFileName(String fileName) {
        AbstractTokenManager.fileName = fileName;
    }

    public static String getFileName() {
        return fileName;
    }
}
