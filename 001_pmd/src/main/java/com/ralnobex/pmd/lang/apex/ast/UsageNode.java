/*
 * Exposes a node's ApexNameOccurrence list, either without arguments or looked up with a given
 * Scope.
 */
package com.ralnobex.pmd.lang.apex.ast;

import com.ralnobex.pmd.lang.apex.symboltable.ApexNameOccurrence;
import com.ralnobex.pmd.lang.symboltable.Scope;

import java.util.List;

public interface UsageNode {
    List<ApexNameOccurrence> getUsages(Scope scope);

    List<ApexNameOccurrence> getUsages();
}
