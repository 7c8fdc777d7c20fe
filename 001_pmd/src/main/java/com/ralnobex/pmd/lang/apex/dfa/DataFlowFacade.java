/*
 * Turns each body of code in an Apex file into a control flow graph whose vertices also record the
 * variables read and written at each point. initializeWith first indexes every variable occurrence
 * by the syntax node where it appears, then calls build once per body. build threads the
 * statements through statement(): each call takes the vertices control may arrive from and returns
 * those it may leave from, and branches, loops, switches and try blocks add their edges along the
 * way. flow and toEnd belong to the graph being built and are replaced by each build, while breaks
 * and continues hold one entry per enclosing loop. Each vertex is also stored on the syntax node
 * it stands for.
 */
package com.ralnobex.pmd.lang.apex.dfa;

import com.ralnobex.pmd.lang.DataFlowHandler;
import com.ralnobex.pmd.lang.apex.ast.ASTAccessorFieldDeclaration;
import com.ralnobex.pmd.lang.apex.ast.ASTArguments;
import com.ralnobex.pmd.lang.apex.ast.ASTBlock;
import com.ralnobex.pmd.lang.apex.ast.ASTBlockStatement;
import com.ralnobex.pmd.lang.apex.ast.ASTBreakStatement;
import com.ralnobex.pmd.lang.apex.ast.ASTCatchStatement;
import com.ralnobex.pmd.lang.apex.ast.ASTCompilationUnit;
import com.ralnobex.pmd.lang.apex.ast.ASTConstructorDeclaration;
import com.ralnobex.pmd.lang.apex.ast.ASTContinueStatement;
import com.ralnobex.pmd.lang.apex.ast.ASTDMLStatement;
import com.ralnobex.pmd.lang.apex.ast.ASTDoStatement;
import com.ralnobex.pmd.lang.apex.ast.ASTExplicitConstructorInvocation;
import com.ralnobex.pmd.lang.apex.ast.ASTExpression;
import com.ralnobex.pmd.lang.apex.ast.ASTFinallyStatement;
import com.ralnobex.pmd.lang.apex.ast.ASTForEachType;
import com.ralnobex.pmd.lang.apex.ast.ASTForInit;
import com.ralnobex.pmd.lang.apex.ast.ASTForStatement;
import com.ralnobex.pmd.lang.apex.ast.ASTForUpdate;
import com.ralnobex.pmd.lang.apex.ast.ASTFormalParameters;
import com.ralnobex.pmd.lang.apex.ast.ASTIfStatement;
import com.ralnobex.pmd.lang.apex.ast.ASTInitializer;
import com.ralnobex.pmd.lang.apex.ast.ASTLabeledStatement;
import com.ralnobex.pmd.lang.apex.ast.ASTLocalVariableDeclaration;
import com.ralnobex.pmd.lang.apex.ast.ASTMethodDeclaration;
import com.ralnobex.pmd.lang.apex.ast.ASTName;
import com.ralnobex.pmd.lang.apex.ast.ASTPrimaryPrefix;
import com.ralnobex.pmd.lang.apex.ast.ASTPrimarySuffix;
import com.ralnobex.pmd.lang.apex.ast.ASTReturnStatement;
import com.ralnobex.pmd.lang.apex.ast.ASTRunAsExpression;
import com.ralnobex.pmd.lang.apex.ast.ASTStatement;
import com.ralnobex.pmd.lang.apex.ast.ASTStatementExpression;
import com.ralnobex.pmd.lang.apex.ast.ASTSwitchLabel;
import com.ralnobex.pmd.lang.apex.ast.ASTSwitchStatement;
import com.ralnobex.pmd.lang.apex.ast.ASTThrowStatement;
import com.ralnobex.pmd.lang.apex.ast.ASTTriggerBodyStatement;
import com.ralnobex.pmd.lang.apex.ast.ASTTryStatement;
import com.ralnobex.pmd.lang.apex.ast.ASTVariableDeclarator;
import com.ralnobex.pmd.lang.apex.ast.ASTVariableDeclaratorId;
import com.ralnobex.pmd.lang.apex.ast.ASTWhileStatement;
import com.ralnobex.pmd.lang.apex.ast.ApexNode;
import com.ralnobex.pmd.lang.apex.symboltable.ApexNameOccurrence;
import com.ralnobex.pmd.lang.apex.symboltable.VariableNameDeclaration;
import com.ralnobex.pmd.lang.ast.Node;
import com.ralnobex.pmd.lang.dfa.DataFlowNode;
import com.ralnobex.pmd.lang.dfa.NodeType;
import com.ralnobex.pmd.lang.dfa.VariableAccess;
import com.ralnobex.pmd.lang.symboltable.NameOccurrence;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the data flow of each method, constructor, initializer, property accessor and trigger
 * body of a file: a graph from a start node through the statements and conditions to an end
 * node, each node with the variables it reads and sets. Needs the symbol table.
 */
public class DataFlowFacade {

    private DataFlowHandler handler;
    /** The occurrences of the file's variables, by the node where each is written. */
    private final Map<Node, List<ApexNameOccurrence>> occurrences = new IdentityHashMap<>();

    /**
     * The vertices of the graph being built, in creation order. Each build replaces it, so it only
     * ever holds one body's graph.
     */
    private List<DataFlowNode> flow;
    /**
     * Return and throw vertices of the current graph, linked to its end vertex once all the
     * statements are done.
     */
    private List<DataFlowNode> toEnd;
    /**
     * One list per enclosing loop, innermost on top, collecting that loop's break vertices so they
     * become exits of the loop.
     */
    private final Deque<List<DataFlowNode>> breaks = new ArrayDeque<>();
    /**
     * Heads of the enclosing loops, innermost on top. A continue links back to the head on top.
     */
    private final Deque<DataFlowNode> continues = new ArrayDeque<>();

    /**
     * Fills the occurrence map first, because every build reads it through addAccesses, then
     * builds one graph per body wherever it is nested. The pushes and pops on the breaks and
     * continues stacks are balanced within each build.
     */
    public void initializeWith(DataFlowHandler dataFlowHandler, ASTCompilationUnit node) {
        this.handler = dataFlowHandler;
        for (ASTVariableDeclaratorId id : node.findDescendantsOfType(ASTVariableDeclaratorId.class)) {
            VariableNameDeclaration declaration = id.getNameDeclaration();
            // A declarator id with no name declaration, or one missing from its scope's map, adds
            // nothing. Every occurrence found is cast to ApexNameOccurrence.
            List<NameOccurrence> uses = declaration == null ? null : declaration.getScope().getDeclarations().get(declaration);
            if (uses != null) {
                for (NameOccurrence use : uses) {
                    // Keyed by the identity of the location node, so two nodes that compare equal
                    // but sit at different places stay apart.
                    occurrences.computeIfAbsent(use.getLocation(), k -> new ArrayList<>()).add((ApexNameOccurrence) use);
                }
            }
        }
        for (ASTMethodDeclaration method : node.findDescendantsOfType(ASTMethodDeclaration.class)) {
            // A method with no block gets no graph and no start vertex.
            if (method.getBlock() != null) {
                build(method, Collections.<Node>singletonList(method.getBlock()));
            }
        }
        for (ASTConstructorDeclaration constructor : node.findDescendantsOfType(ASTConstructorDeclaration.class)) {
            List<Node> statements = new ArrayList<>();
            // Only the explicit constructor call and the block statements carry flow. The
            // constructor's other children are skipped.
            for (Node child : constructor.getChildren()) {
                if (child instanceof ASTExplicitConstructorInvocation || child instanceof ASTBlockStatement) {
                    statements.add(child);
                }
            }
            build(constructor, statements);
        }
        for (ASTInitializer initializer : node.findDescendantsOfType(ASTInitializer.class)) {
            build(initializer, initializer.findChildrenOfType(Node.class));
        }
        for (ASTAccessorFieldDeclaration accessor : node.findDescendantsOfType(ASTAccessorFieldDeclaration.class)) {
            if (accessor.hasChildOfType(ASTBlock.class)) {
                build(accessor, Collections.<Node>singletonList(accessor.getFirstChildOfType(ASTBlock.class)));
            }
        }
        for (ASTTriggerBodyStatement body : node.findDescendantsOfType(ASTTriggerBodyStatement.class)) {
            build(body, Collections.<Node>singletonList(body));
        }
    }

    /**
     * The start and end vertices both point at the owner, but only the start is stored on it. The
     * start is always index 0 of flow and the end is the last index. With no statements, the start
     * links straight to the end.
     */
    private void build(ApexNode<?> owner, List<Node> statements) {
        flow = new ArrayList<>();
        toEnd = new ArrayList<>();
        DataFlowNode start = handler.createDataFlowNode(flow, owner);
        start.setType(NodeType.START);
        owner.setDataFlowNode(start);
        List<DataFlowNode> exits = sequence(statements, Collections.singletonList(start));
        DataFlowNode end = handler.createDataFlowNode(flow, owner);
        end.setType(NodeType.END);
        link(exits, end);
        link(toEnd, end);
    }

    /**
     * Each statement's exits become the next statement's predecessors. After a return, break or
     * continue the list is empty, so later statements still get vertices but nothing leads into
     * them. An empty statement list gives back preds unchanged.
     */
    private List<DataFlowNode> sequence(List<? extends Node> statements, List<DataFlowNode> preds) {
        List<DataFlowNode> exits = preds;
        for (Node statement : statements) {
            exits = statement(statement, exits);
        }
        return exits;
    }

    /** Adds the statement's nodes after preds; gives the nodes the flow leaves it from. */
    private List<DataFlowNode> statement(Node s, List<DataFlowNode> preds) {
        if (s instanceof ASTBlockStatement || s instanceof ASTStatement || s instanceof ASTBlock
                || s instanceof ASTTriggerBodyStatement) {
            return sequence(s.findChildrenOfType(Node.class), preds);
        }
        if (s instanceof ASTLabeledStatement) {
            // The label gets no vertex of its own, and break and continue never look at it.
            return statement(s.jjtGetChild(0), preds);
        }
        if (s instanceof ASTLocalVariableDeclaration || s instanceof ASTStatementExpression
                || s instanceof ASTDMLStatement || s instanceof ASTExplicitConstructorInvocation) {
            return list(simple(s, preds));
        }
        if (s instanceof ASTReturnStatement || s instanceof ASTThrowStatement) {
            // A throw is marked as a return too. Both go straight to the end vertex, past any
            // enclosing catch or finally, and the empty result leaves the next statement with no
            // predecessors.
            toEnd.add(simple(s, preds, NodeType.RETURN_STATEMENT));
            return Collections.emptyList();
        }
        if (s instanceof ASTBreakStatement) {
            DataFlowNode n = simple(s, preds);
            // Outside any loop nothing collects the break, so its vertex has no successor.
            if (!breaks.isEmpty()) {
                breaks.peek().add(n);
            }
            return Collections.emptyList();
        }
        if (s instanceof ASTContinueStatement) {
            DataFlowNode n = simple(s, preds);
            if (!continues.isEmpty()) {
                n.addPathToChild(continues.peek());
            }
            return Collections.emptyList();
        }
        if (s instanceof ASTIfStatement) {
            // Child 0 is the condition, child 1 the then branch and child 2 the optional else.
            // Without an else, the condition itself is an exit standing for the false branch, so
            // if (x) return; leaves only the condition as an exit.
            DataFlowNode condition = simple(s.jjtGetChild(0), preds, NodeType.IF_EXPR);
            List<DataFlowNode> exits = new ArrayList<>(statement(s.jjtGetChild(1), list(condition)));
            exits.addAll(s.jjtGetNumChildren() > 2 ? statement(s.jjtGetChild(2), list(condition)) : list(condition));
            return exits;
        }
        if (s instanceof ASTWhileStatement) {
            DataFlowNode condition = simple(s.jjtGetChild(0), preds, NodeType.WHILE_EXPR);
            return loop(condition, s.jjtGetChild(1), null);
        }
        if (s instanceof ASTDoStatement) {
            // first is the index the body's first vertex will get. If the condition's index is
            // larger, the body made vertices and the condition gets a back edge to the first one:
            // with 4 vertices already, a body making 4 and 5 puts the condition at 6, giving 6 to
            // 4. An empty body gets no self edge.
            int first = flow.size();
            breaks.push(new ArrayList<DataFlowNode>());
            List<DataFlowNode> bodyExits = statement(s.jjtGetChild(0), preds);
            DataFlowNode condition = simple(s.jjtGetChild(1), bodyExits, NodeType.WHILE_EXPR);
            if (flow.indexOf(condition) > first) {
                condition.addPathToChild(flow.get(first));
            }
            // The loop is left through its breaks, and through the condition when it is false.
            List<DataFlowNode> exits = new ArrayList<>(breaks.pop());
            exits.add(condition);
            return exits;
        }
        if (s instanceof ASTForStatement) {
            return forStatement(s, preds);
        }
        if (s instanceof ASTSwitchStatement) {
            // The switched value gets a plain vertex. The children then come as label and body
            // pairs from index 1, and a label with no following body is skipped.
            DataFlowNode previous = simple(s.jjtGetChild(0), preds);
            List<DataFlowNode> exits = new ArrayList<>();
            boolean hasElse = false;
            for (int i = 1; i + 1 < s.jjtGetNumChildren(); i += 2) {
                ASTSwitchLabel label = (ASTSwitchLabel) s.jjtGetChild(i);
                hasElse |= label.isDefault();
                // Each label is a test chained after the previous one, the first after the value.
                // For children value, L1, B1, L2, B2 the edges are value to L1, L1 to B1 and L2,
                // and L2 to B2.
                DataFlowNode when = simple(label, list(previous), NodeType.IF_EXPR);
                exits.addAll(statement(s.jjtGetChild(i + 1), list(when)));
                previous = when;
            }
            // Without a default label, the last test (or the value, if there are no labels) is an
            // exit for the no-match case.
            if (!hasElse) {
                exits.add(previous);
            }
            return exits;
        }
        if (s instanceof ASTTryStatement) {
            // Each catch block starts from the try's own predecessors, not from inside the try
            // body. A finally then follows every exit of the body and of the catches.
            List<DataFlowNode> exits = new ArrayList<>(statement(s.jjtGetChild(0), preds));
            for (ASTCatchStatement c : s.findChildrenOfType(ASTCatchStatement.class)) {
                exits.addAll(statement(c.getFirstChildOfType(ASTBlock.class), preds));
            }
            ASTFinallyStatement f = s.getFirstChildOfType(ASTFinallyStatement.class);
            return f == null ? exits : statement(f.jjtGetChild(0), exits);
        }
        if (s instanceof ASTRunAsExpression) {
            // The arguments get a vertex before the block runs.
            DataFlowNode user = simple(s.getFirstChildOfType(ASTArguments.class), preds);
            return statement(s.getFirstChildOfType(ASTBlock.class), list(user));
        }
        // Any other node, an empty statement among them, adds nothing and passes control straight
        // through.
        return preds;
    }

    private List<DataFlowNode> forStatement(Node s, List<DataFlowNode> preds) {
        // A for-each is recognised by its ASTForEachType child. Child 1 becomes the head, which is
        // also stored on the type node, and the last child is the body.
        ASTForEachType each = s.getFirstChildOfType(ASTForEachType.class);
        Node body = s.jjtGetChild(s.jjtGetNumChildren() - 1);
        if (each != null) {
            DataFlowNode head = simple(s.jjtGetChild(1), preds, NodeType.FOR_EXPR);
            each.setDataFlowNode(head);
            return loop(head, body, null);
        }
        ASTForInit init = s.getFirstChildOfType(ASTForInit.class);
        ASTExpression condition = s.getFirstChildOfType(ASTExpression.class);
        ASTForUpdate update = s.getFirstChildOfType(ASTForUpdate.class);
        // In the classic form the init, if any, runs once before the head. With no condition, the
        // for statement itself stands as the head.
        List<DataFlowNode> before = init == null ? preds : list(simple(init, preds));
        DataFlowNode head = simple(condition == null ? s : condition, before, NodeType.FOR_EXPR);
        return loop(head, body, update);
    }

    /** A loop from its head: the body, then the update if any, back to the head. */
    private List<DataFlowNode> loop(DataFlowNode head, Node body, Node update) {
        breaks.push(new ArrayList<DataFlowNode>());
        // A continue links straight to the head, so it skips the update vertex.
        continues.push(head);
        List<DataFlowNode> bodyExits = statement(body, list(head));
        if (update != null) {
            bodyExits = list(simple(update, bodyExits));
        }
        link(bodyExits, head);
        continues.pop();
        // The loop is left through its breaks, and through the head when its test fails. The pops
        // match the pushes, so an outer loop sees its own entries again.
        List<DataFlowNode> exits = new ArrayList<>(breaks.pop());
        exits.add(head);
        return exits;
    }

    /** A node for the syntax node, after preds, with the variables it reads and sets. */
    private DataFlowNode simple(Node s, List<DataFlowNode> preds, NodeType... types) {
        // The handler adds the vertex to flow. Every node passed here must be an ApexNode, since
        // the vertex is stored on it.
        DataFlowNode n = handler.createDataFlowNode(flow, s);
        for (NodeType type : types) {
            n.setType(type);
        }
        ((ApexNode<?>) s).setDataFlowNode(n);
        link(preds, n);
        addAccesses(n, s);
        return n;
    }

    /**
     * References in the order written, then the definitions: a declaration's initializer is
     * read before the variable is set, and so is the right side of an assignment.
     */
    private void addAccesses(DataFlowNode n, Node s) {
        List<VariableAccess> definitions = new ArrayList<>();
        List<Node> places = new ArrayList<>();
        collect(s, places);
        for (Node place : places) {
            if (place instanceof ASTVariableDeclaratorId) {
                ASTVariableDeclarator declarator = place.getFirstParentOfType(ASTVariableDeclarator.class);
                // Only an id sitting directly under a declarator with a second child counts. It
                // becomes a definition carrying that child's expression, and a declaration without
                // one records nothing.
                if (declarator != null && declarator.jjtGetNumChildren() > 1 && place.jjtGetParent() == declarator) {
                    definitions.add(new VariableAccess(VariableAccess.DEFINITION, place.getImage(), null,
                            declarator.jjtGetChild(1).getFirstChildOfType(ASTExpression.class)));
                }
                continue;
            }
            List<ApexNameOccurrence> uses = occurrences.get(place);
            for (ApexNameOccurrence use : uses == null ? Collections.<ApexNameOccurrence>emptyList() : uses) {
                // A write that is not a self-assignment is held back as a definition. Any other
                // occurrence is recorded as a read, and a self-assignment is also held back as a
                // definition to follow that read.
                if (use.isOnLeftHandSide() && !use.isSelfAssignment()) {
                    definitions.add(new VariableAccess(VariableAccess.DEFINITION, use.getImage(), use,
                            use.getDefinitionExpression()));
                } else {
                    n.addVariableAccess(new VariableAccess(VariableAccess.REFERENCING, use.getImage(), use, null));
                    if (use.isSelfAssignment()) {
                        definitions.add(new VariableAccess(VariableAccess.DEFINITION, use.getImage(), use, null));
                    }
                }
            }
        }
        // Definitions come last, so int y = x; gives a read of x, then a definition of y.
        for (VariableAccess definition : definitions) {
            n.addVariableAccess(definition);
        }
    }

    /** The names, members and declared variables under the node, in the order written. */
    private static void collect(Node node, List<Node> places) {
        // Preorder, with children taken left to right, so places come out in the order written.
        if (node instanceof ASTName || node instanceof ASTPrimarySuffix || node instanceof ASTPrimaryPrefix
                || node instanceof ASTVariableDeclaratorId) {
            places.add(node);
        }
        for (int i = 0; i < node.jjtGetNumChildren(); i++) {
            collect(node.jjtGetChild(i), places);
        }
    }

    private static void link(List<DataFlowNode> from, DataFlowNode to) {
        for (DataFlowNode n : from) {
            n.addPathToChild(to);
        }
    }

    private static List<DataFlowNode> list(DataFlowNode... nodes) {
        return new ArrayList<>(Arrays.asList(nodes));
    }
}
