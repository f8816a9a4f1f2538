/*
 * Turns a broadcast whose action is a numeric string into a launch of MainActivity with one
 * boolean extra. Event 5 maps to "DIALER", 16 to "ANSWER_CALL", 17 to "REJECT_CALL", 2, 4 and 9 to
 * "HANDSET", 7 to "VOICE_MAIL", 14 to "PROMPT_FETCH", and 3 to "MISS_CALL_LOG". Every handled case
 * starts the activity with FLAG_ACTIVITY_NEW_TASK, sleeps 500 ms, then starts the same intent a
 * second time. Any other value, including an unparsable action, falls through the switch and does
 * nothing.
 */
package com.alnevex.zalderel.gui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalderel.swig.RTCLogger;

public class BizNotificationEventReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent mIntent)
	{
		String event = mIntent.getAction();
		
		int mEvent = -1;
		
		try
		{
			// A null or non-numeric action throws NumberFormatException, which is caught, and
			// mEvent stays -1.
			mEvent = Integer.parseInt(event);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		switch (mEvent)
		{
		case 5:
		case 16:
		case 17:
			if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
				RTCLogger.getLogger().info("INCOMING_CALL/ANSWER_CALL/REJECT_CALL :: "+mEvent);
			// The received intent is replaced by a new one; nothing is carried over from the
			// broadcast except the event number.
			mIntent = new Intent(ZaldeRelContextProvider.getContext(), MainActivity.class);
			if (5 == mEvent)
				mIntent.putExtra("DIALER",true);
			if (16 == mEvent)
				mIntent.putExtra("ANSWER_CALL",true);
			if (17 == mEvent)
				mIntent.putExtra("REJECT_CALL",true);
			mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ZaldeRelContextProvider.getContext().startActivity(mIntent);
			try
			{
				// The 500 ms sleep blocks onReceive; if it is interrupted, the second start is
				// skipped because the exception jumps past it.
				Thread.sleep(500);
				ZaldeRelContextProvider.getContext().startActivity(mIntent);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		break;
		
		case 2:
		case 4:
		case 9:
			if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
				RTCLogger.getLogger().info("ON_HOLD/IN_CALL/ENSIP_CALL");
			mIntent = new Intent(ZaldeRelContextProvider.getContext(), MainActivity.class);
			mIntent.putExtra("HANDSET",true);
			mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ZaldeRelContextProvider.getContext().startActivity(mIntent);
			try
			{
				Thread.sleep(500);
				ZaldeRelContextProvider.getContext().startActivity(mIntent);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		break;
		
		case 7:
			if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
				RTCLogger.getLogger().info("VOICE_MAIL");
			mIntent = new Intent(ZaldeRelContextProvider.getContext(), MainActivity.class);
			mIntent.putExtra("VOICE_MAIL",true);
			mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ZaldeRelContextProvider.getContext().startActivity(mIntent);
			try
			{
				Thread.sleep(500);
				ZaldeRelContextProvider.getContext().startActivity(mIntent);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		break;
		
		case 14:
			if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
				RTCLogger.getLogger().info("FETCH");
			mIntent = new Intent(ZaldeRelContextProvider.getContext(), MainActivity.class);
			mIntent.putExtra("PROMPT_FETCH",true);
			mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ZaldeRelContextProvider.getContext().startActivity(mIntent);
			try
			{
				Thread.sleep(500);
				ZaldeRelContextProvider.getContext().startActivity(mIntent);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		break;
		
		case 3:
			if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
				RTCLogger.getLogger().info("MISSED_CALL"+MainActivity.getInstance());
			mIntent = new Intent(ZaldeRelContextProvider.getContext(), MainActivity.class);
			mIntent.putExtra("MISS_CALL_LOG",true);
			mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ZaldeRelContextProvider.getContext().startActivity(mIntent);
			try
			{
				Thread.sleep(500);
				ZaldeRelContextProvider.getContext().startActivity(mIntent);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		break;
		}
	}
}
