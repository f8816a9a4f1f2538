/*
 * Hosts five child activities as tabs, added in a fixed order that the TAB_* indexes mirror, and
 * keeps the current instance in a static field from onCreate until onDestroy. Other components
 * reach it through sendData. That posts to mHandler on the main looper, which switches tabs, shows
 * dialogs and passes call events to the fragments that are alive through forwardEvent. The service
 * is started in onCreate when the EULA is already accepted; otherwise it starts on START_SERVICE.
 * An incoming call shows a non-cancelable dialog whose buttons queue key messages to
 * NativeInterface. A number from a URL is stored: it is dialled at once when the account is
 * registered, or else a 30-second timer is armed during which URLCallDialAfterTimer can still dial
 * it.
 */
package com.alnevex.zalderel.gui;

import android.Manifest;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import com.zalderel.swig.RTCLogger;
import com.quaverex.umobility.R;
import com.alnevex.zalderel.NativeInterface;
import com.alnevex.zalderel.ZaldeRel;
import com.alnevex.zalderel.gui.DataStorage.AccountInterface;
import com.alnevex.zalderel.gui.calllogs.CallLogActivity;
import com.alnevex.zalderel.gui.calllogs.CallLogListingFragment;
import com.alnevex.zalderel.gui.contacts.ContactActivity2;
import com.alnevex.zalderel.gui.contacts.LDAPContactListFragment;
import com.alnevex.zalderel.gui.incall.DialerActivity;
import com.alnevex.zalderel.gui.incall.DialerFragment;
import com.alnevex.zalderel.gui.incall.InCallActivity;
import com.alnevex.zalderel.gui.incall.InCallScreenFragment;
import com.alnevex.zalderel.gui.incall.VideoFragment;
import com.alnevex.zalderel.gui.license.LicenseActivation;
import com.alnevex.zalderel.gui.settings.SettingsActivity;
import com.alnevex.zalderel.service.ServiceManager;
import com.alnevex.zalderel.service.ZaldeRelService;
import com.alnevex.zalderel.utility.CommonUtils;

/**
 * The start of the program: the tab host of the dialer, contacts, call log, settings and in-call screens.
 * Receives the GUIController events through sendData(), shows the EULA, the licence mode and the
 * incoming call, and starts the service once the EULA is accepted.
 */
public class MainActivity extends TabActivity
{
	/**
	 * These are positions in the TabHost, so they must keep the order of the addTab calls in
	 * onCreate.
	 */
	private static final int TAB_DIALER = 0;
	private static final int TAB_CONTACTS = 1;
	private static final int TAB_CALL_LOG = 2;
	private static final int TAB_SETTINGS = 3;
	private static final int TAB_INCALL = 4;

	/**
	 * 30000 ms, i.e. 30 seconds of waiting for registration before a URL dial is given up.
	 */
	private static final long URL_CALL_DIAL_TIMEOUT = 30000L;

	private static MainActivity mainActivity_ = null;

	/**
	 * True until the first onResume, so isPause reports paused while the activity is still
	 * starting.
	 */
	private boolean isPause_ = true;
	/**
	 * Set from the negated result of Eula.showAgreement; once it is true, showEula does nothing
	 * more for this instance.
	 */
	private boolean isEulaShown_ = false;
	/**
	 * Keeps the battery-optimisation prompt to one per activity instance.
	 */
	private boolean isBatteryPromptShown_ = false;
	/**
	 * The dialog on screen for a ringing call, or null. incomingCallID_ keeps its last value after
	 * the dialog goes.
	 */
	private AlertDialog incomingCallDialog_ = null;
	private String incomingCallID_ = "";

	public static MainActivity getInstance()
	{
		return mainActivity_;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			RTCLogger.getLogger().debug("==");

		// Set before the tabs are added and the service is started, so code reached from them
		// finds this instance through getInstance.
		mainActivity_ = this;
		setContentView(R.layout.main_activity);

		addTab(R.string.TAB_DIALER, DialerActivity.class);
		addTab(R.string.TAB_CONTACTS, ContactActivity2.class);
		addTab(R.string.TAB_CALL_LOGS, CallLogActivity.class);
		addTab(R.string.TAB_SETTINGS, SettingsActivity.class);
		addTab(R.string.TAB_IN_CALL, InCallActivity.class);

		GUIController.setIsApplicationQuit(false);

		// The service starts once the EULA is accepted (the EULA then sends START_SERVICE).
		if (GUIController.isEulaAccepted())
			startService();
		else
			showEula();

		// Runs after the tabs exist because the launch extras may switch tabs.
		handleIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this newer intent instead of the launching
		// one.
		setIntent(intent);
		handleIntent(intent);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		isPause_ = false;
	}

	@Override
	protected void onPause()
	{
		isPause_ = true;
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			RTCLogger.getLogger().debug("==");
		// Drops pending events and the URL dial runnables so none of them run against a destroyed
		// activity.
		mHandler.removeCallbacksAndMessages(null);
		dismissIncomingCall();
		mainActivity_ = null;
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.biz_rtc, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (R.id.action_exit == item.getItemId())
		{
			// Quitting is refused while any GUI line exists; the user gets a toast instead.
			if (GUIController.guiLines_.isEmpty())
				QuitApp();
			else
				CommonUtils.displayToast(R.string.STRING_QUIT_RESTRICT);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		// requestCode and the grant results are ignored; the permission state is read again
		// through GUIController.
		GUIController.updatePermissionStatus();

		GUIMessage msg = new GUIMessage();
		msg.mEvent = 932;
		// 1 if the microphone permission is now granted, otherwise 0.
		msg.mEventCode = GUIController.getIsMICPermissioGiven() ? 1 : 0;
		NativeInterface.getObject().addToQueue(msg);

		GUIController gui = getGUIController();
		if (gui != null)
			gui.contactUpdation(GUIController.RELOAD_CONTACT, "", -1);
	}

	/** Called by ServiceManager when the service is connected. */
	public void initialise()
	{
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			RTCLogger.getLogger().debug("==");

		SharedPreferences pref = getSharedPreferences(ZaldeRel.PREF_SHOWN_PERMISSION, Context.MODE_PRIVATE);
		// Runtime permissions exist only from API 23. The flag is cleared before the request, so
		// the request is made at most once even if the dialog is dismissed.
		if (ZaldeRel.DEVICE_API_LEVEL >= 23 && GUIController.isEulaAccepted()
				&& pref.getBoolean(ZaldeRel.PREF_ASK_PERMISSION, true))
		{
			pref.edit().putBoolean(ZaldeRel.PREF_ASK_PERMISSION, false).commit();
			requestPermissions(new String[] { Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_CONTACTS,
					Manifest.permission.WRITE_CONTACTS, Manifest.permission.CALL_PHONE,
					Manifest.permission.WRITE_EXTERNAL_STORAGE }, 1);
		}
	}

	public void sendData(Message msg)
	{
		// Can be called from any thread; handleMessage later runs on the main thread in the order
		// the messages were sent.
		mHandler.sendMessage(msg);
	}

	public boolean isPause()
	{
		return isPause_;
	}

	public void QuitApp()
	{
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
			RTCLogger.getLogger().info("==");
		if (ServiceManager.getInstance().isBindedToService())
			ServiceManager.getInstance().stopService();
		finish();
	}

	public void deactivateActiveAccount()
	{
		GUIController gui = getGUIController();
		if (gui != null)
			gui.deactivateActiveAccount();
	}

	/** Registers the (new or changed) active account again. */
	public void resetActiveAccountRegistration()
	{
		GUIController gui = getGUIController();
		if (gui != null)
		{
			gui.deactivateActiveAccount();
			gui.activateActiveAccount();
		}
	}

	public void changeRegistrationStatus(int status)
	{
		// Only statuses 300 and 315 count as registered; any other value clears the flag. The
		// status also goes to mHandler as a message's what.
		GUIController.isActiveUserRegistered_ = (300 == status || 315 == status);
		GUIController gui = getGUIController();
		if (gui != null)
			gui.setPresenceStatus(status, "");
		sendData(Message.obtain(null, status));
	}

	public boolean isActiveUserRegistered()
	{
		return GUIController.isActiveUserRegistered_;
	}

	public void removeURLCallDialTimer()
	{
		mHandler.removeCallbacks(urlCallDialTimeout_);
		GUIController.isURLCallDialTimerRunning_ = false;
	}

	/** Places the call asked for by a URL, once the account is registered. */
	public void URLCallDialAfterTimer()
	{
		// The timeout is cancelled first so it cannot clear the timer flag after dialling has
		// begun; the dial itself runs later on the main thread.
		removeURLCallDialTimer();
		mHandler.post(urlCallDial_);
	}

	public void doAnnounceXfer(String number)
	{
		GUIController.initiateAnnounceTransfer(number);
		showTab(TAB_INCALL);
	}

	public void doBlindXfer(String number)
	{
		GUIController.initiateBlindTransfer(number);
		showTab(TAB_INCALL);
	}

	/** what 32: fetch the call back (hand-off back to Wi-Fi, or device-mobility fetch). */
	public void handleActivityEvent(Message msg)
	{
		if (32 == msg.what)
		{
			GUIMessage fetch = new GUIMessage();
			fetch.mEvent = 350;
			// When bizDetails_.event_ is 916 the DM fetch key is sent; any other value sends the
			// plain fetch key.
			fetch.mKeyCode = (916 == GUIController.bizDetails_.event_) ? ZaldeRel.KEY_CODE_DM_FETCH : ZaldeRel.KEY_CODE_FETCH;
			fetch.mNumber = GUIController.bizDetails_.userName_;
			NativeInterface.getObject().addToQueue(fetch);
		}
	}

	/** In call the tab bar is hidden and the screen gets its height (TC devices). */
	public void modifyTabBottomMargin(boolean isInCall)
	{
		View content = getTabHost().getTabContentView();
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) content.getLayoutParams();
		// Outside a call the bottom margin goes back to the tab bar's height so the content does
		// not sit under it.
		params.bottomMargin = isInCall ? 0 : (int) getResources().getDimension(R.dimen.activity_tab_height);
		content.setLayoutParams(params);
		getTabWidget().setVisibility(isInCall ? View.GONE : View.VISIBLE);
	}

	private void addTab(int label, Class<?> tabActivity)
	{
		TabHost tabHost = getTabHost();
		// Each tab is tagged with the activity's simple class name, and its content is an Intent,
		// so every tab is a separate child activity.
		tabHost.addTab(tabHost.newTabSpec(tabActivity.getSimpleName()).setIndicator(getString(label))
				.setContent(new Intent(this, tabActivity)));
	}

	private void showTab(int tab)
	{
		getTabHost().setCurrentTab(tab);
	}

	private GUIController getGUIController()
	{
		ZaldeRelService service = ServiceManager.getInstance().getService();
		// Null while ServiceManager has no service; every caller then skips its work.
		return (service != null) ? service.getGUIController() : null;
	}

	private void startService()
	{
		ServiceManager.getInstance().startService(0);
		// If the service is not there yet, initialise is left for when it connects.
		if (ServiceManager.getInstance().getService() != null)
			initialise();
	}

	private void showEula()
	{
		if (!isEulaShown_)
			isEulaShown_ = !Eula.showAgreement(this);
	}

	private void showAlert(CharSequence message)
	{
		new AlertDialog.Builder(this).setTitle(R.string.STRING_ALERT).setMessage(message)
				.setPositiveButton(R.string.STRING_OK, null).show();
	}

	private void handleIntent(Intent intent)
	{
		// An intent without extras asks for nothing.
		Bundle extras = intent.getExtras();
		if (extras == null)
			return;
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
			RTCLogger.getLogger().info("Extras :: " + extras.keySet());

		if (extras.getBoolean(ZaldeRel.ACTION_EXTRA_EULA))
			showEula();
		if (extras.getBoolean("SHOW_LICENSE_MODE"))
			showLicenseMode();
		// Several flags can come together and are handled in this order; for example, DIALER with
		// HANDSET ends on the in-call tab.
		if (extras.getBoolean("DIALER") || extras.getBoolean("VOICE_MAIL") || extras.getBoolean("PROMPT_FETCH"))
			showTab(TAB_DIALER);
		if (extras.getBoolean("DIALER"))
		{
			String callID = extras.getString("callID");
			showIncomingCall(callID != null ? callID : String.valueOf(GUIController.getGUILineCallId(202)));
		}
		if (extras.getBoolean("HANDSET"))
			showTab(TAB_INCALL);
		if (extras.getBoolean("MISS_CALL_LOG"))
		{
			// Opening the missed-call log resets the counter and removes the notification before
			// the tab is shown.
			GUIController.setMissedCallCounter(0);
			GUIController.removeMissCallNotification();
			CallLogActivity.isMissedCallTabSelected_ = true;
			showTab(TAB_CALL_LOG);
			if (CallLogListingFragment.getInstance() != null)
				CallLogListingFragment.getInstance().updateData();
		}
		if (extras.getBoolean("ANSWER_CALL"))
			sendRingingCallKey(ZaldeRel.KEY_CODE_ANSWER);
		if (extras.getBoolean("REJECT_CALL"))
			sendRingingCallKey(ZaldeRel.KEY_CODE_DECLINE);
		if (extras.getBoolean("SHOW_ENSIP_OPTION"))
			showEnsipOption(extras.getString("NUMBER"));
		if (extras.getBoolean("PROMPT_TC51_USER"))
			startActivity(new Intent(this, TC51LoginPrompt.class));
		if (extras.getString("DIAL") != null)
			dialURLNumber(extras.getString("DIAL"));
	}

	private void showLicenseMode()
	{
		if (!GUIController.getIsLicenseMenuOpen())
			startActivity(new Intent(this, LicenseActivation.class));
	}

	private void showEnsipOption(String number)
	{
		GUIController gui = getGUIController();
		if (gui != null && number != null)
			gui.showEnSipOptionsSelections(this, number);
	}

	private void showEmergencyDisclaimer()
	{
		// 0 means the disclaimer has not been shown yet. The mark is set before showing it, so it
		// appears only once.
		if (0 == GUIController.getIsDisclaimerShown())
		{
			GUIController.setIsDisclaimerSown(1);
			showAlert(getString(R.string.STRING_E911_DISCLAIMER));
		}
	}

	private void promptBatteryOptimization()
	{
		if (!isBatteryPromptShown_ && !GUIController.isIgnoreBatteryOptimization())
		{
			isBatteryPromptShown_ = true;
			startActivity(new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
					Uri.parse("package:" + getPackageName())));
		}
	}

	/*
	 * Incoming call: answer (KEY_CODE_ANSWER) or decline (KEY_CODE_DECLINE) the ringing line.
	 */
	private void showIncomingCall(String callID)
	{
		GUILine line = GUIController.guiLines_.get(callID);
		// Nothing happens for an unknown call ID, or when the dialog for this same call is already
		// up, so repeated events do not stack dialogs. A dialog for a different call is replaced.
		if (line == null || (incomingCallDialog_ != null && callID.equals(incomingCallID_)))
			return;
		dismissIncomingCall();

		String caller = line.number_;
		// For example, name "Ann" and number "100" show as "Ann (100)"; an empty or null name
		// shows the number alone.
		if (line.name_ != null && line.name_.length() > 0)
			caller = line.name_ + " (" + line.number_ + ")";

		incomingCallID_ = callID;
		incomingCallDialog_ = new AlertDialog.Builder(this).setTitle(R.string.BIZ_NOTIFICATION_INCOMING_CALL)
				.setMessage(caller).setCancelable(false)
				.setPositiveButton(R.string.STRING_CALL_ACCEPT, incomingCallListener_)
				.setNegativeButton(R.string.STRING_CALL_DECLINE, incomingCallListener_).show();
	}

	private final DialogInterface.OnClickListener incomingCallListener_ = new DialogInterface.OnClickListener()
	{
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			// Positive answers and negative declines, for the call ID held when the button is
			// clicked.
			sendCallKey((DialogInterface.BUTTON_POSITIVE == which) ? ZaldeRel.KEY_CODE_ANSWER : ZaldeRel.KEY_CODE_DECLINE,
					incomingCallID_);
			// AlertDialog closes itself on a button click, so only the reference is cleared.
			incomingCallDialog_ = null;
		}
	};

	private void dismissIncomingCall()
	{
		if (incomingCallDialog_ != null)
		{
			incomingCallDialog_.dismiss();
			incomingCallDialog_ = null;
		}
	}

	private void sendRingingCallKey(int keyCode)
	{
		// Tries the line found for 202 first and then 203; when both give -1, no key is sent.
		int callID = GUIController.getGUILineCallId(202);
		if (-1 == callID)
			callID = GUIController.getGUILineCallId(203);
		if (-1 != callID)
			sendCallKey(keyCode, String.valueOf(callID));
	}

	private void sendCallKey(int keyCode, String callID)
	{
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
			RTCLogger.getLogger().info("keyCode :: " + keyCode + ", callID :: " + callID);
		GUIMessage msg = new GUIMessage();
		msg.mEvent = 350;
		msg.mKeyCode = keyCode;
		// Integer.parseInt throws NumberFormatException when the ID is not numeric.
		msg.mCallId = Integer.parseInt(callID);
		NativeInterface.getObject().addToQueue(msg);
	}

	private void dialURLNumber(String number)
	{
		GUIController.setURLCallDialNumer(number);
		if (isActiveUserRegistered())
		{
			URLCallDialAfterTimer();
		}
		else
		{
			GUIController.isURLCallDialTimerRunning_ = true;
			// The number stays stored; if no registration dials it within 30 seconds, the timeout
			// only clears the flag.
			mHandler.postDelayed(urlCallDialTimeout_, URL_CALL_DIAL_TIMEOUT);
		}
	}

	private final Runnable urlCallDialTimeout_ = new Runnable()
	{
		@Override
		public void run()
		{
			removeURLCallDialTimer();
		}
	};

	// dials the URL number the way the account's URL call type says (0 VoIP, 1 enterprise, 2 user edits it)
	private final Runnable urlCallDial_ = new Runnable()
	{
		@Override
		public void run()
		{
			String number = GUIController.getURLCallDialNumer();
			GUIController gui = getGUIController();
			Account account = AccountInterface.getObject().getActiveAccount();
			// Without a service, an active account or a number, the stored URL number is not
			// dialled.
			if (gui == null || account == null || number.length() == 0)
				return;

			switch (account.getINTValues(ZaldeRel.URL_CALL_TYPE))
			{
			case ZaldeRel.URL_CALL_TYPE_ENTERPRISE:
				// An integer value of 0 under 83 lets the user choose the option; any other value
				// is passed straight to placeEnsipCall.
				if (0 == account.getINTValues(83))
					gui.showEnSipOptionsSelections(MainActivity.this, number);
				else
					gui.placeEnsipCall(number, account.getINTValues(83));
				break;
			case ZaldeRel.URL_CALL_TYPE_USER_INPUT:
				showTab(TAB_DIALER);
				if (DialerFragment.getInstance() != null)
					DialerFragment.getInstance().setURLCallNumber(number);
				break;
			default:
				gui.MakeCall(number);
				break;
			}
		}
	};

	// passes a call, network or Biz event on to the screens that show it
	private void forwardEvent(Message msg)
	{
		// A non-String obj gives an empty call ID to the fragments.
		String callID = (msg.obj instanceof String) ? (String) msg.obj : "";
		if (InCallScreenFragment.getInstance() != null)
			InCallScreenFragment.getInstance().handleInCallEvent(msg.what, callID);
		if (VideoFragment.getInstance() != null)
			VideoFragment.getInstance().handleEventMessage(msg, callID);
		if (DialerFragment.getInstance() != null)
			DialerFragment.getInstance().handleEvent(msg.what);

		// The incoming-call dialog stays up only while its line is in the incoming or waiting
		// state.
		int state = GUIController.getGuiLineState(incomingCallID_);
		if (ZaldeRel.GUI_LINE_STATE_INCOMING != state && ZaldeRel.GUI_LINE_STATE_WAITING != state)
			dismissIncomingCall();
		// When the last line ends while the in-call tab is showing, the view goes back to the
		// dialer.
		if (GUIController.guiLines_.isEmpty() && TAB_INCALL == getTabHost().getCurrentTab())
			showTab(TAB_DIALER);
	}

	/**
	 * Bound to the main looper, so handleMessage runs on the UI thread whichever thread called
	 * sendData.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
				RTCLogger.getLogger().debug("Event :: " + msg.what + ", obj :: " + msg.obj + ", arg1 :: " + msg.arg1);

			switch (msg.what)
			{
			case ZaldeRel.NAVIGATE_TO_DIALER:
				showTab(TAB_DIALER);
				break;
			case ZaldeRel.DISPLAY_TOAST:
				CommonUtils.displayToast((String) msg.obj);
				break;
			case ZaldeRel.NAVIGATE_TO_MORE:
				showTab(TAB_SETTINGS);
				break;
			case ZaldeRel.SHOW_ENSIP_OPTION:
				showEnsipOption((String) msg.obj);
				break;
			case ZaldeRel.SHOW_LICENSE_MODE:
				showLicenseMode();
				break;
			case ZaldeRel.QUIT_APP:
				QuitApp();
				break;
			case ZaldeRel.SHOW_EULA:
				showEula();
				break;
			case ZaldeRel.ANIMATE_VOICEMAIL:
				DialerFragment.animateVoiceMail(msg.arg1);
				if (DialerFragment.getInstance() != null)
					DialerFragment.getInstance().updateVoicemailIcon();
				break;
			case ZaldeRel.EDIT_NUMBER_BOFORE_DIAL:
				showTab(TAB_DIALER);
				if (DialerFragment.getInstance() != null)
					DialerFragment.getInstance().editNumberBeforeDial((String) msg.obj);
				break;
			case ZaldeRel.PROMPT_BATTERY_OPTIMISATION:
				promptBatteryOptimization();
				break;
			case ZaldeRel.START_SERVICE:
			{
				// EULA accepted: a service already running goes on with its start-up
				GUIController gui = getGUIController();
				// A running service finishes its start-up before startService is asked again.
				if (gui != null)
					gui.processEula();
				startService();
				break;
			}
			case ZaldeRel.SHOW_ALERT_MESSAGE:
				showAlert((String) msg.obj);
				break;
			case ZaldeRel.EMERGENCY_911_DISCLAIMER:
				showEmergencyDisclaimer();
				break;
			case ZaldeRel.PROMPT_TC51_USER:
				startActivity(new Intent(MainActivity.this, TC51LoginPrompt.class));
				break;
			case ZaldeRel.AD_CONTACT_LIST:
				// When arg1 is 1, an empty string is passed instead of msg.obj.
				if (LDAPContactListFragment.getInstance() != null)
					LDAPContactListFragment.getInstance().updateData((1 == msg.arg1) ? "" : (String) msg.obj);
				break;
			case ZaldeRel.NETWORK_EVENT_SIP_ENABLE:
			case ZaldeRel.NETWORK_EVENT_SIP_DISABLE:
			case ZaldeRel.NETWORK_EVENT_ENTERPRISE_ENABLE:
			case ZaldeRel.NETWORK_EVENT_ENTERPRISE_DISABLE:
			case ZaldeRel.NETWORK_EVENT_ENSIP_ENABLE:
			case ZaldeRel.NETWORK_EVENT_ENSIP_DISABLE:
				if (SettingsActivity.getInstance() != null)
					SettingsActivity.getInstance().refreshAccountListForRegisteration();
				forwardEvent(msg);
				break;
			case ZaldeRel.INCOMING_CALL:
				showTab(TAB_DIALER);
				// falls through: the incoming call is shown as the waiting call is
			case ZaldeRel.CALL_WAITING:
				showIncomingCall((String) msg.obj);
				forwardEvent(msg);
				break;
			case ZaldeRel.CALL_PROCEEDING:
			case ZaldeRel.CALL_ANSWERED_OK:
			case ZaldeRel.CALL_CONNECTED_ACK:
			{
				GUILine line = GUIController.guiLines_.get((String) msg.obj);
				// Switches to the in-call tab unless the line's callType_ is 1; an unknown call ID
				// also switches.
				if (line == null || 1 != line.callType_)
					showTab(TAB_INCALL);
				forwardEvent(msg);
				break;
			}
			default:
				// Every other what value, including registration statuses from
				// changeRegistrationStatus, goes only to forwardEvent.
				forwardEvent(msg);
				break;
			}
		}
	};
}
