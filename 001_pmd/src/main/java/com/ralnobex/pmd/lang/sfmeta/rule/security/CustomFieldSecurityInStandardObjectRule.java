/*
 * Flags required custom fields that are defined on standard objects, placing the violation on the
 * required element and always continuing the traversal.
 */
package com.ralnobex.pmd.lang.sfmeta.rule.security;

import com.ralnobex.pmd.RuleContext;
import com.ralnobex.pmd.lang.sfmeta.ast.MetaNode;
import com.ralnobex.pmd.lang.sfmeta.rule.AbstractSFMetaDomRule;

import org.w3c.dom.Document;

/**
 * This rule detects if the Standard Object is referencing any
 * field with the security (indicated by required node) set to true.
 *
 */
public class CustomFieldSecurityInStandardObjectRule extends AbstractSFMetaDomRule {
    @Override
    protected Object visit(MetaNode node, Document document, RuleContext ctx) {
        if (isCustomObject(ctx.getSourceCodeFile())) {
            if (document.getDocumentElement().getTagName().equals("CustomField")) {
                MetaNode required = (MetaNode) node.getFirstChildNodeWithXPath("/CustomField/required");
                // Only a field-meta.xml file inside a fields folder qualifies, and the required
                // text is compared without regard to case.
                if (required != null && required.getTextContent().equalsIgnoreCase("true")
                        && ctx.getSourceCodeFilename().endsWith(".field-meta.xml")
                        && ctx.getSourceCodeFile().getParentFile().getName().equals("fields")) {
                    String parent = ctx.getSourceCodeFile().getParentFile().getParentFile().getName();
                    // The grandparent folder names the object:
                    // .../Account/fields/X__c.field-meta.xml is flagged, while fields under
                    // Invoice__c, Config__mdt or Alert__e folders are skipped as custom types.
                    if (!parent.endsWith("__c") && !parent.endsWith("__mdt") && !parent.endsWith("__e")) {
                        addViolation(ctx, required);
                    }
                }
            }
        }
        return super.visit(node, document, ctx);
    }
}
