/*
 * Shows a message passed in the intent extras "Title" and "Message". If the title is
 * "WiFiThreshold", the message appears as a long toast and the activity finishes at once.
 * Otherwise it appears in an alert dialog, and pressing OK or dismissing it finishes the activity.
 * The message is shown from onStart() and again from onNewIntent(), which swaps in the new extras,
 * and onStop() finishes the activity so it does not stay behind in the background.
 */
package com.quaverex.umobility.gui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.quaverex.umobility.R;
import com.quaverex.umobility.util.LogWriter;

//this class pops up a message to the user
public class PopupAct extends Activity implements DialogInterface.OnClickListener,DialogInterface.OnDismissListener {

    String title;
    String msg;
    
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        title=getIntent().getStringExtra("Title");
        msg=getIntent().getStringExtra("Message");
        System.out.println("OnCreate Title :: "+title +", Message :: "+msg);
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        // Runs when an intent reaches the existing instance. The extras are replaced and shown
        // straight away, because onStart() does not run again while the activity stays visible.
        title=intent.getStringExtra("Title");
        msg=intent.getStringExtra("Message");
        System.out.println("onNew Intent Title :: "+title +", Message :: "+msg);
    	showAlertDialog();
        super.onNewIntent(intent);
    }
    
    private void showAlertDialog(){
        System.out.println("ShowAlert Dialog Title :: "+title +", Message :: "+msg);
        if("WiFiThreshold".equals(title)) {
        	System.out.println("Wifi THreashold hit");
        	// The toast uses the context from uMobilityContextProvider instead of this activity,
        	// which finishes on the next line.
        	Toast.makeText(uMobilityContextProvider.getContext(), msg, Toast.LENGTH_LONG).show();
        	finish();
        }
        else {
            System.out.println("Else par tcall");
		    AlertDialog.Builder ad=new AlertDialog.Builder(this);
            ad.setTitle(title);
            ad.setMessage(msg);
            ad.setPositiveButton(R.string.OK, this);

            // The dismiss listener goes on the dialog returned by show(), so dismissing with back
            // as well as pressing OK ends the activity.
            ad.show().setOnDismissListener(this);
        }
	}
    
    @Override
    protected void onStart()
    {
        super.onStart();
        if( LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("opening SIP Message Dialog."); 
        System.out.println("OnStart Title is: "+title+" Message is: "+msg);
        showAlertDialog();
    }
    
    /** Called when leaving the activity */
	@Override
	protected void onStop() {		
		super.onStop();
		// The isFinishing() check skips finish() when the dialog or toast path has already started
		// closing the activity.
		if (!this.isFinishing()) {
			this.finish();
		}
    }
	
	/** Called when leaving the activity */
	@Override
	protected void onPause() {		
		super.onPause();
	}
    
	/** Called when leaving the activity */
	@Override
	protected void onDestroy() {		
		super.onDestroy();
        if( LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("closing SIP Message Dialog.");        
	}

	public void onClick(DialogInterface dialog, int which) {
		this.finish();
	}

	public void onDismiss(DialogInterface dialog) {
		if( LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("PopupAct: onDismiss");
		this.finish();
	}
}
