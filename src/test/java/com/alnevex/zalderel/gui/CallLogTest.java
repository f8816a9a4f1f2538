/*
 * Follows finished calls from UtilityManager (type 3, event 1050) into the call-log table and into
 * GUIController's static lists that the call-log screens show. It then deletes a large selection
 * from CallLogActivity. FreshData.reset runs before and after each test because both the table and
 * the static lists outlive a test.
 */
package com.alnevex.zalderel.gui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.ListView;

import com.alnevex.zalderel.FreshData;
import com.alnevex.zalderel.gui.DataStorage.CallLogInterface;
import com.alnevex.zalderel.gui.calllogs.CallLog;
import com.alnevex.zalderel.gui.calllogs.CallLogActivity;
import com.alnevex.zalderel.utility.UtilityManager;
import com.quaverex.umobility.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

/** Call logs, from the engine's finished call (utility type 3, event 1050) to the table and the call-log lists. */
@RunWith(RobolectricTestRunner.class)
public class CallLogTest {

	@Before
	@After
	public void freshData() throws Exception {
		FreshData.reset();
	}

	@Test
	public void engineCallLogIsStoredAndListed() throws Exception {
		UtilityManager utility = new UtilityManager();
		utility.setGuiControllerObject(new GUIController());

		CallLog missed = (CallLog) utility.onReceive(3, 1050, callLog("100", 0, 1000L));
		CallLog dialled = (CallLog) utility.onReceive(3, 1050, callLog("200", 2, 2000L));

		ArrayList<CallLog> stored = CallLogInterface.getObject().getAllCallLogs();
		assertEquals(2, stored.size());
		// Stored logs come back newest first: dialled (date 2000) before missed (date 1000).
		assertEquals(dialled.getCallLogID(), stored.get(0).getCallLogID());
		assertEquals(missed.getCallLogID(), stored.get(1).getCallLogID());
		assertEquals("100", stored.get(1).getNumber());
		assertEquals(0, stored.get(1).getCallType());
		assertEquals(42, stored.get(1).getDuration());
		assertEquals("200", CallLogInterface.getObject().getLastDialedNumber());

		// The full list has one entry per number, 100 and 200. The missed list holds only the type
		// 0 call.
		assertEquals(2, GUIController.callLogText_.size());
		assertEquals(1, GUIController.callLogTextMissed_.size());
		assertEquals("100", GUIController.callLogTextMissed_.get(0).getNum());
	}

	@Test
	public void repeatedMissedCallIsCountedOnceInEachList() throws Exception {
		UtilityManager utility = new UtilityManager();
		utility.setGuiControllerObject(new GUIController());

		utility.onReceive(3, 1050, callLog("200", 2, 1000L));
		utility.onReceive(3, 1050, callLog("100", 0, 2000L));
		utility.onReceive(3, 1050, callLog("100", 0, 3000L));

		// Logs arrive as 200 at 1000, then 100 at 2000 and 3000. The two calls from 100 are
		// expected to form one entry counted 2, first in both lists as the newest.
		assertEquals(2, GUIController.callLogText_.get(0).getCallLogOccurence());
		assertEquals(2, GUIController.callLogTextMissed_.get(0).getCallLogOccurence());
	}

	@Test
	public void deletingMoreThan900SelectedLogsFromTheScreen() throws Exception {
		// 901 rows of "100" with dates 0 to 900, one more than 900, so the selected delete covers
		// that many ids.
		for (int i = 0; i < 901; i++)
			CallLogInterface.getObject().insertCallLog(callLog("100", 1, i));
		CallLogInterface.getObject().insertCallLog(callLog("200", 2, 5000L));
		// The rows went straight into the table, so the static lists the activity shows are
		// rebuilt here.
		new GUIController().refreshCallLogs();

		CallLogActivity activity = Robolectric.buildActivity(CallLogActivity.class).setup().get();
		activity.findViewById(R.id.editbuttonlog).performClick();
		ListView list = (ListView) activity.findViewById(R.id.listView_for_calllog);
		// The 902 rows collapse to one entry per number. "200" (date 5000) is position 0, so "100"
		// is position 1.
		assertEquals(2, list.getAdapter().getCount());
		// tick the row of "100" (901 calls), leave "200"
		list.getAdapter().getView(1, null, list).findViewById(R.id.delete).performClick();
		activity.findViewById(R.id.clearbuttonLog).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs what the confirm button posted on the main looper before the table is read.
		shadowOf(Looper.getMainLooper()).idle();

		ArrayList<CallLog> left = CallLogInterface.getObject().getAllCallLogs();
		assertEquals(1, left.size());
		assertEquals("200", left.get(0).getNumber());
	}

	/**
	 * Every log gets duration 42 and an empty name; the first test checks the 42.
	 */
	private static CallLog callLog(String number, int type, long date) {
		CallLog log = new CallLog();
		log.setNumber(number);
		log.setName("");
		log.setCallType(type);
		log.setDate(date);
		log.setDuration(42);
		return log;
	}
}
