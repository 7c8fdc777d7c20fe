/*
 * Gives each language's XPath handler one way to expose a class of static Java methods as XPath
 * functions in a Saxon context.
 */
package com.ralnobex.pmd.lang.ast.xpath;

import com.ralnobex.pmd.lang.Language;
import com.ralnobex.pmd.lang.XPathHandler;

import net.sf.saxon.sxpath.IndependentContext;

/**
 * Base of the languages' XPath handlers.
 */
public abstract class AbstractASTXPathHandler implements XPathHandler {

    /**
     * Declares the language's functions in an XPath context: the prefix "pmd-" plus the language's
     * terse name names the public static methods of functionsClass.
     */
    public void initialize(IndependentContext context, Language language, Class<?> functionsClass) {
        // A namespace URI of java: plus a class name binds the prefix to that class's methods in
        // Saxon. For a language with terse name apex, the prefix is pmd-apex.
        context.declareNamespace("pmd-" + language.getTerseName(), "java:" + functionsClass.getName());
    }
}
