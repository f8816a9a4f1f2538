/*
 * Shows the active account's emergency numbers in a list and dials the one the user taps. The
 * adapter loads the numbers for the account id from EmergencyListInterface and empties them when
 * the account's emergency flag is off. onResume triggers the same load again, so changes made
 * while the screen was hidden appear on return. A tap resolves the number through getEItem and
 * hands it to the service's GUI controller to call.
 */
package com.alnevex.zalderel.gui.settings;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalderel.swig.RTCLogger;
import com.quaverex.umobility.R;
import com.alnevex.zalderel.ApplicationResource;
import com.alnevex.zalderel.gui.Account;
import com.alnevex.zalderel.gui.BizEmergencyNumber;
import com.alnevex.zalderel.gui.ZaldeRelContextProvider;
import com.alnevex.zalderel.gui.DataStorage.AccountInterface;
import com.alnevex.zalderel.gui.DataStorage.EmergencyListInterface;
import com.alnevex.zalderel.service.ServiceManager;

import java.util.ArrayList;

public class EmergencyListActivity extends Activity {
     ListView list;
	 AccountInterface AccInterface;
	 View rootView = null;
	 Handler mHandler;
	 private E911Adapter madapter;
	    /**
	     * getEItem returns null for a position past the end of the data, and in that case nothing
	     * is dialled.
	     */
	    AdapterView.OnItemClickListener mListItemclick = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				BizEmergencyNumber eItem = madapter.getEItem(position);
				if(eItem != null){
					String number = eItem.geteNumber();
					ServiceManager.getInstance().getService().getGUIController().MakeCall(number);
				}
			}
		};
	    @Override
		protected void onCreate(@Nullable Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Android requires window features to be requested before setContentView.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.emergency_listing);
			getWindow().setBackgroundDrawable(ApplicationResource.getTransparentLayoutBackground());
			fInitiliseE911Lists();
		}

	 @Override
	 public void onResume() {
		 super.onResume();
		 if(madapter!=null){
			 // 20000: info log level
			 if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
				 RTCLogger.getLogger().info("E911Listing-> re-drawing lists");
			 }
			 // This calls the adapter's override, which reloads the numbers from storage and does
			 // more than redraw.
			 madapter.notifyDataSetChanged();
		 }
	 }

	    public void fInitiliseE911Lists(){
	       list=(ListView)findViewById(R.id.listView_emergency);
	       list.setSelector(R.drawable.list_item_selected);
	       list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	       madapter = new E911Adapter();
	       list.setAdapter(madapter);
	       list.setOnItemClickListener(mListItemclick);
	    }
	    
	/**
	 * Each row is one BizEmergencyNumber in mEData. getItem and getItemId return the position
	 * itself, so code that needs the entry calls getEItem.
	 */
	public class E911Adapter extends BaseAdapter{
		/**
		 * These view and item fields are overwritten on every getView call and hold only the row
		 * currently being bound.
		 */
		ImageView unlockimage_ = null;
		ImageView imv = null;
		TextView title = null;
		TextView StatusMessage = null;
		TextView errorMessage = null;
		private long affectedAccountID= -1;
		BizEmergencyNumber memergency = null;
		String accountName = "";
		String userName = "";

		private ArrayList<BizEmergencyNumber> mEData;
		public E911Adapter(){

			// 10000: debug log level
			if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
				RTCLogger.getLogger().debug("Constructing..");
			}
			// The account id and the enabled flag are both read from this one active-account
			// object.
			com.alnevex.zalderel.gui.Account activeAccount = AccountInterface
					.getObject().getActiveAccount();
			// 1: account id
			mEData = EmergencyListInterface.getObject().getAllEmergencyLists(activeAccount.getLongValues(1));

			// 163: emergency numbers enabled
			boolean eEnable = activeAccount.getBooleanValues(163);
			// With the flag off the list is emptied, so getCount returns 0 and no rows are shown.
			if (!eEnable)
				mEData.clear();
		}

		public BizEmergencyNumber getEItem(int possiotn){
			 // For a list of 3 entries, positions 0 to 2 return an entry and position 3 returns
			 // null.
			 if(possiotn < mEData.size()){
				 return mEData.get(possiotn);
			 }
			return null;
		}

		public void ChangeAccountAdapter(long id){
			affectedAccountID = id;
		}

		public int getCount() {
			return mEData.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			title = null;
			unlockimage_ = null;
			LayoutInflater mInflater = LayoutInflater
					.from(ZaldeRelContextProvider.getContext());

			// A recycled row is reused as it is; only a null convertView inflates a new layout,
			// with no parent attached.
			if (convertView == null)
				convertView = mInflater.inflate(
						R.layout.emergency_listing_item_single_row, null);

			title = (TextView) convertView.findViewById(android.support.v4.R.id.title);

			unlockimage_ = (ImageView) convertView
					.findViewById(R.id.eicon);

			memergency = mEData.get(position);

			if (memergency != null) {
				title.setText(memergency.geteNumber()+"");
				title.setTypeface(null, Typeface.NORMAL);
				unlockimage_.setVisibility(View.VISIBLE);
				// The tag match ignores case, so "fire" or "Fire" selects the fire icon. Any tag
				// other than police, fire or medical gets the generic emergency icon.
				if(memergency.getTag().equalsIgnoreCase("POLICE")){
					unlockimage_.setImageResource(R.drawable.ic_e_police);
				}
				else if(memergency.getTag().equalsIgnoreCase("FIRE")){
					unlockimage_.setImageResource(R.drawable.ic_e_fire);
				}else if(memergency.getTag().equalsIgnoreCase("MEDICAL")){
					unlockimage_.setImageResource(R.drawable.ic_e_medical);
				}else{
					unlockimage_.setImageResource(R.drawable.ic_e_emergency);
				}
			}
			return convertView;
		}

		/**
		 * The list is replaced before super is called because the ListView asks getCount and
		 * getView again after the notification, and without the reload it would redraw the old
		 * data. This repeats the constructor's load and flag check, so the two must be changed
		 * together.
		 */
		public void notifyDataSetChanged() {
			com.alnevex.zalderel.gui.Account activeAccount = AccountInterface
					.getObject().getActiveAccount();
			mEData = EmergencyListInterface.getObject().getAllEmergencyLists(activeAccount.getLongValues(1));
			boolean eEnable = activeAccount.getBooleanValues(163);
			if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
				RTCLogger.getLogger().debug("eEnable :: "+eEnable);
			}
			if (!eEnable)
				mEData.clear();
			super.notifyDataSetChanged();
		}

	}

}
