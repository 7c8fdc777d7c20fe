/*
 * Reports components whose XML has no usable description, and also custom object fields that lack
 * one. The check runs only when isCustomObject accepts the source file and the document's root tag
 * is one of the configured component types. It can also require that the description names the
 * project's namespace prefix. That prefix comes from the context's metadata component properties,
 * matched to the component by file name. Fields are checked after the component's own description,
 * on every matched document.
 */
package com.ralnobex.pmd.lang.sfmeta.rule.comments;

import com.ralnobex.pmd.RuleContext;
import com.ralnobex.pmd.lang.ast.Node;
import com.ralnobex.pmd.lang.rule.properties.BooleanProperty;
import com.ralnobex.pmd.lang.rule.properties.StringMultiProperty;
import com.ralnobex.pmd.lang.sfmeta.MetadataComponentProperties;
import com.ralnobex.pmd.lang.sfmeta.ast.MetaNode;
import com.ralnobex.pmd.lang.sfmeta.rule.AbstractSFMetaDomRule;
import com.ralnobex.pmd.util.StringUtil;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import org.w3c.dom.Document;

public class RequireDescriptionComponentRule extends AbstractSFMetaDomRule {

  /**
   * Holds the root tag names that are checked, split on commas. A document whose root tag is not
   * in this list is skipped entirely.
   */
  private static final StringMultiProperty COMPONENT_TYPES =
          new StringMultiProperty(
                  "componentTypes",
                  "List of component types separated by ',' that should be analyzed.",
                  new String[] {"CustomObject", "CustomField", "Flow","RemoteSiteSetting"},
                  0.0f,
                  ',');

  /**
   * Off by default. When on, a component that has a namespace prefix must mention it in its
   * description.
   */
  public static final BooleanProperty REQUIRE_PROJECT_NAMESPACE_IN_DESCRIPTION =
      new BooleanProperty(
          "requireProjectNamespace",
          "Check that shared component's description has a namespace mentioned in it.",
          false,
          1.0f);

  /**
   * {0} receives the namespace prefix. The doubled apostrophe is how MessageFormat-style patterns
   * write a single one.
   */
  private static final String NO_NAMESPACE_IN_DESCRIPTION_ERROR =
      "Shared component''s description must have the project namespace: {0}";

  public RequireDescriptionComponentRule() {
      definePropertyDescriptor(COMPONENT_TYPES);
      definePropertyDescriptor(REQUIRE_PROJECT_NAMESPACE_IN_DESCRIPTION);
  }

  @Override
  protected Object visit(MetaNode node, Document document, RuleContext ctx) {
      if(isCustomObject(ctx.getSourceCodeFile())) {
          String rootTag = document.getDocumentElement().getTagName();
          String[] componentTypes = getProperty(COMPONENT_TYPES);

          // Matching is exact and case-sensitive against the root element's tag name.
          boolean matched = Arrays.asList(componentTypes).contains(rootTag);
          if (matched) {
              MetaNode descriptionNode = (MetaNode) node.getFirstChildNodeWithXPath("/" + rootTag + "/description");
              // A missing element, an empty one, or one holding only whitespace all count as no
              // description. The violation is reported on the root node with the tag name as its
              // argument.
              if (descriptionNode == null || descriptionNode.getTextContent().isEmpty() || descriptionNode.getTextContent().trim().isEmpty()) {
                  addViolation(ctx, node, rootTag);
              }
              if (getProperty(REQUIRE_PROJECT_NAMESPACE_IN_DESCRIPTION)) {
                  MetadataComponentProperties componentProperties = getComponentProperties(node, ctx);

                  // With no properties list, no entry for this file, or an empty prefix, the
                  // namespace check is skipped rather than failed.
                  if (componentProperties != null && !StringUtil.isEmpty(componentProperties.getNamespacePrefix())) {
                      boolean descriptionHasNamespace = false;
                      if (descriptionNode != null) {
                          // regexp that matches the namespace as a whole word, on any line
                          String regex = "(?s).*\\b" + Pattern.quote(componentProperties.getNamespacePrefix()) + "\\b.*";
                          descriptionHasNamespace = descriptionNode.getTextContent().matches(regex);
                      }
                      if (!descriptionHasNamespace) {
                          // The violation is anchored on the description when one exists.
                          // Otherwise it goes on the root node, because there is nothing closer to
                          // point at.
                          MetaNode targetNode = descriptionNode != null ? descriptionNode : node;
                          addViolationWithMessage(
                                  ctx,
                                  targetNode,
                                  NO_NAMESPACE_IN_DESCRIPTION_ERROR,
                                  new Object[] {componentProperties.getNamespacePrefix()});
                      }
                  }
              }
              // Runs whether or not the namespace check ran.
              validateFieldDescription(node, ctx, rootTag);
          }
      }
    return super.visit(node, document, ctx);
  }

  private void validateFieldDescription(MetaNode node, RuleContext ctx, String rootTag){
    List<? extends Node> fieldNodes = node.findChildNodesWithXPath("/" + rootTag + "/fields");

    for(Node field : fieldNodes){
      MetaNode description = (MetaNode)field.getFirstChildNodeWithXPath("description");
      // A field with no description child, or one that is null or blank, is reported on the field
      // node itself with the argument "field".
      if(description == null || description.getTextContent()==null || description.getTextContent().trim().isEmpty()){
        addViolation(ctx,field,"field");
      }
    }
  }

  /**
   * Returns null when the context has no properties list or nothing matches. The caller treats
   * that as "no namespace required".
   */
  private MetadataComponentProperties getComponentProperties(MetaNode node, RuleContext ctx) {
    if (ctx.getMetadataComponentPropertiesList() != null) {
        String filename = ctx.getSourceCodeFile().getName();
        // The component name is the file name up to its first dot: "Account.object" gives
        // "Account". A name without a dot is used whole. The first entry whose full name equals it
        // wins.
        String componentName = filename.indexOf('.') > -1 ? filename.substring(0, filename.indexOf('.')) : filename;
        return
            ctx.getMetadataComponentPropertiesList()
                .stream()
                .filter(p -> p.getFullName().equals(componentName))
                .findFirst()
                .orElse(null);
    }
    return null;
  }
}
