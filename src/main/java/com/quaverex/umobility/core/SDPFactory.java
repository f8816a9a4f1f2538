/*
 * Static helpers that pick which SDP body an SDPInfo produces: normal, hold, last sent, or an
 * answer carrying a media direction.
 */
package com.quaverex.umobility.core;

import android.util.Log;
import com.quaverex.umobility.util.LogWriter;

public class SDPFactory
{
    /**
     * NORMAL, HOLD and LAST select the body in the two-argument getSDP, where any other value
     * falls back to the normal SDP; OK is compared against the response code in the three-argument
     * overload.
     */
    final static int NORMAL = 0;
    final static int HOLD = 1;
    final static int LAST = 2;
    final static int OK = 3;


    static public SDPInfo getSDPInfoNewObject()
    {
        return (new SDPInfo());
    }

    static public String getSDP(int eventType, SDPInfo sdpInfo)
    {
		if(LogWriter.isValidLevel(Log.WARN)){
        	LogWriter.write("GetSDP ID :: " + sdpInfo.mID);
		}
        if (eventType == NORMAL)
            return sdpInfo.getSDP();
        else if (eventType == HOLD)
            return sdpInfo.getHold();
        else if (eventType == LAST)
            return sdpInfo.getLastSDP();
        else
            return sdpInfo.getSDP();
    }

    /**
     * A peer direction of sendonly is answered with recvonly, and other directions are passed on
     * unchanged. Only OK with a non-empty direction uses getOk; everything else returns the plain
     * SDP.
     */
    static public String getSDP(int responseCode, SDPInfo sdpInfo, String clientDirection) {
		if(clientDirection != null && clientDirection.length() > 0){
			if(clientDirection.equals("sendonly")){
				clientDirection = "recvonly";
			}
			if(responseCode == OK){
				return sdpInfo.getOk(clientDirection);
			}
		}
		return sdpInfo.getSDP();
    }
}
