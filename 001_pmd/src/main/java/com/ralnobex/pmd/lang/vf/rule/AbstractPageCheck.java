/*
 * Base of the Visualforce rules, and itself the visitor. apply sends it into each root node with
 * the RuleContext as visit data, and the generic visit descends into every child. Rules override
 * the specific overloads to inspect nodes, and call the generic visit to keep descending below
 * them.
 */
package com.ralnobex.pmd.lang.vf.rule;

import com.ralnobex.pmd.RuleContext;
import com.ralnobex.pmd.lang.Language;
import com.ralnobex.pmd.lang.ast.Node;
import com.ralnobex.pmd.lang.rule.AbstractRule;
import com.ralnobex.pmd.lang.vf.ast.VFNode;
import com.ralnobex.pmd.lang.vf.ast.VisualForceParserVisitor;

import java.util.List;

/**
 * Base of the Visualforce rules: visits every node of each page it is applied to.
 */
public abstract class AbstractPageCheck extends AbstractRule implements VisualForceParserVisitor {

    @Override
    public Language getLanguage() {
        return Language.VF;
    }

    @Override
    public void apply(List<? extends Node> nodes, RuleContext ctx) {
        // Each node must be a VFNode, or the cast throws ClassCastException. The context travels
        // as the visit data, so overrides can report through it.
        for (Node node : nodes) {
            ((VFNode) node).jjtAccept(this, ctx);
        }
    }

    @Override
    public Object visit(VFNode node, Object data) {
        // The result is always null, so a rule cannot pass a value up from its children through
        // this method.
        node.childrenAccept(this, data);
        return null;
    }
}
