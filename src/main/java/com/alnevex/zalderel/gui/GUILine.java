/*
 * Holds the display state of one call line for the GUI: caller identity, call and mic state,
 * timing, disconnect details, the state of each call-control button, and a few flags. The
 * twelve-argument constructor and setGUILine set only the call-related fields. The no-argument
 * constructor gives most fields a neutral default. clone copies another line into this object
 * field by field, and print writes a one-line summary to the debug log when that level is enabled.
 */
package com.alnevex.zalderel.gui;

import android.graphics.Bitmap;

import com.zalderel.swig.RTCLogger;

public class GUILine {

	/**
	 * The default constructor sets this to -1 to mark a line with no call.
	 */
	public int callID_;
	public String number_;
	public String name_;
	public int transferCallId_;
	public int lineNumber_;
	public int lineState_;
	public int micState_;
	public long callConnectedTime_;
	public int callDisconnectCode_;
	public String callDisconnectReason_;
	public String callDisplayStatus_;
	public int micButtonState_;
	public int dndButtonState_;
	public int moveCallButtonState_;
	public int tansferButtonState_;
	public int speakerButtonState_;
	public int holdButtonState_;
	public int dTMFButtonState_;
	public int conferenceButtonCall_;
	public int videoStatus_;
	public int callType_;
	public Bitmap photoThumb_;
	public int hoDmButtonState_;
	public boolean isDeviceInMove_;
	public boolean isRemoteHold_;
	public boolean isDeviceInHO_;
	public boolean isLockScreen_;
	public String moveDisplayStatus_;

	/**
	 * Sets only the twelve call fields. callDisplayStatus_ and moveDisplayStatus_ stay null and
	 * the button-state ints stay 0, unlike the no-argument constructor, which sets them to "" and
	 * 8000.
	 */
	public GUILine(int callID, String name, String number, int traId, int lineNum, int state,
			int mic, long connectedTime, int disconnectCode, String disconnectReason,
			int videoStatus, int callType) {
		callID_ = callID;
		number_ = number;
		name_ = name;
		transferCallId_ = traId;
		lineNumber_ = lineNum;
		lineState_ = state;
		micState_ = mic;
		callConnectedTime_ = connectedTime;
		callDisconnectCode_ = disconnectCode;
		callDisconnectReason_ = disconnectReason;
		videoStatus_ = videoStatus;
		callType_ = callType;
	}

	/**
	 * Ids and the line number start at -1, and the text fields start empty rather than null, so
	 * clone's toString calls on them do not throw. Every button state except hoDmButtonState_
	 * starts at 8000; hoDmButtonState_ stays 0 and photoThumb_ stays null.
	 */
	public GUILine() {
		callID_ = -1;
		number_ = "";
		name_ = "";
		transferCallId_ = -1;
		lineNumber_ = -1;
		lineState_ = 0;
		micState_ = 0;
		callConnectedTime_ = 0L;
		callDisconnectCode_ = 0;
		callDisconnectReason_ = "";
		callDisplayStatus_ = "";
		micButtonState_ = 8000;
		dndButtonState_ = 8000;
		moveCallButtonState_ = 8000;
		tansferButtonState_ = 8000;
		speakerButtonState_ = 8000;
		holdButtonState_ = 8000;
		dTMFButtonState_ = 8000;
		conferenceButtonCall_ = 8000;
		videoStatus_ = 140;
		callType_ = 0;
		isDeviceInMove_ = false;
		isRemoteHold_ = false;
		isDeviceInHO_ = false;
		isLockScreen_ = false;
		moveDisplayStatus_ = "";
	}

	/**
	 * Reuses an existing object for a new snapshot. It overwrites the same twelve fields as the
	 * matching constructor and leaves button states, display strings, flags and photoThumb_
	 * untouched, so values from an earlier call persist unless they are set separately.
	 */
	public void setGUILine(int callID, String name, String number, int traId, int lineNum,
			int state, int mic, long connectedTime, int disconnectCode, String disconnectReason,
			int videoStatus, int callType) {
		callID_ = callID;
		number_ = number;
		name_ = name;
		transferCallId_ = traId;
		lineNumber_ = lineNum;
		lineState_ = state;
		micState_ = mic;
		callConnectedTime_ = connectedTime;
		callDisconnectCode_ = disconnectCode;
		callDisconnectReason_ = disconnectReason;
		videoStatus_ = videoStatus;
		callType_ = callType;
	}

	/**
	 * Copies objLine into this object rather than returning a new one. number_, name_ and
	 * callDisconnectReason_ are dereferenced, so objLine must hold non-null values there or a
	 * NullPointerException is thrown. photoThumb_, isDeviceInMove_, isRemoteHold_ and
	 * isDeviceInHO_ are not copied and keep this object's current values.
	 */
	public void clone(GUILine objLine) {
		callID_ = objLine.callID_;
		// String.toString returns the same instance, so both lines share these string objects;
		// because Strings are immutable, neither line can change the other's value.
		number_ = objLine.number_.toString();
		name_ = objLine.name_.toString();
		transferCallId_ = objLine.transferCallId_;
		lineNumber_ = objLine.lineNumber_;
		lineState_ = objLine.lineState_;
		micState_ = objLine.micState_;
		callConnectedTime_ = objLine.callConnectedTime_;
		callDisconnectCode_ = objLine.callDisconnectCode_;
		callDisconnectReason_ = objLine.callDisconnectReason_.toString();
		callDisplayStatus_ = objLine.callDisplayStatus_;
		micButtonState_ = objLine.micButtonState_;
		dndButtonState_ = objLine.dndButtonState_;
		moveCallButtonState_ = objLine.moveCallButtonState_;
		hoDmButtonState_ = objLine.hoDmButtonState_;
		tansferButtonState_ = objLine.tansferButtonState_;
		speakerButtonState_ = objLine.speakerButtonState_;
		holdButtonState_ = objLine.holdButtonState_;
		dTMFButtonState_ = objLine.dTMFButtonState_;
		conferenceButtonCall_ = objLine.conferenceButtonCall_;
		videoStatus_ = objLine.videoStatus_;
		callType_ = objLine.callType_;
		moveDisplayStatus_ = objLine.moveDisplayStatus_;
		isLockScreen_ = objLine.isLockScreen_;
	}

	public void print() {
		// The level check avoids building the long concatenated string when debug logging is off;
		// a null field prints as "null" rather than failing.
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			RTCLogger.getLogger().debug(
					"    Name :: " + name_ + ", " + "Number :: " + number_ + ", " + "State :: "
							+ lineState_ + ", " + "Display :: " + callDisplayStatus_ + ", "
							+ "micState_ :: " + micState_ + ", " + "callConnectedTime :: "
							+ callConnectedTime_ + ", " + "callDisconnectReason_ :: "
							+ callDisconnectReason_ + ", " + "micButtonState_ :: "
							+ micButtonState_ + ", " + "mDNDState_ :: " + dndButtonState_ + ", "
							+ "mMoveCallState_ :: " + moveCallButtonState_ + ", "
							+ "hoDmButtonState_ :: " + hoDmButtonState_ + ", "
							+ "mTransferState_ :: " + tansferButtonState_ + ", "
							+ "mSpeakerState_ :: " + speakerButtonState_ + ", " + "mHoldState_ :: "
							+ holdButtonState_ + ", " + "mDTMFState_ :: " + dTMFButtonState_ + ", "
							+ "mConferenceCall_ :: " + conferenceButtonCall_ + ", "
							+ "callType_ :: " + callType_);
	}

}
