/*
 * Shows the active profile's chat threads as a list, read from a per-profile SQLite table whose
 * name is ListChat plus the profile name, newest DateTime first. getList appends one ChatList per
 * row, looks up each number's contact name and photo, and hands the same list object to
 * ChatListAdapter for rendering. The list is rebuilt on create, on resume, when a CHAT_RECEIVED
 * message reaches handler through postMessage, and after each delete or clear action. Those
 * actions edit the table directly and also send GUIData requests through GuiManager or the core
 * message queue. updateChatNotification then recounts unread threads.
 */
package com.quaverex.umobility.gui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.alnevex.zalderel.utility.ContactsUtils;
import com.quaverex.umobility.R;
import com.quaverex.umobility.core.CoreEngine;
import com.quaverex.umobility.core.GUIData;
import com.quaverex.umobility.util.Config;
import com.quaverex.umobility.util.LogWriter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Chats extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener, AdapterView.OnItemLongClickListener {

	public static String LIST_TABLE = "listTable";
	
	/* database param */
	public String CHAT_NAME = "ChatName";
	public String CHAT_COUNT = "ChatCount";
	public String CHAT_Message = "LastMessage";
	public String CHAT_DATE = "DateTime";
	/**
	 * Scratch values reused by getList for each row; after a load they hold the last row read.
	 */
	private String chat_name = null;
	private String chat_count = null;
	private String chat_msg = null;
	private long chat_date = 0;
	
	/**
	 * The adapter is given this same list object, so each reload clears it first; getList only
	 * appends, and skipping the clear would show every thread twice.
	 */
	ArrayList<ChatList> chatList = new ArrayList<ChatList>();
	public Context mContext = null;
	/**
	 * Codes for msg.what in messages passed to postMessage; handler ignores any other code.
	 */
	public interface Events {
		public static final int CHAT_RECEIVED = 1;
	}

	/**
	 * Routes the message through handler, so the reload runs on the thread that created handler
	 * (the activity's main thread) rather than on the caller's thread.
	 */
	public void postMessage(Message msg){
		handler.sendMessage(msg);
	}

	TextView emptyView, back;
	ListView listView;
	ImageView newMsg;
	/**
	 * Item ids offset from Menu.FIRST; onPrepareOptionsMenu and onMenuItemSelected find items by
	 * these ids.
	 */
	public static final int FIRST_MENU_ID = Menu.FIRST;
	public static final int CLEAR_ALL = FIRST_MENU_ID + 1;
	public static final int SETTINGS = FIRST_MENU_ID + 2;
	public SimpleAdapter adapter;
	AlertDialog newMsgDialog;
	PopupWindow createMsgPopUp;
	OpenChat messagesFragment;
	ChatListAdapter mChatlistAdapter;


	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main_view);
		listView = (ListView) findViewById(android.R.id.list);
		emptyView = (TextView)findViewById(android.R.id.empty);
		back = (TextView) findViewById(R.id.exitChats);
		back.setOnClickListener(this);
		newMsg = (ImageView) findViewById(R.id.textview_create_msg);
		newMsg.setOnClickListener(this);

		listView.setEmptyView(emptyView);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		// The adapter starts with its own empty list until getList calls updateChatList.
		mChatlistAdapter = new ChatListAdapter(this);
		listView.setAdapter(mChatlistAdapter);
		
		// handler drops messages while mContext is null, so reloads are ignored until onCreate
		// reaches this point.
		mContext = getBaseContext();
		chatList.clear();
		getList();
	}
	
	
	/**
	 * Appends one ChatList per table row, then gives chatList to the adapter. If the database file
	 * is missing, nothing is read, but the adapter is still updated so the empty view shows. On
	 * any exception, the error is logged, the database is closed, and rows already read stay in
	 * the list.
	 */
	public void getList(){
		SQLiteDatabase db1  = null;
		// Each profile has its own table; for a profile named work this reads ListChatwork.
		String LIST_TABLE = "ListChat"+Config.getActiveProfileName();
		// openDatabase below is called without CREATE_IF_NECESSARY, so the file's existence is
		// checked first; only addToListTable creates the database and table.
		File myDatabase =  getApplicationContext().getDatabasePath("/data/data/com.quaverex.umobility/databases/VarahaMessages");
		try {
			if(myDatabase.exists()){
				db1 = SQLiteDatabase.openDatabase("/data/data/com.quaverex.umobility/databases/VarahaMessages", null, SQLiteDatabase.OPEN_READWRITE);		
				Cursor query = db1.query(LIST_TABLE, null, null, null, null, null, CHAT_DATE+" DESC");
				// moveToFirst returns false on an empty result, so the loop is skipped and the
				// list stays empty.
				if(query != null && query.moveToFirst()){
					do {
						ChatList cl = new ChatList();
						chat_name = query.getString(query.getColumnIndex(CHAT_NAME));
						chat_count = query.getString(query.getColumnIndex(CHAT_COUNT));
						chat_date = query.getLong(query.getColumnIndex(CHAT_DATE));
						chat_msg = query.getString(query.getColumnIndex(CHAT_Message));
						cl.chatDate =chat_date;
						cl.chatMessage = chat_msg;
						cl.chatCount = chat_count;
						cl.chatNum = chat_name;
						// ChatName holds the number; the contact lookup supplies the name and
						// photo, and the adapter falls back to the number when the name is null or
						// empty.
						PersonDetails pd = new PersonDetails(uMobilityContextProvider.getContext());
						Person p = pd.getNameFromNumber(chat_name);
						cl.chatName = p.name;
						cl.photo = p.photo;
						chatList.add(cl);
					} while (query.moveToNext());
				}
				if(query != null){
					query.close();
				}
				db1.close();
			}
		} catch (Exception e) {
			LogWriter.err(e);
			if(db1 != null){
				db1.close();
			}
		}

		// Passes the list object itself, so later clear() calls on chatList also empty the
		// adapter's data.
		mChatlistAdapter.updateChatList(chatList);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View v, final int pos, long id) {
	
		final String number = chatList.get(pos).chatNum;
		final CharSequence[] items = { "Call","Delete Chat", "Clear History"};
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setItems(items, new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int item) {
			// Queues a request with message id 11, event 909, call type 101 and the row's number
			// on the core GUI queue.
			if(items[item] == "Call") { 
				GUIData req = new GUIData();
				req.messageId_ = 11;
				req.event_ = 909;
				req.number_ = number;
				req.callType_ = 101;
				CoreEngine.messageQueue_GUI.putMessage(req);
			} else if(items[item] == "Delete Chat"){
				// Removes the row from the list table, sends event 928 for the number, then
				// reloads and recounts unread threads.
				deleteFromList(chatList.get(pos).chatNum);
				deleteChat(number);
				chatList.clear();
				getList();
				updateChatNotification();
			} else if(items[item] == "Clear History"){
				// Keeps the row but blanks it through clearHistory, then reloads and recounts.
				clearHistory(number);
				chatList.clear(); 
				getList();
				updateChatNotification();
			}

			}
		});

		AlertDialog alert = builder.create();
		alert.show();
		return true;
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
		// The number reaches OpenChat both as the ChatName extra and through the static
		// BuddyList.number.
		String chatname = chatList.get(position).chatNum;
		BuddyList.number = chatname;
		
		Intent intent = new Intent(this, OpenChat.class);
		intent.putExtra("ChatName", chatname);
		startActivity(intent);
	}
	
	// -------------------------------------------------------

	@Override
	protected void onStart() {
		super.onStart();
		// Binds through the application context; a failed bind is only logged, and the screen
		// still works from the database.
		Intent bindIntent = new Intent(this, GuiManager.class);
		if (!getApplicationContext().bindService(bindIntent, serviceConnection, Context.BIND_AUTO_CREATE)) {
			if (LogWriter.isValidLevel(Log.INFO)) {
				LogWriter.write("Fail to Bind with service");
			}
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		getApplicationContext().unbindService(serviceConnection);
	}
	// -------------------------------------------------------
	private static GuiManager guimanager = null;
	/**
	 * guimanager is static, so it is shared by all Chats instances; on connect this instance
	 * registers itself as the service's chat screen.
	 */
	private ServiceConnection serviceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			if (LogWriter.isValidLevel(Log.INFO)) {
				LogWriter.write("ChatDialog get Connected");
			}
			guimanager = ((GuiManager.coreBinder) service).getService();
			guimanager.setChatScreenInstance(Chats.this);
		}

		public void onServiceDisconnected(ComponentName className) {
			if (LogWriter.isValidLevel(Log.INFO)) {
				LogWriter.write("ChatDialog get DisConnected");
			}
			// Clears the registration only if it still points at this instance, so a newer Chats
			// screen that registered itself stays registered.
			if ((guimanager != null) && (guimanager.getChatScreenInstance() == Chats.this)) {
				guimanager.setChatScreenInstance(null);
			}
			guimanager = null;
			// Closes the screen once the service connection is lost.
			finish();
		}
	};
	//--------------------------------------------------------------------
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (LogWriter.isValidLevel(Log.INFO)) {
				LogWriter.write("handleMessage :: "+Integer.toString(msg.what));
			}
			if (mContext == null) {
				if (LogWriter.isValidLevel(Log.WARN)) {
					LogWriter.write("Got null context");
				}
				return;
			}
			// CHAT_RECEIVED rebuilds the list from the table.
			switch (msg.what) {
			case Events.CHAT_RECEIVED:
				chatList.clear();
				getList();
				break;
			default:
				return;
			}
		}
	};
	// --------------------------------------------------------------------------------------------
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every return to the foreground, so changes made while this screen was hidden
		// are shown.
		chatList.clear();
		getList();
	}

	@Override
	public void onBackPressed() {
		// After the default back handling, umobilityGUI is started explicitly, so back from here
		// always leads to that screen.
		super.onBackPressed();
		finish();
		Intent intent = new Intent(this, umobilityGUI.class);
		startActivity(intent);
	}
	// For adding menu items
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result = super.onCreateOptionsMenu(menu);
		menu.add(0, CLEAR_ALL, 0, getText(R.string.Clear_All)).setIcon(R.drawable.close_chat);
		menu.add(0, SETTINGS, 1, getText(R.string.settings));
		return result;
	}
	
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Clear All is shown only when at least one thread is listed.
        if (chatList.isEmpty()){   		
        menu.findItem(CLEAR_ALL).setVisible(false);    		
        } else  {
        menu.findItem(CLEAR_ALL).setVisible(true);
        }
        
        return super.onPrepareOptionsMenu(menu);
	}
    
    
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch(item.getItemId()){
		// Empties the table, reloads (giving an empty list), sends event 931, and switches the
		// chat notification off directly without recounting.
		case CLEAR_ALL:			
			clearList();
			chatList.clear();
			getList();
			clearChats();
			uMobilityNotification.setChatNotification(false);			
			break;
		case SETTINGS:
			Intent intent = new Intent(this, ChatSettings.class);
			startActivity(intent);
			break;
		}
		return	super.onMenuItemSelected(featureId, item);
	}
	
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.exitChats:
			finish();
			Intent intent = new Intent(this, umobilityGUI.class);
			startActivity(intent);
			break;
		case R.id.textview_create_msg:
			Intent intent1 = new Intent(this, CreateMessage.class);
			startActivity(intent1);
			break;
		}
	}
	
	/**
	 * Deletes every row of the active profile's list table; any error, such as a missing database,
	 * is only logged.
	 */
	void clearList(){
		try {
			String LIST_TABLE = "ListChat"+Config.getActiveProfileName();
			SQLiteDatabase db  = SQLiteDatabase.openDatabase("/data/data/com.quaverex.umobility/databases/VarahaMessages",null,SQLiteDatabase.OPEN_READWRITE);
			db.delete(LIST_TABLE, null, null);
			db.close();
		} catch (Exception e) {
			LogWriter.err(e);
		}
		
	}
	
	/**
	 * Sends event 931 with message id 11 and returns the send result, which callers do not read.
	 */
	boolean clearChats() {
		GUIData request = new GUIData();
		request.event_ = 931;
    	request.messageId_ = 11;
    	return GuiManager.sendCommandToGUI(request);
	}
	
	/**
	 * Deletes the row whose ChatName matches, with the number bound as a parameter. No exception
	 * is caught here, so a failure to open the database reaches the dialog's click handler.
	 */
	void deleteFromList(String chatname_){
		String LIST_TABLE = "ListChat"+Config.getActiveProfileName();
		SQLiteDatabase db  = SQLiteDatabase.openDatabase("/data/data/com.quaverex.umobility/databases/VarahaMessages",null,SQLiteDatabase.OPEN_READWRITE);
		String deleteHistory = "DELETE FROM "+ LIST_TABLE + " WHERE ChatName = ?";
		db.execSQL(deleteHistory, new Object[] { chatname_ });
		db.close();
	}
	
	boolean deleteChat(String Num) {
		GUIData request = new GUIData();
		request.event_ = 928;
    	request.messageId_ = 11;
    	request.number_ = Num;
    	return GuiManager.sendCommandToGUI(request);
	}
	
	/**
	 * addToListTable with an empty message, time 0 and count "0" keeps the row but blanks it. The
	 * adapter then shows no message text, no date and no count badge. After that, event 927 is
	 * sent for the number.
	 */
	boolean clearHistory(String Num){
		addToListTable(Num, "", (long)0, "0");
		GUIData request = new GUIData();
		request.event_ = 927;
    	request.messageId_ = 11;
    	request.number_ = Num;
    	return GuiManager.sendCommandToGUI(request);
	}
	
	/**
	 * Creates the database and the profile's table if needed, then upserts. INSERT OR IGNORE adds
	 * a row for a new ChatName, which is UNIQUE, and leaves an existing one alone; the update then
	 * overwrites LastMessage and DateTime, and ChatCount only when chatCount is not null. For
	 * example, ("555", "hi", t, null) on an existing row keeps its count, while a new row gets the
	 * default 0.
	 */
	public void addToListTable(String name, String message, long msgTime, String chatCount){
		SQLiteDatabase db = null;
		String chatname = name;
		try {
			db = this.openOrCreateDatabase("VarahaMessages", SQLiteDatabase.CREATE_IF_NECESSARY, null);
			db.setVersion(1);
			String ListTable =  "ListChat" + Config.getActiveProfileName();
			String createListTable = "CREATE TABLE IF NOT EXISTS " + ListTable + " ( " + 
						"ListId INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " + 
						" ChatName TEXT NOT NULL UNIQUE, " +
						" LastMessage TEXT, " + 
						" DateTime DATETIME, " + 
						" ChatCount INTEGER NOT NULL DEFAULT 0 );";

			db.execSQL(createListTable);

			String insertList = "INSERT OR IGNORE INTO " + ListTable + " ( ChatName, LastMessage, DateTime ) VALUES ( ?,?,? )";
			Object[] value = new Object[] { chatname, message,msgTime  };
			db.execSQL( insertList, value);
			String where = "ChatName=?";
			String[] whereArgs = new String[] { chatname }; 
			ContentValues cv = new ContentValues();  
			cv.put("LastMessage", message);  
			cv.put("DateTime", msgTime);
			if(chatCount != null){
				cv.put("ChatCount", chatCount);
			}
			db.update( ListTable, cv, where, whereArgs);
			db.close();
		} catch (Exception e) {
			LogWriter.err(e);
			if(db != null)
				db.close();
		}
	}
	
	
	/**
	 * Counts rows with a nonzero ChatCount, stores that number as UnreadCHAT in Config, and shows
	 * the chat notification only when it is above zero. For example, rows with counts 2, 0 and 5
	 * give "2", so the notification is shown.
	 */
	public void updateChatNotification() {
		try {
			String LIST_TABLE =  "ListChat"+Config.getActiveProfileName();
			SQLiteDatabase db = SQLiteDatabase.openDatabase("/data/data/com.quaverex.umobility/databases/VarahaMessages",null, SQLiteDatabase.OPEN_READWRITE);
			if (db != null) {
				Cursor cursor = db.query(LIST_TABLE, null, "ChatCount !=0", null, null,null, null);
				if (cursor != null) {
					if (LogWriter.isValidLevel(Log.INFO)) {
						LogWriter.write("cursor count :: " + Integer.toString(cursor.getCount()));
					}
					String count = Integer.toString(cursor.getCount());
					Config.setValue("UnreadCHAT", count);
					if (LogWriter.isValidLevel(Log.DEBUG)) {
						LogWriter.write("setChatNotification : Count :: " + count);
					}
					if (count.equals("0")){
						uMobilityNotification.setChatNotification(false);
					}
					else{
						uMobilityNotification.setChatNotification(true);
					}
					cursor.close();
				}
				db.close();
			}
		} catch (Exception e) {
			LogWriter.err(e);
		}
	}
	
	
	// -----------------------------------------------------------------------------------
	class ChatListAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		/**
		 * getView compares today's and the row's dates formatted as dd MMM. Only day and month are
		 * compared: a match shows the time, otherwise the date.
		 */
		SimpleDateFormat dateFormatter = new SimpleDateFormat("dd MMM");
		SimpleDateFormat timeFormatter = new SimpleDateFormat("hh:mm a");

		/**
		 * Replaced by the activity's list in updateChatList; until then the row count is 0.
		 */
		ArrayList<ChatList> chatList = new ArrayList<ChatList>();


		public ChatListAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}


		public synchronized void updateChatList(ArrayList<ChatList> listItem) {
			chatList = listItem;
			notifyDataSetChanged();
		}//end of setter


		/**
		 * @see android.widget.ListAdapter#getCount()
		 */
		public int getCount() {
			return chatList.size();
		}


		/**
		 * @see android.widget.ListAdapter#getItem(int)
		 */
		public Object getItem(int position) {
			// Returns the position itself, not the ChatList at that position.
			return position;
		}


		/**
		 * @see android.widget.ListAdapter#getItemId(int)
		 */
		public long getItemId(int position) {
			return position;
		}


		/**
		 * @see android.widget.ListAdapter#getView(int,
		 *      android.view.View, android.view.ViewGroup)
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;

			// Rows are inflated only when no view is recycled; a recycled row reuses the holder
			// stored in its tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.main_item_two_line_row, null);

				holder = new ViewHolder();
				holder.number = (TextView) convertView.findViewById(R.id.lastNumber);
				holder.msg = (TextView) convertView.findViewById(R.id.lastMsg);
				holder.dateTime = (TextView) convertView.findViewById(R.id.lastDate);
				holder.count = (TextView) convertView.findViewById(R.id.count);
				holder.imView = (ImageView) convertView.findViewById(R.id.chatPersonImageView);
				
				convertView.setTag(holder);
			} else holder = (ViewHolder) convertView.getTag();
			
			String name = chatList.get(position).chatName;
			if(name != null && !name.equals("")){
				holder.number.setText(name);
			} else {
				holder.number.setText(chatList.get(position).chatNum);
			}
			
			// The count is kept as text; "0" hides the badge, any other value is shown as is.
			if(!chatList.get(position).chatCount.equals("0")){
				holder.count.setVisibility(View.VISIBLE);
				holder.count.setText(chatList.get(position).chatCount);
			} else {
				holder.count.setVisibility(View.GONE);
			}
			
			
			/* Check length of message and draw image if length > 0 */
			if(chatList.get(position).chatMessage.length() > 0) {
				holder.msg.setText(OpenChat.getSmiledText(Chats.this, chatList.get(position).chatMessage));
			} else { 
				holder.msg.setText("");
			} 

			String todayDate = dateFormatter.format(new Date(System.currentTimeMillis()));
			String date = dateFormatter.format(new Date(chatList.get(position).chatDate));
			String time = timeFormatter.format( new Date(chatList.get(position).chatDate));
			if (LogWriter.isValidLevel(Log.INFO)) {
				LogWriter.write("getView dateTime :: "+date + ", getText :: "+holder.msg.getText() );
			}
			// A row with no message text, such as one blanked by clearHistory, hides its date.
			if(holder.msg.getText().length() <= 0) {
				holder.dateTime.setVisibility(View.GONE);
			} else holder.dateTime.setVisibility(View.VISIBLE);
			
			if(todayDate.equals(date)) {				
				holder.dateTime.setText(time);				
			} else holder.dateTime.setText(date);
			
			Bitmap bm = chatList.get(position).photo;
			if(bm != null){
				// Contact photos are drawn with corners rounded by 10; rows without a photo get
				// the placeholder picture.
				holder.imView.setImageBitmap(ContactsUtils.getRoundedCornerBitmap(bm,10));
			} else holder.imView.setImageResource(R.drawable.picture_unknown);


			return convertView;
		}
	}
	
	//-------------------------------------------------------------------------------
	class ViewHolder {
		TextView number, msg, dateTime, count;
		ImageView imView;
	}
}
