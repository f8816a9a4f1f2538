/*
 * Loads the cellular codec list from the shared account as three comma-separated strings read in
 * parallel, builds one Codec per entry in tempCLists, and shows them in a list with a checkbox per
 * row that can be reordered by drag and drop. Dragging reorders tempCLists in place. Toggling a
 * checkbox updates that codec's checkvalue but will not let the last checked codec be cleared. On
 * back press, reShuffleCodecPriority moves checked codecs ahead of unchecked ones and writes the
 * three strings back to the same account. A static reference to the live activity is set in
 * onCreate and cleared on back or destroy.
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

public class CellularCodecSettings extends ListActivity {

	/**
	 * Set in onCreate and cleared in onBackPressed and onDestroy, so getInstance returns null
	 * whenever no screen is live.
	 */
	static CellularCodecSettings cellularCodecSettings_ = null;

	public static CellularCodecSettings getInstance() {
		return cellularCodecSettings_;
	}

	private CodecDragNDropAdapter mDragNDropAdapter;
	private Account mAccount = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		cellularCodecSettings_ = this;
		// The same Account object is read here and written back by reShuffleCodecPriority.
		mAccount = AccountSettingsShareStorage.getUniqueInstance().getAccount();
		setContentView(R.layout.codec_list_view);
		String codecNameList = null;
		String codecValList = null;
		String codecEnbList = null;

		// Must run before the adapter is attached, because every row label is looked up in
		// codecMap_.
		createCodecMap();

		/* Cellular audio codec names, check values and enable flags */
		codecNameList = mAccount.getStringValues(17);
		codecValList = mAccount.getStringValues(18);
		codecEnbList = mAccount.getStringValues(25);
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)){
			RTCLogger.getLogger().info("codecValList :: "+codecValList + "codecNameList :: "+codecNameList);
		}

		// Entries are paired by position; for example "2,3", "1,0" and "1,1" give codec 2 checked
		// and codec 3 unchecked. The loop runs over the check values, so the names and flags must
		// have at least as many entries.
		String[] codecNames = codecNameList.split(",");
		String[] codecvals = codecValList.split(",");
		String[] codecEnbs = codecEnbList.split(",");

		/*
		 * Creates List Contents
		 */
		for (int index = 0; index < codecvals.length; index++) {
			// The first argument becomes codecintValue, which is the key later used to look up the
			// row label in codecMap_.
			Codec codecObj = new Codec(codecNames[index], codecvals[index],
					codecEnbs[index]);
			tempCLists.add(codecObj);
		}
		/*
		 * Creates Custom Array Adapter
		 */
		mDragNDropAdapter = new CodecDragNDropAdapter(this,
				R.layout.codec_list_items, R.id.TextView01, R.id.CheckBox01);

		setListAdapter(mDragNDropAdapter);

		ListView lv = getListView();
		// Listeners are attached only when the layout supplies a DragNDropListView; otherwise the
		// list shows but cannot be reordered.
		if (lv instanceof DragNDropListView) {
			DragNDropListView listView = (DragNDropListView) lv;

			listView.setDropListener(mDropListener);
			listView.setRemoveListener(mRemoveListener);
			listView.setDragListener(mDragListener);
		}
	}

	/**
	 * Maps numeric codec ids to display names, for example "2" to "G729" and "0" to "G711U". The
	 * length check keeps ids and names paired by index.
	 */
	private void createCodecMap() {

		String codecNames = "G729,G722,G711A,G711U";
		String codecValues = "2,3,1,0";

		String[] codecNamesarr = codecNames.split(",");
		String[] codecValuesarr = codecValues.split(",");

		if ((codecNamesarr != null && codecValuesarr != null)
				&& (codecNamesarr.length == codecValuesarr.length)) {
			for (int index = 0; index < codecValuesarr.length; index++) {
				if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)){
					RTCLogger.getLogger().info("codec :: put [ " + codecValuesarr[index] + ","
							+ codecNamesarr[index] + " ]");
				}
				codecMap_.put(codecValuesarr[index], codecNamesarr[index]);
			}
		}
	}

	private DropListener mDropListener = new DropListener() {
		// Removal shifts later items down, so to is an index into the shortened list; for example
		// [A,B,C] with from 0 and to 2 becomes [B,C,A].
		public void onDrop(int from, int to) {
			Codec value = tempCLists.get(from);
			tempCLists.remove(from);
			tempCLists.add(to, value);
			getListView().invalidateViews();
			mDragNDropAdapter.notifyDataSetChanged();
		}
	};

	private RemoveListener mRemoveListener = new RemoveListener() {
		public void onRemove(int which) {
			if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
				RTCLogger.getLogger().info("onRemove : which : " + which);

			// Only the views are refreshed; no entry is removed from tempCLists.
			if (getListAdapter() instanceof CodecDragNDropAdapter) {
				getListView().invalidateViews();
			}
		}
	};

	private DragListener mDragListener = new DragListener() {

		// The dragged row is painted transparent. defaultBackgroundColor is saved in onStartDrag
		// and restored in onStopDrag, so the two calls must come in pairs.
		int backgroundColor = 0x00000000;
		int defaultBackgroundColor;

		public void onStartDrag(View itemView) {
			if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
				RTCLogger.getLogger().info("drag codec start");

			itemView.setVisibility(View.INVISIBLE);
			defaultBackgroundColor = itemView.getDrawingCacheBackgroundColor();
			itemView.setBackgroundColor(backgroundColor);
			ImageView iv = (ImageView) itemView
					.findViewById(R.id.ImageView01);
			if (iv != null)
				iv.setVisibility(View.VISIBLE);
		}

		public void onDrag(int x, int y, ListView listView) {

		}

		public void onStopDrag(View itemView) {
			if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
				RTCLogger.getLogger().info("drag codec stop");

			itemView.setVisibility(View.VISIBLE);
			itemView.setBackgroundColor(defaultBackgroundColor);
			ImageView iv = (ImageView) itemView
					.findViewById(R.id.ImageView01);
			if (iv != null)
				iv.setVisibility(View.VISIBLE);
		}
	};

	private HashMap<String, String> codecMap_ = new HashMap<String, String>();

	private Vector<Codec> tempCLists = new Vector<Codec>();

	/**
	 * Reads tempCLists and codecMap_ of the enclosing activity directly, so the row count always
	 * equals the current size of tempCLists.
	 */
	public class CodecDragNDropAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private int mLayouts;
		private int textViewIds;
		private int chcekBoxIDs;

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		public CodecDragNDropAdapter(Context context, int layouts,
				int textViewId, int checkBoxId) {
			mInflater = LayoutInflater.from(context);
			textViewIds = textViewId;
			chcekBoxIDs = checkBoxId;
			mLayouts = layouts;
		}

		public int getCount() {
			return tempCLists.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {

			// A fresh row is inflated on every call and convertView is ignored, so each row gets
			// its own listener bound to its position.
			View view = mInflater.inflate(mLayouts, null);
			ViewHolder viewholder = new ViewHolder();
			view.setTag(viewholder);
			viewholder.text = (TextView) view.findViewById(textViewIds);
			viewholder.checkBox = (CheckBox) view.findViewById(chcekBoxIDs);

			// Only "1" means checked. setChecked runs before the listener is attached, so showing
			// the stored state does not write it back.
			if (tempCLists.get(position).checkvalue.equals("1"))
				viewholder.checkBox.setChecked(true);
			else
				viewholder.checkBox.setChecked(false);

			viewholder.checkBox
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton arg0,
								boolean arg1) {

							// The new value is stored first so that isAnyCheckLeft sees it. If no
							// codec is left checked, the value is set back to "1" and
							// notifyDataSetChanged rebuilds the rows so the box shows as checked
							// again.
							tempCLists.get(position).checkvalue = arg1 ? "1"
									: "0";

							if (!arg1) {
								if (!isAnyCheckLeft()) {
									CommonUtils
											.displayToast(R.string.STRING_CANNOT_UNCHECK_CODED);
									(tempCLists.get(position)).checkvalue = "1";
									notifyDataSetChanged();
								}
							}
						}
					});

			// Each codec id from the account must be a key in codecMap_ ("0" to "3"), because the
			// looked-up name is dereferenced.
			viewholder.text.setText(codecMap_.get(
					tempCLists.get(position).codecintValue).toString());
			return view;
		}

		private class ViewHolder {
			public TextView text;
			public CheckBox checkBox;
		}

	}

	/**
	 * Stops at the first checked codec. An empty list returns false.
	 */
	private boolean isAnyCheckLeft() {
		boolean anyCheckLeft = false;
		for (int index = 0; index < tempCLists.size(); index++) {
			if (tempCLists.get(index).checkvalue.equalsIgnoreCase("1")) {
				anyCheckLeft = true;
				break;
			}
		}
		return anyCheckLeft;
	}

	/**
	 * A stable partition: checked codecs come first and each group keeps its relative order. For
	 * example, ids 3,2,0,1 with checks 0,1,1,0 become 2,0,3,1 with 1,1,0,0; each enable flag stays
	 * with its codec.
	 */
	public void reShuffleCodecPriority() {
		Vector<Codec> nonEnabledCodecs = new Vector<Codec>();
		Vector<Codec> enabledCodecs = new Vector<Codec>();

		for (int index = 0; index < tempCLists.size(); index++) {
			if (tempCLists.get(index).checkvalue.equals("1")) {
				Codec codecObj = new Codec(
						tempCLists.get(index).codecintValue,
						tempCLists.get(index).checkvalue,
						tempCLists.get(index).isEnable);
				enabledCodecs.add(codecObj);
			} else {
				Codec codecObj = new Codec(
						tempCLists.get(index).codecintValue,
						tempCLists.get(index).checkvalue,
						tempCLists.get(index).isEnable);
				nonEnabledCodecs.add(codecObj);

			}
		}
		tempCLists.removeAllElements();
		// Entries are rebuilt as new Codec objects, not moved, so the entries in tempCLists are
		// replaced.
		for (int index = 0; index < enabledCodecs.size(); index++) {
			tempCLists.add(new Codec(enabledCodecs.get(index).codecintValue,
					enabledCodecs.get(index).checkvalue,
					enabledCodecs.get(index).isEnable));
		}
		enabledCodecs.removeAllElements();
		for (int index = 0; index < nonEnabledCodecs.size(); index++) {
			tempCLists
					.add(new Codec(nonEnabledCodecs.get(index).codecintValue,
							nonEnabledCodecs.get(index).checkvalue,
							nonEnabledCodecs.get(index).isEnable));
		}
		nonEnabledCodecs.removeAllElements();
		String codecNames = "";
		String codecvals = "";
		String codecEnbs = "";

		// Joins values with commas and no trailing separator; an empty list writes empty strings.
		for (int index = 0; index < tempCLists.size(); index++) {
			codecNames += tempCLists.get(index).codecintValue;
			codecvals += tempCLists.get(index).checkvalue;
			codecEnbs += tempCLists.get(index).isEnable;

			if (index < tempCLists.size() - 1) {
				codecNames += ",";
				codecvals += ",";
				codecEnbs += ",";
			}
		}
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)){
			RTCLogger.getLogger().info("codec saving [" +codecNames +"] = [" +codecvals +"] = [" +codecEnbs+"]" );
		}
		// Writes to the same keys read in onCreate, so the next opening shows the saved order.
		mAccount.setStringValues(17, codecNames);
		mAccount.setStringValues(18, codecvals);
		mAccount.setStringValues(25, codecEnbs);
	}

	public void onDestroyView() {
		super.onDestroy();

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Saving happens only on the back path; onDestroy without a back press clears the instance
		// but does not write the order.
		reShuffleCodecPriority();
		cellularCodecSettings_ = null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		cellularCodecSettings_ = null;
	}
}
