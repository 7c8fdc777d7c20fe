/*
 * Holds a float setting whose text must parse and fall within inclusive limits.
 */
package com.ralnobex.pmd.lang.rule.properties;

/**
 * A decimal number setting between a lower and an upper limit.
 */
public class FloatProperty extends PropertyDescriptor<Float> {

    private final float min;
    private final float max;

    public FloatProperty(String name, String description, Float min, Float max, Float defaultValue, float uiOrder) {
        super(name, description, defaultValue, uiOrder);
        // The limits are unboxed here, so a null limit throws NullPointerException.
        this.min = min;
        this.max = max;
    }

    /** @throws IllegalArgumentException for a number outside the limits */
    @Override
    public Float valueFrom(String text) {
        float value = Float.parseFloat(text.trim());
        // Both limits are allowed values: with 0 and 1, "1" passes and "1.5" throws.
        if (value < min || value > max) {
            throw new IllegalArgumentException(name() + " must be from " + min + " to " + max + ": " + value);
        }
        return value;
    }
}
