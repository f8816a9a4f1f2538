/*
 * Answers numbered events from the rest of the GUI by reading or updating stored data through the
 * singleton interfaces of this package. handleEvent logs the event, runs the matching case, and
 * returns an Object whose type depends on the event: an Account, a DeviceSettings, or null. Two
 * cases work on the first account from AccountInterface's active list. One fills it with dial plan
 * rules, proxies and emergency numbers; the other updates a ringtone's downloaded flag. A third
 * writes a number onto the active account and saves it. Event numbers with no case return null.
 */
package com.alnevex.zalderel.gui.DataStorage;

import com.zalderel.swig.RTCLogger;
import com.alnevex.zalderel.gui.Account;
import com.alnevex.zalderel.gui.BizEmergencyNumber;
import com.alnevex.zalderel.gui.CustomRingtone;
import com.alnevex.zalderel.gui.GUIController;
import com.alnevex.zalderel.gui.Proxy;
import com.alnevex.zalderel.gui.dialplan.DialPlan;
import com.alnevex.zalderel.gui.dialplan.DialPlanRule;
import com.alnevex.zalderel.gui.settings.DeviceSettings;
import com.alnevex.zalderel.utility.UtilityData;

import java.util.ArrayList;

public class DatabaseHandler
{
	public DatabaseHandler() {}
	/**
	 * Only cases 2004 and 1052 read EventData, and they cast it to CustomRingtone and UtilityData,
	 * so any other type there throws ClassCastException.
	 */
	public Object handleEvent( int Event, Object EventData ) 
	{
		

		if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) 
			RTCLogger.getLogger().debug("Event :: "+Event +", data :: "+EventData);
		
		Object	RetVal = null ;
		
		switch( Event )
		{
			
		 	// active account filled with dial plan, proxy and emergency data
		 	case 2000 	     :
		 	{
		 		Account vAccount = null ;
		 		
		 		// Only the first active account is used. With none, RetVal stays null and the rest
		 		// of this case is skipped.
		 		ArrayList<Account> vAccountList = AccountInterface.getObject().getActiveAccounts() ;
		 		if(vAccountList.size() > 0)
		 		{
		 			vAccount = vAccountList.get(0) ;
		 			RetVal = vAccount ;
		 		}
		 	
			 	if (RetVal != null)
				{
			 		// if an active dial plan exists, copy its rules to the account
			 		
			 		DialPlan vDialPlan = DialPlanInterface.getObject().getActiveDialPlan(vAccount.getLongValues(1)) ; 
			 		// Each rule becomes one string with enabled, type, pattern and prefix joined
			 		// by the letter S (values a, b, c, d give "aSbScSd"). The array then replaces
			 		// the account's value at key 80.
			 		if(vDialPlan != null)
			 		{
				 		ArrayList<DialPlanRule> vDialPlanRules = vDialPlan.getRules()  ; 
				 		String[] vValues = new String[vDialPlanRules.size()] ; 
				 		for(int vIndex = 0 ; vIndex < vDialPlanRules.size() ; vIndex++) 
				 		{
				 			DialPlanRule vTemp = vDialPlanRules.get(vIndex) ;
				 			vValues[vIndex] = vTemp.getEnabled()+"S"+vTemp.getType()+ "S"+ vTemp.getPattern() + "S"+vTemp.getPrefix()   ; 
				 		}
				 		
					
						vAccount.setStringValue(80,vValues); 
			 		}
			 		
			 		// Names, domains and transports go into three arrays indexed alike, so entry i
			 		// of each belongs to the same proxy. With no proxies, keys 116 to 118 are left
			 		// untouched.
			 		ArrayList<Proxy> vProxyList = ProxyListInterface.getObject().getAllProxyLists(vAccount.getLongValues(1)) ;
			 		
			 		int vProxyCount = vProxyList.size();
			 		if(vProxyCount > 0)
			 		{
			 			String vProxyName[] = new String [vProxyCount] ;
					 	String vProxyDomain[] = new String [vProxyCount] ; 
					 	int vProxyTransport[] = new int [vProxyCount] ;
					 	
						for(int vIndex = 0 ; vIndex < vProxyCount ; vIndex++)
						{
							vProxyName[vIndex] = vProxyList.get(vIndex).getProxyName() ;
							vProxyDomain[vIndex] = vProxyList.get(vIndex).getDomainName() ;
							vProxyTransport[vIndex] = vProxyList.get(vIndex).getTransport() ; 
						}
						
						vAccount.setStringValue(116, vProxyName) ; 
						vAccount.setStringValue(117, vProxyDomain) ; 
						vAccount.setIntArrayValue(118, vProxyTransport) ;
			 		}
			 		
			 		// Emergency numbers are copied only when the boolean at key 163 is true. An
			 		// empty list still writes an empty array.
			 		if(vAccount.getBooleanValues(163))
					{
						ArrayList<BizEmergencyNumber> vEmergencyNumbers = EmergencyListInterface.getObject().getAllEmergencyLists(vAccount.getLongValues(1));
						int vSize = vEmergencyNumbers.size();
						String[] vValues = new String[vSize];
						
						for (int vIndex = 0; vIndex < vSize; vIndex++) 
						{
							vValues[vIndex] = vEmergencyNumbers.get(vIndex).geteNumber();
						}
						vAccount.setStringValue(161, vValues);
					} 
			 		
			 		// Key 126 always gets a value: the token from GUIController when flag 125 is
			 		// set, otherwise an empty string.
			 		if(vAccount.getBooleanValues(125))
					{
						vAccount.setStringValues(126, GUIController.getFirebaseToken()); 
					}
					else
					{
						vAccount.setStringValues(126, "");
					}
					
			 		
			 		
				}
			 	
		 		break ;
		 	}
		 	// device settings
		 	case  2003	:
		 	{
		 		DeviceSettings vDeviceSettings = DeviceInterface.getObject().getDeviceSettings() ; 
		 		
		 		// Returns null when DeviceInterface has no settings to give.
		 		if(vDeviceSettings != null)
		 			RetVal = vDeviceSettings ;
		 		break ;
		 	}
		 	// ringtone download state for the active account
		 	case 2004: 
		 	{		 		
		 		ArrayList<Account> vAccountList = AccountInterface.getObject().getActiveAccounts() ; 
		 		Account vAccountRef = null ; 
		 		if(vAccountList.size() > 0) 
		 			vAccountRef = vAccountList.get(0) ;
		 		
		 		// Without an active account the event is ignored. Otherwise the downloaded flag is
		 		// updated using the account ID and the ringtone name carried by the event.
		 		if(vAccountRef != null)
		 		{
		 			CustomRingtone vRingToneData = (CustomRingtone) EventData;
		 			CustomRingtoneInterface.getObject().updateCustomRingData(vAccountRef.getLongValues(1), vRingToneData.getRingToneName(), vRingToneData.getIsFileDownloaded());
		 		} 
		 		break ;
		 	}
			
			
			// store the number on the active account
			case 1052 :
			{
				Account vMatchingAccount = AccountInterface.getObject().getActiveAccount() ; 
				
				// The cast happens before the null check, so EventData must be a UtilityData even
				// when no account is active.
				UtilityData vUtility = (UtilityData)EventData ; 
				
				if(vMatchingAccount != null) 
				{
					vMatchingAccount.setStringValues(37, vUtility.getNumber()) ; 
					
					if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
						RTCLogger.getLogger().info("== :: "+GUIController.isActiveUserRegistered_+" :: "+vMatchingAccount.getBooleanValues(94) ) ; 
					
					// Flag 94 is never turned from true to false here. While it is false, it takes
					// the value of GUIController.isActiveUserRegistered_.
					if(!vMatchingAccount.getBooleanValues(94))
			   		{	
						vMatchingAccount.setBooleanValues(94, GUIController.isActiveUserRegistered_) ;  
			   		}
			   		
					// Saving the account makes the new number and the flag last beyond this call.
					// This case returns null.
					AccountInterface.getObject().updateAccount(vMatchingAccount) ;
				}	
				else
				{
					if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
						RTCLogger.getLogger().info("account not found") ; 
				}
				
				break ;
			}
		}
		
		
		if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) 
			RTCLogger.getLogger().info("<< :: "+RetVal);
		
		
		return RetVal ;
	}
}
