/*
 * Derives the enabled and checked flags of the in-call buttons from the line states of the two
 * calls and from the audio and dialpad state reported by InCallScreen; update must run again
 * whenever any of these changes before the fields are read.
 */
package com.quaverex.umobility.gui.incall;

import com.quaverex.umobility.core.SipCall;

/**
 * Which in-call controls are available and which are on, worked out from the
 * state of the two lines (GuiManager.LineState) and of the audio.
 */
public class InCallControlState {

	private InCallScreen mInCallScreen;

	public boolean canAddCall;
	public boolean canSwap;
	public boolean canEndCall;
	public boolean dialpadEnabled;
	public boolean dialpadVisible;
	public boolean speakerEnabled;
	public boolean speakerOn;
	public boolean canMute;
	public boolean muteIndicatorOn;
	public boolean bluetoothEnabled;
	public boolean bluetoothIndicatorOn;
	public boolean canHold;
	public boolean onHold;

	public InCallControlState(InCallScreen inCallScreen) {
		mInCallScreen = inCallScreen;
	}

	public void update(Phone phone) {
		// A missing call counts as 800, the state canAddCall requires of the second line.
		int mainState = (phone.mainCall != null) ? phone.mainCall.lineState : 800;
		int secondState = (phone.secondCall != null) ? phone.secondCall.lineState : 800;
		boolean isActive = (mainState == 802) || (mainState == 803);
		boolean isInCall = isActive || (mainState == 804);

		canAddCall = isInCall && (secondState == 800);
		canSwap = isInCall && (secondState == 802 || secondState == 803 || secondState == 804);
		// Speaker and bluetooth follow canEndCall; e.g. main 804 with second 802 gives canSwap and
		// canHold, but not canMute or the dialpad.
		canEndCall = (mainState != 800) && (mainState != 806) && (mainState != 807);

		dialpadEnabled = isActive && mInCallScreen.okToShowDialpad();
		dialpadVisible = mInCallScreen.isDialerOpened();

		speakerEnabled = canEndCall;
		speakerOn = mInCallScreen.isSpeakerOn();

		canMute = isActive;
		muteIndicatorOn = mInCallScreen.isCurrLineMute();

		bluetoothEnabled = canEndCall && SipCall.isBluetoohHeadsetAvailable();
		bluetoothIndicatorOn = mInCallScreen.isBluetoothOn();

		canHold = isInCall;
		onHold = (mainState == 804);
	}
}
