package com.quaverex.umobility.core;

import android.util.Log;
import com.quaverex.umobility.util.LogWriter;

/**
 * Table of the lines of LineManager: lines 0 and 1 take calls,
 * line 2 is the dummy line used to reject a third call.
 */
public class LineContainer {

	/**
	 * Lookups scan all four lines, but only the first CALL_LINES lines are handed out as call
	 * lines.
	 */
	private static final int MAX_LINES = 4;
	private static final int CALL_LINES = 2;

	public Line[] line_;

	public class Line {
		public LineData lineData = new LineData();
		public boolean isLineInUse_ = false;

		/**
		 * Frees the line; the call objects stay for the caller to destroy.
		 */
		public void clearLine() {
			// lineData.call is left in place.
			isLineInUse_ = false;
			lineData.callID = 0;
			lineData.handOffCallID = 0;
		}
	}

	/**
	 * Must be called before any other method; after uninitializeLineContainer the table is null
	 * again.
	 */
	public void initializeLineContainer() {
		line_ = new Line[MAX_LINES];
		for (int count = 0; count < MAX_LINES; count++) {
			line_[count] = new Line();
			line_[count].lineData.lineNumber = count;
		}
	}

	public void uninitializeLineContainer() {
		line_ = null;
	}

	public boolean isLineInUse(int lineNumber) {
		// Any number outside 0 to MAX_LINES-1 counts as not in use.
		return lineNumber >= 0 && lineNumber < MAX_LINES && line_[lineNumber].isLineInUse_;
	}

	public boolean isAllLinesFree() {
		for (int count = 0; count < CALL_LINES; count++) {
			if (line_[count].isLineInUse_)
				return false;
		}
		return true;
	}

	/**
	 * @return the line of the call (or hand-off call) with this id, -1 if none
	 */
	public int getLineNumber(int callID) {
		// Only lines in use are searched, so ids left on a freed line never match.
		for (int count = 0; count < MAX_LINES; count++) {
			if (line_[count].isLineInUse_
					&& (line_[count].lineData.callID == callID || line_[count].lineData.handOffCallID == callID))
				return count;
		}
		if (LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("LineContainer :: no line for call id " + callID);
		return -1;
	}

	/**
	 * @return the line whose call is with this number, -1 if none
	 */
	public int getLineNumber(String number) {
		// The number must not be null.
		for (int count = 0; count < MAX_LINES; count++) {
			if (line_[count].isLineInUse_ && line_[count].lineData.call != null
					&& number.equals(line_[count].lineData.call.phoneNumber))
				return count;
		}
		return -1;
	}

	/**
	 * Takes the first free call line.
	 * @return the line number, -1 if all call lines are in use
	 */
	public int getFreeLine() {
		for (int count = 0; count < CALL_LINES; count++) {
			if (!line_[count].isLineInUse_) {
				// The line is marked in use at once, so the next call gets the other line.
				line_[count].isLineInUse_ = true;
				line_[count].lineData.lineNumber = count;
				return count;
			}
		}
		return -1;
	}

	/**
	 * @return a call line other than lineNumber holding a SIP (Wi-Fi) call, -1 if none
	 */
	public int getActiveSipLine(int lineNumber) {
		for (int count = 0; count < CALL_LINES; count++) {
			if (count != lineNumber && line_[count].isLineInUse_ && line_[count].lineData.call != null
					&& line_[count].lineData.call.callType == 101)
				return count;
		}
		return -1;
	}
}
