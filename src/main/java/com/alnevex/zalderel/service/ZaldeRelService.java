/*
 * Android service that owns the app's GUI controller, utility manager and network listener while
 * it runs. onCreate builds and wires them in order. The GUI controller comes first because the OTA
 * receivers and the utility manager are handed it, and the listener is then handed to it. A state
 * value is reported to the native interface at create, at each start and at destroy. Clients reach
 * the instance through ZaldeRelBinder. Teardown runs through clean from onTaskRemoved, or from
 * onDestroy, which also starts a thread that ends the process with System.exit.
 */
package com.alnevex.zalderel.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import com.zalderel.swig.RTCLogger;
import com.alnevex.zalderel.BizOTAReceiver;
import com.alnevex.zalderel.ZaldeRel;
import com.alnevex.zalderel.NativeInterface;
import com.alnevex.zalderel.OTAReceiver;
import com.alnevex.zalderel.gui.Account;
import com.alnevex.zalderel.gui.DataStorage.AccountInterface;
import com.alnevex.zalderel.gui.GUIController;
import com.alnevex.zalderel.network.NetworkListener;
import com.alnevex.zalderel.utility.UtilityManager;

public class ZaldeRelService extends Service
{
	public static int REGISTER_GUI_CONTROLLER=1;
	public static int REGISTER_UTILITY_MANAGER=2;
	
	/**
	 * Set true on each start command and false in onDestroy; read through the static
	 * isServiceRunning method.
	 */
	public static boolean isServiceRunning;
	private final IBinder mBinder = new ZaldeRelBinder();
	private GUIController guiController_ = null;
	private UtilityManager utilityManager_ = null;
	private NetworkListener networkListener_ = null;
	
	public static boolean isServiceRunning()
	{
		return isServiceRunning;
	}
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		
		NativeInterface.getObject();
		
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR)) {
			RTCLogger.getLogger().error("******* Create *******");
			RTCLogger.getLogger().error(
					"Device Manufacturer :: " + Build.MANUFACTURER
							+ ", Model :: " + Build.MODEL);
			RTCLogger.getLogger().error(
					"BizFMS Application Version :: " + ZaldeRel.VERSION
							+ ", OS Build Number :: " + Build.DISPLAY);
			RTCLogger.getLogger().error(
					"API Level :: " + ZaldeRel.DEVICE_API_LEVEL);
			RTCLogger.getLogger().error("Release Date :: 270121");
			RTCLogger.getLogger().error("Process ID :: "+android.os.Process.myPid());
		}
		
		//Creating Gui Controller
		guiController_=new GUIController();
		// The controller is initialised before it is passed to the OTA receivers and the utility
		// manager, so each receives a ready instance.
		guiController_.initialize();
		BizOTAReceiver.setGuicontrollerInstance(guiController_);
		OTAReceiver.setGuicontrollerInstance(guiController_);
		
		utilityManager_=new UtilityManager();
		utilityManager_.initialize();
		utilityManager_.setGuiControllerObject(guiController_);
		
		//Creating NetworkListner for Network Details
		networkListener_=new NetworkListener();
		// The listener is initialised before it is handed to the GUI controller.
		networkListener_.initializeNetworkListener();
		guiController_.setNetworkListner(networkListener_);
		
		// The native side is given state 1 here, 2 on every start command and 3 during destroy.
		NativeInterface.getObject().setServiceState(1);
	}
	
	public GUIController getGUIController()
	{
		return guiController_;
	}
	
	public UtilityManager getUtilityManager()
	{
		return utilityManager_;
	}
	
	public NetworkListener getNetworkListner()
	{
		return networkListener_;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			RTCLogger.getLogger().debug("onStartCommand id :: "+startId+" : "+intent+" : "+flags);
		
		NativeInterface.getObject().setServiceState(2);
		// START_STICKY asks Android to recreate the service after its process is killed; when an
		// active account exists and its boolean value 125 is true, START_NOT_STICKY is returned
		// instead and no restart is requested.
		int s_val = START_STICKY;
		isServiceRunning = true;
		Account activeaccount = AccountInterface.getObject().getActiveAccount();
		if(activeaccount != null){			
			boolean enabled = activeaccount.getBooleanValues(125);
			if(enabled){
				s_val = START_NOT_STICKY;
			}
		}
		
		if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			RTCLogger.getLogger().debug("STICKY VALUE :: " + s_val);
		
		return s_val;
	}

	/**
	 * Releases the three components and nulls each reference, so a repeated call or a later
	 * onDestroy skips the parts already released.
	 */
	public void clean()
	{
		if(guiController_!=null)
		{
			guiController_.uninitialize();
			guiController_=null;
		}
		if(utilityManager_!=null)
		{
			utilityManager_.destroy();
			utilityManager_ = null;
		}
		if(networkListener_!=null)
		{
			networkListener_.deinitializeNetworkListener();
			networkListener_ = null;
		}
	}
   
	@Override
	public void onDestroy()
	{
		if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			RTCLogger.getLogger().debug("onDestroy");
	
		isServiceRunning = false;
	
		if(guiController_!=null)
		{
			guiController_.uninitialize();
			guiController_=null;
		}
		// The exit thread starts before the remaining teardown; on its own it sleeps 4000 ms and
		// then calls System.exit.
		Thread forceStopThread=new Thread(new ForceStopApplication());
		forceStopThread.start();
		NativeInterface.getObject().setServiceState(3);
		if(utilityManager_ != null){
			utilityManager_.destroy();
			utilityManager_ = null;
		}
		if(networkListener_!=null)
		{
			if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
				RTCLogger.getLogger().info( "NetWork not null");
			networkListener_.deinitializeNetworkListener();
			networkListener_ = null;
		}
		super.onDestroy();
		// Interrupting the thread makes its sleep throw InterruptedException, which run catches
		// and logs before calling exitApplication at once, so the process exits right after
		// onDestroy rather than after the full 4000 ms.
		forceStopThread.interrupt();
	}
    
	class ForceStopApplication implements Runnable
	{
		@Override
		public void run()
		{
			if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
				RTCLogger.getLogger().debug("******* Waiting app to exit *******");
			
			try
			{
				Thread.sleep(4000);
			}
			catch(Exception an)
			{
				if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR)){
					RTCLogger.getLogger().error("Force Stop Application e :: "+an.toString());
				}
			}
			exitApplication();
		}
	}
   
	void exitApplication()
	{
		try
		{
			if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
				RTCLogger.getLogger().info(  "******* Exiting Application *******");
			// System.exit(0) ends the whole process, not just this service.
			System.exit(0);
		}
		catch(Exception ae)
		{
		}
	}
   
	public class ZaldeRelBinder extends Binder
	{
		/**
		 * Returns the outer service instance, so in-process clients can call its getters directly.
		 */
		public ZaldeRelService getService()
		{
			if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
				RTCLogger.getLogger().info( "get service ");
			return ZaldeRelService.this;
		}
	}
   
	@Override
	public IBinder onBind(Intent intent)
	{
		if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			RTCLogger.getLogger().debug( "onBind");
		return mBinder;
	}

	@Override
	public void onRebind(Intent intent)
	{
		if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			RTCLogger.getLogger().debug( "onReBind");
		super.onRebind(intent);
	}
   
	@Override
	public boolean onUnbind(Intent intent)
	{
		if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			RTCLogger.getLogger().debug( "onUnbind :: "+intent.toString());
		return super.onUnbind(intent);
	}

	@Override
	public void onLowMemory()
	{
		if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			RTCLogger.getLogger().info( "onLowMemory");
		super.onLowMemory();
	}
   
	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder();
		builder.append("ZaldeRelService [toString()=");
		builder.append(super.toString());
		builder.append("]");
		if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
			RTCLogger.getLogger().info( "toString :: "+builder.toString());
		return builder.toString();
	}
	
	@Override
	public void onTaskRemoved(Intent rootIntent)
	{
		if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			RTCLogger.getLogger().debug( ">>");
				
		// Marks the GUI controller as killed before clean uninitialises it and drops the
		// reference.
		guiController_.setApplicationKilled(true);
		clean();
		super.onTaskRemoved(rootIntent);
		if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			RTCLogger.getLogger().debug( "<<");
	}
}
