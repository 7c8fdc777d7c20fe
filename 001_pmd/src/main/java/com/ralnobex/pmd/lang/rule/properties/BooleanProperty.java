/*
 * Holds a boolean rule setting whose text gives true only for "true".
 */
package com.ralnobex.pmd.lang.rule.properties;

/**
 * A true or false setting.
 */
public class BooleanProperty extends PropertyDescriptor<Boolean> {

    public BooleanProperty(String name, String description, Boolean defaultValue, float uiOrder) {
        super(name, description, defaultValue, uiOrder);
    }

    public BooleanProperty(String name, String description, String defaultValue, float uiOrder) {
        this(name, description, Boolean.valueOf(defaultValue), uiOrder);
    }

    @Override
    public Boolean valueFrom(String text) {
        // The text is trimmed and then compared without regard to case, so " TRUE " gives true,
        // while "yes" or "1" gives false rather than an error.
        return Boolean.valueOf(text.trim());
    }
}
