/*
 * Stand-in for the native ZaldeRel SIP/media engine library (the C/C++ engine behind NativeInterface), which can't be had.
 * It keeps the engine's state (client activated by 2011 / deactivated by 2012, registration of the account it pulls with
 * utility event 2000, the call lines, the network bearers) and answers through the handlers NativeInterface holds:
 * call, network and LDAP events to the GUI handler; tones, audio focus and route, contact names and call logs through
 * the utility handler.
 * It talks to no SIP server: registration is decided from the account, a dialled call is answered at once (the call
 * button's call goes to the cellular network when not registered), an incoming call arrives through incomingCall(), where
 * the real engine receives an INVITE, its caller's CANCEL or BYE through callerHangUp(), and a voicemail server's message
 * summary through messageSummary().
 * LDAP sign-in (931) and the AD contact list (940) go to the directory the GUI names, through the JDK's LDAP client (JNDI);
 * custom ringtones are downloaded over HTTP from the account's ringtone server, on a thread of their own.
 */
package com.alnevex.zalderel;

import android.os.SystemClock;
import android.util.Log;
import android.view.Surface;

import com.zalderel.swig.RTCLogger;
import com.alnevex.zalderel.gui.Account;
import com.alnevex.zalderel.gui.BizFmsDetails;
import com.alnevex.zalderel.gui.CustomRingtone;
import com.alnevex.zalderel.gui.GUILine;
import com.alnevex.zalderel.gui.GUIMessage;
import com.alnevex.zalderel.gui.RingtoneDownloadInfo;
import com.alnevex.zalderel.gui.VoicemailMessage;
import com.alnevex.zalderel.gui.calllogs.CallLog;
import com.alnevex.zalderel.gui.ldap.ADContactDetails;
import com.alnevex.zalderel.network.NetworkDetails;
import com.alnevex.zalderel.utility.UtilityData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.naming.CommunicationException;
import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

public class ZaldeRelEngine
{
	// network types of updateNetworkState (0 none .. 5 cell) as NetworkDetails types, and the order a call bearer is chosen in
	private static final int[] NETWORK_TYPES = { 110, 111, 113, 115, 117, 116 };
	private static final int[] BEARER_ORDER = { 3, 1, 4, 2, 5 };

	private static final Object deliveryLock_ = new Object();
	private static final ArrayList<Object[]> pendingEvents_ = new ArrayList<Object[]>();

	private static boolean clientActive_ = false;
	private static boolean registered_ = false;
	private static boolean cellCallActive_ = false;
	private static int audioRoute_ = 6006;
	private static int nextCallId_ = 1;
	private static final LinkedHashMap<Integer, GUILine> lines_ = new LinkedHashMap<Integer, GUILine>();
	private static volatile int currentLine_ = -1;
	private static final HashMap<Integer, Long> callStartTimes_ = new HashMap<Integer, Long>();
	private static final HashSet<Integer> incomingCalls_ = new HashSet<Integer>();
	private static boolean audioStarted_ = false;
	private static int newVoiceMessages_ = 0;

	private static final boolean[] bearerUp_ = new boolean[6];
	private static final String[] bearerIp_ = { "", "", "", "", "", "" };

	private static volatile int logLevel_ = 0;

	static synchronized void setServiceState(int state)
	{
		if (state == 3)
		{
			clientActive_ = false;
			registered_ = false;
			lines_.clear();
			currentLine_ = -1;
			callStartTimes_.clear();
			incomingCalls_.clear();
			audioStarted_ = false;
			newVoiceMessages_ = 0;
			pendingEvents_.clear();
		}
	}

	static void processMessage(GUIMessage msg)
	{
		synchronized (deliveryLock_)
		{
			synchronized (ZaldeRelEngine.class)
			{
				handleMessage(msg);
			}
			deliverEvents();
		}
	}

	/*
	 * The network side: a call for this client. Returns the call id, or -1 when the call is refused
	 * (client deactivated, not registered, DND on, cellular call active).
	 */
	public static int incomingCall(String number, String name)
	{
		synchronized (deliveryLock_)
		{
			int callId;
			synchronized (ZaldeRelEngine.class)
			{
				callId = receiveCall(str(number).trim(), str(name).trim());
			}
			deliverEvents();
			return callId;
		}
	}

	/*
	 * The network side: the caller ends a call for this client, with a CANCEL before it is answered (487, missed)
	 * or a BYE after.
	 */
	public static void callerHangUp(int callId)
	{
		synchronized (deliveryLock_)
		{
			synchronized (ZaldeRelEngine.class)
			{
				GUILine line = lines_.get(callId);
				if (line != null && incomingCalls_.contains(callId))
				{
					endLine(line, (line.callConnectedTime_ > 0) ? 200 : 487, (line.callConnectedTime_ > 0) ? "Bye" : "Request Terminated");
				}
			}
			deliverEvents();
		}
	}

	/*
	 * The network side: a voicemail server's message summary (NOTIFY message-summary) for the account, with its new
	 * and old message counts.
	 */
	public static void messageSummary(String account, int newMessages, int oldMessages)
	{
		synchronized (deliveryLock_)
		{
			synchronized (ZaldeRelEngine.class)
			{
				newVoiceMessages_ = newMessages;
				utility(6, 838, voicemailMessage(str(account), newMessages, newMessages + oldMessages));
				post(1, 838, new GUILine());
			}
			deliverEvents();
		}
	}

	private static void handleMessage(GUIMessage msg)
	{
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
			RTCLogger.getLogger().info("event :: " + msg.mEvent + ", keyCode :: " + msg.mKeyCode + ", callId :: " + msg.mCallId
					+ ", number :: " + msg.mNumber + ", eventCode :: " + msg.mEventCode);

		switch (msg.mEvent)
		{
		case 2011:
			clientActive_ = true;
			register();
			break;

		case 2012:
			clientActive_ = false;
			unregister("Client deactivated");
			break;

		case 830:
		case 847:
			register();
			break;

		case 831:
			unregister("Account deactivated");
			break;

		case 350:
			keyPress(msg);
			break;

		case 829:
			routeAudio(msg.mEventCode);
			break;

		case 837:
		{
			GUILine line = lines_.get(msg.mCallId);
			if (line != null)
			{
				line.transferCallId_ = -1;
			}
			break;
		}

		case 893:
			if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
				RTCLogger.getLogger().info("DND :: " + utility(5, 2056, null));
			break;

		case 931:
			ldapAuthentication(msg);
			break;

		case 940:
			adContactList(msg);
			break;

		default:
			if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
				RTCLogger.getLogger().info("not used by this stand-in :: " + msg.mEvent);
			break;
		}
	}

	// ************************ registration ************************

	private static void register()
	{
		if (!clientActive_)
		{
			unregister("Client deactivated");
			return;
		}

		Object data = utility(1, 2000, null);
		Account account = (data instanceof Account) ? (Account) data : null;
		String reason = "";

		if (account == null || !account.getBooleanValues(10))
		{
			reason = "No active account";
		}
		else if (str(account.getStringValues(3)).trim().length() == 0)
		{
			reason = "No SIP user";
		}
		else if (str(account.getStringValues(7)).trim().length() == 0
				&& !(account.getBooleanValues(8) && str(account.getStringValues(9)).trim().length() > 0))
		{
			reason = "No SIP domain or proxy";
		}

		if (reason.length() > 0)
		{
			unregister(reason);
			return;
		}

		registered_ = true;
		post(2, 300, networkDetails(200, account.getStringValues(3) + "@" + registrar(account)));
	}

	private static String registrar(Account account)
	{
		if (account.getBooleanValues(8) && str(account.getStringValues(9)).trim().length() > 0)
		{
			return account.getStringValues(9).trim();
		}
		return account.getStringValues(7).trim();
	}

	private static void unregister(String reason)
	{
		registered_ = false;
		post(2, 301, networkDetails(-1, reason));
	}

	// ************************ calls ************************

	private static void keyPress(GUIMessage msg)
	{
		int key = msg.mKeyCode;
		GUILine line = lines_.get(msg.mCallId);

		if (key == 32)
		{
			if (clientActive_ && !registered_)
			{
				// not registered: the call goes out over the cellular network (CALL_ENTERPRISE)
				GUILine cellLine = new GUILine();
				cellLine.number_ = str(msg.mNumber).trim();
				post(1, 878, cellLine);
			}
			else
			{
				dial(str(msg.mNumber).trim(), -1);
			}
			return;
		}

		if (key == 12)
		{
			if (line != null && (line.lineState_ == 202 || line.lineState_ == 203))
			{
				answer(line);
			}
			else if (line == null)
			{
				dial(str(msg.mNumber).trim(), -1);
			}
			return;
		}

		if (line == null && key == 14)
		{
			line = lineByNumber(str(msg.mNumber).trim());
		}

		if (line == null)
		{
			if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_WARN))
				RTCLogger.getLogger().warn("no line for key :: " + key + ", callId :: " + msg.mCallId);
			return;
		}

		if (0 <= key && key <= 11)
		{
			if (line.lineState_ == 206 && RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
				RTCLogger.getLogger().info("DTMF " + (key <= 9 ? (char) ('0' + key) : (key == 10 ? '#' : '*')) + " on call :: " + line.callID_);
			return;
		}

		switch (key)
		{
		case 14:
			if (line.lineState_ == 202 || line.lineState_ == 203)
			{
				endLine(line, 603, "Decline");
			}
			else
			{
				endLine(line, 200, "OK");
			}
			break;

		case 15:
			if (line.lineState_ == 206)
			{
				line.lineState_ = 208;
				post(1, 809, line);
			}
			else
			{
				post(1, 810, line);
			}
			break;

		case 16:
			if (line.lineState_ == 208)
			{
				holdOtherLines(line.callID_);
				line.lineState_ = 206;
				currentLine_ = line.callID_;
				post(1, 807, line);
			}
			break;

		case 17:
			if (line.lineState_ == 206 || line.lineState_ == 208)
			{
				line.micState_ = (line.micState_ == 132) ? 131 : 132;
				post(1, (line.micState_ == 132) ? 827 : 828, line);
			}
			break;

		case 19:
			transfer(line, msg);
			break;

		default:
			if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
				RTCLogger.getLogger().info("key not used by this stand-in :: " + key);
			break;
		}
	}

	private static GUILine dial(String number, int transferCallId)
	{
		if (number.length() == 0)
		{
			return null;
		}

		// an emergency number of the account (acc[161]) goes to the cellular network: the host places the emergency call
		Object account = utility(1, 2000, null);
		if (account instanceof Account && Arrays.asList((String[]) nativeField(account, "mEmergencyLists")).contains(number))
		{
			utility(5, 3, "tel:" + number);
			return null;
		}

		GUILine line = newLine(number, "", 204, transferCallId);

		if (!clientActive_ || !registered_)
		{
			line.lineState_ = 211;
			line.callDisconnectCode_ = clientActive_ ? 503 : 403;
			line.callDisconnectReason_ = clientActive_ ? "Not registered" : "Client deactivated";
			post(1, 819, line);
			logCall(line);
			return null;
		}

		holdOtherLines(line.callID_);
		lines_.put(line.callID_, line);
		currentLine_ = line.callID_;

		post(1, 803, line);
		post(1, 804, line);
		connectLine(line);
		post(1, 806, line);
		post(1, 807, line);
		return line;
	}

	private static int receiveCall(String number, String name)
	{
		boolean dnd = "1".equals(utility(5, 2056, null));

		if (number.length() == 0 || !clientActive_ || !registered_ || dnd || cellCallActive_)
		{
			if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
				RTCLogger.getLogger().info("call refused :: " + number + ", active :: " + clientActive_ + ", registered :: " + registered_
						+ ", DND :: " + dnd + ", cell call :: " + cellCallActive_);
			return -1;
		}

		boolean waiting = !lines_.isEmpty();
		GUILine line = newLine(number, name, waiting ? 203 : 202, -1);
		lines_.put(line.callID_, line);
		incomingCalls_.add(line.callID_);
		// ring (no custom tone, no Blue Code, so no ring volume) or the call waiting tone
		utility(4, waiting ? 1003 : 1000, new UtilityData(number, "", false, -1));
		post(1, waiting ? 802 : 800, line);
		return line.callID_;
	}

	private static void answer(GUILine line)
	{
		holdOtherLines(line.callID_);
		currentLine_ = line.callID_;
		stopAlerting(line);
		line.lineState_ = 205;
		post(1, 806, line);
		connectLine(line);
		post(1, 807, line);
	}

	// the first connected call takes the audio focus and sets up the audio route
	private static void connectLine(GUILine line)
	{
		line.lineState_ = 206;
		line.micState_ = 131;
		line.callConnectedTime_ = SystemClock.elapsedRealtime();
		if (!audioStarted_)
		{
			audioStarted_ = true;
			utility(4, 1032, null);
			utility(4, 1034, null);
		}
	}

	private static void stopAlerting(GUILine line)
	{
		if (line.lineState_ == 202)
		{
			utility(4, 1012, new UtilityData(line.number_, line.name_, false, -1));
		}
		else if (line.lineState_ == 203)
		{
			utility(4, 1015, new UtilityData(line.number_, line.name_, false, -1));
		}
	}

	// call log entry for a finished call: 0 missed, 1 incoming, 2 outgoing; date in ms, duration in s
	private static void logCall(GUILine line)
	{
		CallLog callLog = new CallLog();
		Long startTime = callStartTimes_.remove(line.callID_);
		boolean isIncoming = incomingCalls_.remove(line.callID_);

		callLog.setCallType(isIncoming ? ((line.callConnectedTime_ > 0) ? 1 : 0) : 2);
		callLog.setDate((startTime != null) ? startTime : System.currentTimeMillis());
		callLog.setDuration((line.callConnectedTime_ > 0) ? (int) ((SystemClock.elapsedRealtime() - line.callConnectedTime_) / 1000) : 0);
		callLog.setName(line.name_);
		callLog.setNumber(line.number_);
		utility(3, 1050, callLog);
	}

	private static void transfer(GUILine line, GUIMessage msg)
	{
		String target = str(msg.mNumber).trim();

		if (line.lineState_ != 206 && line.lineState_ != 208)
		{
			post(1, 823, line);
		}
		else if (msg.mTransferCallId == -3)
		{
			// announced transfer: hold the call, call the target, then ask for the confirmation
			if (target.length() == 0)
			{
				post(1, 823, line);
				return;
			}
			if (line.lineState_ == 206)
			{
				line.lineState_ = 208;
				post(1, 809, line);
			}
			GUILine consultLine = dial(target, line.callID_);
			if (consultLine != null)
			{
				post(1, 924, consultLine);
			}
		}
		else if (msg.mTransferCallId >= 0)
		{
			// attended transfer: the two parties are joined and both calls leave this client
			GUILine otherLine = lines_.get(msg.mTransferCallId);
			if (otherLine == null)
			{
				post(1, 823, line);
				return;
			}
			endLine(otherLine, 200, "Transferred to " + line.number_);
			endLine(line, 200, "Transferred to " + otherLine.number_);
		}
		else if (target.length() > 0)
		{
			endLine(line, 200, "Transferred to " + target);
		}
		else
		{
			post(1, 823, line);
		}
	}

	private static void endLine(GUILine line, int code, String reason)
	{
		lines_.remove(line.callID_);
		stopAlerting(line);
		line.lineState_ = 211;
		line.micState_ = 130;
		line.callDisconnectCode_ = code;
		line.callDisconnectReason_ = reason;

		if (currentLine_ == line.callID_)
		{
			currentLine_ = -1;
			for (GUILine other : lines_.values())
			{
				if (currentLine_ == -1 || other.lineState_ == 206)
				{
					currentLine_ = other.callID_;
				}
			}
		}
		post(1, (code == 487) ? 820 : 817, line);
		logCall(line);

		if (lines_.isEmpty() && audioStarted_)
		{
			audioStarted_ = false;
			utility(4, 1033, null);
		}
	}

	private static void holdOtherLines(int callId)
	{
		for (GUILine other : lines_.values())
		{
			if (other.callID_ != callId && other.lineState_ == 206)
			{
				other.lineState_ = 208;
				post(1, 809, other);
			}
		}
	}

	private static void routeAudio(int route)
	{
		audioRoute_ = route;
		for (GUILine line : lines_.values())
		{
			line.speakerButtonState_ = (route == 6001) ? 8002 : 8003;
		}
		utility(4, 1029, new UtilityData("", "", false, route));
	}

	private static GUILine newLine(String number, String name, int state, int transferCallId)
	{
		if (name.length() == 0)
		{
			name = str((String) utility(2, 3000, number));
		}
		GUILine line = new GUILine();
		line.setGUILine(nextCallId_++, name, number, transferCallId, lines_.size(), state, 130, 0L, 0, "", 140, 0);
		callStartTimes_.put(line.callID_, System.currentTimeMillis());
		line.speakerButtonState_ = (audioRoute_ == 6001) ? 8002 : 8003;
		return line;
	}

	// the utility VoicemailMessage, made as the native engine makes it (its constructor is package-private)
	private static Object voicemailMessage(String account, int unread, int total)
	{
		try
		{
			Constructor<VoicemailMessage> constructor = VoicemailMessage.class.getDeclaredConstructor(String.class, int.class, int.class);
			constructor.setAccessible(true);
			return constructor.newInstance(account, unread, total);
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException(e);
		}
	}

	private static GUILine lineByNumber(String number)
	{
		for (GUILine line : lines_.values())
		{
			if (number.length() > 0 && number.equals(line.number_))
			{
				return line;
			}
		}
		return null;
	}

	// ************************ LDAP ************************

	private static void ldapAuthentication(GUIMessage msg)
	{
		String user = str(msg.mName).trim();
		int code = 0;
		String error = "";

		if (str(msg.host).trim().length() == 0)
		{
			code = -1;
			error = "Can't contact LDAP server";
		}
		else if (user.length() == 0 || str(msg.password).length() == 0)
		{
			code = 49;
			error = "Invalid credentials";
		}
		else
		{
			try
			{
				ldapBind(msg.host, msg.mCallId, msg.mKeyCode == 1, user, msg.password).close();
			}
			catch (NamingException e)
			{
				code = ldapCode(e);
				error = ldapError(e);
			}
		}

		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
			RTCLogger.getLogger().info("LDAP user :: " + user + ", host :: " + msg.host + ":" + msg.mCallId + ", code :: " + code);

		post(4, 931, new BizFmsDetails(ZaldeRel.LDAP_AUTH, user, error, code, code == 0));
	}

	/*
	 * AD contact list: binds with the directory login, searches the contact base (scope: the key code) for the text in the
	 * first contact attribute, the name, and answers 941 with the names, the numbers of the attributes between
	 * ("attribute:number", comma separated) and the mails of the last one, as the settings name them ("displayName,number,mail").
	 */
	private static void adContactList(GUIMessage msg)
	{
		String[] attributes = str(msg.attribute).trim().split("\\s*,\\s*");
		int mailAt = (attributes.length > 2) ? attributes.length - 1 : attributes.length;
		ArrayList<String> names = new ArrayList<String>();
		ArrayList<String> numbers = new ArrayList<String>();
		ArrayList<String> mails = new ArrayList<String>();

		try
		{
			DirContext context = ldapBind(msg.host, msg.mCallId, msg.mCallId == 636, str(msg.mName).trim(), str(msg.password));
			try
			{
				NamingEnumeration<SearchResult> results = context.search(str(msg.mNumber).trim(), "(" + attributes[0] + "=*{0}*)",
						new Object[] { str(msg.searchText).trim() }, new SearchControls(msg.mKeyCode, 0, 0, attributes, false, false));
				while (results.hasMore())
				{
					Attributes found = results.next().getAttributes();
					String number = "";
					for (int i = 1; i < mailAt; i++)
					{
						if (ldapValue(found, attributes[i]).length() > 0)
							number += ((number.length() > 0) ? "," : "") + attributes[i] + ":" + ldapValue(found, attributes[i]);
					}
					names.add(ldapValue(found, attributes[0]));
					numbers.add(number);
					mails.add((mailAt < attributes.length) ? ldapValue(found, attributes[mailAt]) : "");
				}
			}
			finally
			{
				context.close();
			}
		}
		catch (NamingException e)
		{
			if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_WARN))
				RTCLogger.getLogger().warn("AD contact list :: " + msg.host + ":" + msg.mCallId + ", error :: " + e);
			post(4, 941, new BizFmsDetails("", str(msg.mName), ldapError(e), ldapCode(e), false));
			return;
		}

		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
			RTCLogger.getLogger().info("AD contacts :: " + names.size() + ", search :: " + msg.searchText);

		post(5, 941, new ADContactDetails(names.toArray(new String[0]), numbers.toArray(new String[0]), mails.toArray(new String[0])));
	}

	// a simple bind through the JDK's LDAP client (JNDI), LDAPS when asked
	private static DirContext ldapBind(String host, int port, boolean isSSL, String user, String password) throws NamingException
	{
		Hashtable<String, String> env = new Hashtable<String, String>();
		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
		env.put(Context.PROVIDER_URL, (isSSL ? "ldaps://" : "ldap://") + str(host).trim() + ":" + port);
		env.put(Context.SECURITY_AUTHENTICATION, "simple");
		env.put(Context.SECURITY_PRINCIPAL, user);
		env.put(Context.SECURITY_CREDENTIALS, str(password));
		env.put("com.sun.jndi.ldap.connect.timeout", "32000");
		return new InitialDirContext(env);
	}

	private static String ldapValue(Attributes found, String attribute) throws NamingException
	{
		Attribute values = found.get(attribute);
		return (values == null) ? "" : String.valueOf(values.get());
	}

	// the directory's result code, which JNDI gives only in its message ("[LDAP: error code 49 - ...]"); -1 no connection
	private static int ldapCode(NamingException e)
	{
		Matcher code = Pattern.compile("error code (\\d+)").matcher(str(e.getExplanation()));
		return code.find() ? Integer.parseInt(code.group(1)) : -1;
	}

	private static String ldapError(NamingException e)
	{
		return (e instanceof CommunicationException) ? "Can't contact LDAP server" : str(e.getExplanation());
	}

	// ************************ network and device ************************

	static synchronized void updateNetworkState(int type, int state, String ip)
	{
		if (type == 0)
		{
			for (int i = 0; i < bearerUp_.length; i++)
			{
				bearerUp_[i] = false;
			}
		}
		else if (0 < type && type < bearerUp_.length)
		{
			bearerUp_[type] = (state == 1);
			bearerIp_[type] = str(ip);
		}
	}

	static synchronized Object getNetworkDetails()
	{
		return networkDetails(-1, "");
	}

	private static NetworkDetails networkDetails(int code, String reason)
	{
		int bearer = 0;
		for (int type : BEARER_ORDER)
		{
			if (bearerUp_[type])
			{
				bearer = type;
				break;
			}
		}
		return new NetworkDetails(registered_ ? 101 : 100, NETWORK_TYPES[bearer], bearerIp_[bearer], code, reason,
				bearerUp_[1] || bearerUp_[3], bearerUp_[2] || bearerUp_[4], false, bearerUp_[3] || bearerUp_[4], false);
	}

	static synchronized void setCellCallStatus(boolean isActive)
	{
		cellCallActive_ = isActive;
	}

	static synchronized boolean getIsVoiceMailReceived()
	{
		return newVoiceMessages_ > 0;
	}

	static int getCurrentLine()
	{
		return currentLine_;
	}

	// random locally administered unicast MAC
	static String generateMac()
	{
		byte[] mac = new byte[6];
		new SecureRandom().nextBytes(mac);
		mac[0] = (byte) ((mac[0] & 0xFC) | 0x02);
		StringBuilder macStr = new StringBuilder();
		for (byte b : mac)
		{
			if (macStr.length() > 0)
				macStr.append(':');
			macStr.append(String.format("%02X", b & 0xFF));
		}
		return macStr.toString();
	}

	/*
	 * Downloads each file to download (filesToDownload_) from the account's ringtone server (downloadPath_, port_ when
	 * set) into the custom tone folder the app plays from, on a thread of its own as the engine does, and reports each
	 * one with utility event 2004 (UPDATE_CUST_RING_DATA) when it is done: downloaded or not.
	 */
	static void sendRingtoneData(RingtoneDownloadInfo ringtoneDownloadInfo)
	{
		final String path = (String) nativeField(ringtoneDownloadInfo, "downloadPath_");
		final int port = (Integer) nativeField(ringtoneDownloadInfo, "port_");
		final String[] files = (String[]) nativeField(ringtoneDownloadInfo, "filesToDownload_");
		new Thread("RingtoneDownload") {
			@Override
			public void run()
			{
				new File(ZaldeRel.DEFAULT_CUSTOM_TONE_PATH).mkdirs();
				for (String name : files)
				{
					CustomRingtone ringtone = new CustomRingtone();
					ringtone.setRingToneName(name);
					ringtone.setIsFileDownloaded(downloadRingtone(path, port, name));
					utility(1, 2004, ringtone);
				}
			}
		}.start();
	}

	private static boolean downloadRingtone(String path, int port, String name)
	{
		HttpURLConnection connection = null;
		try
		{
			URL server = new URL(path);
			URL url = new URL(server.getProtocol(), server.getHost(), (port > 0) ? port : server.getPort(), server.getPath() + "/" + name);
			connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
			{
				if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_WARN))
					RTCLogger.getLogger().warn("ringtone not downloaded :: " + url + " :: " + connection.getResponseCode());
				return false;
			}
			try (InputStream in = connection.getInputStream();
					OutputStream out = new FileOutputStream(new File(ZaldeRel.DEFAULT_CUSTOM_TONE_PATH, name)))
			{
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0;)
					out.write(buffer, 0, n);
			}
			if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
				RTCLogger.getLogger().info("ringtone downloaded :: " + url);
			return true;
		}
		catch (IOException e)
		{
			if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR))
				RTCLogger.getLogger().error("ringtone not downloaded :: " + path + " :: " + name + " :: " + e);
			return false;
		}
		finally
		{
			if (connection != null)
				connection.disconnect();
		}
	}

	// RingtoneDownloadInfo and Account keep fields the Java side doesn't read private, for the native engine, which reads them through JNI
	private static Object nativeField(Object object, String name)
	{
		try
		{
			Field field = object.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(object);
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException(e);
		}
	}

	static void setLogLevel(int level)
	{
		logLevel_ = level;
	}

	static void addLog(int level, String message)
	{
		int minLevel = logLevel_;
		if (minLevel < 0 || level < minLevel)
			return;

		int priority = Log.VERBOSE;
		if (level >= 40000)
			priority = Log.ERROR;
		else if (level >= 30000)
			priority = Log.WARN;
		else if (level >= 20000)
			priority = Log.INFO;
		else if (level >= 10000)
			priority = Log.DEBUG;
		Log.println(priority, "ZaldeRel", String.valueOf(message));
	}

	static void startPreview(Surface surface, int callId)
	{
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
			RTCLogger.getLogger().info("no video in this stand-in, preview :: " + callId);
	}

	static void stopPreview(int callId)
	{
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
			RTCLogger.getLogger().info("no video in this stand-in, stop preview :: " + callId);
	}

	static void setRemoteWindow(Surface surface, int callId)
	{
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
			RTCLogger.getLogger().info("no video in this stand-in, remote window :: " + callId + " :: " + surface);
	}

	// ************************ answers ************************

	private static Object utility(int type, int event, Object data)
	{
		return NativeInterface.getObject().onUtilityEvent(type, event, data);
	}

	// queues an answer; a line is copied as it is now, the answers go out after the state lock is released
	private static void post(int srcComp, int event, Object data)
	{
		if (data instanceof GUILine)
		{
			GUILine line = (GUILine) data;
			GUILine copy = new GUILine();
			copy.setGUILine(line.callID_, line.name_, line.number_, line.transferCallId_, line.lineNumber_, line.lineState_,
					line.micState_, line.callConnectedTime_, line.callDisconnectCode_, line.callDisconnectReason_, line.videoStatus_, line.callType_);
			copy.speakerButtonState_ = line.speakerButtonState_;
			data = copy;
		}
		pendingEvents_.add(new Object[] { srcComp, event, data });
	}

	private static void deliverEvents()
	{
		Object[][] events;
		synchronized (ZaldeRelEngine.class)
		{
			events = pendingEvents_.toArray(new Object[0][]);
			pendingEvents_.clear();
		}
		for (Object[] event : events)
		{
			NativeInterface.getObject().onEngineEvent((Integer) event[0], (Integer) event[1], event[2]);
		}
	}

	private static String str(String s)
	{
		return (s == null) ? "" : s;
	}
}
