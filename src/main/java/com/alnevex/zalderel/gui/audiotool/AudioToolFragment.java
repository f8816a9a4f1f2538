/*
 * Walks the user through twelve pairs of audio mode and microphone source, one pair per step, so
 * each can be recorded, played and rated. The step number in currentStep_ is turned by
 * createAudioSet into the static iAudioMode and iMicSrc, which are applied to the AudioManager and
 * handed to AudioToolTest when the recorder button starts a test. A message passed to sendData
 * opens a good/bad dialog on the main thread. Good stores the current pair in device settings and
 * ends; bad moves to the next step, and at step 12 it updates the first active account and ends.
 * The hosting activity must implement OnEndListener, and onPause/onResume release and regain audio
 * focus and mode.
 */
package com.alnevex.zalderel.gui.audiotool;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalderel.swig.RTCLogger;
import com.quaverex.umobility.R;
import com.alnevex.zalderel.NativeInterface;
import com.alnevex.zalderel.gui.Account;
import com.alnevex.zalderel.gui.ZaldeRelContextProvider;
import com.alnevex.zalderel.gui.DataStorage.AccountInterface;
import com.alnevex.zalderel.gui.DataStorage.DeviceInterface;
import com.alnevex.zalderel.gui.GUIMessage;
import com.alnevex.zalderel.gui.settings.DeviceSettings;

public class AudioToolFragment extends Fragment implements OnClickListener,OnAudioFocusChangeListener {
	
	/**
	 * Levels passed to isLogEnableFor, so each log string is only built when that level is
	 * enabled.
	 */
	private static final int DEBUG = 10000;
	private static final int INFO = 20000;
	
	/**
	 * Kept within 1..12 by moveBack and moveForward; it picks the pair in createAudioSet and marks
	 * the last step in the bad-rating handler.
	 */
	private int currentStep_ = 1;
	private AudioToolTest audioToolTest_ = null;
	/**
	 * Set by startAudioTool and cleared by clearAudioTool; while true, next and back do nothing
	 * and the recorder button stops the test instead of starting one.
	 */
	private boolean isRunning = false;
	Button recorder_ = null, next_ = null, prev_ = null;
	TextView helpTxt_ = null, modeDisplaytxt_ = null;
	RelativeLayout infoLayout_ = null;
	TextView infoaudioMode_ = null,
			infomicMode_ = null,
			infotext_saved_ = null;
	private ProgressBar mProgressBar = null;
	View rootView_;
	/**
	 * Set in onCreateView and init, cleared by clean; getInstance hands it to other code that
	 * needs the live fragment.
	 */
	static AudioToolFragment atFrag;
	
	public static AudioManager audioManager_;
	
	/**
	 * Both stay -1 until createAudioSet assigns them on HONEYCOMB or later, and onResume skips
	 * setMode while the mode is still -1; being static, they outlive a single fragment instance.
	 */
	private static int iAudioMode = -1;
	private static int iMicSrc = -1;
	
	OnEndListener endInteract_ = null;
	 /**
	  * The info panel shows while a finger is down on the mode text, and any later action (move,
	  * up, cancel) hides it; returning true keeps the rest of the gesture coming here.
	  */
	 OnTouchListener textviewTouch = new OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {

			
			if (RTCLogger.getLogger().isLogEnableFor(DEBUG)) {
				RTCLogger.getLogger().debug("Event.getAction() :: " + event.getAction());
			}
			
			switch (event.getAction()) {
			
			case MotionEvent.ACTION_DOWN:
				showInfoText();
				break;
				
			default :
				infoLayout_.setVisibility(View.INVISIBLE);
			}
			
			return true;
		}
	};	
	
	/**
	 * Bound to the main looper so the dialog is built on the UI thread whichever thread calls
	 * sendData; msg.what is only logged, and every message opens the dialog.
	 */
	private Handler mGuiUpdateHandler = new Handler(Looper.getMainLooper()){
		public void handleMessage(Message msg) {
			if (RTCLogger.getLogger().isLogEnableFor(DEBUG)) {
				RTCLogger.getLogger().debug("Event :: "+msg.what);
			}
	
			new ViewUserAudioFeedbackDialog().showDialog(getActivity(), "How was this Audio feedback?");
	
		}

		
	};
	
	public AudioToolFragment() {
		
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, 
			Bundle savedInstanceState) {
		
		rootView_ = inflater.inflate(R.layout.audio_tool, container, false);
		atFrag = this;
		return rootView_;
	}
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		super.onActivityCreated(savedInstanceState);
		// init uses getView() and getActivity(), which are both ready only after onCreateView and
		// attachment, so it runs here.
		init();
		
	}
	
	public void init() {
		
		audioManager_ = (AudioManager) ZaldeRelContextProvider.getContext().getSystemService(Context.AUDIO_SERVICE);
		// While this screen is shown, the volume keys adjust the voice-call stream.
		getActivity().setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
		
		infoLayout_ = (RelativeLayout) getView().findViewById(R.id.device_info_layout);
		
		infoaudioMode_ = (TextView) rootView_.findViewById(R.id.infotext_mode);
		infomicMode_ = (TextView) rootView_.findViewById(R.id.infotext_mic);
		infotext_saved_ = (TextView) rootView_.findViewById(R.id.infotext_saved);
		
		
		// Starts out GONE; after that, touches and showInfoText switch it between VISIBLE and
		// INVISIBLE.
		infoLayout_.setVisibility(View.GONE);
		
		modeDisplaytxt_ = (TextView) rootView_.findViewById(R.id.modetxt);
		modeDisplaytxt_.setOnTouchListener(textviewTouch);
		
		helpTxt_ = (TextView) rootView_.findViewById(R.id.helptext);
		
		// buttons
		recorder_ = (Button) rootView_.findViewById(R.id.recorder);
		recorder_.setOnClickListener(this);
		next_ = (Button) rootView_.findViewById(R.id.next);
		next_.setOnClickListener(this);
		prev_ = (Button) rootView_.findViewById(R.id.previous);
		prev_.setOnClickListener(this);
		
		mProgressBar = (ProgressBar) rootView_.findViewById(R.id.progressBar);
		mProgressBar.setVisibility(View.INVISIBLE);
		
		// Applies the step 1 pair at once so iMicSrc is set before the first start.
		createAudioSet(currentStep_);
		atFrag = this;
		
		showNextButton();
		HideBackButton();
		
		fadeINAnimation(getString(R.string.STRING_AUDIO_TOOL_HELP_PRESS_START));
	}
	
	public static AudioToolFragment getInstance() {
		
		return atFrag;
	}
	
	/**
	 * Wraps the event code in a GUIMessage and queues it on the native interface; no reply is
	 * handled here.
	 */
	public void sendCommandtoCore (int msg){
		
		GUIMessage guimsg = new GUIMessage();
		guimsg.mEvent = msg;
		NativeInterface.getObject().addToQueue(guimsg);
		
	}
	
	
	/**
	 * Fades the panel from opaque to clear over 8 seconds. In onAnimationStart the texts are
	 * filled with the pair under test and, beside it, the pair stored in device settings; the
	 * panel is hidden again when the fade ends.
	 */
	private void showInfoText() {
		Animation infotxtanime = new AlphaAnimation(1, 0);
		infotxtanime.setDuration(8000);
		
		infoLayout_.setVisibility(View.VISIBLE);
		infoLayout_.startAnimation(infotxtanime);
		infotxtanime.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				
				infoaudioMode_.setText(AudoToolUtil.getAudioModeDisplay(iAudioMode));
				infomicMode_.setText(AudoToolUtil.getMicDisplay(iMicSrc));
				
				DeviceSettings dsettings = DeviceInterface.getObject().getDeviceSettings();
				
				int configNumb = AudoToolUtil.getConfigByAudioSet(dsettings.getAudioMode(), dsettings.getMicSource());
				
				// Renders the stored pair as "Config-<n>(<mode>,<mic>)", with n looked up from
				// that pair by AudoToolUtil.
				String savedValue = "Config-" + configNumb + "(" + AudoToolUtil.getAudioModeDisplay(dsettings.getAudioMode()) + "," +
										AudoToolUtil.getMicDisplay(dsettings.getMicSource()) + ")";
				
				infotext_saved_.setText(savedValue);
				
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				infoLayout_.setVisibility(View.INVISIBLE);
			}
		});
	}

	/**
	 * Fades the new help text from 0 to 1 over 3 seconds; the null check covers the time after
	 * clean has dropped the view.
	 */
	private void fadeINAnimation(String string) {

		if (helpTxt_!= null) {
			
			helpTxt_.setText("");
			AlphaAnimation animrot = new AlphaAnimation(0, 1);
			animrot.setDuration(3*1000);
			helpTxt_.setText(string);
			helpTxt_.startAnimation(animrot);
		}
	}

	/**
	 * Ignored while a test runs. Steps above 1 keep back shown; reaching 1 or less hides back and
	 * clamps to 1, e.g. from 2 the step becomes 1 and back disappears. The pair for the new step
	 * is then applied.
	 */
	public void moveBack() {
		if (!isRunning) {
			currentStep_--;
			if (currentStep_ > 1) {
				
				showNextButton();
				showBackButton();
				fadeINAnimation(getString(R.string.STRING_AUDIO_TOOL_HELP_PRESS_START));
				
			} else {
				
				showNextButton();
				HideBackButton();
				currentStep_ = 1;

				fadeINAnimation(getString(R.string.STRING_AUDIO_TOOL_HELP_PRESS_START));
				
			}

			createAudioSet(currentStep_);
		}
	}
	
	/**
	 * Ignored while a test runs. At step 12 the next button has become exit, so a press calls
	 * onExitApp instead of advancing. From 11 the step becomes 12, and next is hidden and then
	 * reshown as the exit button.
	 */
	public void moveForward() {	// steps run from 1 to 12

		if (!isRunning) {
			if (currentStep_ >= 12) {
				
				endInteract_.onExitApp();
				return;
			}
			currentStep_++;
			if (currentStep_ < 12) {

				showNextButton();
				showBackButton();
				fadeINAnimation(getString(R.string.STRING_AUDIO_TOOL_HELP_PRESS_START));
			} else {
				
				HideNextButton();
				showExitButton();
				showBackButton();
				fadeINAnimation(getString(R.string.STRING_AUDIO_TOOL_HELP_PRESS_START));
				
				currentStep_ = 12;
			}
			createAudioSet(currentStep_);
		}
	}

	public void showNextButton() {
		
		if (next_ != null) {
			next_.setBackgroundResource(R.drawable.button_audio_tool_next);
			next_.setVisibility(View.VISIBLE);
			next_.setText(R.string.STRING_AUDIO_TOOL_NEXT);
		}
	}
	
	/**
	 * Only the look changes; the listener stays, and presses reach moveForward, which returns
	 * early while isRunning is set.
	 */
	public void disableNextButton() {
		
		if (next_ != null) {
			next_.setBackgroundResource(R.drawable.button_audio_tool_next_fade);
			next_.setVisibility(View.VISIBLE);
			next_.setText(R.string.STRING_AUDIO_TOOL_NEXT);
		}
	}
	
	public void disableBackButton() {
		
		if (prev_ != null) {
			prev_.setBackgroundResource(R.drawable.button_audio_tool_back_fade);
			prev_.setVisibility(View.VISIBLE);
			prev_.setText(R.string.STRING_AUDIO_TOOL_BACK);
			prev_.setTextColor(getResources().getColor(R.color.gray));
		}
	}
	
	public void showBackButton() {
		
		if (prev_ != null) {
			prev_.setBackgroundResource(R.drawable.button_audio_tool_previous);
			prev_.setVisibility(View.VISIBLE);
			prev_.setText(R.string.STRING_AUDIO_TOOL_BACK);
			prev_.setTextColor(getResources().getColor(R.color.black));
		}
	}
	
	public void HideNextButton() {
		
		if (next_ != null) {
			next_.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Exit reuses the next button, so its press still arrives under R.id.next and goes to
	 * moveForward.
	 */
	public void showExitButton() {

		if (next_ != null) {
			next_.setVisibility(View.VISIBLE);
			next_.setBackgroundResource(R.drawable.button_audio_tool_exit);
			next_.setText(R.string.STRING_AUDIO_TOOL_EXIT);
		}
	}
	
	public void HideBackButton() {
		
		if (prev_ != null) {
			prev_.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public void onClick(View v) {

		// The three buttons share this listener and are told apart by view id; the recorder
		// toggles between start and stop according to isRunning.
		switch (v.getId()) {
		
		case R.id.next:
			moveForward();
			break;

		case R.id.previous:
			moveBack();
			break;
			
		case R.id.recorder:
			
			if (RTCLogger.getLogger().isLogEnableFor(INFO)) {
				RTCLogger.getLogger().info("recorder ::");
			}
			
			if (!isRunning) {
				
				startAudioTool();
				
			} else {
				
				clearAudioTool();
			}
			break;
		}
		
	}
	
	
	/**
	 * Steps 1-4 use MODE_IN_COMMUNICATION, 5-8 use MODE_IN_CALL and 9-12 use MODE_NORMAL, and each
	 * group cycles DEFAULT, VOICE_COMMUNICATION, VOICE_RECOGNITION, CAMCORDER; for example, step 6
	 * gives MODE_IN_CALL with VOICE_COMMUNICATION.
	 */
	public void createAudioSet(int audioModeCount) {
		
		
		if (RTCLogger.getLogger().isLogEnableFor(DEBUG)) {
			RTCLogger.getLogger().debug("audioModeCount :: "+audioModeCount);
		}

		// Below HONEYCOMB neither value changes and setMode is not called, but the mode label
		// below is still updated.
		if (Build.VERSION.SDK_INT  >= android.os.Build.VERSION_CODES.HONEYCOMB) {
		
		switch (audioModeCount) {
		case 1:
			iAudioMode = AudioManager.MODE_IN_COMMUNICATION;
			iMicSrc = MediaRecorder.AudioSource.DEFAULT;
			break;

		case 2:
			iAudioMode = AudioManager.MODE_IN_COMMUNICATION;
			iMicSrc = MediaRecorder.AudioSource.VOICE_COMMUNICATION;
			break;

		case 3:
			iAudioMode = AudioManager.MODE_IN_COMMUNICATION;
			iMicSrc = MediaRecorder.AudioSource.VOICE_RECOGNITION;
			break;

		case 4:
			iAudioMode = AudioManager.MODE_IN_COMMUNICATION;
			iMicSrc = MediaRecorder.AudioSource.CAMCORDER;
			break;

		case 5:
			iAudioMode = AudioManager.MODE_IN_CALL;
			iMicSrc = MediaRecorder.AudioSource.DEFAULT;
			break;

		case 6:
			iAudioMode = AudioManager.MODE_IN_CALL;
			iMicSrc = MediaRecorder.AudioSource.VOICE_COMMUNICATION;
			break;

		case 7:
			iAudioMode = AudioManager.MODE_IN_CALL;
			iMicSrc = MediaRecorder.AudioSource.VOICE_RECOGNITION;
			break;

		case 8:
			iAudioMode = AudioManager.MODE_IN_CALL;
			iMicSrc = MediaRecorder.AudioSource.CAMCORDER;
			break;
			
		case 9:
			iAudioMode = AudioManager.MODE_NORMAL;
			iMicSrc = MediaRecorder.AudioSource.DEFAULT;
			break;

		case 10:
			iAudioMode = AudioManager.MODE_NORMAL;
			iMicSrc = MediaRecorder.AudioSource.VOICE_COMMUNICATION;
			break;

		case 11:
			iAudioMode = AudioManager.MODE_NORMAL;
			iMicSrc = MediaRecorder.AudioSource.VOICE_RECOGNITION;
			break;

		case 12:
			iAudioMode = AudioManager.MODE_NORMAL;
			iMicSrc = MediaRecorder.AudioSource.CAMCORDER;
			break;
			
			// A step outside 1..12 keeps the previous pair, and setMode is still called with it.
			default:
				break;
		}
		
		audioManager_.setMode(iAudioMode);
		}
		if (RTCLogger.getLogger().isLogEnableFor(INFO)) {
			RTCLogger.getLogger().info("iAudioMode :: "+iAudioMode+" iMicSrc :: "+iMicSrc);
		}
		
		modeDisplaytxt_.setText(AudoToolUtil.getModeDisplay(audioModeCount));
		
	}
	
	/**
	 * Entry point for other code to request the rating dialog; the handler moves the work to the
	 * main thread.
	 */
	public void sendData(Message msg) {
		
		mGuiUpdateHandler.sendMessage(msg);

	}
	
	/**
	 * Closes the test only if one exists, and isRunning is reset only in that case. The rest
	 * restores the start button and navigation, and it also runs when no test exists, as it does
	 * from onPause.
	 */
	public void clearAudioTool() {
		
		if (audioToolTest_ != null) {
			
			audioToolTest_.close();
			isRunning = false;
		}
		if (mProgressBar != null) {
			
			mProgressBar.setVisibility(View.INVISIBLE);
		}
		
		if (recorder_ != null) {
			
			recorder_.setText(R.string.STRING_AUDIO_TOOL_START);
			recorder_.setBackgroundResource(R.drawable.button_audio_tool_start);
		}
		
		showNextButton();
		showBackButton();
		fadeINAnimation(getString(R.string.STRING_AUDIO_TOOL_HELP_PRESS_START));
		
		
	}
	
	/**
	 * The UI switches to the stop state first; then a fresh test gets the mic source from the last
	 * createAudioSet and the progress bar, and only then is it started.
	 */
	public void startAudioTool() {
		disableNextButton();
		disableBackButton();
		fadeINAnimation(getString(R.string.STRING_AUDIO_TOOL_HELP_PRESS_STOP));
		mProgressBar.setVisibility(View.VISIBLE);
		recorder_.setText(R.string.STRING_AUDIO_TOOL_STOP);
		recorder_.setBackgroundResource(R.drawable.button_audio_tool_stop);
		audioToolTest_ = null;
		audioToolTest_ = new AudioToolTest();
		
		isRunning = true;
		
		audioToolTest_.setMicSource(iMicSrc);
		audioToolTest_.setprogress(mProgressBar);
		audioToolTest_.start();
	}
	
	/**
	 * Drops the view, listener and instance references and the shared AudioManager; the null
	 * checks in the button, progress and help-text methods then turn them into no-ops.
	 */
	public void clean() {
		
		
		recorder_ = null;
		next_ = null;
		prev_ = null;
		helpTxt_ = null;
		modeDisplaytxt_ = null;
		mProgressBar = null;
		atFrag = null;
		rootView_ = null;
		endInteract_ = null;
		infoLayout_ = null;
		infoaudioMode_ = null;
		infomicMode_ = null;
		audioManager_ = null;
		
	}
	

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host activity must implement OnEndListener; a failed cast is rethrown with a
			// clearer message.
			endInteract_ = (OnEndListener) getActivity();
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement endInteract_");
		}
	}
    
	/**
	 * onEnd reports whether a pair was saved (true from good, false from bad at step 12);
	 * onExitApp comes from the exit button.
	 */
	public interface OnEndListener {
		
		public void onEnd(boolean save);
		public void onExitApp();

	}
	
    
	/**
	 * An inner class, so its handlers read the fragment's current step, pair and end listener.
	 */
	public class ViewUserAudioFeedbackDialog {
		
		public void showDialog(Activity activity, String msg) {
			final Dialog dialog = new Dialog(activity);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// Not cancelable, so the user has to choose good or bad.
			dialog.setCancelable(false);
			dialog.setContentView(R.layout.dialog_audiotool_good_bad);
			
			TextView text = (TextView) dialog.findViewById(R.id.text_dialog);
			text.setText(msg);
			Button btnPositive = (Button) dialog.findViewById(R.id.goodbtn);
			btnPositive.setText(R.string.STRING_AUDIO_TOOL_GOOD);
			btnPositive.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					dialog.dismiss();
					
					
					// Stores the pair under test when device settings exist, then ends with true
					// even if they were null.
					DeviceInterface deviceDBInst = DeviceInterface.getObject();
					DeviceSettings dSettings = deviceDBInst.getDeviceSettings();
					if (dSettings != null) {
					
					dSettings.setAudioMode(iAudioMode);
					dSettings.setMicSource(iMicSrc);
					deviceDBInst.updateDeviceSettings(dSettings);
					}
					endInteract_.onEnd(true);
				}
			});

			Button btnNegative = (Button) dialog.findViewById(R.id.badbtn);
			btnNegative.setText(R.string.STRING_AUDIO_TOOL_BAD);
			btnNegative.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {

						dialog.dismiss();
						
						// At the last step no pair is saved, and the result goes to the first
						// active account, if any, before ending with false. Earlier steps advance,
						// which also applies the next pair.
						if(12 == currentStep_){
							
							if (AccountInterface.getObject().getActiveAccounts() != null && 
									AccountInterface.getObject().getActiveAccounts().size() > 0) {
								
							Account aInfo = (Account) AccountInterface.getObject().getActiveAccounts().get(0);
							// switch echo cancellation on for the account
							aInfo.setINTValues(19, 1);
							
							if (RTCLogger.getLogger().isLogEnableFor(INFO)) {
								RTCLogger.getLogger().info("Enable AEC in account::");
							}
							
							AccountInterface.getObject().updateAccount(aInfo);
							}
							endInteract_.onEnd(false);
						}
						else{
						
							moveForward();
						}
				}
			});
			dialog.show();
		}
	}
	
	@Override
	public void onPause() {
		
		// Releasing focus also resets the mode to normal; then any running test is stopped.
		releaseAudioFocus();
		clearAudioTool();
		super.onPause();
	}
	
	
	
	@Override
	public void onResume() {
		
		// Regains focus and restores the mode for the current step that onPause reset.
		getAudioFocus();
		if (iAudioMode != -1) {
			audioManager_.setMode(iAudioMode);
		}
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		
		// Fields are cleared first, so the UI parts of clearAudioTool are skipped by their null
		// checks, while the test itself is still closed.
		clean();
		clearAudioTool();
		super.onDestroy();
	}
	
	int getAudioFocus() {
		
		if (RTCLogger.getLogger().isLogEnableFor(DEBUG)) {
			RTCLogger.getLogger().debug(">>");
		}
		
    	// Asks for transient focus on the music stream; the result is returned, but the callers
    	// here ignore it.
    	int result = audioManager_.requestAudioFocus(this,
				AudioManager.STREAM_MUSIC,
				AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
		
    	if (RTCLogger.getLogger().isLogEnableFor(DEBUG)) {
			RTCLogger.getLogger().debug("<<");
		}
    	
		return result;
	}
	
	int releaseAudioFocus() {
		
		if (RTCLogger.getLogger().isLogEnableFor(DEBUG)) {
			RTCLogger.getLogger().debug(">>");
		}
				
		// The mode is set back to normal before focus is given up.
		audioManager_.setMode(AudioManager.MODE_NORMAL);
		int result = audioManager_.abandonAudioFocus(this);
		
		if (RTCLogger.getLogger().isLogEnableFor(DEBUG)) {
			RTCLogger.getLogger().debug("<<");
		}
		
		return result;
	}

	
	/**
	 * The speakerphone is turned on for GAIN and GAIN_TRANSIENT and off for LOSS_TRANSIENT; the
	 * other changes are only logged.
	 */
	@Override
	public void onAudioFocusChange(int focusChange) {
		
		if (RTCLogger.getLogger().isLogEnableFor(DEBUG)) {
			RTCLogger.getLogger().debug(">> :: "+focusChange);
		}
		
		switch (focusChange) {
        
		case AudioManager.AUDIOFOCUS_GAIN:

			if (RTCLogger.getLogger().isLogEnableFor(INFO)) {
				RTCLogger.getLogger().info("AUDIOFOCUS_GAIN");
			}
			audioManager_.setSpeakerphoneOn(true);
			break;
			
		case AudioManager.AUDIOFOCUS_LOSS:

			if (RTCLogger.getLogger().isLogEnableFor(INFO)) {
				RTCLogger.getLogger().info("AUDIOFOCUS_LOSS");
			}
			break;
        
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:

			if (RTCLogger.getLogger().isLogEnableFor(INFO)) {
				RTCLogger.getLogger().info("AUDIOFOCUS_LOSS_TRANSIENT");
			}
			audioManager_.setSpeakerphoneOn(false);
			break;
        
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
			
			if (RTCLogger.getLogger().isLogEnableFor(INFO)) {  
				RTCLogger.getLogger().info("AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
			}
			break;
        
		case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:

			if (RTCLogger.getLogger().isLogEnableFor(INFO)) {
				RTCLogger.getLogger().info("AUDIOFOCUS_GAIN_TRANSIENT");
			}
        	audioManager_.setSpeakerphoneOn(true);
			break;
        
		case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:

			if (RTCLogger.getLogger().isLogEnableFor(INFO)) {
				RTCLogger.getLogger().info("AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK");
			}
			break;

		}		

		if (RTCLogger.getLogger().isLogEnableFor(DEBUG)) {
			RTCLogger.getLogger().debug("<<");
		}
		
	}
		
}
