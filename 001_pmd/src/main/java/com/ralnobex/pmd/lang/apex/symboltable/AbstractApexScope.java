/*
 * Narrows the declarations that the generic scope finds for a name, by kind and by arity. A use
 * marked as a call keeps only method declarations whose parameter count equals its argument count.
 * Any other use keeps only non-method declarations.
 */
package com.ralnobex.pmd.lang.apex.symboltable;

import com.ralnobex.pmd.lang.symboltable.AbstractScope;
import com.ralnobex.pmd.lang.symboltable.NameDeclaration;
import com.ralnobex.pmd.lang.symboltable.NameOccurrence;

import java.util.Iterator;
import java.util.Set;

/**
 * Base of the Apex scopes: a method call finds only the methods with as many parameters as it has
 * arguments, any other name only the other declarations.
 */
public abstract class AbstractApexScope extends AbstractScope {

    @Override
    protected Set<NameDeclaration> findDeclarations(NameOccurrence occurrence) {
        // Starts from the base lookup's result and then removes entries from it in place.
        Set<NameDeclaration> found = super.findDeclarations(occurrence);
        // Only an ApexNameOccurrence flagged as a call counts as one; any other occurrence is
        // matched as a plain name.
        boolean call = occurrence instanceof ApexNameOccurrence
                && ((ApexNameOccurrence) occurrence).isMethodOrConstructorInvocation();
        for (Iterator<NameDeclaration> i = found.iterator(); i.hasNext();) {
            NameDeclaration declaration = i.next();
            // A declaration is dropped when its kind differs from the use, such as a method for a
            // variable name or a variable for a call. For a call it is also dropped when its
            // parameter count differs. For example, foo(1, 2) keeps foo(a, b) but drops foo(a).
            if ((declaration instanceof MethodNameDeclaration) != call || call && ((MethodNameDeclaration) declaration)
                    .getParameterCount() != ((ApexNameOccurrence) occurrence).getArgumentCount()) {
                i.remove();
            }
        }
        return found;
    }
}
