/*
 * Plain per-row data holder for a chat list entry.
 */
package com.quaverex.umobility.gui;

import android.graphics.Bitmap;

class ChatList{
	String	chatNum;
	String	chatName;
	String	chatCount;
	Bitmap	photo;
	String  chatMessage;
	long  chatDate;
}
