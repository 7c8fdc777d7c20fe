/*
 * Holds a setting whose value is one of a fixed array of choices, picked by the label at the same
 * index.
 */
package com.ralnobex.pmd.lang.rule.properties;

import java.util.Arrays;

/**
 * A choice among fixed values, each named by a label.
 */
public class EnumeratedProperty<E> extends PropertyDescriptor<E> {

    private final String[] labels;
    private final E[] choices;

    public EnumeratedProperty(String name, String description, String[] labels, E[] choices, int defaultIndex, float uiOrder) {
        // Labels and choices pair up by index; a defaultIndex outside choices throws
        // ArrayIndexOutOfBoundsException here.
        super(name, description, choices[defaultIndex], uiOrder);
        this.labels = labels;
        this.choices = choices;
    }

    /** @throws IllegalArgumentException for a label that names no choice */
    @Override
    public E valueFrom(String text) {
        // The match is exact and case-sensitive after trimming, so with labels {"low","high"} the
        // text " high " gives choices[1].
        int index = Arrays.asList(labels).indexOf(text.trim());
        if (index < 0) {
            throw new IllegalArgumentException(name() + " must be one of " + Arrays.toString(labels) + ": " + text);
        }
        return choices[index];
    }
}
