/*
 * Tracks the device's network interfaces and reports IP address changes to the native layer
 * through NativeInterface.updateNetworkState. initializeNetworkListener first reads the current
 * Wi-Fi address, then registers a Wi-Fi broadcast receiver, then starts a background thread. Every
 * five seconds that thread recomputes the mobile-data flag and rescans the interfaces for Wi-Fi,
 * cell-data and VPN addresses. Each result passes through setIPAddress, which stores the address
 * for its network type and notifies the native layer only when the address has changed. The chosen
 * cell and VPN interface names are written into the device settings. deinitializeNetworkListener
 * undoes this and must only follow a completed initialization.
 */
package com.alnevex.zalderel.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.widget.Toast;

import com.zalderel.swig.RTCLogger;
import com.quaverex.umobility.R;
import com.alnevex.zalderel.ZaldeRel;
import com.alnevex.zalderel.NativeInterface;
import com.alnevex.zalderel.gui.Account;
import com.alnevex.zalderel.gui.ZaldeRelContextProvider;
import com.alnevex.zalderel.gui.DataStorage.AccountInterface;
import com.alnevex.zalderel.gui.DataStorage.DeviceInterface;
import com.alnevex.zalderel.gui.GUIController;
import com.alnevex.zalderel.gui.settings.DeviceSettings;
import com.alnevex.zalderel.utility.CommonUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;

public class NetworkListener
{
	/**
	 * Used as a prefix in isMatchesDefaults, so any interface whose name begins with these letters
	 * counts as a VPN adapter.
	 */
	private static final String GENERIC_VPN_ADAPTER = "tun";
	private static final String CISCO_VPN_ADAPTER = "cscotun0";
	private static final String CISCO_ICS_VPN_ADAPTER = "tun";
	private static final String NATIVE_VPN_ADAPTER = "ppp0";
	/**
	 * Compared case-insensitively with NetworkInfo.getTypeName() of the active network to decide
	 * whether mobile data is the live connection.
	 */
	private static final String NETWORK_TYPE_MOBILE = "MOBILE";
	private static final String USB_ADAPTER = "usb";
	private static final String WIFI_ADAPTER = "wlan";
	
	/**
	 * Filled by initializeNetworkListener from either the SIM operator or the registered network
	 * operator. When it is empty, getNetworkOperatorName falls back to a localized string.
	 */
	public static String networkOPeratorName_="";
	/**
	 * True on API level 9 and above. When it is false, both interface scans skip every address, so
	 * getSpecifiedInterface returns null and getAllNetworkInterfaces returns only its placeholder
	 * entry.
	 */
	private static boolean compatibleAPI = Build.VERSION.SDK_INT > 8;
	private static boolean isSimAvailable_ = false;
	/**
	 * Static flag shared by every instance and by the observer thread. It is true only while the
	 * active network is mobile and CONNECTED. It gates cell-data interface matching and
	 * VPN-over-cell-data reporting.
	 */
	private static boolean isDataEnable_ = false;
	/**
	 * Type codes passed straight to the native layer, so their values matter more than their
	 * order: CELL is 5 although it is declared third.
	 */
	interface NetworkType
	{
		int	NETWORKUNAVAILABLE = 0,
		WIFI			 		   = 1,
		CELLDATA				   = 2,
		CELL					   = 5,
		VPNOverWiFi				   = 3,	
		VPNOverCellData	  		   = 4;
	}
	interface NetworkState
	{
		int	NET_CONNECTED		   = 1,
		NET_DISCONNECTED		   = 0,
		NET_UNAVAILABLE			   = 2;
	}
    /**
     * Pause between observer passes, so address changes reach the native layer within about five
     * seconds plus the scan time.
     */
    private final int NETWORK_OBSERVER_INTERVAL = 5000; //millisec
    
	private String 								wifiIPAddress_ = "0.0.0.0";
	private String 								cellDataIPAddress_ = "0.0.0.0";
	private String 								lteIPAddress_ = "0.0.0.0";
	private String                              ethernetIPAddress_ = "0.0.0.0";
	private String 								vpnIPAddress_ = "0.0.0.0";
	private String 								vpnOverCellDataIPAddress_ = "0.0.0.0";
	/**
	 * Written into the device settings by modifyDeviceSettings. It becomes "Default" whenever no
	 * matching interface was found.
	 */
	private String 								cellInterfaceName_ = "";
	/**
	 * Shared by the VPN-over-Wi-Fi and VPN-over-cell-data steps of scanAndUpdateNetworkInfo. The
	 * later step can overwrite the name set by the earlier one.
	 */
	private String 								vpnInterfaceName_ = "";
	
	private ConnectivityManager 				connManager_;
	private WifiManager 						wifiManager_;
	private TelephonyManager					telephonyManager_;
	/**
	 * These three fields are cleared and refetched on every getSpecifiedInterface call.
	 * modifyDeviceSettings reuses dinterface if it is already set.
	 */
	Account activeAccount = null;
	/*New Device Interface*/
	DeviceInterface dinterface = null;
	DeviceSettings devicesettings = null;
	/*Network observer*/
	private NetworkObserver 					networkObserver_ = null;
	/**
	 * Set to true before the observer starts, and cleared by deinitializeNetworkListener. The loop
	 * leaves after its current pass once the flag is false.
	 */
	boolean 									isNetworkObserverRunning_ = false;
	private Context 							context_;
	/*Wi-Fi Lock and power lock*/
	static WifiManager.WifiLock					wifiLock = null;
	static PowerManager.WakeLock				wl=null;
	
	/**
	 * Snapshot of one interface and one of its IPv4 addresses. An interface with several addresses
	 * yields several snapshots in getAllNetworkInterfaces.
	 */
	public static class NetInterFace
	{
		public String DisplayName = "";
		public String IPAddress = "";
		public String Name = "";
		public boolean isUp = false;
		public boolean isLoopBack = false;
		public boolean isVirtual = false;

		NetInterFace() {}
	}
	/**
	 * Creates the Wi-Fi lock on the first call and reuses it afterwards. It acquires only when the
	 * lock is not already held, so repeated calls do not stack acquisitions.
	 */
	public static void acquireWifiLock() {
		if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			RTCLogger.getLogger().debug("acquireWifiLock");
		WifiManager mWifiManager=(WifiManager)ZaldeRelContextProvider.getContext().getSystemService(Context.WIFI_SERVICE);
		if(wifiLock==null&&mWifiManager!=null){
			wifiLock=mWifiManager.createWifiLock("com.alnevex.zalderel.NetworkManager");			
		}
		if(wifiLock!=null&&!wifiLock.isHeld()) {
			wifiLock.acquire();
			if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
				RTCLogger.getLogger().debug("acquired Wifi Lock");
		}
	}
	/**
	 * Releases only a held lock, then drops the reference, so the next acquireWifiLock creates a
	 * fresh lock.
	 */
	public static void releaseWifiLock() {
		if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			RTCLogger.getLogger().debug("releaseWifiLock");
		if(wifiLock!=null&&wifiLock.isHeld()) {
			wifiLock.release();
			if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
				RTCLogger.getLogger().debug("released Wifi Lock");
		}
		wifiLock=null;
	}
	/**
	 * Any existing wake lock is released first, so at most one partial wake lock is held. A
	 * partial wake lock keeps the CPU running while the screen may be off.
	 */
	public static void acquirePowerLock()
	{
		PowerManager pm = (PowerManager) ZaldeRelContextProvider.getContext().getSystemService(Context.POWER_SERVICE);
		releasePowerLock();
		if(pm!=null)
		wl = pm.newWakeLock( PowerManager.PARTIAL_WAKE_LOCK, "zalderel.powerwakelock");
		if(wl!=null&&!wl.isHeld()){
			if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
				RTCLogger.getLogger().info("Acquire Power Wakeup lock");
			wl.acquire();
		}
	}
	public static void releasePowerLock()
	{
		// Releasing and then nulling means a second call does nothing.
		if(wl!=null){
		wl.release();
		wl=null;
		}
	}
	/**
	 * Only looks up system services from the shared context. No receiver or thread exists until
	 * initializeNetworkListener runs.
	 */
	public NetworkListener(){
		if( RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			RTCLogger.getLogger().debug("==");
		context_ = ZaldeRelContextProvider.getContext();
		connManager_ = (ConnectivityManager)context_.getSystemService(Context.CONNECTIVITY_SERVICE);
		wifiManager_ = (WifiManager)context_.getSystemService(Context.WIFI_SERVICE);
		telephonyManager_ = (TelephonyManager)context_.getSystemService(Context.TELEPHONY_SERVICE);
	}
     
	/**
	 * The order matters. The Wi-Fi address is read before the receiver and observer start. The
	 * running flag is set before start(), otherwise run() would see false and exit at once.
	 */
	public void initializeNetworkListener() {
		 if( RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			 	RTCLogger.getLogger().debug(">>");
		/*Get Current Device Wi-Fi IP address*/
        initializeIPAddress();
        /*Register Wi-Fi State Change Listener*/
        registerWiFiListener();
        isNetworkObserverRunning_ = true;
        
        /*Start Network Observer to check out network connectivity*/
        networkObserver_ = new NetworkObserver();
        networkObserver_.start();
        /*Here Get Basic Telephony Info*/		
		try
		{
			if (TelephonyManager.PHONE_TYPE_GSM == telephonyManager_.getPhoneType() &&  
					isSimCardReady())
			{
				networkOPeratorName_ = telephonyManager_.getSimOperatorName();
				NativeInterface.getObject().updateNetworkState(NetworkType.CELL,
	                	1,"0.0.0.0");
			}	
			else
			{
				networkOPeratorName_ = telephonyManager_.getNetworkOperatorName();
			}			
		}
		catch (Exception e) {e.printStackTrace();}
		
		// Updating the SIM country code.
		String simCountryIsoCode = telephonyManager_.getSimCountryIso();
		// Only a non-blank country code replaces the one held by GUIController.
		if(simCountryIsoCode.trim().length()>0)
		{
			GUIController.setCountryISOCode(simCountryIsoCode);
		}

		// Only sets the flag, never clears it. The observer thread, already started above,
		// rewrites it on every pass.
		if (getNetworkType().equalsIgnoreCase(NETWORK_TYPE_MOBILE) && getNetworkState() == NetworkInfo.DetailedState.CONNECTED) {				
			isDataEnable_ = true;
		} 
		
		if( RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			RTCLogger.getLogger().debug("<< :: "+isDataEnable_);
	}
	
	/**
	 * Clearing the flag ends the observer loop. interrupt() wakes it from its sleep, and join(500)
	 * waits at most half a second before the reference is dropped anyway.
	 */
	public void deinitializeNetworkListener() {
		if( RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			RTCLogger.getLogger().debug("==");
		isNetworkObserverRunning_ = false;
		releaseWifiLock();
		if (networkObserver_ !=null && networkObserver_.isAlive()) {
			try 
			{
				networkObserver_.interrupt();
				networkObserver_.join(500);
			} 
			catch (Exception e) 
			{
				 if( RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR))
					 RTCLogger.getLogger().error("Exception :: "+e.toString());
			}
			networkObserver_ = null;
		}
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered, so this method must not run without a prior initializeNetworkListener.
		unregisterWiFiListener();
		// Both names are reset and then persisted through modifyDeviceSettings, so the settings no
		// longer name a live interface.
		cellInterfaceName_ = "Default";
		vpnInterfaceName_ = "Default";
		modifyDeviceSettings();
	}

	/**
	 * Listens for four Wi-Fi actions. Of these, only WIFI_STATE_CHANGED_ACTION changes stored
	 * addresses; the others only log or show diagnostics.
	 */
	private void registerWiFiListener() {
		if( RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			RTCLogger.getLogger().debug("registerWiFiListener");
		IntentFilter wifiIntentFilter = new IntentFilter();
		wifiIntentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		wifiIntentFilter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
		wifiIntentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		wifiIntentFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
		context_.registerReceiver(wifiConnectionListener_, wifiIntentFilter);
	}
	
	private void unregisterWiFiListener() {
		if( RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			RTCLogger.getLogger().debug("unregisterWiFiListener");
		context_.unregisterReceiver(wifiConnectionListener_);
	}
	
	private BroadcastReceiver wifiConnectionListener_ = new BroadcastReceiver() {		
                  // A single Toast, created when the listener is constructed, is reused so that
                  // each RSSI update replaces its text instead of queuing new toasts.
                  Toast mToast = Toast.makeText(ZaldeRelContextProvider.getContext(), "", Toast.LENGTH_LONG);
		 @Override
		 public void onReceive(Context context, Intent intent) {
			 if( RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
					RTCLogger.getLogger().debug("onReceive Action :: "+intent.getAction());
				String action = intent.getAction();
				if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
					if( RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
						RTCLogger.getLogger().info("NETWORK_STATE_CHANGED_ACTION");
					
					int wifiState = wifiManager_.getWifiState();
					if( RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
						RTCLogger.getLogger().info("wifiState :: " +wifiState);
		          }
		                 else if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
		                            if( RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
		                                   RTCLogger.getLogger().info("WifiManager.WIFI_STATE_CHANGED_ACTION :: "+WifiManager.WIFI_STATE_CHANGED_ACTION);
	
		                            // Missing extras default to WIFI_STATE_UNKNOWN. That value,
		                            // like the enabling and disabling states, falls through the
		                            // switch below without any update.
		                            int wifiNewState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
		                            int wifiPreviousState = intent.getIntExtra(WifiManager.EXTRA_PREVIOUS_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
		          
		                            WifiInfo winfo = intent.getParcelableExtra(WifiManager.EXTRA_WIFI_INFO);
		                            
		                            if( (winfo!=null) &&  RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
		                                   RTCLogger.getLogger().info("wifi info  ::"+winfo.getBSSID()+"ip :: "+ winfo.getIpAddress());
		          
		                            if( RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
		                                   RTCLogger.getLogger().info("WifiPreviousState :: "+wifiPreviousState+", wifiNewState :: "+wifiNewState);
		        		              
		                            WifiInfo wifiInfo = wifiManager_.getConnectionInfo();
									String wifiIpAddr = intToIp(wifiInfo.getIpAddress());
		                            switch (wifiNewState) {
		                            case WifiManager.WIFI_STATE_DISABLED:
										// Both cases pass the same freshly read address. The state
										// argument does not change what is sent, so whether the
										// native layer hears "available" depends only on that
										// address.
										setIPAddress(wifiIpAddr, getWiFiIPAddress(), NetworkType.WIFI,NetworkState.NET_DISCONNECTED);
		                                   break;
		                            case WifiManager.WIFI_STATE_ENABLED:
										setIPAddress(wifiIpAddr, getWiFiIPAddress(), NetworkType.WIFI,NetworkState.NET_CONNECTED);
		                                   break;
		                            }
		                 }
		                 else if (action.equals(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION)) {
		                         if( RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
		                               RTCLogger.getLogger().info("SUPPLICANT_CONNECTION_CHANGE_ACTION");
		                         
		                         boolean isSupplicantConnected = intent.getBooleanExtra(WifiManager.EXTRA_SUPPLICANT_CONNECTED, false);
		                         if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
		                                 RTCLogger.getLogger().info("isSupplicantConnected :: "+ isSupplicantConnected);
		                         if (!isSupplicantConnected && RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
		                                RTCLogger.getLogger().info("Supplicant not Connected");
		          
		                         // The roaming toast appears only while L2 roaming logging is
		                         // enabled in GUIController.
		                         if (GUIController.isL2RoamLog()) 
		                         {
		                                CommonUtils.displayToast("ROAMING...");
		                         }
		
		          }
		                 else if(action.equals(WifiManager.RSSI_CHANGED_ACTION))
		          {
		                   if( RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
		                           RTCLogger.getLogger().info("RSSI_CHANGED_ACTION :: "+WifiManager.RSSI_CHANGED_ACTION+", RSSI :: " + wifiManager_.getConnectionInfo().getRssi());
		          
		                   //Show RSSI and BSSID when L2 roaming log is enabled
		                   if (GUIController.isL2RoamLog()) 
		                   {		
		                         // The current RSSI and BSSID are shown in the centre of the
		                         // screen, only when L2 roaming logging is on.
		                         String strSNR="RSSI value :: "+wifiManager_.getConnectionInfo().getRssi()+"\nBSSID MAC :: "+getBssIDMacId();
		                         mToast.setDuration(Toast.LENGTH_LONG);
		                         mToast.setGravity(Gravity.CENTER, 0, 0);
		                         mToast.setText(strSNR);
		                         mToast.show();
		                   }		
		          }
			}
	};
	
	
	/**
	 * Returns "Not Found" only when there is no connection info. Otherwise it returns whatever
	 * BSSID WifiInfo reports.
	 */
	public String getBssIDMacId(){
		String Mac_Id = "Not Found";
		WifiInfo winfo = wifiManager_.getConnectionInfo();
		if(winfo!=null)
			Mac_Id = winfo.getBSSID();
		return Mac_Id;
	}
	
	public void  setWiFiIPAddress(String wifiNetworkIPAdress){
		// Calling toString() on the argument means a null address throws NullPointerException
		// here, as in the other setters below.
		wifiIPAddress_ = wifiNetworkIPAdress.toString();
		
	}
	public String getWiFiIPAddress(){
		return wifiIPAddress_;
	}
	public void  setCellDataIPAddress(String CellDataNetWorkIPAdress){
		cellDataIPAddress_ = CellDataNetWorkIPAdress.toString();
		
	}
	public String getCellDataIPAddress(){
		return cellDataIPAddress_;
	}
	public void setLteIPAddress(String LteNetWorkIPAdress){
		lteIPAddress_  = LteNetWorkIPAdress.toString();
	}
	public String getLteIPAddress(){
		return lteIPAddress_;
	}
	
	/**
	 * Only this setter writes the ethernet address. setIPAddress has no case for it, so scans
	 * never change it.
	 */
	public void setEthernetIPAddress(String vpnNetworkIPAdress){
		ethernetIPAddress_ = vpnNetworkIPAdress.toString();
	}
	
	public String getEthernetIPAddress(){
		return ethernetIPAddress_;
	}
	public void  setVPNIPAddress(String vpnNetworkIPAdress){
		vpnIPAddress_ = vpnNetworkIPAdress.toString();
		
	}
	public String getVPNIPAddress(){
		return vpnIPAddress_;		
	}
	
	public void  setVPNOverCellDataIPAddress(String vpnOverCellDataNetWorkIPAdress){
		vpnOverCellDataIPAddress_ = vpnOverCellDataNetWorkIPAdress.toString();
		
	}
	public String getVPNOverCellDataIPAddress(){
		return vpnOverCellDataIPAddress_;
		
	}
	public void initializeIPAddress(){
		WifiInfo wifiInfo = wifiManager_.getConnectionInfo();
		int wifiIpAddr = wifiInfo.getIpAddress();
		String WifiIPaddr = intToIp(wifiIpAddr);
		if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
			RTCLogger.getLogger().info("WiFi IPAddress :: "+WifiIPaddr);
		setIPAddress(WifiIPaddr, getWiFiIPAddress(), NetworkType.WIFI,NetworkState.NET_CONNECTED);
	}
	/* Update the IP's to respective Network types and notify the native layer*/
	public void setIPAddress(String newIP,String oldIP,int networkType,int networkState) {
		// setIPAddress is the single path by which scans and broadcasts update stored addresses
		// and the native layer. Callers pass the currently stored address as oldIP.
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
			RTCLogger.getLogger().debug("setIPAddress New :: " + newIP + ", Old  :: " + 
						oldIP + ", Network Type :: " + networkType);
		}
		if(!oldIP.equals(newIP)){
			switch(networkType){
			// Device settings are saved only for the cell-data and VPN types, the ones whose
			// interface names the scan records.
			case NetworkType.CELLDATA:
				setCellDataIPAddress(newIP);
				modifyDeviceSettings();
				break;
			case NetworkType.CELL:
				setLteIPAddress(newIP);
				break;
			case NetworkType.WIFI:
				setWiFiIPAddress(newIP);
				break;
			case NetworkType.VPNOverCellData:
				setVPNOverCellDataIPAddress(newIP);
				modifyDeviceSettings();
				break;
			case NetworkType.VPNOverWiFi:
				setVPNIPAddress(newIP);
				modifyDeviceSettings();
				break;
			// An unknown type stores nothing, but the native layer is still notified below with
			// that type code.
			default:
				if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR))
					RTCLogger.getLogger().error("not match with network type");
				break;
			}
			//To check the network is available or not
			boolean isNetAvail = false;
			if(newIP.equals("0.0.0.0")){
				isNetAvail = false;
			}else{
				isNetAvail = true;
			}
			if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
				RTCLogger.getLogger().info("Send to initializeIPAddress");
			NativeInterface.getObject().updateNetworkState(networkType,
        		(isNetAvail)?1:0, newIP);
		}
	}
	/*Scan for default IP addresses and assign values*/
	void scanAndUpdateNetworkInfo()
	{
		// Runs three steps in order: Wi-Fi, then VPN over Wi-Fi, then cell data, then VPN over
		// cell data. Each compares against its stored address, so only changes reach the native
		// layer. It reads isDataEnable_, which the observer sets just before calling it.
		if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			RTCLogger.getLogger().debug("==>");
		
		/*Update Wi-Fi state*/
		WifiInfo wifiInfo = wifiManager_.getConnectionInfo();
		int wifiIpAddr = wifiInfo.getIpAddress();
	    String WifiIPaddr = intToIp(wifiIpAddr);
		setIPAddress(WifiIPaddr, getWiFiIPAddress(), NetworkType.WIFI,NetworkState.NET_CONNECTED);
		/*Check VPN connectivity and update*/
		NetInterFace vpnInterface =getSpecifiedInterface(NetworkType.VPNOverWiFi);
		if(vpnInterface == null || !wifiManager_.isWifiEnabled()){
			vpnInterfaceName_ = "Default";
			setIPAddress("0.0.0.0", getVPNIPAddress(), NetworkType.VPNOverWiFi,NetworkState.NET_DISCONNECTED);
		}else{
			vpnInterfaceName_ = vpnInterface.Name;
			setIPAddress(vpnInterface.IPAddress, getVPNIPAddress(),NetworkType.VPNOverWiFi,NetworkState.NET_CONNECTED);
		}
		/*Check Cellular state and update*/
		NetInterFace cellInterface = getSpecifiedInterface(NetworkType.CELLDATA);
		// No cell-data match, which includes mobile data being inactive, resets the name and
		// reports cell data as unavailable.
		if(cellInterface == null){
			cellInterfaceName_ = "Default";
			setIPAddress("0.0.0.0", getCellDataIPAddress(),NetworkType.CELLDATA,NetworkState.NET_DISCONNECTED);
		}else{
			cellInterfaceName_ = cellInterface.Name;
			setIPAddress(cellInterface.IPAddress,getCellDataIPAddress(),NetworkType.CELLDATA,NetworkState.NET_CONNECTED);
		}
		/*Check Cellular state for vpn over cellular connection and update*/
		vpnInterface = getSpecifiedInterface(NetworkType.VPNOverCellData);
		if(vpnInterface == null || !isDataEnable_){
			// When a VPN interface exists but mobile data is off, the name chosen by the
			// VPN-over-Wi-Fi step is kept.
			if(vpnInterface == null)
				vpnInterfaceName_ = "Default";
			setIPAddress("0.0.0.0", getVPNOverCellDataIPAddress(), NetworkType.VPNOverCellData,NetworkState.NET_DISCONNECTED);
		}else{
			vpnInterfaceName_ = vpnInterface.Name;
			setIPAddress(vpnInterface.IPAddress, getVPNOverCellDataIPAddress(),NetworkType.VPNOverCellData,NetworkState.NET_CONNECTED);
		}
			
		if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
				RTCLogger.getLogger().debug("<==");
	}
	
	/**
	 * Returns the first non-loopback IPv4 address on the first matching interface, or null. Null
	 * results when there is no active account, nothing matches, the API check fails, or
	 * enumeration throws.
	 */
	private NetInterFace getSpecifiedInterface(int networkType)
	{ 
		if( RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			RTCLogger.getLogger().debug("--> :: networkType "+networkType);
		
    	boolean ifFound = false;
    	NetInterFace nInterface = null;
    	activeAccount = null;
    	devicesettings = null;
    	dinterface = null;
    	activeAccount = AccountInterface.getObject().getActiveAccount();
    	if(activeAccount!=null){
    	try
    	{  
    		Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
    		// Both loops stop once ifFound is set, so the snapshot built below holds the interface
    		// and address that matched.
    		while (interfaces.hasMoreElements() && !ifFound)
    		{
    			NetworkInterface netInterface = (NetworkInterface) interfaces.nextElement();
    			Enumeration<InetAddress> addresses = netInterface.getInetAddresses();
    			while (addresses.hasMoreElements() && !ifFound)
    			{
    				InetAddress address = (InetAddress) addresses.nextElement();
    				//Only non-loopback IPv4 addresses are considered
    				if(compatibleAPI){
    					/*check network type*/
					if(!address.isLoopbackAddress() && address instanceof Inet4Address )
    				{
    					dinterface = DeviceInterface.getObject();
    					devicesettings = dinterface.getDeviceSettings();
    					switch (networkType) {
						case NetworkType.CELLDATA:
							// Cell data needs mobile data active and a name that is not VPN, Wi-Fi
							// or USB. For example, "rmnet0" matches while "wlan0" does not.
							if(isDataEnable_ && isMatchesDefaults(NetworkType.CELLDATA,netInterface.getName())){
								ifFound = true;
							}
							break;
						case NetworkType.VPNOverWiFi:
						case NetworkType.VPNOverCellData:
							// A VPN interface matches either the default VPN names or the exact
							// name already saved in the device settings.
							String VPNIfName = devicesettings.getVPNInterface();
							if(isMatchesDefaults(NetworkType.VPNOverWiFi,netInterface.getName())
 								|| (netInterface.getName()).equals(VPNIfName)){
								ifFound = true;
							}
							break;
						}
    				}
    				}
    			// The check sits inside the address loop, so address is still the one that matched
    			// when the snapshot is taken.
    			if(ifFound){
				RTCLogger.getLogger().info("found");
				nInterface = new NetInterFace();
				nInterface.DisplayName = netInterface.getDisplayName();
				nInterface.IPAddress = address.getHostAddress().toString();
				nInterface.Name = netInterface.getName();
				nInterface.isUp = netInterface.isUp();
				nInterface.isLoopBack = netInterface.isLoopback();
				nInterface.isVirtual = netInterface.isVirtual();
				
			}
			}
    		}
    	}catch (Exception e) {
    		if( RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR))
    			RTCLogger.getLogger().error("getAllNetworkInterfaces e :: "+e.toString());
    	}
    	}
    	if( RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			RTCLogger.getLogger().debug("<-- :: nInterface "+nInterface);
		
    	return nInterface;
    }
	
	
	public String getNameserver() 
	{
		// Converts the first DNS server from the Wi-Fi DHCP info with the same byte order as the
		// Wi-Fi address.
		String ipAddress= intToIp(wifiManager_.getDhcpInfo().dns1);
		if( RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
			RTCLogger.getLogger().info("IP address:: " + ipAddress);
	    return ipAddress;	    
	}
	
	public static String intToIp(int i) {

	       return ( i & 0xFF) + "." +
	               ((i >> 8 ) & 0xFF) + "." +
	               ((i >> 16 ) & 0xFF) + "." +
	               (i >> 24 & 0xFF ) ;
	    }
	
	/**
	 * Falls back to the localized cellular label when no operator name was captured, so callers
	 * never receive an empty string.
	 */
	public String getNetworkOperatorName()
	{
		if(networkOPeratorName_!=null && networkOPeratorName_.length()>0)
			return networkOPeratorName_;
		else
			return ZaldeRelContextProvider.getContext().getString(R.string.STRING_CELLULAR);
	}
	public boolean isSimCardReady()
	{
		
	    // On a device at API level 21 the SIM counts as ready without checking its state. The
	    // result is also cached in the static isSimAvailable_.
	    if (ZaldeRel.DEVICE_API_LEVEL == Build.VERSION_CODES.LOLLIPOP)
	    {	
	    	isSimAvailable_ = true;
	    }
	    else if (TelephonyManager.SIM_STATE_READY == telephonyManager_.getSimState())
	    {
	    	isSimAvailable_ = true;
	    }
	    else
	    {
	    	isSimAvailable_ = false;
	    }
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) 
		{
			RTCLogger.getLogger().info("IS SIM AVAILABLE :: " + isSimAvailable_);
		}
		return (isSimAvailable_);
	}
	public boolean isCellNetworkAvailable()
	{
		// Checks whether the cellular network is currently available on the phone.
		// Only a GSM phone with a ready SIM counts as available. An exception while
		// checking the phone type or SIM state returns false; an exception while
		// logging the operator name keeps the default state of true.
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) 
		{
			RTCLogger.getLogger().info("isCellNetworkAvailable");
		}
		boolean isNetworkAvail = true;
		try 
		{
			if (TelephonyManager.PHONE_TYPE_GSM != telephonyManager_.getPhoneType())
			{
				return (false);
			}
			
			if( !isSimCardReady()){
				return (false);
			}
		} 
		catch (Exception e) 
		{
			isNetworkAvail = false;
			e.printStackTrace();
			return (isNetworkAvail);
		}
		try
		{
		    if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) 
			{
					RTCLogger.getLogger().info("isCellNetworkAvailable Sim op name :: " + telephonyManager_.getSimOperatorName());
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		return (isNetworkAvail);
	}
	
	
    /**
     * ConnectivityManager returns null when there is no default network. getNetworkState and
     * getNetworkType both handle that case.
     */
    public NetworkInfo getActiveNETworkInfo()
    {
    	return connManager_.getActiveNetworkInfo();
    }
	
    /**
     * The list always starts with a placeholder entry named "Default" that has an empty address
     * and name. It is followed by one entry per non-loopback IPv4 address. An exception stops the
     * scan but keeps the entries collected so far.
     */
    public static ArrayList<NetInterFace> getAllNetworkInterfaces(boolean filter)
    {
    	ArrayList<NetInterFace> net_arraylist = new ArrayList<NetInterFace>();
    	NetInterFace nInterface = new NetInterFace();
		nInterface.DisplayName = "Default";
		net_arraylist.add(nInterface);
    	try
    	{  
    		Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
    		// Counts interfaces, not addresses, and is used only in the log lines.
    		int count = 0 ;
    		while (interfaces.hasMoreElements())
    		{
    			
    			NetworkInterface netInterface = (NetworkInterface) interfaces.nextElement();
    			
    			Enumeration<InetAddress> addresses = netInterface.getInetAddresses();
    			while (addresses.hasMoreElements())
    			{
    				InetAddress address = (InetAddress) addresses.nextElement();
    				//Only non-loopback IPv4 addresses are listed
    				if(compatibleAPI){
    					if (!address.isLoopbackAddress() && (address instanceof Inet4Address) )
    					{
		                 if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
		                {
		                 	RTCLogger.getLogger().info("-->");
							RTCLogger.getLogger().info("Interface :: "+count);
							RTCLogger.getLogger().info("Display Name :: "+netInterface.getDisplayName());
							RTCLogger.getLogger().info("IP Address :: "+address.getHostAddress().toString());
							RTCLogger.getLogger().info("Name :: "+netInterface.getName());
							RTCLogger.getLogger().info("isUp :: "+netInterface.isUp());
							RTCLogger.getLogger().info("isLoopBack :: "+netInterface.isLoopback());
							RTCLogger.getLogger().info("isVirtual :: "+netInterface.isVirtual());
							RTCLogger.getLogger().info("<--");
		                 }
		                 nInterface = new NetInterFace();
		                 nInterface.DisplayName = netInterface.getDisplayName();
		                 nInterface.IPAddress = address.getHostAddress().toString();
		                 nInterface.Name = netInterface.getName();
		                 nInterface.isUp = netInterface.isUp();
		                 nInterface.isLoopBack = netInterface.isLoopback();
		                 nInterface.isVirtual = netInterface.isVirtual();
		                 

		                 String strName= netInterface.getName();
		                 // With filter set, addresses on interfaces named wlan… or eth… are
		                 // skipped, and the loop moves on to the next address.
		                 if(filter)
		                 {
		                 if((strName.startsWith("wlan"))||
		                		 (strName.startsWith("eth")))
		                 {
		                	 continue;
		                 }
		                 else
		                 net_arraylist.add(nInterface);	
		                 }
		                 else
		                 {
		                	net_arraylist.add(nInterface);
		                 }
		             
    					}
    				}
				}
				count = count+1;
			}
    	}
    	catch (Exception e) {
    		if( RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR))
    			RTCLogger.getLogger().error("getAllNetworkInterfaces e :: "+e.toString());
    	}
    	return net_arraylist;
    	
    }
    
    /*
     * Check through Matching algorithm to get exact live network interface
     */
    boolean isMatchesDefaults(int networkType,String interfaceName){
    	// Cell data accepts any name that is not VPN-like, Wi-Fi or USB; the last two checks are
    	// case-insensitive. The VPN types accept names starting "tun" or equal to either fixed
    	// adapter name, so "ppp0" matches. Any other type returns false.
    	switch (networkType) {
		case NetworkType.CELLDATA:
			if(!(interfaceName.equals(CISCO_VPN_ADAPTER)||
					interfaceName.startsWith(GENERIC_VPN_ADAPTER)||
					interfaceName.equals(NATIVE_VPN_ADAPTER)||
					interfaceName.equals(GENERIC_VPN_ADAPTER) ||
					interfaceName.toLowerCase().startsWith(WIFI_ADAPTER)||
					interfaceName.toLowerCase().startsWith(USB_ADAPTER))){					
				return true;				
			}
			else
				return false;
	
		case NetworkType.VPNOverWiFi:
				if((interfaceName.equals(CISCO_VPN_ADAPTER)||
						interfaceName.startsWith(GENERIC_VPN_ADAPTER)||
						interfaceName.equals(NATIVE_VPN_ADAPTER)||
						interfaceName.equals(GENERIC_VPN_ADAPTER))){
					return true;						
				}else{
					return false;	
				}
		default:
			break;
		}
    return false;
    }
    /**
     * Reports DISCONNECTED when there is no active network, so callers see mobile data as off.
     */
    private NetworkInfo.DetailedState getNetworkState()
    {	
    	NetworkInfo.DetailedState networkState = NetworkInfo.DetailedState.DISCONNECTED;
    	info_ = getActiveNETworkInfo();
        if (info_ != null)
        {
        	networkState = info_.getDetailedState();
        }
        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) 
		{
			RTCLogger.getLogger().info("<< :: " + networkState);
		}
        
        return (networkState);
    }
    
	/**
	 * Overwritten by both getNetworkState and getNetworkType before they read it. It therefore
	 * holds whichever lookup ran last.
	 */
	private NetworkInfo info_ = null;
    /**
     * Returns an empty string when there is no active network, which never equals "MOBILE".
     */
    private String getNetworkType(){
    	String networkType = "";
    	info_ = getActiveNETworkInfo();
        if (info_ != null)
        {
        	networkType = info_.getTypeName();
        }        
        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) 
		{
			RTCLogger.getLogger().info("<< :: " + networkType);
		}
        
        return (networkType);
    }
	/*Periodically refreshes the mobile data flag and the interface IP addresses*/
	private class NetworkObserver extends Thread
	{
		/**
		 * Each pass refreshes the data flag and then scans. Exceptions are logged and the loop
		 * continues. After the interrupt from deinitializeNetworkListener, the sleep ends early
		 * and the cleared flag stops the loop.
		 */
		public void run()
		{
			if( RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
				RTCLogger.getLogger().debug("Network Observer Started");
			while(isNetworkObserverRunning_)
			{	
				try
				{
					// Recomputed before every scan because scanAndUpdateNetworkInfo reads the flag
					// to decide the cell-data and VPN-over-cell-data results.
					if (getNetworkType().equalsIgnoreCase(NETWORK_TYPE_MOBILE) && getNetworkState() == NetworkInfo.DetailedState.CONNECTED) {				
						isDataEnable_ = true;
					} else {
						isDataEnable_ = false;
					}
					
					scanAndUpdateNetworkInfo();
					/*Network state observer sleep for checking in perticular interval*/
					if(isNetworkObserverRunning_)
					{
						try
						{
							sleep(NETWORK_OBSERVER_INTERVAL);
						}
						catch (Exception e)
						{
							 if( RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR))
								 RTCLogger.getLogger().error("Exception :: "+e.toString());
						}
					}
				}
				catch (Exception e)
				{
					 if( RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR))
						 RTCLogger.getLogger().error("Network Observer e :: "+e.toString());
				}
			}
			if( RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
				RTCLogger.getLogger().debug("Network Observer Stopped");
		}
	};
	/*Stores the current cell data and VPN interface names in the device settings*/
	private void modifyDeviceSettings(){
    	// Fetches DeviceInterface only when no scan has set it yet, then writes both current
    	// interface names and pushes the settings back.
    	if(dinterface == null){
			dinterface = DeviceInterface.getObject();
		}
			    			devicesettings = dinterface.getDeviceSettings();
						    devicesettings.setCellDataInterface(cellInterfaceName_);
						    devicesettings.setVPNInterface(vpnInterfaceName_);
						    dinterface.updateDeviceSettings(devicesettings);
    }
	public String getActiveConnectionIP(){
		return "0.0.0.0";
	}
		
}
