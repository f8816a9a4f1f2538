/*
 * Drives one call line through a fixed set of states, turning user commands and stack or network
 * events into actions on a Wi-Fi (SipCall) or cellular (CellCall) call object, tone playback and
 * GUI notifications. handleCommand runs user requests such as dial, answer, hold, transfer, mute
 * and audio routing, and returns whether the call object accepted them; handleEventCommand runs
 * requests raised inside the engine, such as disconnect and shutdown; handleEvent sends stack
 * events to the handle* methods according to the current line state, and those methods change the
 * state. The state lives in lineState_ behind synchronized accessors. Flags such as
 * isCallInHolding, isMicMuted, isEarlyMediaStarted_ and isInviteWithoutSdp_ carry what one request
 * learned to a later event. Delayed work is queued as uMobilityTimer requests that come back as
 * events, and every GUI update leaves through sendEventToGUI onto CoreEngine's GUI message queue.
 */
package com.quaverex.umobility.core;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;
import android.util.Log;

import com.quaverex.media.MediaSession;
import com.quaverex.umobility.gui.TestToolHandler;
import com.quaverex.umobility.gui.uMobilityContextProvider;
import com.quaverex.umobility.gui.uMobilityNotification;
import com.quaverex.umobility.gui.umobilityGUI;
import com.quaverex.umobility.util.Config;
import com.quaverex.umobility.util.LogWriter;
import com.quaverex.umobility.util.uMobilityCallLogs;

import java.util.Timer;

/**
 * The LINESM is a simple FSM engine that processes all the call control events
 * and eventually changes the UI state by triggering the GUI events.
 */

class LineSM {

	/**
	 * Delay given to uMobilityTimer for the DELAY_HANGUP request of an outgoing Wi-Fi call.
	 * handleCommand arms it on every Wi-Fi MAKE_CALL, whether or not the dial itself succeeded.
	 * Because it is public static and not final, a change made anywhere applies to every line at
	 * once.
	 */
	public static int OUTGOING_CALL_TIMER = 120000;
    /**
     * Delay for the DELAY_HANGUP request of a ringing incoming Wi-Fi call. handleRingingEvent arms
     * it for every incoming call that is not a handoff, including calls the test tool answers
     * automatically.
     */
    public static int INCOMING_CALL_TIMER = 120000;

	/**
	 * NAT helper used for ICE. Most ICE paths check it for null together with the EnableICE
	 * setting. handleNATEvent calls it without that check, so NAT events are expected only on
	 * lines that were built with a manager.
	 */
	private NATManager NATManager_;
	/**
	 * Shared by all lines and resolved once, when the class is first initialized, so the context
	 * provider must already hold a context at that moment. handleConnectedEvent reads the speaker
	 * and Bluetooth SCO route from it for handoff calls, and handleHODisconnectEvent uses it to
	 * turn SCO back on.
	 */
	static AudioManager am =(AudioManager)uMobilityContextProvider.getContext().getSystemService(Context.AUDIO_SERVICE);

    /**
     * Line states as plain int constants; lineState_ always holds one of them. IDLE is the
     * starting value and the value destroy resets to. The handlers move the line between the
     * others: for example IDLE to RINGING for an incoming call, PROCEEDING to ACTIVE on connect,
     * ACTIVE to HOLD or HANDOFF, and ACTIVE to MOVING or REFERING on a move or transfer request.
     * No handler here returns the line to IDLE.
     */
    interface State {

        final static int IDLE = 200;
        final static int RINGING = 201;
        final static int PROCEEDING = 202;
        final static int ACTIVE = 203;
        final static int HANDOFF = 204;
        final static int HOLD = 205;
        final static int CALLWAITING = 206;
        final static int MOVING = 207;
        final static int REFERING = 208;
    }
    
    /**
     * Call-log categories that callers pass to updateLog. updateLog translates them into the log's
     * own numbers before writing: both MISSED values become 3, REJECTED becomes 4, PLACED becomes
     * 2 and RECEIVED becomes 1.
     */
    interface CallType {

        final static int CALL_TYPE_MISSED_OPENED = 0;
        final static int CALL_TYPE_MISSED_UNOPENED = 1;
        final static int CALL_TYPE_REJECTED = 2;
        final static int CALL_TYPE_PLACED = 3;
        final static int CALL_TYPE_RECEIVED = 4;
    }
    /**
     * Handoff counters read only by isHandoffDone, which reports true once either one is positive.
     * Nothing in this class changes them.
     */
    public int numberHandOffSC_;
    public int numberHandOffCS_;
    private boolean isIceEnable = Config.getBooleanValue("EnableICE");

    /**
     * Set by the Wi-Fi MUTE_CALL command. Whenever a stream is started or restarted while it is
     * true, the request is marked receive-only, so the mute survives hold, resume, session
     * replacement and re-INVITE. The cell mute path does not update it.
     */
    private boolean isMicMuted = false;
    /**
     * Set once this line has answered a Wi-Fi handoff call or silently rejected a call carrying
     * the handoff marker. updateLog then skips RECEIVED entries, and handleConnectedEvent copies
     * the current audio route instead of starting the stream. Only the constructor and destroy
     * clear it.
     */
    private boolean isHandoffCall = false;
    /**
     * Target number saved by DIRECT_TRANSFER_CALL. It is read only later, when the hold
     * confirmation reaches handleHoldEvent in REFERING, which passes it to transferCall.
     */
    private String transferTo = "";
    private TonePlayer tonePlayer;
    /**
     * Set when an incoming Wi-Fi call arrives with no remote port or address. ANSWER_CALL and the
     * ICE accept in handleNATEvent pass it to acceptCall. handleConnectedEvent applies the SDP
     * carried by the connected event and then clears it. handleWaitingEvent sets it in the same
     * way.
     */
    public boolean isInviteWithoutSdp_ = false; // Incoming call without SDP
    /**
     * Current state, one of the State constants. It is read and written only through the
     * synchronized accessors, so a change made on one thread is seen by the next reader. Handlers
     * read it once into a local and decide on that snapshot, even when they change it along the
     * way.
     */
    private int lineState_;
    /**
     * Set to 488 when an answer is refused because of a codec mismatch; nothing else in this class
     * writes it.
     */
    public int callDisconnectReasonCode_;
    /**
     * True while early media started on the ringback path is playing. It suppresses the delayed
     * local progress tone (PLAY_RINGBACK_TONE). It also lets handleConnectedEvent keep the stream
     * when the connect parameters match the early media. It is cleared when a PROCEEDING call
     * connects.
     */
    public boolean isEarlyMediaStarted_;
    public Timer ackTimerId;
    /**
     * Marks a hold request that the stack has not yet confirmed. HOLD_CALL, DIRECT_TRANSFER_CALL
     * and a successful cell swap set it. While it is set, handleConnectedEvent treats the next
     * CONNECTED in ACTIVE as the hold confirmation. handleHoldEvent, handleHoldFailedEvent and
     * handleFailedEvent clear it.
     */
    private boolean isCallInHolding;

    /**
     * Compared with LineManager.NSIP_CALL_PROGRESS when a PROCEEDING call disconnects. A cell
     * RINGING event that arrives while the line is dialing out resets it to empty.
     */
    public String callFailureReason_;

    /**
     * Starts the line in IDLE with no pending hold, mute, handoff or early media. The tone player
     * and NAT manager handed in are used by every handler that follows.
     */
    LineSM(TonePlayer callTonePlayer, NATManager natManager) {

        if (LogWriter.isValidLevel(Log.INFO)) {

            LogWriter.write("LineSM Created :: " + toString());
        }

        this.callDisconnectReasonCode_ = 0;
        this.callFailureReason_ = new String();
        this.lineState_ = State.IDLE;
        this.isEarlyMediaStarted_ = false;
        ackTimerId = null;
        isCallInHolding = false;
        tonePlayer = callTonePlayer;
        isMicMuted = false;
        isHandoffCall = false;
        this.NATManager_ = natManager;
    }

    /**
     * Returns the line to IDLE and drops the tone player, NAT manager and failure reason. Several
     * handlers use tonePlayer and callFailureReason_ without a null check, so no further request
     * should reach a destroyed line.
     */
    public void destroy() {

        if (LogWriter.isValidLevel(Log.INFO)) {

            LogWriter.write("LineSM::destroy :: " + toString());
        }

        this.callFailureReason_ = null;
        this.tonePlayer = null;
        isMicMuted = false;
        this.lineState_ = State.IDLE;
        isHandoffCall = false;
        this.NATManager_ = null;
    }

    /**
     * The only place the state changes, so every transition is logged with its old and new value.
     * It is synchronized together with getLineState, so a thread that reads the state after
     * another thread wrote it sees the new value.
     */
    public synchronized void setLineState(int state) {

        if (LogWriter.isValidLevel(Log.INFO)) {

            LogWriter.write("LineState Old :: " + this.lineState_
                    + ", New :: " + state);
        }
        this.lineState_ = state;
    }

    public synchronized int getLineState() {
        return this.lineState_;
    }

    /**
     * Executes a user command for this line. It returns true only when the call object reported
     * success with 1. It expects reqData.call_ to match reqData.callType_: type 101 is cast to
     * SipCall and 100 to CellCall, and a null call ends the command with false. Several commands
     * check the current state first and do nothing in other states. A few change the state at once
     * (PROCEEDING on dial, REFERING on transfer, MOVING on move); most leave the change to the
     * event that later confirms them.
     */
    public boolean handleCommand(RequestData reqData, LineData lineData) {

        if (LogWriter.isValidLevel(Log.INFO)) {

            LogWriter.write("LineSM::handleCommand");
        }

        // Stays false unless a branch sets it, so every early break, every unknown call type and
        // every non-1 result reports failure to the caller.
        boolean isSucceed = false;
        switch (reqData.event_) {
//*******************************************************************************************************************************************************************//
//                                                          MAKE_CALL
//*******************************************************************************************************************************************************************//
            case 600:
            // Events 600 and 601 share one path. Only the cell branch tells them apart, where 601
            // can select makeVoiceMail; a Wi-Fi 601 dials like a normal call.
            case 601: // voice mail call

                if (LogWriter.isValidLevel(Log.INFO)) {

                    LogWriter.write("MAKE_CALL");
                }
                //***************************************************Wi-Fi Call*******************************************************//
                if (101 == reqData.callType_) {


                    if (LogWriter.isValidLevel(Log.INFO)) {

                        LogWriter.write("Call Type WIFI");
                    }
                    SipCall sipCall = (SipCall) reqData.call_;
                    if (null == sipCall) {

                        if (LogWriter.isValidLevel(Log.INFO)) {

                            LogWriter.write("SIP call null");
                        }
                        break;
                    }
                    // The line enters PROCEEDING and the GUI receives 702 before any check can
                    // fail. A refused dial therefore still passes through PROCEEDING and is then
                    // reported with 710.
                    setLineState(State.PROCEEDING);
                    sendEventToGUI(702, reqData);

                    // Check whether the server is UMC
                    if (false == umobilityGUI.isVoIPMode()
                            && false == SipManager.isCSSReceive) {

                        if (LogWriter.isValidLevel(Log.INFO)) {

                            LogWriter.write(" Non UMC Server , so could not make a call");
                        }

                        // Without VoIP mode and with SipManager.isCSSReceive false, the dial is
                        // refused. The GUI receives 710 with code 1000 and this reason, the call
                        // is still bound to the line, and the command returns false without arming
                        // any timer.
                        reqData.callDisconnectReason_ = "Unauthorized Usage";
                        reqData.callDisconnectReasonCode_ = 1000;
                        sendEventToGUI(710, reqData);
                        lineData.call = reqData.call_;
                        break;
                    }

                    int ret = -1;
                    if (LogWriter.isValidLevel(Log.INFO))
                        LogWriter.write("MAKE_CALL :: " + reqData.dialNumber_);
                    // With ICE on and a STUN server configured, no INVITE is sent here:
                    // putSessionForNATCall reserves the session and local candidate gathering
                    // starts with 1 as second argument. The INVITE goes out later, when
                    // handleNATEvent receives CANDIDATE_GETHERING_DONE (651) in PROCEEDING; it
                    // calls makeCall with the gathered candidates and moves the NAT entry to the
                    // call's new handle. Without ICE, makeCall sends the INVITE at once with no
                    // candidates.
                    if (NATManager_ != null && Config.getBooleanValue("EnableICE") &&
                            !TextUtils.isEmpty(Config.getValue("StunServerIP")) ) {
                        ret = sipCall.putSessionForNATCall();
                        NATManager_.getherLocalCredentials(sipCall.getSessionHandle(),
                                1, -1);
                    } else {
                        ret = sipCall.makeCall(reqData.dialNumber_, reqData.muMCCallType, null);
                    }
                    // Only a successful dial starts the ringback plan. The speaker is forced off,
                    // other media playback is paused (LineManager.isMusicAlive records that it was
                    // playing), and a PLAY_RINGBACK_TONE request is queued with a 2000 delay. When
                    // that request comes back in PROCEEDING, the local progress tone plays only if
                    // early media has not started by then.
                    if (ret == 1) {
                        isSucceed = true;
                        // Play Progress Tone
                        if (LogWriter.isValidLevel(Log.INFO)) {
                            LogWriter.write("**** START PROGRESS TONE ****");
                        }
                        SipCall.setSpeaker(false);
                        if(tonePlayer.pauseMediaApp())
                            LineManager.isMusicAlive = true;
                        RequestData reqData2 = new RequestData();
                        reqData2.event_ = 531; // PLAY_RINGBACK_TONE
                        reqData2.callID_ = sipCall.getSessionHandle();
                        new uMobilityTimer(reqData2, 2000);
                        if (LogWriter.isValidLevel(Log.INFO)) {
                            LogWriter.write("Timer added to play ringback tone");
                        }
                    }
                    // These assignments run whether or not the dial succeeded, so after any Wi-Fi
                    // dial attempt the line holds the call and its current session handle.
                    sipCall.phoneNumber = reqData.number_;
                    lineData.call = reqData.call_;
                    lineData.callID = sipCall.getSessionHandle();
                    {
                        // The DELAY_HANGUP timer is armed on every path that reaches this point,
                        // with OUTGOING_CALL_TIMER as its delay. It is keyed on the session handle
                        // that was just stored in lineData.callID.
                        RequestData reqData2 = new RequestData();
                        reqData2.event_ = 529; // DELAY_HANGUP
                        reqData2.callID_ = lineData.callID;
                        new uMobilityTimer(reqData2, OUTGOING_CALL_TIMER);
                        if (LogWriter.isValidLevel(Log.INFO)) {
                            LogWriter.write("DelayHangupTimer added " +
                                    "CallId :: " +  lineData.callID);
                        }
                    }

                }
                //***************************************************CELL Call*******************************************************//

                else if (100 == reqData.callType_) {


                    if (LogWriter.isValidLevel(Log.INFO)) {

                        LogWriter.write("Call Type CELL");
                    }
                    CellCall cellCall = (CellCall) reqData.call_;
                    if (null == cellCall) {

                        if (LogWriter.isValidLevel(Log.INFO)) {

                            LogWriter.write("CELL call null");
                        }
                        break;
                    }

                    // As in the Wi-Fi branch, the state change and the 702 event come before any
                    // check.
                    setLineState(State.PROCEEDING);
                    sendEventToGUI(702, reqData);

                    // When the call's current type differs from its initial type, DTMF_ must
                    // contain only digits (isStringDigit). Otherwise the GUI receives 710, the
                    // call is bound to the line and the command returns false. An empty DTMF_
                    // passes, because isStringDigit returns true for an empty string. For example
                    // "1234" passes and "12*" fails at the '*'.
                    if (reqData.call_.callType != reqData.call_.initialCallType) {
                        if (LogWriter.isValidLevel(Log.INFO)) {
                            LogWriter.write("DTMF Sent :: ["
                                    + reqData.DTMF_ + "]");
                        }
                        String strEODNumber = reqData.DTMF_;
                        if (isStringDigit(strEODNumber)) {
                        } else {
                            sendEventToGUI(710, reqData);
                            lineData.call = reqData.call_;
                            break;
                        }
                    }
                    int ret = -1;

                    // makeVoiceMail is chosen only for event 601 on a call that is not yet flagged
                    // isVoiceMailCall. Every other case, including 601 on a call that is already
                    // flagged, dials reqData.number_ with makeCall.
                    if (601 == reqData.event_ && false == reqData.call_.isVoiceMailCall) {
                        ret = cellCall.makeVoiceMail();
                    }
                    else {
                        ret = cellCall.makeCall(reqData.number_);
                    }

                    if (ret == 1) {
                        isSucceed = true;
                    }

                    // Unlike the Wi-Fi branch, the cell dial arms no delayed-hangup or ringback
                    // timer, and the call is bound to the line whatever makeCall returned.
                    cellCall.phoneNumber = reqData.number_;
                    lineData.call = reqData.call_;
                    lineData.callID = cellCall.getSessionHandle();
                }
                //***************************************************Invalid Call*******************************************************//
                else {
                    // A request with neither call type only logs, and the command returns false.
                    if (LogWriter.isValidLevel(Log.INFO)) {

                        LogWriter.write("Call Type Missing");
                    }

                }
                break;
//*******************************************************************************************************************************************************************//
//                                                          ANSWER_CALL
//*******************************************************************************************************************************************************************//
            case 602:
                {

                    // The ring tone is stopped before the call type is even checked, so a failed
                    // answer or one with an unknown type still silences the ringer.
                    if (LogWriter.isValidLevel(Log.INFO)) {

                        LogWriter.write("ANSWER_CALL");
                    }
                    //Stop Incoming call ring tone
                    tonePlayer.stopRing();
                    //***************************************************Wi-Fi Call*******************************************************//
                    if (101 == reqData.callType_) {

                        if (LogWriter.isValidLevel(Log.INFO)) {

                            LogWriter.write("Call Type WIFI");
                        }
                        SipCall sipCall = (SipCall) reqData.call_;
                        if (null == sipCall) {

                            if (LogWriter.isValidLevel(Log.INFO)) {

                                LogWriter.write("SIP call null");
                            }
                            break;
                        }

                        int ret = 0;
                        // A call already marked as a codec mismatch is rejected with 854 instead
                        // of being answered. ret stays 0, so the command reports false, and
                        // callDisconnectReasonCode_ records 488.
                        if (sipCall.isCodecMisMatch_) {
                            sipCall.rejectCall(854);
                            callDisconnectReasonCode_ = 488;

                        } else {
                            // The answer is deferred when ICE is on, a STUN server is set, and
                            // either complete remote ICE data (candidates, ufrag and password
                            // stored by handleRingingEvent) or an INVITE without SDP is present.
                            // Local gathering then starts for lineData.callID with 0 as second
                            // argument, and ret is set to 1 at once. The real acceptCall happens
                            // in handleNATEvent when gathering finishes in RINGING.
                            if (NATManager_ != null && Config.getBooleanValue("EnableICE") &&
                              !TextUtils.isEmpty(Config.getValue("StunServerIP")) && 
                              ((null!=sipCall.remoteCandidates && 
                              !TextUtils.isEmpty(sipCall.remoteuFrag) &&
                              !TextUtils.isEmpty(sipCall.remotePassword)) 
                              || isInviteWithoutSdp_)) {
                                    
                                NATManager_.getherLocalCredentials(lineData.callID,
                                        0,-1);
                                ret = 1;
                            } else {
                                ret = sipCall.acceptCall(isInviteWithoutSdp_, null);
                            }
                        }
                        if (ret == 1) {
                            isSucceed = true;
                        }
                    }
                    //***************************************************CELL Call*******************************************************//
                    else if (100 == reqData.callType_) {
                        if (LogWriter.isValidLevel(Log.INFO)) {

                            LogWriter.write("Call Type CELL");
                        }

                        CellCall cellCall = (CellCall) reqData.call_;
                        if (null == cellCall) {

                            if (LogWriter.isValidLevel(Log.INFO)) {

                                LogWriter.write("CELL call null");
                            }
                            break;
                        }

                        int ret = cellCall.acceptCall();

                        if (ret == 1) {
                            isSucceed = true;
                        }
                    }
                }
                break;
//*******************************************************************************************************************************************************************//
//                                                          SEND_DTMF
//*******************************************************************************************************************************************************************//
            case 604:

                if (LogWriter.isValidLevel(Log.INFO)) {

                    LogWriter.write("SEND_DTMF");
                }
                //Can not send DTMF when call is in moving state
                if( State.MOVING == getLineState() )
                {
                    // DTMF is refused while the call is being moved, before the call type is
                    // checked; the command returns false.
                    if (LogWriter.isValidLevel(Log.INFO)) {

                        LogWriter.write("Can not send DTMF in MOVING state");
                    }
                    break;
                }
                //***************************************************Wi-Fi Call*******************************************************//
                if (101 == reqData.callType_) {

                    if (LogWriter.isValidLevel(Log.INFO)) {

                        LogWriter.write("Call Type WIFI");
                    }

                    SipCall sipCall = (SipCall) reqData.call_;
                    if (null == sipCall) {

                        if (LogWriter.isValidLevel(Log.INFO)) {

                            LogWriter.write("SIP call null");
                        }
                        break;
                    }
                    // On Wi-Fi the digits are played locally only when the stack accepted them;
                    // isSucceed is not set on this branch.
                    int ret = sipCall.sendDTMF(reqData.DTMF_);
                    if (ret == 1) {

                        tonePlayer.playDTMF(reqData.DTMF_);
                    }
                }
                //***************************************************CELL Call*******************************************************//
                else if (100 == reqData.callType_) {

                    if (LogWriter.isValidLevel(Log.INFO)) {

                        LogWriter.write("Call Type CELL");
                    }

                    CellCall cellCall = (CellCall) reqData.call_;
                    if (null == cellCall) {

                        if (LogWriter.isValidLevel(Log.INFO)) {

                            LogWriter.write("CELL call null");
                        }
                        break;
                    }
                    // On cell the command reports success and plays the digits locally only when
                    // sendDTMF returns 1.
                    int ret = cellCall.sendDTMF(reqData.DTMF_);
                    if (ret == 1) {
                        isSucceed = true;
                        tonePlayer.playDTMF(reqData.DTMF_);
                    }
                }

                break;
//*******************************************************************************************************************************************************************//
//                                                          MUTE_CALL
//*******************************************************************************************************************************************************************//
            case 605:
                {

                    if (LogWriter.isValidLevel(Log.INFO)) {

                        LogWriter.write("MUTE_CALL");
                    }
                    int ret = 0;
                    //***************************************************Wi-Fi Call*******************************************************//
                    if (101 == reqData.callType_) {

                        if (LogWriter.isValidLevel(Log.INFO)) {

                            LogWriter.write("Call Type WIFI");
                        }
                        SipCall sipCall = (SipCall) reqData.call_;
                        if (null == sipCall) {

                            if (LogWriter.isValidLevel(Log.INFO)) {

                                LogWriter.write("SIP call null");
                            }
                            break;
                        }
                        // On Wi-Fi the mute flag is recorded even when setMic fails, and later
                        // stream restarts read it to force receive-only. The cell branch does not
                        // change the flag.
                        ret = sipCall.setMic(reqData.isMute_);
                        isMicMuted = reqData.isMute_;
                    }
                    //***************************************************CELL Call*******************************************************//
                    else if (100 == reqData.callType_) {

                        if (LogWriter.isValidLevel(Log.INFO)) {

                            LogWriter.write("Call Type CELL");
                        }
                        CellCall cellCall = (CellCall) reqData.call_;
                        if (null == cellCall) {

                            if (LogWriter.isValidLevel(Log.INFO)) {

                                LogWriter.write("CELL call null");
                            }
                            break;
                        }
                        ret = cellCall.setMic(reqData.isMute_);
                    }
                    // Only a successful change notifies the GUI: 728 after muting and 729 after
                    // unmuting. A failed change sends nothing.
                    if (ret == 1) {
                        isSucceed = true;
                        if (reqData.isMute_) {

                            sendEventToGUI(728, reqData);

                        } else {
                            sendEventToGUI(729, reqData);
                        }
                    }

                }
                break;
      case 623: // BLUETOOTH_OFF

                {

                    if (LogWriter.isValidLevel(Log.INFO)) {

                        LogWriter.write("BLUETOOTH_OFF");
                    }
                    int ret = 0;
                    //***************************************************Wi-Fi Call*******************************************************//
                    if (101 == reqData.callType_) {

                        if (LogWriter.isValidLevel(Log.INFO)) {

                            LogWriter.write("Call Type WIFI");
                        }
                        SipCall sipCall = (SipCall) reqData.call_;
                        if (null == sipCall) {

                            if (LogWriter.isValidLevel(Log.INFO)) {

                                LogWriter.write("SIP call null");
                            }
                            break;
                        }
                        // Bluetooth is switched off through the static SipCall setter, and then
                        // the Wi-Fi stream is restarted. ret reflects only the setBluetooth
                        // result, not the restart.
                        ret = SipCall.setBluetooth(false);
                        sipCall.startStream();
                    }
                    //***************************************************CELL Call*******************************************************//
                    else if (100 == reqData.callType_) {

                        if (LogWriter.isValidLevel(Log.INFO)) {

                            LogWriter.write("Call Type CELL");
                        }
                        CellCall cellCall = (CellCall) reqData.call_;
                        if (null == cellCall) {

                            if (LogWriter.isValidLevel(Log.INFO)) {

                                LogWriter.write("CELL call null");
                            }
                            break;
                        }
                        ret = CellCall.setBluetooth(false);
                    }
                    // Bluetooth off and Bluetooth on both report GUI event 734, and only on
                    // success.
                    if (ret == 1) {
                        isSucceed = true;

                        sendEventToGUI(734, reqData);
                    }

                }
                break;
        case 606: // VOLUME_UP

                if (LogWriter.isValidLevel(Log.INFO)) {

                    LogWriter.write("VOLUME_UP");
                }
                //***************************************************Wi-Fi Call*******************************************************//
                if (101 == reqData.callType_) {

                    if (LogWriter.isValidLevel(Log.INFO)) {

                        LogWriter.write("Call Type WIFI");
                    }
                    SipCall sipCall = (SipCall) reqData.call_;
                    if (null == sipCall) {

                        if (LogWriter.isValidLevel(Log.INFO)) {

                            LogWriter.write("SIP call null");
                        }
                        break;
                    }
                    // The volume commands return the call object's result and send no GUI event.
                    int ret = sipCall.setVolume(true);
                    if (ret == 1) {
                        isSucceed = true;
                    }
                }
                //***************************************************CELL Call*******************************************************//
                else if (100 == reqData.callType_) {

                    if (LogWriter.isValidLevel(Log.INFO)) {

                        LogWriter.write("Call Type CELL");
                    }

                    CellCall cellCall = (CellCall) reqData.call_;
                    if (null == cellCall) {

                        if (LogWriter.isValidLevel(Log.INFO)) {

                            LogWriter.write("CELL call null");
                        }
                        break;
                    }
                    int ret = cellCall.setVolume(true);
                    if (ret == 1) {
                        isSucceed = true;
                    }
                }
                break;
//*******************************************************************************************************************************************************************//
//                                                          VOLUME_DOWN
//*******************************************************************************************************************************************************************//
            case 607:

                if (LogWriter.isValidLevel(Log.INFO)) {

                    LogWriter.write("VOLUME_DOWN");
                }
                //***************************************************Wi-Fi Call*******************************************************//
                if (101 == reqData.callType_) {

                    if (LogWriter.isValidLevel(Log.INFO)) {

                        LogWriter.write("Call Type WIFI");
                    }
                    SipCall sipCall = (SipCall) reqData.call_;
                    if (null == sipCall) {

                        if (LogWriter.isValidLevel(Log.INFO)) {

                            LogWriter.write("SIP call null");
                        }
                        break;
                    }
                    int ret = sipCall.setVolume(false);
                    if (ret == 1) {
                        isSucceed = true;
                    }
                }
                //***************************************************CELL Call*******************************************************//
                else if (100 == reqData.callType_) {

                    if (LogWriter.isValidLevel(Log.INFO)) {

                        LogWriter.write("Call Type CELL");
                    }

                    CellCall cellCall = (CellCall) reqData.call_;
                    if (null == cellCall) {

                        if (LogWriter.isValidLevel(Log.INFO)) {

                            LogWriter.write("CELL call null");
                        }
                        break;
                    }
                    int ret = cellCall.setVolume(false);
                    if (ret == 1) {
                        isSucceed = true;
                    }
                }
                break;

          case 608: // SPEAKER_ON
                      
              {


                  if (LogWriter.isValidLevel(Log.INFO)) {

                      LogWriter.write("SPEAKER_ON");
                  }
                  int ret = 0;
                  //***************************************************Wi-Fi Call*******************************************************//
                  if (101 == reqData.callType_) {

                      if (LogWriter.isValidLevel(Log.INFO)) {

                          LogWriter.write("Call Type WIFI");
                      }
                      SipCall sipCall = (SipCall) reqData.call_;
                      if (null == sipCall) {

                          if (LogWriter.isValidLevel(Log.INFO)) {

                              LogWriter.write("SIP call null");
                          }
                          break;
                      }
                      // The speaker setters are static on the call classes; the selected call is
                      // used only for the null check.
                      ret = SipCall.setSpeaker(true);
                  }
                  //***************************************************CELL Call*******************************************************//
                  else if (100 == reqData.callType_) {

                      if (LogWriter.isValidLevel(Log.INFO)) {

                          LogWriter.write("Call Type CELL");
                      }
                      CellCall cellCall = (CellCall) reqData.call_;
                      if (null == cellCall) {

                          if (LogWriter.isValidLevel(Log.INFO)) {

                              LogWriter.write("CELL call null");
                          }
                          break;
                      }
                      ret = CellCall.setSpeaker(true);
                  }
                  if (ret == 1) {
                      isSucceed = true;

                      // GUI event 726 follows a successful speaker on, and 727 a successful
                      // speaker off.
                      sendEventToGUI(726, reqData);
                  }

              }
              break;
            
          case 609: // SPEAKER_OFF
              
              {

                  if (LogWriter.isValidLevel(Log.INFO)) {

                      LogWriter.write("SPEAKER_OFF");
                  }
                  int ret = 0;
                  //***************************************************Wi-Fi Call*******************************************************//
                  if (101 == reqData.callType_) {

                      if (LogWriter.isValidLevel(Log.INFO)) {

                          LogWriter.write("Call Type WIFI");
                      }
                      SipCall sipCall = (SipCall) reqData.call_;
                      if (null == sipCall) {

                          if (LogWriter.isValidLevel(Log.INFO)) {

                              LogWriter.write("SIP call null");
                          }
                          break;
                      }
                      // On Wi-Fi, turning the speaker off also restarts the stream, as
                      // BLUETOOTH_OFF does; turning it on does not.
                      ret = SipCall.setSpeaker(false);
                      sipCall.startStream();
                  }
                  //***************************************************CELL Call*******************************************************//
                  else if (100 == reqData.callType_) {

                      if (LogWriter.isValidLevel(Log.INFO)) {

                          LogWriter.write("Call Type CELL");
                      }
                      CellCall cellCall = (CellCall) reqData.call_;
                      if (null == cellCall) {

                          if (LogWriter.isValidLevel(Log.INFO)) {

                              LogWriter.write("CELL call null");
                          }
                          break;
                      }
                      ret = CellCall.setSpeaker(false);
                  }
                  if (ret == 1) {
                      isSucceed = true;

                      sendEventToGUI(727, reqData);
                  }

              }
              break;
          case 622: // BLUETOOTH_ON
            
            {


                if (LogWriter.isValidLevel(Log.INFO)) {

                    LogWriter.write("BLUETOOTH_ON");
                }
                int ret = 0;
                //***************************************************Wi-Fi Call*******************************************************//
                if (101 == reqData.callType_) {

                    if (LogWriter.isValidLevel(Log.INFO)) {

                        LogWriter.write("Call Type WIFI");
                    }
                    SipCall sipCall = (SipCall) reqData.call_;
                    if (null == sipCall) {

                        if (LogWriter.isValidLevel(Log.INFO)) {

                            LogWriter.write("SIP call null");
                        }
                        break;
                    }
                    ret = SipCall.setBluetooth(true);
                }
                //***************************************************CELL Call*******************************************************//
                else if (100 == reqData.callType_) {

                    if (LogWriter.isValidLevel(Log.INFO)) {

                        LogWriter.write("Call Type CELL");
                    }
                    CellCall cellCall = (CellCall) reqData.call_;
                    if (null == cellCall) {

                        if (LogWriter.isValidLevel(Log.INFO)) {

                            LogWriter.write("CELL call null");
                        }
                        break;
                    }
                    ret = CellCall.setBluetooth(true);
                }
                if (ret == 1) {
                    isSucceed = true;

                    sendEventToGUI(734, reqData);
                }

            }

            break;
//*******************************************************************************************************************************************************************//
//                                                          HOLD_CALL
//*******************************************************************************************************************************************************************//
            case 610:
                    {
                if (LogWriter.isValidLevel(Log.INFO)) {

                    LogWriter.write("HOLD_CALL");
                }
                // Hold is attempted only from ACTIVE. In any other state the command returns false
                // without touching the call.
                int state = getLineState();
                if (State.ACTIVE == state) {

                    //***************************************************Wi-Fi Call*******************************************************//
                    if (101 == reqData.callType_) {

                      if (LogWriter.isValidLevel(Log.INFO)) {

                        LogWriter.write("Call Type WIFI");
                      }
                      SipCall sipCall = (SipCall) reqData.call_;
                      if (null == sipCall) {

                          if (LogWriter.isValidLevel(Log.INFO)) {

                              LogWriter.write("SIP call null");
                          }
                          break;
                      }
                      int ret = sipCall.holdCall();
                      if (ret == 1) {
                          // The flag marks the hold as pending, and the state stays ACTIVE until
                          // the stack answers. CONNECTED while the flag is set
                          // (handleConnectedEvent) or a HOLD event (handleHoldEvent) then moves
                          // the line to HOLD. A failure clears the flag in handleFailedEvent or
                          // handleHoldFailedEvent.
                          isCallInHolding = true;
                          isSucceed = true;
                      }
                    }
                  //***************************************************CELL Call*******************************************************//
                  else if (100 == reqData.callType_) {

                      if (LogWriter.isValidLevel(Log.INFO)) {

                          LogWriter.write("Call Type CELL");
                      }
                      CellCall cellCall = (CellCall) reqData.call_;
                      if (null == cellCall) {

                          if (LogWriter.isValidLevel(Log.INFO)) {

                              LogWriter.write("CELL call null");
                          }
                          break;
                      }
                      int ret = cellCall.holdCall();
                      if (ret == 1) {

                        isCallInHolding = true;
                        isSucceed = true;
                      }
                  }
                }
            }
                break;
//*******************************************************************************************************************************************************************//
//                                                          UNHOLD_CALL
//*******************************************************************************************************************************************************************//
            case 611:
                    {
                if (LogWriter.isValidLevel(Log.INFO)) {

                    LogWriter.write("UNHOLD_CALL");
                }

                int state = getLineState();
                // Unhold is sent only from HOLD. In ACTIVE the command reports success without
                // doing anything, so a repeated unhold still returns true. Other states return
                // false.
                if (State.HOLD == state) {

                    //***************************************************Wi-Fi Call*******************************************************//
                   if (101 == reqData.callType_) {


                       if (LogWriter.isValidLevel(Log.INFO)) {

                           LogWriter.write("Call Type WIFI");
                       }
                       SipCall sipCall = (SipCall) reqData.call_;
                       if (null == sipCall) {

                           if (LogWriter.isValidLevel(Log.INFO)) {

                               LogWriter.write("SIP call null");
                           }
                           break;
                       }
                       // The state stays HOLD here. The line returns to ACTIVE when
                       // handleConnectedEvent sees CONNECTED in HOLD and sends GUI event 708.
                       int ret = sipCall.UnholdCall();
                       if (ret == 1) {
                           isSucceed = true;
                       }
                   }
                   //***************************************************CELL Call*******************************************************//
                   else if (100 == reqData.callType_) {

                       if (LogWriter.isValidLevel(Log.INFO)) {

                           LogWriter.write("Call Type CELL");
                       }
                       CellCall cellCall = (CellCall) reqData.call_;
                       if (null == cellCall) {

                           if (LogWriter.isValidLevel(Log.INFO)) {

                               LogWriter.write("CELL call null");
                           }
                           break;
                       }
                       int ret = cellCall.unholdCall();
                       if (ret == 1) {
                           isSucceed = true;
                       }
                   }
                } else if (State.ACTIVE == state) {
                    isSucceed = true;
                }
                break;
                    }
//*******************************************************************************************************************************************************************//
//                                                          SWAP_CALL
//*******************************************************************************************************************************************************************//
            case 612:
                {
                    if (LogWriter.isValidLevel(Log.INFO)) {

                        LogWriter.write("SWAP_CALL");
                    }

                    // Swap is handled only in ACTIVE, and only the cell branch calls the call
                    // object.
                    int state = getLineState();
                    if (State.ACTIVE == state) {

                        //***************************************************Wi-Fi Call*******************************************************//
                        if (101 == reqData.callType_) {

                            if (LogWriter.isValidLevel(Log.INFO)) {

                                LogWriter.write("Call Type WIFI");
                            }

                        }
                        //***************************************************CELL Call*******************************************************//
                        else if (100 == reqData.callType_) {

                            if (LogWriter.isValidLevel(Log.INFO)) {

                                LogWriter.write("Call Type CELL");
                            }
                            CellCall cellCall = (CellCall) reqData.call_;
                            if (null == cellCall) {

                                if (LogWriter.isValidLevel(Log.INFO)) {

                                    LogWriter.write("Cell call null");
                                }
                                break;
                            }

                            int ret = cellCall.swapCall();
                            if (ret == 1) {
                                // A successful swap sets the pending-hold flag, the same way
                                // HOLD_CALL does.
                                isCallInHolding = true;
                                isSucceed = true;
                            }
                        }
                    }
                }
                break;
//*******************************************************************************************************************************************************************//
//                                                          REJECT_CALL
//*******************************************************************************************************************************************************************//
            case 614:
                {
                if (LogWriter.isValidLevel(Log.INFO)) {

                    LogWriter.write("REJECT_CALL");
                }
                //***************************************************Wi-Fi Call*******************************************************//
                if (101 == reqData.callType_) {
                    if (LogWriter.isValidLevel(Log.INFO)) {

                        LogWriter.write("Call Type WIFI");
                    }

                    SipCall sipCall = (SipCall) reqData.call_;
                    if (null == sipCall) {

                        if (LogWriter.isValidLevel(Log.INFO)) {

                            LogWriter.write("SIP call null");
                        }
                        break;
                    }
                    // The Wi-Fi reject depends on the current state. It sends 853 while dialing
                    // out (PROCEEDING), 852 while ringing or waiting, and a normal hangup once the
                    // call is ACTIVE or MOVING. In any other state nothing is sent and the command
                    // returns false.
                    int state = getLineState();
                    int ret = 0;
                    if (State.PROCEEDING == state) {
                        // The codec-mismatch flag is cleared before each rejection this command
                        // sends.
                        sipCall.isCodecMisMatch_ = false;
                        ret = sipCall.rejectCall(853);
                    } else if (State.RINGING == state || State.CALLWAITING == state) {

                        sipCall.isCodecMisMatch_ = false;
                        ret = sipCall.rejectCall(852);
                    } else if (State.ACTIVE == state || State.MOVING == state) {
                        ret = sipCall.hangupCall();
                    }

                    if (ret == 1) {

                        isSucceed = true;
                    }
                }
                //***************************************************CELL Call*******************************************************//
                else if (100 == reqData.callType_) {

                    if (LogWriter.isValidLevel(Log.INFO)) {

                        LogWriter.write("Call Type CELL");
                    }
                    CellCall cellCall = (CellCall) reqData.call_;
                    if (null == cellCall) {

                        if (LogWriter.isValidLevel(Log.INFO)) {

                            LogWriter.write("CELL call null");
                        }
                        break;
                    }
                    // The cell branch always rejects with 852, whatever the state.
                    int ret = cellCall.rejectCall(852);

                    if (ret == 1) {
                        isSucceed = true;

                    }
                }
                }
                break;
//*******************************************************************************************************************************************************************//
//                                                          DND_HANGUP_CALL
//*******************************************************************************************************************************************************************//
            case 615:

                if (LogWriter.isValidLevel(Log.INFO)) {

                    LogWriter.write("DND_HANGUP_CALL");
                }
                //***************************************************Wi-Fi Call*******************************************************//
                if (101 == reqData.callType_) {
                    if (LogWriter.isValidLevel(Log.INFO)) {

                        LogWriter.write("Call Type WIFI");
                    }

                    SipCall sipCall = (SipCall) reqData.call_;
                    if (null == sipCall) {

                        if (LogWriter.isValidLevel(Log.INFO)) {

                            LogWriter.write("SIP call null");
                        }
                        break;
                    }
                    // The do-not-disturb rejection uses code 851 on both call types and does not
                    // look at the state.
                    sipCall.isCodecMisMatch_ = false;
                    int ret = sipCall.rejectCall(851);
                    if (ret == 1) {
                        isSucceed = true;
                    }
                }
                //***************************************************CELL Call*******************************************************//
                else if (100 == reqData.callType_) {

                    if (LogWriter.isValidLevel(Log.INFO)) {

                        LogWriter.write("Call Type CELL");
                    }
                    CellCall cellCall = (CellCall) reqData.call_;
                    if (null == cellCall) {

                        if (LogWriter.isValidLevel(Log.INFO)) {

                            LogWriter.write("CELL call null");
                        }
                        break;
                    }
                    int ret = cellCall.rejectCall(851);

                    if (ret == 1) {
                        isSucceed = true;
                    }
                }
                break;
//*******************************************************************************************************************************************************************//
//                                                          HANGUP_CALL
//*******************************************************************************************************************************************************************//
            case 616:
                {

                // The state is read before the hangup so that the HANDOFF case below can be
                // logged.
                int state = getLineState();
                if (LogWriter.isValidLevel(Log.INFO)) {

                    LogWriter.write("HANGUP_CALL lineState :: " + state);
                }
                //***************************************************Wi-Fi Call*******************************************************//
                if (101 == reqData.callType_) {
                    if (LogWriter.isValidLevel(Log.INFO)) {

                        LogWriter.write("Call Type WIFI");
                    }

                    SipCall sipCall = (SipCall) reqData.call_;
                    if (null == sipCall) {

                        if (LogWriter.isValidLevel(Log.INFO)) {

                            LogWriter.write("SIP call null");
                        }
                        break;
                    }
                    // Hangup does not change the line state here. The resulting DISCONNECTED event
                    // is handled later by handleDisconnectedEvent.
                    int ret = sipCall.hangupCall();
                    if (ret == 1) {
                        isSucceed = true;
                    }
                }
                //***************************************************CELL Call*******************************************************//
                else if (100 == reqData.callType_) {

                    if (LogWriter.isValidLevel(Log.INFO)) {

                        LogWriter.write("Call Type CELL");
                    }
                    CellCall cellCall = (CellCall) reqData.call_;
                    if (null == cellCall) {

                        if (LogWriter.isValidLevel(Log.INFO)) {

                            LogWriter.write("CELL call null");
                        }
                        break;
                    }
                    int ret = cellCall.hangupCall();

                    if (ret == 1) {
                        isSucceed = true;
                    }

                    // In HANDOFF only a log line about lineData.handOffCall is written; this
                    // command does not hang that call up.
                    if (State.HANDOFF == state && lineData.handOffCall != null) {
                        if (LogWriter.isValidLevel(Log.INFO)) {

                            LogWriter.write("lineState HANDOFF lineDate.handOffCall :: "
                                    + lineData.handOffCall);
                        }
                    }
                }
                }
                break;
//*******************************************************************************************************************************************************************//
//                                                          DIRECT_TRANSFER_CALL
//*******************************************************************************************************************************************************************//
            case 617:
                {
                    if (LogWriter.isValidLevel(Log.INFO)) {

                        LogWriter.write("DIRECT_TRANSFER_CALL");
                    }
                    //***************************************************Wi-Fi Call*******************************************************//
                    if (101 == reqData.callType_) {
                        if (LogWriter.isValidLevel(Log.INFO)) {

                            LogWriter.write("Call Type WIFI");
                        }

                        SipCall sipCall = (SipCall) reqData.call_;
                        if (null == sipCall) {

                            if (LogWriter.isValidLevel(Log.INFO)) {

                                LogWriter.write("SIP call null");
                            }
                            break;
                        }
                        // Hold the call first; the transfer is made once the hold is notified
                        int state = getLineState();
                        int ret = 0;
                        // The transfer starts only from ACTIVE. isCallInHolding is set before
                        // holdCall, and transferTo is saved even if holdCall fails. A result of 1
                        // moves the line to REFERING, where the hold confirmation (HOLD or
                        // CONNECTED) runs handleHoldEvent, which sends the transfer to transferTo.
                        // In other states ret stays 0 and the command returns false.
                        if (State.ACTIVE == state) {
                            isCallInHolding = true;
                            ret = sipCall.holdCall();

                            // Use this number when Hold State receive
                            this.transferTo = reqData.number_;
                        }

                        if (ret == 1) {
                            setLineState(State.REFERING);
                            isSucceed = true;
                        }
                    }
                }
                break;
//*******************************************************************************************************************************************************************//
//                                                          MOVE CALL
//*******************************************************************************************************************************************************************//
            case 619:
                {

                if (LogWriter.isValidLevel(Log.INFO)) {

                    LogWriter.write("LineSM::MOVE_CALL");
                }

                int state = getLineState();
                // Move is accepted only from ACTIVE with a call present, and only the state
                // changes here. DM_CALL_MOVED (802), DM_MOVE_REQ_FAIL (806) and
                // DM_MOVE_REQ_TIMEOUT (808) all return the line to ACTIVE in handleEvent, and so
                // does MOVE_CANCEL.
                if (State.ACTIVE == state) {

                    if (null == reqData.call_) {

                        if (LogWriter.isValidLevel(Log.INFO)) {

                            LogWriter.write("call null");
                        }
                        break;
                    }
                    setLineState(State.MOVING);
                    isSucceed = true;
                }
                }
                break;
//*******************************************************************************************************************************************************************//
//                                                          MOVE CANCEL
//*******************************************************************************************************************************************************************//
            case 620:
                {

                if (LogWriter.isValidLevel(Log.INFO)) {

                    LogWriter.write("LineSM::MOVE_CANCEL");
                }

                int state = getLineState();
                // Cancelling applies only in MOVING; in any other state the command returns false.
                if (State.MOVING == state) {

                    setLineState(State.ACTIVE);
                    isSucceed = true;
                }
                }
                break;
//*******************************************************************************************************************************************************************//
//                                                          ANNOUNCE TRANSFER CALL
//*******************************************************************************************************************************************************************//
            case 633:
            {
                if (LogWriter.isValidLevel(Log.INFO)) {

                    LogWriter.write("ANNOUNCE_TRANSFER_CALL");
                }

                if (101 == reqData.callType_) {
                    if (LogWriter.isValidLevel(Log.INFO)) {

                        LogWriter.write("Call Type WIFI");
                    }

                    SipCall sipCall = (SipCall) reqData.call_;
                    if (null == sipCall) {

                        if (LogWriter.isValidLevel(Log.INFO)) {

                            LogWriter.write("SIP call null");
                        }
                        break;
                    }

                    // An attended transfer needs two Wi-Fi calls: the held call in reqData.call_
                    // and the consultation call in reqData.transferCall_. The ID of the
                    // consultation call is passed to announceTransferCall together with the target
                    // number.
                    SipCall transferCall = (SipCall) reqData.transferCall_;
                    if(null == transferCall) {
                        if (LogWriter.isValidLevel(Log.INFO)) {
                            LogWriter.write("Transfer Call data is null");
                        }
                        break;
                    }

                    int state = getLineState();
                    if (LogWriter.isValidLevel(Log.INFO)) {

                        LogWriter.write("Linestate is: " + state);
                    }

                    // The transfer is sent only while this line is on HOLD, and on success the
                    // line moves to REFERING. There, TRANSFER_FAILED (520) is handled by
                    // handleTransferFailEvent, and other states return false.
                    if (state == State.HOLD) {
                        String number = reqData.number_;
                        if (LogWriter.isValidLevel(Log.INFO)) {

                            LogWriter.write("Transfer number is: " + number);
                        }
                        int callID = transferCall.getCallID();
                        int ret = sipCall.announceTransferCall(callID,number);

                        if (ret != 1) {
                            isSucceed = false;
                            break;
                        }
                        setLineState(State.REFERING);
                        isSucceed = true;
                    }
                }
                break;
            }
//*******************************************************************************************************************************************************************//
//                                                          Default State
//*******************************************************************************************************************************************************************//
            default:

                // Unknown commands are only logged, and the method returns false.
                if (LogWriter.isValidLevel(Log.INFO)) {

                    LogWriter.write("default command :: " + reqData.event_);
                }
                break;
        }

        return isSucceed;
    }

    /**
     * Runs requests raised inside the engine rather than by the user: disconnect, reject,
     * do-not-disturb reject, answer, shutdown and media release. It returns nothing and never
     * calls setLineState. The choice between rejecting, hanging up or doing nothing is read from
     * the current state. Like handleCommand, it casts the call by reqData.callType_ and stops at a
     * null call.
     */
    public void handleEventCommand(RequestData reqData, LineData lineData) {
        if (LogWriter.isValidLevel(Log.INFO)) {
            LogWriter.write("LineSM::handleEventCommand event :: " + reqData.event_
                    + ", LineNumber :: "  + reqData.lineNumber_ + ", CallType :: " +
                    reqData.callType_);
        }
        switch( reqData.event_ )
        {
            case 550: // DISCONNECT_CALL
                if (LogWriter.isValidLevel(Log.INFO)) {

                    LogWriter.write("DISCONNECT_CALL");
                }
                //***************************************************Wi-Fi Call*******************************************************//
                if (101 == reqData.callType_) {
                    if (LogWriter.isValidLevel(Log.INFO)) {

                        LogWriter.write("Call Type WIFI");
                    }

                    SipCall sipCall = (SipCall) reqData.call_;
                    if (null == sipCall) {

                        if (LogWriter.isValidLevel(Log.INFO)) {

                            LogWriter.write("SIP call null");
                        }
                        break;
                    }
                    // Disconnect picks its action from the state. It rejects with 850 while
                    // ringing or waiting, rejects with 853 while dialing out, and hangs up in
                    // ACTIVE, HANDOFF, HOLD and MOVING. IDLE and REFERING reach the default branch
                    // and only log. The codec-mismatch flag is cleared before either rejection.
                    int state = getLineState();
                    switch(state)
                    {
                        case State.RINGING:
                        case State.CALLWAITING:
                            sipCall.isCodecMisMatch_ = false;
                            sipCall.rejectCall(850);
                            break;
                        case State.PROCEEDING:
                            sipCall.isCodecMisMatch_ = false;
                            sipCall.rejectCall(853);
                            break;
                        case State.ACTIVE:
                        case State.HANDOFF:
                        case State.HOLD:
                        case State.MOVING:
                            sipCall.hangupCall();
                            break;
                        default:
                            if (LogWriter.isValidLevel(Log.INFO)) {

                                LogWriter.write("Default State :: " + state);
                            }
                            break;
                    }
                }
                //***************************************************CELL Call*******************************************************//
                else if (100 == reqData.callType_) {

                    if (LogWriter.isValidLevel(Log.INFO)) {

                        LogWriter.write("Call Type CELL");
                    }
                    CellCall cellCall = (CellCall) reqData.call_;
                    if (null == cellCall) {

                        if (LogWriter.isValidLevel(Log.INFO)) {

                            LogWriter.write("CELL call null");
                        }
                        break;
                    }
                    // Cell calls are hung up in every state.
                    cellCall.hangupCall();
                }
                
                break;
//*******************************************************************************************************************************************************************//
//                                                          REJECT_CALL
//*******************************************************************************************************************************************************************//
            case 551:
                {

                    if (LogWriter.isValidLevel(Log.INFO)) {
                        LogWriter.write("REJECT_CALL");
                    }
                    if (101 == reqData.callType_) {
                        if (LogWriter.isValidLevel(Log.INFO)) {
                            LogWriter.write("Call Type WIFI");
                        }

                        SipCall sipCall = (SipCall) reqData.call_;
                        if (null == sipCall) {
                            if (LogWriter.isValidLevel(Log.INFO)) {
                                LogWriter.write("SIP call null");
                            }
                            break;
                        }
                        // The stack handle from the request is stored on the call first, so the
                        // rejection goes out on that session.
                        sipCall.putSessionHandle(reqData.callID_);
                        sipCall.isCodecMisMatch_ = false;
                        sipCall.rejectCall(850);
                        //update call log
                        LogWriter.write("**** REJECT_CALL:lineData.call" + lineData.call
                                + ", lineDataObj:" + lineData + ",LD_LineNO:"
                                + lineData.lineNumber + ", line.call.phno:" + lineData.call.phoneNumber);
                        // Only the Wi-Fi branch writes a REJECTED call-log entry here. updateLog
                        // still drops it when the call's cause code is 31 or its number equals the
                        // handoff marker.
                        updateLog(lineData.call,CallType.CALL_TYPE_REJECTED);
                    }
                    else if (100 == reqData.callType_) {
                        if (LogWriter.isValidLevel(Log.INFO)) {

                            LogWriter.write("Call Type CELL");
                        }
                        CellCall cellCall = (CellCall) reqData.call_;
                        if (null == cellCall) {
                            if (LogWriter.isValidLevel(Log.INFO)) {
                                LogWriter.write("CELL call null");
                            }
                            break;
                        }
                        //update call data for later use.
                        if (LogWriter.isValidLevel(Log.INFO)) {

                            LogWriter.write("Store the callID of cell call");
                        }
                        // As in the Wi-Fi branch, the handle from the request is stored on the
                        // call before the reject. The cell branch writes no call-log entry.
                        cellCall.putSessionHandle(reqData.callID_);
                        cellCall.rejectCall(850);
                    }

                }
                break;
//*******************************************************************************************************************************************************************//
//                                                          DND_REJECT_CALL
//*******************************************************************************************************************************************************************//
            case 552:

                if (LogWriter.isValidLevel(Log.INFO)) {

                    LogWriter.write("DND_REJECT_CALL");
                }
                //***************************************************Wi-Fi Call*******************************************************//
                if (101 == reqData.callType_) {
                    if (LogWriter.isValidLevel(Log.INFO)) {

                        LogWriter.write("Call Type WIFI");
                    }

                    SipCall sipCall = (SipCall) reqData.call_;
                    if (null == sipCall) {

                        if (LogWriter.isValidLevel(Log.INFO)) {

                            LogWriter.write("SIP call null");
                        }
                        break;
                    }
                    sipCall.putSessionHandle(reqData.callID_);
                    sipCall.isCodecMisMatch_ = false;
                    // Here the REJECTED entry is written before rejectCall, the reverse of the
                    // order used for REJECT_CALL (551).
                    updateLog(lineData.call,CallType.CALL_TYPE_REJECTED);
                    sipCall.rejectCall(851);
                }
               //***************************************************CELL Call*******************************************************//
                else if (100 == reqData.callType_) {

                    if (LogWriter.isValidLevel(Log.INFO)) {

                        LogWriter.write("Call Type CELL");
                    }
                    CellCall cellCall = (CellCall) reqData.call_;
                    if (null == cellCall) {

                        if (LogWriter.isValidLevel(Log.INFO)) {

                            LogWriter.write("CELL call null");
                        }
                        break;
                    }
                    //update call data for later use.
                    if (LogWriter.isValidLevel(Log.INFO)) {

                        LogWriter.write("Store the callID of cell call");
                    }
                    cellCall.putSessionHandle(reqData.callID_);
                    cellCall.rejectCall(851);
                }
                break;
//*******************************************************************************************************************************************************************//
//                                                          ANSWER_CALL
//*******************************************************************************************************************************************************************//
            case 553:

                if (LogWriter.isValidLevel(Log.INFO)) {

                    LogWriter.write("ANSWER_CALL");
                }
                //***************************************************Wi-Fi Call*******************************************************//
                if (101 == reqData.callType_) {
                    if (LogWriter.isValidLevel(Log.INFO)) {

                        LogWriter.write("Call Type WIFI");
                    }

                    SipCall sipCall = (SipCall) reqData.call_;
                    if (null == sipCall) {

                        if (LogWriter.isValidLevel(Log.INFO)) {

                            LogWriter.write("SIP call null");
                        }
                        break;
                    }

                    // The internal answer also refuses codec-mismatched calls with 854 and records
                    // 488. Otherwise it uses the no-argument acceptCall, so no ICE candidates or
                    // SDP-less flag are passed on this path.
                    if (sipCall.isCodecMisMatch_) {
                        if (LogWriter.isValidLevel(Log.INFO)) {

                            LogWriter.write("As codec mismatch, rejecting the call");
                        }
                        sipCall.rejectCall(854);
                        callDisconnectReasonCode_ = 488;
                    }
                    else
                        sipCall.acceptCall();
                }
                //***************************************************CELL Call*******************************************************//
                else if (100 == reqData.callType_) {
                    if (LogWriter.isValidLevel(Log.INFO)) {

                        LogWriter.write("Call Type CELL");
                    }
                    CellCall cellCall = (CellCall) reqData.call_;
                    if (null == cellCall) {

                        if (LogWriter.isValidLevel(Log.INFO)) {

                            LogWriter.write("CELL call null");
                        }
                        break;
                    }
                    // Cell calls are accepted without any codec check.
                    cellCall.acceptCall();
                }
                break;
//*******************************************************************************************************************************************************************//
//                                                          SHUTDOWN_CALL
//*******************************************************************************************************************************************************************//
            case 554:

                if (LogWriter.isValidLevel(Log.INFO)) {

                    LogWriter.write("SHUTDOWN_CALL");
                }
                //***************************************************Wi-Fi Call*******************************************************//
                if (101 == reqData.callType_) {
                    if (LogWriter.isValidLevel(Log.INFO)) {

                        LogWriter.write("Call Type WIFI");
                    }

                    SipCall sipCall = (SipCall) reqData.call_;
                    if (null == sipCall) {

                        if (LogWriter.isValidLevel(Log.INFO)) {

                            LogWriter.write("SIP call null");
                        }
                        break;
                    }
                    // Shutdown ends the Wi-Fi call whatever its state. It rejects with 850 while
                    // ringing or waiting and also stops the ring tone, rejects with 853 while
                    // dialing out, and hangs up otherwise. States with no case, IDLE and REFERING,
                    // send nothing and go straight to stopping the voice.
                    int state = getLineState();
                    switch(state)
                    {
                        case State.RINGING:
                        case State.CALLWAITING:
                            sipCall.rejectCall(850);
                            if(tonePlayer != null)
                                tonePlayer.stopRing();
                            break;
                        case State.PROCEEDING:
                            sipCall.rejectCall(853);
                            break;
                        case State.ACTIVE:
                        case State.HOLD:
                        case State.MOVING:
                            sipCall.hangupCall();
                            break;
                        case State.HANDOFF:
                            // In HANDOFF the cell call kept as lineData.handOffCall (set by
                            // handleRingingEvent) is hung up before the Wi-Fi call.
                            if(lineData.handOffCall != null)
                            {

                                CellCall cellCall =(CellCall)lineData.handOffCall;
                                cellCall.hangupCall();
                            }
                            sipCall.hangupCall();
                            break;
                    }

                    // Stop the voice streams as well
                    if( sipCall != null){
                    // The voice is stopped in every state. Any exception from stopVoice is logged
                    // and swallowed, so shutdown continues.
                    try {
                    	sipCall.stopVoice();
                    } catch (Exception e) {
                    	LogWriter.write("Exception during stop voice in shutdown: " + e.toString());
                    	e.printStackTrace();
                    }
                    }                    
                }
                //**************************************Cell Call/Handoff Call*******************************************************//
                else if (100 == reqData.callType_) {

                    if (LogWriter.isValidLevel(Log.INFO)) {

                        LogWriter.write("Call Type CELL");
                    }
                    CellCall cellCall = (CellCall) reqData.call_;
                    if (null == cellCall) {

                        if (LogWriter.isValidLevel(Log.INFO)) {

                            LogWriter.write("CELL call null");
                        }
                        break;
                    }
                    // For cell calls the state only decides which call-log entry is written, and
                    // only when the call started as type 101. MISSED_UNOPENED is used while
                    // ringing or waiting, PLACED while dialing out, PLACED or RECEIVED (from
                    // isCallOriginated) once connected, and nothing in HANDOFF. The hangup after
                    // the switch runs in every state.
                    int state = getLineState();
                    switch(state )
                    {
                        case State.RINGING:
                        case State.CALLWAITING:
                            if(LogWriter.isValidLevel(Log.INFO)) {

                                LogWriter.write("cellCall RINGING CALLWAITING");
                            }

                            if( 101 == lineData.call.initialCallType) {

                                updateLog(lineData.call , CallType.CALL_TYPE_MISSED_UNOPENED);
                            }
                            break;

                        case State.PROCEEDING:

                            if(LogWriter.isValidLevel(Log.INFO)) {

                                LogWriter.write("cellCall PROCEEDING");
                            }

                            if( 101 == lineData.call.initialCallType) {

                                updateLog(lineData.call , CallType.CALL_TYPE_PLACED);
                            }
                            break;

                        case State.ACTIVE:
                        case State.HOLD:
                        case State.MOVING:
                            if(LogWriter.isValidLevel(Log.INFO)) {

                                LogWriter.write("cellCall ACTIVE HOLD");
                            }

                            if( 101 == lineData.call.initialCallType) {

                                if(lineData.call.isCallOriginated){

                                    updateLog(lineData.call , CallType.CALL_TYPE_PLACED);
                                }
                                else{

                                    updateLog(lineData.call , CallType.CALL_TYPE_RECEIVED);
                                }
                            }
                             break;

                        case State.HANDOFF:
                            break;
                    }
                    cellCall.hangupCall();
                }
                
                break;

              //*******************************************************************************************************************************************************************//
              //                                                          RELEASE_MEDIA
              //*******************************************************************************************************************************************************************//
                          case 555:

                              if (LogWriter.isValidLevel(Log.INFO)) {

                                  LogWriter.write("RELEASE_MEDIA");
                              }
                              if (101 == reqData.callType_) {
                                  if (LogWriter.isValidLevel(Log.INFO)) {

                                      LogWriter.write("Call Type WIFI");
                                  }

                                  SipCall sipCall = (SipCall) reqData.call_;
                                  if (null == sipCall) {

                                      if (LogWriter.isValidLevel(Log.INFO)) {

                                          LogWriter.write("SIP call null");
                                      }
                                      break;
                                  }
                                  // releaseMedia runs for Wi-Fi calls only; cell calls and other
                                  // types do nothing.
                                  sipCall.releaseMedia();

		                  // Give the media some time to be freed when the test tool is enabled
		                  if( TestToolHandler.getTestToolEnabled() ) {	
		                	  // With the test tool enabled, the calling thread sleeps 500 ms after
		                	  // the release. An interrupt only prints the trace and ends the wait
		                	  // early.
		                	  try {
					 	  Thread.sleep(500);
				   	  } catch (InterruptedException e) {
					              e.printStackTrace();
				          }
		                  }
                              }

                              break;
        }
    }

    
    
//*******************************************************************************************************************************************************************//
//                                                          handleEvent()
//*******************************************************************************************************************************************************************//

    public void handleEvent(RequestData reqData, LineData lineData) {

        // Dispatcher for stack and network events. The state is read once and decides which events
        // are accepted; any event not listed for that state is dropped after the log lines. The
        // handlers called from here make the state changes themselves, so one event can mean
        // different things. For example, CONNECTED (502) completes a dial or answer in PROCEEDING,
        // RINGING or CALLWAITING, resumes the call in HOLD, and confirms the hold before a
        // transfer in REFERING.
        if (LogWriter.isValidLevel(Log.INFO)) {

            LogWriter.write("LineSM::handleEvent");
        }

        int state = getLineState();
        if (LogWriter.isValidLevel(Log.INFO)) {

            LogWriter.write("lineState :: [" + state + "], event :: ["
                    + reqData.event_ + "], callType :: [" + reqData.callType_ + "]");
        }

            switch (state) {
//*******************************************************************************************************************************************************************//
//                                                          IDLE State
//*******************************************************************************************************************************************************************//
                case State.IDLE:
                    // IDLE accepts only a new incoming call (RINGING), a do-not-disturb disconnect
                    // and a call-waiting indication. A call that is waiting elsewhere therefore
                    // starts from IDLE on this line.
                    switch (reqData.event_ ) {
                        case 500: // RINGING

                            if (LogWriter.isValidLevel(Log.INFO)) {

                                LogWriter.write("IDLE RINGING");
                            }
                            handleRingingEvent(reqData, lineData);
                            break;
                        case 507: // DND_DISCONNECTED

                            if (LogWriter.isValidLevel(Log.INFO)) {

                                LogWriter.write("IDLE DND_DISCONNECTED");
                            }

                            this.handleDndDisconnectedEvent(reqData, lineData);
                            break;
                        case 509: // WAITING

                            if (LogWriter.isValidLevel(Log.INFO)) {

                                LogWriter.write("IDLE WAITING");
                            }
                            handleWaitingEvent(reqData, lineData);
                            break;
                    }
                    break;
//*******************************************************************************************************************************************************************//
//                                                          RINGING State
//*******************************************************************************************************************************************************************//
                case State.RINGING:
                    // In RINGING, CANDIDATE_GETHERING_DONE (651) is where an answer deferred by
                    // ANSWER_CALL is finally sent, in handleNATEvent.
                    switch (reqData.event_ ) {
                        case 502: // CONNECTED

                            if (LogWriter.isValidLevel(Log.INFO)) {

                                LogWriter.write("RINGING CONNECTED");
                            }
                            handleConnectedEvent(reqData, lineData);
                            break;
                        case 508: // DISCONNECTED

                            if (LogWriter.isValidLevel(Log.INFO)) {

                                LogWriter.write("RINGING DISCONNECTED");
                            }
                            this.handleDisconnectedEvent(reqData, lineData);
                            break;
                        case 507: // DND_DISCONNECTED

                            if (LogWriter.isValidLevel(Log.INFO)) {

                                LogWriter.write("RINGING DND_DISCONNECTED");
                            }

                            this.handleDndDisconnectedEvent(reqData, lineData);
                            break;
                        case 651: // CANDIDATE_GETHERING_DONE

                            if (LogWriter.isValidLevel(Log.INFO)) {

                                LogWriter.write("CANDIDATE_GETHERING_DONE");
                            }
                            handleNATEvent(reqData, lineData);
                            break;
                    }
                    break;
//*******************************************************************************************************************************************************************//
//                                                          PROCEEDING State
//*******************************************************************************************************************************************************************//
                case State.PROCEEDING:
                    // PROCEEDING covers a dialed call. RINGBACK stops the local ringback before
                    // handleRingBackEvent decides about early media. RINGING goes through
                    // handleRingingEvent, which binds the new call to the line and moves
                    // PROCEEDING to RINGING.
                    switch (reqData.event_ ) {
                        case 502: // CONNECTED

                            if (LogWriter.isValidLevel(Log.INFO)) {

                                LogWriter.write("PROCEEDING CONNECTED");
                            }
                            handleConnectedEvent(reqData, lineData);
                            break;
                        case 501: // RINGBACK

                            if (LogWriter.isValidLevel(Log.INFO)) {

                                LogWriter.write("PROCEEDING RINGBACK");
                            }
                            //stop local tone played for localringback in makeCall()
                          tonePlayer.stopRingBack();
                            handleRingBackEvent(reqData, lineData);
                            break;
                        case 500: // RINGING

                            if (LogWriter.isValidLevel(Log.INFO)) {

                                LogWriter.write("PROCEEDING RINGING");
                            }
                            handleRingingEvent(reqData, lineData);
                            break;
                        // Because FAILED (503) falls through, handleDisconnectedEvent sees event
                        // 503 and, in PROCEEDING, reports GUI event 710 instead of 711 or 712.
                        case 503: // FAILED

                            if (LogWriter.isValidLevel(Log.INFO)) {

                              LogWriter.write("PROCEEDING FAILED");
                            }
                            // A failure is handled as a disconnect
                        case 508: // DISCONNECTED
                            if (LogWriter.isValidLevel(Log.INFO)) {

                              LogWriter.write("PROCEEDING DISCONNECTED");
                            }
                            this.handleDisconnectedEvent(reqData, lineData);
                            break;

                        case 513: // LINE_SHIFT

                            if (LogWriter.isValidLevel(Log.INFO)) {

                              LogWriter.write("PROCEEDING LINE_SHIFT");
                            }
                            handleLineShiftEvent(reqData, lineData);
                            break;
                        case 514: // REPLACE_CALLID

                            if (LogWriter.isValidLevel(Log.INFO)) {

                                LogWriter.write("PROCEEDING REPLACE_CALLID");
                            }
                            handleReplaceCallIdEvent(reqData, lineData);
                            break;
                        case 651: // CANDIDATE_GETHERING_DONE

                            if (LogWriter.isValidLevel(Log.INFO)) {

                                LogWriter.write("CANDIDATE_GETHERING_DONE");
                            }
                            handleNATEvent(reqData, lineData);
                            break;
                        // The delayed request queued by MAKE_CALL arrives here after a successful
                        // Wi-Fi dial. If the line has already left PROCEEDING, no other state
                        // lists this event, so it is dropped.
                        case 531: // PLAY_RINGBACK_TONE

                            if (LogWriter.isValidLevel(Log.INFO)) {

                                LogWriter.write("PROCEEDING PLAY_RINGBACK_TONE");
                            }
                            // If early media is not playing, only then play local tone
                            if (false == isEarlyMediaStarted_) {
                                tonePlayer.playProgressTone();
                            }
                            break;

                    }
                    break;
//*******************************************************************************************************************************************************************//
//                                                          ACTIVE State
//*******************************************************************************************************************************************************************//
                case State.ACTIVE:
                    // ACTIVE accepts the widest set of events: media changes, hold results, IP and
                    // data-path changes, handoff events and ICE events.
                    switch (reqData.event_ ) {
                        // RINGING while ACTIVE is only logged here. A handoff ring that arrives
                        // this way does not reach handleRingingEvent.
                        case 500: // RINGING

                            if (LogWriter.isValidLevel(Log.INFO)) {

                                LogWriter.write("ACTIVE RINGING");
                            }
                            break;
                        case 501: // RINGBACK

                            if (LogWriter.isValidLevel(Log.INFO)) {

                                LogWriter.write("ACTIVE RINGBACK");
                            }
                          //stop local tone played for localringback in makeCall()
                          tonePlayer.stopRingBack();
                            handleRingBackEvent(reqData, lineData);
                            break;
                        case 502: // CONNECTED

                            if (LogWriter.isValidLevel(Log.INFO)) {

                                LogWriter.write("ACTIVE CONNECTED");
                            }
                            handleConnectedEvent(reqData, lineData);
                            break;
                        // A HOLD event in ACTIVE completes the hold through handleHoldEvent, which
                        // stops the Wi-Fi voice, sends 706 and sets HOLD.
                        case 504: // HOLD
                            if (LogWriter.isValidLevel(Log.INFO)) {

                                LogWriter.write("ACTIVE HOLD");
                            }
                            handleHoldEvent(reqData, lineData);
                            break;
                        case 503: // FAILED

                            if (LogWriter.isValidLevel(Log.INFO)) {

                                LogWriter.write("ACTIVE FAILED");
                            }
                            // A failure is handled as a disconnect
                        case 508: // DISCONNECTED

                            if (LogWriter.isValidLevel(Log.INFO)) {

                                LogWriter.write("ACTIVE DISCONNECTED");
                            }
                            this.handleDisconnectedEvent(reqData, lineData);
                            break;
                        // A hold failure in ACTIVE sends 707 and keeps the line ACTIVE, through
                        // handleHoldFailedEvent.
                        case 505: // HOLD_FAILED

                            if (LogWriter.isValidLevel(Log.INFO)) {

                                LogWriter.write("ACTIVE HOLD_FAILED");
                            }
                            handleHoldFailedEvent(reqData, lineData);
                            break;

                        case 513: // LINE_SHIFT

                            if (LogWriter.isValidLevel(Log.INFO)) {

                                LogWriter.write("ACTIVE LINE_SHIFT");
                            }
                            handleLineShiftEvent(reqData, lineData);
                            break;
                        case 404: // IP_ADDRESS_CHANGED

                            if (LogWriter.isValidLevel(Log.INFO)) {

                                LogWriter.write("ACTIVE IP_ADDRESS_CHANGED");
                            }
                            handleIPAddressChangedEvent(reqData, lineData);
                            break;
                        case 534: // WIFI_TO_CELL_DATA_HO

                            if (LogWriter.isValidLevel(Log.INFO)) {

                                LogWriter.write("ACTIVE WIFI_TO_CELL_DATA_HO");
                            }
                            // Both directions, Wi-Fi to cellular data and back, use the same
                            // re-INVITE with the new IP; the event number does not change the
                            // handling.
                            handleWifiOrCellDataHO(reqData, lineData);
                            break;
                        case 535: // CELL_DATA_TO_WIFI_HO

                            if (LogWriter.isValidLevel(Log.INFO)) {

                                LogWriter.write("ACTIVE CELL_DATA_TO_WIFI_HO");
                            }
                            handleWifiOrCellDataHO(reqData, lineData);
                            break;
                        case 510: // IP_REINVITE

                            if (LogWriter.isValidLevel(Log.INFO)) {

                                LogWriter.write("ACTIVE IP_REINVITE");
                            }
                            handleIpReInviteEvent(reqData, lineData);
                            break;
                        // handleHOEvent answers the incoming system call as a handoff, and then
                        // DELAY_HANGUP_HANDOFF is armed even if that answer failed. The value from
                        // getDelayHangupTimer is multiplied by 1000 before use, so 30 becomes
                        // 30000. The timer is keyed on the line's call ID.
                        case 516: // INCOMING_SYSTEM_CALL

                            if (LogWriter.isValidLevel(Log.INFO)) {
                                LogWriter.write("ACTIVE INCOMING_SYSTEM_CALL");
                            }
                            handleHOEvent(reqData, lineData);
                            {
                                int timeout = SipManager.getDelayHangupTimer();
                                timeout *= 1000;
                                RequestData reqData2 = new RequestData();
                                reqData2.event_ = 525; // DELAY_HANGUP_HANDOFF
                                reqData2.callID_ = lineData.callID;
                                new uMobilityTimer(reqData2, timeout);
                                if (LogWriter.isValidLevel(Log.INFO)) {
                                    LogWriter.write("DelayHangupTimer is added with : " + timeout +
				", CallId : " + lineData.callID);
                                }
                            }

                            break;
                        case 517: // DISCONNECT_SYSTEM_CALL
                            if (LogWriter.isValidLevel(Log.INFO)) {

                                LogWriter.write("ACTIVE DISCONNECT_SYSTEM_CALL");
                            }

                            handleHODisconnectEvent(reqData, lineData);
                            break;
                        // Here the line enters HANDOFF directly, without answering anything, and
                        // the same delayed-hangup timer is armed. Since 516 and 518 both arm it, a
                        // line that sees both gets two timers.
                        case 518: // CONNECTED_SYSTEM_CALL
                            if (LogWriter.isValidLevel(Log.INFO)) {

                                LogWriter.write("ACTIVE CONNECTED_SYSTEM_CALL");
                            }
                            //Now the current active call is in HANDOFF.
                            setLineState(State.HANDOFF);
                            {
                                int timeout = SipManager.getDelayHangupTimer();
                                timeout *= 1000;
                                RequestData reqData2 = new RequestData();
                                reqData2.event_ = 525; // DELAY_HANGUP_HANDOFF
                                reqData2.callID_ = lineData.callID;
                                new uMobilityTimer(reqData2, timeout);
                                if (LogWriter.isValidLevel(Log.INFO)) {
                                    LogWriter.write("DelayHangupTimer is added with : " + timeout +
				", CallId : " + lineData.callID);
                                }
                            }

                            break;
                        case 519: // SESSION_REPLACED
                            if (LogWriter.isValidLevel(Log.INFO)) {

                                LogWriter.write("ACTIVE SESSION_REPLACED");
                            }
                            handleSessionReplaced(reqData, lineData);
                            break;
                        case 651: // CANDIDATE_GETHERING_DONE

                            if (LogWriter.isValidLevel(Log.INFO)) {

                                LogWriter.write("CANDIDATE_GETHERING_DONE");
                            }
                            // ICE events 650 to 653 all go to handleNATEvent. Only ACTIVE accepts
                            // all four; RINGING and PROCEEDING accept only 651, and the other
                            // states accept none.
                            handleNATEvent(reqData, lineData);
                            break;
                        case 652: // SET_SELECTED_PAIR
                            if (LogWriter.isValidLevel(Log.INFO)) {

                                LogWriter.write("SET_SELECTED_PAIR");
                            }
                            handleNATEvent(reqData, lineData);
                            break;
                        case 653: // NAT_STATE_FAILED
                            if (LogWriter.isValidLevel(Log.INFO)) {

                                LogWriter.write("NAT_STATE_FAILED");
                            }
                            handleNATEvent(reqData, lineData);
                            break;
                        case 650: // GETHER_LOCAL_CANDIDATE
                            if (LogWriter.isValidLevel(Log.INFO)) {

                                LogWriter.write("GETHER_LOCAL_CANDIDATE");
                            }
                            handleNATEvent(reqData, lineData);
                            break;
                        // RESTART_MIC_RECORDER is acted on only in ACTIVE; handleMicReset restarts
                        // the Wi-Fi stream.
                        case 527: // RESTART_MIC_RECORDER
                            if (LogWriter.isValidLevel(Log.INFO)) {

                                LogWriter.write("ACTIVE RESTART_MIC_RECORDER");
                            }
                            handleMicReset(reqData, lineData);
                            break;
                        // HOLD_UNHOLD_FAILED (526) goes to handleFailedEvent, which picks 707 or
                        // 709 from the state and the pending-hold flag.
                        case 526: // HOLD_UNHOLD_FAILED
                            if (LogWriter.isValidLevel(Log.INFO)) {

                                LogWriter.write("ACTIVE HOLD_UNHOLD_FAILED");
                            }
                            handleFailedEvent(reqData, lineData);
                            break;
                    }
                    break;

//*******************************************************************************************************************************************************************//
//                                                          HANDOFF State
//*******************************************************************************************************************************************************************//
                case State.HANDOFF:
                    // During HANDOFF only disconnects, IP re-INVITEs, the end of the system call
                    // and session replacement are handled. Hold, ICE and IP-change events are
                    // dropped.
                    switch (reqData.event_ ) {
                        case 503: // FAILED

                            if (LogWriter.isValidLevel(Log.INFO)) {

                                LogWriter.write("HANDOFF FAILED");
                            }
                            // A failure is handled as a disconnect
                        case 508: // DISCONNECTED
                            if (LogWriter.isValidLevel(Log.INFO)) {

                                LogWriter.write("HANDOFF DISCONNECTED");
                            }
                            // A disconnect in HANDOFF skips the Wi-Fi disconnect tone, and the GUI
                            // receives 713.
                            this.handleDisconnectedEvent(reqData, lineData);
                            break;
                        case 510: // IP_REINVITE

                            if (LogWriter.isValidLevel(Log.INFO)) {

                                LogWriter.write("HANDOFF IP_REINVITE");
                            }
                            handleIpReInviteEvent(reqData, lineData);
                            break;
                        case 517: // DISCONNECT_SYSTEM_CALL

                            if (LogWriter.isValidLevel(Log.INFO)) {

                                LogWriter.write("HANDOFF DISCONNECT_SYSTEM_CALL");
                            }
                            handleHODisconnectEvent(reqData, lineData);
                            break;
                        case 519: // SESSION_REPLACED

                            if (LogWriter.isValidLevel(Log.INFO)) {

                                LogWriter.write("HANDOFF SESSION_REPLACED");
                            }
                            handleSessionReplaced(reqData, lineData);
                            break;
                    }
                    break;
//*******************************************************************************************************************************************************************//
//                                                          HOLD State
//*******************************************************************************************************************************************************************//
                case State.HOLD:
                    // HOLD mirrors ACTIVE for media and hold events. CONNECTED here means the call
                    // was resumed, and UNHOLD_FAILED keeps the line in HOLD.
                    switch (reqData.event_ ) {
                        case 503: // FAILED

                            if (LogWriter.isValidLevel(Log.INFO)) {

                                LogWriter.write("HOLD FAILED");
                            }
                            // A failure is handled as a disconnect
                        case 508: // DISCONNECTED

                            if (LogWriter.isValidLevel(Log.INFO)) {

                                LogWriter.write("HOLD DISCONNECTED");
                            }
                            this.handleDisconnectedEvent(reqData, lineData);
                            break;
                        case 502: // CONNECTED

                            if (LogWriter.isValidLevel(Log.INFO)) {

                                LogWriter.write("HOLD CONNECTED");
                            }
                            // CONNECTED in HOLD is the resume. handleConnectedEvent restarts the
                            // stream with the new parameters, sends 708, clears the hold flag and
                            // sets ACTIVE.
                            handleConnectedEvent(reqData, lineData);
                            break;
                        case 505: // HOLD_FAILED

                            if (LogWriter.isValidLevel(Log.INFO)) {

                                LogWriter.write("HOLD HOLD_FAILED");
                            }
                            handleHoldFailedEvent(reqData, lineData);
                            break;
                        case 506: // UNHOLD_FAILED

                            if (LogWriter.isValidLevel(Log.INFO)) {

                                LogWriter.write("HOLD UNHOLD_FAILED");
                            }
                            // A failed unhold keeps the call held and sends GUI event 709.
                            handleUnholdFailedEvent(reqData, lineData);
                            break;

                        case 513: // LINE_SHIFT

                            if (LogWriter.isValidLevel(Log.INFO)) {

                                LogWriter.write("HOLD LINE_SHIFT");
                            }
                            handleLineShiftEvent(reqData, lineData);
                            break;
                        case 404: // IP_ADDRESS_CHANGED

                            if (LogWriter.isValidLevel(Log.INFO)) {

                                LogWriter.write("HOLD IP_ADDRESS_CHANGED");
                            }
                            handleIPAddressChangedEvent(reqData, lineData);
                            break;
                        case 534: // WIFI_TO_CELL_DATA_HO

                            if (LogWriter.isValidLevel(Log.INFO)) {

                                LogWriter.write("HOLD WIFI_TO_CELL_DATA_HO");
                            }
                            handleWifiOrCellDataHO(reqData, lineData);
                            break;
                        case 535: // CELL_DATA_TO_WIFI_HO

                            if (LogWriter.isValidLevel(Log.INFO)) {

                                LogWriter.write("HOLD CELL_DATA_TO_WIFI_HO");
                            }
                            handleWifiOrCellDataHO(reqData, lineData);
                            break;
                        case 510: // IP_REINVITE

                            if (LogWriter.isValidLevel(Log.INFO)) {

                                LogWriter.write("HOLD IP_REINVITE");
                            }
                            handleIpReInviteEvent(reqData, lineData);
                            break;
                        case 519: // SESSION_REPLACED

                            if (LogWriter.isValidLevel(Log.INFO)) {

                                LogWriter.write("HOLD SESSION_REPLACED");
                            }
                            handleSessionReplaced(reqData, lineData);
                            break;
                        case 526: // HOLD_UNHOLD_FAILED
                            if (LogWriter.isValidLevel(Log.INFO)) {

                                LogWriter.write("HOLD HOLD_UNHOLD_FAILED");
                            }
                            handleFailedEvent(reqData, lineData);
                            break;
                    }
                    break;
//*******************************************************************************************************************************************************************//
//                                                          CALLWAITING State
//*******************************************************************************************************************************************************************//
                case State.CALLWAITING:
                    // A waiting call can only be dropped, answered (CONNECTED) or shifted to
                    // another line; a shift makes it a normal ringing call.
                    switch (reqData.event_ ) {
                        case 508: // DISCONNECTED

                            if (LogWriter.isValidLevel(Log.INFO)) {

                                LogWriter.write("CALLWAITING DISCONNECTED");
                            }
                            this.handleDisconnectedEvent(reqData, lineData);
                            break;
                        case 502: // CONNECTED

                            if (LogWriter.isValidLevel(Log.INFO)) {

                                LogWriter.write("CALLWAITING CONNECTED");
                            }
                            handleConnectedEvent(reqData, lineData);
                            break;
                        case 513: // LINE_SHIFT

                            if (LogWriter.isValidLevel(Log.INFO)) {

                                LogWriter.write("CALLWAITING LINE_SHIFT");
                            }
                            handleLineShiftEvent(reqData, lineData);
                            break;
                    }
                    break;
//*******************************************************************************************************************************************************************//
//                                                          MOVING State
//*******************************************************************************************************************************************************************//
                case State.MOVING:
                    // MOVING ends in ACTIVE on success, failure or timeout alike. A disconnect
                    // goes through the normal disconnect handler.
                    switch (reqData.event_ ) {
                        case 802: // DM_CALL_MOVED

                            if (LogWriter.isValidLevel(Log.INFO)) {

                                LogWriter.write("MOVING DM_CALL_MOVED");
                            }
                            setLineState(State.ACTIVE);
                            break;
                        case 806: // DM_MOVE_REQ_FAIL

                            if (LogWriter.isValidLevel(Log.INFO)) {

                                LogWriter.write("MOVING DM_MOVE_REQ_FAIL");
                            }
                            // Dont break here
                        case 808: // DM_MOVE_REQ_TIMEOUT

                            if (LogWriter.isValidLevel(Log.INFO)) {

                                LogWriter.write("MOVING DM_MOVE_REQ_TIMEOUT");
                            }
                            // The call stays active on this device
                            setLineState(State.ACTIVE);
                            break;
                        case 508: // DISCONNECTED

                            if (LogWriter.isValidLevel(Log.INFO)) {

                                LogWriter.write("MOVING DISCONNECTED");
                            }
                            this.handleDisconnectedEvent(reqData, lineData);
                            break;
                        case 513: // LINE_SHIFT

                            if (LogWriter.isValidLevel(Log.INFO)) {

                                LogWriter.write("MOVING LINE_SHIFT");
                            }
                            handleLineShiftEvent(reqData, lineData);
                            break;
                        case 510: // IP_REINVITE

                            if (LogWriter.isValidLevel(Log.INFO)) {

                                LogWriter.write("MOVING IP_REINVITE");
                            }
                            handleIpReInviteEvent(reqData, lineData);
                            break;
                    }
                    break;
//*******************************************************************************************************************************************************************//
//                                                          REFERING State
//*******************************************************************************************************************************************************************//
                case State.REFERING:
                    // REFERING is entered through DIRECT_TRANSFER_CALL and ANNOUNCE_TRANSFER_CALL.
                    // Both HOLD (504) and CONNECTED (502) are taken as the hold confirmation and
                    // run handleHoldEvent, which sends the pending transfer to transferTo.
                    switch (reqData.event_ ) {
                        case 520: // TRANSFER_FAILED

                            if (LogWriter.isValidLevel(Log.INFO)) {

                                LogWriter.write("REFERING TRANSFER_FAILED");
                            }
                            // A failed transfer sends 732 and returns the line to HOLD, through
                            // handleTransferFailEvent.
                            handleTransferFailEvent(reqData, lineData);
                            break;
                        case 517: // DISCONNECT_SYSTEM_CALL

                            if (LogWriter.isValidLevel(Log.INFO)) {

                                LogWriter.write("REFERING DISCONNECT_SYSTEM_CALL");
                            }
                            // In REFERING handleHODisconnectEvent leaves the stream and state
                            // alone, because it restarts the stream only in HANDOFF or ACTIVE; it
                            // can only restore Bluetooth SCO here.
                            handleHODisconnectEvent(reqData, lineData);
                            break;
                        case 503: // FAILED

                            if (LogWriter.isValidLevel(Log.INFO)) {

                                LogWriter.write("REFERING FAILED");
                            }
                            // A failure is handled as a disconnect
                        case 508: // DISCONNECTED

                            if (LogWriter.isValidLevel(Log.INFO)) {

                                LogWriter.write("REFERING DISCONNECTED");
                            }
                            this.handleDisconnectedEvent(reqData, lineData);
                            break;
                        // CONNECTED in REFERING is handled exactly like HOLD, so the transfer is
                        // attempted on whichever confirmation arrives.
                        case 502: // CONNECTED
                            if (LogWriter.isValidLevel(Log.INFO)) {

                                LogWriter.write("REFERING HOLD");
                            }
                            handleHoldEvent(reqData, lineData);
                            break;

                        case 504: // HOLD
                            if (LogWriter.isValidLevel(Log.INFO)) {

                                LogWriter.write("REFERING HOLD");
                            }

                            // After the hold has completed, make the transfer
                            // If there is failure, unhold
                            handleHoldEvent(reqData, lineData);
                            break;

                        case 505: // HOLD_FAILED

                            if (LogWriter.isValidLevel(Log.INFO)) {

                                LogWriter.write("REFERING HOLD_FAILED");
                            }
                            // In REFERING a hold failure reports both 707 and 732 and returns the
                            // line to ACTIVE.
                            handleHoldFailedEvent(reqData, lineData);
                            break;

                        case 510: // IP_REINVITE

                            if (LogWriter.isValidLevel(Log.INFO)) {

                                LogWriter.write("REFERING IP_REINVITE");
                            }
                            handleIpReInviteEvent(reqData, lineData);
                            break;

                        case 513: // LINE_SHIFT

                            if (LogWriter.isValidLevel(Log.INFO)) {

                                LogWriter.write("REFFERING LINE_SHIFT");
                            }
                            handleLineShiftEvent(reqData, lineData);
                            break;

                    }
                    break;
            }
        }

    //*****************************************************************************************************//
//				HandleEvent with Event
//*****************************************************************************************************//

    private void handleIPAddressChangedEvent(RequestData reqData,
            LineData lineData) {

        //***************************************************Wi-Fi Call*******************************************************//
        if (101 == reqData.callType_) {
            // After a local IP change the Wi-Fi call's media is renegotiated. With ICE usable in
            // ACTIVE or HOLD, a new local gathering starts and the re-INVITE follows from
            // handleNATEvent when gathering is done. Otherwise reinviteWithNewIP is sent at once,
            // with the hold flag true only in HOLD. Cell calls and other states are left alone.
            if (LogWriter.isValidLevel(Log.INFO)) {

                LogWriter.write("Call Type WIFI");
            }
            SipCall sipCall = (SipCall) reqData.call_;
            if (null == sipCall) {

                if (LogWriter.isValidLevel(Log.INFO)) {

                    LogWriter.write("SIP call null");
                }
                return;
            }
            int state = getLineState();
            if (LogWriter.isValidLevel(Log.INFO)) {

                LogWriter.write("LineState :: " + state);
            }

            if (NATManager_ != null && Config.getBooleanValue("EnableICE") &&
              !TextUtils.isEmpty(Config.getValue("StunServerIP")) &&
                    (state == State.ACTIVE || state == State.HOLD)) {
                // The second argument 1 is the same value the ICE dial path uses.
                NATManager_.getherLocalCredentials(sipCall.getSessionHandle(),
                                            1,-1);
            }
            else
            {
                if (state == State.ACTIVE) {

                    sipCall.reinviteWithNewIP(false, null);
                }
                else if (state == State.HOLD) {

                    sipCall.reinviteWithNewIP(true, null);
                }
            }
        }
    }
    //*****************************************************************************************************//
//                               Cell Data/Wifi Switch
//*****************************************************************************************************//
    private void handleWifiOrCellDataHO(RequestData reqData, LineData lineData) {

        //***************************************************Wi-Fi Call*******************************************************//
        if (101 == reqData.callType_) {
            // For a switch between Wi-Fi and cellular data, the Wi-Fi call is re-invited at once
            // with no candidates, whether ICE is on or not. The hold flag follows the state, and
            // states other than ACTIVE and HOLD do nothing.
            if (LogWriter.isValidLevel(Log.INFO)) {

                LogWriter.write("Call Type WIFI");
            }
            SipCall sipCall = (SipCall) reqData.call_;
            if (null == sipCall) {

                if (LogWriter.isValidLevel(Log.INFO)) {

                    LogWriter.write("SIP call null");
                }
                return;
            }

            int state = getLineState();
            if (LogWriter.isValidLevel(Log.INFO)) {

                LogWriter.write("LineState :: " + state);
            }
            if (state == State.ACTIVE) {

                sipCall.reinviteWithNewIP(false, null);
            }
            else if (state == State.HOLD) {

                sipCall.reinviteWithNewIP(true, null);
            }

        }
    }

    private void handleSessionReplaced(RequestData reqData,
            LineData lineData) {

        //***************************************************Wi-Fi Call*******************************************************//
        if (101 == reqData.callType_) {
            // Moves the line to the replacing session. lineData.callID and the call's session
            // handle become SecondCallID_, and number and name are taken over only when the event
            // carries non-empty values. For example, with callID_ 5 and SecondCallID_ 9, the line,
            // the call and, for an active call with ICE, the NAT entry all move from 5 to 9.
            if (LogWriter.isValidLevel(Log.INFO)) {

                LogWriter.write("Call Type WiFi");
                LogWriter.write("Replacing session : " + reqData.callID_ +
                                     " : with : " + reqData.SecondCallID_);
            }
            lineData.callID = reqData.SecondCallID_;

            if( reqData.number_ != null && reqData.number_.length() > 0)
                lineData.call.phoneNumber = reqData.number_;

            if( reqData.name_ != null && reqData.name_.length() > 0)
                lineData.call.name = reqData.name_;

            lineData.call.putSessionHandle( reqData.SecondCallID_ );

            // With ICE, an active replacement keeps its NAT session under the new ID and receives
            // the new remote credentials when candidates, ufrag and password are all present. A
            // call that is not active has the NAT state of the old ID destroyed.
            if( Config.getBooleanValue("EnableICE") && (null != NATManager_)){
                if(reqData.isActiveCall_) {
                    NATManager_.replaceCallID(reqData.callID_, reqData.SecondCallID_);
                    if( (null != reqData.candidates ) 
                    && !TextUtils.isEmpty(reqData.uFrag)
                    && !TextUtils.isEmpty(reqData.password)){
                        NATManager_.setRemoteCredentials(reqData.uFrag, reqData.password,
                                reqData.candidates,reqData.SecondCallID_);
                    }
                }
                else {
                    NATManager_.distroyNAT(reqData.callID_);
                }
            }

            // Only in ACTIVE is the voice restarted toward the new remote address, receive-only
            // while muted, and only when the event carries an address. The speaker setting is
            // applied in ACTIVE either way. In HOLD or HANDOFF the media is left as it is.
            int state = getLineState();
            if (state == State.ACTIVE) {
                if (isMicMuted) {
                    reqData.isReceiveOnly_ = true;
                }

                if (LogWriter.isValidLevel(Log.INFO)) {

                      LogWriter.write("handleSessionReplaced : remoteIPAddress : " +
                                                    reqData.remoteIPAddress_);
                }

                if( reqData.remoteIPAddress_ != null && reqData.remoteIPAddress_.length() > 0){

                    if (LogWriter.isValidLevel(Log.INFO)) {

                        LogWriter.write("handleSessionReplaced : Start Voice.");
                    }

                    ((SipCall)lineData.call).startVoice(reqData.remoteIPAddress_,
                            reqData.remoteAudioPort_, reqData.remoteAudioCodec_,
                            reqData.audioDuration_,reqData.DTMFMethod_,
                            reqData.remoteVideoPort_, reqData.remoteSRTPKey_,
                            reqData.isReceiveOnly_);

                }
                lineData.call.setSpeaker(reqData.isSpeakerOn_);
            }
        }
    }

    //*****************************************************************************************************//
//                               Replace Call ID
//*****************************************************************************************************//
    public void handleReplaceCallIdEvent(RequestData reqData,
            LineData lineData) {

        // Dispatched from PROCEEDING. A cell call adopts the ID from the event as its session
        // handle; Wi-Fi requests and null calls are ignored, and the line's own callID is not
        // touched.
        if (LogWriter.isValidLevel(Log.INFO)) {

            LogWriter.write("LineSM::handleReplaceCallIdEvent");
        }
        //***************************************************CELL Call*******************************************************//
        if (100 == reqData.callType_) {
            if (LogWriter.isValidLevel(Log.INFO)) {

                LogWriter.write("Call Type CELL");
            }

            CellCall cellCall = (CellCall) reqData.call_;
            if (null == cellCall) {

                if (LogWriter.isValidLevel(Log.INFO)) {

                    LogWriter.write("CELL call null");
                }
                return;
            }
            cellCall.putSessionHandle(reqData.callID_);
        }
    }

    //*****************************************************************************************************//
//				STATE RINGING
//*****************************************************************************************************//
    public void handleRingingEvent(RequestData reqData, LineData lineData) {

        // Handles a RINGING indication. It prepares the incoming Wi-Fi or cell call, then binds it
        // to the line and moves the state. The state is read once at entry, and every later
        // decision uses that snapshot, even after the method itself changes the state.
        if (LogWriter.isValidLevel(Log.INFO)) {

            LogWriter.write("LineSM::handleRingingEvent");
        }

        int state = getLineState();
        boolean isAutoanswered = false;
        //***************************************************Wi-Fi Call*******************************************************//
        if (101 == reqData.callType_) {
            if (LogWriter.isValidLevel(Log.INFO)) {

                LogWriter.write("Call Type WIFI");
            }
            SipCall sipCall = (SipCall) reqData.call_;
            if (null == sipCall) {

                if (LogWriter.isValidLevel(Log.INFO)) {

                    LogWriter.write("SIP call null");
                }
                return;
            }
            // The call object keeps everything the answer path needs later: session handle, caller
            // number, codec-mismatch flag, and the remote ICE candidates, ufrag and password that
            // ANSWER_CALL checks before deferring the answer.
            sipCall.putSessionHandle(reqData.callID_);
            sipCall.phoneNumber = reqData.number_;
            sipCall.isCodecMisMatch_ = reqData.isCodecMismatch_;
            sipCall.remoteCandidates = reqData.candidates;
            sipCall.remoteuFrag = reqData.uFrag;
            sipCall.remotePassword = reqData.password;
            sipCall.ringingCall();
            // A call that isWiFiHandoffcall accepts is answered at once, without ringing. The
            // displayed caller becomes the call's name field, the name is cleared, and
            // isHandoffCall is set so that call logging and audio-route handling treat the call as
            // a handoff. No delayed-hangup timer is armed, and the state change below still
            // applies.
            if(isWiFiHandoffcall(reqData))
            {
                if(tonePlayer.pauseMediaApp())
                    LineManager.isMusicAlive = true;
                sipCall.phoneNumber=sipCall.name;
                reqData.number_=sipCall.phoneNumber;
                reqData.call_.name = "";
                isHandoffCall = true;
                sipCall.acceptCall();
            }
            else {
                // A handoff call without a running cell call is rejected silently
                if (reqData.number_.contains("varaha_sca") == true &&
                        NetworkManager.isSystemCallGoingon() == false) {
                    if (LogWriter.isValidLevel(Log.INFO)) {

                        LogWriter.write("Call from varaha_sca is received when no cell call is available. so reject the call");
                    }
                    // A handoff-marked call that isWiFiHandoffcall did not accept is still bound
                    // to the line, and isHandoffCall is set. The method returns before the state
                    // change and the GUI event, so the line keeps its current state.
                    lineData.call = reqData.call_;
                    lineData.callID = reqData.callID_;
                    isHandoffCall = true;

                    sipCall.rejectCall();
                    return;
                }
                // With a remote port and address, the SDP is stored on the call now. Otherwise
                // isInviteWithoutSdp_ records that the SDP is still to come; ANSWER_CALL and
                // handleConnectedEvent both check this flag.
                if( reqData.remoteAudioPort_ != 0 && reqData.remoteIPAddress_.length() != 0)
                    sipCall.setSdpInfo(reqData.remoteIPAddress_, reqData.remoteAudioPort_,
                                   reqData.remoteAudioCodec_, reqData.audioDuration_,
                                   reqData.DTMFMethod_, reqData.remoteVideoPort_,
                                   reqData.remoteSRTPKey_, reqData.isReceiveOnly_);
                else
                    isInviteWithoutSdp_ = true;//we know call is received without SDP

                if(tonePlayer.pauseMediaApp())
                    LineManager.isMusicAlive = true;
                // The test tool's auto-receiver setting answers the call just after the ring tone
                // or wait beep starts.
                if (TestToolHandler.getObj().isAutoCallReceiver()) {

                    isAutoanswered = true;
                }
                // While a cell call is running, the incoming Wi-Fi call gets the call-waiting beep
                // instead of the full ring tone.
                if(NetworkManager.hasCellCall())
                    tonePlayer.playWaitBeep();
                else
                    tonePlayer.playRing(reqData.number_);
                if(isAutoanswered) {

                    //accept the call
                    sipCall.acceptCall();
                    Log.i("uMobility", "autoanswerCall");

                }
                //Add delay timer to disconnect the call if it is not answered
                RequestData reqData2 = new RequestData();
                // Every incoming Wi-Fi call that is not a handoff arms DELAY_HANGUP with
                // INCOMING_CALL_TIMER, keyed on the incoming call ID, even when it was
                // auto-answered.
                reqData2.event_ = 529; // DELAY_HANGUP
                reqData2.callID_ = reqData.callID_;
                new uMobilityTimer(reqData2, INCOMING_CALL_TIMER);

                if (LogWriter.isValidLevel(Log.INFO)) {
                    LogWriter.write("DelayHangupTimer added " +
                            "CallId :: " +  lineData.callID);
                }
            }
        }
        //***************************************************CELL Call*******************************************************//
        else if (100 == reqData.callType_) {
            if (LogWriter.isValidLevel(Log.INFO)) {

                LogWriter.write("Call Type CELL");
            }

            CellCall cellCall = (CellCall) reqData.call_;
            if (null == cellCall) {

                if (LogWriter.isValidLevel(Log.INFO)) {

                    LogWriter.write("CELL call null");
                }
                return;
            }
            // The cell call takes its number and ID from the event in every state. The state then
            // only decides whether the failure reason is cleared; in ACTIVE the handle is stored
            // again with the same value.
            cellCall.phoneNumber = reqData.number_;
            cellCall.putSessionHandle(reqData.callID_);

            if (State.PROCEEDING == state) {
                callFailureReason_ = "";
            } else if (state == State.ACTIVE) {
                cellCall.putSessionHandle(reqData.callID_);
            }
        }
        // The state change uses the entry snapshot. From IDLE or PROCEEDING the new call is bound
        // to the line and the line enters RINGING. From ACTIVE the line keeps its current call,
        // records the new one as handOffCall and enters HANDOFF; shutdown later uses handOffCall.
        // Other states leave the line as it is.
        if ((State.IDLE == state) || (State.PROCEEDING == state)) {
            lineData.call = reqData.call_;
            if (lineData.call == null) {
                if (LogWriter.isValidLevel(Log.INFO)) {

                    LogWriter.write("lineData.call null");
                }
                return;
            }
            lineData.callID = reqData.callID_;
            if (LogWriter.isValidLevel(Log.INFO)) {

                LogWriter.write("lineNumber :: [" + lineData.lineNumber
                        + "] :: CallID :: " + lineData.callID + " :: call :: "
                        + lineData.call);
            }
            setLineState(State.RINGING);
        } else if (State.ACTIVE == state) {
            lineData.handOffCall = reqData.call_;
            lineData.handOffCallID = reqData.callID_;
            setLineState(State.HANDOFF);
        }

        // Send the user event only in case of incoming call
        if ((State.IDLE == state)) {

            // Only a call arriving on an idle line raises GUI event 700. reqData.event_ is
            // overwritten with that value, so the caller sees the changed request.
            reqData.event_ = 700;
            sendEventToGUI(reqData.event_, reqData);
        }
    }
    
    // Check whether the call is from Wi-fi handoff server varaha-sca or not.
    public static boolean isWiFiHandoffcall(RequestData reqData)
    {
        // Returns true only when the caller number contains the handoff marker and either a system
        // call is running or the request is flagged isActiveCall_. For example, a marked call with
        // no system call but isActiveCall_ true counts as a handoff, so handleRingingEvent answers
        // it instead of rejecting it. reqData.number_ must not be null.
        if (LogWriter.isValidLevel(Log.INFO)) {

            LogWriter.write("LineSM::isWiFiHandoffcall :: " + reqData.number_ + ", isActiveCall : " + reqData.isActiveCall_);
        }
        if (reqData.number_.contains("varaha_sca") == true &&
                (NetworkManager.isSystemCallGoingon()
                     || reqData.isActiveCall_)) {

                return true;
        }
        return false;
    }

    //*****************************************************************************************************//
//				STATE PROCEEDING RINGBACK
//*****************************************************************************************************//

    public void handleRingBackEvent(RequestData reqData, LineData lineData) {

        // Handles ringback for a dialed call and chooses between local ringback and early media
        // from the remote side. The choice is recorded in isEarlyMediaStarted_, which later
        // suppresses the delayed progress tone and lets handleConnectedEvent keep a stream that
        // matches.
        if (LogWriter.isValidLevel(Log.INFO)) {

            LogWriter.write("LineSM::handleRingBackEvent");
        }

        //***************************************************Wi-Fi Call*******************************************************//
        if (101 == reqData.callType_) {
            if (LogWriter.isValidLevel(Log.INFO)) {

                LogWriter.write("Call Type WIFI");
            }
            SipCall sipCall = (SipCall) reqData.call_;
            if (null == sipCall) {

                if (LogWriter.isValidLevel(Log.INFO)) {

                    LogWriter.write("SIP call null");
                }
                return;
            }

            // A display name from the event is used only when the call has none yet; a name that
            // is already set is never overwritten.
            if( sipCall.name.length() == 0 && reqData.name_ != null && reqData.name_.length() > 0)
                sipCall.name  = reqData.name_;

            if (LogWriter.isValidLevel(Log.INFO)) {

                LogWriter.write("LineSM::handleRingBackEvent remoteIPAddress :: " + reqData.remoteIPAddress_);
            }
            if(tonePlayer.pauseMediaApp())
                LineManager.isMusicAlive = true;

            // An empty remote address means the far end sent no early media, so the local ringback
            // plays with the speaker off.
            if (reqData.remoteIPAddress_.length() == 0) {

                if (LogWriter.isValidLevel(Log.INFO)) {

                    LogWriter.write("playing ringback");
                }
                sipCall.setSpeaker(false);
                tonePlayer.playRingBack();

                // No remote media yet, so start the voice with the local address
                reqData.remoteIPAddress_ = NetworkManager.getPreferredIPAddress();
                // The substituted session uses the local preferred address, port 8800, codec 0 and
                // the configured packetization time. The SRTP key comes from the local SDP of this
                // session; if that lookup throws, the key from the request is kept.
                reqData.remoteAudioPort_ = 8800;
                reqData.remoteAudioCodec_ = 0;
                reqData.audioDuration_ =
                    Config.getIntValue("PacketizationTime");
                try{
                    reqData.remoteSRTPKey_ = SipManager.getObject().
                        getSession( sipCall.getSessionHandle()).
                            getLocalSDP().srtpKey;
                }
                catch(Exception  exp){
                }
                // The local stream starts only without ICE, and only then is isEarlyMediaStarted_
                // set. With ICE the flag stays false, so the delayed PLAY_RINGBACK_TONE still
                // plays the progress tone.
                if (!Config.getBooleanValue("EnableICE")) {
                    sipCall.startVoice(reqData.remoteIPAddress_,
                            reqData.remoteAudioPort_, reqData.remoteAudioCodec_,
                            reqData.audioDuration_, reqData.DTMFMethod_,
                            reqData.remoteVideoPort_, reqData.remoteSRTPKey_,
                            reqData.isReceiveOnly_);
                   sipCall.setSpeaker(reqData.isSpeakerOn_);
                    isEarlyMediaStarted_ = true;
                }
            } else {
                if (LogWriter.isValidLevel(Log.INFO)) {

                    LogWriter.write("isEarlyMediaStarted :: " + isEarlyMediaStarted_
                            + ", remoteIPAddress :: " + reqData.remoteIPAddress_
                            + ", remoteAudioPort :: " + reqData.remoteAudioPort_);
                }
                // A packetization-time mismatch returns before the GUI update below, so no 701
                // event is sent for this ringback.
                if (reqData.isPTimeMismatch_) {

                    if (LogWriter.isValidLevel(Log.INFO)) {

                        LogWriter.write("PTime mismatch so no voice");
                    }
                    return;
                }
                // Early media needs a non-zero port and an address other than 0.0.0.0. Then the
                // local ringback stops and the stream starts, receive-only while muted. Otherwise
                // no media changes and only the GUI is notified.
                if( (reqData.remoteAudioPort_ != 0) && (reqData.remoteIPAddress_.length() > 0)
                        && (reqData.remoteIPAddress_.equals( "0.0.0.0" ) == false)) {

                    tonePlayer.stopRingBack();

                    if (isMicMuted) {
                        reqData.isReceiveOnly_ = true;
                    }
                    sipCall.startVoice(reqData.remoteIPAddress_,
                                    reqData.remoteAudioPort_, reqData.remoteAudioCodec_,
                                    reqData.audioDuration_,reqData.DTMFMethod_,
                                    reqData.remoteVideoPort_,reqData.remoteSRTPKey_,reqData.isReceiveOnly_);
                    sipCall.setSpeaker(reqData.isSpeakerOn_);
                   sipCall.isCodecMisMatch_ = reqData.isCodecMismatch_;

                    isEarlyMediaStarted_ = true; // Early Session is started now
                }
            }
        }
        // Ringback also arrives in ACTIVE, because handleEvent routes 501 there, and only in that
        // state is GUI event 701 left out.
        int state = getLineState();
        //Do not send this notification to GUI in ACTIVE state
        if (State.ACTIVE != state) {
            reqData.event_ = 701;
            sendEventToGUI(reqData.event_, reqData);
        }
    }

    //*****************************************************************************************************//
//				STATE DISCONNECTED
//*****************************************************************************************************//

    public void handleDisconnectedEvent(RequestData reqData, LineData lineData) {

        // Cleans up after a remote or failed disconnect and reports it. Wi-Fi calls get tone,
        // stream and NAT cleanup according to the state; then the state picks the GUI event and
        // the call-log category. lineState_ is not changed here.
        if (LogWriter.isValidLevel(Log.INFO)) {

            LogWriter.write("LineSM::handleDisconnectEvent");
        }

        int state = getLineState();
        //***************************************************Wi-Fi Call*******************************************************//
        if (101 == reqData.callType_) {
            if (LogWriter.isValidLevel(Log.INFO)) {

                LogWriter.write("Call Type WIFI");
            }

            //Play the disconnect tone only when no cell call is going on
            if (((State.IDLE != state) && (State.HANDOFF != state)) &&
                    (!NetworkManager.hasCellCall() &&
                            !lineData.call.isHangupOriginated)){

                // The disconnect tone plays only when the line is neither IDLE nor HANDOFF, no
                // cell call is up, and the hangup did not start on this side.
                tonePlayer.playdisconnectTone();//play the disconnect tone
            }

            if( (State.RINGING == state) || (State.PROCEEDING == state)||
                (State.CALLWAITING == state) || (State.ACTIVE == state) ){
                // stopRing also runs in PROCEEDING and ACTIVE, not only while a call is ringing or
                // waiting.
                tonePlayer.stopRing();/// stop any playback tones
            }

            if ((State.RINGING == state) || (State.PROCEEDING == state)
                    || (State.ACTIVE == state) || (State.MOVING == state)
                    || (State.REFERING == state) || (State.CALLWAITING == state)
                    || (State.HANDOFF == state)) {
                SipCall sipCall = (SipCall) reqData.call_;
                if (null == sipCall) {
                    if (LogWriter.isValidLevel(Log.INFO)) {

                        LogWriter.write("SIP call null");
                    }
                    return;
                }
                // The voice is stopped in every listed state except CALLWAITING. HOLD is not
                // listed; handleHoldEvent and the hold branch of handleConnectedEvent stop the
                // voice when they put the line on hold.
                if (State.CALLWAITING != state){
                    sipCall.stopVoice();
                    if (LogWriter.isValidLevel(Log.INFO)) {
                        LogWriter.write("Stop voice done");
                    }
                }
            }

            // With ICE on, the NAT state of the call ID is destroyed in every state.
            if ((null != NATManager_) && Config.getBooleanValue("EnableICE")) {
                NATManager_.distroyNAT(reqData.callID_);
            }
        }
        
        // The GUI event depends on the state. It is 715 while ringing or waiting. While dialing
        // out it is 710 for FAILED (503), 711 when this side hung up, and 712 otherwise. It is 713
        // for any connected state. A state outside these lists leaves reqData.event_ as it
        // arrived.
        if ((State.RINGING == state) || (State.CALLWAITING == state)) {
            reqData.event_ = 715;
        } else if (state == State.PROCEEDING) {
            if (503 == reqData.event_) {
                reqData.event_ = 710;
            }
            else if (reqData.call_.isHangupOriginated) {
                reqData.event_ = 711;
            }
            else if (!reqData.call_.isHangupOriginated) {
                reqData.event_ = 712;
            }
        }
        else if ((state == State.ACTIVE) || (state == State.MOVING)
                || (state == State.HOLD) || (state == State.HANDOFF)
                || (state == State.REFERING)) {
            reqData.event_ = 713;
        }
        
        if ((reqData.event_ == 508) && (state == State.PROCEEDING) &&
             (callFailureReason_.equals(LineManager.NSIP_CALL_PROGRESS))
          ){
            if (LogWriter.isValidLevel(Log.INFO)) {
                LogWriter.write("NSIP CALL IN PROGRESS no need to display on screen");
            }
        }
        else {

            // The cause code is stored on the call before it is zeroed for the GUI. The GUI
            // therefore sees 0 for cause 31, while updateLog still sees 31 and skips missed or
            // rejected entries for it.
            lineData.call.mDisCauseCode = reqData.callDisconnectReasonCode_;
            if(reqData.callDisconnectReasonCode_ ==  31)
                reqData.callDisconnectReasonCode_ = 0;
            sendEventToGUI(reqData.event_, reqData);
            
            // Only calls that started as type 101 are logged. PLACED or RECEIVED is used for
            // connected states; REJECTED or MISSED_UNOPENED while ringing or waiting, depending on
            // which side hung up; and PLACED while dialing out.
            if (101 == lineData.call.initialCallType) {
                if (State.IDLE == state) {
                    if (lineData.call.isCallOriginated) {
                        updateLog(lineData.call,CallType.CALL_TYPE_PLACED);
                    } else {
                        updateLog(lineData.call,CallType.CALL_TYPE_MISSED_UNOPENED);
                    }
                } else if ((state == State.RINGING)
                        || (state == State.CALLWAITING)) {
                    if (lineData.call.isHangupOriginated) {
                        updateLog(lineData.call, CallType.CALL_TYPE_REJECTED);
                    } else {
                        updateLog(lineData.call, CallType.CALL_TYPE_MISSED_UNOPENED);
                    }
                } else if (state == State.PROCEEDING) {
                    updateLog(lineData.call,CallType.CALL_TYPE_PLACED);
                } else if ((state == State.ACTIVE) || (state == State.MOVING)
                        || (state == State.HOLD) || (state == State.HANDOFF)
                        || (state == State.REFERING)) {
                    if (lineData.call.isCallOriginated) {
                        updateLog(lineData.call, CallType.CALL_TYPE_PLACED);
                    } else {
                        updateLog(lineData.call, CallType.CALL_TYPE_RECEIVED);
                    }
                }
            }
        }
    }
    //*****************************************************************************************************//
//				STATE DND DISCONNECTED
//*****************************************************************************************************//
public void handleDndDisconnectedEvent(RequestData reqData, LineData lineData) {

    // Handles a do-not-disturb disconnect. If the line was ringing, the ring stops and the GUI
    // receives 715; otherwise it receives 714. Calls that started as type 101 are logged as
    // REJECTED when the line was idle or ringing. The line state is not changed, and lineData.call
    // must be set.
    if (LogWriter.isValidLevel(Log.INFO)) {

        LogWriter.write("LineSM::handleDndDisconnectedEvent");
    }

    int state = getLineState();

    if (State.RINGING == state) {

        tonePlayer.stopRing();//stop the ringtone if call in ringing state
        reqData.event_ = 715;

    } else {

        reqData.event_ = 714;
    }

    sendEventToGUI(reqData.event_, reqData);

    if (101 == lineData.call.initialCallType) {

        //if incoming wifi call and no cell call
        if ( (State.IDLE == state) || (State.RINGING == state) ) {

                updateLog(lineData.call, CallType.CALL_TYPE_REJECTED);
        }
    }
}
    // Adds or updates the call log entry for the call
    void updateLog(CallData lineCall,int state) {
        // Writes or updates the call-log entry for lineCall. A missing number becomes the text
        // "Unknown Number" before anything else, and this change stays on the call object, so
        // later GUI events show it as well.
        if(TextUtils.isEmpty(lineCall.phoneNumber))
            lineCall.phoneNumber = "Unknown Number";
        switch (state) {
            case CallType.CALL_TYPE_MISSED_OPENED:
            case CallType.CALL_TYPE_MISSED_UNOPENED:
            case CallType.CALL_TYPE_REJECTED:
                // Missed and rejected entries are dropped for disconnect cause 31 and for a number
                // that equals the handoff marker. Otherwise a missed-call notification is raised,
                // for rejected calls as well as missed ones.
                if(lineCall.mDisCauseCode == 31) {
                    if (LogWriter.isValidLevel(Log.INFO)) {
                        LogWriter.write("** should not add to calllog as cause is 31");
                    }
                    return;
                }
                if( lineCall.phoneNumber.equals( "varaha_sca" ) ){

                    if (LogWriter.isValidLevel(Log.INFO)) {
                        LogWriter.write("** should not add to calllog as varaha_sca is number");
                    }
                    return;

                }
                // The category is translated into the log's numbering: REJECTED becomes 4, either
                // MISSED value becomes 3, PLACED becomes 2 and RECEIVED becomes 1. A category
                // outside CallType is passed on unchanged.
                if(state == CallType.CALL_TYPE_REJECTED)
                    state = 4;
                else
                    state = 3;

                uMobilityNotification.setMissCallNotification(true,lineCall.phoneNumber);

                break;
            case CallType.CALL_TYPE_PLACED:
                state = 2;
                break;
            case CallType.CALL_TYPE_RECEIVED:
                // RECEIVED entries are skipped entirely on handoff lines. On other lines a number
                // that equals the handoff marker is replaced by the call's name before logging.
                if(false == isHandoffCall) {
                    state = 1;
                    if( lineCall.phoneNumber.equals( "varaha_sca" ) )
                        lineCall.phoneNumber = lineCall.name;

                }else
                    return;
                break;
        }
        // A call that never connected gets the current time as its connect time, and this value is
        // written back to the call.
        if( lineCall.callConnectedTime == 0 ){
            if (LogWriter.isValidLevel(Log.INFO)) {
                LogWriter.write("** call connected time ws zero.Changed to : " +
                        System.currentTimeMillis());
            }
            lineCall.callConnectedTime = System.currentTimeMillis();
        }
        if (LogWriter.isValidLevel(Log.INFO)) {
            LogWriter.write( "Curr Time : " + System.currentTimeMillis()
                    + ", Connect Time : " + lineCall.callConnectedTime );
        }
        // The duration is in whole seconds since the connect time. For example, a call connected
        // at 1000000 ms and logged at 1065500 ms gives 65500 / 1000 = 65. A call whose connect
        // time was filled in just above logs a duration of 0.
        uMobilityCallLogs.AddOrUpdateCallLeg(state,lineCall.phoneNumber,
                lineCall.callConnectedTime == 0? System.currentTimeMillis() :
                        lineCall.callConnectedTime,
                lineCall.callConnectedTime == 0 ? 0L :
                (System.currentTimeMillis() - lineCall.callConnectedTime)/1000,0);
    }

   //*****************************************************************************************************//
//				STATE WAITING
//*****************************************************************************************************//

    public void handleWaitingEvent(RequestData reqData, LineData lineData) {

        // Turns this idle line into a waiting call. Media playback is paused and the wait beep
        // plays before the call is even checked. The call is then prepared, bound to the line and
        // reported to the GUI with 716, and the state becomes CALLWAITING.
        if (LogWriter.isValidLevel(Log.INFO)) {

            LogWriter.write("LineSM::handleWaitingEvent");
        }
        if(tonePlayer.pauseMediaApp())
            LineManager.isMusicAlive = true;
        tonePlayer.playWaitBeep();

        //***************************************************Wi-Fi Call*******************************************************//
        if (101 == reqData.callType_) {

            if (LogWriter.isValidLevel(Log.INFO)) {
                LogWriter.write("Call Type WIFI");
            }
            SipCall sipCall = (SipCall) reqData.call_;
            if (null == sipCall) {

                if (LogWriter.isValidLevel(Log.INFO)) {

                    LogWriter.write("SIP call null");
                }
                return;
            }

            sipCall.putSessionHandle(reqData.callID_);
            sipCall.isCodecMisMatch_ = reqData.isCodecMismatch_;
            sipCall.phoneNumber = reqData.number_;
            sipCall.ringingCall();
            // A handoff call while a wifi call is running is rejected silently
            if (reqData.number_.contains("varaha_sca") == true) {
                if (LogWriter.isValidLevel(Log.ERROR)) {
                    LogWriter.write("Call from varaha_sca is received when have one wifi call");
                }
                // Unlike handleRingingEvent, any handoff-marked caller is rejected here, whether
                // or not a system call is running. The line keeps the call and isHandoffCall is
                // set, but the state stays IDLE and no GUI event is sent.
                lineData.call = reqData.call_;
                lineData.callID = reqData.callID_;
                isHandoffCall = true;
                sipCall.rejectCall();
                return;

            }
            // The SDP is stored with setOnlySdpInfo, not with the setSdpInfo used for a ringing
            // call. Missing SDP sets isInviteWithoutSdp_, as on the ringing path.
            if( reqData.remoteAudioPort_ != 0 && reqData.remoteIPAddress_.length() != 0)
                sipCall.setOnlySdpInfo(reqData.remoteIPAddress_, reqData.remoteAudioPort_,
                                   reqData.remoteAudioCodec_, reqData.audioDuration_,
                                   reqData.DTMFMethod_, reqData.remoteVideoPort_,
                               reqData.remoteSRTPKey_, reqData.isReceiveOnly_);
            else
                isInviteWithoutSdp_ = true;
        }
        //***************************************************CELL Call*******************************************************//
        else if (100 == reqData.callType_) {
            if (LogWriter.isValidLevel(Log.INFO)) {

                LogWriter.write("Call Type CELL");
            }

            CellCall cellCall = (CellCall) reqData.call_;
            if (null == cellCall) {

                if (LogWriter.isValidLevel(Log.INFO)) {

                    LogWriter.write("CELL call null");
                }
                return;
            }

            cellCall.putSessionHandle(reqData.callID_);
            cellCall.phoneNumber = reqData.number_;
        }

        // Both call types end here. A null call (for example an unknown call type) returns before
        // the GUI event and the state change.
        lineData.call = reqData.call_;
        if (lineData.call == null) {

            if (LogWriter.isValidLevel(Log.INFO)) {

                LogWriter.write("null == lineData.call");
            }
            return;
        }
        lineData.callID = reqData.callID_;

        // The GUI is notified before the state changes to CALLWAITING.
        reqData.event_ = 716;
        sendEventToGUI(reqData.event_, reqData);
        setLineState(State.CALLWAITING);
    }

    /**
     * Handles CONNECTED, which means different things by state. In PROCEEDING, RINGING or
     * CALLWAITING a dialed or answered call is now up; in ACTIVE or HOLD a hold or resume was
     * confirmed; in REFERING the hold before a transfer took effect. The state is read once at
     * entry, and every decision below, including the final GUI event, uses that snapshot.
     */
    public void handleConnectedEvent(RequestData reqData, LineData lineData) {

        if (LogWriter.isValidLevel(Log.INFO)) {

            LogWriter.write("LineSM::handleConnectedEvent");
        }

        int state = getLineState();
        // Only a dialed call binds its call and ID to the line here; incoming calls were bound
        // when they rang or started waiting.
        if (State.PROCEEDING == state) {

            lineData.call = reqData.call_;
            if (lineData.call == null) {

                if (LogWriter.isValidLevel(Log.INFO)) {

                    LogWriter.write("lineData.call null");
                }
                return;
            }
            lineData.callID = reqData.callID_;
        }
        //***************************************************Wi-Fi Call*******************************************************//
        if (101 == reqData.callType_) {
            if (LogWriter.isValidLevel(Log.INFO)) {

                LogWriter.write("Call Type WIFI");
            }
            SipCall sipCall = (SipCall) reqData.call_;
            if (null == sipCall) {

                if (LogWriter.isValidLevel(Log.INFO)) {

                    LogWriter.write("SIP call null");
                }
                return;
            }
            // With ICE, complete remote credentials go to the NAT manager only when this call has
            // no local candidate yet. Missing credentials end ICE for the call by destroying its
            // NAT state.
            if( (null != NATManager_) && Config.getBooleanValue("EnableICE")){
                if( (null != reqData.candidates ) 
                    && !TextUtils.isEmpty(reqData.uFrag)
                    && !TextUtils.isEmpty(reqData.password)){
                    if(TextUtils.isEmpty(sipCall.localCandidate)){
                        NATManager_.setRemoteCredentials(reqData.uFrag, reqData.password,
                            reqData.candidates,lineData.callID);
                    }
                }
                else
                    NATManager_.distroyNAT(reqData.callID_);
            }
            // The negotiated DTMF method is saved on the call before any stream decision; the
            // early-media comparison below reads it.
            sipCall.DTMFMethod_ = reqData.DTMFMethod_;

            if (( State.RINGING != state ) && ( State.PROCEEDING != state ) &&
                    ( State.CALLWAITING != state )){
                // In REFERING the connected event is the hold confirmation, so only the transfer
                // logic in handleHoldEvent runs. No GUI 742 event and no state change from this
                // method follow.
                if (State.REFERING == state) {
                    handleHoldEvent(reqData, lineData);
                    return;
                }
                if ((State.ACTIVE == state) || (State.HOLD == state)) {
                    if (State.ACTIVE == state) {
                        if (LogWriter.isValidLevel(Log.INFO)) {

                            LogWriter.write("State Active : Stop Ring");
                        }
                        tonePlayer.stopRing();
                    }
                    // A pending hold turns this CONNECTED into the hold confirmation: Bluetooth
                    // off, GUI 706, voice stopped, state HOLD and the flag cleared. When the
                    // snapshot is ACTIVE, the final block sends no second GUI event and does not
                    // set ACTIVE again.
                    if (isCallInHolding) {
                        CallData.setBluetooth(false);
                        reqData.event_ = 706;
                        sendEventToGUI(reqData.event_, reqData);
                        sipCall.stopVoice();
                        setLineState(State.HOLD);
                        isCallInHolding = false;
                    } else {
                        // Otherwise the stream restarts with the parameters from this event,
                        // receive-only while muted. Speaker, Bluetooth and the codec flag are then
                        // taken from the request.
                        if (isMicMuted) {
                            reqData.isReceiveOnly_ = true;
                        }
                        sipCall.startVoice(reqData.remoteIPAddress_, reqData.remoteAudioPort_,
                                reqData.remoteAudioCodec_, reqData.audioDuration_,
                                reqData.DTMFMethod_,
                                reqData.remoteVideoPort_, reqData.remoteSRTPKey_,
                                reqData.isReceiveOnly_);
                        sipCall.setSpeaker(reqData.isSpeakerOn_);
                        SipCall.setBluetooth(reqData.isBluetoothOn_);
                        sipCall.isCodecMisMatch_ = reqData.isCodecMismatch_;
                    }
                }
            } else {
                tonePlayer.stopRing();
                // A dialed call with a packetization-time mismatch is rejected with 854, and the
                // method returns before the line can become ACTIVE.
                if(( State.PROCEEDING == state ) && reqData.isPTimeMismatch_) {

                    if (LogWriter.isValidLevel(Log.INFO)) {

                        LogWriter.write("PTime mismatch so reject the call");
                    }
                        sipCall.rejectCall(854);
                    return;
                }

                if ((State.RINGING != state) && (State.CALLWAITING != state)) {
                    if (reqData.remoteAudioPort_ != 0
                            && reqData.remoteIPAddress_.length() > 0) {
                        // When early media already runs with exactly these port, codec,
                        // packetization time, DTMF method, receive-only flag and address, the
                        // existing stream is only restarted. Any difference stops the old stream
                        // and starts a new one.
                        if( true == isEarlyMediaStarted_ &&
                            sipCall.remoteAudioPort_ == reqData.remoteAudioPort_ &&
                            sipCall.remoteAudioCodec_ == reqData.remoteAudioCodec_ &&
                            sipCall.audioDuration_ == reqData.audioDuration_       &&
                            sipCall.DTMFMethod_ == reqData.DTMFMethod_             &&
                            sipCall.isReceiveOnly_ == reqData.isReceiveOnly_       &&
                            sipCall.remoteIPAddress_.equals(reqData.remoteIPAddress_) ) {

                            if (LogWriter.isValidLevel(Log.INFO)) {

                                LogWriter.write("All parameters are same as early media so, it does not need stop / start stream");
                            }

                            sipCall.startStream();

                        } else {

							// A stream that is already running (the call has a non-zero port and
							// an address) is stopped first, so the new stream does not start
							// alongside it.
							if(( sipCall.remoteAudioPort_!=0 ) &&
								( sipCall.remoteIPAddress_.length()> 0 )){
								if (LogWriter.isValidLevel(Log.INFO))
								{
									LogWriter.write("Streaming already started with IP [" + sipCall.remoteIPAddress_ +
									  "] : Port ["  + sipCall.remoteAudioPort_ + "] So stop the streaming first");
								}
								sipCall.stopVoice();
							}

							if( isMicMuted){
								reqData.isReceiveOnly_ = true;
							}
							// With ICE on and complete remote credentials, startVoice is skipped
							// here; the speaker and codec flag are still updated.
							if( !Config.getBooleanValue("EnableICE") ||
							(null == reqData.candidates ) ||
							TextUtils.isEmpty(reqData.uFrag) ||
							TextUtils.isEmpty(reqData.password)){

								sipCall.startVoice(reqData.remoteIPAddress_, reqData.remoteAudioPort_,
									reqData.remoteAudioCodec_, reqData.audioDuration_,
									reqData.DTMFMethod_,
									reqData.remoteVideoPort_, reqData.remoteSRTPKey_,
									reqData.isReceiveOnly_);
							}
							sipCall.setSpeaker(reqData.isSpeakerOn_);
							sipCall.isCodecMisMatch_ = reqData.isCodecMismatch_;
                        }
                    } else {
                        // A connect without a remote address or port starts no media. The call is
                        // not rejected, despite the log text, and still becomes ACTIVE below.
                        if (LogWriter.isValidLevel(Log.INFO)) {
                            LogWriter.write("remoteIPAddress or remotePort NULL so rejecting");
                        }
                    }
                } else {

                    // This branch is an incoming call that was answered. The muted flag is set on
                    // the call object itself, and the GUI number is taken from the call already on
                    // the line.
                    if (isMicMuted) {
                        sipCall.isReceiveOnly_ = true;
                    }

                    reqData.number_ = lineData.call.phoneNumber;

                    if(false == isHandoffCall){
                        // An INVITE that arrived without SDP gets its media parameters now, from
                        // this event, and the flag is cleared. The stream then starts, and
                        // NetworkManager.disconnectCallIfExist runs.
                        if( isInviteWithoutSdp_)//call without SDP begin voice here
                        {
                            sipCall.setSdpInfo(reqData.remoteIPAddress_, reqData.remoteAudioPort_,
                                               reqData.remoteAudioCodec_, reqData.audioDuration_,
                                               reqData.DTMFMethod_, reqData.remoteVideoPort_,
                                               reqData.remoteSRTPKey_, reqData.isReceiveOnly_);
                            isInviteWithoutSdp_ = false;

                        }
                        sipCall.startStream();
                        NetworkManager.disconnectCallIfExist();
                    } else{
                        // Take the current voice mode from the AudioManager
                        // so that the UI is updated properly.
                        if (LogWriter.isValidLevel(Log.INFO)) {

                            LogWriter.write("isBluetoothScoOn :: " + am.isBluetoothScoOn());
                        }
                        // For a handoff call nothing is started. LineManager's Bluetooth and
                        // speaker flags, and the request's speaker flag, are copied from the
                        // current AudioManager route, so the setSpeaker call below keeps that
                        // route.
                        if (am.isBluetoothScoOn() == true) {
                            LineManager.isBluetoothOn = true;
                        }
                        else {
                            LineManager.isBluetoothOn = false;
                        }
                        if (LogWriter.isValidLevel(Log.INFO)) {

                            LogWriter.write("isSpeakerphoneOn :: " + am.isSpeakerphoneOn());
                        }
                        if (am.isSpeakerphoneOn()) {
                            LineManager.isSpeakerOn = true;
                            reqData.isSpeakerOn_ = true;
                        }
                        else {
                            LineManager.isSpeakerOn = false;
                            reqData.isSpeakerOn_ = false;
                        }

                    }
                    // The speaker is set in both cases from the request flag; for a handoff call
                    // this is the flag just read from the AudioManager.
                    sipCall.setSpeaker(reqData.isSpeakerOn_);
                 }

                // Once a dialed call connects, early media is over, so the flag starts clean for
                // the next call.
                if ( State.PROCEEDING == state ){
                    isEarlyMediaStarted_ = false;	//  we dont have early media now.
                }
                // Each newly connected Wi-Fi call writes its log entry here: PLACED when it was
                // originated on this side, RECEIVED otherwise. updateLog skips RECEIVED on handoff
                // lines.
                if (lineData.call.isCallOriginated) {

                    updateLog(lineData.call,CallType.CALL_TYPE_PLACED);

                } else {

                    updateLog(lineData.call,CallType.CALL_TYPE_RECEIVED);
                }
            }
            // GUI event 742 goes out for every Wi-Fi CONNECTED that gets this far, including hold
            // confirmations and resumes, and carries whether the call runs over cellular data.
            GUIData msgInfo = new GUIData();
            msgInfo.messageId_ = 12;
            msgInfo.event_ = 742;
            msgInfo.lineNumber_ = reqData.lineNumber_;             
            msgInfo.number_ = reqData.number_; 
            msgInfo.name_ = reqData.name_; 
            msgInfo.isCallOverCellData_ = sipCall.isCallOverCellData();
            sendEventToGUI(msgInfo);
        }
        // No DTMF is sent when the call is resumed from hold or already active
        if((State.HOLD != state) && (State.ACTIVE != state) ){
            
            // Post-dial digits in DTMF_ are sent when the call first connects; resumes and
            // repeated connects in HOLD or ACTIVE never send them again. This applies to any call
            // type, because reqData.call_ is used directly, and DTMF_ must not be null.
            if( reqData.DTMF_.length()>0 ){

                reqData.call_.sendDTMF(reqData.DTMF_);
            }
        }
        // GUI event 708 reports a resume from HOLD, which also clears the hold flag; 705 reports
        // any other connect. When the snapshot was ACTIVE, nothing is sent and the state is not
        // changed.
        if( State.HOLD == state )
        {
            isCallInHolding = false;
            reqData.event_ = 708;
        }
        else
            reqData.event_ = 705;

        if( State.ACTIVE != state  ) {

            sendEventToGUI(reqData.event_, reqData);
            setLineState(State.ACTIVE);
        }

        //VoiceMail PIN dial Phase
        if ((State.RINGING == state || State.PROCEEDING == state)
                && reqData.call_.isVoiceMailCall){

            //get VoiceMail PwD
            String strPin = Config.getValue("VoiceMailPassword");
            // PIN dialing runs on the calling thread after a 3000 ms wait. Each character is sent
            // as one DTMF digit, except ',' which pauses 500 ms and '.' which pauses 1000 ms. For
            // example, "12,3" sends 1 and 2, waits half a second, then sends 3. An empty
            // VoiceMailPassword dials nothing.
            if (strPin.length() > 0) {

                this.sleep(3000);//wait for password dial
                //dial each DTMF
                for (int i = 0; i < strPin.length(); ++i) {

                    String DTMFLetter = new Character(strPin.charAt(i)).toString();
                    //for ','comma value sleep for 500ms
                    if (DTMFLetter.equals(",")) {
                        this.sleep(500);
                    } else if (DTMFLetter.equals(".")) {
                        this.sleep(1000);
                    } else {
                            reqData.call_.sendDTMF(DTMFLetter);
                    }
                }
            }
        }
    }

    /**
     * Moves the call to the line number given in the event and tells the GUI with 725. A waiting
     * call that is shifted becomes a normal ringing call: for Wi-Fi the ring tone starts, and the
     * state goes from CALLWAITING to RINGING. Other states keep theirs.
     */
    public void handleLineShiftEvent(RequestData reqData, LineData lineData) {

        if (LogWriter.isValidLevel(Log.INFO)) {

            LogWriter.write("LineSM::handleLineShiftEvent");
        }

        int state = getLineState();
        if (state == State.CALLWAITING) {

            if (101 == reqData.callType_) {

                tonePlayer.playRing(reqData.number_);
            }
            setLineState(State.RINGING);
        }
        lineData.lineNumber = reqData.lineNumber_;
        reqData.event_ = 725;
        sendEventToGUI(reqData.event_, reqData);
    }

    //*****************************************************************************************************//
//				TRANSFER SUCCESS
//*****************************************************************************************************//

    public void handleTransferSuccessEvent(RequestData reqData, LineData lineData) {

        // Reports a completed transfer with GUI 731 and returns the line to ACTIVE. Only Wi-Fi
        // requests with a call object are handled; others leave the state as it is.
        if (LogWriter.isValidLevel(Log.INFO)) {

            LogWriter.write("LineSM::handleTransferSuccessEvent");
        }

        int state = getLineState();
        //***************************************************Wi-Fi Call*******************************************************//
        if (101 == reqData.callType_) {

            if (LogWriter.isValidLevel(Log.INFO)) {

                LogWriter.write("Call Type WIFI");
            }
            SipCall sipCall = (SipCall) reqData.call_;
            if (null == sipCall) {

                if (LogWriter.isValidLevel(Log.INFO)) {

                    LogWriter.write("SIP call null");
                }
                return;
            }
            reqData.event_ = 731;
            sendEventToGUI(reqData.event_, reqData);
            setLineState(State.ACTIVE);
        }
    }

    //*****************************************************************************************************//
//				TRANSFER FAIL
//*****************************************************************************************************//

    public void handleTransferFailEvent(RequestData reqData, LineData lineData) {

        // Reports the failed transfer with 732 and puts the line back in HOLD. Only when
        // AnnounceXferSupport is 1 is the call also unheld; the line then stays in HOLD until a
        // CONNECTED event resumes it through handleConnectedEvent.
        if (LogWriter.isValidLevel(Log.INFO)) {

            LogWriter.write("LineSM::handleTransferFailEvent");
        }

        int state = getLineState();
        //***************************************************Wi-Fi Call*******************************************************//
        if (101 == reqData.callType_) {

            if (LogWriter.isValidLevel(Log.INFO)) {

                LogWriter.write("Call Type WIFI");
            }
            SipCall sipCall = (SipCall) reqData.call_;
            if (null == sipCall) {

                if (LogWriter.isValidLevel(Log.INFO)) {

                    LogWriter.write("SIP call null");
                }
                return;
            }

            reqData.event_ = 732;
            sendEventToGUI(reqData.event_, reqData);
            setLineState(State.HOLD);
            if (Config.getIntValue( "AnnounceXferSupport" ) == 1) {
                sipCall.unholdCall();
            }
        }
    }

    //*****************************************************************************************************//
//				HOLD / UNHOLD FAILED
//*****************************************************************************************************//

    public void handleFailedEvent(RequestData reqData, LineData lineData) {

        // Turns a hold or unhold failure into a GUI event. A hold pending in ACTIVE gives 707 and
        // clears the flag; HOLD gives 709. In any other case the request's own event (526) goes to
        // the GUI unchanged. Only Wi-Fi requests notify the GUI, and the state never changes here.
        if (LogWriter.isValidLevel(Log.INFO)) {
            LogWriter.write("LineSM::handleHoldUnholdFailEvent");
        }
        int state = getLineState();
        //***************************************************Wi-Fi Call*******************************************************//
        if (101 == reqData.callType_) {
             if (LogWriter.isValidLevel(Log.INFO)) {
              LogWriter.write("Call Type WIFI");
             }
             if( ( state == State.ACTIVE ) && isCallInHolding ) {
                if (LogWriter.isValidLevel(Log.INFO)) {
                    LogWriter.write("LineSate is Actionve and Flag set");
                }
                reqData.event_ = 707;
                isCallInHolding = false;
             }
             else if( state == State.HOLD ){
                if (LogWriter.isValidLevel(Log.INFO)) {
                    LogWriter.write("LineState is Hold");
                }
                reqData.event_ = 709;
             }
          sendEventToGUI(reqData.event_, reqData);
        }
    }

    //*****************************************************************************************************//
//				HOLD
//*****************************************************************************************************//

    public void handleHoldEvent(RequestData reqData, LineData lineData) {

        // Completes a hold. The pending flag is cleared and the Wi-Fi voice is stopped first, then
        // the GUI receives 706. In REFERING the held call is transferred to transferTo. On success
        // the line stays in REFERING to wait for the transfer result. If transferCall does not
        // return 1, the call is unheld, the GUI receives 732 and the line goes to HOLD. In other
        // states the line simply goes to HOLD.
        if (LogWriter.isValidLevel(Log.INFO)) {

            LogWriter.write("LineSM::handleHoldEvent");
        }

        int state = getLineState();
        isCallInHolding = false;
        //***************************************************Wi-Fi Call*******************************************************//
        if (101 == reqData.callType_) {

            if (LogWriter.isValidLevel(Log.INFO)) {

                LogWriter.write("Call Type WIFI");
            }
            SipCall sipCall = (SipCall) reqData.call_;
            if (null == sipCall) {

                if (LogWriter.isValidLevel(Log.INFO)) {

                    LogWriter.write("SIP call null");
                }
                return;
            }
            sipCall.stopVoice();
        }

        if( State.REFERING == state )
        {
            reqData.event_ = 706;
            sendEventToGUI(reqData.event_, reqData);

            // Transfer to the number given with the transfer request
            if( reqData.call_.transferCall( this.transferTo ) != 1 )
            {
                //Transfer failed, unhold the call
                reqData.call_.unholdCall();
                reqData.event_ = 732;
                sendEventToGUI(reqData.event_, reqData);
                setLineState(State.HOLD);
            }
        }
        else
        {
            reqData.event_ = 706;
            sendEventToGUI(reqData.event_, reqData);
            setLineState(State.HOLD);
        }
    }

    /**
     * Restarts the Wi-Fi stream for RESTART_MIC_RECORDER. reqData.call_ is cast to SipCall without
     * checking the call type, so only Wi-Fi requests are expected here.
     */
    public void handleMicReset(RequestData reqData, LineData lineData) {
        if (LogWriter.isValidLevel(Log.INFO)) {
            LogWriter.write("LineSM::handleMicReset");
        }
        int state = getLineState();
        SipCall sipCall = (SipCall) reqData.call_;
        if (null == sipCall) {
            if (LogWriter.isValidLevel(Log.INFO)) {
                LogWriter.write("SIP call null");
            }
            return;
        }
        sipCall.startStream();
    }

    //*****************************************************************************************************//
//				HOLD FAIL
//*****************************************************************************************************//

    public void handleHoldFailedEvent(RequestData reqData, LineData lineData) {

        // Handles a failed hold according to the state, and always clears the pending-hold flag
        // first. In REFERING the GUI receives 707 and then 732 and the line returns to ACTIVE. In
        // any other state except HOLD it receives 707 and the state is set to ACTIVE.
        if (LogWriter.isValidLevel(Log.INFO)) {

            LogWriter.write("LineSM::handleHoldFailedEvent");
        }

        int state = getLineState();
        isCallInHolding = false;
        
        if (State.HOLD == state) {

            //***************************************************Wi-Fi Call*******************************************************//
            if (101 == reqData.callType_) {

                if (LogWriter.isValidLevel(Log.INFO)) {

                    LogWriter.write("Call Type WIFI");
                }
                SipCall sipCall = (SipCall) reqData.call_;
                if (null == sipCall) {

                    if (LogWriter.isValidLevel(Log.INFO)) {

                        LogWriter.write("SIP call null");
                    }
                    return;
                }
                // A hold failure while the line already counts as HOLD ends the Wi-Fi call; cell
                // calls are left alone, and no GUI event is sent.
                sipCall.hangupCall();
            }
        } else if (State.REFERING == state) {
            reqData.event_ = 707;
            sendEventToGUI(reqData.event_, reqData);
            reqData.event_ = 732;
            sendEventToGUI(reqData.event_, reqData);
            setLineState(State.ACTIVE);
        } else {
            reqData.event_ = 707;
            sendEventToGUI(reqData.event_, reqData);
            setLineState(State.ACTIVE);
        }
    }

    //*****************************************************************************************************//
//				UNHOLD FAIL
//*****************************************************************************************************//

    public void handleUnholdFailedEvent(RequestData reqData, LineData lineData) {

        // An unhold that failed leaves the call held: the GUI receives 709 and the state is HOLD,
        // whatever the call type.
        if (LogWriter.isValidLevel(Log.INFO)) {

            LogWriter.write("LineSM::handleUnholdFailedEvent");
        }
        reqData.event_ = 709;
        sendEventToGUI(reqData.event_, reqData);
        setLineState(State.HOLD);
    }

    //*****************************************************************************************************//
//				RE - INVITE
//*****************************************************************************************************//

    public void handleIpReInviteEvent(RequestData reqData, LineData lineData) {

        // Handles a re-INVITE from the remote side for a Wi-Fi call. It updates ICE credentials
        // when they have changed, and in ACTIVE restarts the media with the new parameters.
        if (LogWriter.isValidLevel(Log.INFO)) {

            LogWriter.write("LineSM::handleIpReInviteEvent");
        }
        //***************************************************Wi-Fi Call*******************************************************//
        if (101 == reqData.callType_) {

            if (LogWriter.isValidLevel(Log.INFO)) {

                LogWriter.write("Call Type WIFI");
            }

            int state = getLineState();

            SipCall sipCall = (SipCall) reqData.call_;
            if (null == sipCall) {

                if (LogWriter.isValidLevel(Log.INFO)) {

                    LogWriter.write("SIP call null");
                }
                return;
            }

            
            if( (NATManager_ != null ) && Config.getBooleanValue("EnableICE") )
            {
                // For a re-INVITE that is not an enterprise call and carries full ICE data,
                // controlling mode is first set to 0. The remote credentials are passed on only
                // when something differs: a new ufrag or password, a different candidate count, or
                // any candidate that differs ignoring case. For example, with the same ufrag and
                // password, two candidates each, and the second one changed, isReStartICE becomes
                // true and the new set is applied.
                if( !reqData.isEnterpriseCall_ && !TextUtils.isEmpty(reqData.uFrag)
	                && !TextUtils.isEmpty(reqData.password)
	                && (null != reqData.candidates) ){

	                NATManager_.setControllingMode(reqData.callID_, 0);

	                if( reqData.uFrag.equals(sipCall.remoteuFrag) &&
	                reqData.password.equals( sipCall.remotePassword) &&
	                    reqData.candidates.length == sipCall.remoteCandidates.length )
	                {
	                    boolean isReStartICE = false;
	                    for(int index = 0; index < reqData.candidates.length; ++index){

	                        if(!sipCall.remoteCandidates[index].equalsIgnoreCase(reqData.candidates[index])){

	                        isReStartICE = true;
	                    break;
	                }
	                    }
	                    if(isReStartICE){
                                    NATManager_.setRemoteCredentials(reqData.uFrag, reqData.password,
                                                              reqData.candidates,reqData.callID_);
	                    }
	                }
	                else{
                            //update stun credentials
                            NATManager_.setRemoteCredentials(reqData.uFrag, reqData.password,
                                                              reqData.candidates,reqData.callID_);
	                }
                }
            }

            // Only ACTIVE restarts the voice. In HOLD, HANDOFF, MOVING or REFERING a re-INVITE
            // changes ICE data at most.
            if (state == State.ACTIVE) {

                //*****************************************************Start ICE when re-invite sent*******************************************************//
                if( Config.getBooleanValue("EnableICE") && reqData.isEnterpriseCall_ ){

                    // Gather the local candidates again for the enterprise call
                    RequestData reqData2 = new RequestData();
                    // For an enterprise call with ICE on, a GETHER_LOCAL_CANDIDATE request goes to
                    // the core. SecondCallID_ -1 makes handleNATEvent gather for callID_ itself,
                    // and DTMFMethod_ carries the second argument for getherLocalCredentials, here
                    // 1.
                    reqData2.event_ = 650; // GETHER_LOCAL_CANDIDATE
                    reqData2.callID_ = reqData.callID_;
                    reqData2.SecondCallID_ = -1;
                    reqData2.DTMFMethod_ = 1;
                MediaSession.sendEventToCore(reqData2);
            }

                if (isMicMuted) {
                    reqData.isReceiveOnly_ = true;
                }

            // The voice restarts with the re-INVITE parameters, receive-only while muted, even
            // when ICE gathering has just been requested.
            sipCall.startVoice(reqData.remoteIPAddress_, reqData.remoteAudioPort_,
                    reqData.remoteAudioCodec_, reqData.audioDuration_,
                    reqData.DTMFMethod_, reqData.remoteVideoPort_,
                            reqData.remoteSRTPKey_, reqData.isReceiveOnly_);
                sipCall.setSpeaker(reqData.isSpeakerOn_);
            }
        }

        return;
    }

    //*****************************************************************************************************//
//				HANDOFF_RECEIVED
//*****************************************************************************************************//

    public void handleHOEvent(RequestData reqData, LineData lineData) {

        // Only cell requests are handled. NetworkManager.answerHandoffCall answers the handoff
        // call, and the state changes only when it returns true: ACTIVE becomes HANDOFF and
        // HANDOFF becomes ACTIVE. Wi-Fi requests, other states and a failed answer change nothing.
        if (LogWriter.isValidLevel(Log.INFO)) {

            LogWriter.write("LineSM::handleHOEvent");
        }

        //***************************************************CELL Call*******************************************************//
        if (100 == reqData.callType_) {

            int state = getLineState();
            if (LogWriter.isValidLevel(Log.INFO)) {

                LogWriter.write("Call Type CELL : LineState : " + state);
            }

            if (State.ACTIVE == state) {

              //as the current WiFi call will get handoffed answer call
              if (NetworkManager.answerHandoffCall()) {

                setLineState(State.HANDOFF);
              }
            }
            else if (State.HANDOFF == state) {

              //answer this handoff call and set state to active
              //and keep WiFi one as handoff call
              if (NetworkManager.answerHandoffCall()) {

                setLineState(State.ACTIVE);
              }
            }
        }
		    return;
        }
    
    //************************************************************************************************************
//				HANDOFF_SYSTEM DISCONNECT
//*************************************************************************************************************

    public void handleHODisconnectEvent(RequestData reqData, LineData lineData) {

      // When the cellular side of a handoff ends, the Wi-Fi call on the line continues. HANDOFF
      // returns to ACTIVE and the Wi-Fi stream restarts; in ACTIVE the stream also restarts.
      // lineData.call is cast to SipCall, so the line's own call must be the Wi-Fi one. If
      // LineManager.isBluetoothOn is set, Bluetooth SCO is started again through the shared
      // AudioManager.
      if (LogWriter.isValidLevel(Log.INFO)) {

        LogWriter.write("LineSM::handleHODisconnectEvent");
      }
        //Activecall <--> handoff call (replaced)
        if (100 == reqData.callType_) {

          if (LogWriter.isValidLevel(Log.INFO)) {

            LogWriter.write("Call Type CELL");
          }

          int state = getLineState();

          if (LogWriter.isValidLevel(Log.INFO)) {

            LogWriter.write("lineState :: " + state);
          }

          //restart rtp stream
          if (state == State.HANDOFF) {

            setLineState(State.ACTIVE);
            ((SipCall) (lineData.call)).startStream();
          }
          else if( state == State.ACTIVE ) {
            ((SipCall) (lineData.call)).startStream();
          }

            if (LogWriter.isValidLevel(Log.INFO)) {

                LogWriter.write("isBluetoothScoOn :: " + am.isBluetoothScoOn());
            }
            if (LineManager.isBluetoothOn == true) {
                if (LogWriter.isValidLevel(Log.INFO)) {

                    LogWriter.write("In isBluetoothScoOn");
                }
                am.startBluetoothSco();
                am.setBluetoothScoOn(true);
            }
        }

        if (LogWriter.isValidLevel(Log.INFO)) {

            LogWriter.write("LineSM::handleHODisconnectEvent <<");
      }
      return;
    }

    /**
     * Acts on ICE progress events for this line. A gathering request starts candidate collection.
     * A finished gathering completes whatever was waiting for it: a REFER, a deferred dial or
     * answer, or a re-INVITE. A selected pair or a NAT failure triggers a re-INVITE. NATManager_
     * is used without a null check here.
     */
    public void handleNATEvent(RequestData reqData, LineData lineData){

        if (LogWriter.isValidLevel(Log.INFO)) {

            LogWriter.write("LineSM::handleNATEvent : " + reqData.event_);
        }

         int state = getLineState();
        if (LogWriter.isValidLevel(Log.INFO))
            LogWriter.write("LineState :: " + state);
        switch(reqData.event_)
        {
            case 650: // GETHER_LOCAL_CANDIDATE

                {
                    if (LogWriter.isValidLevel(Log.INFO))
                        LogWriter.write("CallID :: " + reqData.callID_
                           + ", SecondCallID :: " + reqData.SecondCallID_);
                    // For example, callID_ 5 with SecondCallID_ -1 gathers for 5 with no second
                    // ID, while SecondCallID_ 9 gathers for 9 and passes 5 as the second ID.
                    // DTMFMethod_ is passed on as the second argument.
                    int callID = reqData.callID_;
                    int secondCallID = -1;
                    if( -1 != reqData.SecondCallID_ )
                    {
                        callID = reqData.SecondCallID_;
                        secondCallID = reqData.callID_;
                    }
                    NATManager_.getherLocalCredentials( callID,
                            reqData.DTMFMethod_, secondCallID);
                }
                break;

                case 651: // CANDIDATE_GETHERING_DONE
                    // sipCall is declared here and reused by the later cases, because all cases of
                    // a switch share one block scope.
                    SipCall sipCall = (SipCall) reqData.call_;
                    if (null == sipCall) {
                        if (LogWriter.isValidLevel(Log.INFO)) {
                            LogWriter.write("SIP call null");
                        }
                        break;   
                    }

                    //(+) Handle REFER
                    Session session = sipCall.sipManager_.getSession(reqData.callID_);
                    // A pending REFER comes before the state checks. The transfer call is placed
                    // with the gathered candidates, and the NAT entry moves from
                    // SipCall.dummyCallID to the new session, which also records the referring
                    // session. The REFER fields and the local candidate are then cleared, so the
                    // same REFER is not placed twice.
                    if( ( session != null ) && !TextUtils.isEmpty( session.referTo )
                    && ( session.referByHeader != null) )
                    {
                        session.referedSession =  session.sipManager.MakeTransferCall( session.referTo,
                                                            session.replacesHeader, session.referByHeader,
                                                            reqData.candidates );
                        Session tempSession = session.sipManager.getSession(session.referedSession);
                        NATManager_.replaceCallID(SipCall.dummyCallID,session.referedSession);
                        
                        if( tempSession != null){
                            tempSession.refereeSession = session.getId();
                        }

                        session.referTo = null;
                        session.referByHeader = null;
                        session.replacesHeader = null;
                        sipCall.localCandidate = null;
                    }
                    //End REFER
                    //Makecall
                    else if( state == State.PROCEEDING ) {
                        // This completes the dial deferred by MAKE_CALL. The INVITE goes out with
                        // the candidates, and the NAT entry moves from the reserved ID to the
                        // handle the call now has.
                        int nOldID = lineData.callID;
                        sipCall.makeCall(lineData.call.phoneNumber, lineData.call.callType,
                                reqData.candidates);
                        lineData.callID = sipCall.getSessionHandle();
                        NATManager_.replaceCallID(nOldID,lineData.callID);
                    }
                    //Send Accept call reqData.candidates
                    else if( state == State.RINGING ){

                        // This completes the answer deferred by ANSWER_CALL. The ring stops and
                        // the call is accepted with the candidates, passing along whether the
                        // INVITE had no SDP.
                        tonePlayer.stopRing();
                        sipCall.acceptCall(isInviteWithoutSdp_,reqData.candidates);
                    }
                    else if( ( state == State.ACTIVE ) ) {

                        // In ACTIVE, a session still owing an answer is answered now with the
                        // candidates, and its flag is cleared. Otherwise a re-INVITE with the new
                        // candidates is sent without the hold flag; in HOLD the same re-INVITE
                        // carries the hold flag.
                        if( ( session != null ) && session.pendingResponse ){
                            session.pendingResponse = false;
                            session.AnswerCall( true, isInviteWithoutSdp_, session.sAttribute ,
                                    false, reqData.candidates,false );
                        }
                        else
                            sipCall.reinviteWithNewIP(false,reqData.candidates);
                    }
                    else if( state == State.HOLD ) {

                        sipCall.reinviteWithNewIP(true,reqData.candidates);
                    }
                    break;
                case 652: // SET_SELECTED_PAIR

                    sipCall = (SipCall) reqData.call_;
                    if (null == sipCall) {
                        if (LogWriter.isValidLevel(Log.INFO)) {
                            LogWriter.write("SIP call null");
                        }
                        break;   
                    }
                    if (LogWriter.isValidLevel(Log.INFO)){
                        LogWriter.write("Agent in Controlling mode. So, send reinvite " +
                                            "with remote candidates.");
                    }
                    // A selected candidate pair is sent in a re-INVITE in ACTIVE, or in HOLD with
                    // the hold flag set; other states ignore it.
                    if( state == State.ACTIVE ) {
                        sipCall.reinviteWithSelectedPair(false,reqData.localCandidate,
                                                    reqData.remoteCandidate);
                    }
                    else if( state == State.HOLD ) 
                        sipCall.reinviteWithSelectedPair(true,reqData.localCandidate,
                                reqData.remoteCandidate);
                    break;
                case 653: // NAT_STATE_FAILED
                    {
                        if (LogWriter.isValidLevel(Log.INFO)) {
                            LogWriter.write("LineSM::handleNATFailedEvent");
                        }
                        if (101 == reqData.callType_) {
                            sipCall = (SipCall) reqData.call_;
                            if (null == sipCall) {
                            if (LogWriter.isValidLevel(Log.INFO)) {
                                LogWriter.write("SIP call null");
                            }
                            break;
                            }
                            // On NAT failure a Wi-Fi call sends a re-INVITE with no selected pair
                            // and the hold flag false, whatever the state.
                            sipCall.reinviteWithSelectedPair(false,null,null);
                        }
                    }
                    break;
        }
        return;
    }
//*******************************************************************************************************************************************************************//
//                                                          Supported Methods
//*******************************************************************************************************************************************************************//

    private boolean isStringDigit(String str) {

        // Returns true when every character is a digit according to Character.isDigit, which also
        // accepts non-ASCII Unicode digits, and stops at the first non-digit. An empty string
        // returns true. For example, "905" is true, and "9#5" is false at index 1.
        boolean isdigit = true;
        int len = str.length();
        for (int cnt = 0; cnt < len; ++cnt) {
            char ch = str.charAt(cnt);
            if (!Character.isDigit(ch)) {
                isdigit = false;
                break;
            }
        }
        return isdigit;
    }

    public boolean isHandoffDone() {
        return ((numberHandOffSC_ > 0) || (numberHandOffCS_ > 0));
    }

    /**
     * Reports isHandoffCall, which is set while a handoff-marked incoming call is handled and
     * stays set until destroy.
     */
    public boolean isHOCall() {
        return isHandoffCall;
    }

    /**
     * Pauses the calling thread. An interrupt or any other exception is logged and ends the pause
     * early instead of reaching the caller.
     */
    public void sleep(long value) {

        try {
            Thread.sleep(value);
        } catch (Exception ex) {
            if (LogWriter.isValidLevel(Log.INFO)) {

                LogWriter.write("Exception :: " + ex.toString());
            }
        }
    }

    /**
     * Builds the standard GUI message (message ID 12) from a request. Number and name come from
     * the call when one is present. Line number, disconnect code and reason come from the request.
     * A null request sends nothing.
     */
    public void sendEventToGUI(int eventID, RequestData reqData) {

        if (LogWriter.isValidLevel(Log.INFO)) {

            LogWriter.write("LineSM::sendEventToGUI");
        }

        if (null != reqData) {
            GUIData msgData = new GUIData();
            msgData.messageId_ = 12;
            msgData.callType_ = reqData.callType_;
            msgData.event_ = eventID;
            if (reqData.call_ != null) {
                if (reqData.call_.phoneNumber != null)
                    msgData.number_ = reqData.call_.phoneNumber;

                if( reqData.call_.name != null ){
                    // The name is sent only when it differs from the number, so a caller whose
                    // name is just the number is shown once.
                    if( !msgData.number_.equals( reqData.call_.name ))
                        msgData.name_ = reqData.call_.name;
                }
                // When the call's current type differs from the type in the request, the GUI
                // receives the call's type.
                if( reqData.call_.callType != reqData.callType_ )
                    msgData.callType_ = reqData.call_.callType;
                msgData.isEnterpriseCall_ = reqData.call_.isEnterpriseCall;
            }
            msgData.lineNumber_ = reqData.lineNumber_;
            msgData.callDisconnectReasonCode_ = reqData.callDisconnectReasonCode_;
            msgData.callFailureReason_ = reqData.callDisconnectReason_;

            if (LogWriter.isValidLevel(Log.INFO)) {

                LogWriter.write("callType :: [" + msgData.callType_
                        + "], lineNumber :: [" + msgData.lineNumber_
                        + "], event :: [" + msgData.event_ + "], name :: ["
                        + msgData.name_ + "], number :: [" + msgData.number_
                        + "]");
            }
            sendEventToGUI(msgData);
        }
    }

    /**
     * Puts the message on CoreEngine's GUI queue. If no queue exists yet, the message is dropped
     * without notice.
     */
    public void sendEventToGUI(GUIData msgData) {

        if (null != CoreEngine.messageQueue_GUI) {
            CoreEngine.messageQueue_GUI.putMessage(msgData);
        }
    }
}
