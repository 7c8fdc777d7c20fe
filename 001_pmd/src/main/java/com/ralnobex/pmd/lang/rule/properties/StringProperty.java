/*
 * Holds a text setting kept exactly as written.
 */
package com.ralnobex.pmd.lang.rule.properties;

/**
 * A text setting.
 */
public class StringProperty extends PropertyDescriptor<String> {

    public StringProperty(String name, String description, String defaultValue, float uiOrder) {
        super(name, description, defaultValue, uiOrder);
    }

    @Override
    public String valueFrom(String text) {
        // There is no trimming here, unlike the number and boolean settings.
        return text;
    }
}
