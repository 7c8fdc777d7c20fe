/*
 * Flags Visualforce attributes whose values may reach the page unescaped, and hands each check to
 * CrossSiteScriptingReflectedRule.checkCurrentPage. Before each run, visitAll rebuilds a set of
 * tag|attribute keys from the defaults plus the comma-separated includeAttributes property. Visit
 * then matches each attribute of each visited element against that set. Because the set is
 * instance state shared by both methods, visitAll must run first.
 */
package com.ralnobex.pmd.lang.vf.rule.security;

import com.ralnobex.pmd.RuleContext;
import com.ralnobex.pmd.lang.ast.Node;
import com.ralnobex.pmd.lang.rule.properties.StringProperty;
import com.ralnobex.pmd.lang.vf.rule.AbstractDomPageCheck;
import com.ralnobex.pmd.lang.xml.ast.XmlNode;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

/**
 * This rule flags potential XSS vulnerabilities due to unescaped src attributes.
 *
 */
public class UnescapedSourceRule extends AbstractDomPageCheck {

    public static final StringProperty INCLUDE_ATTRIBUTES = new StringProperty("includeAttributes",
            "Extra attributes to test (for example mycomponent|attribute) seperated by comma", "", 0.0f);
    //default set of tags and attributes to include
    private static String include = "apex:iframe|src,iframe|src,apex:includescript|value";
    private Set<String> includeSet = new HashSet<>();

    public UnescapedSourceRule() {
        definePropertyDescriptor(INCLUDE_ATTRIBUTES);
    }

    @Override
    protected void visitAll(List<? extends Node> astCompilationUnits, RuleContext data) {
        //reset to defaults
        includeSet.clear();
        // Defaults are added back after the clear so that keys from an earlier run's property do
        // not linger.
        includeSet.addAll(Arrays.asList(include.split(",")));
        String customIncludeAttributes = this.getProperty(INCLUDE_ATTRIBUTES);
        if (customIncludeAttributes != null) {
            // Lowercased because visit builds its keys in lowercase, so Apex:IFrame|Src becomes
            // apex:iframe|src.
            includeSet.addAll(Arrays.asList(customIncludeAttributes.toLowerCase().split(",")));
        }
        super.visitAll(astCompilationUnits, data);
    }

    @Override
    protected void visit(XmlNode node, Element el, RuleContext data) {

        NamedNodeMap attrs = el.getAttributes();
        int max = attrs.getLength();
        int i = 0;
        while (i < max) {
            Attr a = (Attr) attrs.item(i);

            // For example, <apex:iframe src=...> yields apex:iframe|src, which is in the default
            // set.
            String name = el.getTagName().toLowerCase() + "|" + a.getLocalName().toLowerCase();
            if (includeSet.contains(name)) {

                if (CrossSiteScriptingReflectedRule.checkCurrentPage(this, data, node, attrs.item(i).getNodeValue(),
                        " on attribute " + a.getLocalName())) {
                    // The break leaves the whole loop, so after the first reported attribute the
                    // element's later attributes are not checked.
                    break;
                }

            }

            // Special cases
            if ("apex:outputtext|value".equals(name)) {
                // The outputText value is checked only when escape equals false in any case, and
                // the result is ignored, so the loop goes on.
                String escape = el.getAttribute("escape");
                if ("false".equalsIgnoreCase(escape)) {
                    CrossSiteScriptingReflectedRule.checkCurrentPage(this, data, node, attrs.item(i).getNodeValue(),
                            " on attribute " + a.getLocalName());
                }
            }

            i++;
        }
        super.visit(node, el, data);
    }
}
