package com.alnevex.zalderel.gui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalderel.swig.RTCLogger;
import com.quaverex.umobility.R;
import com.alnevex.zalderel.ApplicationResource;
import com.alnevex.zalderel.ZaldeRel;
import com.alnevex.zalderel.NativeInterface;
import com.alnevex.zalderel.utility.ToneHandler;

/**
 * The Class AudioDeviceSelection it displays the audio device selection
 */
public class AudioDeviceSelection extends Activity implements View.OnClickListener {

    TextView tvAudioTitle_;

    /**
     * Audio device select button for external speaker phone
     */
    LinearLayout speakerButton_;
    /**
     * Audio device select button for bluetooth earset
     */
    LinearLayout bluetoothButton_;
    /**
     * Audio device select button for wired head set
     */
    LinearLayout headsetButton_;
    /**
     * Audio device cancel button
     */
    LinearLayout cancelButton_;
    /**
     * Audio device select icon for external speaker phone
     */
    ImageView spkImage_;
    /**
     * Audio device select icon for wired head set
     */
    ImageView headsetImage_;
    /**
     * Audio device select icon for bluetooth
     */
    ImageView bluetoothImage_;

    /**
     * Audio device Select Reference
     */
    public static AudioDeviceSelection audioDevice_;

    /**
     * Gets the single instance of AudioDeviceSelection.
     *
     * @return single instance of AudioDeviceSelection
     */
    public static AudioDeviceSelection getInstance() {
        // Returns the open screen, or null before onCreate and after onDestroy, so callers must
        // check for null.
        return audioDevice_;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
            RTCLogger.getLogger().debug(">> "); //No I18N
        }
        // requestWindowFeature must be called before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.audio_device);
        getWindow().setBackgroundDrawable(ApplicationResource.getTransparentLayoutBackground());
        // On isDeviceTC devices the screen is woken and shown above the lock screen.
        if (ZaldeRel.isDeviceTC) {
            setScreenOn();
        }
        // Set in onCreate and cleared in onDestroy, so getInstance tracks this screen's lifetime.
        audioDevice_ = this;
        tvAudioTitle_ = (TextView) findViewById(R.id.audio_title);
        speakerButton_ = (LinearLayout) findViewById(R.id.externalspeakerButton); //Get the reference to speaker view button
        speakerButton_.setOnClickListener(this); //Set event handler to acknowledge touch screen event
        speakerButton_.setVisibility(View.VISIBLE); //Make the view visible
        bluetoothButton_ = (LinearLayout) findViewById(R.id.bluetoothLayout); //Get the reference to bluetooth view button
        bluetoothButton_.setOnClickListener(this); //Set event handler to acknowledge touch screen event
        headsetButton_ = (LinearLayout) findViewById(R.id.headsetLayout); //Get the reference to headset view button
        headsetButton_.setOnClickListener(this); //Set event handler to acknowledge touch screen event
        cancelButton_ = (LinearLayout) findViewById(R.id.cancelLayout); //Get the reference to cancel button
        cancelButton_.setOnClickListener(this); //Set event handler to acknowledge touch screen event
        spkImage_ = (ImageView) findViewById(R.id.internalImage); //Get the reference to speaker icon
        bluetoothImage_ = (ImageView) findViewById(R.id.bluetoothImage); //Get the reference to bluetooth icon
        headsetImage_ = (ImageView) findViewById(R.id.headsetImage); //Get the reference to headset icon
        // Runs only after every view is found, because updateLayout uses them.
        updateLayout();
        setFinishOnTouchOutside(false); //Don't allow user to exit the screen on touch outside event
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        // Refreshes icons and enabled states for routes or headsets that changed while paused.
        updateLayout();
        super.onResume();
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View view) {
        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
            RTCLogger.getLogger().debug("Click :: " + view.getId()); // No I18N
        }
        switch (view.getId()) {
            case R.id.bluetoothLayout: {
                if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
                    RTCLogger.getLogger().info("Bluetooth"); //No I18N
                }
                // Each button records a route value in userSelectedRoute_ and then queues event
                // 829 with a matching code. The pairs are: bluetooth 124/6004, speaker off
                // 121/6005, speaker on 122/6001, wired headset 123/6003.
                GUIController.userSelectedRoute_ = 124;
                GUIMessage msg = new GUIMessage(); //Initialize the message to be processed by Native layer
                msg.mEvent = 829;
                msg.mEventCode = 6004;
                NativeInterface.getObject().addToQueue(msg); //Add message to GUI queue to be processed by Native layer
            }
            break;
            case R.id.externalspeakerButton: {
                if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
                    RTCLogger.getLogger().info("Phone"); //No I18N
                }
                //Speaker button can toggle between Audio on the phone's in-built speaker and original
                if (ToneHandler.isAudioOnExternalSpeaker()) { //Toggle from External speaker route to original route
                    GUIController.userSelectedRoute_ = 121;
                    GUIMessage msg = new GUIMessage(); //Initialize the message to be processed by Native layer
                    msg.mEvent = 829;
                    msg.mEventCode = 6005;
                    NativeInterface.getObject().addToQueue(msg); //Add message to GUI queue to be processed by Native layer
                } else { //Set route to external speaker
                    GUIController.userSelectedRoute_ = 122;
                    GUIMessage msg = new GUIMessage(); //Initialize the message to be processed by Native layer
                    msg.mEvent = 829;
                    msg.mEventCode = 6001;
                    NativeInterface.getObject().addToQueue(msg); //Add message to GUI queue to be processed by Native layer
                }
            }
            break;
            case R.id.headsetLayout: {
                if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
                    RTCLogger.getLogger().info("Wired Headset"); //No I18N
                }
                //Set route to headset
                GUIController.userSelectedRoute_ = 123;
                GUIMessage msg = new GUIMessage(); //Initialize the message to be processed by Native layer
                msg.mEvent = 829;
                msg.mEventCode = 6003;
                NativeInterface.getObject().addToQueue(msg); //Add message to GUI queue to be processed by Native layer
            }
            break;
            // Cancel and any other id queue nothing but still close the screen below.
            default:
                break;
        }
        // Every click, including cancel, ends with the screen closed.
        updateLayout(); //Update the interface
        finish(); //Finish the activity
    }

    public void updateLayout() {

        // With no lines, icons and enabled states keep their layout defaults.
        if (GUIController.guiLines_.isEmpty()) {
            return;
        }
        // The speaker is always enabled. Headset buttons are enabled only while that headset is
        // connected.
        updateAudioView();

        if (ToneHandler.isAudioOnExternalSpeaker()) { //True if Audio is set to the speaker
            spkImage_.setBackgroundResource(R.drawable.ic_internal_speaker_on); //Show the speaker as active
        } else {
            spkImage_.setBackgroundResource(R.drawable.ic_internal_speaker_off); //Show the speaker as inactive
        }

        // Each headset icon has three states: routed wins over connected, and connected wins over
        // disconnected.
        if (ToneHandler.isAudioOnBluetooth()) { //True if Audio is set to Bluetooth headset
            bluetoothImage_.setBackgroundResource(R.drawable.ic_bluetooth_headset_route); //Switch the image to Bluetooth headset
        } else {
            if (GUIController.getIsBluetoothHeadsetConnected()) {
                bluetoothImage_.setBackgroundResource(R.drawable.ic_bluetooth_headset_connected); //Switch the image to connected bluetooth headset
            } else {
                bluetoothImage_.setBackgroundResource(R.drawable.ic_bluetooth_headset_disconnected); //Switch the image to disconnected bluetooth headset
            }
        }
        if (ToneHandler.isAudioOnWiredHeadset()) { //True if Audio is set to Wired headset
            headsetImage_.setBackgroundResource(R.drawable.ic_wired_headset_route); //Switch the image to Wired headset
        } else {
            if (GUIController.getIsWiredHeadsetConnected()) {
                headsetImage_.setBackgroundResource(R.drawable.ic_wired_headset_connected); //Switch the image to wired headset
            } else {
                headsetImage_.setBackgroundResource(R.drawable.ic_wired_headset_disconnected); //Switch the image to wired headset
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        audioDevice_ = null; //Reset static variable to default null state
        super.onDestroy();
    }

    private void updateAudioView() {
        speakerButton_.setEnabled(true);
        if (GUIController.getIsWiredHeadsetConnected()) {
            headsetButton_.setEnabled(true);
        } else {
            headsetButton_.setEnabled(false);
        }
        if (GUIController.getIsBluetoothHeadsetConnected()) {
            bluetoothButton_.setEnabled(true);
        } else {
            bluetoothButton_.setEnabled(false);
        }
    }

    /**
     * Lets other code close this screen through getInstance.
     */
    public void dismissPopup() {
        finish();
    }

    public void setScreenOn() {
        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
            RTCLogger.getLogger().info("SCREEN ON"); //No I18N
        }
        // Keeps the screen on, turns it on, and shows this window over the keyguard.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }
}
