package com.alnevex.zalderel.gui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import com.zalderel.swig.RTCLogger;
import com.quaverex.umobility.R;
import com.alnevex.zalderel.ZaldeRel;
import com.alnevex.zalderel.NativeInterface;
import com.alnevex.zalderel.gui.DataStorage.AccountInterface;
import com.alnevex.zalderel.gui.license.LicenseAlert;
import com.alnevex.zalderel.utility.ContactsUtils;
import java.util.HashMap;

public class GUIController implements GUIHandler
{
    public static boolean isRinging_ = false;
    public static boolean isWaitingForProvToDone_ = false;
    public static HashMap<String, GUILine> guiLines_ = new HashMap<>();
    public static TC51Prov tc51Prov_ = null;
    public Handler mPushCheckHandler;

    // Reacts to a call event: updates the call lines, the chronometer, the notification and the main activity.
    private void handleGUIEvent(int eventId, Object data)
    {
	    if (RTCLogger.getLogger().isLogEnableFor(10000)) {
	        RTCLogger.getLogger().debug("event" + " :: " + eventId + ", data" + " :: " + data.toString());
	    }

	    GUILine line = (GUILine)data;

        // update the UI state as per the new line state...
        changeUIState(line);

	    switch(eventId)
	    {
		    case 800:
		    {
			    if (RTCLogger.getLogger().isLogEnableFor(20000)) {
			        RTCLogger.getLogger().info("INCOMING_CALL :: " + line.number_);
			    }

			    isRinging_ = true;

		        Intent i1 = new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS");
		        ZaldeRelContextProvider.getContext().sendBroadcast(i1);

		        if (null != MainActivity.getInstance())
		        {
			        MainActivity.getInstance().removeURLCallDialTimer();
		        }

		        if (null != LicenseAlert.getInstace())
		        {
			        LicenseAlert.getInstace().closeAlreadyOpenAlert();
		        }
		        if (null != mPushCheckHandler) {
		            mPushCheckHandler.removeCallbacks(runnable);
		        }

			    final String strCallId = String.valueOf(line.callID_);

			    line.photoThumb_ = ContactsUtils.getPhotoFromNumber(ZaldeRelContextProvider.getContext(), line.number_, false);

			    if (RTCLogger.getLogger().isLogEnableFor(20000)) {
			        RTCLogger.getLogger().info("callID :: " + strCallId + ", Name :: " + line.name_ + ", Number :: " + line.number_ + ", Photo :: " + line.photoThumb_ + ", State :: " + line.lineState_);
			    }

			    addLine(strCallId, line);

			    String tempNameNumber = line.number_;

			    if (null != line.name_ && 0 < line.name_.length())
			    {
				    tempNameNumber = line.name_ + " (" + line.number_ + ")";
			    }

			    final String displayNameNumber = tempNameNumber;

			    acquireWakeLock();
			    changeGuiCallnotificationStatus(800, displayNameNumber);

			    if ((!line.number_.equalsIgnoreCase("varaha_sca")) && (1 != line.callType_)) {
	                sendEventToMainActivity(eventId, strCallId, "DIALER", true);
	            }
    		}

    		break;

		    case 824:
		    {
			    if (RTCLogger.getLogger().isLogEnableFor(20000)) {
			        RTCLogger.getLogger().info("CALL_REFERRED" + " :: ");
			    }
		    }

		    // falls through to the call replaced handling

    		case 825:
    		{
                if (RTCLogger.getLogger().isLogEnableFor(20000)) {
                    RTCLogger.getLogger().info("CALL_REPLACED" + " :: " + eventId);
                }

                final String strCallId = String.valueOf(line.callID_);
                final String strName = line.name_;
                final String strNumber = line.number_;

                if (RTCLogger.getLogger().isLogEnableFor(20000)) {
                    RTCLogger.getLogger().info("callID :: " + strCallId + ", Name :: " + strName + ",Number :: " + strNumber + "transferCallId :: "
                            + line.transferCallId_);
                }

                if (-1 != line.transferCallId_)
                {
                    line.photoThumb_ = ContactsUtils.getPhotoFromNumber(ZaldeRelContextProvider.getContext(), line.number_, false);

                    GUILine l = new GUILine();
                    l.clone(line);
                    final String strTransferCallId = String.valueOf(line.transferCallId_);
                    addLine(strCallId, l);
                    changeGuiCallnotificationStatus(817, "");
                    removeLine(strTransferCallId);
                    sendEventToMainActivity(817, strTransferCallId);
                    sendEventToMainActivity(eventId, strCallId);
                }
    		}

            break;

		    case 819:
		    {
			    if (RTCLogger.getLogger().isLogEnableFor(20000)) {
			        RTCLogger.getLogger().info("CALL_FAILURE");
			    }
		    }

		    // falls through to the call disconnected handling

		    case 817:
		    {
			    if (RTCLogger.getLogger().isLogEnableFor(20000)) {
			        RTCLogger.getLogger().info("CALL_DISCONNECTED");
			    }

			    releaseWakeLock();
			    isRinging_ = false;
			    removeLine(String.valueOf(line.callID_));

			    final String strCallId = String.valueOf(line.callID_);
			    final int activeId = getActiveGUILineCallId();

			    if (-1 != activeId)
			    {
				    GUILine activeLine = guiLines_.get(String.valueOf(activeId));

				    long callConnectedTime = SystemClock.elapsedRealtime();
				    int lineState = 206;
				    String title = "In Call";

				    if (null != activeLine)
				    {
					    if (RTCLogger.getLogger().isLogEnableFor(20000)) {
				                RTCLogger.getLogger().info("callID :: " + activeLine.callID_ + ", Number :: " + activeLine.number_ + ", Call Connected Time :: " + activeLine.callConnectedTime_);
				        }

					    if (0 == activeLine.callConnectedTime_)
					    {
						    activeLine.callConnectedTime_ = callConnectedTime;
					    }
					    else
					    {
						    callConnectedTime = activeLine.callConnectedTime_;
					    }

					    lineState = activeLine.lineState_;

					    if (RTCLogger.getLogger().isLogEnableFor(20000)) {
					        RTCLogger.getLogger().info("callID :: " + activeLine.callID_ + ", Number :: " + activeLine.number_ + ", Call Connected Time :: " + activeLine.callConnectedTime_);
					    }

					    title = activeLine.number_;
					    if (null != activeLine.name_ && 0 < activeLine.name_.length())
					    {
						    title = activeLine.name_ + " (" + activeLine.number_ + ")";
					    }

					    if (RTCLogger.getLogger().isLogEnableFor(20000)) {
					        RTCLogger.getLogger().info("title :: " + title);
					    }
				    }

				    if (RTCLogger.getLogger().isLogEnableFor(20000)) {
				        RTCLogger.getLogger().info("callConnectedTime :: " + callConnectedTime + ", Title :: " + title + ", State :: " + lineState);
				    }

				    reInitChronoMeter(callConnectedTime);

				    if (208 == lineState)
				    {
					    changeGuiCallnotificationStatus(809, title);
				    }
				    else
				    {
					    changeGuiCallnotificationStatus(807, title);
				    }
			    }
			    else
			    {
				    changeGuiCallnotificationStatus(817, "");
				    resetChronometer();

				    if (null != AudioDeviceSelection.getInstance())
				    {
					    AudioDeviceSelection.getInstance().finish();
				    }

				    if (ZaldeRel.isDeviceTC && isWaitingForProvToDone_ && (!ZaldeRel.isGenericClient))
				    {
				        tc51Prov_.initTC51();
					    isWaitingForProvToDone_ = false;
				    }
			    }

			    sendEventToMainActivity(eventId, strCallId);

			    if (RTCLogger.getLogger().isLogEnableFor(20000)) {
			        RTCLogger.getLogger().info("Response Code :: " + line.callDisconnectCode_);
			    }

			    switch(line.callDisconnectCode_)
			    {
				    case 486:
				    case 503:
				    case 603:
				    {
					    sendEventToMainActivity(8, "Error code::" + line.callDisconnectCode_);
				    }

				    break;

				    case 567:
				    case 569:
				    break;

				    default:
				    {
					    sendEventToMainActivity(8, "Call Disconnected ( " + line.number_ + " )");
				    }

				    break;
			    }

			    if (RTCLogger.getLogger().isLogEnableFor(20000)) {
			        RTCLogger.getLogger().info("GUI Line Size :: " + guiLines_.size());
			    }

			    closeApplication();
		    }

		    break;

		    case 818:
		    {
			    if (RTCLogger.getLogger().isLogEnableFor(20000)) {
			        RTCLogger.getLogger().info("CALL_REMOTE_DISCONNECTED");
			    }

			    releaseWakeLock();
			    removeLine(String.valueOf(line.callID_));
			    closeApplication();
		    }

		    break;

		    case 806:
		    {
			    if (RTCLogger.getLogger().isLogEnableFor(20000)) {
			        RTCLogger.getLogger().info("CALL_ANSWERED_OK");
			    }

			    isRinging_ = false;

			    final String strCallId = String.valueOf(line.callID_);
			    long callConnectedTime = SystemClock.elapsedRealtime();

			    GUILine activeLine = guiLines_.get(strCallId);
			    if (null != activeLine)
			    {
				    activeLine.clone(line);
				    activeLine.isRemoteHold_ = false;

				    if (RTCLogger.getLogger().isLogEnableFor(20000)) {
				        RTCLogger.getLogger().info("callID :: " + activeLine.callID_ + ", Number :: " + activeLine.number_ + ", Call Connected Time :: " + activeLine.callConnectedTime_);
				    }

				    if (0 == activeLine.callConnectedTime_)
				    {
					    activeLine.callConnectedTime_ = callConnectedTime;
				    }
				    else
				    {
					    callConnectedTime = activeLine.callConnectedTime_;
				    }
			    }

			    reInitChronoMeter(callConnectedTime);

			    String tempNameNumber = line.number_;

			    if (null != line.name_ && 0 < line.name_.length())
			    {
				    tempNameNumber = line.name_ + " (" + line.number_ + ")";
			    }

			    changeGuiCallnotificationStatus(806, tempNameNumber);

			    if (1 == line.callType_)
			    {
				    sendEventToMainActivity(eventId, strCallId);
			    }
			    else
			    {
	                sendEventToMainActivity(eventId, strCallId, "HANDSET", true);
	            }
		    }

    		break;

		    case 807:
		    {
    			if (RTCLogger.getLogger().isLogEnableFor(20000)) {
    			    RTCLogger.getLogger().info("CALL_CONNECTED_ACK");
    			}

                isRinging_ = false;
                final String strCallId = String.valueOf(line.callID_);
                long callConnectedTime = SystemClock.elapsedRealtime();
                GUILine activeLine = guiLines_.get(strCallId);

                if (null != activeLine)
                {
                    activeLine.clone(line);
                    activeLine.isRemoteHold_ = false;

                    if (RTCLogger.getLogger().isLogEnableFor(20000)) {
                        RTCLogger.getLogger().info("callID :: " + activeLine.callID_ + ", Number :: " + activeLine.number_ + ", Call Connected Time :: " + activeLine.callConnectedTime_);
                    }

                    if (0 == activeLine.callConnectedTime_)
                    {
                        activeLine.callConnectedTime_ = callConnectedTime;
                    }
                    else
                    {
                        callConnectedTime = activeLine.callConnectedTime_;
                    }

                    if (RTCLogger.getLogger().isLogEnableFor(20000)) {
                        RTCLogger.getLogger().info("callID :: " + activeLine.callID_ + ", Number :: " + activeLine.number_ + ", Call Connected Time :: " + activeLine.callConnectedTime_);
                    }
                }

                if (RTCLogger.getLogger().isLogEnableFor(20000)) {
                    RTCLogger.getLogger().info("callConnectedTime :: " + callConnectedTime);
                }

                reInitChronoMeter(callConnectedTime);

                String tempNameNumber = line.number_;

                if (null != line.name_ && 0 < line.name_.length())
                {
                    tempNameNumber = line.name_ + " (" + line.number_ + ")";
                }

                changeGuiCallnotificationStatus(807, tempNameNumber);

                if (1 == line.callType_)
                {
                    sendEventToMainActivity(eventId, strCallId);
                }
                else
                {
	                sendEventToMainActivity(eventId, strCallId, "HANDSET", true);
	            }

                Account activeAccount = AccountInterface.getObject().getActiveAccount();
                if (null != activeAccount)
                {
                    if (activeAccount.getStringValues(76).equals(line.number_))
                    {
                        startDTMFTimer(1000, line.callID_);
                    }
                }
		    }

		    break;

		    case 820:
		    {
			    if (RTCLogger.getLogger().isLogEnableFor(20000)) {
			        RTCLogger.getLogger().info("CALL_MISSED");
			    }

			    isRinging_ = false;

			    final String strCallId = String.valueOf(line.callID_);
			    increaseMissedCallCounter();
			    changeGuiCallnotificationStatus(820, "");
			    removeLine(String.valueOf(line.callID_));

			    final Message activity = Message.obtain();
			    activity.what = 820;
			    activity.obj = strCallId;
			    sendEventToMainActivity(eventId, strCallId);
		    }

    		break;

    		case 827:
    		case 828:
    		{
			    if (RTCLogger.getLogger().isLogEnableFor(20000)) {
			        RTCLogger.getLogger().info("CALL_MUTE");
			    }

			    final String strCallId = String.valueOf(line.callID_);
			    GUILine activeLine = guiLines_.get(strCallId);

			    if (null != activeLine)
			    {
				    activeLine.clone(line);
			    }

			    sendEventToMainActivity(eventId, strCallId);
    		}

    		break;

		    case 879:
		    {
			    if (RTCLogger.getLogger().isLogEnableFor(20000)) {
			        RTCLogger.getLogger().info("CALL_ENTERPRISE_FAILURE");
			    }

			    final int errorCode = line.callDisconnectCode_;

			    if (-100 == errorCode)
			    {
			        sendEventToMainActivity(8, ZaldeRelContextProvider.getContext().getResources().getString(R.string.STRING_UMCPILOT_NOT_CONFIGURED));
			    }
			    else if (-200 == errorCode)
			    {
			        sendEventToMainActivity(8, ZaldeRelContextProvider.getContext().getResources().getString(R.string.STRING_INAPPROPRIATE_NETWORK));
			    }
			    else if (-300 == errorCode)
			    {
			        sendEventToMainActivity(8, ZaldeRelContextProvider.getContext().getResources().getString(R.string.STRING_CELL_NUMBER_NOT_CONFIGURED));
			    }
		    }

    		break;

		    case 878:
		    {
		        if (RTCLogger.getLogger().isLogEnableFor(20000)) {
		            RTCLogger.getLogger().info("CALL_ENTERPRISE");

			        RTCLogger.getLogger().info("Make ED Call to : " + line.number_);
			    }

			    placeCellCall(line.number_);
		    }

		    break;

		    case 882:
		    {
			    if (RTCLogger.getLogger().isLogEnableFor(20000)) {
			        RTCLogger.getLogger().info("CALL_ENSIP_CONNECTED");
			    }

			    final String strCallId = String.valueOf(line.callID_);

			    line.photoThumb_ = ContactsUtils.getPhotoFromNumber(ZaldeRelContextProvider.getContext(), line.number_, false);

			    if (RTCLogger.getLogger().isLogEnableFor(20000)) {
			        RTCLogger.getLogger().info("callID :: " + strCallId + ", Name :: " + line.name_ + ", Number :: " + line.number_ + ", Photo :: " + line.photoThumb_);
			    }

			    String tempNameNumber = line.number_;

			    if (null != line.name_ && 0 < line.name_.length())
			    {
				    tempNameNumber = line.name_ + " (" + line.number_ + ")";
			    }

			    final String displayNameNumber = tempNameNumber;
			    changeGuiCallnotificationStatus(882, displayNameNumber);
			    sendEventToMainActivity(eventId, strCallId);
			    placeCellCall(line.number_);
		    }

		    break;

		    case 374:
		    {
			    if (RTCLogger.getLogger().isLogEnableFor(20000)) {
			        RTCLogger.getLogger().info("VIDEO_RECEIVE");
			    }

			    final String strCallId = String.valueOf(line.callID_);
			    GUILine activeLine = guiLines_.get(String.valueOf(line.callID_));

			    if (null != activeLine)
			    {
				    activeLine.clone(line);
			    }

			    sendEventToMainActivity(eventId, strCallId);
		    }

    		break;

		    case 884:
		    {
			    if (RTCLogger.getLogger().isLogEnableFor(20000)) {
			        RTCLogger.getLogger().info("CALL_ENSIP_HOLD");
			    }
		    }

		    break;

		    case 885:
		    {
			    if (RTCLogger.getLogger().isLogEnableFor(20000)) {
			        RTCLogger.getLogger().info("CALL_ENSIP_HOLD_OK");
			    }
		    }

		    break;

		    case 886:
		    {
			    if (RTCLogger.getLogger().isLogEnableFor(20000)) {
			        RTCLogger.getLogger().info("CALL_ENSIP_HOLD_FAILURE");
			    }
		    }

		    break;

		    case 887:
		    {
			    if (RTCLogger.getLogger().isLogEnableFor(20000)) {
			        RTCLogger.getLogger().info("CALL_ENSIP_TRANSFER");
			    }
		    }

		    break;

		    case 883:
		    {
			    if (RTCLogger.getLogger().isLogEnableFor(20000)) {
			        RTCLogger.getLogger().info("CALL_ENSIP_DISCONNECTED");
			    }

			    final String strCallId = String.valueOf(line.callID_);
			    final GUILine activeLine = guiLines_.get(strCallId);

			    if (null != activeLine)
			    {
				    activeLine.clone(line);
			    }

			    final int activeId = getActiveGUILineCallId();

			    if (-1 == activeId)
			    {
				    changeGuiCallnotificationStatus(883, "");
				    resetChronometer();
			    }

			    sendEventToMainActivity(eventId, strCallId);
			    removeLine(String.valueOf(line.callID_));
		    }

		    break;

		    case 803:
		    {
			    if (RTCLogger.getLogger().isLogEnableFor(20000)) {
			        RTCLogger.getLogger().info("CALL_PROCEEDING");
			    }

			    final String strCallId = String.valueOf(line.callID_);

			    addLine(strCallId, line);

			    line.photoThumb_ = ContactsUtils.getPhotoFromNumber(ZaldeRelContextProvider.getContext(), line.number_, false);

			    if (RTCLogger.getLogger().isLogEnableFor(20000)) {
			        RTCLogger.getLogger().info("callID :: " + strCallId + ", Name :: " + line.name_ + ", Number :: " + line.number_ + ", Photo :: " + line.photoThumb_);
			    }

			    String tempNameNumber = line.number_;

			    if (null != line.name_ && 0 < line.name_.length())
			    {
				    tempNameNumber = line.name_ + " (" + line.number_ + ")";
			    }

			    final String displayNameNumber = tempNameNumber;
			    changeGuiCallnotificationStatus(803, displayNameNumber);
			    sendEventToMainActivity(eventId, strCallId, "HANDSET", true);
		    }

		    break;

		    case 823:
		    {
			    if (RTCLogger.getLogger().isLogEnableFor(20000)) {
			        RTCLogger.getLogger().info("CALL_TRANSFER_FAILURE" + " :: " + eventId);
			    }

			    final String strCallId = String.valueOf(line.callID_);
			    final Message activity = Message.obtain();
			    activity.what = 823;
			    activity.obj = strCallId;
			    sendEventToMainActivity(eventId, strCallId);
		    }

		    break;

		    case 814:
		    {
			    if (RTCLogger.getLogger().isLogEnableFor(20000)) {
			        RTCLogger.getLogger().info("CALL_REMOTE_HOLD");
			    }

			    final String strCallId = String.valueOf(line.callID_);
			    GUILine activeLine = guiLines_.get(String.valueOf(line.callID_));

			    if (null != activeLine)
			    {
				    activeLine.clone(line);
				    activeLine.isRemoteHold_ = true;
			    }

			    String tempNameNumber = line.number_;

			    if (null != line.name_ && 0 < line.name_.length())
			    {
				    tempNameNumber = line.name_ + " (" + line.number_ + ")";
			    }

			    final String displayNameNumber = tempNameNumber;

			    changeGuiCallnotificationStatus(814, displayNameNumber);
			    sendEventToMainActivity(eventId, strCallId);
		    }

    		break;

		    case 815:
		    {
			    if (RTCLogger.getLogger().isLogEnableFor(20000)) {
			        RTCLogger.getLogger().info("CALL_REMOTE_UNHOLD");
			    }

			    final String strCallId = String.valueOf(line.callID_);
			    GUILine activeLine = guiLines_.get(String.valueOf(line.callID_));

			    if (null != activeLine)
			    {
				    activeLine.clone(line);
				    activeLine.isRemoteHold_ = false;
			    }

			    String tempNameNumber = line.number_;

			    if (null != line.name_ && 0 < line.name_.length())
			    {
				    tempNameNumber = line.name_ + " (" + line.number_ + ")";
			    }

			    final String displayNameNumber = tempNameNumber;

			    changeGuiCallnotificationStatus(815, displayNameNumber);
			    sendEventToMainActivity(eventId, strCallId);
		    }

    		break;

		    case 809:
		    {
			    if (RTCLogger.getLogger().isLogEnableFor(20000)) {
			        RTCLogger.getLogger().info("CALL_HOLD_OK");
			    }

			    final String strCallId = String.valueOf(line.callID_);
			    GUILine activeLine = guiLines_.get(strCallId);

			    if (null != activeLine)
			    {
				    activeLine.clone(line);
			    }

			    String tempNameNumber = line.number_;

			    if (null != line.name_ && 0 < line.name_.length())
			    {
				    tempNameNumber = line.name_ + " (" + line.number_ + ")";
			    }

			    final String displayNameNumber = tempNameNumber;

			    changeGuiCallnotificationStatus(809, displayNameNumber);
			    sendEventToMainActivity(eventId, strCallId);
		    }

    		break;

		    case 810:
		    {
			    sendEventToMainActivity(8, "Hold Failed");
		    }

		    break;

		    case 805:
		    {
			    if (RTCLogger.getLogger().isLogEnableFor(20000)) {
			        RTCLogger.getLogger().info("CALL_RINGBACK");
			    }

			    final String strCallId = String.valueOf(line.callID_);
			    final GUILine activeLine = guiLines_.get(strCallId);

			    if (null != activeLine)
			    {
				    activeLine.clone(line);
			    }
		    }

    		break;

		    case 804:
		    {
			    if (RTCLogger.getLogger().isLogEnableFor(20000)) {
			        RTCLogger.getLogger().info("CALL_RINGING");
			    }

			    final String strCallId = String.valueOf(line.callID_);
			    final GUILine activeLine = guiLines_.get(strCallId);

			    if (null != activeLine)
			    {
				    activeLine.clone(line);
			    }

			    sendEventToMainActivity(eventId, strCallId);
		    }

		    break;

		    case 802:
		    {
			    if (RTCLogger.getLogger().isLogEnableFor(20000)) {
			        RTCLogger.getLogger().info("CALL_WAITING");
			    }

			    final String strCallId = String.valueOf(line.callID_);

			    if (RTCLogger.getLogger().isLogEnableFor(20000)) {
			        RTCLogger.getLogger().info("callID :: " + strCallId + ", Name :: " + line.name_ + ",Number :: " + line.number_);
			    }

			    addLine(strCallId, line);
			    sendEventToMainActivity(eventId, strCallId);
		    }

    		break;

		    case 909:
		    {
			    sendEventToMainActivity(eventId);
		    }

		    break;

		    case 924:
		    {
			    if (RTCLogger.getLogger().isLogEnableFor(20000)) {
			        RTCLogger.getLogger().info("SHOW_ANNOUNCE_ALERT");
			    }

			    sendEventToMainActivity(eventId);
		    }

		    break;

		    case 838:
		    {
		        if (RTCLogger.getLogger().isLogEnableFor(20000)) {
		            RTCLogger.getLogger().info("VOICEMAIL_RECEIVED");
		        }

		        boolean isPushReceived = NativeInterface.getObject().getIsVoiceMailReceived();

		        if (RTCLogger.getLogger().isLogEnableFor(20000)) {
		            RTCLogger.getLogger().info("isVoiceMailReceived :: " + isPushReceived);
		        }

		        if (isPushReceived)
		        {
                    changeGuiCallnotificationStatus(838, "");
		            sendEventToMainActivity(20, -1, 1, -1, "", false);
		        }
		        else {
		            changeGuiCallnotificationStatus(838, "0");
		            sendEventToMainActivity(20, -1, 0, -1, "", false);
                }
		    }

		    break;
	    }
    }
}
