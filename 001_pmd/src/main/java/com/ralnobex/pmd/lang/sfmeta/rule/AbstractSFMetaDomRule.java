/*
 * Runs the metadata rules over parsed XML metadata files. apply hands each root MetaNode, with its
 * wrapped DOM Document, to visit(node, Document). Both visit overloads fall through to
 * visitElements. That dispatches every child whose DOM node is an Element to visit(node, Element),
 * so the default walk reaches every element depth first. Subclasses hook in by overriding either
 * overload and get back the RuleContext they were given. The two helpers let a rule classify a
 * file by its component name and report a finding with no file behind it.
 */
package com.ralnobex.pmd.lang.sfmeta.rule;

import com.ralnobex.pmd.RuleContext;
import com.ralnobex.pmd.lang.Language;
import com.ralnobex.pmd.lang.ast.Node;
import com.ralnobex.pmd.lang.rule.AbstractRule;
import com.ralnobex.pmd.lang.sfmeta.ast.MetaNode;

import java.io.File;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Base of the rules on metadata files: visit(node, Document) at each file's root, then
 * visit(node, Element) down the elements. A visit that does not call super does not go below its
 * node.
 */
public abstract class AbstractSFMetaDomRule extends AbstractRule {

    @Override
    public Language getLanguage() {
        return Language.SFMETA;
    }

    @Override
    public void apply(List<? extends Node> nodes, RuleContext ctx) {
        for (Node node : nodes) {
            MetaNode root = (MetaNode) node;
            // Every node handed in must be a MetaNode wrapping a DOM Document, or one of these
            // casts throws ClassCastException.
            visit(root, (Document) root.getNode(), ctx);
        }
    }

    protected Object visit(MetaNode node, Document document, RuleContext ctx) {
        visitElements(node, ctx);
        return ctx;
    }

    protected Object visit(MetaNode node, Element element, RuleContext ctx) {
        visitElements(node, ctx);
        return ctx;
    }

    private void visitElements(MetaNode node, RuleContext ctx) {
        // Children that wrap anything other than an Element, such as text or comment nodes, are
        // skipped without being visited, so their own children are never reached either.
        for (MetaNode child : node.findChildrenOfType(MetaNode.class)) {
            if (child.getNode() instanceof Element) {
                visit(child, (Element) child.getNode(), ctx);
            }
        }
    }

    /**
     * Whether the component the file names (its name up to the first dot) is not from a managed
     * package: "Account" and "Invoice__c" are, "acme__Invoice__c" is not.
     */
    protected boolean isCustomObject(File file) {
        String name = file.getName();
        int dot = name.indexOf('.');
        String component = dot >= 0 ? name.substring(0, dot) : name;
        // The regex needs a namespace, a double underscore, a name, another double underscore and
        // a suffix. "acme__Invoice__c.object" gives component "acme__Invoice__c", which matches,
        // so the result is false. "Invoice__c" has only one double underscore, so it does not
        // match and the result is true. A name with no dot is taken whole.
        return !component.matches("[A-Za-z][A-Za-z0-9]*__[A-Za-z0-9_]+__[A-Za-z]+");
    }

    /** Reports a violation of the whole project, with no file or line. */
    protected void addViolationProjectLevel(RuleContext ctx, String arg) {
        // The null node is what makes the violation project-level, since no file or line can be
        // read from it.
        addViolation(ctx, null, arg);
    }
}
