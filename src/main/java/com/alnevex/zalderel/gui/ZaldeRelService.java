/*
 * An Android service that owns the app's GUIController, UtilityManager and NetworkListener and
 * reports its lifecycle to NativeInterface. onCreate builds the three components in order and
 * links them, then reports CREATE. onStartCommand reports START, sets the static running flag and
 * asks to be restarted if killed. onDestroy tears the components down and reports DESTROY. It also
 * starts a thread that ends the whole process with System.exit after a 4000 ms wait or when
 * interrupted. Clients reach the instance through ZaldeRelBinder.getService.
 */
package com.alnevex.zalderel.gui;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.zalderel.swig.RTCLogger;
import com.alnevex.zalderel.NativeInterface;
import com.alnevex.zalderel.network.NetworkListener;
import com.alnevex.zalderel.utility.UtilityManager;

public class ZaldeRelService extends Service
{
	public static int REGISTER_GUI_CONTROLLER 	= 1;
	public static int REGISTER_UTILITY_MANAGER 	= 2;
	/**
	 * The same binder is returned from every onBind call.
	 */
	private final IBinder mBinder = new ZaldeRelBinder();

	/// GUI Instance
	private GUIController guiController_ = null;
	/// UtilityManager Instance
	private UtilityManager utilityManager_ = null;
	private NetworkListener networkListener_ = null;

	/**
	 * Set true only in onStartCommand and false in onDestroy, so a service that is only bound
	 * reports false.
	 */
	public static boolean isServiceRunning = false;

	/// Service State
	private interface ServiceState
	{
		int CREATE = 1;
		int START = 2;
		int DESTROY = 3;
	}

    /**
     * isServiceRunning
     *
     * @return - Return true if service is running else return false.
     */
	public static boolean isServiceRunning()
	{
		return isServiceRunning;
	}


    /**
     * onCreate
     */
	public void onCreate()
	{
		super.onCreate();

		// NativeInterface is reached before any component is built; the returned object is not
		// kept here.
		NativeInterface.getObject();
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
		{
			RTCLogger.getLogger().debug("ZaldeRelService oncreate");
		}

		///1. create an object of GUIController and call initialize
		guiController_ = new GUIController();
		guiController_.initialize();
		/// 2. create an object of UtilityManager and call initialize
		utilityManager_ = new UtilityManager();
		utilityManager_.initialize();
		/// 3. do what regard as link Each other
		utilityManager_.setGuiControllerObject(guiController_);
		/// 4. create an object of NetworkListener and call initialize
		networkListener_ = new NetworkListener();
		networkListener_.initializeNetworkListener();
		// The listener is handed to the controller only after it is initialized.
		guiController_.setNetworkListner(networkListener_);

		// CREATE is reported only once all three components exist.
		NativeInterface.getObject().setServiceState(ServiceState.CREATE);
	}


    /**
     * getGUIController
     *
     * @return - Return the guiController_
     */
	public GUIController getGUIController()
	{
		return guiController_;
	}


    /**
     * getUtilityManager
     *
     * @return - Return UtilityManager
     */
	public UtilityManager getUtilityManager()
	{
		return utilityManager_;
	}


    /**
     * getNetworkListner
     *
     * @return - Return the NetworkListener
     */
	public NetworkListener getNetworkListner()
	{
		return networkListener_;
	}


    /**
     * onStartCommand
     *
     * @param intent - Intent
     * @param flags - int
     * @param startId - int
     *
     */
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
		{
			RTCLogger.getLogger().debug("onStartCommand id :: " + startId + " : " + intent + " : " + flags);
		}


		NativeInterface.getObject().setServiceState(ServiceState.START);
		isServiceRunning = true;
		// START_STICKY asks the system to recreate the service after it is killed; the intent
		// logged above can then be null.
		return START_STICKY;
	}

    /**
     * onDestroy
     *
     */
	public void onDestroy()
	{
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
		{
			RTCLogger.getLogger().debug("onDestroy");
		}
			

		// Cleared first so isServiceRunning reports false during teardown.
		isServiceRunning = false; 
		if (guiController_ != null)
		{
			/// 1. deinitialze gui controller
			guiController_.uninitialize();
			guiController_ = null;
		}

		// Started before the rest of teardown; the thread sleeps 4000 ms and then exits the
		// process.
		Thread exitthread = new Thread(new ForceStopApplication());
		exitthread.start();
		NativeInterface.getObject().setServiceState(ServiceState.DESTROY);

		if (utilityManager_ != null)
		{
			/// 3. deinitialize utilityManager
			utilityManager_.destroy();
			utilityManager_ = null;			
		}
		if (networkListener_ != null)
		{
			if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
			{
				RTCLogger.getLogger().info("NetWork not null");
			}
				

			/// 4. deinitialize networkListener
			networkListener_.deinitializeNetworkListener();
			networkListener_ = null;			
		}

		
		super.onDestroy();
			
		// Interrupting the sleep throws, the catch logs it and exitApplication still runs, so the
		// process exits right after super.onDestroy instead of waiting the full 4000 ms.
		exitthread.interrupt();
	}


    /**
     * exitApplication
     *
     */
	void exitApplication()
	{
		try
		{
			if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
			{
				RTCLogger.getLogger().info("******* Exiting Application *******");
			}
				

			// System.exit(0) ends the whole process, not just this service; any exception thrown
			// here is swallowed.
			System.exit(0);
		}
		catch (Exception ce)
		{
		}
	}

    /**
     * onBind
     *
     * @param intent - Intent
     *
     */
	public IBinder onBind(Intent intent)
	{
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
		{
			RTCLogger.getLogger().debug("onBind");
		}
			

		return mBinder;
	}


    /**
     * onRebind
     *
     * @param intent - Intent
     */
	public void onRebind(Intent intent)
	{
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
		{
			RTCLogger.getLogger().debug("onReBind");
		}
			

		super.onRebind(intent);
	}


    /**
     * onUnbind
     *
     * @param intent - Intent
     *
     */
	public boolean onUnbind(Intent intent)
	{
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
		{
			RTCLogger.getLogger().debug("onUnbind :: " + intent.toString());
		}
			

		return super.onUnbind(intent);
	}


    /**
     * onLowMemory
     *
     */
	public void onLowMemory()
	{
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
		{
			RTCLogger.getLogger().debug("onLowMemory");
		}
			

		super.onLowMemory();
	}

    /**
     * toString
     *
     */
	public String toString()
	{
		// Each call also writes the built string to the info log.
		final StringBuilder builder = new StringBuilder();
		builder.append("ZaldeRelService [toString()=");
		builder.append(super.toString());
		builder.append("]");
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
		{
			RTCLogger.getLogger().info("toString :: " + builder.toString());
		}
			

		return builder.toString();
	}
	
	
	public class ZaldeRelBinder extends Binder
	{
        /**
         * getService
         *
         * @return - Return the bound ZaldeRelService
         */
		public ZaldeRelService getService()
		{
			if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			{
				RTCLogger.getLogger().debug("get service ");
			}
				

			// Returns the enclosing service so a client in the same process can call its getters
			// directly.
			return ZaldeRelService.this;
		}
	}
	
	class ForceStopApplication implements Runnable
	{
        /**
         * run - Waits before exiting the application
         *
         */
		public void run()
		{
			// The wait is in milliseconds, so the exit comes about 4 seconds later unless
			// interrupted.
			int time = 4000;
			if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			{
				RTCLogger.getLogger().debug("******* Waiting app to exit *******");
			}
				

			try
			{
				Thread.sleep(time);
			}
			catch (Exception excp)
			{
				if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR))
				{
					RTCLogger.getLogger().error("Force Stop Application e :: " + excp.toString());
				}
					

			}
			exitApplication();
		}
	}	
}
