/*
 * Class or interface body node that uses braces to store the end line of the token before it and
 * the begin line of the token after it. It also stores the same-line spacing next to its braces,
 * but, unlike ASTAccessorFieldDeclarator, not the braces' own lines.
 */
package com.ralnobex.pmd.lang.apex.ast;

public class ASTClassOrInterfaceBody extends AbstractApexNode {

    private int previousEndLine;
    private int nextBeginLine;
    private int spacesBefore;
    private int spacesAfter;

    public ASTClassOrInterfaceBody(int id) {
        super(id);
    }

    public ASTClassOrInterfaceBody(ApexParser p, int id) {
        super(p, id);
    }

    /** Accept the visitor. **/
    public Object jjtAccept(ApexParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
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

        if (previous.endLine == braceOpen.beginLine) {
            spacesBefore = braceOpen.beginColumn - previous.endColumn - 1;
        }
        // Checked against next's end line, so a next token spanning several lines must end on the
        // brace's line. A closing brace ending at column 9 and next beginning at column 12 give 2.
        if (next.endLine == braceClose.beginLine) {
            spacesAfter = next.beginColumn - braceClose.endColumn - 1;
        }
    }

}
