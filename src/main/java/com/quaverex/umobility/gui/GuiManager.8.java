package com.quaverex.umobility.gui;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Binder;
import android.os.Message;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import com.quaverex.umobility.core.GUIData;
import com.quaverex.umobility.core.NetworkManager;
import com.quaverex.umobility.gui.incall.InCallScreen;
import com.quaverex.umobility.util.Config;
import com.quaverex.umobility.util.LogWriter;

import java.io.InputStream;

public class GuiManager extends Service implements Runnable
{
	static String TAG="uMobility";

	private static InCallScreen callDialogActivity = null;
	private static int sipNetworkType = 154;
	private static Chats chatDialogActivity = null;
	private static OpenChat openChatDialogActivity = null;
	private boolean isMoveAvailable = false;
	private boolean isFetchAvailable = false;

	public interface LineState
	{
		public static final int GSM_IDLE = 800;
		public static final int GSM_RINGING = 801;
		public static final int GSM_ACTIVE = 802;
		public static final int GSM_ACTIVE_MUTED = 803;
		public static final int GSM_HOLD = 804;
		public static final int GSM_PROCEEDING = 805;
		public static final int GSM_DISCONNECTED = 806;
		public static final int GSM_DND_DISCONNECTED = 807;
		public static final int GSM_CALLWAITING = 808;
		public static final int GSM_ANSWER_IN_PROGRESS = 809;
		public static final int GSM_CALL_IN_PROGRESS = 810;
		public static final int GSM_FETCHING = 811;
		public static final int GSM_MOVING = 812;
		public static final int GSM_TRANSFERING = 813;
	};

	public interface NetworkState
	{
		public static final int IDLE = 850;
		public static final int SIP = 851;
		public static final int CELL = 852;
		public static final int SIP_CELL = 853;
	};

	public static class GuiLineInfo
	{
		public String phoneNumber;
		public String name;
		public String status;
		public int networkType;
		public int lineState;
		public boolean isCallOverCellData_;
		public String callFailureReason;
		public int callDisconnectedReasonCode;
		public Bitmap person_photo;
		
		public long callDuration = 0;
		public long callElapsedBaseTime;                          //Timer time base
		public int mPhoneNumberType = 0;
		boolean isEntCall;
		boolean isMuted;
		public boolean isTransferInitiated = false;

		GuiLineInfo()
		{
			clearLine();
		}
		public void clearLine()
		{
			phoneNumber = "";
			name = ""; 
			status = "";
			callFailureReason = "";
			networkType = 101;
			lineState = LineState.GSM_IDLE;
			callDisconnectedReasonCode = 0;
			callDuration = 0;
			callElapsedBaseTime = 0;
			isEntCall = false; 
			isMuted = false;
			isTransferInitiated = false;
		}
	};

	static GuiLineInfo [] guiLines_;
	private static int currentLine_;
	private static int availableLines_;
	MidCallLineInfo [] midCallLines_;
	public static int guiNetworkState_;
	class MidCallLineInfo
	{
		public String phoneNumber = "";
		public String name = "";
		public boolean isLineInUse_ = false;
		public boolean isFeatureAvailable = false;
		public boolean isHoldAvailble = false;
		public boolean isMoveAvailable = false;
		MidCallLineInfo()
		{
			clearLine();
		}
		public void clearLine()
		{
			if(LogWriter.isValidLevel(4))
				LogWriter.write("Mid Call : Clear Line");
			phoneNumber = "";
			name = ""; 
			isLineInUse_ = false;
			isFeatureAvailable = false;
			isHoldAvailble = false;
			isMoveAvailable = false;
		}
	};

	public class coreBinder extends Binder
	{
		public GuiManager getService()
		{
			return GuiManager.this;
		}
	}

	void updateCallDilaog(GuiLineInfo callInfo)
	{
		updateCallDilaog(callInfo, null);
	}

	void updateCallDialog(int operation)
	{
		if(LogWriter.isValidLevel(3))
			LogWriter.write("updateCallDialog");

		Message msg = Message.obtain();
		msg.what = operation;
		msg.obj = guiLines_;

		if(callDialogActivity != null)
			callDialogActivity.postMessage(msg);
		else
		{
			showCallDialog();
			if(LogWriter.isValidLevel(3))
				LogWriter.write("Can't update, callDialog still not created");
		}
	}

	void updateCallDilaog(GuiLineInfo line1, GuiLineInfo line2)
	{
		if(Config.getBooleanValue("Is_SMM"))
		{
			if(LogWriter.isValidLevel(4))
				LogWriter.write("Client is in SMM mode. so, don't display GUI.");
			return;
		}

		if((sipNetworkType == 152) && (2 == Config.getIntValue("CellDataOptions")))
		{
			if(LogWriter.isValidLevel(4))
				LogWriter.write("Client is in Signaling mode. so, don't display GUI.");
			return;
		}

		updateCallDialog(1);
	}

	void showErrorCallDialog(InCallScreen.SuppService service, int code)
	{
		Message msg = Message.obtain();
		msg.what = 5;
		msg.obj = ""+code;

		if(callDialogActivity != null)
			callDialogActivity.postMessage(msg);
	}

	boolean canMoveCall()
	{
		if(LogWriter.isValidLevel(4))
			LogWriter.write("canMoveCall");
		boolean canMove = false;
		if((getLineState(0) == LineState.GSM_ACTIVE) && (getLineState(1) == LineState.GSM_IDLE))
		{
			if(getCurrentLineType() == 101)
			{
				if(LogWriter.isValidLevel(4))
					LogWriter.write("isMoveAvailable :: "+isMoveAvailable+", isFetchAvailable :: "+isFetchAvailable);
				if((isMoveAvailable == true) && (isFetchAvailable == false))
					canMove = true;
			}
			else if(getCurrentLineType() == 100)
			{
				if(guiLines_[currentLine_].isEntCall == true)
				{
					canMove = true;
				}	
			}
		}
		if(LogWriter.isValidLevel(4))
			LogWriter.write("canMoveCall :: "+canMove);
		return canMove;
	}
	
	boolean canFetchDMCall()
	{
		if(LogWriter.isValidLevel(4))
			LogWriter.write("canFetchDMCall");
		boolean isFetchCallAvailable = false;
		if((availableLines_ == 2) && (isFetchAvailable == true))
		{	
			isFetchCallAvailable = true;
		}
		if(LogWriter.isValidLevel(4))
			LogWriter.write("canFetchCall :: "+isFetchCallAvailable);			
		return isFetchCallAvailable;
	}
	public boolean isEnterpriseAvailable()
	{
		LogWriter.write("isEnterpriseAvailable :: NetworkState :"+guiNetworkState_);
		boolean isEnterpriseAvailable = false;
		if((NetworkState.SIP == guiNetworkState_) || (NetworkState.SIP_CELL == guiNetworkState_))
		{
			isEnterpriseAvailable = true;
		}
		else
		{
			isEnterpriseAvailable = false;
		}
		LogWriter.write("isEnterpriseAvailable :: "+isEnterpriseAvailable);
		return isEnterpriseAvailable;
	}

	void setLine(GUIData guiInfo)
	{
		if(LogWriter.isValidLevel(4))
			LogWriter.write("MidCall setLine :: "+guiInfo.lineNumber_);
		try
		{
			midCallLines_[guiInfo.lineNumber_].phoneNumber = guiInfo.number_;
			midCallLines_[guiInfo.lineNumber_].isLineInUse_ = true;
			midCallLines_[guiInfo.lineNumber_].isFeatureAvailable = true;
			midCallLines_[guiInfo.lineNumber_].isHoldAvailble = true;
			midCallLines_[guiInfo.lineNumber_].name = getContactNameFromNumber(guiInfo.number_, "", guiInfo.lineNumber_);
		}
		catch(Exception e)
		{
			if(LogWriter.isValidLevel(6))
				LogWriter.write("Mid Call : setLine : "+e.toString());
			LogWriter.err(e);
			midCallLines_[guiInfo.lineNumber_].clearLine();
		}
	}

	int getLineNumber(String phoneNumber)
	{
		int lineNumber = -1;
		for(int count = 0; count < 2; count++)
		{
			if((midCallLines_[count].isLineInUse_ == true) && (phoneNumber.equals(midCallLines_[count].phoneNumber)))
			{
				lineNumber = count;
				break;
			}
		}
		return lineNumber;
	}

	int getFreeLine()
	{
		int lineNumber = -1;
		for(int count = 0; count < 2; count++)
		{
			if(midCallLines_[count].isLineInUse_ == false)
			{
				midCallLines_[count].isLineInUse_ = true;
				lineNumber = count;
				break;
			}
		}
		return lineNumber;
	}

	boolean isLineInUse(int lineNumber)
	{
		boolean isLineInUse = false;
		if((lineNumber >= 0) && (lineNumber < (3)))
			isLineInUse = midCallLines_[lineNumber].isLineInUse_;
		return isLineInUse;
	}

	boolean isAllLinesFree()
	{
		boolean allLinesFree = true;
		for(int count = 0; count < 2; count++)
		{
			if(midCallLines_[count].isLineInUse_ == true)
			{
				allLinesFree = false;
				break;
			}
		}
		return allLinesFree;
	}

	static boolean getStatus()
	{
		if(LogWriter.isValidLevel(4))
			LogWriter.write("getStatus");
		boolean isRegistered = false;
		if(((NetworkState.SIP == guiNetworkState_) || 
				(NetworkState.SIP_CELL == guiNetworkState_)) &&
			((sipNetworkType == 150) ||
			 (sipNetworkType == 152)))
				isRegistered = true;
		return isRegistered;
	}

	/**
	 * Application manages one Chat Dialog
	 */
	public void setChatScreenInstance(Chats dialog)
	{
		chatDialogActivity = dialog;
	}

	public Chats getChatScreenInstance()
	{
		return chatDialogActivity;
	}

	void updateChatDialog(int operation, GUIData guiInfo)
	{
		Message msg = Message.obtain();
		msg.what = operation;
		msg.obj = guiInfo;

		if(chatDialogActivity != null)
			chatDialogActivity.postMessage(msg);
		else
			if(LogWriter.isValidLevel(6))
				LogWriter.write("Can't update, chatDialog still not created");
	}

	
	void updateOpenChatDialog(int operation, GUIData guiInfo)
	{
		Message msg = Message.obtain();
		msg.what = operation;
		msg.obj = guiInfo;

		if(openChatDialogActivity != null)
			openChatDialogActivity.postMessage(msg);
		else
			if(LogWriter.isValidLevel(6))
				LogWriter.write("Can't update, OpenChatDialog still not created");
	}
	
	void chatReceived(GUIData guiInfo)
	{	
		int unread;

		String activeProfileName_ = Config.getActiveProfileName();
		String ListTable = "ListChat" + activeProfileName_;
		try
		{
			SQLiteDatabase database = openOrCreateDatabase("VarahaMessages", 268435456, null);
			database.setVersion(1);

			String createListTable = "CREATE TABLE IF NOT EXISTS " + ListTable + " ( ListId INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " + 
					" ChatName TEXT NOT NULL UNIQUE, "+
					" LastMessage TEXT, "+
					" DateTime DATETIME, "+
					" ChatCount INTEGER NOT NULL DEFAULT 0 );";

			database.execSQL(createListTable);

			String chatname = guiInfo.number_; 
			String lastMsg = guiInfo.message_;
			long msgTime = guiInfo.dateTime_;

			String insertList ="INSERT OR IGNORE INTO " + ListTable + " ( ChatName, LastMessage, DateTime ) "+ "VALUES ( ?,?,? )";
			database.execSQL(insertList, new Object[] { chatname, lastMsg, msgTime });

			int chatCount = 0;
			try
			{
				if(LogWriter.isValidLevel(4))
					LogWriter.write("ChatName : "+chatname);
				Cursor c = database.query(ListTable, new String[] { "ChatCount"}, "ChatName=?",	new String[] { chatname }, null, null, null, null);

				if(c != null)
				{
					c.moveToFirst();
					unread = c.getInt(c.getColumnIndex("ChatCount"));
					chatCount =	unread + 1;
					if(LogWriter.isValidLevel(4))
						LogWriter.write("chatCount :: " + chatCount);
				}
				c.close();

				String whereClause = "ChatName=?";
				String[] whereArgs = new String[] { chatname };

				ContentValues cv = new ContentValues();

				cv.put("LastMessage", lastMsg);
				cv.put("DateTime", msgTime);
				cv.put("ChatCount", chatCount);

				database.update(ListTable, cv, whereClause,	whereArgs);

			}
			catch (Exception e) 
			{
				LogWriter.err(e);
			}

			Cursor cursor = database.query(ListTable, null, "ChatCount !=0", null, null, null, null);

			if(LogWriter.isValidLevel(4))
				LogWriter.write("cursor count :: " + Integer.toString(cursor.getCount()));

			String count = Integer.toString(cursor.getCount());
			Config.setValue("UnreadCHAT", count);
			LogWriter.write("setCHATNotification : Count :: "+count);
			
			OpenChat openChat = OpenChat.getObject();
			// Don't show the notification if the message belongs to the currently open chat
			if(count.equals("0") || ((openChat != null) && (openChat.chatName.equals(guiInfo.number_))))
			{
				uMobilityNotification.setChatNotification(false);
			}
			else
			{
				uMobilityNotification.setChatNotification(true);
			}
			cursor.close();
			database.close();
		}
		catch (Exception e)
		{
			LogWriter.err(e);

		}
		updateChatDialog(1, guiInfo);
		updateOpenChatDialog(1, guiInfo);
	}

	void deliveryReportReceived(GUIData guiInfo)
	{
		if(LogWriter.isValidLevel(4))
			LogWriter.write("deliveryReportReceived Name :: "+guiInfo.name_+", message :: "+guiInfo.callFailureReason_);
		updateOpenChatDialog(2, guiInfo);
	}

	void readReceiptReceived(GUIData guiInfo)
	{
		if(LogWriter.isValidLevel(4))
			LogWriter.write("readReceiptReceived Name :: "+guiInfo.name_+", message :: "+guiInfo.callFailureReason_);
		updateOpenChatDialog(3, guiInfo);
	}

	void chatFailed(GUIData guiInfo)
	{
		if(LogWriter.isValidLevel(4))
			LogWriter.write("chatFailed Name :: "+guiInfo.name_+", message :: "+guiInfo.callFailureReason_);
		updateOpenChatDialog(4, guiInfo);
	}

	void handleChatMessage(GUIData guiInfo)
	{

		if(LogWriter.isValidLevel(4))
			LogWriter.write("handleChatMessage event :: "+guiInfo.event_);
		switch (guiInfo.event_)
		{
		case 735:
			if(LogWriter.isValidLevel(4))
				LogWriter.write("CHAT_RECEIVED");
			chatReceived(guiInfo);
			break;

		case 736:
			if(LogWriter.isValidLevel(4))
				LogWriter.write("DELIVERY_REPORT_RECEIVED");
			deliveryReportReceived(guiInfo);
			break;

		case 737:
			if(LogWriter.isValidLevel(4))
				LogWriter.write("READ_RECEIPT_RECEIVED");
			readReceiptReceived(guiInfo);
			break;

		case 738:
			if(LogWriter.isValidLevel(4))
				LogWriter.write("CHAT_FAILED");
			chatFailed(guiInfo);
			break;

		}
	}

	/**
	 * Application maintains one OpenChat Dialog
	 */
	public void setOpenChatScreenInstance(OpenChat dialog)
	{
		openChatDialogActivity = dialog;
	}

	public OpenChat getOpenChatScreenInstance()
	{
		return openChatDialogActivity;
	}

	/**
	 * This thread is used to get the Contact details such as contact name, phone number type,
	 * contact image, based on the incoming Caller ID, when a call is received.
	 */
	final class ContactsInfo extends Thread
	{
		String mNumber = "";
		String mName = "";
		int mLine = 2;
		Bitmap mPhoto=null;
		int mPhoneNumbertype = 0;
		ContentResolver currentResolver = null ;

		public ContactsInfo(String number, String disName, int lineNum)
		{
			mNumber = number;
			mName = disName;
			mLine = lineNum;
			currentResolver = uMobilityContextProvider.getContext().getContentResolver();
		}

		public void run()
		{
			//This method looks up contact information for the incoming call
			//based on the incoming phone number and fills in the following information
			//1.contact name 2.contact type(Office, home etc..) 3.contact photo (BitMap)
			getNameFromNumberEx1(mNumber);
			if(guiLines_[mLine].phoneNumber.equals(mNumber) == true)
			{
				//if this number is still on the line, store the contact information
				//and update the dialer
				guiLines_[mLine].name = mName;          //contact name
				guiLines_[mLine].person_photo = mPhoto; //Contact Photo (Bitmap)
				guiLines_[mLine].mPhoneNumberType = mPhoneNumbertype;
				updateCallDilaog(guiLines_[mLine]);
			}
		}

		public String getNameFromNumberEx(String num)
		{
			String contactName = "";
			try
			{
				Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(num));
				Cursor phone = uMobilityContextProvider.getContext().getContentResolver()
				.query(uri, new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME },	null, null, null);

				if (phone != null && phone.moveToFirst())
				{
					contactName = phone.getString(phone.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
					if (TextUtils.isEmpty(contactName))
						contactName = num;
					phone.close();
					return contactName;
				}
				if(phone != null)
					phone.close();		       
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			return "";
		}
		public String getNameFromNumberEx1(String num)
		{
			String num1 = NetworkManager.getFinalNumber(num);
			Log.d(TAG,"Final Number: "+num1);

			ContentResolver cr = currentResolver;
			Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
			Cursor phones;
			Cursor c;
			String contactId;
			
			if(num1.length() < 8)
			{
				phones = cr.query(uri, null,
						"data1=?" , new String[] { num1 }, null);	//data1 Column name that represent the number of line.
				if(phones == null || !phones.moveToFirst())
				{
					if(phones != null)
						phones.close();

					Log.d(TAG,"second query  ='"+PhoneNumberUtils.formatNumber(num1)+"'");
					phones = cr.query(uri, null,
							"data1 =?" , new String[] { PhoneNumberUtils.formatNumber(num1) }, null);
				}
			}
			else
			{
				phones = cr.query(uri, null,
						"data1 LIKE ?" , new String[] { "%"+num1 }, null);	//data1 Column name that represent the number of line.
				if(phones == null || !phones.moveToFirst())
				{
					if(phones != null)
						phones.close();
					
					Log.d(TAG,"third query : LIKE '%"+PhoneNumberUtils.formatNumber(num1)+"'");
					phones = cr.query(uri, null,
							"data1 LIKE ?" , new String[] { "%"+PhoneNumberUtils.formatNumber(num1) }, null);	//data1 Column name that represent the number of line.
				}
			}
			if((phones == null ) || (!phones.moveToFirst()))
			{
				if(phones != null)
					phones.close();
				Log.d(TAG,"forth query ='"+PhoneNumberUtils.formatNumber(num)+"'");
				phones = cr.query(uri, null,
						"data1=?" , new String[] { PhoneNumberUtils.formatNumber(num) }, null);	//data1 Column name that represent the number of line.
			}
			if(phones != null)
			{
				if(phones.moveToFirst()) 
				{
					contactId = phones.getString(phones.getColumnIndex("contact_id"));
					mPhoneNumbertype = phones.getInt(phones.getColumnIndex("data2"));
					Uri my_contact_Uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(contactId));
					InputStream is = ContactsContract.Contacts.openContactPhotoInputStream(currentResolver, my_contact_Uri);

					Bitmap bitmap = BitmapFactory.decodeStream(is);
					mPhoto = bitmap;
					

					c = cr.query(ContactsContract.Contacts.CONTENT_URI, null, "_id=?", new String[] { contactId }, null);

					if (c.moveToFirst())
					{
						mName = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
						Log.d(TAG,"searching in contect data...: name:"+mName);
					}

					if(c != null)
						c.close();
				}

				phones.close();
			}		
			return mName;  
		}
	}  
	
	/**
	 * Handles headset and media button presses while a call is present
	 */
	class MediaButtonIntentReceiver extends BroadcastReceiver 
	{

		public MediaButtonIntentReceiver() 
		{
		}

		@Override
		public void onReceive(Context context, Intent intent) 
		{
			String intentAction = intent.getAction();
			if (LogWriter.isValidLevel(4))
				LogWriter.write("Media Intent action :: " + intentAction);
			if (Intent.ACTION_MEDIA_BUTTON.equals(intentAction)) 
			{
				KeyEvent event = (KeyEvent) intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);

				if(event == null)
				{
					if (LogWriter.isValidLevel(4))
						LogWriter.write("Event is null");
					return;
				}

				int keycode = event.getKeyCode();

				if(event.getAction() == KeyEvent.ACTION_UP) 
				{

					switch (keycode) 
					{

					case KeyEvent.KEYCODE_HEADSETHOOK:
						
							if (LogWriter.isValidLevel(4))
								LogWriter.write("KEYCODE_HEADSETHOOK, GUI Current Line state is: " + getLineState(currentLine_));
							if ((LineState.GSM_RINGING == getLineState(currentLine_))
									|| (LineState.GSM_CALLWAITING == getLineState(currentLine_))) 
							{
								GUIData req = new GUIData();
								req.messageId_ = 11;
								req.event_ = 901;
								sendCommandToGUI(req);
							}
							else if ((LineState.GSM_ACTIVE == getLineState(currentLine_))
									|| (LineState.GSM_HOLD == getLineState(currentLine_))
									|| (LineState.GSM_PROCEEDING == getLineState(currentLine_))
									|| (LineState.GSM_CALL_IN_PROGRESS == getLineState(currentLine_))
									|| (LineState. GSM_ANSWER_IN_PROGRESS == getLineState(currentLine_))
									|| (LineState.GSM_TRANSFERING == getLineState(currentLine_))) 
							{
								GUIData req = new GUIData();
								req.messageId_ = 11;
								req.event_ = 902;
								sendCommandToGUI(req);
							}
						break;

					case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
						if (LogWriter.isValidLevel(4))
							LogWriter.write("KEYCODE_MEDIA_PLAY_PAUSE");
						break;

					case KeyEvent.KEYCODE_MEDIA_STOP:
						if (LogWriter.isValidLevel(4))
							LogWriter.write("KEYCODE_MEDIA_STOP");
						break;

					case KeyEvent.KEYCODE_MEDIA_NEXT:
						if (LogWriter.isValidLevel(4))
							LogWriter.write("KEYCODE_MEDIA_NEXT");
						break;

					case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
						if (LogWriter.isValidLevel(4))
							LogWriter.write("KEYCODE_MEDIA_PREVIOUS");
						break;

					case KeyEvent.KEYCODE_VOLUME_DOWN:
						if (LogWriter.isValidLevel(4))
							LogWriter.write("KEYCODE_VOLUME_DOWN");
						break;

					case KeyEvent.KEYCODE_VOLUME_UP:
						if (LogWriter.isValidLevel(4))
							LogWriter.write("KEYCODE_VOLUME_UP");
						break;

					default:
						if (LogWriter.isValidLevel(4))
							LogWriter.write("Default");
						break;
					}// end of switch
				}// end of KeyUp

				if ((LineState.GSM_IDLE != getLineState(currentLine_)
						&& (LineState.GSM_DISCONNECTED != getLineState(currentLine_)))) {
					abortBroadcast();
				}

			}
		}
	}
	
}
