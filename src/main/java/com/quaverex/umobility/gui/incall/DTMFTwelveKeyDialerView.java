package com.quaverex.umobility.gui.incall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.quaverex.umobility.R;

/**
 * The in-call DTMF keypad: the twelve keys and the field showing the digits sent.
 */
public class DTMFTwelveKeyDialerView extends LinearLayout {

	// the keys, in the order of DTMFTwelveKeyDialer.KEY_DIGITS
	static final int[] KEY_IDS = { R.id.one, R.id.two, R.id.three, R.id.four, R.id.five, R.id.six,
			R.id.seven, R.id.eight, R.id.nine, R.id.star, R.id.zero, R.id.pound };

	public DTMFTwelveKeyDialerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	void setKeysBackgroundResource(int resid) {
		for (int id : KEY_IDS) {
			View key = findViewById(id);
			if (key != null)
				key.setBackgroundResource(resid);
		}
	}
}
