/*
 * Declares what the scan needs from a check: a name used to select it and to print its violations,
 * the language whose roots it is given, and typed properties that settings can change before it
 * runs. Its apply method reports into the context.
 */
package com.ralnobex.pmd;

import com.ralnobex.pmd.lang.Language;
import com.ralnobex.pmd.lang.ast.Node;
import com.ralnobex.pmd.lang.rule.properties.PropertyDescriptor;

import java.util.List;

/**
 * A check that reports violations on the trees of one language.
 */
public interface Rule {

    /** The rule's name: its class's simple name. */
    String getName();

    /** The message of its violations, from the messages resource. */
    String getMessage();

    /** The language whose trees it checks. */
    Language getLanguage();

    /**
     * The properties the scan looks up as settings named RULE.PROPERTY.
     */
    List<PropertyDescriptor<?>> getPropertyDescriptors();

    <T> T getProperty(PropertyDescriptor<T> descriptor);

    <T> void setProperty(PropertyDescriptor<T> descriptor, T value);

    /** Checks the given roots, reporting to the context's report. */
    void apply(List<? extends Node> nodes, RuleContext ctx);
}
