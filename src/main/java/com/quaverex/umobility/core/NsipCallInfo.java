/*
 * Mutable record of one call's state, used by reference within the package: two timers, line
 * number, call data, URI, name, caller details, DTMF digits and two flags.
 */
package com.quaverex.umobility.core;

import java.util.Timer;

final class NsipCallInfo
{
	public Timer 		nsipTimerId		 	= null;
	public Timer 		nsipInTimerId	 	= null;
	public int			nsipLineNumber	 	= -1;
	public CallData		nsipCall		 	= null;
	public String		nsipUri				= "";
	public String		nsipName			= "";
	public String		nsipCallerName;
	public String		nsipCallerID		= "";
	public String		nsipDTMF			= "";
	public boolean		isViaDTMF			= false;
	public boolean		isVoiceMailCall		= false;
		
	/**
	 * Restores the initial values for reuse (line -1, strings empty, flags false) but leaves
	 * nsipCallerName unchanged.
	 */
	public void clear()
	{
		nsipTimerId			= null;
		nsipInTimerId		= null;
		nsipLineNumber		= -1;
		nsipCall			= null;
		nsipUri				= null;
		nsipUri				= "";
		nsipName			= null;
		nsipName			= "";
		nsipCallerID		= null;
		nsipCallerID		= "";
		nsipDTMF			= null;	
		nsipDTMF			= "";		
		isViaDTMF			= false;
		isVoiceMailCall		= false;
	}
	
	/**
	 * Only drops references: the strings become null instead of empty, while the line number and
	 * flags keep their values.
	 */
	public void destroy()
	{
		nsipTimerId			= null;
		nsipInTimerId		= null;
		nsipCall			= null;
		nsipUri				= null;
		nsipName			= null;
		nsipCallerID		= null;
		nsipDTMF			= null;
	}
}
