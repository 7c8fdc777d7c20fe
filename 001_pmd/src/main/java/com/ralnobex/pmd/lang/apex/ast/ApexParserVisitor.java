/*
 * Declares the visitor contract for the Apex syntax tree: one visit overload per node class, plus
 * a catch-all that takes any ApexNode. Each call gets the node and a data object chosen by the
 * caller, and returns an Object. Java picks the overload from the argument's static type at
 * compile time, so a caller holding only an ApexNode reference always reaches the catch-all.
 * ApexParserVisitorAdapter implements every method here, so a visitor can extend it and override
 * only the node kinds it needs.
 */
package com.ralnobex.pmd.lang.apex.ast;

public interface ApexParserVisitor {
    /**
     * Catch-all overload, selected whenever the argument's static type is ApexNode. In the
     * adapter, every specific overload funnels into it, so its behaviour becomes the default for
     * all node kinds.
     */
    Object visit(ApexNode node, Object data);

    /**
     * The compilation unit gets its own overload. A visitor that treats the unit specially must
     * override this one, because the catch-all also receives every other node.
     */
    Object visit(ASTCompilationUnit node, Object data);

    Object visit(ASTTypeDeclaration node, Object data);

    /**
     * The four trigger-related node kinds each have a separate overload. Handling triggers as a
     * whole therefore means overriding all of them, or only the declaration and walking its
     * children by hand.
     */
    Object visit(ASTTriggerParameter node, Object data);

    Object visit(ASTTriggerBodyDeclaration node, Object data);

    Object visit(ASTTriggerBodyStatement node, Object data);

    Object visit(ASTTriggerDeclaration node, Object data);

    /**
     * Class and interface declarations share one node type, so an override here must tell the two
     * apart from the node itself rather than by which overload ran.
     */
    Object visit(ASTClassOrInterfaceDeclaration node, Object data);

    Object visit(ASTExtendsList node, Object data);

    Object visit(ASTImplementsList node, Object data);

    Object visit(ASTEnumDeclaration node, Object data);

    Object visit(ASTEnumBody node, Object data);

    Object visit(ASTEnumConstant node, Object data);

    Object visit(ASTTypeParameters node, Object data);

    Object visit(ASTTypeParameter node, Object data);

    Object visit(ASTTypeBound node, Object data);

    Object visit(ASTClassOrInterfaceBody node, Object data);

    Object visit(ASTClassOrInterfaceBodyDeclaration node, Object data);

    /**
     * Plain field declarations and accessor field declarations are distinct overloads. A rule
     * about fields that overrides only this one never sees accessor-style fields.
     */
    Object visit(ASTFieldDeclaration node, Object data);

    Object visit(ASTAccessorFieldDeclaration node, Object data);

    Object visit(ASTAccessorFieldDeclarator node, Object data);

    Object visit(ASTVariableDeclarator node, Object data);

    Object visit(ASTVariableDeclaratorId node, Object data);

    Object visit(ASTVariableInitializer node, Object data);

    Object visit(ASTArrayInitializer node, Object data);

    /**
     * The method declaration and its declarator, parameter list and parameters are separate node
     * kinds. Code that needs the method name or parameters usually reaches them as children of the
     * declaration.
     */
    Object visit(ASTMethodDeclaration node, Object data);

    Object visit(ASTMethodDeclarator node, Object data);

    Object visit(ASTFormalParameters node, Object data);

    Object visit(ASTFormalParameter node, Object data);

    Object visit(ASTConstructorDeclaration node, Object data);

    Object visit(ASTExplicitConstructorInvocation node, Object data);

    Object visit(ASTInitializer node, Object data);

    Object visit(ASTType node, Object data);

    Object visit(ASTReferenceType node, Object data);

    Object visit(ASTClassOrInterfaceType node, Object data);

    Object visit(ASTTypeArguments node, Object data);

    Object visit(ASTTypeArgument node, Object data);

    Object visit(ASTWildcardBounds node, Object data);

    Object visit(ASTResultType node, Object data);

    Object visit(ASTName node, Object data);

    Object visit(ASTNameList node, Object data);

    /**
     * Each expression form from here through the postfix and cast forms has its own overload, with
     * no shared expression handler between them. A visitor that must see every expression has to
     * override each one it cares about.
     */
    Object visit(ASTExpression node, Object data);

    Object visit(ASTAssignmentOperator node, Object data);

    Object visit(ASTConditionalExpression node, Object data);

    Object visit(ASTConditionalOrExpression node, Object data);

    Object visit(ASTConditionalAndExpression node, Object data);

    Object visit(ASTInclusiveOrExpression node, Object data);

    Object visit(ASTExclusiveOrExpression node, Object data);

    Object visit(ASTAndExpression node, Object data);

    Object visit(ASTEqualityExpression node, Object data);

    Object visit(ASTInstanceOfExpression node, Object data);

    Object visit(ASTRelationalExpression node, Object data);

    Object visit(ASTShiftExpression node, Object data);

    Object visit(ASTAdditiveExpression node, Object data);

    Object visit(ASTMultiplicativeExpression node, Object data);

    Object visit(ASTUnaryExpression node, Object data);

    Object visit(ASTPreIncrementExpression node, Object data);

    Object visit(ASTPreDecrementExpression node, Object data);

    Object visit(ASTUnaryExpressionNotPlusMinus node, Object data);

    Object visit(ASTPostfixExpression node, Object data);

    Object visit(ASTCastExpression node, Object data);

    Object visit(ASTPrimaryExpression node, Object data);

    Object visit(ASTMemberSelector node, Object data);

    Object visit(ASTPrimaryPrefix node, Object data);

    Object visit(ASTPrimarySuffix node, Object data);

    Object visit(ASTLiteral node, Object data);

    /**
     * The SOQL node sits among the literal overloads but is a separate type. Overriding the
     * ASTLiteral overload does not catch SOQL queries.
     */
    Object visit(ASTSoqlStatement node, Object data);

    Object visit(ASTBooleanLiteral node, Object data);

    Object visit(ASTNullLiteral node, Object data);

    Object visit(ASTArguments node, Object data);

    Object visit(ASTMapArguments node, Object data);

    Object visit(ASTMapArgumentList node, Object data);

    Object visit(ASTArgumentList node, Object data);

    Object visit(ASTAllocationExpression node, Object data);

    Object visit(ASTArrayDimsAndInits node, Object data);

    /**
     * Statements are likewise split per kind. A generic ASTStatement override and a specific one,
     * such as ASTIfStatement, are independent, and both run only if the traversal reaches both
     * nodes.
     */
    Object visit(ASTStatement node, Object data);

    Object visit(ASTLabeledStatement node, Object data);

    Object visit(ASTBlock node, Object data);

    Object visit(ASTBlockStatement node, Object data);

    Object visit(ASTLocalVariableDeclaration node, Object data);

    Object visit(ASTEmptyStatement node, Object data);

    Object visit(ASTRunAsExpression node, Object data);

    Object visit(ASTStatementExpression node, Object data);

    Object visit(ASTSwitchStatement node, Object data);

    Object visit(ASTSwitchLabel node, Object data);

    Object visit(ASTSwitchType node, Object data);

    Object visit(ASTIfStatement node, Object data);

    Object visit(ASTWhileStatement node, Object data);

    Object visit(ASTDoStatement node, Object data);

    Object visit(ASTForStatement node, Object data);

    Object visit(ASTForEachType node, Object data);

    Object visit(ASTForInit node, Object data);

    Object visit(ASTStatementExpressionList node, Object data);

    Object visit(ASTForUpdate node, Object data);

    Object visit(ASTBreakStatement node, Object data);

    Object visit(ASTContinueStatement node, Object data);

    Object visit(ASTReturnStatement node, Object data);

    Object visit(ASTThrowStatement node, Object data);

    Object visit(ASTTryStatement node, Object data);

    Object visit(ASTCatchStatement node, Object data);

    Object visit(ASTFinallyStatement node, Object data);

    /**
     * DML statements and their external-id part have dedicated overloads, so checks on
     * data-manipulation code can hook here without inspecting every statement.
     */
    Object visit(ASTDMLStatement node, Object data);

    Object visit(ASTDMLExternalId node, Object data);

    /**
     * These two shift-operator nodes are distinct from the ASTShiftExpression overload. A visitor
     * inspecting shift operations may need all three.
     */
    Object visit(ASTRUNSIGNEDSHIFT node, Object data);

    Object visit(ASTRSIGNEDSHIFT node, Object data);

    /**
     * Annotation forms (normal, marker and single-member) each dispatch separately from the
     * generic ASTAnnotation overload.
     */
    Object visit(ASTAnnotation node, Object data);

    Object visit(ASTNormalAnnotation node, Object data);

    Object visit(ASTMarkerAnnotation node, Object data);

    Object visit(ASTSingleMemberAnnotation node, Object data);

    Object visit(ASTMemberValuePairs node, Object data);

    Object visit(ASTMemberValuePair node, Object data);

    Object visit(ASTMemberValue node, Object data);

    Object visit(ASTMemberValueArrayInitializer node, Object data);

    /**
     * Annotation type declarations and their members form their own group of overloads, apart from
     * class and method declarations.
     */
    Object visit(ASTAnnotationTypeDeclaration node, Object data);

    Object visit(ASTAnnotationTypeBody node, Object data);

    Object visit(ASTAnnotationTypeMemberDeclaration node, Object data);

    Object visit(ASTAnnotationMethodDeclaration node, Object data);
}
