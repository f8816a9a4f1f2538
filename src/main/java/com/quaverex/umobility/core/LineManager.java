/*
 * Routes call-control commands from the phone state machine, and signalling, network, timer and
 * mobility events, to per-line LineSM instances whose slots match lineContainer_.line_ by index.
 * handleCommand serves user actions addressed by lineNumber_. handleEvent finds the line by call
 * id or number, copies the stored call into the request and forwards it. Events no line owns go to
 * the device mobility handler, the chat manager or the GUI queue. Slot 2 is borrowed briefly to
 * reject an incoming call, and when line one ends while line two is busy, line two's call is moved
 * into slot one. After each change the class recomputes phone state, audio mode and speaker
 * routing, SQM and statistics; initializeLineManager must run before any handler, and
 * uninitializeLineManager tears everything down.
 */
package com.quaverex.umobility.core;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import com.quaverex.media.RTPMediaManager;
import com.quaverex.media.RTPMediaReceiver;
import com.quaverex.media.RTPMediaSender;
import com.quaverex.umobility.gui.TestToolHandler;
import com.quaverex.umobility.gui.uMobilityContextProvider;
import com.quaverex.umobility.gui.umobilityGUI;
import com.quaverex.umobility.util.Config;
import com.quaverex.umobility.util.InputValidator;
import com.quaverex.umobility.util.LogWriter;
import com.quaverex.umobility.util.uMobilityCallLogs;

import java.net.InetAddress;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

/**
 * Class LineManager handles the request event packet from Phone State Machine.
 * This class passes the packet to appropriate Line State Machine for Communication
 * If and only If the Line State Machine is not able to handle the received event
 * then it either discards the request or forwards the packet to DeviceMobility.
 *
 *@see DeviceMobilityHandler
 *@see LineSM
 */
public class LineManager 
{
	//global members 
	public LineContainer lineContainer_;
	/**
	 * Four LineSM slots indexed like lineContainer_.line_. An entry is created when a call is
	 * placed or arrives and is nulled when its line is released. Slot 2 is filled only for the
	 * duration of handleThirdLineHangup.
	 */
	public LineSM[] lineSM_;
	private NATManager NATManager_;
	private DeviceMobilityHandler deviceMobHandler_;
	private ChatManager chatManager_;
	public PhoneSM phoneSM_;
	/**
	 * One player is shared by every LineSM created here. Each initializeLineManager call replaces
	 * it with a new one, and being static it is not tied to a single LineManager instance.
	 */
	public static TonePlayer tonePlayer;
	/**
	 * Audio routing flags copied into connect, ringback and re-invite requests and read by
	 * updateSpeakerState. updateSpeakerState clears isSpeakerOn when the lines are idle, and the
	 * disconnect paths clear isBluetoothOn.
	 */
	public static boolean isBluetoothOn;
	public static boolean isSpeakerOn;
	/**
	 * Copied into RINGING requests and replaced by the flag carried in the SQM timer event. It is
	 * cleared when the last call or cell call ends.
	 */
	public boolean isActiveCall = false;
	/**
	 * Statistics worker, started on the first connect when the StatisticsLog option is on. It is
	 * interrupted and dropped once every line is free; null means no worker is running.
	 */
	Thread statisticsThread_ = null;
	Statistics statistics_ = new Statistics();
	/**
	 * Wall-clock start of the current statistics run. It is set when the worker starts and reset
	 * to 0 when the worker is interrupted.
	 */
	static long startTime; 
	/**
	 * Both fields are written only by setAudioMode, which records the mode it applied and the time
	 * the change was requested.
	 */
	long lastSetTime = System.currentTimeMillis();
	int lastAudioMode = 0;
	
	/**
	 * Cause codes for handleThirdLineHangup, which turns 0 into rejection event 552 and 1 into
	 * event 551.
	 */
	private static int DND_HANGUP = 0;
	private static int THIRD_LINE_HANGUP = 1;
	/**
	 * Slot indexes for the first two lines. INVALID_LINE is the not-found result of the line scan
	 * helpers.
	 */
	private static int LINE_ONE = 0;
	private static int LINE_TWO = 1;
	private static int INVALID_LINE = -1;
	
	/**
	 * Fetched in initializeLineManager. updateSpeakerState calls it directly, so that method must
	 * run before any routing update.
	 */
	private AudioManager am;
	/**
	 * Holds a call that began as type 101 but is placed as type 100 through the uMC DID, with the
	 * dialled number sent as DTMF. Connect and disconnect handling use it to put the dialled
	 * number and name back on that call.
	 */
	private NsipCallInfo nsipCallInfo;
	/**
	 * Numeric value used for the in-communication audio mode when Audio_Mode or Audio_Mode_Cell is
	 * set to In Communication.
	 */
	public static final int MODE_IN_COMMUNICATION = 3;

	/**
	 * Failure texts that sendDMEventToGUI picks from the error code carried by a device mobility
	 * event.
	 */
	private String BAD_REQUEST = "Bad Request";
	private String USER_NOT_FOUND = "User Not Found";
	private String USER_BUSY = "User Busy";
	private String SERVER_ERROR = "Server Busy";
	private String NOT_ALLOWED = "Not Allowed";
	private String NO_CALL_FOR_RETRIEVAL = "No call available for fetch";
	private String DM_IN_PROGRESS = "Move call is in Progress";
	private String UNKNOWN_USER = "Unknown User";
	
	// caller id received through the server service notification
	private String CLIDName = "";
	/**
	 * Both values are filled from server service notifications with sub-event 225. CLIDNumber is
	 * later written to the call log when an SNR cell call arrives with DND off.
	 */
	private String CLIDNumber = "";

    /**
     * isNsipCall compares a LineSM failure reason with this exact text. A match keeps the line and
     * its LineSM alive across a disconnect.
     */
    public static String NSIP_CALL_PROGRESS = "Call In Progress";
	
    /**
     * The number of characters to be matched while validating the number digits
     */
	public static int NO_OF_CHARACTERS_TO_BE_COMPARE = 7;
	
	/**
	 * Checked and cleared here after tonePlayer.restartMediaApp runs once the phone is idle. This
	 * class itself never sets it to true.
	 */
	public static boolean isMusicAlive = false;
	
	public static boolean isStreamSolo = false;
	
	/**
	 * To stop the current running statistics.
	 */
	public static boolean updateStatasctics = true;
	
	public static String statisticsLogComment = "";
	
	/**
	 * Constructor for LineManager Class ,Invoked by PhoneSM class.
	 * @param phoneSM object of PhoneSM
	 */
	LineManager(PhoneSM phoneSM)
	{
		// The NsipCallInfo exists from construction, before initializeLineManager.
		// uninitializeLineManager destroys it and leaves the field null.
		this.phoneSM_ = phoneSM;
		if(nsipCallInfo == null)
		{
			nsipCallInfo = new NsipCallInfo();
		}
	}
	
	/**
	 * Initialize the LineManager Class.
	 * This function creates the LineSM array of maximum size 4 The maximum number of lines can be 4. 
	 * This function keeps the references of Device Mobility Handler, Chat Manager and NAT Manager.
	 * Creates the tonePlayer object
	 * Set the stream solo as false into the audio manager
	 * @param  dmHandler object of DeviceMobilityHandler
	 * @param  chatManager object of ChatManager
	 * @param  natManager object of NATManager
	 * @see DeviceMobilityHandler
	 * @see ChatManager
	 * @see NATManager 
	 * @see TonePlayer
	 * @see LineSM
	 */
	public void initializeLineManager(DeviceMobilityHandler dmHandler,ChatManager chatManager,NATManager natManager)
	{
		if(LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("initializeLineManager");
		// The container and slot array are built only when missing, so a repeated call keeps
		// existing lines and state machines.
		if(lineContainer_ == null)
		{
			lineContainer_ = new LineContainer();
			lineContainer_.initializeLineContainer();
		}
		
		if(lineSM_ == null)
		{
			lineSM_ = new LineSM[4];
			for(int count = 0; count <= 3; count++)
				lineSM_[count] = null;
		}
		
		// These collaborators must be set before any command or event arrives, because the
		// handlers call them directly.
		deviceMobHandler_ = dmHandler;
		chatManager_ = chatManager;
		NATManager_ = natManager;

		// reset stream solo of the voice call stream
		am = (AudioManager) uMobilityContextProvider.getContext().getSystemService(Context.AUDIO_SERVICE);
    	// Clears solo mode on the voice-call stream so the other audio streams are not left muted
    	// by an earlier call.
    	if (am != null) 
    	{
    		am.setStreamSolo(AudioManager.STREAM_VOICE_CALL, false);
    	}
		
		// A new TonePlayer replaces any previous static one. Only LineSM instances created after
		// this point receive it.
		tonePlayer = new TonePlayer();
		if(LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("tonePlayer :: " + tonePlayer);
	}
	
	/**
	 * Uninitialize the LineManager Class.
	 * This function stops the SQM Manager and disconnects the calls on all the lines.
	 * This function releases the references of 
	 * Device Mobility Handler, Chat Manager, NAT Manager and LineContainer by assigning null values.
	 * Destroys the NsipCallInfo Object by setting it as null
	 * Clear the LineSM array of maximum size 4 The maximum number of lines can be 4.
	 * Releases the audio track and recorder.
	 * @see DeviceMobilityHandler
	 * @see ChatManager
	 * @see NATManager 
	 * @see TonePlayer
	 * @see LineSM
	 */
	public void uninitializeLineManager()
	{
		// The order matters. disconnectCalls still needs lineSM_ and lineContainer_, so calls are
		// ended first and only then are the slots, container and references released.
		SQMManager.StopSQM();
		// Mode 1000 sends event 554 to each busy line and frees its call and LineSM directly,
		// without passing through handleEvent.
		disconnectCalls(1000);
		deviceMobHandler_ = null;
		chatManager_ = null;
		NATManager_ = null;
		if (nsipCallInfo != null) {
			nsipCallInfo.destroy();
			nsipCallInfo = null;
		}
		if(lineSM_ != null)
			{
			for(int count = 0; count <= 3; count++)
			{
				if(lineSM_[count] != null)
				{
					lineSM_[count].destroy();
					lineSM_[count] = null;
				}
			}
			lineSM_ = null;
			}
		if(lineContainer_ != null)
		{
			lineContainer_.uninitializeLineContainer();
			lineContainer_ = null;
		}
		if(tonePlayer != null)
			tonePlayer = null;
		//Communication audio is no longer needed when the engine is down
		RTPMediaReceiver.releaseTrack();
		RTPMediaSender.releaseRecorder();
	}
	
	/**
	 * Receive the Request event as a parameter and forwards the object to 
	 * the appropriate handle command to handle the event.
	 * This function handles events like 
	 * The various call related events like MAKE_CALL, ANSWER_CALL, HOLD_CALL,UNHOLD_CALL, MOVE_CALL,MOVE_CANCEL,HANGUP_CALL and so on. 
	 * The CHAT_COMMAND event handling is forwarded to chat Manager handle command method.
	 * The BLUETOOTH_ON and BLUETOOTH_OFF events are set the isBluetoothOn member variables.
	 * @param command object of RequestData which contains the Event handled by this class
	 * @param sipManager object of type SipManager
	 * @see LineSM
	 * @see RequestData
	 * @see ChatManager
	 * @see DeviceMobilityHandler
	 * @see Config 
	 * 
	 */
	
	public boolean handleCommand(RequestData command,SipManager sipManager)
	{	
		// Stays false unless the branch reaches a LineSM, the device mobility handler or the chat
		// manager and gets success back. The DND toggle is the exception and sets it to true.
		// Unknown events, busy lines without a state machine and full lines return false.
		boolean isSucceed = false;
		if(LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("LineManager::handleCommand");
		switch(command.event_)
		{
			// 601 only logs and then falls through into the 600 branch, so a voicemail call takes
			// the same path as a normal outgoing call.
			case 601: 
				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("MAKE_VOICEMAIL_CALL");
			case 600:
			{
				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("MAKE_CALL");
				
				//check If any free line is available
				//if found then create line sm and goto make call
				phoneSM_.getPhoneState();
					
				// getFreeLine returns -1 when no slot is free. In that case the command only logs
				// and returns false, and no LineSM is created.
				int line = lineContainer_.getFreeLine();
				if(line != -1)
				{
					// Only a call on line one moves the phone to state 101. A second outgoing call
					// leaves the phone state as it is.
					if(line == LINE_ONE)
					{
								if(LogWriter.isValidLevel(Log.INFO))
									LogWriter.write("Set PSM_PRESENT MAKE_CALL");
								phoneSM_.setPhoneState(101);
					}
	
					// A fresh LineSM is built for every outgoing call with the shared tone player
					// and NAT manager. If the call cannot start, it is destroyed again below so
					// the slot reads as free.
					lineSM_[line] = new LineSM(tonePlayer,NATManager_);
					//check whether the line state machine creation is done successfully or not
					if(lineSM_[line] == null)
					{
						if(LogWriter.isValidLevel(Log.INFO))
							LogWriter.write("null == lineSM_ " + line);
					}
					else
					{
						// For a call whose initial type is 101 and current type is 100, this
						// rewrites command.number_, name_ and DTMF_ so the uMC DID is dialled and
						// the real number follows as DTMF. For any other call it clears
						// nsipCallInfo. command.call_ must be set.
						prepareEntOverDTMFCall(command, line);
						
						isSucceed = lineSM_[line].handleCommand(command, lineContainer_.line_[line].lineData);
						// On failure every trace of the attempt is undone. The slot is cleared,
						// its call destroyed and nulled, the LineSM destroyed, and for line one
						// the phone returns to state 100 (logged as idle).
						if(!isSucceed)
						{
							if(LogWriter.isValidLevel(Log.INFO))
								LogWriter.write("Can not make call, deleting session details");
							lineContainer_.line_[line].clearLine();
							if(lineContainer_.line_[line].lineData.call != null)
							{
								if(LogWriter.isValidLevel(Log.INFO))
									LogWriter.write("LineContainer not null Destroy it");
								lineContainer_.line_[line].lineData.call.destroy();
								lineContainer_.line_[line].lineData.call = null;
							}
							lineSM_[line].destroy();
							lineSM_[line] = null;
							if(LogWriter.isValidLevel(Log.INFO))
								LogWriter.write("deleted ICall and Cleared callID and released LSM");
													
							if(line == LINE_ONE)
							{
										if(LogWriter.isValidLevel(Log.INFO))
											LogWriter.write("Set phone state to idle MAKE_CALL LM Failed");
										phoneSM_.setPhoneState(100);
							}
						}
						
						// Runs whether or not the call started, so audio routing follows the
						// resulting line count.
						updateSpeakerState();
					}
				}
				else
				{
					if(LogWriter.isValidLevel(Log.INFO))
						LogWriter.write("No Line Free");
				}
			}
			break;
			
			case 602: 
			{
				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("ANSWER_CALL for Line :: "+command.lineNumber_);

				if(lineContainer_.isLineInUse(command.lineNumber_))
				{
					if(lineSM_[command.lineNumber_] == null)
					{
						if(LogWriter.isValidLevel(Log.INFO))
							LogWriter.write("null == lineSM_[" + command.lineNumber_ + "]");
					}
					else
					{
						// As in the other per-line commands, the stored call's type and object are
						// copied into the command before it reaches the LineSM, since the caller
						// supplies only the line number. A free line, or a busy line with no state
						// machine, returns false without forwarding.
						command.callType_ = lineContainer_.line_[command.lineNumber_].lineData.call.callType;
						command.call_ = lineContainer_.line_[command.lineNumber_].lineData.call;
						isSucceed = lineSM_[command.lineNumber_].handleCommand(command, lineContainer_.line_[command.lineNumber_].lineData);
					}
				}
			}
			break;
			
			case 604:
			{
				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("SEND_DTMF for Line :: "+command.lineNumber_);

				if(lineContainer_.isLineInUse(command.lineNumber_))
				{
					if(lineSM_[command.lineNumber_] == null)
					{
						if(LogWriter.isValidLevel(Log.INFO))
							LogWriter.write("null == lineSM_[" + command.lineNumber_ + "]");
					}
					else
					{
						command.callType_ = lineContainer_.line_[command.lineNumber_].lineData.call.callType;
						command.call_ = lineContainer_.line_[command.lineNumber_].lineData.call;
						isSucceed = lineSM_[command.lineNumber_].handleCommand(command, lineContainer_.line_[command.lineNumber_].lineData);
					}
				}
			}		
				
			break;
			
			case 605:
			{
				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("MUTE_CALL for Line :: "+command.lineNumber_);

				if(lineContainer_.isLineInUse(command.lineNumber_))
				{
					if(lineSM_[command.lineNumber_] == null)
					{
						if(LogWriter.isValidLevel(Log.INFO))
							LogWriter.write("null == lineSM_[" + command.lineNumber_ + "]");
					}
					else
					{
						command.callType_ = lineContainer_.line_[command.lineNumber_].lineData.call.callType;
						command.call_ = lineContainer_.line_[command.lineNumber_].lineData.call;
						isSucceed = lineSM_[command.lineNumber_].handleCommand(command, lineContainer_.line_[command.lineNumber_].lineData);
					}
				}
			}
			break;
			
			case 606:
			{
				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("VOLUME_UP for Line :: "+command.lineNumber_);
				if(lineContainer_.isLineInUse(command.lineNumber_))
				{
					if(lineSM_[command.lineNumber_] == null)
					{
						if(LogWriter.isValidLevel(Log.INFO))
							LogWriter.write("null == lineSM_[" + command.lineNumber_ + "]");
					}
					else
					{
						command.callType_ = lineContainer_.line_[command.lineNumber_].lineData.call.callType;
						command.call_ = lineContainer_.line_[command.lineNumber_].lineData.call;
						isSucceed = lineSM_[command.lineNumber_].handleCommand(command, lineContainer_.line_[command.lineNumber_].lineData);
					}
				}
			}
			break;
			
			case 607:
			{
				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("VOLUME_DOWN for Line :: "+command.lineNumber_);
				if(lineContainer_.isLineInUse(command.lineNumber_))
				{
					if(lineSM_[command.lineNumber_] == null)
					{
						if(LogWriter.isValidLevel(Log.INFO))
							LogWriter.write("null == lineSM_[" + command.lineNumber_ + "]");
					}
					else
					{
						command.callType_ = lineContainer_.line_[command.lineNumber_].lineData.call.callType;
						command.call_ = lineContainer_.line_[command.lineNumber_].lineData.call;
						isSucceed = lineSM_[command.lineNumber_].handleCommand(command, lineContainer_.line_[command.lineNumber_].lineData);
					}
				}
			}
			break;
			
			case 608:
			{
				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("SPEAKER_ON for Line :: "+command.lineNumber_);
				if(lineContainer_.isLineInUse(command.lineNumber_))
				{
					if(lineSM_[command.lineNumber_] == null)
					{
						if(LogWriter.isValidLevel(Log.INFO))
							LogWriter.write("null == lineSM_[" + command.lineNumber_ + "]");
						// This break leaves the whole switch, so updateSpeakerState below is
						// skipped when the busy line has no state machine. It still runs when the
						// line is free.
						break;
					}
					else
					{
						command.callType_ = lineContainer_.line_[command.lineNumber_].lineData.call.callType;
						command.call_ = lineContainer_.line_[command.lineNumber_].lineData.call;
						isSucceed = lineSM_[command.lineNumber_].handleCommand(command, lineContainer_.line_[command.lineNumber_].lineData);
						// The flag is set after the LineSM has handled the command, whatever it
						// returned. updateSpeakerState then applies it to the audio routing.
						isSpeakerOn = true;
					}
				}
				updateSpeakerState();
			}
			break;
			
			case 609:
			{
				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("SPEAKER_OFF for Line :: "+command.lineNumber_);
				if(lineContainer_.isLineInUse(command.lineNumber_))
				{
					if(lineSM_[command.lineNumber_] == null)
					{
						if(LogWriter.isValidLevel(Log.INFO))
							LogWriter.write("null == lineSM_[" + command.lineNumber_ + "]");
						break;
					}
					else
					{
						command.callType_ = lineContainer_.line_[command.lineNumber_].lineData.call.callType;
						command.call_ = lineContainer_.line_[command.lineNumber_].lineData.call;
						isSucceed = lineSM_[command.lineNumber_].handleCommand(command, lineContainer_.line_[command.lineNumber_].lineData);
						isSpeakerOn = false;
					}
				}
				updateSpeakerState();
			}
			break;
			
			case 610:
			{
				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("HOLD_CALL for Line :: "+command.lineNumber_);
				// A line not in use is treated as a call held by the device mobility handler, and
				// the hold goes there by dial number. UNHOLD_CALL below splits the same way.
				if(lineContainer_.isLineInUse(command.lineNumber_) == false)
				{
					isSucceed = deviceMobHandler_.holdCall(command.dialNumber_);
				}
				else
				{
					if(lineSM_[command.lineNumber_] == null)
					{
						if(LogWriter.isValidLevel(Log.INFO))
							LogWriter.write("null == lineSM_[" + command.lineNumber_ + "]");
					}
					else
					{
						command.callType_ = lineContainer_.line_[command.lineNumber_].lineData.call.callType;
						command.call_ = lineContainer_.line_[command.lineNumber_].lineData.call;
						isSucceed = lineSM_[command.lineNumber_].handleCommand(command, lineContainer_.line_[command.lineNumber_].lineData);
					}
				}
			}
			break;
			
			case 611:
			{
				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("UNHOLD_CALL for Line :: "+command.lineNumber_);
				
				// Same split as HOLD_CALL: no local line means the device mobility handler
				// receives the request.
				if(lineContainer_.isLineInUse(command.lineNumber_) == false)
				{
					isSucceed = deviceMobHandler_.unHoldCall(command.dialNumber_);
				}
				else
				{
					if(lineSM_[command.lineNumber_] == null)
					{
						if(LogWriter.isValidLevel(Log.INFO))
							LogWriter.write("null == lineSM_[" + command.lineNumber_ + "]");
					}
					else
					{
						command.callType_ = lineContainer_.line_[command.lineNumber_].lineData.call.callType;
						command.call_ = lineContainer_.line_[command.lineNumber_].lineData.call;
						isSucceed = lineSM_[command.lineNumber_].handleCommand(command, lineContainer_.line_[command.lineNumber_].lineData);
					}
				}
			}
			break;
			
			case 612:
			{
				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("SWAP_CALL for Line :: "+command.lineNumber_);
				if(lineContainer_.isLineInUse(command.lineNumber_))
				{	
					if(lineSM_[command.lineNumber_] == null)
					{
							if(LogWriter.isValidLevel(Log.INFO))
								LogWriter.write("null == lineSM_[" + command.lineNumber_ + "]");
					}
					else
					{
							command.callType_ = lineContainer_.line_[command.lineNumber_].lineData.call.callType;
							command.call_ = lineContainer_.line_[command.lineNumber_].lineData.call;
							isSucceed = lineSM_[command.lineNumber_].handleCommand(command, lineContainer_.line_[command.lineNumber_].lineData);
					}
				}
			}
			break;
			
			case 613:
			{
				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("DND_CALL");
				
				// Toggles the stored DND setting and tells the GUI which way it went, with event
				// 718 after turning it off and 717 after turning it on.
				if(Config.getDNDSettings() == true)
				{
					Config.setDNDSettings(false);
					GUIData msgInfo = new GUIData();
					msgInfo.messageId_ = 12;
					msgInfo.event_ = 718;
					sendEventToGUI(msgInfo);
				}
				else
				{
					Config.setDNDSettings(true);
					GUIData msgInfo = new GUIData();
					msgInfo.messageId_ = 12;
					msgInfo.event_ = 717;
					sendEventToGUI(msgInfo);
				}
				// Runs after either toggle. Each of the first two lines in state 201 is handed
				// event 615 directly. The event is then set back to 613, because the same command
				// object is reused for the next line and stays with the caller.
				for(int line = 0; line < 2; line ++)
				{
					if(lineContainer_.isLineInUse(line))
					{
						int lineState = lineSM_[line].getLineState();
						if(LogWriter.isValidLevel(Log.INFO))
							LogWriter.write("Current Line State :: "+lineState);
							
						if(201 == lineState)
						{
							if(LogWriter.isValidLevel(Log.INFO))
								LogWriter.write("Line got for DND Hangup :: "+line);	
							command.event_ = 615;
							command.lineNumber_ = line;
							command.callType_ = lineContainer_.line_[line].lineData.call.callType;
							command.call_ = lineContainer_.line_[line].lineData.call;
							lineSM_[line].handleCommand(command, lineContainer_.line_[line].lineData);
							command.event_ = 613;
						}
					}
				}
				// The toggle counts as success whatever the line state machines returned.
				isSucceed = true;
			}
			break;
			
			case 614: 
			{
				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("REJECT_CALL for Line :: "+command.lineNumber_);
				if(lineContainer_.isLineInUse(command.lineNumber_))
				{
					if(lineSM_[command.lineNumber_] == null)
					{
						if(LogWriter.isValidLevel(Log.INFO))
							LogWriter.write("null == lineSM_[" + command.lineNumber_ + "]");
					}
					else
					{
						isSucceed = true;
						try {
							command.callType_ = lineContainer_.line_[command.lineNumber_].lineData.call.callType;
							// The stored call is flagged with isHangupOriginated before the LineSM
							// sees the reject. DND_HANGUP and HANGUP_CALL below do the same.
							lineContainer_.line_[command.lineNumber_].lineData.call.isHangupOriginated = true;
							command.call_ = lineContainer_.line_[command.lineNumber_].lineData.call;
							isSucceed = lineSM_[command.lineNumber_].handleCommand(command, lineContainer_.line_[command.lineNumber_].lineData);
							} catch (Exception e) {

							}
					}
				}
			}
			break;
			case 615:
			{
				// Forces DND on rather than toggling it, and sends the GUI event 717 before the
				// line is hung up.
				Config.setDNDSettings(true);
				
				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("DND_HANGUP_CALL for Line :: "+command.lineNumber_);
					GUIData msgInfo = new GUIData();
					msgInfo.messageId_ = 12;
					msgInfo.event_ = 717;
					sendEventToGUI(msgInfo);
					if(lineContainer_.isLineInUse(command.lineNumber_))
					{
						if(null == lineSM_[command.lineNumber_])
						{
							if(LogWriter.isValidLevel(Log.INFO))
								LogWriter.write("lineSM_[ " + command.lineNumber_ + "] is null");
						}
						else
						{	
							command.callType_ = lineContainer_.line_[command.lineNumber_].lineData.call.callType;
							lineContainer_.line_[command.lineNumber_].lineData.call.isHangupOriginated = true;
							command.call_ = lineContainer_.line_[command.lineNumber_].lineData.call;
							isSucceed = lineSM_[command.lineNumber_].handleCommand(command, lineContainer_.line_[command.lineNumber_].lineData);
						}
					}
			}
			break;

			case 616:
			{
				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("HANGUP_CALL Line " + command.lineNumber_);
					if(lineContainer_.isLineInUse(command.lineNumber_))
					{
						if(lineSM_[command.lineNumber_] == null)
						{
							if(LogWriter.isValidLevel(Log.INFO))
								LogWriter.write("NULL == lineSM_ " + command.lineNumber_);
						}
						else
						{
							try {
								command.callType_ = lineContainer_.line_[command.lineNumber_].lineData.call.callType;
								lineContainer_.line_[command.lineNumber_].lineData.call.isHangupOriginated = true;
								command.call_ = lineContainer_.line_[command.lineNumber_].lineData.call;
								isSucceed = lineSM_[command.lineNumber_].handleCommand(command,lineContainer_.line_[command.lineNumber_].lineData);
								} catch (Exception e) {
									if(LogWriter.isValidLevel(Log.INFO))
										LogWriter.write("Exception during handup call: "+e.toString());
									e.printStackTrace();
									// If reading the stored call or running the state machine
									// throws, flushCoreLine destroys the call, frees the slot and
									// sends the GUI event 713, so a broken line is not left
									// occupied.
									flushCoreLine(command.lineNumber_);
							}
						}
					}
			}
			break;
			
			case 617: 
			{
				LogWriter.write("TRANSFER_CALL for Line :: "+command.lineNumber_);
				if(lineContainer_.isLineInUse(command.lineNumber_))
				{
					if(lineSM_[command.lineNumber_] == null)
					{
						LogWriter.write("null == lineSM_[" + command.lineNumber_ + "]");
					}
					else
					{
						command.callType_ = lineContainer_.line_[command.lineNumber_].lineData.call.callType;
						command.call_ = lineContainer_.line_[command.lineNumber_].lineData.call;
						isSucceed = lineSM_[command.lineNumber_].handleCommand(command, lineContainer_.line_[command.lineNumber_].lineData);
					}
				}
				else{
					// With no local line in use, the transfer goes to the device mobility handler
					// with both the dial number and the target number.
					isSucceed = deviceMobHandler_.transferCall(command.dialNumber_,command.number_);
				}
			}
			break;
			
			case 619: 
			{
				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("LineManager::MOVE_CALL line :: "+command.lineNumber_);
				if(lineContainer_.isLineInUse(command.lineNumber_))
				{
					if(lineSM_[command.lineNumber_] == null)
					{
						if(LogWriter.isValidLevel(Log.INFO))
							LogWriter.write("null == lineSM_ " + command.lineNumber_);
					}
					else
					{
						command.callType_ = lineContainer_.line_[command.lineNumber_].lineData.call.callType;
						command.call_ = lineContainer_.line_[command.lineNumber_].lineData.call;
						isSucceed = lineSM_[command.lineNumber_].handleCommand(command, lineContainer_.line_[command.lineNumber_].lineData);
						
						// The move continues only after the LineSM accepts it. A call not routed
						// via the enterprise, or a move the device mobility handler refuses, is
						// rolled back by sending event 620 (MOVE_CANCEL) to the same LineSM, and
						// the command reports failure.
						if(isSucceed == true && command.call_ != null)
						{						
							//check whether call is presented through enterprise or not
							if(isCallViaEnterprise(lineSM_[command.lineNumber_], command.lineNumber_) == false)
							{
								if(LogWriter.isValidLevel(Log.INFO))
									LogWriter.write("Call not via Enterprise so send MOVE_CANCEL command to LSM");
								command.event_ = 620;
								lineSM_[command.lineNumber_].handleCommand(command, lineContainer_.line_[command.lineNumber_].lineData);
								isSucceed = false;
							}
							else
							{
								isSucceed = deviceMobHandler_.moveCall(command.call_,command.number_);
								if(isSucceed == false)
								{
									if(LogWriter.isValidLevel(Log.INFO))
										LogWriter.write("fail moveCall so send MOVE_CANCEL command to LSM");
									command.event_ = 620;
									lineSM_[command.lineNumber_].handleCommand(command, lineContainer_.line_[command.lineNumber_].lineData);
									isSucceed = false;
								}	
							}
						}
					}
				}
				else
				{
					if(LogWriter.isValidLevel(Log.INFO))
						LogWriter.write("LineManager::MOVE_CALL :: uMobility.CallType.CELL");
					// With no local line in use, the device mobility handler moves a call it owns,
					// passed here as a null call.
					isSucceed = deviceMobHandler_.moveCall(null,command.number_);
				}
			}
			break;
			
			case 620: 
			{
				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("LineManager::MOVE_CANCEL line :: "+command.lineNumber_);
				if(lineContainer_.isLineInUse(command.lineNumber_))
				{
					if(lineSM_[command.lineNumber_] == null)
					{
						if(LogWriter.isValidLevel(Log.INFO))
							LogWriter.write("null == lineSM_ " + command.lineNumber_);
						// This break also skips the device mobility notice below. In every other
						// case that notice runs whether or not a line was in use.
						break;
					}
					else
					{                   
						command.callType_ = lineContainer_.line_[command.lineNumber_].lineData.call.callType;
						command.call_ = lineContainer_.line_[command.lineNumber_].lineData.call;
						isSucceed = lineSM_[command.lineNumber_].handleCommand(command, lineContainer_.line_[command.lineNumber_].lineData);
					}
				}
				deviceMobHandler_.handleEvent(command);
			}
			break;
			
			case 621: 
			{
				// Needs no line. The result comes entirely from the device mobility handler.
				isSucceed = deviceMobHandler_.fetchCall();
				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("LineManager::FETCH_CALL returns :: "+isSucceed);
			}
			break;
			
			case 622:
			{
				if (LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("BLUETOOTH_ON for Line :: " + command.lineNumber_);
				if (lineContainer_.isLineInUse(command.lineNumber_)) {
					if (lineSM_[command.lineNumber_] == null) {
						if (LogWriter.isValidLevel(Log.INFO))
							LogWriter.write("null == lineSM_[" + command.lineNumber_ + "]");
						break;
					} else {
						command.callType_ = lineContainer_.line_[command.lineNumber_].lineData.call.callType;
						command.call_ = lineContainer_.line_[command.lineNumber_].lineData.call;
						isSucceed = lineSM_[command.lineNumber_].handleCommand(command, lineContainer_.line_[command.lineNumber_].lineData);
						isBluetoothOn = true;
					}
				}
				// The speaker flag is cleared after either Bluetooth request unless the busy line
				// has no LineSM, in which case the break skips it. Only BLUETOOTH_OFF then
				// refreshes the routing.
				isSpeakerOn = false;
			}
			break;
			
			case 623:
			{
				if (LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("BLUETOOTH_OFF for Line :: " + command.lineNumber_);	     									
				if (lineContainer_.isLineInUse(command.lineNumber_)) {
	                                    if(lineSM_[command.lineNumber_] == null)
				            	{
						     if(LogWriter.isValidLevel(Log.INFO))
						     		LogWriter.write("null == lineSM_[" +command.lineNumber_+ "]");
						     break;
						}
					else {
	                                    command.callType_ = lineContainer_.line_[command.lineNumber_].lineData.call.callType;
					    command.call_ = lineContainer_.line_[command.lineNumber_].lineData.call;
						isSucceed = lineSM_[command.lineNumber_].handleCommand(command, lineContainer_.line_[command.lineNumber_].lineData);
						isBluetoothOn = false;
					}
				}
				isSpeakerOn = false;
				updateSpeakerState();		
			}
			break;
			
			// Eight chat command codes share this path, and the chat manager alone decides the
			// result.
			case 624:
			case 625:
			case 626:
			case 627:
			case 628:
			case 629:
			case 630:
			case 631:
			{
				//call the chat Manager handle command  
				//and pass the command packet
				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("CHAT_COMMAND");
				isSucceed = chatManager_.handleCommand(command);
			}
			break;
			case 633 :
			{
				LogWriter.write("ANNOUNCE_TRANSFER_CALL for Line :: "+command.lineNumber_);
				if(lineContainer_.isLineInUse(command.lineNumber_))
				{
					if(lineSM_[command.lineNumber_] == null)
					{
						LogWriter.write("null == lineSM_[" + command.lineNumber_ + "]");
					}
					else
					{
						command.callType_ = lineContainer_.line_[command.lineNumber_].lineData.call.callType;
						command.call_ = lineContainer_.line_[command.lineNumber_].lineData.call;
						// There are two configurations. If either transfer option is 2, only a
						// command on line one proceeds, and only while line two is in use, with
						// line two's call as target. If AnnounceXferSupport is 1, either of the
						// first two lines proceeds, with the other line's call as target. For
						// example, AnnounceXferSupport 2 with a command on line two passes neither
						// test and sends nothing.
						if((Config.getIntValue("DirectXferSupport") == 2
								|| Config.getIntValue("AnnounceXferSupport") == 2)
								&& command.lineNumber_ == LINE_ONE)
						{
							if(LogWriter.isValidLevel(Log.INFO))
								LogWriter.write("Receive announce Transfer event for first line");
							if(lineContainer_.isLineInUse(LINE_TWO))
							{
								command.transferCall_ = lineContainer_.line_[LINE_TWO].lineData.call;
								isSucceed = lineSM_[command.lineNumber_].handleCommand(command, lineContainer_.line_[command.lineNumber_].lineData);
							}
						}
						else if(Config.getIntValue("AnnounceXferSupport") == 1
								&& (command.lineNumber_ == LINE_ONE || command.lineNumber_ == LINE_TWO))
						{
							if(command.lineNumber_ == LINE_ONE)
							{
								if(LogWriter.isValidLevel(Log.INFO))
									LogWriter.write("Receive announce Transfer event for first line");
								command.transferCall_ = lineContainer_.line_[LINE_TWO].lineData.call;
							}
							else
							{
								if(LogWriter.isValidLevel(Log.INFO))
									LogWriter.write("Receive announce Transfer event for second line");
								command.transferCall_ = lineContainer_.line_[LINE_ONE].lineData.call;
							}
							isSucceed = lineSM_[command.lineNumber_].handleCommand(command, lineContainer_.line_[command.lineNumber_].lineData);
						}
					}
				}
			}
			break;
			default :
			{
				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("Default Command :: " + command.event_);
			}
			break;
		}
		
		return isSucceed;
	}
	
	/**
	 * Receive the Request event as a parameter and forwards the object to 
	 * the appropriate handle command to handle the event.
	 * This function also handles special events like 
	 * SIP_INITIALIZED, IP_ADDRESS_CHANGED, IP_ADDRESS_INVALID
	 * CLIENT_SERVICE_INIT,CLIENT_SERVICE_TERM, SERVER_SERVICE_NOTIFY, 
	 * PROXY_CHANGE, RESET_INVITE_SESSION, INIT_MULTI_PROXY,
	 * RINGING,CONNECTED,FAILED/DISCONNECTED,HOLD,REPLACE_CALLID,TRANSFER_FAILED
	 * @param request object of RequestData which contains the Event handled by this class
	 * @param sipManager object of type SipManager
	 * @see LineSM
	 * @see RequestData
	 * @see ChatManager
	 * @see DeviceMobilityHandler
	 * @see Config 
	 * @see ClientServiceManager
	 * @see Registrar
	 * @see uMobilityCallLogs
	 */
	
	public boolean handleEvent(RequestData request,SipManager sipManager)
	{
		if(LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("LineManager::handleEvent event :: "+request.event_);
	
		// Starts true, and no branch of this method assigns it again, so callers receive true for
		// every event.
		boolean isSucceed = true;
        int line = -1;
		switch(request.event_)
		{
			case 400:
			{
				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("SIP_INITIALIZED");
			}
			break;
			
			case 401:
			{
				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("SIP_UNINITIALIZED");
			}
			break;

			case 404:
			{
				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("IP_ADDRESS_CHANGED");
				// Only type 101 calls on the first two lines are acted on. Calls of other types,
				// and empty slots, are left alone.
				for(int lineNumber = 0; lineNumber <= LINE_TWO; lineNumber++) {
					if (lineSM_[lineNumber] == null) {
						if (LogWriter.isValidLevel(Log.INFO))
							LogWriter.write("line is null : " + lineNumber);
					} else {
						int lineState = lineSM_[lineNumber].getLineState();
						if (101 == lineContainer_.line_[lineNumber].lineData.call.callType) {
							/*
							 * Connected and delay hangup calls are passed to the line,
							 * ringing, proceeding and hold calls are hung up.
							 */
							if (LogWriter.isValidLevel(Log.INFO))
								LogWriter.write("WiFi call on line :: " + lineNumber + ", lineState : " + lineState);

							// States 203 and 205 receive the address-change event with call type
							// 101. States 201, 202 and 206 are torn down through hangupCall, and
							// any other state is only logged.
							if (203 == lineState
									|| 205 == lineState) {
								request.call_ = lineContainer_.line_[lineNumber].lineData.call;
								request.callType_ = 101;
								lineSM_[lineNumber].handleEvent(request, lineContainer_.line_[lineNumber].lineData);
							} else if (201 == lineState
									|| 202 == lineState
									|| 206 == lineState) {
								if (LogWriter.isValidLevel(Log.INFO))
									LogWriter.write("Hangup call on line :: " + lineNumber);
								// hangupCall talks to the LineSM directly instead of going through
								// handleEvent. That is why the phone state is settled after the
								// loop, once every line has been checked.
								hangupCall(lineNumber);
							}
							else {
								if (LogWriter.isValidLevel(Log.INFO))
									LogWriter.write("unhandled line state found.");
							}
						}
					}
				}

				if (lineContainer_.isAllLinesFree()) {
					if (LogWriter.isValidLevel(Log.INFO))
						LogWriter.write("isAllLinesFree. so, set PSM to idle.");
					phoneSM_.setPhoneState(100);
				}
			}
			break;
			case 405:
			{
				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("IP_ADDRESS_INVALID");
					// The request is briefly relabelled 409 so the device mobility handler
					// processes it as SERVER_SERVICE_TERM. It is then set back to 405, because the
					// same object goes on to the checks below and back to the caller.
					request.event_ = 409;
					deviceMobHandler_.handleEvent(request);
					request.event_ = 405;
                    // Network states 2 and 3 raise GUI event 739 and play the WiFi alert tone.
                    if(phoneSM_.networkSM_.getNetworkState() == 2  
                               || phoneSM_.networkSM_.getNetworkState() == 3)
					{
                    	GUIData msgInfo = new GUIData();
                    	msgInfo.event_ = 739;
                    	msgInfo.messageId_ = 12;
                    	sendEventToGUI(msgInfo);
                    	tonePlayer.playWifiAlertTone();
					}
					if(!lineContainer_.isAllLinesFree() && Config.getBooleanValue("IPToIPVerticalHandoff") == false)
					{
						if(LogWriter.isValidLevel(Log.INFO))
							LogWriter.write("send TIMER_DELAY_HANGUP");
						RequestData msg = new RequestData();
						msg.event_ = 905;
						new uMobilityTimer(msg, 15000);
					}
				}
				break;
			case 406:
				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("CLIENT_SERVICE_INIT");
				if(sipManager != null)
				{
					// The server gets call-state 201, and the mid-call lines are cleared, only
					// when all lines are free and SipManager.isCSSReceive is set. Any other
					// combination sends 203. Nothing is sent without a SipManager, but the device
					// mobility handler still gets the event.
					if(lineContainer_.isAllLinesFree() &&
						SipManager.isCSSReceive == true)
					{
						if(LogWriter.isValidLevel(Log.INFO))
							LogWriter.write("All Lines are free and SIP registered so sending Idle packets");
						ClientServiceManager.sendCallStateEvent(201, null);
						clearMidCallLines();
					}
					else
					{
						if(LogWriter.isValidLevel(Log.INFO))
							LogWriter.write("Atleaset one line active and SIP registered so sending active call packets");
						ClientServiceManager.sendCallStateEvent(203, null);
					}
				}
				deviceMobHandler_.handleEvent(request);
				break;
			case 407:
				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("CLIENT_SERVICE_TERM");
				deviceMobHandler_.handleEvent(request);
				break;
			case 408:
				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("SERVER_SERVICE_INIT");
				deviceMobHandler_.handleEvent(request);
				break;
			case 409:
				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("SERVER_SERVICE_TERM");
				deviceMobHandler_.handleEvent(request);
				break;
			case 410:
				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("SERVER_SERVICE_NOTIFY");
				// Sub-event 225 carries caller id. The number and its contact name are stored for
				// the SNR call log written under event 516, and the contact entry is updated.
				// Every other sub-event goes to the device mobility handler, and 257 also deletes
				// contacts through uMobilityCallLogs when no line or system call is active.
				if(request.ssEvent_ == 225)
				{	
					CLIDNumber = request.number_;
					CLIDName = uMobilityCallLogs.getNameFromNumber(CLIDNumber);
					if(LogWriter.isValidLevel(Log.INFO))
						LogWriter.write("CLID Number :: "+CLIDNumber +", name :: "+CLIDName);
					
					uMobilityCallLogs.modifyContact(CLIDName);

				}
				else
				{
					deviceMobHandler_.handleEvent(request);
                    
					if(request.ssEvent_ == 257)
					{
						if(lineContainer_.isAllLinesFree()
								&& NetworkManager.isSystemCallGoingon() == false)
							uMobilityCallLogs.deleteContacts();
					}

				}
				break;
				
			case 411:
			{
				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("PROXY_CHANGE");
				
				// A proxy change is not applied while lines are busy and no call session is
				// available. Instead the event is posted again after 2000 ms and retried until one
				// of those conditions changes. When it does run, the session is reset only if all
				// lines are free, then the SIP manager is reinitialised, and any exception is
				// logged and dropped.
				if(sipManager.callSessionAvail() == false &&
					lineContainer_.isAllLinesFree() == false)
				{
					if(LogWriter.isValidLevel(Log.INFO))
						LogWriter.write("Line is in use set timer for proxy change again");
					
					RequestData msg = new RequestData();
					msg.event_ = 411;
					new uMobilityTimer(msg, 2000);
				}
				else
				{
					try
					{
						if(lineContainer_.isAllLinesFree() == true)
						{
							if(LogWriter.isValidLevel(Log.INFO))
								LogWriter.write("All Line Free, Reset Session");
							sipManager.resetSession();
						}
						sipManager.ReInitialize();	
					}
					catch(Exception e)
					{
						if(LogWriter.isValidLevel(Log.INFO))
							LogWriter.write("ReInitialize SipManager e :: " + e.toString());
					}
				}
			}
			break;
			case 412:
			{
				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("RESET_INVITE_SESSION");
				sipManager.resetInvSession();
			}
			break;
			case 413:
			{
				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("INIT_MULTI_PROXY : registerState :: "+Registrar.registerState);
				// Multi-proxy setup is skipped while Registrar.registerState is 2.
				if(Registrar.registerState != 2)
					sipManager.initMultiProxy();
			}
			break;
			case 414:
			{
				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("REGISTER_REFRESH");
				// A refresh is sent only when a registrar object exists and its state is not 0.
				if(sipManager != null &&
						sipManager.getRegistrarObj() != null && 
						sipManager.getRegistrarObj().getState() != 0)
				{
					if(LogWriter.isValidLevel(Log.INFO))
						LogWriter.write("send register refresh");
					sipManager.Register();
				}
			}
			break;
			case 500:
			{
				int phoneState = phoneSM_.getPhoneState();
				
				if(LogWriter.isValidLevel(Log.INFO))
				{
					LogWriter.write("RINGING : Phone State:" + phoneState);
				}
				// With the test tool in auto-answer mode and the phone not in state 100, every
				// slot whose LineSM is not in state 200 is cleared to make room. Event 550 goes to
				// the LineSM, then a synthetic 508 is fed back through handleEvent so the normal
				// disconnect release, line promotion and idle handling run.
				if(TestToolHandler.getObj().isAutoCallReceiver() == true &&
					100 != phoneState)
				{
					if(LogWriter.isValidLevel(Log.INFO))
						LogWriter.write("One call is active or proceeding and tool is in AutoAnswer mode");
					for(int count = 0; count <= 3; count++)
					{
						if(null != lineSM_[count])
						{
							if(lineSM_[count].getLineState() != 200)
							{
								RequestData command = new RequestData();
								command.lineNumber_ = count;
								command.event_ = 550;
								command.callType_ = 101;
								lineContainer_.line_[count].lineData.call.isHangupOriginated = true;
								command.call_ = lineContainer_.line_[count].lineData.call;
								lineSM_[count].handleEventCommand(command, lineContainer_.line_[count].lineData);
								if (command != null) {
									command.destroy();
								}
								
								RequestData request1 = new RequestData();
								request1.lineNumber_ = count;
								request1.event_ = 508;
								request1.callID_ = lineContainer_.line_[count].lineData.callID;
								request1.callType_ = 101;
								handleEvent(request1, null);
                                if (request1 != null) {
									request1.destroy();
								}
							}
						}
					}
				}

				// The LineSM receives the current active-cell-call flag along with the ringing
				// request.
				request.isActiveCall_ = isActiveCall;

				// An incoming call while the phone is in state 101, or while a cell call rings, is
				// rejected through the dummy slot with the third-line cause.
				if(101 == phoneState || NetworkManager.hasRingingCellCall())
				{
					if(LogWriter.isValidLevel(Log.INFO))
						LogWriter.write("Phone State PRESENT So, Reject the call");
					handleThirdLineHangup(request, THIRD_LINE_HANGUP);
					break;
				}

				// Get dm state at the call present.
				int currDMState = deviceMobHandler_.getCurrentState();
				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("Phone State :: "+phoneState + ", currDMState :: " + currDMState);

				// Device mobility states 3 and 4 reject the call with the DND cause before any
				// other test is made.
				if((currDMState == 3) ||
					(currDMState == 4)) {
					handleThirdLineHangup(request, DND_HANGUP);
					break;
				}
				
				// A call the device mobility handler claims is taken only while the phone is in
				// state 100. The caller shown is the number and name from getMovedCallInfo, and
				// the number doubles as name when the name is empty: number 2001 with name ""
				// shows 2001 twice. If no line is free, this branch ends and the call is neither
				// placed nor rejected here.
				if(100 == phoneState && deviceMobHandler_.isCallForDM(request))
				{
				    line = lineContainer_.getFreeLine();
					if(line != -1)
					{
						request.lineNumber_ = line;
						if(LogWriter.isValidLevel(Log.INFO))
							LogWriter.write("Set Phone State PRESENT");
						phoneSM_.setPhoneState(101);

						lineSM_[line] = new LineSM(tonePlayer,NATManager_);
						if(lineSM_[line] == null)
						{
							if(LogWriter.isValidLevel(Log.INFO))
								LogWriter.write("null == lineSM_ " + line);
							break;
						}
						else
						{
							request.isPlayRing_ = true;
							Vector movedCallInfo;
							movedCallInfo = deviceMobHandler_.getMovedCallInfo();
							String number = (String)movedCallInfo.elementAt(0);
							String name = (String)movedCallInfo.elementAt(1);
							if(LogWriter.isValidLevel(Log.INFO))
								LogWriter.write("DMName :: "+name+ ", Number :: "+number);
							if((number != null) && (number.length() > 0))
							{
								request.call_.phoneNumber = number;
								if((name == null) || (name.length() <= 0))
									name = number;
							}
							request.call_.name = name;
							request.name_ = name;
							request.number_ = number;
							lineSM_[line].handleEvent(request, lineContainer_.line_[line].lineData);
							// The LineSM may clear isPlayRing_ while handling the request. If it
							// is still set, the call is marked as initially type 101 and event 553
							// is sent to the line.
							if(request.isPlayRing_)
							{
								request.call_.initialCallType = 101;
								request.event_ = 553;
								lineSM_[request.lineNumber_].handleEventCommand(request, lineContainer_.line_[request.lineNumber_].lineData);
							}
						}
					}
				}
				else if(currDMState == 2) 
				{
					// DM state 2 rejects with the DND cause. This test is reached only when the
					// device mobility branch above did not apply.
					handleThirdLineHangup(request, DND_HANGUP);
				}
				else if (Config.getDNDSettings() == true && !LineSM.isWiFiHandoffcall(request))
				{
					// DND rejects every incoming call except one that LineSM.isWiFiHandoffcall
					// recognises.
					if(LogWriter.isValidLevel(Log.INFO))
						LogWriter.write("DND Enabled, Take The last line number for hangup 2");
					handleThirdLineHangup(request, DND_HANGUP);
				}
				else if (!umobilityGUI.isVoIPMode() && !SipManager.isCSSReceive)
				{
					// Outside VoIP mode, incoming calls are rejected until SipManager.isCSSReceive
					// is set.
					if(LogWriter.isValidLevel(Log.INFO))
						LogWriter.write("Server is not UMC, So Take The last line number for hangup : 2");
					handleThirdLineHangup(request, DND_HANGUP);
					break;
				}
				else
				{
					line = lineContainer_.getFreeLine();
					if(line != -1)
					{
						
						if(LogWriter.isValidLevel(Log.INFO))
							LogWriter.write("Create New Line State Machine and pass request");
						
						//add line number in RequestData to be passed to LineSM
						request.lineNumber_ = line;
						// A call that lands above line one is relabelled 509 (logged as call
						// waiting) before the LineSM sees it. Only a call on line one moves the
						// phone to state 101.
						if(LINE_ONE < line)
						{
							if(LogWriter.isValidLevel(Log.INFO))
								LogWriter.write("Call on other line too so call waiting");
							request.event_ = 509;
						}
						else if(line == LINE_ONE)
						{
							if(LogWriter.isValidLevel(Log.INFO))
								LogWriter.write("Set Phone State PRESENT");
							phoneSM_.setPhoneState(101);
						}
	
						lineSM_[line] = new LineSM(tonePlayer,NATManager_);
						//check whether the line state machine creation is done successfully or not
						if(lineSM_[line] == null)
						{
								if(LogWriter.isValidLevel(Log.INFO))
									LogWriter.write("null == lineSM_[" + line + "]");
						}
						else
						{
							// If the LineSM throws while handling the ringing call, flushCoreLine
							// frees the slot and notifies the GUI instead of leaving a half-built
							// line.
							try {
								lineSM_[line].handleEvent(request, lineContainer_.line_[line].lineData);
								} catch (Exception e) {
									if(LogWriter.isValidLevel(Log.INFO))
										LogWriter.write("Exception during ringing wifi call: " + e.toString());
									e.printStackTrace();
									flushCoreLine(line);
									break;
							}
							// For a WiFi handoff call, the speaker flag is taken from
							// SipCall.getSpeakerState instead of being kept.
							if (LineSM.isWiFiHandoffcall(request)) {
								isSpeakerOn = SipCall.getSpeakerState();
							}
							if (LogWriter.isValidLevel(Log.INFO))
								LogWriter.write("Lines while call ringing : lineContainer.line["
										+ line
										+ "] :: [" + lineContainer_.line_[line]
										+ "]");
						}
					}
					else
					{
						if(LogWriter.isValidLevel(Log.INFO))
							LogWriter.write("line not found, Take The last line number for  hangup 2");
						// With no free line, the caller is rejected through the dummy slot with
						// the third-line cause.
						handleThirdLineHangup(request, THIRD_LINE_HANGUP);
					}
				}
			}
			break;
			
			case 501:
			{
				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("RINGBACK");
				// Ringback is forwarded only for type 101 calls. For any other type it is dropped.
				if(101 == request.callType_)
				{
					line = lineContainer_.getLineNumber(request.callID_);
					if(LogWriter.isValidLevel(Log.INFO))
						LogWriter.write("Line Number :: " + line);
					if(-1 != line)
					{
						if(lineSM_[line] == null)
						{
							if(LogWriter.isValidLevel(Log.INFO))
								LogWriter.write("null == lineSM_[" + line + "]");
						}
                        else
                        {
							request.isSpeakerOn_ = isSpeakerOn;
							request.lineNumber_ = line;
							request.call_ = lineContainer_.line_[line].lineData.call;	
							lineSM_[line].handleEvent(request, lineContainer_.line_[line].lineData);
                        }
					}
				}
			}
			break;
			
			case 502:
			{
				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("CONNECTED");
				// The line is found by call id. An unknown id skips the line handling, but the
				// statistics start at the end of this case can still run.
				line = lineContainer_.getLineNumber(request.callID_);
				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("Line Number :: " + line);
				if(-1 != line)
				{
                    if(lineSM_[line] == null)
                    {
                        if(LogWriter.isValidLevel(Log.INFO))
                            LogWriter.write("null == lineSM_[" + line + "]");
                        break;
                    }
                    else
                    {
                        request.lineNumber_ = line;
                        request.call_ = lineContainer_.line_[line].lineData.call;
                        
                        // A name carried in the event replaces the stored one. A null or empty
                        // name keeps the stored name.
                        if ((request.name_ != null) && (request.name_.length() > 0)) {
                            request.call_.name = request.name_;
                        }
                        
                        // Recomputed on each connect from the call's current type, its handoff
                        // state and the number comparisons in isCallViaEnterprise.
                        request.call_.isEnterpriseCall = isCallViaEnterprise(lineSM_[line], line);
                        request.isSpeakerOn_ = isSpeakerOn;
                        request.isBluetoothOn_ = isBluetoothOn;
                                                                                    
                        // For the call recorded by prepareEntOverDTMFCall, the dialled URI and
                        // name replace the uMC DID the call actually reached. The stored DTMF
                        // digits go with the request when the call was made via DTMF.
                        if(nsipCallInfo.nsipCall == lineContainer_.line_[line].lineData.call)
                        {
                            request.call_.phoneNumber = nsipCallInfo.nsipUri;
                            request.call_.name = nsipCallInfo.nsipName;
                            if(nsipCallInfo.isViaDTMF)
                                request.DTMF_ = nsipCallInfo.nsipDTMF;
                            request.call_.isVoiceMailCall = nsipCallInfo.isVoiceMailCall;
                        }

                        int lineState = lineSM_[line].getLineState();

	                    if (LogWriter.isValidLevel(Log.INFO))
	                        LogWriter.write("lineState :: " + lineState);
	
                        // An acknowledgement DTMF from handleEnterpriseCellConnect is added only
                        // when no DTMF is queued yet. In state 202 this happens when the call type
                        // differs from its initial type; in states 201 and 206, when the call is
                        // via the enterprise. handleEnterpriseCellConnect itself acts only on type
                        // 100 calls.
                        if(202 == lineState)
                        {
                            if((lineContainer_.line_[line].lineData.call.initialCallType !=
                                    lineContainer_.line_[line].lineData.call.callType )&&(request.DTMF_.length()==0))
                            {                          
                                handleEnterpriseCellConnect(request);
                            }
                        }
                        else if((201 == lineState)|| (206 == lineState)) 
                        {
                            if(request.call_.isEnterpriseCall && (request.DTMF_.length()==0))
                            {                            
                                handleEnterpriseCellConnect(request);				
                            }
                        }
	                    // Routing is refreshed before the LineSM handles the connect and, unless
	                    // Bluetooth is on, once more after it.
	                    updateSpeakerState();        
                        lineSM_[line].handleEvent(request, lineContainer_.line_[line].lineData);
                        
                        if(isBluetoothOn == false)
                            updateSpeakerState();
                        
                        updateSQMManager(request.isActiveCall_);
                        // Once the NSIP call connects, its record is cleared. stopNsipTimer only
                        // logs.
                        if (nsipCallInfo.nsipLineNumber != -1) {
                            stopNsipTimer();
                            nsipCallInfo.clear();
                        }
			        						                        
                        // The GUI gets event 730 with the contact details. The name is left out
                        // when it equals the number, so the same text is not shown twice.
                        if(((request.name_ != null) && (request.name_.length() > 0))
                                || ((request.number_ != null) && (request.number_.length() > 0)))
                        {
                            if(LogWriter.isValidLevel(Log.INFO))
                                LogWriter.write("UPDATE_CONTACT_INFO : Name : " + request.name_ + ", Number : " + request.number_);
                            GUIData msgInfo = new GUIData();
                            msgInfo.event_ = 730;
                            msgInfo.messageId_ = 12; 
                            msgInfo.number_ = request.number_;
                                
                            if(msgInfo.number_.equals(request.name_) == false)
                                msgInfo.name_ = request.name_;

                            msgInfo.lineNumber_ = request.lineNumber_;                               
                            sendEventToGUI(msgInfo);    
			            }
                    }
				}
				// Statistics start only when no worker thread is set, so one run covers the whole
				// busy period until all lines free up. The log starts with the call's number and a
				// day-month-year,time stamp.
				if (Config.getBooleanValue("StatisticsLog") && statisticsThread_ == null) {
					startTime = System.currentTimeMillis();	
					statistics_.Init();
					updateStatasctics = true;
					DateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy,HH:mm:ss");
					String timestamp = dateFormat.format(new Date(System.currentTimeMillis()));
					statistics_.writeCallInfo(request.call_.phoneNumber,timestamp);
					statisticsThread_ = new Thread(statistics_);
					statisticsThread_.start();
				}
			}
			break;

			case 503:			
			{
				// FAILED only logs and then falls through into DISCONNECTED, so both share the
				// release path.
				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("FAILED");
			}
			case 508:
			{
				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("DISCONNECTED");
				// An unknown call id skips the per-line release and goes straight to the idle
				// checks at the end of this case.
				line = lineContainer_.getLineNumber(request.callID_);
				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("Line Number :: Returned  :: " + line);
				if(-1 != line)
				{
					if(lineSM_[line] == null)
					{
						if(LogWriter.isValidLevel(Log.INFO))
							LogWriter.write("null == lineSM_[" + line + "]");
						break;
					}
					else
					{
						request.lineNumber_ = line;
						request.call_ = lineContainer_.line_[line].lineData.call;

						// For the NSIP call, the dialled URI and name are put back on the call
						// before the LineSM reports the disconnect, and the record is cleared.
						if ((nsipCallInfo.nsipCall != null) && (nsipCallInfo.nsipCall == lineContainer_.line_[line].lineData.call)) {
							if (LogWriter.isValidLevel(Log.INFO))
								LogWriter.write("NSIP call disconnected ICall :: " + request.call_);
							request.call_.name = nsipCallInfo.nsipName;
							request.call_.phoneNumber = nsipCallInfo.nsipUri;
							nsipCallInfo.clear();
						}
						
						lineSM_[line].handleEvent(request, lineContainer_.line_[line].lineData);
						
						// When getActiveSipLine returns -1 for this line, the LineSM also receives
						// event 555 carrying the line's call.
						int activeSipLine = lineContainer_.getActiveSipLine(line);
						if(-1 == activeSipLine)
						{
							RequestData command = new RequestData();
							command.callType_ = lineContainer_.line_[line].lineData.call.callType;
							command.call_ = lineContainer_.line_[line].lineData.call;
							command.event_ = 555;
							lineSM_[line].handleEventCommand(command, lineContainer_.line_[line].lineData);
							if (command != null) {
								command.destroy();
							}
						}
						
						// A line whose LineSM failed with NSIP_CALL_PROGRESS is kept: its call and
						// state machine stay, the failure reason is reset, and callID becomes 0 so
						// the old call id no longer maps to the line. nsipCallInfo now points at
						// this line. Every other line is cleared and its LineSM destroyed.
						if (isNsipCall(line) == true) {
							startNsipTimer();
							nsipCallInfo.nsipLineNumber = line;
							if (lineSM_[line] != null) {
								nsipCallInfo.nsipCall = lineContainer_.line_[line].lineData.call;
								nsipCallInfo.nsipUri = lineContainer_.line_[line].lineData.call.phoneNumber;
								nsipCallInfo.nsipName = lineContainer_.line_[line].lineData.call.name;
	
								lineSM_[line].callFailureReason_ = "";
								lineContainer_.line_[line].lineData.callID = 0;
								nsipCallInfo.isVoiceMailCall = request.call_.isVoiceMailCall;
							}
						} else {
						    lineContainer_.line_[line].clearLine();
                            if(lineSM_[line] != null) {
                                lineSM_[line].destroy();
                                lineSM_[line] = null;
                            }						
						}
						
						// If line one ends while line two is busy, line two moves into slot one so
						// the surviving call sits there. The LineSM, call, call ids and handoff
						// call are copied across. The phone state becomes 101 if the moved line is
						// in state 206 or 202 and 102 otherwise, and the LineSM gets event 513
						// with its new line number.
						if(LINE_ONE == line)
						{
							if(LogWriter.isValidLevel(Log.INFO))
								LogWriter.write("Call disconnected for line one");
							//check if line two is in use change the line states
							if(lineContainer_.isLineInUse(LINE_TWO))
							{
								if(lineSM_[LINE_TWO] == null)
								{
									if(LogWriter.isValidLevel(Log.INFO))
										LogWriter.write("lineSM_[" +LINE_TWO+"] == null");
									// This break leaves the switch before the idle checks at the
									// end of this case.
									break;
								}
								lineContainer_.line_[LINE_ONE].isLineInUse_ = true;
								//bring one as two	
								int lineState = lineSM_[LINE_TWO].getLineState();
								// Both slots share one LineSM object until slot two is nulled
								// below.
								lineSM_[LINE_ONE] = lineSM_[LINE_TWO];
								if (lineContainer_.line_[LINE_TWO].lineData.call != null) {
									lineContainer_.line_[LINE_ONE].lineData.call = lineContainer_.line_[LINE_TWO].lineData.call;
								}
								lineContainer_.line_[LINE_ONE].lineData.callID = lineContainer_.line_[LINE_TWO].lineData.callID;
								if (lineContainer_.line_[LINE_TWO].lineData.handOffCall != null) {
									lineContainer_.line_[LINE_ONE].lineData.handOffCall = lineContainer_.line_[LINE_TWO].lineData.handOffCall;
								}
								lineContainer_.line_[LINE_ONE].lineData.handOffCallID = lineContainer_.line_[LINE_TWO].lineData.handOffCallID;
								//update phone state according to line state
								if(lineState == 206 || lineState == 202)
								{
									phoneSM_.setPhoneState(101);
								}
								else
								{
									phoneSM_.setPhoneState(102);
								}
								
								// An NSIP record for line two follows the call to line one.
								if (LINE_TWO == nsipCallInfo.nsipLineNumber) {
									nsipCallInfo.nsipLineNumber = 0;
								}
								
								if(LogWriter.isValidLevel(Log.INFO))
									LogWriter.write("Call present on line two");
								int callType = lineContainer_.line_[LINE_TWO].lineData.call.callType;
								RequestData tempRequest = new RequestData();
								tempRequest.callType_ = callType;
								tempRequest.number_ = lineContainer_.line_[LINE_TWO].lineData.call.phoneNumber;
								tempRequest.event_ = 513;
								tempRequest.lineNumber_ = LINE_ONE;
								tempRequest.call_ = lineContainer_.line_[LINE_TWO].lineData.call;
								lineSM_[LINE_TWO].handleEvent(tempRequest, lineContainer_.line_[LINE_TWO].lineData);	
								// Slot two is cleared and its references nulled without destroying
								// them, because slot one now owns the same LineSM, call and
								// handoff call.
								lineContainer_.line_[LINE_TWO].clearLine();
								lineSM_[LINE_TWO] = null;
								tempRequest.destroy();
								lineContainer_.line_[LINE_TWO].lineData.call = null;
								lineContainer_.line_[LINE_TWO].lineData.handOffCall = null;
							}
							else
							{
								// With no second call, line one's call and handoff call are
								// destroyed and nulled. Line two's objects are released the same
								// way in the branch below.
								if (lineContainer_.line_[line].lineData.call != null) {
									lineContainer_.line_[line].lineData.call.destroy();
									lineContainer_.line_[line].lineData.call = null;
								}
								if (lineContainer_.line_[line].lineData.handOffCall != null) {
									lineContainer_.line_[line].lineData.handOffCall.destroy();
									lineContainer_.line_[line].lineData.handOffCall = null;
								}
							}
						}
						else
						{
							if (LogWriter.isValidLevel(Log.INFO))
								LogWriter.write("Disconnected for line two clear lineData");
							if (lineContainer_.line_[line].lineData.call != null) {
								lineContainer_.line_[line].lineData.call.destroy();
								lineContainer_.line_[line].lineData.call = null;
							}
							if (lineContainer_.line_[line].lineData.handOffCall != null) {
								lineContainer_.line_[line].lineData.handOffCall.destroy();
								lineContainer_.line_[line].lineData.handOffCall = null;
							}
						}
						
						// When the last line frees up, the phone goes to state 100 and interrupted
						// media playback restarts if no cell call remains. The statistics worker
						// is then stopped, and with EnableICE on the NAT objects are released.
						if(lineContainer_.isAllLinesFree() == true)
						{
							if(LogWriter.isValidLevel(Log.INFO))
								LogWriter.write("All Lines are free Set the phone state to idle");
							phoneSM_.setPhoneState(100);	
							
							if (isMusicAlive ) {
								if (NetworkManager.hasCellCall() == false) {
									tonePlayer.restartMediaApp();
									isMusicAlive = false;
								}
							}
							
							// Cleared before the worker is interrupted. startTime is reset only
							// when the interrupt succeeds without an exception.
							updateStatasctics = false;
							
							if(statisticsThread_ != null)
							{
								if(statisticsThread_.isAlive()) {
									try {
										statisticsThread_.interrupt();			
										statisticsThread_ = null;
										startTime = 0;			
									} 
									catch(Exception e) {
										e.printStackTrace();
									}
								}
							}
							//reset all rtp and stun objects
							if(Config.getBooleanValue("EnableICE")) {
								NATManager_.distroyNATObjects();
							}							
						}
					}
				}
				
				// Runs for every FAILED or DISCONNECTED event that gets this far, unknown call ids
				// included. Once no line and no system call remain, the server is told 201,
				// mid-call lines are cleared, the audio track and recorder are released, Bluetooth
				// and active-call flags are reset, and routing is recomputed.
				if(lineContainer_.isAllLinesFree() == true  && NetworkManager.isSystemCallGoingon() == false)
				{
					if((sipManager != null) && (SipManager.isCSSReceive == true))
					{
						ClientServiceManager.sendCallStateEvent(201, null);
						clearMidCallLines();
					}

					phoneSM_.setPhoneState(100);
					RTPMediaReceiver.releaseTrack();
					RTPMediaSender.releaseRecorder();
					updateSQMManager(request.isActiveCall_);
					CallData.setBluetooth(false);
					isBluetoothOn = false;
					isActiveCall = false;
					updateSpeakerState();
					// With IP-to-IP vertical handoff on, the preferred network is set to 180, and
					// an IP change is raised when the current address differs from the preferred
					// one.
					if (Config.getBooleanValue("IPToIPVerticalHandoff")) {
						String currentIPAddress = NetworkManager.getCurrentIPAddress();							
						NetworkManager.setPreferredNetwork(180);
						if (LogWriter.isValidLevel(Log.INFO))
							LogWriter.write("currentIPAddress :: " + currentIPAddress);		
						if (currentIPAddress.equals(NetworkManager.getPreferredIPAddress()) == false) {
							NetworkManager.getInstance().onIPChange();
						}	
					}
				}
			}
			break;
			
			case 504:
			{
				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("HOLD");
				line = lineContainer_.getLineNumber(request.callID_);
				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("Line Number :: " + line);
				if(-1 != line)
				{
					if(lineSM_[line] == null)
					{
						if(LogWriter.isValidLevel(Log.INFO))
							LogWriter.write("null == lineSM_[" + line + "]");
					}
					else
					{
						request.lineNumber_ = line;
                        request.call_ = lineContainer_.line_[line].lineData.call;
                        lineSM_[line].handleEvent(request, lineContainer_.line_[line].lineData);
                        // SQM is started or stopped to match the activity left after the hold.
                        updateSQMManager(request.isActiveCall_);
					}
				}
			}
			break;
			
			case 505:
			{
				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("HOLD_FAILED");
				line = lineContainer_.getLineNumber(request.callID_);
				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("Line Number :: " + line);
				if(-1 != line)
				{
					if(lineSM_[line] == null)
					{
						if(LogWriter.isValidLevel(Log.INFO))
							LogWriter.write("null == lineSM_[" + line + "]");
					}
					else
					{
						request.lineNumber_ = line;
                        request.call_ = lineContainer_.line_[line].lineData.call;
                        lineSM_[line].handleEvent(request, lineContainer_.line_[line].lineData);
					}
				}
			}
			break;
			
			case 506:
			{
				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("UNHOLD_FAILED");
				line = lineContainer_.getLineNumber(request.callID_);
				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("Line Number :: " + line);
				if(-1 != line)
				{
					if(lineSM_[line] == null)
					{
						if(LogWriter.isValidLevel(Log.INFO))
							LogWriter.write("null == lineSM_[" + line + "]");
					}
					else
					{
						request.lineNumber_ = line;
                        request.call_ = lineContainer_.line_[line].lineData.call;
                        lineSM_[line].handleEvent(request, lineContainer_.line_[line].lineData);
					}
				}
			}
			break;

			case 510:
			{
				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("IP_REINVITE");
				line = lineContainer_.getLineNumber(request.callID_);
				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("Line Number :: " + line);
				if(-1 != line)
				{
					if(lineSM_[line] == null)
					{
						if(LogWriter.isValidLevel(Log.INFO))
							LogWriter.write("null == lineSM_[" + line + "]");
					}
					else
					{
						request.lineNumber_ = line;
                        request.call_ = lineContainer_.line_[line].lineData.call;
                        request.isSpeakerOn_ = isSpeakerOn;
                        lineSM_[line].handleEvent(request, lineContainer_.line_[line].lineData);
                        if(((request.name_ != null) && (request.name_.length() > 0))
                            || ((request.number_ != null) && (request.number_.length() > 0)))
                        {
                            if(LogWriter.isValidLevel(Log.INFO))
                                LogWriter.write("UPDATE_CONTACT_INFO : Name : " + request.name_ + ", Number : " + request.number_);
                            GUIData msgInfo = new GUIData();
                            msgInfo.event_ = 730;
                            msgInfo.messageId_ = 12; 
                            msgInfo.number_ = request.number_;
                                
                            if(msgInfo.number_.equals(request.name_) == false)
                                msgInfo.name_ = request.name_;

                            msgInfo.lineNumber_ = request.lineNumber_;                               
                            sendEventToGUI(msgInfo);
                        }
					}
				}
			}
			break;
			
			case 514:
			{
				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("REPLACE_CALLID");
				line = lineContainer_.getLineNumber(request.callID_);
				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("Line Number :: " + line);
				if(-1 != line)
				{
					if(lineSM_[line] == null)
					{
						if(LogWriter.isValidLevel(Log.INFO))
							LogWriter.write("null == lineSM_[" + line + "]");
					}
					else
					{	
						// Only type 100 calls get a new id, which this event carries in
						// callDisconnectReasonCode_. That field is reset to 0 before the request
						// goes to the LineSM.
						if(100 == request.callType_)
						{
							lineContainer_.line_[line].lineData.callID = request.callDisconnectReasonCode_;
							request.callID_ = lineContainer_.line_[line].lineData.callID;
							request.callDisconnectReasonCode_ = 0;
							request.call_ = lineContainer_.line_[line].lineData.call;
							lineSM_[line].handleEvent(request, lineContainer_.line_[line].lineData);	
						}
					}
				}
			}
			break;
			
			case 515:
			{
				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("UPDATE_CONTACT_INFO");
				// Matched by number rather than call id. The stored call's name is updated and the
				// GUI gets event 730, with the name left out when it equals the number.
				line = lineContainer_.getLineNumber(request.number_);
				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("Line Number :: " + line);
				if(-1 != line)
				{
					request.lineNumber_ = line;
					lineContainer_.line_[line].lineData.call.name = request.name_;
					GUIData msgInfo = new GUIData();
					msgInfo.event_ = 730;
					msgInfo.messageId_ = 12; 
					msgInfo.number_ = request.number_;
					if(msgInfo.number_.equals(request.name_) == false)
					{
						msgInfo.name_ = request.name_;
					}
					msgInfo.lineNumber_ = request.lineNumber_;
					sendEventToGUI(msgInfo);
				}
			}
			break;
				
			case 519:
			{
				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("SESSION_REPLACED");
				line = lineContainer_.getLineNumber(request.callID_);
				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("Line Number :: " + line);
				if(-1 != line)
				{
					request.lineNumber_ = line;
					request.call_ = lineContainer_.line_[line].lineData.call;
					request.isSpeakerOn_ = isSpeakerOn;
					lineSM_[line].handleEvent(request, lineContainer_.line_[line].lineData);
					GUIData msgInfo = new GUIData();
					msgInfo.event_ = 730;
					msgInfo.messageId_ = 12; 
					msgInfo.number_ = request.number_;
					if(msgInfo.number_.equals(request.name_) == false)
					{
						msgInfo.name_ = request.name_;
					}
					msgInfo.lineNumber_ = request.lineNumber_;
					sendEventToGUI(msgInfo);
				}
			}
			break;
			
			// A system-call event handled two ways. A valid handoff call goes to the handoff line
			// only when HOCellAutoAnswer is on. An SNR call is hung up when DND is on, or
			// otherwise logged with the caller number kept from the last 225 notice. Routing is
			// refreshed before and after.
			case 516:
				updateSpeakerState();
				if(true == isValidHandoffCall(request.number_)) {
					if(Config.getBooleanValue("HOCellAutoAnswer")) {
						line = getActiveLineForHandoff();
						if (INVALID_LINE == line) {
							if (LogWriter.isValidLevel(Log.INFO))
								LogWriter.write("No line found for System Call :: "
										+ request.number_);
							break;
						}
						lineSM_[line].handleEvent(request, lineContainer_.line_[line].lineData);
					}
				} else if (true == isSNRCall(request.number_)) {
					if (Config.getDNDSettings() == true) {
						if (LogWriter.isValidLevel(Log.INFO))
							LogWriter.write("SNR Received and DND Enabled, Hangup the cell call");
						NetworkManager.disconnectCallIfExist();
					} else {
						if (LogWriter.isValidLevel(Log.INFO))
							LogWriter.write("SNR Received Add call log");
						uMobilityCallLogs.AddCallLeg(1,
								CLIDNumber, System.currentTimeMillis(), 0L, 13);
					}
				}
				updateSpeakerState();
			break;
			
			case 517:
			{
				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("DISCONNECT_SYSTEM_CALL");
				updateSpeakerState();
				// isValidHandoffCall returns true only when getActiveLineForHandoff finds a line,
				// so activeLine is a valid index inside that branch.
				int activeLine = getActiveLineForHandoff();
				if(true == isValidHandoffCall(request.number_))
				{
					lineSM_[activeLine].handleEvent(request, lineContainer_.line_[activeLine].lineData);
				}
				// setTimertoDelHOCall only logs; no timer is posted.
				setTimertoDelHOCall();
				updateSpeakerState();
				updateSQMManager(request.isActiveCall_);
				// After the system call ends, a 1500 ms timer posts 527 to restart the microphone
				// on the line, and timers at 500 and 1500 ms post 523 to refresh routing.
				setTimerToRestartMic(activeLine, 1500);
				setTimerToUpdateSpk(500);
				setTimerToUpdateSpk(1500);
				
				if(lineContainer_.isAllLinesFree() && isMusicAlive) {
					tonePlayer.restartMediaApp();
					isMusicAlive = false;
				}				
					
				if(lineContainer_.isAllLinesFree() == true  && NetworkManager.isSystemCallGoingon() == false) {
					isBluetoothOn = false;
					isSpeakerOn = false;
					isActiveCall = false;
					clearMidCallLines();
					uMobilityCallLogs.deleteContacts();
				}
					
					
				// Without a handoff line, the server update and network reselection below are
				// skipped.
				if (INVALID_LINE == activeLine) {
					if (LogWriter.isValidLevel(Log.INFO))
						LogWriter.write("No active line found for system call " + request.number_);
					break;
				}
				if(lineContainer_.isAllLinesFree() == true)
				{
					if((sipManager != null) && (SipManager.isCSSReceive == true))
							ClientServiceManager.sendCallStateEvent(201, null);
					if (Config.getBooleanValue("IPToIPVerticalHandoff")) {
						String currentIPAddress = NetworkManager.getCurrentIPAddress();							
						NetworkManager.setPreferredNetwork(180);
						if (LogWriter.isValidLevel(Log.INFO))
							LogWriter.write("currentIPAddress :: " + currentIPAddress);		
						if (currentIPAddress.equals(NetworkManager.getPreferredIPAddress()) == false) {
							NetworkManager.getInstance().onIPChange();
						}	
					}
				}
			}
			break;
			
			case 518:
			{
				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("CONNECTED_SYSTEM_CALL");
				if(true == isValidHandoffCall(request.number_)) {
					// Without HOCellAutoAnswer, the handoff line learns of the connected system
					// call here. With it, event 516 has already passed the call on.
					if(!Config.getBooleanValue("HOCellAutoAnswer")) {
						line = getActiveLineForHandoff();
						if (INVALID_LINE == line) {
							if (LogWriter.isValidLevel(Log.INFO))
								LogWriter.write("No line found for System Call: " + request.number_);
							break;
						}
						lineSM_[line].handleEvent(request, lineContainer_.line_[line].lineData);
					} 
				}
				updateSQMManager(request.isActiveCall_);
				// Speaker routing is not refreshed on one device model.
				if("MB860".equals(Build.MODEL) == false)
			   		updateSpeakerState();
			}
			break;
			
			case 520:
			{
				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("TRANSFER_FAILED");
				line = lineContainer_.getLineNumber(request.callID_);
				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("Line Number :: "+line);
				if(-1 != line)
				{
					request.lineNumber_ = line;
					request.call_ = lineContainer_.line_[line].lineData.call;
					lineSM_[line].handleEvent(request, lineContainer_.line_[line].lineData);
				}
			}
			break;
        
			// A three-way fall-through. 524 logs and runs on into 521, which stops the wait beep
			// and runs on into 522. The block below acts only for events 521 and 522, so a
			// connected cell call just stops the wait beep.
			case 524:
				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("CONNECTED_CELL_CALL");
			case 521:
				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("DISCONNECT_CELL_CALL");
				tonePlayer.stopWaitBeep();
	
			case 522:
			{
				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("RINGING_CELL_CALL");
				
				int phoneState = phoneSM_.getPhoneState();
				// A ringing cell call is hung up while the phone is in state 101.
				if(request.event_ == 522) {
					if(LogWriter.isValidLevel(Log.INFO))
						LogWriter.write("RINGING CELL Call");
					if(101 == phoneState)
						NetworkManager.disconnectCallIfExist();
					updateSpeakerState();
				}
				else if(request.event_ == 521) {
					// When a cell call ends and a line is in state 203, timers restart its
					// microphone at 500 and 1500 ms and refresh routing at 1500 ms. With
					// DEVICE_FAMILY 2 and MODE_IN_VOIP_CALL 2, only the routing refresh is
					// scheduled.
					int currLine = getActiveLine();
					if (currLine != INVALID_LINE) {
						if (uMobility.DEVICE_FAMILY == 2 &&
								uMobility.MODE_IN_VOIP_CALL == 2) {
								if(LogWriter.isValidLevel(Log.INFO))
									LogWriter.write("No need to restart mic");
								setTimerToUpdateSpk(1500);
						}
						else {
							setTimerToRestartMic(currLine, 500);
							setTimerToRestartMic(currLine, 1500);
							setTimerToUpdateSpk(1500);
						}
					}
					if(lineContainer_.isAllLinesFree() && isMusicAlive) {
						tonePlayer.restartMediaApp();
						isMusicAlive = false;
					}
		
					if(lineContainer_.isAllLinesFree() == true && NetworkManager.isSystemCallGoingon() == false) {
						if(LogWriter.isValidLevel(Log.INFO))
							LogWriter.write("Cell Call Disconnected : setMidCallNotification : false");
						isActiveCall = false;
						isBluetoothOn = false;
						clearMidCallLines();
					}
					// Normal mode is set through setAudioMode after every cell call ends, then
					// updateSpeakerState recomputes the mode from the remaining lines.
					setAudioMode(AudioManager.MODE_NORMAL);
					updateSpeakerState();
				}
			}
			break;
			
			case 523:
			{
				if(LogWriter.isValidLevel(Log.ERROR))
					LogWriter.write("UPDATE_SPK_STATE: " + request.timerID_);
				updateSpeakerState();
			}
			break;
			
			case 525:
			{
				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("DELAY_HANGUP_TIMER");
				line = lineContainer_.getLineNumber(request.callID_);
				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("Line Number :: " + line);
			
				// A line still in state 204 when the delay timer fires is hung up. Event 550 goes
				// to the LineSM, then a synthetic 508 runs through handleEvent for the usual
				// release. The call timer below uses the same pattern.
				if (line != -1 && lineSM_[line].getLineState() == 204) {
					RequestData command = new RequestData();
					command.lineNumber_ = line;
					command.event_ = 550;
					command.callType_ = 101;
					lineContainer_.line_[command.lineNumber_].lineData.call.isHangupOriginated = true;
					command.call_ = lineContainer_.line_[line].lineData.call;
					lineSM_[line].handleEventCommand(command, lineContainer_.line_[line].lineData);
					if (command != null) {
						command.destroy();
					}
					request = new RequestData();
					request.lineNumber_ = line;
					request.event_ = 508;
					request.callID_ = lineContainer_.line_[line].lineData.callID;
					request.callType_ = 101;
					handleEvent(request, null);
					if (request != null) {
						request.destroy();
					}
				}
			}
			break;
			
			case 526:
			{
				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("HOLD_UNHOLD_FAILED");
				line = lineContainer_.getLineNumber(request.callID_);
				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("Line Number :: Returned  :: " + line);
				if(-1 != line)
				{
					if(lineSM_[line] == null)
					{
						if(LogWriter.isValidLevel(Log.INFO))
							LogWriter.write("null == lineSM_[" + line + "]");
					}
					else
					{
						request.lineNumber_ = line;
						request.call_ = lineContainer_.line_[line].lineData.call;
						lineSM_[line].handleEvent(request, lineContainer_.line_[line].lineData);
					}
				}
			}
			break;
			
			case 527:
			{
				// The line comes from the timer request itself, as posted by setTimerToRestartMic,
				// and is used only if that line is still in use.
				line = request.lineNumber_;
				if(lineContainer_.isLineInUse(line) == true)
				{
					request.call_ = lineContainer_.line_[line].lineData.call;
					lineSM_[line].handleEvent(request, lineContainer_.line_[line].lineData);
				}
			}
			break;
			
			case 528:
			{
				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("DELETE_HO_CALL");
				uMobilityCallLogs.delEntCallLeg();
			}
			break;	
			
			case 529:
			{
				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("STATE_CALL_TIMER");
				line = lineContainer_.getLineNumber(request.callID_);
				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("Line Number :: "+ line);
			
				// The call timer hangs up a line in state 202, 201 or 206 unless early media has
				// started. With the test tool enabled, the early-media test is ignored and such
				// lines are always hung up.
				if (-1 != line && 
					(lineSM_[line].getLineState() == 202 || 
					 lineSM_[line].getLineState() == 201 || 
					 lineSM_[line].getLineState() == 206) &&
					 (TestToolHandler.getTestToolEnabled() || 	
							 lineSM_[line].isEarlyMediaStarted_ == false)) {

					RequestData command = new RequestData();
					command.lineNumber_ = line;
					command.event_ = 550;
					command.callType_ = 101;
					lineContainer_.line_[command.lineNumber_].lineData.call.isHangupOriginated = true;
					command.call_ = lineContainer_.line_[line].lineData.call;
					lineSM_[line].handleEventCommand(command, lineContainer_.line_[line].lineData);
					if (command != null) {
						command.destroy();
					}
					request = new RequestData();
					request.lineNumber_ = line;
					request.event_ = 508;
					request.callID_ = lineContainer_.line_[line].lineData.callID;
					request.callType_ = 101;
					handleEvent(request, null);
					if (request != null) {
						request.destroy();
					}
				}
			}
			break;	
			
			case 530:
			{
				if(LogWriter.isValidLevel(Log.ERROR))
					LogWriter.write("UPDATE_SQM_MANAGER: " + request.timerID_);
				// The timer carries the active-cell-call flag, which replaces the field before SQM
				// is updated.
				isActiveCall = request.isActiveCall_;
				updateSQMManager(request.isActiveCall_);
			}
			break;
			
			case 531:
			{
				int lineNumber = lineContainer_.getLineNumber(request.callID_);			
				
				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("PLAY_RINGBACK_TONE LineNumber :: "+lineNumber);
                // The ringback tone request is passed on only while the line is in state 202.
                if (-1 != lineNumber 
                        && lineSM_[lineNumber].getLineState() == 202)
                    lineSM_[lineNumber].handleEvent(request, lineContainer_.line_[lineNumber].lineData);
			}
			break;
			
			case 532:
			{
				//call the chat handle event and send chat packet
				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("CHAT_RECEIVED");
				chatManager_.handleEvent(request);
			}
			break;
			
			case 533:
			{
				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("CHAT_FAILED");
				chatManager_.handleEvent(request);
			}
			break;
			
			case 534:
			{
				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("LineManager::WIFI_TO_CELL_DATA_HO");
				//Only if one call on the phone and call is WiFi call
				if (lineContainer_.isLineInUse(LINE_ONE) == true && !lineContainer_.isLineInUse(LINE_TWO)
						&& !NetworkManager.getCellDataIpAddress().equals("0.0.0.0")) {
					// Reached only with exactly one call, on line one, and a cell data address
					// other than 0.0.0.0. The preferred network becomes 182 even when the call
					// then proves not to be a type 101 call in state 203 or 205.
					NetworkManager.setPreferredNetwork(182);
					int lineState = lineSM_[LINE_ONE].getLineState();
					if(101 == lineContainer_.line_[LINE_ONE].lineData.call.callType)
					{
						if(LogWriter.isValidLevel(Log.INFO))
							LogWriter.write("WiFi call : lineState : " + lineState);
						if(203 == lineState || 205 == lineState)
						{
							request.call_ = lineContainer_.line_[LINE_ONE].lineData.call;
							request.callType_ = 101;
							lineSM_[LINE_ONE].handleEvent(request, lineContainer_.line_[LINE_ONE].lineData);
						}
						else
						{
							if(LogWriter.isValidLevel(Log.INFO))
								LogWriter.write("unhandled line state : " + lineState);
						}
					}
				}
			}
			break;
			
			case 535:
			{
				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("LineManager::CELL_DATA_TO_WIFI_HO");
				//Only if one call on the phone
				if (lineContainer_.isLineInUse(LINE_ONE) == true && !lineContainer_.isLineInUse(LINE_TWO)
						&& NetworkManager.hasValidWiFiIP()) {
					// Mirror of the case above, entered only with a single call on line one and a
					// valid WiFi address. The preferred network becomes 181 before the call's type
					// and state are checked.
					NetworkManager.setPreferredNetwork(181);
					int lineState = lineSM_[LINE_ONE].getLineState();
					if(101 == lineContainer_.line_[LINE_ONE].lineData.call.callType)
					{
						if(LogWriter.isValidLevel(Log.INFO))
							LogWriter.write("lineState :: "+lineState);
						if(203 == lineState ||
							205 == lineState)
						{
							request.call_ = lineContainer_.line_[LINE_ONE].lineData.call;
							request.callType_ = 101;
							lineSM_[LINE_ONE].handleEvent(request, lineContainer_.line_[LINE_ONE].lineData);
						}
						else
						{
							if(LogWriter.isValidLevel(Log.INFO))
								LogWriter.write("unhandled line state : " + lineState);
						}
					}
				}
			}
			break;
			// NAT events are routed by call id and carry the stored call and its type to the
			// LineSM.
			case 650:
			case 651:
			case 652:
			case 653:
			{				
				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("LineManager : NATEvent :: " + request.event_);
				
				line = lineContainer_.getLineNumber(request.callID_);
				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("Line Number Returned  :: " + line);
				if(line != -1)
				{
					if(lineSM_[line] == null)
					{
						if(LogWriter.isValidLevel(Log.INFO))
							LogWriter.write("null == lineSM_ " + line);
					}
					else
					{
						request.lineNumber_ = line;
						request.call_ = lineContainer_.line_[line].lineData.call;
						request.callType_ = lineContainer_.line_[line].lineData.call.callType;
						lineSM_[line].handleEvent(request, lineContainer_.line_[line].lineData);
					}
				}
			}
			break;
			
			case 654:
			{
		        if(LogWriter.isValidLevel(Log.INFO))
		        	LogWriter.write("RESOLVE_STUN_IP");
		        
		        String stunServerIP = Config.getValue("StunServerIP");

		        try {
		            // A literal address is stored as it is. A domain name is resolved with a DNS
		            // lookup that blocks this thread until it returns. Anything else leaves
		            // StunServerResolvedIP unchanged, and lookup errors are only logged.
		            if (InputValidator.isValidIP(stunServerIP)) {
		            	Config.setValue("StunServerResolvedIP", stunServerIP);
		            }
		            else if (InputValidator.isValidDomainAddress(stunServerIP)) 
		            {
		                InetAddress ipObj = InetAddress.getByName(stunServerIP);
		                stunServerIP = ipObj.getHostAddress();
		                Config.setValue("StunServerResolvedIP", stunServerIP);		                
		            }
		            else
		            {
		                if(LogWriter.isValidLevel(Log.INFO))
		                    LogWriter.write("Invalid STUN server address or domain");
		            }
		        } catch (Exception e) {
		            LogWriter.err(e);
		        }
			}
			break;
//Events responding from Device Mobility Handler
			case 800:
			case 801:
			case 803:
			case 804:
			case 805:
			case 807:
			case 809:
			{
				// These device mobility results need no line and go straight to the GUI with a
				// failure text chosen from their error code.
				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("LineManager sendDMEventToGUI");				
				//update GUI
				sendDMEventToGUI(request);
			}
			break;
			
			// 802 and 806 log and fall through to 808, so all three pass the result to the
			// matching line's LineSM and then to the GUI. The break for a line without a LineSM
			// also skips the GUI notice.
			case 802:
				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("DM_CALL_MOVED");
			case 806:
				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("DM_MOVE_REQ_FAIL");				
			case 808:
				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("DM_MOVE_REQ_TIMEOUT");
				line = lineContainer_.getLineNumber(request.callID_);
				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("Line Number Returned  :: " + line);
				if(line != -1)
				{
					if(lineSM_[line] == null)
					{
						if(LogWriter.isValidLevel(Log.INFO))
							LogWriter.write("null == lineSM_ " + line);
						break;
					}
					else
					{
						request.lineNumber_ = line;
						request.call_ = lineContainer_.line_[line].lineData.call;
						request.callType_ = lineContainer_.line_[line].lineData.call.callType;
						lineSM_[line].handleEvent(request, lineContainer_.line_[line].lineData);
					}
				}
				sendDMEventToGUI(request);
				break;
			
		// Mid-call engine events are passed to the GUI with only event, number and line.
		case 820:
		case 821:
		case 822:
		case 823:
		case 824:
		case 825:
		case 826:
		case 827:
		case 828:
		case 829:
		case 830:
		case 831:
		case 833:
		{
			if(LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("LineManager sendMidCallEventToGUI :: "+request.event_);
			//update GUI
			sendMidCallEventToGUI(request);
		}		
		break;
        
		case 901:
			if(LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("LineManager::TIMER_DM");
			deviceMobHandler_.handleEvent(request);
		break;
		case 905:
			if(LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("TIMER_DELAY_HANGUP");
				// Fires 15000 ms after IP_ADDRESS_INVALID. The WiFi calls are ended through
				// disconnectCalls mode 1001 only if the device still has no address.
				if (NetworkManager.getCurrentIPAddress().equals("0.0.0.0")) {
						if(LogWriter.isValidLevel(Log.INFO))
							LogWriter.write("Wifi/3G not available so, disconnect calls");
						disconnectCalls(1001);
				}				
			break;
		case 906:
				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("TIMER_MID_CALL");
				deviceMobHandler_.handleEvent(request);
			break;
			
			default:
				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("Defualt Event :: " + request.event_);
			break;
		}
		
		return isSucceed;
	}
	
	/**
	 * Returns the first of the first two lines whose LineSM is in state 203 or 204 and whose slot
	 * is marked in use. A state machine in those states on an unused slot is logged and skipped.
	 */
	private int 
	getActiveLineForHandoff() {
		int line;
		for (line = 0; line <= LINE_TWO; line++) {
			if ( (null != lineSM_[line]) &&
					((lineSM_[line].getLineState() == 203) ||
					 (lineSM_[line].getLineState() == 204))) {
				if (lineContainer_.line_[line].isLineInUse_)
					return line;
				if(LogWriter.isValidLevel(Log.ERROR))
					LogWriter.write("Some thing is wrong, line is not in use and line state is valid.");
			}
		}
		return INVALID_LINE;
	}
	
	/**
	 * Like getActiveLineForHandoff but accepts only state 204. isWiFIToCellHOGoingOn is built on
	 * it.
	 */
	private int getCurrHandoffLine() {
		for (int line = 0; line <= LINE_TWO; line++) {
			if ((null != lineSM_[line])
					&& (lineSM_[line].getLineState() == 204)) {
				if (lineContainer_.line_[line].isLineInUse_)
					return line;
				else if(LogWriter.isValidLevel(Log.ERROR))
					LogWriter.write("Some this is wrong, line is not in use and line state is valid.");
			}
		}
		return INVALID_LINE;
	}
	
	/**
	 * A system call counts as a valid handoff only while some line is in state 203 or 204. Then,
	 * with Server set to 1, any number passes; otherwise the number must appear inside the
	 * AutoAnswerNumber setting. With no such line the result is false whatever the number.
	 */
	private boolean isValidHandoffCall(String number) {
		boolean valid = true;
		int preferredServer = Config.getIntValue("Server");
		if (getActiveLineForHandoff() != INVALID_LINE) {
			if (preferredServer != 1)
				valid = Config.getValue("AutoAnswerNumber").contains(number);
		} else {
			if (LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("Invalid Handoff call :: " + number
						+ ", cellAutoAnswer :: "
						+ Config.getValue("AutoAnswerNumber") + ", uMC DID :: "
						+ Config.getValue("SMC_DID"));
			valid = false;
		}
		return valid;
	}

	/**
	 * Checks whether the given system call is an SNR call.
	 * A valid handoff call is never an SNR call.
	 * 
	 * @param number string
	 * 
	 * @return true when SNR is received.
	 */
	private boolean isSNRCall(String number) {
		// Outside a valid handoff, Server 1 treats every system call as SNR, while other servers
		// need the number inside SMC_DID. For example, Server 2 with SMC_DID holding 5550100,
		// number 5550100 and no line in state 203 or 204 gives true.
		boolean delToast = false;
		if(LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("isSNRCall");
		
		if (isValidHandoffCall(number)) {
			delToast = false;
		} else {
			if (Config.getIntValue("Server") == 1) {
				delToast = true;
			} else {
				delToast = Config.getValue("SMC_DID").contains(number);
			}
			
			if (delToast == false) {
				if (LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("Invalid SNR call : " + number	+ ", cellAutoAnswer :: "
							+ Config.getValue("AutoAnswerNumber") + ", uMC DID :: "
							+ Config.getValue("SMC_DID"));
			}
		}
		return delToast;
	}
	
	/**
	 *Internal function to reject an incoming call by passing it to a dummy line.
	 * @param command object of RequestData having the information about the corresponding call.
	 * @param cause to indicate for DND_HANGUP/ THIRD LINE HANGUP.
	 *
	 * @see LineSM
	 */
	private void handleThirdLineHangup(RequestData command, int cause)
	{
		// Cause 0 (DND) sends event 552 and cause 1 (third line) sends 551. Any other cause leaves
		// the event as it came in.
		if(LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("Special hangup Call received :: Cause :: " + cause);
		
		//build the dummy line and pass the received information to line SM
		if (DND_HANGUP == cause) {
			if (LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("cause == DND_HANGUP");
			command.event_ = 552;
		} else if (THIRD_LINE_HANGUP == cause) {
			if (LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("cause == THIRD_CALL_HANGUP");
			command.event_ = 551;
		}

		// Slot 2 is borrowed as a dummy line for the rejected call and emptied again below, so it
		// is free once this returns.
		command.lineNumber_ = 2;
		// Create new dummy LSM
		lineSM_[2] = new LineSM(tonePlayer,NATManager_);
		if (lineSM_[2] == null) {
			if (LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("null == lineSM_[DUMMY_LINE]");
		} else {
			// Add the data into dummy line
			lineContainer_.line_[command.lineNumber_].lineData.callID   = command.callID_;
			lineContainer_.line_[command.lineNumber_].lineData.lineNumber = command.lineNumber_;
			lineContainer_.line_[command.lineNumber_].lineData.call = command.call_;
			
			if (DND_HANGUP == cause) {
				// Only the DND path marks the dummy line in use while its LineSM handles the
				// event.
				lineContainer_.line_[command.lineNumber_].isLineInUse_ = true;
				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("Filled the dummy line data sending event for DND hangup");
				lineSM_[2].handleEventCommand(command, lineContainer_.line_[command.lineNumber_].lineData);
			} else {
				lineSM_[2].handleEventCommand(command, lineContainer_.line_[command.lineNumber_].lineData);
			}
			
			// The dummy line takes over command.call_ and destroys it here, so the caller must not
			// use that call afterwards.
			lineContainer_.line_[command.lineNumber_].clearLine();
			lineContainer_.line_[command.lineNumber_].lineData.call.destroy();
			lineContainer_.line_[command.lineNumber_].lineData.call = null;
			lineSM_[2].destroy();
			lineSM_[2] = null;
		
			if(LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("Deleted CallData and Cleared callID and released LSM");
		}
	}
	
	/**
	 *Internal methods responsible to prepare the required DTMF string for a call 
	 *initially of type 101 that is made as type 100 through the uMC DID.
	 *
	 * @param command object of RequestData having Data of the Call
	 * @param line Line Number
	 *
	 * @return true if the call is prepared as DTMF call
	 *
	 * @see SipManager
	 * @see NsipCallInfo
	 */
	
	private boolean prepareEntOverDTMFCall(RequestData command, int line)
	{
		boolean isSucceed = false;
		if(LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("LineManager::prepareEntOverDTMFCall");
		
		// Applies only to a call whose initial type is 101 and whose current type is 100. Any
		// other call clears nsipCallInfo and returns false.
		if(101 == command.call_.initialCallType && 
		   100 == command.call_.callType)
		{
			nsipCallInfo.nsipLineNumber = line;
			nsipCallInfo.nsipUri = command.number_;
			nsipCallInfo.nsipName = command.name_;
			nsipCallInfo.nsipDTMF = command.number_;
			nsipCallInfo.nsipCall = command.call_;
			nsipCallInfo.nsipTimerId = null;			
			nsipCallInfo.isViaDTMF = true;
			nsipCallInfo.isVoiceMailCall = command.call_.isVoiceMailCall;

			if(LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("NSIP URI: [" + nsipCallInfo.nsipUri + "] Name: [" + nsipCallInfo.nsipName + "] DTMF String: [" + nsipCallInfo.nsipDTMF + "]");
			
			// The request now dials the prefixed uMC DID and shows the original number as its
			// name. The original number and name are kept in nsipCallInfo for the connect and
			// disconnect handlers.
			String uMcDid = SipManager.getPrefixuMcDid() + SipManager.getuMcDid();  
			command.number_ = uMcDid;
			command.name_ = nsipCallInfo.nsipUri;
	
			// replace the leading plus sign with its DTMF alias
			if (nsipCallInfo.nsipDTMF.charAt(0) == '+') {
				String plusSignAlias = SipManager.getPlusSignAlias();
				if (plusSignAlias.equals("")) {
					// no alias configured, default to 00.
					plusSignAlias = "00";
				}
				nsipCallInfo.nsipDTMF = plusSignAlias + nsipCallInfo.nsipDTMF.substring(1);
			}
			
			command.DTMF_ = nsipCallInfo.nsipDTMF;
			nsipCallInfo.nsipDTMF += "#";
			if(LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("Final :: [" + nsipCallInfo.nsipDTMF + "] command.DTMF_ :: [" + command.DTMF_ + "]");

			isSucceed = true;
			
		}
		else
		{
			this.nsipCallInfo.clear();
		}
		return isSucceed;
	}
	
	/**
	 *Internal methods to check, whether there is  VoIP Line can be considered as NSIP Call.
	 *
	 * @param lineNumber of line for VoIP Call
	 *
	 * @return true if VoIP has some failure reason as NSIP_CALL_PROGRESS
	 *
	 * @see LineSM
	 */
	
	public boolean isNsipCall(int lineNumber)
	{
		boolean isSucceeded = false;
		
		// -1 or an empty slot gives false. Otherwise the result is true only when the LineSM's
		// failure reason equals NSIP_CALL_PROGRESS exactly.
		if(lineNumber != -1)
		{
			if (lineSM_[lineNumber] != null) {
				if(lineSM_[lineNumber].callFailureReason_.equals(NSIP_CALL_PROGRESS) == true)
				{
					isSucceeded = true;
				}
			}
		}
		
		if(LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("isNsipCall :: "+isSucceeded);
		return isSucceeded;
	}
	
	
	/**
	 *Internal methods to check, whether the call is presented through enterprise or not.
	 *
	 * @param lineSM line state machine object.
	 * @param lineNumber of line for the Call
	 *
	 * @return true if the call is present through enterprise.
	 * 
	 * A call of type 101, a handed off call or a call whose type changed goes via enterprise.
	 * Otherwise the phone number is compared with the cell auto answer number and the uMC DID.
	 * @see SipManager
	 * @see LineSM
	 */
	
	public boolean isCallViaEnterprise(LineSM lineSM, int lineNumber)
	{
		if(LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("LineManager::isCallViaEnterprise");
		boolean isSucceeded = false;
		
		// A missing LineSM gives false. The remaining tests run in order, and the first match
		// returns true: a type 101 call or a completed handoff, then a call type that differs from
		// the initial one, then the number's tail found in the cell auto answer number, then in
		// the uMC DID.
		if (lineSM == null) {
			isSucceeded = false;
		}
		else {
			if (101 == lineContainer_.line_[lineNumber].lineData.call.callType ||
					lineSM.isHandoffDone()) {
				if (101 == lineContainer_.line_[lineNumber].lineData.call.callType) {
					if(LogWriter.isValidLevel(Log.INFO))
						LogWriter.write("Call is WiFi");
				}
				else {
					if(LogWriter.isValidLevel(Log.INFO))
						LogWriter.write("Call is HOed");
				}
				isSucceeded = true;
			}

			if(isSucceeded == false)
			{
				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("Call Types Initially :: "+ lineContainer_.line_[lineNumber].lineData.call.initialCallType +
							" Vs Current :: "+lineContainer_.line_[lineNumber].lineData.call.callType);

				if(lineContainer_.line_[lineNumber].lineData.call.initialCallType != 
								lineContainer_.line_[lineNumber].lineData.call.callType)
				{
					isSucceeded = true;
				}
				else
				{
					boolean isAutoAnsNumber = false;
					boolean isuMCDid = false;
					String cellAutoAnswerNumber = SipManager.getCellAutoAnswer();
					String uMCDid = SipManager.getuMcDid();
					String phoneNumber = lineContainer_.line_[lineNumber].lineData.call.phoneNumber;		
					if(LogWriter.isValidLevel(Log.INFO))
						LogWriter.write("Comparing :: phoneNumber :: ["+phoneNumber +
								"] with cellAutoAnswerNumber :: ["+cellAutoAnswerNumber+
								"] and uMcDid :: [" + uMCDid+"]");
					
					// findSubstring compares only the last seven characters of the number. So
					// +15550100123 matches an auto answer setting that contains 0100123.
					isAutoAnsNumber = findSubstring(cellAutoAnswerNumber,phoneNumber);
					if (isAutoAnsNumber == true) {
						if(LogWriter.isValidLevel(Log.INFO))
							LogWriter.write("Auto answer number for cell");
						isSucceeded = true;
					} else {
						isuMCDid = findSubstring(uMCDid,phoneNumber);
						if(isuMCDid == true)
						{
							if(LogWriter.isValidLevel(Log.INFO))
								LogWriter.write("uMCDid for cell");
							isSucceeded = true;
						}
						else
						{
							if(LogWriter.isValidLevel(Log.INFO))
								LogWriter.write("Not Auto answer/SMC_DID number for cell");	
						}
					}
				}
			}

			if(LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("isSucceeded :: "+isSucceeded);
		}
		return isSucceeded;
	}
	
	
	/**
	 * Internal methods to check, whether given superstring and substring matches.
	 *
	 * @param superString intial string based on which we have to find "does substring is part of super string".
	 * @param subString string need to be checked, only its last characters are compared.
	 *
	 * @return true if the matching string has been found.
	 */
	public static boolean findSubstring(String superString,String subString)
	{
		if(LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("LineManager::findSubstring");
		boolean isSucceed = false;
		
		if((superString == null) || (subString == null) || (superString.length() <= 0) || (subString.length() <= 0))
		{
			if(LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("Inputed string is/are not valid");
			return isSucceed;
		}
		
		int index = 0;
		
		if(LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("superString :: ["+superString+"] subString :: ["+subString+"]");
		// A hyphen anywhere after the first character of superString makes the match fail at once.
		// No hyphen, or one at index 0, lets the comparison continue.
		index = superString.indexOf("-");
		if(index <= 0)
		{
			// Only the last NO_OF_CHARACTERS_TO_BE_COMPARE characters of subString are looked for,
			// anywhere inside superString. With the default 7, superString 4085550123 and
			// subString +14085550123 give the tail 5550123, which is found, so the result is true.
			if(subString.length() > NO_OF_CHARACTERS_TO_BE_COMPARE)
				subString = subString.substring(subString.length() - NO_OF_CHARACTERS_TO_BE_COMPARE); 
			
			if(subString != null)
			{
				index = superString.indexOf(subString,0);
				if(index >= 0)
					isSucceed = true;
			}
		}
		
		if(LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("findSubstring return :: "+isSucceed);	
		
		return isSucceed;
	}
	
	
	/**
	 * Internal functions to handle the cell call for Enterprise
	 * @param request object of RequestData handling the information about call
	 *
	 * @see RequestData
	 * @see SipManager
	 */
	public void handleEnterpriseCellConnect(RequestData request)
	{
		if(LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("LineManager::handleEnterpriseCellConnect");
		if (100 == request.call_.callType) {
			//check which midcall prefix is first number
			char midCallChar = SipManager.getMidCallPrefix().charAt(0);
			// Picks the lowest digit that differs from the first digit of the mid-call prefix and
			// repeats it. A prefix starting with 5 gives 00 and one starting with 0 gives 11. A
			// non-digit first character makes Character.digit return -1, which also gives 00.
			int midCall = Character.digit(midCallChar , 10);
			if(LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("midCall :: "+midCall);
			int count = 0;
			for(count = 0; count <= 9; count++)
			{
				if(count == midCall) //e.g. 5
					continue;
				else
					break;
			}
			if(LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("count :: "+count);
			if(count < 10)
			{		
				String firstDigit = Integer.toString(count);
				String secondDigit = Integer.toString(count);
				//repeat the non midcall digit to generate dtmf
				String ackDTMF = firstDigit.concat(secondDigit);
				
				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("Send DTMF for auto ans cell call :: ["+ackDTMF+"]");
				request.DTMF_ = ackDTMF;
			}
		}
	}
	
	/**
	 * Internal functions to disconnect given call whether it is Normal Shutdown, Wifi disable, Cell Disable on device.
	 * @param mode determines the mode in which given call to be disconncted.
	 *
	 * @see RequestData
	 */
	public void disconnectCalls(int mode)
	{
		if(LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("disconnectCalls mode :: "+mode);
		
		if(1000 == mode)
		{
			if(LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("SHUTDOWN");
			// Shutdown sends event 554 to each busy line and frees its call and LineSM directly,
			// without the release logic in handleEvent.
			for(int line = 1; line >= 0; line--)
			{
				if(lineContainer_.isLineInUse(line) == true)
				{
					if(LogWriter.isValidLevel(Log.INFO))
						LogWriter.write("Line Number :: " + line + " is in use");	
					if(lineSM_[line] == null)
					{
						if(LogWriter.isValidLevel(Log.INFO))
							LogWriter.write("lineSM[" + line + "] is null");	
					}
					else
					{
						RequestData command = new RequestData();
						command.lineNumber_ = line;
						command.callType_ = lineContainer_.line_[line].lineData.call.callType;
						command.call_ = lineContainer_.line_[line].lineData.call;
						command.callID_ = lineContainer_.line_[line].lineData.callID;
						command.event_ = 554;
						lineSM_[line].handleEventCommand(command, lineContainer_.line_[line].lineData);
                        if (command != null) {
							command.destroy();
						}
						lineContainer_.line_[line].clearLine();
						lineContainer_.line_[line].lineData.call.destroy();
						lineContainer_.line_[line].lineData.call = null;
						lineSM_[line].destroy();
						lineSM_[line] = null;
					}
				}
			}
		}
		else if(1001 == mode)
		{
			if(LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("WIFI_DISABLE");
			// Lines are walked from two down to one. When handleEvent releases line one, line two
			// is therefore already gone and is not moved into slot one partway through the loop.
			for(int line = 1; line >= 0; line--)
			{
				if(lineSM_[line] == null)
				{
					if(LogWriter.isValidLevel(Log.INFO))
						LogWriter.write("lineSM_[" +line+ "] null");
				}
				else
				{
					// Only type 101 calls on lines other than the NSIP line are ended.
					// isHangupOriginated is set to false here, unlike the user hang-up paths, and
					// a synthetic 508 through handleEvent performs the release and idle handling.
					if((lineContainer_.isLineInUse(line) == true) && (nsipCallInfo.nsipLineNumber != line))
					{
						if(LogWriter.isValidLevel(Log.INFO))
							LogWriter.write("Line Number :: " + line);
						
						int callType = lineContainer_.line_[line].lineData.call.callType;
						if(101 == callType)
						{
							RequestData command = new RequestData();
							command.lineNumber_ = line;
							command.event_ = 550;
							command.callType_ = 101;
							lineContainer_.line_[command.lineNumber_].lineData.call.isHangupOriginated = false;
							command.call_ = lineContainer_.line_[line].lineData.call;
							lineSM_[line].handleEventCommand(command, lineContainer_.line_[line].lineData);
							if (command != null) {
								command.destroy();
							}
							RequestData request = new RequestData();
							request.lineNumber_ = line;
							request.event_ = 508;
							request.callID_ = lineContainer_.line_[line].lineData.callID;
							request.callType_ = 101;
							handleEvent(request, null);
                            if (request != null) {
								request.destroy();
							}
						}
					}
				}
			}
		}
		else if(1002 == mode)
		{
			// Mode 1002 only logs, and any other mode does nothing.
			if(LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("CELL_DISABLE");
		}
	}

	/**
	 * Internal functions to handle the HangupCall for the given line number
	 * @param lineNumber Line Number of the given Call
	 *
	 * @see RequestData
	 * @see LineSM
	 */

	private void hangupCall(int lineNumber) {
        if(LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("LineManager::HangUpCall");
		// Sends 550 and then 508 straight to the LineSM and frees the slot itself. Because
		// handleEvent is bypassed, the caller must settle the phone state, since no line promotion
		// happens here.
		if(lineSM_[lineNumber] == null)
		{
				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("null == lineSM_ " + lineNumber);
		}
		else
		{ 
			RequestData command = new RequestData();
			command.lineNumber_ = lineNumber;
			command.event_ = 550;
            command.call_ = lineContainer_.line_[lineNumber].lineData.call;
            command.callType_ = lineContainer_.line_[lineNumber].lineData.call.callType;
            lineContainer_.line_[lineNumber].lineData.call.isHangupOriginated = true;
			lineSM_[lineNumber].handleEventCommand(command, lineContainer_.line_[lineNumber].lineData);
			if(command != null)
				command.destroy();
            
            RequestData request = new RequestData();
            request.lineNumber_ = lineNumber;
            request.event_ = 508;
            request.call_ = lineContainer_.line_[lineNumber].lineData.call;
            request.callID_ = lineContainer_.line_[lineNumber].lineData.callID;
            request.callType_ = lineContainer_.line_[lineNumber].lineData.call.callType;
            lineSM_[lineNumber].handleEvent(request, lineContainer_.line_[lineNumber].lineData);
            
            lineContainer_.line_[lineNumber].clearLine();
            if (lineContainer_.line_[lineNumber].lineData.call != null) {
				lineContainer_.line_[lineNumber].lineData.call.destroy();
				lineContainer_.line_[lineNumber].lineData.call = null;
			}
            if (lineSM_[lineNumber] != null) {
				lineSM_[lineNumber].destroy();
				lineSM_[lineNumber] = null;
			}
            if (request != null) {
				request.destroy();
			}
		}
	}
	
	/**
	 * Internal transparent function for handling StartNsipTimer
	 *
	 * @see NsipCallInfo
	 */
	public void startNsipTimer()
	{
		// Only logs. Neither this method nor stopNsipTimer keeps any timer state.
		if(LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("LineManager::startNsipTimer");
	}
	
	/**
	 * Internal transparent function for handling StopNsipTimer
	 *
	 * @see NsipCallInfo
	 */
	public void stopNsipTimer()
	{
		if(LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("LineManager::stopNsipTimer");
	}
   
	/**
	 * Internal functions to send new DM Event and notify to umc client.
	 * @param req RequestData Structure having the call related information. 
	 *
	 * @see RequestData
	 * @see GUIData
	 */
	private void sendDMEventToGUI(RequestData req)
	{
		if(CoreEngine.messageQueue_GUI != null && req != null) {
			int error = req.callDisconnectReasonCode_;
			String reason;
			
			// Maps the event's error code to a text: 486 gives User Busy and 703 gives Move call
			// is in Progress. Any unlisted code, 0 included, gives Unknown User.
			switch(error) {
				case 400:
					reason = BAD_REQUEST;
					break;
				case 404:
					reason = USER_NOT_FOUND;
					break;
				case 486:
					reason = USER_BUSY;
					break;
				case 500:
					reason = SERVER_ERROR;
					break;
				case 701:
					reason = NOT_ALLOWED;
					break;
				case 702:
					reason = NO_CALL_FOR_RETRIEVAL;
					break;
				case 703:
					reason = DM_IN_PROGRESS;
					break;
				default:
					reason = UNKNOWN_USER;
					break;
			}
			
			if(LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("sendDMEventToGUI Reason :: " + reason + ", Error code :: " + error);

			GUIData msg = new GUIData();
			msg.messageId_ = 14;
			if (req.call_ != null) {
				msg.name_ = req.call_.name;
				msg.number_ = req.call_.phoneNumber;
				msg.callType_ = req.call_.callType;
			}
			// The line is looked up by call id, so a call no longer held by any line carries
			// getLineNumber's not-found value, which the rest of this class treats as -1.
			msg.lineNumber_ = lineContainer_.getLineNumber(req.callID_);
			msg.event_ = req.event_;
			msg.callDisconnectReasonCode_ = error;
			msg.callFailureReason_	= reason;
			CoreEngine.messageQueue_GUI.putMessage(msg);
		}
	}
	
	/**
	 * Internal functions to notify the new event received from mid call engine to umc client.
	 * @param req RequestData Structure having the call related information. 
	 *
	 * @see RequestData
	 * @see GUIData
	 */
	private void sendMidCallEventToGUI(RequestData req)
	{
		// Carries only event, number and line number. Nothing is sent while the GUI queue does not
		// exist.
		if(CoreEngine.messageQueue_GUI != null)
		{
			GUIData msg = new GUIData();
			msg.messageId_ = 14;
			msg.event_ = req.event_;
			msg.number_ = req.number_;
			msg.lineNumber_ = req.lineNumber_;
			CoreEngine.messageQueue_GUI.putMessage(msg);
		}
	}
	
	/**
	 * Internal functions to send events to umc client.
	 * @param msg GUIData Structure to be sent. 
	 *
	 * @see GUIData
	 * @see CoreEngine
	 */
	public void sendEventToGUI(GUIData msg)
	{
		CoreEngine.messageQueue_GUI.putMessage(msg);
	}
	
	/**
	 * Internal functions to send an event to umc client to clear mid call lines information.
	 * To delete mid call lines from notification.
	 *
	 * @see GUIData
	 * @see CoreEngine
	 */
	public void clearMidCallLines()
	{
		if(LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("clearMidCallLines");
		
		GUIData msg = new GUIData();
		msg.messageId_ = 14;
		msg.event_ = 834;
		CoreEngine.messageQueue_GUI.putMessage(msg);
	}

	/**
	 * Internal functions to update the SQM manager on any state change.
	 * @param isActiveCall is true when has active cell call. 
	 *
	 * @see SQMManager
	 * @see NetworkManager
	 * @see TestToolHandler
	 */
	public void updateSQMManager(boolean isActiveCall)
	{
	    //Tool is not handling SQM, hence start it from here.
		//Stop SQM if no active line or any system call or any active call on the phone
		if(LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("updateSQMManager:");
		// With the test tool enabled, SQM is left alone. Otherwise it stops only when all lines
		// are free, no system call runs and the parameter (not the field of the same name) is
		// false, and it starts in every other case.
		if(TestToolHandler.getTestToolEnabled() == false)
		{
			if(lineContainer_.isAllLinesFree() == true && 
					NetworkManager.isSystemCallGoingon() == false && isActiveCall == false)
				SQMManager.StopSQM();
			else
				SQMManager.StartSQM();
		}
	}
	
	/**
	 * Internal functions to update the speaker status and the audio mode.
	 *
	 * @see AudioManager
	 * @see CallData
	 * @see NetworkManager
	 */
	public void updateSpeakerState()
	{
		if(LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("updateSpeakerState");
		// Four cases by line and cell activity. Idle with no system call turns the speaker off and
		// sets normal mode. Idle with a system call but no cell call does the same, going through
		// setAudioMode first outside DEVICE_FAMILY 1. Idle with a ringing cell call changes
		// nothing. Anything else applies the in-call settings below.
		boolean isAllLineFree = lineContainer_.isAllLinesFree();

		//if no system call going on, then make speaker off
		if(isAllLineFree && NetworkManager.isSystemCallGoingon() == false)
		{
			if(LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("All lines free and no system call going on");
			CallData.setSpeaker(false);
			isSpeakerOn = false;
			am.setMode(AudioManager.MODE_NORMAL);
		}
		else if(isAllLineFree && NetworkManager.hasCellCall() == false)
		{
			if(LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("All lines free and no cell call");
			CallData.setSpeaker(false);
			isSpeakerOn = false;
			if (uMobility.DEVICE_FAMILY != 1) {
				if (am.getMode() != AudioManager.MODE_NORMAL) {
					setAudioMode(AudioManager.MODE_NORMAL);
				}
			}
			
			am.setMode(AudioManager.MODE_NORMAL);
		}
		else if(isAllLineFree && NetworkManager.hasRingingCellCall())
		{	
			// do nothing, if the call is ringing and no incall.
		}
		else
		{
			if(LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("Update for incall :: " + isSpeakerOn);
						
			// In the in-call case, a connected cell call takes priority. Otherwise the VoIP mode
			// applies when lines are busy and either the phone is in state 102 with no line in
			// state 204, or the phone is in state 101. In any other phone state nothing is
			// changed.
			String AudioMode = Config.getValue("Audio_Mode");
			int iAudioMode = AudioManager.MODE_IN_CALL;
	        Log.i("uMobility","Audio Mode Config: ["+AudioMode+"]");

			// Audio_Mode text maps to a platform mode. Auto becomes the marker -2, which later
			// means MODE_IN_CALL except on DEVICE_FAMILY 1, where the mode is left untouched. An
			// unrecognised text keeps MODE_IN_CALL.
			if(AudioMode.equals("Auto")) {
				iAudioMode = -2;
			}
			else if(AudioMode.equals("In Call")) {
				iAudioMode = AudioManager.MODE_IN_CALL;
			}
			else if(AudioMode.equals("Normal")) {
				iAudioMode = AudioManager.MODE_NORMAL;
			}
			else if(AudioMode.equals("RingTone")) {
				iAudioMode = AudioManager.MODE_RINGTONE;
			}
			else if(AudioMode.equals("In Communication")) {
				iAudioMode = MODE_IN_COMMUNICATION;
			}
			
			// A connected cell call uses the separate Audio_Mode_Cell option with the same
			// mapping, and sets the speaker through the two-argument setSpeaker.
			if(NetworkManager.hasConnectedCellCall())
			{
				String AudioModeCell = Config.getValue("Audio_Mode_Cell");
				int iAudioModeCell = AudioManager.MODE_IN_CALL;
		        Log.i("uMobility","Audio Mode Cell Config: ["+AudioModeCell+"]");
		
				if(AudioModeCell.equals("Auto")) {
					iAudioModeCell = -2;
				}
				else if(AudioModeCell.equals("In Call")) {
					iAudioModeCell = AudioManager.MODE_IN_CALL;
				}
				else if(AudioModeCell.equals("Normal")) {
					iAudioModeCell = AudioManager.MODE_NORMAL;
				}
				else if(AudioModeCell.equals("RingTone")) {
					iAudioModeCell = AudioManager.MODE_RINGTONE;
				}
				else if(AudioModeCell.equals("In Communication")) {
					iAudioModeCell = MODE_IN_COMMUNICATION;
				}
				if (iAudioModeCell == -2) {
					if (uMobility.DEVICE_FAMILY != 1) {
						am.setMode(AudioManager.MODE_IN_CALL);
						Log.i("uMobility","setMode:"+AudioManager.MODE_IN_CALL);
					}
				}
				else {
					am.setMode(iAudioModeCell);
					Log.i("uMobility","setMode(u):"+iAudioModeCell);
				}
				CallData.setSpeaker(isSpeakerOn,false);
			}
			else if (!isAllLineFree && !isWiFIToCellHOGoingOn()
					&& 102 == phoneSM_.getPhoneState()) {
				if (iAudioMode == -2) {
					if (uMobility.DEVICE_FAMILY != 1) {
						am.setMode(AudioManager.MODE_IN_CALL);
						Log.i("uMobility","setMode:"+AudioManager.MODE_IN_CALL);
					}
				}
				else {
					am.setMode(iAudioMode);
					Log.i("uMobility","setMode(u):"+iAudioMode);
				}
				CallData.setSpeaker(isSpeakerOn);
			}
			else if (!isAllLineFree && 101 == phoneSM_.getPhoneState()) {
				if (iAudioMode == -2) {
					if (uMobility.DEVICE_FAMILY != 1) {
						am.setMode(AudioManager.MODE_IN_CALL);
						Log.i("uMobility","setMode:"+AudioManager.MODE_IN_CALL);
					}
				}
				else {
					am.setMode(iAudioMode);
					Log.i("uMobility","setMode(u):"+iAudioMode);
				}
				CallData.setSpeaker(isSpeakerOn);
			}
		}
	}
	
	/**
	 * Internal function to set the audio mode.
	 * When the test tool is enabled, it waits before and after the change.
	 * 
	 * @see AudioManager
	 * 
	 * @param mode
	 */
	private void setAudioMode(int mode) {
		// The time is read before the optional 400 ms sleeps, so lastSetTime records when the
		// change was asked for. With the test tool on, the call blocks for about 800 ms in total.
		long currTime = System.currentTimeMillis();
		Log.i("uMobility","setMode:"+mode+">>");
		if(LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("setMode : "+mode+" >>");
		if (TestToolHandler.getTestToolEnabled()) {
			SystemClock.sleep(400);
		}
		RTPMediaManager.setAudioMode(mode, am);
		if (TestToolHandler.getTestToolEnabled()) {
			SystemClock.sleep(400);
		}
		Log.i("uMobility","setMode:"+mode+"<<");
		if(LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("setMode : "+mode+" <<");
		lastAudioMode = mode;
		lastSetTime = currTime;
	}
	
	/**
	 * Internal API to test if WiFi to cell HO is going on.
	 * 
	 * @return True if a line is in WiFi to cell HO.
	 */
	public boolean
	isWiFIToCellHOGoingOn() {
		return (getCurrHandoffLine() != INVALID_LINE);
	}

	/**
	 * Internal API to test if cell to WiFi HO is going on.
	 * 
	 * @return True if cell to WiFi HO is going on.
	 */
	public boolean
	isCelToWiFiHOGoingOn() {
		// True when no in-use line is in state 204, an in-use line among the first two is in state
		// 203, and a system call is running.
		return ((isWiFIToCellHOGoingOn() == false) &&
				(getActiveLineForHandoff() != INVALID_LINE) &&
				NetworkManager.isSystemCallGoingon());
	}
	
	/*
	 * Set Timer to update Speaker Status
	 */
	public static void setTimerToUpdateSpk(int miliseconds) {
		// Posts event 523 through uMobilityTimer after the delay, and handleEvent answers it by
		// calling updateSpeakerState. Static, so the timer callers need no instance.
		RequestData msg = new RequestData();
		msg.event_ = 523;
		new uMobilityTimer(msg, miliseconds);
	}
	
	/*
	 * Set the Timer to RestartMic On Slot
	 */
	public static void setTimerToRestartMic(int lineNumber, int miliseconds) {
		// Posts event 527 carrying the line number. handleEvent passes it to that line's LineSM
		// only if the line is still in use when the timer fires.
		RequestData msg = new RequestData();
		msg.lineNumber_ = lineNumber;
		msg.event_ = 527;
		new uMobilityTimer(msg, miliseconds);
	}	
	
	/**
	 * Only logs the request to delete the handoff call.
	 */
	public static void
	setTimertoDelHOCall() {
		if(LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("Set timer for Delete HO Call");
		return;
	}
	
	/**
	 * Get Active Line
	 * 1. Means the one in Active Call.
	 * 
	 * @return Active Line Number. On no active call it returens (-1)
	 */
	public int
	getActiveLine() {
		// Scans all four slots, dummy slot 2 included, and returns the first LineSM in state 203
		// without checking whether its slot is marked in use.
		for (int line = 0; line <= 3; line++) {
			if ( (null !=  lineSM_[line]) &&
				  lineSM_[line].getLineState() == 203) {
					  return line;
			}
		}
		return INVALID_LINE;
	}
	
	public boolean  
	isActiveHoedLine()
	{
		// False when no line is in state 203. Otherwise the result is that line's LineSM answer to
		// isHOCall.
		int line = getActiveLine();
		
		if (line == -1) 
			return false;
		else 
			return lineSM_[line].isHOCall();
	}
	
	// Releases the call data and line state machine of the given line and informs the GUI
	private void flushCoreLine(int lineNumber) {

        if(LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("HANGUP_CALL CallData null");

		// Destroys the call and handoff call before clearing the slot. If every line is then free,
		// the phone goes to state 100 and interrupted media playback restarts when no cell call is
		// up.
		if (lineContainer_.line_[lineNumber].lineData.call != null) {
			lineContainer_.line_[lineNumber].lineData.call.destroy();
			lineContainer_.line_[lineNumber].lineData.call = null;
		}
		
		if (lineContainer_.line_[lineNumber].lineData.handOffCall != null) {
			lineContainer_.line_[lineNumber].lineData.handOffCall.destroy();
			lineContainer_.line_[lineNumber].lineData.handOffCall = null;
		}

		lineContainer_.line_[lineNumber].clearLine();
		if (lineSM_[lineNumber] != null) {
			lineSM_[lineNumber].destroy();
			lineSM_[lineNumber] = null;
		}
	
		if (lineContainer_.isAllLinesFree() == true) {
			if (LogWriter.isValidLevel(Log.INFO))
				LogWriter
						.write("All Lines free Set the phone state to idle");
			phoneSM_.setPhoneState(100);

			if (isMusicAlive ) {
				if (NetworkManager.hasCellCall() == false) {
					tonePlayer.restartMediaApp();
					isMusicAlive = false;
				}
			}
		}
		
		// The GUI receives event 713 with reason code 0 for this line even when other lines are
		// still busy.
		GUIData msgInfo = new GUIData();
		msgInfo.event_ = 713;
		msgInfo.callDisconnectReasonCode_ = 0;
		msgInfo.messageId_ = 12;
		msgInfo.lineNumber_ = lineNumber;
		sendEventToGUI(msgInfo);	
	}
}
