package com.quaverex.umobility.gui.incall;

import com.quaverex.umobility.gui.GuiManager;

/**
 * State of the phone as the in-call screen shows it: the overall state and the
 * two calls (main call and the other line).
 */
public class Phone {

	public enum State {
		IDLE, RINGING, OFFHOOK
	}

	public State mState = State.IDLE;
	public GuiManager.GuiLineInfo mainCall = null;
	public GuiManager.GuiLineInfo secondCall = null;

	public State getState() {
		return mState;
	}
}
