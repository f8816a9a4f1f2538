package com.alnevex.zalderel.gui;

/**
 * Plain carrier of one request's fields; fields a request does not use keep the constructor
 * defaults.
 */
public class GUIMessage {

	public int mSenderId; // Message sender ID
	public String mNumber; // Dial number
	public String mName; // Call display name
	public int mKeyCode; // Key Code
	public int mCallId; // CallId of current line
	public int mTransferCallId; // CallId of transferred call
	public int conferenceID;
	public int mEvent; // Current Line Event
	public int mEventCode; // Current Line Event Code
	public String password;
	public String host;
	public String attribute;
	public String searchText;
	public String emergencyLocation;

	/**
	 * Unset ints are -1 and strings empty, except mSenderId, which stays 0.
	 */
	public GUIMessage() {
		mNumber = "";
		mName = "";
		mKeyCode = -1;
		mCallId = -1;
		mTransferCallId = -1;
		conferenceID = -1;
		mEvent = -1;
		mEventCode = -1;
		password = "";
		host = "";
		attribute = "";
		searchText = "";
		emergencyLocation = "";
	}
}
