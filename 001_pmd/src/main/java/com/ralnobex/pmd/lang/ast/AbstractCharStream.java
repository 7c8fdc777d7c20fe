/*
 * Turns a Reader into the operations a generated token manager calls: read the next character,
 * mark a token start, back up, and get the token's text and position. The first call that needs
 * the text reads the whole Reader and computes each character's line and column, so setTabSize
 * must be called before that to affect columns. Lines and columns are 1-based. pos is the index of
 * the next character to read; tokenBegin is the index of the current token's first character.
 */
package com.ralnobex.pmd.lang.ast;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;

/**
 * The characters of a source for its token manager. It reads the whole source at once and keeps
 * the line and column of each character; a tab moves the column on to the next multiple of the
 * tab size. Each language's char stream is this class under the CharStream type of its parser.
 */
public abstract class AbstractCharStream {

    private final Reader source;
    /**
     * Filled on first use by fill. lines and columns have one entry per character, in the same
     * order.
     */
    private char[] chars;
    private int[] lines;
    private int[] columns;
    private int tabSize = 1;
    private boolean trackLineColumn = true;

    /** The index of the next character to read. */
    private int pos;
    /** The index of the first character of the current token. */
    private int tokenBegin;

    public AbstractCharStream(Reader source) {
        this.source = source;
    }

    /** Reads the source on first use, so that the tab size set before counts. */
    private void fill() {
        if (chars != null) {
            return;
        }
        StringBuilder text = new StringBuilder();
        char[] buffer = new char[8192];
        try {
            for (int n = source.read(buffer); n != -1; n = source.read(buffer)) {
                text.append(buffer, 0, n);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        chars = text.toString().toCharArray();
        lines = new int[chars.length];
        columns = new int[chars.length];
        int line = 1;
        int column = 0;
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            if (c == '\t') {
                // A tab advances to the next tab stop. With tab size 4 and column 1 before it, the
                // tab gets 1 + (4 - 1) = 4; from column 4 it gets 4 + (4 - 0) = 8. With the
                // default tab size of 1, a tab counts as one column.
                column += tabSize - (column % tabSize);
            } else {
                column++;
            }
            // The position is stored before the line-break check, so a line break belongs to the
            // line it ends.
            lines[i] = line;
            columns[i] = column;
            // A line ends at a \n, or at a \r that is not followed by \n. A \r\n pair is one
            // break, taken at its \n, and a lone \r still breaks the line.
            if (c == '\n' || (c == '\r' && (i + 1 == chars.length || chars[i + 1] != '\n'))) {
                line++;
                column = 0;
            }
        }
    }

    /** Whether the source holds a tab character. */
    public boolean isContainsTabCharacters() {
        fill();
        return new String(chars).indexOf('\t') >= 0;
    }

    public char readChar() throws IOException {
        fill();
        // Reading past the end throws IOException rather than returning a marker character.
        if (pos >= chars.length) {
            throw new IOException("end of source");
        }
        return chars[pos++];
    }

    public char BeginToken() throws IOException {
        fill();
        // The token starts at the character this call is about to read.
        tokenBegin = pos;
        return readChar();
    }

    public void backup(int amount) {
        // Moves the read position back, so the next readChar calls return characters already read.
        // The token start is not changed.
        pos -= amount;
    }

    public String GetImage() {
        // The token's text runs from tokenBegin up to, but not including, pos.
        return new String(chars, tokenBegin, pos - tokenBegin);
    }

    public char[] GetSuffix(int len) {
        char[] suffix = new char[len];
        // Copies the last len characters read, ending just before pos.
        System.arraycopy(chars, pos - len, suffix, 0, len);
        return suffix;
    }

    public void Done() {
        // the whole source is in memory; nothing to free
    }

    /** The position of the last character read; at the end of an empty source, line 1. */
    private int last() {
        // pos is clamped to the text length and then stepped back one, with a floor of 0. After
        // reading 3 characters, pos is 3 and the last character is at index 2.
        return Math.max(0, Math.min(pos, chars.length) - 1);
    }

    @Deprecated
    public int getColumn() {
        return getEndColumn();
    }

    @Deprecated
    public int getLine() {
        return getEndLine();
    }

    public int getEndColumn() {
        return chars.length == 0 ? 1 : columns[last()];
    }

    public int getEndLine() {
        return chars.length == 0 ? 1 : lines[last()];
    }

    public int getBeginColumn() {
        // When the token starts at or past the end of the text, its begin position falls back to
        // the end position.
        return tokenBegin < chars.length ? columns[tokenBegin] : getEndColumn();
    }

    public int getBeginLine() {
        return tokenBegin < chars.length ? lines[tokenBegin] : getEndLine();
    }

    public void setTabSize(int tabSize) {
        this.tabSize = tabSize;
    }

    public int getTabSize() {
        return tabSize;
    }

    public boolean getTrackLineColumn() {
        return trackLineColumn;
    }

    public void setTrackLineColumn(boolean trackLineColumn) {
        this.trackLineColumn = trackLineColumn;
    }
}
