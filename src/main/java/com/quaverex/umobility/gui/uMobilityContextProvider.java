package com.quaverex.umobility.gui;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Holds the application context for the whole uMobility half.
 * The context is kept by the nested Provider, registered in the manifest as a
 * provider, so it is set when the process starts, before any activity, service
 * or receiver runs. (A ContentProvider subclass itself cannot declare a static
 * getContext(): ContentProvider.getContext() is a final instance method.)
 */
public class uMobilityContextProvider {

	private static Context context_ = null;

	public static Context getContext() {
		return context_;
	}

	public static class Provider extends ContentProvider {

		@Override
		public boolean onCreate() {
			context_ = getContext().getApplicationContext();
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}
}
