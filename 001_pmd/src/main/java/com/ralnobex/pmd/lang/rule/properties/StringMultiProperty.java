/*
 * Splits one text on a one-character delimiter into an array setting.
 */
package com.ralnobex.pmd.lang.rule.properties;

import java.util.regex.Pattern;

/**
 * A list of texts, written as one text with a delimiter between them.
 */
public class StringMultiProperty extends PropertyDescriptor<String[]> {

    private final char delimiter;

    public StringMultiProperty(String name, String description, String[] defaultValue, float uiOrder, char delimiter) {
        super(name, description, defaultValue, uiOrder);
        this.delimiter = delimiter;
    }

    @Override
    public String[] valueFrom(String text) {
        // The delimiter is quoted so a regex character like '|' splits literally; "a|b||" gives
        // {"a","b"} because split drops trailing empty parts, and the parts are not trimmed.
        return text.split(Pattern.quote(String.valueOf(delimiter)));
    }
}
