/*
 * Activity that shows a fixed number of editable number slots (ZaldeRel.MAX_DEVICEMOBILITY_LIST)
 * for one account, prefilled from the account's stored list and saved back on back press or Move.
 * onCreate builds dmListGui with one entry per slot id, copies stored numbers into slots with
 * matching ids, then inflates one row per slot. Edits flow through a TextWatcher into
 * updateDMlist, which writes into that slot's entry; saveData copies non-empty slots into dmList
 * and hands them to DeviceMobilityInterface, which replaces the stored rows. A contact picker
 * fills whichever field has focus, and in-call mode enables a Move button that hands the number to
 * the in-call screen.
 */
package com.alnevex.zalderel.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalderel.swig.RTCLogger;
import com.quaverex.umobility.R;
import com.alnevex.zalderel.ApplicationResource;
import com.alnevex.zalderel.ZaldeRel;
import com.alnevex.zalderel.gui.DataStorage.AccountInterface;
import com.alnevex.zalderel.gui.contacts.ContactActivity2;
import com.alnevex.zalderel.gui.incall.InCallScreenFragment;
import com.alnevex.zalderel.utility.ContactsUtils;

import java.util.ArrayList;

public class DeviceMobilityList extends Activity implements View.OnClickListener {
	ListView deviceMobilityList;
	/**
	 * One entry per on-screen slot, where the entry at index i always has mobility id i; dmList
	 * holds only the stored or to-be-saved entries.
	 */
	private ArrayList<DeviceMobility> dmListGui = new ArrayList<DeviceMobility>();
	private ArrayList<DeviceMobility> dmList;
	EditText currentFocused;
	Account mAccount_;
	boolean isIncall;
	private ViewGroup mListLayout;
	TextView contactFetch_;
	/**
	 * Set in onCreate and cleared in onBackPressed, so getInstance returns null once the user has
	 * backed out.
	 */
	static DeviceMobilityList deviceMobilityList_ = null;

	public static DeviceMobilityList getInstance() {
		return deviceMobilityList_;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_mobility_list);
		deviceMobilityList_ = this;
		Intent intent = getIntent();
		// The "incall" extra chooses both the account source and whether the Move buttons are
		// shown.
		isIncall = intent.getBooleanExtra("incall", false);
		mListLayout = (ViewGroup) findViewById(R.id.devicelistlayout);
		contactFetch_ = (TextView) findViewById(R.id.contactfetchlist);
		contactFetch_.setOnClickListener(this);
		if (isIncall) {
			mAccount_ = AccountInterface.getObject().getActiveAccount();
		}
		else {
			mAccount_ = AccountSettingsShareStorage.getUniqueInstance().getAccount();
		}
		if (mAccount_ != null) {
			dmList = mAccount_.getDeviceMobilityList(112);
		}
		else {
			// Without an account nothing can be loaded or saved, so the activity closes before any
			// rows are built.
			finish();
			return;
		}
		// For example, with a maximum of 5 this creates slots with ids 0 to 4, each carrying the
		// value from getLongValues(1) as its account id.
		for (int i=0; i< ZaldeRel.MAX_DEVICEMOBILITY_LIST; i++) {
			DeviceMobility item = new DeviceMobility();
			item.setMobilityId(i);
			item.setAccountId(mAccount_.getLongValues(1));
			dmListGui.add(item);
		}
		if (dmListGui != null) {
			if (dmList != null) {
				// A stored row whose id lies outside the slot range matches no slot, so it is not
				// shown and disappears on the next save, because saving rebuilds the list only
				// from the slots.
				for (int i=0; i<ZaldeRel.MAX_DEVICEMOBILITY_LIST; i++) {
					DeviceMobility guiVal = dmListGui.get(i);
					for (int j=0; j<dmList.size(); j++) {
						DeviceMobility storedVal = dmList.get(j);
						if (dmListGui.get(i).getMobilityId() == storedVal.getMobilityId()) {
							guiVal.setAccountId(storedVal.getAccountId());
							guiVal.setMobilityId(storedVal.getMobilityId());
							guiVal.setNumber(storedVal.getNumber());
							break;
						}
					}
				}
			}
			for (int i=0; i<dmListGui.size(); i++) {
				addLayout(i);
			}
		}
	}

	/**
	 * Reads the entry at index id directly and returns it only when its mobility id equals id,
	 * which holds because onCreate gives slot i the id i; an id outside the list range throws from
	 * get.
	 */
	private DeviceMobility getDMbyID(int id) {
		for (int i=0; i<dmListGui.size(); i++) {
			DeviceMobility guiVal = dmListGui.get(id);
			if (guiVal.getMobilityId() == id) {
				return guiVal;
			}
		}
		return null;
	}

	/**
	 * Called on every keystroke, so the slot entry always mirrors the field's current text.
	 */
	void updateDMlist(String s, int position) {
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
			RTCLogger.getLogger().debug(" position :: " + position + "s :: " + s);
		}
		DeviceMobility guiVal = getDMbyID(position);
		if (guiVal != null) {
			guiVal.setNumber(s);
			guiVal.setMobilityId(position);
			if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
				RTCLogger.getLogger().info("position id :: " +guiVal.getMobilityId()
						+ " name :: " + guiVal.getNumber());
			}
		}
	}

	private void addLayout(final int position) {
		if (position >= 0) {
			View view = LayoutInflater.from(this).inflate(R.layout.device_mobility_item,
					mListLayout, false);

			final TextView t= (TextView) view.findViewById(R.id.txvNo);
			final EditText number= (EditText) view.findViewById(R.id.number);
			final Button moveButton = (Button) view.findViewById(R.id.Move);

			// Labels are 1-based: position 0 shows "1:".
			t.setText( (position+1) + ":");
			final DeviceMobility guiVal =  getDMbyID(position);
			if (guiVal != null) {
				// An empty stored number leaves the field blank so its hint, if any, stays
				// visible.
				if (guiVal.getNumber().length() > 0) {
					number.setText(guiVal.getNumber());
				}
			}
			if (isIncall) {
				moveButton.setVisibility(View.VISIBLE);
				// In-call, Move is enabled only when the field already has text; outside a call it
				// is hidden entirely.
				if (number.getText().length() > 0) {
					moveButton.setTextColor(ApplicationResource.getColor(R.color.blue));
					moveButton.setEnabled(true);
					moveButton.setClickable(true);
				}
				else {
					moveButton.setTextColor(ApplicationResource.getColor(R.color.gray));
					moveButton.setEnabled(false);
					moveButton.setClickable(false);
				}
			}
			else {
				moveButton.setTextColor(ApplicationResource.getColor(R.color.gray));
				moveButton.setEnabled(false);
				moveButton.setClickable(false);
				moveButton.setVisibility(View.GONE);
			}
			number.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						// The focused field is remembered so onActivityResult knows which slot to
						// fill with a picked contact number.
						currentFocused = (EditText) v;
						contactFetch_.setTextColor(ApplicationResource.getColor(R.color.blue));
					}
					else {
						currentFocused = null;
						contactFetch_.setTextColor(ApplicationResource.getColor(R.color.gray));
					}
				}
			});
			number.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Keeps the Move button's state in step with the text as it is typed, matching
					// the rule applied when the row was built.
					if (isIncall) {
						if (s.length() > 0) {
							moveButton.setTextColor(ApplicationResource.getColor(R.color.blue));
							moveButton.setEnabled(true);
							moveButton.setClickable(true);
						} else {
							moveButton.setTextColor(ApplicationResource.getColor(R.color.gray));
							moveButton.setEnabled(false);
							moveButton.setClickable(false);
						}
					}
					if (s.length() > 0) {
						updateDMlist(s.toString(), position);
					}
					else {
						updateDMlist("", position);
					}
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}
				@Override
				public void afterTextChanged(Editable s) {
				}
			});

			moveButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Moves the call only for a non-empty number, but saves every slot and closes
					// the screen either way.
					if (number.getText().length() > 0) {
						moveCall(number.getText().toString());
					}
					saveData();
					finish();
				}
			});
			mListLayout.addView(view);
		}
	}

	public void initiliseDeviceMobilityLists() {
	}

	public void moveCall(String number) {
		// Does nothing when no in-call screen instance exists.
		if (InCallScreenFragment.getInstance() != null) {
			InCallScreenFragment.getInstance().onMoveCall(number);
		}
	}

	public void saveData() {
		DeviceMobility val = null;
		// dmList is rebuilt from scratch, so a slot cleared by the user is no longer part of the
		// saved list.
		dmList.clear();
		for (int i=0; i<dmListGui.size(); i++) {
			val = dmListGui.get(i);
			if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
				RTCLogger.getLogger().info("position id :: "+ val.getMobilityId());
				RTCLogger.getLogger().info("position number :: "+ val.getNumber());
				RTCLogger.getLogger().info("position accid :: "+ val.getAccountId());
			}
			// Only non-empty slots are saved, as copies, so further edits to the slot entries do
			// not change the list handed to storage.
			if (val.getNumber().length() > 0) {
				DeviceMobility li = new DeviceMobility();
				li.setAccountId(val.getAccountId());
				li.setMobilityId(val.getMobilityId());
				li.setNumber(val.getNumber());
				dmList.add(li);
			}
		}
		for (int i=0; i<dmList.size(); i++) {
			if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
				RTCLogger.getLogger().info("position f id :: "+ dmList.get(i).getMobilityId());
				RTCLogger.getLogger().info("position f number :: "+ dmList.get(i).getNumber());
				RTCLogger.getLogger().info("position f accid :: "+ dmList.get(i).getAccountId());
			}
		}
		// Storage deletes every row for this account before inserting, so the saved rows end up
		// exactly matching dmList.
		DeviceMobilityInterface.getObject().saveDeviceMobilityLists(mAccount_.
				getLongValues(1), dmList);
	}

	@Override
	public void onBackPressed() {
		saveData();
		deviceMobilityList_ = null;
		finish();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.contactfetchlist: {
			final Intent contactIntent = new Intent(this, ContactActivity2.class);
			contactIntent.putExtra("DEVICEMOBILITY", true);
			// The result is handled in onActivityResult, which checks only the result code, not
			// this request code.
			startActivityForResult(contactIntent, 1);
			break;
		}
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(
	 * int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
			RTCLogger.getLogger().debug(
					"resultCode :: "+resultCode + " requestCode :: " +requestCode);
		}
		super.onActivityResult(requestCode, resultCode, data);

		/* RESULT OK */
		if (RESULT_OK == resultCode) {
			String number = "";
			final Bundle bundle = data.getExtras();

			if (bundle != null) {
				// A missing "number" extra falls back to an empty string.
				number = bundle.getString("number", "");
			}
			if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
				RTCLogger.getLogger().info("number :: "+ number );
			}
			if (currentFocused != null) {
				// setText fires the field's TextWatcher, so the normalized number also reaches the
				// slot entry through updateDMlist.
				currentFocused.setText(ContactsUtils.getNormalizedNumber(number));
			}
		}
	}

}
