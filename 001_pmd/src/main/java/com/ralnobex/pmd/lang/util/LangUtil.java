/*
 * Static helpers that parse key-value rule parameters and join item lists into violation messages.
 */
package com.ralnobex.pmd.lang.util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LangUtil {

    private LangUtil() {}

    public static Map<String,Integer> getKeyValueMapParameter(String[] properties, String keyValueDelimiter){
        Map<String,Integer> propertyMap = new HashMap<>();
        for(String property: properties){
            // Splits each entry at the first delimiter: "Account:5" with ":" gives Account=5. A
            // later duplicate key overwrites the earlier one, and a missing delimiter or a
            // non-numeric value throws.
            String key = property.substring(0,property.indexOf(keyValueDelimiter));
            int value = Integer.parseInt(property.substring(property.indexOf(keyValueDelimiter) + 1));
            propertyMap.put(key, value);
        }
        return propertyMap;
    }

    public static String composeViolationMessage(List<String> specificItems,List<String> defaultItems){
        StringBuilder sb = new StringBuilder();
        if(!specificItems.isEmpty()) {
            sb.append(String.join(", ", specificItems));
        }
        if(!defaultItems.isEmpty()){
            // The separator is added only when both lists have items; two empty lists give "".
            if(!specificItems.isEmpty()) {
                sb.append(", ");
            }
            sb.append(String.join(", ", defaultItems));
        }
        return sb.toString();
    }
}
