/*
 * Holds one snapshot of network status: state, type code, IP address, an extra code with reason
 * text, and availability flags for Wi-Fi, cell data, Ethernet, VPN and SNR mode. Values enter
 * through the full constructor or setNetworkDetails, or are taken from another instance by copy.
 * They are read through the public fields, the getters and getNetworkTypeSTR. Each path that fills
 * the object from arguments first logs those arguments at info level, and print writes every field
 * to the same logger.
 */
package com.alnevex.zalderel.network;

import com.zalderel.swig.RTCLogger;

public class NetworkDetails
{
	/**
	 * Package-private, so outside this package state, type and IP are reachable only through the
	 * getters.
	 */
	int    networkState_;		//Network state
	int    networkType_;      //Wifi/Cell/Ethernet
	String networkIPAddress_; //Current network IP address

	public int   networkCode_;         //Additional Network Code
	public String networkReason_;      //Network reason/message
	public boolean isWiFiAvailable_;
	public boolean isCellDataAvailable_;
	public boolean isEthernetAvailable_;
	public boolean isVPNConnected_;
	public boolean isSNRModeOn_;

	/**
	 * Defaults use -1 for numeric codes and empty strings for text, so print and the getters never
	 * see null; every availability flag starts true and SNR mode starts false.
	 */
	public NetworkDetails()
	{
		networkState_       = -1;
		networkType_        = -1;
		networkIPAddress_   = "";
		networkCode_        = -1;
		networkReason_      = "";
		isWiFiAvailable_    = true;
		isCellDataAvailable_ = true;
		isEthernetAvailable_ = true;
		isVPNConnected_      = true;
		isSNRModeOn_         = false;
	}

	public NetworkDetails(int nwState,int nwType,String nwIP,int nwCode,String nwReason,boolean isWiFiAvail,
			boolean isCellDataAvail,boolean isEthernetAvail,boolean isVPNConnected,boolean isSNRModeOn)
	{
		// Guarded so the long concatenated message is only built when info logging is enabled.
		if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
			RTCLogger.getLogger().info( "networkState :: "+nwState+", networkType :: "+nwType + ", networkIPAddress :: "+ nwIP + ", networkCode :: " + nwCode   
					+ ", networkReason :: " + nwReason + ", isWiFiAvailable :: " + isWiFiAvail + ", isCellDataAvailable :: "   
					+ isCellDataAvail + ", isEthernetAvailable :: " + isEthernetAvail + ", isVPNConnected :: " + isVPNConnected+", isSNRMode :: "+isSNRModeOn);
		
		networkState_   = nwState;
		networkType_    = nwType;
		// Calling toString on a null String throws NullPointerException, so nwIP and nwReason must
		// be non-null here and in setNetworkDetails.
		networkIPAddress_ = nwIP.toString();
		networkCode_      = nwCode;
		networkReason_ = nwReason.toString();
		isWiFiAvailable_ = isWiFiAvail;
		isCellDataAvailable_ = isCellDataAvail;
		isEthernetAvailable_ = isEthernetAvail;
		isVPNConnected_ = isVPNConnected;
		isSNRModeOn_ = isSNRModeOn;
	}

	/**
	 * Updates every field except isSNRModeOn_, which keeps its previous value, because this takes
	 * nine values rather than the constructor's ten.
	 */
	public void setNetworkDetails(int nwState,int nwType,String nwIP,int nwCode,String nwReason,boolean isWiFiAvailAble, boolean isCellDataAvailble, boolean isEthernetAvailable, boolean isVpnConnected)
	{
		if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
			RTCLogger.getLogger().info( "SetNetworkDetails networkState :: "+nwState+", networkType :: "+nwType + ", networkIPAddress :: "+ nwIP + ", networkCode :: " + nwCode   
				+ ", networkReason :: " + nwReason + ", isWiFiAvailable :: " + isWiFiAvailAble + ", isCellDataAvailable :: "   
				+ isCellDataAvailble + ", isEthernetAvailable :: " + isEthernetAvailable + ", isVPNConnected :: " + isVpnConnected);

		networkState_   = nwState;
		networkType_    = nwType;
		networkIPAddress_ = nwIP.toString();
		networkCode_      = nwCode;
		networkReason_ = nwReason.toString();
		isWiFiAvailable_ = isWiFiAvailAble;
		isCellDataAvailable_ = isCellDataAvailble;
		isEthernetAvailable_ = isEthernetAvailable;
		isVPNConnected_ = isVpnConnected;
	}

	public void copy(NetworkDetails networkDetails_)
	{
		// A null source is ignored and leaves this object unchanged.
		if(networkDetails_==null)
			return;
		networkState_        = networkDetails_.networkState_;
		networkType_         = networkDetails_.networkType_;
		// Requires the source's IP and reason strings to be non-null, which holds for instances
		// built by the default constructor or with non-null arguments.
		networkIPAddress_    = networkDetails_.networkIPAddress_.toString();
		networkCode_         = networkDetails_.networkCode_;
		networkReason_       = networkDetails_.networkReason_.toString();
		isWiFiAvailable_     = networkDetails_.isWiFiAvailable_;
		isCellDataAvailable_ = networkDetails_.isCellDataAvailable_;
		isEthernetAvailable_ = networkDetails_.isEthernetAvailable_;
		isVPNConnected_      = networkDetails_.isVPNConnected_;
		isSNRModeOn_         = networkDetails_.isSNRModeOn_;
	}
    
	// Maps the network type to a display string
	public String getNetworkTypeSTR()
	{
		String typeStr="";
		// Codes 110 to 117 each have a label and anything else, including the default -1, gives an
		// empty string; for example networkType_ 115 gives "VPN OVER WIFI".
		switch(networkType_)
		{
		case 110:
			typeStr="IDLE";
			break;

		case 111:
			typeStr="WIFI";
			break;

		case 112:
			typeStr="ETHERNET";
			break;

		case 113:
			typeStr="CELL DATA";
			break;

		case 114:
			typeStr="LTE";
			break;
			
		case 115:
			typeStr="VPN OVER WIFI";
			break;
			
		case 116:
			typeStr="CELL";
			break;
			
		case 117:
			typeStr="VPN OVER CELL DATA";
			break;
			
		default:
 			typeStr="";
			break;
		}
		return typeStr;
	}
    
	public String getCurrentIP()
	{
		return networkIPAddress_;
	}

	public int getNetworkState()
	{
		return networkState_;
	}

	public void print()
	{
		// Writes one info line per field, all behind a single check, so nothing is logged when
		// info is disabled.
		if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
		{
			RTCLogger.getLogger().info(" networkState_ :: "+networkState_);
			RTCLogger.getLogger().info(" networkType_ :: "+networkType_);
			RTCLogger.getLogger().info(" networkIPAddress_ :: "+networkIPAddress_);
			RTCLogger.getLogger().info(" networkCode_ :: "+networkCode_);
			RTCLogger.getLogger().info(" networkReason_ :: "+networkReason_);
			RTCLogger.getLogger().info(" isWiFiAvailable_ :: "+isWiFiAvailable_);
			RTCLogger.getLogger().info(" isCellDataAvailable_ :: "+isCellDataAvailable_);
			RTCLogger.getLogger().info(" isEthernetAvailable_ :: "+isEthernetAvailable_);
			RTCLogger.getLogger().info(" isVPNConnected_ :: "+isVPNConnected_);
			RTCLogger.getLogger().info(" isSNRModeOn_ :: "+isSNRModeOn_);
		}
	}
}
