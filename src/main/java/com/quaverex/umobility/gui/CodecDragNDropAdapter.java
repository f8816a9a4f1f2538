/*
 * Backs a drag-and-drop codec list. getView binds each CodecRowItem to a row built from the first
 * entry of each layout and id array. Each row's checkbox listener writes the codec's state to
 * Config under its title as "1" or "0". onDrop and onRemove reorder or delete entries in the
 * caller's list in place, and neither calls notifyDataSetChanged.
 */
package com.quaverex.umobility.gui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quaverex.umobility.util.Config;

import java.util.List;

/**
 * Adapter for the reorderable codec list; each row has a title and a
 * checkbox that stores the codec's enabled state in Config.
 */
public final class CodecDragNDropAdapter extends BaseAdapter implements RemoveListener, DropListener {

	
	
	private int[] mLayouts;
	private int[] textViewIds;
	private int[] chcekBoxIDs;
	private LayoutInflater mInflater;
	List<CodecRowItem> mlistItem;

	int position;   
	CodecRowItem rowItem;

	public CodecDragNDropAdapter(Context context, int[] itemLayouts,
			int[] textViewIDs, int[] checkboxIDs, List<CodecRowItem> content) {
		mInflater = LayoutInflater.from(context);
		this.textViewIds = textViewIDs;
		this.chcekBoxIDs = checkboxIDs;
		this.mLayouts = itemLayouts;
		mlistItem = content;
	}

	@Override
	public int getCount() {
		return mlistItem.size();
	}

	@Override
	public CodecRowItem getItem(int position) {
		return mlistItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// position and rowItem are overwritten on every bind, so they hold only the last row
		// bound; the listener reads its row from the checkbox tag instead.
		this.position = position;
		
		rowItem = getItem(position);
		ViewHolder holder;
		if (convertView == null)
			
		{
			convertView = mInflater.inflate(mLayouts[0], null);
			holder = new ViewHolder();
		
			holder.text = (TextView) convertView.findViewById(this.textViewIds[0]);
			holder.checkBox = (CheckBox) convertView.findViewById(this.chcekBoxIDs[0]);
			convertView.setTag(holder);
		
			// Attached once per inflated view; because it reads the row from the tag set at each
			// bind, a recycled checkbox updates whichever row it currently shows.
			holder.checkBox.setOnClickListener(new View.OnClickListener() {
	                public void onClick(View v) {
	                    CheckBox cb = (CheckBox) v ;
	                    CodecRowItem rowItem = (CodecRowItem) cb.getTag();
	                   
	                    if(cb.isChecked()==true) {
	                    	rowItem.setCheckBox(true);
	                    	Config.setValue(rowItem.getTitle(), "1");
	                    }
	                    else
	                    {
	                    	
	                    	rowItem.setCheckBox(false);
	                    	Config.setValue(rowItem.getTitle(), "0");
	                    	}
	             }
	        });
		
		}

		else
		{
		   	holder = (ViewHolder) convertView.getTag();
		}

		// Set on every bind, so a recycled checkbox never points at the row it showed before.
		holder.checkBox.setTag(rowItem);
    
		holder.text.setText(rowItem.getTitle());
		holder.checkBox.setChecked(rowItem.getCheckBox());

	
		// A locked profile disables the checkbox, and nothing here enables it again, so a recycled
		// view keeps it disabled.
		if(umobilityGUI.isProfileLock())
		{
			holder.checkBox.setEnabled(false);
		}
		
		return convertView;
	}

	@Override
	public void onRemove(int which) {
		// Indexes outside the list are ignored.
		if (which < 0 || which >= mlistItem.size())
			return;
		
		mlistItem.remove(which);
		
	}

	@Override
	public void onDrop(int from, int to) {
		// Moves one entry: for [A, B, C], onDrop(0, 2) removes A, then inserts it at index 2,
		// giving [B, C, A].
		CodecRowItem temp = mlistItem.get(from);
		mlistItem.remove(from);
		mlistItem.add(to, temp);
	}

	
	static class ViewHolder {
		TextView text;
		CheckBox checkBox;
		
	}

}
