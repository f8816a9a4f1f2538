package com.alnevex.zalderel.gui.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.alnevex.zalderel.ZaldeRelStart;
import com.alnevex.zalderel.gui.Account;
import com.alnevex.zalderel.gui.DataStorage.AccountInterface;
import com.alnevex.zalderel.service.ServiceManager;
import com.alnevex.zalderel.service.ZaldeRelService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

/**
 * With the app in the background and its service not running, an FCM "IncomingCall" push starts the service
 * in push mode and hands the push id to the engine (937). The FCM token (onNewToken) is what the engine gets as acc[126]
 * with the account when UMC push is on. In push mode the service stops itself after 30 s idle in the background.
 * Then the push to the app already running with a licence: the engine retrieves the call (934).
 * Each test runs in an app process (sandbox) of its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { ZaldeRelStart.LOGGER })
public class PushTest {

	private ZaldeRelStart start;

	@Before
	public void setUp() throws Exception {
		start = new ZaldeRelStart().eulaAccepted().provisionedAccount("alice", "localhost");
		Account account = AccountInterface.getObject().getActiveAccount();
		// With acc[125] on, the account the engine pulls carries the FCM token as acc[126].
		account.setBooleanValues(125, true);
		AccountInterface.getObject().updateAccount(account);
	}

	@After
	public void tearDown() {
		start.shutdown();
	}

	@Test
	@Config(instrumentedPackages = "process.PushTest.background")
	public void incomingCallPushStartsTheServiceInPushMode() {
		// Cached importance means the app is in the background with nothing shown.
		appProcess(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
		MyFirebaseMessagingService fcm = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
		// The token is set before the push so that the account pulled below carries it.
		fcm.onNewToken("token-1");
		Bundle data = new Bundle();
		data.putString("event", "IncomingCall");
		data.putString("PushID", "push-7");

		fcm.onMessageReceived(new RemoteMessage(data));
		start.settle();

		assertTrue(start.isServiceCreated());
		assertTrue(ServiceManager.getInstance().isBindedToService());
		assertEquals(Arrays.asList("event :: 937, keyCode :: -1, callId :: -1, number :: push-7, eventCode :: -1"),
				ZaldeRelStart.engineEvents(937));
		Account pulled = (Account) start.service().getUtilityManager().onReceive(1, 2000, null);
		assertEquals("token-1", pulled.getStringValues(126));

		// This advances the main looper by the 30 s the service stays idle in push mode.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		start.settle();

		assertFalse(ServiceManager.getInstance().isBindedToService());
		// The service stops itself; nothing in the test stops it.
		assertEquals(ZaldeRelService.class.getName(), shadowOf(start.app).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	@Config(instrumentedPackages = "process.PushTest.running")
	public void incomingCallPushToTheRunningLicensedAppRetrievesTheCall() {
		// launchOnTrial leaves the app running with a licence.
		start.launchOnTrial();
		// This is set after launch because the shadow ActivityManager does not follow the
		// activities that are shown.
		appProcess(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
		Bundle data = new Bundle();
		data.putString("event", "IncomingCall");
		data.putString("PushID", "push-8");

		Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
		start.settle();

		assertEquals(Arrays.asList("event :: 934, keyCode :: -1, callId :: -1, number :: push-8, eventCode :: -1"),
				ZaldeRelStart.engineEvents(934));
		// Since the service is already running, the push is not handed over as 937.
		assertEquals(Collections.emptyList(), ZaldeRelStart.engineEvents(937));
	}

	// where the app's process stands (Robolectric's ActivityManager does not follow the activities shown)
	private void appProcess(int importance) {
		// The process name is the package name, so the app finds its own entry.
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(start.app.getPackageName(), 1,
				new String[] { start.app.getPackageName() });
		process.importance = importance;
		shadowOf((ActivityManager) start.app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
	}
}
