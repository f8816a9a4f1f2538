/*
 * Lets the user pick how to place a call to the number passed in the launching intent's "number"
 * extra. onStart wires three buttons to onClick, which records a callType for each button. The two
 * call buttons then have sendGUICommand post a GUIData message carrying number and callType onto
 * CoreEngine.messageQueue_GUI, and every click closes the screen.
 */
package com.quaverex.umobility.gui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.quaverex.umobility.R;
import com.quaverex.umobility.core.CoreEngine;
import com.quaverex.umobility.core.GUIData;
import com.quaverex.umobility.core.NetworkManager;
import com.quaverex.umobility.util.Config;
import com.quaverex.umobility.util.LogWriter;

public class CallPreference extends Activity implements View.OnClickListener  {
	/**
	 * Stays empty when the intent has no extras; sendGUICommand reads it.
	 */
	String number="";
	/**
	 * Starts at the same value the cancel button sets; onClick overwrites it before sendGUICommand
	 * copies it into the message.
	 */
	int callType=103;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.callpreference);
		setTitle(R.string.callpreference_title);

		Bundle b=this.getIntent().getExtras();

		// parse incoming parameter
		if(b!=null) {
			number=b.getString("number");
		}


		if(LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("Callpreference for number: "+number);
	}


	@Override
	public void onStart()
	{
		super.onStart();

		final View enterprise=this.findViewById(R.id.button_ent);
		enterprise.setOnClickListener(this);

		final Button cellPreference=(Button)findViewById(R.id.button_cellpreference);
		cellPreference.setOnClickListener(this);

		// The cellular button's label is replaced at each start with the provider name from
		// NetworkManager.
		cellPreference.setText(NetworkManager.getCellularProviderName());

		final View cancelCall=this.findViewById(R.id.button_cancel);
		cancelCall.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.button_ent:
			callType=101;
			sendGUICommand();
			break;

		case R.id.button_cellpreference:
			callType=100;
			sendGUICommand();
			break;

		case R.id.button_cancel:
			callType=103;
			break;


		}
		// Every click reaches this, cancel included, so the result is always RESULT_CANCELED; the
		// call is handed off only through the message queue.
		this.setResult(RESULT_CANCELED);
		this.finish();
	}

	private void sendGUICommand()
	{
		// enterprise call to the configured voice mail number is sent as a voice mail dial
		if(callType==101
				&& number.equals(Config.getValue("VoiceMailNumber")))
		{
			if(LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("Call to VoiceMailNumber : "+number);
			GUIData guiDataObj = new GUIData();
			guiDataObj.messageId_ = 11;
			guiDataObj.event_ = 913;
			guiDataObj.number_ = number;
			guiDataObj.name_ = number;
			guiDataObj.callType_=callType;
			CoreEngine.messageQueue_GUI.putMessage(guiDataObj);
		}
		else
		{
			// Every other case, including the cell button, posts event 909 without setting name_.
			GUIData guiDataObj = new GUIData();
			guiDataObj.messageId_ = 11;
			guiDataObj.event_ = 909;
			guiDataObj.number_ = number;
			guiDataObj.callType_=callType;
			CoreEngine.messageQueue_GUI.putMessage(guiDataObj);
		}

	}
}
