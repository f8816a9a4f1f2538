/*
 * Entry points for cellular call control, keyed by call id. Each method logs its arguments when
 * INFO logging is enabled, stores 0 in retCode and returns it, and has no other effect.
 * initializeCellManager and uninitializeCellManager only log.
 */
package com.quaverex.umobility.core;

import android.util.Log;
import com.quaverex.umobility.util.LogWriter;

public final class CellManager {
    /**
     * Takes the network state machine, both message queues and a logger, but stores none of them.
     */
    CellManager(NetworkSM nsm, GuiMessageQueue lGuiMsgQueue, CoreMessageQueue lCoreMsgQueue, LogWriter logger) 
    {
    }

    void initializeCellManager()
    {
        if(LogWriter.isValidLevel(Log.INFO))
        {
            LogWriter.write("initializeCellManager");
        }
    }

    void uninitializeCellManager()
    {
        if(LogWriter.isValidLevel(Log.INFO))
        {
            LogWriter.write("uninitializeCellManager");
        }
    }

    /**
     * Returns 0 for any number; a null aNumber only shows up as text in the log line.
     */
    int makeCall(String aNumber)
    {
        if(LogWriter.isValidLevel(Log.INFO))
        {
            LogWriter.write("makeCall to :: " + aNumber);
        }

        retCode = 0;

        return retCode;
    }

    int makeVoiceMail()
    {
        if(LogWriter.isValidLevel(Log.INFO))
        {
            LogWriter.write("makeVoiceMail");
        }

        retCode = 0;

        return retCode;
    }

    int holdCall(int callId)
    {
        if(LogWriter.isValidLevel(Log.INFO))
        {
            LogWriter.write("holdCall callid :: " + callId);
        }

        retCode = 0;

        return retCode;
    }

    /**
     * Like the other call-id methods, it does not check that the id belongs to a call.
     */
    int swapCall(int callId)
    {
        if(LogWriter.isValidLevel(Log.INFO))
        {
            LogWriter.write("swapCall callid :: " + callId);
        }

        retCode = 0;

        return retCode;
    }

    int resumeCall(int callId)
    {
        if(LogWriter.isValidLevel(Log.INFO))
        {
            LogWriter.write("resumeCall callid :: " + callId);
        }

        retCode = 0;

        return retCode;
    }

    int hangupCall(int callId)
    {
        if(LogWriter.isValidLevel(Log.INFO))
        {
            LogWriter.write("hangupCall callid :: " + callId);
        }

        retCode = 0;

        return retCode;
    }

    int setMic(int callId, boolean isMuted)
    {
        if(LogWriter.isValidLevel(Log.INFO))
        {
            LogWriter.write("setMic callid :: " + callId + ", isMuted :: " + isMuted);
        }

        retCode = 0;

        return retCode;
    }

    int setSpeaker(int callId, boolean setSpeaker)
    {
        if(LogWriter.isValidLevel(Log.INFO))
        {
            LogWriter.write("setSpeaker callid :: " + callId + ", setSpeaker :: " + setSpeaker);
        }

        retCode = 0;

        return retCode;
    }

    /**
     * Shared by all methods and overwritten by each one; only 0 is ever stored in it.
     */
    private int retCode = 0;
}
