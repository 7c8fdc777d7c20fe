/*
 * Declaration of a name, giving its node, image, scope and name.
 */
package com.ralnobex.pmd.lang.symboltable;

public interface NameDeclaration {

  ScopedNode getNode();

  String getImage();

  Scope getScope();

  String getName();
}
