/*
 * Parse failure for Visualforce sources. Its message is either fixed, given by the caller, or
 * built from the failing token and the tokens the parser expected.
 */
package com.ralnobex.pmd.lang.vf.ast;

/**
 * A page or component that can't be parsed.
 */
public class ParseException extends com.ralnobex.pmd.lang.ast.ParseException {

    /** What the generated parser throws after a failed token match has already thrown. */
    public ParseException() {
        super("Unexpected input");
    }

    public ParseException(String message) {
        super(message);
    }

    /** What the generated parser reports: the token found and the tokens expected instead. */
    public ParseException(Token currentToken, int[][] expectedTokenSequences, String[] tokenImage) {
        super(message(currentToken, expectedTokenSequences, tokenImage));
    }

    private static String message(Token currentToken, int[][] expectedTokenSequences, String[] tokenImage) {
        // currentToken is the last token matched, so its next is the token that failed.
        Token found = currentToken.next;
        StringBuilder expected = new StringBuilder();
        for (int[] sequence : expectedTokenSequences) {
            // Only the first token of each expected sequence is listed: sequences {5} and {7, 8}
            // list tokenImage[5], then tokenImage[7], separated by ", ".
            expected.append(expected.length() == 0 ? "" : ", ").append(tokenImage[sequence[0]]);
        }
        // A token of kind 0 is shown as <EOF> instead of its image; its line and column are still
        // printed.
        return "Encountered " + (found.kind == 0 ? "<EOF>" : "\"" + found.image + "\"") + " at line " + found.beginLine
                + ", column " + found.beginColumn + ". Was expecting one of: " + expected;
    }
}
