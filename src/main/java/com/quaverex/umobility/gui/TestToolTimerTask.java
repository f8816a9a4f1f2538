/*
 * Timer task that, when it fires, turns its timer id into a request for the core engine: answer,
 * make or hang up a call for the stored number. The id is chosen at construction, and each run
 * builds a fresh GUIData and puts it on CoreEngine's GUI message queue.
 */
package com.quaverex.umobility.gui;

import android.util.Log;
import com.quaverex.umobility.core.CoreEngine;
import com.quaverex.umobility.core.GUIData;
import com.quaverex.umobility.util.LogWriter;

import java.util.TimerTask;

final class TestToolTimerTask extends TimerTask {

	public static final int AUTOANSWERCALL_TIMER = 10;
	public static final int AUTOMAKECALL_TIMER = 11;
	public static final int AUTOHANGUPCALL_TIMER = 12;
	
	/**
	 * One of the three constants above; any other value makes run() send nothing.
	 */
	private int timerID = 0;
	private String sipNumber = "";
	
	public TestToolTimerTask(int id, String number) {
		timerID = id;
		sipNumber = number;
    }
	
	public void run() {
		if(LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("TestToolTimerTask : Timer fired :: " + timerID); 
		
		GUIData req = new GUIData();
		req.messageId_ = 11;
		req.event_ = 0;
		req.number_ = sipNumber;
		req.callType_ = 101;
				
		// Each known timer id selects its event code; the default leaves event_ at 0.
		switch(timerID) {
			case AUTOANSWERCALL_TIMER :
				req.event_ = 901;
				break;
			case AUTOMAKECALL_TIMER :
				req.event_ = 909;
				break;
			case AUTOHANGUPCALL_TIMER :
				req.event_ = 902;
				break;
			default :
				break;
		}
		
		// Zero marks an unknown timer id, so nothing is queued for it.
		if (req.event_ != 0) {
			//send the request to core engine
			CoreEngine.messageQueue_GUI.putMessage(req);

			if(LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("Message sent to GUI : timerID :: " + timerID);
		}
	}
}
