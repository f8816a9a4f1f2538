/*
 * Abstract model of one call: per-call data (number, name, type, flags, disconnect cause) plus
 * call operations that subclasses implement. Static helpers share one AudioManager to control the
 * speakerphone and Bluetooth SCO routing and to detect a connected headset. Instance methods use
 * the same manager to mute the microphone. Each helper fetches the manager again from the
 * application context if the shared reference is null.
 */
package com.quaverex.umobility.core;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import com.quaverex.media.AEC;
import com.quaverex.umobility.gui.uMobilityContextProvider;
import com.quaverex.umobility.gui.uMobilityNotification;
import com.quaverex.umobility.util.Compatibility;
import com.quaverex.umobility.util.LogWriter;

import java.util.Set;

abstract class CallData {    

    abstract public int getSessionHandle();
    abstract public void putSessionHandle(int aHandle);

    abstract public int makeCall(String callee);

    abstract public int hangupCall();

    abstract public int acceptCall();
    /**
     * Default that does nothing and returns 0; subclasses may override it.
     */
    public int rejectCall()         {return 0;}

    abstract public int holdCall();

    abstract public int unholdCall();

    abstract public int rejectCall(int reasonCode);

    abstract public int transferCall(String aCallee);

    /**
     * Number and name have no initializer, so they are always null here and start out as empty
     * strings; destroy() sets them back to null.
     */
    CallData () {
        if(phoneNumber == null)
        {
            phoneNumber = "";
        }
        if(name == null)
        {
            name = "";
        }

        isVoiceMailCall         = false;
        isHangupOriginated      = false;
        isEnterpriseCall        = false;
        isDndActivated          = false;
        isCallOriginated        = false;
        mDisCauseCode           = 0;
    }

    public void destroy() {
        if(phoneNumber != null) {
            phoneNumber = null;
        }
        if(name != null) {
            name = null;
        }
    }

    public String phoneNumber;

    public String name;

    public int callType; 

    public int initialCallType;

    public long callConnectedTime;

    /**
     * Written by setMicMute; getMicMute does not read it.
     */
    protected boolean isMuted       = false;

    abstract public int sendDTMF(String aDTMFDigits);

    abstract public int setMic(boolean b);

    /**
     * Passes b as externalHandling too, so the notification follows the requested speaker state.
     */
    public static int setSpeaker(boolean b)
    {
        return setSpeaker(b, b);
    }

    /**
     * Fetched once when the class loads and shared by all calls.
     */
    static AudioManager am  = (AudioManager) uMobilityContextProvider.getContext().getSystemService(Context.AUDIO_SERVICE);

    /**
     * The platform is called only when the speakerphone is on now or has to be turned on. Asking
     * for off while it is already off makes no call. The echo canceller and notification are
     * updated either way, and the result is always 1.
     */
    public static int setSpeaker(boolean b, boolean externalHandling) {
        if(null == am)
        {
            am  = (AudioManager) uMobilityContextProvider.getContext().getSystemService(Context.AUDIO_SERVICE);
        }

        
        if(LogWriter.isValidLevel(Log.INFO))
        {
            LogWriter.write("CallData setSpeaker :: " + b);
        }

        if(b && !am.isSpeakerphoneOn())
        {
            
            if(LogWriter.isValidLevel(Log.INFO))
            {
                LogWriter.write("setSpeaker On");
            }
            am.setSpeakerphoneOn(b);
        }
        else if(am.isSpeakerphoneOn())
        {
            
            if(LogWriter.isValidLevel(Log.INFO))
            {
                LogWriter.write("setSpeaker Off");
            }
            am.setSpeakerphoneOn(b);
        }

        AEC.getObj().onSpeakerUpdate(b);

        // Driven by externalHandling, not b.
        uMobilityNotification.setLoudSpkNotification(externalHandling);

        return 1;
    }

    public static boolean getSpeakerState() 
    {
        if(null == am)
        {
            am  = (AudioManager) uMobilityContextProvider.getContext().getSystemService(Context.AUDIO_SERVICE);
        }

        
        if(LogWriter.isValidLevel(Log.INFO))
        {
            LogWriter.write("CallData getSpeaker :: " + am.isSpeakerphoneOn());
        }

        return am.isSpeakerphoneOn();
    }

    /**
     * Returns 0 and does nothing on API level 7 or below; otherwise it returns 1 whether or not
     * the routing changed.
     */
    public static int setBluetooth(boolean b) {
        int retStatus = 0;

        if(Compatibility.getAPILevel() > 7)
        {
            if(null == am)
            {
                am  = (AudioManager) uMobilityContextProvider.getContext().getSystemService(Context.AUDIO_SERVICE);
            }

            
            if(LogWriter.isValidLevel(Log.INFO))
            {
                LogWriter.write("CallData setBluetooth :: " + b);
            }

            if(b && !am.isBluetoothScoOn())
            {
                
                if(LogWriter.isValidLevel(Log.INFO))
                {
                    LogWriter.write("setBluetooth On");
                }

                // Switches to normal mode, then starts the SCO link before routing audio to it.
                am.setMode(AudioManager.MODE_NORMAL);

                am.startBluetoothSco();
                am.setBluetoothScoOn(b);
            }
            else if(!b && am.isBluetoothScoOn())
            {
                
                if(LogWriter.isValidLevel(Log.INFO))
                {
                    LogWriter.write("setBluetooth Off");
                }
                // Turning off goes in the reverse order: routing is turned off first, then the
                // link is stopped.
                am.setBluetoothScoOn(b);
                am.stopBluetoothSco();
            }

            retStatus = 1;
        }

        return retStatus;
    }

    public static boolean getBluetoothState() 
    {
        if(null == am)
        {
            am  = (AudioManager) uMobilityContextProvider.getContext().getSystemService(Context.AUDIO_SERVICE);
        }

        
        if(LogWriter.isValidLevel(Log.INFO))
        {
            LogWriter.write("CallData isBluetoothScoOn :: " + am.isBluetoothScoOn());
        }

        return am.isBluetoothScoOn();
    }

    /**
     * Returns false unless there is an adapter, the API level is above 7, Bluetooth is enabled and
     * SCO is available off call. Among those cases, each paired device whose class is
     * audio-related sets the result. On API 14 and above the result is whether the headset profile
     * is connected; below that, any such device gives true. An exception is logged and returns
     * whatever had been set so far.
     */
    public static boolean isBluetoohHeadsetAvailable() 
    {
        boolean isAvailable   = false;

        try
        {
            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

            if(mBluetoothAdapter != null)
            {
                if(null == am)
                {
                    am  = (AudioManager) uMobilityContextProvider.getContext().getSystemService(Context.AUDIO_SERVICE);
                }

                if(
                        (Compatibility.getAPILevel() > 7) &&
                        mBluetoothAdapter.isEnabled() &&
                        am.isBluetoothScoAvailableOffCall())
                {
                    Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();

                    for(BluetoothDevice dev : pairedDevices)
                    {
                        BluetoothClass cl = dev.getBluetoothClass();

                        if(cl != null)
                        {
                            if(
                                    cl.hasService(BluetoothClass.Service.RENDER) ||
                                    (cl.getDeviceClass() == BluetoothClass.Device.AUDIO_VIDEO_HANDSFREE) ||
                                    (cl.getDeviceClass() == BluetoothClass.Device.AUDIO_VIDEO_CAR_AUDIO) ||
                                    (cl.getDeviceClass() == BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET)
                                    )
                            {
                                if(Compatibility.getAPILevel() >= 14)
                                {
                                    // This state is for the headset profile as a whole, not for
                                    // dev, so every matching device produces the same answer.
                                    int val = mBluetoothAdapter.getProfileConnectionState(BluetoothHeadset.HEADSET);

                                    if(BluetoothHeadset.STATE_CONNECTED == val)
                                    {
                                        isAvailable = true;
                                    }
                                    else
                                    {
                                        isAvailable = false;
                                    }
                                }
                                else
                                {
                                    isAvailable   = true;
                                }
                            }
                        }
                    }
                }
            }
        }
        catch(Exception e)
        {
            if(LogWriter.isValidLevel(Log.INFO))
            {
                LogWriter.write("isBluetoothHeadsetAvailable e  :: " + e.toString());
            }
        }

        if(LogWriter.isValidLevel(Log.INFO))
        {
            LogWriter.write("CallData BluetoohHeadsetAvailable :: " + isAvailable);
        }

        return isAvailable;
    }

    /**
     * Mutes or unmutes at the system level, records the choice in isMuted and always returns 1.
     */
    public int setMicMute(boolean aMuteModel)
    {
        if(null == am)
        {
            am  = (AudioManager) uMobilityContextProvider.getContext().getSystemService(Context.AUDIO_SERVICE);
        }

        
        if(LogWriter.isValidLevel(Log.INFO))
        {
            LogWriter.write("CallData setMic :: " + aMuteModel);
        }

        am.setMicrophoneMute(aMuteModel);

        isMuted   = aMuteModel;

        return 1;
    }

    /**
     * Reads the AudioManager rather than isMuted, so it returns the current system setting,
     * whatever set it.
     */
    public boolean getMicMute() {

        if(null == am)
        {
            am  = (AudioManager) uMobilityContextProvider.getContext().getSystemService(Context.AUDIO_SERVICE);
        }

        
        if(LogWriter.isValidLevel(Log.INFO))
        {
            LogWriter.write("CallData getMicMute :: " + am.isMicrophoneMute());
        }

        return am.isMicrophoneMute();
    }

    public boolean isHangupOriginated;
    public boolean isEnterpriseCall;
    public boolean isDndActivated;
    public boolean isVoiceMailCall;
    public boolean isCallOriginated;
    public int mDisCauseCode = 0;
}
