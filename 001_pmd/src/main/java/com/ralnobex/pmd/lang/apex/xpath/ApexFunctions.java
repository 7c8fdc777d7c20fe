/*
 * Static methods that Saxon XPath rules call as functions. The class is never instantiated.
 */
package com.ralnobex.pmd.lang.apex.xpath;

/**
 * The Apex functions of a Saxon XPath context, under the prefix pmd-apex.
 */
public final class ApexFunctions {

    private ApexFunctions() {
    }

    /** Same as the Jaxen function typeof: the name is one of the types. */
    public static boolean typeof(String name, String... types) {
        // Delegating keeps the Saxon and Jaxen forms of typeof matching names the same way.
        return TypeOfFunction.typeof(name, types);
    }
}
