/*
 * Lets the user reorder codecs by drag and drop and tick which ones are used, then writes the
 * result back to the shared account. onCreate reads three comma-separated lists from account
 * string values 15, 16 and 24 into Codec entries in tempCLists. The adapter renders these entries
 * with names from codecMap_, and the drop listener reorders them in place. Checkbox changes update
 * each entry's checkvalue but refuse to clear the last checked one. Pressing back calls
 * reShuffleCodecPriority, which moves checked codecs ahead of unchecked ones and stores the three
 * lists again.
 */
package com.alnevex.zalderel.gui.settings;

import android.app.ListActivity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalderel.swig.RTCLogger;
import com.quaverex.umobility.R;
import com.alnevex.zalderel.gui.Account;
import com.alnevex.zalderel.gui.AccountSettingsShareStorage;
import com.alnevex.zalderel.gui.Codec;
import com.alnevex.zalderel.gui.uiutil.DragListener;
import com.alnevex.zalderel.gui.uiutil.DragNDropListView;
import com.alnevex.zalderel.gui.uiutil.DropListener;
import com.alnevex.zalderel.gui.uiutil.RemoveListener;
import com.alnevex.zalderel.utility.CommonUtils;

import java.util.HashMap;
import java.util.Vector;

public class WifiCodecSettings extends ListActivity {

	private CodecDragNDropAdapter mDragNDropAdapter;
	/**
	 * Set in onCreate and cleared on back and in onDestroy, so getInstance returns null outside
	 * that window.
	 */
	static WifiCodecSettings wifiCodecSettings_ = null;
	/**
	 * Comes from AccountSettingsShareStorage, so reShuffleCodecPriority writes into that shared
	 * Account object.
	 */
	private Account mAccount = null;
	/**
	 * Maps codec value strings to display names; createCodecMap fills it before any row is drawn.
	 */
	private HashMap<String, String> codecMap_ = new HashMap<String, String>();

	/**
	 * Presents tempCLists directly: getCount reads its current size, so reorders and check changes
	 * appear after notifyDataSetChanged or invalidateViews without copying data.
	 */
	public class CodecDragNDropAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private int textViewIds;
		private int chcekBoxIDs;
		private int mLayouts;

		public CodecDragNDropAdapter(Context context, int layouts, int tviewId, int chkboxId) {
			mInflater = LayoutInflater.from(context);
			{
				textViewIds = tviewId;
				chcekBoxIDs = chkboxId;
				mLayouts = layouts;
			}
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return tempCLists.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
				RTCLogger.getLogger().info(
						" codec view :: {" + tempCLists.get(position).codecintValue + ","
								+ codecMap_.get(tempCLists.get(position).codecintValue).toString() + "}");
			}
			// A new row is inflated on every call, so each row gets its own checkbox listener
			// bound to its position.
			View view = mInflater.inflate(mLayouts, null);

			ViewHolder holder;
			holder = new ViewHolder();
			view.setTag(holder);

			holder.text = (TextView) view.findViewById(textViewIds);
			holder.checkBox = (CheckBox) view.findViewById(chcekBoxIDs);
			// reflect the stored check state of the codec
			if (tempCLists.get(position).checkvalue.equals("1")) {
				holder.checkBox.setChecked(true);
			} else {
				holder.checkBox.setChecked(false);
			}

			// Example: with checkvalues 1,0,0, unchecking the first sets it to 0 and finds none
			// left. The listener then shows the toast, sets it back to 1 and redraws, so the box
			// appears ticked again.
			holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					tempCLists.get(position).checkvalue = (isChecked) ? "1" : "0";
					if ((isChecked == false) && (!isAnyCheckLeft())) {
						CommonUtils.displayToast(R.string.STRING_CANNOT_UNCHECK_CODED);
						tempCLists.get(position).checkvalue = "1";
						notifyDataSetChanged();
					}
				}
			});
			// Throws if codecintValue is not a key of codecMap_, which holds only "0" to "3".
			holder.text.setText(codecMap_.get(tempCLists.get(position).codecintValue).toString());

			return view;
		}

		private class ViewHolder {
			CheckBox checkBox;
			TextView text;
		}

	}

	private DropListener mDropListener = new DropListener() {
		public void onDrop(final int from, final int to) {
			// The target index applies after removal: with A,B,C and a drop from 0 to 2, removing
			// gives B,C and inserting at 2 gives B,C,A.
			Codec item = tempCLists.get(from);
			tempCLists.remove(from);
			tempCLists.add(to, item);
			getListView().invalidateViews();
			mDragNDropAdapter.notifyDataSetChanged();
		}
	};

	private RemoveListener mRemoveListener = new RemoveListener() {
		public void onRemove(final int which) {
			if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
				RTCLogger.getLogger().info("onRemove : which : " + which);
			// Only redraws; tempCLists keeps every codec.
			if (getListAdapter() instanceof CodecDragNDropAdapter) {
				getListView().invalidateViews();
			}

		}
	};

	private DragListener mDragListener = new DragListener() {

		// Zero is the transparent colour, used under the row while it is dragged.
		int backgroundColor = 0;
		int defaultBackgroundColor;

		public void onDrag(int x, int y, ListView listView) {
		}

		public void onStartDrag(View itemView) {

			if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
				RTCLogger.getLogger().info("drag codec start");

			itemView.setVisibility(View.INVISIBLE);
			// Saved so onStopDrag can restore the row's colour.
			defaultBackgroundColor = itemView.getDrawingCacheBackgroundColor();
			itemView.setBackgroundColor(backgroundColor);
			ImageView iv = (ImageView) itemView.findViewById(R.id.ImageView01);
			if (iv != null)
				iv.setVisibility(View.VISIBLE);

		}

		public void onStopDrag(View itemView) {

			if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
				RTCLogger.getLogger().info("drag codec stop");

			itemView.setVisibility(View.VISIBLE);
			itemView.setBackgroundColor(defaultBackgroundColor);
			ImageView iv = (ImageView) itemView.findViewById(R.id.ImageView01);
			if (iv != null)
				iv.setVisibility(View.VISIBLE);

		}
	};

	public static WifiCodecSettings getInstance() {
		return wifiCodecSettings_;
	}

	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		wifiCodecSettings_ = this;
		mAccount = AccountSettingsShareStorage.getUniqueInstance().getAccount();
		setContentView(R.layout.codec_list_view);
		createCodecMap();

		// Field 15 becomes the first Codec argument, 16 the second and 24 the third, matching the
		// positions reShuffleCodecPriority writes back.
		String codeclist = mAccount.getStringValues(15);
		String codecvallist = mAccount.getStringValues(16);
		String codecenablelist = mAccount.getStringValues(24);

		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
			RTCLogger.getLogger().info(
					"codecValList :: " + codecvallist + "codecNameList :: " + codeclist + "Elist " + codecenablelist);
		String codecarray[] = codeclist.split(",");
		String codecvalarray[] = codecvallist.split(",");
		String codecEenablearray[] = codecenablelist.split(",");
		Codec codec;

		{
			int i;
			// The count comes from field 16's list, so fields 15 and 24 must have at least as many
			// entries or indexing throws; an empty string splits into one empty entry.
			for (i = 0; i < codecvalarray.length; i++) {
				codec = new Codec(codecarray[i], codecvalarray[i], codecEenablearray[i]);
				tempCLists.add(codec);
			}
		}
		{
			mDragNDropAdapter = new CodecDragNDropAdapter(this, R.layout.codec_list_items, R.id.TextView01,
					R.id.CheckBox01);
		}

		setListAdapter(mDragNDropAdapter);
		ListView listView = getListView();
		// The drag and drop listeners attach only when the layout supplies a DragNDropListView; a
		// plain ListView still lists and toggles codecs.
		if (listView instanceof DragNDropListView) {
			DragNDropListView dragNDropListView = ((DragNDropListView) listView);
			dragNDropListView.setDropListener(mDropListener);
			dragNDropListView.setRemoveListener(mRemoveListener);
			dragNDropListView.setDragListener(mDragListener);
		}
	}

	private void createCodecMap() {
		String codecName = "G729,G722,G711A,G711U";
		String codecValue = "2,3,1,0";
		String[] codecNames = codecName.split(",");
		String[] codecValues = codecValue.split(",");

		// Both strings are literals with four entries each, giving 2 to G729, 3 to G722, 1 to
		// G711A and 0 to G711U.
		if ((codecNames != null) && (codecValues != null) && (codecNames.length == codecValues.length)) {
			for (int i = 0; i < codecValues.length; i++) {

				if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
					RTCLogger.getLogger().info("codec :: put [ " + codecValues[i] + "," + codecNames[i] + " ]");

				codecMap_.put(codecValues[i], codecNames[i]);
			}
		}
	}

	/**
	 * Performs a stable partition in which checked entries keep their relative order ahead of
	 * unchecked ones. Example: entries (0,0),(2,1),(3,1), written as value,check, become
	 * (2,1),(3,1),(0,0) and are saved as "2,3,0" and "1,1,0".
	 */
	public void reShuffleCodecPriority() {
		// Activating the Codec's in the order of the tempCLists.
		Vector<Codec> checkVector = new Vector<Codec>();
		Vector<Codec> unCheckVector = new Vector<Codec>();
		int i;
		for (i = 0; i < tempCLists.size(); i++) {
			String val = tempCLists.get(i).checkvalue;
			if (val.equals("1")) {
				checkVector.add(new Codec((tempCLists.get(i).codecintValue), tempCLists.get(i).checkvalue,
						tempCLists.get(i).isEnable));
			} else {
				unCheckVector.add(new Codec(tempCLists.get(i).codecintValue, tempCLists.get(i).checkvalue,
						tempCLists.get(i).isEnable));
			}
		}

		tempCLists.removeAllElements();

		{
			for (i = 0; i < checkVector.size(); i++) {
				tempCLists.add(new Codec(checkVector.get(i).codecintValue, checkVector.get(i).checkvalue,
						checkVector.get(i).isEnable));
			}
		}

		checkVector.removeAllElements();

		{
			for (i = 0; i < unCheckVector.size(); i++) {
				tempCLists.add(new Codec(unCheckVector.get(i).codecintValue, unCheckVector.get(i).checkvalue,
						unCheckVector.get(i).isEnable));
			}
		}
		unCheckVector.removeAllElements();

		String codecVal = "";
		String codecArry = "";
		String codecEnable = "";
		for (i = 0; i < tempCLists.size(); i++) {
			codecVal = codecVal + tempCLists.get(i).codecintValue;
			codecArry = codecArry + tempCLists.get(i).checkvalue;
			codecEnable = codecEnable + tempCLists.get(i).isEnable;
			// Commas go only between items, so no list gets a trailing comma.
			if (i < tempCLists.size() - 1) {
				codecVal = codecVal + ",";
				codecArry = codecArry + ",";
				codecEnable = codecEnable + ",";
			}
		}

		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
			RTCLogger.getLogger()
					.info("codec saving [" + codecVal + "] = [" + codecArry + "] = [" + codecEnable + "]");
		}

		// Writes back to the same string values that onCreate read.
		mAccount.setStringValues(15, codecVal);
		mAccount.setStringValues(16, codecArry);
		mAccount.setStringValues(24, codecEnable);
	}

	private boolean isAnyCheckLeft() {
		boolean stat = false;

		for (int i = 0; i < tempCLists.size(); i++) {
			if (tempCLists.get(i).checkvalue.equalsIgnoreCase("1")) {
				stat = true;
				break;
			}
		}
		return stat;
	}

	@Override
	public void onBackPressed() {

		// The account is written only on this back path; onDestroy and other exits do not call
		// reShuffleCodecPriority.
		super.onBackPressed();
		reShuffleCodecPriority();
		wifiCodecSettings_ = null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		wifiCodecSettings_ = null;
	}

	/**
	 * Working copy of the account's codec lists, edited in place by the adapter and drop listener
	 * and rebuilt by reShuffleCodecPriority.
	 */
	private Vector<Codec> tempCLists = new Vector<Codec>();
}
