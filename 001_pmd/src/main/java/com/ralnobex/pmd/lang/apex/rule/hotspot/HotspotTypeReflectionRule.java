package com.ralnobex.pmd.lang.apex.rule.hotspot;

import com.ralnobex.pmd.lang.apex.ast.ASTArgumentList;
import com.ralnobex.pmd.lang.apex.ast.ASTName;
import com.ralnobex.pmd.lang.apex.ast.ASTPrimaryExpression;
import com.ralnobex.pmd.lang.apex.ast.ASTPrimaryPrefix;
import com.ralnobex.pmd.lang.apex.rule.AbstractApexRule;
import com.ralnobex.pmd.lang.apex.symboltable.VariableNameDeclaration;
import com.ralnobex.pmd.lang.ast.Node;
import com.ralnobex.pmd.util.StringUtil;

public class HotspotTypeReflectionRule extends AbstractApexRule {

    @Override
    public Object visit(ASTName node, Object data) {
        // String str = 'MyApexClass';
        // Type t = Type.forName(str);
        // is represented as a PrimaryExpression of a PrimaryPrefix (containing the Name 'Type.forName')
        // and a PrimarySuffix (an ArgumentList containing 'str')
        // This is translated to a single hotspot
        if (StringUtil.isAnyOf(node.getImage(), "Type.forName", "System.Type.forName")
                && node.jjtGetParent() instanceof ASTPrimaryPrefix
                && node.jjtGetParent().jjtGetParent() instanceof ASTPrimaryExpression) {
            ASTPrimaryExpression pe = (ASTPrimaryExpression) node.jjtGetParent().jjtGetParent();
            // Only a prefix followed by exactly one suffix is handled. Longer call chains are not
            // reported here.
            if (pe.jjtGetNumChildren() == 2) {
                // With one argument it is the type name; with two, the type name is the second one
                ASTArgumentList args = pe.getFirstChildNodeWithXPath("./PrimarySuffix/Arguments/ArgumentList",
                        ASTArgumentList.class);
                Node n = null;
                if (args.jjtGetNumChildren() == 1) {
                    n = args.jjtGetChild(0);
                } else if (args.jjtGetNumChildren() == 2) {
                    // Argument counts other than one or two leave n null, and nothing is reported.
                    n = args.jjtGetChild(1);
                }
                // A literal class name is static and not reported; only a computed name is. The
                // violation goes on the whole call expression.
                if (n != null && !n.hasDescendantMatchingXPath("./PrimaryExpression/PrimaryPrefix/Literal")) {
                    addViolation(data, pe);
                }
            }
        }
        // Vehicle v =
        //   (Vehicle)
        //   Type.forName('MyApexClass')
        //   .newInstance();
        // `.newInstance` is represented as a subsequent node, with Type as the nameDeclaration
        else if (StringUtil.endsWithIgnoreCase(node.getImage(), ".newInstance")
                && node.getNameDeclaration() instanceof VariableNameDeclaration) {
            VariableNameDeclaration nd = (VariableNameDeclaration) node.getNameDeclaration();
            // The type name must match "Type" or "System.Type" with exact case. The violation goes
            // on the newInstance name.
            if (StringUtil.isAnyOf(nd.getTypeImage(), "Type", "System.Type")) {
                addViolation(data, node);
            }
        }

        // Traversal always continues, so nested names are checked too.
        return super.visit(node, data);
    }

}
