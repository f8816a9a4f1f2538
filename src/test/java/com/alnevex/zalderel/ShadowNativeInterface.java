package com.alnevex.zalderel;

import com.alnevex.zalderel.gui.RingtoneDownloadInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;

/** Test plumbing, not a test: keeps the ringtone data the app hands to the engine, which the engine stand-in only logs. */
@Implements(value = NativeInterface.class, isInAndroidSdk = false)
public class ShadowNativeInterface {

	public static final ArrayList<RingtoneDownloadInfo> ringtoneData = new ArrayList<RingtoneDownloadInfo>();

	@Implementation
	protected void sendRingtoneData(RingtoneDownloadInfo ringtoneDownloadInfo) {
		ringtoneData.add(ringtoneDownloadInfo);
	}
}
