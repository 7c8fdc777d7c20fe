/*
 * Walks one file's tree once, in document order, and builds its scope tree. Each scope-opening
 * node gets a new scope whose parent is the scope on top of the stack, and that scope stays on the
 * stack while the node's subtree is walked. Classes, methods, constructors and variables are
 * declared in whichever scope is on top when their node is reached. A method's name therefore
 * lands in the enclosing class scope before the method's own scope is pushed. The compilation
 * unit's scope gets no parent and is registered with the global scope instead.
 */
package com.ralnobex.pmd.lang.apex.symboltable;

import com.ralnobex.pmd.lang.apex.ast.ASTBlock;
import com.ralnobex.pmd.lang.apex.ast.ASTCatchStatement;
import com.ralnobex.pmd.lang.apex.ast.ASTClassOrInterfaceBody;
import com.ralnobex.pmd.lang.apex.ast.ASTClassOrInterfaceDeclaration;
import com.ralnobex.pmd.lang.apex.ast.ASTCompilationUnit;
import com.ralnobex.pmd.lang.apex.ast.ASTConstructorDeclaration;
import com.ralnobex.pmd.lang.apex.ast.ASTEnumBody;
import com.ralnobex.pmd.lang.apex.ast.ASTForStatement;
import com.ralnobex.pmd.lang.apex.ast.ASTMethodDeclaration;
import com.ralnobex.pmd.lang.apex.ast.ASTMethodDeclarator;
import com.ralnobex.pmd.lang.apex.ast.ASTSwitchStatement;
import com.ralnobex.pmd.lang.apex.ast.ASTTriggerBodyDeclaration;
import com.ralnobex.pmd.lang.apex.ast.ASTVariableDeclaratorId;
import com.ralnobex.pmd.lang.apex.ast.AbstractApexNode;
import com.ralnobex.pmd.lang.apex.ast.ApexParserVisitorAdapter;
import com.ralnobex.pmd.lang.symboltable.Scope;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Symbol phase 1 for one file: gives the file, each class body, method, constructor, block, for
 * loop, catch, switch and trigger body its scope, and declares the classes, methods and
 * variables in them. The file's scope joins the global scope.
 */
public class ScopeAndDeclarationFinder extends ApexParserVisitorAdapter {

    /**
     * Open scopes, innermost on top. Every push in this class is matched by a pop after the
     * subtree walk, so the stack is empty again when the visit of the compilation unit returns.
     */
    private final Deque<Scope> scopes = new ArrayDeque<>();

    /** Gives the node the scope, inside the current one, for the walk of its subtree. */
    private Object inScope(AbstractApexNode node, Scope scope, Object data) {
        // The parent is read before the push, so it is the enclosing scope. If the walk did not
        // start at a compilation unit, the stack may be empty and peek gives a null parent.
        scope.setParent(scopes.peek());
        node.setScope(scope);
        scopes.push(scope);
        // Children are walked while this scope is on top, so their declarations and nested scopes
        // attach to it. The pop afterwards restores the enclosing scope for the node's siblings.
        super.visit(node, data);
        scopes.pop();
        return data;
    }

    @Override
    public Object visit(ASTCompilationUnit node, Object data) {
        // The file's scope has no parent; it is added to the global scope, which phase 1 of
        // SymbolFacade clears before walking any file.
        SourceFileScope scope = new SourceFileScope(node.getFilename());
        GlobalScope.getInstance().addSourceFile(scope);
        node.setScope(scope);
        scopes.push(scope);
        super.visit(node, data);
        scopes.pop();
        return data;
    }

    @Override
    public Object visit(ASTClassOrInterfaceDeclaration node, Object data) {
        // The class name is declared in the enclosing scope, which is the file scope for a
        // top-level class. The class's own scope is opened later, by its body node.
        scopes.peek().addDeclaration(new ClassNameDeclaration(node));
        return super.visit(node, data);
    }

    @Override
    public Object visit(ASTClassOrInterfaceBody node, Object data) {
        // The ClassScope is built from the parent declaration node but stored on the body node, so
        // members declared in the body attach to a scope tied to the class.
        return inScope(node, new ClassScope((AbstractApexNode) node.jjtGetParent()), data);
    }

    @Override
    public Object visit(ASTEnumBody node, Object data) {
        return inScope(node, new ClassScope((AbstractApexNode) node.jjtGetParent()), data);
    }

    @Override
    public Object visit(ASTMethodDeclaration node, Object data) {
        // The name declaration is made from the method's ASTMethodDeclarator child and added to
        // the enclosing class scope before the method scope is pushed. Parameters, visited
        // afterwards, land in the method scope.
        scopes.peek().addDeclaration(new MethodNameDeclaration(node.getFirstChildOfType(ASTMethodDeclarator.class)));
        return inScope(node, new MethodScope(node), data);
    }

    @Override
    public Object visit(ASTConstructorDeclaration node, Object data) {
        // Unlike a method, a constructor's name declaration is made from the declaration node
        // itself.
        scopes.peek().addDeclaration(new MethodNameDeclaration(node));
        return inScope(node, new MethodScope(node), data);
    }

    @Override
    public Object visit(ASTBlock node, Object data) {
        // Blocks, for loops, catch clauses, switches and trigger bodies each get a LocalScope. A
        // variable declared in a for header or catch clause is therefore visible only inside that
        // statement.
        return inScope(node, new LocalScope(), data);
    }

    @Override
    public Object visit(ASTForStatement node, Object data) {
        return inScope(node, new LocalScope(), data);
    }

    @Override
    public Object visit(ASTCatchStatement node, Object data) {
        return inScope(node, new LocalScope(), data);
    }

    @Override
    public Object visit(ASTSwitchStatement node, Object data) {
        return inScope(node, new LocalScope(), data);
    }

    @Override
    public Object visit(ASTTriggerBodyDeclaration node, Object data) {
        return inScope(node, new LocalScope(), data);
    }

    @Override
    public Object visit(ASTVariableDeclaratorId node, Object data) {
        VariableNameDeclaration declaration = new VariableNameDeclaration(node);
        // The variable joins the innermost open scope: a field goes to the class scope, a
        // parameter to the method scope, and a local to its block or statement scope. The id node
        // also keeps a link back to its declaration.
        scopes.peek().addDeclaration(declaration);
        node.setNameDeclaration(declaration);
        return super.visit(node, data);
    }
}
