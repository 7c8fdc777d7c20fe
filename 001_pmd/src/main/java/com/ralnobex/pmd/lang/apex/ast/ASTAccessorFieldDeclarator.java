/*
 * Field-declaration node that also records the layout around its braces. The braces method fills
 * in the lines of the surrounding tokens, the lines of both braces and the spaces between them.
 * getResultType finds the declared reference type below the first ASTType child.
 */
package com.ralnobex.pmd.lang.apex.ast;

public class ASTAccessorFieldDeclarator extends ASTFieldDeclaration {

    private int previousEndLine;
    private int nextBeginLine;
    private int openBracesLine;
    private int closeBracesLine;

    private int spacesBefore;
    private int spacesAfter;

    public ASTAccessorFieldDeclarator(final int id) {
        super(id);
    }

    public ASTAccessorFieldDeclarator(final ApexParser p, final int id) {
        super(p, id);
    }

    /** Accept the visitor. */
    public Object jjtAccept(final ApexParserVisitor visitor, final Object data) {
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

    public int getCloseBracesLine() {
        return closeBracesLine;
    }

    public int getSpacesBefore() {
        return spacesBefore;
    }

    public int getSpacesAfter() {
        return spacesAfter;
    }

    public void braces(final Token braceOpen, final Token braceClose, final Token previous, final Token next) {
        previousEndLine = previous.endLine;
        nextBeginLine = next.beginLine;
        openBracesLine = braceOpen.beginLine;
        closeBracesLine = braceClose.beginLine;

        // The space count is recorded only when the tokens share a line and otherwise stays 0.
        // Example: previous ends at column 10 and the open brace begins at column 13, giving 13 -
        // 10 - 1 = 2.
        if (previous.endLine == braceOpen.beginLine) {
            spacesBefore = braceOpen.beginColumn - previous.endColumn - 1;
        }
        // Same rule for the gap after the closing brace, checked on next's end line: a brace
        // ending at column 5 and next beginning at column 7 give 1 space.
        if (next.endLine == braceClose.beginLine) {
            spacesAfter = next.beginColumn - braceClose.endColumn - 1;
        }
    }

    /**
     * Obtain the ReferenceType reference associated with the
     * Type.
     *
     * @return a ASTReferenceType
     */
    public ASTReferenceType getResultType() {
        // Searches only beneath the first ASTType child; the first ASTReferenceType found there is
        // the result.
        final ASTType type = getFirstChildOfType(ASTType.class);
        return type.getFirstDescendantOfType(ASTReferenceType.class);
    }

}
