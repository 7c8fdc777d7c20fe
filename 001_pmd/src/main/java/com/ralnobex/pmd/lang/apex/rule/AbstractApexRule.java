/*
 * Gives every Apex rule a default walk of the syntax tree that it can refine or cut short. apply
 * passes the roots and the RuleContext to visitAll. visitAll either accepts each root, so its
 * whole subtree is walked, or accepts only the root and the descendants of the node classes
 * registered as rule-chain visits. Each typed overload hands its node to visit(ApexNode), which
 * passes the same data to every child in order. A rule overrides just the node kinds it checks and
 * calls super when the walk should go on below them. The class keeps no state, so the context is
 * the only thing carried through the walk.
 */
package com.ralnobex.pmd.lang.apex.rule;

import com.ralnobex.pmd.RuleContext;
import com.ralnobex.pmd.lang.Language;
import com.ralnobex.pmd.lang.apex.ast.*;
import com.ralnobex.pmd.lang.ast.Node;
import com.ralnobex.pmd.lang.rule.AbstractRule;

import java.util.List;

/**
 * Base of the Apex rules: an AbstractRule that visits each compilation unit it is applied to, the
 * whole tree, or only the nodes of the types it asked for with addRuleChainVisit. As in
 * ApexParserVisitorAdapter, each node class's visit goes to visit(ApexNode), which visits the
 * children.
 */
public abstract class AbstractApexRule extends AbstractRule implements ApexParserVisitor {

    @Override
    public Language getLanguage() {
        return Language.APEX;
    }

    @Override
    public void apply(List<? extends Node> nodes, RuleContext ctx) {
        visitAll(nodes, ctx);
    }

    /**
     * Each root must be an ApexNode, since it is cast before being accepted. The registered types
     * are read again for every root.
     */
    protected void visitAll(List<? extends Node> nodes, RuleContext ctx) {
        for (Node node : nodes) {
            // With no registered types, the root's own visit runs and, by default, walks
            // everything below it.
            if (getRuleChainVisits().isEmpty()) {
                ((ApexNode<?>) node).jjtAccept(this, ctx);
            } else {
                // A node that is an instance of two registered types is accepted once for each
                // type. Descendants are accepted directly, so a registered type's overload runs
                // for every such node even when an enclosing override stops the descent.
                for (Class<? extends Node> type : getRuleChainVisits()) {
                    if (type.isInstance(node)) {
                        ((ApexNode<?>) node).jjtAccept(this, ctx);
                    }
                    for (Node visited : node.findDescendantsOfType(type)) {
                        ((ApexNode<?>) visited).jjtAccept(this, ctx);
                    }
                }
            }
        }
    }

    /**
     * The fall-through for every overload. Children get the same data in order, their return
     * values are dropped and null comes back, so a rule that wants a result must return it from
     * its own override.
     */
    @Override
    public Object visit(ApexNode node, Object data) {
        node.childrenAccept(this, data);
        return null;
    }

    @Override
    public Object visit(ASTCompilationUnit node, Object data) {
        // The cast to the raw ApexNode selects the generic overload. Without it the call would
        // resolve to this same method and recurse without end.
        return visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTTypeDeclaration node, Object data) {
        return visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTTriggerParameter node, Object data) {
        return visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTTriggerBodyDeclaration node, Object data) {
        return visit((ApexNode) node, data);
    }

    /**
     * Where DataFlowFacade has run, this node holds the start vertex of the trigger body's graph.
     */
    @Override
    public Object visit(ASTTriggerBodyStatement node, Object data) {
        return visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTTriggerDeclaration node, Object data) {
        return visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTClassOrInterfaceDeclaration node, Object data) {
        return visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTExtendsList node, Object data) {
        return visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTImplementsList node, Object data) {
        return visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTEnumDeclaration node, Object data) {
        return visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTEnumBody node, Object data) {
        return visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTEnumConstant node, Object data) {
        return visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTTypeParameters node, Object data) {
        return visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTTypeParameter node, Object data) {
        return visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTTypeBound node, Object data) {
        return visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTClassOrInterfaceBody node, Object data) {
        return visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTClassOrInterfaceBodyDeclaration node, Object data) {
        return visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTFieldDeclaration node, Object data) {
        return visit((ApexNode) node, data);
    }

    /**
     * Where DataFlowFacade has run, an accessor with a block holds the start vertex of its graph.
     */
    @Override
    public Object visit(ASTAccessorFieldDeclaration node, Object data) {
        return visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTAccessorFieldDeclarator node, Object data) {
        return visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTVariableDeclarator node, Object data) {
        return visit((ApexNode) node, data);
    }

    /**
     * DataFlowFacade reads this node's name declaration to gather occurrences. It records a
     * definition for the node when it sits directly under a declarator with a second child.
     */
    @Override
    public Object visit(ASTVariableDeclaratorId node, Object data) {
        return visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTVariableInitializer node, Object data) {
        return visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTArrayInitializer node, Object data) {
        return visit((ApexNode) node, data);
    }

    /**
     * Where DataFlowFacade has run, a method with a block holds the start vertex of its graph, and
     * a method without one holds none.
     */
    @Override
    public Object visit(ASTMethodDeclaration node, Object data) {
        return visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTMethodDeclarator node, Object data) {
        return visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTFormalParameters node, Object data) {
        return visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTFormalParameter node, Object data) {
        return visit((ApexNode) node, data);
    }

    /**
     * Where DataFlowFacade has run, this holds the start vertex of the graph built from the
     * explicit constructor call and the block statements.
     */
    @Override
    public Object visit(ASTConstructorDeclaration node, Object data) {
        return visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTExplicitConstructorInvocation node, Object data) {
        return visit((ApexNode) node, data);
    }

    /**
     * Where DataFlowFacade has run, this holds the start vertex of the graph built from all its
     * children.
     */
    @Override
    public Object visit(ASTInitializer node, Object data) {
        return visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTType node, Object data) {
        return visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTReferenceType node, Object data) {
        return visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTClassOrInterfaceType node, Object data) {
        return visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTTypeArguments node, Object data) {
        return visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTTypeArgument node, Object data) {
        return visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTWildcardBounds node, Object data) {
        return visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTResultType node, Object data) {
        return visit((ApexNode) node, data);
    }

    /**
     * Names, primary prefixes and primary suffixes are the places where DataFlowFacade looks up
     * the variable occurrences for the vertex above them.
     */
    @Override
    public Object visit(ASTName node, Object data) {
        return visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTNameList node, Object data) {
        return visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTExpression node, Object data) {
        return visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTAssignmentOperator node, Object data) {
        return visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTConditionalExpression node, Object data) {
        return visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTConditionalOrExpression node, Object data) {
        return visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTConditionalAndExpression node, Object data) {
        return visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTInclusiveOrExpression node, Object data) {
        return visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTExclusiveOrExpression node, Object data) {
        return visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTAndExpression node, Object data) {
        return visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTEqualityExpression node, Object data) {
        return visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTInstanceOfExpression node, Object data) {
        return visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTRelationalExpression node, Object data) {
        return visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTShiftExpression node, Object data) {
        return visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTAdditiveExpression node, Object data) {
        return visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTMultiplicativeExpression node, Object data) {
        return visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTUnaryExpression node, Object data) {
        return visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTPreIncrementExpression node, Object data) {
        return visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTPreDecrementExpression node, Object data) {
        return visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTUnaryExpressionNotPlusMinus node, Object data) {
        return visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTPostfixExpression node, Object data) {
        return visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTCastExpression node, Object data) {
        return visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTPrimaryExpression node, Object data) {
        return visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTMemberSelector node, Object data) {
        return visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTPrimaryPrefix node, Object data) {
        return visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTPrimarySuffix node, Object data) {
        return visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTLiteral node, Object data) {
        return visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTSoqlStatement node, Object data) {
        return visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTBooleanLiteral node, Object data) {
        return visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTNullLiteral node, Object data) {
        return visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTArguments node, Object data) {
        return visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTMapArguments node, Object data) {
        return visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTMapArgumentList node, Object data) {
        return visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTArgumentList node, Object data) {
        return visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTAllocationExpression node, Object data) {
        return visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTArrayDimsAndInits node, Object data) {
        return visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTStatement node, Object data) {
        return visit((ApexNode) node, data);
    }

    /**
     * Gets no vertex of its own in the data flow graph; only its statement does.
     */
    @Override
    public Object visit(ASTLabeledStatement node, Object data) {
        return visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTBlock node, Object data) {
        return visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTBlockStatement node, Object data) {
        return visit((ApexNode) node, data);
    }

    /**
     * Local variable declarations, statement expressions and DML statements each get one vertex in
     * the data flow graph.
     */
    @Override
    public Object visit(ASTLocalVariableDeclaration node, Object data) {
        return visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTEmptyStatement node, Object data) {
        return visit((ApexNode) node, data);
    }

    /**
     * In the data flow graph its arguments get a vertex ahead of its block.
     */
    @Override
    public Object visit(ASTRunAsExpression node, Object data) {
        return visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTStatementExpression node, Object data) {
        return visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTSwitchStatement node, Object data) {
        return visit((ApexNode) node, data);
    }

    /**
     * Each label holds a test vertex marked IF_EXPR, chained after the previous label or after the
     * switched value.
     */
    @Override
    public Object visit(ASTSwitchLabel node, Object data) {
        return visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTSwitchType node, Object data) {
        return visit((ApexNode) node, data);
    }

    /**
     * The if statement itself gets no vertex; its condition child holds one marked IF_EXPR.
     */
    @Override
    public Object visit(ASTIfStatement node, Object data) {
        return visit((ApexNode) node, data);
    }

    /**
     * Its condition child holds the loop head, marked WHILE_EXPR.
     */
    @Override
    public Object visit(ASTWhileStatement node, Object data) {
        return visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTDoStatement node, Object data) {
        return visit((ApexNode) node, data);
    }

    /**
     * Holds a vertex only when it has no condition, so it stands as the loop head itself.
     */
    @Override
    public Object visit(ASTForStatement node, Object data) {
        return visit((ApexNode) node, data);
    }

    /**
     * Holds the head of a for-each loop in the data flow graph, the same vertex as the for
     * statement's child 1.
     */
    @Override
    public Object visit(ASTForEachType node, Object data) {
        return visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTForInit node, Object data) {
        return visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTStatementExpressionList node, Object data) {
        return visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTForUpdate node, Object data) {
        return visit((ApexNode) node, data);
    }

    /**
     * In the data flow graph a break becomes an exit of the innermost enclosing loop.
     */
    @Override
    public Object visit(ASTBreakStatement node, Object data) {
        return visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTContinueStatement node, Object data) {
        return visit((ApexNode) node, data);
    }

    /**
     * Return and throw statements hold vertices marked RETURN_STATEMENT, each linked to the end
     * vertex.
     */
    @Override
    public Object visit(ASTReturnStatement node, Object data) {
        return visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTThrowStatement node, Object data) {
        return visit((ApexNode) node, data);
    }

    /**
     * Gets no vertex of its own. Its catch blocks start from the same predecessors as the try
     * body.
     */
    @Override
    public Object visit(ASTTryStatement node, Object data) {
        return visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTCatchStatement node, Object data) {
        return visit((ApexNode) node, data);
    }

    /**
     * Its first child follows every exit of the try body and of the catch blocks.
     */
    @Override
    public Object visit(ASTFinallyStatement node, Object data) {
        return visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTDMLStatement node, Object data) {
        return visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTDMLExternalId node, Object data) {
        return visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTRUNSIGNEDSHIFT node, Object data) {
        return visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTRSIGNEDSHIFT node, Object data) {
        return visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTAnnotation node, Object data) {
        return visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTNormalAnnotation node, Object data) {
        return visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTMarkerAnnotation node, Object data) {
        return visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTSingleMemberAnnotation node, Object data) {
        return visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTMemberValuePairs node, Object data) {
        return visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTMemberValuePair node, Object data) {
        return visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTMemberValue node, Object data) {
        return visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTMemberValueArrayInitializer node, Object data) {
        return visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTAnnotationTypeDeclaration node, Object data) {
        return visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTAnnotationTypeBody node, Object data) {
        return visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTAnnotationTypeMemberDeclaration node, Object data) {
        return visit((ApexNode) node, data);
    }

    @Override
    public Object visit(ASTAnnotationMethodDeclaration node, Object data) {
        return visit((ApexNode) node, data);
    }
}
