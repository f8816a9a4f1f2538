/*
 * Serves as a thread-safe FIFO of RequestData between producers and the core thread: both methods
 * synchronize on the queue, putMessage appends a message and wakes one waiter, and getMessage
 * waits at most one second when the queue is empty, then returns the oldest message or null.
 */
package com.quaverex.umobility.core;

import android.util.Log;
import com.quaverex.umobility.util.LogWriter;

import java.util.Vector;

public final class CoreMessageQueue {
	private Vector msgQueue = new Vector();
	
	synchronized public RequestData getMessage() {

        try {
        	if(msgQueue.isEmpty()){
        		// A single check rather than a loop: after a timeout, an interrupt or an early
        		// wake the queue may still be empty, hence the null return.
        		wait(1000);
        	}
		} catch (Exception e) {
			if(LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("getmessage e :: " + e.getMessage());
		}

		RequestData returnMsg = null;

        if (!msgQueue.isEmpty()) {
            returnMsg = (RequestData)msgQueue.firstElement();
            msgQueue.removeElementAt(0);//Removing from vector, not deleting
            if(LogWriter.isValidLevel(Log.INFO))
            	LogWriter.write("CoreMessage got :: " + returnMsg.event_);
        }
        return returnMsg;
    }
    
    synchronized public void putMessage(final RequestData msg) {
    	msgQueue.addElement(msg);
    	if(LogWriter.isValidLevel(Log.INFO))
    		LogWriter.write("CoreMessage added :: " + msg.event_);
    	try {
    		notify();
		} catch (Exception e) {
			if(LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("putMessage e :: " + e.getMessage());

		}
    }
}
