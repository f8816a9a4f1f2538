package com.alnevex.zalderel.gui;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zalderel.swig.RTCLogger;
import com.alnevex.zalderel.service.ServiceManager;
import com.alnevex.zalderel.utility.CommonUtils;

/**
 * The application object (manifest <application android:name>): global context for every class,
 * ready before any activity, service or the ZaldeRel constants load.
 * While UMC push is on, its foreground handler watches the app: once the app idles in the background
 * without a call, it closes the screens and stops the service, so that calls come through the push.
 */
public class ZaldeRelContextProvider extends Application
{
	/**
	 * 30 seconds between checks. The check posts itself again only while the app is still in use
	 * or a call is up.
	 */
	private static final long FOREGROUND_CHECK_INTERVAL = 30000L;

	private static ZaldeRelContextProvider application_ = null;
	/**
	 * Bound to the main looper, so the check and closeApplication run on the UI thread.
	 */
	private static final Handler foregroundHandler_ = new Handler(Looper.getMainLooper());

	private static final Runnable foregroundCheck_ = new Runnable()
	{
		@Override
		public void run()
		{
			if (!GUIController.isRuninBackground() && CommonUtils.isAppIsInBackground()
					&& GUIController.guiLines_.isEmpty())
			{
				if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
					RTCLogger.getLogger().info("Push enabled and idle in background, stopping service");
				GUIController.closeApplication();
				if (ServiceManager.getInstance().isBindedToService())
					ServiceManager.getInstance().stopService();
			}
			else
			{
				// Not idle yet, so check again in 30 seconds. The idle branch does not repost, so
				// runForgroundHandler must be called again to resume watching.
				foregroundHandler_.postDelayed(this, FOREGROUND_CHECK_INTERVAL);
			}
		}
	};

	@Override
	public void onCreate()
	{
		super.onCreate();
		// Set before any activity or service is created, so getContext is non-null for them.
		application_ = this;
	}

	public static Context getContext()
	{
		return application_;
	}

	public static Application getApplication()
	{
		return application_;
	}

	public static void runForgroundHandler()
	{
		// Removing first keeps a single pending check however often this is called.
		stopRunForgroundHandler();
		foregroundHandler_.postDelayed(foregroundCheck_, FOREGROUND_CHECK_INTERVAL);
	}

	public static void stopRunForgroundHandler()
	{
		foregroundHandler_.removeCallbacks(foregroundCheck_);
	}
}
