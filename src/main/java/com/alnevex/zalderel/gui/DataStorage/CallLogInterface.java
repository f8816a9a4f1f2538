/*
 * Reads and writes rows of the calllog table through the shared DatabaseHelper, and maps each row
 * to and from a CallLog object. Callers normally get the instance from getObject(), which creates
 * it once and keeps it in a static field. Each read passes its cursor rows through
 * getCallLogFormCursor, and each write builds its column values with getContentValuesFromCallLog.
 * getLastDialedNumber is built on top of getAllCallLogs. Failures are printed and swallowed, so
 * callers get an empty list, a blank CallLog, -1 or 0 instead of an exception.
 */
package com.alnevex.zalderel.gui.DataStorage;

import android.content.ContentValues;
import android.database.Cursor;

import com.alnevex.zalderel.gui.calllogs.CallLog;

import java.util.ArrayList;

public class CallLogInterface
{
	/**
	 * Instance filled in by getObject(). The constructor is public, so other instances can still
	 * be made, and each one calls DatabaseHelper.getInstance().
	 */
	static CallLogInterface obj;
	DatabaseHelper mDBHelper ;

	public CallLogInterface()
	{
		if(mDBHelper == null)
			mDBHelper = DatabaseHelper.getInstance();
	}
	
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static CallLogInterface getObject() {
		if (obj == null) {
			obj = new CallLogInterface();
		}
		return obj;
	}
	
	/*****************************************************************************
	 * _Function Description - This function is used to get all Call Logs
	 * *****************************************************************************
	 */

	public ArrayList<CallLog> getAllCallLogs() {

		ArrayList<CallLog> vCallLogList = new ArrayList<CallLog>();
		Cursor cursor = null;
		try {
			// Selects every column of every row with the newest Date first. getLastDialedNumber
			// relies on this order to find the most recent match.
			cursor = mDBHelper.query("calllog",
					null,
					null, 
					null,
					null,
					null,
					"Date DESC", // Order By
					null);

			if (cursor != null && cursor.moveToFirst()) {
				do {
					// A row that fails to map is printed and skipped, so one bad row does not lose
					// the rest of the list.
					try {
						CallLog vCallLog = getCallLogFormCursor(cursor);
						vCallLogList.add(vCallLog);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The cursor is closed on every path, including when the query or the mapping throws.
			if (cursor != null && !cursor.isClosed())
			{
				cursor.close();
			}
		}
		// Empty when the table has no rows or when the query throws.
		return vCallLogList;
	}

	public String getLastDialedNumber() 
	{
		// Reads the whole table and scans it in order. Because rows arrive newest first, the first
		// match is the latest one.
		ArrayList<CallLog> vCallLogList = getAllCallLogs() ; 
		// Stays an empty string when no row has call type 2, for example when the table is empty.
		String vReturn  = "" ; 
		
		for (int i = 0; i < vCallLogList.size(); i++) 
		{
			// "2" - outgoing call
			if ( 2 == vCallLogList.get(i).getCallType() ) 
			{
				vReturn = vCallLogList.get(i).getNumber() ; 
				break ;
			}
		}
		return vReturn  ;
	}
	
	/*****************************************************************************
	 * _Function Description - This function is used to get Call Logs from ID 
	 * *****************************************************************************
	 */

	public CallLog getCallLogFromID(long vID) {

		// Returned unchanged when no row has this ID or the query fails, so callers get a CallLog
		// with default fields rather than null.
		CallLog vCallLog = new CallLog();
		String whereClause = "CallLogID=?";
		String[] whereArgs = { String.valueOf(vID) };
		Cursor cursor = null;
		try {
			cursor = mDBHelper.query("calllog",
					null,
					whereClause,
					whereArgs,
					null,
					null,
					null,
					null);

			// Only the first row is mapped, and any further rows with the same ID are ignored.
			if (cursor != null && cursor.moveToFirst()) {
				vCallLog = getCallLogFormCursor(cursor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}

		return vCallLog;
	}

	/*****************************************************************************
	 * _Function Description - This function is used to insert Call Logs
	 * *****************************************************************************
	 */

	public long insertCallLog(CallLog callLog) {
		// The caller gets -1 when building the values or the insert throws. Otherwise it gets the
		// helper's result.
		long vRetVal = -1;
		try {
			ContentValues initialValues = getContentValuesFromCallLog(callLog);
			vRetVal = mDBHelper.insert("calllog",
					initialValues);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return vRetVal;
	}

	/******************************************************************************
	 * _Function Description - This function is used to update Call Logs
	 ******************************************************************************/

	public int updateCallLog(CallLog callLog) {
		int vRetVal = 0;
		try {
			String whereClause = "CallLogID=?";
			// The row is selected by the object's own CallLogID. getContentValuesFromCallLog never
			// writes that column, so the ID itself is never changed.
			String[] whereArgs = { String.valueOf(callLog.getCallLogID()) };
			ContentValues initialValues = getContentValuesFromCallLog(callLog);
			vRetVal = mDBHelper.update("calllog",	initialValues, whereClause, whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return vRetVal;
	}

	/******************************************************************************
	 * _Function Description - This function is used to delete Call Logs
	 ******************************************************************************/

	public int deleteCallLog(long vID) {
		// Returns the helper's result for rows matching the ID, or 0 if the delete throws.
		int vRetVal = 0;
		try {
			String whereClause = "CallLogID=?";
			String[] whereArgs = { String.valueOf(vID) };
			// Remove a call log entry from the call log table
			vRetVal = mDBHelper.delete("calllog",whereClause, whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return vRetVal;
	}

	/******************************************************************************
	 * _Function Description - This function is used to delete all Call Logs
	 ******************************************************************************/

	public int deleteAllCallLogs() {
		int vRetVal = 0;

		try {
			// A null where clause and null arguments remove every row of the table.
			vRetVal = mDBHelper.delete("calllog", null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return vRetVal ;
	}
	
	/******************************************************************************
	 * _Function Description - This function is used to remove selected Call Logs
	 ******************************************************************************/
	
	public int deleteCallLogByMultiID(ArrayList<Long> vID) {
		int vRetVal = 0;
		// An empty list returns 0 without touching the database, which also avoids building an
		// empty IN () clause.
		if (vID.size() > 0) {
			// Builds one placeholder per ID, and the last one closes the parenthesis. For three
			// IDs the loop yields "(?,?,?)".
			String temp = "(";
			for (int i = 0; i < vID.size(); i++) {
				if (i == vID.size() - 1) {
					temp += "?)";
				} else {
					temp += "?,";
				}
			}

			try {
				String whereClause = "CallLogID IN " + temp;
				// IDs are bound as strings in the same order as the placeholders, so the i-th "?"
				// receives the i-th ID.
				String[] whereArgs = new String[vID.size()];
				for (int i = 0; i < whereArgs.length; i++) {
					whereArgs[i] = String.valueOf(vID.get(i));
				}
				vRetVal = mDBHelper.delete("calllog",
						whereClause,
						whereArgs);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return vRetVal;
	}
	
	/******************************************************************************
	 * _Function Description - This function is used to map values to CallLog
	 ******************************************************************************/
	
	  private CallLog getCallLogFormCursor(Cursor cur) {
		  // Fields are set in the order shown. If a column is missing or a read throws, the
		  // exception is printed and the object comes back with only the fields set before the
		  // failure.
		  CallLog vCallLog = new CallLog(); 
		  try { 
			  vCallLog.setCallLogID(cur.getLong(cur.getColumnIndex("CallLogID")));
			  vCallLog.setCallType(cur.getInt(cur.getColumnIndex("CallType")));
			  vCallLog.setDate(cur.getLong(cur.getColumnIndex("Date")));
			  vCallLog.setDuration(cur.getInt(cur.getColumnIndex("Duration")));
			  vCallLog.setName(cur.getString(cur.getColumnIndex("Name")));
			  vCallLog.setNumber(cur.getString(cur.getColumnIndex("Number")));
			  vCallLog.setNumberType(cur.getInt(cur.getColumnIndex("NumberType")));
			  
			  } catch (Exception e) {
				  e.printStackTrace();
			  }
		  return vCallLog; 
	  }
	 
	/******************************************************************************
	 * _Function Description - This function is used to map values to ContentValues
	 ******************************************************************************/

	private ContentValues getContentValuesFromCallLog(CallLog callLog) {
		// CallLogID is not put, so neither an insert nor an update writes the ID column.
		ContentValues initialValues = new ContentValues();
		try {
			initialValues.put("CallType", callLog.getCallType());
			initialValues.put("Date", callLog.getDate());
			initialValues.put("Duration", callLog.getDuration());
			initialValues.put("Name", callLog.getName());
			initialValues.put("Number", callLog.getNumber());
			initialValues.put("NumberType", callLog.getNumberType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return initialValues;
	}
	
}
