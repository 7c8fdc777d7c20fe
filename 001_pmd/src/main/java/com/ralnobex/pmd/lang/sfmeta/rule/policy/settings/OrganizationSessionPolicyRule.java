/*
 * Checks a SecuritySettings document's session timeout and per-request IP range enforcement
 * against two configurable properties, reporting at most one violation that names every failing
 * setting. visit stops early for any other root. Otherwise it reads the first matching element
 * under sessionSettings for each property and compares it. It collects the names of failing
 * properties in check order, then reports them and continues the traversal. A setting absent from
 * the document is not flagged.
 */
package com.ralnobex.pmd.lang.sfmeta.rule.policy.settings;

import com.ralnobex.pmd.RuleContext;
import com.ralnobex.pmd.lang.rule.properties.BooleanProperty;
import com.ralnobex.pmd.lang.rule.properties.EnumeratedProperty;
import com.ralnobex.pmd.lang.sfmeta.ast.MetaNode;
import com.ralnobex.pmd.lang.sfmeta.rule.AbstractSFMetaDomRule;
import com.ralnobex.pmd.lang.sfmeta.rule.policy.PolicyConstants;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class OrganizationSessionPolicyRule extends AbstractSFMetaDomRule {

    /**
     * Default choice index 4 is TwoHours; the chosen constant's name is what the reference map is
     * queried with.
     */
    public static final EnumeratedProperty<SessionTimeout> SESSION_TIMEOUT
            = new EnumeratedProperty<SessionTimeout>("sessionTimeout", "Session Timeout",
            SessionTimeout.labels(), SessionTimeout.values(), 4, PolicyConstants.POSITION_ZERO);

    /**
     * Defaults to false, which keeps the IP range check off until set to true.
     */
    public static final BooleanProperty ENFORCE_IP_RANGES_EVERY_REQUEST
            = new BooleanProperty("enforceIpRangesEveryRequest", "Enforce Ip Ranges Every Request",
            Boolean.valueOf(false), PolicyConstants.POSITION_ONE);

    public OrganizationSessionPolicyRule() {

        definePropertyDescriptor(SESSION_TIMEOUT);
        definePropertyDescriptor(ENFORCE_IP_RANGES_EVERY_REQUEST);
    }

    @Override
    protected Object visit(final MetaNode metaNode, final Document document, final RuleContext ruleContext) {

        final Element documentElement = document.getDocumentElement();

        // The root test ignores case; any other root skips both checks but still reaches the
        // superclass.
        if (!"SecuritySettings".equalsIgnoreCase(documentElement.getTagName())) {
            return super.visit(metaNode, document, ruleContext);
        }

        List<String> violatingPolicyRules = new ArrayList<>();

        MetaNode sessionTimeoutNode = (MetaNode) metaNode.getFirstChildNodeWithXPath(
                "/SecuritySettings/sessionSettings/" + SESSION_TIMEOUT.name());
        if (sessionTimeoutNode != null) {

            // Text the reference map does not contain stays null and is flagged below.
            Integer sessionTimeout = PolicyConstants.getReferenceMap().containsKey(sessionTimeoutNode.getTextContent())?
                    PolicyConstants.getReferenceMap().get(sessionTimeoutNode.getTextContent()) : null;

            // If the configured choice maps to 4, a file mapping to 6 is flagged, and one mapping
            // to 3 or 4 passes.
            SessionTimeout enumSessionTimeout = this.getProperty(SESSION_TIMEOUT);

            // Kept as Integer, so if the configured name is missing from the map it is null, and
            // the comparison below throws NullPointerException when the file value is mapped and
            // nonzero.
            Integer defaultSessionTimeout = PolicyConstants.getReferenceMap().get(enumSessionTimeout.name());

            // Unrecognised text and a mapped timeout of 0 are flagged whatever the default.
            // Otherwise a value larger than the configured one is flagged.
            if(sessionTimeout == null || sessionTimeout == 0 || sessionTimeout > defaultSessionTimeout) {
                violatingPolicyRules.add(SESSION_TIMEOUT.name());
            }

        }


        MetaNode enforceIpRangesEveryRequestNode = (MetaNode) metaNode.getFirstChildNodeWithXPath(
                "/SecuritySettings/sessionSettings/" + ENFORCE_IP_RANGES_EVERY_REQUEST.name());
        if (enforceIpRangesEveryRequestNode != null) {

            String enforceIpRangesEveryRequestStrValue = enforceIpRangesEveryRequestNode.getTextContent();
            // parseBoolean reads only true, in any letter case, as true; empty or other text
            // counts as not enforcing.
            Boolean enforceIpRangesEveryRequest = Boolean.parseBoolean(enforceIpRangesEveryRequestStrValue);
            Boolean defaultEnforceIpRangesEveryRequest = this.getProperty(ENFORCE_IP_RANGES_EVERY_REQUEST);

            // Only a file that does not enforce the ranges where the setting requires it is flagged.
            if(defaultEnforceIpRangesEveryRequest && !enforceIpRangesEveryRequest) {
                violatingPolicyRules.add(ENFORCE_IP_RANGES_EVERY_REQUEST.name());
            }

        }

        // One violation per document, carrying the source file name and the comma-joined names,
        // such as "sessionTimeout, enforceIpRangesEveryRequest".
        if(violatingPolicyRules.size() > 0){
            String violatingPolicyRulesAsString = String.join(", ",violatingPolicyRules);
            addViolation(ruleContext, metaNode,
                    new String[] {ruleContext.getSourceCodeFile().getName(), violatingPolicyRulesAsString});
        }

        return super.visit(metaNode, document, ruleContext);
    }

    /**
     * Choices for the timeout property; labels() returns the constants' labels in declaration
     * order, each equal to its constant name.
     */
    enum SessionTimeout {

        TwentyFourHours("TwentyFourHours"),
        TwelveHours("TwelveHours"),
        EightHours("EightHours"),
        FourHours("FourHours"),
        TwoHours("TwoHours"),
        SixtyMinutes("SixtyMinutes"),
        ThirtyMinutes("ThirtyMinutes"),
        FifteenMinutes("FifteenMinutes");

        SessionTimeout(String theLabel) {
            this.label = theLabel;
        }

        private final String label;

        public static String[] labels() {
            final String[] labels = new String[values().length];
            int i = 0;
            for (final SessionTimeout requirement : values()) {
                labels[i++] = requirement.label;
            }
            return labels;
        }
    }
}
