package com.ralnobex.pmd.lang.sfmeta.rule.permissions;

import com.ralnobex.pmd.RuleContext;
import com.ralnobex.pmd.lang.rule.properties.StringMultiProperty;
import com.ralnobex.pmd.lang.sfmeta.ast.MetaNode;
import com.ralnobex.pmd.lang.sfmeta.rule.AbstractSFMetaDomRule;

import java.util.HashSet;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Avoid assigning the "modify all records", "view all records" or "delete"
 * permission for the configured objects.
 *
 *
 */
public class AvoidAllRecordPermissionsRule extends AbstractSFMetaDomRule {

	/**
	 * Comma-separated list; entries are trimmed before matching, so "Account, Case" matches both
	 * names.
	 */
	public static final StringMultiProperty OBJECTS_DESCRIPTOR = new StringMultiProperty("objects",
			"Objects which will be checked.",
			new String[] { "Account", "Campaign", "Case", "Contact", "Lead", "Opportunity", "User" }, 0.0f, ',');

	private final Set<String> objects = new HashSet<>();

	public AvoidAllRecordPermissionsRule() {
		definePropertyDescriptor(OBJECTS_DESCRIPTOR);
	}

	@Override
	protected Object visit(MetaNode node, Document document, RuleContext ctx) {
		// Only Profile documents are checked; any other root returns without visiting its
		// children.
		if ("Profile".equals(document.getDocumentElement().getTagName())) {
			// always reset the set so we don't get stale values
			objects.clear();
			for (String s : getProperty(OBJECTS_DESCRIPTOR)) {
				objects.add(s.trim());
			}

			// visit all objectPermissions
			return super.visit(node, document, ctx);
		} else {
			return ctx;
		}
	}

	@Override
	protected Object visit(MetaNode node, Element element, RuleContext ctx) {
		if ("objectPermissions".equals(element.getTagName())) {
			// check for one of the specified object names
			MetaNode text = (MetaNode) node.getFirstChildNodeWithXPath("object/text");
			// Exact, case-sensitive match against the trimmed configured names.
			if (text != null && objects.contains(text.getTextContent())) {
				// if object found, check if "modify all records", "view all records"
				// or "delete" is set to true
				text = (MetaNode) node.getFirstChildNodeWithXPath("modifyAllRecords/text");
				// Checks stop at the first flag set to true, so one objectPermissions block yields
				// at most one violation. A flag left out is not set.
				if (text != null && "true".equals(text.getImage())) {
					addViolation(ctx, node);
					return ctx;
				} else {
					text = (MetaNode) node.getFirstChildNodeWithXPath("viewAllRecords/text");
					if (text != null && "true".equals(text.getImage())) {
						addViolation(ctx, node);
						return ctx;
					} else {
						text = (MetaNode) node.getFirstChildNodeWithXPath("allowDelete/text");
						if (text != null && "true".equals(text.getImage())) {
							addViolation(ctx, node);
							// returning ctx from this method aborts the traversal
							return ctx;
						}
					}
				}

			}
		}
		// Other elements, unlisted objects and blocks with no true flag fall through so the
		// traversal continues.
		return super.visit(node, element, ctx);
	}

	@Override
	public boolean equals(Object o) {
		// Delegates to the parent; the objects set plays no part in equality.
		return super.equals(o);
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}
}
