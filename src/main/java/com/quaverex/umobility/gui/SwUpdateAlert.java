/*
 * Shows a yes/no dialog for a software update, taking the message and a target URI from the extras
 * of the launching intent. The dialog is built and shown each time the activity starts. Choosing
 * Yes with a non-empty URI opens that URI in a viewer activity, and any click or dismissal
 * finishes the activity.
 */
package com.quaverex.umobility.gui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.quaverex.umobility.R;
import com.quaverex.umobility.util.LogWriter;

/**
 * Class to display software update alert.
 */
public class SwUpdateAlert extends Activity implements DialogInterface.OnClickListener,
		DialogInterface.OnDismissListener {

	private String alertMessage = "";
	private String requestURI = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		this.setTitle(R.string.app_name);
		
		Bundle extras = getIntent().getExtras();

		if (extras != null) {
			// Without extras both fields stay empty strings; a bundle that lacks a key gives null
			// instead, and onClick checks the URI for null.
			alertMessage = extras.getString("message");
			requestURI = extras.getString("URI");
		}

	}

	@Override
	public void onStart() {

		super.onStart();

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.app_name);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setMessage(alertMessage);
		builder.setPositiveButton(R.string.Yes, this);
		builder.setNegativeButton(R.string.No, this);

		AlertDialog alertDialog = builder.show();
		alertDialog.setOnDismissListener(this);
	}


	@Override
	public void onClick(DialogInterface dialog, int which) {

		if (LogWriter.isValidLevel(Log.INFO)) {
			LogWriter
					.write("SW Update onClick which :: " + which + ", requestURI :: " + requestURI);
		}

		if (requestURI != null && !requestURI.equals("")) {
			if (which == DialogInterface.BUTTON_POSITIVE) {

				Intent updateIntent = new Intent(Intent.ACTION_VIEW);
				updateIntent.setData(Uri.parse(requestURI));

				// The viewer is launched through the provider's context rather than this activity,
				// so it is given NEW_TASK and starts in its own task.
				updateIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				uMobilityContextProvider.getContext().startActivity(updateIntent);
			}

		}

		finish();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		finish();
	}

}
