package com.quaverex.umobility.gui;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.quaverex.umobility.R;
import com.quaverex.umobility.core.CoreEngine;
import com.quaverex.umobility.core.GUIData;
import com.quaverex.umobility.core.uMobility;
import com.quaverex.umobility.gui.incall.InCallScreen;
import com.quaverex.umobility.util.Config;
import com.quaverex.umobility.util.LogWriter;

public class GuiManager extends Service implements Runnable {

	private static InCallScreen callDialogActivity = null;

	void handleDMMessage(GUIData msg) {
		if (LogWriter.isValidLevel(4))
			LogWriter.write("handleDMMessage Event :: " + msg.event_ + ", Network state :: " + guiNetworkState_);

		Message message = Message.obtain();

		switch (msg.event_) {
			case 800:
				if (LogWriter.isValidLevel(4))LogWriter.write("DM_INIT");
				isMoveAvailable = true;
				break;
			case 801:
				if (LogWriter.isValidLevel(4))LogWriter.write("DM_UNINIT");
				isMoveAvailable = false;
				isFetchAvailable = false;
				break;
			case 802:
				if (LogWriter.isValidLevel(4))LogWriter.write("DM_CALL_MOVED");
				if ((getCurrentLineState() == 812))
					setCurrentLineState(802);

				message.what = msg.event_;
				handler.sendMessage(message);
				break;
			case 803:
				if (LogWriter.isValidLevel(4))LogWriter.write("DM_CALL_FETCHED");
				isFetchAvailable = false;
				if ((getCurrentLineState() == 811))
					setCurrentLineState(800);

				message.what = msg.event_;
				handler.sendMessage(message);
				break;
			case 804:
				if (LogWriter.isValidLevel(4))LogWriter.write("DM_CALL_AVAILABLE");
				isFetchAvailable = true;
				message.what = msg.event_;
				handler.sendMessage(message);

				break;
			case 805:
				if (LogWriter.isValidLevel(4))LogWriter.write("DM_CALL_NOT_AVAIL");
				isFetchAvailable = false;
				break;
			case 806:
				if (getCurrentLineState() == 812) {
					setCurrentLineState(802);
					message.what = msg.event_;
					message.obj = msg.callFailureReason_;
					handler.sendMessage(message);
				}
				if ((midCallLines_[0].isLineInUse_) && !midCallLines_[0].isFeatureAvailable) {
					midCallLines_[0].isFeatureAvailable = true;
				} else if ((midCallLines_[1].isLineInUse_) && !midCallLines_[1].isFeatureAvailable) {
					midCallLines_[1].isFeatureAvailable = true;
				}
				break;
			case 807:
				if (getCurrentLineState() == 811) {
					setCurrentLineState(800);
					message.what = msg.event_;
					message.obj = msg.callFailureReason_;
					handler.sendMessage(message);
				}
				break;
			case 808:
				if (LogWriter.isValidLevel(4))LogWriter.write("DM_MOVE_REQ_FAIL / DM_MOVE_REQ_TIMEOUT");
				if (getCurrentLineState() == 812) {
					setCurrentLineState(802);
					if (getLineState(0) != 800 || getLineState(1) != 800) {
						message.what = msg.event_;
						handler.sendMessage(message);
					}
				}
				if ((midCallLines_[0].isLineInUse_) && !midCallLines_[0].isFeatureAvailable) {
					midCallLines_[0].isFeatureAvailable = true;
				} else if ((midCallLines_[1].isLineInUse_) && !midCallLines_[1].isFeatureAvailable) {
					midCallLines_[1].isFeatureAvailable = true;
				}
				break;
			case 809:
				if (LogWriter.isValidLevel(4))LogWriter.write("DM_FETCH_REQ_FAIL / DM_FETCH_REQ_TIMEOUT");
				if (getCurrentLineState() == 811) {
					setCurrentLineState(800);
					if ((getLineState(0) != 800 || getLineState(1) != 800)) {
						message.what = msg.event_;
						handler.sendMessage(message);
					}
				}
				break;
			case 822:
				if (LogWriter.isValidLevel(4))LogWriter.write("MIDCALL_CALL_HOLD_SUCCESS");
				message.what = msg.event_;
				handler.sendMessage(message);
				break;
			case 823:
				if (LogWriter.isValidLevel(4))LogWriter.write("MIDCALL_CALL_UNHOLD_SUCCESS");
				message.what = msg.event_;
				handler.sendMessage(message);
				break;
			case 824:
				if (LogWriter.isValidLevel(4))LogWriter.write("MIDCALL_CALL_TRANSFER_SUCCESS");
				message.what = msg.event_;
				handler.sendMessage(message);
				break;
			case 825:
				if (LogWriter.isValidLevel(4))LogWriter.write("MIDCALL_HOLD_AVAILABLE");

				int lineNO = getLineNumber(msg.number_);
				if (lineNO != -1) {
					setLine(msg);
				} else {
					lineNO = getFreeLine();
					if (lineNO != -1) {
						msg.lineNumber_ = lineNO;
						setLine(msg);
					}
				}
				if (msg.lineNumber_ == 0)
					uMobilityNotification.setMidCallNotification1(true, msg.number_, midCallLines_[lineNO].name);
				else
					uMobilityNotification.setMidCallNotification2(true, msg.number_, midCallLines_[lineNO].name);
				if ((midCallFeaturesActivity != null) && MidCallNumber.equals(msg.number_)) {
					removeMidCallFeaturesInstance();
				}
				message.what = msg.event_;
				handler.sendMessage(message);

				break;
			case 826:
				if (LogWriter.isValidLevel(4))LogWriter.write("MIDCALL_UNHOLD_AVAILABLE");

				lineNO = getLineNumber(msg.number_);
				if (lineNO != -1) {
					midCallLines_[lineNO].isHoldAvailble = false;
					midCallLines_[lineNO].isFeatureAvailable = true;
				}
				if (msg.lineNumber_ == 0)
					uMobilityNotification.setMidCallNotification1(true, msg.number_, midCallLines_[lineNO].name);
				else
					uMobilityNotification.setMidCallNotification2(true, msg.number_, midCallLines_[lineNO].name);
				if ((midCallFeaturesActivity != null) && MidCallNumber.equals(msg.number_)) {
					removeMidCallFeaturesInstance();
				}
				message.what = msg.event_;
				handler.sendMessage(message);

				break;
			case 827:
				if (LogWriter.isValidLevel(4))LogWriter.write("MIDCALL_TRANSFER_AVAILABLE");
				lineNO = getLineNumber(msg.number_);
				if (lineNO != -1) {
					midCallLines_[lineNO].isFeatureAvailable = true;
				} else {
					lineNO = getFreeLine();
					if (lineNO != -1) {
						midCallLines_[lineNO].isFeatureAvailable = true;
					}
				}
				if (msg.lineNumber_ == 0)
					uMobilityNotification.setMidCallNotification1(true, msg.number_, midCallLines_[lineNO].name);
				else
					uMobilityNotification.setMidCallNotification2(true, msg.number_, midCallLines_[lineNO].name);

				if ((midCallFeaturesActivity != null) && MidCallNumber.equals(msg.number_)) {
					removeMidCallFeaturesInstance();
				}
				message.what = msg.event_;
				handler.sendMessage(message);

				break;
			case 828:
				if (LogWriter.isValidLevel(4))LogWriter.write("MIDCALL_HOLD_REQ_FAIL");
				message.what = msg.event_;
				handler.sendMessage(message);
				break;
			case 829:
				if (LogWriter.isValidLevel(4))LogWriter.write("MIDCALL_UNHOLD_REQ_FAIL");
				message.what = msg.event_;
				handler.sendMessage(message);
				break;
			case 830:
				if (LogWriter.isValidLevel(4))LogWriter.write("MIDCALL_TRANSFER_REQ_FAIL");
				message.what = msg.event_;
				handler.sendMessage(message);
				break;
			case 831:
				if (LogWriter.isValidLevel(4))LogWriter.write("MIDCALL_REQ_TIMEOUT");

				lineNO = getLineNumber(msg.number_);
				if (lineNO != -1) {
					midCallLines_[lineNO].isFeatureAvailable = true;
				}

				if ((midCallFeaturesActivity != null) && MidCallNumber.equals(msg.number_)) {
					removeMidCallFeaturesInstance();
				}
				message.what = msg.event_;
				handler.sendMessage(message);
				break;
			case 833:
				if (LogWriter.isValidLevel(4))LogWriter.write("MIDCALL_DISCONNECTED");

				lineNO = getLineNumber(msg.number_);
				if (lineNO != -1) {
					midCallLines_[lineNO].clearLine();
					if (lineNO == 0)
						uMobilityNotification.setMidCallNotification1(false, msg.number_, midCallLines_[lineNO].name);
					else
						uMobilityNotification.setMidCallNotification2(false, msg.number_, midCallLines_[lineNO].name);
				}

				if ((midCallFeaturesActivity != null) && MidCallNumber.equals(msg.number_)) {
					removeMidCallFeaturesInstance();
				}
				message.what = msg.event_;
				handler.sendMessage(message);
				break;
			case 834:
				midCallLines_[0].clearLine();
				uMobilityNotification.setMidCallNotification1(false, msg.number_, midCallLines_[0].name);
				midCallLines_[1].clearLine();
				uMobilityNotification.setMidCallNotification2(false, msg.number_, midCallLines_[1].name);
				break;
			default:
				break;
		}

		if (!canFetchDMCall() || !isEnterpriseAvailable()) {
			uMobilityNotification.setFetchNotification(false);
		} else {
			uMobilityNotification.setFetchNotification(true);
		}
	}


	static GuiLineInfo[] guiLines_;
	private static int currentLine_;
	MidCallLineInfo[] midCallLines_;
	private boolean isShownRegisterFailure = false;

	public void setMidCallFeaturesInstance(MidCallFeatures obj, String number) {
		midCallFeaturesActivity = obj;
		MidCallNumber = number;
	}

	public void removeMidCallFeaturesInstance() {
		midCallFeaturesActivity.finish();
		midCallFeaturesActivity = null;
		MidCallNumber = null;
	}

	private MidCallFeatures midCallFeaturesActivity = null;
	private String MidCallNumber;

	public static int guiNetworkState_;

	private boolean isMoveAvailable = false;
	private boolean isFetchAvailable = false;

	private static int sipNetworkType = 154;

	private final IBinder binder = new coreBinder();
	MediaButtonIntentReceiver mMediaButtonReceiver;
	BroadcastReceiver mReceiver;

	void handleNetworkMessage(GUIData msg) {
		if (LogWriter.isValidLevel(4))
			LogWriter.write("handleNetworkMessage for Event : " + msg.event_ + " Current Network state : " + guiNetworkState_);

		if (LogWriter.isValidLevel(4))
			LogWriter.write("sipNetworkType :: " + sipNetworkType + ",  msg.sipNetworkType :: " + msg.sipNetworkType);

		switch (guiNetworkState_) {
			case 850:
				switch (msg.event_) {
					case 719:
						guiNetworkState_ = 851;
						sipNetworkType = msg.sipNetworkType;
						uMobilityNotification.setNetworkStatusNotification(msg.sipNetworkType, "");
						break;
					case 720:
						sipNetworkType = 154;
						if (!isShownRegisterFailure) {
							if ((400 <= msg.callDisconnectReasonCode_) || (0 == msg.callDisconnectReasonCode_)) {
								isShownRegisterFailure = true;
								registerFailureDialog(msg.callDisconnectReasonCode_, msg.callFailureReason_);
							}
						}
						uMobilityNotification.setNetworkStatusNotification(sipNetworkType, msg.callFailureReason_);
						break;
					case 721:
						guiNetworkState_ = 852;
						break;
					default:
						break;
				}
				break;
			case 851:
				switch (msg.event_) {
					case 719:
						guiNetworkState_ = 851;
						sipNetworkType = msg.sipNetworkType;
						uMobilityNotification.setNetworkStatusNotification(msg.sipNetworkType, "");
						break;
					case 720:
						guiNetworkState_ = 850;
						sipNetworkType = 154;
						uMobilityNotification.setNetworkStatusNotification(154, msg.callFailureReason_);
						break;
					case 721:
						guiNetworkState_ = 853;
						break;
					default:
						break;
				}
				break;
			case 852:
				switch (msg.event_) {
					case 719:
						guiNetworkState_ = 853;
						sipNetworkType = msg.sipNetworkType;
						uMobilityNotification.setNetworkStatusNotification(msg.sipNetworkType, "");
						break;
					case 720:
						sipNetworkType = 154;
						if (!isShownRegisterFailure) {
							if ((400 <= msg.callDisconnectReasonCode_) || (0 == msg.callDisconnectReasonCode_)) {
								isShownRegisterFailure = true;
								registerFailureDialog(msg.callDisconnectReasonCode_, msg.callFailureReason_);
							}
						}
						uMobilityNotification.setNetworkStatusNotification(154, msg.callFailureReason_);
						break;
					case 722:
						guiNetworkState_ = 850;
						break;
					default:
						break;
				}
				break;
			case 853:
				switch (msg.event_) {
					case 719:
						guiNetworkState_ = 853;
						sipNetworkType = msg.sipNetworkType;
						uMobilityNotification.setNetworkStatusNotification(msg.sipNetworkType, "");
						break;
					case 720:
						if (sipNetworkType != 151) {
							guiNetworkState_ = 852;
							sipNetworkType = 154;
							uMobilityNotification.setNetworkStatusNotification(154, "");
						}
						break;
					case 722:
						guiNetworkState_ = 851;
						break;
					default:
						break;
				}
				break;
			default:
				break;
		}
	}


	public void registerFailureDialog(int reasonCode, String failureReason) {
		uMobilityNotification.setNetworkStatusNotification(154, failureReason);
	}


	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
		if (LogWriter.isValidLevel(4))LogWriter.write("onReBind");
		updateCallDilaog(guiLines_[currentLine_]);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		if (LogWriter.isValidLevel(4))LogWriter.write("onUnbind");

		return super.onUnbind(intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		if (LogWriter.isValidLevel(4))LogWriter.write("onBind");

		return binder;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (LogWriter.isValidLevel(3))LogWriter.write("uMobility Service going to Destroy");
		try {
			unregisterReceiver(mMediaButtonReceiver);
			unregisterReceiver(mReceiver);
			uninitManager();
			if (LogWriter.isValidLevel(3))
				LogWriter.write("uMobility Service gone Destroyed");
		} catch (Exception e) {
			if (LogWriter.isValidLevel(6))
				LogWriter.write("uMobility Service Destroy Exception");
			LogWriter.err(e);
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Config.reload();

		LogWriter.setLogLevel(Config.getValue("LogLevel"));

		LogWriter.write("Log Level :: " + Config.getValue("LogLevel") + " :: " + LogWriter.getLogLevel());

		String ver = "1.5.0.31";

		String logString = getString(R.string.app_name) + " Client Version: " + ver + "\n" + "Os Build version : " + Build.VERSION.RELEASE + " : " + Build.VERSION.SDK + " : " + Build.VERSION.INCREMENTAL + "\n" +
				"Device Info : " + Build.DEVICE + " : " + Build.MODEL + "\n";

		LogWriter.write(logString);

		logString = "Audio Settings >>\n" +
				"Audio Mode :: VoIP : " + Config.getValue("Audio_Mode") + ", Cell : " + Config.getValue("Audio_Mode_Cell") + "\n" +
				"Mic Source : " + Config.getValue("MicSource") + ", PTime : " + Config.getValue("PacketizationTime") + "\n" +
				"AEC : " + Config.getBooleanValue("EchoCancellation") + ", AES : " + Config.getBooleanValue("EchoSuppression") + "\n" +
				"BPF : " + Config.getBooleanValue("LPF") + ", PLC : " + Config.getBooleanValue("PLCOn") + "\n" +
				"RTP QoS : " + Config.getBooleanValue("RTP_TOS_CHK") + ", DSCP Value : " + Config.getValue("RTP_TOS") + "\n" +
				"Rx Buffer : " + Config.getValue("Rx_Buf") + ", Tx Buffer : " + Config.getValue("Tx_Buf") + "\n" +
				"Rx Noise Filter : " + Config.getBooleanValue("RxNoiseSuppression") + ", Tx Noise Filter : " + Config.getBooleanValue("TxNoiseSuppression") + "\n" +
				"Mic Gain :: " + Config.getValue("MicGain") + ", Speaker Gain :: " + Config.getValue("SpeakerGain") + "\n";

		LogWriter.write(logString);

		setDeficeFamily();

		SharedPreferences uMobilityPreference = getSharedPreferences("uMobility", 0);
		if (LogWriter.isValidLevel(4))LogWriter.write("uMobility Preference :: " + uMobilityPreference);

		String voipMode = uMobilityPreference.getString("VoIPModeOnly", "1");
		if (LogWriter.isValidLevel(4))LogWriter.write("voipMode :: " + voipMode);
		if (voipMode.equals("0")) {
			umobilityGUI.setIsVoIPMode(false);
			Config.setVoipMode("0");
		} else if (voipMode.equals("1")) {
			umobilityGUI.setIsVoIPMode(true);
			Config.setVoipMode("1");
		}


		if (LogWriter.isValidLevel(4))LogWriter.write("OnCreate Creating Service");
		on(uMobilityContextProvider.getContext(), true);

		mMediaButtonReceiver = new MediaButtonIntentReceiver();
		IntentFilter mediaFilter = new IntentFilter();
		mediaFilter.addAction("android.intent.action.MEDIA_BUTTON");
		registerReceiver(mMediaButtonReceiver, mediaFilter);

		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);

		mReceiver = new ScreenReceiver();
		registerReceiver(mReceiver, filter);
		initManager();
	}


	private void setDeficeFamily() {
		if (Build.MODEL.equals("XT720") || Build.MODEL.equals("Milestone")) // Milestone
			uMobility.DEVICE_FAMILY = 1;
		else if (Build.MODEL.equals("SHW-M110S") || Build.MODEL.equals("SHW-M130L") || Build.MODEL.equals("SHW-M250S") || Build.MODEL.equals("SHW-M130K") || Build.MODEL.equals("SHW-M250L") || Build.MODEL.equals("SHW-M250K")) {
			uMobility.DEVICE_FAMILY = 2;
		} else {
			uMobility.DEVICE_FAMILY = Config.getIntValue("DeviceFamily");
		}

		if (LogWriter.isValidLevel(4))
			LogWriter.write("Device Type: " + uMobility.DEVICE_FAMILY);
	}


	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (LogWriter.isValidLevel(4))
			LogWriter.write("Creating Service Received start id : " + startId + " : " + intent);
		/*We want this service to continue running until it is explicitly
		*  stopped, so return sticky.
		*/
		return START_STICKY;
	}


	@Override
	public void onLowMemory() {
		super.onLowMemory();
		Log.d("uMobility", "onLowMemory");
		if (LogWriter.isValidLevel(6))
			LogWriter.write("onLowMemory");
	}


	public static boolean sendCommandToGUI(GUIData dataToSent) {
		boolean isSucceeded = false;

		if (CoreEngine.messageQueue_GUI != null) {
			CoreEngine.messageQueue_GUI.putMessage(dataToSent);
			if (LogWriter.isValidLevel(4))
				LogWriter.write("GuiManager :: sendCommandToGUI :: " + dataToSent.event_);

			isSucceeded = true;
		}
		return isSucceeded;
	}


	public void updateTranferUIState() {
		if (guiLines_[currentLine_].isTransferInitiated == true) {
			if (callDialogActivity != null) {
				callDialogActivity.removeTransDialog();
			}

			updateCallDialog(7);
			guiLines_[currentLine_].isTransferInitiated = false;
		}
	}

	public void updateMuteState() {
		if (guiLines_[currentLine_].isMuted == true) {
			uMobilityNotification.setMuteNotification(true);
			guiLines_[currentLine_].isMuted = true;
		} else {
			uMobilityNotification.setMuteNotification(false);
			guiLines_[currentLine_].isMuted = false;
		}
	}

	void showCallDialog() {
		LogWriter.write("showCallDialog");
		Intent intent = new Intent(this, InCallScreen.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
}
