/*
 * Flags Apex code where a value read by ApexPages.currentPage().getParameters().get(...) reaches a
 * method or constructor argument, an assignment, a return or a local variable initializer without
 * first passing through one of a fixed set of escaping calls. visit(ASTCompilationUnit) runs first
 * for each unit: it finds every such read and records the variables that receive one through an
 * assignment or an initializer. The later visitors read that shared set through isTainted, which
 * matches either the read call itself or a recorded variable. A visitor that reports returns
 * without visiting its children, so an expression nested in a reported one is not reported again.
 */
package com.ralnobex.pmd.lang.apex.rule.security;

import com.ralnobex.pmd.lang.apex.ast.ASTAllocationExpression;
import com.ralnobex.pmd.lang.apex.ast.ASTArguments;
import com.ralnobex.pmd.lang.apex.ast.ASTAssignmentOperator;
import com.ralnobex.pmd.lang.apex.ast.ASTClassOrInterfaceType;
import com.ralnobex.pmd.lang.apex.ast.ASTCompilationUnit;
import com.ralnobex.pmd.lang.apex.ast.ASTFormalParameter;
import com.ralnobex.pmd.lang.apex.ast.ASTFormalParameters;
import com.ralnobex.pmd.lang.apex.ast.ASTLocalVariableDeclaration;
import com.ralnobex.pmd.lang.apex.ast.ASTName;
import com.ralnobex.pmd.lang.apex.ast.ASTPrimaryExpression;
import com.ralnobex.pmd.lang.apex.ast.ASTPrimaryPrefix;
import com.ralnobex.pmd.lang.apex.ast.ASTPrimarySuffix;
import com.ralnobex.pmd.lang.apex.ast.ASTReturnStatement;
import com.ralnobex.pmd.lang.apex.ast.ASTStatementExpression;
import com.ralnobex.pmd.lang.apex.ast.ASTVariableDeclarator;
import com.ralnobex.pmd.lang.apex.ast.ASTVariableDeclaratorId;
import com.ralnobex.pmd.lang.apex.rule.AbstractApexRule;
import com.ralnobex.pmd.lang.apex.symboltable.MethodNameDeclaration;
import com.ralnobex.pmd.lang.apex.symboltable.VariableNameDeclaration;
import com.ralnobex.pmd.lang.symboltable.NameDeclaration;
import com.ralnobex.pmd.util.StringUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@SuppressWarnings("PMD")
public class UnescapedSourceRule extends AbstractApexRule {
  /**
   * Selects, case-insensitively, the PrimaryExpression (via the final /..) whose prefix name is
   * apexpages.currentpage and whose suffixes continue with getparameters and then get;
   * position()=2 skips the argument suffix that sits between two call names.
   */
  private static final String FIND_CURRENTPAGE_GET_INSTANCE =
      ".//PrimaryExpression\n"
          + " /PrimaryPrefix[count(./Name[lower-case(@Image) ='apexpages.currentpage']) = 1]\n"
          + " /following-sibling::PrimarySuffix[position()=2 and lower-case(@Image)='getparameters']\n"
          + " /following-sibling::PrimarySuffix[position()=2 and lower-case(@Image)='get']\n /..\n";
  private static final String FIND_ASSIGNMENTS = ".//AssignmentOperator";

  /**
   * Rebuilt for each compilation unit in visit(ASTCompilationUnit), so every other visitor depends
   * on that visit having run first for the same unit.
   */
  private Set<VariableNameDeclaration> taintedVariables;

  /**
   * Static and filled only once, so all rule instances share it; entries are lowercase because
   * visit(ASTPrimaryExpression) lowercases the call name from getMethodName before the lookup,
   * e.g. "String.escapeHtml4()" matches "string.escapehtml4()".
   */
  private static Set<String> escapingMethods;

  @Override
  public Object visit(ASTCompilationUnit node, Object data) {
    if (escapingMethods == null) {
      Set<String> m = new HashSet<String>();
      m.add("esapi.encoder().sfdc_htmlencode()");
      m.add("esapi.encoder().sfdc_jsencode()");
      m.add("esapi.encoder().sfdc_jsinhtmlencode()");
      m.add("esapi.encoder().sfdc_urlencode()");
      m.add("encodingutil.urlencode()");
      m.add("string.escapehtml3()");
      m.add("string.escapehtml4()");
      m.add("string.escapexml()");
      m.add("string.escapeecmascript()");
      m.add("integer.valueof()");
      m.add("id.valueof()");
      m.add("double.valueof()");
      m.add("boolean.valueof()");
      m.add("date.valueof()");
      m.add("datetime.valueof()");
      m.add("string.isempty()");
      m.add("string.isblank()");
      m.add("string.isnotblank()");
      m.add("system.debug()");
      escapingMethods = m;
    }

    // Holds every read call found by the XPath below; later steps only test membership in it.
    Set<ASTPrimaryExpression> taintedCurrentPageGet = new HashSet<ASTPrimaryExpression>();
    taintedVariables = new HashSet<VariableNameDeclaration>();
    final List<ASTPrimaryExpression> currentPageGets =
      node.findChildNodesWithXPath(
        FIND_CURRENTPAGE_GET_INSTANCE, ASTPrimaryExpression.class);
    for (ASTPrimaryExpression ex : currentPageGets) {
      taintedCurrentPageGet.add(ex);
    }

    List<ASTAssignmentOperator> assignments =
      node.findChildNodesWithXPath(
        FIND_ASSIGNMENTS, ASTAssignmentOperator.class);
    // For each assignment, the left-hand name must resolve to a variable whose type is not id, and
    // any right-hand expression that is a read call marks that variable as tainted.
    for (ASTAssignmentOperator assignment : assignments) {
      for (ASTName name :
        assignment
          .findChildNodesWithXPath(
            "../PrimaryExpression/PrimaryPrefix/Name", ASTName.class)) {
        if (name.getNameDeclaration() instanceof VariableNameDeclaration
          && !"id"
          .equalsIgnoreCase(
            ((VariableNameDeclaration) name.getNameDeclaration())
              .getTypeImage())) {
          // Matches expressions directly under the right-hand Expression or one node deeper, so a
          // read nested more deeply does not taint the variable.
          for (ASTPrimaryExpression pe :
            assignment.findChildNodesWithXPath(
              "../Expression/PrimaryExpression | ../Expression/*/PrimaryExpression",
              ASTPrimaryExpression.class)) {

            if (taintedCurrentPageGet.contains(pe)) {
              taintedVariables.add(
                (VariableNameDeclaration) name.getNameDeclaration());
            }
          }
        }
      }
    }

    List<ASTVariableDeclarator> inits =
      node.findChildNodesWithXPath(
        ".//VariableDeclarator", ASTVariableDeclarator.class);
    // Initializers taint their declared variable the same way, with no id-type exclusion here, and
    // the loop stops at the first read call found.
    for (ASTVariableDeclarator init : inits) {
      ASTVariableDeclaratorId decl =
          init.getFirstChildOfType(ASTVariableDeclaratorId.class);
      if (decl != null && decl.getNameDeclaration() != null) {
        for (ASTPrimaryExpression pe :
          init.findChildNodesWithXPath(
              "./VariableInitializer/Expression/PrimaryExpression | ./VariableInitializer/Expression/*/PrimaryExpression",
              ASTPrimaryExpression.class)) {
          if (taintedCurrentPageGet.contains(pe)) {
            taintedVariables.add(decl.getNameDeclaration());
            break;
          }
        }
      }
    }

    // With no read in the unit, the child visitors are skipped, so the unit yields no violations.
    if (taintedCurrentPageGet.isEmpty()) {
      return data;
    }
    return super.visit(node, data);
  }

  /**
   * Fills methodName with a dotted call string and returns the callee declaration only when it
   * resolves to a method; methodName can be filled while the result is null. For example,
   * ApexPages.currentPage().getParameters().get('x') yields
   * "ApexPages.currentPage().getParameters().get()" and new Foo(x) yields "Foo()".
   */
  private MethodNameDeclaration getMethodName(
      ASTPrimaryExpression pe, StringBuilder methodName) {
    // First shape: a prefix whose first child is a Name, followed by at least one suffix, as in a
    // chained call.
    if (pe.jjtGetNumChildren() >= 2
      && pe.jjtGetChild(1) instanceof ASTPrimarySuffix
      && pe.jjtGetChild(0).jjtGetNumChildren() > 0
      && pe.jjtGetChild(0).jjtGetChild(0) instanceof ASTName) {
      methodName.append(pe.jjtGetChild(0).jjtGetChild(0).getImage());
      // Suffixes carrying an image add ".name" and argument suffixes add "()", giving the dotted
      // form compared in isTainted and against escapingMethods.
      for (ASTPrimarySuffix s : pe.findChildrenOfType(ASTPrimarySuffix.class)) {
        if (!StringUtil.isEmpty(s.getImage())) {
          if (methodName.length() > 0) {
            methodName.append(".");
          }
          methodName.append(s.getImage());
        } else if (s.isArguments()) {
          methodName.append("()");
        }
      }
      NameDeclaration decl =
        ((ASTName) pe.jjtGetChild(0).jjtGetChild(0)).getNameDeclaration();
      return decl instanceof MethodNameDeclaration
        ? (MethodNameDeclaration) decl
        : null;
    } else if (pe.jjtGetNumChildren() == 1
      && pe.jjtGetChild(0) instanceof ASTPrimaryPrefix
      && pe.jjtGetChild(0).jjtGetNumChildren() > 0
      && pe.jjtGetChild(0).jjtGetChild(0) instanceof ASTAllocationExpression
      && pe.jjtGetChild(0).jjtGetChild(0).jjtGetNumChildren() > 0
      && pe
        .jjtGetChild(0)
        .jjtGetChild(0)
        .jjtGetChild(0) instanceof ASTClassOrInterfaceType) {
      methodName.append(pe.jjtGetChild(0).jjtGetChild(0).jjtGetChild(0).getImage());
      // "()" is appended only when the allocation has an Arguments node as its second child.
      if (pe.jjtGetChild(0).jjtGetChild(0).jjtGetNumChildren() > 1
        && pe.jjtGetChild(0).jjtGetChild(0).jjtGetChild(1) instanceof ASTArguments) {
        methodName.append("()");
      }

      final NameDeclaration decl =
        ((ASTAllocationExpression) pe.jjtGetChild(0).jjtGetChild(0))
          .getNameDeclaration();
      return decl instanceof MethodNameDeclaration
        ? (MethodNameDeclaration) decl
        : null;
    }
    return null;
  }

  /**
   * Appends a reason to err only when it returns true, so callers can reuse one builder across
   * calls.
   */
  protected boolean isTainted(
      final List<ASTPrimaryExpression> expressions, final StringBuilder err) {
    for (ASTPrimaryExpression expression : expressions) {
      StringBuilder methodName = new StringBuilder();
      // The first expression that yields a call name settles the result: the read call gives true,
      // any other call gives false without looking at later expressions.
      getMethodName(expression, methodName);
      if (methodName.length() > 0) {
        if (!"ApexPages.currentPage().getParameters().get()"
          .equalsIgnoreCase(methodName.toString())) {
          return false;
        } else {
          err.append(
            "May be tainted: used at line " + expression.getBeginLine());
          return true;
        }
      }

      // Expressions with no call name are checked as plain variable references against the
      // variables recorded as tainted.
      ASTName name = null;
      if ((name = expression.getNameNode()) != null
        && name.getNameDeclaration() != null) {

        if (taintedVariables.contains(name.getNameDeclaration())) {
          err.append(
            "May be tainted: when using variable " + name.getImage());
          return true;
        }
      }
    }
    return false;
  }

  @Override
  public Object visit(ASTStatementExpression statement, Object data) {
    final ASTAssignmentOperator node =
      statement.getFirstChildOfType(ASTAssignmentOperator.class);
    // Assignments into a tainted or id-typed variable are not reported here; the taint was already
    // recorded in visit(ASTCompilationUnit). The calls on their right-hand side are still visited.
    if (node != null) {
      for (ASTName assigned : node.findChildNodesWithXPath(
          "../PrimaryExpression/PrimaryPrefix/Name", ASTName.class)) {
        if (assigned.getNameDeclaration() instanceof VariableNameDeclaration
            && (taintedVariables.contains(assigned.getNameDeclaration())
            || ("id".equalsIgnoreCase(((VariableNameDeclaration) assigned
                        .getNameDeclaration()).getTypeImage())))) {
          return super.visit(statement, data);
        }
      }

      // Right-hand expressions are gathered directly under the Expression or one node deeper,
      // matching the shapes used when recording taint.
      final List<ASTPrimaryExpression> expressions =
        node.findChildNodesWithXPath(
          "../Expression/PrimaryExpression | ../Expression/*/PrimaryExpression",
          ASTPrimaryExpression.class);
      final StringBuilder err = new StringBuilder();
      if (!expressions.isEmpty() && isTainted(expressions, err)) {
        addViolationWithMessage(data, node, getMessage() + ". "
                + err.toString());
        // Returning without visiting children keeps a call inside this statement from being
        // reported again by visit(ASTPrimaryExpression).
        return data;
      }
    }

    return super.visit(statement, data);
  }

  /**
   * Drops arguments bound to formal parameters of type id; for a callee declared with (Id a,
   * String b) and called with two arguments, only the second is kept.
   */
  private List<ASTPrimaryExpression> getParameters(
      final List<ASTPrimaryExpression> arguments,
      final MethodNameDeclaration decl) {
    List<ASTPrimaryExpression> ret;
    // When the callee is unknown or the argument count differs from its parameter count, the list
    // is returned unfiltered.
    if (decl == null || arguments.isEmpty() || decl.getParameterCount() != arguments.size()) {
      ret = arguments;
    } else {
      ret = new ArrayList<ASTPrimaryExpression>();
      // The callee's declaring node is expected to hold its formal parameters as its first child,
      // indexed in the same order as the arguments.
      ASTFormalParameters params = (ASTFormalParameters) decl.getNode().jjtGetChild(0);
      for (int i = 0; i < decl.getParameterCount(); i++) {
        ASTPrimaryExpression ex = arguments.get(i);
        ASTFormalParameter p = (ASTFormalParameter) params.jjtGetChild(i);
        if (!"id".equalsIgnoreCase(p.getTypeNode().getTypeImage())) {
          // only keep parameters, where the formal parameter type is not id
          ret.add(ex);
        }
      }
    }
    return ret;
  }

  @Override
  public Object visit(ASTPrimaryExpression node, Object data) {
    // Only method and constructor calls are checked; other primary expressions just pass on to
    // their children.
    if (node.isMethodCall() || node.isConstructorCall()) {
      StringBuilder methodName = new StringBuilder();
      final MethodNameDeclaration decl = getMethodName(node, methodName);
      // calls to escaping methods are not checked
      if (methodName.length() > 0 && !escapingMethods.contains(methodName.toString().toLowerCase())) {
        StringBuilder err = new StringBuilder();
        // First check: arguments wrapped one node inside their Expression, with no id-parameter
        // filtering.
        List<ASTPrimaryExpression> expressions =
          node.findChildNodesWithXPath(
            "./PrimarySuffix/Arguments/ArgumentList/Expression/*/PrimaryExpression |./PrimaryPrefix/AllocationExpression/Arguments/ArgumentList/Expression/*/PrimaryExpression",
            ASTPrimaryExpression.class);
        if (!expressions.isEmpty() && isTainted(expressions, err)) {
          addViolationWithMessage(data, node, getMessage() + ". "
                  + err.toString());
          return data;
        }
        // Second check: arguments sitting directly under their Expression, after getParameters
        // removes the ones passed to id parameters.
        List<ASTPrimaryExpression> arguments =
          node.findChildNodesWithXPath(
            "./PrimarySuffix/Arguments/ArgumentList/Expression/PrimaryExpression |./PrimaryPrefix/AllocationExpression/Arguments/ArgumentList/Expression/PrimaryExpression",
            ASTPrimaryExpression.class);
        arguments = getParameters(arguments, decl);

        if (!arguments.isEmpty() && isTainted(arguments, err)) {
          addViolationWithMessage(data, node, getMessage() + ". "
                  + err.toString());
          return data;
        }
      }
    }
    return super.visit(node, data);
  }

  @Override
  public Object visit(ASTReturnStatement node, Object data) {
    // Paths are relative to the return statement, so only its own returned expression is examined,
    // directly or one node deeper.
    final List<ASTPrimaryExpression> expressions =
      node.findChildNodesWithXPath(
        "Expression/PrimaryExpression | Expression/*/PrimaryExpression",
        ASTPrimaryExpression.class);
    final StringBuilder err = new StringBuilder();
    if (!expressions.isEmpty() && isTainted(expressions, err)) {
      addViolationWithMessage(data, node, getMessage() + ". "
              + err.toString());
      return data;
    }
    return super.visit(node, data);
  }

  @Override
  public Object visit(ASTLocalVariableDeclaration node, Object data) {
    // The tainted-variable check uses only the first declarator's id, while the expressions below
    // are gathered from every declarator in the declaration.
    ASTVariableDeclarator declarator =
      node.getFirstChildOfType(
        ASTVariableDeclarator.class);
    if (declarator != null) {
      final ASTVariableDeclaratorId declId =
        declarator.getFirstChildOfType(
          ASTVariableDeclaratorId.class);

      // do not consider local variable declarations where the values are tainted.
      if (declId != null && declId.getNameDeclaration() != null) {
        // A variable recorded as tainted got that status from this initializer, so reporting the
        // declaration itself is skipped; later uses of the variable are still checked.
        if (!taintedVariables.contains(declId.getNameDeclaration())) {
          final List<ASTPrimaryExpression> expressions =
            node.findChildNodesWithXPath(
              "VariableDeclarator/VariableInitializer/Expression/PrimaryExpression | VariableDeclarator/VariableInitializer/Expression/*/PrimaryExpression",
              ASTPrimaryExpression.class);
          StringBuilder err = new StringBuilder();
          if (!expressions.isEmpty() && isTainted(expressions, err)) {
            addViolationWithMessage(data, node, getMessage() + ". "
                    + err.toString());
            return data;
          }
        }
      }
    }

    return super.visit(node, data);
  }
}
