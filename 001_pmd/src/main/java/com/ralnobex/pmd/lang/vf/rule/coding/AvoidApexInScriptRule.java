package com.ralnobex.pmd.lang.vf.rule.coding;

import com.ralnobex.pmd.lang.vf.ast.ASTHtmlScript;
import com.ralnobex.pmd.lang.vf.ast.ASTText;
import com.ralnobex.pmd.lang.vf.rule.AbstractPageCheck;
import com.ralnobex.pmd.util.StringUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AvoidApexInScriptRule extends AbstractPageCheck {
	/**
	 * Requires one character before "<apex:" that is not a quote, so a tag written inside a quoted
	 * string is not reported.
	 */
	protected static final Pattern APEX_PATTERN = Pattern.compile("[^\"']<apex:");
	private boolean isInHtmlScript = false;
	
	@Override
	public Object visit(ASTHtmlScript node, Object data) {
		/* if visiting a HTML script tag that is not a template, then set isInHtmlScript to true */
		isInHtmlScript = !StringUtil.startsWithAnyIgnoreCase(node.getAttribute("type"), "text/x-jquery-tmpl");
		Object ret = super.visit(node, data);
		
		// Reset so that text after the closing script tag is not checked.
		isInHtmlScript = false;
		return ret;
	}
	
	@Override
	public Object visit(ASTText node, Object data) {
		if (isInHtmlScript) {
			Matcher m = APEX_PATTERN.matcher(node.getImage());
			while(m.find()) {
				/* report on the line of the match within the text node, counting the character before the tag */
				String[] lines = node.getImage().substring(0, m.start(0) + 1).split("\r\n|\n\r|\n|\r", -1);
				int line = node.getBeginLine() + lines.length - 1;
				addViolationWithMessage(data, node, getMessage(), line, line);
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
}
