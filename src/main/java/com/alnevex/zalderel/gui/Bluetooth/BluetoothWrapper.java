/*
 * Wraps the AudioManager calls for the SCO audio link of a Bluetooth headset. The receiver added
 * by register() keeps isScoConnected_ in step with the system's SCO state broadcasts.
 * setBluetoothOn compares the request with that flag: it either starts or stops SCO, or only
 * corrects the routing flag. Calls to unregister must follow a register, because
 * Context.unregisterReceiver throws IllegalArgumentException for a receiver that is not
 * registered.
 */
package com.alnevex.zalderel.gui.Bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.zalderel.swig.RTCLogger;
import com.alnevex.zalderel.gui.ZaldeRelContextProvider;

/*
 * Bluetooth headset for the call audio (ToneHandler): tells whether a headset is connected and
 * routes the voice over its SCO link. register() follows the SCO link state from the system.
 */
public class BluetoothWrapper
{
	private AudioManager audioManager_;
	/**
	 * Stays false until a CONNECTED broadcast arrives, so before register() setBluetoothOn always
	 * treats the link as down.
	 */
	private boolean isScoConnected_ = false;

	private final BroadcastReceiver scoStateReceiver_ = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// A missing extra reads as ERROR; that value and CONNECTING fall through both branches
			// and leave the flag unchanged.
			int state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, AudioManager.SCO_AUDIO_STATE_ERROR);

			if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
				RTCLogger.getLogger().info("SCO audio state :: " + state);

			if (state == AudioManager.SCO_AUDIO_STATE_CONNECTED)
			{
				isScoConnected_ = true;
			}
			else if (state == AudioManager.SCO_AUDIO_STATE_DISCONNECTED)
			{
				isScoConnected_ = false;
			}
		}
	};

	public BluetoothWrapper(AudioManager audioManager)
	{
		audioManager_ = audioManager;
	}

	public void register()
	{
		ZaldeRelContextProvider.getContext().registerReceiver(scoStateReceiver_,
				new IntentFilter(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED));
	}

	public void unregister()
	{
		ZaldeRelContextProvider.getContext().unregisterReceiver(scoStateReceiver_);
	}

	public boolean isBTheadsetConnected()
	{
		// getDefaultAdapter returns null on a device without Bluetooth, which makes this false.
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		return adapter != null && adapter.isEnabled()
				&& adapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED;
	}

	// a connected headset and a device that can use SCO outside a cellular call
	public boolean canBluetooth()
	{
		return isBTheadsetConnected() && audioManager_.isBluetoothScoAvailableOffCall();
	}

	public void setBluetoothOn(boolean on)
	{
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
			RTCLogger.getLogger().info("on :: " + on + ", sco connected :: " + isScoConnected_);

		// The link state differs from the request. For example, on=true with the link down starts
		// SCO and then routes audio to it; turning it off undoes both in reverse order.
		if (on != isScoConnected_)
		{
			if (on)
			{
				audioManager_.startBluetoothSco();
				audioManager_.setBluetoothScoOn(true);
			}
			else
			{
				audioManager_.setBluetoothScoOn(false);
				audioManager_.stopBluetoothSco();
			}
		}
		else if (on != audioManager_.isBluetoothScoOn())
		{
			audioManager_.setBluetoothScoOn(on);
		}
	}

	public boolean isBluetoothScoOn()
	{
		return audioManager_.isBluetoothScoOn();
	}
}
