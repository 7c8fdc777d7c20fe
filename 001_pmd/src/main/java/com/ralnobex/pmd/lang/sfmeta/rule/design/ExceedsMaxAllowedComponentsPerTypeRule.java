/*
 * Counts the rules declared in Salesforce metadata files and reports a violation when a count
 * passes its configured limit. The visit dispatches on the root tag. CustomObject and Workflow
 * files are counted within one document, split into active and inactive rules. SharingRules files
 * are counted across three element kinds. Standalone ValidationRule files are counted across files
 * through a static map keyed by the object's directory. Each violation gets its message arguments
 * from the shared static args array: a rule kind, a state, and the limit as text.
 */
package com.ralnobex.pmd.lang.sfmeta.rule.design;

import com.ralnobex.pmd.RuleContext;
import com.ralnobex.pmd.lang.rule.properties.IntegerProperty;
import com.ralnobex.pmd.lang.sfmeta.ast.MetaNode;
import com.ralnobex.pmd.lang.sfmeta.rule.AbstractSFMetaDomRule;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.w3c.dom.Document;

public class ExceedsMaxAllowedComponentsPerTypeRule extends AbstractSFMetaDomRule {
	
	public final static IntegerProperty ACTIVE_VALIDATION_RULE_LIMIT = 
   	 	  new IntegerProperty(
   	 	    "activeValidationRules",
   	 	    "Active Validation Rules threshold",
   	 	    0,
   	 	    100,
   	 	    10,
   	 	    1.0f  	 	    
   	 	);
	
	public final static IntegerProperty INACTIVE_VALIDATION_RULE_LIMIT =
  	 	  new IntegerProperty(
  	 	    "inactiveValidationRules",
  	 	    "Inactive Validation Rules threshold",
  	 	    0,
  	 	    5,
  	 	    3,
  	 	    2.0f
  	 	);
	
	public final static IntegerProperty ACTIVE_WORKFLOW_RULE_LIMIT =
    	  new IntegerProperty(
    	    "activeWorkflowRules",
    	    "Active Workflow Rules threshold",
    	    0,
    	    50,
    	    10,
    	    3.0f
    	  );
		
	public final static IntegerProperty INACTIVE_WORKFLOW_RULE_LIMIT =
    	 new IntegerProperty(
    	    "inactiveWorkflowRules",
    	    "Inactive Workflow Rules threshold",
    	    0,
    	    5,
    	    3,
    	    4.0f
    	 );
	 
	 public final static IntegerProperty SHARING_RULE_LIMIT =
		    	  new IntegerProperty(
		    	    "sharingRules",
		    	    "Sharing Rules threshold",
		    	    0,
		    	    50,
		    	    19,
		    	    5.0f
		    	  );
	 
	 private final static String VALIDATION_RULES = "validationRules";
	 private final static String VALIDATION_RULE = "ValidationRule";
	 private final static String WORKFLOW = "Workflow";
	 private final static String RULES = "rules";
	 private final static String SHARING_RULES = "SharingRules";
	 /**
	  * Only these three kinds of sharing element add to the sharing rule count.
	  */
	 private final static String[] SHARING_RULE_TYPES =  {"sharingOwnerRules", "sharingCriteriaRules", "sharingTerritoryRules"};
	 private final static String CUSTOM_OBJECT = "CustomObject";
	 private final static String ACTIVE = "active";
	 private final static String INACTIVE = "inactive";

	 /**
	  * Static, so counts persist across files and across rule instances. Outer key is the object's
	  * directory name; the inner map holds the active and inactive counts. The shown code never
	  * clears it.
	  */
	 private static final Map<String, Map<String,Integer>> validationRuleMap = new HashMap<>();

	 /**
	  * Overwritten at the start of each counting method with the limits for the rule kind being
	  * checked.
	  */
	 private int activeRulesLimit;
	 private int inactiveRulesLimit;

	/**
	 * Static and reused by every call and instance. Index 0 is the rule kind, 1 is "Active",
	 * "Inactive" or empty, and 2 is the limit as text.
	 */
	private static String[] args = new String[3];
	
	public ExceedsMaxAllowedComponentsPerTypeRule(){
		definePropertyDescriptor(ACTIVE_VALIDATION_RULE_LIMIT);
		definePropertyDescriptor(INACTIVE_VALIDATION_RULE_LIMIT);
		definePropertyDescriptor(ACTIVE_WORKFLOW_RULE_LIMIT);
		definePropertyDescriptor(INACTIVE_WORKFLOW_RULE_LIMIT);
		definePropertyDescriptor(SHARING_RULE_LIMIT);
	}
	
	@Override
	protected Object visit(MetaNode node, Document document, RuleContext ctx) {

		document.getDocumentElement().normalize();
		String rootNodeName = document.getDocumentElement().getTagName();

		// Any other root tag is ignored by this rule, though the visit still continues into the
		// children.
		switch(rootNodeName) {
			case ExceedsMaxAllowedComponentsPerTypeRule.CUSTOM_OBJECT :
			case ExceedsMaxAllowedComponentsPerTypeRule.WORKFLOW :
				countValidationWorkflowRules(node, ctx, rootNodeName);	break;
			case ExceedsMaxAllowedComponentsPerTypeRule.SHARING_RULES :
				countSharingRules(node, ctx); break;
			case ExceedsMaxAllowedComponentsPerTypeRule.VALIDATION_RULE :
				countValidationRuleSfdxFormat(node, ctx); break;
			default : break;
		}

		return super.visit(node, document, ctx);
	}
	
	public void countValidationWorkflowRules(MetaNode metaNode, RuleContext ctx, String rootNodeName) {

		int activeRuleCtr = 0;
		int inactiveRuleCtr = 0;

		boolean isFirstActive = true;
		boolean isFirstInactive = true;
		// These root-node defaults are never reported. Whenever a count passes its limit, the loop
		// has already stored the rule node that crossed it.
		MetaNode firstActiveNode = metaNode;
		MetaNode firstInactiveNode = metaNode;

		String ruleTagName;

		if (rootNodeName.equals(ExceedsMaxAllowedComponentsPerTypeRule.WORKFLOW)){
			activeRulesLimit = getProperty(ACTIVE_WORKFLOW_RULE_LIMIT);
			inactiveRulesLimit = getProperty(INACTIVE_WORKFLOW_RULE_LIMIT);
			ruleTagName = ExceedsMaxAllowedComponentsPerTypeRule.RULES;
			args[0] = "Workflow";
		} else {
			activeRulesLimit = getProperty(ACTIVE_VALIDATION_RULE_LIMIT);
			inactiveRulesLimit = getProperty(INACTIVE_VALIDATION_RULE_LIMIT);
			ruleTagName = ExceedsMaxAllowedComponentsPerTypeRule.VALIDATION_RULES;
			args[0] = "Validation";
		}

		// For a custom object this builds "/CustomObject/validationRules/active". For a workflow
		// it builds "/Workflow/rules/active".
		String ruleXpathEx = "/" + rootNodeName + "/" + ruleTagName + "/" + ExceedsMaxAllowedComponentsPerTypeRule.ACTIVE;
		List<MetaNode> ruleNodes = metaNode.findChildNodesWithXPath(ruleXpathEx, MetaNode.class);

		for (MetaNode ruleNode : ruleNodes){
			String ruleStatus = ruleNode.getTextContent();
			// Any text other than exactly "true" is counted as inactive.
			if (ruleStatus.equals("true"))  {
				activeRuleCtr++;
				// With a limit of 10, the 11th active rule is the one recorded. Later ones leave
				// it unchanged.
				if (isFirstActive && activeRuleCtr>activeRulesLimit) {
					isFirstActive = false;
					firstActiveNode = ruleNode;
				}

			} else  {
				inactiveRuleCtr++;
				if ((isFirstInactive) && (inactiveRuleCtr>inactiveRulesLimit)) {
					isFirstInactive = false;
					firstInactiveNode = ruleNode;
				}
			}
		}

		if (activeRuleCtr > activeRulesLimit){
			args[1] = "Active";
			args[2] = Integer.toString(activeRulesLimit);
			// The parent of the recorded active element is its rule element, so the violation
			// points at the first rule over the limit.
			addViolation(ctx, firstActiveNode.jjtGetParent(), args);
		}

		if (inactiveRuleCtr > inactiveRulesLimit){
			args[1] = "Inactive";
			args[2] = Integer.toString(inactiveRulesLimit);
			addViolation(ctx, firstInactiveNode.jjtGetParent(), args);
		}
	}

	/* rule count for sfdx format, where validation rule is separate cmp */
	public void countValidationRuleSfdxFormat(MetaNode metaNode, RuleContext ctx) {
		args[0] = "Validation";
		activeRulesLimit = getProperty(ACTIVE_VALIDATION_RULE_LIMIT);
		inactiveRulesLimit = getProperty(INACTIVE_VALIDATION_RULE_LIMIT);

		// Uses the grandparent directory of the file, e.g. "Account" for
		// objects/Account/validationRules/X.validationRule-meta.xml. This groups all validation
		// rules of one object.
		String parent = ctx.getSourceCodeFile().getParentFile().getParentFile().getName();
		validationRuleMap.computeIfAbsent(parent,(k) -> {
			Map<String, Integer> counts = new TreeMap<>();
			counts.put(ACTIVE,0);
			counts.put(INACTIVE,0);
			return counts;
		});

		MetaNode ruleNode =	metaNode.getFirstChildNodeWithXPath("/ValidationRule/active", MetaNode.class);
		if (ruleNode != null){
			// Text other than "true" or "false" is not counted here.
			if (ruleNode.getTextContent().equals("true")) {
				validationRuleMap.get(parent).computeIfPresent(ACTIVE, (k,v) -> v + 1);
				int activeRuleCtr = validationRuleMap.get(parent).get(ACTIVE);
				// The count is cumulative across files. With a limit of 10, the 11th and every
				// later active rule file for the same object each gets its own violation.
				if (activeRuleCtr > activeRulesLimit){
					args[1] = "Active";
					args[2] = Integer.toString(activeRulesLimit);
					addViolation(ctx, metaNode, args);
				}
			} else if(ruleNode.getTextContent().equals("false")) {
				validationRuleMap.get(parent).computeIfPresent(INACTIVE, (k,v) -> v + 1);
				int inactiveRuleCtr = validationRuleMap.get(parent).get(INACTIVE);
				if (inactiveRuleCtr > inactiveRulesLimit){
					args[1] = "Inactive";
					args[2] = Integer.toString(inactiveRulesLimit);
					addViolation(ctx, metaNode, args);
				}
			}
		}
	}

	public void countSharingRules(MetaNode metaNode, RuleContext ctx) {
		int sharingRuleLimit = getProperty(SHARING_RULE_LIMIT);
		int sharingRuleCount = 0;
		
		for(String sharingRuleType : SHARING_RULE_TYPES) {
			// For example, 10 owner + 5 criteria + 5 territory rules gives 20. That exceeds a
			// limit of 19 and raises one violation on the root node.
			sharingRuleCount = sharingRuleCount + metaNode.findChildNodesWithXPath("/" + SHARING_RULES + "/" + sharingRuleType).size();
		}
		
		if(sharingRuleCount > sharingRuleLimit) {
			args[0] = "Sharing";
			args[1] = "";
			args[2] = Integer.toString(sharingRuleLimit);
			addViolation(ctx, metaNode, args);
		}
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
