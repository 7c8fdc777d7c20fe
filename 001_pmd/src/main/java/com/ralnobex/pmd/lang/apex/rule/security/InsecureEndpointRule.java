package com.ralnobex.pmd.lang.apex.rule.security;

import com.ralnobex.pmd.lang.apex.ast.ASTFormalParameter;
import com.ralnobex.pmd.lang.apex.ast.ASTLiteral;
import com.ralnobex.pmd.lang.apex.ast.ASTName;
import com.ralnobex.pmd.lang.apex.ast.ASTPrimaryExpression;
import com.ralnobex.pmd.lang.apex.ast.ASTPrimaryPrefix;
import com.ralnobex.pmd.lang.apex.ast.ApexNode;
import com.ralnobex.pmd.lang.apex.rule.AbstractApexRule;
import com.ralnobex.pmd.lang.apex.symboltable.ApexNameOccurrence;
import com.ralnobex.pmd.lang.apex.symboltable.VariableNameDeclaration;
import com.ralnobex.pmd.lang.symboltable.NameOccurrence;
import com.ralnobex.pmd.util.StringUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/*
//BAD -- basic
public void setCompleteURLBad()
{
	HttpRequest req = new HttpRequest();
	req.setEndpoint('http://foo.example');
	...
}

//GOOD -- just use https
public void setCompleteURLGood()
{
	HttpRequest req = new HttpRequest();
	req.setEndpoint('https://foo.example');
	...
}
*/
public class InsecureEndpointRule extends AbstractApexRule {

	private static final Pattern PATTERN = Pattern.compile("^[']+http://.+?$", Pattern.CASE_INSENSITIVE);

	/**
	 * Stops at the first expression whose name resolves to an insecure variable. Expressions with
	 * no name node are skipped, and an empty list gives false.
	 */
	protected boolean isInsecure(List<ASTPrimaryExpression> expressions, StringBuilder err) {
		for (ASTPrimaryExpression expression : expressions) {
			ASTName name = expression.getNameNode();
			if (name != null && isInsecure((VariableNameDeclaration)name.getNameDeclaration(), err)) {
				return true;
			}
		}
		return false;
	}
	
	protected boolean isInsecure(VariableNameDeclaration name, StringBuilder err) {
		if (name == null) {
			return false;
		}
		
		// A final variable can only hold its initializer, so later steps that look past the
		// initializer are skipped for it.
		boolean isFinal = name.getAccessNodeParent().isFinal();
		
		ApexNode node = (ApexNode) name.getNode();
		
		//find string literals in the variable's initializer and see if any is an insecure endpoint
		List<ASTLiteral> childLiterals = node.findChildNodesWithXPath("../VariableInitializer/Expression//PrimaryExpression/PrimaryPrefix/Literal[@StringLiteral='true']", ASTLiteral.class);
		
		// The first insecure literal wins, and only its shortened host form goes into the message.
		for (ASTLiteral l : childLiterals) {
			if (PATTERN.matcher(l.getImage()).matches()) {
				err.append(shortenUrl(l.getImage()) + " is insecure");
				return true;
			}
		}
		
		if (isFinal) {
			return false;
		}
		
		if (node.jjtGetParent() instanceof ASTFormalParameter) {
			//formal parameter -- not much we can do. Wish we could recursively walk at least
			return false;
		}
		
		
		// Follows variables that feed the initializer, e.g. String b = a; checks a in the same
		// way.
		if (isInsecure(node.findChildNodesWithXPath("../VariableInitializer/Expression//PrimaryExpression", ASTPrimaryExpression.class), err)) {
			return true;
		}
		
		for (Map.Entry<VariableNameDeclaration, List<NameOccurrence>> e : name.getNode().getScope().getDeclarations(VariableNameDeclaration.class).entrySet()) {
			if (node.getImage().equalsIgnoreCase(e.getKey().getImage())) { //matched, now we gotta see if the var is assigned an insecure endpoint
				for (NameOccurrence nocc : e.getValue()) {
					ApexNameOccurrence occ = (ApexNameOccurrence)nocc;
					if (occ.isOnLeftHandSide()) {
						// From the name occurrence on the left of an assignment, three levels up
						// and then into Expression reaches the right-hand side. Any string literal
						// at any depth there is tested.
						List<ASTLiteral> childLiteralsInside = occ.getLocation().findChildNodesWithXPath("../../../Expression//Literal[@StringLiteral='true']", ASTLiteral.class);
						for (ASTLiteral l : childLiteralsInside) {
							if (PATTERN.matcher(l.getImage()).matches()) {
								// Unlike the initializer case, this message keeps the whole
								// literal and adds the line of the assignment.
								err.append("Unsecure " + l.getImage() + " is assigned on line " + occ.getLocation().getBeginLine());
								return true;
							}
						}
					}
				}
			}
		}
		
		
		return false;
	}
	
	//remove anything after domain/host and cap the length
	private String shortenUrl(String url) {
		
		if (url.startsWith("'") && url.endsWith("'")) {
			url = url.substring(1, url.length()-1);
		}
		
		try {
			URL u = new URL(url);
			url = u.getProtocol() + "://" + u.getHost() + ((u.getPort() > 0) ? (":"+u.getPort()) : "");
		} catch (MalformedURLException e) {
			//continue
		}
		
		// Anything longer than 40 characters keeps its first 37 and gains "...", giving exactly
		// 40.
		if (url != null && url.length() > 40) {
			url = url.substring(0,37) + "...";
		}
		
		return url;
	}
	
	@Override
	public Object visit(ASTName node, Object data) {
		
		
		// Matches by suffix, so req.setEndpoint qualifies. The PrimaryPrefix parent limits this to
		// a call target.
		if (StringUtil.endsWithIgnoreCase(node.getImage(), ".setendpoint")
				&& node.jjtGetParent() instanceof ASTPrimaryPrefix) {
			if ((node.getNameDeclaration() instanceof VariableNameDeclaration && 
					"httprequest".equalsIgnoreCase(((VariableNameDeclaration) node.getNameDeclaration()).getTypeImage()))) {
				// The two alternatives cover a literal directly in the argument expression and one
				// nested a single node deeper.
				List<ASTLiteral> endpoints = node.findChildNodesWithXPath("../../PrimarySuffix/Arguments/ArgumentList/Expression/PrimaryExpression/PrimaryPrefix/Literal[@StringLiteral='true'] | ../../PrimarySuffix/Arguments/ArgumentList/Expression/*/PrimaryExpression/PrimaryPrefix/Literal[@StringLiteral='true']", ASTLiteral.class);
				
				for (ASTLiteral l : endpoints) {
					if (PATTERN.matcher(l.getImage()).matches()) {
						addViolationWithMessage(data, l, getMessage() + ". " + shortenUrl(l.getImage()) + " is insecure");
						return data; //we already have a violation; stop here
					}
				}
				
				List<ASTName> vars = node.findChildNodesWithXPath("../../PrimarySuffix/Arguments/ArgumentList/Expression/PrimaryExpression/PrimaryPrefix/Name | ../../PrimarySuffix/Arguments/ArgumentList/Expression/*/PrimaryExpression/PrimaryPrefix/Name", ASTName.class);
				for (ASTName name : vars) {
					// Only arguments that are a bare name, with no suffix such as a call or field
					// access, are traced.
					if (name.jjtGetParent().jjtGetParent().jjtGetNumChildren() == 1) { 
							//single line usage a.b.c.d use case; probably cannot figure out any other. 
						StringBuilder err = new StringBuilder();
						
						if (isInsecure((VariableNameDeclaration)name.getNameDeclaration(), err)) {
							// This violation is placed on the setEndpoint name, while literal
							// violations are placed on the literal itself.
							addViolationWithMessage(data, node, getMessage() + ". " + err.toString());
							return data;
						}
					}
				}
			}
		}
		return super.visit(node, data);
	}

}
