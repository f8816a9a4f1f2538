/*
 * Shows the codecs named in the CodecPriorityList setting as a list with a checkbox for each codec
 * and, when the profile is not locked, lets the user drag rows to change their order. onCreate
 * reads the comma-separated setting, keeps only the G729, G711A and G711U entries, and gives them
 * to a CodecDragNDropAdapter. After each drop the listener reads the new row order back from the
 * list view. It writes that order to the setting as a comma-joined string of titles, so the saved
 * order follows the order on screen.
 */
package com.quaverex.umobility.gui;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alnevex.zalderel.gui.uiutil.DragListener;
import com.alnevex.zalderel.gui.uiutil.DragNDropListView;
import com.alnevex.zalderel.gui.uiutil.DropListener;
import com.alnevex.zalderel.gui.uiutil.RemoveListener;
import com.quaverex.umobility.R;
import com.quaverex.umobility.util.Config;

import java.util.ArrayList;

public class CodecSettings extends ListActivity {

	CodecDragNDropAdapter mDragNDropAdapter;
	ArrayList<CodecRowItem> rowItems;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setTitle(R.string.codecs);

		setContentView(R.layout.codec_list_view);

		// get codec priority list.
		String[] codec = Config.getValue("CodecPriorityList").split(",");
		// Indexed by position in the setting, not by position in rowItems, so slots for skipped
		// entries stay null; it is only used while the rows are built.
		Boolean[] mListCheck = new Boolean[codec.length];

		rowItems = new ArrayList<CodecRowItem>();
		for (int i = 0; i < codec.length; i++) {
			String codecText = codec[i].trim().toUpperCase();
			if ((codecText.length() > 0)
					&& (codecText.equals("G729") || codecText.equals("G711A") || codecText
							.equals("G711U"))) {
				// Each codec's checked state is read from its own boolean setting, keyed by the
				// upper-cased codec name.
				mListCheck[i] = Config.getBooleanValue(codecText);
				CodecRowItem item = new CodecRowItem(codecText, mListCheck[i]);
				rowItems.add(item);
			}
		}

		mDragNDropAdapter = new CodecDragNDropAdapter(this,
				new int[] { R.layout.codec_list_items }, new int[] { R.id.TextView01 },
						new int[] { R.id.CheckBox01 }, rowItems);
		setListAdapter(mDragNDropAdapter);

		ListView listView = getListView();
		// Listeners are attached only when the profile is not locked and the layout supplies a
		// DragNDropListView. Otherwise the list is shown, but these callbacks never fire, so rows
		// cannot be reordered or removed.
		if (!umobilityGUI.isProfileLock() && listView instanceof DragNDropListView) {
			((DragNDropListView) listView).setDropListener(mDropListener);
			((DragNDropListView) listView).setRemoveListener(mRemoveListener);
			((DragNDropListView) listView).setDragListener(mDragListener);
		}
	}

	/**
	 * Lets the adapter move the row and redraws the list, then rebuilds the saved priority string
	 * from the rows as they now appear.
	 */
	private DropListener mDropListener = new DropListener() {
		public void onDrop(int from, int to) {
			System.out.println("onDrop : from : " + from + " to : " + to);
			ListAdapter adapter = getListAdapter();
			if (adapter instanceof CodecDragNDropAdapter) {
				((CodecDragNDropAdapter) adapter).onDrop(from, to);
				getListView().invalidateViews();

				String codecPriorityList = "";
				ListView list = getListView();
				// The empty check puts commas only between titles, so rows G711U, G729, G711A give
				// "G711U,G729,G711A". Codecs filtered out in onCreate are not in the list, so
				// rewriting the setting here drops them from it.
				for (int i = 0; i < list.getCount(); i++) {
					CodecRowItem item = (CodecRowItem) list.getItemAtPosition(i);
					if(!codecPriorityList.equals(""))
						codecPriorityList = codecPriorityList + "," + item.getTitle();
					else
						codecPriorityList = item.getTitle();
				}
				Config.setValue("CodecPriorityList", codecPriorityList);
			}
		}
	};

	/**
	 * Only updates the adapter and redraws the list; unlike a drop, a removal does not rewrite
	 * CodecPriorityList.
	 */
	private RemoveListener mRemoveListener = new RemoveListener() {
		public void onRemove(int which) {
			System.out.println("onRemove : which : " + which);
			ListAdapter adapter = getListAdapter();
			if (adapter instanceof CodecDragNDropAdapter) {
				((CodecDragNDropAdapter) adapter).onRemove(which);
				getListView().invalidateViews();
			}
		}
	};

	private DragListener mDragListener = new DragListener() {
		// Background colour for a row while it is dragged. onStartDrag saves the row's previous
		// drawing-cache background in defaultBackgroundColor and onStopDrag restores it, so the
		// two calls must come in pairs.
		int backgroundColor = 0xe0103010;
		int defaultBackgroundColor;

		@Override
		public void onDrag(int x, int y, ListView listView) {
		}

		@Override
		public void onStartDrag(View itemView) {
			// The dragged row is hidden while it moves, along with its ImageView01 if the row
			// layout has one.
			itemView.setVisibility(View.INVISIBLE);
			defaultBackgroundColor = itemView.getDrawingCacheBackgroundColor();
			itemView.setBackgroundColor(backgroundColor);

			ImageView iv = (ImageView)itemView.findViewById(R.id.ImageView01);
			if (iv != null) iv.setVisibility(View.INVISIBLE);
		}

		@Override
		public void onStopDrag(View itemView)
		{
			itemView.setVisibility(View.VISIBLE);
			itemView.setBackgroundColor(defaultBackgroundColor);

			ImageView iv = (ImageView)itemView.findViewById(R.id.ImageView01);
			if (iv != null) iv.setVisibility(View.VISIBLE);
		}
	};
}
