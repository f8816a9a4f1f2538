/*
 * Forwards per-call ICE/NAT work to the MediaSession singleton. Remote credentials are passed on
 * only when they are complete. Local candidate gathering runs on a new thread that first settles
 * the STUN server address and port from Config, caching a resolved address under
 * StunServerResolvedIP for later calls. The other methods relay call-ID changes, controlling mode
 * and teardown, and per-call teardown is gated by the EnableICE setting.
 */
package com.quaverex.umobility.core;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.quaverex.media.MediaSession;
import com.quaverex.umobility.util.Config;
import com.quaverex.umobility.util.InputValidator;
import com.quaverex.umobility.util.LogWriter;

import java.net.InetAddress;

public class NATManager {
	
	/**
	 * This method is used to set remote user name fragment, password and
	 * addresses.
	 * 
	 * @param uFrag
	 *            - The user name fragment.
	 * 
	 * @param password
	 *            - The user password.
	 * 
	 * @param candidates
	 *            - The list of candidate addresses.
	 * 
	 * @param callID
	 *            - The callID.
	 */
	public void setRemoteCredentials(String uFrag, String password, String[] candidates, int callID)
	{
		if(LogWriter.isValidLevel(Log.INFO))
		LogWriter.write("setRemoteCredentials : uFrag :: " +uFrag+", candidates :: "+candidates);
		// A null candidate array, or an empty fragment or password, makes the call do nothing,
		// with no error.
		if (null != candidates)
		{
			if ((!TextUtils.isEmpty(uFrag)) && (!TextUtils.isEmpty(password)))
			{
				if(LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("setRemoteCredentials");
				MediaSession.getObj().setRemoteCredentials(candidates, uFrag, password, callID);
			}
		}
	}

	public void getherLocalCredentials(int callID, int controllingMode,int referredCallID)
	{
		if(LogWriter.isValidLevel(Log.INFO))
		LogWriter.write("getherLocalCredentials");
		final int mode = controllingMode;
		final int callid = callID;
		try
		{
				// The work runs on a separate thread so the DNS lookup below does not block the
				// caller; the method returns before gathering starts.
				new Thread(new Runnable() 
				{
					
					@Override
					public void run()
					{
						String stunServerIP = Config.getValue("StunServerResolvedIP");
						String addr = Config.getValue("StunServerPort");
						// 3478 is the standard STUN port. It is used when StunServerPort is empty
						// or not a number, so "abc" leaves 3478.
						int port = 3478;
						
						// A cached resolved address skips resolution entirely, so a changed
						// StunServerIP has no effect while StunServerResolvedIP is set.
						if (TextUtils.isEmpty(stunServerIP))
						{
							stunServerIP = Config.getValue("StunServerIP");
							try
							{
								if(InputValidator.isValidIP(stunServerIP))
								{
									Config.setValue("StunServerResolvedIP", stunServerIP); 
								}
								else if(InputValidator.isValidDomainAddress(stunServerIP))
								{
									InetAddress inetAddress = null;
									inetAddress = InetAddress.getByName(stunServerIP);
									stunServerIP = inetAddress.getHostAddress();
									Config.setValue("StunServerResolvedIP", stunServerIP);
								}
							}
							catch (Exception e)
							{
								// When the lookup fails, event 651 is sent to the core with the
								// call ID. The thread then carries on with the unresolved name,
								// which fails the IP check below, so no candidates are gathered.
								LogWriter.write("Unknown Host: So make Call");
								RequestData requestData = new RequestData();
								requestData.event_ = 651;
								requestData.callID_ = callID;
								MediaSession.sendEventToCore(requestData);
							}	
						}
						if (!TextUtils.isEmpty(addr))
						{
							try
							{
								port = Integer.parseInt(addr);
							}
							catch (Exception e)
							{
								LogWriter.err(e);
							}
						}
						if(LogWriter.isValidLevel(Log.INFO))
						LogWriter.write("stunServerIP : " +stunServerIP+", iStunServerPort : "+port);
						// Gathering starts only with a literal IP and a valid port. A value that
						// is neither an IP nor a domain ends here with only a log line.
						if ((InputValidator.isValidIP(stunServerIP)) && InputValidator.isValidPort(String.valueOf(port)))
						{
							MediaSession.getObj().getherCandidates(stunServerIP.getBytes(), port, mode, callid, referredCallID);
						}
						else
						{
							if(LogWriter.isValidLevel(Log.INFO))
							LogWriter.write("getherLocalCredentials : invalid stun server address.");
						}
					}
				}).start();
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void replaceCallID(int oldCallID,int newCallID)
	{
		if(LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("replaceCallID : oldCallID :: " +oldCallID+" newCallID :: "+newCallID);
		MediaSession.getObj().replaceCallID(oldCallID, newCallID);
	}
	
	public void distroyNAT(int callID)
	{
		if(LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("distroyNAT : CallID :: "+callID);
		// Per-call teardown is skipped when EnableICE is off, while distroyNATObjects below has no
		// such check.
		if(Config.getBooleanValue("EnableICE"))
		MediaSession.getObj().distroyNAT(callID);
	}
	
	public void setControllingMode(int callID,int mode)
	{
		if(LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("setControllingMode : callID :: "+callID+", mode :: "+mode);
		MediaSession.getObj().setControllingMode(callID, mode);
	}
	
	public void distroyNATObjects()
	{
		if(LogWriter.isValidLevel(Log.INFO))
		LogWriter.write("distroying NAT Objects");
		MediaSession.getObj().distroyNATObjects();
	}
	
}
