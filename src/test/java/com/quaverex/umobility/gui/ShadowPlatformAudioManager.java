package com.quaverex.umobility.gui;

import android.media.AudioManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;

/**
 * AudioManager.setParameters as the platform takes it: "key=value;key=value" with or without a closing ';'
 * (Robolectric's own shadow rejects a string without one, which InCallScreen passes).
 */
@Implements(AudioManager.class)
public class ShadowPlatformAudioManager extends ShadowAudioManager {

	@Implementation
	@Override
	protected void setParameters(String keyValuePairs) {
		// A ';' is added only when it is missing, so "a=1" becomes "a=1;" while "a=1;" stays as it
		// is, never ending ";;".
		super.setParameters(keyValuePairs.endsWith(";") ? keyValuePairs : keyValuePairs + ";");
	}
}
