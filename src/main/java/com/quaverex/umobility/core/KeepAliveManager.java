/*
 * Sends periodic keep-alives to the current proxy from a daemon Timer thread. start cancels any
 * existing timer through shutdown and schedules sendKeepAlive every KeepAliveDuration seconds.
 * sendKeepAlive reads the type set by setType to choose between a CRLF heartbeat on the listening
 * point and an out-of-dialog OPTIONS request. The two process overloads only log the outcome.
 */
package com.quaverex.umobility.core;

import android.util.Log;
import com.quaverex.umobility.util.Config;
import com.quaverex.umobility.util.LogWriter;

import gov.nist.javax.sip.ListeningPointExt;

import java.util.Timer;
import java.util.TimerTask;

import javax.sip.ClientTransaction;
import javax.sip.message.Request;
import javax.sip.message.Response;

/**
 * Keeps the registration binding (and the NAT mapping) alive: every
 * KeepAliveDuration seconds a SIP OPTIONS (KeepAliveType 1) or a CRLF
 * heartbeat (KeepAliveType 0) goes to the current proxy.
 */
public class KeepAliveManager {

	public static final int TYPE_CRLF = 0;
	public static final int TYPE_OPTIONS = 1;

	private SipManager sipManager;
	private int type = TYPE_OPTIONS;
	private Timer timer;

	public KeepAliveManager(SipManager sipManager) {
		this.sipManager = sipManager;
	}

	public void Initialize(SipManager sipManager) {
		this.sipManager = sipManager;
	}

	public void setType(int keepAliveType) {
		type = keepAliveType;
		if (LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("KeepAliveManager type :: " + (type == TYPE_CRLF ? "CRLF" : "OPTIONS"));
	}

	/**
	 * (Re)starts the periodic keep-alive, called on each successful REGISTER.
	 */
	public synchronized void start() {
		// Cancels the previous timer first, so repeated starts never leave two timers running. The
		// first send comes after one full period.
		shutdown();
		long period = Config.getIntValue("KeepAliveDuration") * 1000L;
		// A duration of zero or less leaves keep-alive off.
		if (period <= 0)
			return;
		timer = new Timer("KeepAlive", true);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				sendKeepAlive();
			}
		}, period, period);
		if (LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("KeepAliveManager started :: " + period + " ms");
	}

	public synchronized void shutdown() {
		if (timer != null) {
			timer.cancel();
			timer = null;
			if (LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("KeepAliveManager stopped");
		}
	}

	private void sendKeepAlive() {
		try {
			if (type == TYPE_CRLF) {
				// An empty proxy port falls back to 5060. A non-numeric port throws, and the catch
				// below logs it.
				String port = sipManager.getProxyPort();
				((ListeningPointExt) SipManager.lp).sendHeartbeat(sipManager.getProxyIP(),
						port.length() > 0 ? Integer.parseInt(port) : 5060);
				if (LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("KeepAlive CRLF sent to " + sipManager.getProxyIPPort());
			} else {
				Request request = sipManager.createOutofDialogRequest(Request.OPTIONS, Config.getValue("SipUserName"));
				ClientTransaction ct = SipManager.sipProvider.getNewClientTransaction(request);
				ct.sendRequest();
				if (LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("KeepAlive OPTIONS sent to " + sipManager.getProxyIPPort());
			}
		} catch (Exception e) {
			LogWriter.err(e);
		}
	}

	/**
	 * Answer to a keep-alive OPTIONS: the server is reachable.
	 */
	public void process(Response response) {
		if (LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("KeepAlive OPTIONS answered :: " + response.getStatusCode());
	}

	/**
	 * Keep-alive OPTIONS got no answer (408); SipManager registers again.
	 */
	public void process(int statusCode) {
		if (LogWriter.isValidLevel(Log.WARN))
			LogWriter.write("KeepAlive OPTIONS failed :: " + statusCode);
	}
}
