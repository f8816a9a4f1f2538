/*
 * FIFO hand-off of GUIData to the GUI thread. Producers call putMessage, which appends and wakes
 * one waiter; the consumer calls getMessage. Both are synchronized on the queue object.
 */
package com.quaverex.umobility.core;

import android.util.Log;
import com.quaverex.umobility.util.LogWriter;

import java.util.Vector;

public final class GuiMessageQueue {
	private Vector msgQueue = new Vector();

	synchronized public GUIData getMessage() {

        try {
        	// Waits at most 1 s. If the queue is still empty afterwards, getMessage returns null.
        	if(msgQueue.isEmpty()){
        		wait(1000);
        	}
		} catch (Exception e) {
			if(LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("getmessage e :: " + e.getMessage());
		}

		GUIData returnMsg = null;

        if (!msgQueue.isEmpty()) {
            // Oldest message first.
            returnMsg = (GUIData)msgQueue.firstElement();
            msgQueue.removeElementAt(0);
            if(LogWriter.isValidLevel(Log.INFO))
            	LogWriter.write("GuiMessage got :: " + returnMsg.event_);
        }
        return returnMsg;
    }

    synchronized public void putMessage(final GUIData msg) {
    	msgQueue.addElement(msg);
    	if(LogWriter.isValidLevel(Log.INFO))
    		LogWriter.write("GuiMessage added :: " + msg.event_);
    	try {
    		notify();
		} catch (Exception e) {
			if(LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("putMessage e :: " + e.getMessage());
		}
    }
}
