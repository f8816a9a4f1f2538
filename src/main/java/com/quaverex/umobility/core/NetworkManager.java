package com.quaverex.umobility.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.android.internal.telephony.ITelephony;
import com.quaverex.umobility.R;
import com.quaverex.umobility.gui.uMobilityContextProvider;
import com.quaverex.umobility.gui.umobilityGUI;
import com.quaverex.umobility.util.Compatibility;
import com.quaverex.umobility.util.Config;
import com.quaverex.umobility.util.LogWriter;
import com.quaverex.umobility.util.uMobilityCallLogs;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;

import org.apache.http.conn.util.InetAddressUtils;

public final class NetworkManager {
	
	public static final int TYPE_MOBILE_IMS = 11;
	/**
	 * Interface names that updateIPAddress treats as VPN adapters. The first and third are matched
	 * exactly, ignoring case, while "tun" is matched as a prefix, so "tun0" and "tun1" both count.
	 */
	private static final String CISCO_VPN_ADAPTER = "cscotun0";
	private static final String CISCO_VPN_ADAPTER_ICS = "tun";
	private static final String NATIVE_VPN_ADAPTER = "ppp0";
	
	private static String currWiFiIPAddress = "0.0.0.0";
	private static String currCellDataIPAddress = "0.0.0.0";
	private static String currLteIPAddress = "0.0.0.0";	
	private static String currVPNIPAddress = "0.0.0.0";	
	/**
	 * prevIPAddress keeps the address that the last change in onIPChange replaced; currIPAddress
	 * is the address the app is using now.
	 */
	private static String prevIPAddress = "0.0.0.0";
	private static String currIPAddress = "0.0.0.0";
	/**
	 * Defaults returned until a WiFi broadcast refreshes them; the getters map a stored null back
	 * to these defaults.
	 */
	private static String currBSSID = "00:00:00:00:00:00";
	private static String currSSID = "unknown";
	private static int currRSSI = 0;
	/**
	 * Lazily created single instance, see getInstance.
	 */
	private static NetworkManager instance = null;
	private static int cellCallState = 0;
	/**
	 * Raw number of the present cell call, cleared when the call goes idle.
	 */
	private static String currCellNumber = "";
	/**
	 * Normalized number set through changeCurrCellNumberonED and used as a fallback when the
	 * call-state callback supplies no number; cleared on idle.
	 */
	private static String lastEDNumber = "";
	/**
	 * Obtained by reflection in initializeNetworkManager and left null if that fails; calls on it
	 * then throw inside the try blocks of the answer, reject and disconnect helpers, which fall
	 * back to headset-button broadcasts.
	 */
	private static ITelephony telephony = null;
	/**
	 * Operator code formatted as MCC-MNC, for example "310260" becomes "310-260"; null until an
	 * operator string longer than three characters is seen.
	 */
	private static String mccmnc = null;
	/**
	 * When set, the next idle transition of a system call triggers SIP re-registration if WiFi is
	 * connected, and the flag is then cleared.
	 */
	public static boolean isThresholdCellCall = false;
	/**
	 * Cached supplicant state written by the WiFi receiver; isWifiConnected requires it to be
	 * COMPLETED.
	 */
	public static SupplicantState wifiConnectionStatus;
	public static String cellularProviderName = "";
	/**
	 * Read by getPreferredIPAddress: 182 skips the WiFi branch and 181 skips the cellular branch,
	 * while the default 180 skips neither.
	 */
	private static int preferredNetwork = 180;

	/**
	 * Poll interval of the monitor thread in milliseconds.
	 */
	private final int NETWORK_MONITOR_SLEEP_TIME = 5000;
	/**
	 * Last asu value from onSignalStrengthChanged; a nonzero value makes isCellConnected true.
	 */
	private int currCellSignalStrength = 0;
	private Context mContext = null;
	
	/**
	 * Roaming parameters read from the WiFi driver before they are overridden, so
	 * uninitializeNetworkManager can put them back; -1 means not captured yet.
	 */
	private int defaultL2Trigger=-1;
	private int defaultL2Delta=-1;
	private int defaultL2RoamScan=-1;
	/**
	 * Created lazily and set back to null on release, so the next acquire builds a fresh lock.
	 */
	private WifiManager.WifiLock wifiLock = null;
	/**
	 * Monitor thread and its loop flag; clearing the flag makes the loop exit at its next check.
	 */
	private Thread networkMonitoringThread_ = null;
	private boolean isNetworkMonitoringRunning_ = false;
	/**
	 * Holds a ServiceState value from the service-state listener, starting at
	 * STATE_OUT_OF_SERVICE.
	 */
	private int cellConnectionStatus;
	private WifiManager wifiManager;
	private TelephonyManager cellManager;
	
	/**
	 * Builds the lock only when none exists; returns null when no WifiManager was obtained.
	 */
	private WifiManager.WifiLock createWifiLock()
	{
		if (LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("createWifiLock");
		
		if (null == wifiLock && null != wifiManager)
			wifiLock = wifiManager.createWifiLock("com.quaverex.NetworkManager");

		return wifiLock;
	}
	
	public void acquireWifiLock()
	{
		if (LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("acquireWifiLock");
		
		createWifiLock();
		// A WifiLock is reference counted by default. Acquiring only when it is not held keeps the
		// count at one, so the single release in releaseWifiLock frees it.
		if (null != wifiLock && !wifiLock.isHeld())
		{
			wifiLock.acquire();
			if (LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("acquired Wifi Lock");
		}
	}
	
	public void releaseWifiLock()
	{
		if (LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("releaseWifiLock");
		
		if (null != wifiLock && wifiLock.isHeld())
		{
			wifiLock.release();
			if (LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("released Wifi Lock");
		}
		
		// Dropping the reference makes the next acquireWifiLock create a new lock.
		wifiLock = null;
	}
	
	/**
	 * Creates the instance on the first call. The constructor reads the context from
	 * uMobilityContextProvider, so that provider must already hold one.
	 */
	public static NetworkManager getInstance()
	{
		if (instance == null)
			instance = new NetworkManager();
			
		return instance;
	}
	
	/**
	 * Only looks up the system services and sets disconnected and out-of-service start states; no
	 * listener is registered until initializeNetworkManager runs.
	 */
	NetworkManager()
	{
		mContext = uMobilityContextProvider.getContext();
		wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		cellManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		wifiConnectionStatus = SupplicantState.DISCONNECTED;
		cellConnectionStatus = ServiceState.STATE_OUT_OF_SERVICE;
	}
	
	void initializeNetworkManager()
	{
		if (LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("initializeNetworkManager Enter");
		
		// Cell, LTE and VPN addresses are refreshed first so that the getPreferredIPAddress call
		// inside onIPChange below sees them. The WiFi address is read next from WifiManager
		// because updateIPAddress never sets it.
		updateIPAddress();
		cellCallState = TelephonyManager.CALL_STATE_IDLE;
		currWiFiIPAddress = intToIp(wifiManager.getConnectionInfo().getIpAddress());
		wifiConnectionStatus = wifiManager.getConnectionInfo().getSupplicantState();
		currSSID = wifiManager.getConnectionInfo().getSSID();
		if (LogWriter.isValidLevel(Log.INFO))
		{
			LogWriter.write("Wifi State :: " + wifiConnectionStatus.toString());
		}
		registerForWifiBroadcasts();
		registerForCellBroadcasts();
		
		// Sends event 402 when isCellConnected already holds; the service-state listener sends 402
		// or 403 on its own reports.
		if(isCellConnected())
		{
			if(sendEventToCore(402))
			{
				if (LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("CELL_INITIALIZED sentToCore");
			}
		}	
				
		// Roaming tuning applies only when WiFi may be used (CellDataOptions is not 3) and WiFi is
		// connected. The get calls save the driver's current values into the default fields before
		// the set calls overwrite them with the configured ones.
		if (3 !=  Config.getIntValue("CellDataOptions") && isWifiConnected())
		{
			getRoamingTrigger();
			getRoamingDelta();
			getRoamScanPeriod();
			setRoamingTrigger(Config.getIntValue("L2Trigger"));
			setRoamingDelta(Config.getIntValue("L2Delta"));
			setRoamScanPeriod(Config.getIntValue("RoamScanPeriod"));
		}
		
		currIPAddress = "0.0.0.0";
		onIPChange();
		if (LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("initializeNetworkManager currIPAddress :: " + currIPAddress);
		
		// The polling thread re-checks the preferred address every 5 s, which catches changes,
		// such as a VPN address appearing, that no receiver here reports.
		if (Config.getBooleanValue("ConnectOverVPN"))
		{
			networkMonitoringThread_ = new Thread(new NetworkMonitor());
			isNetworkMonitoringRunning_ = true;
			networkMonitoringThread_.start();
		}
		
		// ITelephony is only reachable through the hidden getITelephony method
		try {
			// Reflection on the concrete TelephonyManager class; any failure leaves telephony null
			// and is only logged.
			Class<?> c = Class.forName(cellManager.getClass().getName());
			Method m = c.getDeclaredMethod("getITelephony");
			m.setAccessible(true);
			telephony = (ITelephony) m.invoke(cellManager);
		}
		catch (Exception e) {
			if (LogWriter.isValidLevel(Log.ERROR))
				LogWriter.write("getITelephony e : " + e.toString());
			LogWriter.err(e);
		}
		
		// Splits the operator string after its first three characters, so "310260" gives
		// "310-260". Strings of three characters or fewer leave mccmnc as it was.
		String str = cellManager.getNetworkOperator();
		if(str.length()>3)
		{
			mccmnc = cellManager.getNetworkOperator().subSequence(0, 3).toString() + "-" + 
						cellManager.getNetworkOperator().subSequence(3, cellManager.getNetworkOperator().length()).toString();
		}
   	 
       	try {			
			// GSM phones with a ready SIM use the SIM operator name; otherwise the registered
			// network's name is used. getCellularProviderName substitutes a resource string when
			// this stays empty.
			int phoneType = cellManager.getPhoneType();
			if (phoneType == TelephonyManager.PHONE_TYPE_GSM && TelephonyManager.SIM_STATE_READY == cellManager.getSimState() )
				cellularProviderName = cellManager.getSimOperatorName();
			else
				cellularProviderName = cellManager.getNetworkOperatorName();
       	
       		if (LogWriter.isValidLevel(Log.INFO))
       		{
       			LogWriter.write("NetworkType :: " + cellManager.getNetworkType() + ", PhoneType :: " + cellManager.getPhoneType());
       			LogWriter.write("cellularProviderName :: " + cellularProviderName);
       		}
    	 } catch (Exception ex) {
    	 	if (LogWriter.isValidLevel(Log.ERROR))
				LogWriter.write("get Sim/Network Operator Name e : " + ex.toString());	
    	 }
 		if (LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("MCC-MNC: " + mccmnc + ", ITelephone: " + telephony);
		
	}

	/**
	 * The whole body sits in one try block, so an exception part way, for example from
	 * unregistering a receiver that was never registered, skips the remaining steps and is only
	 * logged.
	 */
	void uninitializeNetworkManager()
	{
		if (LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("uninitializeNetworkManager Enter");
		
		try {
			releaseWifiLock();
			// LISTEN_NONE removes every callback of this listener.
			cellManager.listen(CellConnectionListener, PhoneStateListener.LISTEN_NONE);
			mContext.unregisterReceiver(WifiConnectionListener);
			// Restores the driver's saved roaming values only when trigger and delta were both
			// captured. This must run before wifiConnectionStatus is reset below, because each
			// setter checks isWifiConnected, which reads that field.
			if (defaultL2Delta!=-1 && defaultL2Trigger !=-1)
			{
				setRoamingTrigger(defaultL2Trigger);
				setRoamingDelta(defaultL2Delta);
				setRoamScanPeriod(defaultL2RoamScan);
			}
			wifiConnectionStatus = SupplicantState.DISCONNECTED;
			
			// Clearing the flag lets the monitor loop end on its own; the interrupt cuts its 5 s
			// sleep short.
			isNetworkMonitoringRunning_ = false;
			if (null != networkMonitoringThread_ && networkMonitoringThread_.isAlive())
			{
				try {
					networkMonitoringThread_.interrupt();
					networkMonitoringThread_.stop();
				} catch (Exception e) { }
				
				networkMonitoringThread_ = null;	
			}
			
			if (LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("uninitializeNetworkManager Leave");
		}
		catch (Exception e)
		{
			if (LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("uninitializeNetworkManager e :: " + e.toString());
		}
	}
	
	/**
	 * Absent, network-locked and unknown SIM states count as unavailable; every other state, PIN-
	 * or PUK-locked included, counts as available. The state is logged at every level.
	 */
	public static boolean isSimCardAvailable() {
	    TelephonyManager tm =
	    	(TelephonyManager) uMobilityContextProvider.getContext().getSystemService(Context.TELEPHONY_SERVICE);
	    boolean isAvailable = true;
	    int simState = tm.getSimState();
	    LogWriter.write("simState :: " + simState);
	    switch (simState) {
	        case TelephonyManager.SIM_STATE_ABSENT: 
	        case TelephonyManager.SIM_STATE_NETWORK_LOCKED: 
	        case TelephonyManager.SIM_STATE_UNKNOWN: 
	        	isAvailable = false;
	        	break;
	    }
	    
	    return isAvailable;
	}
	
	/**
	 * Returns the zero BSSID while the cached value is null.
	 */
	public static String getCurrBSSID()
	{
		if (null == currBSSID )
			return "00:00:00:00:00:00";
		else			
			return currBSSID;
	}
	
	/**
	 * Re-queries WifiManager only while the cached SSID is null or "unknown", and stores the
	 * result. A cached real SSID is returned without checking that WiFi is still connected.
	 */
	public static String getCurrSSID()
	{
		if (LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("currSSID :: " + currSSID);
		if (null == currSSID || currSSID.equals("unknown"))
		{
			WifiManager wifiManager = (WifiManager) uMobilityContextProvider.getContext().getSystemService(Context.WIFI_SERVICE);
			currSSID = wifiManager.getConnectionInfo().getSSID();
			if (LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("getSSID :: " + currSSID);
		}
		if (null == currSSID)
			return "unknown";
		else			
			return currSSID;
	}
	
	/**
	 * Reads the RSSI live on every call and also overwrites the cached value that the RSSI
	 * broadcast writes.
	 */
	public static int getCurrRSSI()
	{
		WifiManager wifiManager = (WifiManager) uMobilityContextProvider.getContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo connectionInfo = wifiManager.getConnectionInfo();
		currRSSI = connectionInfo.getRssi();
		return currRSSI;
	}
	
	/**
	 * Null until initialization or an in-service report sees an operator string of four or more
	 * characters.
	 */
	public static String getMCCMNCCode()
	{		
		return mccmnc;
	}
	
	/**
	 * Synchronized on the class, so two callers never interleave their scans and updates of the
	 * address fields.
	 */
	public static synchronized void updateIPAddress()
    {			
		// count numbers every address seen and appears only in log output; availableIPAddress
		// counts the classified addresses for logging.
		int count = 0;
		int availableIPAddress = 0;
		NetworkInterface networkInterface;
		boolean isCellDataIPAddressAvailable = false;
		boolean isLTEIPAddressAvailable = false;
		boolean isVPNIPAddressAvailable = false;
		String vpnAdapter = Config.getValue("VPNInterface");
		String cellDataAdapter = Config.getValue("CellDataInterface");
		// Any CellDataInterface value other than "Default" (case ignored) names one interface.
		// That interface's address becomes the cell data address, and LTE detection is turned off.
		boolean isFixedCellDataAdapter = !cellDataAdapter.equalsIgnoreCase("Default");
		String fixedCellIPAddress = "0.0.0.0";
		if (LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("updateIPAddress isFixedCellDataAdapter :: " + isFixedCellDataAdapter);
		int apiLevel = Compatibility.getAPILevel();
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();      
            // isUp, isLoopback and isVirtual exist only from API level 9, so the detailed debug
            // line is written only above level 8.
            boolean compatibleAPI = (apiLevel > 8) ? true : false;
            
            while(en.hasMoreElements()) {
            	networkInterface = en.nextElement();
            		Enumeration<InetAddress> enumIpAddr = networkInterface.getInetAddresses();
            		
            		while (enumIpAddr.hasMoreElements()) {
            			InetAddress inetAddress = enumIpAddr.nextElement();
            			if(compatibleAPI && LogWriter.isValidLevel(Log.DEBUG))
            				LogWriter.write("interface :: " + count + ", DisplayName :: " + networkInterface.getDisplayName()
            											+ ", IPAddress :: " + inetAddress.getHostAddress().toString()
            											+ ", Name :: " + networkInterface.getName()
            											+ ", isUp :: " + networkInterface.isUp()
            											+ ", isLoopBack :: " + networkInterface.isLoopback()
            											+ ", isVirtual :: " + networkInterface.isVirtual()
            											);
            			
            			String ipAddr = inetAddress.getHostAddress();
            			// Only non-loopback, non-zero IPv4 addresses are classified; IPv6
            			// addresses are skipped.
            			if (!inetAddress.isLoopbackAddress() && !ipAddr.equalsIgnoreCase("0.0.0.0") && InetAddressUtils.isIPv4Address(ipAddr)) {
            				String interfaceName = networkInterface.getName();
            				// Branch order decides a name's class. The fixed adapter wins first;
            				// then rmnet names ending in 1 are LTE and rmnet names ending in 0 are
            				// cell data, so "rmnet1" is LTE and "rmnet10" is cell data. When
            				// several interfaces match one class, the last one enumerated wins.
            				if ( isFixedCellDataAdapter && interfaceName.equalsIgnoreCase(cellDataAdapter) )
							{
								if (LogWriter.isValidLevel(Log.INFO))
									LogWriter.write("Fixed Cell Data IP :: " + ipAddr);
								
								fixedCellIPAddress = ipAddr;
							}
							else if (interfaceName.startsWith("rmnet") && interfaceName.endsWith("1"))
            				{
            					if (LogWriter.isValidLevel(Log.INFO))
									LogWriter.write("LTE IP :: " + ipAddr);
            					
								currLteIPAddress = ipAddr; 
								isLTEIPAddressAvailable = true;	
								availableIPAddress++;
            				}
            				else if (interfaceName.startsWith("rmnet") && interfaceName.endsWith("0"))
	            				{
	            					if (LogWriter.isValidLevel(Log.INFO))
										LogWriter.write("Cell Data IP :: " + ipAddr);
	            					
									currCellDataIPAddress = ipAddr; 
									isCellDataIPAddressAvailable = true;	
									availableIPAddress++;
	            				}
            				else if (interfaceName.equalsIgnoreCase(CISCO_VPN_ADAPTER)
            							|| interfaceName.startsWith(CISCO_VPN_ADAPTER_ICS)
            							|| interfaceName.equalsIgnoreCase(NATIVE_VPN_ADAPTER)
            							|| interfaceName.equalsIgnoreCase(vpnAdapter)
            								)
            				{
            					if (LogWriter.isValidLevel(Log.INFO))
									LogWriter.write("VPN Adapter IP :: " + ipAddr);
            					
								currVPNIPAddress = ipAddr; 
								isVPNIPAddressAvailable = true;
								availableIPAddress++;
            				}
            			}
            			count++;
            		}
            	}
            if (LogWriter.isValidLevel(Log.DEBUG))
            	LogWriter.write("availableIPAddress :: " + availableIPAddress);

            if (!isVPNIPAddressAvailable)
            	currVPNIPAddress = "0.0.0.0";
            if (!isCellDataIPAddressAvailable)
            	currCellDataIPAddress = "0.0.0.0";	
            if (!isLTEIPAddressAvailable)
            	currLteIPAddress = "0.0.0.0";	
            
            if (isFixedCellDataAdapter)
            {
	            	currCellDataIPAddress = fixedCellIPAddress;
		            currLteIPAddress = "0.0.0.0";
	            	
	            	if (LogWriter.isValidLevel(Log.DEBUG))
	            		LogWriter.write("currCellDataIPAddress :: " + currCellDataIPAddress + ", currLteIPAddress :: " + currLteIPAddress);
            } 
                        
         }
         catch (Exception ex)
         {
            LogWriter.err(ex);
         }
            
    }
	
	public static String getCurrentIPAddress()
	{
		String ipAddress = "0.0.0.0";
		if (null != currIPAddress && currIPAddress.length() > 0 )
		{
			ipAddress = currIPAddress;
		}
		
		return ipAddress;
	}
	
	public static String getPreferredIPAddress()
	{
		// Rescans first, so every call, including the calls made only for logging, refreshes the
		// cell, LTE and VPN fields.
		updateIPAddress();
		
		if ( 3 !=  Config.getIntValue("CellDataOptions") && !NetworkManager.currWiFiIPAddress.equals("0.0.0.0")
				&&  preferredNetwork != 182 )
		{
			if (currVPNIPAddress.equalsIgnoreCase("0.0.0.0"))
			{
				if (LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("WiFi IP Address :: " + NetworkManager.currWiFiIPAddress);
				return NetworkManager.currWiFiIPAddress;
			}
			else
			{
				if (LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("VPN IP Address :: " + currVPNIPAddress);
				return currVPNIPAddress;
			}
		}
		else if (0 !=  Config.getIntValue("CellDataOptions") && preferredNetwork != 181 )
		{
			String cellDataAdapter = Config.getValue("CellDataInterface");
			boolean isFixedCellDataAdapter = !cellDataAdapter.equalsIgnoreCase("Default");
			if (LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("getPreferredIPAddress isFixedCellDataAdapter :: " + isFixedCellDataAdapter);
			if (NetworkManager.currWiFiIPAddress.equals("0.0.0.0")  && 
					!currVPNIPAddress.equals("0.0.0.0"))
			{
				if (LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("VPN IP Address :: " + currVPNIPAddress);
				return currVPNIPAddress;
			}
			if (!isFixedCellDataAdapter && !currLteIPAddress.equalsIgnoreCase("0.0.0.0"))
			{
				if (LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("LTE IP Address :: " + currLteIPAddress);
				return currLteIPAddress;
			}
			else if (!currCellDataIPAddress.equalsIgnoreCase("0.0.0.0"))
			{
				if (LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("Cell Data IP Address :: " + currCellDataIPAddress);
				return currCellDataIPAddress;
			}
		}
		
		// Reached when no branch produced an address, for example with option 0 and no WiFi
		// address.
		return "0.0.0.0";
	}

	public static String getPrevIP()
	{
		return prevIPAddress;
	}
	
	/**
	 * The log lines before and after the assignment record the preferred address under the old and
	 * new setting. The address in use is not changed here; that waits for the next onIPChange.
	 */
	public static void setPreferredNetwork(int connType)
	{
		if (LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("setPreferredNetwork " + preferredNetwork + " -> " + connType + ", current IP :: " + getCurrentIPAddress() + ", preferred IP :: " + getPreferredIPAddress());
		
		preferredNetwork = connType;
		
		if (LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("current IP :: " + getCurrentIPAddress() + ", preferred IP :: " + getPreferredIPAddress());
	}

	public static int getPreferredNetwork()
	{
		return preferredNetwork;
	}	
	
	/**
	 * Entry point for re-evaluating the address, called by initialization, the WiFi receiver, the
	 * data-connection listener and the monitor thread.
	 */
	public void onIPChange()
	{		
		String newIPAddress = NetworkManager.getPreferredIPAddress();
		if (LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("onIPChange currIPAddress :: " + currIPAddress + ", newIPAddress :: " + newIPAddress);
		if (currIPAddress.equals(newIPAddress))
		{
			if (LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("Current & New IP are same. so, return.");
			return;
		}
		
		// The old address is saved before it is overwritten, so getPrevIP reports the one just
		// replaced; Registrar.registerState is reset on every real change.
		prevIPAddress = currIPAddress;
		currIPAddress = newIPAddress;
		Registrar.registerState = 0;
		
		if (newIPAddress.length() > 0 && !newIPAddress.equals("0.0.0.0"))
		{
			if (LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("IP_ADDRESS_CHANGED sendEventToCore");
			sendEventToCore(404);
		}
		else
		{
			if (LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("IP_ADDRESS_INVALID sendEventToCore");
			sendEventToCore(405);
		}
	}
	
	public static String intToIp(int ip)
	{
		return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ( ip >> 24 & 0xFF);
	}

	/**
	 * Both conditions must hold: the cached supplicant state from the broadcasts, and a live check
	 * that WiFi is enabled.
	 */
	public static boolean isWifiConnected()
	{
		boolean isSucceed = false;
		WifiManager wifiManager = 
    	(WifiManager) uMobilityContextProvider.getContext().getSystemService(Context.WIFI_SERVICE);
		if ((wifiConnectionStatus == SupplicantState.COMPLETED) && (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED))
		{
			isSucceed = true;
		}
		return isSucceed;
	}

	/**
	 * This and the next two queries re-read the call state and overwrite cellCallState. The
	 * RINGING call-waiting check and the handoff helpers later read that field.
	 */
	public static boolean hasRingingCellCall()
	{
		boolean result = false;
    	TelephonyManager tm = 
    	(TelephonyManager) uMobilityContextProvider.getContext().getSystemService(Context.TELEPHONY_SERVICE);
		cellCallState = tm.getCallState();
		if (LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("hasRingingCellCall cellCallState :: " + cellCallState);
	
		if(cellCallState == TelephonyManager.CALL_STATE_RINGING)
		{
			result = true;
		}
		
		return result;
	}

	/**
	 * True only while a call is off-hook.
	 */
	public static boolean hasConnectedCellCall()
	{
    	TelephonyManager tm = 
    	(TelephonyManager) uMobilityContextProvider.getContext().getSystemService(Context.TELEPHONY_SERVICE);
		cellCallState = tm.getCallState();
		if (LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("hasConnectedCellCall cellCallState :: " + cellCallState);
	
		return ((cellCallState == TelephonyManager.CALL_STATE_OFFHOOK) ? true : false);
	}

	/**
	 * Any state other than idle, ringing included, counts as a call.
	 */
	public static boolean hasCellCall()
	{
    	TelephonyManager tm = 
    	(TelephonyManager) uMobilityContextProvider.getContext().getSystemService(Context.TELEPHONY_SERVICE);
		cellCallState = tm.getCallState();
		if (LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("hasCellCall cellCallState :: " + cellCallState);
	
		return ((cellCallState != TelephonyManager.CALL_STATE_IDLE) ? true : false);
	}
	
	/**
	 * cellConnectionStatus holds a ServiceState value. CALL_STATE_IDLE and
	 * ServiceState.STATE_IN_SERVICE are both 0, so this is true when in service is reported or
	 * when a nonzero signal strength has been seen.
	 */
	boolean isCellConnected()
	{
		return ((cellConnectionStatus == TelephonyManager.CALL_STATE_IDLE) || (currCellSignalStrength != 0));
	}
    
	/**
	 * Wraps a bare event number in a new RequestData; its other fields keep their defaults.
	 */
	public static boolean sendEventToCore(int event) {
		RequestData msg = new RequestData();
		msg.event_ = event;
		return sendEventToCore(msg);
	}
	
	/**
	 * Returns false without queueing when CoreEngine's core queue has not been created yet.
	 */
	static boolean sendEventToCore(RequestData msg) {
		boolean isSucceed = false;
		if (null != msg && null != CoreEngine.messageQueue_CORE) {
			CoreEngine.messageQueue_CORE.putMessage(msg);
			if (LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("sendEventToCore :: " + msg.event_);
			isSucceed = true;
		}
		
		if (!isSucceed)
		{
			if (LogWriter.isValidLevel(Log.WARN))
				LogWriter.write("sendEventToCore Fail :: " + msg.event_);
		}

		return isSucceed;
	}
	
	/**
	 * RSSI updates are requested only outside VoIP mode. The receiver handles the supplicant,
	 * network-state and RSSI actions; WIFI_STATE_CHANGED reaches it but matches none of its
	 * branches.
	 */
	private void registerForWifiBroadcasts(){
    	IntentFilter intentFilter = new IntentFilter();
    	intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
    	intentFilter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
    	intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
    	if(!umobilityGUI.isVoIPMode())
    		intentFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
    	mContext.registerReceiver(WifiConnectionListener, intentFilter);
    }
    
    /**
     * Service state and data connection each have their own listener; CellConnectionListener
     * handles signal strength and call state.
     */
    private void registerForCellBroadcasts(){
    	cellManager.listen(CellServiceListener, PhoneStateListener.LISTEN_SERVICE_STATE);
    	cellManager.listen(CellConnectionListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTH);
    	cellManager.listen(CellConnectionListener, PhoneStateListener.LISTEN_CALL_STATE);
    	cellManager.listen(CellDataConnectionListener, PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);
    }
    
    /**
     * Refreshes the cached WiFi details from WifiManager and calls onIPChange when the WiFi
     * address appears, changes or goes away. It skips onIPChange under CellDataOptions 3, where
     * WiFi addresses are never chosen.
     */
    private BroadcastReceiver WifiConnectionListener = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
      	  if (LogWriter.isValidLevel(Log.INFO))
      		  LogWriter.write("WifiConnectionListener OnReceive :: " + intent.getAction());
      			// A supplicant disconnect clears the WiFi address at once, without waiting for the
      			// network-state broadcast.
      			if(intent.getAction().equals(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION))
      			{
      				wifiConnectionStatus = wifiManager.getConnectionInfo().getSupplicantState();
      				currBSSID = wifiManager.getConnectionInfo().getBSSID();
      				currSSID = wifiManager.getConnectionInfo().getSSID();
      				boolean networkConnected = intent.getBooleanExtra(WifiManager.EXTRA_SUPPLICANT_CONNECTED,false);						
      				// Acts only while an address is held, so repeated disconnect broadcasts send
      				// no extra events.
      				if(!networkConnected && !currWiFiIPAddress.equals("0.0.0.0"))
      				{
      					currWiFiIPAddress = "0.0.0.0";
      					if ( 3 !=  Config.getIntValue("CellDataOptions"))
      						onIPChange();
      				}
      			}
      			else if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION))
      			{
      				wifiConnectionStatus = wifiManager.getConnectionInfo().getSupplicantState();
      				currBSSID = wifiManager.getConnectionInfo().getBSSID();
      				currSSID = wifiManager.getConnectionInfo().getSSID();
      				int wifiState = wifiManager.getWifiState();
      				NetworkInfo nwInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
      				NetworkInfo.State connectionState = nwInfo.getState();
      				
      				if (LogWriter.isValidLevel(Log.INFO))
      					LogWriter.write("WifiConnectionListener Wifi State :: " + wifiState + ", connectionState :: " + connectionState);
      				
      				if (wifiState == WifiManager.WIFI_STATE_ENABLED && connectionState == NetworkInfo.State.CONNECTED)
      				{

      					String newIP = intToIp(wifiManager.getConnectionInfo().getIpAddress());
      					if (LogWriter.isValidLevel(Log.INFO))
      						LogWriter.write("WifiConnectionListener currBSSID :: " + currBSSID + ", currSSID :: " + currSSID + ", SupplicantState :: " + wifiConnectionStatus +", currWiFiIPAddress :: " + currWiFiIPAddress + ", new IP :: " + newIP);

      					// A connected network counts only once the supplicant has reached
      					// COMPLETED and a non-zero address is assigned; otherwise an address still
      					// held is dropped.
      					if(wifiConnectionStatus == SupplicantState.COMPLETED && (!newIP.equals("")) && !newIP.equals("0.0.0.0"))
      					{
	      					// The WiFi field is updated before onIPChange because
	      					// getPreferredIPAddress reads it.
	      					if (!currWiFiIPAddress.equals(newIP))
	      					{
	      						if (LogWriter.isValidLevel(Log.INFO))
	      							LogWriter.write("Old and new IP not same");
	      						
	      						currWiFiIPAddress = newIP;

	      						if ( 3 !=  Config.getIntValue("CellDataOptions"))
	      							onIPChange();
	      					}
	      					if (LogWriter.isValidLevel(Log.INFO))
	      						LogWriter.write("networkConnected Leave WiFiIP :: " + currWiFiIPAddress);
      					}
      					else if (!currWiFiIPAddress.equals("0.0.0.0"))
      					{
      						currWiFiIPAddress = "0.0.0.0";
      						if ( 3 !=  Config.getIntValue("CellDataOptions"))
      							onIPChange();
      					}
      					// Driver defaults are captured only while any of the three is still -1, so
      					// values saved on an earlier connect are not replaced by the configured
      					// values applied right after. The configured values are applied again on
      					// every connected broadcast.
      					if(defaultL2Delta!=-1 && defaultL2Trigger !=-1 && defaultL2RoamScan !=-1)
      	      			{
      	      			}
      					else {
      						getRoamingTrigger();
      	      				getRoamingDelta();
      	      				getRoamScanPeriod();
      	      			}
      					setRoamingTrigger(Config.getIntValue("L2Trigger"));
    					setRoamingDelta(Config.getIntValue("L2Delta"));
    					setRoamScanPeriod(Config.getIntValue("RoamScanPeriod"));
      					// The software update check runs on the first connected broadcast and is
      					// skipped while NetworkSM.isSwUpdateChecked stays true.
      					if (!NetworkSM.isSwUpdateChecked) {
      						NetworkSM.isSwUpdateChecked = true;
      						SwManager.checkForSWUpdates();
      					}
      				}
      				else if (!currWiFiIPAddress.equals("0.0.0.0"))
      				{
      					NetworkSM.AcquireCPULock(false);
	      				currWiFiIPAddress = "0.0.0.0";
	      				if ( 3 !=  Config.getIntValue("CellDataOptions"))
	      					onIPChange();
      				}
      			}
      			else if (intent.getAction().equals(WifiManager.RSSI_CHANGED_ACTION))
      			{
      			    // Only caches the value; nothing is sent to the core.
      			    currRSSI = wifiManager.getConnectionInfo().getRssi();
      			}
        }
    };
    
    /**
     * Forwards service state. A value of 0, which equals both CALL_STATE_IDLE and
     * STATE_IN_SERVICE, refreshes mccmnc and sends event 402; any other state sends 403.
     */
    private PhoneStateListener CellServiceListener = new PhoneStateListener(){
        @Override
        public void onServiceStateChanged(ServiceState serviceState) {
        
       		cellConnectionStatus = serviceState.getState();
       		if (LogWriter.isValidLevel(Log.INFO))
       			LogWriter.write("CALL CONNECTION STATE :: " + cellConnectionStatus);
       		if(cellConnectionStatus == TelephonyManager.CALL_STATE_IDLE)
       		{
       			String str = cellManager.getNetworkOperator();
       			if (LogWriter.isValidLevel(Log.INFO))
       				LogWriter.write("NETWORK OPERATOR :: " + str);
       			
       			
       			// Same split as at initialization: "23415" becomes "234-15".
       			if(str.length()>3)
       			{
       				mccmnc = str.subSequence(0, 3).toString() + "-" + 
       							str.subSequence(3, cellManager.getNetworkOperator().length()).toString();
       			}
       			
       			if (LogWriter.isValidLevel(Log.INFO))
       				LogWriter.write("MCC-MNC :: " + mccmnc);
       			
       			// The log line is written only if the event was queued.
       			if ( sendEventToCore(402)
       					&& LogWriter.isValidLevel(Log.INFO))
				{					
					LogWriter.write("CELL_INITIALIZED sentToCore");
				}
       				
       		}
       		else
       		{
       			if ( sendEventToCore(403)
       					&& LogWriter.isValidLevel(Log.INFO))				
				{					
					LogWriter.write("CELL_UNINITIALIZED sentToCore");
				}
       				
       		}
        }
    };
    
    private PhoneStateListener CellDataConnectionListener = new PhoneStateListener(){
        @Override
        public void onDataConnectionStateChanged (int state, int networkType) {
       		if (LogWriter.isValidLevel(Log.INFO))
       			LogWriter.write("onDataConnectionStateChanged :: " + state + ", networkType :: " + networkType);

       		// getCellDataIpAddress rescans the interfaces, so the cell and LTE fields tested next
       		// are fresh.
       		String cellDataIP = NetworkManager.getCellDataIpAddress();
       		if (LogWriter.isValidLevel(Log.INFO))
       			LogWriter.write("currIPAddress :: " + currIPAddress + ", cellDataIP :: " + cellDataIP);
       		
       		// The app is already on a cell or LTE address that still exists, so a data-state
       		// change needs no re-evaluation.
       		if ((!currCellDataIPAddress.equals("0.0.0.0") && currIPAddress.equals(currCellDataIPAddress))
       				|| (!currLteIPAddress.equals("0.0.0.0") && currIPAddress.equals(currLteIPAddress)))
       		{
       			if (LogWriter.isValidLevel(Log.INFO))
           			LogWriter.write("onDataConnectionStateChanged :: current IP is available. so, return.");
       			
       			return;
       		}

       		switch (state)
       		{
       		case TelephonyManager.DATA_DISCONNECTED:
       		case TelephonyManager.DATA_SUSPENDED:
       			// On loss of data, re-evaluates only when cellular is the path (no WiFi, or
       			// CellDataOptions 3) and the rescan found no cell address left.
       			if  ((!isWifiConnected() && currWiFiIPAddress.equals("0.0.0.0")) || 3 ==  Config.getIntValue("CellDataOptions") )
       			{
	            	if (cellDataIP.equals("0.0.0.0"))
	            		onIPChange();
       			}
           		break;
       		// On data connect, re-evaluates when WiFi has no address and cellular is allowed
       		// (option not 0), or when option 3 allows cellular only.
       		case TelephonyManager.DATA_CONNECTED:
       			if ((currWiFiIPAddress.equals("0.0.0.0") && Config.getIntValue("CellDataOptions") != 0) ||
       					3 ==  Config.getIntValue("CellDataOptions") )
       			{
       				onIPChange();
       			}
           		break;
       		}
       			
       
        }
    };
    
    /**
     * Turns TelephonyManager call states into core events, using isSystemCall to tell system calls
     * from other cell calls.
     */
    private PhoneStateListener CellConnectionListener = new PhoneStateListener(){
        @Override
        public void onSignalStrengthChanged(int asu){
        	currCellSignalStrength = asu;
        }
        
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
        	if (LogWriter.isValidLevel(Log.INFO))
          		LogWriter.write("onCallStateChanged :: " + state + ", Incoming Number :: " + incomingNumber);
        	// The platform may pass null or an empty number. Fallbacks are tried in order: the
        	// current call's number, the number set by changeCurrCellNumberonED, then the latest
        	// call log leg.
        	if(incomingNumber == null)
        		incomingNumber = "";
        	
        	if(incomingNumber.length()==0)
        	{
        		if(currCellNumber!=null && !currCellNumber.equals(""))
        			incomingNumber = currCellNumber;
        		else
        		
				if(lastEDNumber!=null && !lastEDNumber.equals(""))
				{
					incomingNumber = lastEDNumber;
				}
				else
				{
					incomingNumber = uMobilityCallLogs.getLastCallLegByTime();
				}
      			
           		
        		if (LogWriter.isValidLevel(Log.INFO))
	           		LogWriter.write("null incoming number so geting currCellNumber :: " + currCellNumber + ", Incoming Number :: " + incomingNumber);
        	}
        	// If the fallbacks produced nothing, the current call number is used once more.
        	if(incomingNumber.length()==0)
        		incomingNumber = currCellNumber;
        	
    		switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:
               	if (LogWriter.isValidLevel(Log.INFO))
            		LogWriter.write("CALL_STATE_IDLE :: " + incomingNumber);
               	// On idle, the ended call is identified by currCellNumber, not by incomingNumber;
               	// a system call sends 517 and any other call sends 521.
               	if(isSystemCall(currCellNumber))
               	{
               	    RequestData msg = new RequestData();
               	    msg.event_ = 517;
               	    msg.callType_ = 100;
               	    msg.callID_ = -1;
               	    // The number is read before changeCellCallState, which clears currCellNumber
               	    // and lastEDNumber for the idle state.
               	    msg.number_ = getFinalNumber(currCellNumber);
               	    changeCellCallState(state, "");
               	    sendEventToCore(msg);
               	}
               	else
               	{
           	    	RequestData msg = new RequestData();
        	    	msg.event_ = 521;
        	    	msg.callType_ = 100;
        	    	msg.callID_ = -1;
        	    	msg.number_ = getFinalNumber(currCellNumber);
        	    	changeCellCallState(state, "");
        	    	sendEventToCore(msg);
               	}
               		
                break;
            case TelephonyManager.CALL_STATE_RINGING:
               	if (LogWriter.isValidLevel(Log.INFO))
            		LogWriter.write("CALL_STATE_RINGING :: " + incomingNumber);
               	// A second call ringing while one is off-hook is ignored entirely, so
               	// cellCallState and currCellNumber stay on the active call. The return also skips
               	// the threshold check below.
               	if(cellCallState == TelephonyManager.CALL_STATE_OFFHOOK)
            	{
               		if (LogWriter.isValidLevel(Log.ERROR))
                		LogWriter.write("Cell call waiting ignore this event :: " + incomingNumber);
            		return;
            	}
               	// State and number are stored first so that the answer and reject helpers can
               	// match this call.
               	changeCellCallState(state, incomingNumber);
               	
                // System calls send 516. With DND on, other calls are ended at once and no event
                // is sent; otherwise 522 is sent.
                if(isSystemCall(incomingNumber))
                {
                    RequestData msg = new RequestData();
                    msg.event_ = 516;
                    msg.callType_ = 100;
                    msg.callID_ = -1;
                    msg.number_ = getFinalNumber(incomingNumber);
                    sendEventToCore(msg);
                }
                else if (Config.getDNDSettings())
                {
                    if (LogWriter.isValidLevel(Log.INFO))
                        LogWriter.write("DND Enabled, Hangup the cell call");

                    NetworkManager.disconnectCallIfExist();
                }
                else
                {
                    RequestData msg = new RequestData();
                    msg.event_ = 522;
                    msg.callType_ = 100;
                    msg.callID_ = -1;
                    msg.number_ = getFinalNumber(incomingNumber);
                    sendEventToCore(msg);                   
                }
            	break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
               	// A system call going off-hook sends 518; any other call first sends GUI command
               	// 903 and then event 524.
               	changeCellCallState(state, incomingNumber);
           		if (LogWriter.isValidLevel(Log.INFO))
        		{
        			LogWriter.write("CALL_STATE_OFFHOOK :: " + incomingNumber);
        			LogWriter.write("Need to hold ongoing wifi call, if connected call is HO call then requiest will be rejected by LineSM");
           		}
           		
           		if(isSystemCall(incomingNumber))
               	{
       				RequestData msg = new RequestData();
       				msg.event_ = 518;
       				msg.callType_ = 100;
       				msg.callID_ = -1;
       				msg.number_ = getFinalNumber(incomingNumber);
       				sendEventToCore(msg);
           		}
           		else
           		{
           			sendGUICommand(903);
           			RequestData msg = new RequestData();
           			msg.event_ = 524;
           			msg.callType_ = 100;
           			msg.callID_ = -1;
           			msg.number_ = getFinalNumber(incomingNumber);
           			sendEventToCore(msg);
           		}
           		
           		break;
    		}
    		
    		// Runs after the switch, only on idle for a system call while isThresholdCellCall is
    		// set. The flag is cleared whether or not WiFi was connected, so re-registration is
    		// tried at most once per setting.
    		if(isThresholdCellCall&&state==TelephonyManager.CALL_STATE_IDLE&&isSystemCall(incomingNumber))
    		{
    			if (NetworkManager.isWifiConnected())
    			{
    				if (LogWriter.isValidLevel(Log.INFO))
    					LogWriter.write("Wifi connected now");
    			
    				try {
    					SipManager.getObject().Register();
    				}
    				catch(Exception e)
    				{
    					if (LogWriter.isValidLevel(Log.INFO))
    						LogWriter.write("onCallStateChanged e :: " + e.toString());	
    				}
    			}			
    			isThresholdCellCall = false;
    		}

        }
    };
    
    /**
     * Acts only while the cached state is ringing with a system number. Returns true only when
     * answerRingingCall did not throw; the headset fallback is fired, but its outcome is not
     * reported.
     */
    public static boolean answerHandoffCall()
    {
    	boolean result = false;
    	if (LogWriter.isValidLevel(Log.DEBUG))
    		LogWriter.write("NetworkManager::answerHandoffCall cellCallState :: " + cellCallState);

        if (cellCallState == TelephonyManager.CALL_STATE_RINGING && isSystemCall(currCellNumber))
        {           
            result = true;
            try
            {    
                if (LogWriter.isValidLevel(Log.DEBUG))
                    LogWriter.write("Trying to autoanswer uMC system call");                
                telephony.answerRingingCall();
            
            } catch (Exception e)
            {
                result = false;
                if (LogWriter.isValidLevel(Log.WARN))
                    LogWriter.write("Failed to autoanswer uMC system call");
                LogWriter.err(e);
                if (LogWriter.isValidLevel(Log.WARN))
                    LogWriter.write("Trying alternate mechanism for AA");                         		
        		answerPhoneHeadsethook(uMobilityContextProvider.getContext());
            }
        }
    	
        return result;
    }
    
    /** 
     *  Alternate mechanism used as a fallback when answerRingingCall fails.
     */
	private static void answerPhoneHeadsethook(Context context) {
		if (LogWriter.isValidLevel(Log.DEBUG))
			LogWriter.write("answerPhoneHeadsethook");
		
	    // Simulate a press of the headset button to pick up the call
	    Intent buttonDown = new Intent(Intent.ACTION_MEDIA_BUTTON);
	    buttonDown.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
	    // Ordered broadcasts reach only receivers holding CALL_PRIVILEGED; the down event and the
	    // up event that follows form one press.
	    context.sendOrderedBroadcast(buttonDown, "android.permission.CALL_PRIVILEGED");
	    
	    Intent buttonUp = new Intent(Intent.ACTION_MEDIA_BUTTON);
	    buttonUp.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
	    context.sendOrderedBroadcast(buttonUp, "android.permission.CALL_PRIVILEGED");
	    
	}
	
    /**
     * First broadcasts an ACTION_DOWN event with repeat count 1, with both times set to the
     * current uptime, then an ACTION_UP event. Each goes only to receivers holding
     * CALL_PRIVILEGED.
     */
    private static void endPhoneHeadsethook(Context context) {
		if (LogWriter.isValidLevel(Log.DEBUG))
			LogWriter.write("endPhoneHeadsethook");

	    // Simulate a headset button press and release
	    Intent buttonUp = new Intent(Intent.ACTION_MEDIA_BUTTON);
	    buttonUp.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK, 1));
	    context.sendOrderedBroadcast(buttonUp, "android.permission.CALL_PRIVILEGED");
	    
	    Intent buttonDown = new Intent(Intent.ACTION_MEDIA_BUTTON);
	    buttonDown.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
	    context.sendOrderedBroadcast(buttonDown, "android.permission.CALL_PRIVILEGED");

    }
    
	/**
	 * Uses the cached cellCallState without re-reading it. The headset end sequence is sent after
	 * endCall both when it succeeds and when it fails, and the method returns true only when
	 * endCall did not throw.
	 */
	public static boolean disconnectCallIfExist()
	{
		boolean result = false;
    	if (LogWriter.isValidLevel(Log.DEBUG))
    		LogWriter.write("NetworkManager::disconnectCallIfExist cellCallState :: " + cellCallState);

        if (cellCallState != TelephonyManager.CALL_STATE_IDLE)
        {           
            result = true;
            try
            {    
                if (LogWriter.isValidLevel(Log.DEBUG))
                    LogWriter.write("Trying to disconnect cell call");                

                telephony.endCall();
                endPhoneHeadsethook(uMobilityContextProvider.getContext());
                
            } catch (Exception e)
            {
                result = false;
            	endPhoneHeadsethook(uMobilityContextProvider.getContext());
                if (LogWriter.isValidLevel(Log.WARN))
                    LogWriter.write("Failed to disconnect cell call");
                LogWriter.err(e);
            }
        }
		
		return result;
	}
	
	/**
	 * Like disconnectCallIfExist, but only for a ringing system call, judged from the cached state
	 * and number.
	 */
	public static boolean rejectHandoffCall()
	{
		boolean result = false;
    	if (LogWriter.isValidLevel(Log.DEBUG))
    		LogWriter.write("NetworkManager rejectHandoffCall cellCallState :: " + cellCallState);

        if (cellCallState == TelephonyManager.CALL_STATE_RINGING && isSystemCall(currCellNumber))
        {
            result = true;
            try
            {
                if (LogWriter.isValidLevel(Log.DEBUG))
                    LogWriter.write("Trying to reject uMC system call");                
                
                telephony.endCall();
            	endPhoneHeadsethook(uMobilityContextProvider.getContext());

            } catch (Exception e)
            {
                result = false;
            	endPhoneHeadsethook(uMobilityContextProvider.getContext());
                if (LogWriter.isValidLevel(Log.WARN))
                    LogWriter.write("Failed to reject uMC system call");
                LogWriter.err(e);  
            }
        }
		
		return result;
	}
	
	/**
	 * Refreshes the call state, then tests the current cell number; an idle state always gives
	 * false.
	 */
	public static boolean isSystemCallGoingon()
	{
    	TelephonyManager tm = 
    	(TelephonyManager) uMobilityContextProvider.getContext().getSystemService(Context.TELEPHONY_SERVICE);
		cellCallState = tm.getCallState();
		if (LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("isSystemCallGoingon cellCallState :: " + cellCallState);
	
		return (cellCallState != TelephonyManager.CALL_STATE_IDLE) 
						? isSystemCall(currCellNumber) : false;
	}
	
	/**
	 * A number is a system call when its normalized form occurs in SMC_DID or matches an
	 * AutoAnswerNumber entry; an empty normalized number never matches.
	 */
	public static boolean isSystemCall(String str)
	{
		if (LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("isSystemCall incomingNumber :: " + str);

		boolean result = false;
		String finalNumber = getFinalNumber(str);
		if (TextUtils.isEmpty(finalNumber))
		{
			if (LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("invalid finalNumber :: " + finalNumber);
			return false;
		}
		// contains is a substring test, so "76543210" matches an SMC_DID value such as
		// "0076543210".
		if(Config.getValue("SMC_DID").contains(finalNumber))
		{
			result = true;
		}
		else
		{
			// Each comma-separated entry is normalized like the number. If the number is longer
			// and the entry has at least four characters, only the number's last entry-length
			// characters are compared. Example: "76543210" against "3210" compares "3210" and
			// matches; against "210" it compares the whole number and fails.
			String[] numberlist = Config.getValue("AutoAnswerNumber").split(",");
			for(int i = 0;i<numberlist.length;i++) 
			{
				String entry = getFinalNumber(numberlist[i].trim());
				String number = finalNumber;
				if(number.length()>entry.length()&&entry.length()>=4)
				{
					number = number.substring(number.length()-entry.length(),number.length());
				}
				if (LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("final Number :: " + number);
				if(entry.equals(number))
				{
					return true;
				}
			}
		}
		
		return result;
	}

	public static String getFinalNumber(String str)
	{
		String finalNumber;
		// No character filtering happens, so symbols such as "+" stay in the result.
		if (null == str || str.length() <= 0)
			return "";

        // Everything from the first comma on is dropped. Example: "9876543210,5" becomes
        // "9876543210", and the step below keeps "76543210".
        int charIndex = str.indexOf(",");   
        if (charIndex != -1)
        {
            str = str.substring(0, charIndex);
        }
		finalNumber = str;
        
        // keep only the last 8 digits
        if(finalNumber.length()>8)
        {
           finalNumber = finalNumber.substring(finalNumber.length() - 8, finalNumber.length());
        }

		if (LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("final Number :: " + finalNumber + ", Org Number :: " + str);

		return finalNumber;
	}
	
	/**
	 * Stores the normalized number. The call-state listener falls back to it when the platform
	 * gives no incoming number, until the next idle state clears it.
	 */
	public static void changeCurrCellNumberonED(String number)
	{
		if (LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("Last ED Cell number :: " + lastEDNumber + " --> " + getFinalNumber(number));
		lastEDNumber = getFinalNumber(number);
	}
	
	/**
	 * Replaces the cached state and raw number, storing a null number as "". The idle state also
	 * clears lastEDNumber.
	 */
	private void changeCellCallState(int state, String number)
	{
		if(number == null)
			number = new String("");
						
		if (LogWriter.isValidLevel(Log.INFO))
		{
			LogWriter.write("Cell call State " + cellCallState + " --> " + state);
			LogWriter.write("Cell number " + currCellNumber + " --> " + getFinalNumber(number));
		}
		cellCallState = state;
		currCellNumber = number;
		if(state == TelephonyManager.CALL_STATE_IDLE)
			lastEDNumber = "";
	}
	
	/**
	 * Wraps the event in a GUIData with messageId_ 11 for the GUI queue.
	 */
	private void sendGUICommand(int eventValue)
	{
		GUIData req = new GUIData();
		req.messageId_ = 11;
		req.event_ = eventValue;
		sendCommandToGUI(req);
	}
	
	/**
	 * Returns false and drops the message when the GUI queue is absent.
	 */
	public boolean sendCommandToGUI(GUIData msg) {
		boolean isSucceeded = false;
	
		if (null != CoreEngine.messageQueue_GUI) {
			CoreEngine.messageQueue_GUI.putMessage(msg);
			if (LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("sendCommandToGUI :: " + msg.event_);
			isSucceeded = true;
		}
	
		return isSucceeded;
	}
	
	/**
	 * True when an address exists on a path CellDataOptions allows: WiFi unless the option is 3,
	 * cell or LTE unless it is 0. VPN addresses are not considered.
	 */
	public static boolean hasValidIP()
	{
		boolean isSucceed = false;
		if (3 !=  Config.getIntValue("CellDataOptions") && !currWiFiIPAddress.equals("0.0.0.0"))
		{
			isSucceed = true;
		}
		else if (0 !=  Config.getIntValue("CellDataOptions") && 
				(!currCellDataIPAddress.equals("0.0.0.0") || !currLteIPAddress.equals("0.0.0.0")))
		{
			isSucceed = true;
		}
		
		return isSucceed;
	}
	
	/**
	 * Judges the address last chosen, not a fresh choice. A VPN address counts as cellular only
	 * while WiFi has no address; otherwise isOverWiFi claims it.
	 */
	public static boolean isOverCellData()
	{
		boolean isSucceed = false;
		if (null != currIPAddress && currIPAddress.length() > 0)
		{
			if (!currIPAddress.equals("0.0.0.0") 
					&& (currIPAddress.equals(currCellDataIPAddress) 
							|| currIPAddress.equals(currLteIPAddress)
							|| (currWiFiIPAddress.equals("0.0.0.0") && currIPAddress.equals(currVPNIPAddress))))
			{
				isSucceed = true;
			}
		}
		if (LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("isOverCellData :: " + isSucceed);
		return isSucceed;
	}
	
	/**
	 * Requires a usable WiFi address first, so under CellDataOptions 3 this is always false.
	 */
	public static boolean isOverWiFi()
	{
		boolean isSucceed = false;
		
		if (hasValidWiFiIP())
		{
			if (null != currIPAddress && currIPAddress.length() > 0)
			{
				if (!currIPAddress.equals("0.0.0.0") && (currIPAddress.equals(currWiFiIPAddress) || 
						(!currWiFiIPAddress.equals("0.0.0.0") && currIPAddress.equals(currVPNIPAddress))))
				{
					isSucceed = true;
				}
			}
		}
		
		if (LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("isOverWiFi :: " + isSucceed);
		
		return isSucceed;
	}

	/**
	 * Unlike isOverWiFi, this tests a freshly computed preferred address, which also rescans the
	 * interfaces.
	 */
	public static boolean isPreferredOverWifi()
	{
		boolean isSucceed = false;
		
		String preferredIP = getPreferredIPAddress();
		if (null != preferredIP && preferredIP.length() > 0)
		{
			if (!preferredIP.equals("0.0.0.0") && (preferredIP.equals(currWiFiIPAddress) || 
					(!currWiFiIPAddress.equals("0.0.0.0") && preferredIP.equals(currVPNIPAddress))))
			{
				isSucceed = true;
			}
		}
		
		if (LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("isPreferredOverWifi :: " + isSucceed);
		
		return isSucceed;
	}
	
	/**
	 * Applies the isOverCellData test to a freshly computed preferred address.
	 */
	public static boolean isPreferredOverCellData()
	{
		boolean isSucceed = false;
		
		String preferredIP = getPreferredIPAddress();
		if (null != preferredIP && preferredIP.length() > 0)
		{
			if ( !preferredIP.equals("0.0.0.0") && 
					(preferredIP.equals(currCellDataIPAddress) || preferredIP.equals(currLteIPAddress) || (currWiFiIPAddress.equals("0.0.0.0") && preferredIP.equals(currVPNIPAddress)) )	)
			{
				isSucceed = true;
			}
		}
		
		if (LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("isPreferredOverCellData :: " + isSucceed);
		
		return isSucceed;
	}
	
	/**
	 * Same WiFi test as the first branch of hasValidIP.
	 */
	public static boolean hasValidWiFiIP()
	{
		return 3 !=  Config.getIntValue("CellDataOptions") && !currWiFiIPAddress.equals("0.0.0.0");
	}

	/**
	 * Applies only when WiFi counts as connected and the L2Trigger setting is nonzero; the passed
	 * value itself is not checked. The WifiManager method is looked up by reflection, and any
	 * failure, including its absence, is only logged.
	 */
	public static void setRoamingTrigger(int value) {
		if(   (isWifiConnected() && Config.getIntValue("L2Trigger")!=0))
		{
		try {
			if (LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("setRoamingTrigger value :: " + value);
			WifiManager wifiManager = (WifiManager) uMobilityContextProvider.getContext().getSystemService(Context.WIFI_SERVICE);
			Method mth = wifiManager.getClass().getMethod("setRoamTrigger", Integer.TYPE);
			mth.invoke(wifiManager,value);
		} catch (Exception e) {
			if (LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("setRoamTriiger e :: " + e.toString());
		}
		}
	}
	
	/**
	 * Same guard and reflection pattern as setRoamingTrigger, keyed on L2Delta.
	 */
	public static void setRoamingDelta(int value) {
		if(  (isWifiConnected() && Config.getIntValue("L2Delta")!=0))
		{
		try {
			if (LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("setRoamingDelta value :: " + value);
			WifiManager wifiManager = (WifiManager) uMobilityContextProvider.getContext().getSystemService(Context.WIFI_SERVICE);
			Method mth = wifiManager.getClass().getMethod("setRoamDelta", Integer.TYPE);
			mth.invoke(wifiManager,value);
		} catch (Exception e) {
			if (LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("setRoamDelta e :: " + e.toString());
		}
		}
	}
	
	/**
	 * Same guard and reflection pattern as setRoamingTrigger, keyed on RoamScanPeriod.
	 */
	public static void setRoamScanPeriod(int value) {
		if( (isWifiConnected() &&Config.getIntValue("RoamScanPeriod")!=0))
		{
		try {
			if (LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("setRoamScanPeriod value :: " + value);
			WifiManager wifiManager = (WifiManager) uMobilityContextProvider.getContext().getSystemService(Context.WIFI_SERVICE);
			Method mth = wifiManager.getClass().getMethod("setRoamScanPeriod", Integer.TYPE);
			mth.invoke(wifiManager,value);
		} catch (Exception e) {
			if (LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("setRoamScanPeriod e :: " + e.toString());
		}
		}
	}
	
	/**
	 * Saves the driver's current trigger as the value uninitializeNetworkManager restores. On
	 * failure the field keeps its old value, -1 if it was never read.
	 */
	private void getRoamingTrigger() {
		if(  (isWifiConnected() && Config.getIntValue("L2Trigger")!=0))
		{
		try {
			WifiManager wifiManager = (WifiManager) uMobilityContextProvider.getContext().getSystemService(Context.WIFI_SERVICE);
			Method mth = wifiManager.getClass().getMethod("getRoamTrigger");
			int keyValue = (Integer)mth.invoke(wifiManager);
			defaultL2Trigger=keyValue;
		} catch (Exception e) {
			if (LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("getRoamTriiger e :: " + e.toString());
		}
		}
	}

	/**
	 * Saves the driver's current delta under the same guard; on failure defaultL2Delta is left
	 * unchanged.
	 */
	private void getRoamingDelta() {
		if(  (isWifiConnected()&& Config.getIntValue("L2Delta")!=0))
		{
		try {
			WifiManager wifiManager = (WifiManager) uMobilityContextProvider.getContext().getSystemService(Context.WIFI_SERVICE);
			Method mth = wifiManager.getClass().getMethod("getRoamDelta");
			int keyValue = (Integer)mth.invoke(wifiManager);
			defaultL2Delta = keyValue;
		} catch (Exception e) {
			if (LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("getRoamDelta e :: " + e.toString());
		}
		}
	}
	
	/**
	 * Saves the driver's current scan period under the same guard; on failure defaultL2RoamScan is
	 * left unchanged.
	 */
	private void getRoamScanPeriod() {
		if( (isWifiConnected()&&Config.getIntValue("RoamScanPeriod")!=0))
		{
		try {
			WifiManager wifiManager = (WifiManager) uMobilityContextProvider.getContext().getSystemService(Context.WIFI_SERVICE);
			Method mth = wifiManager.getClass().getMethod("getRoamScanPeriod");
			defaultL2RoamScan = (Integer)mth.invoke(wifiManager);
			if (LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("Default L2Roam Scan :: " + defaultL2RoamScan);
		} catch (Exception e) {
			if (LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("getRoamScanPeriod e :: " + e.toString());
		}
		}
	}
	
	/**
	 * Falls back to the R.string.Cellular resource when no name was found, and turns a null name
	 * into "".
	 */
	public static String getCellularProviderName()
	{
		String str = null;
		if (null != NetworkManager.cellularProviderName && NetworkManager.cellularProviderName.length() >0)
			str = NetworkManager.cellularProviderName;
		else
		{
			NetworkManager.cellularProviderName = "";
			str = uMobilityContextProvider.getContext().getString(R.string.Cellular);
		}
		return str;
	}
	
	public static String getCurrCellDataIPAddress()
	{
		if (null != currCellDataIPAddress )
			return currCellDataIPAddress;
		else
			return "0.0.0.0";
	}
	
	/**
	 * Rescans, then returns the VPN address when WiFi has none, else LTE, else cell data. No
	 * fixed-adapter check is needed for LTE here, because updateIPAddress already zeroes LTE in
	 * that mode.
	 */
	public static String getCellDataIpAddress() 
	{
		String ipAddress = "0.0.0.0";
		
		if (LogWriter.isValidLevel(Log.INFO))
    		LogWriter.write("getCellDataIpAddress");
		
		updateIPAddress();
		if (currWiFiIPAddress.equals("0.0.0.0") && !currVPNIPAddress.equals("0.0.0.0"))
		{
			ipAddress = currVPNIPAddress;
		}
		else if (!currLteIPAddress.equalsIgnoreCase("0.0.0.0"))
		{
			if (LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("LTE IP Address :: " + currLteIPAddress);
			ipAddress = currLteIPAddress;
		}		
		else if (!currCellDataIPAddress.equalsIgnoreCase("0.0.0.0"))
		{
			if (LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("Cell Data IP Address :: " + currCellDataIPAddress);
			ipAddress = currCellDataIPAddress;
		}
		
		return ipAddress;
    }

	/**
	 * Polling loop that runs until isNetworkMonitoringRunning_ is cleared, either by
	 * uninitializeNetworkManager or here when ConnectOverVPN is turned off.
	 */
	private class NetworkMonitor extends Thread {
        public void run() {
        	while(isNetworkMonitoringRunning_)
        	{
        		if (!Config.getBooleanValue("ConnectOverVPN"))
	        	{
	        		// Clearing the flag and continuing makes the while test fail, which ends the
	        		// thread.
	        		isNetworkMonitoringRunning_ = false;
	        		continue;
	        	}
        		
        		try {
        			
        			// Calls onIPChange only on a difference; onIPChange compares the two again
        			// itself.
        			if (!NetworkManager.getPreferredIPAddress().equals(currIPAddress))
        			{
        				if (LogWriter.isValidLevel(Log.DEBUG))
        		    		LogWriter.write("PreferredIPAddress & Current IP Address are differnt. So, send IP Change.");
        				
        				onIPChange();
        			}
        			
        			// Skips the sleep when uninitializeNetworkManager cleared the flag in the
        			// meantime.
        			if (!isNetworkMonitoringRunning_)
        				continue;
        			
        		}catch(Exception e)
        		{
        			LogWriter.err(e);
        			// After an exception the loop retries at once, without sleeping.
        			continue;
        		}
        		
        		try {
        			// An interrupt from uninitializeNetworkManager ends the sleep early, and the
        			// loop then checks the flag.
        			sleep(NETWORK_MONITOR_SLEEP_TIME);
        		} catch (Exception e) { }
        	}
        }
     }

	/**
	 * Builds choices for the VPN interface setting. It lists the names of interfaces with a usable
	 * IPv4 address, leaving out names that start with wlan, eth or the configured name. A name
	 * repeats once for each qualifying address.
	 */
	public static String[] getVPNInterfaceList() {
		ArrayList<String> netwrokAdapters = new ArrayList<String>();

		String vpnAdapter = Config.getValue("VPNInterface");
		try {
			Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
			while (en.hasMoreElements()) {
				NetworkInterface networkInterface = en.nextElement();
				Enumeration<InetAddress> enumIpAddr = networkInterface.getInetAddresses();
				while (enumIpAddr.hasMoreElements()) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					String ipAddr = inetAddress.getHostAddress();
					if (inetAddress.isLoopbackAddress() || ipAddr.equalsIgnoreCase("0.0.0.0") || !InetAddressUtils.isIPv4Address(ipAddr)) 
					{
						continue;
					}
						
					String interfaceName = networkInterface.getName();
					if (LogWriter.isValidLevel(Log.DEBUG))
						LogWriter.write("interfaceName : " + interfaceName);
					
					if (!interfaceName.startsWith("wlan") && !interfaceName.startsWith("eth")) 
					{
						if (!interfaceName.startsWith(vpnAdapter))
							netwrokAdapters.add(interfaceName);  
					}
					
				}
			}
    	} catch (Exception ex) {
    		LogWriter.err(ex);
	    }
		
		// Appended unconditionally, so the current setting is among the choices even when that
		// interface is down.
		netwrokAdapters.add(vpnAdapter);
		
		String[] netInterface = new String[netwrokAdapters.size()];
		netInterface = netwrokAdapters.toArray(netInterface);
		
		return netInterface;
	}
	
	public static String[] getCellDataInterfaceList() {

		ArrayList<String> netwrokAdapters = new ArrayList<String>();
		
		String cellDataAdapter = Config.getValue("CellDataInterface");
		String defaultValue = "Default";
		netwrokAdapters.add(defaultValue);
		
		String cellDataIP = "0.0.0.0";
		try {
			Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
			while (en.hasMoreElements()) {
				NetworkInterface networkInterface = en.nextElement();
				Enumeration<InetAddress> enumIpAddr = networkInterface.getInetAddresses();
				while (enumIpAddr.hasMoreElements()) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					String ipAddr = inetAddress.getHostAddress();
					if (inetAddress.isLoopbackAddress() || ipAddr.equalsIgnoreCase("0.0.0.0") || !InetAddressUtils.isIPv4Address(ipAddr)) 
					{
						continue;
					}
						
					String interfaceName = networkInterface.getName();
					if (LogWriter.isValidLevel(Log.DEBUG))
						  LogWriter.write("interfaceName : " + interfaceName);
					
					if (interfaceName.startsWith("wlan") || interfaceName.startsWith("eth")
							|| interfaceName.equalsIgnoreCase(cellDataAdapter)) 
					{
						if (interfaceName.equalsIgnoreCase(cellDataAdapter))
						{
							cellDataIP = ipAddr;
						}
							
					}
					else
					{
						netwrokAdapters.add(interfaceName + "\n" + ipAddr);
					}
				}
			}
	    } catch (Exception ex) {
	    	LogWriter.err(ex);
	    }
		
		if (LogWriter.isValidLevel(Log.DEBUG))
			  LogWriter.write("cellDataAdapter : " + cellDataAdapter + ", cellDataIP : " + cellDataIP);
		
		// With "Default" configured, no extra entry is added, since "Default" already heads the
		// list.
		if (!cellDataAdapter.equalsIgnoreCase(defaultValue))
		{
			netwrokAdapters.add(cellDataAdapter + "\n" + cellDataIP);
		}
		
		String[] netInterface = new String[netwrokAdapters.size()];
		netInterface = netwrokAdapters.toArray(netInterface);
	
		return netInterface;
	}

	public static String getCurrLteIPAddress() 
	{
		if (null != currLteIPAddress )
		return currLteIPAddress;
		else
			return "0.0.0.0";
	}	
}
