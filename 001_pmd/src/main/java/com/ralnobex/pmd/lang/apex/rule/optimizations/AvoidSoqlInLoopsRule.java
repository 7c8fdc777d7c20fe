/*
 * Holds a fixed set of DML names, both the bare verbs and their Database method forms, and answers
 * whether a given name is one of them.
 */
package com.ralnobex.pmd.lang.apex.rule.optimizations;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Knows which names are DML operations.
 */
public final class AvoidSoqlInLoopsRule {

    /**
     * Every entry is lower case, and the Database forms are written dotted. So a caller must pass
     * the lowered name, for example database.insert; Database.Insert would not match.
     */
    private static final Set<String> DML = new HashSet<>(Arrays.asList("insert", "update", "upsert", "delete",
            "undelete", "merge", "database.insert", "database.update", "database.upsert", "database.delete",
            "database.undelete", "database.merge", "database.emptyrecyclebin", "database.convertlead"));

    private AvoidSoqlInLoopsRule() {
    }

    /** Whether the lower-case name is a DML verb or a DML method of Database. */
    public static boolean isDmlStatement(String name) {
        // An exact, case-sensitive set lookup.
        return DML.contains(name);
    }
}
