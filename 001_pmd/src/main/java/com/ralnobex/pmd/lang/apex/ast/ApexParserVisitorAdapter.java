/*
 * Implements every ApexParserVisitor overload as a pass-through: each casts its node to ApexNode
 * and calls the catch-all visit. The catch-all then hands the visitor and the unchanged data
 * object to node.childrenAccept and returns null. A subclass overrides only the node kinds it
 * cares about. Every other node falls through to the catch-all, so the walk continues below it
 * with the same data. Because all defaults route through this.visit(ApexNode, Object), overriding
 * that one method changes the default handling of every node kind at once.
 */
package com.ralnobex.pmd.lang.apex.ast;

public class ApexParserVisitorAdapter implements ApexParserVisitor {
    /**
     * Shared fall-through for all node kinds. It is the only method here that calls
     * childrenAccept, so it is where descent into a node's children actually happens.
     */
    @Override
    public Object visit(ApexNode node, Object data) {
        // The same data object is passed down unchanged. Since return values are discarded, a
        // visitor that collects results must write them into data or into its own fields.
        node.childrenAccept(this, data);
        // Always returns null. Every default overload returns whatever this returns, so callers of
        // an adapter-based visitor get null unless the subclass returns something else.
        return null;
    }

    /**
     * Every specific overload below has the same shape. If a subclass overrides one without
     * calling super or the catch-all, that node's children are never visited, unless the override
     * walks them itself.
     */
    @Override
    public Object visit(ASTExtendsList node, Object data) {
        // The cast makes overload resolution choose visit(ApexNode, Object). Without it, this call
        // would resolve to this same method and recurse until the stack overflows.
        return this.visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTClassOrInterfaceDeclaration node, Object data) {
        // Overriding this to inspect a class and then calling super keeps the walk going into the
        // class body and its nested members.
        return this.visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTImplementsList node, Object data) {
        return this.visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTTypeParameters node, Object data) {
        return this.visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTMemberSelector node, Object data) {
        return this.visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTTypeParameter node, Object data) {
        return this.visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTTypeBound node, Object data) {
        return this.visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTClassOrInterfaceBody node, Object data) {
        return this.visit((ApexNode) node, data);
    }

    /**
     * Body declarations wrap the members of a class body. Skipping descent here hides every field,
     * method and nested type of that class from the rest of the visitor.
     */
    @Override
    public Object visit(ASTClassOrInterfaceBodyDeclaration node, Object data) {
        return this.visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTEnumBody node, Object data) {
        return this.visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTEnumConstant node, Object data) {
        return this.visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTReferenceType node, Object data) {
        return this.visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTClassOrInterfaceType node, Object data) {
        return this.visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTTypeArguments node, Object data) {
        return this.visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTTypeArgument node, Object data) {
        return this.visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTWildcardBounds node, Object data) {
        return this.visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTAnnotation node, Object data) {
        return this.visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTNormalAnnotation node, Object data) {
        return this.visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTMarkerAnnotation node, Object data) {
        return this.visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTSingleMemberAnnotation node, Object data) {
        return this.visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTMemberValuePairs node, Object data) {
        return this.visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTMemberValuePair node, Object data) {
        return this.visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTMemberValue node, Object data) {
        return this.visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTMemberValueArrayInitializer node, Object data) {
        return this.visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTAnnotationTypeDeclaration node, Object data) {
        return this.visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTAnnotationTypeBody node, Object data) {
        return this.visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTAnnotationTypeMemberDeclaration node, Object data) {
        return this.visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTAnnotationMethodDeclaration node, Object data) {
        return this.visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTRUNSIGNEDSHIFT node, Object data) {
        return this.visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTRSIGNEDSHIFT node, Object data) {
        return this.visit((ApexNode) node, data);
    }

    /**
     * Root of a traversal. With no override, visiting the compilation unit simply walks the whole
     * tree through the catch-all and yields null.
     */
    @Override
    public Object visit(ASTCompilationUnit node, Object data) {
        return this.visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTEnumDeclaration node, Object data) {
        return this.visit((ApexNode) node, data);
    }

    public Object visit(ASTAssertStatement node, Object data) {
        return this.visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTTypeDeclaration node, Object data) {
        return this.visit((ApexNode) node, data);
    }

    /**
     * Field declarations reach the catch-all like any other node. A field-level check typically
     * overrides this and calls super so that initializer expressions are still visited.
     */
    @Override
    public Object visit(ASTFieldDeclaration node, Object data) {
        return this.visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTVariableDeclarator node, Object data) {
        return this.visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTVariableDeclaratorId node, Object data) {
        return this.visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTVariableInitializer node, Object data) {
        return this.visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTArrayInitializer node, Object data) {
        return this.visit((ApexNode) node, data);
    }

    /**
     * Method declarations follow the same pattern. Recording state in data before calling super,
     * then undoing it afterwards, is how a visitor can know which method it is inside while
     * children are visited.
     */
    @Override
    public Object visit(ASTMethodDeclaration node, Object data) {
        return this.visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTMethodDeclarator node, Object data) {
        return this.visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTFormalParameters node, Object data) {
        return this.visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTFormalParameter node, Object data) {
        return this.visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTConstructorDeclaration node, Object data) {
        return this.visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTExplicitConstructorInvocation node, Object data) {
        return this.visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTInitializer node, Object data) {
        return this.visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTType node, Object data) {
        return this.visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTResultType node, Object data) {
        return this.visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTName node, Object data) {
        return this.visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTNameList node, Object data) {
        return this.visit((ApexNode) node, data);
    }

    /**
     * The expression overloads that follow are independent. Overriding ASTExpression does not
     * intercept nested conditional, additive or other expression nodes, because each of those
     * dispatches to its own method.
     */
    @Override
    public Object visit(ASTExpression node, Object data) {
        return this.visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTAssignmentOperator node, Object data) {
        return this.visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTConditionalExpression node, Object data) {
        return this.visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTConditionalOrExpression node, Object data) {
        return this.visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTConditionalAndExpression node, Object data) {
        return this.visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTInclusiveOrExpression node, Object data) {
        return this.visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTExclusiveOrExpression node, Object data) {
        return this.visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTAndExpression node, Object data) {
        return this.visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTEqualityExpression node, Object data) {
        return this.visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTInstanceOfExpression node, Object data) {
        return this.visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTRelationalExpression node, Object data) {
        return this.visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTShiftExpression node, Object data) {
        return this.visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTAdditiveExpression node, Object data) {
        return this.visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTMultiplicativeExpression node, Object data) {
        return this.visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTUnaryExpression node, Object data) {
        return this.visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTPreIncrementExpression node, Object data) {
        return this.visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTPreDecrementExpression node, Object data) {
        return this.visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTUnaryExpressionNotPlusMinus node, Object data) {
        return this.visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTPostfixExpression node, Object data) {
        return this.visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTCastExpression node, Object data) {
        return this.visit((ApexNode) node, data);
    }

    /**
     * Primary expressions, with their prefix and suffix children, are visited in whatever order
     * childrenAccept presents them. Any ordering a rule depends on comes from there, not from this
     * adapter.
     */
    @Override
    public Object visit(ASTPrimaryExpression node, Object data) {
        return this.visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTPrimaryPrefix node, Object data) {
        return this.visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTPrimarySuffix node, Object data) {
        return this.visit((ApexNode) node, data);
    }

    /**
     * Literals usually have no children to walk, but the default still goes through the catch-all,
     * so an override that never calls super loses nothing below a literal.
     */
    @Override
    public Object visit(ASTLiteral node, Object data) {
        return this.visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTBooleanLiteral node, Object data) {
        return this.visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTNullLiteral node, Object data) {
        return this.visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTArguments node, Object data) {
        return this.visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTArgumentList node, Object data) {
        return this.visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTAllocationExpression node, Object data) {
        return this.visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTArrayDimsAndInits node, Object data) {
        return this.visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTStatement node, Object data) {
        return this.visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTLabeledStatement node, Object data) {
        return this.visit((ApexNode) node, data);
    }

    /**
     * Blocks nest statements. Intercepting here without calling super hides every statement inside
     * the block, including nested blocks.
     */
    @Override
    public Object visit(ASTBlock node, Object data) {
        return this.visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTBlockStatement node, Object data) {
        return this.visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTLocalVariableDeclaration node, Object data) {
        return this.visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTEmptyStatement node, Object data) {
        return this.visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTStatementExpression node, Object data) {
        return this.visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTSwitchStatement node, Object data) {
        return this.visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTSwitchLabel node, Object data) {
        return this.visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTSwitchType node, Object data) {
        return this.visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTIfStatement node, Object data) {
        return this.visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTWhileStatement node, Object data) {
        return this.visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTDoStatement node, Object data) {
        return this.visit((ApexNode) node, data);
    }

    /**
     * The for-loop overload and its init, for-each type and update parts are separate methods. A
     * loop-aware visitor that overrides only ASTForStatement still receives those parts through
     * the catch-all when it calls super.
     */
    @Override
    public Object visit(ASTForStatement node, Object data) {
        return this.visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTForInit node, Object data) {
        return this.visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTForEachType node, Object data) {
        return this.visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTStatementExpressionList node, Object data) {
        return this.visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTForUpdate node, Object data) {
        return this.visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTBreakStatement node, Object data) {
        return this.visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTContinueStatement node, Object data) {
        return this.visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTReturnStatement node, Object data) {
        return this.visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTThrowStatement node, Object data) {
        return this.visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTTryStatement node, Object data) {
        return this.visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTFinallyStatement node, Object data) {
        return this.visit((ApexNode) node, data);
    }

    /**
     * Catch and finally clauses are distinct nodes under the try statement. A visitor overriding
     * only ASTTryStatement without calling super skips both.
     */
    @Override
    public Object visit(ASTCatchStatement node, Object data) {
        return this.visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTAccessorFieldDeclarator node, Object data) {
        return this.visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTAccessorFieldDeclaration node, Object data) {
        return this.visit((ApexNode) node, data);
    }

    /**
     * DML statements follow the pass-through pattern too. A rule that flags them can override this
     * alone and let every other node fall through.
     */
    @Override
    public Object visit(ASTDMLStatement node, Object data) {
        return this.visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTDMLExternalId node, Object data) {
        return this.visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTMapArgumentList node, Object data) {
        return this.visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTMapArguments node, Object data) {
        return this.visit((ApexNode) node, data);
    }

    /**
     * The SOQL overload falls through like the rest, so query nodes are walked with the same data
     * object as their enclosing statement.
     */
    @Override
    public Object visit(ASTSoqlStatement node, Object data) {
        return this.visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTRunAsExpression node, Object data) {
        return this.visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTTriggerParameter node, Object data) {
        return this.visit((ApexNode) node, data);
    }

    /**
     * Trigger declarations are reached through the same catch-all as classes. A rule that must
     * cover both classes and triggers needs overrides for each declaration kind.
     */
    @Override
    public Object visit(ASTTriggerDeclaration node, Object data) {
        return this.visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTTriggerBodyDeclaration node, Object data) {
        return this.visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTTriggerBodyStatement node, Object data) {
        // This is the last specific overload. Like all the others, it returns the catch-all's
        // result unchanged.
        return this.visit((ApexNode) node, data);
    }
}
