/*
 * A shared base for the nodes that name a type, adding nothing beyond AbstractApexNode's
 * constructors.
 */
package com.ralnobex.pmd.lang.apex.ast;

/**
 * Base of the nodes that name a type: a type reference and an allocation.
 */
public abstract class AbstractApexTypeNode extends AbstractApexNode {

    public AbstractApexTypeNode(int id) {
        super(id);
    }

    public AbstractApexTypeNode(ApexParser p, int id) {
        super(p, id);
    }
}
