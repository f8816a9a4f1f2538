/*
 * Reads and writes DeviceMobility rows in the "devicemobility" table through a DatabaseHelper,
 * keyed by AccountID and MobilityNumberId. Callers reach it through the lazily created shared
 * instance from getObject. Every public method catches and prints exceptions instead of throwing,
 * so a failure shows up only as an empty list, an id of -1 or a count of 0.
 * saveDeviceMobilityLists replaces an account's whole list by deleting all its rows first and then
 * inserting each item one by one.
 */
package com.alnevex.zalderel.gui;

import android.content.ContentValues;
import android.database.Cursor;

import com.zalderel.swig.RTCLogger;
import com.alnevex.zalderel.gui.DataStorage.DatabaseHelper;

import java.util.ArrayList;

public class DeviceMobilityInterface {
	static DeviceMobilityInterface obj;
	DatabaseHelper mDBHelper;

	/**
	 * Creates the shared instance on the first call and returns that same instance afterwards.
	 */
	public static DeviceMobilityInterface getObject()
	{
		if(null==obj)
			obj = new DeviceMobilityInterface();
		return obj;
	}

	public DeviceMobilityInterface()
	{
		// On a freshly built object the field is always null, so each constructor call makes its
		// own helper.
		if (null == mDBHelper) {
			mDBHelper = new DatabaseHelper();
		}
	}

	/**
	 * Returns the account's rows in cursor order, or an empty list when the query fails or matches
	 * nothing.
	 */
	public ArrayList<DeviceMobility> getDeviceMobilityNumbers(long accountID) {
		ArrayList<DeviceMobility> list = new ArrayList<DeviceMobility>();
		Cursor cursor = null;
		String selection = "AccountID=?";
		String []selectionArg = {String.valueOf(accountID)};

		try {
			cursor = mDBHelper.query("devicemobility", null, selection, selectionArg,
					null, null, null, null);
			// moveToFirst is false for an empty cursor, so the do-while body runs only when at
			// least one row exists.
			if (cursor != null && cursor.moveToFirst()) {
				do {
					try {
						DeviceMobility item = getDeviceMobilityNumberFromCursor(cursor);
						list.add(item);
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				} while (cursor.moveToNext());
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			// Runs after both success and exception, so the cursor is released on every path.
			if (cursor != null && cursor.isClosed()==false) {
				cursor.close();
			}
		}

		return list;
	}

	public long insertDeviceMobilityNumber(DeviceMobility item) {
		// Stays -1 if building the values or the insert throws.
		long id = -1;
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
			RTCLogger.getLogger().debug("insertDeviceMobility Number = " + item.getNumber()
					+ "MobilityNumber Id =" + item.getMobilityId());
		}
		try {
			ContentValues cv = null;
			cv = getContentValuesFromDeviceMobilityNumber(item);
			id = mDBHelper.insert("devicemobility", cv);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}

	public int updateDeviceMobilityNumber(DeviceMobility item) {
		int rowsUpdated = 0;
		try {
			// Matching on both slot id and account leaves the same slot id under other accounts
			// untouched.
			String selection = "MobilityNumberId=? AND AccountID=?";
			String []selectionArg = {String.valueOf(item.getMobilityId()), String.valueOf(item.getAccountId())};
			ContentValues cv = getContentValuesFromDeviceMobilityNumber(item);
			rowsUpdated = mDBHelper.update("devicemobility", cv, selection,selectionArg);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return rowsUpdated;
	}

	public int deleteAllDeviceMobility(long accountID) {
		int rowsDeleted = 0;
		try {
			String selection = "AccountID=?";
			String []selectionArg = {String.valueOf(accountID)};
			rowsDeleted = mDBHelper.delete("devicemobility", selection,selectionArg);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return rowsDeleted;
	}

	private DeviceMobility getDeviceMobilityNumberFromCursor(Cursor mCursor) {
		DeviceMobility item = new DeviceMobility();
		try {
			// A column missing from the cursor makes the lookup throw; the catch then returns the
			// item with only the fields set before the failure, the rest keeping their defaults.
			item.setNumber(mCursor.getString(mCursor
					.getColumnIndex("MobilityNumber")));
			item.setMobilityId(mCursor.getLong(mCursor
					.getColumnIndex("MobilityNumberId")));
			item.setAccountId(mCursor.getLong(mCursor
					.getColumnIndex("AccountID")));
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return item;
	}

	private ContentValues getContentValuesFromDeviceMobilityNumber(DeviceMobility item) {
		ContentValues cv = new ContentValues();
		try {
			// The caller's slot id is written explicitly, so each row keeps the position it had in
			// the editing screen.
			cv.put("MobilityNumberId", item.getMobilityId());
			cv.put("MobilityNumber", item.getNumber());
			cv.put("AccountID", item.getAccountId());
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return cv;
	}

	public void saveDeviceMobilityLists(long accounID, ArrayList<DeviceMobility> lists) {
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
			RTCLogger.getLogger().debug("accountID"+accounID +" lists :: "+lists);
		}
		// The delete runs even when lists is null, so passing null clears the account's rows;
		// inserted rows take their account from each item rather than from accounID.
		deleteAllDeviceMobility(accounID);
		if (lists != null) {
			for (int i=0; i<lists.size(); i++) {
				insertDeviceMobilityNumber(lists.get(i));
			}
		}
	}
}
