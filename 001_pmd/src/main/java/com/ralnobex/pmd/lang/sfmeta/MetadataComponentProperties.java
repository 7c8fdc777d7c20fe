/*
 * Holds a component's full name and namespace prefix, each set once in the constructor and never
 * checked for null.
 */
package com.ralnobex.pmd.lang.sfmeta;

/**
 * A metadata component of the org: its full name and the namespace prefix of its package.
 */
public class MetadataComponentProperties {

    private final String fullName;
    private final String namespacePrefix;

    public MetadataComponentProperties(String fullName, String namespacePrefix) {
        this.fullName = fullName;
        this.namespacePrefix = namespacePrefix;
    }

    public String getFullName() {
        return fullName;
    }

    public String getNamespacePrefix() {
        return namespacePrefix;
    }
}
