/*
 * Appends timestamped, thread-tagged lines to uMobility.log, opening the file on the first write
 * and rotating it to uMobility_old.log after MaxLineCount lines. write only checks the None level;
 * the shown callers test isValidLevel first, while err does not. All file state is static and
 * touched only inside the synchronized write.
 */
package com.quaverex.umobility.util;

import android.util.Log;

import com.quaverex.umobility.core.uMobility;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Application log: lines are appended to uMobility.log in the log folder
 * (uMobility_old.log keeps the previous MaxLineCount lines). Levels are the
 * android.util.Log ones, set from Config "LogLevel" (Debug/Info/Warning/Error/None).
 */
public class LogWriter {

	public static int MaxLineCount = 10000;

	private static final int LEVEL_NONE = Log.ASSERT;
	private static int logLevel = Log.ERROR;
	private static int lineCount = 0;
	private static PrintWriter out = null;
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss.SSS");

	/**
	 * Log constants rise with severity, so at the default ERROR only ERROR and ASSERT pass; at
	 * Debug, INFO (4) passes since 4 >= 3.
	 */
	public static boolean isValidLevel(int level) {
		return level >= logLevel;
	}

	public static int getLogLevel() {
		return logLevel;
	}

	/**
	 * Null or any unknown string falls back to ERROR.
	 */
	public static void setLogLevel(String level) {
		if ("Debug".equals(level))
			logLevel = Log.DEBUG;
		else if ("Info".equals(level))
			logLevel = Log.INFO;
		else if ("Warning".equals(level))
			logLevel = Log.WARN;
		else if ("None".equals(level))
			logLevel = LEVEL_NONE;
		else
			logLevel = Log.ERROR;
	}

	public static String getLogPath() {
		return uMobility.uMOBILITY_LOG_LOCATION;
	}

	public static synchronized void write(String text) {
		if (logLevel == LEVEL_NONE)
			return;
		try {
			if (out == null) {
				File file = new File(getLogPath(), "uMobility.log");
				file.getParentFile().mkdirs();
				// Counting the existing lines makes rotation include lines written by earlier
				// runs.
				lineCount = countLines(file);
				out = new PrintWriter(new FileWriter(file, true));
			}
			// With the default 10000, the write after the 10000th line renames the file and starts
			// a fresh one, replacing the previous old log.
			if (lineCount >= MaxLineCount) {
				out.close();
				File file = new File(getLogPath(), "uMobility.log");
				File old = new File(getLogPath(), "uMobility_old.log");
				old.delete();
				file.renameTo(old);
				out = new PrintWriter(new FileWriter(file, true));
				lineCount = 0;
			}
			out.println(dateFormat.format(new Date()) + " [" + Thread.currentThread().getName() + "] " + text);
			out.flush();
			lineCount++;
		} catch (Exception e) {
			// Dropping the writer makes the next write reopen and recount the file; the failed
			// line goes to logcat instead.
			out = null;
			Log.e("uMobility", "LogWriter :: " + e.toString() + " :: " + text);
		}
	}

	public static void err(Exception e) {
		StringWriter sw = new StringWriter();
		e.printStackTrace(new PrintWriter(sw));
		write(sw.toString());
	}

	private static int countLines(File file) throws Exception {
		int count = 0;
		if (file.exists()) {
			java.io.BufferedReader reader = new java.io.BufferedReader(new java.io.FileReader(file));
			while (reader.readLine() != null)
				count++;
			reader.close();
		}
		return count;
	}
}
