/*
 * Screen for one chat conversation. The message list is reloaded from MessageStorage on resume and
 * whenever the handler receives an event for this chat's number. Binding to GuiManager registers
 * the instance so that the service can post events. openChat_ holds the instance only while it is
 * in the foreground. Outgoing actions go through GuiManager.sendCommandToGUI as requests with
 * messageId_ 11. The per-profile chat list table, ListChat plus the active profile name, gets its
 * last message updated on send and its unread count reset on reading.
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
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quaverex.umobility.R;
import com.quaverex.umobility.core.ChatManager;
import com.quaverex.umobility.core.GUIData;
import com.quaverex.umobility.core.MessageDatabase;
import com.quaverex.umobility.core.MessageStorage;
import com.quaverex.umobility.util.Config;
import com.quaverex.umobility.util.LogWriter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One chat conversation (extra "ChatName" = number of the peer): shows the
 * messages, sends new ones (924), read receipts (926), deletes a message (930).
 * GuiManager posts received messages (1), delivery reports (2), read receipts (3)
 * and failures (4) through postMessage().
 */
public class OpenChat extends Activity implements View.OnClickListener, AdapterView.OnItemLongClickListener {

	/**
	 * The conversation in the foreground: set in onResume and cleared in onPause only if it still
	 * points here. The registration with GuiManager lasts longer, until onDestroy.
	 */
	private static OpenChat openChat_ = null;
	/**
	 * A LinkedHashMap keeps insertion order, which is the match order. Longer patterns sharing a
	 * prefix come first, so ">:)" is tried before ":)" and ":((" before ":(".
	 */
	private static final Map<String, Integer> emoticons = new LinkedHashMap<String, Integer>();
	static {
		emoticons.put(">:)", R.drawable.smiley_devilish);
		emoticons.put(":((", R.drawable.smiley_cry);
		emoticons.put(":''>", R.drawable.smiley_blush);
		emoticons.put(":)", R.drawable.smiley_happy);
		emoticons.put(":D", R.drawable.smiley_very_happy);
		emoticons.put(":(", R.drawable.smiley_sad);
		emoticons.put(";)", R.drawable.smiley_wink);
		emoticons.put(":P", R.drawable.smiley_tongue);
		emoticons.put("X-(", R.drawable.smiley_angry);
		emoticons.put(":-(", R.drawable.smiley_cry1);
		emoticons.put(":O", R.drawable.smiley_ohh);
		emoticons.put(";P", R.drawable.smiley_tongue_wink);
	}

	public String chatName = "";
	private String displayName = "";
	private ArrayList<HashMap<String, String>> messages = new ArrayList<HashMap<String, String>>();
	private HashSet<String> readReceiptsSent = new HashSet<String>();
	private ArrayAdapter<HashMap<String, String>> adapter;
	private EditText messageText;
	private GuiManager guimanager = null;
	private SimpleDateFormat dateFormat = new SimpleDateFormat(ChatManager.CHAT_TARGET_DATE_TIME_FORMAT);

	/**
	 * @return the conversation on screen, null if none
	 */
	public static OpenChat getObject() {
		return openChat_;
	}

	/**
	 * @return the text with the emoticons drawn as images
	 */
	public static Spannable getSmiledText(Context context, String text) {
		// At each position the first key that matches, in map order, gets an ImageSpan. The index
		// then jumps past the match, so spans never overlap. For example, ":((" becomes one cry
		// image rather than a sad image followed by "(".
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		for (int i = 0; i < builder.length(); i++) {
			for (Map.Entry<String, Integer> entry : emoticons.entrySet()) {
				int length = entry.getKey().length();
				if (i + length <= builder.length()
						&& builder.subSequence(i, i + length).toString().equals(entry.getKey())) {
					builder.setSpan(new ImageSpan(context, entry.getValue()), i, i + length,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					// One less than the length, because the loop's i++ adds the last step.
					i += length - 1;
					break;
				}
			}
		}
		return builder;
	}

	public void postMessage(Message msg) {
		// Callers may be on any thread. The handler was created when the activity was built, so
		// handleMessage runs on that thread's looper.
		handler.sendMessage(msg);
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			GUIData guiInfo = (GUIData) msg.obj;
			if (LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("OpenChat handleMessage :: " + msg.what);
			// Drops events with no GUIData or for another peer. Every event for this peer reloads
			// the whole list. Only received messages (what 1) send read receipts, and only while
			// this screen is in the foreground.
			if (guiInfo == null || !chatName.equals(guiInfo.number_))
				return;
			loadMessages();
			if (msg.what == 1 && openChat_ == OpenChat.this)
				markAsRead();
		}
	};

	private ServiceConnection serviceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			guimanager = ((GuiManager.coreBinder) service).getService();
			// Lets GuiManager route this chat's events to postMessage.
			guimanager.setOpenChatScreenInstance(OpenChat.this);
		}

		public void onServiceDisconnected(ComponentName className) {
			// The registration is cleared only if it still points here, because a newer OpenChat
			// may have replaced it. The screen closes once the service is gone.
			if ((guimanager != null) && (guimanager.getOpenChatScreenInstance() == OpenChat.this))
				guimanager.setOpenChatScreenInstance(null);
			guimanager = null;
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without the extra, chatName stays "" and the title falls back to it.
		String name = getIntent().getStringExtra("ChatName");
		if (name != null)
			chatName = name;
		Person person = new PersonDetails(uMobilityContextProvider.getContext()).getNameFromNumber(chatName);
		displayName = (person != null && person.name != null && person.name.length() > 0) ? person.name : chatName;
		setTitle(displayName);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		ListView listView = new ListView(this);
		// Always scrolling and stacking from the bottom keeps the newest message visible.
		listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		listView.setStackFromBottom(true);
		listView.setOnItemLongClickListener(this);
		layout.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		LinearLayout sendLayout = new LinearLayout(this);
		messageText = new EditText(this);
		sendLayout.addView(messageText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		Button send = new Button(this);
		send.setText("Send");
		send.setOnClickListener(this);
		sendLayout.addView(send);
		layout.addView(sendLayout);
		setContentView(layout);

		// Each row has two lines. text1 holds the message with emoticons, prefixed by "Me : " when
		// sent. text2 holds the formatted time, plus the delivery status for sent messages. An
		// unparseable MessageTime is logged and leaves the time empty.
		adapter = new ArrayAdapter<HashMap<String, String>>(this, android.R.layout.simple_list_item_2, android.R.id.text1, messages) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				HashMap<String, String> message = getItem(position);
				boolean isSender = "1".equals(message.get("IsSender"));
				CharSequence text = getSmiledText(OpenChat.this, message.get("Message"));
				((TextView) view.findViewById(android.R.id.text1)).setText(isSender ? new SpannableStringBuilder("Me : ").append(text) : text);
				String info = "";
				try {
					info = dateFormat.format(new Date(Long.parseLong(message.get("MessageTime"))));
				} catch (Exception e) {
					LogWriter.err(e);
				}
				if (isSender && message.get("DeliveryStatus") != null)
					info = info + "  " + message.get("DeliveryStatus");
				((TextView) view.findViewById(android.R.id.text2)).setText(info);
				return view;
			}
		};
		listView.setAdapter(adapter);

		Intent bindIntent = new Intent(this, GuiManager.class);
		// Bound through the application context; onDestroy unbinds with the same context, which
		// Android requires.
		if (!getApplicationContext().bindService(bindIntent, serviceConnection, Context.BIND_AUTO_CREATE)) {
			if (LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("OpenChat : Fail to Bind with service");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume makes this the foreground chat, reloads the list and sends any receipts
		// still owed.
		openChat_ = this;
		loadMessages();
		markAsRead();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (openChat_ == this)
			openChat_ = null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if ((guimanager != null) && (guimanager.getOpenChatScreenInstance() == this))
			guimanager.setOpenChatScreenInstance(null);
		getApplicationContext().unbindService(serviceConnection);
	}

	private void loadMessages() {
		// Replaces the list with the storage's copy. If MessageStorage is not available, the list
		// ends up empty.
		messages.clear();
		MessageStorage storage = MessageStorage.getObject();
		if (storage != null) {
			try {
				messages.addAll(storage.getAllMessages(chatName));
			} catch (Exception e) {
				LogWriter.err(e);
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Sends the read receipts the peer asked for and clears the unread count of this chat.
	 */
	private void markAsRead() {
		for (HashMap<String, String> message : messages) {
			String messageId = message.get("MessageId");
			// A receipt goes out only for a received, unread message that asked for one and whose
			// id this screen has not handled yet. readReceiptsSent stops a reload during this
			// screen's life from sending a second 926 for the same id.
			if ("0".equals(message.get("IsSender")) && "1".equals(message.get("UnRead"))
					&& "1".equals(message.get("IsReadReceiptRequired")) && !readReceiptsSent.contains(messageId)) {
				readReceiptsSent.add(messageId);
				GUIData request = new GUIData();
				request.messageId_ = 11;
				request.event_ = 926;
				request.uniqueId_ = messageId;
				request.number_ = chatName;
				request.name_ = message.get("Name");
				GuiManager.sendCommandToGUI(request);
			}
		}

		String listTable = "ListChat" + Config.getActiveProfileName();
		try {
			SQLiteDatabase db = openOrCreateDatabase(MessageDatabase.VARAHA_MESSAGES_DATABASE_NAME, SQLiteDatabase.CREATE_IF_NECESSARY, null);
			// The table's existence is checked in sqlite_master, so opening a chat never creates
			// the list table. If it exists, this chat's ChatCount is reset, then the chats still
			// unread are counted. For example, with three unread chats, opening one stores "2" and
			// keeps the notification on; a count of "0" turns it off.
			Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=?", new String[] { listTable });
			boolean hasListTable = cursor.moveToFirst();
			cursor.close();
			if (hasListTable) {
				ContentValues cv = new ContentValues();
				cv.put("ChatCount", 0);
				db.update(listTable, cv, "ChatName=?", new String[] { chatName });
				cursor = db.query(listTable, null, "ChatCount !=0", null, null, null, null);
				String count = Integer.toString(cursor.getCount());
				cursor.close();
				Config.setValue("UnreadCHAT", count);
				uMobilityNotification.setChatNotification(!count.equals("0"));
			}
			db.close();
		} catch (Exception e) {
			LogWriter.err(e);
		}
	}

	public void onClick(View v) {
		String message = messageText.getText().toString();
		if (message.length() == 0)
			return;
		int networkType = GuiManager.getSipNetworkType();
		// Only network types 150 and 152 may send. Any other type shows the not-registered toast
		// and keeps the typed text.
		if (networkType != 150 && networkType != 152) {
			Toast.makeText(this, "uMobility client is not registered.", Toast.LENGTH_LONG).show();
			return;
		}
		long dateTime = System.currentTimeMillis();
		// The message id is the SIP user name followed by the send time in milliseconds, and it is
		// used for both the request and the local row.
		String messageId = Config.getValue("SipUserName") + dateTime;

		addToListTable(message, dateTime);

		GUIData request = new GUIData();
		request.messageId_ = 11;
		request.event_ = 924;
		request.number_ = chatName;
		request.uniqueId_ = messageId;
		request.message_ = message;
		request.dateTime_ = dateTime;
		GuiManager.sendCommandToGUI(request);

		// The sent message is added locally as pending instead of reloading. Later delivery events
		// arrive through postMessage and reload it with its real status.
		HashMap<String, String> sent = new HashMap<String, String>();
		sent.put("MessageId", messageId);
		sent.put("IsSender", "1");
		sent.put("MessageTime", Long.toString(dateTime));
		sent.put("Message", message);
		sent.put("DeliveryStatus", ChatManager.STATUS_PENDING);
		messages.add(sent);
		adapter.notifyDataSetChanged();
		messageText.setText("");
	}

	/**
	 * Keeps the chat list entry (last message and time) of this chat up to date.
	 */
	private void addToListTable(String message, long dateTime) {
		String listTable = "ListChat" + Config.getActiveProfileName();
		try {
			SQLiteDatabase db = openOrCreateDatabase(MessageDatabase.VARAHA_MESSAGES_DATABASE_NAME, SQLiteDatabase.CREATE_IF_NECESSARY, null);
			db.setVersion(1);
			// ChatName is UNIQUE, so INSERT OR IGNORE creates the row only on the first send to
			// this peer. The update then sets the last message and time on every send and leaves
			// ChatCount alone.
			db.execSQL("CREATE TABLE IF NOT EXISTS " + listTable + " ( ListId INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
					+ " ChatName TEXT NOT NULL UNIQUE, LastMessage TEXT, DateTime DATETIME, ChatCount INTEGER NOT NULL DEFAULT 0 );");
			db.execSQL("INSERT OR IGNORE INTO " + listTable + " ( ChatName, LastMessage, DateTime ) VALUES ( ?,?,? )",
					new Object[] { chatName, message, dateTime });
			ContentValues cv = new ContentValues();
			cv.put("LastMessage", message);
			cv.put("DateTime", dateTime);
			db.update(listTable, cv, "ChatName=?", new String[] { chatName });
			db.close();
		} catch (Exception e) {
			LogWriter.err(e);
		}
	}

	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
		new AlertDialog.Builder(this).setItems(new CharSequence[] { "Delete Message" }, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The message leaves the screen at once. Deleting it from storage is asked of the
				// core with event 930 and the message id.
				HashMap<String, String> message = messages.remove(position);
				adapter.notifyDataSetChanged();
				GUIData request = new GUIData();
				request.messageId_ = 11;
				request.event_ = 930;
				request.uniqueId_ = message.get("MessageId");
				request.number_ = chatName;
				GuiManager.sendCommandToGUI(request);
			}
		}).show();
		// Returning true consumes the long press, so no normal click follows.
		return true;
	}
}
