/*
 * Chains the node's XPath attribute axis with its ASTAttribute children, each turned into an
 * Attribute named after the child and holding its string value. Switching from one source to the
 * next happens only in hasNext, so callers must call hasNext before each next.
 */
package com.ralnobex.pmd.lang.vf.ast;

import com.ralnobex.pmd.lang.ast.Node;
import com.ralnobex.pmd.lang.ast.xpath.Attribute;
import com.ralnobex.pmd.lang.ast.xpath.AttributeAxisIterator;

import java.util.Iterator;

public class AttributeIterator implements Iterator<Attribute> {
    final Node node;
    Iterator<Attribute> first;
    Iterator<ASTAttribute> second;

    public AttributeIterator(Node node) {
        this.node = node;
        this.first = new AttributeAxisIterator(node);
    }

    @Override
    public Attribute next() {
        if(first != null) {
            return first.next();
        } else if (second != null) {
            ASTAttribute next = second.next();
            return new Attribute(next, next.getName(), next.getStringValue());
        } else {
            // Once hasNext has returned false, next gives null.
            return null;
        }
    }

    @Override
    public boolean hasNext() {
        if(first != null) {
            if(first.hasNext()) {
                return true;
            } else {
                //Switch to the node's ASTAttribute children.
                first = null;
                // Children are looked up once, when the axis runs out.
                second =  node.findChildrenOfType(ASTAttribute.class).iterator();
            }
        }
        if(second != null) {
            if(second.hasNext()) {
                return true;
            } else {
                second = null;
            }
        }
        return false;
    }
}
