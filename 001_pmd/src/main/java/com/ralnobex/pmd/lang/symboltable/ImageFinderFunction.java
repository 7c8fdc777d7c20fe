/*
 * Finds a name declaration whose image matches one of a set of names, ignoring case. Each name
 * given to a constructor is lowercased once, and applyTo lowercases each candidate's image before
 * the lookup, so "Foo" matches a declaration whose image is "FOO".
 */
package com.ralnobex.pmd.lang.symboltable;

import com.ralnobex.pmd.util.UnaryFunction;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Just a functor to find a nameDeclaration */
public class ImageFinderFunction implements UnaryFunction<NameDeclaration> {

  private Set<String> images = new HashSet<String>();
  private NameDeclaration decl;

  public ImageFinderFunction(String img) {
    images.add(img.toLowerCase());
  }

  public ImageFinderFunction(List<String> imageList) {
    for (String img : imageList) {
      images.add(img.toLowerCase());
    }
  }

  /**
   * On a match, records the declaration and returns false; otherwise returns true. A later match
   * overwrites the recorded one, so getDecl holds the last match, or null if none.
   */
  @Override
  public boolean applyTo(NameDeclaration nameDeclaration) {
    if (images.contains(nameDeclaration.getImage().toLowerCase())) {
        decl = nameDeclaration;
        return false;
    } else {
      return true;
    }

  }

  public NameDeclaration getDecl() {
    return decl;
  }

}
