package com.quaverex.umobility.gui;

import android.app.Service;
import com.quaverex.umobility.core.GUIData;
import com.quaverex.umobility.core.RequestData;
import com.quaverex.umobility.gui.incall.CallCard;
import com.quaverex.umobility.util.LogWriter;

/*
 * Handles GUI events for moving, fetching and line-state requests, and manages
 * the line shifting and call display screens.
 */
public class GuiManager extends Service implements Runnable {

	static GuiLineInfo[] guiLines_;

	private static int currentLine_;
	private static int availableLines_;

	private boolean isSpeakerON;

	boolean handleGsmMoving(GUIData reqInfo) {
		int lineNumber = reqInfo.lineNumber_;
		int code = reqInfo.key;
		boolean retVal = false;
		if (LogWriter.isValidLevel(4)) {
			LogWriter.write("handleGsmMoving LineNumber :: " + lineNumber
					+ ", code :: " + code);
		}
		switch (reqInfo.event_) {
		case 902:
			if (LogWriter.isValidLevel(4)) {
				LogWriter.write("HANGUP_PRESS");
			}
			retVal = onHangupCall(reqInfo);
			break;
		case 906:
			if (LogWriter.isValidLevel(4)) {
				LogWriter.write("MUTE_PRESS");
			}
			retVal = onMutePress(lineNumber);
			break;
		case 915:
			if (LogWriter.isValidLevel(4)) {
				LogWriter.write("VOLUME_UP");
			}
			retVal = onVolumeUp(lineNumber);
			break;
		case 916:
			if (LogWriter.isValidLevel(4)) {
				LogWriter.write("VOLUME_DOWN");
			}
			retVal = onVolumeDown(lineNumber);
			break;
		case 911:
			if (LogWriter.isValidLevel(4)) {
				LogWriter.write("SPEAKER_ON");
			}
			retVal = onSpeakerON(reqInfo);
			break;
		case 912:
			if (LogWriter.isValidLevel(4)) {
				LogWriter.write("SPEAKER_OFF");
			}
			retVal = onSpeakerOFF(reqInfo);
			break;
		case 908:
			if (LogWriter.isValidLevel(4)) {
				LogWriter.write("DND_PRESS");
			}
			retVal = onDNDPress(lineNumber);
			break;
		}
		return retVal;
	}

	boolean handleGsmFetching(GUIData reqInfo) {
		int lineNumber = reqInfo.lineNumber_;
		int code = reqInfo.key;
		boolean retVal = false;
		if (LogWriter.isValidLevel(4)) {
			LogWriter.write("handleGsmFetching LineNumber :: " + lineNumber
					+ ", code :: " + code);
		}
		switch (reqInfo.event_) {
		case 908:
			if (LogWriter.isValidLevel(4)) {
				LogWriter.write("DND_PRESS");
			}
			retVal = onDNDPress(lineNumber);
			break;
		}
		return retVal;
	}

	boolean handleGUIRequest(GUIData aReqInfo) {
		aReqInfo.lineNumber_ = currentLine_;
		boolean retVal = false;

		if (924 == aReqInfo.event_) {
			RequestData msg = new RequestData();
			msg.number_ = aReqInfo.number_;
			msg.event_ = 624;
			msg.uniqueId_ = aReqInfo.uniqueId_;
			msg.message_ = aReqInfo.message_;
			msg.dateTime_ = aReqInfo.dateTime_;
			retVal = sendCommandToCore(msg);

		} else if (928 == aReqInfo.event_) {
			RequestData msg = new RequestData();
			msg.event_ = 628;
			msg.number_ = aReqInfo.number_;
			retVal = sendCommandToCore(msg);

		} else if (930 == aReqInfo.event_) {
			RequestData msg = new RequestData();
			msg.event_ = 630;
			msg.uniqueId_ = aReqInfo.uniqueId_;
			msg.number_ = aReqInfo.number_;
			retVal = sendCommandToCore(msg);
		}

		else if (929 == aReqInfo.event_) {
			RequestData msg = new RequestData();
			msg.event_ = 629;
			msg.name_ = aReqInfo.name_;
			retVal = sendCommandToCore(msg);
		}

		else if (927 == aReqInfo.event_) {
			RequestData msg = new RequestData();
			msg.event_ = 627;
			msg.number_ = aReqInfo.number_;
			retVal = sendCommandToCore(msg);
		}

		else if (931 == aReqInfo.event_) {
			RequestData msg = new RequestData();
			msg.event_ = 631;
			retVal = sendCommandToCore(msg);
		}

		else if (926 == aReqInfo.event_) {
			if (LogWriter.isValidLevel(4)) {
				LogWriter.write("GuiManager : SEND_READ_RECEIPT");
			}

			RequestData msg = new RequestData();
			msg.uniqueId_ = aReqInfo.uniqueId_;
			msg.number_ = aReqInfo.number_;
			msg.name_ = aReqInfo.name_;
			msg.message_ = aReqInfo.message_;
			msg.event_ = 626;
			retVal = sendCommandToCore(msg);
		}

		else {
			// Dispatch by the state of the current line
			switch (getLineState(aReqInfo.lineNumber_)) {
			case 800:
				retVal = handleGsmIdle(aReqInfo);
				break;
			case 801:
				retVal = handleGsmRinging(aReqInfo);
				break;
			case 808:
				retVal = handleGsmWaiting(aReqInfo);
				break;
			case 805:
				retVal = handleGsmProceeding(aReqInfo);
				break;
			case 802:
				retVal = handleGsmActive(aReqInfo);
				break;
			case 813:
				retVal = handleGsmTransfering(aReqInfo);
				break;
			case 804:
				retVal = handleGsmHold(aReqInfo);
				break;
			case 810:
				retVal = handleGsmCallInProgress(aReqInfo);
				break;
			case 809:
				retVal = handleGsmAnswerInProgress(aReqInfo);
				break;
			case 812:
				retVal = handleGsmMoving(aReqInfo);
				break;
			case 811:
				retVal = handleGsmFetching(aReqInfo);
				break;
			}// End of SWITCH
		}// End of else
		return retVal;
	}// End of function

	void shiftLine() {
		currentLine_ = 0;

		if ((808 == guiLines_[1].lineState)
				|| (809 == guiLines_[1].lineState)) {
			guiLines_[0].lineState = 801;
		} else {
			guiLines_[0].lineState = guiLines_[1].lineState;
		}

		guiLines_[0].phoneNumber = guiLines_[1].phoneNumber;
		guiLines_[0].name = guiLines_[1].name;
		guiLines_[0].status = guiLines_[1].status;
		guiLines_[0].networkType = guiLines_[1].networkType;
		guiLines_[0].callDuration = guiLines_[1].callDuration;
		guiLines_[0].callElapsedBaseTime = CallCard.mElapsedTime.getBase();
		guiLines_[0].isEntCall = guiLines_[1].isEntCall;
		guiLines_[0].isMuted = guiLines_[1].isMuted;

		guiLines_[1].clearLine();
	}

	void showDisconnected(int lineNumber) {

		if (LogWriter.isValidLevel(4)) {
			LogWriter.write("showDisconnected :: " + lineNumber);
		}

		guiLines_[lineNumber].lineState = 800;

		if (availableLines_ == 2) {
			guiLines_[currentLine_].lineState = guiLines_[0].lineState;
			isSpeakerON = false;
		} else {
			minusCurrentLine();
		}

		updateCallDilaog(guiLines_[lineNumber]);
	}

	void displayIncomingCallScreen() {
		updateCallDilaog(guiLines_[currentLine_]);
	}

	void displayActiveCallScreen(boolean isClubbed, boolean isRinging,
			int CurrentLine) {
		displayActiveCallScreen(isClubbed, isRinging, CurrentLine, -1);
	}

	void displayActiveCallScreen(boolean isClubbed, boolean isRinging,
			int currentLine, int newLine) {
		if (newLine == -1) {
			updateCallDilaog(guiLines_[currentLine], null);
		} else {
			updateCallDilaog(guiLines_[currentLine], guiLines_[newLine]);
		}
	}

}
