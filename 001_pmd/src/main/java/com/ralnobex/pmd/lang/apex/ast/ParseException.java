/*
 * Carries an Apex syntax error up to the caller. The three-argument constructor turns the parser's
 * state at the error into a readable message and keeps the token before the bad one in
 * currentToken.
 */
package com.ralnobex.pmd.lang.apex.ast;

/**
 * A syntax error in an Apex file, with the token where it was found.
 */
public class ParseException extends com.ralnobex.pmd.lang.ast.ParseException {

    private static final long serialVersionUID = 1L;

    /** The last token read before the error; its next token is the one that did not fit. */
    public Token currentToken;

    /** Made by the generated parser after it has already reported the error it met. */
    public ParseException() {
        super("Syntax error");
    }

    public ParseException(String message) {
        super(message);
    }

    /** Made by the generated parser: the unexpected token and what the grammar expected. */
    public ParseException(Token currentToken, int[][] expectedTokenSequences, String[] tokenImage) {
        super(message(currentToken, expectedTokenSequences, tokenImage));
        this.currentToken = currentToken;
    }

    /**
     * Builds one line per expected sequence, indented four spaces, with each token image followed
     * by a space. For example, {{3, 5}} gives a line break, four spaces, image 3, a space, image 5
     * and a space.
     */
    private static String message(Token currentToken, int[][] expectedTokenSequences, String[] tokenImage) {
        StringBuilder expected = new StringBuilder();
        for (int[] sequence : expectedTokenSequences) {
            expected.append(System.lineSeparator()).append("    ");
            for (int kind : sequence) {
                expected.append(tokenImage[kind]).append(' ');
            }
        }
        Token next = currentToken.next;
        // Kind 0 shows its listed image unquoted, and any other token shows its text in double
        // quotes. currentToken.next must be set before this runs.
        String found = next.kind == 0 ? tokenImage[0] : "\"" + next.image + "\"";
        return "Encountered " + found + " at line " + next.beginLine + ", column " + next.beginColumn
                + "." + System.lineSeparator() + "Was expecting one of:" + expected;
    }
}
