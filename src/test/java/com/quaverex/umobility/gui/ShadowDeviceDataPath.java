package com.quaverex.umobility.gui;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

/**
 * Host difference: the chat code opens its database by the device path /data/data/com.quaverex.umobility/databases/…
 * (MessageDatabase, Chats) next to context.openOrCreateDatabase, which on a device is the same file. Under
 * Robolectric the app's data folder is elsewhere, so that prefix is mapped to it; the real SQLiteDatabase opens the file.
 */
@Implements(value = SQLiteDatabase.class)
public class ShadowDeviceDataPath {

	private static final String DEVICE_DATA = "/data/data/com.quaverex.umobility/";

	@Implementation
	protected static SQLiteDatabase openDatabase(String path, SQLiteDatabase.CursorFactory factory, int flags) {
		if (path != null && path.startsWith(DEVICE_DATA))
			path = RuntimeEnvironment.getApplication().getDataDir().getAbsolutePath() + "/" + path.substring(DEVICE_DATA.length());
		return reflector(SQLiteDatabaseReflector.class).openDatabase(path, factory, flags);
	}

	@ForType(SQLiteDatabase.class)
	interface SQLiteDatabaseReflector {
		@Static
		@Direct
		SQLiteDatabase openDatabase(String path, SQLiteDatabase.CursorFactory factory, int flags);
	}
}
