package com.quaverex.umobility.core;

import android.util.Log;
import com.quaverex.umobility.util.LogWriter;

import java.util.Timer;
import java.util.TimerTask;

/**
 * One-shot core timer: when it expires the message, stamped with the
 * timer's id, is put on the core queue.
 */
public class uMobilityTimer extends TimerTask {

	/**
	 * One shared daemon thread runs every timer, so a slow run delays the others.
	 */
	private static final Timer timer = new Timer("uMobilityTimer", true);
	private static int lastID = 0;

	private final int id;
	private final RequestData msg;

	public uMobilityTimer(RequestData msg, long delayMs) {
		// The class lock keeps ids unique when timers are made from several threads. Ids start at
		// 1.
		synchronized (uMobilityTimer.class) {
			id = ++lastID;
		}
		this.msg = msg;
		// The message is stored before scheduling, so a delay of 0 cannot run with no message.
		timer.schedule(this, delayMs);
		if (LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("uMobilityTimer " + id + " :: event " + msg.event_ + " in " + delayMs + " ms");
	}

	public int getID() {
		return id;
	}

	@Override
	public void run() {
		// The id stamp lets the receiver match the expiry to getID(). When the core queue is null,
		// the message is dropped.
		msg.timerID_ = id;
		if (CoreEngine.messageQueue_CORE != null)
			CoreEngine.messageQueue_CORE.putMessage(msg);
	}
}
