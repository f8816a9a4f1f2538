/*
 * Hosts the call log list and detail fragments, placing each in its container if the inflated
 * layout has one. On selection, deviceType_ 0 swaps a fresh detail fragment into the list
 * container on the back stack; otherwise the holder goes to the showing detail fragment. The
 * instance is static: set in onCreate, cleared on destroy, and sendData posts messages to a
 * main-looper handler that, for what 4, resets the saved positions, refreshes both fragments and
 * may pop the detail off the back stack.
 */
package com.alnevex.zalderel.gui.calllogs;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.ViewGroup;

import com.zalderel.swig.RTCLogger;
import com.quaverex.umobility.R;
import com.alnevex.zalderel.ZaldeRel;
import com.alnevex.zalderel.gui.GUIController;
import com.alnevex.zalderel.gui.MainActivity;

/**
 * Class to host the CallList and CallDetail as per the device type.
 */
public class CallLogActivity extends Activity implements
		CallLogListingFragment.OnCallLogListInteractionListener,
		CallLogDetailsFragment.OnCallDetailListInteractionListener {

	/**
	 * Either container may be missing from the layout; a null field means that fragment is not
	 * created in onCreate.
	 */
	private ViewGroup callLogListFragmentFrameLayout_ = null,
			callLogDetailFragmentFrameLayout_ = null;

	private CallLogListingFragment callLogFragment_ = null;
	private CallLogDetailsFragment callLogDetailFragment_ = null;
	/**
	 * getInstance returns null before onCreate and after clean(), so callers must check it.
	 */
	private static CallLogActivity callLogActivity_ = null;

	public static CallLogActivity getInstance() {
		return callLogActivity_;
	}

	/**
	 * Missed CallDetail selected item
	 */
	public static int missedCallLogPosition_ = 0;

	/**
	 * All CallDetail selected item
	 */
	public static int allCallLogPosition_ = 0;

	/**
	 * CallDetail missed list active
	 */
	public static boolean isMissedCallTabSelected_;

	public CallLogActivity() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
			RTCLogger.getLogger().debug("==");
		}
		setContentView(R.layout.calllog_activity);

		callLogActivity_ = this;

		// findViewById gives null when this layout has no list container, and the fragment is then
		// skipped.
		callLogListFragmentFrameLayout_ = (ViewGroup) findViewById(R.id.fragment_callloglist);
		if (callLogListFragmentFrameLayout_ != null) {
			if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
				RTCLogger.getLogger().info("creating call log list fragment");
			}
			callLogFragment_ = new CallLogListingFragment();

			FragmentTransaction ft = getFragmentManager().beginTransaction();
			// Tagging with the class name lets FragmentManager.findFragmentByTag find the fragment
			// later.
			ft.replace(callLogListFragmentFrameLayout_.getId(),
					callLogFragment_, CallLogListingFragment.class.getName());
			ft.commit();

		}

		callLogDetailFragmentFrameLayout_ = (ViewGroup) findViewById(R.id.fragment_calllog_detail);
		if (callLogDetailFragmentFrameLayout_ != null) {
			if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
				RTCLogger.getLogger()
						.info("creating call log detail fragment");
			}
			callLogDetailFragment_ = new CallLogDetailsFragment();

			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.replace(callLogDetailFragmentFrameLayout_.getId(),
					callLogDetailFragment_,
					CallLogDetailsFragment.class.getName());
			ft.commit();
		}
	}

	@Override
	public void onCallLogSelected(CallLogDetailHolder callLogDetailHolder,
			int position) {
		// Precondition: this branch replaces into the list container without a null check, so the
		// layout must have one.
		if (ZaldeRel.deviceType_ == 0) {
			if (callLogDetailFragment_ != null) {
				callLogDetailFragment_ = null;
			}
			callLogDetailFragment_ = new CallLogDetailsFragment();

			// can't show list and detail fragment at the same time for the
			// phone
			// device type.. so replace the list with detail fragment and maintain
			// back stack
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.replace(callLogListFragmentFrameLayout_.getId(),
					callLogDetailFragment_,
					CallLogDetailsFragment.class.getName());
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			// The back stack entry lets Back restore the list, and lets the handler pop the detail
			// later.
			ft.addToBackStack(null);
			ft.commit();
		} else {
			// Here the detail is updated in place; if no detail fragment exists, only the position
			// below is stored.
			if (CallLogDetailsFragment.getInstance() != null) {
				CallLogDetailsFragment.getInstance().setItem(callLogDetailHolder);
			}
		}

		// Each tab keeps its own last selected position, chosen by isMissedCallTabSelected_.
		if (isMissedCallTabSelected_) {
			missedCallLogPosition_ = position;
		} else {
			allCallLogPosition_ = position;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/*
	 * Resets the tab bottom margin on TC devices.
	 */
	@Override
	protected void onResume() {
		// Only on TC devices, and done before super.onResume.
		if (ZaldeRel.isDeviceTC) {
			if (MainActivity.getInstance() != null) {
				MainActivity.getInstance().modifyTabBottomMargin(false);
			}
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
			RTCLogger.getLogger().debug("==");
		}
		// Clearing references before super.onDestroy makes getInstance() return null to other code
		// from here on.
		clean();
		super.onDestroy();
	}

	@Override
	public void onCallAddcontactSelected(int option, String phoneNumber) {
		// Option 1 opens a new contact form and option 2 an insert-or-edit picker, both with the
		// number prefilled; the request code equals the option, and other values do nothing.
		switch (option) {
		case 1: {
			if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
				RTCLogger.getLogger().info("ADD_TO_CONTACT");
			}
			try {
				Intent intent = new Intent(Intent.ACTION_INSERT);
				intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
				intent.putExtra(ContactsContract.Intents.Insert.PHONE,
						phoneNumber);
				intent.putExtra("finishActivityOnSaveCompleted", true);

				// Failures such as no app handling the intent are printed and swallowed, so the
				// activity keeps running.
				startActivityForResult(intent, 1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
			break;
		case 2: {
			if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
				RTCLogger.getLogger().info("ADD_TO_EXISTING_CONTACT");
			}
			try {
				Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
				intent.setData(Uri
						.parse(ContactsContract.Contacts.CONTENT_LOOKUP_URI
								+ "/ "));
				intent.putExtra(
						ContactsContract.Intents.Insert.PHONE, phoneNumber);
				intent.putExtra("finishActivityOnSaveCompleted", true);

				startActivityForResult(intent, 2);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
			break;
		default:
			break;
		}
	}


	private void clean() {
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
			RTCLogger.getLogger().debug("==");
		}
		callLogListFragmentFrameLayout_ = null;
		callLogDetailFragmentFrameLayout_ = null;
		callLogFragment_ = null;
		callLogDetailFragment_ = null;
		callLogActivity_ = null;
	}

	/**
	 * Can be called from any thread; the message is handled on the main looper, so fragment and
	 * view work runs on the UI thread.
	 */
	public void sendData(Message msg) {
		mGuiUpdateHandler.sendMessage(msg);
	}

	private Handler mGuiUpdateHandler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
				RTCLogger.getLogger().debug("Event :: " + msg.what);
			}

			switch (msg.what) {
			// call log update command
			case 4:
				// Both saved positions go back to 0 because the list contents may have changed, so
				// earlier indices may no longer match.
				CallLogActivity.missedCallLogPosition_ = 0;
				CallLogActivity.allCallLogPosition_ = 0;
				if (CallLogListingFragment.getInstance() != null) {
					CallLogListingFragment.getInstance().updateData();
				}

				if (CallLogDetailsFragment.getInstance() != null) {
					CallLogDetailsFragment.getInstance().reloadDetailView();
					// The detail is popped when the call log text list is null or empty, so no
					// empty detail is left showing. Only the deviceType_ 0 branch adds back stack
					// entries in this class, and popBackStackImmediate pops synchronously.
					if (GUIController.callLogText_ == null) {
						if (getFragmentManager().getBackStackEntryCount() > 0) {
							getFragmentManager().popBackStackImmediate();
						}
					} else if (GUIController.callLogText_ != null) {
						if (GUIController.callLogText_.size() <= 0) {
							if (getFragmentManager().getBackStackEntryCount() > 0) {
								getFragmentManager().popBackStackImmediate();
							}
						}
					}
				}
				break;
			default:
				break;
			}
		}
	};
}
