/*
 * Reports public methods returning PageReference whose body only sets a client-side redirect, with
 * no other logic. The two flags are shared by all the visit methods below. The method visit clears
 * them, traverses the body so the node visits can set them, and then checks them, so that order
 * must be kept.
 */
package com.ralnobex.pmd.lang.apex.rule.design;

import com.ralnobex.pmd.lang.apex.ast.ASTBlock;
import com.ralnobex.pmd.lang.apex.ast.ASTBooleanLiteral;
import com.ralnobex.pmd.lang.apex.ast.ASTClassOrInterfaceType;
import com.ralnobex.pmd.lang.apex.ast.ASTConditionalExpression;
import com.ralnobex.pmd.lang.apex.ast.ASTDMLStatement;
import com.ralnobex.pmd.lang.apex.ast.ASTIfStatement;
import com.ralnobex.pmd.lang.apex.ast.ASTLocalVariableDeclaration;
import com.ralnobex.pmd.lang.apex.ast.ASTMethodDeclaration;
import com.ralnobex.pmd.lang.apex.ast.ASTName;
import com.ralnobex.pmd.lang.apex.ast.ASTPostfixExpression;
import com.ralnobex.pmd.lang.apex.ast.ASTStatementExpression;
import com.ralnobex.pmd.lang.apex.rule.AbstractApexRule;
import com.ralnobex.pmd.lang.apex.symboltable.VariableNameDeclaration;

import java.util.List;

public class SimpleRedirectActionRule extends AbstractApexRule {

    private static final String PAGE_REFERENCE_TYPE = "PageReference";
    /**
     * Becomes true when a PageReference variable has setRedirect called with the literal true.
     * Nodes that count as logic set hasSomeLogic instead.
     */
    boolean hasClientSideRedirect;
    boolean hasSomeLogic;

    @Override
    public Object visit(ASTMethodDeclaration method, Object data) {
        hasClientSideRedirect = false;
        hasSomeLogic = false;

        // The return type must be exactly "PageReference" as written; the comparison is
        // case-sensitive.
        boolean isAction = method.isPublic() && PAGE_REFERENCE_TYPE.equals(method.getResultType().referenceTypeImage());

        // The children must be traversed before the flags below are read, because the node visits
        // set them.
        Object ret = super.visit(method, data);

        if (isAction && hasClientSideRedirect && !hasSomeLogic) {
            addViolation(data, method);
        }

        return ret;
    }

    @Override
    public Object visit(ASTBlock block, Object data) {
        // Only allow simple blocks: nested blocks or conditional expressions count as logic
        if (block.getFirstDescendantOfType(ASTBlock.class) != null
                || block.getFirstDescendantOfType(ASTConditionalExpression.class) != null) {
            // Once a block counts as logic, its children are not visited, since one logic node is
            // enough.
            hasSomeLogic = true;
            return data;
        }
        return super.visit(block, data);
    }

    @Override
    public Object visit(ASTLocalVariableDeclaration node, Object data) {
        ASTClassOrInterfaceType type = node.getFirstDescendantOfType(ASTClassOrInterfaceType.class);
        // Any local variable of a type other than PageReference counts as logic.
        if (!PAGE_REFERENCE_TYPE.equals(type.getImage())) {
            hasSomeLogic = true;
            return data;
        }
        return super.visit(node, data);
    }

    @Override
    public Object visit(ASTPostfixExpression node, Object data) {
        // Postfix expressions such as i++, if statements and DML statements each count as logic
        // outright, and their children are skipped.
        hasSomeLogic = true;
        return data;
    }

    @Override
    public Object visit(ASTIfStatement node, Object data) {
        hasSomeLogic = true;
        return data;
    }

    @Override
    public Object visit(ASTDMLStatement node, Object data) {
        hasSomeLogic = true;
        return data;
    }

    @Override
    public Object visit(ASTStatementExpression node, Object data) {
        // Each name at the start of a statement expression must resolve to a PageReference
        // variable. A name of any other type, or one without a variable declaration, counts as
        // logic.
        List<ASTName> names = node.findChildNodesWithXPath("./PrimaryExpression/PrimaryPrefix/Name", ASTName.class);
        for (ASTName name : names) {
            if (name.getNameDeclaration() instanceof VariableNameDeclaration) {
                VariableNameDeclaration vnd = (VariableNameDeclaration) name.getNameDeclaration();
                if (!PAGE_REFERENCE_TYPE.equals(vnd.getTypeImage())) {
                    hasSomeLogic = true;
                    return data;
                }
                // For `ref.setRedirect(true)` the image "ref.setRedirect" matches. The XPath
                // climbs from the name to its expression and takes the first argument only if it
                // is a boolean literal.
                if (name.getImage().toLowerCase().endsWith(".setredirect")) {
                    ASTBooleanLiteral literal = name.getFirstChildNodeWithXPath(
                            "./../../PrimarySuffix/Arguments/ArgumentList/Expression[position()=1]"
                                    + "/PrimaryExpression/PrimaryPrefix/Literal/BooleanLiteral",
                            ASTBooleanLiteral.class);
                    // Plain assignment means a later setRedirect(false), or a non-literal
                    // argument, clears an earlier true.
                    hasClientSideRedirect = literal != null && literal.isTrue();
                }
            } else {
                hasSomeLogic = true;
                return data;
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
