package com.alnevex.zalderel.gui.dialplan;

import java.util.ArrayList;

/*
 * A dial plan of an account (table dialplan) with its rules (table dialplanrule).
 * The presets parsed from assets/dialplans are kept in GUIController.dialPlans_ and handed out as copies.
 */
public class DialPlan
{
	private long dialPlanID = -1;
	private long accountID = -1;
	private String name = "";
	private int isActive = 0;
	private int presetType = 0;
	private ArrayList<DialPlanRule> rules = new ArrayList<DialPlanRule>();

	public DialPlan()
	{
	}

	public long getDialPlanID() {
		return dialPlanID;
	}

	public void setDialPlanID(long dialPlanID) {
		this.dialPlanID = dialPlanID;
	}

	public long getAccountID() {
		return accountID;
	}

	public void setAccountID(long accountID) {
		this.accountID = accountID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getIsActive() {
		return isActive;
	}

	public void setIsActive(int isActive) {
		this.isActive = isActive;
	}

	public int getPresetType() {
		return presetType;
	}

	public void setPresetType(int presetType) {
		this.presetType = presetType;
	}

	public ArrayList<DialPlanRule> getRules() {
		return rules;
	}

	public void setRules(ArrayList<DialPlanRule> rules) {
		this.rules = rules;
	}

	public void addRule(DialPlanRule rule) {
		rules.add(rule);
	}

	// makes this plan a copy of src, with its own rule objects so that editing it leaves src untouched
	public void copy(DialPlan src)
	{
		dialPlanID = src.dialPlanID;
		accountID = src.accountID;
		name = src.name;
		isActive = src.isActive;
		presetType = src.presetType;
		rules = new ArrayList<DialPlanRule>();
		for (int i = 0; src.rules != null && i < src.rules.size(); i++)
		{
			DialPlanRule srcRule = src.rules.get(i);
			DialPlanRule rule = new DialPlanRule();
			rule.setRuleID(srcRule.getRuleID());
			rule.setDialPlanID(srcRule.getDialPlanID());
			rule.setName(srcRule.getName());
			rule.setEnabled(srcRule.getEnabled());
			rule.setType(srcRule.getType());
			rule.setPattern(srcRule.getPattern());
			rule.setPrefix(srcRule.getPrefix());
			rules.add(rule);
		}
	}
}
