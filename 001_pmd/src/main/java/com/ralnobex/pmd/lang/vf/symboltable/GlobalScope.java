package com.ralnobex.pmd.lang.vf.symboltable;

import com.ralnobex.pmd.lang.symboltable.AbstractScope;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide registry of Visualforce page declarations, shared by every parsed document through
 * one static instance.
 */
public class GlobalScope extends AbstractScope {

    private static final GlobalScope INSTANCE = new GlobalScope();

    private List<PageNameDeclaration> sourceFiles = new ArrayList<>();

    public static void registerPageNameDeclaration(PageNameDeclaration scope) {
        INSTANCE.sourceFiles.add(scope);
    }

    public List<PageNameDeclaration> getPageNameDeclaration() {
        return sourceFiles;
    }

    @Override
    public String toString() {
        return "GlobalScope";
    }

    public static GlobalScope getInstance() {
        return INSTANCE;
    }

    public static void initialize() {
        // Start each run empty; otherwise pages from earlier runs would stay registered.
        INSTANCE.sourceFiles.clear();
    }
}
