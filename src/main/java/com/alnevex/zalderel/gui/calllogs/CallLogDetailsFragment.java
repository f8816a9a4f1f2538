/*
 * Shows the details of one call log entry, picked from the all-calls or missed-calls list by a
 * position stored on CallLogActivity, and lets the user call, copy, view the matching contact or
 * delete the entry's logs. refreshView clamps that position, takes the holder from GUIController's
 * list and passes it to setItem, which fills the header and gives the holder to the inner adapter
 * that draws one row per occurrence. getViewContactDetail then looks the number up in the system
 * contacts so the view-contact button can open ContactDetailFragment2. The last created instance
 * is kept in a static field so other code can reach it through getInstance.
 */
package com.alnevex.zalderel.gui.calllogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalderel.swig.RTCLogger;
import com.quaverex.umobility.R;
import com.alnevex.zalderel.ApplicationResource;
import com.alnevex.zalderel.ZaldeRel;
import com.alnevex.zalderel.gui.ZaldeRelContextProvider;
import com.alnevex.zalderel.gui.DataStorage.CallLogInterface;
import com.alnevex.zalderel.gui.GUIController;
import com.alnevex.zalderel.gui.MainActivity;
import com.alnevex.zalderel.gui.contacts.ContactDetailFragment2;
import com.alnevex.zalderel.service.ServiceManager;
import com.alnevex.zalderel.utility.ContactsUtils;

import java.util.ArrayList;

public class CallLogDetailsFragment extends Fragment implements
  View.OnClickListener, AdapterView.OnItemLongClickListener
{


	
	
	/**
	 * Item ids for the context menu on the call button: the first item copies the number to the
	 * clipboard and the second posts the number to MainActivity, whatever these names suggest.
	 */
	public static final int ADD_TO_CONTACT = 1;
	public static final int ADD_TO_EXISTING_CONTACT = 2;

	
	LinearLayout logLayout_;
	ScrollView logScrollView_ = null;
	TextView nameView_;
	TextView callNum_;
	ImageView contactImage_;
	/**
	 * Updated only when the number belongs to an existing contact, so it can keep the name of an
	 * earlier entry; it is passed with the number when a call is launched.
	 */
	String contactName_ = "";
	LinearLayout mlogCallIdLayout_call_button, mlogCallIdLayout_view_contact, mlogCallIdLayout_delete_logs;
	TextView call_,callType_;
	Bitmap bitmapPhoto_;
	String callId_  = "";
	/**
	 * Cleared when setItem gets no entry, and never set back to true in this class.
	 */
	Boolean isLogLayoutVisible = true;
	TextView noCallLog;
	Uri viewContactUri_ = null;
	String viewContactId_ = "";
	CallLogDetailAdapter madap;
	ListView list;
	Dialog dialog_  = null;
	TextView addToContacts_;
	String contactId_;
	LinearLayout layoutAddContact_;
	TextView logDetailsTextView_;
	View logDetailsView_;
	TextView textViewAddToExisting_;
	TextView textViewNewContact_;
	
	/**
	 * Set in onActivityCreated and cleared in onDestroy, so getInstance returns null before the
	 * views exist and after destruction.
	 */
	private static CallLogDetailsFragment callLogDetailsFragment_;
	
	public static CallLogDetailsFragment getInstance(){
		return callLogDetailsFragment_;
	}
	
	@Override
	public void onResume() {
		
		super.onResume();
		// The entry is reloaded before the contact lookup, because the lookup reads the callId_
		// that refreshView sets.
		CallLogDetailsFragment.this.refreshView();
		getViewContactDetail();
		// onResume only ever hides the view-contact button; reloadDetailView is the path that can
		// show it again.
		if(viewContactId_.equals("")) {
			mlogCallIdLayout_view_contact.setVisibility(View.GONE);
		}
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// A dummy entry keeps the saved state bundle from being empty
		String dummyKey = "WORKAROUND_FOR_BUG_19917_KEY";
		String dummyValue = "WORKAROUND_FOR_BUG_19917_VALUE";
		outState.putString(dummyKey, dummyValue);

		super.onSaveInstanceState(outState);
		
	}

	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
			
		super.onCreate(savedInstanceState);
		
		
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.call_log_detail_fragment, container,
				false);
		
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		super.onActivityCreated(savedInstanceState);
		// The instance is published before its views are found, so a caller going through
		// getInstance in between would meet null view fields.
		callLogDetailsFragment_ = this;
		View view = getView();		
		
		logLayout_ = (LinearLayout) view.findViewById(R.id.logDetailsLayout);
		nameView_ = (TextView) view.findViewById(R.id.logNameText);
		callNum_ = (TextView) view.findViewById(R.id.logCallId);
		contactImage_ = (ImageView) view.findViewById(R.id.logContactImage);
		list = (ListView)getView().findViewById(R.id.listView_for_detail_calllog);
		noCallLog = (TextView)getView().findViewById(R.id.nocalllog_text);
							
			
		mlogCallIdLayout_call_button = (LinearLayout) view
				.findViewById(R.id.logCallIdLayout_call_button);
		mlogCallIdLayout_call_button.setOnClickListener(this);
		// A long press on the call button opens the menu built in onCreateContextMenu.
		registerForContextMenu(mlogCallIdLayout_call_button);

		mlogCallIdLayout_view_contact = (LinearLayout) view
				.findViewById(R.id.logCallIdLayout_view_contact);
		mlogCallIdLayout_view_contact.setOnClickListener(this);
		
		mlogCallIdLayout_delete_logs = (LinearLayout) view
				.findViewById(R.id.logCallIdLayout_delete_logs);
		mlogCallIdLayout_delete_logs.setOnClickListener(this);

		
		
		
		refreshView();
	}
	
	/**
	 * The chosen list's stored position is clamped to a valid index: a negative value becomes 0,
	 * and with 3 entries a stored 5 becomes 2. The clamped value is written back to
	 * CallLogActivity. An empty or null list passes null to setItem and clears callId_.
	 */
	public void refreshView(){
		
		if(CallLogActivity.isMissedCallTabSelected_ == false){			
			if (GUIController.callLogText_ != null && GUIController.callLogText_.size() > 0) {
			int position = 0;
			if (CallLogActivity.allCallLogPosition_ >= 0) {
				position = CallLogActivity.allCallLogPosition_;
			}
			if (position > GUIController.callLogText_.size() - 1) {
				position = GUIController.callLogText_.size() - 1;
			}
			if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)){
				RTCLogger.getLogger().info("Call Log Detail all refresh");				
			}
			setItem(GUIController.callLogText_.get(position));			
			CallLogActivity.allCallLogPosition_ = position;
			callId_ = GUIController.callLogText_.get(position).getNum();
			
			} else {
				setItem(null);
				callId_ = "";
			}
		}
		else{
			if (GUIController.callLogTextMissed_ != null && GUIController.callLogTextMissed_.size() > 0) {
			int position = 0;
		

			if (CallLogActivity.missedCallLogPosition_ >= 0) {
				position = CallLogActivity.missedCallLogPosition_;
			}
			if (position >  GUIController.callLogTextMissed_.size() - 1) {
				position =  GUIController.callLogTextMissed_.size() - 1;
			}
			if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)){
				RTCLogger.getLogger().info("Call Log Detail missed refresh");				
			}
			setItem(GUIController.callLogTextMissed_.get(position));
			
			CallLogActivity.missedCallLogPosition_ = position;
			callId_ = GUIController.callLogTextMissed_.get(position).getNum();
			} else {
				setItem(null);
				callId_ = "";
			}
		}
	}
	
	/**
	 * Unlike onResume, this sets the view-contact button to visible or gone to match the result of
	 * the new lookup.
	 */
	public void reloadDetailView() {
		refreshView();
		getViewContactDetail();
		if(viewContactId_.equals("")) {
			mlogCallIdLayout_view_contact.setVisibility(View.GONE);
		} else {
			mlogCallIdLayout_view_contact.setVisibility(View.VISIBLE);
		}		
	}
	
	/**
	 * A null entry hides the details layout and shows the no-call-log text, leaving the number and
	 * name fields at their previous values. Otherwise the header shows the contact name and photo
	 * when the number matches a contact, or the bare number and the default picture when it does
	 * not.
	 */
	public void setItem(CallLogDetailHolder calllog) {

		if (calllog != null) {
			 logLayout_.setVisibility(View.VISIBLE);
			 noCallLog.setVisibility(View.GONE);

			String str = calllog.getName();
			if (str != null && !str.equals("")) {
				nameView_.setText(str);
				
			}
			callId_ = calllog.getNum();
			str = calllog.getNum();
			number_ = calllog.getNum();
			callNum_.setText(str);
			String mPhoneNumber = calllog.getNum();
		
			Bitmap photo = null;
			// When the number matches a contact, the name set from the holder just above is
			// overwritten, even if it was empty.
			if(ContactsUtils.isContactExists(mPhoneNumber)){
				
				photo = calllog.getPhoto();
				nameView_.setText(calllog.getName());
				contactName_ = calllog.getName();					
			}
			else{
				photo = null;
				nameView_.setText(mPhoneNumber);
				
			}
			
			if (photo == null) {
				photo = ApplicationResource.getDefaultContactPicture();
			}
			
			contactImage_.setImageBitmap(photo);
			// One adapter is created on the first entry and reused afterwards with its data
			// swapped, so rows always come from the latest holder.
			if (this.madap == null) {
				this.madap = new CallLogDetailAdapter( this.getActivity(), calllog, R.layout.call_log_detail_fragment_list_single_item);
			}  else {
				this.madap.setData(calllog);
			}
			list.setAdapter(madap);
			this.madap.notifyDataSetChanged();

		} else {
			 logLayout_.setVisibility(View.GONE);
			 noCallLog.setVisibility(View.VISIBLE);
			 isLogLayoutVisible = false;

		}
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId())
		{
			case (R.id.logCallIdLayout_call_button) :
			
				if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
				{
					RTCLogger.getLogger().info("CALL_BUTTON");
				}
				// While a transfer is in progress the number goes to MainActivity as message 26,
				// the same message the second context menu item sends, instead of starting a new
				// call. number_ is null if no entry was ever shown.
				if (GUIController.getIsTransfer())
				{
					Message msg = Message.obtain();
					msg.what = 26;
					msg.obj = number_;
					if (MainActivity.getInstance() != null) {
						MainActivity.getInstance().sendData(msg);
					}

				} 
				else {
					// The choice between calling through the running service and launching the
					// call preference with the name depends on a device flag; with no running
					// service the tap does nothing.
					if (ZaldeRel.isDeviceTC){
						if(ServiceManager.getInstance().getService()!=null){
							ServiceManager.getInstance().getService().getGUIController().MakeCall(number_);
						}
					}
					else
						GUIController.launchZaldeRelCallPrerence(contactName_, number_);
				}	
				
				break;
				
			case (R.id.logCallIdLayout_delete_logs) :
				
				if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)){
					RTCLogger.getLogger().info("DELETE_LOGS");
				}
				// Deletes every log id gathered in the shown holder in one call, then asks the
				// controller to reload the lists, which, when a service is running, can lead back
				// to refreshing this view.
				ArrayList<Long> callLogId = madap.callLogText_.getCallLogIds();
				if (callLogId != null) {
					CallLogInterface.getObject().deleteCallLogByMultiID(callLogId);
					if (ServiceManager.getInstance().getService() != null) {
						ServiceManager.getInstance().getService().getGUIController().refreshCallLogs();
					}
				}

				break;
				
			case (R.id.logCallIdLayout_view_contact) :
			
				if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)){
					RTCLogger.getLogger().info("VIEW_CONTACT");
				}
				// A URI is built even when no contact matched, so an empty id is what blocks
				// opening the contact.
				if ((viewContactUri_ != null) && (!viewContactId_.equals(""))) {
					if (callLogDetailsFragment_ == null)
						return;

					
					
					final ContactDetailFragment2 fragment = new ContactDetailFragment2(viewContactUri_,viewContactId_);
					final FragmentTransaction transaction = getFragmentManager().beginTransaction();
					// The contact details take the place of this fragment under the id it was
					// added with, and the back stack entry lets Back return to the call log
					// details.
					transaction.replace(callLogDetailsFragment_.getId(),fragment,ContactDetailFragment2.class.getName());
					transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
					transaction.addToBackStack(null);
					transaction.commit();	
				}

				break;
							
		}
	}

	
	 @Override
	public boolean onItemLongClick(final AdapterView<?> parent, final View v,final int position, final long id) {
		 	if(RTCLogger.getLogger().isLogEnableFor(
					10000)){
		 		RTCLogger.getLogger().debug("Call Log ID :: "+madap.getItemId(position) );
		 	}

	    	 AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	    	 builder.setMessage(R.string.CALL_LOGS_DELETE_CONFIRMATION);
	    	 builder.setCancelable(true);
	    	 builder.setPositiveButton(R.string.STRING_OK, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Only the single log at the pressed row is deleted, followed by updateCallLog
					// rather than the refreshCallLogs used for deleting all logs.
					CallLogInterface.getObject().deleteCallLog(madap.getItemId(position));
					if(ServiceManager.getInstance().getService()!=null){
	    		    	 ServiceManager.getInstance().getService().getGUIController().updateCallLog();
					}
				}
			});
	    	 builder.setNegativeButton(R.string.STRING_CANCEL, null);
	    	 AlertDialog alert = builder.create();
	    	 alert.show();
	    	
	    	 return false;
	}
	

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

	}

	@Override
	public void onDestroy() {
		// The static reference is cleared here so getInstance no longer hands out a destroyed
		// fragment.
		callLogDetailsFragment_ = null;
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	
	/**
	 * Looks the current number up through the contacts phone lookup and keeps the _ID of the last
	 * matching row; with no match the id becomes empty. A blank number leaves the previous URI and
	 * id as they were. Exceptions are printed and swallowed, and the finally block closes the
	 * cursor if the loop did not get that far.
	 */
	private void getViewContactDetail() {

		if(!callId_.trim().equals("")) {
		
			Cursor contactMatch = null;
			ContentResolver cr = ZaldeRelContextProvider.getContext().getContentResolver();
			viewContactUri_ = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(callId_));
			
			String[] projection = new String[] {ContactsContract.PhoneLookup.DISPLAY_NAME,ContactsContract.PhoneLookup._ID };
			
			try{
				contactMatch = cr.query(viewContactUri_, projection, null, null,null);
			
				if (contactMatch != null) {
			
					viewContactId_ = "";
					while (contactMatch.moveToNext()) {
			
						viewContactId_ = contactMatch.getString(contactMatch
								.getColumnIndexOrThrow(ContactsContract.PhoneLookup._ID));
						if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
							RTCLogger.getLogger().info("contactMatch id: " + viewContactId_);
						}
					}
			
					contactMatch.close();
				}
			} catch(Exception e) {
				e.printStackTrace();
			} finally {
				// The cursor may already be closed at this point, so it is closed only when still
				// open.
				if(contactMatch != null && !contactMatch.isClosed()) {
					contactMatch.close();
				}
			}
		}
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.add(0, ADD_TO_CONTACT, 0, getActivity().getResources().getString(
				R.string.STRING_COPY));
		menu.add(0, ADD_TO_EXISTING_CONTACT, 0,  getActivity().getResources().getString(R.string.STRING_EDIT_NUMBER_BEFORE_DIAL));
		
	}
	/**
	 * Set in setItem from the shown entry and used by the call button and both context menu items.
	 */
	String number_;
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case (ADD_TO_CONTACT):
				ClipboardManager clipboard = (ClipboardManager) 
			            getActivity().getSystemService(
			            Context.CLIPBOARD_SERVICE); 
			          ClipData clip = ClipData.newPlainText(
			            "label",number_);  
			          clipboard.setPrimaryClip(clip);
				break;
				
			case (ADD_TO_EXISTING_CONTACT):
				Message msg = Message.obtain();
				msg.what = 26;
				msg.obj = number_;
				if (MainActivity.getInstance() != null) {
					MainActivity.getInstance().sendData(msg);
				}
				break;
			

		}
		// Both handled items still fall through to the base class, whose result is returned.
		return super.onContextItemSelected(item);
	}
	/**
	 * Sets a list's height to the full height of all its rows. With 3 rows measured at 40 pixels
	 * each and a divider of 2, the height becomes 120 + 2 × 2 = 124. A list with no adapter is
	 * left unchanged.
	 */
	public static class CallLogListingHeightHelper{
	    public static void getListViewSize(ListView myListView) {
	        ListAdapter myListAdapter = myListView.getAdapter();
	        if (myListAdapter == null) {
	            return;
	        }
	        if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)){
	        	RTCLogger.getLogger().info("adaptor size :: "+myListAdapter.getCount());
	        }
	        // sum the heights of all list items
	        int temp = 0;
	        for (int size = 0; size < myListAdapter.getCount(); size++) {
	            View listItem = myListAdapter.getView(size, null, myListView);
	            // Both measure specs are 0, the unspecified mode, so each row reports the height
	            // it wants, with no limit.
	            listItem.measure(0, 0);
	            RTCLogger.getLogger().info("adaptor size measured :: "+listItem.getMeasuredHeight());
	            temp += listItem.getMeasuredHeight();
	        }
	        ViewGroup.LayoutParams params = myListView.getLayoutParams();
	        if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)){
	        	RTCLogger.getLogger().info("adaptor size height b4:: "+params.height);
	        }
	        params.height = temp+ (myListView.getDividerHeight() * (myListAdapter.getCount() - 1));
	        if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)){
	        	RTCLogger.getLogger().info("adaptor size height A4:: "+params.height);
	        }
	        myListView.setLayoutParams(params);
	        
	    }   
	}
	
	/**
	 * Holds a row's views; getView looks them up again on every call, including for recycled rows.
	 */
	private class ViewHolder {
		TextView logtitle;
		TextView callDuration;
		ImageView directionicon;
	}
	
	public interface OnCallDetailListInteractionListener{
		void onCallAddcontactSelected(int option, String number);
	}

	/**
	 * Shows one row per occurrence in a single holder; the holder's date, time, type and id lists
	 * are read by the same index, so they are expected to line up with getCallLogOccurence.
	 */
	public class CallLogDetailAdapter extends BaseAdapter 
	{

		private Activity activity_;
		private LayoutInflater inflater_ = null;
		private int listResourceID_ = 0;
		private CallLogDetailHolder callLogText_ = null;
	
		public CallLogDetailAdapter(Activity act,final CallLogDetailHolder callLog, final int resourceID) 
		{
			activity_ = act;
			callLogText_ = callLog;
			inflater_ = (LayoutInflater) activity_
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			listResourceID_ = resourceID;
		}
	
		public void setData(CallLogDetailHolder callLog){
			this.callLogText_ = callLog;
		}

	
		public int getCount() 
		{
			if (callLogText_ != null) {
			
				return callLogText_.getCallLogOccurence();
			}
			return 0;
		}

	
		public Object getItem(final int position) 
		{
			// No row object is exposed; callers use getItemId to get the call log id instead.
			return null;
		}

	
		/**
		 * Returns the stored call log id at the position, which the long-click delete passes to
		 * deleteCallLog; it reads the holder without a null check, unlike getCount.
		 */
		public long getItemId(final int position) 
		{
			return (callLogText_.getCallLogIds().get(position));
		}

	
		
		public View getView(final int position, View convertView,
				final ViewGroup parent) {

			if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
			RTCLogger.getLogger().debug("adaptor size get view :: " + position);
			}
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = this.inflater_.inflate(this.listResourceID_, null);
				holder = new ViewHolder();
				convertView.setTag(holder);

			} else {
			holder = (ViewHolder) convertView.getTag();
			}

			holder.logtitle = (TextView) convertView
			.findViewById(R.id.callLogDateTime);
			holder.callDuration = (TextView) convertView
			.findViewById(R.id.callTime);
			holder.directionicon = (ImageView) convertView.findViewById(R.id.callDirection);

			String dateText = "";
			// The date list is bounds-checked and an empty date is shown when it is shorter, but
			// the type and time lists are read directly at the position.
			if(position < callLogText_.getDate().size()){
				dateText = callLogText_.getDate().get(position);
			}
			String timeText = "";
			// Type 0 rows show the missed label instead of a time; type 2 rows whose third time
			// field is "00" show the canceled label, so "00:00:00" becomes canceled while
			// "00:00:07" is shown as is.
			if(callLogText_.getTypes().get(position) == 0){
				timeText = ZaldeRelContextProvider.getContext().getString(R.string.CALL_LOGS_MISSED);
			} else 
			if(callLogText_.getTypes().get(position) == 2){
				// an outgoing call with "00" seconds is shown as canceled
				String time[] = callLogText_.getTime().get(position).split(":");
				if(time[2]!=null && time[2].equals("00")){
					timeText = ZaldeRelContextProvider.getContext().getString(R.string.CALLLLOG_DETAIL_CANCELED);
				} else {
					timeText = callLogText_.getTime().get(position);
				}
			} else {
				timeText = callLogText_.getTime().get(position);
			}
			holder.logtitle.setText(dateText);
			holder.callDuration.setText(timeText);
			
			// Types 0, 1 and 2 pick the missed, incoming and outgoing icons; any other type leaves
			// the icon as it was, which on a recycled row is the icon of an earlier row.
			switch(callLogText_.getTypes().get(position)) {
			case 0 :
				 holder.directionicon.setImageResource(R.drawable.ic_miss_call);
				break;
			case 1 :
				holder.directionicon.setImageResource(R.drawable.ic_incoming);
				break;
			case 2 :
				holder.directionicon.setImageResource(R.drawable.ic_outgoing);
				break;
			}
			return convertView;
		}
		
		
		
		/**
		 * Only calls the base class, so the override has no effect of its own.
		 */
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}


	}
}
