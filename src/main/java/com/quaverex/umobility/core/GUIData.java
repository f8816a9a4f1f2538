package com.quaverex.umobility.core;

/**
 * Message between the GUI and the core for the GUI thread (CoreEngine.messageQueue_GUI):
 * messageId_ 11 GUI request, 12 line/call display, 13 network, 14 device mobility, 16 chat.
 */
public final class GUIData {

	public int messageId_;
	public int event_;
	public int lineNumber_;
	public int callType_;
	public int callDisconnectReasonCode_;
	public int sipNetworkType;
	public char key;
	public String number_ = "";
	public String name_ = "";
	public String callFailureReason_ = "";
	public String uniqueId_ = "";
	public String message_ = "";
	public long dateTime_ = 0;
	public boolean isCallOverCellData_;
	public boolean isEnterpriseCall_;

}
