/*
 * Checks a SecuritySettings metadata document's password policies against configurable thresholds
 * and reports at most one violation naming every property that falls short. visit returns early
 * for any other root. For each of nine settings it reads the first element under passwordPolicies
 * named after the property. It converts that element's text through the shared reference map for
 * enumerated values, parseInt for counts or parseBoolean for flags, and compares it with the
 * rule's property value. A setting absent from the document is skipped, not flagged. The nested
 * enums supply the choice labels for two of the properties.
 */
package com.ralnobex.pmd.lang.sfmeta.rule.policy.settings;

import com.ralnobex.pmd.RuleContext;
import com.ralnobex.pmd.lang.rule.properties.BooleanProperty;
import com.ralnobex.pmd.lang.rule.properties.EnumeratedProperty;
import com.ralnobex.pmd.lang.rule.properties.IntegerProperty;
import com.ralnobex.pmd.lang.sfmeta.ast.MetaNode;
import com.ralnobex.pmd.lang.sfmeta.rule.AbstractSFMetaDomRule;
import com.ralnobex.pmd.lang.sfmeta.rule.policy.PolicyConstants;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class OrganizationPasswordPolicyRule extends AbstractSFMetaDomRule {

    /**
     * Default choice index 3 is NinetyDays; the chosen constant's name is what gets looked up in
     * the reference map.
     */
    public static final EnumeratedProperty<PasswordExpiration> PASSWORD_EXPIRATION
            = new EnumeratedProperty<PasswordExpiration>("expiration", "Passwords Expiry",
            PasswordExpiration.labels(), PasswordExpiration.values(), 3, PolicyConstants.POSITION_ZERO);

    /**
     * Allowed range is 0 to 24 with default 3; the minimum length below allows 1 upward with
     * default 8.
     */
    public static final IntegerProperty HISTORY_RESTRICTION
            = new IntegerProperty("historyRestriction", "Enforce password History",
            Integer.valueOf(0), Integer.valueOf(24), Integer.valueOf(3), PolicyConstants.POSITION_ONE);

    public static final IntegerProperty MINIMUM_PASSWORD_LENGTH
            = new IntegerProperty("minimumPasswordLength", "Minimum Password Length",
            Integer.valueOf(1), Integer.valueOf(Integer.MAX_VALUE), Integer.valueOf(8), PolicyConstants.POSITION_TWO);

    public static final EnumeratedProperty<PasswordComplexity> PASSWORD_COMPLEXITY
            = new EnumeratedProperty<PasswordComplexity>("complexity", "Password Complexity Requirement",
            PasswordComplexity.labels(), PasswordComplexity.values(), 1, PolicyConstants.POSITION_THREE);

    /**
     * These String choice sets hold the very texts the reference map is keyed by, so the selected
     * string is looked up directly without name(). The default index 1 here is
     * DoesNotContainPassword; MAX_LOGIN_ATTEMPTS defaults to TenAttempts and LOCKOUT_INTERVAL to
     * FifteenMinutes.
     */
    public static final EnumeratedProperty<String> PASSWORD_QUESTION
            = new EnumeratedProperty<String>("questionRestriction", "Password Question Requirement",
            new String[] {"None", "DoesNotContainPassword"}, new String[] {"None", "DoesNotContainPassword"}, 1, PolicyConstants.POSITION_FOUR);

    public static final EnumeratedProperty<String> MAX_LOGIN_ATTEMPTS
            = new EnumeratedProperty<String>("maxLoginAttempts", "Maximum Invalid Login Attempts",
            new String[] {"ThreeAttempts", "FiveAttempts", "TenAttempts", "NoLimit"},
            new String[] {"ThreeAttempts", "FiveAttempts", "TenAttempts", "NoLimit"}, 2, PolicyConstants.POSITION_FIVE);

    public static final EnumeratedProperty<String> LOCKOUT_INTERVAL
            = new EnumeratedProperty<String>("lockoutInterval", "Lockout Effective period",
            new String[] {"FifteenMinutes", "ThirtyMinutes", "SixtyMinutes", "Forever"},
            new String[] {"FifteenMinutes", "ThirtyMinutes", "SixtyMinutes", "Forever"}, 0, PolicyConstants.POSITION_SIX);

    /**
     * Both flag properties default to false, which keeps their checks off until set to true.
     */
    public static final BooleanProperty OBSCURE
            = new BooleanProperty("obscureSecretAnswer", "Obscure answer for password resets",
            "false", PolicyConstants.POSITION_SEVEN);

    public static final BooleanProperty MINIMUM_PASSWORD_LIFETIME
            = new BooleanProperty("minimumPasswordLifetime", "Require minimum One Day password lifetime",
            "false", PolicyConstants.POSITION_EIGHT);

    public OrganizationPasswordPolicyRule() {

        definePropertyDescriptor(PASSWORD_EXPIRATION);
        definePropertyDescriptor(HISTORY_RESTRICTION);
        definePropertyDescriptor(MINIMUM_PASSWORD_LENGTH);
        definePropertyDescriptor(PASSWORD_COMPLEXITY);
        definePropertyDescriptor(PASSWORD_QUESTION);
        definePropertyDescriptor(MAX_LOGIN_ATTEMPTS);
        definePropertyDescriptor(LOCKOUT_INTERVAL);
        definePropertyDescriptor(OBSCURE);
        definePropertyDescriptor(MINIMUM_PASSWORD_LIFETIME);
    }

    @Override
    protected Object visit(final MetaNode metaNode, final Document document, final RuleContext ruleContext) {

        final Element documentElement = document.getDocumentElement();

        // The tag test ignores case; any other root skips every check but still passes on to the
        // superclass.
        if (!"SecuritySettings".equalsIgnoreCase(documentElement.getTagName())) {
            return super.visit(metaNode, document, ruleContext);
        }

        // Collects the names of failed properties in the order the checks run, which is also their
        // order in the message.
        List<String> violatingPolicyRules = new ArrayList<>();

        // Only the first matching element counts; when none exists this setting is skipped rather
        // than flagged.
        MetaNode passwordExpirationNode = (MetaNode) metaNode.getFirstChildNodeWithXPath(
                "/SecuritySettings/passwordPolicies/" + PASSWORD_EXPIRATION.name());
        if (passwordExpirationNode != null) {

            // Text missing from the reference map becomes 0, which is treated the same as a mapped
            // 0.
            Integer passwordExpiration = PolicyConstants.getReferenceMap().containsKey(passwordExpirationNode.getTextContent())?
                PolicyConstants.getReferenceMap().get(passwordExpirationNode.getTextContent()) : 0;

            // The configured choice's name must be a key of the map, since unboxing a missing
            // entry into int throws NullPointerException.
            int defaultPasswordExpiration = PolicyConstants.getReferenceMap().get(this.getProperty(PASSWORD_EXPIRATION).name());

            // A configured value of 0 switches this check off. Otherwise a file value of 0 or one
            // above the configured value is flagged: if the configured choice maps to 3, a file
            // mapping to 5 or to 0 fails, and one mapping to 2 passes.
            if(defaultPasswordExpiration != 0 && (passwordExpiration > defaultPasswordExpiration || passwordExpiration == 0)) {
                violatingPolicyRules.add(PASSWORD_EXPIRATION.name());
            }

        }


        MetaNode passwordHistoryNode = (MetaNode) metaNode.getFirstChildNodeWithXPath(
                "/SecuritySettings/passwordPolicies/" + HISTORY_RESTRICTION.name());
        if (passwordHistoryNode != null) {

            // The text must be a plain decimal integer; anything else makes parseInt throw
            // NumberFormatException out of visit.
            int passwordHistory= Integer.parseInt(passwordHistoryNode.getTextContent());

            int defaultPasswordHistory = this.getProperty(HISTORY_RESTRICTION);

            // Remembering fewer passwords than configured fails: with the default 3, a file giving
            // 2 is flagged and one giving 3 or more is not.
            if(defaultPasswordHistory > passwordHistory) {
                violatingPolicyRules.add(HISTORY_RESTRICTION.name());
            }
        }

        MetaNode minimumPasswordLengthNode = (MetaNode) metaNode.getFirstChildNodeWithXPath(
                "/SecuritySettings/passwordPolicies/" + MINIMUM_PASSWORD_LENGTH.name());
        if (minimumPasswordLengthNode != null) {

            int minimumPasswordLength = Integer.parseInt(minimumPasswordLengthNode.getTextContent());

            int defaultMinimumPasswordLength = this.getProperty(MINIMUM_PASSWORD_LENGTH);

            // Same rule as the history check: with the default 8, a file length of 6 is flagged
            // and 8 passes.
            if(defaultMinimumPasswordLength > minimumPasswordLength){
                violatingPolicyRules.add(MINIMUM_PASSWORD_LENGTH.name());
            }

        }

        MetaNode passwordComplexityNode = (MetaNode) metaNode.getFirstChildNodeWithXPath(
                "/SecuritySettings/passwordPolicies/" + PASSWORD_COMPLEXITY.name());
        if (passwordComplexityNode != null) {

            // Unlike the expiration check, unmapped text stays null here and is always flagged.
            Integer passwordComplexity = PolicyConstants.getReferenceMap().containsKey(passwordComplexityNode.getTextContent())?
                    PolicyConstants.getReferenceMap().get(passwordComplexityNode.getTextContent()) : null;

            int defaultPasswordComplexity = PolicyConstants.getReferenceMap().get(this.getProperty(PASSWORD_COMPLEXITY).name());

            // The null test short-circuits before the comparison, so unboxing never sees null; a
            // mapped value below the configured one fails, for example 1 against 2, while an equal
            // or higher value passes.
            if(passwordComplexity == null || defaultPasswordComplexity > passwordComplexity) {
                violatingPolicyRules.add(PASSWORD_COMPLEXITY.name());
            }

        }

        MetaNode passwordQuestionNode = (MetaNode) metaNode.getFirstChildNodeWithXPath(
                "/SecuritySettings/passwordPolicies/" + PASSWORD_QUESTION.name());
        if (passwordQuestionNode != null) {

            Integer passwordQuestion = PolicyConstants.getReferenceMap().containsKey(passwordQuestionNode.getTextContent())?
                    PolicyConstants.getReferenceMap().get(passwordQuestionNode.getTextContent()) : null;

            int defaultPasswordQuestion = PolicyConstants.getReferenceMap().get(this.getProperty(PASSWORD_QUESTION));

            // Same shape as complexity: unmapped text or a mapped value under the configured one
            // is flagged.
            if(passwordQuestion == null || defaultPasswordQuestion > passwordQuestion) {
                violatingPolicyRules.add(PASSWORD_QUESTION.name());
            }
        }

        MetaNode maxLoginAttemptsNode = (MetaNode) metaNode.getFirstChildNodeWithXPath(
                "/SecuritySettings/passwordPolicies/" + MAX_LOGIN_ATTEMPTS.name());
        if (maxLoginAttemptsNode != null) {

            Integer maxLoginAttempts = PolicyConstants.getReferenceMap().containsKey(maxLoginAttemptsNode.getTextContent())?
                    PolicyConstants.getReferenceMap().get(maxLoginAttemptsNode.getTextContent()) : null;

            int defaultMaxLoginAttempts = PolicyConstants.getReferenceMap().get(this.getProperty(MAX_LOGIN_ATTEMPTS));

            // The comparison runs the other way from the checks above: a mapped value greater than
            // the configured one fails, so if the configured choice maps to 2, a file mapping to 3
            // is flagged and 1 or 2 passes.
            if(maxLoginAttempts == null || defaultMaxLoginAttempts < maxLoginAttempts) {
                violatingPolicyRules.add(MAX_LOGIN_ATTEMPTS.name());
            }
        }

        MetaNode lockoutIntervalNode = (MetaNode) metaNode.getFirstChildNodeWithXPath(
                "/SecuritySettings/passwordPolicies/" + LOCKOUT_INTERVAL.name());
        if (lockoutIntervalNode != null) {

            Integer lockoutInterval = PolicyConstants.getReferenceMap().containsKey(lockoutIntervalNode.getTextContent())?
                    PolicyConstants.getReferenceMap().get(lockoutIntervalNode.getTextContent()) : null;

            // As in the other enumerated checks, the configured string must be a reference-map
            // key, or unboxing into int throws.
            int defaultLockoutInterval = PolicyConstants.getReferenceMap().get(this.getProperty(LOCKOUT_INTERVAL));

            // Unrecognised text is flagged. A mapped lockout of 0 is never flagged; a nonzero one
            // shorter than configured is.
            if(lockoutInterval == null || lockoutInterval != 0 && defaultLockoutInterval > lockoutInterval) {
                violatingPolicyRules.add(LOCKOUT_INTERVAL.name());
            }

        }

        MetaNode obscureNode = (MetaNode) metaNode.getFirstChildNodeWithXPath(
                "/SecuritySettings/passwordPolicies/" + OBSCURE.name());
        if (obscureNode != null) {

            // parseBoolean gives true only for the text true in any letter case; empty or other
            // text reads as false.
            Boolean obscure = Boolean.parseBoolean(obscureNode.getTextContent());
            Boolean defaultObscure = this.getProperty(OBSCURE);

            // Only a file that leaves the answer shown where the setting requires it obscured is
            // flagged.
            if(defaultObscure && !obscure) {
                violatingPolicyRules.add(OBSCURE.name());
            }

        }

        MetaNode minimumPasswordLifetimeNode = (MetaNode) metaNode.getFirstChildNodeWithXPath(
                "/SecuritySettings/passwordPolicies/" + MINIMUM_PASSWORD_LIFETIME.name());
        if (minimumPasswordLifetimeNode != null) {

            Boolean minimumPasswordLifetime = Boolean.parseBoolean(minimumPasswordLifetimeNode.getTextContent());
            Boolean defaultMinimumPasswordLifetime = this.getProperty(MINIMUM_PASSWORD_LIFETIME);

            // Only a file without the lifetime where the setting requires it is flagged.
            if(defaultMinimumPasswordLifetime && !minimumPasswordLifetime) {
                violatingPolicyRules.add(MINIMUM_PASSWORD_LIFETIME.name());
            }

        }

        // At most one violation is raised per document, on the visited node, with the source file
        // name and the joined names as message arguments, for example "expiration, complexity".
        if(violatingPolicyRules.size() > 0){
            String violatingPolicyRulesAsString = String.join(", ",violatingPolicyRules);
            addViolation(ruleContext, metaNode,
                new String[] {ruleContext.getSourceCodeFile().getName(), violatingPolicyRulesAsString});
        }

        // Reached whether or not anything failed, so traversal continues after a report.
        return super.visit(metaNode, document, ruleContext);
    }

    /**
     * Choices for the expiration property. labels() returns each constant's label in declaration
     * order, and since every label equals its constant name, the label shown and the name looked
     * up in the reference map agree.
     */
    enum PasswordExpiration {

        Never("Never"),
        OneYear("OneYear"),
        SixMonths("SixMonths"),
        NinetyDays("NinetyDays"),
        SixtyDays("SixtyDays"),
        ThirtyDays("ThirtyDays");

        PasswordExpiration(String theLabel) {
            this.label = theLabel;
        }

        private final String label;

        public static String[] labels() {
            final String[] labels = new String[values().length];
            int i = 0;
            for (final PasswordExpiration requirement : values()) {
                labels[i++] = requirement.label;
            }
            return labels;
        }
    }

    /**
     * Choices for the complexity property, built the same way; default index 1 is AlphaNumeric.
     */
    enum PasswordComplexity {

        NoRestriction("NoRestriction"),
        AlphaNumeric("AlphaNumeric"),
        SpecialCharacters("SpecialCharacters"),
        UpperLowerCaseNumeric("UpperLowerCaseNumeric"),
        UpperLowerCaseNumericSpecialCharacters("UpperLowerCaseNumericSpecialCharacters"),
        Any3UpperLowerCaseNumericSpecialCharacters("Any3UpperLowerCaseNumericSpecialCharacters");

        PasswordComplexity(String theLabel) {
            this.label = theLabel;
        }

        private final String label;

        public static String[] labels() {
            final String[] labels = new String[values().length];
            int i = 0;
            for (final PasswordComplexity requirement : values()) {
                labels[i++] = requirement.label;
            }
            return labels;
        }
    }


}
