/*
 * Composes a text message to one or more recipients typed as a semicolon-separated list, with an
 * emoticon picker and a contact picker. The contact button starts ContactList; when the user comes
 * back, onResume appends the number left in ContactList.phoneNumber to the recipient field. On
 * send it checks registration and each number, records every valid recipient in a per-profile chat
 * list table in the local database, and passes the message to GuiManager as a GUIData request. It
 * then opens either the single chat or the chat list. One TextWatcher serves both edit fields: it
 * keeps a trailing semicolon in the number field and enables Send only when the message is not
 * empty.
 */
package com.quaverex.umobility.gui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.Toast;

import com.quaverex.umobility.R;
import com.quaverex.umobility.core.GUIData;
import com.quaverex.umobility.util.Config;
import com.quaverex.umobility.util.InputValidator;
import com.quaverex.umobility.util.LogWriter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CreateMessage extends Activity implements View.OnClickListener,
		TextWatcher {
	EditText smsNumberEditText;
	EditText writeMessageEditText;
	ImageButton contactsButton;
	ImageView sendButton;
	ImageView emoticonsButton;
	public GridView emoticonsView;
	int count = 0;
	ListAdapter mAdapter;
	String number;
	String message;
	/**
	 * Maps each emoticon code to its drawable. arrayList holds the same codes in the map's
	 * iteration order and backs the emoticon grid, so the two must be filled together.
	 */
	private HashMap<String, Integer> emoticons = new HashMap<String, Integer>();
	private ArrayList<String> arrayList = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.create_message);

		smsNumberEditText = (EditText) findViewById(R.id.sms_number);
		smsNumberEditText.addTextChangedListener(this);
		writeMessageEditText = (EditText) findViewById(R.id.newMessage);
		writeMessageEditText.addTextChangedListener(this);
		contactsButton = (ImageButton) findViewById(R.id.contacts_button);
		sendButton = (ImageView) findViewById(R.id.newSend);
		emoticonsButton = (ImageView) findViewById(R.id.newEmoticons);
		emoticonsButton.setOnClickListener(this);
		emoticonsView = (GridView) findViewById(R.id.newEmoticonsView);
		emoticonsView.setAdapter(new ImageAdapter());
		emoticonsView.setVisibility(View.GONE);
		emoticonsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v,
					int position, long id) {
				// The grid item is the emoticon code; getSmiledText turns it into a span showing
				// the matching drawable, which is inserted at the start of the current selection.
				String emoticon = emoticonsView.getAdapter().getItem(position)
						.toString();

				Spannable spannable = getSmiledText(CreateMessage.this, emoticon);
				int cursorPosition = writeMessageEditText.getSelectionStart();
				writeMessageEditText.getText().insert(cursorPosition, spannable);

			}
		});

		// For smileys
		emoticons.put(":)", R.drawable.smiley_happy);
		emoticons.put(":D", R.drawable.smiley_very_happy);
		emoticons.put(":(", R.drawable.smiley_sad);
		emoticons.put(";)", R.drawable.smiley_wink);
		emoticons.put(":P", R.drawable.smiley_tongue);
		emoticons.put("X-(", R.drawable.smiley_angry);
		emoticons.put(">:)", R.drawable.smiley_devilish);
		emoticons.put(":((", R.drawable.smiley_cry);
		emoticons.put(":-(", R.drawable.smiley_cry1);
		emoticons.put(":O", R.drawable.smiley_ohh);
		emoticons.put(":''>", R.drawable.smiley_blush);
		emoticons.put(";P", R.drawable.smiley_tongue_wink);
		// Must run after the map is filled because it copies the map's keys; the grid therefore
		// follows HashMap iteration order, not the order of the put calls.
		fillArrayList();

		contactsButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		// Send starts disabled; onTextChanged enables it once the message field has text.
		sendButton.setImageResource(R.drawable.send_button_disabled_selector);
		sendButton.setEnabled(false);
	}

	private void fillArrayList() {

		Iterator<Map.Entry<String, Integer>> it = emoticons.entrySet().iterator();

		while (it.hasNext()) {
			Map.Entry<String, Integer> pairs = it.next();
			arrayList.add(pairs.getKey());
		}
	}

	/**
	 * Handles the contacts, emoticons and send buttons.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.contacts_button: {
			Intent intent = new Intent(CreateMessage.this, ContactList.class);
			startActivity(intent);
			
			break;
		}
			
		case R.id.newEmoticons:
			if (emoticonsView.getVisibility() == View.VISIBLE) {
				emoticonsView.setVisibility(View.GONE);
			} else {
				emoticonsView.setVisibility(View.VISIBLE);
			}
			break;
			
		case R.id.newSend:

			String numbers = smsNumberEditText.getText().toString();
			// The watcher keeps a trailing semicolon, so "101;202;" splits into "101" and "202",
			// because String.split drops the trailing empty piece.
			String[] numList = numbers.split(";");
			String message = writeMessageEditText.getText().toString();
			
			int networkType = GuiManager.getSipNetworkType();
			
			// Sending is refused unless the SIP network type is 150 or 152. The break leaves the
			// activity open and keeps the typed text.
			if (networkType != 150
					&& networkType != 152)
			{
				Toast.makeText(CreateMessage.this,
						"uMobility client is not registered.", Toast.LENGTH_LONG)
						.show();
				break;
			}	
			
			
			if (numbers.equals("")) {
				Toast.makeText(CreateMessage.this,
						"Please Enter Valid Recipient Number.", Toast.LENGTH_LONG)
						.show();
				break;
			}

			// An empty message sends nothing, but the code still goes on to hide the keyboard and
			// open the chat screen.
			if (!message.equals("")) {

				for (int i = 0; i < numList.length; i++) {
					// skip invalid numbers, the own number and numbers longer than 20 characters.
					if (!InputValidator.isValidChatNumber(numList[i])
							|| numList[i].equals(Config.getValue("SipUserName"))
							|| numList[i].length() > 20) {
						Toast.makeText(CreateMessage.this,
								"Please Enter Valid Recipient Number.",
								Toast.LENGTH_LONG).show();
						// With one recipient, a bad number returns at once and keeps the activity
						// and its text. With several, the bad one is skipped and the others are
						// sent; if all of them are bad, nothing is sent, yet the message field is
						// still cleared and the chat screen opened.
						if (numList.length <= 1)
							return;
						else
							continue;
					}

					// The message id is the user's own SIP user name followed by the time in
					// milliseconds; for example, user name 1001 at time 42 gives "100142".
					final long dateTime = System.currentTimeMillis();

					final String MessageId = Config.getValue("SipUserName")
							+ dateTime;

					// Save to local db .
					addToListTable(numList[i], message, dateTime);

					// The database row and the request use the same dateTime, and the row is
					// written before the request is passed on.
					sendMessage(numList[i], message, MessageId, dateTime);

				}
				writeMessageEditText.setText("");
			}

			Intent intent;
			InputMethodManager imm = (InputMethodManager) uMobilityContextProvider
					.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(
					writeMessageEditText.getWindowToken(), 0);

			if (numList != null) {
				String chatname;
				// A single non-empty recipient opens that chat by name. Several recipients, or an
				// empty first piece, open the chat list instead; for example, "101;202;" goes to
				// Chats.
				if (numList.length == 1 && numList[0].length() > 0) {
					chatname = numList[0];

					intent = new Intent(this, OpenChat.class);
					intent.putExtra("ChatName", chatname);
				} else {
					intent = new Intent(this, Chats.class);
				}
			} else {
				intent = new Intent(this, Chats.class);
			}
			startActivity(intent);
			finish();
			break;
		}
	}

	/**
	 * Scans left to right and, at each position, tries the emoticon codes in the map's iteration
	 * order. The first code that matches gets an ImageSpan, and the scan jumps past it. Where
	 * codes overlap, such as ":(" and ":((", which one wins depends on that order, not on length.
	 * Example: "hi :)" gets one span over positions 3 to 5.
	 */
	public Spannable getSmiledText(Context context, String text) {
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		for (int i = 0; i < builder.length(); i++) {
			for (Map.Entry<String, Integer> entry : emoticons.entrySet()) {
				int length = entry.getKey().length();
				if (i + length <= builder.length()
						&& builder.subSequence(i, i + length).toString()
								.equals(entry.getKey())) {
					builder.setSpan(
							new ImageSpan(context, entry.getValue()), i, i
									+ length,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					// Moves to the last character of the match, and the loop's i++ then steps past
					// it, so matches never overlap.
					i += length - 1;
					break;
				}
			}
		}
		return builder;
	}

	class ImageAdapter extends BaseAdapter {

		ImageAdapter() {

		}

		@Override
		public int getCount() {
			return arrayList.size();
		}

		@Override
		public Object getItem(int position) {
			return arrayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates a new row on every call without reusing convertView, and shows the code's
		 * drawable at 30 by 30 dip, centred.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view = LayoutInflater.from(CreateMessage.this).inflate(
					R.layout.row, null);

			ImageView imageView = (ImageView) view
					.findViewById(R.id.imageView1);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					getDip(30), getDip(30));
			params.gravity = Gravity.CENTER;
			imageView.setLayoutParams(params);
			imageView.setBackgroundResource(emoticons.get(arrayList
					.get(position)));

			return view;
		}

		/**
		 * Converts dip to pixels using the screen density and truncates toward zero; at density
		 * 1.5, 30 dip gives 45 pixels.
		 */
		int getDip(int dimention) {
			int dipValue = (int) TypedValue
					.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dimention,
							CreateMessage.this.getResources()
									.getDisplayMetrics());
			return dipValue;

		}

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	/**
	 * Called for edits in either field. If the number field has text without a trailing semicolon,
	 * one is appended and the cursor is placed just before it, so typing "1" gives "1;" with the
	 * cursor after the 1. A leading semicolon is removed. The append and setText calls run this
	 * method again, where the trailing semicolon stops any further append.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		String text = smsNumberEditText.getText().toString();
		if (text.length() > 0) {
			if (!text.endsWith(";")) {
				smsNumberEditText.append(";");
				String string = smsNumberEditText.getText().toString();
				int len = string.length();
				smsNumberEditText.setSelection(len - 1);
			}
		}
		if (text.startsWith(";")) {

			smsNumberEditText.setText(text.substring(1));

		}
		// enable/ disable send button
		if (writeMessageEditText.getText() != null
				&& writeMessageEditText.getText().toString().length() > 0) {
			sendButton
					.setImageResource(R.drawable.send_button_enabled_selector);
			sendButton.setEnabled(true);

		} else {
			sendButton
					.setImageResource(R.drawable.send_button_disabled_selector);
			sendButton.setEnabled(false);
		}
	}

	/**
	 * Fills a GUIData request with message id 11 and event 924, plus the recipient, unique id,
	 * text and time, and hands it to GuiManager.sendCommandToGUI.
	 */
	void sendMessage(String sendTo, String message, String MessageId,
			long dateTime) {
		GUIData request = new GUIData();
		request.messageId_ = 11;
		request.event_ = 924;
		request.number_ = sendTo;
		request.uniqueId_ = MessageId;
		request.message_ = message;
		request.dateTime_ = dateTime;

		GuiManager.sendCommandToGUI(request);
	}

	/**
	 * Add to list table.
	 */
	public void addToListTable(String name, String message, long dateTime) {

		// Opens the message database, creating it if needed, and creates the active profile's chat
		// list table if it does not exist. INSERT OR IGNORE adds a row only for a new chat name,
		// because ChatName is UNIQUE. The update then sets the last message and time for new and
		// existing chats alike, so each recipient has one row holding its latest message. Errors
		// are logged and the database is closed; the caller is not told.
		SQLiteDatabase myDatabase = null;

		String chatname = name;
		try {
			// Open database..
			myDatabase = openOrCreateDatabase("VarahaMessages",
					SQLiteDatabase.CREATE_IF_NECESSARY, null);
			myDatabase.setVersion(1);

			// create list table
			String ListTable = "ListChat" + Config.getActiveProfileName();
			String createListTable = "CREATE" + " TABLE IF NOT EXISTS "
					+ ListTable + "" + " (" + " ListId"
					+ " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
					+ " ChatName" + " TEXT NOT NULL UNIQUE, " + " LastMessage"
					+ " TEXT, " + " DateTime" + " DATETIME, " + " ChatCount"
					+ " INTEGER" + " NOT NULL DEFAULT 0" + " );";
			myDatabase.execSQL(createListTable);

			// add the chat to the list table if not present yet
			String insertList = "INSERT OR IGNORE INTO " + ListTable
					+ " ( ChatName, LastMessage, DateTime )"
					+ " VALUES ( ?,?,? )";
			Object[] value = new Object[3];
			value[0] = chatname;
			value[1] = message;
			value[2] = dateTime;
			myDatabase.execSQL(insertList, value);

			String whereClause = "ChatName=?";
			String[] whereArgs = new String[] { chatname };
			ContentValues cv = new ContentValues();
			cv.put("LastMessage", message);
			cv.put("DateTime", dateTime);

			// ChatCount is not touched here, so new rows keep its default of 0.
			myDatabase.update(ListTable, cv, whereClause, whereArgs);

			// Close database..
			myDatabase.close();

		} catch (Exception exception) {
			LogWriter.err(exception);
			if (myDatabase != null)
				myDatabase.close();
		}
	}
	/**
	 * Runs on return from the contact picker. If a number was chosen, it is appended after a
	 * separating semicolon and the cursor moves to the end. phoneNumber is then cleared so the
	 * next resume does not add it again. Example: "101;" plus a picked "202" gives "101;202;".
	 */
	@Override
	protected void onResume() {
		super.onResume();

		if (!ContactList.phoneNumber.equals("")) {
			String text = smsNumberEditText.getText().toString();
			if (text.length() > 0) {
				if (!text.endsWith(";")) {
					smsNumberEditText.append(";");

				}
			}
			smsNumberEditText.append(ContactList.phoneNumber + ";");
			smsNumberEditText.setSelection(smsNumberEditText.getText()
					.toString().length());
			ContactList.phoneNumber = "";
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		smsNumberEditText.setText("");
	}
}
