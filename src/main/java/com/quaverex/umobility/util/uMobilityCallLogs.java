package com.quaverex.umobility.util;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.util.Log;

import com.quaverex.umobility.gui.DeviceMobilityList;
import com.quaverex.umobility.gui.uMobilityContextProvider;

import java.util.ArrayList;

/**
 * Entries of the system call log for the calls of this application, and the
 * temporary contact that shows the original caller (CLID) on an SNR call,
 * which reaches the phone from the pilot number SMC_DID.
 * Call types: 1 incoming, 2 outgoing, 3 missed, 4 rejected.
 */
public class uMobilityCallLogs {

	/**
	 * Raw contact id of the temporary CLID contact, or -1 while none exists in this process. It is
	 * static, so it lasts as long as the process.
	 */
	private static long clidRawContactId = -1;

	private static ContentResolver getResolver() {
		return uMobilityContextProvider.getContext().getContentResolver();
	}

	/**
	 * Failures are logged and never thrown to the caller.
	 */
	public static void AddCallLeg(int type, String number, long date, long durationSec, int flag) {
		if (LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("AddCallLeg :: type " + type + ", number " + number + ", date " + date + ", duration " + durationSec + ", flag " + flag);
		try {
			ContentValues values = new ContentValues();
			values.put(CallLog.Calls.NUMBER, number);
			values.put(CallLog.Calls.TYPE, type);
			values.put(CallLog.Calls.DATE, date);
			values.put(CallLog.Calls.DURATION, durationSec);
			// Only missed calls are marked new, i.e. unseen.
			values.put(CallLog.Calls.NEW, type == CallLog.Calls.MISSED_TYPE ? 1 : 0);
			getResolver().insert(CallLog.Calls.CONTENT_URI, values);
		} catch (Exception e) {
			LogWriter.err(e);
		}
	}

	/**
	 * Updates type and duration of the entry of the same number and date, or adds one.
	 */
	public static void AddOrUpdateCallLeg(int state, String number, long date, long durationSec, int flag) {
		try {
			ContentValues values = new ContentValues();
			values.put(CallLog.Calls.TYPE, state);
			values.put(CallLog.Calls.DURATION, durationSec);
			// The leg is found by number and the exact date it was added with. A caller passing
			// another date gets a second entry instead of an update.
			int updated = getResolver().update(CallLog.Calls.CONTENT_URI, values,
					CallLog.Calls.NUMBER + "=? AND " + CallLog.Calls.DATE + "=?",
					new String[] { number, String.valueOf(date) });
			if (LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("AddOrUpdateCallLeg :: " + number + ", updated " + updated);
			// No matching row, or a failed update, falls through to adding a new entry.
			if (updated > 0)
				return;
		} catch (Exception e) {
			LogWriter.err(e);
		}
		AddCallLeg(state, number, date, durationSec, flag);
	}

	/**
	 * @return number of the newest call log entry, "" if there is none
	 */
	public static String getLastCallLegByTime() {
		String number = "";
		try {
			Cursor c = getResolver().query(CallLog.Calls.CONTENT_URI, new String[] { CallLog.Calls.NUMBER },
					null, null, CallLog.Calls.DATE + " DESC");
			if (c != null) {
				if (c.moveToFirst())
					number = c.getString(0);
				c.close();
			}
		} catch (Exception e) {
			LogWriter.err(e);
		}
		// A null NUMBER column is also reported as "".
		return number == null ? "" : number;
	}

	/**
	 * Deletes the entries the system made for the cellular leg to the pilot number (SMC_DID).
	 */
	public static void delEntCallLeg() {
		String pilot = Config.getValue("SMC_DID");
		// An empty pilot would make the pattern "%%", which matches every number and would empty
		// the call log.
		if (pilot.length() == 0)
			return;
		try {
			int deleted = getResolver().delete(CallLog.Calls.CONTENT_URI,
					CallLog.Calls.NUMBER + " LIKE ?", new String[] { "%" + pilot + "%" });
			if (LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("delEntCallLeg :: " + pilot + ", deleted " + deleted);
		} catch (Exception e) {
			LogWriter.err(e);
		}
	}

	/**
	 * @return the contact name of the number, or the number when no contact has it
	 */
	public static String getNameFromNumber(String number) {
		String name = "";
		try {
			name = DeviceMobilityList.getNameFromNumber(number);
		} catch (Exception e) {
			LogWriter.err(e);
		}
		// A failed lookup, a null name and an empty name all give the number itself.
		return (name == null || name.length() == 0) ? number : name;
	}

	/**
	 * Gives the temporary contact of the pilot number (created on first use) the name to show.
	 */
	public static void modifyContact(String name) {
		try {
			ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
			// On the first call in the process, one batch creates the raw contact with its name
			// and the pilot number. Later calls only rename it.
			if (clidRawContactId < 0) {
				// Null account type and name make a contact that belongs to no account.
				ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
						.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
						.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());
				ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
						.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
						.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
						.withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name).build());
				ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
						.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
						.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
						.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, Config.getValue("SMC_DID"))
						.withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK).build());
				// Result 0 is the raw contact insert. If the batch throws, the id stays -1 and the
				// next call creates the contact again.
				clidRawContactId = ContentUris.parseId(getResolver().applyBatch(ContactsContract.AUTHORITY, ops)[0].uri);
			} else {
				// Selects the structured-name row of the stored raw contact.
				ops.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
						.withSelection(ContactsContract.Data.RAW_CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "=?",
								new String[] { String.valueOf(clidRawContactId), ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE })
						.withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name).build());
				getResolver().applyBatch(ContactsContract.AUTHORITY, ops);
			}
			if (LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("modifyContact :: " + name + ", raw contact " + clidRawContactId);
		} catch (Exception e) {
			LogWriter.err(e);
		}
	}

	/**
	 * Removes the temporary contact of the pilot number.
	 */
	public static void deleteContacts() {
		if (clidRawContactId < 0)
			return;
		try {
			getResolver().delete(ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, clidRawContactId), null, null);
			if (LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("deleteContacts :: raw contact " + clidRawContactId);
		} catch (Exception e) {
			LogWriter.err(e);
		}
		// Cleared even when the delete failed, so the next modifyContact creates a new contact.
		clidRawContactId = -1;
	}
}
