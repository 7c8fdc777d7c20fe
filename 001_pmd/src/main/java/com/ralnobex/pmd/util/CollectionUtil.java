/*
 * Recognizes the names of Apex collection types, matched against a fixed list of lower-case names.
 */
package com.ralnobex.pmd.util;

import java.util.Arrays;
import java.util.List;

/**
 * Knows Apex's collection types.
 */
public final class CollectionUtil {

    private static final List<String> COLLECTION_TYPES = Arrays.asList("list", "set", "map");

    private CollectionUtil() { }

    /**
     * Whether the type name, with or without its type arguments, names a List, Set or Map (an
     * array such as String[] is a List), ignoring case; with includeInterfaces, Iterable too.
     */
    public static boolean isCollectionType(String typeName, boolean includeInterfaces) {
        if (typeName == null) {
            return false;
        }
        String name = typeName.trim();
        if (name.endsWith("[]")) {
            // Any name ending in [] counts before case or type arguments are looked at, whatever
            // includeInterfaces says.
            return true;
        }
        int generic = name.indexOf('<');
        // Type arguments are cut at the first '<' before lowercasing: "Map<String, List<Account>>"
        // becomes "map" and matches. " Iterable<Object> " becomes "iterable" and matches only when
        // includeInterfaces is true, because && binds tighter than ||.
        name = (generic >= 0 ? name.substring(0, generic) : name).trim().toLowerCase();
        return COLLECTION_TYPES.contains(name) || includeInterfaces && "iterable".equals(name);
    }
}
