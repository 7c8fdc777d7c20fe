/*
 * A single process-wide scope that collects every file scope of the scan and makes itself their
 * parent, so outward lookups from any file reach it. It also finds top-level classes across files
 * by name.
 */
package com.ralnobex.pmd.lang.apex.symboltable;

import java.util.ArrayList;
import java.util.List;

/**
 * The scope above every Apex file of a scan: the file scopes, so that names are found across
 * files. Symbol phase 1 empties it before it registers the files of the scan.
 */
public final class GlobalScope extends AbstractApexScope {

    /**
     * Shared by every file; the list of files carries across uses until clear is called.
     */
    private static final GlobalScope INSTANCE = new GlobalScope();

    private final List<SourceFileScope> sourceFiles = new ArrayList<>();

    private GlobalScope() {
    }

    public static GlobalScope getInstance() {
        return INSTANCE;
    }

    public List<SourceFileScope> getSourceFiles() {
        // Returns the live list rather than a copy.
        return sourceFiles;
    }

    public void addSourceFile(SourceFileScope sourceFile) {
        // The file's chain of parent scopes now ends here.
        sourceFile.setParent(this);
        sourceFiles.add(sourceFile);
    }

    /** Forgets the files of the previous scan. */
    public void clear() {
        sourceFiles.clear();
    }

    /** The top-level class of that name, in any case, of any file of the scan, or null. */
    public ClassNameDeclaration findClass(String name) {
        for (SourceFileScope sourceFile : sourceFiles) {
            for (ClassNameDeclaration declaration : sourceFile.getClassDeclarations().keySet()) {
                // Case is ignored, and the first match wins, in the order in which the files were
                // added.
                if (declaration.getImage().equalsIgnoreCase(name)) {
                    return declaration;
                }
            }
        }
        return null;
    }
}
