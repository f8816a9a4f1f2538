/*
 * Shows a small popup for entering a new username and password for the active account. Pressing OK
 * with an empty username shows a toast and leaves the popup open. Otherwise both values are
 * written into the active account, the account is saved through AccountInterface, and MainActivity
 * is asked to reset the active account's registration if an instance exists. Cancel closes the
 * popup without changes, and the back key is ignored, so only the two buttons can close it.
 */
package com.alnevex.zalderel.gui.nec;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalderel.swig.RTCLogger;
import com.quaverex.umobility.R;
import com.alnevex.zalderel.ApplicationResource;
import com.alnevex.zalderel.gui.Account;
import com.alnevex.zalderel.gui.DataStorage.AccountInterface;
import com.alnevex.zalderel.gui.MainActivity;

public class LoginPopup extends Activity implements View.OnClickListener {

	Button buttonOk_;
	Button buttonCancel_;
	EditText etUsername_;
	EditText etPassword_;
	TextView tvTitle_;
	
	/**
	 * The window features and flags are set before setContentView, because Android requires
	 * requestWindowFeature to run before any content is added.
	 */
	public void onCreate(Bundle bun)
	{
		super.onCreate(bun);
		requestWindowFeature(1);
		getWindow().setFlags(0x20, 0x20);
		getWindow().setBackgroundDrawable(ApplicationResource.getTransparentLayoutBackground(95));
		setContentView(R.layout.login_popup);
		tvTitle_ = (TextView)findViewById(R.id.login_title);
		etUsername_ = (EditText)findViewById(R.id.popup_username);
		etPassword_ = (EditText)findViewById(R.id.popup_password);
		
		buttonOk_ = (Button)findViewById(R.id.login_ok);
		// Both buttons share this activity as their listener, and onClick tells them apart by view
		// id.
		buttonOk_.setOnClickListener(this);
		buttonCancel_ = (Button)findViewById(R.id.cancel_dialog);
		buttonCancel_.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.cancel_dialog)
			finish();
		else if(v.getId() == R.id.login_ok)
		{
			String strUsername = etUsername_.getText().toString();
			String strPassword = etPassword_.getText().toString();
			
			// Only the username is logged in clear text; the password is always written as
			// asterisks.
			if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
				RTCLogger.getLogger().info("New Username :: "+strUsername+", New Password :: ****");
			
			// TextUtils.isEmpty is true only for null or zero length, so a username of spaces such
			// as "  " is accepted. Returning here skips finish(), so the user can correct the
			// input.
			if(TextUtils.isEmpty(strUsername))
			{
				Toast.makeText(this, R.string.LOGIN_POPUP_MESSAGE, Toast.LENGTH_LONG).show();
				return;
			}else
			{
				// With no active account nothing is stored, but the popup still falls through to
				// finish() below.
				Account account = AccountInterface.getObject().getActiveAccount();
				if(account != null)
				{
					if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
						RTCLogger.getLogger().info("ResetActiveAccount :: ");
					
					// 3 = user id, 4 = password
					account.setStringValues(3, strUsername);
					// The password is not checked, so an empty password is stored as it is.
					account.setStringValues(4, strPassword);
					
					if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
						RTCLogger.getLogger().debug("UPDATE_ACCOUNT");
					// The values are set on the account before it is saved, and the registration
					// reset runs only after the save.
					AccountInterface.getObject().updateAccount(account);
					
					if(MainActivity.getInstance() != null)
						MainActivity.getInstance().resetActiveAccountRegistration();
				}
			}
			finish();
		}
	}
	
	@Override
	public void onBackPressed()
	{
		// Swallows the back key.
		return;
	}
}
