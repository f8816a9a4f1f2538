/*
 * Builds and posts the app's status-bar notifications through one NotificationManager held in
 * notificationManager_. These cover a persistent account-status entry, call-progress and
 * incoming-call entries, missed-call and voicemail alerts, a Wi-Fi disconnection alert and an
 * LED-only lamp notification. initialization must run first: it fetches the manager and, through
 * getConnectionNotify, creates the six notification channels on API 26 and above before posting
 * the first status entry. Public setters take a state constant, build a notification with the
 * matching create method, set its flags and post it under a fixed id, so a newer post replaces an
 * older one with the same id. The ids are 1 for account status, 2 for any call, 3 for missed
 * calls, 4 for the lamp, 5 for voicemail and 9 for Wi-Fi. uninitialization cancels everything and
 * clears the manager, after which the methods that check notificationManager_ only log or skip.
 */
package com.alnevex.zalderel.gui;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.zalderel.swig.RTCLogger;
import com.quaverex.umobility.R;
import com.alnevex.zalderel.ZaldeRel;
import com.alnevex.zalderel.gui.DataStorage.AccountInterface;

public class BizNotification 
{
	/**
	 * Channel ids are passed both to NotificationChannel and to NotificationCompat.Builder. On API
	 * 26 and above, a notification built with an id that names no created channel is not shown.
	 */
	private static final String STATUS_CHANNEL_ID = "101";
	private static final String MISSED_CALL_CHANNEL_ID = "102";
	private static final String INCALL_CHANNEL_ID = "103";
	private static final String VOICE_MAIL_CHANNEL_ID = "104";
	private static final String INCOMING_CALL_CHANNEL_ID = "105";
	private static final String WIFI_DISABLE_CHANNEL_ID = "106";

	/**
	 * User-visible channel names, paired one to one with the channel ids above inside
	 * getConnectionNotify.
	 */
	final static String Status = "Status";
	final static String MissedCall = "Missed_Call";
	final static String InCall = "InCall_Status";
	final static String VoiceMail = "Voice_Mail";
	final static String InComingCall = "InComing_Call";
	final static String WifiDisable = "Wifi_Disable";

	/**
	 * Importance for every channel except the incoming-call channel on devices above API 28, which
	 * gets IMPORTANCE_HIGH instead.
	 */
	static int NOTIFICATION_IMPORTANCE = NotificationManager.IMPORTANCE_DEFAULT;

	//Intents
	public static final int NOT_REGISTERED = 0;
	public static final int REGISTERED = 1;
	public static final int IN_CALL = 2;
	public static final int MISSED_CALL = 3;
	public static final int ON_HOLD = 4;
	public static final int INCOMING_CALL = 5;
	public static final int FIX_LAMP_STATUS = 6;
	public static final int VOICE_MAIL = 7;
	public static final int ENTERPRISE_ENABLE = 8;
	public static final int ENSIP_CALL = 9;
	public static final int CALL_PROCEEDING = 10;
	public static final int INACTIVE = 11;
	public static final int MOBILE_NETWORK = 12;
	public static final int FETCH = 14;
	public static final int ENSIP_ENABLE = 15;
	/**
	 * ANSWER_CALL and REJECT_CALL appear only as broadcast actions from the incoming-call buttons.
	 * The other constants serve as the state argument to the setters, and several also become the
	 * action sent to BizNotificationEventReceiver as a decimal string; for example, MISSED_CALL
	 * becomes action "3".
	 */
	public static final int ANSWER_CALL = 16;
	public static final int REJECT_CALL = 17;

	//Notification Managers
	private NotificationManager notificationManager_ = null;
	/**
	 * These fields are filled in getConnectionNotify on API 26 and above and stay null otherwise.
	 * incomingCallNotificaitonChannel_ is reused later each time an incoming call is shown.
	 */
	private NotificationChannel statusNotificationChannel_ = null;
	private NotificationChannel missedCallNotificaitonChannel_ = null;
	private NotificationChannel inCallNotificaitonChannel_ = null;
	private NotificationChannel voiceMailNotificaitonChannel_ = null;
	private NotificationChannel incomingCallNotificaitonChannel_ = null;
	private NotificationChannel wifiNotificaitonChannel_ = null;

	/**
	 * Creates all six channels on API 26 and above, then returns the initial status notification:
	 * the app name as title, the inactive-account text and icon, and a tap that opens
	 * MainActivity. notificationManager_ must already be set, which initialization does before
	 * calling this.
	 */
	public Notification getConnectionNotify () 
	{
		Context context = ZaldeRelContextProvider.getContext();

		if(ZaldeRel.DEVICE_API_LEVEL >=Build.VERSION_CODES.O){
			statusNotificationChannel_ = new NotificationChannel(STATUS_CHANNEL_ID, Status, NOTIFICATION_IMPORTANCE);
			statusNotificationChannel_.setShowBadge(false);
			statusNotificationChannel_.setSound(null,null);
			notificationManager_.createNotificationChannel(statusNotificationChannel_);

			inCallNotificaitonChannel_  = new NotificationChannel(INCALL_CHANNEL_ID, InCall, NOTIFICATION_IMPORTANCE);
			inCallNotificaitonChannel_.setShowBadge(false);
			inCallNotificaitonChannel_.setSound(null,null);
			notificationManager_.createNotificationChannel(inCallNotificaitonChannel_);

			// The missed-call channel is the only one that skips setShowBadge(false), so it alone
			// keeps a launcher badge, matching the setNumber call in the missed-call builder.
			// setSound(null, null) makes every channel here silent.
			missedCallNotificaitonChannel_ = new NotificationChannel(MISSED_CALL_CHANNEL_ID, MissedCall, NOTIFICATION_IMPORTANCE);
			missedCallNotificaitonChannel_.setSound(null,null);
			notificationManager_.createNotificationChannel(missedCallNotificaitonChannel_);

			voiceMailNotificaitonChannel_ = new NotificationChannel(VOICE_MAIL_CHANNEL_ID, VoiceMail, NOTIFICATION_IMPORTANCE);
			voiceMailNotificaitonChannel_.setShowBadge(false);
			voiceMailNotificaitonChannel_.setSound(null,null);
			notificationManager_.createNotificationChannel(voiceMailNotificaitonChannel_);

			// Above Android 9 (API 28), the incoming-call channel starts at high importance so the
			// entry can appear as a heads-up. On API 26 to 28 it uses the shared default
			// importance.
			if(ZaldeRel.DEVICE_API_LEVEL > Build.VERSION_CODES.P){
				incomingCallNotificaitonChannel_ = new NotificationChannel(INCOMING_CALL_CHANNEL_ID, InComingCall, NotificationManager.IMPORTANCE_HIGH);
			}else{
				incomingCallNotificaitonChannel_ = new NotificationChannel(INCOMING_CALL_CHANNEL_ID, InComingCall, NOTIFICATION_IMPORTANCE);
			}
			incomingCallNotificaitonChannel_.setShowBadge(false);
			incomingCallNotificaitonChannel_.setSound(null,null);
			notificationManager_.createNotificationChannel(incomingCallNotificaitonChannel_);

			wifiNotificaitonChannel_ = new NotificationChannel(WIFI_DISABLE_CHANNEL_ID, WifiDisable , NOTIFICATION_IMPORTANCE);
			wifiNotificaitonChannel_.setShowBadge(false);
			wifiNotificaitonChannel_.setSound(null,null);
			notificationManager_.createNotificationChannel(wifiNotificaitonChannel_);
		}
		// Built on the status channel, so on API 26 and above it relies on the channel created
		// just above.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, STATUS_CHANNEL_ID);
		String applicationString = context.getResources().getString(R.string.APP_NAME);
		String contentText = context.getResources().getString(R.string.ACCOUNT_INACTIVE_STRING);

		// Set the intent on click on notification
		PendingIntent contentIntent = null;
		// Request code 0 and no flags: a later getActivity call with an equal MainActivity intent
		// returns this same PendingIntent.
		contentIntent = PendingIntent.getActivity( context,
				0 /* Request code */, new Intent(context, MainActivity.class), 0 /* Flag */);

		builder.setContentTitle(applicationString)
		.setContentText(contentText)
		.setSmallIcon(R.drawable.user_inactive_icon)
		.setContentIntent(contentIntent);

		Notification notif = builder.build();
		return notif;
	}

	/**
	 * Must run before the other methods, because they rely on notificationManager_ and, for
	 * incoming calls, on the channels created inside getConnectionNotify. It posts the inactive
	 * status under id 1, the same id that every status case of setNotificationStatus replaces.
	 */
	public void initialization() {
		Context context = ZaldeRelContextProvider.getContext();
		notificationManager_ = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);	
		notificationManager_.notify(1, getConnectionNotify());
	}

	/**
	 * Removes every notification this manager posted, then drops the manager. From then on the
	 * setters that check for null return early until initialization runs again.
	 */
	public void uninitialization() {
		notificationManager_.cancelAll();
		notificationManager_ = null;
	}

	/**
	 * Id 3 is the missed-call notification posted by setCallNotificationStatus.
	 */
	public void removeMiscallNotification() {
		if(notificationManager_ != null)
			notificationManager_.cancel(3);
	}
	
	/**
	 * Builds the generic account-status notification on the status channel. Title, text and icon
	 * are set on the builder, then shown through the notify layout's RemoteViews holding the same
	 * values. titleId serves as both the small icon and the layout's image.
	 */
	public Notification createNotification(Context context, CharSequence title, CharSequence text, int titleId) {
		Intent notificationIntent;
		notificationIntent = new Intent(context, MainActivity.class);
			
		// The request code is the current time cast to int, so each call usually gets its own
		// PendingIntent. FLAG_CANCEL_CURRENT drops any existing one with the same code and intent
		// before a new one is made.
		PendingIntent contentIntent = PendingIntent.getActivity(context,
				(int)System.currentTimeMillis(), notificationIntent,
		        PendingIntent.FLAG_CANCEL_CURRENT);

	    NotificationCompat.Builder builder = new NotificationCompat.Builder(context, STATUS_CHANNEL_ID);
		builder.setContentTitle(title);
		builder.setContentText(text);
		builder.setSmallIcon(titleId);
		builder.setContentIntent(contentIntent);
		Notification notification = builder.build();
		
		RemoteViews contentViews = new  RemoteViews(context.getPackageName(),R.layout.notify);
		contentViews.setImageViewResource(R.id.notificationIcon, titleId);
		contentViews.setTextViewText(R.id.notificationTitle	, title);
		contentViews.setTextViewText(R.id.notificationText	, text);
		
		contentViews.setTextColor(R.id.notificationText, 0xff888888);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.notify, null,false);
		TextView tv1=(TextView) v.findViewById(R.id.notificationTitle);
		TextView tv2=(TextView) v.findViewById(R.id.notificationText);
		tv1.setTypeface(null, Typeface.BOLD);
		tv2.setTypeface(null, Typeface.NORMAL);
		
		// The custom view replaces the builder's default content layout when the notification is
		// displayed.
		notification.contentView = contentViews;
		return notification;
	}
		
	/**
	 * Builds the ongoing-call entry for IN_CALL, ON_HOLD and ENSIP_CALL on the in-call channel. A
	 * tap sends a broadcast to BizNotificationEventReceiver whose action is eventType as a string;
	 * for example, ON_HOLD yields "4". The layout's chronometer counts from chrono, a base on the
	 * elapsedRealtime clock.
	 */
	public Notification createonGoingCallStatusNotification(Context context, CharSequence title, CharSequence text, int titleId, int eventType, long chrono){
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			RTCLogger.getLogger().debug("contentTitle :: "+title + ", contentText :: "+text + ", action :: "+eventType+", chronometerBase :: "+chrono);
		Intent notificationIntent;
		notificationIntent = new Intent(context,BizNotificationEventReceiver.class);
		
		notificationIntent.setAction(Integer.toString(eventType));
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		
		PendingIntent contentIntent = PendingIntent.getBroadcast(context,
(int)System.currentTimeMillis(), notificationIntent,
		        PendingIntent.FLAG_CANCEL_CURRENT|PendingIntent.FLAG_UPDATE_CURRENT); 
		
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, INCALL_CHANNEL_ID);
		
		builder.setContentTitle(title)
		.setContentText(text)
		.setSmallIcon(titleId)
		.setContentIntent(contentIntent);
		Notification notification = builder.build();

		RemoteViews contentViews = new  RemoteViews(context.getPackageName(),R.layout.call_notification);
		contentViews.setImageViewResource(R.id.callNotificationIcon, titleId);
		contentViews.setTextViewText(R.id.callNotificationTitle	, title);
		contentViews.setTextViewText(R.id.callNotificationText	, text);
		// The chronometer is started (last argument true) with a null format, so it shows plain
		// elapsed time since chrono.
		contentViews.setChronometer(R.id.callDuration, chrono, null, true);
		notification.contentView = contentViews;

		return notification;
	}
	
	/**
	 * Missed-call entry on the missed-call channel. A tap broadcasts action "3" (MISSED_CALL) to
	 * BizNotificationEventReceiver.
	 */
	public Notification CreateCustomisedMissCallNotification(Context context, CharSequence title, CharSequence text, int titleId) {
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			RTCLogger.getLogger().debug("contentTitle :: "+title + ", contentText :: "+text );
		Intent notificationIntent;
		notificationIntent = new Intent(context,BizNotificationEventReceiver.class);
		
		notificationIntent.setAction(Integer.toString(MISSED_CALL));
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		PendingIntent contentIntent = PendingIntent.getBroadcast(context,
(int)System.currentTimeMillis(), notificationIntent,
		        PendingIntent.FLAG_CANCEL_CURRENT|PendingIntent.FLAG_UPDATE_CURRENT);
		
	    NotificationCompat.Builder builder = new NotificationCompat.Builder(context, MISSED_CALL_CHANNEL_ID);
	    // The badge number is the missed-call counter as read at build time, the same value
	    // setCallNotificationStatus puts into the text.
	    builder.setNumber(GUIController.getMissedCallCounter());
		builder.setContentTitle(title)
		.setContentText(text)
		.setSmallIcon(titleId)
		.setContentIntent(contentIntent);
		Notification notification = builder.build();
		
		RemoteViews contentViews = new  RemoteViews(context.getPackageName(),R.layout.miss_call_notification);
		contentViews.setImageViewResource(R.id.callNotificationIcon, titleId);
		contentViews.setTextViewText(R.id.callNotificationTitle	, title);
		contentViews.setTextViewText(R.id.callNotificationText	, text);

		notification.contentView = contentViews;
		return notification;
	}
	
	/**
	 * Voicemail entry. It reuses the missed-call layout and view ids, and differs only in channel,
	 * action "7" and the text passed in.
	 */
	public Notification CreateCustomisedVoiceMailNotification(Context context, CharSequence title, CharSequence text, int titleId) {
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			RTCLogger.getLogger().debug("contentTitle :: "+title + ", contentText :: "+text );
		Intent notificationIntent;
		notificationIntent = new Intent(context, BizNotificationEventReceiver.class);
		
		notificationIntent.setAction(Integer.toString(VOICE_MAIL));
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		PendingIntent contentIntent = PendingIntent.getBroadcast( context,
(int)System.currentTimeMillis(), notificationIntent,
		        PendingIntent.FLAG_CANCEL_CURRENT|PendingIntent.FLAG_UPDATE_CURRENT);

	    NotificationCompat.Builder builder = new NotificationCompat.Builder(context, VOICE_MAIL_CHANNEL_ID);
		builder.setContentTitle(title)
		.setContentText(text)
		.setSmallIcon(titleId)
		.setContentIntent(contentIntent);
		Notification notification = builder.build();
		
		RemoteViews contentViews = new  RemoteViews(context.getPackageName(),R.layout.miss_call_notification);
		contentViews.setImageViewResource(R.id.callNotificationIcon, titleId);
		contentViews.setTextViewText(R.id.callNotificationTitle	, title);
		contentViews.setTextViewText(R.id.callNotificationText	, text);

		notification.contentView = contentViews;
		return notification;
	}
	
	/**
	 * Incoming-call entry with answer and reject buttons. On API 26 and above it registers the
	 * incoming-call channel again and builds on it; below that it uses a channel-less builder at
	 * default priority. When showUi is true on devices above API 28, the channel is set to high
	 * importance and the incoming_call_notification_new layout is used.
	 */
	public Notification CreateIncomingCallNotification(Context context, CharSequence title, CharSequence text, int titleId, boolean showUi) {
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			RTCLogger.getLogger().debug("contentTitle :: "+title + ", contentText :: "+text );

		Intent notificationIntent;
		notificationIntent = new Intent(context, BizNotificationEventReceiver.class);
		notificationIntent.setAction(Integer.toString(INCOMING_CALL));
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		PendingIntent contentIntent = PendingIntent.getBroadcast(context, (int)System.currentTimeMillis(), notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT|PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder builder;
		if(ZaldeRel.DEVICE_API_LEVEL >= Build.VERSION_CODES.O){
			if(ZaldeRel.DEVICE_API_LEVEL > Build.VERSION_CODES.P && showUi){
				incomingCallNotificaitonChannel_.setImportance(NotificationManager.IMPORTANCE_HIGH);
			}
			// Registering with an existing id updates that channel rather than adding one.
			// Requires getConnectionNotify to have created incomingCallNotificaitonChannel_ first.
			notificationManager_.createNotificationChannel(incomingCallNotificaitonChannel_);
			builder = new NotificationCompat.Builder(context, INCOMING_CALL_CHANNEL_ID);
			builder.setChannelId(INCOMING_CALL_CHANNEL_ID);
		}
		else{
			builder = new NotificationCompat.Builder(context);
			builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
		}
		builder.setContentTitle(title)
		.setContentText(text)
		.setSmallIcon(titleId)
		.setContentIntent(contentIntent);
		Notification notification = builder.build();

		Intent notificationIntentAnswer = new Intent(context, BizNotificationEventReceiver.class);
		notificationIntentAnswer.setAction(Integer.toString(ANSWER_CALL));
		// Both button intents use request code 0. They remain separate PendingIntents because
		// their actions ("16" and "17") differ. Flag 0 returns any matching existing PendingIntent
		// unchanged.
		PendingIntent pAnswer = PendingIntent.getBroadcast(context, 0, notificationIntentAnswer, 0);
		Intent notificationIntentReject = new Intent(context, BizNotificationEventReceiver.class);
		notificationIntentReject.setAction(Integer.toString(REJECT_CALL));
		PendingIntent pReject = PendingIntent.getBroadcast(context, 0, notificationIntentReject, 0);

		RemoteViews contentViews;
		if(ZaldeRel.DEVICE_API_LEVEL > Build.VERSION_CODES.P && showUi){
			contentViews = new  RemoteViews(context.getPackageName(), R.layout.incoming_call_notification_new);
		}
		else{
			contentViews = new  RemoteViews(context.getPackageName(),R.layout.incoming_call_notification);
		}
		contentViews.setImageViewResource(R.id.callNotificationIcon, titleId);
		contentViews.setTextViewText(R.id.callNotificationTitle	, title);
		contentViews.setTextViewText(R.id.callNotificationText	, text);
		// The layout's buttons broadcast ANSWER_CALL or REJECT_CALL, while tapping elsewhere on
		// the entry broadcasts INCOMING_CALL.
		contentViews.setOnClickPendingIntent(R.id.answer_call, pAnswer);
		contentViews.setOnClickPendingIntent(R.id.reject_call, pReject);

		notification.contentView = contentViews;
		
		return notification;
	}
        
	/**
	 * Wi-Fi alert on its own channel with no content intent. The custom layout sets only the icon
	 * and text, so title appears only in the builder's fields.
	 */
	public Notification createWifiDisconnectionNotification( Context context, CharSequence title, CharSequence text, int titleId) {
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			RTCLogger.getLogger().debug("contentTitle :: "+title + ", contentText :: "+text +", action :: "+"");
		
		NotificationCompat.Builder  builder = new NotificationCompat.Builder(context, WIFI_DISABLE_CHANNEL_ID);
		builder.setContentTitle(title)
		.setContentText(text)
		.setSmallIcon(titleId);
		Notification notification = builder.build();
		
		RemoteViews contentViews = new  RemoteViews(context.getPackageName(),R.layout.wifi_disconnection );
		contentViews.setImageViewResource(R.id.notificationIcon, titleId);
		contentViews.setTextViewText(R.id.notificationText	, text);
		contentViews.setTextColor(R.id.notificationText, 0xff888888);
		
		notification.contentView = contentViews;
		return notification;
	}
	
	/**
	 * Integer codes for notification kinds. The ids posted in this class equal onlineStatus,
	 * incallStatus, misscallStatus, FIX_LAMP, voicemailStatus and wifiDisconnection.
	 */
	public interface NotificationType {
		/** used to denote status */
		public static final int onlineStatus = 1;

		/** used to denote the incall Status */
		public static final int incallStatus = 2;

		/** a custom miss call notification will be shown */
		public static final int misscallStatus = 3;

		/** used to denote a generic fixlamp status */
		public static final int	FIX_LAMP = 4;

		/** used to denote a custom voicemail */
		public static final int	voicemailStatus = 5;

		/** used to denote a custom call proceeding */
		public static final int callProceedingSatus = 6;

		public static final int dmFetch = 8;

		/** used to denote the Wifi Disconnection */
		public static final int	wifiDisconnection = 9;
	}

	/**
	 * Updates the persistent account-status entry under id 1. Each handled state builds "<user>
	 * <state text>" through createNotification, with its own icon. It marks the entry NO_CLEAR and
	 * ONGOING so the user cannot dismiss it. Unlisted states change nothing, and only
	 * NOT_REGISTERED appends comment to the text.
	 */
	public void setNotificationStatus(int state , String comment, boolean showUi) 
	{
		if(notificationManager_ == null)
		{
			if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR))
				RTCLogger.getLogger().error("notify manager is null" );

			return;
		}
		Context context = null;
		Notification notification  = null;

		switch (state)
		{
		case NOT_REGISTERED: 
			context = ZaldeRelContextProvider.getContext();
			notification = createNotification( context,
					context.getText(R.string.APP_NAME), 
					AccountInterface.getObject().getActivatedUser() + " " + context.getText(R.string.ACCOUNT_OFFLINE_STRING) + " " + comment ,R.drawable.grey_dot);
			if(notification != null && notificationManager_ != null)
			{
				notification.flags |= Notification.FLAG_NO_CLEAR ;
				notification.flags |= Notification.FLAG_ONGOING_EVENT;
				notificationManager_.notify(1, notification);

			}
			break;

		case REGISTERED:
			context = ZaldeRelContextProvider.getContext();
			// REGISTERED shows a green dot, or a purple one when showUi is true.
			int titleId = R.drawable.green_dot; 
			if (showUi)
			{
				titleId = R.drawable.purple_dot; 
			}
			notification = createNotification(context,
					context.getText(R.string.APP_NAME), 
					AccountInterface.getObject().getActivatedUser() + " " + context.getText(R.string.ACCOUNT_ONLINE_STRING) ,titleId);
			if(notification != null && notificationManager_ != null)
			{
				notification.flags |= Notification.FLAG_NO_CLEAR ;
				notification.flags |= Notification.FLAG_ONGOING_EVENT;
				notificationManager_.notify(1,  notification);
			}

			break;

		case INACTIVE:
			context = ZaldeRelContextProvider.getContext();
			notification = createNotification( context,
					context.getText(R.string.APP_NAME), 
					AccountInterface.getObject().getActivatedUser() + " " + context.getText(R.string.ACCOUNT_INACTIVE_STRING) , R.drawable.user_inactive_icon);
			if(notification != null && notificationManager_ != null)
			{
				notification.flags |= Notification.FLAG_NO_CLEAR ;
				notification.flags |= Notification.FLAG_ONGOING_EVENT;
				notificationManager_.notify(1, notification);
			}
			break;

		// MOBILE_NETWORK shares the grey dot of NOT_REGISTERED but shows the cellular text.
		case MOBILE_NETWORK:
			context = ZaldeRelContextProvider.getContext();
			notification = createNotification( context,
					context.getText(R.string.APP_NAME), 
					AccountInterface.getObject().getActivatedUser() + " " + context.getText(R.string.ACCOUNT_CELLULAR_STRING) , R.drawable.grey_dot);
			if(notification != null && notificationManager_ != null)
			{
				notification.flags |= Notification.FLAG_NO_CLEAR ;
				notification.flags |= Notification.FLAG_ONGOING_EVENT;
				notificationManager_.notify(1, notification);
			}
			break;
		case ENTERPRISE_ENABLE:
			context = ZaldeRelContextProvider.getContext();
			CharSequence title = context.getText(R.string.APP_NAME);
			String activatedUser = AccountInterface.getObject().getActivatedUser();

			if(state == ENTERPRISE_ENABLE)
				notification = createNotification(context, title,
						activatedUser + " " + context.getText(R.string.STRING_CALL_ENTERPRISE) ,R.drawable.grey_dot);
			else
				notification = createNotification(context, title,
						"" ,R.drawable.grey_dot);	
			if(notification != null && notificationManager_ != null)
			{
				notification.flags |= Notification.FLAG_NO_CLEAR ;
				notification.flags |= Notification.FLAG_ONGOING_EVENT;
				notificationManager_.notify(1, notification);
			}
			break;
		// ENSIP_ENABLE reuses the online text with "(MExtn)" appended and a yellow dot.
		case  ENSIP_ENABLE:
			context = ZaldeRelContextProvider.getContext();
			notification = createNotification(context,
					context.getText(R.string.APP_NAME), 
					AccountInterface.getObject().getActivatedUser() + " " + context.getText(R.string.ACCOUNT_ONLINE_STRING) + "(MExtn)" ,R.drawable.yellow_dot);  
			if(notification != null && notificationManager_ != null)
			{
				notification.flags |= Notification.FLAG_NO_CLEAR ;
				notification.flags |= Notification.FLAG_ONGOING_EVENT;
				notificationManager_.notify(1, notification);
			}
			break;

		default: 
		}
	}

	/**
	 * Handles call-related entries. IN_CALL, ON_HOLD, INCOMING_CALL and ENSIP_CALL all post under
	 * id 2, so each replaces the previous call entry; missed calls use id 3 and voicemail id 5.
	 * chrono reaches only the ongoing-call layout, and showUi reaches only the incoming-call
	 * builder.
	 */
	public void setCallNotificationStatus(int state , String comment, long chrono, boolean showUi) 
	{
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			RTCLogger.getLogger().debug("setCallNotificationStatus : state : "+state + ", comment : "+comment + ", chronometerBase : "+chrono + ", Show UI :: " + showUi);

		if(notificationManager_ == null)
		{
			if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR))
				RTCLogger.getLogger().error("notify manager is null" );
			return;
		}
		Context context = null;
		Notification notification = null;

		switch (state)
		{
		case IN_CALL:
			context = ZaldeRelContextProvider.getContext();
			notification = createonGoingCallStatusNotification(context,
					context.getResources().getString(R.string.BIZ_NOTIFICATION_IN_CALL), comment, R.drawable.ic_incall_notification,IN_CALL, chrono); 
			if(notification != null && notificationManager_ != null)
			{
				notification.flags |= Notification.FLAG_NO_CLEAR ;
				notification.flags |= Notification.FLAG_ONGOING_EVENT;
				notificationManager_.notify(2,notification);
			}
			break;
		case ON_HOLD:
			context = ZaldeRelContextProvider.getContext();
			notification = createonGoingCallStatusNotification(context,
					context.getResources().getString(R.string.BIZ_NOTIFICATION_ON_HOLD_CALL), comment,R.drawable.ic_call_on_hold_small,ON_HOLD, chrono); 
			if(notification != null && notificationManager_ != null)
			{
				notification.flags |= Notification.FLAG_NO_CLEAR ;
				notification.flags |= Notification.FLAG_ONGOING_EVENT;
				notificationManager_.notify(2,	notification);
			}
			break;

		case MISSED_CALL:
		{
			context = ZaldeRelContextProvider.getContext();
			// By default the text is "<count> <missed-call text>". With a count of 1 and a
			// non-empty comment it becomes "1 <per-person text> <comment>". A counter of 3 with
			// comment "x" still gives "3 <missed-call text>".
			String miscallContent = "";
			int missedCallCounter = GUIController.getMissedCallCounter();
			miscallContent = missedCallCounter 
					+" "
					+context.getResources().getString(R.string.BIZ_NOTIFICATION_MISS_CALL_CONTENT);

			if(comment != null && comment.length() > 0)
			{
				if(missedCallCounter == 1)
				{
					miscallContent =  missedCallCounter +
							" "+context.getResources().getString(R.string.BIZ_NOTIFICATION_MISS_CALL_CONTENT_PERSON) + " " +comment;
				} 
			}
			notification = CreateCustomisedMissCallNotification(context,context.getResources().getString(R.string.BIZ_NOTIFICATION_MISS_CALL), miscallContent,R.drawable.ic_miss_call); 
			if(notification != null && notificationManager_ != null)
			{
				// AUTO_CANCEL removes the entry when tapped. Unlike the call entries, it carries
				// no NO_CLEAR or ONGOING flag, so it can also be swiped away.
				notification.flags |= Notification.FLAG_AUTO_CANCEL;
				notificationManager_.notify(3,notification);
			}
		}
		break;

		case VOICE_MAIL:
		{
			// Comment "0" cancels id 5. Any other value posts the fixed voicemail text, which does
			// not include comment. comment must not be null here.
			if(comment.equals("0"))
			{
				notificationManager_.cancel(5);
			}
			else
			{
				context = ZaldeRelContextProvider.getContext();
				String messageString = context.getResources().getString(R.string.BIZ_NOTIFICATION_VOICE_MAIL_CONTENT);
				notification = CreateCustomisedVoiceMailNotification(context,context.getResources().getString(R.string.BIZ_NOTIFICATION_VOICE_MAIL), messageString,R.drawable.ic_notify_voicemessage); 
				if(notification != null && notificationManager_ != null)
				{
					// NO_CLEAR without ONGOING keeps the entry through "clear all" without marking
					// it as ongoing.
					notification.flags |= Notification.FLAG_NO_CLEAR;
					notificationManager_.notify(5,notification);
				}
			}
		}
		break;

		
		case INCOMING_CALL:
			context = ZaldeRelContextProvider.getContext();
			notification = CreateIncomingCallNotification(context,context.getResources().getString(R.string.BIZ_NOTIFICATION_INCOMING_CALL)	, comment,R.drawable.ic_incall_notification, showUi); 
			if(notification != null && notificationManager_ != null)
			{
				notification.flags |= Notification.FLAG_NO_CLEAR ;
				notification.flags |= Notification.FLAG_ONGOING_EVENT;
				notificationManager_.notify(2,	notification);
			}
			break;

		case ENSIP_CALL:
			context = ZaldeRelContextProvider.getContext();
			CharSequence title = context.getResources().getString(R.string.BIZ_NOTIFICATION_ENSIP_CALL);

			notification = createonGoingCallStatusNotification(context, title, comment,R.drawable.ic_incall_notification,ENSIP_CALL, chrono);
			if(notification != null && notificationManager_ != null)
			{
				notification.flags |= Notification.FLAG_NO_CLEAR ;
				notification.flags |= Notification.FLAG_ONGOING_EVENT;
				notificationManager_.notify(2,notification);
			}
			break;
			
		default: 
			break;
		}
	}

	/**
	 * Posts the Wi-Fi disconnection alert under id 9, with an empty title and "<app name>
	 * <disconnection text>" as text. The icon depends on ZaldeRel.isNEC. A tap removes it through
	 * AUTO_CANCEL, and cancelWifiDisconnectionOptimisation removes it from code.
	 */
	public void setWifiDisconnectionNotification() 
	{
		Context context = ZaldeRelContextProvider.getContext();

		CharSequence title = "";
		String text = context.getResources().getString(R.string.APP_NAME) 
				+ " " + context.getResources().getString(R.string.BIZ_NOTIFICATION_WIFIDISCONNECTION_CONTENT);

		int titleId = ZaldeRel.isNEC?R.drawable.app_icon_nec : R.drawable.ic_bizrtcicon_tc_51;

		Notification notification = createWifiDisconnectionNotification(context, title, text, titleId);
		if(notification != null && notificationManager_ != null)
		{
			notification.flags |= Notification.FLAG_AUTO_CANCEL ;
			notificationManager_.notify(9,notification);
		}
	}
	
	public void cancelWifiDisconnectionOptimisation() {
		if (notificationManager_ != null) {
			notificationManager_.cancel(9);
		}
	}
	
	/**
	 * Only IN_CALL, INCOMING_CALL and ENSIP_CALL clear id 2. Every other state, including ON_HOLD,
	 * leaves notifications untouched.
	 */
	public void cancelNotification(int state , String comment)
	{
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			RTCLogger.getLogger().debug("cancelNotification : state : "+state + ", comment : "+comment);
		if(notificationManager_ == null)
		{
			if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR))
				RTCLogger.getLogger().error("notify manager is null" );
			return;
		}
		switch (state)
		{
		case IN_CALL:
		case INCOMING_CALL:
		case ENSIP_CALL:
			notificationManager_.cancel(2);	
			break;
		default:
		}
	}
		
	/**
	 * Drives the notification LED from a colon-separated string, which must not be null. Field 1
	 * is the lamp state and field 2 the color code; field 0 and any later fields are ignored. A
	 * field that fails to parse is logged and keeps its default (state 0, color -1). For example,
	 * "x:2:1" gives state 2 and color 1: a red LED blinking 250 ms on and 250 ms off, posted under
	 * id 4.
	 */
	public void updateFixLampStatus(String str) {
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			RTCLogger.getLogger().debug("updateFixLampStatus status :: "+str);
		String lampStr =str;
		if(null == notificationManager_ ) {
			if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR))
				RTCLogger.getLogger().error("Notification Manager null" );
			return;
		}
		String[] separated = lampStr.split(":");
		int lampState=0;
		int lampColor = -1;
		for (int i = 0; i < separated.length; i++)
		{
			if(1 == i) {
				try {
					lampState = Integer.parseInt(separated[i]);
				}
				catch (Exception e) {
					if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR) ) {
						RTCLogger.getLogger().error("Parsing lamp state e :: "+e.toString());
					}
				}
			}
			else if(2 == i) {                       
				try {
					lampColor = Integer.parseInt(separated[i]);
				}
				catch (Exception e) {
					if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR) ) {
						RTCLogger.getLogger().error("Parsing lamp color e :: "+e.toString());
					}
				}
			}
		}
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			RTCLogger.getLogger().debug("Lamp State :: "+lampState+", Lamp Color :: "+lampColor );

		// Codes 0 to 7 map to platform colors. Any other code becomes 0, including the -1 left by
		// a missing or unparsable field.
		switch (lampColor)
		{
		case 0:
			lampColor = Color.CYAN;
			break;
		case 1:
			lampColor = Color.RED;
			break;
		case 2:
			lampColor = Color.GREEN;
			break;
		case 3:
			lampColor = Color.YELLOW;
			break;
		case 4:
			lampColor = Color.BLUE;
			break;
		case 5:
			lampColor = Color.GRAY;
			break;
		case 6:
		case 7:
			lampColor = Color.WHITE;
			break;
		default:
			lampColor = 0;
		}
		// State 0 cancels id 4. Any other state posts a notification carrying only a small icon
		// plus the LED settings.
		if(0 == lampState) {
			notificationManager_.cancel(4);
		}
		else {
			Notification notification = new NotificationCompat.Builder(ZaldeRelContextProvider.getContext(), STATUS_CHANNEL_ID)
					.setSmallIcon(ZaldeRel.isNEC ? R.drawable.app_icon_nec : R.drawable.ic_bizrtcicon_tc_51)
					.build();
			notification.ledARGB = lampColor;
			notification.flags |= Notification.FLAG_SHOW_LIGHTS;
			notification.flags |= Notification.FLAG_NO_CLEAR ;
			// Blink timings per state: 1 gives 500/500 ms, 2 gives 250/250, 3, 4 and 6 give
			// 100/100, and 5 gives 900 on and 100 off. Other nonzero states leave the on and off
			// times unset.
			if(1 == lampState) {
				notification.ledOnMS = 500;
				notification.ledOffMS = 500;
			}
			else if(2 == lampState) {
				notification.ledOnMS = 250;
				notification.ledOffMS = 250;

			}
			else if(3 == lampState || 4 == lampState || 6 == lampState) {
				notification.ledOnMS = 100;
				notification.ledOffMS = 100;

			}
			else if(5 == lampState) {
				notification.ledOnMS = 900;
				notification.ledOffMS = 100;

			}
			notificationManager_.notify(4, notification);
		}
	}

	/**
	 * Opens the system Do Not Disturb access settings when access is not granted.
	 * notificationManager_ must be set by initialization, since it is used here without a null
	 * check. FLAG_ACTIVITY_NEW_TASK lets startActivity run from a non-Activity context.
	 */
	public void requestForDNDPermission() {
		if (!notificationManager_.isNotificationPolicyAccessGranted()) {
			Intent intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ZaldeRelContextProvider.getContext().startActivity(intent);
		}
	}
}
