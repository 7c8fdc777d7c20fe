/*
 * Describes one rule setting without holding its current value; AbstractRule keeps values in a map
 * keyed by descriptor and falls back to defaultValue. equals is not overridden, so the same
 * descriptor object must be used both to set a value and to read it.
 */
package com.ralnobex.pmd.lang.rule.properties;

/**
 * A setting of a rule: its name, description, default value and place in a settings form, and how
 * its value is read from text.
 */
public abstract class PropertyDescriptor<T> {

    private final String name;
    private final String description;
    private final T defaultValue;
    private final float uiOrder;

    protected PropertyDescriptor(String name, String description, T defaultValue, float uiOrder) {
        this.name = name;
        this.description = description;
        this.defaultValue = defaultValue;
        this.uiOrder = uiOrder;
    }

    public String name() {
        return name;
    }

    public String description() {
        return description;
    }

    public T defaultValue() {
        return defaultValue;
    }

    public float uiOrder() {
        return uiOrder;
    }

    /** The value that the text gives, as a setting writes it. */
    public abstract T valueFrom(String text);
}
