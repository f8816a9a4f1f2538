package com.quaverex.media;

import android.util.Log;
import com.quaverex.umobility.util.LogWriter;

/**
 * Voice activity detector: a 20 ms frame is voice when its energy is well
 * above the tracked noise floor.
 */
public class AVD {

	private static final double VOICE_FACTOR = 4.0;
	private double noiseFloor = 1000.0;
	private boolean isVoice = false;

	public void update(short[] data, int offset, int size) {
		if (size <= 0)
			return;
		double energy = 0;
		for (int i = offset; i < offset + size; i++)
			energy += (double) data[i] * data[i];
		energy /= size;

		// Voice means mean energy above 4 times the floor. With a floor of 1000, energy must
		// exceed 4000.
		boolean voice = energy > noiseFloor * VOICE_FACTOR;
		if (!voice)
			noiseFloor = 0.95 * noiseFloor + 0.05 * Math.max(energy, 1.0);
		if (voice != isVoice) {
			isVoice = voice;
			if (LogWriter.isValidLevel(Log.DEBUG))
				LogWriter.write("AVD :: " + (voice ? "voice" : "silence") + ", energy " + (long) energy + ", noise " + (long) noiseFloor);
		}
	}
}
