/*
 * Holds dial plan rule strings and a list of DialPlan objects, both stored by reference, with a
 * lookup by plan id.
 */
package com.alnevex.zalderel.gui.settings;

import com.alnevex.zalderel.gui.dialplan.DialPlan;

import java.util.ArrayList;

public class ZaldeRelDialPlanSettings 
{
	/**
	 * Defaults to an empty array rather than null, so callers can iterate before any rules are
	 * set.
	 */
	private String[] dialPlanRules = new String[0];
	private ArrayList<DialPlan> mDialPlanLists = new ArrayList<DialPlan>();
	
	public String[] getDialPlanRules() 
	{
		return dialPlanRules;
	}
	
	public void setDialPlanRules(String[] dialPlanRules) 
	{
		this.dialPlanRules = dialPlanRules;
	}
	
	public void setDialPlans(ArrayList<DialPlan> dialPlanlist)
	{
		mDialPlanLists = null;
		mDialPlanLists =  dialPlanlist;
	}
	
	public ArrayList<DialPlan> getDialPlans()
	{
		return mDialPlanLists;
	}
	
	/**
	 * Does a linear scan and returns the first plan whose id equals planID, or null when none
	 * matches.
	 */
	public DialPlan getDialPlanByDialPlanID(long planID)
	{
		for(int i = 0; i < mDialPlanLists.size(); i++)
		{
			if(planID == mDialPlanLists.get(i).getDialPlanID())
				return mDialPlanLists.get(i);
		}
		
		return null;
	}
}
