package com.quaverex.umobility.gui;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import java.io.File;

/**
 * Host difference: the chat code opens its database by the device path /data/data/com.quaverex.umobility/databases/…
 * (MessageDatabase, Chats) next to context.openOrCreateDatabase, which on a device is the same file. Under
 * Robolectric the app's data folder is elsewhere, so that prefix is mapped to it; the real SQLiteDatabase opens the file,
 * and Context.getDatabasePath (with which Chats checks that the file exists) gives it through {@link ContextPath}.
 */
@Implements(value = SQLiteDatabase.class)
public class ShadowDeviceDataPath {

	/**
	 * The trailing slash limits the match to paths inside the app's folder, and the rest joins
	 * after "/".
	 */
	private static final String DEVICE_DATA = "/data/data/com.quaverex.umobility/";

	@Implementation
	protected static SQLiteDatabase openDatabase(String path, SQLiteDatabase.CursorFactory factory, int flags) {
		// @Direct calls the real openDatabase rather than this shadow, so the call does not loop
		// back here.
		return reflector(SQLiteDatabaseReflector.class).openDatabase(onHost(path), factory, flags);
	}

	private static String onHost(String path) {
		// For example, "/data/data/com.quaverex.umobility/databases/x.db" becomes
		// "<dataDir>/databases/x.db". Null and other paths pass unchanged.
		if (path != null && path.startsWith(DEVICE_DATA))
			path = RuntimeEnvironment.getApplication().getDataDir().getAbsolutePath() + "/" + path.substring(DEVICE_DATA.length());
		return path;
	}

	@Implements(className = ShadowContextImpl.CLASS_NAME)
	public static class ContextPath extends ShadowContextImpl {
		@Implementation
		@Override
		public File getDatabasePath(String name) {
			return super.getDatabasePath(onHost(name));
		}
	}

	@ForType(SQLiteDatabase.class)
	interface SQLiteDatabaseReflector {
		@Static
		@Direct
		SQLiteDatabase openDatabase(String path, SQLiteDatabase.CursorFactory factory, int flags);
	}
}
