/*
 * Holds the shared names used by the policy rules: metadata root tag names, the Ignore and Enforce
 * state labels, XPath prefixes that callers complete with a name and a closing tag, and a series
 * of numbered float positions. getReferenceMap turns setting labels from metadata into numbers so
 * that they can be compared. The class only holds constants and builds that map.
 */
package com.ralnobex.pmd.lang.sfmeta.rule.policy;

import java.util.HashMap;
import java.util.Map;

public final class PolicyConstants {

    public static final String PROFILE = "Profile";

    public static final String PERMISSION_SET = "PermissionSet";

    public static final String PROFILE_SESSION_SETTING = "ProfileSessionSetting";

    public static final String PROFILE_PASSWORD_POLICY = "ProfilePasswordPolicy";

    public static final String IGNORE = "Ignore";

    public static final String ENFORCE = "Enforce";

    public static final String PROFILE_USER_PERMISSION_XPATH = "/Profile/userPermissions/name/text[@Image='";

    public static final String PERMISSION_SET_USER_PERMISSION_XPATH = "/PermissionSet/userPermissions/name/text[@Image='";

    /**
     * These prefixes end in a slash, so any text the caller appends becomes a child step under the
     * named element.
     */
    public static final String PROFILE_SESSION_SETTING_XPATH = "/ProfileSessionSetting/";

    public static final String PROFILE_PASSWORD_POLICY_XPATH = "/ProfilePasswordPolicy/";

    public static final String ORGANIZATION_PASSWORD_POLICY_XPATH = "/SecuritySettings/passwordPolicies/";

    public static final String ORGANIZATION_SESSION_POLICY_XPATH = "/SecuritySettings/sessionSettings/";

    public static final String HIGH_ASSURANCE = "High Assurance";

    public static final String SECURITY_SETTINGS = "SecuritySettings";

    /**
     * Closes the attribute test that the user permission prefixes leave open.
     */
    public static final String XPATH_END_TAG = "']";

    public static final float POSITION_ZERO = 0;

    public static final float POSITION_ONE = 1;

    public static final float POSITION_TWO = 2;

    public static final float POSITION_THREE = 3;

    public static final float POSITION_FOUR = 4;

    public static final float POSITION_FIVE = 5;

    public static final float POSITION_SIX = 6;

    public static final float POSITION_SEVEN = 7;

    public static final float POSITION_EIGHT = 8;

    public static final float POSITION_NINE = 9;

    public static final float POSITION_TEN = 10;

    public static final float POSITION_ELEVEN = 11;

    /**
     * Private constructor keeps this constants holder from being instantiated.
     */
    private PolicyConstants() {
    }

    /**
     * Builds a new HashMap on every call, so a caller can change its copy without affecting other
     * callers. Durations up to a year become days (SixMonths to 180), and session timeouts become
     * minutes (TwoHours to 120).
     */
    public static Map<String, Integer> getReferenceMap() {
        final Map<String, Integer> map = new HashMap<>();
        map.put("ThirtyDays", 30);
        map.put("SixtyDays", 60);
        map.put("NinetyDays", 90);
        map.put("SixMonths", 180);
        map.put("OneYear", 365);
        // Never, None, NoLimit and Forever all map to 0, so in a plain numeric comparison these
        // unlimited choices rank below every finite value.
        map.put("Never", 0);
        map.put("None", 0);
        // Complexity levels rank from 0 (NoRestriction) upward; DoesNotContainPassword maps to 1, so
        // values are comparable only within one setting.
        map.put("NoRestriction", 0);
        map.put("AlphaNumeric", 1);
        map.put("SpecialCharacters", 2);
        map.put("UpperLowerCaseNumeric", 3);
        map.put("UpperLowerCaseNumericSpecialCharacters", 4);
        map.put("Any3UpperLowerCaseNumericSpecialCharacters", 5);
        map.put("DoesNotContainPassword", 1);
        // Lockout labels map to their attempt count, for example FiveAttempts to 5.
        map.put("ThreeAttempts", 3);
        map.put("FiveAttempts", 5);
        map.put("TenAttempts", 10);
        map.put("NoLimit", 0);
        map.put("FifteenMinutes", 15);
        map.put("ThirtyMinutes", 30);
        map.put("SixtyMinutes", 60);
        map.put("Forever", 0);
        map.put("TwoHours", 120);
        map.put("FourHours", 240);
        map.put("EightHours", 480);
        map.put("TwelveHours", 720);
        map.put("TwentyFourHours", 1440);

        return map;
    }
}
