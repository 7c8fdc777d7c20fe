package com.ralnobex.pmd.lang.apex.symboltable;

import com.ralnobex.pmd.lang.symboltable.AbstractScope;
import com.ralnobex.pmd.lang.symboltable.NameDeclaration;
import com.ralnobex.pmd.lang.symboltable.NameOccurrence;

import java.util.Iterator;
import java.util.Set;

/**
 * Base of the Apex scopes: a method call finds only methods, any other name only the other
 * declarations.
 */
public abstract class AbstractApexScope extends AbstractScope {

    @Override
    protected Set<NameDeclaration> findDeclarations(NameOccurrence occurrence) {
        Set<NameDeclaration> found = super.findDeclarations(occurrence);
        boolean call = occurrence instanceof ApexNameOccurrence
                && ((ApexNameOccurrence) occurrence).isMethodOrConstructorInvocation();
        for (Iterator<NameDeclaration> i = found.iterator(); i.hasNext();) {
            if ((i.next() instanceof MethodNameDeclaration) != call) {
                i.remove();
            }
        }
        return found;
    }
}
