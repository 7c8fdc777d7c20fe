/*
 * DocumentNavigator asks a node that implements this for its attribute axis before it falls back
 * to the node's getters.
 */
package com.ralnobex.pmd.lang.ast.xpath;

import java.util.Iterator;

/**
 * A node that gives its own XPath attributes instead of those of its getters.
 */
public interface AttributeNode {

    Iterator<Attribute> getAttributeIterator();
}
