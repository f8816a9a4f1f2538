/*
 * A title-less popup that edits the SIP user name and password held in Config, with the title
 * chosen by the "ReEnter" extra. Authenticate writes both values to Config and may restart the
 * service; either button closes the popup.
 */
package com.quaverex.umobility.gui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quaverex.umobility.R;
import com.quaverex.umobility.core.SipManager;
import com.quaverex.umobility.core.uMobility;
import com.quaverex.umobility.util.Config;
import com.quaverex.umobility.util.LogWriter;

public class LoginPopup extends Activity implements View.OnClickListener {
	TextView title;
	EditText username;
	EditText password;
	Button authentication;
	Button cancel;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login_popup);

		Bundle bundle = this.getIntent().getExtras();
		boolean isReEnter = false;
		// With no extras the normal title is used.
		if (bundle != null)
			isReEnter = bundle.getBoolean("ReEnter");

		if (LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("LoginPopup isReEnter :: " + isReEnter);

		title = (TextView) findViewById(R.id.login_title);
		if (isReEnter)
			title.setText(R.string.Re_enter_login_popup_title);
		else
			title.setText(R.string.login_popup_title);

		username = (EditText) findViewById(R.id.popup_username);
		username.setText(Config.getValue("SipUserName"));

		password = (EditText) findViewById(R.id.popup_password);
		password.setText(Config.getValue("Password"));

		authentication = (Button) findViewById(R.id.authentication);
		authentication.setOnClickListener(this);

		cancel = (Button) findViewById(R.id.cancel_dialog);
		cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.cancel_dialog) {
			finish();
		} else if (v.getId() == R.id.authentication) {

			if (LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("New username :: " + username.getText().toString());

			Config.setValue("SipUserName", username.getText()
					.toString());
			Config.setValue("Password", password.getText()
					.toString());

			// The restart only happens when Config reports that the new values need it. It runs on
			// a new thread so the popup can finish at once.
			if (Config.IsRestartRequired()) {
				// Cleared before the restart so SipManager checks the profile again under the new
				// credentials.
				SipManager.isProfileUpdateChecked = false;
				new Thread(new Runnable() {
					public void run() {
						uMobility.restartService();
					}
				}).start();
			}
			finish();
		}
	}

}
