package com.quaverex.umobility.gui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.MenuItem;

import com.quaverex.umobility.R;
import com.quaverex.umobility.gui.incall.InCallScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * J7: hold and resume (each a re-INVITE in the call's dialog), then blind transfer of the active call from the
 * in-call screen's menu (sipp as transfer_uas.xml): the phone holds the call (re-INVITE), then sends REFER with
 * Refer-To the number typed in the transfer dialog and Referred-By the user, each request with the dialog's next
 * CSeq; the far end's NOTIFY reporting "200 OK" ends the transferred call with BYE and frees the line.
 */
@RunWith(PhoneTestRunner.class)
@Config(shadows = ShadowPlatformAudioManager.class)
public class GuiManagerTransferTest {

	private final PhoneBench bench = new PhoneBench("transfer");

	@After
	public void close() throws Exception {
		bench.close();
	}

	@Test
	public void blindTransferSendsReferAndEndsCall() throws Exception {
		PhoneBench.Sipp sipp = bench.server("transfer_uas.xml");
		bench.startRegistered(sipp);
		bench.openLink("sip:2002");
		assertNotNull("no ACK for the 200 OK:\n" + sipp.messages(), sipp.received("ACK sip:2002@"));
		InCallScreen screen = bench.openInCallScreen();
		assertTrue("the call is not shown active", PhoneBench.waitFor(() -> GuiManager.guiLines_[0].lineState == 802
				&& "Call in progress : 2002".equals(PhoneBench.notification("Call"))));

		// Hold, then Hold again to resume: each re-INVITE in the dialog is answered, so the call is active again
		bench.press(R.id.holdButton);
		assertTrue("the call is not shown on hold", PhoneBench.waitFor(() -> GuiManager.guiLines_[0].lineState == 804));
		// The second press resumes the call. The line must be back at 802 before the transfer
		// starts.
		bench.press(R.id.holdButton);
		assertTrue("the call is not shown active after resume: line " + GuiManager.guiLines_[0].lineState,
				PhoneBench.waitFor(() -> GuiManager.guiLines_[0].lineState == 802));

		// menu -> Blind Transfer
		RoboMenu menu = new RoboMenu(screen);
		// The menu is built on a RoboMenu by hand. Prepare is also run, because visibility is
		// asserted after it.
		screen.onCreateOptionsMenu(menu);
		screen.onPrepareOptionsMenu(menu);
		MenuItem transfer = null;
		// The item is found by its title, not by id or position.
		for (int i = 0; i < menu.size(); i++)
			if (screen.getString(R.string.Blind_Transfer).contentEquals(menu.getItem(i).getTitle()))
				transfer = menu.getItem(i);
		assertNotNull("no Blind Transfer in the menu", transfer);
		assertTrue("Blind Transfer is not offered", transfer.isVisible());
		screen.onMenuItemSelected(0, transfer);
		// Idling the main looper lets the transfer dialog appear.
		shadowOf(Looper.getMainLooper()).idle();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull("no transfer dialog", dialog);
		// The number goes into the dialog's static text field, and the positive button must then
		// be enabled.
		InCallScreen.transferText.setText("3003");
		assertTrue(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		// Before the REFER, the transfer holds the call with one more re-INVITE.
		assertNotNull("no hold before the transfer:\n" + sipp.messages(), sipp.received("INVITE sip:2002@127.0.0.1:" + sipp.port));
		String refer = sipp.received("REFER sip:2002@");
		assertNotNull("no REFER:\n" + sipp.messages(), refer);
		assertTrue(refer, refer.contains("Refer-To: <sip:3003@127.0.0.1>") && refer.contains("Referred-By: <sip:1001@127.0.0.1>"));
		// The CSeq numbers run: INVITE 1, hold 2, resume 3, transfer hold 4, REFER 5.
		assertTrue("the REFER does not follow the INVITE and its three re-INVITEs:\n" + refer, refer.contains("CSeq: 5 REFER"));
		// The far end's NOTIFY reporting 200 OK is what makes the phone send this BYE.
		assertNotNull("no BYE after the transfer:\n" + sipp.messages(), sipp.received("BYE sip:2002@"));
		assertTrue("the line is not freed", PhoneBench.waitFor(() -> GuiManager.guiLines_[0].lineState == 800));
	}
}
