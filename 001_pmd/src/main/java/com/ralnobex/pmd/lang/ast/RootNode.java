package com.ralnobex.pmd.lang.ast;

/**
 * The root of a file's tree.
 */
public interface RootNode extends Node {

    /** The name of the file the tree was parsed from. */
    String getFilename();

    /** The API version from the file's -meta.xml companion, or "" when it has none. */
    String getSalesforceVersion();
}
