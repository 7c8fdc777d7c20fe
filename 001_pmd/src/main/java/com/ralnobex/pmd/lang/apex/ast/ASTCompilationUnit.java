/*
 * Root node of an Apex file that keeps facts about the whole file. It holds the file name, taken
 * when the node is built, the metadata map, a tab flag, the comment tokens, and three line counts
 * that setComments derives in one pass.
 */
package com.ralnobex.pmd.lang.apex.ast;

import com.ralnobex.pmd.lang.ast.AbstractTokenManager;
import com.ralnobex.pmd.lang.ast.RootNode;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * The root of an Apex file: the file name, the metadata of its -meta.xml file, whether it holds
 * tab characters, its comments and its line counts.
 */
public class ASTCompilationUnit extends AbstractApexNode implements RootNode {

    /**
     * Read from the token manager's static file name when the node is constructed, so that name
     * must already be set for this file; a later change does not reach this field.
     */
    private final String filename = AbstractTokenManager.getFileName();
    /**
     * Starts empty, and setMetadata turns null into an empty map, so getMetadata and
     * getSalesforceVersion never meet null.
     */
    private Map<String, String> metadata = Collections.emptyMap();
    private boolean containsTabCharacters;
    private List<Token> comments = Collections.emptyList();
    private int linesOfCode;
    private int commentLines;
    private int headerCommentLines;

    public ASTCompilationUnit(int id) {
        super(id);
    }

    public ASTCompilationUnit(ApexParser p, int id) {
        super(p, id);
    }

    /** Accept the visitor. */
    @Override
    public Object jjtAccept(ApexParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }

    @Override
    public String getFilename() {
        return filename;
    }

    /** The API version from the metadata, or "" when there is none. */
    @Override
    public String getSalesforceVersion() {
        String version = metadata.get("apiVersion");
        return version == null ? "" : version;
    }

    public Map<String, String> getMetadata() {
        return metadata;
    }

    public void setMetadata(Map<String, String> metadata) {
        this.metadata = metadata == null ? Collections.<String, String>emptyMap() : metadata;
    }

    public boolean isContainsTabCharacters() {
        return containsTabCharacters;
    }

    public void setContainsTabCharacters(boolean containsTabCharacters) {
        this.containsTabCharacters = containsTabCharacters;
    }

    /** The comments of the file, in order. */
    public List<Token> getComments() {
        return comments;
    }

    /**
     * Takes the comments and the lines that hold code. A line that holds only a comment is a
     * comment line; the comment lines before the first line of code are the header.
     */
    public void setComments(List<Token> comments, Set<Integer> codeLines) {
        this.comments = comments;
        // With no code lines, the first code line is Integer.MAX_VALUE, so every comment line
        // counts as header.
        int firstCode = codeLines.isEmpty() ? Integer.MAX_VALUE : Collections.min(codeLines);
        Set<Integer> lines = new TreeSet<>();
        for (Token comment : comments) {
            for (int line = comment.beginLine; line <= comment.endLine; line++) {
                // A line that holds both code and a comment stays out of the comment lines.
                if (!codeLines.contains(line)) {
                    lines.add(line);
                }
            }
        }
        linesOfCode = codeLines.size();
        commentLines = lines.size();
        headerCommentLines = ((TreeSet<Integer>) lines).headSet(firstCode).size();
    }

    public int getLinesOfCode() {
        return linesOfCode;
    }

    public int getCommentLines() {
        return commentLines;
    }

    public int getHeaderCommentLines() {
        return headerCommentLines;
    }
}
