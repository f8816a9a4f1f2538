/*
 * Runs the full-screen in-call activity that shows one or two call lines, takes button, menu and
 * key input, and forwards each user action to the core as a numeric GUIData command through
 * GuiManager. Call state arrives as messages posted to messageHandler; the handler picks which of
 * the two lines is the main call, then updateScreen copies both into a Phone object that drives
 * the CallCard, the touch UI, the dialpad, the background and the proximity wake lock. The
 * GuiManager service binding, the two static call lines and the transfer dialog are shared across
 * instances. currState follows the lifecycle, so messages that arrive while the screen is stopped
 * can relaunch or close it. finish() only moves the task to the back, and the activity really ends
 * only through killSelf().
 */
package com.quaverex.umobility.gui.incall;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.IStatusBar;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.ServiceManager;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.SlidingDrawer;
import android.widget.Toast;

import com.quaverex.umobility.R;
import com.quaverex.umobility.core.CoreEngine;
import com.quaverex.umobility.core.GUIData;
import com.quaverex.umobility.core.SipCall;
import com.quaverex.umobility.gui.DeviceMobilityList;
import com.quaverex.umobility.gui.DigitMapHandler;
import com.quaverex.umobility.gui.GuiManager;
import com.quaverex.umobility.gui.uMobAutoCompleteTextView;
import com.quaverex.umobility.gui.uMobilityContextProvider;
import com.quaverex.umobility.gui.uMobilityNotification;
import com.quaverex.umobility.gui.umobilityGUI;
import com.quaverex.umobility.util.Config;
import com.quaverex.umobility.util.LogWriter;

public class InCallScreen extends Activity implements TextWatcher,View.OnClickListener,
												     View.OnTouchListener,
												     DialogInterface.OnClickListener {
    private static final boolean DBG = false;

    private static final String LOG_TAG = "InCallScreen";
    /**
     * Holds one of the ActivityState values. onStart and onResume set start, onPause sets push and
     * onStop sets stop. messageHandler reads it to choose between refreshing, relaunching and
     * closing the screen. While it is still unknown, call updates change the call lines but do not
     * redraw anything.
     */
    public int currState = ActivityState.unknown;
    /**
     * Stays null until late in onCreate. Until then messageHandler drops every message, so events
     * posted before the activity is set up are lost rather than applied to views that don't exist
     * yet.
     */
    public Context mContext = null;

    /**
     * A single transfer dialog shared by blind and announced transfer. It is built on first use,
     * reshown afterwards, and cleared only by removeTransDialog.
     */
    AlertDialog transDialog = null;

    static final int AUTO_RETRY_OFF = 0;
    static final int AUTO_RETRY_ON = 1;
    /**
     * Set only through setInCallScreenMode, which also updates the panel visibility. getPhoneState
     * reassigns it on every screen update.
     */
    private InCallScreenMode mInCallScreenMode = InCallScreenMode.NORMAL;

    // lifetime constants
    private static final int MENU_UPDATE_DELAY = 1000; // msec

    /**
     * Delay before the KILL_SELF message posted by endInCallScreenSession is handled, which keeps
     * the ended-call card visible for a moment.
     */
    private static final int CALL_ENDED_LONG_DELAY = 2000; // msec

    /**
     * Keys of the key=value pairs that configAudioParameters joins with ';' for
     * AudioManager.setParameters.
     */
    private static final String HEADSET_NAME = "bt_headset_name";
    private static final String HEADSET_NREC = "bt_headset_nrec";

    // The main layout and its contents:
    private ViewGroup mMainFrame;
    private ViewGroup mInCallPanel;
    private CallCard mCallCard;

    private InCallTouchUi mInCallTouchUi;

    /**
     * Menu item ids, offsets from Menu.FIRST. The More submenu reuses the contact and call-log
     * ids, so the same handling in onMenuItemSelected serves both places.
     */
    public static final int ANNOUNCETRANS_MENU_ITEM = Menu.FIRST  + 4;
    public static final int CALLLOG_MENU_ITEM = Menu.FIRST  + 3;
    public static final int CONTACT_MENU_ITEM = Menu.FIRST  + 1;
    public static final int MORE_MENU_ITEM = Menu.FIRST  + 6;
    public static final int MOVE_CALL_MENU_ITEM = Menu.FIRST  + 5;
    public static final int TRANSFER_ACTIVITY_RESULT = 551;
    public static final int TRANSFER_MENU_ITEM = Menu.FIRST + 2;
    public static final int FIRST_MENU_ID = Menu.FIRST;

    // Code used to identify the intent extra that provides the package name of
    // the gateway providing a phone number to be sent.
    static final String EXTRA_GATEWAY_PROVIDER_PACKAGE =
        "com.android.phone.extra.GATEWAY_PROVIDER_PACKAGE";
    static final String SHOW_DIALPAD_EXTRA = "com.quaverex.incall.ShowDialpad";

    // Dialogs
    private AlertDialog mMissingVoicemailDialog;
    /**
     * Each dialog field is either null or the dialog currently shown. dismissAllDialogs dismisses
     * every non-null one and resets it to null.
     */
    private Dialog mMmiStartedDialog;
    private AlertDialog mGenericErrorDialog;
    private AlertDialog mSuppServiceFailureDialog;
    private AlertDialog mWaitPromptDialog;
    private AlertDialog mWildPromptDialog;
    private AlertDialog mCallLostDialog;
    private AlertDialog mPausePromptDialog;


    // DTMF dialer
    private DTMFTwelveKeyDialer mDialer;

    // DTMF dialer view
    private DTMFTwelveKeyDialerView mDialerView;

    // In-call menu items
    private InCallControlState mInCallControlState;

    /**
     * Touch-lock overlay state. mTouchLockLastTouchTime keeps the uptime of the last ACTION_UP on
     * the lock icon so onTouch can detect a double tap.
     */
    private Animation mTouchLockFadeIn;
    private long mTouchLockLastTouchTime;

    // Feature flags etc.
    private boolean mUseTouchLockOverlay;

    // View containing touch-lock related stuff (only available if Overlay mode)
    private View mTouchLockOverlay;
    private View mTouchLockIcon;

    /**
     * Queues a message on messageHandler. The handler was created on the thread that constructed
     * the activity, so other components can post Events codes to it from any thread.
     */
    public void postMessage(Message msg) {
        messageHandler.sendMessage(msg);
    }

    /**
     * Lifecycle states stored in currState.
     */
    public interface ActivityState {
        int unknown = 0;
        int start = 1;
        int push = 2;
        int stop = 3;
    }

    /**
     * Message codes handled by messageHandler. For TRANSFER_FAIL, msg.obj is the reason String;
     * for CALL_STATE_UPDATE it is an array of two GuiLineInfo lines.
     */
    public static interface Events {
      int CALL_STATE_UPDATE = 1;
      int KILL_SELF = 2;
      int FORCE_KILL = 3;
      int TOUCHUI_UPDATE = 4;
      int TRANSFER_FAIL = 5;
      int SHOW_SCREEN = 6;
      int REMOVE_TRANSFER_SCREEN =7;
    }

    /**
     * The two call lines, static and therefore shared by every instance. onCreate resets both to
     * null, and CALL_STATE_UPDATE assigns them. Most screen code returns early while mainCall is
     * null.
     */
    private static GuiManager.GuiLineInfo mainCall = null;
    private static GuiManager.GuiLineInfo secondCall = null;

    private Phone mPhone = null;
    /**
     * Number field of the transfer dialog. It is static so updateTransferState can fill in a
     * number taken from Contact.phoneNumber. isAnnounce records whether the open dialog is for an
     * announced transfer.
     */
    public static EditText transferText;
    public static boolean isAnnounce = false;

    /**
     * Static, so it survives the instance that bound it. onResume binds again only when it is
     * null.
     */
    private static GuiManager guimanager = null;

    /**
     * Launches a new InCallScreen through the application context. Such a context is not an
     * activity, so FLAG_ACTIVITY_NEW_TASK is required for startActivity to succeed.
     */
    void startSelf() {
	if (LogWriter.isValidLevel(Log.INFO)) LogWriter.write("startSelf");
	Intent call_screen = new Intent(uMobilityContextProvider.getContext(), InCallScreen.class);
	call_screen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	uMobilityContextProvider.getContext().startActivity(call_screen);
    }

    InputMethodManager imm;

    private boolean mIsDestroyed = false;
    private boolean mIsForegroundActivity = false;

    /**
     * Registers this instance with GuiManager when the service connects, so the service can reach
     * the screen.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
	public void onServiceConnected(ComponentName className, IBinder service) {
	    if (LogWriter.isValidLevel(Log.INFO)) LogWriter.write("CallDialog get Connected");
	    guimanager = ((GuiManager.coreBinder) service).getService();
	    guimanager.setInCallScreenInstance(InCallScreen.this);
	}
	public void onServiceDisconnected(ComponentName className) {
	    if (LogWriter.isValidLevel(Log.INFO)) LogWriter.write("CallDialog get DisConnected");
	    // Clears the registration only if it still points to this instance, so a newer screen that
	    // has already registered keeps its slot.
	    if ((guimanager != null) && (guimanager.getInCallScreenInstance() == InCallScreen.this)) {
                guimanager.setInCallScreenInstance(null);
	    }
	    guimanager = null;
	    // This calls the overridden finish(), which moves the task to the back instead of ending
	    // the activity.
	    finish();
	}
    };

    /**
     * Processes Events codes on the UI thread. The switch updates the call lines or acts on the
     * event; afterwards a common tail refreshes, relaunches or closes the screen based on
     * mainCall.lineState and currState.
     */
    Handler messageHandler = new Handler() {
	@Override
	public void handleMessage(Message msg) {
            if(LogWriter.isValidLevel(Log.INFO))
	    LogWriter.write("Got message to process what :: " +Integer.toString(msg.what));

	    // mContext is set near the end of onCreate, so this drops any message that arrives before
	    // setup has finished.
	    if (mContext == null) {
		if(LogWriter.isValidLevel(Log.ERROR))
		LogWriter.write("Got null context");
		return;
	    }

            if(LogWriter.isValidLevel(Log.INFO))
            LogWriter.write("Curr State of Activity :: " +currState);

	    switch(msg.what) {
		case Events.TRANSFER_FAIL:
		    String reason = (String) msg.obj;
		    onSuppServiceFailed(SuppService.TRANSFER, reason);
		break;

		case Events.SHOW_SCREEN:
		    // If the screen is not in the foreground, it finishes this instance for real and
		    // starts a fresh one.
		    if (currState != ActivityState.start) {
			killSelf();
		        startSelf();
		    }
		break;

		case Events.KILL_SELF:
                    // Closes the screen only if the main line is still in state 800 or 806 when
                    // the delayed message arrives. If a call has come in since, the screen stays.
                    // The return skips the common tail below.
                    if ((mainCall != null) &&
                        ((mainCall.lineState == 800) ||
                         (mainCall.lineState == 806))) {
			updateScreen();
			killSelf();
		    }
		return;

		case Events.TOUCHUI_UPDATE:
		    updateInCallTouchUi();
		break;

		case Events.CALL_STATE_UPDATE:
                    GuiManager.GuiLineInfo call_lines[] = (GuiManager.GuiLineInfo[])msg.obj;
                    if((call_lines[0].lineState == 804)
                       && (call_lines[1].lineState == 804)) {
                        // both lines in state 804: keep the current main and second call
                    } else if(((call_lines[0].lineState == 800) ||
                               (call_lines[0].lineState == 804)) &&
                              (call_lines[1].lineState != 800)) {
                        mainCall = call_lines[1];
                        secondCall = call_lines[0];
                    } else if((call_lines[0].lineState != 800) &&
                              (call_lines[1].lineState == 808)) {
                        mainCall = call_lines[1];
                        secondCall = call_lines[0];
                    } else {
                        mainCall = call_lines[0];
                        secondCall = call_lines[1];
                    }
                    // Reopens the transfer dialog if the new main call has a transfer in progress.
                    updateTransferState();
		break;
		case Events.REMOVE_TRANSFER_SCREEN:
		    // back to this screen: closes the contact screens the transfer opened above it
		    startActivity(new Intent(InCallScreen.this, InCallScreen.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
		break;
	    }

	     // Common tail for every event except KILL_SELF. There is nothing to show until a
	     // CALL_STATE_UPDATE has set a main call.
	     if (mainCall == null) {
                 if(LogWriter.isValidLevel(Log.INFO)) LogWriter.write("Main call is null, so just return");
                 return;
             }

	    if(LogWriter.isValidLevel(Log.INFO))
	    LogWriter.write("currState :: " + currState + ", lineState :: " + mainCall.lineState);

            // A main line in state 808 always closes the dialpad, whatever the activity state.
            if (mainCall.lineState == 808) {
                HideDialPad();
            }

	    // While stopped, states 800 and 806 close the screen, states 810, 808, 805 and 801 bring
	    // it back to the front through startSelf, and any other state only refreshes it.
	    if (currState == ActivityState.stop) {
	      if ((mainCall.lineState == 800)
		    || (mainCall.lineState == 806)) {
                              updateScreen();
			      killSelf();
	      } else if ((mainCall.lineState == 810)
		    || (mainCall.lineState == 808)
		    || (mainCall.lineState  == 805)
		    || (mainCall.lineState == 801)) {
		      HideDialPad();
		      startSelf();
			updateScreen();
	      } else {
		updateScreen();
	      }
	    } else if (currState != ActivityState.unknown) {
		updateScreen();
	    }
	}
    };

    /**
     * Builds the window, views, dialer, optional proximity wake lock and audio manager, then binds
     * to GuiManager. mAudioManager must be assigned before initInCallScreen, whose mode changes
     * can reach configAudioParameters.
     */
    @Override
    protected void onCreate(Bundle icicle) {
	if (LogWriter.isValidLevel(Log.INFO)) LogWriter.write("onCreate this :: " + this);
        super.onCreate(icicle);

        // keep the screen on, show over the keyguard and dismiss it
        getWindow().setFlags(4718720, 4718720);

        WindowManager w = getWindowManager();
        Display d = w.getDefaultDisplay();
        // Stores the display size in static fields of umobilityGUI for use elsewhere in the app.
        umobilityGUI.deviceScreenWidth = d.getWidth();
        umobilityGUI.deviceScreenHeight = d.getHeight();

        // Clears the shared call lines, so a new instance draws nothing until the next
        // CALL_STATE_UPDATE.
        mainCall = null;
        secondCall = null;

        requestWindowFeature(Window.FEATURE_NO_TITLE);

	// mPhone is the state object passed to the CallCard, the touch UI and the control state.
	// updateScreen refreshes its state and lines.
	mPhone = new Phone();
	mPhone.mState = Phone.State.OFFHOOK;
        // set our main view
        setContentView(R.layout.incall_screen);

	SlidingDrawer dialerDrawer = null;

	    // The dialer is always built with a null drawer, around the dialer view found in the
	    // layout.
	    mDialerView = (DTMFTwelveKeyDialerView) findViewById(R.id.non_drawer_dtmf_dialer);
	    if (mDialerView == null) {
		Log.e(LOG_TAG, "onCreate: couldn't find dialerView",
		      new IllegalStateException());
	    }

        // dtmf 12 key dialer instance
        mDialer = new DTMFTwelveKeyDialer(this, mDialerView, dialerDrawer);


        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Create a wake lock of the configured type
        if (Config.getIntValue("DisplayOnInActiveCall") == 0) {
            // Maps the WakeLockType config string to the level given to newWakeLock. Unrecognised
            // strings get the same 32 as "Auto". If DisplayOnInActiveCall is non-zero, no wake
            // lock is created, so proximitySensorModeEnabled returns false and the proximity
            // handling is skipped.
            String sWakeLockMode = Config.getValue("WakeLockType");
            int iWakeLockMode = 32;

            if(sWakeLockMode.equals("Auto"))
                iWakeLockMode = 32;
            else if(sWakeLockMode.equals("PARTIAL"))
                iWakeLockMode = 1;
            else if(sWakeLockMode.equals("SCREEN_DIM"))
                iWakeLockMode = 6;
            else if(sWakeLockMode.equals("SCREEN_BRIGHT"))
                iWakeLockMode = 10;
            else if(sWakeLockMode.equals("FULL"))
                iWakeLockMode = 26;

            // The lock is acquired and released only in updateProximitySensorMode.
            mProximityWakeLock = pm.newWakeLock(iWakeLockMode, "InCallScreen");
        }

        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        initInCallScreen();

	// Setting mContext is what lets messageHandler start processing messages.
	mContext = this.getBaseContext();

	Intent new_intent = new Intent(this, GuiManager.class);

	 // Flags 0 means the binding does not create the service itself. mConnection is called only
	 // once GuiManager is running.
	 if(!this.bindService(new_intent, mConnection, 0)) {
         if (LogWriter.isValidLevel(Log.INFO)) LogWriter.write("onCreate : Fail to find with service");
	 } else {
             if (LogWriter.isValidLevel(Log.INFO)) LogWriter.write("onCreate : bind with service success");
         }

        mIsDestroyed = false;
	if (LogWriter.isValidLevel(Log.INFO)) LogWriter.write("onCreate :: exit");
    }

    /**
     * Always sends "bt_headset_name=<unknown>;bt_headset_nrec=on", because a2dp_name is never set
     * to anything but null here. It runs on every switch into NORMAL mode, and that switch happens
     * on each screen update.
     */
    private void configAudioParameters() {
	    String value = null;

	    String a2dp_name = null;

	    if (a2dp_name == null) {
		a2dp_name = "<unknown>";
	    }
	    value = HEADSET_NAME + "=" + a2dp_name + ";" + HEADSET_NREC + "=on";

	    mAudioManager.setParameters(value);
    }

    /**
     * Sends noise_suppression=on when firstActive is true and noise_suppression=off otherwise.
     */
    void turnOnNoiseSuppression(boolean firstActive) {
        AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);

	if (firstActive) {
	    audioManager.setParameters("noise_suppression=on");
	} else {
	    audioManager.setParameters("noise_suppression=off");
	}
    }

    /**
     * Called from onResume and after each CALL_STATE_UPDATE. When the main call has a transfer in
     * progress, it reshows the matching dialog.
     */
    public void updateTransferState() {
	if (mainCall == null) return;

	if (mainCall.isTransferInitiated) {
		    if (isAnnounce) {
			onAnnounceTransfer();
			// A non-empty Contact.phoneNumber is copied into the number field and then cleared, so
			// a number is filled in only once. Reaching this point needs transferText to have been
			// created by an earlier transfer dialog.
			if(!Contact.phoneNumber.equals("")) {
			    transferText.setText(Contact.phoneNumber);
		            Contact.phoneNumber = "";
			}
                    } else {
			onTransfer();
			if(!Contact.phoneNumber.equals("")) {
                            transferText.setText(Contact.phoneNumber);
			    Contact.phoneNumber = "";
			}
                    }
	}
    }

    /**
     * Brings the screen to the foreground state. It binds again if the service link is gone,
     * starts a dialer session, takes key events, then redraws and restores any transfer dialog.
     */
    @Override
    protected void onResume() {
	if (LogWriter.isValidLevel(Log.INFO)) LogWriter.write("onResume");
	super.onResume();

	// A negative nice value, which runs the UI thread above default priority while the call screen
	// is visible. onPause and onStop restore the default.
	android.os.Process.setThreadPriority(-14);

	if (guimanager == null) {
            Intent new_intent = new Intent(this, GuiManager.class);
            if(!this.bindService(new_intent, mConnection, 0)) {
                if (LogWriter.isValidLevel(Log.INFO))
                    LogWriter.write("******* onResume ******* : Fail to find with service");
             } else {
                 if (LogWriter.isValidLevel(Log.INFO))
                     LogWriter.write("******* onResume ******* : bind with service success");
             }

	} else {
            if (LogWriter.isValidLevel(Log.INFO))
		LogWriter.write("******* onResume ******* : guimanager not null. service is conntected");
	}

        mIsDestroyed = false;
	// Must be set before updateScreen, because messageHandler checks currState to decide whether
	// to redraw.
	currState = ActivityState.start;
        mIsForegroundActivity = true;

	mDialer.startDialerSession();
	takeKeyEvents(true);
	updateScreen();
	updateTransferState();

	if (LogWriter.isValidLevel(Log.INFO)) LogWriter.write("onResume done");
    }

    /**
     * Marks the screen as pushed, stops the dialer session after forcing a key-up, and dismisses
     * open dialogs. From now on, call updates only redraw until onStop changes the state to stop.
     */
    @Override
    protected void onPause() {

        if (LogWriter.isValidLevel(Log.INFO)) LogWriter.write("onPause");
        super.onPause();

        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DEFAULT);

	currState = ActivityState.push;
        mIsForegroundActivity = false;

        /*
         * Force a key-up for the DTMF specifically. This is because a consecutive key-down and key-up isn't given for keys typed too rapidly.
         * This would leave the tone playing indefinitely. Without this, a call that was in a paused state could be continuing to play a DTMF continuously.
         */
        mDialer.onDialerKeyUp(null);

	// Closes the session started in onResume.
	mDialer.stopDialerSession();

        // Dismiss any open dialogs.
        dismissAllDialogs();
    }

   /**
    * Marks the screen as started and deactivates the system status bar through the IStatusBar
    * binder. A failure there is only logged.
    */
   @Override
   protected void onStart() {
      super.onStart();
      if (LogWriter.isValidLevel(Log.INFO)) LogWriter.write("onStart");
      currState = ActivityState.start;

      // Hide the status bar on top of the call card during the call
      IBinder telbinder = ServiceManager.getService(Context.STATUS_BAR_SERVICE);
      IStatusBar statusbarService = IStatusBar.Stub.asInterface(telbinder);
      if (statusbarService != null) {
          try {
              statusbarService.deactivate();
          } catch(Exception e) {
              if (LogWriter.isValidLevel(Log.ERROR))
		 LogWriter.write("StatusBar deactiveate e :: " +e.toString());
		}
      }
   }

    /**
     * From here on, messageHandler treats call updates as a cue to relaunch or close the screen.
     */
    @Override
    protected void onStop() {
	if (LogWriter.isValidLevel(Log.INFO)) LogWriter.write("onStop");
	super.onStop();

	android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DEFAULT);

	// Stops the CallCard timer while the screen is not visible.
	stopTimer();
	currState = ActivityState.stop;
    }

    /**
     * Tears down the instance. It marks itself destroyed so updateScreen does nothing, unbinds,
     * drops view and dialer references, and releases the proximity wake lock through the IDLE
     * path.
     */
    @Override
    protected void onDestroy() {
	if (LogWriter.isValidLevel(Log.INFO)) LogWriter.write("InCallScreen onDestroy");
	super.onDestroy();

	// set the destroy flag so that we don't process any further requests.
	mIsDestroyed = true;

	// finish() is overridden and only moves the task to the back here, because super.onDestroy has
	// already run.
	if (!isFinishing()) {
	    finish();
	}
	unbindService(mConnection);

        if (mCallCard != null) {
            mCallCard.setInCallScreenInstance(null);
        }

	mDialer.clearInCallScreenReference();
	mDialer = null;

	// With IDLE, updateProximitySensorMode releases the lock if it is held. It does nothing when
	// no lock was configured.
	updateProximitySensorMode(Phone.State.IDLE);

        // Dismiss all dialogs, to be on the safe side.
        dismissAllDialogs();

         // Unregisters only if GuiManager still points at this instance, so a replacement screen
         // stays registered.
         if (guimanager != null && (guimanager.getInCallScreenInstance() == this)){
	     if (LogWriter.isValidLevel(Log.ERROR)) LogWriter.write("Set incallscreen instance : NULL");
	     guimanager.setInCallScreenInstance(null);
	}
     }

    /**
     * Every finish() call, including those from Android and from the service disconnect, only
     * sends the task to the back so the call screen can return later. killSelf() is the only way
     * to actually finish.
     */
    @Override
    public void finish() {
	if (LogWriter.isValidLevel(Log.INFO)) LogWriter.write("InCallScreen finish");

	 moveTaskToBack(true);
    }

    /**
     * Calls Activity.finish() directly, bypassing the override above.
     */
    public void killSelf() {
	if (LogWriter.isValidLevel(Log.INFO)) LogWriter.write("killSelf");
	super.finish();
    }

    /**
     * Closes the dialer, switches to CALL_ENDED and posts KILL_SELF with a 2000 ms delay.
     * messageHandler closes the screen only if the main line is still in state 800 or 806 by then.
     */
    public void endInCallScreenSession() {
	// we are going to hide the in-call UI before we dismiss, so we need to clean up the dialer.
	mDialer.closeDialer(true);

	// Switch to the CALL_ENDED state and close the screen after a delay.
	setInCallScreenMode(InCallScreenMode.CALL_ENDED);

        Message msg = new Message();
        msg.what = Events.KILL_SELF;
               messageHandler.sendMessageDelayed(msg, CALL_ENDED_LONG_DELAY);
 }

    boolean isForegroundActivity() {
        return mIsForegroundActivity;
    }

    /**
     * Guarded because mCallCard is assigned only in initInCallScreen.
     */
    private void stopTimer() {
        if(mCallCard != null)
	mCallCard.stopTimer();
    }

    // Proximity sensor support
    private PowerManager.WakeLock mProximityWakeLock = null;
    private AudioManager mAudioManager = null;
    /**
     * Wake-lock level constants. The same value 32 is the default level chosen in onCreate.
     */
    public static final int PROXIMITY_SCREEN_OFF_WAKE_LOCK = 32;
    private static final int WAKE_BIT_PROXIMITY_SCREEN_OFF = 32;
    public static final int WAIT_FOR_PROXIMITY_NEGATIVE = 1;

    /**
     * Finds the main views, links the CallCard and the touch UI back to this activity, and starts
     * in UNDEFINED mode, which hides the in-call panel until the first phone-state update.
     */
    private void initInCallScreen() {
        if (LogWriter.isValidLevel(Log.INFO)) LogWriter.write("initInCallScreen");
        // Keeps cheek presses against the screen from counting as touches during a call.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_IGNORE_CHEEK_PRESSES);

        mMainFrame = (ViewGroup) findViewById(R.id.mainFrame);
	mInCallPanel = (ViewGroup) findViewById(R.id.inCallPanel);

        mCallCard = (CallCard) findViewById(R.id.callCard);

        mCallCard.setInCallScreenInstance(this);

        initInCallTouchUi();

	mInCallControlState = new InCallControlState(this);
        resetInCallScreenMode();
     }

    /**
     * okToDialDTMFTones always returns true, so every key-down reaches the dialer, which decides
     * whether to consume it.
     */
    private boolean handleDialerKeyDown(int keyCode, KeyEvent event) {
	// Pass the key to the DTMF dialer when DTMF tones are allowed.
	return okToDialDTMFTones() ? mDialer.onDialerKeyDown(event) : false;
    }

	/**
	 * Sends a DTMF digit as event 900 with the key set, putting it straight on
	 * CoreEngine.messageQueue_GUI instead of going through GuiManager.sendCommandToGUI. If the
	 * queue is null, the digit is dropped silently.
	 */
	public void processDtmf(char c) {
	    GUIData req = new GUIData();
               req.messageId_ = 11;
               req.event_ = 900;
               req.key = c;

               if (CoreEngine.messageQueue_GUI != null) {
                    CoreEngine.messageQueue_GUI.putMessage(req);
		   if (LogWriter.isValidLevel(Log.INFO)) LogWriter.write("GuiManager::sendCommandToGUI :: " + req.event_);
               }
	}

	@Override
	public void onBackPressed() {
	    super.onBackPressed ();
	}
    /* package */
    boolean isKeyEventAcceptableDTMF(KeyEvent event) {
                // False whenever mDialer is null, which is the case after onDestroy.
                return mDialer != null && mDialer.isKeyEventAcceptable(event);
    }

    /**
     * Applies the same forced key-up as onPause when focus is lost, so no DTMF tone is left
     * sounding.
     */
    @Override
	public void onWindowFocusChanged(boolean hasFocus) {
	    if (!hasFocus && mDialer != null) {
            mDialer.onDialerKeyUp(null);
            }
    }

    /**
     * Swallows D-pad keys only while the dialer is open and the touch-lock overlay is showing. In
     * every other case the key falls through to the default dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
	switch (event.getKeyCode()) {
        case KeyEvent.KEYCODE_DPAD_CENTER:
        case KeyEvent.KEYCODE_DPAD_UP:
        case KeyEvent.KEYCODE_DPAD_DOWN:
        case KeyEvent.KEYCODE_DPAD_LEFT:
        case KeyEvent.KEYCODE_DPAD_RIGHT:
        if (mDialer.isOpened()) {
            if (isTouchLocked()) {
                return true;
            }
        }
        default:
	return super.dispatchKeyEvent(event);
	}
    }

    /**
     * Offers each key-up to the dialer first, then consumes KEYCODE_CALL, and leaves any other key
     * to the default handling.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
	return mDialer != null && mDialer.onDialerKeyUp(event) ? true : (keyCode == KeyEvent.KEYCODE_CALL) ? true : super.onKeyUp(keyCode, event);
    }

    /**
     * The call, camera and mute keys are consumed during the call. Other keys go to the dialer
     * only on their first press; repeats fall through to super, so holding a key does not send
     * extra tones.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	switch (keyCode) {
	    case KeyEvent.KEYCODE_CALL:
        case KeyEvent.KEYCODE_CAMERA:
        case KeyEvent.KEYCODE_MUTE:
                    // consume these keys during the call
                    return true;
        default:
            if (event.getRepeatCount() == 0 && handleDialerKeyDown(keyCode, event)) {
                return true;
            }
            return super.onKeyDown(keyCode, event);
	}
    }

    /**
     * Redraws everything from the shared call lines. It does nothing once the activity is
     * destroyed or before any main call is known.
     */
    private void updateScreen() {
	if (mIsDestroyed || (mainCall == null)) {
	    return;
	}

	// getPhoneState also sets the screen mode and the proximity wake lock, so it must run before
	// the views read mPhone.
	mPhone.mState = getPhoneState();
	mPhone.mainCall = mainCall;
	mPhone.secondCall = secondCall;

	mCallCard.updateState(mPhone);
            updateDialpadVisibility();
	    updateInCallTouchUi();
	    updateInCallBackground();

	    // Closes the options menu after each refresh, so the next opening runs
	    // onPrepareOptionsMenu again with the current line states.
	    closeOptionsMenu();
    }

    /**
     * Works out the phone state from both lines and applies the matching screen mode. Both lines
     * in 800 or 806 give IDLE and CALL_ENDED; either line in 808 or 801 gives RINGING and NORMAL;
     * anything else gives OFFHOOK and NORMAL. For example, main 802 with second 808 gives RINGING.
     * With no main call it returns OFFHOOK and leaves the mode and wake lock as they were.
     */
    private Phone.State getPhoneState() {
	Phone.State state = Phone.State.OFFHOOK;

	if (mainCall == null) {
	    if (LogWriter.isValidLevel(Log.INFO)) LogWriter.write("getPhoneState : Main call null, so just return");
	} else {
	    if (((mainCall.lineState == 800) || (mainCall.lineState == 806)) &&
		((secondCall.lineState == 800) || (secondCall.lineState == 806))) {
                state = Phone.State.IDLE;
		setInCallScreenMode(InCallScreenMode.CALL_ENDED);
	    } else if (((mainCall.lineState == 808) ||
			(mainCall.lineState == 801)) ||
		       ((secondCall.lineState == 808) ||
			(secondCall.lineState == 801))) {
		state = Phone.State.RINGING;
		setInCallScreenMode(InCallScreenMode.NORMAL);
	    } else {
                state = Phone.State.OFFHOOK;
		setInCallScreenMode(InCallScreenMode.NORMAL);
			}

	    // Update the phone state and other sensor/lock.
	    updateProximitySensorMode(state);
	}

	return state;
    }

    /**
     * Handles the call control menu views and sends each click to the same helper methods that the
     * on-screen buttons use.
     */
    public void onClick(View view) {
        int id = view.getId();

        boolean dismissMenuImmediate = true;

	switch (id) { // direct call control menu items
                case R.id.menuShowDialpad:
                    onShowHideDialpad();
                break;

                case R.id.menuEndCall:
                    internalHangup();
                break;

                case R.id.menuAddCall:
                    onAddCall();
                break;

                case R.id.menuSwapCalls:
                    internalSwapCalls();
                break;

                case R.id.menuBluetooth:
                    onBluetoothClick();
                    dismissMenuImmediate = false;
                break;

                case R.id.menuSpeaker:
                    onSpeakerClick();
                    dismissMenuImmediate = false;
                break;

                case R.id.menuMute:
                    onMuteClick();
                    dismissMenuImmediate = false;
                break;

                case R.id.menuHold:
                    onHoldClick();
                    dismissMenuImmediate = false;
                break;

            case R.id.menuAnswerAndEnd:
                internalAnswerAndEnd();
            break;

            case R.id.menuIgnore:
                internalHangupRingingCall();
            break;
        }

	if (!dismissMenuImmediate) {
            boolean okToShowMenu = true;
        }
    }

    /**
     * Toggles hold: command 904 when the main line is in state 804, otherwise 903.
     */
    private void onHoldClick() {
	    if (mainCall.lineState == 804)
		sendGUICommand(904);
	    else
		sendGUICommand(903);
    }

    /**
     * Toggles the speaker from GuiManager's current speaker state: 912 when it is on, otherwise
     * 911. When the service is not bound, 911 is sent.
     */
    private void onSpeakerClick() {
        if (guimanager != null && guimanager.isSpeakerON()) {
	    sendGUICommand(912);
        }else {
            sendGUICommand(911);
       }
    }

    private void onBluetoothClick() {
            sendGUICommand(921);
    }

    private void onAddCall() {
            sendGUICommand(909);
    }

    /**
     * Toggles mute from GuiManager's current mute state in the same way, with 907 or 906.
     */
    private void onMuteClick() {
        if (guimanager != null && (guimanager.isCurrentLineMuted())) {
	    sendGUICommand(907);
        }else {
            sendGUICommand(906);
       }
    }

    /**
     * Opens or closes the dialer with its animation, then makes the drawer handle visible again.
     */
    private void onShowHideDialpad() {
	if (mDialer.isOpened()) {
           mDialer.closeDialer(true);  // do the "closing" animation
        } else {
           mDialer.openDialer(true);  // do the "opening" animation
        }
        mDialer.setHandleVisible(true);
    }

    /**
     * Closes the dialer only if it exists and is open, so it is safe to call from message handling
     * at any time.
     */
    private void HideDialPad() {
            if (mDialer != null && mDialer.isOpened()) {
                mDialer.closeDialer(true);  // do the "closing" animation
                mDialer.setHandleVisible(true);
           }
    }

    /**
     * Sends each on-screen button to its action. The add button opens the system dialer with an
     * empty tel: URI in a new task.
     */
    void handleOnscreenButtonClick(int id) {
	if (LogWriter.isValidLevel(Log.INFO)) LogWriter.write("handleOnscreenButtonClick id :: " + id);

        switch (id) {
            case R.id.answerButton:
                sendGUICommand(901);
                break;
            case R.id.rejectButton:
                internalHangupRingingCall();
                break;
            case R.id.swapButton:
                internalSwapCalls();
                break;

	    case R.id.holdButton:
		onHoldClick();
		break;

	    case R.id.addButton:
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse("tel:"));
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
		break;

	    case R.id.endButton:
		internalHangup();
		break;

            case R.id.dialpadButton:
                onShowHideDialpad();
                break;

	    case R.id.bluetoothButton:
		onBluetoothClick();
		break;

            case R.id.muteButton:
                onMuteClick();
                break;

            case R.id.speakerButton:
		onSpeakerClick();
		break;

	    default:
		break;
	    }

	    // Refreshes the touch UI one second after any button, including unknown ids, so it can
	    // reflect the state the core reports after the command.
	    Message msg = new Message();
	    msg.what = Events.TOUCHUI_UPDATE;
	    messageHandler.sendMessageDelayed(msg, MENU_UPDATE_DELAY);
    }

    /**
     * Dismisses each dialog that is showing and clears its field. A single try block covers all of
     * them, so an exception from one dismiss skips the rest and is only logged.
     */
    private void dismissAllDialogs() {
        if (LogWriter.isValidLevel(Log.INFO)) LogWriter.write("dismissAllDialogs");

    try {
        if (mMissingVoicemailDialog != null) {
            mMissingVoicemailDialog.dismiss();
            mMissingVoicemailDialog = null;
        }
        if (mMmiStartedDialog != null) {
            mMmiStartedDialog.dismiss();
            mMmiStartedDialog = null;
        }
        if (mGenericErrorDialog != null) {
            mGenericErrorDialog.dismiss();
            mGenericErrorDialog = null;
        }
        if (mSuppServiceFailureDialog != null) {
            mSuppServiceFailureDialog.dismiss();
            mSuppServiceFailureDialog = null;
        }
        if (mWaitPromptDialog != null) {
            mWaitPromptDialog.dismiss();
            mWaitPromptDialog = null;
        }
        if (mWildPromptDialog != null) {
            mWildPromptDialog.dismiss();
            mWildPromptDialog = null;
        }
        if (mCallLostDialog != null) {
            mCallLostDialog.dismiss();
            mCallLostDialog = null;
        }
        if (mPausePromptDialog != null) {
            mPausePromptDialog.dismiss();
            mPausePromptDialog = null;
        }
        }
    catch (Exception e) {
        if (LogWriter.isValidLevel(Log.INFO)) LogWriter.write("dismissAllDialogs e :: " + e.toString());
	LogWriter.err(e);
        }
    }

    void internalAnswerAndEnd() {
    }

    /**
     * Rejecting a ringing call sends the same command 902 as ending the current call.
     */
    void internalHangupRingingCall() {
        internalHangup();
    }

    void internalHangup() {
	    sendGUICommand(902);
    }

    /**
     * Closes the dialer and clears its digits before swapping, so digits typed for one call don't
     * carry over to the other.
     */
    private void internalSwapCalls() {
        mDialer.closeDialer(true);  // Clear out the dialpad first

        mDialer.clearDigits();      // Empty the digits from the dialpad
        // Command 905 is sent only when neither line is in state 800. Otherwise the dialer is
        // still reset but nothing else happens.
        if (mainCall.lineState != 800
                && secondCall.lineState != 800)  {
            sendGUICommand(905);
        }
    }

    /**
     * Applies the mode to the in-call panel, then refreshes the dialpad and touch UI, which read
     * the mode. Only NORMAL pushes audio parameters.
     */
    private void setInCallScreenMode(InCallScreenMode newMode) {

	mInCallScreenMode = newMode;
	switch (mInCallScreenMode) {
	case NORMAL:
	    mInCallPanel.setVisibility(View.VISIBLE);
	    configAudioParameters();
	    break;

	case CALL_ENDED:
	    mInCallPanel.setVisibility(View.VISIBLE);
	    break;

	case UNDEFINED:
	    mInCallPanel.setVisibility(View.GONE);
	    break;

	default:
	}

        updateDialpadVisibility();
	updateInCallTouchUi();
    }


    boolean isManageConferenceMode() {
        return false;
    }

    /**
     * When the dialer is not in a sliding drawer, it shares space with the in-call panel: an open
     * dialer hides the panel, and a closed one shows it again except in UNDEFINED mode.
     */
    private void updateDialpadVisibility() {
	if (mDialer != null) {
	    mDialer.setHandleVisible(okToShowDialpad());

	    if (!mDialer.usingSlidingDrawer()) {
		if (mDialerView != null) {
		    mDialerView.setKeysBackgroundResource(R.drawable.incall_button);
                }

		if (isDialerOpened()) {
                    mInCallPanel.setVisibility(View.GONE);
                } else {
                    if (mInCallScreenMode == InCallScreenMode.NORMAL || mInCallScreenMode == InCallScreenMode.CALL_ENDED){
                        mInCallPanel.setVisibility(View.VISIBLE);
                    }
	        }
	    }
	}
    }

    boolean isDialerOpened() {
        return mDialer != null && mDialer.isOpened();
    }

    // SpeakerOn
    public boolean isSpeakerOn() {
        // Speaker and Bluetooth state are read from SipCall, but only while GuiManager is bound;
        // otherwise both report false.
        if(guimanager != null)
            return SipCall.getSpeakerState();
        else
            return false;
    }

    // Bluetooth Status
    public boolean isBluetoothOn() {
        if(guimanager != null)
            return SipCall.getBluetoothState();
        else
            return false;
    }

    // Mute status of the current line
    public boolean isCurrLineMute() {
        if(guimanager != null)
            return guimanager.isCurrentLineMuted();
        else
            return false;
    }

    /**
     * Resets the touch-lock timer and refreshes the touch UI and dialpad layout after the dialer
     * opens.
     */
    void onDialerOpen() {
	resetTouchLockTimer();

	updateInCallTouchUi();
	updateDialpadVisibility();
    }

    /**
     * Hides the drawer handle before refreshing, so the layout is recalculated without it.
     */
    void onDialerClose() {
	mDialer.setHandleVisible(false);

	updateInCallTouchUi();
	updateDialpadVisibility();
    }

    /**
     * Always true, which makes okToShowDialpad and DTMF key handling unconditional.
     */
    private boolean okToDialDTMFTones() {
        return true;
    }

    boolean okToShowDialpad() {
        return okToDialDTMFTones();
    }

    private void initInCallTouchUi() {
        mInCallTouchUi = (InCallTouchUi) findViewById(R.id.inCallTouchUi);
        mInCallTouchUi.setInCallScreenInstance(this);
    }

    /**
     * Guarded because the touch UI view is looked up only during initInCallScreen.
     */
    private void updateInCallTouchUi() {
	if (mInCallTouchUi != null) {
	    mInCallTouchUi.updateState(mPhone);
	}
    }

    public boolean isTouchUiEnabled() {
	return true;
    }

    void requestUpdateTouchUi() {
    }

    /**
     * The touch UI is allowed only in NORMAL mode, not in CALL_ENDED or UNDEFINED.
     */
    boolean okToShowInCallTouchUi() {

	if (mInCallScreenMode == InCallScreenMode.NORMAL) {
	    return true;
	} else {
	    return false;
	}
    }

    public boolean isPhoneStateRestricted() {
        return false;
    }

    /**
     * Returns null in both branches, which leaves Android to build its standard options panel.
     */
    @Override
    public View onCreatePanelView(int featureId) {
        if (featureId != Window.FEATURE_OPTIONS_PANEL || !isTouchUiEnabled()) {
            return null;
        } else {
            return null;
        }
        }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
	super.onPanelClosed(featureId, menu);
    }

    /**
     * Looks up the overlay views and the fade-in animation once, and registers this activity as
     * their touch listener. It runs only when the overlay feature flag is set.
     */
    private void initTouchLock() {
	if (mTouchLockOverlay == null && mUseTouchLockOverlay) {
	    mTouchLockOverlay = findViewById(R.id.touchLockOverlay);
	    mTouchLockIcon = findViewById(R.id.touchLockIcon);

	    mTouchLockOverlay.setOnTouchListener(this);
	    mTouchLockIcon.setOnTouchListener(this);

	    mTouchLockFadeIn = AnimationUtils.loadAnimation(this, R.anim.touch_lock_fade_in);
	}
    }

    /**
     * Locked means the feature is on, the overlay exists and it is currently visible.
     */
    private boolean isTouchLocked() {
        return mUseTouchLockOverlay && (mTouchLockOverlay != null) && (mTouchLockOverlay.getVisibility() == View.VISIBLE);
    }

    /**
     * Locking shows the overlay with a fade-in, but only while the dialer is open. Unlocking hides
     * it whenever it exists.
     */
    private void enableTouchLock(boolean enable) {
	if (enable) {
	    if (mUseTouchLockOverlay && mDialer.isOpened()) {
		if (mTouchLockOverlay == null) {
		    initTouchLock();
		}

		mTouchLockOverlay.setVisibility(View.VISIBLE);
		mTouchLockOverlay.startAnimation(mTouchLockFadeIn);
	    }
	} else {
	    if (mTouchLockOverlay != null) {
		mTouchLockOverlay.setVisibility(View.GONE);
	    }
	}
    }

    private void resetTouchLockTimer() {
    	if (mUseTouchLockOverlay && mDialer.isOpened()) {
	    if (isTouchLocked()) {
                }
        }
    }

    /**
     * While the overlay is locked, every touch on the overlay or its icon is consumed so nothing
     * beneath reacts. A double tap on the icon unlocks it.
     */
    public boolean onTouch(View v, MotionEvent event) {
            boolean consumed = false;
	if ((v == mTouchLockIcon) || (v == mTouchLockOverlay)) {
	    if (isTouchLocked()) {
		if (v == mTouchLockIcon) {
		    final long now = SystemClock.uptimeMillis();
		    if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Double tap: each ACTION_UP stores its time, and an ACTION_DOWN that comes within the
			// double-tap timeout of it unlocks. For example, an up at 1000 ms and a down at 1200
			// ms with a 300 ms timeout gives 1200 < 1300, so the overlay unlocks.
			if (now < mTouchLockLastTouchTime + ViewConfiguration.getDoubleTapTimeout()) {
			    enableTouchLock(false);
			    resetTouchLockTimer();
			}
		    } else if (event.getAction() == MotionEvent.ACTION_UP) {
			mTouchLockLastTouchTime = now;
		    }
		    consumed = true;
		} else {
		    consumed = true;
                }
	    }
        }
	return consumed;
    }

    /**
     * Called by Android on any key, touch or trackball input to the activity.
     */
    @Override
    public void onUserInteraction() {
        // reset the touch lock timer while the dialpad is open and unlocked
        if (mDialer.isOpened() && !isTouchLocked()) {
            resetTouchLockTimer();
        }
    }

    void requestCloseOtaFailureNotice(long timeout) { }

    void requestCloseSpcErrorNotice(long timeout) { }

    public boolean isOtaCallInActiveState() {
    	return false;
    }

    /**
     * The end of this kind of call is handled as a normal screen refresh.
     */
    public void handleOtaCallEnd() {
	updateScreen();
    }

   public boolean isOtaCallInEndState() {
	    return false;
	}

    /**
     * Refreshes the control state from mPhone before returning it, so callers always get the state
     * of the latest update.
     */
    public InCallControlState getUpdatedInCallControlState() {
        mInCallControlState.update(mPhone);
        return mInCallControlState;
    }

    /**
     * Picks the background gradient from the main call's state as reported by CallCard, then
     * updates the status bar notification. It is called only from updateScreen, which ensures
     * mainCall is set.
     */
    private void updateInCallBackground() {
	Call.State fgState = CallCard.getCallStateFromGuiLineinfo(mainCall);
            int backgroundResId;

	switch (fgState) {
	    case ACTIVE:
	    case DISCONNECTING:
		backgroundResId = R.drawable.bg_in_call_gradient_connected;
		break;
        case HOLDING:
            backgroundResId = R.drawable.bg_in_call_gradient_on_hold;
            break;
        case DISCONNECTED:
        case IDLE:
            backgroundResId = R.drawable.bg_in_call_gradient_ended;
            break;
        case DIALING:
        case ALERTING:
        default:
            backgroundResId = R.drawable.bg_in_call_gradient_unidentified;
            break;
        }

        mMainFrame.setBackgroundResource(backgroundResId);

        if(mainCall != null) {
        
            // The notification shows the caller's name and falls back to the number when the name
            // is null or empty.
            String displayName = (mainCall.name != null && !mainCall.name.equals("")) ? mainCall.name : mainCall.phoneNumber;
        
            uMobilityNotification.setCallStatusNotification(mainCall.lineState, displayName);
        }
    }

    /**
     * Supplementary service kinds used to pick the error text in onSuppServiceFailed. SWITCH and
     * UNKNOWN both fall into its default message.
     */
    public static enum SuppService {SWITCH, TRANSFER, REJECT, HANGUP, UNKNOWN}

    /**
     * NORMAL shows the panel and the touch UI, CALL_ENDED shows the panel only, and UNDEFINED
     * hides the panel.
     */
    private enum InCallScreenMode {
        NORMAL,
        CALL_ENDED,
	UNDEFINED
    }

    public void resetInCallScreenMode() {
        setInCallScreenMode(InCallScreenMode.UNDEFINED);
    }

    /**
     * Sets the CallCard's hint text and colour, then redraws it with the current phone state.
     */
    void updateSlidingTabHint(int hintTextResId, int hintColorResId) {
        if (mCallCard != null) {
            mCallCard.setRotarySelectorHint(hintTextResId, hintColorResId);
            mCallCard.updateState(mPhone);
	}
    }

    /**
     * Sends a bare command, with message id 11 and the event code only, to the core through
     * GuiManager. Commands that need a key or number build their own GUIData.
     */
    private void sendGUICommand(int req_event) {
        GUIData req = new GUIData();
        req.messageId_ = 11;
        req.event_ = req_event;
        GuiManager.sendCommandToGUI(req);
    }

    /**
     * Keeps the proximity wake lock in step with the phone state and the speaker. OFFHOOK acquires
     * it when it is not held and the speaker is off, and releases it if it is held while the
     * speaker is on. Any other state releases it. For example, turning the speaker on during a
     * call releases the lock at the next update.
     */
    void updateProximitySensorMode(Phone.State state) {
    	if (proximitySensorModeEnabled()) {
	    // Locks on the wake lock itself so concurrent updates can't acquire or release it twice.
	    synchronized (mProximityWakeLock) {
		if (state == Phone.State.OFFHOOK) {
		    // Phone is in use! Arrange for the screen to turn off automatically when the sensor detects a close object.
		    if (!mProximityWakeLock.isHeld()) {
			if (!isSpeakerOn()) { // don't turn on wakelock if speaker is on.
			    mProximityWakeLock.acquire();
			}
		   } else {
		       if (isSpeakerOn()) { // if speaker is on, we don't want wakelock.
			   mProximityWakeLock.release();
		       }
		   }
		} else {
		    if (mProximityWakeLock.isHeld()) {
			mProximityWakeLock.release();
		    }
		}
	    }
	}
    }

    /**
     * True only when onCreate created a wake lock, which depends on DisplayOnInActiveCall being 0.
     */
    boolean proximitySensorModeEnabled() {
	return mProximityWakeLock != null;
    }

    /**
     * Builds the menu once: contacts, call log and move-call always, the two transfer items only
     * when their Config switch is non-zero, and a More submenu holding the contact and call-log
     * entries. onPrepareOptionsMenu decides which items show each time.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
	if (LogWriter.isValidLevel(Log.INFO)) LogWriter.write("OnCreateOptionMenu");
	boolean RetVal = super.onCreateOptionsMenu(menu);

	menu.add(0, CONTACT_MENU_ITEM, 0, getText(R.string.contactmenu)).setIcon(R.drawable.ic_menu_contacts);
	if (Config.getIntValue("DirectXferSupport") != 0)
	    menu.add(0, TRANSFER_MENU_ITEM, 0, getText(R.string.Blind_Transfer)).setIcon(R.drawable.ic_menu_direct_transfer);
	menu.add(0, CALLLOG_MENU_ITEM, 0, getText(R.string.calllogmenu)).setIcon(R.drawable.ic_menu_calllog);
	menu.add(0, MOVE_CALL_MENU_ITEM, 0, getText(R.string.MoveCall)).setIcon(R.drawable.ic_menu_move_call);
	if (Config.getIntValue("AnnounceXferSupport") != 0)
	    menu.add(0, ANNOUNCETRANS_MENU_ITEM, 0, getText(R.string.Announce_Transfer)).setIcon(R.drawable.ic_menu_announce_transfer);

	// The submenu reuses the contact and call-log ids, so selecting from it takes the same path in
	// onMenuItemSelected.
	SubMenu more = menu.addSubMenu(0, MORE_MENU_ITEM, 0, "More");
	more.add(0, CONTACT_MENU_ITEM, 0, getText(R.string.contactmenu));
	more.add(0, CALLLOG_MENU_ITEM, 0, getText(R.string.calllogmenu));
	more.setIcon(android.R.drawable.ic_menu_more);

	return RetVal;
    }

    /**
     * Recomputes item visibility from the line states every time the menu opens. Each transfer
     * item is looked up under the same Config check that added it in onCreateOptionsMenu.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
	if (Config.getIntValue("DirectXferSupport") != 0) {
	    MenuItem trasfer = menu.findItem(TRANSFER_MENU_ITEM);
	    // Blind transfer needs the main line in state 802. With DirectXferSupport set to 2, the
	    // second line must also be in state 800.
	    if (mainCall.lineState == 802) {
		if ((Config.getIntValue("DirectXferSupport") == 2)
			&& (secondCall.lineState != 800)) {
                    Log.d(LOG_TAG,"Direct Transfer feature with first line Active and second line not idle");
		    trasfer.setVisible(false);
		} else {
		    trasfer.setVisible(true);
		}
	    } else {
		trasfer.setVisible(false);
	    }
	}
	if (Config.getIntValue("AnnounceXferSupport") != 0) {
            MenuItem announceTrans = menu.findItem(ANNOUNCETRANS_MENU_ITEM);
            // Announced transfer needs the main line in state 802 and a second line in state 800
            // or 804.
            if (mainCall.lineState == 802) {
                if(secondCall != null && (secondCall.lineState == 800 || secondCall.lineState == 804))
                    announceTrans.setVisible(true);
		else
		    announceTrans.setVisible(false);
            } else {

                announceTrans.setVisible(false);
            }
        }

		MenuItem more = menu.findItem(MORE_MENU_ITEM);
		MenuItem move = menu.findItem(MOVE_CALL_MENU_ITEM);
		MenuItem contact = menu.findItem(CONTACT_MENU_ITEM);
		MenuItem calllog = menu.findItem(CALLLOG_MENU_ITEM);
	    // With the main line in 802, the second in 800 and not in VoIP mode, move-call and the
	    // More submenu are shown and the top-level contact and call-log items are hidden.
	    // Otherwise the opposite applies.
	    if((mainCall.lineState == 802) &&
	        !umobilityGUI.isVoIPMode() &&
	        (secondCall.lineState == 800)) {
		    more.setVisible(true);
		move.setVisible(true);
		contact.setVisible(false);
		calllog.setVisible(false);
	    }
	    else {
		more.setVisible(false);
		move.setVisible(false);
		contact.setVisible(true);
		calllog.setVisible(true);
	    }

	return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Runs the selected item's action, then passes the item to super.
     */
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
	int id = item.getItemId();
        switch (id) {
            case CONTACT_MENU_ITEM:
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("content://contacts/people"));

            startActivity(intent);
            break;

            // Clears any number left from an earlier contact pick, opens the blind transfer dialog
            // and marks the call, so updateTransferState reopens the dialog when the screen
            // resumes.
            case TRANSFER_MENU_ITEM:
                Contact.phoneNumber = "";
                onTransfer();
		if (mainCall != null)
		    mainCall.isTransferInitiated = true;
            break;

	    case ANNOUNCETRANS_MENU_ITEM:
                // When the second line is already in state 804, it sends 919 as an announced
                // transfer without showing the dialog.
                if (secondCall != null && secondCall.lineState == 804) {
                    isAnnounce = true;
                    sendGUICommand(919);
                    break;
                }

                Contact.phoneNumber = "";
                onAnnounceTransfer();
		if (mainCall != null)
		    mainCall.isTransferInitiated = true;
            break;

            case CALLLOG_MENU_ITEM:
	    // Opens the system call log by its content type.
	    Intent in = new Intent();  //pass call log intent to start call log acticity.
	    in.setAction(Intent.ACTION_VIEW);
	    in.setType("vnd.android.cursor.dir/calls");
	    startActivity(in);
            break;

            case MOVE_CALL_MENU_ITEM:
                onMoveCall();
            break;
        }

	return super.onMenuItemSelected(featureId, item);
    }

    /**
     * Offers the configured numbers DM_Number1 to DM_Number10 in a picker. The first pass counts
     * the non-empty entries to size the arrays, and the second fills them in order. For example,
     * with only DM_Number2 and DM_Number5 set, both arrays have length 2, and index 0 holds number
     * 2 while index 1 holds number 5.
     */
    private void onMoveCall() {
        // Get the Device Mobility Numbers
        int dm_Found = 0;
        for (int i=0; i<10; i++) {
            if (!Config.getValue("DM_Number"+(i+1)).equals(""))
                dm_Found++;
        }
        if (dm_Found != 0) {
            String[] dmList = new String[dm_Found];
            final String[] dmListNumber = new String[dm_Found];
            dm_Found = 0;
            for (int i=0; i<10; i++) {
                if (!Config.getValue("DM_Number"+(i+1)).equals("")) {
                    String contactName = null;
                    contactName = DeviceMobilityList.getNameFromNumber(Config.getValue("DM_Number"+(i+1)));
                    // Each entry is labelled with the contact name for that number when there is
                    // one, and with the number itself otherwise. dmListNumber always holds the
                    // number.
                    if (contactName != null && contactName != "")
                        dmList[dm_Found] = contactName;
                    else
                        dmList[dm_Found] = Config.getValue("DM_Number"+(i+1));

                    dmListNumber[dm_Found] = Config.getValue("DM_Number"+(i+1));
                    dm_Found++;
                }
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.select_device_mobility_number);
            builder.setIcon(android.R.drawable.list_selector_background);
            builder.setItems(dmList, new DialogInterface.OnClickListener() {
                // item is the list position, which matches the index in dmListNumber. The chosen
                // number is sent as event 922.
                public void onClick(DialogInterface dialog, int item) {
                    // Move to the selected Device mobility Number
                    String number = dmListNumber[item].toString();
                    GUIData req = new GUIData();
                    req.messageId_ = 11;
                    req.event_ = 922;
                    req.number_ = number;
                    GuiManager.sendCommandToGUI(req);
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        } else {
            // Without any configured number, it shows a toast instead of the dialog.
            Toast.makeText(uMobilityContextProvider.getContext(), R.string.no_device_mobility_number, Toast.LENGTH_LONG).show();
       }
    }

    /**
     * Enables the positive button only while the number field has text. Any exception, such as one
     * from a dialog that is not yet set up, is logged and ignored.
     */
    public void onTextChanged(CharSequence s, int start, int before, int count) {
	try {
	    if (transferText.getText().toString().length() == 0){
		transDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
	    } else {
		transDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
            }
	} catch (Exception e) {
            LogWriter.err(e);
	}
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
    public void afterTextChanged(Editable s) { }

    /**
     * The shared transfer dialog is built only once. Later calls reshow it, so its title and
     * button labels come from whichever of onTransfer or onAnnounceTransfer created it, and only
     * isAnnounce tells the two apart. Button clicks go to onClick(DialogInterface, int).
     */
    private void onTransfer() {
	if (transDialog == null) {
	    transferText = new uMobAutoCompleteTextView(mContext, null);
	    transferText.setInputType(InputType.TYPE_CLASS_PHONE);
	    transDialog = new AlertDialog.Builder(this).setTitle(getString(R.string.Transfer_To)).setView(transferText)
		.setPositiveButton(R.string.Transfer, this).setNegativeButton(android.R.string.cancel, this).setNeutralButton(R.string.contactmenu, this).show();
	    // The positive button starts disabled, because the field is empty until onTextChanged sees
	    // input.
	    transDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
	    transferText.addTextChangedListener(this);
	} else {
	    transDialog.show();
	}
	isAnnounce = false;
    }

    /**
     * Same shared dialog as onTransfer, but it marks the transfer as announced.
     */
    private void onAnnounceTransfer() {
	if (transDialog == null) {
	    transferText = new uMobAutoCompleteTextView(mContext, null);
	    transferText.setInputType(InputType.TYPE_CLASS_PHONE);
	    transDialog = new AlertDialog.Builder(this).setTitle(getString(R.string.Transfer_To)).setView(transferText)
		.setPositiveButton(android.R.string.ok, this).setNegativeButton(android.R.string.cancel, this).setNeutralButton(R.string.contactmenu, this).show();
	    transDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
	    transferText.addTextChangedListener(this);
	} else {
	    transDialog.show();
	}
	isAnnounce = true;
    }

    /**
     * Opens the Contact screen, with CLEAR_TOP so an existing instance above this one is reused
     * rather than stacked.
     */
    private void TransferToContact() {
	Intent contactIntent = new Intent(this, Contact.class);
	contactIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	startActivity(contactIntent);
    }

    /**
     * Cancels the dialog and drops the reference, so the next transfer builds a new dialog.
     * Exceptions from cancel are ignored.
     */
    public void removeTransDialog() {
	if (transDialog != null) {
	    try {
		transDialog.cancel();
		transDialog = null;
	    } catch (Exception e) {
	    ;
	    }
	}
    }

    /**
     * Handles the transfer dialog's buttons, using the standard DialogInterface values: -1
     * positive, -2 negative and -3 neutral.
     */
    public void onClick(DialogInterface dialog, int which) {
	if (LogWriter.isValidLevel(Log.INFO)) LogWriter.write("onClick which :: " +which);

	String transferNumber = transferText.getText().toString();
	// A positive click with a number tells GuiManager to update its transfer UI and sends the
	// transfer request.
	if (which == -1 && transferNumber.length() > 0) {
            if (guimanager != null)
                guimanager.updateTranferUIState();
            GUIData req = new GUIData();
            req.messageId_ = 11;
	    // Announced transfers, and blind ones when DirectXferSupport is 2, go as event 918 with
	    // the raw number. Other blind transfers go as 917 after the number is passed through the
	    // digit map.
	    if (isAnnounce || (!isAnnounce && Config.getIntValue("DirectXferSupport") == 2)) {
		req.event_ = 918;
	    } else {
		req.event_ = 917;
		transferNumber = DigitMapHandler.processDialString(transferNumber);
	    }
	    req.number_ = transferNumber;
	    GuiManager.sendCommandToGUI(req);
	}

	// The neutral button opens the Contact screen so the user can pick the target from contacts.
	if (which == -3) {
            TransferToContact();
        }

	// Cancel only notifies GuiManager. The dialog closes through the default button behaviour.
	if (which == -2) {
            if (guimanager != null)
                guimanager.updateTranferUIState();
        }
    }

     /**
      * Reports a failed supplementary service in a dialog showing the service's error text
      * followed by ':' and the core's reason. For example, a TRANSFER failure with reason "busy"
      * shows the transfer error string and then ":busy".
      */
     void onSuppServiceFailed(SuppService service, String errorMessage) {
        int errorMessageResId;
        switch (service) {
            case TRANSFER:
                errorMessageResId = R.string.incall_error_supp_service_transfer;
                break;
            case REJECT:
                errorMessageResId = R.string.incall_error_supp_service_reject;
                break;
            case HANGUP:
                errorMessageResId = R.string.incall_error_supp_service_hangup;
                break;
            default:
                errorMessageResId = R.string.incall_error_supp_service_unknown;
       }

        // Replaces any failure dialog that is still showing, so only one is on screen.
        if (mSuppServiceFailureDialog != null) {
            mSuppServiceFailureDialog.dismiss();
            mSuppServiceFailureDialog = null;
        }
        // Uses a positive button with no listener, so tapping OK only dismisses the dialog.
        mSuppServiceFailureDialog = new AlertDialog.Builder(this)
        .setMessage(getText(errorMessageResId) + ":" + errorMessage)
        .setPositiveButton(R.string.OK,null)
        .setCancelable(true)
        .create();
        mSuppServiceFailureDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        mSuppServiceFailureDialog.show();
    }

}
