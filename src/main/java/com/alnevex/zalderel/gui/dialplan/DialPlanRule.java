/*
 * Holds one dial plan rule: its name, pattern, prefix, enabled flag, type, and the ids of the rule
 * and of the dial plan it belongs to. It has only getters and setters and does no checks on the
 * values.
 */
package com.alnevex.zalderel.gui.dialplan;

public class DialPlanRule 
{

    private String ruleName                  	= "";
    private String pattern  = "";
    private String prefix     	= "";
    private int enabled                        	= 0;
    /**
     * Values for type; a new rule starts as RULE_TYPE_ADD_PREFIX, and setType accepts any int.
     */
    public static final int RULE_TYPE_ADD_PREFIX     = 0;
    public static final int RULE_TYPE_REMOVE_PREFIX  = 1;
    private int type;
	/**
	 * Both ids hold -1 until they are set.
	 */
	private long dialPlanID						= -1;
	private long ruleID							= -1;

	public DialPlanRule()
    {
        type = RULE_TYPE_ADD_PREFIX;
    }
	
	public String getName() {
		return ruleName;
	}
	public void setName(String ruleName) {
		this.ruleName = ruleName;
	}
	public long getDialPlanID() {
		return dialPlanID;
	}
	public void setDialPlanID(long dialPlanID) {
		this.dialPlanID = dialPlanID;
	}
	
	public long getRuleID() {
		return ruleID;
	}
	
	public void setRuleID(long ruleID) {
		this.ruleID = ruleID;
	}
	
	public String getPattern() {
		return pattern;
	}
	
	public void setPattern(String pattern) {
		this.pattern = pattern;
	}
	
	public int getEnabled() {
		return enabled;
	}
	
	public void setEnabled(int enabled) {
		this.enabled = enabled;
	}
	
	public int getType() {
		return type;
	}
	
	public void setType(int type) {
		this.type = type;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}
	
}
