/*
 * Handles the missed-call notification broadcast: on MISSCALL_OPENED it resets the missed-call
 * count to zero and opens the system call log list, and other actions are only logged.
 */
package com.quaverex.umobility.gui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quaverex.umobility.core.uMobility;
import com.quaverex.umobility.util.LogWriter;

public class MissCallNotificationReceiver extends BroadcastReceiver
{

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		LogWriter.write("MissCallNotificationReceiver :: onReceived : "+action);
		if(action.equalsIgnoreCase(uMobility.MISSCALL_OPENED))
		{
			uMobilityNotification.setMissCallCount(0);
			Intent intent1 = new Intent();
            intent1.setAction(Intent.ACTION_VIEW);
            intent1.setType("vnd.android.cursor.dir/calls");
            // A receiver's context is not an Activity, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent1);
		}
	}

}
