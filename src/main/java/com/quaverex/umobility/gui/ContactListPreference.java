/*
 * Shows a button for each of the mobile, home and work numbers that ContactList stored for the
 * picked contact, and disables any button whose number is empty. Clicking a button copies that
 * number into ContactList.phoneNumber with dashes removed, starts CreateMessage and closes this
 * screen. Back clears the three numbers and reopens ContactList.
 */
package com.quaverex.umobility.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.quaverex.umobility.R;

public class ContactListPreference extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.contactpreference);
		setTitle(ContactList.name + " : Select Number");

		View mobileBtn = findViewById(R.id.button_moblie);
		mobileBtn.setOnClickListener(this);
		Button button = (Button) findViewById(R.id.button_moblie);
		button.setText("Mobile : " + ContactList.mobileNumber);
		setButtonState(button, ContactList.mobileNumber);

		findViewById(R.id.button_home).setOnClickListener(this);
		button = (Button) findViewById(R.id.button_home);
		button.setText("Home : " + ContactList.homeNumber);
		setButtonState(button, ContactList.homeNumber);

		findViewById(R.id.button_work).setOnClickListener(this);
		button = (Button) findViewById(R.id.button_work);
		button.setText("Work : " + ContactList.workNumber);
		setButtonState(button, ContactList.workNumber);

	}

	private void setButtonState(Button button, String ContactNumber) {
		if (ContactNumber == null || ContactNumber == "")
			button.setEnabled(false);
		else
			button.setEnabled(true);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_moblie:
			ContactList.phoneNumber = ContactList.mobileNumber;
			break;
		case R.id.button_home:
			ContactList.phoneNumber = ContactList.homeNumber;
			break;

		case R.id.button_work:
			ContactList.phoneNumber = ContactList.workNumber;
			break;
		}
		// Only dashes are stripped, so "555-0100" becomes "5550100"; spaces and other characters
		// stay as they are.
		ContactList.phoneNumber = ContactList.phoneNumber.replace("-", "");
		final Intent intent = new Intent(ContactListPreference.this, CreateMessage.class);
		startActivity(intent);
		setResult(0);
		finish();
	}
	
	/**
	 * ContactList finished itself when it stopped, so Back has to start it again to return to the
	 * list instead of just finishing here.
	 */
	@Override
	public void onBackPressed() {
		ContactList.mobileNumber = "";
		ContactList.homeNumber = "";
		ContactList.workNumber = "";

		final Intent contactIntent = new Intent(ContactListPreference.this, ContactList.class);
		startActivity(contactIntent);
		finish();  
	}
}
