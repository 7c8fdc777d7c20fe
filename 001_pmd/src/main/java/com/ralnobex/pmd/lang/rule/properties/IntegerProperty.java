/*
 * Holds an integer setting whose text must parse and fall within inclusive limits.
 */
package com.ralnobex.pmd.lang.rule.properties;

/**
 * A whole number setting between a lower and an upper limit.
 */
public class IntegerProperty extends PropertyDescriptor<Integer> {

    private final int min;
    private final int max;

    public IntegerProperty(String name, String description, Integer min, Integer max, Integer defaultValue, float uiOrder) {
        super(name, description, defaultValue, uiOrder);
        this.min = min;
        // The limits are unboxed here, so a null limit throws NullPointerException.
        this.max = max;
    }

    /** @throws IllegalArgumentException for a number outside the limits */
    @Override
    public Integer valueFrom(String text) {
        // Text such as "2.5" or "" throws NumberFormatException before the limits are checked.
        int value = Integer.parseInt(text.trim());
        // The limits are inclusive: with 1 and 10, "10" passes and "11" throws.
        if (value < min || value > max) {
            throw new IllegalArgumentException(name() + " must be from " + min + " to " + max + ": " + value);
        }
        return value;
    }
}
