package com.quaverex.umobility.core;

import android.util.Log;

import com.quaverex.umobility.util.Config;
import com.quaverex.umobility.util.LogWriter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Keeps the chats of the active profile, one table per peer, named TABLE_PREFIX plus the peer
 * number. Every database call goes through one lock.
 */
public class MessageStorage {
	/**
	 * Stays empty until initializeMessageStorage runs, so until then a table name is just the
	 * number.
	 */
	public static String TABLE_PREFIX = "";
	
	// Singleton Object
	private static MessageStorage messageStorage_ = null;
	
	MessageDatabase database_ = null;
	
	// Lock to avoid concurrent access
	private String MessageStorageLock  = "MessageStorage";

	/**
	 * Publishes this instance for getObject, which returns null until one is built. A later
	 * construction replaces the earlier one.
	 */
	MessageStorage()
	{
		messageStorage_ = this;
	}
	
	public static MessageStorage getObject()
	{
		return messageStorage_;
	}
	
	/* 
	 * Function initializeMessageStorage();
	 * Create MessageDatabase's object.
	 */
	void initializeMessageStorage()
	{
		database_ = new MessageDatabase();
		
		// For example, profile work and number 1001 give table Chatwork1001. The prefix follows a
		// profile change only when this method runs again.
		TABLE_PREFIX = "Chat"+Config.getActiveProfileName();
		if(LogWriter.isValidLevel(Log.INFO))
		LogWriter.write("TABLE_PREFIX :: "+TABLE_PREFIX);
	}

	/* 
	 * Function unInitializeMessageStorage();
	 * Destroy MessageDatabase's object.
	 */
	void unInitializeMessageStorage()
	{	
		// After this call, every operation throws NullPointerException until the storage is
		// initialized again.
		database_ = null;
	}
	
	/* 
	 * Function messageSend().
	 * @param messageID is generated MessageID.
	 * @param number is the recipient number.
	 * @param messageTime is time of messages.
	 */
	void messageSend(String messageID,  String number, String message,long messageTime,String deliveryStatus)
	{
		String tableName = TABLE_PREFIX+number;
		synchronized ( MessageStorageLock )
		{
			// Creating the table first means the first message to a new number has a table to go
			// into.
			database_.createTable(tableName);
			// "1" marks this side as the sender and "0" marks the message as read. No name is
			// stored, and no read receipt is requested.
			database_.insertMessage(tableName, messageID, "", number, message ,messageTime, "1" ,"0",deliveryStatus,"0");
		}
	}
	
	/* 
	 * Function messageReceived().
	 * @param messageID is received MessageID.
	 * @param number is the received number.
	 * @param messageTime is time of messages.
	 * @param isReadReceiptRequired is true when sender want to read receipt.
	 */
	void messageReceived(String messageID, String name, String number, String message,long messageTime,String deliveryStatus,String isReadReceiptRequired)
	{
		String tableName = TABLE_PREFIX+number;
		synchronized ( MessageStorageLock )
		{
			database_.createTable(tableName);
			// "0" marks this side as the receiver and "1" leaves the message unread until
			// readMessage runs.
			database_.insertMessage(tableName, messageID, name, number, message, messageTime, "0", "1",deliveryStatus,isReadReceiptRequired);
		}
	}
	
	/* 
	 * Function deleteChat().
	 * @param number is the received number.
	 * Delete the chat table whose number is given.
	 */
	void deleteChat(String number)
	{
		if(LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("deleteChat number :: "+number);
		String tableName = TABLE_PREFIX+number;
		synchronized ( MessageStorageLock )
		{
			database_.deleteTable(tableName);
		}
	}
	
	/* 
	 * Function deleteMessage().
	 * @param messageID is the MessageID of the message.
	 * @param number is the received number.
	 * Delete the message whose MessageID is given.
	 */
	void deleteMessage( String messageID,String number)
	{
		if(LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("deleteMessage messageID :: "+messageID+", number :: "+number);
		
		String tableName = TABLE_PREFIX+number;
		synchronized ( MessageStorageLock )
		{
			database_.deleteMessage(tableName,messageID);
		}
	}
	
	/**
	 * Empties the table but keeps it, the same as clearHistory. deleteChat drops the table
	 * instead.
	 */
	void deleteAllMessages(String number)
	{
		if(LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("deleteAllMessages number :: "+number);
		String tableName = TABLE_PREFIX+number;
		synchronized ( MessageStorageLock )
		{
			database_.deleteAllMessages(tableName);
		}
	}
	
	void clearHistory(String number)
	{
		if(LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("clearHistory number :: "+number);
		
		String tableName = TABLE_PREFIX+number;
		synchronized ( MessageStorageLock )
		{
			database_.deleteAllMessages(tableName);
		}
	}
	
	void deleteOnSipNameChanged()
	{
		if(LogWriter.isValidLevel(Log.INFO))
		LogWriter.write("deleteOnSipNameChanged");
		
		synchronized ( MessageStorageLock )
		{
			// Matches by substring, so tables of another profile whose prefix contains this one go
			// too. For example, Chatwork also matches Chatwork2 tables.
			database_.deleteOnSipNameChanged(TABLE_PREFIX);
		}
		
	}
	
	int deliveryMessage(String messageID,  String number, String deliveryTime ,String deliveryStatus)
	{
		String tableName = TABLE_PREFIX+number;
		synchronized ( MessageStorageLock )
		{
			int rowsAffected =  database_.updateDeliveryStatus(tableName, messageID, deliveryTime, deliveryStatus);
			return rowsAffected;
		}
	}
	
	int readReceiptReceived(String messageID,  String number, String readTime ,String deliveryStatus)
	{
		String tableName = TABLE_PREFIX+number;
		synchronized ( MessageStorageLock )
		{
			int rowsAffected =  database_.updateReadReceipt(tableName, messageID, readTime, deliveryStatus);
			return rowsAffected;
		}
	}
	
	int readMessage(String number, String messageID )
	{
		String tableName = TABLE_PREFIX+number;
		synchronized ( MessageStorageLock )
		{
			int rowsAffected = database_.updateReadMessage(tableName,messageID);
			return rowsAffected;
		}
	}
	
	public HashMap<String, String> getMessageFromId(String number, String messageID  )
	{
		String tableName = TABLE_PREFIX+number;
		synchronized ( MessageStorageLock )
		{
			HashMap<String, String> chatMessage = database_.getMessageFromId(tableName,messageID);
			return chatMessage;
		}
	}
	
	public ArrayList<HashMap<String, String>> getAllMessages(String number)
	{
		String tableName = TABLE_PREFIX+number;
		synchronized ( MessageStorageLock )
		{
			// Creating the table here lets an empty chat return an empty list instead of throwing.
			database_.createTable(tableName);
			ArrayList<HashMap<String, String>> chatMessages = database_.getAllMessages(tableName);
			return chatMessages;
		}
	}
	

		
	
}
