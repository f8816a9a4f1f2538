/*
 * Launches MainActivity with one phone contact installed and no permissions granted, then grants
 * everything the activity asked for and replays onRequestPermissionsResult. The engine's 932 event
 * codes are read from the ZaldeRel log tag. GUIController.contactList_ is checked each time, after
 * the contact-loading thread has been joined.
 */
package com.alnevex.zalderel.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.alnevex.zalderel.Screens;
import com.alnevex.zalderel.ZaldeRelStart;
import com.alnevex.zalderel.gui.contacts.PhoneContactsProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Without the microphone permission the engine hears 932 with 0 and no contact is read; once the user grants
 * the permissions MainActivity asked for, updatePermissionStatus tells the engine 932 with 1 and the contacts are read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { ZaldeRelStart.LOGGER, "process.PermissionPromptTest" })
public class PermissionPromptTest {

	private ZaldeRelStart start;

	@Before
	public void setUp() throws Exception {
		start = new ZaldeRelStart().eulaAccepted().provisionedAccount("alice", "localhost");
		// The contact exists from the start, so an empty contact list before the grant cannot be
		// put down to missing data.
		PhoneContactsProvider.install().add("Carol Client", "4100", Phone.TYPE_WORK);
	}

	@After
	public void tearDown() {
		start.shutdown();
	}

	@Test
	public void grantedPermissionsReachTheEngineAndTheContacts() throws Exception {
		MainActivity activity = start.launch();
		// Contacts are loaded on GUIController's contactThead_, so the test joins that thread
		// before checking the list.
		joinContactThread();
		assertEquals(Arrays.asList("0"), micStates());
		assertEquals(0, GUIController.contactList_.size());

		// the user allows all that MainActivity asked for
		ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
		// Robolectric's set of granted permissions is updated first, so permission checks made
		// while handling the result see the grant; the results array then reports every permission
		// as granted.
		shadowOf(start.app).grantPermissions(asked.requestedPermissions);
		int[] granted = new int[asked.requestedPermissions.length];
		Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
		activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
		start.settle();
		joinContactThread();

		// The log now holds the earlier 0 followed by 1, in that order.
		assertEquals(Arrays.asList("0", "1"), micStates());
		assertTrue(GUIController.getIsMICPermissioGiven());
		assertEquals(1, GUIController.contactList_.size());
		assertEquals("Carol Client", GUIController.contactList_.get(0).getName());
	}

	private void joinContactThread() throws Exception {
		// The thread field is read by reflection from the GUIController of the service the harness
		// started.
		Screens.join((Thread) ReflectionHelpers.getField(start.service().getGUIController(), "contactThead_"));
	}

	// the mic permission states (932 event codes) the engine handled, in order
	private static List<String> micStates() {
		List<String> states = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ZaldeRel")) {
			// Keeps only engine handleMessage lines for event 932 and takes the text after the
			// last "eventCode :: " as the state.
			if (item.msg.startsWith("ZaldeRelEngine:") && item.msg.contains(":handleMessage:event :: 932,"))
				states.add(item.msg.substring(item.msg.lastIndexOf("eventCode :: ") + "eventCode :: ".length()).trim());
		}
		return states;
	}
}
