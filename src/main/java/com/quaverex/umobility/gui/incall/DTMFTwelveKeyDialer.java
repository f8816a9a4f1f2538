/*
 * Turns presses on the in-call keypad into DTMF digits. Key views found in the dialer view click
 * into onClick, and hardware keys arrive through onDialerKeyDown; both paths end in processDtmf,
 * which forwards the digit to InCallScreen and echoes it into the digits field. The keypad is
 * shown either by a SlidingDrawer or, without one, by the dialer view's visibility, and each real
 * open or close is reported back to the screen.
 */
package com.quaverex.umobility.gui.incall;

import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SlidingDrawer;

import com.quaverex.umobility.R;
import com.quaverex.umobility.util.LogWriter;

/**
 * Controller of the in-call DTMF keypad: opens / closes it and sends the digits
 * of the keys (on screen or hardware) through InCallScreen.processDtmf().
 */
public class DTMFTwelveKeyDialer implements View.OnClickListener {

	// digits of DTMFTwelveKeyDialerView.KEY_IDS
	static final String KEY_DIGITS = "123456789*0#";
	/**
	 * KeyEvent.getMatch needs a char array; it returns the matching character, or 0 when the key
	 * produces none of these twelve.
	 */
	private static final char[] DTMF_CHARACTERS = KEY_DIGITS.toCharArray();

	private InCallScreen mInCallScreen;
	private DTMFTwelveKeyDialerView mDialerView;
	private SlidingDrawer mDialerDrawer;
	private EditText mDigits;
	private boolean mDialerSessionActive = false;

	public DTMFTwelveKeyDialer(InCallScreen parent, DTMFTwelveKeyDialerView dialerView, SlidingDrawer dialerDrawer) {
		mInCallScreen = parent;
		mDialerView = dialerView;
		mDialerDrawer = dialerDrawer;
		// A null dialer view leaves mDigits null and no keys wired, so clicks never reach
		// processDtmf.
		if (mDialerView != null) {
			mDigits = (EditText) mDialerView.findViewById(R.id.dtmfDialerField);
			for (int id : DTMFTwelveKeyDialerView.KEY_IDS) {
				View key = mDialerView.findViewById(id);
				if (key != null)
					key.setOnClickListener(this);
			}
		}
	}

	/** The in-call screen is in the foreground: digits may be sent. */
	public void startDialerSession() {
		mDialerSessionActive = true;
	}

	public void stopDialerSession() {
		mDialerSessionActive = false;
	}

	public void clearInCallScreenReference() {
		mInCallScreen = null;
	}

	public boolean isKeyEventAcceptable(KeyEvent event) {
		return event != null && event.getMatch(DTMF_CHARACTERS) != 0;
	}

	public boolean onDialerKeyDown(KeyEvent event) {
		if (!isKeyEventAcceptable(event))
			return false;
		processDtmf(event.getMatch(DTMF_CHARACTERS));
		return true;
	}

	/**
	 * Key up reports the same keys as handled without sending again, so one press sends one digit.
	 */
	public boolean onDialerKeyUp(KeyEvent event) {
		return isKeyEventAcceptable(event);
	}

	public void onClick(View v) {
		// The position in KEY_IDS picks the digit at the same position in KEY_DIGITS, e.g.
		// R.id.star at index 9 gives '*'.
		for (int i = 0; i < DTMFTwelveKeyDialerView.KEY_IDS.length; i++) {
			if (v.getId() == DTMFTwelveKeyDialerView.KEY_IDS[i])
				processDtmf(KEY_DIGITS.charAt(i));
		}
	}

	private void processDtmf(char c) {
		// Digits are dropped before startDialerSession, after stopDialerSession, or after
		// clearInCallScreenReference.
		if (!mDialerSessionActive || mInCallScreen == null)
			return;
		if (LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("DTMF digit :: " + c);
		mInCallScreen.processDtmf(c);
		if (mDigits != null)
			mDigits.append(String.valueOf(c));
	}

	public boolean isOpened() {
		if (mDialerDrawer != null)
			return mDialerDrawer.isOpened();
		return mDialerView != null && mDialerView.getVisibility() == View.VISIBLE;
	}

	public boolean usingSlidingDrawer() {
		return mDialerDrawer != null;
	}

	public void openDialer(boolean animate) {
		// The early return means onDialerOpen fires only on a real change; with neither a drawer
		// nor a view there is nothing to open.
		if (isOpened() || (mDialerView == null && mDialerDrawer == null))
			return;
		if (mDialerDrawer != null) {
			if (animate)
				mDialerDrawer.animateOpen();
			else
				mDialerDrawer.open();
		} else {
			mDialerView.setVisibility(View.VISIBLE);
		}
		if (mInCallScreen != null)
			mInCallScreen.onDialerOpen();
	}

	public void closeDialer(boolean animate) {
		if (!isOpened())
			return;
		// isOpened was true, so without a drawer the view is non-null and visible here.
		if (mDialerDrawer != null) {
			if (animate)
				mDialerDrawer.animateClose();
			else
				mDialerDrawer.close();
		} else {
			mDialerView.setVisibility(View.GONE);
		}
		if (mInCallScreen != null)
			mInCallScreen.onDialerClose();
	}

	/** Shows or hides the handle of the sliding drawer (nothing to do without a drawer). */
	public void setHandleVisible(boolean visible) {
		if (mDialerDrawer != null)
			mDialerDrawer.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void clearDigits() {
		if (mDigits != null)
			mDigits.setText("");
	}
}
