/*
 * One-method test over a single object, whose false answer tells a walking caller to stop.
 */
package com.ralnobex.pmd.util;

/**
 * A test applied to one object at a time; false stops the caller's walk.
 */
public interface UnaryFunction<E> {

    boolean applyTo(E o);
}
