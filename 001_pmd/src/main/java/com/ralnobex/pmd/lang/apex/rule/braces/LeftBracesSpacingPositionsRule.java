/*
 * Reports opening braces in Apex source whose preceding whitespace does not match a setting for
 * that kind of construct. Six enumerated properties, for block, class or interface, trigger,
 * method or constructor, accessor and enum braces, are registered in the constructor and read on
 * each visit. Every visit applies the same test: when the brace is on the line where the previous
 * token ended, Single requires exactly one space before it and None requires zero. Ignore matches
 * neither branch, so it reports nothing. Each visit ends with the superclass visit, so nested
 * nodes are still reached.
 */
package com.ralnobex.pmd.lang.apex.rule.braces;

import com.ralnobex.pmd.lang.apex.ast.ASTAccessorFieldDeclaration;
import com.ralnobex.pmd.lang.apex.ast.ASTAccessorFieldDeclarator;
import com.ralnobex.pmd.lang.apex.ast.ASTBlock;
import com.ralnobex.pmd.lang.apex.ast.ASTClassOrInterfaceBody;
import com.ralnobex.pmd.lang.apex.ast.ASTConstructorDeclaration;
import com.ralnobex.pmd.lang.apex.ast.ASTEnumBody;
import com.ralnobex.pmd.lang.apex.ast.ASTMethodDeclaration;
import com.ralnobex.pmd.lang.apex.ast.ASTTriggerBodyDeclaration;
import com.ralnobex.pmd.lang.apex.rule.AbstractApexRule;
import com.ralnobex.pmd.lang.rule.properties.EnumeratedProperty;

import java.util.Arrays;

public class LeftBracesSpacingPositionsRule extends AbstractApexRule {

    /**
     * Choices for one brace setting. Each constant's label equals its name, so Arrays.toString of
     * values() in the property descriptions reads "[Single, None, Ignore]".
     */
    enum SpacingRequirement {
        Single("Single"),
        None("None"),
        Ignore("Ignore");

        private final String label;

        SpacingRequirement(String label) {

            this.label = label;
        }

        /**
         * Builds the label array in values() order, so label i pairs with choice i in the arrays
         * handed to each EnumeratedProperty; with three constants it returns three labels.
         */
        public static String[] labels() {
            String[] labels = new String[values().length];
            int i = 0;
            for (SpacingRequirement spacingRequirement : values()) {
                labels[i++] = spacingRequirement.label;
            }
            return labels;
        }
    }

    /**
     * Every descriptor below passes the same labels and choices and differs only in property name,
     * description text and the trailing float.
     */
    public static final EnumeratedProperty<SpacingRequirement> BLOCKS_BRACES_SPACING_DESCRIPTOR = new EnumeratedProperty<SpacingRequirement>("blockSpacing",
            "Before Block brace. Possible values: " + Arrays.toString(SpacingRequirement.values()), SpacingRequirement.labels(), SpacingRequirement.values(), 0, 6.0f);
    public static final EnumeratedProperty<SpacingRequirement> CLASS_BRACES_SPACING_DESCRIPTOR = new EnumeratedProperty<SpacingRequirement>("classSpacing",
            "Before Class or interface brace. Possible values: " + Arrays.toString(SpacingRequirement.values()), SpacingRequirement.labels(), SpacingRequirement.values(), 0,
            1.0f);
    public static final EnumeratedProperty<SpacingRequirement> TRIGGER_BRACES_SPACING_DESCRIPTOR = new EnumeratedProperty<SpacingRequirement>("triggerSpacing",
            "Before Trigger brace. Possible values: " + Arrays.toString(SpacingRequirement.values()), SpacingRequirement.labels(), SpacingRequirement.values(), 0, 2.0f);
    public static final EnumeratedProperty<SpacingRequirement> METHOD_BRACES_SPACING_DESCRIPTOR = new EnumeratedProperty<SpacingRequirement>("methodSpacing",
            "Before Method or constructor brace. Possible values: " + Arrays.toString(SpacingRequirement.values()), SpacingRequirement.labels(), SpacingRequirement.values(), 0,
            3.0f);
    public static final EnumeratedProperty<SpacingRequirement> ACCESSOR_BRACES_SPACING_DESCRIPTOR = new EnumeratedProperty<SpacingRequirement>("accessorSpacing",
            "Before Accessor brace. Possible values: " + Arrays.toString(SpacingRequirement.values()), SpacingRequirement.labels(), SpacingRequirement.values(), 0, 4.0f);
    public static final EnumeratedProperty<SpacingRequirement> ENUM_BRACES_SPACING_DESCRIPTOR = new EnumeratedProperty<SpacingRequirement>("enumSpacing",
            "Before Enum brace. Possible values: " + Arrays.toString(SpacingRequirement.values()), SpacingRequirement.labels(), SpacingRequirement.values(), 0, 5.0f);

    /**
     * All visits share these two messages; Single selects the first and None the second.
     */
    private static final String OPEN_BRACE_SINGLE_MSG = "Must have a single whitespace before opening braces";
    private static final String OPEN_BRACE_NONE_MSG = "Must not have whitespace before opening braces";

    /**
     * Registers the six descriptors on this rule instance, and the visits read them back with
     * getProperty.
     */
    public LeftBracesSpacingPositionsRule() {

        definePropertyDescriptor(BLOCKS_BRACES_SPACING_DESCRIPTOR);
        definePropertyDescriptor(CLASS_BRACES_SPACING_DESCRIPTOR);
        definePropertyDescriptor(TRIGGER_BRACES_SPACING_DESCRIPTOR);
        definePropertyDescriptor(METHOD_BRACES_SPACING_DESCRIPTOR);
        definePropertyDescriptor(ACCESSOR_BRACES_SPACING_DESCRIPTOR);
        definePropertyDescriptor(ENUM_BRACES_SPACING_DESCRIPTOR);
    }

    @Override
    public Object visit(ASTTriggerBodyDeclaration node, Object data) {

        // Example: with triggerSpacing set to Single, a brace on the trigger header line with two
        // spaces before it gives getSpacesBefore 2, which is not 1, so the single-space message is
        // reported. The same brace moved to the next line fails the line test and is not checked
        // at all.
        SpacingRequirement pos = getProperty(TRIGGER_BRACES_SPACING_DESCRIPTOR);
        if (pos == SpacingRequirement.Single && node.getBeginLine() == node.getPreviousTokenEndLine() && node.getSpacesBefore() != 1)
            addViolationWithMessage(data, node, OPEN_BRACE_SINGLE_MSG);
        else if (pos == SpacingRequirement.None && node.getBeginLine() == node.getPreviousTokenEndLine() && node.getSpacesBefore() != 0)
            addViolationWithMessage(data, node, OPEN_BRACE_NONE_MSG);

        return (super.visit(node, data));
    }

    @Override
    public Object visit(ASTEnumBody node, Object data) {

        // Enum bodies use enumSpacing with the same line and spacing test as triggers.
        SpacingRequirement pos = getProperty(ENUM_BRACES_SPACING_DESCRIPTOR);
        if (pos == SpacingRequirement.Single && node.getBeginLine() == node.getPreviousTokenEndLine() && node.getSpacesBefore() != 1)
            addViolationWithMessage(data, node, OPEN_BRACE_SINGLE_MSG);
        else if (pos == SpacingRequirement.None && node.getBeginLine() == node.getPreviousTokenEndLine() && node.getSpacesBefore() != 0)
            addViolationWithMessage(data, node, OPEN_BRACE_NONE_MSG);

        return (super.visit(node, data));
    }

    @Override
    public Object visit(ASTClassOrInterfaceBody node, Object data) {

        // Class and interface bodies share one setting, classSpacing.
        SpacingRequirement pos = getProperty(CLASS_BRACES_SPACING_DESCRIPTOR);
        if (pos == SpacingRequirement.Single && node.getBeginLine() == node.getPreviousTokenEndLine() && node.getSpacesBefore() != 1)
            addViolationWithMessage(data, node, OPEN_BRACE_SINGLE_MSG);
        else if (pos == SpacingRequirement.None && node.getBeginLine() == node.getPreviousTokenEndLine() && node.getSpacesBefore() != 0)
            addViolationWithMessage(data, node, OPEN_BRACE_NONE_MSG);

        return (super.visit(node, data));
    }

    @Override
    public Object visit(ASTAccessorFieldDeclarator node, Object data) {

        // Accessor declarators are checked against accessorSpacing, the same setting used in the
        // block visit for blocks whose parent is an accessor field declaration.
        SpacingRequirement pos = getProperty(ACCESSOR_BRACES_SPACING_DESCRIPTOR);
        // As for constructors, the brace line here comes from getOpenBracesLine rather than
        // getBeginLine.
        if (pos == SpacingRequirement.Single && node.getOpenBracesLine() == node.getPreviousTokenEndLine() && node.getSpacesBefore() != 1)
            addViolationWithMessage(data, node, OPEN_BRACE_SINGLE_MSG);
        else if (pos == SpacingRequirement.None && node.getOpenBracesLine() == node.getPreviousTokenEndLine() && node.getSpacesBefore() != 0)
            addViolationWithMessage(data, node, OPEN_BRACE_NONE_MSG);

        return (super.visit(node, data));
    }

    @Override
    public Object visit(ASTConstructorDeclaration node, Object data) {

        // Constructors share methodSpacing with method bodies. Their brace line comes from
        // getOpenBracesLine, while method bodies are checked through their ASTBlock in the block
        // visit using getBeginLine.
        SpacingRequirement pos = getProperty(METHOD_BRACES_SPACING_DESCRIPTOR);
        if (pos == SpacingRequirement.Single && node.getOpenBracesLine() == node.getPreviousTokenEndLine() && node.getSpacesBefore() != 1)
            addViolationWithMessage(data, node, OPEN_BRACE_SINGLE_MSG);
        else if (pos == SpacingRequirement.None && node.getOpenBracesLine() == node.getPreviousTokenEndLine() && node.getSpacesBefore() != 0)
            addViolationWithMessage(data, node, OPEN_BRACE_NONE_MSG);

        return (super.visit(node, data));
    }

    @Override
    public Object visit(ASTBlock node, Object data) {

        // The parent decides which setting governs a block: a method declaration uses
        // methodSpacing, an accessor field declaration uses accessorSpacing, and any other parent
        // uses blockSpacing.
        if (node.jjtGetParent() instanceof ASTMethodDeclaration) {

            SpacingRequirement pos = getProperty(METHOD_BRACES_SPACING_DESCRIPTOR);
            if (pos == SpacingRequirement.Single && node.getBeginLine() == node.getPreviousTokenEndLine() && node.getSpacesBefore() != 1)
                addViolationWithMessage(data, node, OPEN_BRACE_SINGLE_MSG);
            else if (pos == SpacingRequirement.None && node.getBeginLine() == node.getPreviousTokenEndLine() && node.getSpacesBefore() != 0)
                addViolationWithMessage(data, node, OPEN_BRACE_NONE_MSG);

        } else if (node.jjtGetParent() instanceof ASTAccessorFieldDeclaration) {
            // Same test as the method case, with the setting read from accessorSpacing.
            SpacingRequirement pos = getProperty(ACCESSOR_BRACES_SPACING_DESCRIPTOR);
            if (pos == SpacingRequirement.Single && node.getBeginLine() == node.getPreviousTokenEndLine() && node.getSpacesBefore() != 1)
                addViolationWithMessage(data, node, OPEN_BRACE_SINGLE_MSG);
            else if (pos == SpacingRequirement.None && node.getBeginLine() == node.getPreviousTokenEndLine() && node.getSpacesBefore() != 0)
                addViolationWithMessage(data, node, OPEN_BRACE_NONE_MSG);
        } else {
            // Fallback for all other blocks. Example: with blockSpacing set to None, a brace
            // written directly after the previous token on the same line has zero spaces and
            // passes, while one space before it is reported with the no-whitespace message.
            SpacingRequirement pos = getProperty(BLOCKS_BRACES_SPACING_DESCRIPTOR);
            if (pos == SpacingRequirement.Single && node.getBeginLine() == node.getPreviousTokenEndLine()  && node.getSpacesBefore() != 1)
                addViolationWithMessage(data, node, OPEN_BRACE_SINGLE_MSG);
            else if (pos == SpacingRequirement.None && node.getBeginLine() == node.getPreviousTokenEndLine()  && node.getSpacesBefore() != 0)
                addViolationWithMessage(data, node, OPEN_BRACE_NONE_MSG);
        }
        // Descends into the block's children, so nested blocks get their own check whichever
        // branch applied here.
        return (super.visit(node, data));
    }
}
