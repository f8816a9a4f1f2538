/*
 * Drives two launches of MainActivity through the same ZaldeRelStart harness. The first launch
 * answers the EULA dialog with its negative button and the second with its positive button; after
 * each, the test checks the activity, the accepted flag and the service. A new harness is created
 * before the test and shut down after it.
 */
package com.alnevex.zalderel.gui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.alnevex.zalderel.ZaldeRelStart;
import com.alnevex.zalderel.service.ServiceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The first start shows the EULA; Decline quits (18), accepting it at the next start starts the service (34). */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { ZaldeRelStart.LOGGER, "process.EulaAcceptTest" })
public class EulaAcceptTest {

	private ZaldeRelStart start;

	@Before
	public void setUp() throws Exception {
		start = new ZaldeRelStart();
	}

	@After
	public void tearDown() {
		start.shutdown();
	}

	@Test
	public void declineQuitsAndAcceptStartsTheService() {
		MainActivity first = start.launch();
		answerEula(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(first.isFinishing());
		assertFalse(GUIController.isEulaAccepted());
		// After Decline, no service may be queued as started, and the harness must not have
		// created one.
		assertNull(shadowOf(start.app).peekNextStartedService());
		assertFalse(start.isServiceCreated());

		start.launch();
		answerEula(DialogInterface.BUTTON_POSITIVE);
		assertTrue(GUIController.isEulaAccepted());
		assertTrue(start.isServiceCreated());
		// Accepting also binds ServiceManager, and its service is the same instance that the
		// harness created.
		assertTrue(ServiceManager.getInstance().isBindedToService());
		assertSame(start.service(), ServiceManager.getInstance().getService());
	}

	// Reads the latest dialog Robolectric recorded, which must still be showing, clicks the given
	// button, and settles the resulting work before the caller checks anything.
	private void answerEula(int button) {
		AlertDialog eula = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(eula.isShowing());
		eula.getButton(button).performClick();
		start.settle();
	}
}
