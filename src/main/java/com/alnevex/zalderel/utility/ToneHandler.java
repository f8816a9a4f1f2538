/*
 * Plays call-related tones and controls audio mode, audio focus and output routing, driven by
 * integer event codes passed to handleEvent. handleEvent logs each event, casts its data to
 * UtilityData for all but four codes, and dispatches to play and stop methods that each drive one
 * MediaPlayer, or to the routing and focus methods. The players, the AudioManager, the Bluetooth
 * wrapper and the focus state are static, so every instance shares them, while the ringing flags
 * and the saved volume are per instance. playRingTone records the ringer mode and volume that
 * stopRingTone later restores. The focus state set by getAudioFocus and onAudioFocusChange gates
 * the set-mode and adjust-route events.
 */
package com.alnevex.zalderel.utility;

import android.content.ContentResolver;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;

import com.zalderel.swig.RTCLogger;
import com.quaverex.umobility.R;
import com.alnevex.zalderel.ZaldeRel;
import com.alnevex.zalderel.NativeInterface;
import com.alnevex.zalderel.gui.ZaldeRelContextProvider;
import com.alnevex.zalderel.gui.Bluetooth.BluetoothWrapper;
import com.alnevex.zalderel.gui.DataStorage.DeviceInterface;
import com.alnevex.zalderel.gui.GUIController;
import com.alnevex.zalderel.gui.GUIMessage;
import com.alnevex.zalderel.gui.settings.DeviceSettings;

/**
 * The constructor replaces the shared AudioManager and registers a new BluetoothWrapper over it.
 * destroy unregisters the wrapper and clears both. After that, playRingTone and
 * currentSystemRingerMode fetch the AudioManager again on demand, but the wrapper stays null until
 * another instance is built.
 */
public class ToneHandler implements AudioManager.OnAudioFocusChangeListener
{
	/**
	 * Each player below belongs to one tone. All but wifiDisconnectAlertPlayer are released and
	 * set to null by a matching stop method, so the next play builds a new one.
	 */
	private static MediaPlayer musicOnHoldPlayer = null;
	private static MediaPlayer ringTonePlayer = null;
	private static MediaPlayer progressTonePlayer = null;
	private static MediaPlayer ringbackTonePlayer = null;
	private static MediaPlayer disconnectTonePlayer = null;
	private static MediaPlayer waitingTonePlayer = null;
	private static MediaPlayer wifiDisconnectAlertPlayer = null;
	
	public static AudioManager audioManager_ = null;
	private static BluetoothWrapper bluetoothWrapper_ = null;
	
	/**
	 * Returned by getDeviceSampleRate when the device is below API 17 or reports a rate outside
	 * 8000 to 60000.
	 */
	private final String DEFAULT_SAMPLE_RATE = "8000";
	ContentResolver contentResolver = null;
	Vibrator vibrator = null;
	/**
	 * An off/on pattern in milliseconds: no initial delay, vibrate 1000, pause 1000.
	 */
	long[] vibratePattern = { 0, 1000, 1000 };
	boolean isVibrationOn = false;
	boolean shouldVibrate = false;
	boolean shouldRing = false;
	/**
	 * Set from the incoming call data. When true, the call rings even if the ringer mode forbids
	 * it, and the ring volume is raised to a requested level. playRingTone clears it when no raise
	 * was needed, so stopRingTone restores volume and ringer mode only when they were changed.
	 */
	boolean isBlueCodeRingEnable = false;
	/**
	 * Counts plays of the busy tone. playBusyTone resets it to 1, and its completion listener
	 * replays the tone until it reaches 3.
	 */
	int toneCount = 1;
	/**
	 * Ring volume and ringer mode read before a ring, kept so stopRingTone can put them back. Both
	 * start at 0 and are only meaningful after playRingTone has run.
	 */
	int sysRingToneVolume = AUDIO_CONTROL_OFF;
	int ringerMode = AUDIO_CONTROL_OFF;
	/**
	 * Focus state: -1 before any request, then AUDIO_CONTROL_ON or AUDIO_CONTROL_OFF. Only ON
	 * counts as in control for isAudioInControl, but releaseAudioFocus treats -1 like ON and still
	 * abandons focus.
	 */
	private static int audioInControl_ = -1;
	private static final int AUDIO_CONTROL_ON  = 1;
	private static final int AUDIO_CONTROL_OFF = 0;
	/**
	 * True once a route has been applied, either by a successful route event or by setUpAudio. It
	 * is cleared when focus is released or lost, which lets the next adjust-route event set the
	 * route up again.
	 */
	boolean isAudioSetup = false;
	
	public ToneHandler()
	{
		audioManager_ = (AudioManager) ZaldeRelContextProvider.getContext().getSystemService(Context.AUDIO_SERVICE);
		bluetoothWrapper_ = new BluetoothWrapper(audioManager_);
		bluetoothWrapper_.register();
	}
	
	public void destroy()
	{
		audioManager_ = null;
		bluetoothWrapper_.unregister();
		bluetoothWrapper_ = null;
	}
	
	/**
	 * Dispatches one event code to its action. It returns null for every code except 1031, which
	 * returns the sample-rate string. Codes with no case do nothing, and 1005, 1017, 1025 and 1026
	 * only log.
	 */
	public Object handleEvent(int event, Object data)
	{
		Object returnData = null;
		UtilityData handlerData = null;
		RTCLogger logger = RTCLogger.getLogger();
		
		if (logger.isLogEnableFor(RTCLogger.LOG_DEBUG))
		{
			logger.debug("Event :: " + event + ", Data :: " + data);
		}
		
		// Codes 1031 to 1034 carry no UtilityData, so data is cast only for the other codes.
		// Passing an object of another type with any other code throws ClassCastException here.
		if ((event != 1031) &&
			(event != 1032) &&
			(event != 1033) &&
			(event != 1034))
		{
			handlerData = (UtilityData) data;
		}
		
		switch (event)
		{
		case 1000:
			if (logger.isLogEnableFor(RTCLogger.LOG_INFO))
			{
				logger.info("MEDIA_STARTTONE_RINGING incoming number :: " + handlerData.getNumber() + " :: " + handlerData.getBooldata() + " :: " + handlerData.getIntData());
			}

			playRingTone(handlerData);

			break;

		case 1001:
			if (logger.isLogEnableFor(RTCLogger.LOG_INFO))
			{
				logger.info("MEDIA_STARTTONE_PROGRESS");
			}

			playProgressTone();

			break;

		case 1002:
			if (logger.isLogEnableFor(RTCLogger.LOG_INFO))
			{
				logger.info("MEDIA_STARTTONE_RINGBACK");
			}

			// -1 means play no ringback tone. Any other value is an index that getFileFromIndex
			// maps to a raw resource, and unknown indexes get its default tone.
			int rbtFile = handlerData.getIntData();

			if (rbtFile == -1)
			{
				// Do Nothing.
			}
			else
			{
				if (logger.isLogEnableFor(RTCLogger.LOG_INFO))
				{
					logger.info("MEDIA_STARTTONE_RINGBACK :: " + rbtFile);
				}

				playRingBackTone(getFileFromIndex(rbtFile));
			}

			break;

		case 1003:
			if (logger.isLogEnableFor(RTCLogger.LOG_INFO))
			{
				logger.info("MEDIA_STARTTONE_WAITING");
			}

			playWaitingTone();
			
			break;
			
		case 1004:
			if (logger.isLogEnableFor(RTCLogger.LOG_INFO))
			{
				logger.info("MEDIA_STARTTONE_BUSY");
			}

			playBusyTone();
			
			break;
			
		case 1005:
			if (logger.isLogEnableFor(RTCLogger.LOG_INFO))
			{
				logger.info("MEDIA_STARTTONE_ERROR");
			}
			
			break;
			
		case 1012:
			if (logger.isLogEnableFor(RTCLogger.LOG_INFO))
			{
				logger.info("MEDIA_STOPTONE_RINGING");
			}
			
			stopRingTone();
			
			break;

		case 1013:
			if (logger.isLogEnableFor(RTCLogger.LOG_INFO))
			{
				logger.info("MEDIA_STOPTONE_PROGRESS");
			}

			stopProgressTone();
			
			break;
			
		case 1014:
			if (logger.isLogEnableFor(RTCLogger.LOG_INFO))
			{
				logger.info("MEDIA_STOPTONE_RINGBACK");
			}

			stopRingBackTone();
			
			break;
			
		case 1015:
			if (logger.isLogEnableFor(RTCLogger.LOG_INFO))
			{
				logger.info("MEDIA_STOPTONE_WAITING");
			}

			stopWaitingTone();
			
			break;
			
		case 1016:
			if (logger.isLogEnableFor(RTCLogger.LOG_INFO))
			{
				logger.info("MEDIA_STOPTONE_BUSY");
			}

			stopBusyTone();
			
			break;
			
		case 1017:
			if (logger.isLogEnableFor(RTCLogger.LOG_INFO))
			{
				logger.info("MEDIA_STOPTONE_ERROR");
			}
			
			break;
			
		case 1025:
			if (logger.isLogEnableFor(RTCLogger.LOG_INFO))
			{
				logger.info("MEDIA_MUSICPLAYER_PAUSE");
			}
			
			break;

		case 1026:
			if (logger.isLogEnableFor(RTCLogger.LOG_INFO))
			{
				logger.info("MEDIA_MUSICPLAYER_RESUME");
			}
			
			break;

		case 1029:
			if (logger.isLogEnableFor(RTCLogger.LOG_INFO))
			{
				logger.info("MEDIA_ROUTE_AUDIO :: " + handlerData.getIntData());
			}
			
			// isAudioSetup is set only if routeAudio returns without throwing; an exception is
			// logged and leaves the flag as it was. Route codes routeAudio has no case for still
			// return normally and so still mark the audio as set up.
			try
			{
				routeAudio(handlerData.getIntData());
				isAudioSetup = true;
			}
			catch (Exception e) 
			{
				if (logger.isLogEnableFor(RTCLogger.LOG_ERROR))
				{
					logger.error("Parsing Audio Route e :: " + e.toString());
				}
			}
			
			break;
			
		case 1030:
			if (logger.isLogEnableFor(RTCLogger.LOG_INFO))
			{
				logger.info("MEDIA_WIFI_DISCONNECTION_ALERT");
			}
			
			playWifiDisconnectAlert();
			
			// The alert sound and a single 2000 ms vibration run together. The vibrator is fetched
			// lazily and kept in the field for later use.
			if (vibrator == null)
			{
				vibrator = (Vibrator) ZaldeRelContextProvider.getContext().getSystemService(Context.VIBRATOR_SERVICE);
			}
			
			if (logger.isLogEnableFor(RTCLogger.LOG_INFO))
			{
				logger.info("IN_VIBRATION SHOULD VIBRATE IS TRUE");
			}
			
			vibrator.vibrate(2000);
			
			break;
			
		case 1031:
			returnData = getDeviceSampleRate();
			
			break;
			
		case 1027:
			if (logger.isLogEnableFor(RTCLogger.LOG_INFO))
			{
				logger.info("MEDIA_SET_AUDIO_MODE");
			}
			
			// The mode changes only while this handler holds audio focus, so a mode request that
			// arrives after focus was lost is dropped.
			if (isAudioInControl())
			{
				setAudioMode(handlerData.getIntData());
			}
			else
			{
				if (logger.isLogEnableFor(RTCLogger.LOG_INFO))
				{
					logger.info("ignoring setmode !!!");
				}
			}
			
			break;
			
		case 1032:
			if (logger.isLogEnableFor(RTCLogger.LOG_INFO))
			{
				logger.info("MEDIA_GET_AUDIO_FOCUS");
			}
			
			// Passing false makes getInCallStream pick the voice-call stream, or the music stream
			// on the one device it singles out, for the focus request.
			getAudioFocus(false);
			
			break;
			
		case 1033:
			if (logger.isLogEnableFor(RTCLogger.LOG_INFO))
			{
				logger.info("MEDIA_RELEASE_AUDIO_FOCUS");
			}
			
			releaseAudioFocus();
			
			break;
			
		case 1034: 
			if (logger.isLogEnableFor(RTCLogger.LOG_INFO))
			{
				logger.info("MEDIA_ADJUST_AUDIO_ROUTE");
			}
			
			// Route setup runs once per focus period: only when no route has been applied yet and
			// focus is held.
			if ((!isAudioSetup) && isAudioInControl()) 
			{
				setUpAudio();
			}
			
			break;

		default:

			break;
		}
		
		return returnData;
	}
	
	/**
	 * Chooses a ringtone URI, switches the audio mode to ringtone, reads the ringer mode, then
	 * vibrates, rings, or both. The URI is taken in this order: a named custom file that exists
	 * under the custom tone path, the caller's contact ringtone, the ringtone in device settings,
	 * and finally the bundled default. A non-blank name whose file is missing falls through to the
	 * same contact chain as a blank name.
	 */
	public void playRingTone(UtilityData utilityData)
	{
		RTCLogger loggingManager_ = RTCLogger.getLogger();
		
		if (loggingManager_.isLogEnableFor(RTCLogger.LOG_DEBUG))
		{
			loggingManager_.debug(">>");
		}

		String incomingNumber = "";
		String ringToneFileName = "";
		Uri uri = null;

		incomingNumber = utilityData.getNumber();
		ringToneFileName = utilityData.getName();
		isBlueCodeRingEnable = utilityData.getBooldata();
		
		// Requested ring volume as a percentage of the ring stream's maximum. It is used only when
		// isBlueCodeRingEnable is set.
		int ringVolume = utilityData.getIntData();

		if (ringToneFileName.trim().length() > 0)
		{
			if (CommonUtils.isFileExists(ZaldeRel.DEFAULT_CUSTOM_TONE_PATH + "/" + ringToneFileName) == true)
			{
				if (loggingManager_.isLogEnableFor(RTCLogger.LOG_INFO))
				{
					loggingManager_.info("Custom ring name :: " + ringToneFileName);
				}
				
				uri = Uri.parse(ZaldeRel.DEFAULT_CUSTOM_TONE_PATH + "/" + ringToneFileName);
			}
			else
			{
				String contactRingTone = ContactsUtils.getContactRingtone(incomingNumber);
				
				if (loggingManager_.isLogEnableFor(RTCLogger.LOG_INFO))
				{
					loggingManager_.info("contactRingtone :: " + contactRingTone);
				}

				if ((contactRingTone != null) && (contactRingTone.length() > 0))
				{
					uri = Uri.parse(contactRingTone);
				}
				else
				{
					uri = Uri.parse("android.resource://" + ZaldeRelContextProvider.getContext().getPackageName() + "/" + R.raw.nec_iphone_ringtone);
					// The bundled tone is assigned first, so it stays in effect when the device
					// settings object is null. A settings ringtone that is empty or equal to
					// "Default" also keeps it.
					DeviceSettings deviceSettingsObject = DeviceInterface.getObject().getDeviceSettings();
					
					if (deviceSettingsObject != null)
					{
						String ringTone = deviceSettingsObject.getRingtone();
						
						if ((ringTone.length() <= 0) ||
							(ringTone.equals("Default")))
						{
							uri = Uri.parse("android.resource://" + ZaldeRelContextProvider.getContext().getPackageName() + "/" + R.raw.nec_iphone_ringtone);
						}
						else
						{
							uri = Uri.parse(ringTone);
						}
					}
				}
			}
		}
		else
		{
			String contactRingTone = ContactsUtils.getContactRingtone(incomingNumber);
			
			if (loggingManager_.isLogEnableFor(RTCLogger.LOG_INFO))
			{
				loggingManager_.info("contactRingtone :: " + contactRingTone);
			}
			
			if ((contactRingTone != null) && (contactRingTone.length() > 0))
			{
				uri = Uri.parse(contactRingTone);
			}
			else
			{
				uri = Uri.parse("android.resource://" + ZaldeRelContextProvider.getContext().getPackageName() + "/" + R.raw.nec_iphone_ringtone);
				DeviceSettings deviceSettingsObject = DeviceInterface.getObject().getDeviceSettings();
				
				if (deviceSettingsObject != null)
				{
					String ringTone = deviceSettingsObject.getRingtone();
					
					if ((ringTone.length() <= 0) ||
						(ringTone.equals("Default")))
					{
						uri = Uri.parse("android.resource://" + ZaldeRelContextProvider.getContext().getPackageName() + "/" + R.raw.nec_iphone_ringtone);
					}
					else
					{
						uri = Uri.parse(ringTone);
					}
				}
			}
		}

		if (audioManager_ == null)
		{
			audioManager_ = (AudioManager) ZaldeRelContextProvider.getContext().getSystemService(Context.AUDIO_SERVICE);
		}
		
		// The mode is set before the ringer check, so it switches to ringtone even when ringing
		// and vibration both end up off.
		audioManager_.setMode(AudioManager.MODE_RINGTONE);

		try
		{
			// Refreshes shouldRing, shouldVibrate and ringerMode from the current system ringer
			// mode. The decisions below depend on these fresh values.
			currentSystemRingerMode();
			
			if (shouldVibrate)
			{
				if (vibrator == null)
				{
					vibrator = (Vibrator) ZaldeRelContextProvider.getContext().getSystemService(Context.VIBRATOR_SERVICE);
				}
				
				if (loggingManager_.isLogEnableFor(RTCLogger.LOG_INFO))
				{
					loggingManager_.info("IN_VIBRATION SHOULD VIBRATE IS TRUE");
				}
				
				isVibrationOn = true;
				// Repeat index 1 loops the pattern from its second entry: vibrate 1000 ms, pause
				// 1000 ms, again and again until stopRingTone cancels it.
				vibrator.vibrate(vibratePattern, 1);
			}
			
			// isBlueCodeRingEnable lets the call ring even in silent or vibrate mode, where
			// shouldRing is false.
			if (shouldRing || isBlueCodeRingEnable)
			{
				if (loggingManager_.isLogEnableFor(RTCLogger.LOG_INFO))
				{
					loggingManager_.info("Customized Ringtone :: " + ringTonePlayer);
					
					if (uri != null)
					{
						loggingManager_.info("sound URI :: " + uri.toString());	
					}
					else
					{
						loggingManager_.info("error :: sound URI NULL !!!");
					}
				}
				
				// Example: with a ring maximum of 7 and ringVolume 50, 7 * 50 / 100 is computed in
				// integer arithmetic as 3 before Math.ceil, so the target is 3. If the current
				// level is 2, it is raised to 3 with no flags. If it is 3 or more, the flag is
				// cleared so stopRingTone leaves volume and ringer mode alone.
				if (isBlueCodeRingEnable)
				{
					// Get the current system ringtone volume level...
					sysRingToneVolume = getStreamVolumeLevel(AudioManager.STREAM_RING);
					
					// Get the Ceil value for the required volume output, as percentage of Max Volume...
					int ringerVolume = (int) Math.ceil(audioManager_.getStreamMaxVolume(AudioManager.STREAM_RING) * ringVolume / 100);
					
					// Check if the system's current volume output is lesser than target volume...
					if (sysRingToneVolume < ringerVolume)
					{
						// Increase the volume output target level...
						audioManager_.setStreamVolume(AudioManager.STREAM_RING, ringerVolume, AUDIO_CONTROL_OFF);
					}
					else
					{
						isBlueCodeRingEnable = false;
					}
				}
				
				// A new player is built on each ring. An exception from setDataSource or prepare
				// jumps to the catch below.
				startRingTonePlayer(uri);
			}
			else
			{
				if (loggingManager_.isLogEnableFor(RTCLogger.LOG_INFO))
				{
					loggingManager_.info("ringing not allowed!!!");
				}
			}
		}
		catch (Exception e)
		{
			if (loggingManager_.isLogEnableFor(RTCLogger.LOG_ERROR))
			{
				loggingManager_.error("Play Ring Tone e :: " + e.toString());
			}

			// the ringtone could not be opened or prepared: release that player and ring with the built-in tone
			if (ringTonePlayer != null)
			{
				ringTonePlayer.release();

				try
				{
					// If this second attempt also fails, it is only logged and the call does not
					// ring.
					startRingTonePlayer(Uri.parse("android.resource://" + ZaldeRelContextProvider.getContext().getPackageName() + "/" + R.raw.nec_iphone_ringtone));
				}
				catch (Exception defaultToneError)
				{
					if (loggingManager_.isLogEnableFor(RTCLogger.LOG_ERROR))
					{
						loggingManager_.error("Play default Ring Tone e :: " + defaultToneError.toString());
					}
				}
			}
		}

		if (loggingManager_.isLogEnableFor(RTCLogger.LOG_DEBUG))
		{
			loggingManager_.debug("<<");
		}
	}

	// a new player that rings this tone on the ring stream, looping
	private static void startRingTonePlayer(Uri uri) throws Exception
	{
		ringTonePlayer = new MediaPlayer();
		ringTonePlayer.setDataSource(ZaldeRelContextProvider.getContext(), uri);
		ringTonePlayer.setAudioStreamType(AudioManager.STREAM_RING);
		// prepare is synchronous and throws if the URI cannot be opened, which the callers catch.
		// Looping is set after prepare and before start, so the tone repeats until stopRingTone.
		ringTonePlayer.prepare();
		ringTonePlayer.setLooping(true);
		ringTonePlayer.start();
	}

	/**
	 * Stops and releases the ring player and cancels any vibration that playRingTone started. If
	 * the ring volume had been raised, it also restores the saved volume and ringer mode. The
	 * vibrator is dropped after cancel, so the next ring fetches it again.
	 */
	public void stopRingTone()
	{
		RTCLogger loggingManager_ = RTCLogger.getLogger();
		
		if (loggingManager_.isLogEnableFor(RTCLogger.LOG_DEBUG))
		{
			loggingManager_.debug(">>");
		}
		
		if (ringTonePlayer != null)
		{
			if (ringTonePlayer.isPlaying() == true)
			{
				if (loggingManager_.isLogEnableFor(RTCLogger.LOG_INFO))
				{
					loggingManager_.info("stopping...");
				}
				
				ringTonePlayer.stop();
			}

			ringTonePlayer.release();
			ringTonePlayer = null;
		}

		if (isVibrationOn)
		{
			if (vibrator != null)
			{
				if (loggingManager_.isLogEnableFor(RTCLogger.LOG_INFO))
				{
					loggingManager_.info("Stop Vibration");
				}
				
				isVibrationOn = false;
				vibrator.cancel();
				vibrator = null;
				shouldVibrate = false;
			}
		}
		
		if (loggingManager_.isLogEnableFor(RTCLogger.LOG_INFO))
		{
			loggingManager_.info("Is bluecode enable :: " + isBlueCodeRingEnable + " :: " + ringerMode);
		}
		
		// Reached only when playRingTone raised the volume. sysRingToneVolume and ringerMode hold
		// the values read before the ring began.
		if (isBlueCodeRingEnable)
		{
			// Reset the ringtone volume level to default...
			audioManager_.setStreamVolume(AudioManager.STREAM_RING, sysRingToneVolume, 0);
					
			// Reset the ringer mode...
			audioManager_.setRingerMode(ringerMode);
		}

		if (loggingManager_.isLogEnableFor(RTCLogger.LOG_DEBUG))
		{
			loggingManager_.debug("<<");
		}
	}

	public void playProgressTone()
	{
		RTCLogger loggingManager_ = RTCLogger.getLogger();
		
		if (loggingManager_.isLogEnableFor(RTCLogger.LOG_DEBUG))
		{
			loggingManager_.debug("==");
		}
		
		// Created once and reused while it exists. A play call while the tone is already sounding
		// does nothing.
		if (progressTonePlayer == null)
		{
			progressTonePlayer = MediaPlayer.create(ZaldeRelContextProvider.getContext(), R.raw.progresstone);
		}
		
		if (progressTonePlayer.isPlaying() == false)
		{
			progressTonePlayer.setLooping(true);
			progressTonePlayer.start();
		}
	}

	public void stopProgressTone()
	{
		RTCLogger loggingManager_ = RTCLogger.getLogger();
		
		if (loggingManager_.isLogEnableFor(RTCLogger.LOG_DEBUG))
		{
			loggingManager_.debug("==");
		}
		
		if (progressTonePlayer != null)
		{
			if (progressTonePlayer.isPlaying() == true)
			{
				progressTonePlayer.stop();
			}

			progressTonePlayer.release();
			progressTonePlayer = null;
		}
	}

	public void playRingBackTone(int rbtSoundId)
	{
		RTCLogger loggingManager_ = RTCLogger.getLogger();
		
		if (loggingManager_.isLogEnableFor(RTCLogger.LOG_DEBUG))
		{
			loggingManager_.debug("==");
		}
		
		// The resource id matters only when no player exists yet. A second call with a different
		// id while the old player is alive keeps playing the old tone.
		if (ringbackTonePlayer == null)
		{
			ringbackTonePlayer = MediaPlayer.create(ZaldeRelContextProvider.getContext(), rbtSoundId);
		}
		
		if (ringbackTonePlayer.isPlaying() == false)
		{
			ringbackTonePlayer.setLooping(true);
			ringbackTonePlayer.start();
		}
	}

	public void stopRingBackTone()
	{
		RTCLogger loggingManager_ = RTCLogger.getLogger();
		
		if (loggingManager_.isLogEnableFor(RTCLogger.LOG_DEBUG))
		{
			loggingManager_.debug("==");
		}
		
		// Any exception from stop or release still drops the reference, so the next
		// playRingBackTone creates a new player.
		try
		{
			if (ringbackTonePlayer != null)
			{
				if (ringbackTonePlayer.isPlaying() == true)
				{
					ringbackTonePlayer.stop();
				}

				ringbackTonePlayer.release();
				ringbackTonePlayer = null;
			}
		}
		catch (Exception e)
		{
			ringbackTonePlayer = null;
			
			if (loggingManager_.isLogEnableFor(RTCLogger.LOG_ERROR))
			{
				loggingManager_.error("Stop Ring Back Tone e :: " + e.toString());
			}
		}
	}

	/**
	 * Plays the busy tone three times at 20% volume. Trace: start sets toneCount to 1; the first
	 * completion makes it 2 and restarts, the second makes it 3 and restarts, and the third
	 * completion sees 3 and lets the tone end.
	 */
	public void playBusyTone()
	{
		RTCLogger loggingManager_ = RTCLogger.getLogger();
		
		if (loggingManager_.isLogEnableFor(RTCLogger.LOG_DEBUG))
		{
			loggingManager_.debug("==");
		}
		
		if (disconnectTonePlayer == null)
		{
			disconnectTonePlayer = MediaPlayer.create(ZaldeRelContextProvider.getContext(), R.raw.busytone);
		}
		
		if (disconnectTonePlayer.isPlaying() == false)
		{
			disconnectTonePlayer.setLooping(false);
			disconnectTonePlayer.setVolume(0.2f, 0.2f);
			disconnectTonePlayer.start();
			toneCount = 1;

			// The listener is attached right after start. It reads toneCount from this instance,
			// so a new playBusyTone call resets the count for the next burst.
			disconnectTonePlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() 
			{
				@Override
				public void onCompletion(MediaPlayer player) 
				{
					if (toneCount < 3)
					{
						toneCount++;
						disconnectTonePlayer.start();
					}
				}
			});
		}
	}

	public void stopBusyTone()
	{
		RTCLogger loggingManager_ = RTCLogger.getLogger();
		
		if (loggingManager_.isLogEnableFor(RTCLogger.LOG_DEBUG))
		{
			loggingManager_.debug("==");
		}

		if (disconnectTonePlayer != null)
		{
			if (disconnectTonePlayer.isPlaying() == true)
			{
				disconnectTonePlayer.stop();
			}

			disconnectTonePlayer.release();
			disconnectTonePlayer = null;
		}
	}

	public void playWaitingTone()
	{
		RTCLogger loggingManager_ = RTCLogger.getLogger();
		
		if (loggingManager_.isLogEnableFor(RTCLogger.LOG_DEBUG))
		{
			loggingManager_.debug("==");
		}
		
		if (waitingTonePlayer == null)
		{
			waitingTonePlayer = MediaPlayer.create(ZaldeRelContextProvider.getContext(), R.raw.waitingtone);
		}
		
		if (waitingTonePlayer.isPlaying() == false)
		{
			waitingTonePlayer.setLooping(true);
			waitingTonePlayer.start();
		}
	}

	public void stopWaitingTone()
	{
		RTCLogger loggingManager_ = RTCLogger.getLogger();
		
		if (loggingManager_.isLogEnableFor(RTCLogger.LOG_DEBUG))
		{
			loggingManager_.debug("==");
		}
		
		if (waitingTonePlayer != null)
		{
			if (waitingTonePlayer.isPlaying() == true)
			{
				waitingTonePlayer.stop();
			}

			waitingTonePlayer.release();
			waitingTonePlayer = null;
		}
	}
	
	/**
	 * Plays once without looping. The player stays alive between alerts, so a repeat call while it
	 * is still sounding is ignored.
	 */
	public void playWifiDisconnectAlert()
	{
		RTCLogger loggingManager_ = RTCLogger.getLogger();
		
		if (loggingManager_.isLogEnableFor(RTCLogger.LOG_DEBUG))
		{
			loggingManager_.debug("==");
		}
		
		if (wifiDisconnectAlertPlayer == null)
		{
			wifiDisconnectAlertPlayer = MediaPlayer.create(ZaldeRelContextProvider.getContext(), R.raw.wifialert);
		}
		
		if (wifiDisconnectAlertPlayer.isPlaying() == false)
		{
			wifiDisconnectAlertPlayer.setLooping(false);
			wifiDisconnectAlertPlayer.start();
		}
	}

	/**
	 * Translates the system ringer mode into shouldRing and shouldVibrate, and saves the mode in
	 * ringerMode for stopRingTone. Silent gives neither flag, vibrate gives only vibration, and
	 * normal gives ringing plus vibration according to the system setting.
	 */
	public void currentSystemRingerMode()
	{
		RTCLogger loggingManager_ = RTCLogger.getLogger();
		
		if (loggingManager_.isLogEnableFor(RTCLogger.LOG_DEBUG))
		{
			loggingManager_.debug("==");
		}
		
		if (audioManager_ == null)
		{
			audioManager_ = (AudioManager) ZaldeRelContextProvider.getContext().getSystemService(Context.AUDIO_SERVICE);
		}
		
		shouldRing = false;
		shouldVibrate = false;
		
		ringerMode = audioManager_.getRingerMode();
		
		if(loggingManager_.isLogEnableFor(RTCLogger.LOG_INFO))
		{
			loggingManager_.info("Ringer mode :: " + ringerMode);
		}
		
		switch (ringerMode) 
		{
		case AudioManager.RINGER_MODE_SILENT:
			
			if (loggingManager_.isLogEnableFor(RTCLogger.LOG_INFO))
			{
				loggingManager_.info("currentSystemRingerMode SILENT");
			}
			
			break;

		case AudioManager.RINGER_MODE_VIBRATE:
			
			if (loggingManager_.isLogEnableFor(RTCLogger.LOG_INFO))
			{
				loggingManager_.info("currentSystemRingerMode VIBRATE");
			}
			
			shouldVibrate = true;
			
			break;

		case AudioManager.RINGER_MODE_NORMAL:
			
			shouldRing = true;
			
			// Vibrate-with-ring is read from AudioManager up to API 16 and from the
			// VIBRATE_WHEN_RINGING setting from API 23 on. On API 17 to 22 neither branch runs, so
			// normal mode does not vibrate there.
			if (ZaldeRel.DEVICE_API_LEVEL <= Build.VERSION_CODES.JELLY_BEAN)
            {
				shouldVibrate = audioManager_.shouldVibrate(AudioManager.VIBRATE_TYPE_RINGER);
            }
			else if (ZaldeRel.DEVICE_API_LEVEL >= Build.VERSION_CODES.M)
            {
				// A missing setting reads as 0, which leaves vibration off.
				int state = Settings.System.getInt(ZaldeRelContextProvider.getContext().getContentResolver(), Settings.System.VIBRATE_WHEN_RINGING, 0);
                		    
            	if (state == 1)
                {
                	shouldVibrate = true;
                }
            }
			
			if (loggingManager_.isLogEnableFor(RTCLogger.LOG_INFO))
			{
				loggingManager_.info("currentSystemRingerMode NORMAL, isVibrate :: " + ((shouldVibrate) ? ("YES") : ("NO")));
			}
			
			break;
		}
	}

	/**
	 * Stops only music on hold; each other tone has its own stop method.
	 */
	public void stopTone()
	{
		stopMusicOnHold();
	}

	/**
	 * Loops the bundled hold music. No handleEvent code reaches it, so callers invoke it directly,
	 * and stopTone or stopMusicOnHold ends it.
	 */
	public void playMusicOnHold()
	{
		RTCLogger loggingManager_ = RTCLogger.getLogger();
		
		if (loggingManager_.isLogEnableFor(RTCLogger.LOG_DEBUG))
		{
			loggingManager_.debug("==");
		}
		
		if (musicOnHoldPlayer == null)
		{
			musicOnHoldPlayer = MediaPlayer.create(ZaldeRelContextProvider.getContext(), R.raw.nec_moh);
		}
		
		if (musicOnHoldPlayer.isPlaying() == false)
		{
			musicOnHoldPlayer.setLooping(true);
			musicOnHoldPlayer.start();
		}
	}

	public void stopMusicOnHold()
	{
		RTCLogger loggingManager_ = RTCLogger.getLogger();
		
		if (loggingManager_.isLogEnableFor(RTCLogger.LOG_DEBUG))
		{
			loggingManager_.debug("==");
		}
		
		if (musicOnHoldPlayer != null)
		{
			if (musicOnHoldPlayer.isPlaying() == true)
			{
				musicOnHoldPlayer.stop();
			}

			musicOnHoldPlayer.release();
			musicOnHoldPlayer = null;
		}
	}
	
	/**
	 * MODE_INVALID is ignored, and the mode is set only when it differs from the current one, so
	 * repeated requests make no extra system call.
	 */
	void setAudioMode(int mode)
	{
		RTCLogger loggingManager_ = RTCLogger.getLogger();
		
		if (loggingManager_.isLogEnableFor(RTCLogger.LOG_DEBUG))
		{
			loggingManager_.debug(">> Mode :: " + mode);
		}
		
		if (AudioManager.MODE_INVALID != mode)
		{
			if (mode != audioManager_.getMode())
			{
				audioManager_.setMode(mode);
			}
		}
		
		if (loggingManager_.isLogEnableFor(RTCLogger.LOG_DEBUG))
		{
			loggingManager_.debug("<< mode ::" + audioManager_.getMode());
		}
	}
	
	/**
	 * Example: a reported 48000 is returned as is, while 96000 or 4000 is replaced by "8000". A
	 * null or non-numeric property makes parseInt throw NumberFormatException to the caller.
	 */
	private String getDeviceSampleRate()
	{
		RTCLogger loggingManager_ = RTCLogger.getLogger();
		
		if (loggingManager_.isLogEnableFor(RTCLogger.LOG_DEBUG))
		{
			loggingManager_.debug(">>");
		}
		
		String sampleRateStr = DEFAULT_SAMPLE_RATE;
        
        if (Build.VERSION_CODES.JELLY_BEAN_MR1 <= ZaldeRel.DEVICE_API_LEVEL)
        {
        	sampleRateStr = audioManager_.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);
        	int sampleRateInt = Integer.parseInt(sampleRateStr);
        	
            if ((sampleRateInt < 8000) || (sampleRateInt > 60000))
            {
            	sampleRateStr = DEFAULT_SAMPLE_RATE;
            }
        }
        
        if (loggingManager_.isLogEnableFor(RTCLogger.LOG_DEBUG))
		{
			loggingManager_.debug("<< " + sampleRateStr);
		}
        
        return sampleRateStr;
	}
	
	/**
	 * Requests transient focus only when it is not already held. A granted request sets the state
	 * to ON, a failed one sets OFF, and any other result leaves it unchanged. Later focus changes
	 * arrive in onAudioFocusChange.
	 */
	void getAudioFocus(boolean incall)
	{
		RTCLogger loggingManager_ = RTCLogger.getLogger();
		
		if (loggingManager_.isLogEnableFor(RTCLogger.LOG_DEBUG))
		{
			loggingManager_.debug(">>");
		}
		
		if (AUDIO_CONTROL_ON != audioInControl_)
		{
			// Request audio focus...
			int result = audioManager_.requestAudioFocus(this, getInCallStream(incall), AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
			
			if (loggingManager_.isLogEnableFor(RTCLogger.LOG_INFO))
			{
				loggingManager_.info("result :: " + result);
			}
			
			if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == result)
			{
				if (loggingManager_.isLogEnableFor(RTCLogger.LOG_INFO))
				{
					loggingManager_.info("Audio Focus Request Granted");
				}
				
				audioInControl_ = AUDIO_CONTROL_ON;
			}
			else if (AudioManager.AUDIOFOCUS_REQUEST_FAILED == result)
			{
				if (loggingManager_.isLogEnableFor(RTCLogger.LOG_INFO))
				{
					loggingManager_.info("Audio Focus Request Failed");
				}
				
				audioInControl_ = AUDIO_CONTROL_OFF;
			}
		}
		
		if (loggingManager_.isLogEnableFor(RTCLogger.LOG_DEBUG))
		{
			loggingManager_.debug("<<");
		}
	}

	/**
	 * Runs unless the state is OFF, so the initial -1 also abandons. Only a granted abandon moves
	 * the state to OFF and releases resources. isAudioSetup is cleared in every case, so route
	 * setup is redone after focus is regained.
	 */
	void releaseAudioFocus()
	{
		RTCLogger loggingManager_ = RTCLogger.getLogger();
		
		if (loggingManager_.isLogEnableFor(RTCLogger.LOG_DEBUG))
		{
			loggingManager_.debug(">>");
		}
		
		if (AUDIO_CONTROL_OFF != audioInControl_)
		{
			// Abandon audio focus when playback complete...
			int result = audioManager_.abandonAudioFocus(this);
			
			if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == result)
			{
				if (loggingManager_.isLogEnableFor(RTCLogger.LOG_INFO))
				{
					loggingManager_.info("Abandon Focus Request Granted");
				}
				
				audioInControl_ = AUDIO_CONTROL_OFF;
				releaseAudioResources();
			}
			else if (AudioManager.AUDIOFOCUS_REQUEST_FAILED == result)
			{
				if (loggingManager_.isLogEnableFor(RTCLogger.LOG_INFO))
				{
					loggingManager_.info("Abandon Focus Request Failed");
				}
			}
			
			isAudioSetup = false;
		}
		
		if (loggingManager_.isLogEnableFor(RTCLogger.LOG_DEBUG))
		{
			loggingManager_.debug("<<");
		}
	}

	/**
	 * Ducking losses are ignored. A transient or permanent loss sets the state to OFF and runs
	 * releaseAudioResources. A transient or permanent gain sets it to ON and queues GUI event 350
	 * with key code 27, while releaseAudioResources queues code 28. A may-duck gain only logs.
	 */
	@Override
	public void onAudioFocusChange(int audioFocus) 
	{
		RTCLogger loggingManager_ = RTCLogger.getLogger();
		
		if (loggingManager_.isLogEnableFor(RTCLogger.LOG_DEBUG))
		{
			loggingManager_.debug(">> :: " + audioFocus);
		}
		
		switch (audioFocus)
		{
			// Focus loss transient can ignore the audio focus lose...
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
				
				if (loggingManager_.isLogEnableFor(RTCLogger.LOG_INFO))
				{
					loggingManager_.info("AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
				}
				
				break;	
		
			// Focus lose in all manner exception above...
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
			case AudioManager.AUDIOFOCUS_LOSS:
				
				if (audioFocus == AudioManager.AUDIOFOCUS_LOSS)
				{
					if (loggingManager_.isLogEnableFor(RTCLogger.LOG_INFO))
					{
						loggingManager_.info("AUDIOFOCUS_LOSS");
					}
				}
				else
				{
					if (loggingManager_.isLogEnableFor(RTCLogger.LOG_INFO))
					{
						loggingManager_.info("AUDIOFOCUS_LOSS_TRANSIENT");
					}
				}
				
				audioInControl_ = AUDIO_CONTROL_OFF;
				releaseAudioResources();
				
				break;
				
				// Gain Focus in all manner...
			case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
				
				if (loggingManager_.isLogEnableFor(RTCLogger.LOG_INFO))
				{
					loggingManager_.info("AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK");
				}
				
				break;
			
			case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
			case AudioManager.AUDIOFOCUS_GAIN:
				
				if (audioFocus == AudioManager.AUDIOFOCUS_GAIN)
				{
					if(loggingManager_.isLogEnableFor(RTCLogger.LOG_INFO))
					{
						loggingManager_.info("AUDIOFOCUS_GAIN :: " + audioManager_.getMode());
					}
				}
				else
				{
					if (loggingManager_.isLogEnableFor(RTCLogger.LOG_INFO))
					{
						loggingManager_.info("AUDIOFOCUS_GAIN_TRANSIENT");
					}
				}
				
				audioInControl_ = AUDIO_CONTROL_ON;
				
				GUIMessage guiMessage = new GUIMessage();
				
				guiMessage.mEvent = 350;
				guiMessage.mKeyCode = 27;
				
				NativeInterface.getObject().addToQueue(guiMessage);
				
				break;
		}
		
		if (loggingManager_.isLogEnableFor(RTCLogger.LOG_DEBUG))
		{
			loggingManager_.debug("<<");
		}
	}
	
	/**
	 * One brand and device pair always gets the music stream, whatever incall is. Otherwise incall
	 * picks stream 6 and false picks the voice-call stream.
	 */
	public static int getInCallStream(boolean incall)
	{
		if (Build.BRAND.equalsIgnoreCase("archos") && Build.DEVICE.equalsIgnoreCase("g7a"))
		{
            return AudioManager.STREAM_MUSIC;
        }
		else
        {
			if (incall)
			{
				// Bluetooth SCO stream
				return 6;
			}
            
			return AudioManager.STREAM_VOICE_CALL;
        }
	}
	
	/**
	 * Does nothing when the AudioManager has been cleared. Turning the speaker off is skipped when
	 * it is already off.
	 */
	private static void routeAudioOnSpeaker(boolean speakerOn)
	{
		RTCLogger loggingManager_ = RTCLogger.getLogger();
		
		if (loggingManager_.isLogEnableFor(RTCLogger.LOG_DEBUG))
		{
			loggingManager_.debug(">> :: " + speakerOn);
		}
		
		if (audioManager_ != null)
		{
			if (speakerOn == true)
			{
				audioManager_.setSpeakerphoneOn(true);
			}
			else
			{
				if (loggingManager_.isLogEnableFor(RTCLogger.LOG_INFO))
				{
					loggingManager_.info("speaker on :: " + audioManager_.isSpeakerphoneOn());
				}
				
				if (audioManager_.isSpeakerphoneOn() == true)
				{
					audioManager_.setSpeakerphoneOn(false);
				}
			}
		}
		
		if (loggingManager_.isLogEnableFor(RTCLogger.LOG_DEBUG))
		{
			loggingManager_.debug("<<");
		}
	}
	
	/**
	 * Acts only when a wrapper exists and reports it can use Bluetooth; otherwise the request is
	 * dropped without a log at info level.
	 */
	private static void routeAudioOnBluetooth(boolean isBluetooth)
	{
		RTCLogger loggingManager_ = RTCLogger.getLogger();
		
		if (loggingManager_.isLogEnableFor(RTCLogger.LOG_DEBUG))
		{
			loggingManager_.debug(">> ::" + isBluetooth);
		}
		
		if (bluetoothWrapper_ != null)
		{
			if (bluetoothWrapper_.canBluetooth() == true)
			{
				bluetoothWrapper_.setBluetoothOn(isBluetooth);
			}
		}
		
		if (loggingManager_.isLogEnableFor(RTCLogger.LOG_DEBUG))
		{
			loggingManager_.debug("<< ");
		}
	}
	
	public static boolean isBluetooth()
	{
		return ((bluetoothWrapper_ != null) && (bluetoothWrapper_.canBluetooth()));
	}
	
	public static boolean isBluetoothHeadsetConnected()
	{
		return ((bluetoothWrapper_ != null) && (bluetoothWrapper_.isBTheadsetConnected()));
	}
	
	/**
	 * Skipped entirely during an active cellular call, leaving isAudioSetup false so a later
	 * adjust-route event retries. Otherwise it queues event 829 carrying one of the route codes
	 * routeAudio handles, preferring a Bluetooth headset over a wired headset over the internal
	 * speaker, and marks the audio as set up.
	 */
	public void setUpAudio()
	{
		RTCLogger loggingManager_ = RTCLogger.getLogger();
		
		if (loggingManager_.isLogEnableFor(RTCLogger.LOG_DEBUG))
		{
			loggingManager_.debug(">>");
		}
		
		if (GUIController.getIsCellularCallIsActive() == false)
		{
			GUIMessage dataObject = new GUIMessage();
			
			if (GUIController.getIsBluetoothHeadsetConnected())
			{
				dataObject.mEvent = 829;
				dataObject.mEventCode = 6004;
				
				NativeInterface.getObject().addToQueue(dataObject);
			}
			else if (GUIController.getIsWiredHeadsetConnected())
			{
				dataObject.mEvent = 829;
				dataObject.mEventCode = 6003;
				
				NativeInterface.getObject().addToQueue(dataObject);
			}
			else
			{
				dataObject.mEvent = 829;
				dataObject.mEventCode = 6005;
				
				NativeInterface.getObject().addToQueue(dataObject);
			}
			
			isAudioSetup = true;
		}
		
		if (loggingManager_.isLogEnableFor(RTCLogger.LOG_DEBUG))
		{
			loggingManager_.debug("<< :: " + isAudioSetup);
		}
	}
	
	/**
	 * Routes only when the GUI reports a connected Bluetooth headset and the wrapper can use
	 * Bluetooth. Otherwise the current route stays.
	 */
	public static void routeOnBluetooth()
	{
		RTCLogger loggingManager_ = RTCLogger.getLogger();
		
		if (loggingManager_.isLogEnableFor(RTCLogger.LOG_DEBUG))
		{
			loggingManager_.debug(">>");
		}
		
		if ((GUIController.getIsBluetoothHeadsetConnected() == true) && (isBluetooth()))
		{
			routeAudioOnBluetooth(true);
		}
		
		if (loggingManager_.isLogEnableFor(RTCLogger.LOG_DEBUG))
		{
			loggingManager_.debug("<<");
		}
	}

	public static void routeOnExternalSpeaker()
	{
		RTCLogger loggingManager_ = RTCLogger.getLogger();
		
		if (loggingManager_.isLogEnableFor(RTCLogger.LOG_DEBUG))
		{
			loggingManager_.debug(">>");
		}
		
		// SCO is turned off before the speaker is turned on, so output leaves the Bluetooth
		// headset. Both branches end with the speaker on.
		if (bluetoothWrapper_.isBluetoothScoOn())
		{
			routeAudioOnBluetooth(false);
			routeAudioOnSpeaker(true);
		}
		else
		{
			routeAudioOnSpeaker(true);
		}
		
		if (loggingManager_.isLogEnableFor(RTCLogger.LOG_DEBUG))
		{
			loggingManager_.debug("<<");
		}
	}

	public static void routeOnInternalSpeaker()
	{
		RTCLogger loggingManager_ = RTCLogger.getLogger();
		
		if (loggingManager_.isLogEnableFor(RTCLogger.LOG_DEBUG))
		{
			loggingManager_.debug(">>");
		}
		
		// With a wired headset connected the request is ignored. Otherwise SCO is dropped if on
		// and the loudspeaker is turned off.
		if (GUIController.getIsWiredHeadsetConnected() == false)
		{
			if (bluetoothWrapper_.isBluetoothScoOn())
			{
				routeAudioOnBluetooth(false);
			}
			
			routeAudioOnSpeaker(false);
		}
		
		if (loggingManager_.isLogEnableFor(RTCLogger.LOG_DEBUG))
		{
			loggingManager_.debug("<<");
		}
	}

	public static void routeOnHeadset()
	{
		RTCLogger loggingManager_ = RTCLogger.getLogger();
		
		if (loggingManager_.isLogEnableFor(RTCLogger.LOG_DEBUG))
		{
			loggingManager_.debug(">>");
		}
		
		// Takes the same steps as routeOnInternalSpeaker, but only when a wired headset is
		// connected: SCO off if on, then speaker off, so output is neither on Bluetooth nor the
		// loudspeaker.
		if (GUIController.getIsWiredHeadsetConnected())
		{
			if (bluetoothWrapper_.isBluetoothScoOn())
			{
				routeAudioOnBluetooth(false);
			}
			
			routeAudioOnSpeaker(false);
		}
		
		if (loggingManager_.isLogEnableFor(RTCLogger.LOG_DEBUG))
		{
			loggingManager_.debug("<<");
		}
	}
	
	/**
	 * Queues GUI event 350 with key code 28, turns Bluetooth routing off and clears isAudioSetup.
	 * It is called after a granted abandon and on any non-ducking focus loss.
	 */
	public void releaseAudioResources()
	{
		RTCLogger loggingManager_ = RTCLogger.getLogger();
		
		if (loggingManager_.isLogEnableFor(RTCLogger.LOG_DEBUG))
		{
			loggingManager_.debug(">>");
		}
		
		// Lose Audio resource, update GUI...
		GUIMessage guiMessage = new GUIMessage();
		
		guiMessage.mEvent = 350;
		guiMessage.mKeyCode = 28;
		
		NativeInterface.getObject().addToQueue(guiMessage);
		routeAudioOnBluetooth(false);
		isAudioSetup = false;
		
		if (loggingManager_.isLogEnableFor(RTCLogger.LOG_DEBUG))
		{
			loggingManager_.debug("<<");
		}
	}
	
	/**
	 * A wired headset counts as the route only when Bluetooth SCO is not in use and the speaker is
	 * off.
	 */
	public static boolean isAudioOnWiredHeadset()
	{
		return ((!isAudioOnBluetooth()) && (GUIController.getIsWiredHeadsetConnected()) && (audioManager_.isSpeakerphoneOn() == false));
	}
	
	public static boolean isAudioOnExternalSpeaker()
	{
		return (audioManager_.isSpeakerphoneOn());
	}
	
	public static boolean isAudioOnInternalSpeaker()
	{
		return ((GUIController.getIsWiredHeadsetConnected() == false) && (audioManager_.isSpeakerphoneOn() == false));
	}
	
	/**
	 * SCO state is consulted only when the GUI reports a Bluetooth headset connected; otherwise
	 * the answer is false.
	 */
	public static boolean isAudioOnBluetooth()
	{
		if (GUIController.getIsBluetoothHeadsetConnected())
		{
			return (bluetoothWrapper_.isBluetoothScoOn());
		}
		
		return false;
	}
	
	/**
	 * Maps a route code to one of the four route methods. setUpAudio sends the same codes, and any
	 * other code does nothing.
	 */
	private void routeAudio(int routeAudioTo)
	{
		RTCLogger loggingManager_ = RTCLogger.getLogger();
		
		if (loggingManager_.isLogEnableFor(RTCLogger.LOG_DEBUG))
		{
			loggingManager_.debug(">> Route Audio :: " + routeAudioTo);
		}
		
		switch (routeAudioTo)
		{
			case 6004:
				if (loggingManager_.isLogEnableFor(RTCLogger.LOG_INFO))
				{
					loggingManager_.info("ROUTE_AUDIO_BLUETOOTH_HEADSET");
				}

				routeOnBluetooth();
				
				break;

			case 6001:
				if (loggingManager_.isLogEnableFor(RTCLogger.LOG_INFO))
				{
					loggingManager_.info("ROUTE_AUDIO_SPEAKER");
				}

				routeOnExternalSpeaker();
				
				break;

			case 6005:
				if (loggingManager_.isLogEnableFor(RTCLogger.LOG_INFO))
				{
					loggingManager_.info("ROUTE_AUDIO_INTERNAL");
				}

				routeOnInternalSpeaker();
				
				break;

			case 6003:
				if (loggingManager_.isLogEnableFor(RTCLogger.LOG_INFO))
				{
					loggingManager_.info("ROUTE_AUDIO_WIRED_HEADSET");
				}
				
				routeOnHeadset();
				
				break;
				
			default:
				
				break;
		}
		
		if (loggingManager_.isLogEnableFor(RTCLogger.LOG_DEBUG))
		{
			loggingManager_.debug("<<");
		}
	}
	
	public static boolean isAudioInControl()
	{
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
		{
			RTCLogger.getLogger().debug("Audio Control :: " + audioInControl_);
		}
		
		return (AUDIO_CONTROL_ON == audioInControl_);
	}
	
	/**
	 * Only the ring and music streams are read; any other stream type returns -1.
	 */
	int getStreamVolumeLevel(int streamType)
	{
		RTCLogger loggingManager_ = RTCLogger.getLogger();
		
		if (loggingManager_.isLogEnableFor(RTCLogger.LOG_DEBUG))
		{
			loggingManager_.debug(" streamType :: " + streamType + ">>");
		}
		
		int streamVolume = -1;
		
		switch (streamType)
		{
			case AudioManager.STREAM_RING:
			
				streamVolume = audioManager_.getStreamVolume(AudioManager.STREAM_RING);
				break;
				
			case AudioManager.STREAM_MUSIC:
				
				streamVolume = audioManager_.getStreamVolume(AudioManager.STREAM_MUSIC);
				break;
				
			default:
				break;
		}
		
		if (loggingManager_.isLogEnableFor(RTCLogger.LOG_DEBUG))
		{
			loggingManager_.debug("return :: " + streamVolume + " <<");
		}
		
		return streamVolume;
	}
	
	// Maps a ringback tone index to its raw resource.
	public int getFileFromIndex(int iFileIndex)
    {
		// Indexes with no case, such as 7, 16, negatives or anything above 27, keep this default.
		// 17, 18 and 27 all map to the same tone.
		int fileId = R.raw.northamerica_rbt;
		
		switch(iFileIndex)
		{
			case 0:
				fileId = R.raw.australia_rbt;
				break;
				
			case 1:
				fileId = R.raw.austria_rbt;
				break;
				
			case 2:
				fileId = R.raw.belgium_rbt;
				break;
				
			case 3:
				fileId = R.raw.brazil_rbt;
				break;
				
			case 4:
				fileId = R.raw.china_rbt;
				break;
				
			case 5:
				fileId = R.raw.denmark_rbt;
				break;
				
			case 6:
				fileId = R.raw.germany_rbt;
				break;

			case 8:
				fileId = R.raw.greece_rbt;
				break;
				
			case 9:
				fileId = R.raw.hongkong_rbt;
				break;
				
			case 10:
				fileId = R.raw.italy_rbt;
				break;
				
			case 11:
				fileId = R.raw.japan_rbt;
				break;
				
			case 12:
				fileId = R.raw.malaysia_rbt;
				break;
				
			case 13:
				fileId = R.raw.mexico_rbt;
				break;
				
			case 14:
				fileId = R.raw.netherlands_rbt;
				break;
				
			case 15:
				fileId = R.raw.newzealand_rbt;
				break;
				
			case 17:
			case 18:
			case 27:
				fileId = R.raw.singapore_rbt;
				break;
				
			case 19:
				fileId = R.raw.southafrica_rbt;
				break;
				
			case 20:
				fileId = R.raw.southkorea_rbt;
				break;
				
			case 21:
				fileId = R.raw.spain_rbt;
				break;
				
			case 22:
				fileId = R.raw.srilanka_rbt;
				break;
				
			case 23:
				fileId = R.raw.sweden_rbt;
				break;
				
			case 24:
				fileId = R.raw.switzerland_rbt;
				break;
				
			case 25:
				fileId = R.raw.taiwan_rbt;
				break;
				
			case 26:
				fileId = R.raw.thailand_rbt;
				break;
				
			default:
				break;
		}
		
		return fileId;
    }
}
