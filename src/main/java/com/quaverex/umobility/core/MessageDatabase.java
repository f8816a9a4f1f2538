/*
 * Stores chat messages in one SQLite file, with one table per conversation, and each table is
 * created on demand with the same eleven columns. Every method opens its own connection, runs one
 * statement or query, and closes it, so no connection is shared between calls. Only createTable
 * opens with the create flag. The others open DATABASE_PATH read-write only, so the file must
 * already exist, for example from an earlier createTable call. Table names always go through
 * quoteIdentifier, while row values are passed as bound arguments.
 */
package com.quaverex.umobility.core;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.quaverex.umobility.gui.uMobilityContextProvider;
import com.quaverex.umobility.util.LogWriter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MessageDatabase
{
	public final static String VARAHA_MESSAGES_DATABASE_NAME = "VarahaMessages";
	public final static String DATABASE_PATH = "/data/data/com.quaverex.umobility/databases/VarahaMessages";
	
	/**
	 * Wraps the name in double quotes and doubles any quote inside it, so any text can serve as an
	 * SQL identifier; for example ab"c becomes "ab""c".
	 */
	private static String quoteIdentifier(String name)
	{
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}
	
 	/**
 	 * IF NOT EXISTS makes repeat calls for an existing conversation leave its rows untouched.
 	 * MessageId has no uniqueness constraint, so the same id can be stored more than once.
 	 */
 	void createTable(String tableName)
 	{
 		SQLiteDatabase database =  uMobilityContextProvider.getContext().openOrCreateDatabase(VARAHA_MESSAGES_DATABASE_NAME, SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.CREATE_IF_NECESSARY, null);
 		// Sets SQLite's user_version to 1 on every call; nothing here reads it back.
 		database.setVersion(1);
 		StringBuffer createTableQuery = new StringBuffer("CREATE TABLE IF NOT EXISTS ")
 				.append( quoteIdentifier(tableName) ).append(" ( MessageId TEXT NOT NULL, ")
 				.append("IsSender INTEGER NOT NULL, ")
 				.append("MessageTime DATETIME NOT NULL, ")
 				.append("Name TEXT, ")
 				.append("Number TEXT NOT NULL, ")
 				.append("Message TEXT NOT NULL, ")
 				.append("UnRead INTEGER NOT NULL, ")
 				.append("DeliveryTime DATETIME, ")
 				.append("DeliveryStatus TEXT, ")
 				.append("ReadTime DATETIME, ")
 				.append("IsReadReceiptRequired INTEGER NOT NULL )" )
 				.append(";");
 				
 		
 		database.execSQL(createTableQuery.toString());
 		
 		database.close();
 		database = null;
 	}

 	void insertMessage(String tableName, String messageID ,String Name , String number, String message, long messageTime, String isSender, String unRead,String deliveryState,String isReadReceiptRequired)
 	{
 		if(LogWriter.isValidLevel(Log.INFO))
 			LogWriter.write("insertMessage table :: "+tableName+", isReadReceiptRequired :: "+isReadReceiptRequired);
 		SQLiteDatabase database = SQLiteDatabase.openDatabase(DATABASE_PATH,null,SQLiteDatabase.OPEN_READWRITE);
 	 		
 		StringBuffer insertMessageQuery = new StringBuffer("INSERT INTO ")
 				.append( quoteIdentifier(tableName))
 				.append(" ( MessageId, IsSender, MessageTime, Name, Number, Message, UnRead,")
 				.append(" DeliveryTime, DeliveryStatus, ReadTime, IsReadReceiptRequired ) ")
 				.append("VALUES ( ?,?,?,?,?,?,?,?,?,?,?)");
 		
 		if(LogWriter.isValidLevel(Log.INFO))
 			LogWriter.write("isSender :: "+isSender);
 		
 		// The array order must match the column list above, with eleven entries for eleven
 		// placeholders. DeliveryTime and ReadTime start as 0 until updateDeliveryStatus or
 		// updateReadReceipt overwrite them. Flags such as "1" are bound as text and stored as
 		// integers by the INTEGER column affinity, and messageTime is bound as a long.
 		Object[] values = { messageID, isSender,messageTime,Name, number, message, unRead, 0, deliveryState, 0, isReadReceiptRequired };
 		database.execSQL(insertMessageQuery.toString(),values );
 	
 		if(LogWriter.isValidLevel(Log.INFO))
 			LogWriter.write("MESSAGE Inserted");
 		database.close();
 		if(LogWriter.isValidLevel(Log.INFO))
 			LogWriter.write("Database databaseClosed");
 	}
 	
 	void deleteTable(String tableName)
 	{
 		SQLiteDatabase database =  SQLiteDatabase.openDatabase(DATABASE_PATH,null,SQLiteDatabase.OPEN_READWRITE);
 		// Without IF EXISTS, dropping a table that was never created raises an SQLException to the
 		// caller.
 		String deleteQuery = "DROP TABLE "+quoteIdentifier(tableName);
 		database.execSQL(deleteQuery);
 		
 		database.close();
 		database = null;
 	}
 	
 	void deleteMessage(String tableName, String messageID)
 	{
 		SQLiteDatabase database =  SQLiteDatabase.openDatabase(DATABASE_PATH,null,SQLiteDatabase.OPEN_READWRITE);
 		
 		StringBuffer deleteMessageQuery = new StringBuffer("DELETE FROM ")
 								.append(quoteIdentifier(tableName))
 								.append(" WHERE MessageId =?");
 			
 		// Removes every row with that MessageId, so duplicate ids are all deleted together.
 		database.execSQL(deleteMessageQuery.toString(), new Object[] { String.valueOf(messageID) });
 		
 		database.close();
 		database = null;
 	}
 	
 	void deleteAllMessages(String tableName)
 	{
 		SQLiteDatabase database =  SQLiteDatabase.openDatabase(DATABASE_PATH,null,SQLiteDatabase.OPEN_READWRITE);

 		// Empties the conversation but keeps its table, unlike deleteTable.
 		String deleteAllMessesges = "DELETE FROM "+quoteIdentifier(tableName);
 		
 		database.execSQL(deleteAllMessesges);
 		
 		database.close();
 		database = null;
 	}
 	
 	void deleteOnSipNameChanged(String tableNameLike)
 	{
 		List<String> tables = new ArrayList<String>();
 		SQLiteDatabase database =  SQLiteDatabase.openDatabase(DATABASE_PATH,null,SQLiteDatabase.OPEN_READWRITE);
		// The text is wrapped in % on both sides, so any table whose name merely contains it
		// matches, not only names that start with it.
		Cursor cursor = database.rawQuery("SELECT * FROM sqlite_master WHERE type='table' AND name LIKE ?;", new String[] { "%"+tableNameLike+"%" });
		for(cursor.moveToFirst(); !(cursor.isAfterLast()); cursor.moveToNext())
		{
			// Index 1 is the name column of sqlite_master, whose columns are type, name, tbl_name,
			// rootpage and sql.
			String tableName =  cursor.getString(1);

			// Skips the Android and SQLite bookkeeping tables even when their names contain the
			// pattern.
			if( !(   tableName.equals("android_metadata") || tableName.equals( "sqlite_sequence" )  )   )
			 tables.add(tableName);
		}
		cursor.close();
		cursor = null;
		
		// The drops run only after the cursor is closed, so the schema does not change while
		// sqlite_master is still being read.
		for(String table :  tables)
		{
			String sql = "DROP TABLE IF EXISTS "+quoteIdentifier(table);
			database.execSQL(sql);
		}
		
		database.close();
		database = null;
		for(int i=0; i< tables.size(); i++)
		{
			if(LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("Database tables :: "+tables.get(i));
		}
 		
 	}
 	
 	/**
 	 * Returns the number of rows changed, which is 0 when no row has that MessageId. The time is
 	 * stored exactly as the given string.
 	 */
 	int updateDeliveryStatus(String tableName, String messageID, String deliveryTime, String deliveryStatus)
 	{
 		String whereClause = "MessageId=?";
 		String[] whereArgs = {messageID};
 		
 		ContentValues values = new ContentValues();
 		values.put("DeliveryTime",deliveryTime);
 		values.put("DeliveryStatus", deliveryStatus);

 		SQLiteDatabase database =  SQLiteDatabase.openDatabase(DATABASE_PATH,null,SQLiteDatabase.OPEN_READWRITE);
 		// update also needs the quoted name, because conversation table names are built from
 		// arbitrary numbers.
 		int rowsAffected = database.update(quoteIdentifier(tableName), values, whereClause, whereArgs);
 		
 		if(LogWriter.isValidLevel(Log.INFO))
 		LogWriter.write("rowsAffected :: "+rowsAffected);
 		database.close();
 		database = null;
 		
 		return rowsAffected;
 	}

 	/**
 	 * Sets ReadTime and overwrites DeliveryStatus in the same update. Like the other updates, it
 	 * returns the count of matched rows.
 	 */
 	int updateReadReceipt(String tableName, String messageID, String readTime, String deliveryStatus)
 	{
 		String whereClause = "MessageId=?";
 		String[] whereArgs = {messageID};
 		
 		ContentValues values = new ContentValues();
 		values.put("ReadTime",readTime);
 		values.put("deliveryStatus", deliveryStatus);

 		SQLiteDatabase database =  SQLiteDatabase.openDatabase(DATABASE_PATH,null,SQLiteDatabase.OPEN_READWRITE);
 		int rowsAffected = database.update(quoteIdentifier(tableName), values, whereClause, whereArgs);
 		
 		database.close();
 		database = null;
 		
 		if(LogWriter.isValidLevel(Log.INFO))
 		LogWriter.write("rowsAffected :: "+rowsAffected);
 		
 		return rowsAffected;
 	}
 	
 	int updateReadMessage(String tableName,String messageID)
 	{
 		String whereClause = "MessageId=?";
 		String[] whereArgs = {messageID};
 		
 		ContentValues values = new ContentValues();
 		// Clears the unread flag. MessageStorage inserts received messages with UnRead "1" and
 		// sent ones with "0".
 		values.put("UnRead","0");

 		SQLiteDatabase database =  SQLiteDatabase.openDatabase(DATABASE_PATH,null,SQLiteDatabase.OPEN_READWRITE);
 		int rowsAffected = database.update(quoteIdentifier(tableName), values, whereClause, whereArgs);
 		
 		database.close();
 		database = null;
 		
 		if(LogWriter.isValidLevel(Log.INFO))
 		LogWriter.write("rowsAffected :: "+rowsAffected);
 		
 		return rowsAffected;
 	}
 	
 	/**
 	 * Returns an empty map when no row matches, and reads only the first row when several share
 	 * the id. Every column, integers included, is read with getString, so IsSender comes back as
 	 * "1" or "0".
 	 */
 	HashMap<String, String> getMessageFromId(String tableName, String messageID)
 	{
 		HashMap<String, String> chatMessage =  new HashMap<String, String>();
 		SQLiteDatabase database =  SQLiteDatabase.openDatabase(DATABASE_PATH,null,SQLiteDatabase.OPEN_READWRITE);
 		
 		String messageQuery = "SELECT * FROM "+quoteIdentifier(tableName)+" WHERE MessageId =?";
 		
 		Cursor cursor = database.rawQuery(messageQuery, new String[] { String.valueOf(messageID) });
 		
 		if(cursor.moveToFirst())
 		{
 			
 			chatMessage.put("MessageId", cursor.getString(cursor.getColumnIndex("MessageId")) );
 			chatMessage.put("IsSender", cursor.getString(cursor.getColumnIndex("IsSender")) );
 			chatMessage.put("MessageTime", cursor.getString(cursor.getColumnIndex("MessageTime")) );
 			chatMessage.put("Name", cursor.getString(cursor.getColumnIndex("Name")) );
 			chatMessage.put("Number", cursor.getString(cursor.getColumnIndex("Number")) );
 			chatMessage.put("Message", cursor.getString(cursor.getColumnIndex("Message")) );
 			chatMessage.put("UnRead", cursor.getString(cursor.getColumnIndex("UnRead")) );
 			chatMessage.put("DeliveryTime", cursor.getString(cursor.getColumnIndex("DeliveryTime")) );
 			chatMessage.put("DeliveryStatus", cursor.getString(cursor.getColumnIndex("DeliveryStatus")) );
 			chatMessage.put("ReadTime", cursor.getString(cursor.getColumnIndex("ReadTime")) );
 			chatMessage.put("IsReadReceiptRequired", cursor.getString(cursor.getColumnIndex("IsReadReceiptRequired")) );
 		}
 		
 		if(cursor != null)
 		{
 			cursor.close();
 			cursor = null;
 		}
 		
 		if(database != null)
 		{
 			database.close();
 			database = null;
 		}
 		
 		return chatMessage;
 	}

 	ArrayList<HashMap<String, String>> getAllMessages(String tableName)
 	{
	ArrayList<HashMap<String, String>> messageList =  new ArrayList<HashMap<String,String>>();
	SQLiteDatabase database =  SQLiteDatabase.openDatabase(DATABASE_PATH,null,SQLiteDatabase.OPEN_READWRITE);
	
	// A query with no selection or ordering returns every row in SQLite's storage order.
	Cursor cursor = database.query(quoteIdentifier(tableName), null, null, null, null, null, null, null);
		if(LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("Total Record :: "+cursor.getCount());
		
		if(cursor.moveToFirst())
		{
			do
			{
				// A row that fails to read is logged and skipped, so the list can be shorter than
				// the record count logged above.
				try
				{
				HashMap<String, String> chatMessage =  new HashMap<String, String>();
				
				chatMessage.put("MessageId", cursor.getString(cursor.getColumnIndex("MessageId")) );
				chatMessage.put("IsSender", cursor.getString(cursor.getColumnIndex("IsSender")) );
				chatMessage.put("MessageTime", cursor.getString(cursor.getColumnIndex("MessageTime")) );
				chatMessage.put("Name", cursor.getString(cursor.getColumnIndex("Name")) );
				chatMessage.put("Number", cursor.getString(cursor.getColumnIndex("Number")) );
				chatMessage.put("Message", cursor.getString(cursor.getColumnIndex("Message")) );
				chatMessage.put("UnRead", cursor.getString(cursor.getColumnIndex("UnRead")) );
				chatMessage.put("DeliveryTime", cursor.getString(cursor.getColumnIndex("DeliveryTime")) );
				chatMessage.put("DeliveryStatus", cursor.getString(cursor.getColumnIndex("DeliveryStatus")) );
				chatMessage.put("ReadTime", cursor.getString(cursor.getColumnIndex("ReadTime")) );
				chatMessage.put("IsReadReceiptRequired", cursor.getString(cursor.getColumnIndex("IsReadReceiptRequired")) );
					
				messageList.add(chatMessage);
				}
				catch (Exception e) 
				{
					if(LogWriter.isValidLevel(Log.ERROR))
						LogWriter.write("ChatMessage e :: "+e.toString());
				}
			} while (cursor.moveToNext());
		}
		
		if(cursor != null)
		{
			cursor.close();
			cursor = null;
		}
		
		if(database != null)
		{
			database.close();
			database = null;
		}
		
		return messageList;
 	}
}
