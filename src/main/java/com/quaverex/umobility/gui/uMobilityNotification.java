/*
 * Posts and removes the app's status bar notifications through one static NotificationManager.
 * initialization must run first, after the context provider holds a context: it creates the silent
 * channel on Android 8+ and posts the network status; until then, and after uninitialization, show
 * only logs the dropped text and cancel does nothing. Each kind of notification has a fixed id, so
 * posting it again replaces the previous one. Ongoing ones (status, calls, fetch) stay until
 * cancelled; the others auto-cancel when tapped.
 */
package com.quaverex.umobility.gui;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.quaverex.umobility.R;
import com.quaverex.umobility.core.uMobility;
import com.quaverex.umobility.gui.incall.InCallScreen;
import com.quaverex.umobility.util.Config;
import com.quaverex.umobility.util.LogWriter;

/**
 * Status bar notifications of uMobility: registration status, call status,
 * mute / loud speaker, missed calls, voice mail, unread chats, fetch call and
 * the calls on other devices (mid call features).
 */
public class uMobilityNotification {

	private static final String CHANNEL_ID = "uMobility";

	/**
	 * The ids double as PendingIntent request codes, so the intents of different notifications
	 * stay separate under FLAG_UPDATE_CURRENT instead of overwriting each other.
	 */
	private static final int NETWORK_STATUS_ID = 1;
	private static final int CALL_STATUS_ID = 2;
	private static final int MISS_CALL_ID = 3;
	private static final int MWI_ID = 4;
	private static final int CHAT_ID = 5;
	private static final int FETCH_ID = 6;
	private static final int MUTE_ID = 7;
	private static final int LOUD_SPEAKER_ID = 8;
	private static final int MID_CALL_1_ID = 9;
	private static final int MID_CALL_2_ID = 10;

	private static NotificationManager notificationManager_ = null;
	/**
	 * Running count shown in the missed call text; it is reset only through setMissCallCount or
	 * uninitialization, not when the notification is tapped away.
	 */
	private static int missCallCount = 0;

	public static void initialization() {
		Context context = uMobilityContextProvider.getContext();
		notificationManager_ = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification channels exist only from API 26; on older versions the channel id given to
		// the builder is ignored.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name),
					NotificationManager.IMPORTANCE_DEFAULT);
			channel.setSound(null, null);
			notificationManager_.createNotificationChannel(channel);
		}
		setNetworkStatusNotification(GuiManager.getSipNetworkType(), "");
	}

	/**
	 * Afterwards show drops everything until initialization runs again.
	 */
	public void uninitialization() {
		if (notificationManager_ != null) {
			notificationManager_.cancelAll();
			notificationManager_ = null;
		}
		missCallCount = 0;
	}

	/**
	 * @param sipNetworkType 150 registered over Wi-Fi, 151 enterprise over cellular,
	 *                       152 registered over cellular data, 154 not registered
	 * @param reason         reason of a registration failure
	 */
	public static void setNetworkStatusNotification(int sipNetworkType, String reason) {
		String text;
		int icon = R.drawable.app_icon_nec;
		// Any code other than 150, 151 or 152 falls to Not registered with the inactive icon; e.g.
		// 154 with reason "timeout" shows "Not registered : timeout", while a null or empty reason
		// adds nothing.
		switch (sipNetworkType) {
			case 150:
				text = "Registered over Wi-Fi";
				break;
			case 151:
				text = "Enterprise calls over cellular";
				break;
			case 152:
				text = "Registered over cellular data";
				break;
			default:
				text = "Not registered";
				if (reason != null && reason.length() > 0)
					text = text + " : " + reason;
				icon = R.drawable.user_inactive_icon;
				break;
		}
		show(NETWORK_STATUS_ID, icon, text, activityIntent(umobilityGUI.class, NETWORK_STATUS_ID), true);
	}

	public static void setMuteNotification(boolean isMute) {
		if (isMute)
			show(MUTE_ID, R.drawable.ic_mic_mute, "Microphone muted", activityIntent(InCallScreen.class, MUTE_ID), true);
		else
			cancel(MUTE_ID);
	}

	public static void setLoudSpkNotification(boolean isOn) {
		if (isOn)
			show(LOUD_SPEAKER_ID, R.drawable.ic_internal_speaker_on, "Loud speaker on",
					activityIntent(InCallScreen.class, LOUD_SPEAKER_ID), true);
		else
			cancel(LOUD_SPEAKER_ID);
	}

	/**
	 * @param lineState GuiManager.LineState of the main call (800 = idle removes the notification)
	 */
	public static void setCallStatusNotification(int lineState, String name) {
		String status;
		// Each listed state builds "status : name", e.g. 804 with name "1001" gives "Call on hold
		// : 1001" with the hold icon; any unlisted state, including 800, 806 and 807, removes the
		// call notification instead.
		switch (lineState) {
			case 801:
				status = "Incoming call";
				break;
			case 802:
			case 803:
				status = "Call in progress";
				break;
			case 804:
				status = "Call on hold";
				break;
			case 805:
			case 809:
			case 810:
				status = "Calling";
				break;
			case 808:
				status = "Call waiting";
				break;
			case 811:
				status = "Fetching call";
				break;
			case 812:
				status = "Moving call";
				break;
			case 813:
				status = "Transferring call";
				break;
			default:
				cancel(CALL_STATUS_ID);
				return;
		}
		int icon = (lineState == 804) ? R.drawable.ic_call_on_hold_small : R.drawable.ic_incall_notification;
		show(CALL_STATUS_ID, icon, status + " : " + name, activityIntent(InCallScreen.class, CALL_STATUS_ID), true);
	}

	/**
	 * Counts one more missed call when isMissCall is true.
	 */
	public static void setMissCallNotification(boolean isMissCall, String number) {
		if (isMissCall) {
			// The count rises before the text is built: the first call reads "Missed call :
			// number", the third "3 missed calls, last : number". Tapping broadcasts
			// MISSCALL_OPENED to NotificationReceiver.
			missCallCount++;
			Intent intent = new Intent(uMobility.MISSCALL_OPENED);
			intent.setClass(uMobilityContextProvider.getContext(), NotificationReceiver.class);
			String text = (missCallCount == 1) ? "Missed call : " + number : missCallCount + " missed calls, last : " + number;
			show(MISS_CALL_ID, R.drawable.ic_miss_call, text, broadcastIntent(intent, MISS_CALL_ID), false);
		} else {
			setMissCallCount(0);
		}
	}

	public static void setMissCallCount(int count) {
		// A non-zero count is only stored, not shown; the next missed call continues from it.
		missCallCount = count;
		if (count == 0)
			cancel(MISS_CALL_ID);
	}

	public static void setMWINotification(boolean isMessageWaiting) {
		// No content intent is set for voice mail, so tapping the notification opens nothing.
		if (isMessageWaiting)
			show(MWI_ID, R.drawable.ic_notify_voicemessage, "New voice mail", null, false);
		else
			cancel(MWI_ID);
	}

	/**
	 * Shows the number of chats with unread messages (Config "UnreadCHAT").
	 */
	public static void setChatNotification(boolean isUnread) {
		// The count text is read from Config at the moment of posting, so a changed count needs
		// another call to refresh it.
		if (isUnread)
			show(CHAT_ID, R.drawable.app_icon_nec, Config.getValue("UnreadCHAT") + " unread chat(s)",
					activityIntent(Chats.class, CHAT_ID), false);
		else
			cancel(CHAT_ID);
	}

	public static void setFetchNotification(boolean canFetch) {
		if (canFetch) {
			// Tapping sends FETCH_CALL to NotificationReceiver; the notification stays ongoing
			// until setFetchNotification(false).
			Intent intent = new Intent(uMobility.FETCH_CALL);
			intent.setClass(uMobilityContextProvider.getContext(), NotificationReceiver.class);
			show(FETCH_ID, R.drawable.ic_incoming, "Fetch the call to this phone", broadcastIntent(intent, FETCH_ID), true);
		} else {
			cancel(FETCH_ID);
		}
	}

	public static void setMidCallNotification1(boolean isShow, String number, String name) {
		// The two mid call slots have their own ids and line names, so both can show at once.
		setMidCallNotification(MID_CALL_1_ID, "MidCall1", isShow, number, name);
	}

	public static void setMidCallNotification2(boolean isShow, String number, String name) {
		setMidCallNotification(MID_CALL_2_ID, "MidCall2", isShow, number, name);
	}

	/**
	 * A call on another device: opens MidCallFeatures (intent action = line, type = number).
	 */
	private static void setMidCallNotification(int id, String line, boolean isShow, String number, String name) {
		if (!isShow) {
			cancel(id);
			return;
		}
		Intent intent = new Intent(uMobilityContextProvider.getContext(), MidCallFeatures.class);
		// MidCallFeatures gets the line from the action and the number from the MIME type field;
		// the text prefers the name and falls back to the number.
		intent.setAction(line);
		intent.setType(number);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		String text = "Call with " + ((name != null && name.length() > 0) ? name : number);
		show(id, R.drawable.ic_call_on_hold_small, text,
				PendingIntent.getActivity(uMobilityContextProvider.getContext(), id, intent,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE), true);
	}

	private static PendingIntent activityIntent(Class<?> activity, int requestCode) {
		Context context = uMobilityContextProvider.getContext();
		Intent intent = new Intent(context, activity);
		// NEW_TASK is needed because the activity is started from a notification, outside any
		// activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return PendingIntent.getActivity(context, requestCode, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	private static PendingIntent broadcastIntent(Intent intent, int requestCode) {
		return PendingIntent.getBroadcast(uMobilityContextProvider.getContext(), requestCode, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	private static void show(int id, int icon, String text, PendingIntent contentIntent, boolean ongoing) {
		NotificationManager manager = notificationManager_;
		if (manager == null) {
			if (LogWriter.isValidLevel(Log.WARN))
				LogWriter.write("uMobilityNotification not initialized, not shown :: " + text);
			return;
		}
		Context context = uMobilityContextProvider.getContext();
		// Ongoing notifications cannot be swiped away and are not auto-cancelled; the others
		// disappear when tapped.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
				.setSmallIcon(icon)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(text)
				.setOngoing(ongoing)
				.setAutoCancel(!ongoing);
		if (contentIntent != null)
			builder.setContentIntent(contentIntent);
		Notification notification = builder.build();
		manager.notify(id, notification);
	}

	private static void cancel(int id) {
		NotificationManager manager = notificationManager_;
		// Cancelling before initialization or after uninitialization does nothing.
		if (manager != null)
			manager.cancel(id);
	}
}
