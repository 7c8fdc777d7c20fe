/*
 * Base scope that keeps its declarations in a map from each declaration to the occurrences
 * recorded against it. Occurrences are matched to declarations by findDeclarations, which both
 * contains and addNameOccurrence go through. A declaration must therefore be added before any
 * occurrence of it can be recorded. Scopes chain through a parent link, which getEnclosingScope
 * and containsScope walk upward.
 */
package com.ralnobex.pmd.lang.symboltable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A scope holding its declarations, each with the occurrences found for it. A name occurs here
 * when a declaration of this scope has its image, ignoring case.
 */
public abstract class AbstractScope implements Scope {

    private Scope parent;
    /**
     * A LinkedHashMap keeps declarations in the order they were added, so getDeclarations and
     * findDeclarations return them in that order.
     */
    private final Map<NameDeclaration, List<NameOccurrence>> declarations = new LinkedHashMap<>();

    @Override
    public void setParent(Scope parent) {
        this.parent = parent;
    }

    @Override
    public Scope getParent() {
        return parent;
    }

    @Override
    public <T extends Scope> T getEnclosingScope(Class<T> clazz) {
        Scope current = this;
        // The search starts at this scope itself and returns null when no scope up the chain is of
        // the class, since cast(null) gives null.
        while (current != null && !clazz.isInstance(current)) {
            current = current.getParent();
        }
        return clazz.cast(current);
    }

    @Override
    public Map<NameDeclaration, List<NameOccurrence>> getDeclarations() {
        return declarations;
    }

    @Override
    public <T extends NameDeclaration> Map<T, List<NameOccurrence>> getDeclarations(Class<T> clazz) {
        Map<T, List<NameOccurrence>> result = new LinkedHashMap<>();
        for (Map.Entry<NameDeclaration, List<NameOccurrence>> entry : declarations.entrySet()) {
            if (clazz.isInstance(entry.getKey())) {
                result.put(clazz.cast(entry.getKey()), entry.getValue());
            }
        }
        return result;
    }

    @Override
    public boolean contains(NameOccurrence occurrence) {
        // True when at least one declaration of this scope matches; nothing is recorded.
        return !findDeclarations(occurrence).isEmpty();
    }

    @Override
    public void addDeclaration(NameDeclaration declaration) {
        // Adding a declaration equal to one already present replaces its occurrence list with an
        // empty one, losing the occurrences recorded so far.
        declarations.put(declaration, new ArrayList<>());
    }

    @Override
    public boolean containsScope(Scope scope) {
        // Walks from the given scope up its parents, so a scope contains itself and every scope
        // nested below it; a null argument gives false.
        for (Scope current = scope; current != null; current = current.getParent()) {
            if (current == this) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Set<NameDeclaration> addNameOccurrence(NameOccurrence occurrence) {
        // The occurrence is added to the list of every matching declaration, which may be several
        // or none. The returned set tells the caller which ones took it.
        Set<NameDeclaration> found = findDeclarations(occurrence);
        for (NameDeclaration declaration : found) {
            declarations.get(declaration).add(occurrence);
        }
        return found;
    }

    /** The declarations of this scope that the occurrence names. */
    protected Set<NameDeclaration> findDeclarations(NameOccurrence occurrence) {
        Set<NameDeclaration> found = new LinkedHashSet<>();
        for (NameDeclaration declaration : declarations.keySet()) {
            // A declaration counts as named when ImageFinderFunction, built from the occurrence's
            // image, returns false for it. That is UnaryFunction's "stop" answer, meaning it was
            // found.
            if (!new ImageFinderFunction(occurrence.getImage()).applyTo(declaration)) {
                found.add(declaration);
            }
        }
        return found;
    }
}
