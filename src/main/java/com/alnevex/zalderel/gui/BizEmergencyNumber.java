/*
 * Plain holder pairing an account ID with an emergency number and a tag, and supplying default
 * number and tag constants for callers to use.
 */
package com.alnevex.zalderel.gui;

public class BizEmergencyNumber
{
	/**
	 * -1 until setAccountID is called; the tag and number start as "".
	 */
	long accountID = -1;
	String mTag = "",eNumber = "";
	
	public static String DEFAULT_EMERGENCY_NUM = "911";
	public static String TAG_EMERGENCY = "EMERGENCY";
	public static String TAG_MEDICAL = "MEDICAL";
	public static String TAG_FIRE = "FIRE";
	public static String TAG_POLICE = "POLICE";
	public static String DEFAULT_EMERGENCY_TAG = TAG_EMERGENCY;
	
	public void setAccountID (long accountID)
	{
		this.accountID = accountID;
	}
	public long getAccountID ()
	{
		return accountID;
	}
	public void setTag (String mTag)
	{
		this.mTag = mTag;
	}
	public String getTag()
	{
		return mTag;
	}
	public void seteNumber (String eNumber)
	{
		this.eNumber = eNumber;
	}
	public String geteNumber()
	{
		return eNumber;
	}
}
