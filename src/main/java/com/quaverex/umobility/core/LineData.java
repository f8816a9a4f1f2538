package com.quaverex.umobility.core;

/**
 * The call slot of one line: its call, and the second (hand-off) call
 * while a Wi-Fi/cellular hand-off is going on.
 */
public class LineData {

	CallData call;
	CallData handOffCall;
	public int callID;
	public int handOffCallID;
	public int lineNumber;

}
