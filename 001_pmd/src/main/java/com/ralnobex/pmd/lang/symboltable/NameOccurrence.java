/*
 * Place in a scoped node where a name image is used.
 */
package com.ralnobex.pmd.lang.symboltable;

public interface NameOccurrence {
    public ScopedNode getLocation();
    public String getImage();
}
