/*
 * Compares selected session settings in a SecuritySettings metadata file with the values the rule
 * expects, and reports each element whose text differs. Each of the seven boolean properties
 * switches one check on. The expected values are built once into the settings map on the first
 * SecuritySettings document. After that, each enabled entry is looked up under
 * /SecuritySettings/<section>/<setting> in the file.
 */
package com.ralnobex.pmd.lang.sfmeta.rule.security;

import com.ralnobex.pmd.RuleContext;
import com.ralnobex.pmd.lang.rule.properties.BooleanProperty;
import com.ralnobex.pmd.lang.sfmeta.ast.MetaNode;
import com.ralnobex.pmd.lang.sfmeta.rule.AbstractSFMetaDomRule;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;

/**
 * This class is to detect if there are any Security Settings which are configured not the way expected.
 * If the xml file is Security Settings, it will read from it and check the clickjack settings.
 * If the Session Settings is different from the configurations in the xml, it will report the violation
 */
public class SecuritySettingsRule extends AbstractSFMetaDomRule {
    /**
     * This text serves as the description of all seven properties below.
     */
    public static final String SKIP_LITERALS_WITHIN_ANNOTATIONS = "Skip literals within annotations";
    public static final BooleanProperty CLICKJACK_NONSETUP_SFDC_DESCRIPTOR = new BooleanProperty("enableClickjackNonsetupSFDC", SKIP_LITERALS_WITHIN_ANNOTATIONS, true, 1.0f);
    public static final BooleanProperty CLICKJACK_SETUP_DESCRIPTOR = new BooleanProperty("enableClickjackSetup", SKIP_LITERALS_WITHIN_ANNOTATIONS, true, 2.0f);
    public static final BooleanProperty CLICKJACK_NONSETUP_USER_DESCRIPTOR = new BooleanProperty("enableClickjackNonsetupUser", SKIP_LITERALS_WITHIN_ANNOTATIONS, true, 3.0f);
    public static final BooleanProperty CLICKJACK_NONSETUP_HEADERLESS_DESCRIPTOR = new BooleanProperty("enableClickjackNonsetupUserHeaderless", SKIP_LITERALS_WITHIN_ANNOTATIONS, true, 4.0f);
    public static final BooleanProperty ENABLE_POST_DESCRIPTOR = new BooleanProperty("enablePostForSessions", SKIP_LITERALS_WITHIN_ANNOTATIONS, true, 5.0f);
    public static final BooleanProperty CSRF_GET_DESCRIPTOR = new BooleanProperty("enableCSRFOnGet", SKIP_LITERALS_WITHIN_ANNOTATIONS, true, 6.0f);
    public static final BooleanProperty CSRF_POST_DESCRIPTOR = new BooleanProperty("enableCSRFOnPost", SKIP_LITERALS_WITHIN_ANNOTATIONS, true, 7.0f);
    /**
     * Maps a section name to setting names and their expected text; a null expected value marks a
     * check that is switched off. The map is built lazily in visit and kept for the lifetime of
     * the rule instance.
     */
    Map<String, Map<String, String>> settings;

    public SecuritySettingsRule() {
        definePropertyDescriptor(CLICKJACK_NONSETUP_SFDC_DESCRIPTOR);
        definePropertyDescriptor(CLICKJACK_SETUP_DESCRIPTOR);
        definePropertyDescriptor(CLICKJACK_NONSETUP_USER_DESCRIPTOR);
        definePropertyDescriptor(CLICKJACK_NONSETUP_HEADERLESS_DESCRIPTOR);
        definePropertyDescriptor(ENABLE_POST_DESCRIPTOR);
        definePropertyDescriptor(CSRF_GET_DESCRIPTOR);
        definePropertyDescriptor(CSRF_POST_DESCRIPTOR);
    }

    @Override
    protected Object visit(MetaNode node, Document document, RuleContext ctx) {
        if ("SecuritySettings".equals(document.getDocumentElement().getTagName())) {
            // The properties are read only here, so later documents reuse the expectations taken
            // from the first one.
            if (settings == null) {
                settings = new HashMap<>();
                Map<String, String> sessionSettings = new HashMap<>();
                // A true property expects the element to read true. A false property stores null,
                // which the loop below skips rather than expecting false.
                sessionSettings.put("enableClickjackNonsetupSFDC", getProperty(CLICKJACK_NONSETUP_SFDC_DESCRIPTOR) ? "true" : null);
                sessionSettings.put("enableClickjackSetup", getProperty(CLICKJACK_SETUP_DESCRIPTOR) ? "true" : null);
                sessionSettings.put("enableClickjackNonsetupUser", getProperty(CLICKJACK_NONSETUP_USER_DESCRIPTOR) ? "true" : null);
                sessionSettings.put("enableClickjackNonsetupUserHeaderless", getProperty(CLICKJACK_NONSETUP_HEADERLESS_DESCRIPTOR) ? "true" : null);
                sessionSettings.put("enablePostForSessions", getProperty(ENABLE_POST_DESCRIPTOR) ? "true" : null);
                sessionSettings.put("enableCSRFOnGet", getProperty(CSRF_GET_DESCRIPTOR) ? "true" : null);
                sessionSettings.put("enableCSRFOnPost", getProperty(CSRF_POST_DESCRIPTOR) ? "true" : null);
                settings.put("sessionSettings", sessionSettings);
            }
            for (Map.Entry<String, Map<String, String>> section : settings.entrySet()) {
                for (Map.Entry<String, String> setting : section.getValue().entrySet()) {
                    if (setting.getValue() != null) {
                        // With section sessionSettings and key enableCSRFOnGet, this resolves
                        // /SecuritySettings/sessionSettings/enableCSRFOnGet.
                        MetaNode settingNode = (MetaNode) node.getFirstChildNodeWithXPath("/SecuritySettings/" + section.getKey() + "/" + setting.getKey());
                        // An element missing from the file is not reported. Only a present element
                        // with other text is, for example false or an empty value when true is
                        // expected.
                        if (settingNode != null) {
                            if (!setting.getValue().equalsIgnoreCase(settingNode.getTextContent())) {
                                addViolation(ctx, settingNode);
                            }
                        }
                    }
                }
            }
            return super.visit(node, document, ctx);
        }
        // Other metadata documents return at once without visiting their children.
        return ctx;
    }

    /**
     * Both overrides only delegate to the superclass.
     */
    @Override
    public boolean equals(Object o) {
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
