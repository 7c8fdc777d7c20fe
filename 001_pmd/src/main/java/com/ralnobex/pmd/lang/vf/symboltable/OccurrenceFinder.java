/*
 * Links Visualforce pages to the Apex classes they name as controller or extensions. For each
 * apex:page element, its attribute nodes are read. The controller value, and each comma-separated
 * extension name, is looked up across the source files held by the Apex global scope. A class
 * declaration whose full name matches records the page node. Apex sources must already be
 * registered in that scope when this visitor runs, otherwise nothing is linked.
 */
package com.ralnobex.pmd.lang.vf.symboltable;

import com.ralnobex.pmd.lang.apex.ast.ASTClassOrInterfaceDeclaration;
import com.ralnobex.pmd.lang.apex.symboltable.ClassNameDeclaration;
import com.ralnobex.pmd.lang.apex.symboltable.SourceFileScope;
import com.ralnobex.pmd.lang.vf.ast.ASTAttribute;
import com.ralnobex.pmd.lang.vf.ast.ASTElement;
import com.ralnobex.pmd.lang.vf.ast.VisualForceParserVisitorAdapter;

public class OccurrenceFinder extends VisualForceParserVisitorAdapter {

    private void findController(String clazz, ASTElement node, boolean isExtension) {
        // Empty names are skipped; for example an extensions value of "A, " splits into "A" and "
        // ", and the second trims to "" and is ignored.
        if (!clazz.isEmpty()) {
            for (SourceFileScope src : com.ralnobex.pmd.lang.apex.symboltable.GlobalScope.getInstance().getSourceFiles()) {
                for (ClassNameDeclaration cls : src.getDeclarations(ClassNameDeclaration.class).keySet()) {
                    if (cls.getNode() instanceof ASTClassOrInterfaceDeclaration) {
                        // Names match without regard to case, so "MyCtrl" matches a class named
                        // "myctrl".
                        if (clazz.equalsIgnoreCase(((ASTClassOrInterfaceDeclaration) cls.getNode()).getFullImageName())) {
                            ((ASTClassOrInterfaceDeclaration) cls.getNode()).addControllerPage(node, isExtension);
                            // The break ends only the scan of this source file's classes; the
                            // outer loop goes on, so a matching class in another file is also
                            // linked.
                            break;
                        }
                    }
                }
            }
        }
    }

    @Override
    public Object visit(ASTElement node, Object data) {
        if (("apex:page").equalsIgnoreCase(node.getName())) {
            for (ASTAttribute attribute : node.findDescendantsOfType(ASTAttribute.class)) {
                if ("extensions".equalsIgnoreCase(attribute.getName())) {
                    String[] extensions = attribute.getStringValue().split(",");
                    for (String extension : extensions) {
                        findController(extension.trim(), node, true);
                    }
                } else if ("controller".equalsIgnoreCase(attribute.getName())) {
                    // The controller value is passed whole, without splitting or trimming.
                    findController(attribute.getStringValue(), node, false);
                }
            }
        }
        // Hands the node to the adapter's default handling so the walk continues past this
        // element.
        return super.visit(node, data);
    }

}
