/*
 * Flags calls to instance methods inside an Apex constructor that come before a later field
 * reference, by scanning the constructor's Name and PrimarySuffix nodes in the order the XPath
 * query yields them. Qualifying method calls, and reads of properties not yet seen, are queued as
 * possible violations. Each later occurrence of another class-level declaration reports the whole
 * queue, clears it and records that name as initialised. Anything still queued when the scan ends
 * is dropped, so a call after the last such reference is never reported.
 */
package com.ralnobex.pmd.lang.apex.rule.design;

import com.ralnobex.pmd.lang.apex.ast.ASTConstructorDeclaration;
import com.ralnobex.pmd.lang.apex.ast.ASTDoStatement;
import com.ralnobex.pmd.lang.apex.ast.ASTForStatement;
import com.ralnobex.pmd.lang.apex.ast.ASTMethodDeclarator;
import com.ralnobex.pmd.lang.apex.ast.ASTWhileStatement;
import com.ralnobex.pmd.lang.apex.rule.AbstractApexRule;
import com.ralnobex.pmd.lang.apex.symboltable.ApexNameOccurrence;
import com.ralnobex.pmd.lang.apex.symboltable.ClassScope;
import com.ralnobex.pmd.lang.apex.symboltable.HasNameDeclaration;
import com.ralnobex.pmd.lang.apex.symboltable.MethodNameDeclaration;
import com.ralnobex.pmd.lang.apex.symboltable.VariableNameDeclaration;
import com.ralnobex.pmd.lang.ast.Node;
import com.ralnobex.pmd.lang.symboltable.NameDeclaration;
import com.ralnobex.pmd.lang.symboltable.NameOccurrence;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AvoidMethodsBeforeInitializersRule extends AbstractApexRule {

    @Override
    public Object visit(ASTConstructorDeclaration node, Object data) {
        // Pending nodes that become real violations only when a later class-level reference
        // flushes them.
        List<Node> possibleViolations = new ArrayList<>();
        // Lower-cased images of names that have already flushed the queue, e.g. a reference with
        // image "Count" stores "count"; used to decide whether a property read counts as
        // uninitialised.
        Set<String> initialised = new HashSet<>();
        for (Node nameOrSuffix : node.findChildNodesWithXPath(".//Name | .//PrimarySuffix")) {
            if (nameOrSuffix instanceof HasNameDeclaration) {
                NameDeclaration decl = ((HasNameDeclaration) nameOrSuffix).getNameDeclaration();
                if (decl == null) {
                    continue;
                }
                // A call is queued only if it resolves to a non-static method declared by a method
                // declarator and sits outside every for, while or do loop. A method call failing
                // this test falls to the else branch, where it is handled like any other reference
                // and can flush the queue.
                if (decl instanceof MethodNameDeclaration &&
                        ((MethodNameDeclaration) decl).getNode() instanceof ASTMethodDeclarator &&
                        !((MethodNameDeclaration) decl).isStatic()
                      && nameOrSuffix.getFirstParentOfType(ASTForStatement.class) == null
                      && nameOrSuffix.getFirstParentOfType(ASTWhileStatement.class) == null
                      && nameOrSuffix.getFirstParentOfType(ASTDoStatement.class) == null) {
                    // The node counts only if the class scope recorded an occurrence located at
                    // exactly this node; the comparison is by identity, so another node with the
                    // same name does not match.
                    ClassScope s = decl.getScope().getEnclosingScope(ClassScope.class);
                    List<NameOccurrence> occs = s.getDeclarations().get(decl);
                    if (occs != null) {
                        for (NameOccurrence occ : occs) {
                            if (occ.getLocation() == nameOrSuffix) {
                                possibleViolations.add(nameOrSuffix);
                            }
                        }
                    }
                } else {
                    // Properties get special handling, and a property with no implemented getter
                    // is skipped entirely: it is neither queued nor allowed to flush.
                    if (decl instanceof VariableNameDeclaration && ((VariableNameDeclaration) decl).isAccessor()) {
                        if (!((VariableNameDeclaration) decl).isAccessorMethodImplemented("get")) {
                            continue;
                        }
                        // Set when this node is a read of the property outside loops. Such a read
                        // is either queued or ignored, but never flushes; assignments and reads
                        // inside loops fall through to the flush below.
                        boolean isValid = false;
                        ClassScope s = decl.getScope().getEnclosingScope(ClassScope.class);
                        List<NameOccurrence> occs = s.getDeclarations().get(decl);
                        if (occs != null) {
                            for (NameOccurrence occ : occs) {
                                if (occ.getLocation() == nameOrSuffix) {
                                    if (!((ApexNameOccurrence) occ).isOnLeftHandSide()
                                            && nameOrSuffix.getFirstParentOfType(ASTForStatement.class) == null
                                            && nameOrSuffix.getFirstParentOfType(ASTWhileStatement.class) == null
                                            && nameOrSuffix.getFirstParentOfType(ASTDoStatement.class) == null) {
                                        isValid = true;
                                        // Only the part before the first dot is compared, e.g.
                                        // "Name.length" gives "name"; a dot at index 0 stays in
                                        // place because indexOf must be positive to cut.
                                        String prefix = nameOrSuffix.getImage().toLowerCase();
                                        if (prefix.indexOf('.') > 0) {
                                            prefix = prefix.substring(0, prefix.indexOf('.'));
                                        }
                                        // A read of a property whose name has not yet been
                                        // recorded as initialised is queued like an early method
                                        // call.
                                        if (!initialised.contains(prefix)) {
                                            possibleViolations.add(nameOrSuffix);
                                        }
                                    }
                                }
                            }
                        }
                        if (isValid) {
                            continue;
                        }
                    }
                    // Every other case lands here: fields, properties being assigned or read
                    // inside a loop, and method calls that failed the test above because they are
                    // static, inside a loop or not from a method declarator.
                    ClassScope s = decl.getScope().getEnclosingScope(ClassScope.class);
                    List<NameOccurrence> occs = s.getDeclarations().get(decl);
                    if (occs != null) {
                        for (NameOccurrence occ : occs) {
                            if (occ.getLocation() == nameOrSuffix) {
                                // Reports every queued node against this reference, then clears
                                // the queue so that each node is reported at most once.
                                for (Node n : possibleViolations) {
                                    addViolation(data, n);
                                }
                                possibleViolations.clear();
                                initialised.add(nameOrSuffix.getImage().toLowerCase());
                            }
                        }
                    }
                }
            }
        }
        // Continues the normal traversal into the constructor's children after the scan.
        return super.visit(node, data);
    }

}
