/*
 * Flags Apex divisions and modulo operations, both the /, % operators and the /=, %= assignments,
 * whose divisor may be zero. Each visit method clears the shared checked set, unwraps the divisor
 * to a primary expression and asks hasUncheckedZero. That method walks data flow paths from
 * getPathsReverse: a definition that is, or may be, zero flags the division, and a comparison with
 * a literal that rules out zero ends the search on that path. Without usable data flow it falls
 * back to hasZeroValue, which follows literals, property getters, field initializers and
 * assignments through the symbol table and returns null when the value stays unknown.
 */
package com.ralnobex.pmd.lang.apex.rule.basic;

import com.ralnobex.pmd.lang.apex.ast.ASTAccessorFieldDeclarator;
import com.ralnobex.pmd.lang.apex.ast.ASTAssignmentOperator;
import com.ralnobex.pmd.lang.apex.ast.ASTEqualityExpression;
import com.ralnobex.pmd.lang.apex.ast.ASTExpression;
import com.ralnobex.pmd.lang.apex.ast.ASTFieldDeclaration;
import com.ralnobex.pmd.lang.apex.ast.ASTLiteral;
import com.ralnobex.pmd.lang.apex.ast.ASTMultiplicativeExpression;
import com.ralnobex.pmd.lang.apex.ast.ASTName;
import com.ralnobex.pmd.lang.apex.ast.ASTPrimaryExpression;
import com.ralnobex.pmd.lang.apex.ast.ASTRelationalExpression;
import com.ralnobex.pmd.lang.apex.ast.ApexNode;
import com.ralnobex.pmd.lang.apex.rule.AbstractApexRule;
import com.ralnobex.pmd.lang.apex.symboltable.ApexNameOccurrence;
import com.ralnobex.pmd.lang.apex.symboltable.ClassScope;
import com.ralnobex.pmd.lang.ast.Node;
import com.ralnobex.pmd.lang.dfa.DataFlowNode;
import com.ralnobex.pmd.lang.dfa.NodeType;
import com.ralnobex.pmd.lang.dfa.VariableAccess;
import com.ralnobex.pmd.lang.dfa.pathfinder.CurrentPath;
import com.ralnobex.pmd.lang.dfa.pathfinder.DAAPathFinder;
import com.ralnobex.pmd.lang.dfa.pathfinder.Executable;
import com.ralnobex.pmd.lang.symboltable.NameOccurrence;
import com.ralnobex.pmd.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class DivisionByZeroPossibleRule extends AbstractApexRule {
    /**
     * Passed to DAAPathFinder as the limit on how many paths it explores for one divisor.
     */
    private static final int MAX_PATHS = 1000;

    /**
     * Occurrences already followed by hasZeroValue. It is cleared before each division so that
     * chains such as a = b; b = a cannot recurse forever.
     */
    private final Set<Node> checked = new HashSet<>();

    /**
     * Returns, for each path from the start of the flow to fromName, the accesses of that variable
     * with the nearest one first. Paths where the nearest definition is known to be nonzero are
     * dropped.
     */
    private List<List<VariableAccess>> getPathsReverse(final ASTName fromName, DataFlowNode dataFlowNode) {
        // Paths start at the first node of the flow, so each one covers everything before the
        // divisor in its method.
        DataFlowNode flowNode = dataFlowNode.getFlow().get(0);
        final List<List<VariableAccess>> ret = new ArrayList<>();
        DAAPathFinder pathFinder = new DAAPathFinder(flowNode, new Executable() {
            public void execute(CurrentPath path) {
                List<VariableAccess> variableAccessPath = new ArrayList<>();
                Iterator<DataFlowNode> pathIterator = path.iterator();
                boolean done = false;
                boolean inConditional = false;
                DataFlowNode conditional = null;
                // The walk stops at the divisor's own occurrence, since later accesses cannot
                // affect its value at the division.
                while(!done && pathIterator.hasNext()) {

                    DataFlowNode inode = pathIterator.next();
                    // Nodes that are the IF_EXPR node itself or its children count as inside the
                    // conditional, and a definition made there is left out of the path.
                    if (inode.isType(NodeType.IF_EXPR)) {
                        conditional = inode;
                        inConditional = true;
                    } else if (conditional != null && inode.isChildOf(conditional)) {
                        inConditional = true;
                    } else {
                        inConditional = false;
                    }
                    for( VariableAccess access: inode.getVariableAccess() ) {
                        if ( access.getAccessType() != VariableAccess.UNDEFINITION ) {
                            // Names are compared case-insensitively, as Apex identifiers are.
                            if( fromName.getImage().equalsIgnoreCase(access.getVariableName() ) ) {
                                if (!inConditional || !access.accessTypeMatches(VariableAccess.DEFINITION)) {
                                    variableAccessPath.add(access);
                                }
                                // The match is by identity with the ASTName being checked, not by
                                // name, so earlier reads of the same variable do not end the walk.
                                if( access.getOccurrence() != null && access.getOccurrence().getLocation() == fromName ) {
                                    done = true;
                                    break;
                                }
                            }
                        }
                    }
                }
                // Paths that never reach the divisor are discarded.
                if (done) {
                    // After reversing, index 0 is the access nearest the division. Only the first
                    // definition found is judged: x = 5 gives hasZeroValue false and the path is
                    // rejected, while x = 0 or an unknown value keeps it.
                    Collections.reverse(variableAccessPath);
                    for (int i = 0; i < variableAccessPath.size(); i++) {
                        VariableAccess access = variableAccessPath.get(i);
                        if (access.accessTypeMatches(VariableAccess.DEFINITION)) {
                            ASTExpression def = access.getDefinitionExpression();
                            if (def != null) {
                                Boolean result = hasZeroValue(def);
                                if (result != null && result == false) {
                                    return; // reject this path
                                }
                            }
                            break; // an older definition is overwritten by this one
                        }
                    }
                    ret.add(variableAccessPath);
                }
            }
        }, MAX_PATHS);
        pathFinder.run();
        return ret;
    }


    /**
     * Returns the numeric value of an int or float literal, after removing brackets, so "0" gives
     * 0.0; any other expression gives null.
     */
    private Float literal(ASTPrimaryExpression expression) {
        expression = expression.getUnbracketNode() instanceof ASTPrimaryExpression ?
                        (ASTPrimaryExpression) expression.getUnbracketNode() : expression;
        ASTLiteral literal = expression.getLiteralNode();
        if (literal != null && (literal.isIntLiteral() || literal.isFloatLiteral())) {
            return Float.valueOf(literal.getImage());
        }
        return null;
    }

    /**
     * For a test written as "x op value", returns true when that test being true rules out x == 0.
     * So x > 0 gives 0 >= 0, true, but x > -1 gives false because x could be 0; x != 0 and x == 5
     * are both true. Any other operator throws.
     */
    private boolean compare(float value, String operator){
        if (">".equals(operator)) return (value >= 0);
        if ("<".equals(operator)) return (value <= 0);
        if (">=".equals(operator)) return (value > 0);
        if ("<=".equals(operator)) return (value < 0);
        if ("==".equals(operator)) return (value != 0);
        if ("===".equals(operator)) return (value != 0);
        if ("!=".equals(operator)) return (value == 0);
        if ("!==".equals(operator)) return (value == 0);
        if ("<>".equals(operator)) return (value == 0);
        throw new IllegalAccessError("Invalid re: " + operator);
    }

    /**
     * The operator with its operands swapped: "0 < x" is "x > 0".
     */
    private static String swap(String operator) {
        // The placeholder '#' stops the second replace from undoing the first, so "<=" becomes
        // ">=" and "==" is left unchanged.
        return operator.replace('<', '#').replace('>', '<').replace('#', '>');
    }

    /**
     * Three-valued: TRUE when the value is zero, FALSE when it is known to be nonzero, and null
     * when it cannot be told. A null expression counts as nonzero.
     */
    private Boolean hasZeroValue(ASTPrimaryExpression expression) {
        if (expression == null) return false;
        expression = expression.getUnbracketNode() instanceof ASTPrimaryExpression ?
                        (ASTPrimaryExpression) expression.getUnbracketNode() : expression;
        Float value = literal(expression);
        if (value != null) return (value == 0);
        ASTName fromName = expression.getNameNode();
        if (fromName != null && fromName.getNameDeclaration() != null) {
           // A declaration two levels below an accessor field declarator is a property. Its value
           // is taken from the first primary expression in a return statement of its get accessor,
           // and a property with no such return counts as nonzero.
           if (fromName.getNameDeclaration().getNode().getNthParent(2) instanceof ASTAccessorFieldDeclarator ) {
               Iterator<ASTPrimaryExpression> iterator = fromName.getNameDeclaration().getNode().getNthParent(2)
                   .findChildNodesWithXPath("./AccessorFieldDeclaration[lower-case(@Image)='get']//ReturnStatement//PrimaryExpression", ASTPrimaryExpression.class)
                   .iterator();
                if (iterator.hasNext()) {
                    return hasUncheckedZero(iterator.next());
                } else {
                    return false;
                }
           } else if (fromName.getNameDeclaration().getNode().getNthParent(2) instanceof ASTFieldDeclaration &&
                   fromName.getNameDeclaration().getNode().jjtGetParent().jjtGetNumChildren() == 2) {
                 Boolean result = hasZeroValue(fromName.getNameDeclaration().getNode().jjtGetParent().jjtGetChild(1).getFirstDescendantOfType(ASTExpression.class));
                 if (result != null) return result;
                 if (((ASTFieldDeclaration) fromName.getNameDeclaration().getNode().getNthParent(2)).isFinal()) return null; //stop if final, otherwise continue
            }
            // Follows each occurrence of the name in its declaring scope, and the first definition
            // with a known result wins. The checked set skips locations already visited for the
            // current division, which ends cycles such as a = b; b = a.
            for (NameOccurrence no: fromName.getNameDeclaration().getNode().getScope().getDeclarations().get(fromName.getNameDeclaration())) {
                if (checked.contains(no.getLocation())) continue;
                checked.add(no.getLocation());
                ASTExpression def = ((ApexNameOccurrence) no).getDefinitionExpression();
                if (def != null){
                    Boolean result = hasZeroValue(def);
                    if ( result != null ) return result;
                }
            }
        }
        return null;
     }
    /**
     * The first primary-expression child whose value is known decides the result; a null
     * expression counts as nonzero.
     */
    private Boolean hasZeroValue(ASTExpression expression) {
        if (expression == null) return false;
        for (ASTPrimaryExpression d: expression.findChildrenOfType(ASTPrimaryExpression.class)) {
            Boolean result = hasZeroValue(d);
            if (result != null) return result;
        }
        return null;
    }

    /**
     * Returns true when the divisor may be zero. A value that cannot be determined does not count.
     */
    private boolean hasUncheckedZero(ASTPrimaryExpression expression) {
        if (expression == null) return false;
        expression = expression.getUnbracketNode() instanceof ASTPrimaryExpression ?
                        (ASTPrimaryExpression) expression.getUnbracketNode() : expression;
        boolean hasDataflow = false;
        ASTName fromName = expression.getNameNode();
        if (fromName != null) {
            DataFlowNode dataFlowNode = expression.getDataFlowNode();
            if ( dataFlowNode != null ) {
                // Paths whose nearest definition is known to be nonzero were already removed by
                // getPathsReverse.
                for (List<VariableAccess> path : getPathsReverse(fromName, dataFlowNode)) {
                    // A field's or property's path that holds only the divisor itself tells
                    // nothing of its value.
                    hasDataflow |= path.size() > 1 || !(fromName.getNameDeclaration().getScope() instanceof ClassScope);
                    // Accesses are taken nearest first. A definition with no expression, or one
                    // that evaluates to zero, flags the division; an unknown one lets the loop go
                    // on to older accesses.
                    for (VariableAccess access : path) {
                        if (access.accessTypeMatches(VariableAccess.DEFINITION)) {
                            ASTExpression def = access.getDefinitionExpression();
                            if (def != null) {
                                Boolean result = hasZeroValue(def);
                                if (result != null && result == true) return true;
                            } else {
                                return true;
                            }
                        } else if (access.accessTypeMatches(VariableAccess.REFERENCING) && access.getOccurrence() != null &&
                                (access.getOccurrence().getLocation().getNthParent(3) instanceof ASTRelationalExpression)) {
                            // A reference three levels below a relational expression is a guard.
                            // If a literal on either side rules out zero, older accesses on this
                            // path are ignored: with if (x > 0) the right side 0 gives compare(0,
                            // ">") true, and with 0 < x the left side is checked against
                            // swap("<"), which is ">".
                            ApexNameOccurrence occ = access.getOccurrence();
                            ASTRelationalExpression relational = (ASTRelationalExpression)occ.getLocation().getNthParent(3);
                            Float left = relational.jjtGetChild(0) instanceof ASTPrimaryExpression ?
                                            literal((ASTPrimaryExpression) relational.jjtGetChild(0)) : null;
                            Float right = relational.jjtGetChild(1) instanceof ASTPrimaryExpression ?
                                            literal((ASTPrimaryExpression) relational.jjtGetChild(1)) : null;
                            if ((left != null && compare(left, swap(relational.getImage()))) ||
                                (right != null && compare(right, relational.getImage())) ) break;
                        } else if (access.accessTypeMatches(VariableAccess.REFERENCING) && access.getOccurrence() != null &&
                                (access.getOccurrence().getLocation().getNthParent(3) instanceof ASTEqualityExpression)) {
                            // Equality and inequality are symmetric, so both sides are checked
                            // against the operator unswapped; x != 0 and 0 != x both end the
                            // search.
                            ApexNameOccurrence occ = access.getOccurrence();
                            ASTEqualityExpression equality = (ASTEqualityExpression)occ.getLocation().getNthParent(3);
                            Float left = equality.jjtGetChild(0) instanceof ASTPrimaryExpression ?
                                    literal((ASTPrimaryExpression) equality.jjtGetChild(0)) : null;
                            Float right = equality.jjtGetChild(1) instanceof ASTPrimaryExpression ?
                                    literal((ASTPrimaryExpression) equality.jjtGetChild(1)) : null;
                            if ((left != null && compare(left, equality.getImage())) ||
                                    (right != null && compare(right, equality.getImage()))) break;
                        }
                    }
                }
            }
        }
        // If there is data flow, use it: otherwise try to dereference what you can from the current scope
        if ( hasDataflow ) {
            // Data flow was found and no path proved a zero.
            return false;
        } else {
            // Without data flow, the value is resolved from declarations in scope instead; null
            // means unknown and does not flag.
            Boolean result = hasZeroValue(expression);
            return result != null && result == true;
        }
    }

    @Override public Object visit(ASTAssignmentOperator node, Object data) {
        if ( "/=".equals(node.getImage()) || "%=".equals(node.getImage()) ) {
            // The checked set is cleared for each new division so that occurrences visited for an
            // earlier divisor are followed again.
            checked.clear();
            // Only a parent with three children is examined; its third child is the right-hand
            // operand, taken as the divisor. An expression with a single child is unwrapped one
            // more level.
            if ( node.jjtGetParent().jjtGetNumChildren() == 3 ) {
                Node child = ((ApexNode) node.jjtGetParent().jjtGetChild(2)).getUnbracketNode();
                if ( child instanceof ASTExpression && child.jjtGetNumChildren() == 1 ) {
                    child = ((ApexNode) child.jjtGetChild(0)).getUnbracketNode();
                }
                if ( child instanceof ASTPrimaryExpression && hasUncheckedZero((ASTPrimaryExpression) child) ) {
                    addViolation( data, node );
                }
            }
        }
        return super.visit(node, data);
    }
    @Override public Object visit(ASTMultiplicativeExpression node, Object data) {
        if ( StringUtil.isAnyOf(node.getImage(), "/", "%") ) {
            // The set is cleared here for the same reason as for the assignment operators.
            checked.clear();
            if ( node.jjtGetNumChildren() >= 2) {
                // Every operand after the first is a divisor, so a / b / c checks both b and c,
                // and each one that may be zero adds a violation on the same node.
                for ( int i = 1; i < node.jjtGetNumChildren(); i++) {
                    Node child = ((ApexNode) node.jjtGetChild(i)).getUnbracketNode();
                    if ( child instanceof ASTPrimaryExpression && hasUncheckedZero((ASTPrimaryExpression) child) ) {
                        addViolation( data, node );
                    }
                }
            }
        }
        return super.visit(node, data);
    }

    /**
     * Delegates to the superclass, so the checked set plays no part in equality.
     */
    public boolean equals(Object o) {
        return super.equals(o);
    }

    public int hashCode() {
        return super.hashCode();
    }
}
