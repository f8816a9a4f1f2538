package com.quaverex.umobility.gui;

import android.content.Context;
import android.preference.ListPreference;

/**
 * List preference of the ringtone setting (MediaSettings).
 */
public class CustomListPreference extends ListPreference {

	public CustomListPreference(Context context) {
		super(context);
	}
}
