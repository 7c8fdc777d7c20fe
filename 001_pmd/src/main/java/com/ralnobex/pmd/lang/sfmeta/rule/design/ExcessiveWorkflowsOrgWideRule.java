/*
 * Checks whether the total number of workflow rules exceeds a configured limit, reporting it as a
 * single project-level violation. If SalesforceHandler.getInstance returns a handler, the first
 * visit asks the org through the tooling API for the count. Otherwise each visited Workflow file
 * adds its rules elements to a running instance total. isViolationAdded gates both paths: once it
 * is set, later visits return the context without counting or descending.
 */
package com.ralnobex.pmd.lang.sfmeta.rule.design;

import com.sforce.soap.tooling.QueryResult;
import com.sforce.soap.tooling.ToolingConnection;
import com.sforce.soap.tooling.sobject.AggregateResult;
import com.sforce.soap.tooling.sobject.SObject;
import com.sforce.ws.ConnectionException;
import com.ralnobex.pmd.RuleContext;
import com.ralnobex.pmd.integration.SalesforceHandler;
import com.ralnobex.pmd.lang.rule.properties.IntegerProperty;
import com.ralnobex.pmd.lang.sfmeta.ast.MetaNode;
import com.ralnobex.pmd.lang.sfmeta.rule.AbstractSFMetaDomRule;

import java.util.List;
import java.util.logging.Logger;

import org.w3c.dom.Document;

public class ExcessiveWorkflowsOrgWideRule extends AbstractSFMetaDomRule {
	
	protected final static Logger log = Logger.getLogger(ExcessiveWorkflowsOrgWideRule.class.getName());

	public final static IntegerProperty WORKFLOW_RULES_LIMIT =
	   	  new IntegerProperty(
	   	    "workflowRulesLimit",
	   	    "Workflow Rules threshold",
	   	    0,
	   	    2001,
	   	    2000,
	   	    1.0f
	   	 );
	
	/**
	 * The alias countOfWorkflows is the field name read back from the aggregate result.
	 */
	private final static String QUERY = "Select Count(Id) countOfWorkflows From WorkflowRule";
	
	private final static String WORKFLOW = "Workflow";

	private final static String RULES = "rules";
	
	/**
	 * Instance state that grows across every visited file, so the total depends on all files this
	 * rule object has seen.
	 */
	private int workflowRulesCount = 0;
	
	private boolean isViolationAdded = false;
	
	public ExcessiveWorkflowsOrgWideRule(){
		definePropertyDescriptor(WORKFLOW_RULES_LIMIT);
	}
	
	@Override
	public Object visit(MetaNode node, Document document, RuleContext ctx){
		if(!isViolationAdded){
			SalesforceHandler salesforceHandler = getSalesforceInstance();
			if(null != salesforceHandler){
				// Set before the query, so the org is queried at most once and the file-counting
				// path is abandoned even if the query fails or stays under the limit.
				isViolationAdded = true;
				getWFCountForSalesforceIntegration(salesforceHandler, ctx);
			}
		}
		if(!isViolationAdded){
			getWFCountForOtherIntegrations(node,document, ctx);
			return super.visit(node, document, ctx);
		}
		return ctx;
	}
	
	public void getWFCountForSalesforceIntegration(SalesforceHandler salesforceHandler,RuleContext ctx){
		int workFlowRulesLimit = getProperty(WORKFLOW_RULES_LIMIT);
 		try {
			ToolingConnection toolingConnection = salesforceHandler.getToolingConnection();
 			QueryResult result = toolingConnection.query(ExcessiveWorkflowsOrgWideRule.QUERY);
			 for(SObject sObject : result.getRecords()) {
				 AggregateResult aggregateResult = (AggregateResult) sObject;
				 // Reads the aliased count, which this code expects to be an Integer.
				 int workflowCount = (Integer) aggregateResult.getField("countOfWorkflows");
				 if(workflowCount>workFlowRulesLimit){
					 addViolationProjectLevel(ctx,workFlowRulesLimit+"");
				 }
			}
		} catch (ConnectionException e) {
			// A connection failure is only logged. No violation is added and no file-based
			// counting follows.
			log.warning(e.getMessage());
		}
		
	}
	
	public void getWFCountForOtherIntegrations(MetaNode node, Document document, RuleContext ctx) {
		int workFlowRulesLimit = getProperty(WORKFLOW_RULES_LIMIT);
		document.getDocumentElement().normalize();
		String rootNodeName = document.getDocumentElement().getTagName();
		if (rootNodeName.equals(ExcessiveWorkflowsOrgWideRule.WORKFLOW)){
			String ruleXpathEx = "/" + rootNodeName + "/" + ExcessiveWorkflowsOrgWideRule.RULES ;
			List<MetaNode> ruleNodes = node.findChildNodesWithXPath(ruleXpathEx, MetaNode.class);
			// With a limit of 2000, a total of 2001 across files triggers the violation. The flag
			// then stops further counting.
			workflowRulesCount = workflowRulesCount + ruleNodes.size();
			if (workflowRulesCount > workFlowRulesLimit){
				isViolationAdded = true;
				addViolationProjectLevel(ctx,workFlowRulesLimit+"");
				
			}
				
		}

	}
	
	public SalesforceHandler getSalesforceInstance(){
		return SalesforceHandler.getInstance();
	}
	
	@Override
	public boolean equals(Object o) {
		return super.equals(o);
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

}
