/*
 * Plays the app's call and alert sounds: an incoming ring with optional vibration, ringback and
 * disconnect tones picked by a configured country code, a call-waiting beep, a Wi-Fi alert, a chat
 * notification and a key tone; it also pauses and resumes other media through broadcasts. The five
 * MediaPlayer fields are static, so all instances share them, while the AudioManager, Vibrator,
 * ContentResolver and ringer flags belong to each instance and are fetched lazily from
 * uMobilityContextProvider. Ring, ringback and disconnect release any earlier player before
 * building a new one, while the waiting beep and Wi-Fi alert reuse an existing player.
 * currentSystemRingerMode has to run before shouldRing or shouldVibrate is read, and playRing,
 * playWifiAlertTone and playChatReceivedTone each call it first.
 */
package com.quaverex.umobility.core;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.Log;

import com.quaverex.umobility.R;
import com.quaverex.umobility.gui.ScreenReceiver;
import com.quaverex.umobility.gui.uMobilityContextProvider;
import com.quaverex.umobility.util.Config;
import com.quaverex.umobility.util.LogWriter;

/**
 * This Class is used to play signalling tones to the user. It
 * translates the tone events into equivalent user level tones.
 */
public class TonePlayer implements MediaPlayer.OnErrorListener
{
	/**
	 * Broadcast actions for the music service: pauseMediaApp sends the pause action, and
	 * restartMediaApp sends the toggle action.
	 */
	static final String TOGGLEPAUSE_ACTION = "com.android.music.musicservicecommand.togglepause";
	static final String PAUSE_ACTION = "com.android.music.musicservicecommand.pause";

	/**
	 * Static, so a stop call on any TonePlayer instance releases a player that another instance
	 * started.
	 */
	private static MediaPlayer ringbackPlayer = null;
	private static MediaPlayer waitingTonePlayer = null;
	private static MediaPlayer ringPlayer = null;
	private static MediaPlayer wifiAlertPlayer = null;
	private static MediaPlayer disconnectPlayer = null;
	ToneGenerator dtmfToneGenerator = null;
	Ringtone chatReceivedTone_ = null;
	AudioManager am = null;
	ContentResolver contentResolver = null;
	Vibrator vibrator = null;
	/**
	 * Vibrator pattern: a 0 ms delay, then 1000 ms on and 1000 ms off. playRing passes repeat
	 * index 1, so the on/off pair loops until cancel() is called.
	 */
	long[] vibratePattern = { 0, 1000, 1000 };
	/**
	 * Only playRing's repeating vibration sets this, so stopRing cancels only that one; the
	 * one-second vibrations from the Wi-Fi and chat alerts end on their own.
	 */
	boolean isVibrationOn = false;
	/**
	 * Outputs of currentSystemRingerMode, recomputed on every call; other methods read them right
	 * afterwards.
	 */
	boolean shouldVibrate = false;
	boolean shouldRing = false;
	/**
	 * Counts plays of the disconnect tone; the completion listener in playdisconnectTone replays
	 * the tone until the count reaches 3.
	 */
	int busyToneCount = 1;

	/**
	 * Maps the system ringer mode to the two flags. Silent clears both, vibrate sets only
	 * shouldVibrate, and normal sets shouldRing with vibration following the system's ringer
	 * vibrate setting. Any other mode value leaves both flags false.
	 */
	public void currentSystemRingerMode()
	{
		if(LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("currentSystemRingerMode");


		if (am == null)
		{
			am = (AudioManager) uMobilityContextProvider.getContext().getSystemService(Context.AUDIO_SERVICE);
		}

		// Both flags are reset before the switch, so a silent mode, or an unmatched mode, cannot
		// inherit values from an earlier call.
		shouldRing = false;
		shouldVibrate = false;

		int mode = am.getRingerMode();

        switch (mode)
        {
            case AudioManager.RINGER_MODE_SILENT:
                if (LogWriter.isValidLevel(Log.INFO))
                    LogWriter.write("RINGER_MODE_SILENT");
                break;

            case AudioManager.RINGER_MODE_VIBRATE:
                if (LogWriter.isValidLevel(Log.INFO))
                    LogWriter.write("RINGER_MODE_VIBRATE");
                shouldVibrate = true;
                break;

            case AudioManager.RINGER_MODE_NORMAL:
                shouldRing = true;
                shouldVibrate = am.shouldVibrate(AudioManager.VIBRATE_TYPE_RINGER);
                if (LogWriter.isValidLevel(Log.INFO))
                    LogWriter.write("RINGER_MODE_NORMAL shouldVibrate :: " + shouldVibrate);
                break;
        }
	}

	/**
	 * Stops everything a ringing call may have started: the ringback, the waiting beep, the ring
	 * player and the repeating vibration. When nothing is active, the only work done is the two
	 * nested stop calls.
	 */
	public void stopRing()
	{
		if (LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("stopRing");

		stopRingBack();
		stopWaitBeep();

		if (ringPlayer != null)
		{
			// stop() is called only while the player is playing. release() always runs and the
			// reference is cleared, so the next playRing builds a fresh player.
			if (ringPlayer.isPlaying()){
				ringPlayer.stop();
			}
			ringPlayer.release();
			ringPlayer = null;
		}

		// The vibrator reference is dropped after cancel(), so the next vibrating method fetches
		// the service again.
		if (isVibrationOn && vibrator != null)
		{
			if (LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("Vibration is being stop");
			isVibrationOn = false;
			vibrator.cancel();
			vibrator = null;
			shouldVibrate = false;
		}
	}

	/**
	 * This function will pause the media application if music is playing
	 *
	 * */
	public boolean pauseMediaApp()
	{
		if (LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("pauseMediaApp >>");

		// Becomes true only after isMusicActive() reported playback and the pause broadcast was
		// sent. If anything throws first, the result stays false.
		boolean isMusicAlive = false;
		try
		{
			if (am == null)
			{
				am = (AudioManager) uMobilityContextProvider.getContext().getSystemService(Context.AUDIO_SERVICE);
			}

			if (am.isMusicActive())
			{
				Intent i = new Intent(PAUSE_ACTION);
				uMobilityContextProvider.getContext().sendBroadcast(i);

				isMusicAlive = true;
				if (LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("pauseMediaApp Done");
			}

		}
		catch (Exception e)
		{
			if (LogWriter.isValidLevel(Log.ERROR))
				LogWriter.write("pauseMediaApp e :: " + e.toString());
			LogWriter.err(e);
		}

		if (LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("isMusicAlive :: " + isMusicAlive);

		if (LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("pauseMediaApp <<");

		return isMusicAlive;
	}

	/**
	 * This function will resume the media application
	 *
	 * */
	public void restartMediaApp()
	{
		if (LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("restartMediaApp >>");

		try
		{
			if (am == null)
			{
				am = (AudioManager) uMobilityContextProvider.getContext().getSystemService(Context.AUDIO_SERVICE);
			}

			// The audio mode goes back to normal, undoing the ringtone mode that playRing sets.
			// The toggle broadcast is then sent without the isMusicActive check that pauseMediaApp
			// makes.
			am.setMode(AudioManager.MODE_NORMAL);

			if (LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("Set Audio Mode NORMAL :: " + AudioManager.MODE_NORMAL);

			Intent i = new Intent(TOGGLEPAUSE_ACTION);
			uMobilityContextProvider.getContext().sendBroadcast(i);
		}
		catch (Exception e)
		{
			if (LogWriter.isValidLevel(Log.ERROR))
				LogWriter.write("restartMediaApp e :: " + e.toString());
			LogWriter.err(e);
		}
		if (LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("restartMediaApp <<");
	}

	public void playDTMF(String DTMF)
	{
		if (LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("playDTMF DTMF :: " + DTMF);

		// The generator is built once on the DTMF stream at volume 80 (out of 100) and reused. The
		// DTMF string is used only in the log line; the tone comes from the fixed constant passed
		// to startTone.
		if (dtmfToneGenerator == null)
			dtmfToneGenerator = new ToneGenerator(AudioManager.STREAM_DTMF, 80);

		dtmfToneGenerator.startTone(24);
	}

	/**
	 * Finds the custom ringtone URI string of a contact whose phone number matches. It returns ""
	 * when no contact matches, when the column is empty or null, or when a query throws, so
	 * callers never receive null.
	 */
	private String getContactRingtone(String phoneNumber)
	{
		if (LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("getContactRingtone :: " + phoneNumber);

		String RingTone = "";
		Cursor phonesCursor = null;
		try
		{
			if (contentResolver == null)
			{
				contentResolver = uMobilityContextProvider.getContext().getContentResolver();
			}

			String[] projection = { ContactsContract.CommonDataKinds.Phone.CUSTOM_RINGTONE };

			// Both queries below use the number as returned by NetworkManager.getFinalNumber.
			phoneNumber = NetworkManager.getFinalNumber(phoneNumber);

			// First try: a suffix match. For example "%5551234" matches a stored "+15555551234",
			// but it does not match a stored "555 1234" that contains a space.
			phonesCursor = contentResolver
					.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection,
							ContactsContract.CommonDataKinds.Phone.NUMBER + " LIKE ?", new String[] { "%" + phoneNumber },
							null);

			// Second try, when the first query gave no cursor or no rows: an exact match against
			// the number after PhoneNumberUtils.formatNumber. The first cursor is closed before
			// the variable is reused.
			if (phonesCursor == null || !phonesCursor.moveToFirst())
			{
				if (phonesCursor != null)
				{
					phonesCursor.close();
					phonesCursor = null;
				}

				phonesCursor = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection,
						ContactsContract.CommonDataKinds.Phone.NUMBER + "=?",
						new String[] { PhoneNumberUtils.formatNumber(phoneNumber) }, null);
			}

			if (phonesCursor != null && phonesCursor.moveToFirst())
			{
				// Only the first matching row is used when several contacts share the number.
				RingTone = phonesCursor.getString(0);

				if (LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("RingTone :: " + RingTone);

				if (TextUtils.isEmpty(RingTone))
					RingTone = "";
			}
		}
		catch (Exception e)
		{
			if (LogWriter.isValidLevel(Log.ERROR))
				LogWriter.write("getContactRingtone e :: " + e.toString());
		}

		// The cursor is closed after the try/catch, so it is closed on both the success path and
		// the exception path.
		if (phonesCursor != null)
			phonesCursor.close();

		return RingTone;
	}

	/**
	 * Turns a MediaStore audio id into its file path from the DATA column. It searches external
	 * storage first and internal storage second, and returns "" when neither store has the id.
	 */
	public String findAudioPathFromId(String Id)
	{
		String mediaPath = "";

		try
		{
			Cursor mCursor = uMobilityContextProvider.getContext().getContentResolver()
					.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Audio.Media._ID + "=?", new String[] { Id }, null);
			if (mCursor.moveToFirst())
			{
				mediaPath = mCursor.getString(mCursor.getColumnIndex(MediaStore.Audio.Media.DATA));
			}
			mCursor.close();
		}
		catch (Exception e)
		{
			if (LogWriter.isValidLevel(Log.ERROR))
				LogWriter.write("EXTERNAL_CONTENT_URI e :: " + e.toString());
		}

		// Internal storage is queried only when the external lookup found nothing or threw.
		if (mediaPath.equals(""))
		{
			try
			{
				Cursor mCursor = uMobilityContextProvider.getContext().getContentResolver()
						.query(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, null, MediaStore.Audio.Media._ID + "=?", new String[] { Id }, null);
				if (mCursor.moveToFirst())
				{
					mediaPath = mCursor.getString(mCursor.getColumnIndex(MediaStore.Audio.Media.DATA));
				}
				mCursor.close();
			}
			catch (Exception e)
			{
				if (LogWriter.isValidLevel(Log.ERROR))
					LogWriter.write("INTERNAL_CONTENT_URI e :: " + e.toString());
			}
		}

		return mediaPath;
	}

	/**
	 * Picks the ring source in this order: the caller's contact ringtone URI; otherwise the
	 * "Ringtone" config value, where "0" means the bundled ringingtone resource and any other
	 * value is a MediaStore id turned into a file path. Vibration and sound are then started
	 * according to the ringer mode. Any setup failure falls back to the bundled tone.
	 */
	public void playRing(String phoneNumber)
	{
		if (LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("playRing called");

		// Releases any earlier ring, vibration, ringback and waiting beep, so only one ring plays
		// at a time.
		stopRing();

		String contactRingTone = getContactRingtone(phoneNumber);
		if (LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("contactRingtone :: " + contactRingTone);

		Uri ringURI = null;

		Boolean isCtcRingtone = false;
		Boolean isDefaultRingTone = false;

		String mediaPath = "";

        // A non-empty contact ringtone takes priority over the configured one.
        if( contactRingTone != null && contactRingTone.length() > 0 && !contactRingTone.equals("") ){
            isCtcRingtone = true;
            ringURI = Uri.parse(contactRingTone);
        }else {

			String Id = Config.getValue("Ringtone");
			if (Id.equals("0"))
			{
				isDefaultRingTone = true;
			}
			else
			{
				// If the id is in neither media store, mediaPath stays "" and is still passed to
				// setDataSource below.
				mediaPath = findAudioPathFromId(Id);
			}
		}

		if (am == null)
		{
			am = (AudioManager) uMobilityContextProvider.getContext().getSystemService(Context.AUDIO_SERVICE);
		}

		// The ringtone audio mode is set even when the ringer is silent and nothing will sound.
		am.setMode(AudioManager.MODE_RINGTONE);

		try
		{
			currentSystemRingerMode();

			if (shouldVibrate)
			{
				if (vibrator == null)
				{
					vibrator = (Vibrator) uMobilityContextProvider.getContext().getSystemService(Context.VIBRATOR_SERVICE);
				}
				if (LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("shouldVibrate TRUE");

				isVibrationOn = true;
				// Repeat index 1 loops the pattern's 1000 ms on / 1000 ms off pair until stopRing
				// cancels it.
				vibrator.vibrate(vibratePattern, 1);
			}

			if (shouldRing)
			{
				ringPlayer = new MediaPlayer();

				// The contact URI and the file path are set on the player with the ring stream and
				// then prepared. MediaPlayer.create returns an already prepared player, and no
				// stream type is set on it here.
				if (isCtcRingtone)
				{
					ringPlayer.setDataSource(uMobilityContextProvider.getContext(), ringURI);
					ringPlayer.setAudioStreamType(AudioManager.STREAM_RING);
					ringPlayer.prepare();
				}
				else if (isDefaultRingTone)
				{
					ringPlayer = MediaPlayer.create(uMobilityContextProvider.getContext(), R.raw.ringingtone);
				}
				else
				{
					ringPlayer.setDataSource(mediaPath);
					ringPlayer.setAudioStreamType(AudioManager.STREAM_RING);
					ringPlayer.prepare();
				}

				// Looping keeps the ring going until stopRing. Registering this class as the error
				// listener marks playback errors as handled.
				ringPlayer.setLooping(true);
				ringPlayer.setOnErrorListener(this);
				ringPlayer.start();
			}
		}
		catch (Exception e)
		{
			if (LogWriter.isValidLevel(Log.ERROR))
				LogWriter.write("playRing e :: " + e.toString());

			// The retry uses the bundled tone and happens only if sound was wanted; any vibration
			// already started keeps running. MediaPlayer.create can return null, hence the check.
			if (shouldRing)
			{
				try
				{
					if (ringPlayer != null)
						ringPlayer.release();
					ringPlayer = MediaPlayer.create(uMobilityContextProvider.getContext(), R.raw.ringingtone);
					if (ringPlayer != null)
					{
						ringPlayer.setLooping(true);
						ringPlayer.setOnErrorListener(this);
						ringPlayer.start();
					}
				}
				catch (Exception ex)
				{
					// If the retry also fails, the reference is cleared and the method gives up
					// without sound.
					ringPlayer = null;
					if (LogWriter.isValidLevel(Log.ERROR))
						LogWriter.write("playRing default e :: " + ex.toString());
				}
			}
		}
	}

	public void playRingBack()
	{
		if (LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("playRingBack");

		stopRingBack();

		// Because stopRingBack has just run, ringbackPlayer is null here on every call, so a new
		// player is always built.
		if (ringbackPlayer == null)
		{
            int mccCode = 0;
			try
			{
				// TonesLocalization is parsed as an integer. For example "262" selects
				// germany_rbt, while a missing or non-numeric value throws, is caught, and leaves
				// mccCode at 0, which falls to the default rbt resource.
				String MCCMobileCountryCode = Config.getValue("TonesLocalization");

				if (LogWriter.isValidLevel(Log.INFO))
					LogWriter.write(("playRingBack MCC :: " + MCCMobileCountryCode));

				mccCode = Integer.parseInt(MCCMobileCountryCode);
			}
			catch (Exception e)
			{
				if (LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("playRingBack  e : " + e.toString());
			}
			switch (mccCode)
			{
				case 262: // Germany
					ringbackPlayer = MediaPlayer.create(uMobilityContextProvider.getContext(), R.raw.germany_rbt);
					break;
				case 234: // UK
					ringbackPlayer = MediaPlayer.create(uMobilityContextProvider.getContext(), R.raw.great_britain_rbt);
					break;
				case 232: // Austria
					ringbackPlayer = MediaPlayer.create(uMobilityContextProvider.getContext(), R.raw.austria_rbt);
					break;
				case 505: // 505 Australia
					ringbackPlayer = MediaPlayer.create(uMobilityContextProvider.getContext(), R.raw.australia_rbt);
					break;
				case 530: // 530 NewZealand
					ringbackPlayer = MediaPlayer.create(uMobilityContextProvider.getContext(), R.raw.new_zealand_rbt);
					break;
				case 440: // 440 Japan
					ringbackPlayer = MediaPlayer.create(uMobilityContextProvider.getContext(), R.raw.japan_rbt);
					break;
				case 450: // 450 Korea
					ringbackPlayer = MediaPlayer.create(uMobilityContextProvider.getContext(), R.raw.south_korea_rbt);
					break;
				case 310: // 310 US
					ringbackPlayer = MediaPlayer.create(uMobilityContextProvider.getContext(), R.raw.north_america_rbt);
					break;
				case 334: // 334 Mexico
					ringbackPlayer = MediaPlayer.create(uMobilityContextProvider.getContext(), R.raw.mexico_rbt);
					break;
				case 413: // Srilanka
					ringbackPlayer = MediaPlayer.create(uMobilityContextProvider.getContext(), R.raw.sri_lanka_rbt);
					break;
				case 724: // 724 Brazil
					ringbackPlayer = MediaPlayer.create(uMobilityContextProvider.getContext(), R.raw.brazil_rbt);
					break;
				case 202: // 202 Greece
					ringbackPlayer = MediaPlayer.create(uMobilityContextProvider.getContext(), R.raw.greece_rbt);
					break;
				case 228: // 228 Swiss
					ringbackPlayer = MediaPlayer.create(uMobilityContextProvider.getContext(), R.raw.switzerland_rbt);
					break;
				case 238: // 238 Denmark
					ringbackPlayer = MediaPlayer.create(uMobilityContextProvider.getContext(), R.raw.denmark_rbt);
					break;
				case 240: // 240 Sweden
					ringbackPlayer = MediaPlayer.create(uMobilityContextProvider.getContext(), R.raw.sweden_rbt);
					break;
				case 206: // 206 Belgium
					ringbackPlayer = MediaPlayer.create(uMobilityContextProvider.getContext(), R.raw.belgium_rbt);
					break;
				case 204: // 204 Netherlands
					ringbackPlayer = MediaPlayer.create(uMobilityContextProvider.getContext(), R.raw.netherlands_rbt);
					break;
				case 214: // 214 Spain
					ringbackPlayer = MediaPlayer.create(uMobilityContextProvider.getContext(), R.raw.spain_rbt);
					break;
				case 222: // 222 Italy
					ringbackPlayer = MediaPlayer.create(uMobilityContextProvider.getContext(), R.raw.italy_rbt);
					break;
				case 466: // 466 Taiwan
					ringbackPlayer = MediaPlayer.create(uMobilityContextProvider.getContext(), R.raw.taiwan_rbt);
					break;
				case 454: // 454 Hong Kong
					ringbackPlayer = MediaPlayer.create(uMobilityContextProvider.getContext(), R.raw.hong_kong_rbt);
					break;
				case 460: // 460 China
					ringbackPlayer = MediaPlayer.create(uMobilityContextProvider.getContext(), R.raw.china_rbt);
					break;
				// These three codes share one resource through case fall-through.
				case 452:		// Singapore
				case 525:		// Vietnam
				case 515:		// Philippines
					ringbackPlayer = MediaPlayer.create(uMobilityContextProvider.getContext(), R.raw.singapore_philippines_vietnam_rbt);
					break;
				case 502:		// Malaysia
					ringbackPlayer = MediaPlayer.create(uMobilityContextProvider.getContext(), R.raw.malaysia_rbt);
					break;
				case 520:			// Thailand
					ringbackPlayer = MediaPlayer.create(uMobilityContextProvider.getContext(), R.raw.thailand_rbt);
					break;
				case 655:		// south Africa.
					ringbackPlayer = MediaPlayer.create(uMobilityContextProvider.getContext(), R.raw.south_africa_rbt);
					break;
				case 999:		// Others.
					ringbackPlayer = MediaPlayer.create(uMobilityContextProvider.getContext(), R.raw.others_rbt);
					break;
				default:
					ringbackPlayer = MediaPlayer.create(uMobilityContextProvider.getContext(), R.raw.rbt);
			}
		}

		// A freshly created player is not playing, so it is configured and started to loop until
		// stopRingBack.
		if (!ringbackPlayer.isPlaying())
		{
			ringbackPlayer.setOnErrorListener(this);
			ringbackPlayer.setLooping(true);
			ringbackPlayer.start();
		}
	}

	/**
	 * Releases the ringback player. If isPlaying, stop or release throws, the reference is still
	 * cleared, so the next playRingBack starts from a new player.
	 */
	public void stopRingBack()
	{
		if (LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("stopRingBack ringbackPlayer :: " + ringbackPlayer);

		try
		{
			if (ringbackPlayer != null)
			{
				if (ringbackPlayer.isPlaying())
					ringbackPlayer.stop();

				ringbackPlayer.release();
				ringbackPlayer = null;
			}
		}
		catch (Exception e)
		{
			ringbackPlayer = null;

			if (LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("stopRingBack e : " + e.toString());

			LogWriter.err(e);
		}
	}

	/**
	 * Reuses the existing waiting-tone player. Calling this while the tone plays has no effect,
	 * and the loop lasts until stopWaitBeep or stopRing.
	 */
	public void playWaitBeep()
	{
		Log.i("uMobility", "playWaitBeep");
		if (waitingTonePlayer == null)
			waitingTonePlayer = MediaPlayer.create(uMobilityContextProvider.getContext(), R.raw.callwaiting);

		if (!waitingTonePlayer.isPlaying())
		{
			waitingTonePlayer.setLooping(true);
			waitingTonePlayer.start();
		}
	}

	public void stopWaitBeep()
	{
		if (LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("stopWaitBeep");
		if (waitingTonePlayer != null)
		{
			if (waitingTonePlayer.isPlaying()){
                waitingTonePlayer.stop();
            }

			waitingTonePlayer.release();
			waitingTonePlayer = null;
		}
	}

	/**
	 * Uses the same TonesLocalization lookup as playRingBack but with the *_bt resources; an
	 * unparsable value gives 0 and the default bt resource. The tone does not loop but is replayed
	 * by a completion listener, for three plays in total.
	 */
	public void playdisconnectTone()
	{
		if (LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("playdisconnectTone");

		stopDisconnectTone();

		if (disconnectPlayer == null) {
            int mccCode = 0;
			try {
				String MCCMobileCountryCode = Config.getValue("TonesLocalization");
				if (LogWriter.isValidLevel(Log.INFO))
					LogWriter.write(("disconnecttone MCC :: " + MCCMobileCountryCode));

				mccCode = Integer.parseInt(MCCMobileCountryCode);
			}catch (Exception e) {
				if (LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("disconnecttone e :: " + e.toString());
			}

			switch (mccCode) {

				case 310:
					disconnectPlayer = MediaPlayer.create(uMobilityContextProvider.getContext(), R.raw.north_america_bt);
					break;
				case 334:
					disconnectPlayer = MediaPlayer.create(uMobilityContextProvider.getContext(), R.raw.mexico_bt);
					break;
				case 262: // Germany
					disconnectPlayer = MediaPlayer.create(uMobilityContextProvider.getContext(), R.raw.germany_bt);
					break;
				case 234: // UK
					disconnectPlayer = MediaPlayer.create(uMobilityContextProvider.getContext(), R.raw.great_britain_bt);
					break;
				case 232: // Austria
					disconnectPlayer = MediaPlayer.create(uMobilityContextProvider.getContext(), R.raw.austria_bt);
					break;
				case 505: // 505 Australia
					disconnectPlayer = MediaPlayer.create(uMobilityContextProvider.getContext(), R.raw.australia_bt);
					break;
				case 530: // 530 NewZealand
					disconnectPlayer = MediaPlayer.create(uMobilityContextProvider.getContext(), R.raw.new_zealand_bt);
					break;
				case 440: // 440 Japan
					disconnectPlayer = MediaPlayer.create(uMobilityContextProvider.getContext(), R.raw.japan_bt);
					break;
				case 450: // Korea
					disconnectPlayer = MediaPlayer.create(uMobilityContextProvider.getContext(), R.raw.south_korea_bt);
					break;
				case 214: // Spain
					disconnectPlayer = MediaPlayer.create(uMobilityContextProvider.getContext(), R.raw.spain_bt);
					break;
				case 222: // Italy
					disconnectPlayer = MediaPlayer.create(uMobilityContextProvider.getContext(), R.raw.italy_bt);
					break;
				case 228: // Switzerland
					disconnectPlayer = MediaPlayer.create(uMobilityContextProvider.getContext(), R.raw.switzerland_bt);
					break;
				case 238: // Demark
					disconnectPlayer = MediaPlayer.create(uMobilityContextProvider.getContext(), R.raw.denmark_bt);
					break;
				case 240: // Sweden
					disconnectPlayer = MediaPlayer.create(uMobilityContextProvider.getContext(), R.raw.sweden_bt);
					break;
				case 206: // Belgium
					disconnectPlayer = MediaPlayer.create(uMobilityContextProvider.getContext(), R.raw.belgium_bt);
					break;
				case 204: // Netherlands
					disconnectPlayer = MediaPlayer.create(uMobilityContextProvider.getContext(), R.raw.netherlands_bt);
					break;
				case 724: // Brazil
					disconnectPlayer = MediaPlayer.create(uMobilityContextProvider.getContext(), R.raw.brazil_bt);
					break;
				case 413: // Srilanka
					disconnectPlayer = MediaPlayer.create(uMobilityContextProvider.getContext(), R.raw.sri_lanka_bt);
					break;
				case 202: // Greece
					disconnectPlayer = MediaPlayer.create(uMobilityContextProvider.getContext(), R.raw.greece_bt);
					break;
				case 466: // Taiwan
					disconnectPlayer = MediaPlayer.create(uMobilityContextProvider.getContext(), R.raw.taiwan_bt);
					break;
				case 454: // HongKong
					disconnectPlayer = MediaPlayer.create(uMobilityContextProvider.getContext(), R.raw.hong_kong_bt);
					break;
				case 460: // China
					disconnectPlayer = MediaPlayer.create(uMobilityContextProvider.getContext(), R.raw.china_bt);
					break;
				case 452:		// Singapore
				case 525:		// VietNam
				case 515:		// PhillipPines
					disconnectPlayer = MediaPlayer.create(uMobilityContextProvider.getContext(),R.raw.singapore_philippines_vietnam_bt);
					break;
				case 502:		// Malaysia
					disconnectPlayer = MediaPlayer.create(uMobilityContextProvider.getContext(), R.raw.malaysia_bt);
					break;
				case 520:		// Thailand.
					disconnectPlayer = MediaPlayer.create(uMobilityContextProvider.getContext(), R.raw.thailand_bt);
					break;
				case 655:		// south Africa.
					disconnectPlayer = MediaPlayer.create(uMobilityContextProvider.getContext(), R.raw.south_africa_bt);
					break;
				case 999:		// Others.
					disconnectPlayer = MediaPlayer.create(uMobilityContextProvider.getContext(), R.raw.others_bt);
					break;
                default:
                    disconnectPlayer = MediaPlayer.create(uMobilityContextProvider.getContext(), R.raw.bt);
                    break;
			}
		}
		if (!disconnectPlayer.isPlaying())
		{
			disconnectPlayer.setOnErrorListener(this);
			disconnectPlayer.setLooping(false);
			// Both channels play at 0.2 of full volume.
			disconnectPlayer.setVolume(0.2f, 0.2f);
			disconnectPlayer.start();
			// Trace: the first play runs with count 1; its completion raises the count to 2 and
			// restarts; the next raises it to 3 and restarts; the third completion sees 3, which
			// is not below 3, so playback ends. The player stays allocated until
			// stopDisconnectTone.
			busyToneCount = 1 ;// Resetting variable for completion listener
			disconnectPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer arg0) {
					if(busyToneCount<3)
					{
						busyToneCount++;
						disconnectPlayer.start();
					}

				}
			});
		}
	}

	/**
	 * Releasing the player also ends the replay cycle, since a released player reports no further
	 * completions.
	 */
	public void stopDisconnectTone()
	{
		if (LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("stopDisconnectTone");
		if (disconnectPlayer != null)
		{
			if (disconnectPlayer.isPlaying())
				disconnectPlayer.stop();
			disconnectPlayer.release();
			disconnectPlayer = null;
		}
	}

	/**
	 * The progress tone is the same sound as the ringback, including its country lookup.
	 */
	public void playProgressTone()
	{
		if (LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("playProgressTone called");
		playRingBack();
	}

	/**
	 * Returning true tells MediaPlayer the error is handled, so it does not go on to call the
	 * OnCompletionListener; a failing disconnect tone therefore is not replayed.
	 */
	@Override
	public boolean onError(MediaPlayer arg0, int arg1, int arg2)
	{
		return true;
	}

	/**
	 * Runs only when the WiFiDisconnectionAlert setting is on. The alert player is created once,
	 * kept and reused; vibration is a single one-second pulse that does not set isVibrationOn. The
	 * sound plays once, only in normal ringer mode and only if it is not already playing.
	 */
	public void playWifiAlertTone()
	{
		if(Config.getBooleanValue("WiFiDisconnectionAlert"))
		{
			if(wifiAlertPlayer == null)
				wifiAlertPlayer = MediaPlayer.create(uMobilityContextProvider.getContext(), R.raw.wifialert);

			currentSystemRingerMode();
			if (shouldVibrate)
			{
				if (vibrator == null)
				{
					vibrator = (Vibrator) uMobilityContextProvider.getContext().getSystemService(Context.VIBRATOR_SERVICE);
				}
				if (LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("playWifiAlertTone Vibrate On");

				vibrator.vibrate(1000);
			}

			if (shouldRing && !wifiAlertPlayer.isPlaying())
			{
				wifiAlertPlayer.setLooping(false);
				wifiAlertPlayer.start();
			}
		}
	}

	/**
	 * Stops any earlier chat sound, then plays the system default notification sound through
	 * RingtoneManager. With the screen on, only sound is used, gated by ringer mode and the
	 * SoundAlert setting. With the screen off, vibration may be added when both the ringer mode
	 * and the VibrateAlert setting allow it.
	 */
	public void playChatReceivedTone()
	{
		if (LogWriter.isValidLevel(Log.ERROR))
			LogWriter.write("playChatReceivedTone");

		currentSystemRingerMode();
		
		stopChatReceivedTone();

		if(ScreenReceiver.isScreenOn)
		{
			if (shouldRing && Config.getBooleanValue("SoundAlert"))
			{
				try
				{
					Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
					chatReceivedTone_ = RingtoneManager.getRingtone(uMobilityContextProvider.getContext(), notification);
					// RingtoneManager.getRingtone can return null, in which case nothing is
					// played.
					if(chatReceivedTone_!=null)chatReceivedTone_.play();
				}
				catch (Exception e)
				{
					if (LogWriter.isValidLevel(Log.ERROR))
						LogWriter.write("playChatReceivedTone e :: "+e.toString());
				}
			}
		}
		else
		{
			if (shouldRing && Config.getBooleanValue("SoundAlert"))
			{
				try
				{
					Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
					chatReceivedTone_ = RingtoneManager.getRingtone(uMobilityContextProvider.getContext(), notification);
					if(chatReceivedTone_!=null)chatReceivedTone_.play();
				}
				catch (Exception e)
				{
					if (LogWriter.isValidLevel(Log.ERROR))
						LogWriter.write("playChatReceivedTone e :: "+e.toString());
				}
			}
			if (shouldVibrate && Config.getBooleanValue("VibrateAlert"))
			{
				if (vibrator == null)
				{
					vibrator = (Vibrator) uMobilityContextProvider.getContext().getSystemService(Context.VIBRATOR_SERVICE);
				}

				vibrator.vibrate(1000);
			}
		}
	}

	/**
	 * Stops the last chat notification sound and clears the reference; playChatReceivedTone calls
	 * this first so notification sounds do not overlap.
	 */
	public void stopChatReceivedTone()
	{
		if (chatReceivedTone_ != null)
		{
			if (LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("stopChatReceivedTone chatReceivedTone :: " + chatReceivedTone_ + ", isPlaying :: " + chatReceivedTone_.isPlaying());

			chatReceivedTone_.stop();
			chatReceivedTone_ = null;
		}
	}
}
