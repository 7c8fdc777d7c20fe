/*
 * Null-tolerant string tests: emptiness, exact membership, and case-insensitive prefix and suffix
 * checks.
 */
package com.ralnobex.pmd.util;

/**
 * Small tests on strings; a null string is empty and matches nothing.
 */
public final class StringUtil {

    private StringUtil() { }

    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public static boolean isNotEmpty(String value) {
        return !isEmpty(value);
    }

    /** Whether the value equals one of the candidates, case included. */
    public static boolean isAnyOf(String value, String... candidates) {
        for (String candidate : candidates) {
            // Calling equals on the candidate means a null value gives false rather than throwing.
            if (candidate.equals(value)) {
                return true;
            }
        }
        return false;
    }

    public static boolean startsWithIgnoreCase(String value, String prefix) {
        // regionMatches gives false when the prefix is longer than the value. "SELECT Id" starts
        // with "select", but "Sel" does not start with "select".
        return value != null && value.regionMatches(true, 0, prefix, 0, prefix.length());
    }

    public static boolean startsWithAnyIgnoreCase(String value, String... prefixes) {
        for (String prefix : prefixes) {
            if (startsWithIgnoreCase(value, prefix)) {
                return true;
            }
        }
        return false;
    }

    public static boolean endsWithIgnoreCase(String value, String suffix) {
        // The length check keeps the start offset from going negative. "Account.cls" ends with
        // ".CLS" because the last four characters are compared ignoring case.
        return value != null && value.length() >= suffix.length()
                && value.regionMatches(true, value.length() - suffix.length(), suffix, 0, suffix.length());
    }
}
