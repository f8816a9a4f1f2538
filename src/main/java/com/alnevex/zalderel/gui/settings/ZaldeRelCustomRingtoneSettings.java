/*
 * Holds ringtone settings: a URL with a port that defaults to 80, a volume that defaults to 50,
 * and a list of CustomRingtone entries. None of the values are range-checked.
 */
package com.alnevex.zalderel.gui.settings;

import com.alnevex.zalderel.gui.CustomRingtone;

import java.util.ArrayList;

public class ZaldeRelCustomRingtoneSettings 
{
	private String ringtoneURL = "";
	private int ringtonePort = 80;
	private int blueCodeRingVol = 50;
	private ArrayList<CustomRingtone> ringData = new ArrayList<CustomRingtone>();
	
	public void setRingtoneURL(String url)
	{
		ringtoneURL = url;
	}
	
	public String getRingtoneURL()
	{
		return ringtoneURL;
	}
	
	
	public void setRingtoneURLPort(int port)
	{
		ringtonePort = port;
	}
	
	public int getRingtoneURLPort()
	{
		return ringtonePort;
	}
	
	public void setBlueCodeRingVol(int volume)
	{
		blueCodeRingVol = volume;
	}
	
	public int getBlueCodeRingVol()
	{
		return blueCodeRingVol;
	}
	
	/**
	 * The list is kept by reference, so later changes made by the caller show up here. A null list
	 * is also accepted.
	 */
	public void setRingtoneData(ArrayList<CustomRingtone> data)
	{
		ringData = data;
	}
	
	public ArrayList<CustomRingtone> getRingtoneData()
	{
		// Returns the internal list itself, not a copy.
		return ringData;
	}
}
