/*
 * Scope at the root of one file's scope tree, named by the file. Its declarations are the classes
 * declared while this scope is on top of the finder's stack.
 */
package com.ralnobex.pmd.lang.apex.symboltable;

import com.ralnobex.pmd.lang.symboltable.NameOccurrence;

import java.util.List;
import java.util.Map;

/**
 * The scope of one Apex file: its top-level class.
 */
public class SourceFileScope extends AbstractApexScope {

    private final String fileName;

    public SourceFileScope(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    public Map<ClassNameDeclaration, List<NameOccurrence>> getClassDeclarations() {
        // Only the class declarations are returned, each mapped to its list of occurrences.
        return getDeclarations(ClassNameDeclaration.class);
    }

    @Override
    public String toString() {
        return "SourceFileScope: " + fileName;
    }
}
