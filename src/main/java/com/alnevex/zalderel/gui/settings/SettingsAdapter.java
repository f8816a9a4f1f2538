/*
 * Turns a list of string maps into list rows by showing each map's "title" entry in the title
 * TextView of the given row layout. Recycled row views are reused.
 */
package com.alnevex.zalderel.gui.settings;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class SettingsAdapter extends BaseAdapter 
{
	private Activity activity;
	private ArrayList<HashMap<String, String>> data;
	private LayoutInflater inflater=null;
	private int listresource=0;
	
	public SettingsAdapter(Activity activity, ArrayList<HashMap<String, String>> data,int listresource)
	{
		this.activity = activity;
		this.data = data;
		inflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.listresource=listresource;
	}
	
	@Override
	public int getCount()
	{
		return data.size();
	}

	@Override
	public Object getItem(int position) 
	{
		// Returns the boxed position rather than the map; callers needing row data must index the
		// list themselves.
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View vi=convertView;
		
		if(convertView==null)
			vi = inflater.inflate(this.listresource, null);
		
		// This R is the support library's resource class, so the row layout must contain a view
		// with that library's title id.
		TextView mTextView = (TextView)vi.findViewById(R.id.title);
		mTextView.setTypeface(null, Typeface.NORMAL);
		
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap = data.get(position);
		mTextView.setText(hashMap.get("title"));
		return vi;
	}
}
