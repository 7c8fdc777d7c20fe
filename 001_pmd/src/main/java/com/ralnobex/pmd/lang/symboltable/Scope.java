/*
 * Scope in a tree of scopes linked by parent references, mapping each declaration to its list of
 * occurrences. Declarations are added to it, and name occurrences are attached to declarations. It
 * can also look up enclosing scopes and filter declarations by class.
 */
package com.ralnobex.pmd.lang.symboltable;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface Scope {

  void setParent(Scope parent);
  Scope getParent();

  <T extends Scope> T getEnclosingScope(Class<T> clazz);

  Map<NameDeclaration,List<NameOccurrence>> getDeclarations();

  <T extends NameDeclaration> Map<T,List<NameOccurrence>> getDeclarations(Class<T> clazz);

  boolean contains(NameOccurrence occurrence);

  void addDeclaration(NameDeclaration declaration);
  boolean containsScope(Scope scope);

  Set<NameDeclaration> addNameOccurrence(NameOccurrence occurrence);

}
