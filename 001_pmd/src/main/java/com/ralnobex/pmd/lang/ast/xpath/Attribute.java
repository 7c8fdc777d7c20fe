/*
 * Pairs a node with one XPath attribute name and either a fixed string or a reflective getter. The
 * getter's result is converted with String.valueOf on first request and kept, so later reads reuse
 * it.
 */
package com.ralnobex.pmd.lang.ast.xpath;

import com.ralnobex.pmd.lang.ast.Node;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * An XPath attribute of a node: a fixed value, or a getter read when XPath asks for its value.
 */
public class Attribute {

    private final Node parent;
    private final String name;
    private final Method method;
    /**
     * Null until a getter-backed value is first read. It stays null only for a fixed attribute
     * that was given null.
     */
    private String value;

    public Attribute(Node parent, String name, String value) {
        this.parent = parent;
        this.name = name;
        this.method = null;
        this.value = value;
    }

    public Attribute(Node parent, String name, Method method) {
        this.parent = parent;
        this.name = name;
        this.method = method;
    }

    public Node getParent() {
        return parent;
    }

    public String getName() {
        return name;
    }

    /** The value as XPath compares it; a getter that gives null gives "". */
    public String getStringValue() {
        if (value == null && method != null) {
            try {
                Object result = method.invoke(parent);
                // A null result is stored as an empty string, so the getter is not called again.
                value = result == null ? "" : String.valueOf(result);
            } catch (IllegalAccessException | InvocationTargetException e) {
                // A getter that throws, or that can't be accessed, surfaces as
                // IllegalStateException naming the attribute and the node.
                throw new IllegalStateException("Can't read @" + name + " of " + parent.getXPathNodeName(), e);
            }
        }
        return value == null ? "" : value;
    }
}
