/*
 * Base for element-like nodes: it holds a lowercased name with helpers that split it at the first
 * colon, empty and unclosed flags, the closing token, and lookups of ASTAttribute children, which
 * the attribute iterator also exposes for XPath.
 */
package com.ralnobex.pmd.lang.vf.ast;

import com.ralnobex.pmd.lang.ast.xpath.Attribute;
import com.ralnobex.pmd.lang.ast.xpath.AttributeNode;

import java.util.Iterator;
import java.util.List;

public abstract class AbstractElementNode extends AbstractVFNode implements AttributeNode {

    private Token closeToken;

    protected AbstractElementNode(int id) {
        super(id);
    }

    protected AbstractElementNode(VisualForceParser p, int id) {
        super(p, id);
    }

    private String name;

    public boolean isHasNamespacePrefix() {
        return this.name.indexOf(':') >= 0;
    }

    public String getNamespacePrefix() {
        // For "apex:page" the prefix is "apex" and the local name "page"; without a colon the
        // prefix is "" and the local name is the whole name. Both need a non-null name.
        int colonIndex = this.name.indexOf(':');
        return colonIndex >= 0 ? this.name.substring(0, colonIndex) : "";
    }

    public String getLocalName() {
        int colonIndex = this.name.indexOf(':');
        return colonIndex >= 0 ? this.name.substring(colonIndex + 1) : this.name;
    }

    public String getName() {
        return this.name;
    }

    public void setName(final String name) {
        setImage(name);
        // Only the stored name is lowercased; the image keeps the original case, so "Apex:Page"
        // yields name "apex:page" and image "Apex:Page".
        this.name = name == null ? null : name.toLowerCase();
    }

    private boolean empty;

    private boolean unclosed;

    public boolean isEmpty() {
        return this.empty;
    }

    public boolean isUnclosed() {
        return this.unclosed;
    }

    public void setUnclosed(final boolean unclosed) {
        this.unclosed = unclosed;
    }

    public void setEmpty(final boolean empty) {
        this.empty = empty;
    }

    /**
     * Accept the visitor. *
     */
    @Override
    public Object jjtAccept(VisualForceParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }

    /**
     * Add extra name and empty facade for xml.
     *
     * {@inheritDoc}
     */
    @Override
    public void dumpFacade(StringBuilder image, List<String> extras) {
        extras.add("name=[" + getName() + "]");
        if (isEmpty()) {
            extras.add("empty");
        }
        super.dumpFacade(image, extras);
    }

    /**
     * Get the value of the given attribute, or an empty string if no such attribute exists.
     * @param key the attribute.
     * @return the attribute value or empty string of no value.
     */
    public String getAttribute(String key) {
        // Only direct ASTAttribute children are checked, names match case-insensitively and the
        // first match wins; a missing attribute and an empty value both give "".
        for(ASTAttribute attr : findChildrenOfType(ASTAttribute.class)) {
            if(key.equalsIgnoreCase(attr.getName())) {
                return attr.getStringValue();
            }
        }
        return "";
    }

    public void setCloseToken(Token closeToken) {
        this.closeToken = closeToken;
    }

    public Token getCloseToken() {
        return closeToken;
    }

    @Override
    public Iterator<Attribute> getAttributeIterator() {
        // Yields the node's XPath attributes first, then one per ASTAttribute child.
        return new AttributeIterator(this);
    }
}
