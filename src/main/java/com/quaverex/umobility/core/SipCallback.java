/*
 * Turns SIP stack callbacks into RequestData messages and queues each one on
 * CoreEngine.messageQueue_CORE through sendEventToCore. Call callbacks stamp a numeric event code,
 * callType_ 101 and the call id. Where connection info is available, they also copy the remote
 * address, ports, codec, packet time, SRTP key and ICE data, and raise mismatch flags. Accepted
 * and offered calls also store the remote video endpoint in static fields of SipCall, which later
 * calls overwrite. Deregistration, notify, subscribe, transfer-success and referral callbacks only
 * log or do nothing, so the core never hears about them.
 */
package com.quaverex.umobility.core;

import android.util.Log;
import com.quaverex.umobility.util.LogWriter;

public class SipCallback {

    /**
     * Queues event 500 for a new incoming call. When cInfo is null, the message carries only the
     * id, number and name, and the media fields keep RequestData's defaults.
     */
    void onIncommingCall(int id, String callerNumber, String callerName,
            ConnectionInfo cInfo) {

        if (LogWriter.isValidLevel(Log.DEBUG)) {
            LogWriter.write("onIncommingCall");
        }

        RequestData msg = new RequestData();

        msg.event_ = 500;
        msg.callType_ = 101;
        msg.callID_ = id;
        msg.number_ = callerNumber;
        msg.name_ = callerName;

        if (cInfo != null) {
            msg.remoteIPAddress_ = cInfo.ConnectionIP;
            msg.remoteAudioPort_ = cInfo.getPort();
            msg.remoteVideoPort_ = cInfo.getVideoPort();
            msg.remoteAudioCodec_ = cInfo.getCodec();
            // Any codec number other than 0, 8 or 18 sets isCodecMismatch_. For example, codec 9
            // sets the flag. The codec value is still copied, so the core gets both the value and
            // the flag.
            if (msg.remoteAudioCodec_ != 8 && msg.remoteAudioCodec_ != 0
                    && msg.remoteAudioCodec_ != 18)
                msg.isCodecMismatch_ = true;

            msg.audioDuration_ = cInfo.getPtime();

            // A packet time other than 20 or 40 sets isPTimeMismatch_. For example, getPtime()
            // returning 30 sets the flag, while 40 leaves it false.
            if (msg.audioDuration_ != 20 && msg.audioDuration_ != 40)
                msg.isPTimeMismatch_ = true;

            // DTMFMethod_ becomes 101 only when the remote side offered a telephony event.
            // Otherwise it keeps RequestData's default.
            if (cInfo.bHasTelephonyEvent)
                msg.DTMFMethod_ = 101;
            
            // The key and the three ICE values are assigned by reference from cInfo. They are not
            // copied.
            msg.remoteSRTPKey_ = cInfo.srtpKey;
            msg.uFrag = cInfo.uFrag;  // ICE
            msg.password = cInfo.password;  // ICE
            msg.candidates = cInfo.candidates; // ICE
        }

        if (LogWriter.isValidLevel(Log.INFO)) {
            LogWriter.write("remoteIPAddress :: " + msg.remoteIPAddress_);
        }
        sendEventToCore(msg);
    }

    /**
     * Queues event 501. Unlike the incoming case, it sends no name, number or ICE data. Media
     * fields are filled only when cInfo is non-null.
     */
    void onRinging(int id, ConnectionInfo cInfo) {

        if (LogWriter.isValidLevel(Log.DEBUG)) {
            LogWriter.write("onRinging()");
        }

        RequestData msg = new RequestData();

        msg.event_ = 501;
        msg.callType_ = 101;
        msg.callID_ = id;

        if (cInfo != null) {

            if (LogWriter.isValidLevel(Log.DEBUG)) {
                LogWriter.write("onRinging() with connection info");
            }
            msg.remoteIPAddress_ = cInfo.ConnectionIP;
            msg.remoteAudioPort_ = cInfo.getPort();
            msg.remoteVideoPort_ = cInfo.getVideoPort();
            msg.remoteAudioCodec_ = cInfo.getCodec();
            if (msg.remoteAudioCodec_ != 8 && msg.remoteAudioCodec_ != 0
                    && msg.remoteAudioCodec_ != 18)
                msg.isCodecMismatch_ = true;

            msg.audioDuration_ = cInfo.getPtime();
            if (msg.audioDuration_ != 20 && msg.audioDuration_ != 40)
                msg.isPTimeMismatch_ = true;

            if (cInfo.bHasTelephonyEvent)
                msg.DTMFMethod_ = 101;

            msg.remoteSRTPKey_ = cInfo.srtpKey;

            if (LogWriter.isValidLevel(Log.INFO)) {
                LogWriter.write("remoteIPAddress : " + msg.remoteIPAddress_);
            }
        }
        sendEventToCore(msg);
    }

    /**
     * Queues event 502 for an accepted call. cInfo is read without a null check, so callers must
     * pass a non-null value here.
     */
    void onAccepted(int id, ConnectionInfo cInfo, String displayName,
            String number) {

        if (LogWriter.isValidLevel(Log.DEBUG)) {
            LogWriter.write("onAccepted");
        }

        RequestData msg = new RequestData();

        msg.event_ = 502;
        msg.callType_ = 101;
        msg.callID_ = id;
        // A number equal to "varaha_sca" in any letter case is replaced by the display name. For
        // example, number "VARAHA_SCA" with displayName "1001" yields number_ "1001". A null or
        // empty name or number then leaves that field unset.
        if ("varaha_sca".equalsIgnoreCase(number))
            number = displayName;

        if (displayName != null && displayName.length() > 0)
            msg.name_ = displayName;

        if (number != null && number.length() > 0)
            msg.number_ = number;

        msg.remoteIPAddress_ = cInfo.ConnectionIP;
        msg.remoteAudioPort_ = cInfo.getPort();
        msg.remoteVideoPort_ = cInfo.getVideoPort();
        msg.remoteAudioCodec_ = cInfo.getCodec();
        if (msg.remoteAudioCodec_ != 8 && msg.remoteAudioCodec_ != 0
                && msg.remoteAudioCodec_ != 18)
            msg.isCodecMismatch_ = true;

        msg.audioDuration_ = cInfo.getPtime();
        if (msg.audioDuration_ != 20 && msg.audioDuration_ != 40)
            msg.isPTimeMismatch_ = true;

        if (cInfo.bHasTelephonyEvent)
            msg.DTMFMethod_ = 101;

        msg.remoteSRTPKey_ = cInfo.srtpKey;

        msg.uFrag = cInfo.uFrag;  // ICE
        msg.password = cInfo.password;  // ICE
        msg.candidates = cInfo.candidates; // ICE
        // SipCall.currRemoteVideoPort and currRemoteVideoIP are static and shared. Each accepted
        // or offered call overwrites the values left by the previous one.
        SipCall.currRemoteVideoPort = msg.remoteVideoPort_;
        SipCall.currRemoteVideoIP = cInfo.ConnectionIP;

        if (LogWriter.isValidLevel(Log.INFO)) {
            LogWriter.write("remoteIPAddress :: " + msg.remoteIPAddress_);
        }
        sendEventToCore(msg);
    }

    /**
     * Queues event 510 with the same field handling as onAccepted, and cInfo must likewise be
     * non-null. Two differences: replacing the "varaha_sca" number also sets isEnterpriseCall_,
     * and DTMFMethod_ is never set.
     */
    void onOffer(int id, ConnectionInfo cInfo, String displayName,
            String number) {

        if (LogWriter.isValidLevel(Log.DEBUG)) {
            LogWriter.write("onOffer()");
        }

        RequestData msg = new RequestData();

        msg.event_ = 510;
        msg.callType_ = 101;
        msg.callID_ = id;

        if ("varaha_sca".equalsIgnoreCase(number)) {
            number = displayName;
            msg.isEnterpriseCall_ = true;
        }

        if (displayName != null && displayName.length() > 0)
            msg.name_ = displayName;

        if (number != null && number.length() > 0)
            msg.number_ = number;

        msg.remoteIPAddress_ = cInfo.ConnectionIP;
        msg.remoteAudioPort_ = cInfo.getPort();
        msg.remoteVideoPort_ = cInfo.getVideoPort();
        msg.remoteAudioCodec_ = cInfo.getCodec();
        if (msg.remoteAudioCodec_ != 8 && msg.remoteAudioCodec_ != 0
                && msg.remoteAudioCodec_ != 18)
            msg.isCodecMismatch_ = true;

        msg.audioDuration_ = cInfo.getPtime();

        if (msg.audioDuration_ != 20 && msg.audioDuration_ != 40)
            msg.isPTimeMismatch_ = true;

        msg.remoteSRTPKey_ = cInfo.srtpKey;  


        SipCall.currRemoteVideoPort = msg.remoteVideoPort_;
        SipCall.currRemoteVideoIP = cInfo.ConnectionIP;

        msg.uFrag = cInfo.uFrag;  // ICE
        msg.password = cInfo.password;  // ICE
        msg.candidates = cInfo.candidates; // ICE

        sendEventToCore(msg);

        if (LogWriter.isValidLevel(Log.INFO)) {
            LogWriter.write("remoteIPAddress : " + msg.remoteIPAddress_);
        }
    }

    /**
     * Queues event 508 with only the call id. The overload below also carries the status code in
     * callDisconnectReasonCode_.
     */
    void onCallDisconnect(int id) {

        if (LogWriter.isValidLevel(Log.DEBUG)) {
            LogWriter.write("onCallDisconnected()");
        }

        RequestData msg = new RequestData();

        msg.event_ = 508;
        msg.callType_ = 101;
        msg.callID_ = id;

        sendEventToCore(msg);
    }
    
    /**
     * Queues event 526 carrying only the call id and call type.
     */
    void onHoldUnholdFailed(int id) {

        if (LogWriter.isValidLevel(Log.DEBUG)) {
            LogWriter.write("onCallFailed()");
        }

        RequestData msg = new RequestData();

        msg.event_ = 526;
        msg.callType_ = 101;
        msg.callID_ = id;

        sendEventToCore(msg);
    }
    

    /**
     * The same event 508 as the one-argument form, plus the status code, so the core can tell the
     * two apart by the reason code.
     */
    void onCallDisconnect(int id, int statusCode) {

        if (LogWriter.isValidLevel(Log.DEBUG)) {
            LogWriter.write("onCallDisconnected with status code : "
                    + statusCode);
        }

        RequestData msg = new RequestData();

        msg.event_ = 508;
        msg.callType_ = 101;
        msg.callDisconnectReasonCode_ = statusCode;
        msg.callID_ = id;
        sendEventToCore(msg);
    }

    /**
     * Registration events carry no call type or id, only event 400 or, below, 401.
     */
    void onRegisterSuccess() {

        if (LogWriter.isValidLevel(Log.DEBUG)) {
            LogWriter.write("onRegisterSuccess()");
        }

        RequestData msg = new RequestData();

        msg.event_ = 400;
        sendEventToCore(msg);
    }

    /**
     * errorcode goes only to the log. The queued event 401 does not contain it.
     */
    void onRegisterFailure(int errorcode) {

        if (LogWriter.isValidLevel(Log.DEBUG)) {
            LogWriter.write("onRegisterFailure :: " + errorcode);
        }

        RequestData msg = new RequestData();

        msg.event_ = 401;
        sendEventToCore(msg);
    }

    /**
     * Unlike the call callbacks, this and the next four handlers (onDeRegisterFailure, onNotify,
     * onDeSubscribe, onSubscribeSuccess) queue nothing. onSubscribeSuccess has an empty body.
     */
    void onDeRegister() {
        if (LogWriter.isValidLevel(Log.DEBUG)) {
            LogWriter.write("onDeRegisterSuccess");
        }
    }

    void onDeRegisterFailure() {
        if (LogWriter.isValidLevel(Log.DEBUG)) {
            LogWriter.write("onDeRegisterFailure");
        }
    }

    void onNotify(int id, int type, byte[] data) {
        if (LogWriter.isValidLevel(Log.DEBUG)) {
            LogWriter.write("onNotify()");
        }
    }

    void onDeSubscribe(int id, int error) {
        if (LogWriter.isValidLevel(Log.DEBUG)) {
            LogWriter.write("onDeSubscribe()");
        }
    }

    void onSubscribeSuccess(int id) {
    }

    void onNewNotifier(int id, int type, byte[] data) {
        if (LogWriter.isValidLevel(Log.DEBUG)) {
            LogWriter.write("onNewNotifier()");
        }
    }

    // send to core module...

    private boolean sendEventToCore(RequestData msg)
    {
        // Returns false and drops the message when the core queue has not been created yet. No
        // caller here checks the result.
        boolean isSucceed = false;
        if (CoreEngine.messageQueue_CORE != null) {
            CoreEngine.messageQueue_CORE.putMessage(msg);
            if (LogWriter.isValidLevel(Log.INFO)) {
                LogWriter.write("SipCallback :: sendEventToCore :: "
                        + msg.event_);
            }
            isSucceed = true;
        }
        return isSucceed;
    }

    /**
     * Queues event 520 with the failure code and the fixed reason text "Unknown".
     */
    public void onTransferFaild(int id, int code) {
        RequestData msg = new RequestData();
        msg.event_ = 520;
        msg.callType_ = 101;
        msg.callID_ = id;
        msg.callDisconnectReasonCode_ = code;
        msg.callDisconnectReason_ = "Unknown";
        sendEventToCore(msg);
    }

    /**
     * onTransferSuccess and onCallRefered have empty bodies, so the core gets no event for either.
     */
    public void onTransferSuccess(int id) {

    }

    public void onCallRefered(int id, String newCallee) {

    }

    /**
     * Queues event 519. callID_ holds the old session and SecondCallID_ the referee session.
     * isActiveCall_ carries the isInviteWithReplaces flag. No SRTP key or DTMF method is copied in
     * this path.
     */
    public void onSessionReplaced(int oldSession, int refereeSession,
            String callerNumber, String callerName, ConnectionInfo cInfo,
            boolean isInviteWithReplaces) {
        if (LogWriter.isValidLevel(Log.DEBUG)) {
            LogWriter.write("onSessionReplaced()");
        }
        RequestData msg = new RequestData();
        msg.event_ = 519;
        msg.callType_ = 101;
        msg.callID_ = oldSession;
        msg.SecondCallID_ = refereeSession;

        msg.isActiveCall_ = isInviteWithReplaces;

        if (callerNumber != null && callerNumber.length() > 0)
            msg.number_ = callerNumber;

        if (callerName != null && callerName.length() > 0)
            msg.name_ = callerName;

        if (cInfo != null) {

            msg.remoteIPAddress_ = cInfo.ConnectionIP;
            msg.remoteAudioPort_ = cInfo.getPort();
            msg.remoteVideoPort_ = cInfo.getVideoPort();
            msg.remoteAudioCodec_ = cInfo.getCodec();
            if (msg.remoteAudioCodec_ != 8 && msg.remoteAudioCodec_ != 0
                    && msg.remoteAudioCodec_ != 18)
                msg.isCodecMismatch_ = true;

            msg.uFrag = cInfo.uFrag;  // ICE
            msg.password = cInfo.password;  // ICE
            msg.candidates = cInfo.candidates; // ICE

            msg.audioDuration_ = cInfo.getPtime();

            if (msg.audioDuration_ != 20 && msg.audioDuration_ != 40)
                msg.isPTimeMismatch_ = true;

            if (LogWriter.isValidLevel(Log.INFO)) {
                LogWriter.write("remoteIPAddress : " + msg.remoteIPAddress_);
            }
        }
        sendEventToCore(msg);
    }

    /**
     * The MWI state is passed only through the event code: 511 when messages are waiting, 512
     * otherwise.
     */
    public void onMessageWaitingIndication(boolean hasMWI) {
        if (LogWriter.isValidLevel(Log.DEBUG)) {
            LogWriter.write("onMessageWaitingIndication :: " + hasMWI);
        }
        RequestData msg = new RequestData();

        if (hasMWI)
            msg.event_ = 511;
        else
            msg.event_ = 512;
        sendEventToCore(msg);
    }
}
