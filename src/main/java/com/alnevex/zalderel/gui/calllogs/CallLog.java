/*
 * Plain mutable holder for one call record. Each field starts at a default and is changed only
 * through its setter, which stores the value given without any check.
 */
package com.alnevex.zalderel.gui.calllogs;

/*
 * One row of the calllog table. CallType: 0 missed, 1 incoming, 2 outgoing;
 * Date in milliseconds, Duration in seconds.
 */
public class CallLog
{
	/**
	 * Stays -1 until setCallLogID is called, so -1 marks a record whose id has not been set yet;
	 * the setter accepts any value.
	 */
	private long callLogID = -1;
	/**
	 * Starts at 0, so a new record counts as missed until setCallType stores another type.
	 */
	private int callType = 0;
	/**
	 * Starts at 0 milliseconds until setDate is called.
	 */
	private long date = 0;
	private int duration = 0;
	private String name = "";
	private String number = "";
	/**
	 * Starts at 0 until setNumberType is called.
	 */
	private int numberType = 0;

	public CallLog()
	{
	}

	public long getCallLogID() {
		return callLogID;
	}

	public void setCallLogID(long callLogID) {
		this.callLogID = callLogID;
	}

	public int getCallType() {
		return callType;
	}

	public void setCallType(int callType) {
		this.callType = callType;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public int getNumberType() {
		return numberType;
	}

	public void setNumberType(int numberType) {
		this.numberType = numberType;
	}
}
