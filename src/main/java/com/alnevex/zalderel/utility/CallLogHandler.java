package com.alnevex.zalderel.utility;

import com.zalderel.swig.RTCLogger;
import com.alnevex.zalderel.gui.DataStorage.CallLogInterface;
import com.alnevex.zalderel.gui.calllogs.CallLog;

/*
 * Handles the engine's call log events (utility event type CALLLOG).
 * 1050 UPDATE_CALL_LOG: the engine hands the finished call as a CallLog (type, date, duration,
 * name, number); it is stored in the calllog table and returned with its new id for the GUI list.
 */
public class CallLogHandler
{
	public CallLogHandler()
	{
	}

	public Object handleEvent(int event, Object data)
	{
		Object returnData = null;

		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			RTCLogger.getLogger().debug("Event :: " + event + ", Data :: " + data);

		switch (event)
		{
		case 1050:
			// For 1050, data must be a CallLog. Anything else throws ClassCastException.
			CallLog callLog = (CallLog) data;
			// The id from insertCallLog is written back so the returned object carries its stored
			// row id.
			callLog.setCallLogID(CallLogInterface.getObject().insertCallLog(callLog));

			if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
				RTCLogger.getLogger().info("UPDATE_CALL_LOG :: " + callLog.getNumber() + " :: type " + callLog.getCallType()
						+ " :: id " + callLog.getCallLogID());

			returnData = callLog;
			break;

		default:
			break;
		}

		// null for every event other than 1050.
		return returnData;
	}
}
