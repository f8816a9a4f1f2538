/*
 * Maps the settings record in the device table to and from a DeviceSettings object through the
 * shared DatabaseHelper. getDeviceSettings reads the table, and when it is empty it stores and
 * returns a default record through insertDeviceSeetings. updateDeviceSettings writes a settings
 * object back. Both directions use the two private mappers, which must list the same column names.
 * Errors are logged or printed and never thrown, so callers get defaults, -1 or 0 instead.
 */
package com.alnevex.zalderel.gui.DataStorage;

import android.content.ContentValues;
import android.database.Cursor;

import com.zalderel.swig.RTCLogger;
import com.alnevex.zalderel.gui.settings.DeviceSettings;

public class DeviceInterface 
{
	public DatabaseHelper mDBHelper = null;
	/**
	 * Lazily created shared instance returned by getObject; the public constructor still lets
	 * callers build their own.
	 */
	static DeviceInterface deviceInterface_ = null;

	public static DeviceInterface getObject()
	{
		if(deviceInterface_ == null)
		{
			deviceInterface_ = new DeviceInterface();
		}
		return deviceInterface_;
	} 

	public DeviceInterface()
	{
		if (this.mDBHelper == null) this.mDBHelper = DatabaseHelper.getInstance();
	}

	public DeviceSettings getDeviceSettings()
	{
		Cursor c = null;

		DeviceSettings deviceSettings = new DeviceSettings();
		try
		{
			String str = null;

			// All selection arguments are null, so every row of the device table is read.
			c = this.mDBHelper.query("device", null, str, null, null, null, null, null);
			if (c != null && c.moveToFirst()) {
				// Each row overwrites deviceSettings, so with several rows the last one read is
				// returned.
				do
				{
					try
					{
						deviceSettings = getDeviceSettingsFromCursor(c);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				} while (c.moveToNext());
			}
			else
			{
				if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR))
					RTCLogger.getLogger().error("no records found create default one !!");
				// The default object is both stored and returned; the row id from the insert is
				// not checked, so defaults come back even if the insert fails.
				insertDeviceSeetings(deviceSettings);
			}
		}
		catch (Exception e)
		{
			if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR)) {
				RTCLogger.getLogger().error("E :: " + e.toString());
			}
		}
		finally
		{
			if ((c != null) && (!c.isClosed())) {
				c.close();
			}
		}
		return deviceSettings;
	}

	public long insertDeviceSeetings(DeviceSettings deviceSetting)
	{
		long rowId = -1L;
		try
		{
			ContentValues cv = getContentValuesFromDeviceSettings(deviceSetting);
			rowId = this.mDBHelper.insert("device", cv);
		}catch (Exception e) {
			if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR)) {
				RTCLogger.getLogger().error("E :: " + e.toString());
			}
		}
		return rowId;
	}

	public int updateDeviceSettings(DeviceSettings deviceSetting)
	{
		int affectedRows = 0;
		try
		{
			ContentValues cv = getContentValuesFromDeviceSettings(deviceSetting);
			// Selection and its arguments are null, so no row filter is given to the helper; the
			// caller gets the affected count, or 0 if the call threw.
			affectedRows = this.mDBHelper.update("device", cv, null, null);
		} catch (Exception e) {
			if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR)) {
				RTCLogger.getLogger().error("E :: " + e.toString());
			}
		}
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
			RTCLogger.getLogger().info("Row Affected :: " + affectedRows);
		return affectedRows;
	}

	private DeviceSettings getDeviceSettingsFromCursor(Cursor cursor)
	{
		DeviceSettings dSet = new DeviceSettings();
		try
		{
			// getColumnIndex gives -1 for a missing column, which makes the getter throw; the
			// catch then returns the object with the fields set so far and the rest at their
			// defaults.
			dSet.setCellDataInterface(cursor.getString(cursor.getColumnIndex("CellDataInterface")));
			dSet.setVPNInterface(cursor.getString(cursor.getColumnIndex("vpnInterface")));
			dSet.setDeviceMAC(cursor.getString(cursor.getColumnIndex("MacID")));
			dSet.setRingtone(cursor.getString(cursor.getColumnIndex("Ringtone")));
			dSet.setLDAPUsername(cursor.getString(cursor.getColumnIndex("LDAPUsername")));
			dSet.setLDAPPassword(cursor.getString(cursor.getColumnIndex("LDAPPassword")));
			dSet.settoolReset(cursor.getInt(cursor.getColumnIndex("ToolReset")));
			dSet.setAudioMode(cursor.getInt(cursor.getColumnIndex("AudioToolAudioMode")));
			dSet.setMicSource(cursor.getInt(cursor.getColumnIndex("AudioToolMicSource")));
			dSet.setclockRate(cursor.getInt(cursor.getColumnIndex("sndClockRate")));
			// Flags are stored as integers: 1 reads as true, and any other value, such as 0 or 2,
			// reads as false.
			dSet.setDeviceSharingMode(cursor.getInt(cursor.getColumnIndex("DeviceSharingMode")) == 1);
			dSet.setLocationSharing(cursor.getInt(cursor.getColumnIndex("LocationSharing")) == 1);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return dSet;
	}

	private ContentValues getContentValuesFromDeviceSettings(DeviceSettings deviceSetting)
	{
		ContentValues cv = new ContentValues();
		try
		{
			cv.put("CellDataInterface", deviceSetting.getCellDataInterface());
			cv.put("vpnInterface", deviceSetting.getVPNInterface());
			cv.put("MacID", deviceSetting.getDeviceMAC());
			cv.put("Ringtone", deviceSetting.getRingtone());
			// The two flags below are written as 1 or 0 to match the == 1 test used when reading.
			cv.put("ToolReset", Integer.valueOf(deviceSetting.istoolReset()));
			cv.put("AudioToolAudioMode", Integer.valueOf(deviceSetting.getAudioMode()));
			cv.put("AudioToolMicSource", Integer.valueOf(deviceSetting.getMicSource()));
			cv.put("sndClockRate", Integer.valueOf(deviceSetting.getsndclockRate()));
			cv.put("LDAPUsername", deviceSetting.getLDAPUsername());
			cv.put("LDAPPassword", deviceSetting.getLDAPPassword());
			cv.put("DeviceSharingMode", Integer.valueOf(deviceSetting.getDeviceSharingMode() ? 1 : 0));
			cv.put("LocationSharing", Integer.valueOf(deviceSetting.getLocationSharing() ? 1 : 0));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return cv;
	}
}
