/*
 * Starts the app's background service and binds to it, keeping a process-wide handle through a
 * lazily created singleton. startService starts the service once, then binds if not yet bound. The
 * connection callback stores the service taken from its binder, marks the binding and asks
 * MainActivity to initialise when an instance exists. stopService unbinds, stops the service,
 * deactivates the active account on MainActivity and clears the handle. Binding completes
 * asynchronously, so getService stays null until the callback has run.
 */
package com.alnevex.zalderel.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.zalderel.swig.RTCLogger;
import com.alnevex.zalderel.gui.ZaldeRelContextProvider;
import com.alnevex.zalderel.gui.GUIController;
import com.alnevex.zalderel.gui.MainActivity;

public class ServiceManager
{
	private static ServiceManager scm_;

	private ZaldeRelService bizService_;
	private boolean isbind = false;
	private boolean isServiceStarted = false;
	private int startupMode = 0;
	
	/**
	 * onServiceConnected casts the binder to ZaldeRelBinder, so it only works with the in-process
	 * binder returned by ZaldeRelService.
	 */
	private ServiceConnection bizServiceConnection_ = new ServiceConnection()
	{
		@Override
		public void onServiceConnected(ComponentName name, IBinder service)
		{
			ZaldeRelService.ZaldeRelBinder binder = (ZaldeRelService.ZaldeRelBinder) service;
			bizService_ = binder.getService();
			isbind = true;
			if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)){
				RTCLogger.getLogger().info( "Service Connected :: "+name.toShortString());
			}
            
			// MainActivity is initialised only once the service handle has been stored.
			if(bizService_ != null && MainActivity.getInstance() != null){
				MainActivity.getInstance().initialise();
			}
		}
		
		@Override
		public void onServiceDisconnected(ComponentName name)
		{
			if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)){
				RTCLogger.getLogger().info( "Service Disconnected :: "+name.toString());
			}
			// Only the bound flag is reset here; bizService_ keeps the last reference.
			isbind = false;
		}
	};
	
	public static ServiceManager getInstance()
	{
		if(scm_ == null){
			scm_ = new ServiceManager();
		}
		
		return scm_; 
	}
	
	public ZaldeRelService getService()
	{
		return bizService_;
	}
	
	public boolean isBindedToService()
	{
		return isbind;
	}
	
	public int getStartupMode()
	{
		return startupMode;
	}
	
	public void startService(int startupMode)
	{
		// Values other than 0 and 1 are ignored and the previous startupMode, initially 0, stays;
		// the service is started either way.
		if(startupMode == 0 
				|| startupMode == 1)
			this.startupMode = startupMode;
		
		startService();
	}
	
	public void startService()
	{
		try
		{
			// isServiceStarted blocks repeat start requests, while binding is retried on each call
			// until the connection callback sets isbind.
			if(!isServiceStarted){
				Intent serviceIntent=new Intent(ZaldeRelContextProvider.getContext(),ZaldeRelService.class);
				ZaldeRelContextProvider.getContext().startService(serviceIntent);
				isServiceStarted = true;
			}
			
			if(!isbind)
			{
				if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
					RTCLogger.getLogger().info( "Trying to bind with service");
				Intent bindIntent=new Intent(ZaldeRelContextProvider.getContext(),ZaldeRelService.class);
				// BIND_AUTO_CREATE creates the service if it is not already running.
				ZaldeRelContextProvider.getContext().bindService(bindIntent,bizServiceConnection_,Context.BIND_AUTO_CREATE);
			}
		}
		catch(Exception e)
		{
			// Any exception from starting or binding is logged and swallowed, so callers see no
			// failure.
			if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR)){
				RTCLogger.getLogger().error( "E :: "+e.toString());
			}
		}
	}

	public void stopService()
	{
		if(bizServiceConnection_ != null){
			ZaldeRelContextProvider.getContext().unbindService(bizServiceConnection_);
			// Clearing the connection means a later stopService call skips the unbind step.
			bizServiceConnection_ = null;
			isbind = false;
		}
		Intent serviceIntent=new Intent(ZaldeRelContextProvider.getContext(),ZaldeRelService.class);
		boolean stopped = ZaldeRelContextProvider.getContext().stopService(serviceIntent);
		if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
			RTCLogger.getLogger().info( "stopService :: "+stopped);
		
		if(MainActivity.getInstance() != null){
			MainActivity.getInstance().deactivateActiveAccount();
		}
		
		bizService_ = null;
		
		// isServiceStarted is reset only when GUIController reports running in background;
		// otherwise later startService calls skip the start and only bind.
		if(GUIController.isRuninBackground())
			isServiceStarted = false;
		
		try
		{
			// Blocks the calling thread for half a second after stopping.
			Thread.sleep(500);
		}
		catch(Exception e)
		{
			if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR)){
				RTCLogger.getLogger().error( "Exception :: "+e.toString());
			}
		}
	}
}
