/*
 * Reports HTML comment tags on a page and can spare header comments. A flag tracks whether
 * reporting is on: the document visit turns it off when ignoreHeader is true, and the first
 * element visited turns it on for the rest of that document.
 */
package com.ralnobex.pmd.lang.vf.rule.comments;

import com.ralnobex.pmd.lang.rule.properties.BooleanProperty;
import com.ralnobex.pmd.lang.vf.ast.ASTCommentTag;
import com.ralnobex.pmd.lang.vf.ast.ASTDocument;
import com.ralnobex.pmd.lang.vf.ast.ASTElement;
import com.ralnobex.pmd.lang.vf.rule.AbstractPageCheck;

public class AvoidHtmlCommentCheckRule extends AbstractPageCheck {
    public static final BooleanProperty IGNORE_HEADER_DESCRIPTOR =
            new BooleanProperty("ignoreHeader", "Ignore the first comment before the page, which is usually a header.",
            	Boolean.valueOf(true), 1.0f);

	private boolean visiting;
    
    public AvoidHtmlCommentCheckRule() {
        definePropertyDescriptor(IGNORE_HEADER_DESCRIPTOR);
    }
    
    @Override
	public Object visit(ASTDocument node, Object data) {
    	/* each document starts visiting only if we do not ignore header */
    	visiting = !getProperty(IGNORE_HEADER_DESCRIPTOR).booleanValue();
		return super.visit(node, data);
	}    
    
    @Override
    public Object visit(ASTElement node, Object data) {
    	// The flag is never reset within a document, so with the default setting a comment before
    	// the first element is skipped, while any comment after it, even between later elements,
    	// is reported.
    	visiting = true;
    	return super.visit(node, data);
    }

    @Override
    public Object visit(ASTCommentTag node, Object data) {
    	if (visiting) {
    		addViolation(data, node);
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
