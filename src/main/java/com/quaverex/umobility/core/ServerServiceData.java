/*
 * Decodes a fixed-layout binary notification from the server into a version, an event, either an
 * error code or Wi-Fi and cellular call counts, and a user name. It also builds the two-byte
 * min/max version block that goes the other way. setContentData must run before the getters return
 * anything but their defaults.
 */
package com.quaverex.umobility.core;

import android.util.Log;
import com.quaverex.umobility.util.LogWriter;

public class ServerServiceData {

	private byte version;
	private short event;
	private short errorCode;
	private String userName; // part of the user name before any '@'
	private byte wifiCalls;
	private byte cellCalls;
	private byte configData[];
	final int CONFIG_SIZE = 2; // min version + max version
	final int CONTENT_SIZE = 86; // version(1) + unused(1) + event(2) + error code or call counts(2) + user name(80)
	byte minVersion = 1;
	byte maxVersion = 1;
	
	int getEvent()
	{
		return event;
	}
	String getNumber()
	{
		return userName;
	}
	int getErrorCode()
	{
		return errorCode;
	}
	short getWifiCalls()
	{
		return wifiCalls;
	}
	
	short getCellCalls()
	{
		return cellCalls;
	}
	/**
	 * Built on the first call and the same array returned after that, so later changes to
	 * minVersion or maxVersion are not reflected.
	 */
	public byte[] getConfigData() {
		if(configData == null) {
			configData = new byte[CONFIG_SIZE];
			configData[0] = minVersion;
			configData[1] = maxVersion;
		}
		return configData;
	}
	public void setContentData(byte cmdData[]) {
		
		// Shorter input is only logged, and every field keeps its previous value.
		if(cmdData.length < CONTENT_SIZE) {
			if(LogWriter.isValidLevel(Log.INFO))
			{
				LogWriter.write("Received Data in NOTIFY not valid Length :: "+cmdData.length);
			}
			
		}
		else {
			userName = null;
			version = cmdData[0];
			// Little-endian: bytes 2 and 3 of 0xF0 and 0x00 give event 240, which takes the
			// call-count branch, and errorCode then keeps its earlier value.
			event = (short)((cmdData[3] << 8) + (cmdData[2] & 0xFF));
			if(event == 0xF0) { // this event carries call counts instead of an error code
				wifiCalls = cmdData[4];
				cellCalls = cmdData[5];
			}
			else {
				errorCode = (short)((cmdData[5] << 8) + (cmdData[4] & 0xFF));
			}
			try {
				userName = new String(cmdData, 6, 80, "US-ASCII");
				int index = userName.indexOf(0);
				// The name is cut at the first NUL and then at '@', but a match at index 0 leaves
				// it uncut.
				if(index > 0) {
					userName = userName.substring(0, index);
				}
				index = userName.indexOf("@");
				if(index > 0) {
					userName = userName.substring(0, index);
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			if(LogWriter.isValidLevel(Log.INFO))
			{
				LogWriter.write("Version :: "+version+", Event :: "+event+", ErrorCode :: "+errorCode+", userName :: "+userName);
			}
		}
		
	    
	}

}
