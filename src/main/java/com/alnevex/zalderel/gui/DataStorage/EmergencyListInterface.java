/*
 * Reads, adds and removes an account's emergency numbers in the EmergencyList table, keyed by
 * AccountID, and maps rows to BizEmergencyNumber objects. Reading always yields at least one
 * entry, because a built-in default number is added when none is found; that default is not
 * stored. Failures are printed and become empty results, -1 or 0.
 */
package com.alnevex.zalderel.gui.DataStorage;

import android.content.ContentValues;
import android.database.Cursor;

import com.zalderel.swig.RTCLogger;
import com.alnevex.zalderel.gui.BizEmergencyNumber;

import java.util.ArrayList;

public class EmergencyListInterface 
{
	static EmergencyListInterface EListnterface_ = null;
	public DatabaseHelper databaseHelper_ = null;

	public static EmergencyListInterface getObject()
	{
		if(EListnterface_ == null)
		{
			EListnterface_ = new EmergencyListInterface();
		}
		return EListnterface_;
	}

	public EmergencyListInterface()
	{
		// Each instance creates its own DatabaseHelper through the no-argument constructor.
		databaseHelper_ = new DatabaseHelper();
	}

	public ArrayList<BizEmergencyNumber> getAllEmergencyLists(long ACID)
	{
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			RTCLogger.getLogger().debug(">>");
		Cursor c = null;
		ArrayList<BizEmergencyNumber> eList = new ArrayList();
		String where = "AccountID=?";
		String[] whereArgs = { String.valueOf(ACID) };
		try
		{
			c = this.databaseHelper_.query("EmergencyList", null, where, whereArgs, null, null, null, null);

			if (c != null && c.moveToFirst()) {
				do
				{
					// No per-row catch is needed here, since getEnumberFromCursor catches its own
					// errors and returns a partly filled object.
					eList.add(getEnumberFromCursor(c));
				}while (c.moveToNext());

			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if ((c != null) && (!c.isClosed())) {
				c.close();
			}

		}

		// This also runs when the query threw, so an error gives the default entry too; the
		// default is not given an AccountID here and is not inserted.
		if (eList.size() <= 0) {
			BizEmergencyNumber eNum = new BizEmergencyNumber();
			eNum.seteNumber(BizEmergencyNumber.DEFAULT_EMERGENCY_NUM);
			eNum.setTag(BizEmergencyNumber.DEFAULT_EMERGENCY_TAG);
			eList.add(eNum);
		}

		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
		{
			RTCLogger.getLogger().debug("<<");
		}
		return eList;
	}

	private BizEmergencyNumber getEnumberFromCursor(Cursor c)
	{
		BizEmergencyNumber number = new BizEmergencyNumber();
		try
		{
			// AccountID is not read back, so the returned objects carry no account id from the
			// row.
			number.setTag(c.getString(c.getColumnIndex("ETag")));
			number.seteNumber(c.getString(c.getColumnIndex("EValues")));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return number;
	}

	private ContentValues getContentValuesFromEmergency(BizEmergencyNumber emergencyObj)
	{
		ContentValues cv = new ContentValues();
		try
		{
			cv.put("AccountID", Long.valueOf(emergencyObj.getAccountID()));
			cv.put("ETag", emergencyObj.getTag());
			cv.put("EValues", emergencyObj.geteNumber());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return cv;
	}

	public long insertEmergencyNumber(BizEmergencyNumber emergencyObj)
	{


		System.out.println("inserting..." + emergencyObj.getTag());
		System.out.println("index :: " + emergencyObj.geteNumber());
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			RTCLogger.getLogger().debug("ON insert " + emergencyObj.geteNumber());
		long rowId = -1L;
		try
		{
			ContentValues cv = getContentValuesFromEmergency(emergencyObj);
			rowId = this.databaseHelper_.insert("EmergencyList", cv);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return rowId;
	}

	public int deleteEmergencyNumbers(long ACID)
	{
		int affectedRows = 0;
		try
		{
			String where = "AccountID=?";
			String[] whereArgs = { String.valueOf(ACID) };
			// Removes all of the account's numbers in one call and returns the count of deleted
			// rows, or 0 if the call threw.
			affectedRows = this.databaseHelper_.delete("EmergencyList", where, whereArgs);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return affectedRows;
	}
}
