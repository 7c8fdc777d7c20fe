/*
 * Keeps one shared scope whose list collects the page declarations registered during a run. Every
 * static method acts on that single instance, so initialize must be called before a new batch, or
 * pages from earlier runs stay in the list.
 */
package com.ralnobex.pmd.lang.vf.symboltable;

import com.ralnobex.pmd.lang.symboltable.AbstractScope;

import java.util.ArrayList;
import java.util.List;

public class GlobalScope extends AbstractScope {

    private static final GlobalScope INSTANCE = new GlobalScope();

    private List<PageNameDeclaration> pageNameDeclarations = new ArrayList<>();

    public static void registerPageNameDeclaration(PageNameDeclaration declaration) {
        INSTANCE.pageNameDeclarations.add(declaration);
    }

    public List<PageNameDeclaration> getPageNameDeclaration() {
        // Returns the live list itself, so callers see later registrations and the clearing done
        // by initialize.
        return pageNameDeclarations;
    }

    @Override
    public String toString() {
        return "GlobalScope";
    }

    public static GlobalScope getInstance() {
        return INSTANCE;
    }

    public static void initialize() {
        INSTANCE.pageNameDeclarations.clear();
    }
}
