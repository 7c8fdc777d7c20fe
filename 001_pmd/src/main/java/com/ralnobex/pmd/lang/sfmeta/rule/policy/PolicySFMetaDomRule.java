/*
 * Provides a shared check for policy rules over the metadata DOM. A subclass passes the expected
 * root tag, a map from setting names to their Ignore or Enforce properties, and an XPath prefix.
 * The text of each enforced setting whose node is found is collected, and one violation per
 * document lists the file name and those values.
 */
package com.ralnobex.pmd.lang.sfmeta.rule.policy;

import com.ralnobex.pmd.RuleContext;
import com.ralnobex.pmd.lang.rule.properties.EnumeratedProperty;
import com.ralnobex.pmd.lang.sfmeta.ast.MetaNode;
import com.ralnobex.pmd.lang.sfmeta.rule.AbstractSFMetaDomRule;
import com.ralnobex.pmd.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;

public class PolicySFMetaDomRule extends AbstractSFMetaDomRule {

    protected void validate(MetaNode node, Document document, RuleContext ctx, String rootElement,
            Map<String, EnumeratedProperty<PolicyRuleState>> policyRules, String xpath) {
        List<String> violatingPolicyRules = new ArrayList<>();
        // A null or empty root element, or a different document root, skips the whole check; the
        // tag comparison ignores case.
        if (StringUtil.isNotEmpty(rootElement)
                && rootElement.equalsIgnoreCase(document.getDocumentElement().getTagName())) {
            for (Map.Entry<String, EnumeratedProperty<PolicyRuleState>> policyRule : policyRules.entrySet()) {
                if (PolicyRuleState.Ignore != getPolicyRuleState(getProperty(policyRule.getValue()).toString())) {
                    // With the prefix /Profile/userPermissions/name/text[@Image=' and key K, the
                    // path becomes /Profile/userPermissions/name/text[@Image='K'].
                    MetaNode metaNode = (MetaNode) node.getFirstChildNodeWithXPath(
                            xpath + policyRule.getKey() + PolicyConstants.XPATH_END_TAG);
                    if (metaNode != null) {
                        violatingPolicyRules.add(metaNode.getTextContent());
                    }
                }
            }
            // Found values are joined with commas into a single message, so a document yields at
            // most one violation.
            if (violatingPolicyRules.size() > 0) {
                String violatingPolicyRulesAsString = String.join(", ", violatingPolicyRules);
                addViolation(ctx, node, new String[] { ctx.getSourceCodeFile().getName(), violatingPolicyRulesAsString });
            }
        }

    }

    /**
     * Only an exact match with the Ignore label yields Ignore; any other label counts as Enforce.
     */
    private PolicyRuleState getPolicyRuleState(String label) {
        if (PolicyRuleState.Ignore.getLabel().equals(label)) {
            return PolicyRuleState.Ignore;
        } else {
            return PolicyRuleState.Enforce;
        }
    }

}
