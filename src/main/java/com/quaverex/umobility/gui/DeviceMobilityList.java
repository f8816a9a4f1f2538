/*
 * Lists ten stored device-mobility numbers and lets the user edit them one row at a time. Each row
 * shows "n. " followed by the matching contact's display name, or by the raw number when no
 * contact matches. Tapping a row prefills a shared phone-type EditText with that slot's number and
 * shows one reusable dialog. Pressing OK clears the slot, saves a validated new number, or does
 * nothing when the text is unchanged. Each validation failure posts a message code to
 * dmListHandler, which shows the matching toast.
 */
package com.quaverex.umobility.gui;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.quaverex.umobility.R;
import com.quaverex.umobility.util.Config;
import com.quaverex.umobility.util.LogWriter;

public class DeviceMobilityList extends ListActivity implements AdapterView.OnItemClickListener, DialogInterface.OnClickListener {

	/**
	 * Wraps dmList itself, so writing into dmList and calling notifyDataSetChanged is enough to
	 * refresh a row.
	 */
	ArrayAdapter arrayAdapter;
	AlertDialog dmDialog = null;
	EditText dmEditText;
	/**
	 * Zero-based index of the last tapped row; onClick builds the key suffix from item+1, so row 0
	 * maps to "DM_Number1".
	 */
	int item;
	String[] dmList = new String[10];
	/**
	 * Number shown when the dialog opened; an unchanged OK skips validation, otherwise
	 * checkAlreadyExists would find the slot's own number and reject it.
	 */
	String dmText = "";
	
	/**
	 * Message codes sent from isNumberValid to dmListHandler; each selects one toast text.
	 */
	final int DM_NUMBER_TOO_SHORT = 1;
	final int DM_NUMBER_TOO_LONG = 2;
	final int DM_NUMBER_ALREADY_EXISTS = 3;
	final int DM_PLUS_ERROR = 4;
	final int DM_STAR_ERROR = 5;
	final int DM_SPECIAL_CHAR_ERROR = 6;
	
	final String DM_NUMBER = "DM_Number";
	final String PLUS = "+";
	final String STAR = "*";
	final String DOT = ". ";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.device_mobility_list);
		for(int i = 0 ; i < 10; i++) {
			// For i = 0 this reads key "DM_Number1", and for i = 9 it reads "DM_Number10".
			String contactName = getNameFromNumber(Config.getValue(DM_NUMBER + (i+1)));
			
			if(contactName != null && contactName != "")
				dmList[i] = (i+1) + DOT + contactName;
			else
				dmList[i] = (i+1) + DOT + Config.getValue(DM_NUMBER + (i+1));
		}
		arrayAdapter = new ArrayAdapter(uMobilityContextProvider.getContext(), android.R.layout.simple_list_item_1, dmList);
		setListAdapter(arrayAdapter);
		
		ListView lv = getListView(); 
		lv.setOnItemClickListener(this);
		// Created once and reused as the view of the single dialog, so onItemClick only needs to
		// reset its text.
		dmEditText = new EditText(uMobilityContextProvider.getContext());
		dmEditText.setInputType(InputType.TYPE_CLASS_PHONE);
	}
	
	@Override
	public void onItemClick(AdapterView<?> list, View view, int position, long id) {
		item = position;
		String number = Config.getValue(DM_NUMBER + (item+1));
		dmEditText.setText(number);
		dmText = number;
		
		showAlertDialog();
	}
	
	void showAlertDialog() {
		// The dialog is built on first use and only re-shown afterwards; it always shows the same
		// dmEditText.
		if(dmDialog == null) {
			dmDialog = new AlertDialog.Builder(this)
				.setView(dmEditText)
				.setTitle("Edit Number")
				.setPositiveButton(R.string.OK, this)
				.setNegativeButton(R.string.Cancel, this).show();
		} else
			dmDialog.show();
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch(which) {
		case DialogInterface.BUTTON_POSITIVE:
			String number = dmEditText.getText().toString();
			
			// Empty input clears the slot without validation; editing row 3 this way leaves the
			// text "3. ".
			if(number.equals("")) {
				dmList[item] = (item+1) + DOT + number;
				arrayAdapter.notifyDataSetChanged();
				Config.setValue(DM_NUMBER + (item+1), number);
			} else {
				if(dmText.equals(number)) {
				} else if(isNumberValid(number)) {
					String contactName = getNameFromNumber(number);
					if(contactName != null && contactName != "")
						dmList[item] = (item+1) + DOT + contactName;
					else
						dmList[item] = (item+1) + DOT + number;
					arrayAdapter.notifyDataSetChanged();
					Config.setValue(DM_NUMBER + (item+1), number);
					
				}
			}
			
			break;
			
		// Cancel and neutral fall through with no action, so the stored value and the row stay as
		// they were.
		case DialogInterface.BUTTON_NEGATIVE:
		case DialogInterface.BUTTON_NEUTRAL:
		
		default:
		}
		
	}
	
	/*
	 * Returns the contact display name for the given phone number,
	 * or an empty string if no contact matches.
	 */
	public static String getNameFromNumber(String num) {
	    // Two lookups: an exact match on the phone NUMBER column gives a CONTACT_ID, then that id
	    // gives the DISPLAY_NAME. Only the first matching phone row is used, and mName stays ""
	    // when either cursor is empty.
	    String mName = "";
	    ContentResolver cr = uMobilityContextProvider.getContext().getContentResolver();
	    Cursor phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
	            null,
	            ContactsContract.CommonDataKinds.Phone.NUMBER + "=?",
	            new String[] { String.valueOf(num) }, null);
	    
	    if(phones.moveToFirst())
	    	{
	    	String contactId =
	    	   phones.getString(phones.getColumnIndex(
	    	   ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
	    	Cursor c = cr.query(ContactsContract.Contacts.CONTENT_URI, 
	    			null,
	    			   ContactsContract.Contacts._ID + "=?",
	    			   new String[] { String.valueOf(contactId) }, null);
	    	if(c.moveToFirst())
	    		{
	    		 mName = 
	    		   c.getString(c.getColumnIndex
	    		   (ContactsContract.Contacts.DISPLAY_NAME));
	    		}
	    	if(c != null)
	    		c.close();
	    	}
	    phones.close();
	    return mName;
	}
	
	/*
	 *This will check boundary conditions
	 */
	public boolean isNumberValid(String number) {
		if(LogWriter.isValidLevel(Log.INFO))
		LogWriter.write("isNumberValid :: " + number);
		
		boolean ret = false;
		// Checks run in order: length 3 to 15, '+' only at index 0, '*' only at index 0 or 1, not
		// already stored, then only digits, '+' and '*'. For example, "+1*23" passes the plus
		// check, but substring(2) is "*23", so it fails with DM_STAR_ERROR.
		String s = number.trim();
		// The branches exclude each other and the character loop breaks on its first failure, so
		// this one Message is sent at most once.
		Message message = Message.obtain();
		// Rejecting lengths under 3 first keeps substring(1) and substring(2) within range.
		if(3 > s.length()) {
			message.what = DM_NUMBER_TOO_SHORT;
            dmListHandler.sendMessage(message);
		} else if(15 < s.length()) {
			message.what = DM_NUMBER_TOO_LONG;
            dmListHandler.sendMessage(message);
		} else if(s.substring(1).contains(PLUS)) {
			message.what = DM_PLUS_ERROR;
            dmListHandler.sendMessage(message);
		} else if(s.substring(2).contains(STAR)) {
			message.what = DM_STAR_ERROR;
            dmListHandler.sendMessage(message);
		} else if(checkAlreadyExists(s)) {
			message.what = DM_NUMBER_ALREADY_EXISTS;
            dmListHandler.sendMessage(message);
		} else {
			ret = true;
			for(int i = 0 ; i < s.length() ; i++) {
				if(!Character.isDigit(s.charAt(i)) && !PLUS.equals(Character.toString(s.charAt(i))) && 
						!STAR.equals(Character.toString(s.charAt(i)))) {
					ret = false;
					message.what = DM_SPECIAL_CHAR_ERROR;
		            dmListHandler.sendMessage(message);
		            break;
				}
			}
		}
		
		return ret;
	}
	
	/*
	 * Checks whether the number is already stored in the list
	 */
	boolean checkAlreadyExists(String Number) {
		// Compares against all ten stored values, including the slot being edited.
		for(int i = 0 ; i < 10 ; i++) {
			if(Config.getValue(DM_NUMBER + (i+1)).equals(Number))
				return true;
		}
		
		return false;
	}
	
	/**
	 * Maps each DM_* code to a long toast; unknown codes are only logged.
	 */
	Handler dmListHandler = new Handler() {
		@Override
		public void handleMessage(Message msg)
        {
			if(LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("Device Mobility List Handler : msg.what :"+Integer.toString(msg.what));
			switch(msg.what)
			{
			case DM_NUMBER_TOO_SHORT:
				Toast toast = Toast.makeText(getBaseContext() , R.string.DM_number_too_short, Toast.LENGTH_LONG);
	            toast.show();
				break;
				
			case DM_NUMBER_TOO_LONG:
				toast = Toast.makeText(getBaseContext() , R.string.DM_number_too_long, Toast.LENGTH_LONG);
	            toast.show();
				break;
				
			case DM_NUMBER_ALREADY_EXISTS:
				toast = Toast.makeText(getBaseContext() , R.string.DM_number_already_exists, Toast.LENGTH_LONG);
	            toast.show();
				break;
				
			case DM_PLUS_ERROR:
				toast = Toast.makeText(getBaseContext() , R.string.DM_plus_error, Toast.LENGTH_LONG);
	            toast.show();
				break;
				
			case DM_STAR_ERROR:
				toast = Toast.makeText(getBaseContext() , R.string.DM_star_error, Toast.LENGTH_LONG);
	            toast.show();
				break;
				
			case DM_SPECIAL_CHAR_ERROR:
				toast = Toast.makeText(getBaseContext() , R.string.DM_special_char_error, Toast.LENGTH_LONG);
	            toast.show();
				break;
			}
        }
	};
	
}
