/*
 * A visitor run over a file's tree once its scopes and declarations exist. GlobalScope must
 * already list every file for lookups across files to succeed. For a primary expression it walks
 * the chain built by NameFinder, using lookIn as the class in which to search for the next name.
 * It resolves the first name outward, sets lookIn only when a name resolves to a class, and stops
 * at the first name it cannot resolve. Type names and new expressions are resolved separately
 * through ClassScope.findClass.
 */
package com.ralnobex.pmd.lang.apex.symboltable;

import com.ralnobex.pmd.lang.apex.ast.ASTAllocationExpression;
import com.ralnobex.pmd.lang.apex.ast.ASTArguments;
import com.ralnobex.pmd.lang.apex.ast.ASTClassOrInterfaceBody;
import com.ralnobex.pmd.lang.apex.ast.ASTClassOrInterfaceType;
import com.ralnobex.pmd.lang.apex.ast.ASTConstructorDeclaration;
import com.ralnobex.pmd.lang.apex.ast.ASTPrimaryExpression;
import com.ralnobex.pmd.lang.apex.ast.ApexParserVisitorAdapter;
import com.ralnobex.pmd.lang.symboltable.NameDeclaration;
import com.ralnobex.pmd.lang.symboltable.Scope;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Symbol phase 2 for one file: finds the declaration of each name the primary expressions use,
 * records the use as an occurrence of it and links the node to it. The first name is looked up
 * from the innermost scope out, through superclasses, then among the classes of all files; a
 * name after this, super or a class name is looked up in that class.
 */
public class OccurrenceFinder extends ApexParserVisitorAdapter {

    @Override
    public Object visit(ASTPrimaryExpression node, Object data) {
        List<ApexNameOccurrence> names = new NameFinder(node).getNames();
        // The class scope in which the next name must be found. It is null after a variable or
        // method, which ends the walk, so members reached through a variable's type are not
        // resolved.
        Scope lookIn = null;
        for (int i = 0; i < names.size(); i++) {
            ApexNameOccurrence occurrence = names.get(i);
            // A leading this or super only chooses the class to search; it is not resolved itself.
            if (i == 0 && occurrence.isThisOrSuper()) {
                ClassScope scope = node.getScope().getEnclosingScope(ClassScope.class);
                // super moves the search to the superclass scope. Outside any class, or when the
                // superclass is not among the scanned classes, the walk stops.
                lookIn = scope != null && "super".equalsIgnoreCase(occurrence.getImage()) ? scope.getSuperClassScope() : scope;
                if (lookIn == null) {
                    break;
                }
                continue;
            }
            // For example, in a.b, when a is a variable, b is left unresolved.
            if (i > 0 && lookIn == null) {
                break;
            }
            // The scope lookups go through addNameOccurrence, so a name that is found is also
            // recorded as a use of its declaration.
            Set<NameDeclaration> found = i == 0 ? search(node.getScope(), occurrence) : searchClass((ClassScope) lookIn, occurrence);
            if (found.isEmpty()) {
                break;
            }
            // When several declarations match, the first one the set yields is taken.
            NameDeclaration declaration = found.iterator().next();
            // Classes are not linked here, and a node that is already linked keeps its link. Since
            // all parts of a.b.c share one Name node, that node is linked to the first part that
            // is not a class.
            if (!(declaration instanceof ClassNameDeclaration) && occurrence.getLocation() instanceof HasNameDeclaration
                    && ((HasNameDeclaration) occurrence.getLocation()).getNameDeclaration() == null) {
                ((HasNameDeclaration) occurrence.getLocation()).setNameDeclaration(declaration);
            }
            // Only a class lets the walk go on, into that class's body.
            lookIn = declaration instanceof ClassNameDeclaration ? bodyScope(declaration) : null;
        }
        return super.visit(node, data);
    }

    /** Links a type name to its class when the class is one of the scan's. */
    @Override
    public Object visit(ASTClassOrInterfaceType node, Object data) {
        // The match ignores case and accepts dotted names; a type that is not among the scanned
        // classes stays unlinked.
        ClassNameDeclaration declaration = ClassScope.findClass(node.getScope(), node.getImage());
        if (declaration != null) {
            node.setNameDeclaration(declaration);
        }
        return super.visit(node, data);
    }

    /** Links new X(...) to the constructor of X with as many parameters. */
    @Override
    public Object visit(ASTAllocationExpression node, Object data) {
        ASTClassOrInterfaceType type = node.getFirstChildOfType(ASTClassOrInterfaceType.class);
        ASTArguments arguments = node.getFirstChildOfType(ASTArguments.class);
        ClassNameDeclaration declaration = type == null ? null : ClassScope.findClass(node.getScope(), type.getImage());
        // Without an arguments child, nothing is linked.
        if (declaration != null && arguments != null) {
            for (MethodNameDeclaration constructor : bodyScope(declaration).getDeclarations(MethodNameDeclaration.class).keySet()) {
                // Every constructor whose parameter count matches is linked in turn, so when there
                // are several the last one iterated stays linked. Methods of the class are
                // skipped.
                if (constructor.getNode() instanceof ASTConstructorDeclaration
                        && constructor.getParameterCount() == arguments.getArgumentCount()) {
                    node.setNameDeclaration(constructor);
                }
            }
        }
        return super.visit(node, data);
    }

    private static ClassScope bodyScope(NameDeclaration declaration) {
        // Requires the class declaration to have a body child.
        return (ClassScope) declaration.getNode().getFirstChildOfType(ASTClassOrInterfaceBody.class).getScope();
    }

    /** Looks the name up from the scope outwards, then among the top-level classes of all files. */
    private static Set<NameDeclaration> search(Scope scope, ApexNameOccurrence occurrence) {
        for (Scope s = scope; s != null; s = s.getParent()) {
            // A class scope on the way is searched together with its superclasses; any other scope
            // is searched directly.
            Set<NameDeclaration> found = s instanceof ClassScope ? searchClass((ClassScope) s, occurrence)
                    : s.addNameOccurrence(occurrence);
            if (!found.isEmpty()) {
                return found;
            }
        }
        // Calls are resolved only along the scope chain. A plain name falls back to the file
        // scopes of all files, for example to find a class declared in another file.
        if (!occurrence.isMethodOrConstructorInvocation()) {
            for (SourceFileScope sourceFile : GlobalScope.getInstance().getSourceFiles()) {
                Set<NameDeclaration> found = sourceFile.addNameOccurrence(occurrence);
                if (!found.isEmpty()) {
                    return found;
                }
            }
        }
        // Nothing matched, so the caller stops walking the chain.
        return Collections.emptySet();
    }

    /** Looks the name up in the class, then in its superclasses. */
    private static Set<NameDeclaration> searchClass(ClassScope scope, ApexNameOccurrence occurrence) {
        // seen stops the climb when a superclass chain loops back, for example when A extends B
        // and B extends A.
        Set<ClassScope> seen = new HashSet<>();
        for (ClassScope s = scope; s != null && seen.add(s); s = s.getSuperClassScope()) {
            Set<NameDeclaration> found = s.addNameOccurrence(occurrence);
            if (!found.isEmpty()) {
                return found;
            }
        }
        return Collections.emptySet();
    }
}
