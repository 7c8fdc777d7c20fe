/*
 * Block node that records whether a comment lies inside it. Through braces, it also records the
 * lines of the tokens around it and the spaces between those tokens and the braces. The comment
 * flag can only be set, never cleared.
 */
package com.ralnobex.pmd.lang.apex.ast;

public class ASTBlock extends AbstractApexNode {

    private int previousEndLine;
    private int nextBeginLine;
    private int spacesBefore;
    private int spacesAfter;
    private boolean containsComment;


    public ASTBlock(final int id) {
        super(id);
    }

    public ASTBlock(final ApexParser p, final int id) {
        super(p, id);
    }

    /** Accept the visitor. */
    public Object jjtAccept(final ApexParserVisitor visitor, final Object data) {
        return visitor.visit(this, data);
    }

    public boolean isContainsComment() {
        return containsComment;
    }

    public void setContainsComment() {
        containsComment = true;
    }

    public int getPreviousTokenEndLine() {
        return previousEndLine;
    }

    public int getNextTokenBeginLine() {
        return nextBeginLine;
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

        // The space counts stay 0 unless the compared tokens share a line. For example, previous
        // ending at column 4 and the open brace at column 6 yield 6 - 4 - 1 = 1.
        if (previous.endLine == braceOpen.beginLine) {
            spacesBefore = braceOpen.beginColumn - previous.endColumn - 1;
        }
        if (next.endLine == braceClose.beginLine) {
            spacesAfter = next.beginColumn - braceClose.endColumn - 1;
        }
    }
}
