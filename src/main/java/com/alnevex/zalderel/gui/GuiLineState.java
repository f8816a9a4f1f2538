/*
 * A lighter snapshot of a call line than GUILine. It has the same identity, state, mic, timing,
 * disconnect and video fields plus a photo Bitmap, but no button states or display flags. It is
 * filled by the constructors, by setGUILine, or by copying from a GUILine through clone.
 */
package com.alnevex.zalderel.gui;

import android.graphics.Bitmap;

public class GuiLineState {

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
	public int videoStatus_;
	public Bitmap photo;

	public GuiLineState(int callID, String name, String number, int traId,
			int lineNum, int state, int mic, long connectedTime,
			int disconnectCode, String disconnectReason, int videoStatus) {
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
	}

	/**
	 * Uses the same defaults as GUILine's no-argument constructor for the fields the two classes
	 * share; photo stays null.
	 */
	public GuiLineState() {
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
		videoStatus_ = 140;
	}

	public void setGUILine(int callID, String name, String number, int traId,
			int lineNum, int state, int mic, long connectedTime,
			int disconnectCode, String disconnectReason, int videoStatus) {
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
	}

	/**
	 * Copies from a GUILine, not from another GuiLineState. callConnectedTime_ and photo are not
	 * copied and keep their current values. As in GUILine.clone, objLine's number_, name_ and
	 * callDisconnectReason_ must be non-null.
	 */
	public void clone(GUILine objLine) {
		callID_ = objLine.callID_;
		number_ = objLine.number_.toString();
		name_ = objLine.name_.toString();
		transferCallId_ = objLine.transferCallId_;
		lineNumber_ = objLine.lineNumber_;
		lineState_ = objLine.lineState_;
		micState_ = objLine.micState_;
		callDisconnectCode_ = objLine.callDisconnectCode_;
		callDisconnectReason_ = objLine.callDisconnectReason_.toString();
		videoStatus_ = objLine.videoStatus_;
	}
}
