/*
 * Collects every violation of a scan in one list, in the order added. It also holds the suppress
 * map of the file being checked, which the scan replaces before each file's rules run.
 */
package com.ralnobex.pmd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The violations of a scan, and the suppress-marked lines of the file being checked.
 */
public class Report {

    private final List<RuleViolation> violations = new ArrayList<>();
    /**
     * Starts empty, so suppressedLines gives an empty set before any file's map is set.
     */
    private Map<Integer, String> suppressMap = Collections.emptyMap();

    public void addRuleViolation(RuleViolation violation) {
        violations.add(violation);
    }

    public List<RuleViolation> getViolations() {
        return violations;
    }

    /** Sets the marked lines of the file the rules check next. */
    public void setSuppressMap(Map<Integer, String> suppressMap) {
        this.suppressMap = suppressMap;
    }

    /** The current file's lines whose comment holds the suppress marker; no violation is filtered. */
    public Set<Integer> suppressedLines() {
        return suppressMap.keySet();
    }
}
