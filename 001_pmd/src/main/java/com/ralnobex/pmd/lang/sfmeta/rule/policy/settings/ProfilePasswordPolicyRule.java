/*
 * Checks the settings in a ProfilePasswordPolicy metadata document against the rule's configured
 * thresholds and reports them together. The constructor registers ten property descriptors, and
 * visit reads each one back through getProperty. For every setting whose element is present, visit
 * parses the element text, compares it with its threshold, and records the setting's name when it
 * falls short. It then raises one violation naming every failing setting and always hands on to
 * super.visit.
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

/**
 * Checks the settings of a profile password policy against the configured
 * thresholds and reports every setting that falls short of them.
 */
public class ProfilePasswordPolicyRule extends AbstractSFMetaDomRule {

	/**
	 * Labels and values are the same day counts, kept as strings, so visit parses the chosen value
	 * with Integer.parseInt, and a threshold of "0" turns this check off.
	 */
	public static final EnumeratedProperty<String> PASSWORD_EXPIRATION = new EnumeratedProperty<String>(
			"passwordExpiration", "Passwords Expiry", new String[] { "0", "365", "180", "90", "60", "30" },
			new String[] { "0", "365", "180", "90", "60", "30" }, 3, PolicyConstants.POSITION_ZERO);

	/**
	 * A policy that remembers fewer previous passwords than this threshold fails.
	 */
	public static final IntegerProperty PASSWORD_HISTORY = new IntegerProperty("passwordHistory",
			"Enforce password History", Integer.valueOf(0), Integer.valueOf(24), 3, PolicyConstants.POSITION_ONE);

	/**
	 * A policy whose minimum length is below this threshold fails.
	 */
	public static final IntegerProperty MINIMUM_PASSWORD_LENGTH = new IntegerProperty("minimumPasswordLength",
			"Minimum Password Length", Integer.valueOf(1), Integer.valueOf(Integer.MAX_VALUE), 8, PolicyConstants.POSITION_TWO);

	/**
	 * Complexity levels are compared as numbers, so a policy with a lower level than the chosen
	 * one fails.
	 */
	public static final EnumeratedProperty<String> PASSWORD_COMPLEXITY = new EnumeratedProperty<String>(
			"passwordComplexity", "Password Complexity Requirement", new String[] { "0", "1", "2", "3", "4", "5" },
			new String[] { "0", "1", "2", "3", "4", "5" }, 1, PolicyConstants.POSITION_THREE);

	/**
	 * Only the values 0 and 1 exist, so a threshold of "1" fails a policy of 0 and a threshold of
	 * "0" fails nothing.
	 */
	public static final EnumeratedProperty<String> PASSWORD_QUESTION = new EnumeratedProperty<String>(
			"passwordQuestion", "Password Question Requirement", new String[] { "0", "1" }, new String[] { "0", "1" },
			1, PolicyConstants.POSITION_FOUR);

	/**
	 * This is compared in the opposite direction to the others: a policy that allows more attempts
	 * than the threshold fails. With a threshold of "0", any positive policy value fails.
	 */
	public static final EnumeratedProperty<String> MAX_LOGIN_ATTEMPTS = new EnumeratedProperty<String>(
			"maxLoginAttempts", "Maximum Invalid Login Attempts", new String[] { "3", "5", "10", "0" },
			new String[] { "3", "5", "10", "0" }, 2, PolicyConstants.POSITION_FIVE);

	/**
	 * A policy whose lockout is shorter than this threshold fails, unless the policy value is 0,
	 * which is exempt.
	 */
	public static final EnumeratedProperty<String> LOCKOUT_INTERVAL = new EnumeratedProperty<String>("lockoutInterval",
			"Lockout Effective period", new String[] { "15", "30", "60", "0" }, new String[] { "15", "30", "60", "0" },
			0, PolicyConstants.POSITION_SIX);

	/**
	 * When true, a policy must obscure the answer; when false, this setting never fails.
	 */
	public static final BooleanProperty OBSCURE = new BooleanProperty("obscure",
			"Obscure answer for password resets", Boolean.valueOf(false), PolicyConstants.POSITION_SEVEN);

	/**
	 * This threshold must equal the policy value exactly, so true and false each fail against the
	 * other.
	 */
	public static final BooleanProperty MINIMUM_PASSWORD_LIFETIME = new BooleanProperty("minimumPasswordLifetime",
			"Require minimum One Day password lifetime", Boolean.valueOf(false), PolicyConstants.POSITION_EIGHT);

	public static final BooleanProperty FORGOT_PASSWORD_REDIRECT = new BooleanProperty("forgotPasswordRedirect",
			"Don't Immediately expire links in forgot password emails", Boolean.valueOf(false), PolicyConstants.POSITION_NINE);

	/**
	 * Registers all ten descriptors so they can be configured and then read in visit through
	 * getProperty.
	 */
	public ProfilePasswordPolicyRule() {
		super();
		definePropertyDescriptor(PASSWORD_EXPIRATION);
		definePropertyDescriptor(PASSWORD_HISTORY);
		definePropertyDescriptor(MINIMUM_PASSWORD_LENGTH);
		definePropertyDescriptor(PASSWORD_COMPLEXITY);
		definePropertyDescriptor(PASSWORD_QUESTION);
		definePropertyDescriptor(MAX_LOGIN_ATTEMPTS);
		definePropertyDescriptor(LOCKOUT_INTERVAL);
		definePropertyDescriptor(OBSCURE);
		definePropertyDescriptor(MINIMUM_PASSWORD_LIFETIME);
		definePropertyDescriptor(FORGOT_PASSWORD_REDIRECT);
	}

	@Override
	protected Object visit(MetaNode node, Document document, RuleContext ctx) {

		// Only a document whose root tag matches ProfilePasswordPolicy, ignoring case, is checked;
		// any other root goes straight to super.visit.
		if ("ProfilePasswordPolicy".equalsIgnoreCase(document.getDocumentElement().getTagName())) {
			// Failing setting names are added in check order, and that order carries over into the
			// message.
			List<String> violatingPolicyRules = new ArrayList<String>();
			// The XPath is absolute from the document root, and a missing element means the
			// setting is skipped, not failed.
			MetaNode passwordExpirationNode = (MetaNode) node.getFirstChildNodeWithXPath("/ProfilePasswordPolicy/"+PASSWORD_EXPIRATION.name());
			if (passwordExpirationNode != null) {
				// Text that is empty or not numeric makes Integer.parseInt throw
				// NumberFormatException, which ends this visit.
				int passwordExpiration = Integer.parseInt(passwordExpirationNode.getTextContent());
				int defaultPasswordExpiration = Integer.parseInt(getProperty(PASSWORD_EXPIRATION));
				// With a threshold of 90, a policy of 180 fails, a policy of 0 also fails, and a
				// policy of 60 passes.
				if(defaultPasswordExpiration!=0 && (passwordExpiration > defaultPasswordExpiration || passwordExpiration == 0)) {
					violatingPolicyRules.add(PASSWORD_EXPIRATION.name());
				}
			}
			
			MetaNode passwordHistoryNode = (MetaNode) node.getFirstChildNodeWithXPath("/ProfilePasswordPolicy/"+PASSWORD_HISTORY.name());
			if (passwordHistoryNode != null) {
				int passwordHistory = Integer.parseInt(passwordHistoryNode.getTextContent());
				int defaultPasswordHistory = getProperty(PASSWORD_HISTORY);
				// With a threshold of 3, a policy of 2 fails and a policy of 5 passes.
				if(defaultPasswordHistory > passwordHistory) {
					violatingPolicyRules.add(PASSWORD_HISTORY.name());
				}
			}
			
			MetaNode minimumPasswordLengthNode = (MetaNode) node.getFirstChildNodeWithXPath("/ProfilePasswordPolicy/"+MINIMUM_PASSWORD_LENGTH.name());
			if (minimumPasswordLengthNode != null) {
				int minimumPasswordLength = Integer.parseInt(minimumPasswordLengthNode.getTextContent());
				int defaultMinimumPasswordLength = getProperty(MINIMUM_PASSWORD_LENGTH);
				if(defaultMinimumPasswordLength > minimumPasswordLength) {
					violatingPolicyRules.add(MINIMUM_PASSWORD_LENGTH.name());
				}
			}
			
			MetaNode passwordComplexityNode = (MetaNode) node.getFirstChildNodeWithXPath("/ProfilePasswordPolicy/"+PASSWORD_COMPLEXITY.name());
			if (passwordComplexityNode != null) {
				int passwordComplexity = Integer.parseInt(passwordComplexityNode.getTextContent());
				int defaultPasswordComplexity = Integer.parseInt(getProperty(PASSWORD_COMPLEXITY));
				if(defaultPasswordComplexity > passwordComplexity) {
					violatingPolicyRules.add(PASSWORD_COMPLEXITY.name());
				}
			}
			
			MetaNode passwordQuestionNode = (MetaNode) node.getFirstChildNodeWithXPath("/ProfilePasswordPolicy/"+PASSWORD_QUESTION.name());
			if (passwordQuestionNode != null) {
				int passwordQuestion = Integer.parseInt(passwordQuestionNode.getTextContent());
				int defaultPasswordQuestion = Integer.parseInt(getProperty(PASSWORD_QUESTION));
				if(defaultPasswordQuestion > passwordQuestion) {
					violatingPolicyRules.add(PASSWORD_QUESTION.name());
				}
			}
			
			MetaNode maxLoginAttemptsNode = (MetaNode) node.getFirstChildNodeWithXPath("/ProfilePasswordPolicy/"+MAX_LOGIN_ATTEMPTS.name());
			if (maxLoginAttemptsNode != null) {
				int maxLoginAttempts = Integer.parseInt(maxLoginAttemptsNode.getTextContent());
				int defaultMaxLoginAttempts = Integer.parseInt(getProperty(MAX_LOGIN_ATTEMPTS));
				// With a threshold of 5, a policy of 10 fails, while 3 and 5 pass.
				if(defaultMaxLoginAttempts < maxLoginAttempts) {
					violatingPolicyRules.add(MAX_LOGIN_ATTEMPTS.name());
				}
			}
			
			MetaNode lockoutIntervalNode = (MetaNode) node.getFirstChildNodeWithXPath("/ProfilePasswordPolicy/"+LOCKOUT_INTERVAL.name());
			if (lockoutIntervalNode != null) {
				int lockoutInterval = Integer.parseInt(lockoutIntervalNode.getTextContent());
				int defaultLockoutInterval = Integer.parseInt(getProperty(LOCKOUT_INTERVAL));
				// With a threshold of 30, a policy of 15 fails, 60 passes, and 0 passes because of
				// the first test.
				if(lockoutInterval!=0 && defaultLockoutInterval > lockoutInterval) {
					violatingPolicyRules.add(LOCKOUT_INTERVAL.name());
				}
			}
			
			MetaNode obscureNode = (MetaNode) node.getFirstChildNodeWithXPath("/ProfilePasswordPolicy/"+OBSCURE.name());
			if (obscureNode != null) {
				// Boolean.parseBoolean yields true only for "true" in any case, so any other text
				// counts as false.
				Boolean obscure = Boolean.parseBoolean(obscureNode.getTextContent());
				Boolean defaultObscure = getProperty(OBSCURE);
				// Only a policy that leaves the answer shown where the threshold requires it
				// obscured fails.
				if(defaultObscure && !obscure) {
					violatingPolicyRules.add(OBSCURE.name());
				}
			}
			
			MetaNode minimumPasswordLifetimeNode = (MetaNode) node.getFirstChildNodeWithXPath("/ProfilePasswordPolicy/"+MINIMUM_PASSWORD_LIFETIME.name());
			if (minimumPasswordLifetimeNode != null) {
				Boolean minimumPasswordLifetime = Boolean.parseBoolean(minimumPasswordLifetimeNode.getTextContent());
				Boolean defaultMinimumPasswordLifetime = getProperty(MINIMUM_PASSWORD_LIFETIME);
				// Unlike obscure, a mismatch in either direction fails: with a threshold of false,
				// a policy of true is reported.
				if(!defaultMinimumPasswordLifetime.equals(minimumPasswordLifetime)) {
					violatingPolicyRules.add(MINIMUM_PASSWORD_LIFETIME.name());
				}
			}
			
			MetaNode forgotPasswordRedirectNode = (MetaNode) node.getFirstChildNodeWithXPath("/ProfilePasswordPolicy/"+FORGOT_PASSWORD_REDIRECT.name());
			if (forgotPasswordRedirectNode != null) {
				Boolean forgotPasswordRedirect = Boolean.parseBoolean(forgotPasswordRedirectNode.getTextContent());
				Boolean defaultForgotPasswordRedirect = getProperty(FORGOT_PASSWORD_REDIRECT);
				// This uses the same exact-match rule as the minimum lifetime check.
				if(!defaultForgotPasswordRedirect.equals(forgotPasswordRedirect)) {
					violatingPolicyRules.add(FORGOT_PASSWORD_REDIRECT.name());
				}
			}
			
			// At most one violation is raised per document. Its arguments are the source file name
			// and the joined names, for example "passwordHistory, obscure".
			if (violatingPolicyRules.size() > 0) {
				String violatingPolicyRulesAsString = String.join(", ", violatingPolicyRules);
				addViolation(ctx, node, new String[] { ctx.getSourceCodeFile().getName(),
						violatingPolicyRulesAsString });
			}
		}
		
		return super.visit(node, document, ctx);
	}
}
