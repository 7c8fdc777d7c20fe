package com.ralnobex.pmd.lang;

import net.sf.saxon.sxpath.IndependentContext;

/**
 * Registers a language's own XPath functions.
 */
public interface XPathHandler {

    /** Registers the functions for XPath run on the trees (Jaxen). */
    void initialize();

    /** Registers the functions in a Saxon XPath context. */
    void initialize(IndependentContext context);
}
