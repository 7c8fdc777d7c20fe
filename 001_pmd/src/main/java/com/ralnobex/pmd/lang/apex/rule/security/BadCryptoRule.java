package com.ralnobex.pmd.lang.apex.rule.security;

import com.ralnobex.pmd.lang.apex.ast.ASTArguments;
import com.ralnobex.pmd.lang.apex.ast.ASTName;
import com.ralnobex.pmd.lang.apex.ast.ASTPrimaryExpression;
import com.ralnobex.pmd.lang.apex.ast.ASTPrimaryPrefix;
import com.ralnobex.pmd.lang.apex.ast.ASTPrimarySuffix;
import com.ralnobex.pmd.lang.apex.ast.ApexNode;
import com.ralnobex.pmd.lang.apex.rule.AbstractApexRule;
import com.ralnobex.pmd.lang.apex.symboltable.ApexNameOccurrence;
import com.ralnobex.pmd.lang.apex.symboltable.VariableNameDeclaration;
import com.ralnobex.pmd.lang.symboltable.NameOccurrence;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Inspects usage of a Crypto Blob value which is hard coded in the same class with Blob.valueOf.
 */
public class BadCryptoRule extends AbstractApexRule {

    /**
     * Filled on first use; the field is set only after the set is fully built.
     */
    private static Set<String> cryptoMethods;

    /**
     * Returns true if this is a known crypto method
     * 
     * @param method a name of a method
     * @return true if it's a crypto method
     */
    private static boolean isCryptoMethod(String method) {
        if (cryptoMethods == null) {
            Set<String> m = new HashSet<String>();
            m.add("crypto.encrypt");
            m.add("crypto.decrypt");
            m.add("crypto.encryptwithmanagediv");
            m.add("crypto.decryptwithmanagediv");
            cryptoMethods = m;
        }
        // Compared against the lower-cased full name, so Crypto.Encrypt and CRYPTO.encrypt both
        // match, while a name qualified any other way does not.
        return cryptoMethods.contains(method.toLowerCase());
    }

    /**
     * returns true if any of the expressions is or refers to a hard coded Blob.valueOf value
     * 
     * @param expressions list of expressions
     * @param err the error message
     * @return if the expressions are insecure
     */
    protected boolean isInsecure(List<ASTPrimaryExpression> expressions, StringBuilder err) {
        for (ASTPrimaryExpression expression : expressions) {
            ASTName name;
            if ((name = expression.getNameNode()) != null) {
                // A named argument is traced back to its declaration; a null declaration returns
                // false there.
                if (assignedFromBlobValueOf((VariableNameDeclaration) name.getNameDeclaration(), err)) {
                    return true;
                }
            } else {
                // An argument that is itself a Blob.valueOf(...) call is reported directly.
                if (
                    expression.jjtGetNumChildren() == 2
                        && expression.jjtGetChild(0) instanceof ASTPrimaryPrefix
                        && expression.jjtGetChild(1) instanceof ASTPrimarySuffix
                        && expression.jjtGetChild(0).jjtGetNumChildren() > 0
                        && expression.jjtGetChild(0).jjtGetChild(0) instanceof ASTName
                        && "blob.valueof".equalsIgnoreCase(((ASTName) expression.jjtGetChild(0).jjtGetChild(0))
                            .getImage())) {
                    err.append("Hard Coded Crypto parameter");
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * determines if this variable name declaration is initialized or assigned from Blob.valueOf
     * 
     * @param name variable name declaration
     * @param err the error message
     * @return true if the variable is assigned from Blob.valueOf
     */
    protected boolean assignedFromBlobValueOf(VariableNameDeclaration name, StringBuilder err) {
        if (name == null)
            return false;

        boolean isFinal = name.getAccessNodeParent().isFinal();
        ApexNode node = (ApexNode) name.getNode();
        // Blob.valueOf anywhere in the initializer, even nested, marks the variable. This path
        // adds no text to err.
        if (node
            .hasDescendantMatchingXPath(
                "../VariableInitializer/Expression//PrimaryExpression/PrimaryPrefix/Name[lower-case(@Image)='blob.valueof']")) {
            return true;
        }

        // A final variable cannot be reassigned, so there is nothing more to check
        if (isFinal) {
            return false;
        }

        // Look for a later assignment from Blob.valueOf to a variable of the same name in scope
        for (Map.Entry<VariableNameDeclaration, List<NameOccurrence>> e : name.getNode().getScope()
            .getDeclarations(VariableNameDeclaration.class).entrySet()) {
            // Apex names are case-insensitive, so declarations are matched ignoring case.
            if (node.getImage().equalsIgnoreCase(e.getKey().getImage())) {
                for (NameOccurrence nocc : e.getValue()) {
                    ApexNameOccurrence occ = (ApexNameOccurrence) nocc;
                    if (
                        occ.isOnLeftHandSide()
                            && occ.getLocation().hasDescendantMatchingXPath(
                                "../../../Expression//PrimaryExpression/PrimaryPrefix/Name[lower-case(@Image)='blob.valueof']")) {
                        err.append("Variable " + node.getImage() + " is hard coded at line "
                            + occ.getLocation().getBeginLine());
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public Object visit(ASTName node, Object data) {

        if (isCryptoMethod(node.getImage())) {
            // Climbs from the name to its primary expression and takes the Arguments of the
            // following suffix.
            ASTArguments args = node.jjtGetParent().jjtGetParent().jjtGetChild(1)
                .getFirstChildOfType(ASTArguments.class);

            StringBuilder xpath = new StringBuilder();
            xpath.append(
                "../../PrimarySuffix/Arguments/ArgumentList/Expression[");

            // Four arguments: check the second and third
            if (args.getArgumentCount() == 4) {
                xpath.append("position()=2 or position()=3");
                // Three arguments: check the second
            } else if (args.getArgumentCount() == 3) {
                xpath.append("position()=2");
            } else {
                return super.visit(node, data);
            }
            xpath.append("]/PrimaryExpression");

            List<ASTPrimaryExpression> expressions = node.findChildNodesWithXPath(xpath.toString(),
                ASTPrimaryExpression.class);

            // An argument that is not a PrimaryExpression produces an empty list, and nothing is
            // reported.
            if (!expressions.isEmpty()) {
                StringBuilder err = new StringBuilder();
                if (isInsecure(expressions, err)) {
                    addViolationWithMessage(data, node, getMessage() + ". " + err.toString());
                    return data;
                }
            }
        }

        return super.visit(node, data);
    }
}
