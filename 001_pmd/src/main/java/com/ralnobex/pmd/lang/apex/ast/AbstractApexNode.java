/*
 * Gives every Apex node its shared behaviour: token positions, visitor dispatch, children listing,
 * and unwrapping of brackets. Scope and data flow node are stored only on some nodes; the getters
 * walk up the parents until one has a value, so a lookup from any node reaches the nearest
 * ancestor that holds one. The parser that built the node is kept for subclasses to use.
 */
package com.ralnobex.pmd.lang.apex.ast;

import com.ralnobex.pmd.lang.ast.AbstractNode;
import com.ralnobex.pmd.lang.ast.Node;
import com.ralnobex.pmd.lang.dfa.DataFlowNode;
import com.ralnobex.pmd.lang.symboltable.Scope;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the Apex nodes: the parser that built the node, its scope and its data flow node.
 */
public abstract class AbstractApexNode extends AbstractNode implements ApexNode<Object> {

    /**
     * Null when the node was built with the id-only constructor.
     */
    protected ApexParser parser;
    private Scope scope;
    private DataFlowNode dataFlowNode;

    public AbstractApexNode(int id) {
        super(id);
    }

    public AbstractApexNode(ApexParser parser, int id) {
        super(id);
        this.parser = parser;
    }

    /** The node begins where the token begins. */
    public void jjtSetFirstToken(Token token) {
        beginLine = token.beginLine;
        beginColumn = token.beginColumn;
    }

    /** The node ends where the token ends. */
    public void jjtSetLastToken(Token token) {
        endLine = token.endLine;
        endColumn = token.endColumn;
    }

    /** Visits the node through the visitor's generic overload; each node class has its own. */
    @Override
    public Object jjtAccept(ApexParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }

    @Override
    public Object childrenAccept(ApexParserVisitor visitor, Object data) {
        // Ignores what each child's visit returns and hands back the data it was given.
        for (int i = 0; i < jjtGetNumChildren(); i++) {
            ((ApexNode<?>) jjtGetChild(i)).jjtAccept(visitor, data);
        }
        return data;
    }

    @Override
    public Iterable<Node> getChildren() {
        // Builds a new list on every call, so changing the list does not change the tree.
        List<Node> result = new ArrayList<>();
        for (int i = 0; i < jjtGetNumChildren(); i++) {
            result.add(jjtGetChild(i));
        }
        return result;
    }

    @Override
    public ApexNode<?> getUnbracketNode() {
        // For ((x)), the outer PrimaryExpression steps through Prefix and Expression to the middle
        // one, then to the PrimaryExpression of x. That prefix holds a Name rather than an
        // Expression, so the loop stops there.
        ApexNode<?> inner = this;
        while (inner instanceof ASTPrimaryExpression && inner.jjtGetNumChildren() == 1
                && inner.jjtGetChild(0) instanceof ASTPrimaryPrefix && inner.jjtGetChild(0).jjtGetNumChildren() == 1
                && inner.jjtGetChild(0).jjtGetChild(0) instanceof ASTExpression
                && inner.jjtGetChild(0).jjtGetChild(0).jjtGetNumChildren() == 1) {
            inner = (ApexNode<?>) inner.jjtGetChild(0).jjtGetChild(0).jjtGetChild(0);
        }
        // A primary expression is returned as reached even when it has no brackets; only for other
        // nodes does the walk turn outward.
        if (inner != this || this instanceof ASTPrimaryExpression) {
            return inner;
        }
        ApexNode<?> outer = this;
        // A node that is the only content of an Expression inside a PrimaryPrefix inside a
        // PrimaryExpression climbs one step to that PrimaryExpression; (( N )) takes two steps.
        while (outer.jjtGetParent() instanceof ASTExpression && outer.jjtGetParent().jjtGetNumChildren() == 1
                && outer.getNthParent(2) instanceof ASTPrimaryPrefix && outer.getNthParent(2).jjtGetNumChildren() == 1
                && outer.getNthParent(3) instanceof ASTPrimaryExpression && outer.getNthParent(3).jjtGetNumChildren() == 1) {
            outer = (ApexNode<?>) outer.getNthParent(3);
        }
        return outer;
    }

    /** The scope of this node, or else of the nearest ancestor that has one. */
    @Override
    public Scope getScope() {
        // Walks up until a node with a scope is found; a root without one gives null.
        if (scope == null && parent != null) {
            return ((ApexNode<?>) parent).getScope();
        }
        return scope;
    }

    public void setScope(Scope scope) {
        this.scope = scope;
    }

    @Override
    public DataFlowNode getDataFlowNode() {
        // Uses the same upward walk as getScope, so a node with no value of its own reports the
        // data flow node of its nearest ancestor that has one.
        if (dataFlowNode == null && parent != null) {
            return ((ApexNode<?>) parent).getDataFlowNode();
        }
        return dataFlowNode;
    }

    @Override
    public void setDataFlowNode(DataFlowNode dataFlowNode) {
        this.dataFlowNode = dataFlowNode;
    }

    @Override
    public String toString() {
        // Prints the XPath node name, so a node reads as its kind rather than its image.
        return getXPathNodeName();
    }
}
