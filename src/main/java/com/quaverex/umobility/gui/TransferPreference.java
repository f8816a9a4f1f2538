/*
 * Activity with no layout of its own. onCreate shows a confirmation dialog. However the dialog
 * closes, one event is sent to the GUI thread as a GUI request (message id 11), and then the
 * activity finishes.
 */
package com.quaverex.umobility.gui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

import com.quaverex.umobility.R;
import com.quaverex.umobility.core.GUIData;
import com.quaverex.umobility.util.LogWriter;

/**
 * Announced transfer: once the transfer target answered, asks whether to
 * complete the transfer (TRANFER_CONFIRM_SUCCESS 919) or not (TRANSFER_CONFIRM_FAILED 920).
 */
public class TransferPreference extends Activity implements DialogInterface.OnClickListener,
		DialogInterface.OnCancelListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new AlertDialog.Builder(this)
				.setTitle(R.string.Announce_Transfer)
				.setMessage("Transfer the call on hold to the connected party?")
				.setPositiveButton(R.string.Transfer, this)
				.setNegativeButton(android.R.string.cancel, this)
				.setOnCancelListener(this)
				.show();
	}

	public void onClick(DialogInterface dialog, int which) {
		// Only the positive button confirms the transfer; the cancel button maps to 920.
		sendConfirmation(which == DialogInterface.BUTTON_POSITIVE ? 919 : 920);
	}

	public void onCancel(DialogInterface dialog) {
		// Closing the dialog with back, without pressing a button, counts as declining the
		// transfer.
		sendConfirmation(920);
	}

	private void sendConfirmation(int event) {
		if (LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("TransferPreference confirmation :: " + event);
		GUIData req = new GUIData();
		// GUIData's id 11 marks a GUI request.
		req.messageId_ = 11;
		req.event_ = event;
		GuiManager.sendCommandToGUI(req);
		// Finishes right after sending, so this activity does not stay behind once the answer is
		// given.
		finish();
	}
}
