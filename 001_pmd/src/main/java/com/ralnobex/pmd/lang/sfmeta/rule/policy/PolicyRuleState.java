/*
 * States a policy rule can be in, each carrying a label taken from PolicyConstants, which labels()
 * returns as an array.
 */
package com.ralnobex.pmd.lang.sfmeta.rule.policy;

/**
 * Whether a policy rule enforces a setting or ignores it.
 */
public enum PolicyRuleState {
    Enforce(PolicyConstants.ENFORCE),
    Ignore(PolicyConstants.IGNORE);

    private final String label;

    PolicyRuleState(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Each label goes to its ordinal's slot, so the array follows declaration order: Enforce's
     * label first, Ignore's second. A new array is built on every call.
     */
    public static String[] labels() {
        String[] labels = new String[values().length];
        for (PolicyRuleState state : values()) {
            labels[state.ordinal()] = state.label;
        }
        return labels;
    }
}
