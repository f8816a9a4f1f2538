package com.alnevex.zalderel;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.TabHost;

import com.alnevex.zalderel.gui.Account;
import com.alnevex.zalderel.gui.DataStorage.AccountInterface;
import com.alnevex.zalderel.gui.MainActivity;
import com.alnevex.zalderel.gui.license.LicenseActivation;
import com.alnevex.zalderel.service.ZaldeRelService;
import com.quaverex.umobility.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;

/**
 * The device side of a ZaldeRel start under Robolectric, for the start-up tests: a Wi-Fi network, the service created
 * when MainActivity starts it, the licence server looked for on this machine, and the app's background work
 * (AsyncTasks, the engine's queue thread) run to the end under the test's control.
 *
 * Each start-up test class runs in a sandbox of its own, i.e. in a fresh app process: ZaldeRel keeps process state in
 * statics (the paths ZaldeRel fixes from the first context, the licence dates, the ServiceManager binding), which a
 * later start in the same sandbox would inherit. Its @Config names {@link #LOGGER} and a package of its own that no
 * class is in ("process.&lt;test class&gt;"): Robolectric keeps one sandbox per distinct configuration.
 */
public class ZaldeRelStart
{
	/*
	 * RTCLogger runs instrumented. RTCLogger takes its caller from getStackTrace()[3], which on ART (one frame more:
	 * VMStack.getThreadStackTrace) is the caller; on the JVM it is the caller's caller, and a thread's run() that logs
	 * overflows the trace (NetworkListener.NetworkObserver). Instrumented, each RTCLogger method is one frame deeper,
	 * as on ART.
	 */
	public static final String LOGGER = "com.zalderel.swig";

	private static final long SETTLE_TIMEOUT_MS = 30000L;

	public final Application app = RuntimeEnvironment.getApplication();
	public ActivityController<MainActivity> main;

	private final PausedExecutorService background_ = new PausedExecutorService();
	private final ShadowLooper mainLooper_ = shadowOf(Looper.getMainLooper());
	private final ServiceController<ZaldeRelService> service_;
	private boolean isServiceCreated_ = false;
	private final List<ActivityController<?>> activities_ = new ArrayList<ActivityController<?>>();
	private final List<ActivityController<?>> tabs_ = new ArrayList<ActivityController<?>>();
	private final List<ActivityController<?>> pausedTabs_ = new ArrayList<ActivityController<?>>();
	private ActivityController<?> shownTab_ = null;

	public ZaldeRelStart() throws Exception
	{
		ShadowPausedAsyncTask.overrideExecutor(background_);

		// Wi-Fi is the active network; on a device its NetworkInfo has a type name (NetworkListener reads it)
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
				true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
		WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
		shadowOf(wifiInfo).setInetAddress(InetAddress.getLoopbackAddress());
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);

		// the app's tones (res/raw, short WAV files) play; Robolectric's MediaPlayer plays only media it is told about
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));

		// the licence server (GUIController.getDefaultCMPAddress) is on this machine, where nothing listens
		int port;
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
		{
			port = socket.getLocalPort();
		}
		app.getSharedPreferences("BizFMS", Context.MODE_PRIVATE).edit()
				.putString("ManagementAddress", "127.0.0.1:" + port).commit();

		// starting the service creates it (see serveServiceStart); binding gives its binder
		Intent intent = new Intent(app, ZaldeRelService.class);
		service_ = Robolectric.buildService(ZaldeRelService.class, intent);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ZaldeRelService.class),
				service_.get().new ZaldeRelBinder());
	}

	/** The EULA was accepted at an earlier start. */
	public ZaldeRelStart eulaAccepted()
	{
		app.getSharedPreferences("FMSPref", Context.MODE_PRIVATE).edit().putBoolean("eula", true).commit();
		return this;
	}

	/** An account provisioned at an earlier start (SIP user and domain). */
	public ZaldeRelStart provisionedAccount(String user, String domain)
	{
		Account account = new Account();
		account.setLongValues(1, 1L);
		account.setStringValues(2, user);
		account.setStringValues(3, user);
		account.setStringValues(7, domain);
		account.setINTValues(33, 1);
		account.setINTValues(27, 3600);
		account.setBooleanValues(10, true);
		AccountInterface.getObject().insertAccount(account);
		return this;
	}

	/** Starts the program as the launcher does and lets the start run to its end. */
	public MainActivity launch()
	{
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, MainActivity.class);
		main = Robolectric.buildActivity(MainActivity.class, launch).create().start().postCreate(null).resume();
		activities_.add(main);
		serveServiceStart();
		main.visible();
		settle();
		return main.get();
	}

	/**
	 * The activity of the tab MainActivity shows, which must be of the class given. Robolectric's TabHost keeps the
	 * tabs but starts no activity for them; here, as the tab host does, a tab's activity is started when its tab is
	 * first shown and stays: the tab shown before is paused, the one shown again resumed.
	 */
	public <T extends Activity> T shownTab(Class<T> activityClass)
	{
		TabHost host = main.get().getTabHost();
		Intent content = shadowOf(shadowOf(host).getCurrentTabSpec()).getContentAsIntent();
		if (!activityClass.getName().equals(content.getComponent().getClassName()))
			fail("MainActivity shows " + content.getComponent().getShortClassName() + ", not " + activityClass.getSimpleName());
		ActivityController<?> tab = null;
		for (ActivityController<?> controller : tabs_)
		{
			if (activityClass.isInstance(controller.get()))
				tab = controller;
		}
		if (tab != shownTab_ && shownTab_ != null)
		{
			shownTab_.pause();
			pausedTabs_.add(shownTab_);
		}
		if (tab == null)
		{
			tab = Robolectric.buildActivity(activityClass, content).setup();
			tabs_.add(tab);
		}
		else if (pausedTabs_.remove(tab))
		{
			tab.resume();
		}
		shownTab_ = tab;
		settle();
		return activityClass.cast(tab.get());
	}

	/** Starts the program and takes the local trial on the licence screen (as TrialRegistrationTest does). */
	public MainActivity launchOnTrial()
	{
		MainActivity activity = launch();
		open(LicenseActivation.class).findViewById(R.id.trialButton).performClick();
		settle();
		return activity;
	}

	/** Hands the starts of MainActivity the program asked for to the running one (singleTask: onNewIntent). */
	public void deliverToMain()
	{
		boolean isDelivered = false;
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedActivity()) != null)
		{
			if (intent.getComponent() != null && MainActivity.class.getName().equals(intent.getComponent().getClassName()))
			{
				main.newIntent(intent);
				isDelivered = true;
			}
		}
		if (!isDelivered)
			fail("MainActivity was not started");
		settle();
	}

	/** Opens an activity the program started (the next one started of that class). */
	public <T extends Activity> T open(Class<T> activityClass)
	{
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedActivity()) != null)
		{
			if (intent.getComponent() != null && activityClass.getName().equals(intent.getComponent().getClassName()))
			{
				ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
				activities_.add(controller);
				settle();
				return controller.get();
			}
		}
		fail(activityClass.getSimpleName() + " was not started");
		return null;
	}

	/*
	 * Shows a tab of MainActivity and opens its activity. Robolectric's TabHost keeps the tabs' intents but starts no
	 * tab activity, so the tab's activity is started from its intent, as TabHost does.
	 */
	public <T extends Activity> T openTab(Class<T> tabActivity)
	{
		TabHost tabHost = main.get().getTabHost();
		tabHost.setCurrentTabByTag(tabActivity.getSimpleName());
		ShadowTabHost.ShadowTabSpec tab = Shadow.extract(((ShadowTabHost) Shadow.extract(tabHost)).getCurrentTabSpec());
		ActivityController<T> controller = Robolectric.buildActivity(tabActivity, tab.getContentAsIntent()).setup();
		activities_.add(controller);
		settle();
		return controller.get();
	}

	/** Makes an activity opened here again from its saved state, as Android does when the screen rotates. */
	@SuppressWarnings("unchecked")
	public <T extends Activity> T recreate(T activity)
	{
		for (ActivityController<?> controller : activities_)
		{
			if (controller.get() == activity)
			{
				controller.recreate();
				settle();
				return (T) controller.get();
			}
		}
		fail(activity.getClass().getSimpleName() + " was not opened here");
		return null;
	}

	public boolean isServiceCreated()
	{
		return isServiceCreated_;
	}

	public ZaldeRelService service()
	{
		return isServiceCreated_ ? service_.get() : null;
	}

	/** Whether the engine (stand-in) handled the GUI event, as it logs each one. */
	public static boolean engineHandled(int event)
	{
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ZaldeRel"))
		{
			if (item.msg.startsWith("ZaldeRelEngine:") && item.msg.contains(":handleMessage:event :: " + event + ","))
				return true;
		}
		return false;
	}

	/** The GUI events of one kind the engine (stand-in) handled, as it logs them ("event :: 350, keyCode :: 12, ..."). */
	public static List<String> engineEvents(int event)
	{
		List<String> events = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ZaldeRel"))
		{
			int at = item.msg.indexOf(":handleMessage:event :: " + event + ",");
			if (item.msg.startsWith("ZaldeRelEngine:") && at > 0)
				events.add(item.msg.substring(at + ":handleMessage:".length()));
		}
		return events;
	}

	/*
	 * Runs the main looper, the AsyncTasks and the engine's queue thread until none of them has work left
	 * (the clock does not move: delayed work stays pending).
	 */
	public void settle()
	{
		long deadline = System.currentTimeMillis() + SETTLE_TIMEOUT_MS;
		while (true)
		{
			boolean isEngineIdle = waitForEngine(deadline);
			boolean isMainIdle = mainLooper_.isIdle();
			boolean isBackgroundIdle = !background_.hasQueuedTasks();
			if (isEngineIdle && isMainIdle && isBackgroundIdle && !destroyFinishedActivities())
				return;
			while (!mainLooper_.isIdle())
			{
				mainLooper_.runOneTask();
				serveServiceStart();
			}
			background_.runAll();
			if (System.currentTimeMillis() > deadline)
				fail("the start did not settle in " + SETTLE_TIMEOUT_MS + " ms");
		}
	}

	// Android destroys an activity that finished
	private boolean destroyFinishedActivities()
	{
		boolean isDestroyed = false;
		for (ActivityController<?> controller : activities_)
		{
			if (controller.get().isFinishing() && !controller.get().isDestroyed())
			{
				controller.pause().stop().destroy();
				isDestroyed = true;
			}
		}
		return isDestroyed;
	}

	/*
	 * What Android does for startService(ZaldeRelService): onCreate, onStartCommand and onBind, before the bind
	 * callback that the start queued runs. (ServiceController's create() and startCommand() idle the main looper
	 * after each step, which would run that callback first; the service is attached already.)
	 */
	private void serveServiceStart()
	{
		Intent started = shadowOf(app).peekNextStartedService();
		if (!isServiceCreated_ && started != null
				&& ZaldeRelService.class.getName().equals(started.getComponent().getClassName()))
		{
			shadowOf(app).getNextStartedService();
			isServiceCreated_ = true;
			ZaldeRelService service = service_.get();
			service.onCreate();
			service.onStartCommand(started, 0, 1);
			service.onBind(started);
		}
	}

	// the engine has nothing queued and its queue thread waits for the next message
	private static boolean waitForEngine(long deadline)
	{
		NativeInterface bridge = NativeInterface.getObject();
		BlockingQueue<?> queue = ReflectionHelpers.getField(bridge, "guiQueue_");
		while (System.currentTimeMillis() < deadline)
		{
			Thread thread = ReflectionHelpers.getField(bridge, "queueThread_");
			if (thread == null || (queue.isEmpty() && isTaking(thread)))
				return true;
			try
			{
				Thread.sleep(5);
			}
			catch (InterruptedException e)
			{
				Thread.currentThread().interrupt();
				return false;
			}
		}
		return false;
	}

	private static boolean isTaking(Thread thread)
	{
		if (thread.getState() != Thread.State.WAITING)
			return false;
		for (StackTraceElement frame : thread.getStackTrace())
		{
			if (frame.getClassName().endsWith("LinkedBlockingQueue") && "take".equals(frame.getMethodName()))
				return true;
		}
		return false;
	}

	/*
	 * Ends what the start started, as the end of the process would: the service's own clean-up (ZaldeRelService.onDestroy
	 * without its ForceStopApplication, which calls System.exit), the engine's queue thread, the activities.
	 */
	public void shutdown()
	{
		try
		{
			if (isServiceCreated_)
				service_.get().clean();
		}
		finally
		{
			NativeInterface.getObject().setServiceState(3);
		}
		mainLooper_.idle();
		for (ActivityController<?> controller : tabs_)
		{
			if (!pausedTabs_.contains(controller))
				controller.pause();
			controller.stop().destroy();
		}
		for (ActivityController<?> controller : activities_)
		{
			if (!controller.get().isDestroyed())
				controller.pause().stop().destroy();
		}
		mainLooper_.idle();
	}
}
