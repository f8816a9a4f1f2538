package com.alnevex.zalderel.utility;

/*
 * Payload the engine hands with utility events (tones, route changes, server type, MEXT group DID):
 * a number, a name, a flag and an integer whose meaning depends on the event.
 */
public class UtilityData
{
	private String number_;
	private String name_;
	private boolean boolData_;
	private int intData_;

	public UtilityData(String number, String name, boolean boolData, int intData)
	{
		number_ = number;
		name_ = name;
		boolData_ = boolData;
		intData_ = intData;
	}

	public String getNumber() {
		return number_;
	}

	public String getName() {
		return name_;
	}

	public boolean getBooldata() {
		return boolData_;
	}

	public int getIntData() {
		return intData_;
	}
}
