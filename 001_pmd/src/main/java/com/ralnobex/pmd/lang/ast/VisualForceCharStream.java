package com.ralnobex.pmd.lang.ast;

import com.ralnobex.pmd.lang.vf.ast.CharStream;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;

/**
 * The characters of a Visualforce source for its token manager, read whole at the start, with the
 * line and column of each; a tab moves the column to the next multiple of the tab size.
 */
public class VisualForceCharStream implements CharStream {

    private final String text;
    private int[] lines;
    private int[] columns;
    private int tabSize = 1;
    private boolean trackLineColumn = true;
    private int pos = -1;
    private int tokenBegin;

    public VisualForceCharStream(Reader source) {
        StringBuilder sb = new StringBuilder();
        char[] buffer = new char[8192];
        try {
            for (int n = source.read(buffer); n >= 0; n = source.read(buffer)) {
                sb.append(buffer, 0, n);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        this.text = sb.toString();
    }

    /** Whether the source holds a tab character. */
    public boolean isContainsTabCharacters() {
        return text.indexOf('\t') >= 0;
    }

    private void positions() {
        if (lines != null) {
            return;
        }
        lines = new int[text.length()];
        columns = new int[text.length()];
        int line = 1;
        int column = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            column = c == '\t' ? column + tabSize - column % tabSize : column + 1;
            lines[i] = line;
            columns[i] = column;
            boolean lineEnd = c == '\n' || c == '\r' && (i + 1 == text.length() || text.charAt(i + 1) != '\n');
            if (lineEnd) {
                line++;
                column = 0;
            }
        }
    }

    @Override
    public char readChar() throws IOException {
        if (pos + 1 >= text.length()) {
            throw new IOException("end of input");
        }
        return text.charAt(++pos);
    }

    @Override
    public char BeginToken() throws IOException {
        char c = readChar();
        tokenBegin = pos;
        return c;
    }

    @Override
    public void backup(int amount) {
        pos -= amount;
    }

    @Override
    public String GetImage() {
        return text.substring(tokenBegin, pos + 1);
    }

    @Override
    public char[] GetSuffix(int len) {
        return text.substring(pos + 1 - len, pos + 1).toCharArray();
    }

    @Override
    public void Done() {
        lines = null;
        columns = null;
    }

    @Override
    @Deprecated
    public int getColumn() {
        return getEndColumn();
    }

    @Override
    @Deprecated
    public int getLine() {
        return getEndLine();
    }

    @Override
    public int getEndColumn() {
        positions();
        return pos < 0 || pos >= text.length() ? 0 : columns[pos];
    }

    @Override
    public int getEndLine() {
        positions();
        return pos < 0 || pos >= text.length() ? 1 : lines[pos];
    }

    @Override
    public int getBeginColumn() {
        positions();
        return tokenBegin < text.length() ? columns[tokenBegin] : 0;
    }

    @Override
    public int getBeginLine() {
        positions();
        return tokenBegin < text.length() ? lines[tokenBegin] : 1;
    }

    @Override
    public void setTabSize(int i) {
        tabSize = i;
        lines = null;
    }

    @Override
    public int getTabSize() {
        return tabSize;
    }

    @Override
    public boolean getTrackLineColumn() {
        return trackLineColumn;
    }

    @Override
    public void setTrackLineColumn(boolean trackLineColumn) {
        this.trackLineColumn = trackLineColumn;
    }
}
