/*
 * Defines a contiguous block of int codes, 900 through 931, each named for a user action on the
 * phone, call-control or chat side of the GUI.
 */
package com.quaverex.umobility.gui;

public interface GuiRequestEvent
{
	/**
	 * Interface fields are implicitly public static final, so any class can read these codes
	 * without implementing the interface; the values are consecutive with no gaps.
	 */
	final static int DIGIT_PRESS 	 			= 900;
	final static int ANSWER_PRESS 	 			= 901;
	final static int HANGUP_PRESS 	 			= 902;
	final static int HOLD_PRESS		 			= 903;
	final static int RESUME_PRESS 	 			= 904;
	final static int SWAP_PRESS 	 			= 905;
	final static int MUTE_PRESS		 			= 906;
	final static int UNMUTE_PRESS	 			= 907;
	final static int DND_PRESS		 			= 908;
	final static int NEWCALL_PRESS 	 			= 909;
	final static int REJECT_PRESS	 			= 910;
	final static int SPEAKER_ON		 			= 911;
	final static int SPEAKER_OFF	 			= 912;
	final static int VOICEMAIL_WIFI 			= 913 ;
	final static int VOICEMAIL_CELL 			= 914 ;
	final static int VOLUME_UP					= 915 ;
	final static int VOLUME_DOWN				= 916;
	final static int TRANSFER_PRESS				= 917;
	final static int ANNOUNCE_TRANSFER_PRESS	= 918;
	final static int TRANFER_CONFIRM_SUCCESS	= 919;
	final static int TRANSFER_CONFIRM_FAILED	= 920;
	final static int BLUETOOTH_PRESS			= 921;
	final static int MOVE_CALL					= 922;
	final static int FETCH_CALL					= 923;
	final static int SEND_CHAT 					= 924;
	final static int READ_CHAT 					= 925;
	final static int SEND_READ_RECEIPT 			= 926;
	final static int CLEAR_HISTORY				= 927;
	final static int DELETE_CHAT				= 928;
	final static int CLEAR_ALL					= 929;
	final static int DELETE_MESSAGE				= 930;
	final static int DELETE_ON_SIP_NAME_CHANGED	= 931;
}
