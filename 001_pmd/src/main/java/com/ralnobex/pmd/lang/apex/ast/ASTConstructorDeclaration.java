/*
 * Constructor node that records the line of its open brace and of the tokens around its braces,
 * and the spaces between a brace and its neighbour when they share a line.
 */
package com.ralnobex.pmd.lang.apex.ast;

/**
 * A constructor: its parameters, an explicit this(...) or super(...) call and its statements,
 * with the positions around its braces.
 */
public class ASTConstructorDeclaration extends AbstractApexAccessNode {

    private int previousEndLine;
    private int nextBeginLine;
    private int openBracesLine;
    private int spacesBefore;
    private int spacesAfter;

    public ASTConstructorDeclaration(int id) {
        super(id);
    }

    public ASTConstructorDeclaration(ApexParser p, int id) {
        super(p, id);
    }

    /** Accept the visitor. */
    @Override
    public Object jjtAccept(ApexParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }

    public int getPreviousTokenEndLine() {
        return previousEndLine;
    }

    public int getNextTokenBeginLine() {
        return nextBeginLine;
    }

    public int getOpenBracesLine() {
        return openBracesLine;
    }

    public int getSpacesBefore() {
        return spacesBefore;
    }

    public int getSpacesAfter() {
        return spacesAfter;
    }

    /** Same rules as ASTBlock.braces: the gaps count only when the tokens share a line. */
    public void braces(final Token braceOpen, final Token braceClose, final Token previous, final Token next) {
        previousEndLine = previous.endLine;
        nextBeginLine = next.beginLine;
        openBracesLine = braceOpen.beginLine;
        // Example: a previous token ending at column 20 and the brace beginning at column 22 on
        // the same line give spacesBefore 1.
        if (previous.endLine == braceOpen.beginLine) {
            spacesBefore = braceOpen.beginColumn - previous.endColumn - 1;
        }
        // Compares the end line of next with the line of the closing brace; a closing brace ending
        // at column 5 and next starting at column 7 give spacesAfter 1. When the lines differ, the
        // field keeps its earlier value, which is 0 on a fresh node.
        if (next.endLine == braceClose.beginLine) {
            spacesAfter = next.beginColumn - braceClose.endColumn - 1;
        }
    }
}
