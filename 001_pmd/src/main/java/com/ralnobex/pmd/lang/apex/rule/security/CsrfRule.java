/*
 * Reports a DML statement in an Apex controller or extension class when it runs from a constructor
 * or a controller initializer method and no page using the class requires a confirmation token.
 * Each check returns early without a violation, so a statement is reported only if it passes all
 * of them.
 */
package com.ralnobex.pmd.lang.apex.rule.security;

import com.ralnobex.pmd.lang.apex.ast.ASTClassOrInterfaceDeclaration;
import com.ralnobex.pmd.lang.apex.ast.ASTConstructorDeclaration;
import com.ralnobex.pmd.lang.apex.ast.ASTDMLStatement;
import com.ralnobex.pmd.lang.apex.ast.ASTMethodDeclaration;
import com.ralnobex.pmd.lang.apex.rule.AbstractApexRule;
import com.ralnobex.pmd.lang.vf.ast.ASTDocument;
import com.ralnobex.pmd.lang.vf.ast.ASTElement;

public class CsrfRule extends AbstractApexRule {
    @Override
    public Object visit(ASTDMLStatement node, Object data) {
        // Skip constructors that are not inside exactly one class
        ASTConstructorDeclaration constructor = node.getFirstParentOfType(ASTConstructorDeclaration.class);
        // The ancestor XPath counts the enclosing class declarations, so a constructor of a nested
        // class finds two and is skipped.
        if (constructor != null &&
            constructor.findChildNodesWithXPath("ancestor::ClassOrInterfaceDeclaration").size() != 1) {
            return data;
        }

        // Need an enclosing class and a method or constructor
        ASTMethodDeclaration action = node.getFirstParentOfType(ASTMethodDeclaration.class);
        ASTClassOrInterfaceDeclaration cls = node.getFirstParentOfType(ASTClassOrInterfaceDeclaration.class);
        if (cls == null) {
            return data;
        }
        // A statement in neither a method nor a constructor is never reported.
        if (action == null && constructor == null) {
            return data;
        }

        // Only controllers and extensions are checked
        if (!cls.getIsController() && !cls.getIsExtension()) {
            return data;
        }
        // Constructors always pass this check; ordinary methods of the class are skipped.
        if (action != null && !action.getIsControllerInitializer()) {
            return data;
        }
        // A page requiring a confirmation token protects the class
        if (cls.getIsController()) {
            // One page with the token requirement clears the class, even if other pages lack it.
            for (ASTElement e : cls.getControllerPages()) {
                ASTDocument doc = e.getFirstParentOfType(ASTDocument.class);
                if (doc.isConfirmationTokenRequired()) {
                    return data;
                }
            }
        }
        if (cls.getIsExtension()) {
            for (ASTElement e : cls.getExtensionPages()) {
                ASTDocument doc = e.getFirstParentOfType(ASTDocument.class);
                if (doc.isConfirmationTokenRequired()) {
                    return data;
                }
            }
        }

        addViolation(data, node);
        return super.visit(node, data);
    }
}
