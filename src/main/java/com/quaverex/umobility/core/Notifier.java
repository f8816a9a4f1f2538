/*
 * Handles the SIP notification side of the mobility service. It answers incoming requests on a
 * server transaction, sends NOTIFY requests inside or outside a dialog, and parses a fixed binary
 * block of mobility parameters received from the server. setContents decodes the block into a
 * MobilityParams and passes it to validateMobilityParams, which checks the version and clamps the
 * timers; only then is it applied with setAll. The two dialogs are static, so every Notifier
 * instance shares them, and constructing or destroying any instance clears them for all.
 */
package com.quaverex.umobility.core;

import android.util.Log;
import com.quaverex.umobility.util.Config;
import com.quaverex.umobility.util.LogWriter;

import javax.sip.ClientTransaction;
import javax.sip.Dialog;
import javax.sip.ServerTransaction;
import javax.sip.message.Request;
import javax.sip.message.Response;

public class Notifier
{
	/**
	 * Version this client implements; validateMobilityParams accepts a block only when minVersion
	 * <= 1 <= maxVersion.
	 */
	private final int SERVICE_PACKAGE_VERSION = 1;
	
	/**
	 * Cap for the received timer bytes; values outside 0 to this cap, including negatives from
	 * bytes above 127, are replaced by the cap instead of failing validation.
	 */
	private final int MAX_DELAYED_HANGUP_TIMER = 30;
	private final int MAX_NSIP_CALL_TIMEOUT = 30;
	
	SipManager sipManager = null;
	
	public static final int invalidEvent 				= -1;
	public int iEventType;
	
	//Current Service is active
	public static final int Active = 0;
	//Device mobility service is terminated
	public static final int Terminate = 1;
	
	public static Dialog 	clientServicesDialog 	= null;
	public static Dialog	SQMDialog				= null;
	
	public static final int SQMEvent	 			= 1;
	public static final int ClientServicesEvent 	= 2;
	public static final int ServerServiceEvent 		= 3;
	public static final int MessageSummaryEvent 	= 4;
	
	/**
	 * Resets the shared static dialogs, so any dialog stored through an earlier instance is lost.
	 */
	public Notifier(SipManager mgr)
	{
		sipManager 	   = mgr;
		clientServicesDialog = null;
		SQMDialog = null;
	}
	
	public void setSQMDialog(Dialog d)
	{
		SQMDialog = d;
	}
	
	public Dialog getSQMDialog()
	{
		return SQMDialog;
	}
	
	public void setClientServicesDialog(Dialog d)
	{
		clientServicesDialog = d;
	}
	
	public static Dialog getClientServicesDialog()
	{
		return clientServicesDialog;
	}
	
	public void Destroy()
	{
		sipManager 	   = null;
		SQMDialog    = null;
		clientServicesDialog = null;
	}
	
	/**
	 * Answers the request held by st with retCode, adding an Expires header and setting Contact
	 * and User-Agent from the SipManager. Any failure is only logged, so callers get no signal
	 * that the response was not sent.
	 */
	public void sendResponse(ServerTransaction	st, int retCode, int iExpires)
	{
		try
		{
			if(LogWriter.isValidLevel(Log.INFO))
			{
				LogWriter.write("Sending response :: "+retCode);
			}
			
			Request request = st.getRequest();
			Response response = SipManager.messageFactory.createResponse(retCode, request);
			
			response.addHeader(SipManager.headerFactory.createExpiresHeader(iExpires));
			response.setHeader(sipManager.getContact());
			response.setHeader(sipManager.getUserAgent());
			
			st.sendResponse(response);
			
			if(LogWriter.isValidLevel(Log.INFO))
			{
				LogWriter.write("Sent response :: "+retCode);
			}
		}
		catch (Exception ex)
		{
			LogWriter.err(ex);
		}
	}
	
	/**
	 * Sends a NOTIFY built by SipManager.createNotify. With a dialog, the request goes through
	 * Dialog.sendRequest so that it follows the dialog's state; with null, it goes out as a
	 * standalone client transaction. Returns false only when creating or sending the transaction
	 * throws; an exception from createNotify itself is outside the try and reaches the caller.
	 */
	public boolean sendNotify(Dialog d,
							  int expires, int event, byte[] contents)
	{
		boolean ret = true;
			
		if(LogWriter.isValidLevel(Log.INFO))
		{
			LogWriter.write("SendNotify");
		}

		Request notifyRequest = sipManager.createNotify(d, expires, event, "", contents);
		try
		{
			ClientTransaction ntc = SipManager.sipProvider.getNewClientTransaction(notifyRequest);			
			
			if(d != null)
			{
				d.sendRequest(ntc);
			}
			else
			{
				ntc.sendRequest();
			}
		}
		catch(Exception ex)
		{
			ret = false;
			LogWriter.err(ex);
		}
		return ret;
	}

	public void setContents(byte[] contents)
	{
        // 186 is the size of the fixed part: 5 single bytes, strings of 4, 8, 8, 32, 100 and 20
        // bytes, one flag byte and an 8-byte prefix. Shorter or null bodies are ignored and leave
        // the settings unchanged.
        if((null == contents) || (contents.length < 186))
		{
			if(LogWriter.isValidLevel(Log.INFO))
			{
				LogWriter.write("Ignoring setContents as ContentLength :: "+((null == contents) ? contents : contents.length));
			}
			return;
		}
        
		final String nullChar = "\0";
		final String usAscii = "US-ASCII";
		int  strIdx = 0;		
		
		MobilityParams mParams = new MobilityParams();
		try
		{
			if(LogWriter.isValidLevel(Log.INFO))
			{
				LogWriter.write("msg body length :: " + contents.length);
			}
			
			// idx walks the block in order and every field has a fixed width, so reordering or
			// resizing any read shifts every later field.
			int idx = 0;
			
			// Array elements are signed bytes, so a value of 200 on the wire arrives here as -56.
			mParams.minVersion          = contents[idx++];
			mParams.maxVersion          = contents[idx++];
			mParams.delayedHangupTimer  = contents[idx++];
			mParams.nsipCellTimeout 	= contents[idx++];
			mParams.dmRequestTimeout	= contents[idx++];
			
			// Each string is a fixed-width, zero-padded US-ASCII field, and everything from the
			// first zero byte on is cut; for example, bytes '1','2',0,0 give "12".
			mParams.dtmfDigit 			= new String(contents, idx, 4, usAscii);
			idx += 4;
			strIdx = mParams.dtmfDigit.indexOf(0);
			if(strIdx >= 0)
			{
				mParams.dtmfDigit = mParams.dtmfDigit.substring(0, strIdx);
			}
			mParams.dtmfDigit.concat(nullChar);
			
			mParams.midCallPrefix 		= new String(contents, idx, 8, usAscii);
			idx += 8;
			strIdx = mParams.midCallPrefix.indexOf(0);
			if(strIdx >= 0)
			{
				mParams.midCallPrefix = mParams.midCallPrefix.substring(0, strIdx);
			}
			mParams.midCallPrefix.concat(nullChar);
			
			mParams.deviceMobilityCommand = new String(contents, idx, 8, usAscii);
			idx	+= 8;
			strIdx = mParams.deviceMobilityCommand.indexOf(0);
			if(strIdx >= 0)
			{
				mParams.deviceMobilityCommand = mParams.deviceMobilityCommand.substring(0, strIdx);
			}
			mParams.deviceMobilityCommand.concat(nullChar);
			
			mParams.sipAutoAnswer  	    = new String(contents, idx , 32, usAscii);
			idx += 32;
			strIdx = mParams.sipAutoAnswer.indexOf(0);
			if(strIdx >= 0)
			{
				mParams.sipAutoAnswer = mParams.sipAutoAnswer.substring(0, strIdx);
			}
			mParams.sipAutoAnswer.concat(nullChar);
			
			mParams.cellAutoAnswer 		= new String(contents, idx, 100, usAscii);
			idx += 100;
			strIdx = mParams.cellAutoAnswer.indexOf(0);
			if(strIdx >= 0)
			{
				mParams.cellAutoAnswer = mParams.cellAutoAnswer.substring(0, strIdx);
			}
			mParams.cellAutoAnswer.concat(nullChar);
			
			mParams.uMcDid = new String(contents, idx, 20, usAscii);
			idx += 20;
			strIdx = mParams.uMcDid.indexOf(0);
			if(strIdx >= 0)
			{
				mParams.uMcDid = mParams.uMcDid.substring(0, strIdx);
			}
			mParams.uMcDid.concat(nullChar);
						
			// The low bits tested below are the same whether the source byte was negative or not.
			mParams.resetConfigParams = (char) contents[idx++];	
			// bit 8: handover not supported, bit 4: device is SMM
			mParams.bHOSupported = ((mParams.resetConfigParams & 
									8) == 0);
			mParams.bIsSMM = ((mParams.resetConfigParams & 
					4) != 0);
			
			mParams.prefixuMcDid = new String(contents, idx, 8, usAscii);	
			idx	+= 8;
			strIdx = mParams.prefixuMcDid.indexOf(0);
			if(strIdx >= 0)
			{
				mParams.prefixuMcDid = mParams.prefixuMcDid.substring(0, strIdx);
			}
			mParams.prefixuMcDid.concat(nullChar);
			
			// The prefix is joined in front, so prefix "9" and number "4400" become "94400"; the
			// result is blanked when the ED_Enable setting is false.
			mParams.uMcDid = mParams.prefixuMcDid + mParams.uMcDid;
			
			if(Config.getBooleanValue("ED_Enable") == false)
			{
				mParams.uMcDid = "";
			}

			// The 11-byte PIN field and the pause byte are optional and are read only when bytes
			// remain after offset 186. If fewer than 12 remain, the String constructor throws, the
			// catch below logs it, and no parameters are applied.
			if(contents.length > idx)
			{
				mParams.edPin = new String(contents, idx, 11, usAscii);	
				idx	+= 11;	
				strIdx = mParams.edPin.indexOf(0);
				if(strIdx >= 0)
				{
					mParams.edPin = mParams.edPin.substring(0, strIdx);
				}
				mParams.edPin.concat(nullChar);
				mParams.edPinPause = contents[idx++];
			}

			if(LogWriter.isValidLevel(Log.INFO))
			{
				LogWriter.write("minVersion :: " + mParams.minVersion);
				LogWriter.write("maxVersion :: " + mParams.maxVersion);
				LogWriter.write("delayedHangupTimer :: " + mParams.delayedHangupTimer);
				LogWriter.write("nsipCellTimeout :: " + mParams.nsipCellTimeout);
				LogWriter.write("dmRequestTimeout :: " + mParams.dmRequestTimeout);				
				LogWriter.write("dtmfDigit :: ["  + mParams.dtmfDigit + "]");
				LogWriter.write("midCallPrefix :: [" + mParams.midCallPrefix + "]");
				LogWriter.write("sipAutoAnswer :: [" + mParams.sipAutoAnswer + "]");
				LogWriter.write("cellAutoAnswer :: [" + mParams.cellAutoAnswer + "]");
				LogWriter.write("uMcDid :: [" + mParams.uMcDid + "]");
				LogWriter.write("resetConfigParams :: " + mParams.resetConfigParams);
				LogWriter.write("prefixuMcDid :: [" + mParams.prefixuMcDid + "]");
				LogWriter.write("edPin :: [" + mParams.edPin + "]");
				LogWriter.write("edPinPause :: [" + mParams.edPinPause + "]");
				LogWriter.write("bHOSupported :: [" + mParams.bHOSupported + "]");
				LogWriter.write("bIsSMM :: [" + mParams.bIsSMM + "]");
				
			}
			
			// setAll sees the values after validation may have clamped the timers.
			if(validateMobilityParams(mParams))
			{
				mParams.setAll();
			}
			else
			{
				if(LogWriter.isValidLevel(Log.INFO))
				{
					LogWriter.write("Received MobilityParams are not supported by this uMobility Client");
				}
			}
		}
		catch (Exception e)
		{
			// Encoding errors and out-of-range reads both land here, and in either case nothing is
			// applied.
			if(LogWriter.isValidLevel(Log.INFO))
			{
				LogWriter.write("Unsupported Encoding e :: "+e.toString());
			}
		}
		if(mParams != null)
		{
			// destroy runs whether or not the block was applied.
			mParams.destroy();
		}
	}
	
	/**
	 * Returns true whenever 1 lies within [minVersion, maxVersion]. Timer values outside 0 to 30
	 * do not fail validation but are overwritten in mParams; for example, a delayedHangupTimer of
	 * 45 becomes 30.
	 */
	public boolean validateMobilityParams(MobilityParams mParams)
	{
		boolean ret = false;
	
		if(((SERVICE_PACKAGE_VERSION >= mParams.minVersion) &&  (SERVICE_PACKAGE_VERSION <= mParams.maxVersion)))
		{
			boolean inRangeerror = true;
			
			if((mParams.delayedHangupTimer < 0) || (mParams.delayedHangupTimer > MAX_DELAYED_HANGUP_TIMER))
			{
				if(LogWriter.isValidLevel(Log.INFO))
				{
					LogWriter.write("invalid Delayed Hangup Timer :: " + mParams.delayedHangupTimer);
				}
				mParams.delayedHangupTimer = MAX_DELAYED_HANGUP_TIMER;
			}

			if((mParams.nsipCellTimeout < 0) || (mParams.nsipCellTimeout > MAX_NSIP_CALL_TIMEOUT))
			{
				if(LogWriter.isValidLevel(Log.INFO))
				{
					LogWriter.write("invalid NSIP Timeout value :: " + mParams.nsipCellTimeout);
				}
				mParams.nsipCellTimeout = MAX_NSIP_CALL_TIMEOUT;
			}

			ret = inRangeerror;
		}
		else
		{
			if(LogWriter.isValidLevel(Log.INFO))
			{
				LogWriter.write("uMobility Client does not support below current version : "+SERVICE_PACKAGE_VERSION);
			}
		}
		return ret;
	}
}
