/*
 * Lists device contacts that have a phone number, sorted by display name. A tap fills the static
 * fields with that contact's name and mobile, home and work numbers, then opens ContactPreference.
 * The static fields are the hand-off: ContactPreference reads them and writes the chosen number
 * into phoneNumber. onCreate resets all five so each pick starts empty, and the activity finishes
 * itself when stopped or when back is pressed.
 */
package com.quaverex.umobility.gui.incall;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.SimpleCursorAdapter;

import com.quaverex.umobility.R;

public class Contact extends ListActivity {
    Cursor c;
    public static String phoneNumber = "";
    public static String name = "";
    public static String mobileNumber = "";
    public static String homeNumber = "";
    public static String workNumber = "";
    
    ListAdapter mAdaptor;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setTitle(R.string.Transfer_To_contact);
        
        phoneNumber = "";
        name = "";
        mobileNumber = "";
        homeNumber = "";
        workNumber = "";
        // Keeps only contacts with at least one stored number, so ContactPreference always has
        // some number to offer.
        String where = ContactsContract.Contacts.HAS_PHONE_NUMBER + " = '1'";
        
        c = getContentResolver().query(
                        ContactsContract.Contacts.CONTENT_URI, null, where,
                        null, ContactsContract.Contacts.DISPLAY_NAME + " ASC");
        // The activity manages the cursor's lifecycle, which keeps c usable inside the click
        // listener.
        startManagingCursor(c);
        String[] from = new String[]{ContactsContract.Contacts.DISPLAY_NAME};
        mAdaptor = new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1, c,from, new int[]{android.R.id.text1});
        setListAdapter(mAdaptor);
                       
        

        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                    int position, long id) {
            
                // The adapter is built on the same cursor, so the list position is also the cursor
                // row.
                c.moveToPosition(position);
                name = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                String contactId = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));

                // Collect the contact's home, mobile and work numbers
                Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);
                // Reads every phone row of the contact. If a contact has several numbers of one
                // type, the last row read wins, and types other than mobile, home and work are
                // ignored.
                if (cursor.moveToFirst()) {
                         do {
                            switch (cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE))) {
                              case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                                  mobileNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA));
                                  break;
                                case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
                                  homeNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA));
                                  break;
                              case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
                                  workNumber= cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA));
                                  break;
                            }
                                   
                   } while (cursor.moveToNext());
            }
                cursor.close();
                
                Intent intent_cpi = new Intent(Contact.this,ContactPreference.class);
                startActivity(intent_cpi);
               
            
            }
        });

    }
    
    
    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public void onBackPressed() {
    	// Backing out of the list clears phoneNumber, so no number counts as chosen.
    	phoneNumber = "";
    	if (!isFinishing())
    		finish();
    }
    @Override
    public void onStop() {
        super.onStop();
        // The list finishes as soon as another activity covers it; ContactPreference's back action
        // starts a fresh list instead of returning to this one.
        if (!isFinishing())
        	finish();
    }
}
