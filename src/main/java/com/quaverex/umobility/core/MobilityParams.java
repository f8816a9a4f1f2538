/*
 * Holds mobility settings in public fields that callers fill directly. setAll copies most of them
 * into Config under fixed keys, writing numbers as decimal strings and booleans as "1" or "0".
 * destroy nulls the string fields.
 */
package com.quaverex.umobility.core;

import com.quaverex.umobility.util.Config;

// Class to give read/write access to mobility related application data
public final class MobilityParams
{
	// handoff params
	public int		nsipCellTimeout;
	public boolean	bHOSupported;

	// Delayed hangup
	public int	delayedHangupTimer;

	// SMM
	public boolean  bIsSMM;

	// ED pin pause
	public int		edPinPause;

	// digits
	public String	dtmfDigit;
	public String	midCallPrefix;
	public String	deviceMobilityCommand;
	public String	sipAutoAnswer;
	public String	cellAutoAnswer;
	public String	uMcDid;
	public String   prefixuMcDid;

	// dm request timer
	public int	dmRequestTimeout;

	// versions
	public int	minVersion;
	public int	maxVersion;

	// ED pin
	public String	edPin;

	// reset config params
	public char		resetConfigParams;
	
	/**
	 * The string fields start empty rather than null; edPin is not set here.
	 */
	MobilityParams()
	{
		dtmfDigit = new String();
		midCallPrefix = new String();
		deviceMobilityCommand	= new String();
		sipAutoAnswer  = new String();
		cellAutoAnswer  = new String();
		uMcDid  = new String();
		prefixuMcDid = new String();
	}

	/**
	 * This function will destroy mobility paramters.
	 */
	public void destroy()
	{
		dtmfDigit = null;
		midCallPrefix = null;
		deviceMobilityCommand	= null;
		sipAutoAnswer  = null;
		cellAutoAnswer  = null;
		uMcDid  = null;
		prefixuMcDid  = null;
	}

	/**
	 * nsipCellTimeout, dtmfDigit, minVersion, maxVersion and resetConfigParams are not written by
	 * this method.
	 */
	public void setAll()
	{
		Config.setValue("dmRequestTimeout", String.valueOf(dmRequestTimeout));

		Config.setValue("midCallPrefix", midCallPrefix);

		Config.setValue("deviceMobilityCommand", deviceMobilityCommand);

		// The auto-answer numbers are written only when they differ from the stored value.
		if (!Config.getValue("SipAutoAnswerNumber").equals(sipAutoAnswer))
		{
			Config.setValue("SipAutoAnswerNumber", sipAutoAnswer);
		}

		if (!Config.getValue("AutoAnswerNumber").equals(cellAutoAnswer))
		{
			Config.setValue("AutoAnswerNumber", cellAutoAnswer);
		}

		if (!Config.getValue("SMC_DID").equals(uMcDid))
		{
			Config.setValue("SMC_DID", uMcDid);
		}

		Config.setValue("DelayedHangupTimer", "" + delayedHangupTimer);

		Config.setValue("SMC_DID", uMcDid);

		Config.setValue("ED_PIN", edPin);

		Config.setValue("PIN_PAUSE", ""+edPinPause);

		Config.setValue("HO_support", (bHOSupported ? "1" : "0"));
		
		// Only a change in the SMM flag writes it and sends two events to the core, 401 and then
		// 400; an unchanged flag sends nothing.
		if(Config.getBooleanValue("Is_SMM") != bIsSMM)
		{
			Config.setValue("Is_SMM", (bIsSMM ? "1" : "0"));
			NetworkManager.sendEventToCore(401);
			NetworkManager.sendEventToCore(400);
		}

		Config.setValue("PrefixuMcDID", prefixuMcDid);
	}
}
