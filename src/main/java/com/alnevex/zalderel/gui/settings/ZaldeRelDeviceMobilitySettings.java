/*
 * Keeps a list of DeviceMobility entries that callers can replace, append to, clear, search or
 * remove from by mobility id.
 */
package com.alnevex.zalderel.gui.settings;

import com.alnevex.zalderel.gui.DeviceMobility;

import java.util.ArrayList;

/*
 * this class maintains the list of configured device mobility numbers
 */

public class ZaldeRelDeviceMobilitySettings 
{
	private ArrayList<DeviceMobility> dList = new ArrayList<DeviceMobility>();
	
	public ArrayList<DeviceMobility> getDeviceMobilityList()
	{
		return dList;
	}
	
	public void setDeviceMobilityList(ArrayList<DeviceMobility> devices)
	{
		// The list passed in is stored by reference. If null is passed, later add, remove and
		// lookup calls throw NullPointerException.
		dList = null;
		dList = devices;
	}
	
	public void addDeviceMobilityNumber(DeviceMobility device)
	{
		dList.add(device);
	}
	
	/**
	 * Despite the parameter name, this matches against getMobilityId(), not the list position. It
	 * removes only the first match and does nothing if no id matches.
	 */
	public void removeDeviceMobilityNumber(int index)
	{
		for(int i = 0; i < dList.size(); i++)
		{
			if(index == dList.get(i).getMobilityId())
			{
				dList.remove(i);
				break;
			}
		}
	}
	
	public void removeAlldeviceLists()
	{
		dList.clear();
	}
	
	/**
	 * Does a linear scan and returns the first entry with this id, or null if none matches.
	 */
	public DeviceMobility getDeviceMobilityNumberByID(long mobID)
	{
		for(int i = 0; i < dList.size(); i++)
		{
			if(mobID == dList.get(i).getMobilityId())
				return dList.get(i);
		}
		
		return null;
	}
}
