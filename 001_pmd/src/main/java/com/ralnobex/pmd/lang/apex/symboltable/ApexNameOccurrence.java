/*
 * Records one use of a name together with the syntax around it: where it sits, whether arguments
 * follow it and how many, and which name follows it after a dot. NameFinder fills in the call
 * flag, the argument count and the next name while it walks a primary expression. The assignment
 * tests climb from the location to the enclosing primary expression and read the node around it,
 * expecting an assignment laid out as target, operator, value.
 */
package com.ralnobex.pmd.lang.apex.symboltable;

import com.ralnobex.pmd.lang.apex.ast.ASTAssignmentOperator;
import com.ralnobex.pmd.lang.apex.ast.ASTExpression;
import com.ralnobex.pmd.lang.apex.ast.ASTPostfixExpression;
import com.ralnobex.pmd.lang.apex.ast.ASTPreDecrementExpression;
import com.ralnobex.pmd.lang.apex.ast.ASTPreIncrementExpression;
import com.ralnobex.pmd.lang.apex.ast.ASTPrimaryExpression;
import com.ralnobex.pmd.lang.ast.Node;
import com.ralnobex.pmd.lang.symboltable.NameOccurrence;
import com.ralnobex.pmd.lang.symboltable.ScopedNode;

/**
 * One use of a name: one part of a dotted name, a member after a dot, this or super. The
 * location is the Name, PrimarySuffix or PrimaryPrefix that holds it.
 */
public class ApexNameOccurrence implements NameOccurrence {

    /**
     * The node that holds this use; all parts of one dotted Name share the same node.
     */
    private final ScopedNode location;
    private final String image;
    /**
     * Link to the next name in the chain, set by NameFinder; null marks the last name.
     */
    private ApexNameOccurrence qualifiedName;
    /**
     * Set only when an arguments suffix follows this name.
     */
    private boolean isMethodCall;
    /**
     * Stays 0 unless an arguments suffix sets it.
     */
    private int argumentCount;

    public ApexNameOccurrence(ScopedNode location, String image) {
        this.location = location;
        this.image = image;
    }

    @Override
    public ScopedNode getLocation() {
        return location;
    }

    @Override
    public String getImage() {
        return image;
    }

    public boolean isThisOrSuper() {
        // The comparison ignores case, so THIS and Super match too.
        return "this".equalsIgnoreCase(image) || "super".equalsIgnoreCase(image);
    }

    public void setIsMethodOrConstructorInvocation() {
        isMethodCall = true;
    }

    public boolean isMethodOrConstructorInvocation() {
        return isMethodCall;
    }

    public void setArgumentCount(int argumentCount) {
        this.argumentCount = argumentCount;
    }

    public int getArgumentCount() {
        return argumentCount;
    }

    /** Records the name that follows this one after a dot, as b follows a in a.b. */
    public void setNameWhichThisQualifies(ApexNameOccurrence qualifiedName) {
        this.qualifiedName = qualifiedName;
    }

    /** The name that follows this one after a dot, or null when this is the last. */
    public ApexNameOccurrence getNameForWhichThisIsAQualifier() {
        return qualifiedName;
    }

    public boolean isPartOfQualifiedName() {
        return qualifiedName != null;
    }

    private ASTPrimaryExpression getPrimaryExpression() {
        // The location may itself be the primary expression; otherwise the nearest one above it is
        // used.
        return location instanceof ASTPrimaryExpression ? (ASTPrimaryExpression) location
                : location.getFirstParentOfType(ASTPrimaryExpression.class);
    }

    /** The assignment operator when this is the last name of an assignment's target, or null. */
    private ASTAssignmentOperator getAssignment() {
        ASTPrimaryExpression primary = getPrimaryExpression();
        // Only the last name of a chain, in a primary expression at child index 0, can be an
        // assignment target. In a.b = 1 that name is b, not a. A name on the right of an
        // assignment sits at index 2 and is excluded.
        if (qualifiedName != null || primary == null || primary.jjtGetChildIndex() != 0) {
            return null;
        }
        Node parent = primary.jjtGetParent();
        // An assignment is recognised as a parent with exactly three children whose middle child
        // is the operator.
        if (parent.jjtGetNumChildren() == 3 && parent.jjtGetChild(1) instanceof ASTAssignmentOperator) {
            return (ASTAssignmentOperator) parent.jjtGetChild(1);
        }
        return null;
    }

    /** True when this is the variable that an assignment assigns to. */
    public boolean isOnLeftHandSide() {
        return getAssignment() != null;
    }

    /** True when the variable is assigned from its own value: x++, --x, x += y. */
    public boolean isSelfAssignment() {
        ASTPrimaryExpression primary = getPrimaryExpression();
        if (qualifiedName != null || primary == null) {
            return false;
        }
        Node parent = primary.jjtGetParent();
        // An increment or decrement wrapping the whole expression counts as self-assignment, for
        // example x++ or --x.
        if (parent instanceof ASTPostfixExpression || parent instanceof ASTPreIncrementExpression
                || parent instanceof ASTPreDecrementExpression) {
            return true;
        }
        ASTAssignmentOperator assignment = getAssignment();
        // A compound operator such as += reads the old value; a plain = does not.
        return assignment != null && assignment.isCompound();
    }

    /** The expression assigned by x = expression when this is x, or null. */
    public ASTExpression getDefinitionExpression() {
        ASTAssignmentOperator assignment = getAssignment();
        if (assignment != null && !assignment.isCompound()) {
            // Child 2 is the value, in the target, operator, value layout that getAssignment has
            // already checked.
            return (ASTExpression) assignment.jjtGetParent().jjtGetChild(2);
        }
        return null;
    }

    @Override
    public String toString() {
        // For example: size:12:ASTPrimarySuffix(method call).
        return image + ":" + location.getBeginLine() + ":" + location.getClass().getSimpleName()
                + (isMethodCall ? "(method call)" : "");
    }
}
