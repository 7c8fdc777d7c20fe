/*
 * Leaf node holding a modifier's text. The Token constructor copies the token's image and its
 * begin and end line and column, and toString returns that image.
 */
package com.ralnobex.pmd.lang.apex.ast;

public class Modifier extends AbstractApexNode {
    public Modifier() {
        super(null, 0);
    }

    public Modifier(ApexParser parser, int id) {
        super(parser, id);
    }

    public Modifier(Token token) {
        super(null, 0);
        setImage(token.image);
        beginColumn = token.beginColumn;
        beginLine = token.beginLine;
        endLine = token.endLine;
        endColumn = token.endColumn;
    }

    @Override
    public String toString() {
        return getImage();
    }
}
