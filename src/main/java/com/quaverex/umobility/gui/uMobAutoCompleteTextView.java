package com.quaverex.umobility.gui;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;
import android.widget.FilterQueryProvider;
import android.widget.SimpleCursorAdapter;

import com.quaverex.umobility.util.LogWriter;

/**
 * Number field that suggests the phone numbers of the contacts whose name or
 * number matches what is typed; picking a suggestion fills in the number.
 */
public class uMobAutoCompleteTextView extends AutoCompleteTextView {

	private static final String[] PROJECTION = { Phone._ID, Phone.DISPLAY_NAME, Phone.NUMBER };

	public uMobAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setThreshold(1);

		final Context appContext = context.getApplicationContext();
		SimpleCursorAdapter adapter = new SimpleCursorAdapter(context, android.R.layout.simple_list_item_2, null,
				new String[] { Phone.DISPLAY_NAME, Phone.NUMBER }, new int[] { android.R.id.text1, android.R.id.text2 }, 0);
		adapter.setStringConversionColumn(2);
		adapter.setFilterQueryProvider(new FilterQueryProvider() {
			public Cursor runQuery(CharSequence constraint) {
				if (constraint == null || constraint.length() == 0)
					return null;
				try {
					Uri uri = Uri.withAppendedPath(Phone.CONTENT_FILTER_URI, Uri.encode(constraint.toString()));
					return appContext.getContentResolver().query(uri, PROJECTION, null, null, null);
				} catch (Exception e) {
					// no permission to read the contacts: no suggestions
					LogWriter.err(e);
					return null;
				}
			}
		});
		setAdapter(adapter);
	}
}
