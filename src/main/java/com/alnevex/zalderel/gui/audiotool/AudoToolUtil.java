/*
 * Static lookup helpers that turn integer codes into display labels and map an audio mode plus
 * recording source pair to a configuration number. getConfigByAudioSet returns 1 to 12 or -1, and
 * getModeDisplay labels exactly 1 to 12 as "Configuration - n". The methods keep no state, so they
 * can be called in any order from any thread.
 */
package com.alnevex.zalderel.gui.audiotool;

import android.media.AudioManager;
import android.media.MediaRecorder;

/*
 * This class is used to get display values of Audio Mode, Mic 
 * */

public class AudoToolUtil {

	
	public static String getModeDisplay(int iMode) {
		// Stays empty for any iMode outside 1 to 12, because the default branch assigns nothing.
		String audioMode = "";

		switch (iMode) {
			case 1:
				audioMode = "Configuration - 1";
				break;

			case 2:
				audioMode = "Configuration - 2";
				break;

			case 3:
				audioMode = "Configuration - 3";
				break;

			case 4:
				audioMode = "Configuration - 4";
				break;

			case 5:
				audioMode = "Configuration - 5";
				break;

			case 6:
				audioMode = "Configuration - 6";
				break;
				
			case 7:
				audioMode = "Configuration - 7";
				break;
				
			case 8:
				audioMode = "Configuration - 8";
				break;
	
			case 9:
				audioMode = "Configuration - 9";
				break;
				
			case 10:
				audioMode = "Configuration - 10";
				break;
				
			case 11:
				audioMode = "Configuration - 11";
				break;
				
			case 12:
				audioMode = "Configuration - 12";
				break;
				
			// Values such as 0, 13 or the -1 from getConfigByAudioSet reach here and return "".
			default:
				break;
		}

		return audioMode;
	}
	
	/**
	 * Function to return MIC Name
	 * 
	 * @param iMicName
	 *            is of type Integer
	 * @return String
	 */
	public static String getMicDisplay(int iMicName) {

		String MicDisplay = "";

		// The labels for 0 to 7 spell out the names of the MediaRecorder.AudioSource constants
		// with those values; negatives and anything above 7 give "".
		switch (iMicName) {
			case 0:
				MicDisplay = "DEFAULT";
				break;

			case 1:
				MicDisplay = "MIC";
				break;

			case 2:
				MicDisplay = "VOICE_UPLINK";
				break;

			case 3:
				MicDisplay = "VOICE_DOWNLINK";
				break;

			case 4:
				MicDisplay = "VOICE_CALL";
				break;

			case 5:
				MicDisplay = "CAMCORDER";
				break;

			case 6:
				MicDisplay = "VOICE_RECOGNITION";
				break;

			case 7:
				MicDisplay = "VOICE_COMMUNICATION";
				break;

			default:
				MicDisplay = "";
				break;
		}

		return MicDisplay;

	}

	/**
	 * Function to return Mode Name
	 * 
	 * @param iModeName
	 *            is of type Integer
	 * @return String
	 */
	public static String getAudioModeDisplay(int iModeName) {

		String ModeDisplay = "";

		// -2 is the value of AudioManager.MODE_INVALID; -1 and anything above 3 fall to default
		// and give "".
		switch (iModeName) {
			case -2:
				ModeDisplay = "INVALID";
				break;

			case 0:
				ModeDisplay = "NORMAL";
				break;

			case 1:
				ModeDisplay = "RINGTONE";
				break;

			case 2:
				ModeDisplay = "IN_CALL";
				break;

			case 3:
				ModeDisplay = "IN_COMMUNICATION";
				break;

			default:
				ModeDisplay = "";
				break;
		}

		return ModeDisplay;

	}
	

	/**
	 * Method to get configuration number of AudioMode & Audio Source set by the
	 * user
	 * 
	 * @param iMode
	 *            is the audio mode
	 * @param iSource
	 *            is the audio source
	 * @return configuration_number, or -1 if the pair has no configuration
	 */
	public static int getConfigByAudioSet(int iMode, int iSource) {

		// Kept when no pair matches, e.g. MODE_RINGTONE with any source, or any mode with the MIC
		// source.
		int configuration_number = -1;

		// Modes take blocks of four: IN_COMMUNICATION gives 1 to 4, IN_CALL gives 5 to 8 and
		// NORMAL gives 9 to 12. Within a block the sources DEFAULT, VOICE_COMMUNICATION,
		// VOICE_RECOGNITION and CAMCORDER add 1 to 4 in that order, so MODE_IN_CALL with
		// VOICE_RECOGNITION gives 4 + 3 = 7. Each pair appears once, so reordering the branches
		// does not change any result.
		if (iMode == AudioManager.MODE_IN_COMMUNICATION && iSource == MediaRecorder.AudioSource.DEFAULT) {
			configuration_number = 1;
		} else if (iMode == AudioManager.MODE_IN_COMMUNICATION && iSource == MediaRecorder.AudioSource.VOICE_COMMUNICATION) {
			configuration_number = 2;
		} else if (iMode == AudioManager.MODE_IN_COMMUNICATION && iSource == MediaRecorder.AudioSource.VOICE_RECOGNITION) {
			configuration_number = 3;
		} else if (iMode == AudioManager.MODE_IN_COMMUNICATION && iSource == MediaRecorder.AudioSource.CAMCORDER) {
			configuration_number = 4;
		} else if (iMode == AudioManager.MODE_IN_CALL && iSource == MediaRecorder.AudioSource.DEFAULT) {
			configuration_number = 5;
		} else if (iMode == AudioManager.MODE_IN_CALL && iSource == MediaRecorder.AudioSource.VOICE_COMMUNICATION) {
			configuration_number = 6;
		} else if (iMode == AudioManager.MODE_IN_CALL && iSource == MediaRecorder.AudioSource.VOICE_RECOGNITION) {
			configuration_number = 7;
		} else if (iMode == AudioManager.MODE_IN_CALL && iSource == MediaRecorder.AudioSource.CAMCORDER) {
			configuration_number = 8;
		} else if (iMode == AudioManager.MODE_NORMAL && iSource == MediaRecorder.AudioSource.DEFAULT) {
			configuration_number = 9;
		} else if (iMode == AudioManager.MODE_NORMAL && iSource == MediaRecorder.AudioSource.VOICE_COMMUNICATION) {
			configuration_number = 10;
		} else if (iMode == AudioManager.MODE_NORMAL && iSource == MediaRecorder.AudioSource.VOICE_RECOGNITION) {
			configuration_number = 11;
		} else if (iMode == AudioManager.MODE_NORMAL && iSource == MediaRecorder.AudioSource.CAMCORDER) {
			configuration_number = 12;
		} 

		return configuration_number;
	}
	
}
