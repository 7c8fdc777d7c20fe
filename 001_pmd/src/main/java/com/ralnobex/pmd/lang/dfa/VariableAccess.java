/*
 * Holds one immutable record of how a data flow node touches a variable: the kind of access as an
 * int constant, the variable's name, and optionally the symbol-table occurrence and the expression
 * that gives the value.
 */
package com.ralnobex.pmd.lang.dfa;

import com.ralnobex.pmd.lang.apex.ast.ASTExpression;
import com.ralnobex.pmd.lang.apex.symboltable.ApexNameOccurrence;

/**
 * One access of a variable by a data flow node: a definition (the variable gets a value), a
 * reference (its value is read) or an undefinition (it goes out of scope).
 */
public class VariableAccess {

    /**
     * These int values are also indexes into toString's names, so 0 to 2 are the only values
     * toString can print.
     */
    public static final int DEFINITION = 0;
    public static final int REFERENCING = 1;
    public static final int UNDEFINITION = 2;

    private final int accessType;
    private final String variableName;
    private final ApexNameOccurrence occurrence;
    private final ASTExpression definitionExpression;

    /**
     * The occurrence is the use of the name, null for a declaration; the definition expression is
     * the value a definition gives, or null when unknown.
     */
    public VariableAccess(int accessType, String variableName, ApexNameOccurrence occurrence,
            ASTExpression definitionExpression) {
        this.accessType = accessType;
        this.variableName = variableName;
        this.occurrence = occurrence;
        this.definitionExpression = definitionExpression;
    }

    public int getAccessType() {
        return accessType;
    }

    public boolean accessTypeMatches(int type) {
        return accessType == type;
    }

    public String getVariableName() {
        return variableName;
    }

    public ApexNameOccurrence getOccurrence() {
        return occurrence;
    }

    public ASTExpression getDefinitionExpression() {
        return definitionExpression;
    }

    @Override
    public String toString() {
        // The array is indexed by accessType: a REFERENCING access of x prints as "reference of
        // x", and a value outside 0 to 2 throws ArrayIndexOutOfBoundsException.
        String[] kinds = {"definition", "reference", "undefinition"};
        return kinds[accessType] + " of " + variableName;
    }
}
