/*
 * Shows the device's call logs in a list with an All tab and a Missed tab, and lets the user pick
 * rows and delete them. onAttach takes the host activity as the selection listener.
 * onActivityCreated finds the views and calls initiliseCallLogs, which wires the click listeners
 * and the adapter. Each onResume calls updateData, which reads the active tab from
 * CallLogActivity, loads the matching GUIController list into the adapter and reports the stored
 * position to the host. Row check state lives on the CallLogDetailHolder objects that the adapter
 * shares with onClick; the edit, select-all and clear buttons read and write it there before
 * deleting the chosen ids through CallLogInterface.
 */
package com.alnevex.zalderel.gui.calllogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalderel.swig.RTCLogger;
import com.quaverex.umobility.R;
import com.alnevex.zalderel.ApplicationResource;
import com.alnevex.zalderel.ZaldeRel;
import com.alnevex.zalderel.gui.DataStorage.CallLogInterface;
import com.alnevex.zalderel.gui.GUIController;
import com.alnevex.zalderel.gui.uiutil.RoundedImageView;
import com.alnevex.zalderel.service.ServiceManager;
import com.alnevex.zalderel.utility.CommonUtils;
import com.alnevex.zalderel.utility.ContactsUtils;

import java.util.ArrayList;

public class CallLogListingFragment extends Fragment implements
		View.OnClickListener {

	/**
	 * Set in onCreate and set back to null in clean() during onDestroy, so getInstance returns
	 * null before the first onCreate and after destruction.
	 */
	private static CallLogListingFragment callLogFragment_;
	private Button allButton_;
	private Button missedbutton_;
	private ImageButton clearButton_;
	private CallLogListingAdapter callLogAdapter_;
	private ListView callLoglistView_;
	/**
	 * Set in onAttach from the host activity; row clicks and both navigate methods report
	 * selections through it.
	 */
	private OnCallLogListInteractionListener onnCallLogListSelectedListener_;
	private ImageButton editButton_;
	/**
	 * Shown instead of the list whenever refreshCallLog finds zero rows.
	 */
	private TextView no_call_log_text_;
	/**
	 * The select-all row and its checkbox are visible only while delete mode is on.
	 */
	RelativeLayout selectAll_;
	CheckBox checkAll_;

	/**
	 * Codes passed to resetButtonState to say which tab button is pressed.
	 */
	private final int BUTTON_ALL = 1;
	private final int BUTTON_MISSED = 2;

	/**
	 * Delete mode flag: getView shows the row checkboxes only while it is true. The edit button
	 * toggles it; a confirmed delete and every onActivityCreated turn it off.
	 */
	private boolean isDeleteCallLog = false;

	public static CallLogListingFragment getInstance() {
		return callLogFragment_;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Publishes this instance for getInstance; the field is static, so it holds only the most
		// recently created fragment.
		callLogFragment_ = this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			RTCLogger.getLogger().debug("==");
		View layoutView = inflater.inflate(
				R.layout.calllog_listing_fragment, container, false);

		return layoutView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			RTCLogger.getLogger().debug(">>");
		allButton_ = (Button) getView().findViewById(R.id.allbuttonLog);
		missedbutton_ = (Button) getView().findViewById(R.id.missedbuttonLog);
		clearButton_ = (ImageButton) getView().findViewById(R.id.clearbuttonLog);
		// The clear button stays hidden until the edit button turns delete mode on.
		clearButton_.setVisibility(View.GONE);
		editButton_ = (ImageButton) getView().findViewById(R.id.editbuttonlog);
		callLoglistView_ = (ListView) getView().findViewById(
				R.id.listView_for_calllog);
		no_call_log_text_ = (TextView) getView().findViewById(
				R.id.no_call_log);
		selectAll_ = (RelativeLayout) getView()
				.findViewById(R.id.select_all);
		checkAll_ = (CheckBox) getView().findViewById(R.id.chkAll);
	    // A recreated view always starts out of delete mode, matching the hidden select-all row
	    // and clear button.
	    selectAll_.setVisibility(View.GONE);
	    isDeleteCallLog = false;
		initiliseCallLogs();
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			RTCLogger.getLogger().debug("<<");
	}

	@Override
	public void onResume() {
		super.onResume();
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
		RTCLogger.getLogger().debug("==");
		// Reloads the active tab on every resume, so changes made while the fragment was paused
		// appear.
		updateData();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy() {
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
		RTCLogger.getLogger().debug("==");
		// Drops the view, adapter and listener references before the framework tears the fragment
		// down.
		clean();
		super.onDestroy();
	}

	public void initiliseCallLogs() {
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
		RTCLogger.getLogger().debug("==");
		allButton_.setOnClickListener(this);
		missedbutton_.setOnClickListener(this);
		clearButton_.setOnClickListener(this);
		editButton_.setOnClickListener(this);
		checkAll_.setOnClickListener(this);
		allButton_.setBackgroundResource(R.drawable.biz_whiteshaded_button_selector_pressed);
		// The adapter is built once per fragment instance and starts on the all-logs list; the
		// navigate methods later swap its list through refreshCallLog.
		if (callLogAdapter_ == null) {
			callLogAdapter_ = new CallLogListingAdapter(getActivity(),
					GUIController.callLogText_,
					R.layout.calllog_listing_items_single_row);
		}
		callLoglistView_.setAdapter(callLogAdapter_);
		callLoglistView_.setSelector(R.drawable.list_item_selected);
		callLoglistView_.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		callLoglistView_.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows whose holder is null are ignored. After the host is told, the redraw lets
				// getView recompute row backgrounds, which depend on the positions stored in
				// CallLogActivity.
				if (callLogAdapter_
						.getCallLogTextDetailFromPosition(position) != null) {
					onnCallLogListSelectedListener_.onCallLogSelected(callLogAdapter_
							.getCallLogTextDetailFromPosition(position),
							position);

                    callLogAdapter_.notifyDataSetChanged();
                  }
			}
		});

		callLoglistView_
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						// Returning false leaves the long click unhandled on these devices, so no
						// call preference screen opens.
						if (ZaldeRel.isDeviceTC) {
							return false;
						} else {
							CallLogDetailHolder callLogDetailHolder = callLogAdapter_
									.getCallLogTextDetailFromPosition(position);
							String numberName = "";
							// A contact name is looked up only when the number belongs to an
							// existing contact; otherwise an empty name is passed along with the
							// number.
							if (ContactsUtils
									.isContactExists(callLogDetailHolder
											.getNum())) {
								numberName = ContactsUtils.getContactName(
										callLogDetailHolder.getNum(), true);
							}
							String numberTransfer = callLogDetailHolder
									.getNum();

							// Nothing is launched while a transfer is in progress, but the event
							// is still consumed.
							if (!(GUIController.getIsTransfer()))
								GUIController.launchZaldeRelCallPrerence(
										numberName, numberTransfer);

							return true;
						}
					}
				});

	}

	/**
	 * Binds a list of CallLogDetailHolder to rows. The constructor and updateData store the
	 * caller's list reference, so check flags set here are the same objects the fragment's onClick
	 * reads through getCallLog.
	 */
	public class CallLogListingAdapter extends BaseAdapter {

		private Activity activity = null;
		private ArrayList<CallLogDetailHolder> callLogDetailHolderList_ = null;
		private LayoutInflater inflater = null;
		private int listresource = 0;

		public CallLogListingAdapter(Activity a,
				ArrayList<CallLogDetailHolder> callLogDetailHolderList,
				int listresource) {
			activity = a;
			this.callLogDetailHolderList_ = callLogDetailHolderList;

			inflater = (LayoutInflater) activity
					.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
			this.listresource = listresource;
		}

		@Override
		public int getCount() {
			// A null list gives zero rows, which refreshCallLog(null) relies on to show the
			// empty-list text.
			if (callLogDetailHolderList_ != null)
				return callLogDetailHolderList_.size();
			else
				return 0;
		}

		public ArrayList<CallLogDetailHolder> getCallLog() {
			return callLogDetailHolderList_;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the holder; callers use
			// getCallLogTextDetailFromPosition for the data.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Always writes the missed-tab position, whichever tab is active, then redraws so the
		 * highlight moves.
		 */
		public void setSelectedPosition(int pos) {
			CallLogActivity.missedCallLogPosition_ = pos;
			notifyDataSetChanged();
		}

		private class ViewHolder {
			TextView name;
			TextView log_string;
			CheckBox selectCheckBox;
			ImageView icon;
			RoundedImageView contactPhoto;
			TextView calllogrepeatcounter;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View vi = convertView;
			final ViewHolder holder;
			// A recycled row reuses its ViewHolder from the tag, but every child view is looked up
			// again on each bind.
			if (convertView == null) {
				vi = inflater.inflate(listresource, null);
				holder = new ViewHolder();
				vi.setTag(holder);
			} else {
				holder = (ViewHolder) vi.getTag();
			}
			// The title view is found with an id from the support library's R class, not the
			// app's.
			holder.name = (TextView) vi
					.findViewById(android.support.v4.R.id.title);
			CallLogDetailHolder callLogDetails = callLogDetailHolderList_
					.get(position);
			// Falls back to the number when the name is null or empty, so a row is never blank.
			if (callLogDetails.getName() != null
					&& callLogDetails.getName().length() > 0) {
				holder.name.setText(callLogDetails.getName());
			} else {
				holder.name.setText(callLogDetails.getNum());
			}

			holder.log_string = (TextView) vi.findViewById(R.id.displaystring);
			holder.log_string.setText(callLogDetails.getNum());
			holder.calllogrepeatcounter = (TextView) vi
					.findViewById(R.id.calllogrepeatcounter);
			// Shows the occurrence count in parentheses, e.g. 3 becomes "(3)".
			holder.calllogrepeatcounter.setText("("
					+ callLogDetails.getCallLogOccurence() + ")");
			holder.selectCheckBox = (CheckBox) vi
					.findViewById(R.id.delete);
			holder.selectCheckBox.setChecked(callLogDetails.isChecked());
			// A new listener is attached on every bind and captures this position, so a click on a
			// recycled row updates the holder it currently shows. checkAll_ is then synced:
			// ticking the last unchecked row ticks it, and unticking any row clears it.
			holder.selectCheckBox
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							CheckBox checkbox = (CheckBox) v;
							callLogDetailHolderList_.get(position)
									.setChecked(checkbox.isChecked());
							if (isAllLogsSelected()) {
								checkAll_.setChecked(true);
							} else {
								checkAll_.setChecked(false);

							}
						}

					});

			// Checkbox visibility follows delete mode; the onClick cases that toggle the mode call
			// notifyDataSetChanged so that every row is rebound.
			if (isDeleteCallLog) {
				holder.selectCheckBox.setVisibility(View.VISIBLE);
			} else {
				holder.selectCheckBox.setVisibility(View.GONE);
			}
			holder.icon = (ImageView) vi.findViewById(R.id.indicator_image);
			holder.contactPhoto = (RoundedImageView) vi
					.findViewById(R.id.list_image);
			Bitmap bitmap = callLogDetails.getPhoto();
			// Rows without a contact photo show the application's default contact picture.
			if (bitmap == null)
				bitmap = ApplicationResource.getDefaultContactPicture();
			holder.contactPhoto.setImageBitmap(bitmap);

			// the row at the selected position of the active tab (row 0 when none is selected) gets the selected background
			boolean isCondition = (CallLogActivity.isMissedCallTabSelected_) ? ((CallLogActivity.missedCallLogPosition_ != position) && (position == 0 ? !(CallLogActivity.missedCallLogPosition_ <= 0)
                : true))
                : ((CallLogActivity.allCallLogPosition_ != position) && (position == 0 ? !(CallLogActivity.allCallLogPosition_ <= 0)
                        : true));

            // Example on the missed tab with missedCallLogPosition_ = -1: row 0 evaluates !(−1 <=
            // 0), which is false, so it gets biz_selected, while row 2 gets biz_click_selector.
            // With the position at 3, row 3 is selected and row 0 is not, because !(3 <= 0) is
            // true.
            vi.setBackgroundResource(
                isCondition ? R.drawable.biz_click_selector
                    : R.drawable.biz_selected);

			/* callrecord icon set */
			int callLogType = callLogDetails.getFinalCallLogType();
			// Type 1 shows the incoming icon and type 2 the outgoing icon; 0 and any other value
			// show the missed-call icon.
			switch (callLogType) {
			case 1:
				holder.icon.setImageResource(R.drawable.ic_incoming);

				break;
			case 2:
				holder.icon.setImageResource(R.drawable.ic_outgoing);

				break;
			case 0:
				holder.icon.setImageResource(R.drawable.ic_miss_call);

				break;
			default:
				holder.icon.setImageResource(R.drawable.ic_miss_call);

				break;
			}

			return vi;
		}

		/**
		 * The position must be within getCount, or the list lookup throws.
		 */
		public CallLogDetailHolder getCallLogTextDetailFromPosition(int position) {

			return callLogDetailHolderList_.get(position);
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		/**
		 * The parameter shadows the field; the adapter then points at the new list, possibly null,
		 * and redraws.
		 */
		public void updateData(
				ArrayList<CallLogDetailHolder> callLogDetailHolderList_) {
			this.callLogDetailHolderList_ = callLogDetailHolderList_;
			super.notifyDataSetChanged();
		}

		/**
		 * Stops at the first unchecked row. It returns true for a null or empty list, so
		 * select-all gets ticked in those cases.
		 */
		private boolean isAllLogsSelected() {
			boolean allSelection = true;
			if (callLogDetailHolderList_ != null) {
				for (int i = 0; i < callLogDetailHolderList_.size(); i++) {
					if (!(callLogDetailHolderList_.get(i).isChecked())) {
						return false;
					}
				}
			}
			return allSelection;
		}

	}

	public void refreshCallLog(ArrayList<CallLogDetailHolder> callLogs) {
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
		RTCLogger.getLogger().debug("==");
		callLogAdapter_.updateData(callLogs);
		callLogAdapter_.notifyDataSetChanged();
		// Any row at all shows the list; otherwise the empty text picks between a still-loading
		// message and a no-logs message.
		if (callLogAdapter_.getCount() > 0) {
			no_call_log_text_.setVisibility(View.GONE);
			callLoglistView_.setVisibility(View.VISIBLE);
		} else {
			no_call_log_text_.setVisibility(View.VISIBLE);
			// The loading message appears only while contact permission is granted and
			// GUIController is still initializing the logs.
			if (GUIController.getIsContactPermissioAllowed()
					&& GUIController.isInitializingCallLogs_) {
				no_call_log_text_.setText(getActivity().getResources()
						.getString(R.string.CALLLOGS_RETRIEVING));
			} else {
				no_call_log_text_.setText(getActivity().getResources()
						.getString(R.string.CALLLLOG_NO_LIST));
			}
			callLoglistView_.setVisibility(View.GONE);
		}
	}

	public void updateData() {
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
		RTCLogger.getLogger().debug("==");
		// The tab comes from a static flag on CallLogActivity, so the same tab is restored after
		// the fragment is recreated.
		if (!CallLogActivity.isMissedCallTabSelected_) {
			navigateToAllCallLogs();
		} else {
			navigateToMisscallLogs();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host that does not implement the listener makes attachment fail with a
			// ClassCastException naming the host.
			onnCallLogListSelectedListener_ = (OnCallLogListInteractionListener) getActivity();
		} catch (ClassCastException e) {
			if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR))
			RTCLogger.getLogger().error("Class Cast Exception");
			throw new ClassCastException(activity.toString()
					+ " must implement OnCallLogListInteractionListener");
		}
	}

	/**
	 * The pressed tab's button gets the selected drawable and white text, and the other gets the
	 * unselected drawable and blue text. Any other code leaves all four values at 0, which clears
	 * both backgrounds and sets both text colors to 0 (fully transparent).
	 */
	void resetButtonState(int pressedButton) {
		int buttonBackgroundColor = 0, buttonForegroundColor = 0;
		int buttonViewBackground = 0, buttonViewForeground = 0;
		if (pressedButton == BUTTON_ALL) {
			if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
			RTCLogger.getLogger().info("BUTTON_ALL");

			buttonViewBackground = R.drawable.button_call_log_selected;
			buttonViewForeground = R.drawable.button_call_log_unselected;

			buttonBackgroundColor = Color.WHITE;
			buttonForegroundColor = Color.BLUE;

		}
		if (pressedButton == BUTTON_MISSED) {
			if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
			RTCLogger.getLogger().info("BUTTON_MISSED");

			buttonViewBackground = R.drawable.button_call_log_unselected;
			buttonViewForeground = R.drawable.button_call_log_selected;

			buttonBackgroundColor = Color.BLUE;
			buttonForegroundColor = Color.WHITE;
		}
		allButton_.setBackgroundResource(buttonViewBackground);
		missedbutton_.setBackgroundResource(buttonViewForeground);
		allButton_.setTextColor(buttonBackgroundColor);
		missedbutton_.setTextColor(buttonForegroundColor);
	}

	public void navigateToMisscallLogs() {
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
		RTCLogger.getLogger().debug("Navigate to MissCall Button");
		resetButtonState(BUTTON_MISSED);
		CallLogActivity.isMissedCallTabSelected_ = true;
		// Only a non-null, non-empty missed list is shown. The stored position is read before
		// refreshCallLog so the same row can be reported again.
		if (GUIController.callLogTextMissed_ != null
				&& GUIController.callLogTextMissed_.size() > 0) {

			int clickPosition = CallLogActivity.missedCallLogPosition_;
			refreshCallLog(GUIController.callLogTextMissed_);
			
			// The stored row is reported only when it is inside the list and ZaldeRel.deviceType_
			// is not 0; e.g. a position of 5 with 3 missed logs reports nothing.
			if(clickPosition < GUIController.callLogTextMissed_.size() && ZaldeRel.deviceType_ != 0) {
			onnCallLogListSelectedListener_.onCallLogSelected(
					GUIController.callLogTextMissed_
							.get(clickPosition), clickPosition);
		} }else{
			// With no missed logs the host gets null at position 0, the list is emptied and, if
			// the back stack has entries, the top one is popped at once.
			if(ZaldeRel.deviceType_ != 0)
				onnCallLogListSelectedListener_.onCallLogSelected(null, 0);
			
			refreshCallLog(null);
			if(getFragmentManager().getBackStackEntryCount()>0)
				getFragmentManager().popBackStackImmediate();
		}
	}

	public void navigateToAllCallLogs() {
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
		RTCLogger.getLogger().debug("Navigate to All Button");
		resetButtonState(BUTTON_ALL);

		CallLogActivity.isMissedCallTabSelected_ = false;
         // Unlike the missed tab, an empty all-logs list still goes through refreshCallLog and
         // shows the empty text, and the back stack is left alone.
         if (GUIController.callLogText_ != null ) {
			int clickPosition = CallLogActivity.allCallLogPosition_;
			refreshCallLog(GUIController.callLogText_);

			if(clickPosition < GUIController.callLogText_.size() && ZaldeRel.deviceType_ != 0) {
			onnCallLogListSelectedListener_.onCallLogSelected(
					GUIController.callLogText_.get(clickPosition), clickPosition);
			}

		} else {
			if(ZaldeRel.deviceType_ != 0)
				onnCallLogListSelectedListener_.onCallLogSelected(null, 0);
		
			refreshCallLog(null);
		}
	}

	/**
	 * After this, getInstance returns null and the view, adapter and listener references are
	 * dropped.
	 */
	private void clean() {
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
		RTCLogger.getLogger().debug("cleaning");
		callLogFragment_ = null;
		callLoglistView_ = null;
		allButton_ = null;
		missedbutton_ = null;
		clearButton_ = null;
		callLogAdapter_ = null;
		onnCallLogListSelectedListener_ = null;
	}

	@Override
	public void onClick(View v) {
		int btnId = v.getId();
		switch (btnId) {
		case R.id.allbuttonLog:
			navigateToAllCallLogs();
			break;
		case R.id.missedbuttonLog:
			navigateToMisscallLogs();
			break;
		case R.id.clearbuttonLog:
			if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
				RTCLogger.getLogger().info("Clear button clicked");
			// Stays true when no row is checked, which leads to the toast instead of the
			// confirmation dialog.
			boolean mFlag = true;
			// Kept final so the dialog's OK handler works on the same list object the adapter
			// holds, with its check flags.
			final ArrayList<CallLogDetailHolder> callLogs = callLogAdapter_
					.getCallLog();
			if (callLogs != null) {
				int logSize = callLogs.size();
				for (int i = 0; i < logSize; i++) {
					if (callLogs.get(i).isChecked()) {
						mFlag = false;
						break;
					}
				}
			}
			if (!mFlag) {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setMessage(R.string.CALL_LOGS_DELETE_CONFIRMATION);
				builder.setCancelable(true);
				builder.setPositiveButton(R.string.STRING_OK,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								ArrayList<Long> callLogId = new ArrayList<Long>();
								if (callLogs != null) {
									// ids are deleted in batches of 900
									int callLogSize = 0;
									// Each checked holder may carry several ids. With 2000 checked
									// ids, two calls of 900 are made inside the loop and the
									// remaining 200 are deleted by the call after it; the id list
									// is cleared and reused after each batch.
									for (int i = 0; i < callLogs.size(); i++) {

										if (callLogs.get(i).isChecked()) {
											ArrayList<Long> listCallLog = callLogs
													.get(i).getCallLogIds();

											for (int j = 0; j < listCallLog
													.size(); j++) {

												callLogId.add(listCallLog.get(j));
												++callLogSize;
												if (900 == callLogSize) {
													CallLogInterface.getObject()
															.deleteCallLogByMultiID(
																	callLogId);
													callLogId.clear();
													callLogSize = 0;
												}
											}

										}
									}
									if (callLogId.size() > 0)
										CallLogInterface.getObject()
												.deleteCallLogByMultiID(
														callLogId);
								}
								// The shown lists are reloaded only when the service is running.
								// Delete mode then ends and every holder in the old list is
								// unchecked.
								if (ServiceManager.getInstance().getService() != null)
									ServiceManager.getInstance().getService()
											.getGUIController()
											.refreshCallLogs();
								isDeleteCallLog = false;
								editButton_
										.setImageResource(android.R.drawable.ic_menu_delete);
								selectAll_.setVisibility(View.GONE);
								clearButton_.setVisibility(View.GONE);
								if (callLogs != null) {
									int logSize = callLogs.size();
									for (int i = 0; i < logSize; i++) {
										callLogs.get(i).setChecked(false);
									}
								}
							}
						});
				builder.setNegativeButton(R.string.STRING_CANCEL, null);
				builder.show();
			} else {
				CommonUtils.displayToast(R.string.TOAST_NO_CALL_LOG_SELECTED);
			}

			break;
		case R.id.editbuttonlog:
			if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
				RTCLogger.getLogger().info("edit button clicked");
			final ArrayList<CallLogDetailHolder> callLogList = callLogAdapter_
					.getCallLog();

			if (callLogList != null
					&& RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
				RTCLogger.getLogger().info(
						"callLogs size :: " + callLogList.size());
			// Leaving delete mode hides the select-all row and the clear button and clears every
			// check, including checkAll_, so no stale selection carries over.
			if (isDeleteCallLog) {
				isDeleteCallLog = false;
				editButton_
						.setImageResource(android.R.drawable.ic_menu_delete);
				selectAll_.setVisibility(View.GONE);
				clearButton_.setVisibility(View.GONE);
				checkAll_.setChecked(false);
				if (callLogList != null) {
					int logSize = callLogList.size();
					for (int i = 0; i < logSize; i++) {
						callLogList.get(i).setChecked(false);
					}
				}
			} else {
				// Delete mode is entered only when there is at least one row to select.
				if (callLogList != null && callLogList.size() > 0) {
					isDeleteCallLog = true;
					editButton_
							.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
					selectAll_.setVisibility(View.VISIBLE);
					clearButton_.setVisibility(View.VISIBLE);
				}
			}
			// Rebinds every row so the checkboxes appear or disappear with the new mode.
			callLogAdapter_.notifyDataSetChanged();
			break;
		case R.id.chkAll:
			CheckBox chkSelect = (CheckBox) v;
			final ArrayList<CallLogDetailHolder> callLogList1 = callLogAdapter_
					.getCallLog();
			// By the time onClick runs, the checkbox already holds its new state, and that state
			// is copied to every row.
			boolean flag = chkSelect.isChecked();

			if (callLogList1 != null) {
				int logSize = callLogList1.size();
				for (int i = 0; i < logSize; i++) {
					callLogList1.get(i).setChecked(flag);
				}
				callLogAdapter_.notifyDataSetChanged();
			}

			break;
		}

	}

	/**
	 * Implemented by the host activity; the holder is null with position 0 when the missed list is
	 * empty, and on either tab when its list is null.
	 */
	public interface OnCallLogListInteractionListener {

		public void onCallLogSelected(CallLogDetailHolder callLogDetailHolder,
				int position);

	}

}
