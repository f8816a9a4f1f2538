/*
 * Implements the in-call dial pad fragment. It sizes a 4x4 grid of keys and call buttons from the
 * screen metrics, and plays a DTMF tone for each key press through a shared ToneGenerator guarded
 * by toneGeneratorLock and stopped by a Timer. Keys edit the number in mTextViewDialer. The call
 * buttons either hand the number to GUIController as a cell call, or queue a GUIMessage to
 * NativeInterface as an enterprise call, sometimes after an option dialog. Transfer buttons and a
 * handover indicator follow GUIController state; they refresh in onResume and whenever handleEvent
 * receives an event. onCreateView must run first because it fills the screen sizes and views that
 * every other method reads.
 */
package com.alnevex.zalderel.gui.incall;

import android.app.Dialog;
import android.app.Fragment;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.TextAppearanceSpan;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.zalderel.swig.RTCLogger;
import com.quaverex.umobility.R;
import com.alnevex.zalderel.ApplicationResource;
import com.alnevex.zalderel.ZaldeRel;
import com.alnevex.zalderel.NativeInterface;
import com.alnevex.zalderel.gui.Account;
import com.alnevex.zalderel.gui.DataStorage.AccountInterface;
import com.alnevex.zalderel.gui.GUIController;
import com.alnevex.zalderel.gui.GUILine;
import com.alnevex.zalderel.gui.GUIMessage;
import com.alnevex.zalderel.gui.MainActivity;
import com.alnevex.zalderel.gui.uiutil.EditTextBoxSoftLessKey;
import com.alnevex.zalderel.network.NetworkListener;
import com.alnevex.zalderel.service.ServiceManager;
import com.alnevex.zalderel.utility.CommonUtils;
import com.alnevex.zalderel.utility.ContactsUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class DialerFragment extends Fragment implements OnClickListener, TextWatcher
{
	static final String KEY_TITLE = "title";
	static final String KEY_ID = "id";
	RelativeLayout MainView;
	RelativeLayout ViewContainer;
	/**
	 * Set in onCreateView before fInitialiseUIElements, which derives all key and button sizes
	 * from these pixel values.
	 */
	public static int SCREEN_HEIGHT;
	public static int SCREEN_WIDTH;
	/**
	 * Holds the live fragment from onCreateView until onDestroy; getInstance returns null outside
	 * that window, so callers must check it.
	 */
	private static DialerFragment instance = null;
	ColorStateList NumColorStateList;
	ColorStateList AlphaColorStateList;
	private static final int NUMBER_OF_USER_CALL_INTERACTION_BUTTONS = 4;
	private final int NUMBER_OF_DIAL_BUTTONS = 12;
	private final int NUMBER_OF_DIAL_BUTTON_ROW = 4;
	private final int DIALER_LAYOUT_HEIGHT_OF_IN_PERCENT = 60; // its in persentage
	private final int BUTTON_LEFT_PADDING_LAYOUT_PEERCENT = 35;
	private final int FONT_DIALER_BUTTON_TEXT_SIZE_PER = 60; // Its in persentage
	private final int DIALER_TEXT_SIZING_FACTOR = 0;
	private final int FONT_TEXT_VIEW_DIALER_SIZE = 75;
	private static final int TONE_RELATIVE_VOLUME = 80; // in percentage of maximum volume.
	private static final int TONE_LENGTH_MS = 100; // in milliseconds

	private ToneGenerator toneGenerator = null;
	private final Object toneGeneratorLock = new Object();
	private Timer toneTimer = null;

	/**
	 * Maps each key's view id to a pair whose first element is passed to ToneGenerator.startTone;
	 * the values 0–9 match the DTMF digit tone constants, and 10 and 11 match star and pound.
	 */
	private static final Map<Integer, int[]> DIGITS_BTNS = new HashMap<Integer, int[]>(0);
	/**
	 * Maps each key's view id to the character inserted into the dialed number; button_j is "*",
	 * button_k is "0" and button_l is "#", matching the labels set on mButtons[9], [10] and [11].
	 */
	private static final SparseArray<String> DIGITS_NAMES = new SparseArray<String>(0);
	static AnimationDrawable voiceMainAnimation_;
	static
	{
		DIGITS_BTNS.put(R.id.button_a, new int[]
		{ 1, 8 });
		DIGITS_BTNS.put(R.id.button_b, new int[]
		{ 2, 9 });
		DIGITS_BTNS.put(R.id.button_c, new int[]
		{ 3, 10 });
		DIGITS_BTNS.put(R.id.button_d, new int[]
		{ 4, 11 });
		DIGITS_BTNS.put(R.id.button_e, new int[]
		{ 5, 12 });
		DIGITS_BTNS.put(R.id.button_f, new int[]
		{ 6, 13 });
		DIGITS_BTNS.put(R.id.button_g, new int[]
		{ 7, 14 });
		DIGITS_BTNS.put(R.id.button_h, new int[]
		{ 8, 15 });
		DIGITS_BTNS.put(R.id.button_i, new int[]
		{ 9, 16 });
		DIGITS_BTNS.put(R.id.button_j, new int[]
		{ 10, 17 });
		DIGITS_BTNS.put(R.id.button_k, new int[]
		{ 0, 7 });
		DIGITS_BTNS.put(R.id.button_l, new int[]
		{ 11, 18 });

		DIGITS_NAMES.put(R.id.button_k, "0");
		DIGITS_NAMES.put(R.id.button_a, "1");
		DIGITS_NAMES.put(R.id.button_b, "2");
		DIGITS_NAMES.put(R.id.button_c, "3");
		DIGITS_NAMES.put(R.id.button_d, "4");
		DIGITS_NAMES.put(R.id.button_e, "5");
		DIGITS_NAMES.put(R.id.button_f, "6");
		DIGITS_NAMES.put(R.id.button_g, "7");
		DIGITS_NAMES.put(R.id.button_h, "8");
		DIGITS_NAMES.put(R.id.button_i, "9");
		DIGITS_NAMES.put(R.id.button_j, "*");
		DIGITS_NAMES.put(R.id.button_l, "#");
	}

	/**
	 * Plays one key tone off the UI thread, so a slow ToneGenerator call does not stall the key
	 * press.
	 */
	class ThreadedTonePlay extends Thread
	{
		private final int tone;
		/**
		 * When true, run() schedules a StopTimerTask so the tone ends after TONE_LENGTH_MS; when
		 * false, the tone keeps playing until the next tone or an explicit stop.
		 */
		private boolean mShortTouch;

		/**
		 * The one-argument form always auto-stops the tone.
		 */
		ThreadedTonePlay(int t)
		{
			tone = t;
			mShortTouch = true;
		}

		ThreadedTonePlay(int t, boolean longTouch)
		{
			tone = t;
			mShortTouch = longTouch;
		}

		@Override
		public void run()
		{
			// The same lock is held by StopTimerTask and onDestroy. After onDestroy nulls the
			// generator and timer, a late thread sees null and returns instead of touching
			// released objects.
			synchronized (toneGeneratorLock)
			{
				if (toneGenerator == null)
				{
					return;
				}
				// Stops any tone still sounding from a previous key, so fast presses restart the
				// tone instead of overlapping it.
				toneGenerator.stopTone();
				toneGenerator.startTone(tone);
				if (mShortTouch)
				{
					toneTimer.schedule(new StopTimerTask(), TONE_LENGTH_MS);
				}
			}
		}
	}

	/**
	 * Ends the current tone; run on toneTimer TONE_LENGTH_MS (100 ms) after a short touch started
	 * it.
	 */
	class StopTimerTask extends TimerTask
	{
		@Override
		public void run()
		{
			synchronized (toneGeneratorLock)
			{
				if (toneGenerator == null)
				{
					return;
				}
				toneGenerator.stopTone();
			}
		}

	}

	public static DialerFragment getInstance()
	{
		return instance;
	}

	/**
	 * The enterprise option dialog while it is shown; null otherwise. dismissEnsipDialog relies on
	 * this to avoid dismissing twice.
	 */
	private Dialog dialog = null;

	RelativeLayout mRelativeDialerView;
	RelativeLayout mRelativeTextView;
	private EditTextBoxSoftLessKey mTextViewDialer;
	TableLayout mTabdialerView;
	/**
	 * Four rows of keys; the same count also divides the dialer width, so each key is a quarter of
	 * both dimensions.
	 */
	TableRow[] mDialerRows = new TableRow[NUMBER_OF_DIAL_BUTTON_ROW];
	Button[] mButtons = new Button[NUMBER_OF_DIAL_BUTTONS];
	LinearLayout[] mUserInterfacingButtons = new LinearLayout[NUMBER_OF_USER_CALL_INTERACTION_BUTTONS];
	View mEditextTopPaddingView;
	/* Cell call and Ensip call button */
	ImageView mCellImage;
	ImageView enterpriseImage;
	/* Main Voice ImageButton */
	ImageButton mVoiceMain;
	TextView messageIndicator;
	/* Synergy */
	LinearLayout synergy_;

	/* EnSIP Number */
	private TextView cellCallTxt_;
	private TextView enSipTxt_;

	/* HoCall/ Retrive and Call transfer */
	Button hoCallRetriveBtn_ = null, announceTrnsBtn_ = null, directTrnsBtn_ = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// Records the instance before anything else, so code that reaches the fragment through
		// getInstance during setup finds it.
		instance = this;
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		// These must be known before fInitialiseUIElements, since key heights, widths and text
		// sizes are all percentages of them.
		SCREEN_HEIGHT = displaymetrics.heightPixels;
		SCREEN_WIDTH = displaymetrics.widthPixels;
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
		{
			RTCLogger.getLogger().info(
					"Screen Height :: " + SCREEN_HEIGHT + " Screen Width :: " + SCREEN_WIDTH);

		}
		View guiView = inflater.inflate(R.layout.dialer_smartphone, container, false);
		// Order matters: views are looked up and sized first, then the tone resources are created,
		// then click handlers are bound to the views found in the first step.
		fInitialiseUIElements(guiView);
		fInitialiseTone();
		fInitializeClickHandler();
		return guiView;
	}

	@Override
	public void onDestroy()
	{
		// Under the lock, the generator is released and the timer cancelled, so pending tone
		// threads and timer tasks find null and do nothing.
		instance = null;
		synchronized (toneGeneratorLock)
		{
			if (toneGenerator != null)
			{
				toneGenerator.release();
				toneGenerator = null;
			}
			if (toneTimer != null)
			{
				toneTimer.cancel();
				toneTimer = null;
			}
		}
		super.onDestroy();
	}

	/**
	 * Returns the raw text as typed, without normalisation; the transfer buttons use this value.
	 */
	public String getDialedNumber()
	{
		String number = mTextViewDialer.getText().toString();
		return number;
	}

	public void setDialedNumber(String number)
	{
		mTextViewDialer.setText(number);
		// Moves the cursor to the end so the next key press appends instead of inserting at the
		// start.
		mTextViewDialer.setSelection(number.length());
	}

	public void fInitialiseUIElements(View guiView)
	{
		MainView = (RelativeLayout) guiView.findViewById(R.id.DialerLayoutView);
		mRelativeDialerView = (RelativeLayout) guiView.findViewById(R.id.RelativeDialerView);
		mRelativeTextView = (RelativeLayout) guiView.findViewById(R.id.RelativeDialerTextView);
		mTextViewDialer = (EditTextBoxSoftLessKey) guiView.findViewById(R.id.TextViewDialer);
		mTabdialerView = (TableLayout) guiView.findViewById(R.id.table_Dialer_view);
		mTextViewDialer.addTextChangedListener(this);
		// Worked example on a 1080x1920 screen: 1920*60/100 = 1152, then 30% of that (345) is
		// removed, leaving a dialer 807 px high and 1080 px wide.
		int k = SCREEN_HEIGHT * DIALER_LAYOUT_HEIGHT_OF_IN_PERCENT / 100;

		mRelativeDialerView.getLayoutParams().height = k;
		k = mRelativeDialerView.getLayoutParams().height * 30 / 100;
		/* Reduce the dialer height by 30% */
		mRelativeDialerView.getLayoutParams().height = mRelativeDialerView.getLayoutParams().height
				- (k);
		k = SCREEN_WIDTH;
		mRelativeDialerView.getLayoutParams().width = k;
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
		{
			RTCLogger.getLogger().info(
					"DialerView hight: " + mRelativeDialerView.getLayoutParams().height
							+ "DialerView Width: " + mRelativeDialerView.getLayoutParams().width);
		}
		// The array order defines the key labels assigned below, so mButtons[10] must be button_k
		// ("0") and mButtons[9] button_j ("*").
		mButtons[0] = (Button) guiView.findViewById(R.id.button_a);
		mButtons[1] = (Button) guiView.findViewById(R.id.button_b);
		mButtons[2] = (Button) guiView.findViewById(R.id.button_c);
		mButtons[3] = (Button) guiView.findViewById(R.id.button_d);
		mButtons[4] = (Button) guiView.findViewById(R.id.button_e);
		mButtons[5] = (Button) guiView.findViewById(R.id.button_f);
		mButtons[6] = (Button) guiView.findViewById(R.id.button_g);
		mButtons[7] = (Button) guiView.findViewById(R.id.button_h);
		mButtons[8] = (Button) guiView.findViewById(R.id.button_i);
		mButtons[9] = (Button) guiView.findViewById(R.id.button_j);
		mButtons[10] = (Button) guiView.findViewById(R.id.button_k);
		mButtons[11] = (Button) guiView.findViewById(R.id.button_l);
		// With the 807x1080 example, each key gets 807/4 = 201 px height and 1080/4 = 270 px
		// width, plus a left padding of 270*35/100 = 94 px.
		k = mRelativeDialerView.getLayoutParams().height / NUMBER_OF_DIAL_BUTTON_ROW;
		int width = mRelativeDialerView.getLayoutParams().width / NUMBER_OF_DIAL_BUTTON_ROW;
		for (int i = 0; i < NUMBER_OF_DIAL_BUTTONS; i++)
		{
			mButtons[i].getLayoutParams().height = k;
			mButtons[i].getLayoutParams().width = width;
			mButtons[i].setPadding(width * BUTTON_LEFT_PADDING_LAYOUT_PEERCENT / 100, 0, 0, 0);
		}
		mDialerRows[0] = (TableRow) guiView.findViewById(R.id.row_First);
		mDialerRows[1] = (TableRow) guiView.findViewById(R.id.row_Second);
		mDialerRows[2] = (TableRow) guiView.findViewById(R.id.row_Third);
		mDialerRows[3] = (TableRow) guiView.findViewById(R.id.row_Fourth);
		// Index 0 is the same view as synergy_, and index 3 is the backspace button with its own
		// listeners; index 2 is the cell call button that updateUI enables only when the SIM is
		// ready.
		mUserInterfacingButtons[0] = (LinearLayout) guiView.findViewById(R.id.synergy);
		mUserInterfacingButtons[1] = (LinearLayout) guiView.findViewById(R.id.callbuttonensip);
		mUserInterfacingButtons[2] = (LinearLayout) guiView.findViewById(R.id.callbuttoncell);
		mUserInterfacingButtons[3] = (LinearLayout) guiView.findViewById(R.id.BackSpaceButton);
		/* User Interface Icons */
		mCellImage = (ImageView) guiView.findViewById(R.id.cellImage);
		enterpriseImage = (ImageView) guiView.findViewById(R.id.enterpriseImage);
		for (int i = 0; i < NUMBER_OF_USER_CALL_INTERACTION_BUTTONS; i++)
		{
			// The call buttons are one key height plus 10 dp, for example 201 px plus the pixel
			// value of 10 dp.
			mUserInterfacingButtons[i].getLayoutParams().height = k + CommonUtils.dpToPx(10);
		}
		// The call buttons and their labels are 80% of a key width, for example 270 - 54 = 216 px.
		k = width - (width * 20 / 100);
		mUserInterfacingButtons[0].getLayoutParams().width = k;
		mUserInterfacingButtons[1].getLayoutParams().width = k;
		mUserInterfacingButtons[2].getLayoutParams().width = k;
		mUserInterfacingButtons[3].getLayoutParams().width = k;
		mTextViewDialer.getLayoutParams().height = mButtons[0].getLayoutParams().height;
		// Unit 0 is pixels; for a 201 px box the text is 201*75/100 = 150 px.
		mTextViewDialer.setTextSize(0,
				mTextViewDialer.getLayoutParams().height * FONT_TEXT_VIEW_DIALER_SIZE / 100);
		// Must run before the setAlphaTextSize calls below, because the spans they build capture
		// AlphaColorStateList and NumColorStateList.
		fInitializecolorStateforTextFont();
		// Each label is the digit followed by its letters in a smaller span; keys with no letters
		// get spaces so all labels have a similar shape.
		mButtons[0].setText(setAlphaTextSize("1", "  ", mButtons[0].getLayoutParams().width,
				mButtons[0].getLayoutParams().height));
		mButtons[1].setText(setAlphaTextSize("2", " ABC", mButtons[1].getLayoutParams().width,
				mButtons[1].getLayoutParams().height));
		mButtons[2].setText(setAlphaTextSize("3", " DEF", mButtons[2].getLayoutParams().width,
				mButtons[1].getLayoutParams().height));
		mButtons[3].setText(setAlphaTextSize("4", " GHI", mButtons[3].getLayoutParams().width,
				mButtons[1].getLayoutParams().height));
		mButtons[4].setText(setAlphaTextSize("5", " JKL", mButtons[4].getLayoutParams().width,
				mButtons[1].getLayoutParams().height));
		mButtons[5].setText(setAlphaTextSize("6", " MNO", mButtons[5].getLayoutParams().width,
				mButtons[1].getLayoutParams().height));
		mButtons[6].setText(setAlphaTextSize("7", " PQRS", mButtons[6].getLayoutParams().width,
				mButtons[1].getLayoutParams().height));
		mButtons[7].setText(setAlphaTextSize("8", " TUV", mButtons[7].getLayoutParams().width,
				mButtons[1].getLayoutParams().height));
		mButtons[8].setText(setAlphaTextSize("9", " WXYZ", mButtons[8].getLayoutParams().width,
				mButtons[1].getLayoutParams().height));
		mButtons[9].setText(setAlphaTextSize("*", "  ", mButtons[9].getLayoutParams().width,
				mButtons[1].getLayoutParams().height));
		mButtons[10].setText(setAlphaTextSize("0", "  +", mButtons[10].getLayoutParams().width,
				mButtons[1].getLayoutParams().height));
		mButtons[11].setText(setAlphaTextSize("#", "  ", mButtons[11].getLayoutParams().width,
				mButtons[1].getLayoutParams().height));
		mVoiceMain = (ImageButton) guiView.findViewById(R.id.voicemail);
		messageIndicator = (TextView) guiView.findViewById(R.id.messageindicator);
		/* EnSIP Number */
		enSipTxt_ = (TextView) guiView.findViewById(R.id.callbuttonensip_text);
		cellCallTxt_ = (TextView) guiView.findViewById(R.id.callbuttoncellcall_text);
		// Reuses k from the call button width so each label fits its button.
		cellCallTxt_.getLayoutParams().width = k;
		enSipTxt_.getLayoutParams().width = k;
		synergy_ = (LinearLayout) guiView.findViewById(R.id.synergy);
		hoCallRetriveBtn_ = (Button) guiView.findViewById(R.id.ho_wifi_call);
		announceTrnsBtn_ = (Button) guiView.findViewById(R.id.announceTransfer);
		// Both transfer buttons go to this class's onClick; their visibility is managed later by
		// UpdateDialerDialerTopBar.
		announceTrnsBtn_.setOnClickListener(this);
		directTrnsBtn_ = (Button) guiView.findViewById(R.id.directTransfer);
		directTrnsBtn_.setOnClickListener(this);
	}

	/**
	 * Refreshes every state-driven part of the screen in one pass: the voicemail icon, the cell
	 * call button, the top bar (transfer prompt and handover indicator) and the synergy button.
	 */
	void updateUI()
	{
		updateVoicemailIcon();
		// When the service or its network listener is missing, the cell button keeps whatever
		// enabled state it had before.
		if (ServiceManager.getInstance().getService() != null)
		{
			NetworkListener networkListner = ServiceManager.getInstance().getService()
					.getNetworkListner();
			if (null != networkListner)
			{
				if (networkListner.isSimCardReady())
				{
					mCellImage.setEnabled(true);
					mCellImage.setAlpha(1.0f);
					mUserInterfacingButtons[2].setEnabled(true);
				}
				else
				{
					// Without a ready SIM, the cell icon is dimmed to 40% opacity and its button
					// is disabled, so cell calls cannot start.
					mCellImage.setEnabled(false);
					mCellImage.setAlpha(0.4f);
					mUserInterfacingButtons[2].setEnabled(false);
				}
			}
		}
		UpdateDialerDialerTopBar();
		synergyIcon();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Closes the enterprise option dialog so it cannot stay on screen, or act on the number,
		// after the fragment leaves the foreground.
		dismissEnsipDialog();
	}

	@Override
	public void onResume()
	{
		// Runs before super.onResume, so the screen shows current state as soon as it becomes
		// visible.
		updateUI();
		super.onResume();
	}

	public void fInitializeClickHandler()
	{
		fAddNumPadButtonClickHandler();
		// The number box starts unfocusable; a key press or a non-empty text change later makes it
		// focusable in touch mode.
		mTextViewDialer.setFocusable(false);
		/* Synergy */
		mUserInterfacingButtons[0].setOnClickListener(this);
		mUserInterfacingButtons[1].setOnClickListener(this);
		mUserInterfacingButtons[2].setOnClickListener(this);
		// Backspace uses dedicated listeners: a tap deletes one character and a long press deletes
		// everything before the cursor.
		mUserInterfacingButtons[3].setOnClickListener(mBackSpaceClick);
		mUserInterfacingButtons[3].setOnLongClickListener(mBackSpaceLongClick);
		mVoiceMain.setOnClickListener(this);
		// synergy_ is the same view as mUserInterfacingButtons[0], so this sets the same listener
		// on it a second time.
		synergy_.setOnClickListener(this);
		hoCallRetriveBtn_.setOnClickListener(this);
	}

	public void fInitializecolorStateforTextFont()
	{
		// In both lists every state (pressed, focused, enabled) maps to black, so key labels never
		// change colour.
		AlphaColorStateList = new ColorStateList(new int[][]
		{
				{ android.R.attr.state_pressed },
				{ android.R.attr.state_focused }, { android.R.attr.state_enabled }, }, new int[]
		{ Color.BLACK, Color.BLACK, Color.BLACK });
		NumColorStateList = new ColorStateList(new int[][]
		{ { android.R.attr.state_pressed },
				{ android.R.attr.state_focused }, { android.R.attr.state_enabled }, }, new int[]
		{ Color.BLACK, Color.BLACK, Color.BLACK });
	}

	public CharSequence setAlphaTextSize(String NumName, String AlphaName, int buttonwidth,
			int Buttonheight)
	{
		SpannableStringBuilder alphaspansb = new SpannableStringBuilder(AlphaName);
		SpannableStringBuilder NumspanT = new SpannableStringBuilder(NumName);
		// For a 201 px key: the digit font is 201*60/100 + 0 = 120 px and the letters are 120/3 =
		// 40 px.
		int fontsize = Buttonheight * FONT_DIALER_BUTTON_TEXT_SIZE_PER / 100 + DIALER_TEXT_SIZING_FACTOR;
		int alphafont = fontsize / 3;
		alphaspansb.setSpan(new TextAppearanceSpan(AlphaName, android.R.style.Animation_Toast,
				alphafont, AlphaColorStateList, null), 0, AlphaName.length(),
				Spanned.SPAN_INTERMEDIATE);
		NumspanT.setSpan(new TextAppearanceSpan(NumName, android.R.style.Animation_Toast, fontsize,
				NumColorStateList, null), 0, NumName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// TextUtils.concat keeps each part's span, so the result carries both font sizes in one
		// CharSequence.
		return TextUtils.concat(NumspanT, alphaspansb);
	}

	public void setDialerMessageIndicator(String message)
	{
		messageIndicator.setText(message);
		// The prompt is always grey; passing an empty string effectively hides it.
		messageIndicator.setTextColor(Color.GRAY);
	}

	public void showHOIndicator(String message)
	{
		hoCallRetriveBtn_.setVisibility(View.VISIBLE);
		hoCallRetriveBtn_.setText(message);
	}

	public void hideHOIndicator()
	{
		// Clears the text as well as hiding the button, so stale handover text does not reappear
		// the next time it is shown.
		hoCallRetriveBtn_.setText("");
		hoCallRetriveBtn_.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v)
	{
		// This handler serves the call, voicemail, synergy, handover and transfer buttons; keypad
		// keys and backspace have their own listeners.
		int keyViewID = v.getId();
		String mEnteredNumbers = null;
		switch (keyViewID)
		{
			case R.id.voicemail:
				// Pressed for voicemail
				Account voiceAccount = (Account) AccountInterface.getObject().getActiveAccounts()
						.get(0);
				// Reads the voicemail number from the first active account; an empty value shows a
				// toast instead of dialing.
				String voiceMailNumber = voiceAccount.getStringValues(76);
				if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
					RTCLogger.getLogger().info("voice mail number:: " + voiceMailNumber);
				if (!voiceMailNumber.isEmpty())
				{
					if (ServiceManager.getInstance().getService() != null)
					{
						ServiceManager.getInstance().getService().getGUIController()
								.MakeCall(voiceMailNumber);
					}
					else
					{
						if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_WARN))
							RTCLogger.getLogger().warn("service NULL");
					}
				}
				else
				{
					CommonUtils.displayToast(getActivity().getResources().getString(
							R.string.STRING_NO_VOICEMAIL_CONFIGURED));
				}

				break;

			case R.id.synergy:
				// Pressed for synergy...
				if (CommonUtils.isAppInstalled("com.alnevex.zalderel.synergy"))
				{
					CommonUtils.openApp("com.alnevex.zalderel.synergy");
				}
				else
				{
					CommonUtils.displayToast(getResources().getString(
							R.string.STRING_SYNERGY_NOT_INSTALLED));
				}
				break;
			case R.id.callbuttonensip:
				if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
					RTCLogger.getLogger().info("ensip");
				// An empty box does not call: it fills in the last enterprise number saved by
				// placeEnsipCall, so a second tap dials it.
				mEnteredNumbers = mTextViewDialer.getText().toString();
				if (mEnteredNumbers.length() > 0)
				{
					// check account is already registered or not
					boolean isActiveAccountRegistered = false;
					// Registration counts as false when there is no MainActivity, which sends the
					// call down the unregistered branch below.
					if (null != MainActivity.getInstance())
					{
						isActiveAccountRegistered = MainActivity.getInstance()
								.isActiveUserRegistered();
					}
					if (isActiveAccountRegistered)
					{
						if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
							RTCLogger.getLogger().info("ensip true");
						final Account account = AccountInterface.getObject().getActiveAccount();

						// Worked choice: with serverType_ 5 and an account, an int setting of 0
						// opens the option dialog if string setting 38 is non-empty, and otherwise
						// shows a cell-number toast. A non-zero setting is passed directly as the
						// event code. Any other server type, or no account, uses event code 1.
						if (5 == ZaldeRel.serverType_
								&& account != null)
						{
							if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
								RTCLogger.getLogger().info("ensip SERVER_UMC_5X_Above ");
							// check default value is showing or not
							if (account.getINTValues(83) == 0)
							{
								if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
									RTCLogger.getLogger().info("ensip DEFAULT_ENSIP and EN_SIP_OPTION same ");
								if (account.getStringValues(38).length() > 0)
								{
									if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
										RTCLogger.getLogger().info("ensip showEnSipOptionsSelections");
									showEnSipOptionsSelections(mEnteredNumbers);
								}
								else
								{
									CommonUtils.displayToast(R.string.STRING_CELL_NUMBER_NOT_CONFIGURED);
								}
							}
							else
							{
								if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
									RTCLogger.getLogger().info("ensip place ensip call with the selected option");
								// place the enterprise call according to the selection from enterprise option
								placeEnsipCall(mEnteredNumbers, account.getINTValues(83));
							}
						}
						else
						{
							if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
								RTCLogger.getLogger().info("ensip place ensip call1 option");
							placeEnsipCall(mEnteredNumbers, 1);
						}

					}
					else
					{
						// An unregistered account still places the call, using event code 83.
						if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
							RTCLogger.getLogger().info("ensip place ED call call with selected ");
						// places ED call call with selected
						placeEnsipCall(mEnteredNumbers, 83);
					}

				}
				else
				{
					setDialedNumber(GUIController.getEnsipRedial());
				}
				break;

			case R.id.callbuttoncell:
				if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
					RTCLogger.getLogger().info("call button cell");
				String mNumber = mTextViewDialer.getText().toString();
				if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
					RTCLogger.getLogger().info("ENT CALL NUMBER :: " + mNumber);
				// The check trims the text, so whitespace alone counts as empty and triggers
				// redial. The untrimmed text is what gets dialed.
				if (mNumber.trim().length() > 0)
				{
					GUIController.placeCellCall(mNumber);
					// Clearing the box after dialing also runs onTextChanged's empty branch, which
					// drops focus from the box.
					setDialedNumber("");
				}
				else
				{
					setDialedNumber(GUIController.getCellRedial());
				}
				break;
			case R.id.ho_wifi_call:
				// Forwards message code 32 to the activity; without a MainActivity the tap does
				// nothing.
				Message msg = Message.obtain();
				msg.what = 32;
				if (MainActivity.getInstance() != null)
				{
					MainActivity.getInstance().handleActivityEvent(msg);
				}
				break;
			case R.id.announceTransfer:
				if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
					RTCLogger.getLogger().info("ANNOUNCE_TRANSFER");
				mEnteredNumbers = getDialedNumber();
				// An empty number or a missing MainActivity ignores the tap; no prompt is shown.
				if (mEnteredNumbers.length() > 0)
				{
					if (MainActivity.getInstance() != null)
					{
						MainActivity.getInstance().doAnnounceXfer(mEnteredNumbers);
					}
				}
				break;
			case R.id.directTransfer:
				if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
					RTCLogger.getLogger().info("DIRECT_TRANSFER");
				mEnteredNumbers = getDialedNumber();
				if (mEnteredNumbers.length() > 0)
				{
					if (MainActivity.getInstance() != null)
					{
						MainActivity.getInstance().doBlindXfer(mEnteredNumbers);
					}
				}
				break;
			default:
				break;
		}
	}

	public void UpdateDialerDialerTopBar()
	{
		String message = "";
		// While a transfer is pending, the top bar asks for the target number, and the
		// announce/direct buttons appear only when exactly one GUI line exists.
		if (GUIController.isTransferInitiate())
		{
			message = getActivity().getResources().getString(R.string.STRING_DIAL_TRANSFER_NUMBER);
			setDialerMessageIndicator(message);
			if (GUIController.getGUILines().size() == 1)
			{
				announceTrnsBtn_.setVisibility(View.VISIBLE);
				directTrnsBtn_.setVisibility(View.VISIBLE);
				GUILine line = GUIController.getGUILineByCallID(GUIController
						.getTransferrerID());
				// Announced transfer is disabled and greyed when the transferring line's callType_
				// is 1; every other case, including a missing line, enables it in blue.
				if (null != line && 1 == line.callType_)
				{
					announceTrnsBtn_.setEnabled(false);
					announceTrnsBtn_.setTextColor(Color.GRAY);
				}
				else
				{
					announceTrnsBtn_.setEnabled(true);
					announceTrnsBtn_.setTextColor(ApplicationResource.getColor(R.color.blue));
				}
			}
			else
			{
				announceTrnsBtn_.setVisibility(View.GONE);
				directTrnsBtn_.setVisibility(View.GONE);
			}
		}
		else
		{
			setDialerMessageIndicator("");
			announceTrnsBtn_.setVisibility(View.GONE);
			directTrnsBtn_.setVisibility(View.GONE);
		}
		// The handover button text depends on the event: 900 and 901 show one message, 916 shows
		// another followed by the user name, and any other event hides the button.
		switch (GUIController.bizDetails_.event_)
		{
			case 900:
			case 901:
				showHOIndicator(getResources().getString(R.string.STRING_HO_BACK_WIFI));
				break;
			case 916:
				showHOIndicator(getResources().getString(R.string.STRING_FETCH_BACK_WIFI)
						+ " " + GUIController.bizDetails_.userName_);
				break;
			default:
				hideHOIndicator();
				break;
		}
	}

	public void updateVoicemailIcon()
	{
		// The icon is visible only while there are unread messages; zero unread messages hides it.
		if (GUIController.voiceMail.getNumberOfUnreadMessages() > 0)
		{
			mVoiceMain.setVisibility(View.VISIBLE);
		}
		else
		{
			mVoiceMain.setVisibility(View.GONE);
		}
	}

	public static void animateVoiceMail(int state)
	{
	}

	public void synergyIcon()
	{
		// The synergy button is enabled only when the synergy app package is installed; the click
		// handler checks this again before opening it.
		if (CommonUtils.isAppInstalled("com.alnevex.zalderel.synergy"))
		{
			synergy_.setEnabled(true);
		}
		else
		{
			synergy_.setEnabled(false);
		}
	}

	/** when click on enterprise button show popup for clicked key selection **/
	private void showEnSipOptionsSelections(final String number)
	{
		// A new dialog replaces the field each time. setCancelable(false) means back and outside
		// taps do not close it, so only its three buttons dismiss it.
		dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.enterpise_option_selection);
		dialog.getWindow().setBackgroundDrawable(
				ApplicationResource.getTransparentLayoutBackground());
		TextView textView = (TextView) dialog.findViewById(R.id.title);
		LinearLayout button1 = (LinearLayout) dialog.findViewById(R.id.enbutton1);
		LinearLayout button2 = (LinearLayout) dialog.findViewById(R.id.enbutton2);
		LinearLayout button3 = (LinearLayout) dialog.findViewById(R.id.enbutton3);
		textView.setText(R.string.ACCOUNT_FIELD_ENSIP_OPTION_TITLE);
		View.OnClickListener lis = new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// btnId stays 0 for enbutton3, so that button places no call.
				int btnId = 0;
				switch (view.getId())
				{
					case R.id.enbutton1:
						btnId = 1;
						break;
					case R.id.enbutton2:
						btnId = 2;
						break;
				}
				// Any other button only closes the dialog
				dismissEnsipDialog();
				// The dialog is dismissed before placing the call, so the dialog field is already
				// null when the call is queued.
				if (btnId != 0)
				{
					placeEnsipCall(number, btnId);
				}
			}
		};
		button1.setOnClickListener(lis);
		button2.setOnClickListener(lis);
		button3.setOnClickListener(lis);
		// show the dialog
		dialog.show();
	}

	void dismissEnsipDialog()
	{
		// Safe to call repeatedly; it does nothing when no dialog is showing.
		if (dialog != null)
		{
			dialog.dismiss();
			dialog = null;
		}
	}

	void placeEnsipCall(String number, int mEventCode)
	{
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
		{
			RTCLogger.getLogger().debug(">> ::" + number);
		}
		GUIMessage message = new GUIMessage();
		message.mKeyCode = 32;
		// The queued message carries the normalised number, but the redial slot below stores the
		// number exactly as typed.
		message.mNumber = ContactsUtils.getNormalizedNumber(number);
		message.mEvent = 350;
		message.mEventCode = mEventCode;
		// The call is queued, not placed directly; whatever consumes NativeInterface's queue acts
		// on it later.
		NativeInterface.getObject().addToQueue(message);
		// getEnsipRedial returns this value when the enterprise button is tapped with an empty
		// box.
		GUIController.setEnsipRedial(number);
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
		{
			RTCLogger.getLogger().debug("<<");
		}
	}

	public void handleEvent(int mEvent)
	{
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
		{
			RTCLogger.getLogger().debug(">> Event :: " + mEvent);
		}
		// Every listed event refreshes the top bar. 914, 915 and 918 also show a failure toast;
		// for 918 the toast comes before the refresh. Unlisted events are ignored.
		switch (mEvent)
		{
			case 301:
			case 881:
			case 900:
			case 901:
			case 917:
				UpdateDialerDialerTopBar();
				break;
			case 914:
				UpdateDialerDialerTopBar();
				CommonUtils.displayToast(getActivity().getResources().getString(
						R.string.STRING_MOVE_FAIL));
				break;
			case 915:
				UpdateDialerDialerTopBar();
				CommonUtils.displayToast(getActivity().getResources().getString(
						R.string.STRING_FETCH_FAIL));
				break;
			case 916:
				UpdateDialerDialerTopBar();
				break;
			case 918:
				CommonUtils.displayToast(getActivity().getResources().getString(
						R.string.STRING_MOVE_UNAVAILABLE));
				UpdateDialerDialerTopBar();
				break;
			default:
				break;
		}
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
		{
			RTCLogger.getLogger().debug("<<");
		}
	}

	/* ButtonClick Handler for numPad Click */
	View.OnClickListener mNumClickListener = new OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			// Passes shortTouch true, so the tone stops after 100 ms instead of sounding until the
			// next key.
			fdispatchDialKeyEvent(v.getId(), true);
			// Focus shows the cursor in the number box; digits are inserted at the cursor
			// position.
			mTextViewDialer.setFocusableInTouchMode(true);
			mTextViewDialer.requestFocus();
		}

	};

	/* ButtonLongClick Listener for numPad */
	OnLongClickListener mNumLongClickListener = new OnLongClickListener()
	{

		@Override
		public boolean onLongClick(View v)
		{
			if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
			{
				RTCLogger.getLogger().info("Long Clicked here .." + v.getId());
			}
			// Only a long press on the "0" key inserts "+" at the cursor; long presses on other
			// keys add nothing and play no tone.
			if (v.getId() == R.id.button_k)
			{
				mTextViewDialer.getText().insert(mTextViewDialer.getSelectionStart(), "+");
			}

			// Returning true consumes the long press, so the key's click does not also fire;
			// holding "0" yields "+" without a "0".
			return true;
		}
	};
	OnClickListener mBackSpaceClick = new OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
			{
				RTCLogger.getLogger().info("B/K.. the key view ");
			}
			// Nothing is deleted at position 0; otherwise the single character before the cursor
			// is removed, for example "123" with the cursor at 3 becomes "12".
			if (mTextViewDialer.getSelectionStart() != 0)
			{
				mTextViewDialer.getText().delete(mTextViewDialer.getSelectionStart() - 1,
						mTextViewDialer.getSelectionStart());
			}
		}
	};

	OnLongClickListener mBackSpaceLongClick = new OnLongClickListener()
	{

		@Override
		public boolean onLongClick(View v)
		{
			if (mTextViewDialer.getSelectionStart() != 0)
			{
				// Removes everything before the cursor and keeps what follows, for example "12345"
				// with the cursor at 3 becomes "45".
				mTextViewDialer.getText().delete(0, mTextViewDialer.getSelectionStart());
			}
			return true;
		}
	};

	public void fAddNumPadButtonClickHandler()
	{
		// Binds all twelve keys; the loop depends on mButtons having been filled in
		// fInitialiseUIElements.
		for (int index = 0; index < NUMBER_OF_DIAL_BUTTONS; index++)
		{
			mButtons[index].setOnClickListener(mNumClickListener);
			mButtons[index].setOnLongClickListener(mNumLongClickListener);
		}
	}

	private void fdispatchDialKeyEvent(final int keyCode, final boolean shortTouch)
	{
		// Ids not in DIGITS_BTNS are ignored, so only the twelve keypad ids play a tone and insert
		// text.
		if (mNumClickListener != null && DIGITS_BTNS.containsKey(keyCode))
		{
			final int[] keyValues = DIGITS_BTNS.get(keyCode);
			// A new thread starts for each press; ThreadedTonePlay's lock runs them one at a time,
			// and each one stops the previous tone.
			new ThreadedTonePlay(keyValues[0], shortTouch).start();
			String val = DIGITS_NAMES.get(keyCode);
			mTextViewDialer.getText().insert(mTextViewDialer.getSelectionStart(), val);
		}
	}

	public void fInitialiseTone()
	{
		// The timer and generator are each created only once, while they are null; onDestroy nulls
		// them again.
		if (toneTimer == null)
		{
			toneTimer = new Timer("Dialtone-timer");
		}
		/* Robustness hack to try to fix media player resource availability problems. */
		if (toneGenerator == null)
		{
			try
			{
				toneGenerator = new ToneGenerator(AudioManager.STREAM_DTMF, TONE_RELATIVE_VOLUME);
			}
			catch (RuntimeException exception)
			{
				// If the generator cannot be created, it stays null: key presses still insert
				// digits, but tone threads return silently.
				toneGenerator = null;
			}
		}
	}

	public void setURLCallNumber(String caleedNumber)
	{
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
		{
			RTCLogger.getLogger().debug("==");
		}
		Account account = AccountInterface.getObject().getActiveAccount();
		// The number is filled in only when the active account's int setting 51 equals 2;
		// otherwise the call is ignored and the box is left unchanged.
		if (account != null && 2 == account.getINTValues(51))
		{
			setDialedNumber(caleedNumber);
		}
	}

	public void editNumberBeforeDial(String urlNumber)
	{
		// Unlike setURLCallNumber, this always fills the box and also gives it focus, so the user
		// can edit the number before dialing.
		mTextViewDialer.setText(urlNumber);
		mTextViewDialer.setSelection(urlNumber.length());
		mTextViewDialer.setFocusableInTouchMode(true);
		mTextViewDialer.requestFocus();
	}

	@Override
	public void afterTextChanged(Editable s)
	{
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		String entNumber = null;
		try
		{
			entNumber = String.valueOf(s);
		}
		catch (Exception e)
		{
			entNumber = "";
			if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR))
			{
				RTCLogger.getLogger().error("Exception :: " + e.toString());
			}
		}
		if (null != entNumber && entNumber.length() > 0)
		{
			// When text appears in an unfocused box, this focuses it and puts the cursor at the
			// end, for example after a redial or URL fill.
			if (!mTextViewDialer.hasFocus())
			{
				int length = entNumber.length();
				mTextViewDialer.setFocusableInTouchMode(true);
				mTextViewDialer.requestFocus();
				mTextViewDialer.setSelection(length);
			}
		}
		else if (null != entNumber && entNumber.length() <= 0)
		{
			// Empty text returns the box to its initial unfocusable state, as set in
			// fInitializeClickHandler.
			mTextViewDialer.setFocusableInTouchMode(false);
			mTextViewDialer.clearFocus();
		}
	}
}
