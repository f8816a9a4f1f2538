/*
 * Shows one of two button groups from the phone state and forwards every button click to
 * InCallScreen by view id. setInCallScreenInstance must come first: until then updateState and
 * onClick do nothing. updateState shows the incoming-call widget while ringing and the call
 * controls while off hook (if the screen allows), then sets each control's enabled and checked
 * state from the screen's InCallControlState.
 */
package com.quaverex.umobility.gui.incall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import com.quaverex.umobility.R;

/**
 * On-screen buttons of the in-call screen: answer / reject while a call rings,
 * the call controls (hold, swap, add call, end, dialpad, bluetooth, mute,
 * speaker) while in a call. A click goes to InCallScreen.handleOnscreenButtonClick().
 */
public class InCallTouchUi extends FrameLayout implements View.OnClickListener {

	private static final int[] BUTTON_IDS = { R.id.answerButton, R.id.rejectButton, R.id.holdButton, R.id.swapButton,
			R.id.addButton, R.id.endButton, R.id.dialpadButton, R.id.bluetoothButton, R.id.muteButton, R.id.speakerButton };

	private InCallScreen mInCallScreen;
	private View mIncomingCallWidget;
	private View mInCallControls;

	public InCallTouchUi(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflating into this view with attach set makes the buttons reachable by the findViewById
		// lookups below.
		LayoutInflater.from(context).inflate(R.layout.incall_touch_ui, this, true);
		mIncomingCallWidget = findViewById(R.id.incomingCallWidget);
		mInCallControls = findViewById(R.id.inCallControls);
		for (int id : BUTTON_IDS) {
			View button = findViewById(id);
			if (button != null)
				button.setOnClickListener(this);
		}
	}

	void setInCallScreenInstance(InCallScreen inCallScreen) {
		mInCallScreen = inCallScreen;
	}

	void updateState(Phone phone) {
		if (mInCallScreen == null)
			return;
		Phone.State state = phone.getState();
		boolean showIncomingCallControls = (state == Phone.State.RINGING);
		// In IDLE both groups are hidden; both containers are used without null checks, so the
		// layout must provide them.
		boolean showInCallControls = (state == Phone.State.OFFHOOK) && mInCallScreen.okToShowInCallTouchUi();

		mIncomingCallWidget.setVisibility(showIncomingCallControls ? View.VISIBLE : View.GONE);
		mInCallControls.setVisibility(showInCallControls ? View.VISIBLE : View.GONE);
		if (showInCallControls)
			updateInCallControls(mInCallScreen.getUpdatedInCallControlState());
	}

	private void updateInCallControls(InCallControlState state) {
		update(R.id.holdButton, state.canHold, state.onHold);
		update(R.id.swapButton, state.canSwap, false);
		update(R.id.addButton, state.canAddCall, false);
		update(R.id.endButton, state.canEndCall, false);
		update(R.id.dialpadButton, state.dialpadEnabled, state.dialpadVisible);
		update(R.id.bluetoothButton, state.bluetoothEnabled, state.bluetoothIndicatorOn);
		update(R.id.muteButton, state.canMute, state.muteIndicatorOn);
		update(R.id.speakerButton, state.speakerEnabled, state.speakerOn);
	}

	/**
	 * Every button gets its enabled flag; only CompoundButtons take the checked flag, which is why
	 * swap, add and end pass false.
	 */
	private void update(int id, boolean enabled, boolean checked) {
		View button = findViewById(id);
		if (button == null)
			return;
		button.setEnabled(enabled);
		if (button instanceof CompoundButton)
			((CompoundButton) button).setChecked(checked);
	}

	/**
	 * The screen decides what to do from the view id alone.
	 */
	public void onClick(View view) {
		if (mInCallScreen != null)
			mInCallScreen.handleOnscreenButtonClick(view.getId());
	}
}
