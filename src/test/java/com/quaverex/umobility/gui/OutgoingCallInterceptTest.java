package com.quaverex.umobility.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.quaverex.umobility.util.Config;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


/**
 * J4 (a), a number dialled in the phone's own dialer (NEW_OUTGOING_CALL to GuiManager.handleOutgoingCall): the
 * numbers the phone must not take over go back to the system dialer unchanged (the returned number is the one the
 * system calls; null swallows the call): emergency numbers (Config EmergencyNumber, a comma separated list) with
 * a toast, numbers of the digit map exception rule, network service codes (*..#); the phone's own codes open its
 * screens and are swallowed.
 */
@RunWith(RobolectricTestRunner.class)
public class OutgoingCallInterceptTest {

	/**
	 * Each Config change a test makes is recorded here and put back after the test, so settings
	 * never carry over into the next test.
	 */
	private final PhoneBench.ConfigChanges config = new PhoneBench.ConfigChanges();

	@Before
	public void startProcess() throws Exception {
		PhoneBench.startProcess();
		// The Config calls and the dialled numbers below act on profile 1, so it is made active
		// before every test.
		Config.setActiveProfile(1);
	}

	@After
	public void restoreSettings() {
		config.restore();
	}

	private static String dialled(String number) {
		// The number goes in as EXTRA_PHONE_NUMBER of a NEW_OUTGOING_CALL intent, as the system
		// sends it. The string returned is what the system then calls, and null means the call is
		// swallowed.
		Intent call = new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number);
		return GuiManager.handleOutgoingCall(RuntimeEnvironment.getApplication(), call);
	}

	@Test
	public void emergencyNumbersGoToSystemDialer() {
		config.set("EmergencyNumber", "911, 112");
		assertTrue(Config.IsEmergencyNumber("911"));
		assertTrue(Config.IsEmergencyNumber("112"));
		// List entries match after trimming, so the spaces in "911, 112" and " 112 " make no
		// difference.
		assertTrue(Config.IsEmergencyNumber(" 112 "));
		// Only whole numbers match: "1120" and "11" are not emergency numbers even though they
		// share digits with 112.
		assertFalse(Config.IsEmergencyNumber("1120"));
		assertFalse(Config.IsEmergencyNumber("11"));
		assertFalse(Config.IsEmergencyNumber(""));
		assertFalse(Config.IsEmergencyNumber(null));

		assertEquals("112", dialled("112"));
		assertEquals("Calling emergency number 112", ShadowToast.getTextOfLatestToast());

		// An empty list matches nothing, not even the empty number.
		config.set("EmergencyNumber", "");
		assertFalse(Config.IsEmergencyNumber(""));
		assertFalse(Config.IsEmergencyNumber("112"));
	}

	@Test
	public void exceptionRuleNumbersAndServiceCodesGoToSystemDialer() {
		config.set("DigitMapExceptionCheck", "true");
		config.set("DigitMapExceptionEntry", "1XX");
		DigitMapHandler.initialize(); // as GuiManager does when it starts
		assertEquals("123", dialled("123"));
		// A network service code (*...#) goes back to the system dialer unchanged.
		assertEquals("*21*5551234#", dialled("*21*5551234#"));
	}

	@Test
	public void ownCodesOpenScreensAndAreSwallowed() {
		Application app = RuntimeEnvironment.getApplication();
		// The phone's own codes return null and start one of its screens instead.
		assertNull(dialled("##4682"));
		Intent hidden = shadowOf(app).getNextStartedActivity();
		assertNotNull(hidden);
		assertEquals(HiddenSetting.class.getName(), hidden.getComponent().getClassName());

		assertNull(dialled("##2876"));
		assertEquals(TestToolSettings.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		assertNull(dialled("##827242"));
		Intent about = shadowOf(app).getNextStartedActivity();
		assertEquals(PopupAct.class.getName(), about.getComponent().getClassName());
		assertEquals("About", about.getStringExtra("Title"));
	}
}
