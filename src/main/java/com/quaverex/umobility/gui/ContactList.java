/*
 * Lists device contacts that have a phone number, sorted by display name. On a tap it loads that
 * contact's home, mobile and work numbers into public static fields and then opens
 * ContactListPreference. The static fields are the hand-off between screens: ContactListPreference
 * reads name and the three numbers, and CreateMessage later reads phoneNumber. onCreate clears all
 * five fields so values from an earlier pick do not carry over.
 */
package com.quaverex.umobility.gui;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.SimpleCursorAdapter;

public class ContactList extends ListActivity {

	/**
	 * Set by ContactListPreference to one of the three numbers below and cleared by
	 * CreateMessage.onResume once used; an empty string means no number was chosen.
	 */
	public static String phoneNumber = "";
	public static String name = "";
	public static String mobileNumber = "";
	public static String homeNumber = "";
	public static String workNumber = "";

	ListAdapter mAdaptor;
	Cursor c;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		phoneNumber = "";
		name = "";
		mobileNumber = "";
		homeNumber = "";
		workNumber = "";

		String selection = ContactsContract.Contacts.HAS_PHONE_NUMBER + " = '1'";
		c = getContentResolver().query(
				ContactsContract.Contacts.CONTENT_URI, null, selection, null,
				ContactsContract.Contacts.DISPLAY_NAME + " ASC");
		startManagingCursor(c);

		String[] displayFields = new String[] { ContactsContract.Contacts.DISPLAY_NAME };
		mAdaptor = new SimpleCursorAdapter(this,
				android.R.layout.simple_list_item_1, c, displayFields,
				new int[] {android.R.id.text1});

		setListAdapter(mAdaptor);

		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position,
					long id) {

				// The tapped position matches the cursor row because the list is backed directly
				// by this cursor.
				c.moveToPosition(position);
				name = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

				Cursor phones = null;
				String contactId = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));
				// Phone rows are matched by the contact's _ID. If a contact has several numbers of
				// the same type, the last row read wins, and types other than home, mobile and
				// work are ignored.
				phones = getContentResolver().query(
						ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
						ContactsContract.CommonDataKinds.Phone.CONTACT_ID
						+ " = " + contactId, null, null);
				if (phones.moveToFirst()) {
					do {

						switch ((phones.getInt(phones
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE)))) {
						case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
							homeNumber = phones
									.getString(phones
											.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
							break;
						case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
							mobileNumber = phones
									.getString(phones
											.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
							break;
						case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
							workNumber = phones
									.getString(phones
											.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
							break;
						}
					} while (phones.moveToNext());
				}
				Intent intent = new Intent(ContactList.this,
						ContactListPreference.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Finishing on stop means the activity is recreated, and the static fields are cleared
		// again, each time the list is reopened.
		if (!isFinishing()) {
			finish();
		}
	}
	
	@Override
	public void onBackPressed() {
		// Backing out clears phoneNumber so that CreateMessage.onResume adds nothing to the
		// recipient field.
		ContactList.phoneNumber = "";
		if (!isFinishing()) {
			finish();
		}
	}
}
