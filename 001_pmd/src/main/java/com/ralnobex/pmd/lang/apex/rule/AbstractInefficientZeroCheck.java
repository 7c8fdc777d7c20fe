/*
 * Flags a comparison against the literal 0 of a method called on a variable, for the variable
 * types and methods that a subclass selects. For each variable declarator whose declared type the
 * subclass accepts, the visitor walks every recorded use of that variable in the declarator's
 * scope. It keeps the uses the subclass counts as target calls. It then checks whether the
 * enclosing primary expression is one side of an equality or relational expression whose other
 * side holds a 0 literal and no name, and reports each match at the use's node.
 */
package com.ralnobex.pmd.lang.apex.rule;

import com.ralnobex.pmd.lang.apex.ast.ASTEqualityExpression;
import com.ralnobex.pmd.lang.apex.ast.ASTLiteral;
import com.ralnobex.pmd.lang.apex.ast.ASTName;
import com.ralnobex.pmd.lang.apex.ast.ASTPrimaryExpression;
import com.ralnobex.pmd.lang.apex.ast.ASTRelationalExpression;
import com.ralnobex.pmd.lang.apex.ast.ASTVariableDeclaratorId;
import com.ralnobex.pmd.lang.apex.symboltable.ApexNameOccurrence;
import com.ralnobex.pmd.lang.apex.symboltable.VariableNameDeclaration;
import com.ralnobex.pmd.lang.ast.Node;
import com.ralnobex.pmd.lang.symboltable.NameOccurrence;

import java.util.List;

/**
 * Reports comparisons of a method result with 0, such as list.size() == 0, on variables of the
 * types a subclass names, for the methods it names.
 */
public abstract class AbstractInefficientZeroCheck extends AbstractApexRule {

    /**
     * Receives the type image as the declaration records it; when this returns false, none of the
     * variable's uses are examined.
     */
    public abstract boolean appliesToClassName(String name);

    /**
     * Decides, for one use of an accepted variable, whether it is one of the calls the rule
     * checks.
     */
    public abstract boolean isTargetMethod(ApexNameOccurrence occ);

    @Override
    public Object visit(ASTVariableDeclaratorId node, Object data) {
        VariableNameDeclaration declaration = node.getNameDeclaration();
        if (declaration != null && appliesToClassName(declaration.getTypeImage())) {
            // The uses of the variable are the occurrences that the declarator's scope keeps under
            // this declaration.
            List<NameOccurrence> occurrences = node.getScope().getDeclarations().get(declaration);
            for (NameOccurrence occurrence : occurrences) {
                // NameFinder builds every occurrence as an ApexNameOccurrence, which is why this
                // cast is made.
                ApexNameOccurrence occ = (ApexNameOccurrence) occurrence;
                if (isTargetMethod(occ) && isComparedWithZero(occ.getLocation())) {
                    addViolation(data, occ.getLocation());
                }
            }
        }
        // Continues the traversal into the declarator's children once its uses have been checked.
        return super.visit(node, data);
    }

    /** Whether the call the name starts is one side of a comparison whose other side is 0. */
    private static boolean isComparedWithZero(Node name) {
        // The nearest primary expression above the name is the whole call, for example list.size()
        // in list.size() == 0.
        ASTPrimaryExpression call = name.getFirstParentOfType(ASTPrimaryExpression.class);
        Node comparison = call == null ? null : call.jjtGetParent();
        // Only a call that is a direct child of the comparison counts. A call inside arithmetic,
        // as in list.size() + 1 == 0, has another parent and is not reported.
        if (comparison instanceof ASTEqualityExpression || comparison instanceof ASTRelationalExpression) {
            for (int i = 0; i < comparison.jjtGetNumChildren(); i++) {
                Node other = comparison.jjtGetChild(i);
                // Only the first literal below each side is compared.
                ASTLiteral literal = other.getFirstDescendantOfType(ASTLiteral.class);
                // The side must not be the call itself, must have a first literal with image 0,
                // and must hold no name. So list.size() > 0 matches, while list.size() ==
                // other.get(0) does not, because that side holds the name other.
                if (other != call && literal != null && "0".equals(literal.getImage()) && !other.hasDescendantOfType(ASTName.class)) {
                    return true;
                }
            }
        }
        // Reached when the parent is neither kind of comparison, or no other side is a bare 0.
        return false;
    }
}
