package com.ralnobex.pmd.lang.apex.rule.security;

import com.ralnobex.pmd.lang.apex.ast.ASTArguments;
import com.ralnobex.pmd.lang.apex.ast.ASTFormalParameter;
import com.ralnobex.pmd.lang.apex.ast.ASTName;
import com.ralnobex.pmd.lang.apex.ast.ASTPrimaryExpression;
import com.ralnobex.pmd.lang.apex.ast.ASTPrimarySuffix;
import com.ralnobex.pmd.lang.apex.rule.AbstractApexRule;
import com.ralnobex.pmd.lang.apex.symboltable.ApexNameOccurrence;
import com.ralnobex.pmd.lang.apex.symboltable.VariableNameDeclaration;
import com.ralnobex.pmd.lang.ast.Node;
import com.ralnobex.pmd.lang.symboltable.NameOccurrence;
import com.ralnobex.pmd.lang.symboltable.ScopedNode;

import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Defines the abstract parent class of taint flow analysis security rules with default implementations
 * for the detection of many simple taint flow cases.
 */
public abstract class AbstractTaintedSecurityRule extends AbstractApexRule {

    /**
     * Decides whether a method's result is free of taint
     * 
     * @param methodName a method name
     * @return true if the method is known to be safe
     */
    protected abstract boolean isSafeMethod(String methodName);

    /**
     * Appends the error message and deque out to the StringBuilder
     * 
     * @param err the StringBuilder for the error message
     * @param msg the error message
     * @param dequeue the deque for all of the debugging nodes
     */
    private void append(StringBuilder err, String msg, Deque<String> dequeue) {
        err.append(msg);
        // Deque.toArray lists from head to tail and push adds at the head, so the most recently
        // followed declaration prints first, as in a stack trace.
        for (String stack : dequeue.toArray(new String[dequeue.size()])) {
            err.append("\n  at " + stack);
        }
    }

    /**
     * returns true if the list of expressions has taint (could have taint)
     * 
     * @param expressions list of expressions
     * @param err the error message
     * @param checked the set of nodes already processed
     * @param dequeue the deque for all of the debugging nodes
     * @return if the expressions have taint
     */
    protected boolean isTainted(List<ASTPrimaryExpression> expressions, StringBuilder err, Set<Node> checked,
        Deque<String> dequeue) {
        for (ASTPrimaryExpression expression : expressions) {
            // Each expression is examined at most once per check, which stops endless recursion
            // when variables are assigned from each other, e.g. a = b; b = a.
            if (checked.contains(expression)) {
                continue;
            }
            checked.add(expression);

            // Matches a name followed by exactly one suffix, such as foo.bar(...) or foo.bar: the
            // second child is a PrimarySuffix and the first child's first child is a Name.
            if (expression.jjtGetNumChildren() == 2 && expression.jjtGetChild(1) instanceof ASTPrimarySuffix
                && expression.jjtGetChild(0).jjtGetNumChildren() > 0
                && expression.jjtGetChild(0).jjtGetChild(0) instanceof ASTName) {
                // A name accepted by isSafeMethod clears only this expression; the remaining
                // expressions are still examined.
                if (isSafeMethod(((ASTName) expression.jjtGetChild(0).jjtGetChild(0)).getImage())) {
                    continue;
                } else {
                    // A suffix starting with Arguments is a call; any other suffix is reported as
                    // an access.
                    if (expression.jjtGetChild(1).jjtGetNumChildren() > 0
                        && expression.jjtGetChild(1).jjtGetChild(0) instanceof ASTArguments) {
                        append(err, "May be tainted by method", dequeue);
                    } else {
                        append(err, "May be tainted by access", dequeue);
                    }
                    return true;
                }
            }

            // Otherwise follow the variable the expression refers to
            ASTName name;
            if ((name = expression.getNameNode()) != null) {
                // A name with no resolved declaration cannot be followed further, so it counts as
                // possibly tainted.
                if (name.getNameDeclaration() == null) {
                    append(err, "May be tainted by variable", dequeue);
                    return true;
                }
                if (name.getNameDeclaration() instanceof VariableNameDeclaration
                    && isTainted((VariableNameDeclaration) name.getNameDeclaration(), err, checked, dequeue)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Most types are not considered safe
     * 
     * @param name type name
     * @return always returns false, relying on implementing rule to override
     */
    protected boolean isSafeType(String name) {
        // No type is exempt by default; subclasses override this to exempt types whose values
        // cannot carry taint.
        return false;
    }

    /**
     * recursive algorithm to determine if this variable name declaration may be derived from taint
     * 
     * @param name variable name declaration
     * @param err the error message
     * @param checked the set of nodes already processed
     * @param dequeue the deque for all of the debugging nodes
     * @return true if the name declaration may be derived from taint
     */
    protected boolean isTainted(VariableNameDeclaration name, StringBuilder err, Set<Node> checked,
        Deque<String> dequeue) {
        boolean isFinal = name.getAccessNodeParent().isFinal();
        ScopedNode node = name.getNode();

        // Each followed declaration is recorded as name:line for the trace appended to the error
        // message, and taken off it again when the declaration is found safe.
        dequeue.push(name.getImage() + ":" + name.getNode().getBeginLine());

        // A final variable initialized with a literal is safe
        if (isFinal && node.hasDescendantMatchingXPath(
            "../VariableInitializer/Expression/PrimaryExpression/PrimaryPrefix/Literal")) {
            dequeue.pop();
            return false;
        }

        // Declarations of a safe type cannot carry taint
        String typeImage = name.getTypeImage();
        if (typeImage != null && isSafeType(typeImage)) {
            dequeue.pop();
            return false;
        }

        // A parameter is by itself a tainted declaration since you can't rule out a malicious document.
        if (node.jjtGetParent() instanceof ASTFormalParameter) {
            append(err, "May be tainted by external parameter", dequeue);
            return true;
        }
        // Examine all of the case where it may have been initialized
        if (isTainted(node.findChildNodesWithXPath(
            "../VariableInitializer/Expression/PrimaryExpression | ../VariableInitializer/Expression/*/PrimaryExpression",
            ASTPrimaryExpression.class), err, checked, dequeue)) {
            return true;
        }

        // Follow every assignment to a variable of the same name in scope
        for (Map.Entry<VariableNameDeclaration, List<NameOccurrence>> e : name.getNode().getScope()
            .getDeclarations(VariableNameDeclaration.class).entrySet()) {
            // Apex names are case-insensitive, so declarations are matched ignoring case.
            if (node.getImage().equalsIgnoreCase(e.getKey().getImage())) {
                for (NameOccurrence nocc : e.getValue()) {
                    ApexNameOccurrence occ = (ApexNameOccurrence) nocc;
                    // Only occurrences that assign a value to the variable matter
                    if (occ.isSelfAssignment() || occ.isOnLeftHandSide()) {
                        // The assignment is on the trace only while its right-hand side is
                        // checked, so the message shows the path through it.
                        dequeue.push(occ.getImage() + ":" + occ.getLocation().getBeginLine());
                        boolean isTainted = isTainted(
                            occ.getLocation().findChildNodesWithXPath(
                                "../../../Expression/PrimaryExpression | ../../../Expression/*/PrimaryExpression",
                                ASTPrimaryExpression.class),
                            err, checked, dequeue);
                        dequeue.pop();
                        if (isTainted) {
                            return true;
                        }
                    }
                }
            }
        }
        dequeue.pop();
        return false;
    }
}
