/*
 * Holds licence and account status values with plain getters and setters. Expiry dates and the
 * address are stored as strings without parsing. The last-modified time is a long that starts at
 * 0, and all four status flags start false. No setter validates or changes its input.
 */
package com.alnevex.zalderel.gui.settings;

public class ZaldeRelLicenseSettings 
{
	private String siteTag = "";
	/**
	 * Date strings are stored as given and never parsed or compared here, so their format is set
	 * by whoever writes them.
	 */
	private String activationExpiryDate = "";
	private String extendedExpiryDate = "";
	private String cmpAddress = "";
	/**
	 * Starts at 0 until set, so 0 means no value has been stored yet.
	 */
	private long accountLastModifiedTime = 0;
	
	/**
	 * The status flags are independent; setting one has no effect on the others.
	 */
	private boolean isAccountOnline = false;
	private boolean isreceivedini = false;
	private boolean isRegisteredWithUMC = false;
	private boolean isGraceTimeAdded = false;
	
	public void setSiteTag(String tag)
	{
		siteTag = tag;
	}
	
	public String getSiteTag()
	{
		return siteTag;
	}
	
	public void setActivationExpiryDate(String dateExpired)
	{
		activationExpiryDate = dateExpired;
	}
	
	public String getActivationExpiryDate()
	{
		return activationExpiryDate;
	}
	
	public void setExtendedExpiryDate(String dateExpired)
	{
		extendedExpiryDate = dateExpired;
	}
	
	public String getExtendedExpiryDate()
	{
		return extendedExpiryDate;
	}
	
	public void setCMPAddress(String address)
	{
		cmpAddress = address;
	}
	
	public String getCMPAddress()
	{
		return cmpAddress;
	}
	
	public void setLastModifiedTime(long lastModifiedTime)
	{
		accountLastModifiedTime = lastModifiedTime;
	}
	
	public long getLastModifiedTime()
	{
		return accountLastModifiedTime;
	}
	
	public void setIsAccountOnline(boolean isOnline)
	{
		isAccountOnline = isOnline;
	}
	
	public boolean getIsAccountOnline()
	{
		return isAccountOnline;
	}
	
	public void setIsreceivedINI(boolean isReceivedIni)
	{
		isreceivedini = isReceivedIni;
	}
	
	public boolean getIsreceivedINI()
	{
		return isreceivedini;
	}
	
	public void setIsRegisteredWithUMC(boolean isRegistered)
	{
		isRegisteredWithUMC = isRegistered;
	}
	
	public boolean getIsRegisteredWithUMC()
	{
		return isRegisteredWithUMC;
	}
	
	public void setIsGraceTimeAdded(boolean isAdded)
	{
		isGraceTimeAdded = isAdded;
	}
	
	public boolean getIsGraceTimeAdded()
	{
		return isGraceTimeAdded;
	}
}
