/*
 * Stores per-account custom ringtone rows in the customringtone table through the shared
 * DatabaseHelper, and maps them to and from CustomRingtone objects. The instance is normally
 * reached through getObject(), which creates it once and keeps it in a static field. Reads go
 * through getRingDataFromCursor, and full-row writes go through
 * getContentValuesFromCustomRingData; both store the two flags as 1 or 0. Rows are found by
 * AccountID, by AccountID together with RingToneName, or by RingtoneID. Errors are logged through
 * RTCLogger at error level and turned into an empty list or a -1 or 0 result.
 */
package com.alnevex.zalderel.gui.DataStorage;

import android.content.ContentValues;
import android.database.Cursor;

import com.zalderel.swig.RTCLogger;
import com.alnevex.zalderel.gui.CustomRingtone;

import java.util.ArrayList;

public class CustomRingtoneInterface
{
	/**
	 * Single instance, created on the first getObject() call and returned on every later call.
	 */
	static CustomRingtoneInterface obj;
	DatabaseHelper mDBHelper ;
	
	public CustomRingtoneInterface()
	{
		if(mDBHelper == null)
			mDBHelper = DatabaseHelper.getInstance();
	}
	
	public static CustomRingtoneInterface getObject() 
	{
		if (obj == null) {
			obj = new CustomRingtoneInterface();
		}
		return obj;
	}
	
	public ArrayList<CustomRingtone> getAllCustomRingData(long vAccountID)
	{

		ArrayList<CustomRingtone> vRingData = new ArrayList<CustomRingtone>();
		// Only rows of the given account are read. No order is passed, so the rows come back in
		// whatever order the helper returns.
		String whereClause = "AccountID=?";
		String[] whereArgs = { String.valueOf(vAccountID) };
		Cursor cursor = null;
		try
		{
			cursor = mDBHelper.query("customringtone",
					null, 
										
					whereClause, 
					whereArgs, 
					null, // GroupBy
					null, // having
					null,
					null);
	
			if (cursor != null && cursor.moveToFirst()) 
			{
				do 
				{
					try
					{
						CustomRingtone vTemp = getRingDataFromCursor(cursor);
						vRingData.add(vTemp);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					
				} while (cursor.moveToNext());
			}
		}
		catch (Exception e) 
		{
			// Query failures are logged rather than printed, and whatever rows were gathered
			// before the failure are still returned.
			if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR))
			 RTCLogger.getLogger().error("E :: "+e.toString()) ; 
		}
		finally
		{
			if (cursor != null && !cursor.isClosed()) 
			{
				cursor.close();
			}
		}
		return vRingData;
	}
	
	/**
	 * Collects the ringtone names of one account that still need downloading, using the same
	 * account filter as getAllCustomRingData.
	 */
	public ArrayList<String> getAllFileList(long vAccountID)
	{

		ArrayList<String> vRingData = new ArrayList<String>();
		String whereClause = "AccountID=?";
		String[] whereArgs = { String.valueOf(vAccountID) };
		Cursor cursor = null;
		try
		{
			cursor = mDBHelper.query("customringtone",
					null, 
										
					whereClause, 
					whereArgs, 
					null, // GroupBy
					null, // having
					null,
					null);
	
			if (cursor != null && cursor.moveToFirst()) 
			{
				do 
				{
					try
					{
						CustomRingtone vTemp = getRingDataFromCursor(cursor);
						
						// Keeps only names whose IsDownloaded value did not read as 1. With rows A
						// (1) and B (0), the result is [B].
						if(!vTemp.getIsFileDownloaded())
							vRingData.add(vTemp.getRingToneName());
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					
				} while (cursor.moveToNext());
			}
		}
		catch (Exception e) 
		{
			if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR))
			 RTCLogger.getLogger().error("E :: "+e.toString()) ; 
		}
		finally
		{
			// Closes the cursor on every path, whether or not the query or the loop threw.
			if (cursor != null && !cursor.isClosed()) 
				cursor.close();
		}
		return vRingData;
	}
	
	/**
	 * Synchronized on this instance, so two inserts made through the same object do not run at the
	 * same time.
	 */
	public synchronized long insertCustomRingData(CustomRingtone vRingData)
	{
		if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) RTCLogger.getLogger().debug(">>") ; 
		
		// Stays -1 when building the values or the insert throws. Otherwise it holds the helper's
		// result.
		long vRetVal = -1;
		try
		{
			ContentValues initialValues = getContentValuesFromCustomRingData(vRingData);
			vRetVal = mDBHelper.insert("customringtone",initialValues);
		} 
		catch (Exception e) 
		{
			if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR))
			 RTCLogger.getLogger().error("E :: "+e.toString()) ; 
		}
		
		if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
				RTCLogger.getLogger().debug("<< :: " + vRetVal);
		
		return vRetVal ;
	}
	
	public int updateCustomRingData(CustomRingtone vRingData)
	{
		if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) RTCLogger.getLogger().debug(">>") ; 
		int vRetVal = -1 ; 
		try 
		{
			ContentValues initialValues = getContentValuesFromCustomRingData(vRingData);
			// Rows are matched by account and ringtone name, not by RingtoneID, so every row with
			// that pair is rewritten with all five columns, AccountID included.
			String whereClause = "AccountID=? and RingToneName=?";
			String[] whereArgs = { String.valueOf(vRingData.getAccountID()),vRingData.getRingToneName() };
			vRetVal = mDBHelper.update("customringtone",initialValues,whereClause,whereArgs);
		} 
		catch (Exception e) 
		{
			if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR))
			 RTCLogger.getLogger().error("E :: "+e.toString()) ; 
		}
		
		if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) 
			RTCLogger.getLogger().debug("<< :: " + vRetVal);
		
		return vRetVal ;
	}
	 
	/**
	 * Changes only the downloaded flag of one named ringtone in one account, leaving the rule and
	 * the other flag as stored.
	 */
	public int updateCustomRingData(long vAccountID,String vRingToneName,boolean  vIsDownloaded)
	{
		if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) RTCLogger.getLogger().debug(">>") ; 
		int vRetVal = -1 ; 
		
		try 
		{
			String whereClause = "AccountID=? and RingToneName=?";
			String[] whereArgs = { String.valueOf(vAccountID),vRingToneName };
		
			// RingToneName is written back with the same value it is matched on, so only
			// IsDownloaded actually changes.
			ContentValues updateValues = new ContentValues();
			updateValues.put("RingToneName", vRingToneName);
			// Stored as 1 or 0 to match getRingDataFromCursor, which reads 1 as true.
			updateValues.put("IsDownloaded", (vIsDownloaded ? 1 : 0));
			
			vRetVal = mDBHelper.update("customringtone",updateValues,whereClause,whereArgs) ;
			
			
		} 
		catch (Exception e) 
		{
			if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR))
			 RTCLogger.getLogger().error("E :: "+e.toString()) ; 
		}
		
		if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) 
			RTCLogger.getLogger().debug("<< :: " + vRetVal);
		
		return vRetVal ;
	}
	
		/**
		 * Matches rows of the account whose given column equals vDatabaseValue and writes that
		 * same value into that column. Returns the helper's result, or 0 if the update throws.
		 */
		public int updateCustomRingData(long vAccountID,String vDatabaseColumnName,String vDatabaseValue)
		{
			if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) 
				RTCLogger.getLogger().debug("column  :: "+vDatabaseColumnName +"value  :: "+vDatabaseValue) ; 
			
			int vRetVal = 0 ; 
			
			try 
			{
				
				// The column name becomes part of the SQL text, while the account ID and the value
				// are bound as arguments.
				String whereClause = "AccountID=? and "	+ vDatabaseColumnName + "=?";
				String[] whereArgs = { String.valueOf(vAccountID),vDatabaseValue};
			
				ContentValues updateValues = new ContentValues();
				updateValues.put(vDatabaseColumnName, vDatabaseValue);
				 
				vRetVal = mDBHelper.update("customringtone",updateValues,whereClause,whereArgs) ;
			} 
			catch (Exception e) 
			{
				if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR))
				 RTCLogger.getLogger().error("E :: "+e.toString()) ; 
			}
			
			return vRetVal ;
		}
	
	
	// Sets the given column to the given value in every row
	public int resetRingdataByColumn(String vDatabaseColumnName,boolean vDatabaseValue)
	{

		if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) 
			RTCLogger.getLogger().debug("column  :: "+vDatabaseColumnName +"value  :: "+vDatabaseValue) ; 
		
		int vRetVal = 0 ; 
		
		try 
		{
			// No where clause is passed, so rows of every account change, not just one account.
			ContentValues updateValues = new ContentValues();
			updateValues.put(vDatabaseColumnName, vDatabaseValue);
		 
			vRetVal = mDBHelper.update("customringtone",updateValues,null,null) ;
		} 
		catch (Exception e) 
		{
			if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR))
			 RTCLogger.getLogger().error("E :: "+e.toString()) ; 
		}
		return vRetVal ;
	}
	
	public int deleteCustomRingData(long vID) 
	{
		if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) RTCLogger.getLogger().debug(">>") ; 
		
		// Stays -1 when the delete throws. Otherwise it holds the helper's result for rows with
		// this RingtoneID.
		int vRetVal = -1;
		try 
		{
			String whereClause = "RingtoneID=?";
			String[] whereArgs = { String.valueOf(vID) };
			vRetVal = mDBHelper.delete("customringtone",whereClause, whereArgs);
		} 
		catch (Exception e) 
		{
			if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR))
			 RTCLogger.getLogger().error("E :: "+e.toString()) ; 
		}
		
		if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) 
			RTCLogger.getLogger().debug("<< :: " + vRetVal);
		
		return vRetVal ;
	}
	
	/**
	 * vID here is an AccountID, not a RingtoneID, so every ringtone row of that account is
	 * removed.
	 */
	public int deleteCustomRingDataByAccountID(long vID) 
	{
		if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) RTCLogger.getLogger().debug(">>") ; 
		
		int vRetVal = -1;
		try 
		{
			String whereClause = "AccountID=?";
			String[] whereArgs = { String.valueOf(vID) };
			vRetVal = mDBHelper.delete("customringtone",whereClause, whereArgs);
		} 
		catch (Exception e) 
		{
			if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR))
			 RTCLogger.getLogger().error("E :: "+e.toString()) ; 
		}
		
		if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) 
			RTCLogger.getLogger().debug("<< :: " + vRetVal);
		
		return vRetVal ;
	}
	
	public CustomRingtone getRingDataFromCursor(Cursor cur)
	{
		// On a missing column or a read error, the object comes back with the fields set before
		// the failure and defaults for the rest. RingtoneID is never read into it.
		CustomRingtone vRingData = new CustomRingtone();
		
		try
		{	
			vRingData.setRingToneName(cur.getString(cur.getColumnIndex("RingToneName")));
			vRingData.setRingToneRule(cur.getString(cur.getColumnIndex("RingToneRule")));
			// Any stored value other than 1 reads as false, and so does the flag on the next line.
			vRingData.setIsFileDownloaded(cur.getInt(cur.getColumnIndex("IsDownloaded"))  == 1 ? true : false);
			vRingData.setIsBlueCodeRingEnable(cur.getInt(cur.getColumnIndex("IsBlueCodeEnable")) == 1 ? true : false);
			vRingData.setAccountID(cur.getLong(cur.getColumnIndex("AccountID")));	
			
		} catch (Exception e) 
		{
			if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR))
			 RTCLogger.getLogger().error("E :: "+e.toString()) ; 
		}
		
		return vRingData;
	}	
				
			
	private ContentValues getContentValuesFromCustomRingData(CustomRingtone vRingToneList)
	{
		// RingtoneID is not put, so full-row inserts and updates never write that column.
		ContentValues initialValues = new ContentValues();
		try 
		{
			initialValues.put("RingToneName", vRingToneList.getRingToneName());
			initialValues.put("RingToneRule", vRingToneList.getRingToneRule());
			initialValues.put("IsDownloaded", vRingToneList.getIsFileDownloaded() == true ? 1 : 0 );
			initialValues.put("IsBlueCodeEnable", vRingToneList.getIsBlueCodeRingEnable() == true ? 1 : 0 );
			initialValues.put("AccountID", vRingToneList.getAccountID());
		} 
		catch (Exception e) 
		{
			if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR))
			 RTCLogger.getLogger().error("E :: "+e.toString()) ; 
		}
		return initialValues;
	}
	
	
	
}
