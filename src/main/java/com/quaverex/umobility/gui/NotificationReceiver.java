/*
 * Handles broadcasts from the app's notifications: opening the missed-call notification resets the
 * missed-call count and opens the device call log. The fetch-call action sends a fixed command to
 * the GUI through GuiManager. Other actions are only logged.
 */
package com.quaverex.umobility.gui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quaverex.umobility.core.GUIData;
import com.quaverex.umobility.core.uMobility;
import com.quaverex.umobility.util.LogWriter;

public class NotificationReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		String action = intent.getAction();
		LogWriter.write( "NotificationReceiver :: onReceived : " + action);
		if( action.equalsIgnoreCase( uMobility.MISSCALL_OPENED ))
		{
			uMobilityNotification.setMissCallCount( 0 );
			Intent callLogIntent = new Intent();
			callLogIntent.setAction( "android.intent.action.VIEW");
			callLogIntent.setType( "vnd.android.cursor.dir/calls");
			// A receiver's context is not an activity, so starting one from here needs a new task.
			callLogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity( callLogIntent );
		}
		else if( action.equalsIgnoreCase(uMobility.FETCH_CALL))
		{
			GUIData req = new GUIData();
			req.messageId_ = 11;
			req.event_ = 923;
			GuiManager.sendCommandToGUI( req );
		}
	}
}
