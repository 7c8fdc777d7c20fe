/*
 * Lets OccurrenceFinder attach the resolved declaration to a node so that rules can read it back.
 */
package com.ralnobex.pmd.lang.apex.symboltable;

import com.ralnobex.pmd.lang.symboltable.NameDeclaration;

/**
 * A node that the symbol table links to the declaration of the name it uses.
 */
public interface HasNameDeclaration {

    /** The declaration, or null when none was found. */
    NameDeclaration getNameDeclaration();

    void setNameDeclaration(NameDeclaration nameDeclaration);
}
