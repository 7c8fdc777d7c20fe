package com.ralnobex.pmd.lang.apex.rule.security;

import com.ralnobex.pmd.lang.apex.ast.ASTAdditiveExpression;
import com.ralnobex.pmd.lang.apex.ast.ASTArguments;
import com.ralnobex.pmd.lang.apex.ast.ASTExpression;
import com.ralnobex.pmd.lang.apex.ast.ASTFormalParameter;
import com.ralnobex.pmd.lang.apex.ast.ASTLiteral;
import com.ralnobex.pmd.lang.apex.ast.ASTName;
import com.ralnobex.pmd.lang.apex.ast.ASTPrimaryExpression;
import com.ralnobex.pmd.lang.apex.ast.ASTPrimaryPrefix;
import com.ralnobex.pmd.lang.apex.ast.ASTPrimarySuffix;
import com.ralnobex.pmd.lang.apex.rule.AbstractApexRule;
import com.ralnobex.pmd.lang.apex.symboltable.ApexNameOccurrence;
import com.ralnobex.pmd.lang.apex.symboltable.VariableNameDeclaration;
import com.ralnobex.pmd.lang.symboltable.NameOccurrence;
import com.ralnobex.pmd.lang.symboltable.ScopedNode;
import com.ralnobex.pmd.util.StringUtil;

import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Inspects usage of a call like new HttpRequest().setHeader() and flags an Authorization header that is set
 * with a hard coded value.
 */
public class AvoidHardCodedCredentialRule extends AbstractApexRule {

    /**
     * Literal images keep their quotes, so one or more quotes must surround the word;
     * 'Authorization' matches in any case.
     */
    private static final Pattern AUTHORIZATION = Pattern.compile("^[']+authorization[']+$", Pattern.CASE_INSENSITIVE);
    /**
     * Also allows spaces before the closing quote, so 'Bearer ' matches.
     */
    private static final Pattern BEARER = Pattern.compile("^[']+bearer[' ]+$", Pattern.CASE_INSENSITIVE);

    /**
     * returns true if any of the expressions refers to a variable holding the authorization header name
     * 
     * @param expressions list of expressions
     * @param err the error message
     * @return if the expressions are insecure
     */
    protected boolean isInsecure(List<ASTPrimaryExpression> expressions, StringBuilder err) {
        for (ASTPrimaryExpression expression : expressions) {
            ASTName name;
            if ((name = expression.getNameNode()) != null) {
                // When the name has no declaration, the callee receives null and returns false.
                if (isInsecure((VariableNameDeclaration) name.getNameDeclaration(), err)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * recursive algorithm to determine if this variable name declaration is assigned the authorization header name
     * 
     * @param name variable name declaration
     * @param err the error message
     * @return true if the name declaration is insecure
     */
    protected boolean isInsecure(VariableNameDeclaration name, StringBuilder err) {
        if (name == null)
            return false;

        boolean isFinal = name.getAccessNodeParent().isFinal();
        ScopedNode node = name.getNode();

        // Any string literal anywhere in the initializer counts, e.g. String h = 'Authorization';.
        List<ASTLiteral> childLiterals = node
            .findChildNodesWithXPath(
                "../VariableInitializer/Expression//PrimaryExpression/PrimaryPrefix/Literal[@StringLiteral='true']",
                ASTLiteral.class);
        for (ASTLiteral l : childLiterals) {
            // Initialized with the authorization header name
            if (AUTHORIZATION.matcher(l.getImage()).matches()) {
                err.append(l.getImage() + " is insecure");
                return true;
            }
        }

        // A parameter's value is not hard coded here
        if (node.jjtGetParent() instanceof ASTFormalParameter) {
            return false;
        }
        // Examine all of the case where it may have been initialized
        if (isInsecure(node.findChildNodesWithXPath(
            "../VariableInitializer/Expression//PrimaryExpression",
            ASTPrimaryExpression.class), err)) {
            return true;
        }

        // A final variable cannot be reassigned, so there is nothing more to check
        if (isFinal) {
            return false;
        }

        // Look at every assignment to a variable of the same name in scope
        for (Map.Entry<VariableNameDeclaration, List<NameOccurrence>> e : name.getNode().getScope()
            .getDeclarations(VariableNameDeclaration.class).entrySet()) {
            // Apex names are case-insensitive, so declarations are matched ignoring case.
            if (node.getImage().equalsIgnoreCase(e.getKey().getImage())) {
                for (NameOccurrence nocc : e.getValue()) {
                    ApexNameOccurrence occ = (ApexNameOccurrence) nocc;
                    // Only assignments to the variable are examined, and any string literal in the
                    // assigned expression counts.
                    if (occ.isOnLeftHandSide()) {
                        for (ASTLiteral l : occ.getLocation().findChildNodesWithXPath(
                            "../../../Expression//Literal[@StringLiteral='true']", ASTLiteral.class)) {
                            // Assigned the authorization header name
                            if (AUTHORIZATION.matcher(l.getImage()).matches()) {
                                err.append(l.getImage() + " is insecure");
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * True only when the value argument is exactly 'Bearer ' + UserInfo.getSessionId(): a single
     * expression with one child, an addition of two operands, a bearer literal on the left and a
     * call with that name on the right. The name is compared ignoring case.
     */
    private boolean isBearerToken(List<ASTExpression> nodes) {
        if (nodes.size() == 1 && nodes.get(0).jjtGetNumChildren() == 1
            && nodes.get(0).jjtGetChild(0) instanceof ASTAdditiveExpression
            && nodes.get(0).jjtGetChild(0).jjtGetNumChildren() == 2) {
            ASTAdditiveExpression add = (ASTAdditiveExpression) nodes.get(0).jjtGetChild(0);
            ASTLiteral bearer = add.jjtGetChild(0).getFirstChildNodeWithXPath("./PrimaryPrefix/Literal",
                ASTLiteral.class);
            if (bearer != null && BEARER.matcher(bearer.getImage()).matches()
                && add.jjtGetChild(1) instanceof ASTPrimaryExpression) {
                ASTPrimaryExpression userInfoGetSessionId = (ASTPrimaryExpression) add.jjtGetChild(1);
                if (
                    userInfoGetSessionId.jjtGetNumChildren() == 2 &&
                        userInfoGetSessionId.jjtGetChild(0) instanceof ASTPrimaryPrefix
                        && userInfoGetSessionId.jjtGetChild(0).jjtGetNumChildren() == 1
                        && userInfoGetSessionId.jjtGetChild(0).jjtGetChild(0) instanceof ASTName
                        && "userinfo.getsessionid".equalsIgnoreCase(userInfoGetSessionId.jjtGetChild(0)
                            .jjtGetChild(0).getImage())
                        && userInfoGetSessionId.jjtGetChild(1) instanceof ASTPrimarySuffix &&
                        userInfoGetSessionId.jjtGetChild(1).jjtGetNumChildren() == 1
                        && userInfoGetSessionId.jjtGetChild(1).jjtGetChild(0) instanceof ASTArguments) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only setHeader calls on a variable declared as HttpRequest are inspected. The first argument
     * is checked first as a literal and then as a variable, and a bearer-with-session-id value
     * exempts either form.
     */
    @Override
    public Object visit(ASTName node, Object data) {
        // Detects usage of set header
        // new HttpRequest().setHeader(param1, param2)
        if (StringUtil.endsWithIgnoreCase(node.getImage(), ".setheader")
            && node.jjtGetParent() instanceof ASTPrimaryPrefix
            && node.getNameDeclaration() instanceof VariableNameDeclaration
            && "httprequest"
                .equalsIgnoreCase(((VariableNameDeclaration) node.getNameDeclaration()).getTypeImage())) {

            // Covers the first argument when it is a literal directly, or one node below the
            // argument's Expression.
            for (ASTLiteral l : node.findChildNodesWithXPath(
                "../../PrimarySuffix/Arguments/ArgumentList/Expression[position()=1]/PrimaryExpression/PrimaryPrefix/Literal[@StringLiteral='true'] | ../../PrimarySuffix/Arguments/ArgumentList/Expression[position()=1]/*/PrimaryExpression/PrimaryPrefix/Literal[@StringLiteral='true']",
                ASTLiteral.class)) {
                // Check if this is a token insertion method here
                if (AUTHORIZATION.matcher(l.getImage()).matches()) {
                    // A bearer token built from the current session id is not hard coded
                    if (!isBearerToken(node.findChildNodesWithXPath(
                        "../../PrimarySuffix/Arguments/ArgumentList/Expression[position()=2]", ASTExpression.class))) {
                        // The violation is placed on the literal, and checking stops at the first
                        // report for this call.
                        addViolation(data, l);
                        return data;
                    }
                }
            }
            // Covers a variable name as the first argument, at the same two depths as the literal
            // check.
            for (ASTName name : node.findChildNodesWithXPath(
                "../../PrimarySuffix/Arguments/ArgumentList/Expression[position()=1]/PrimaryExpression/PrimaryPrefix/Name | ../../PrimarySuffix/Arguments/ArgumentList/Expression[position()=1]/*/PrimaryExpression/PrimaryPrefix/Name",
                ASTName.class)) {
                // Checks that there is exactly one part of this expression
                if (name.jjtGetParent().jjtGetParent().jjtGetNumChildren() == 1 && !isBearerToken(node
                    .findChildNodesWithXPath(
                        "../../PrimarySuffix/Arguments/ArgumentList/Expression[position()=2]", ASTExpression.class))) {
                    StringBuilder err = new StringBuilder();
                    if (isInsecure((VariableNameDeclaration) name.getNameDeclaration(), err)) {

                        // err holds the offending literal, which is added to the rule message.
                        addViolationWithMessage(data, node, getMessage() + ". " + err.toString());
                        return data;
                    }
                }
            }
        }

        // Names that are not reported continue the normal traversal.
        return super.visit(node, data);
    }
}
