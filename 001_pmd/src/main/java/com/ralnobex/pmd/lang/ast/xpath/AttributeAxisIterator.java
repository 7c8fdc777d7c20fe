/*
 * Lists a node's XPath attributes by reflection. The public, no-argument instance getters that
 * return a plain value are found once per node class and cached. The iterator wraps each one as an
 * Attribute whose value is read on demand. The attribute order is that of Class.getMethods, which
 * is unspecified.
 */
package com.ralnobex.pmd.lang.ast.xpath;

import com.ralnobex.pmd.lang.ast.Node;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A node's XPath attributes from its public getters without arguments: getX and isX give @X.
 */
public class AttributeAxisIterator implements Iterator<Attribute> {

    /**
     * Shared by all iterators; computeIfAbsent on the ConcurrentHashMap lets threads share the
     * per-class lists.
     */
    private static final Map<Class<?>, List<Method>> GETTERS = new ConcurrentHashMap<>();

    private final Node node;
    private final Iterator<Method> methods;

    public AttributeAxisIterator(Node node) {
        this.node = node;
        this.methods = GETTERS.computeIfAbsent(node.getClass(), AttributeAxisIterator::gettersOf).iterator();
    }

    private static List<Method> gettersOf(Class<?> type) {
        List<Method> getters = new ArrayList<>();
        for (Method method : type.getMethods()) {
            // getMethods already includes inherited public methods. Those declared by Object, such
            // as getClass, are excluded, and so is any getter returning a list, a node or another
            // object.
            if (method.getParameterCount() == 0 && !Modifier.isStatic(method.getModifiers())
                    && method.getDeclaringClass() != Object.class && isPlainValue(method.getReturnType())
                    && attributeName(method) != null) {
                getters.add(method);
            }
        }
        return getters;
    }

    private static boolean isPlainValue(Class<?> type) {
        // Primitives other than void, strings, enums, numbers, and boxed Boolean and Character
        // count as plain. An int getter qualifies; a getter returning Node does not.
        return type.isPrimitive() && type != void.class || type == String.class || type.isEnum()
                || Number.class.isAssignableFrom(type) || type == Boolean.class || type == Character.class;
    }

    private static String attributeName(Method method) {
        String name = method.getName();
        // The prefix alone is not a getter, so get() and is() give null. getImage gives Image and
        // isStatic gives Static.
        if (name.startsWith("get") && name.length() > 3) {
            return name.substring(3);
        } else if (name.startsWith("is") && name.length() > 2) {
            return name.substring(2);
        }
        return null;
    }

    @Override
    public boolean hasNext() {
        return methods.hasNext();
    }

    @Override
    public Attribute next() {
        Method method = methods.next();
        // The attribute name is derived again from the method here rather than stored alongside
        // it.
        return new Attribute(node, attributeName(method), method);
    }
}
