/*
 * Reports lines of a page that are longer than the maxLength property. Visiting the document reads
 * the limit and starts a fresh map from line number to the longest length seen on that line. Each
 * node visit then adds lengths worked out from the node's end column and from its image split into
 * lines. After the whole tree is walked, one violation is raised per map entry. Node visits depend
 * on the document visit having created the map first.
 */
package com.ralnobex.pmd.lang.vf.rule.coding;

import com.ralnobex.pmd.lang.ast.Node;
import com.ralnobex.pmd.lang.rule.properties.IntegerProperty;
import com.ralnobex.pmd.lang.vf.ast.ASTDocument;
import com.ralnobex.pmd.lang.vf.ast.ASTText;
import com.ralnobex.pmd.lang.vf.ast.VFNode;
import com.ralnobex.pmd.lang.vf.rule.AbstractPageCheck;

import java.util.HashMap;
import java.util.Map;

public class MaxLineLengthCheckRule extends AbstractPageCheck {
	public static final IntegerProperty MAX_LINE_LENGTH_DESCRIPTOR =
	        new IntegerProperty("maxLength", "The maximum length of a line before an issue is raised. The default is 180.",
	                Integer.valueOf(0), Integer.valueOf(Integer.MAX_VALUE), Integer.valueOf(120), 1.0f);
	
	private int maxLength;
	/**
	 * Keyed by line number, so several long nodes on one line give a single violation; HashMap
	 * order means violations are not raised in line order.
	 */
	private Map<Integer, Line> warnedLines;
	
	public MaxLineLengthCheckRule() {
		definePropertyDescriptor(MAX_LINE_LENGTH_DESCRIPTOR);
	}
	
	@Override
	public Object visit(ASTDocument node, Object data) {
		maxLength = getProperty(MAX_LINE_LENGTH_DESCRIPTOR).intValue();
		warnedLines = new HashMap<Integer, Line>();
		Object ret = super.visit(node, data);
		
		/* report all the long lines */
		for (Map.Entry<Integer, Line> e : warnedLines.entrySet()) {
			addViolationWithMessage(data, e.getValue().node, "Split this " + e.getValue().column + " characters long line (which is greater than " + maxLength + " authorized).",
					e.getValue().line, e.getValue().line);
		}
		
		return ret;
	}
	
	@Override
	public Object visit(VFNode node, Object data) {
		/* For each visited node but text, whose end may be a line break, check the end line/column details */
		if (!(node instanceof ASTText) && node.getEndColumn() > maxLength) {
			if (warnedLines.containsKey(node.getEndLine())) {
				warnedLines.get(node.getEndLine()).update(node, node.getEndLine(), node.getEndColumn());
			}  else {
				warnedLines.put(node.getEndLine(), new Line(node, node.getEndLine(), node.getEndColumn()));
			}
		}
		
		/* if the node has an image, then calculate the beggining & single line lengths */
		if (node.getImage() != null) {
			// With no split limit, trailing empty segments are dropped, so an image ending in a
			// line break adds no extra line; "\r\n" is matched as one break before a lone "\n" or
			// "\r" can be.
			String[] lines = node.getImage().split("\r\n|\n\r|\n|\r"); 
			
			for (int i = 0 ; i < lines.length; i++) {
				int lineLength = lines[i].length();
				if (i == 0) {
					// Only the first segment starts part way along its line. For example, begin
					// column 10 plus 175 characters gives 184, which is over the default of 120.
					lineLength += node.getBeginColumn() - 1;
				}
				
				if (lineLength > maxLength) {
					// Segment i lies on line beginLine + i.
					if (warnedLines.containsKey(node.getBeginLine() + i)) {
						warnedLines.get(node.getBeginLine() + i).update(node, node.getBeginLine() + i, lineLength);
					} else {
						warnedLines.put(node.getBeginLine() + i, new Line(node, node.getBeginLine() + i, lineLength));
					}				
				}
			}
			
		}

		return super.visit(node, data);
	}
	
	@Override
	public boolean equals(Object o) {
		return super.equals(o);
	}
	
	@Override
	public int hashCode() {
		return super.hashCode();
	}
	
	private static class Line {
		int column;
		int line;
		Node node;
		
		public Line(Node node, int line, int column) {
			this.line = line;
			this.column = column;
			this.node = node;
		}
		
		/**
		 * Keeps only the longest length per line, with the node that produced it, so the message
		 * quotes the largest value found.
		 */
		void update(Node node, int line, int column) {
			if (column > this.column) {
				this.column = column;
				this.line = line;
				this.node = node;
			}
		}
	}
}
