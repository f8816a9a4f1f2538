/*
 * Runs the in-call video screen. It sizes a remote video surface to a 3:4 portrait shape that fits
 * the screen, and ties the remote and local surfaces to the native layer so it can show incoming
 * video and the camera preview. Its buttons send GUIMessage commands to the native queue: start or
 * stop transmission, mute, speaker routing and camera switch. onActivityCreated wires the views
 * and computes the layout, and onResume reads the call arguments and shows both surfaces. onPause
 * stops transmission and hides them, and core events can hand the screen back to the in-call
 * fragment through InCallActivity.
 */
package com.alnevex.zalderel.gui.incall;

import android.app.Fragment;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalderel.swig.RTCLogger;
import com.quaverex.umobility.R;
import com.alnevex.zalderel.ZaldeRel;
import com.alnevex.zalderel.NativeInterface;
import com.alnevex.zalderel.gui.GUIController;
import com.alnevex.zalderel.gui.GUILine;
import com.alnevex.zalderel.gui.GUIMessage;
import com.alnevex.zalderel.utility.ToneHandler;

public class VideoFragment extends Fragment implements OnClickListener, Callback 
{	
	/**
	 * Set in onCreateView and cleared in onDestroy, so getInstance returns null before the view is
	 * created and after the fragment is destroyed.
	 */
	private static VideoFragment videoFragment_ = null;
	
	// Surface View for Remote to display video.
	private SurfaceView surfaceViewRemote_ = null;

	// Surface View for local to display video preview.
	private SurfaceView surfaceViewLocal_ = null;

	private RelativeLayout llVideoControl = null;
	
	RelativeLayout llRemoteSurface = null;
	
	LinearLayout llLocalSurface = null;
	
	private ImageButton btnSpeaker_;
    private ImageButton btnMic_;
    private ImageButton btnCancel_;    
    private ImageButton btnVideoTransmission_;
    private ImageButton btnSwitchCamera_;
   
    // SurfaceHolder for remote surface view, needed to setup callback.
	private SurfaceHolder remoteSurfaceHolder_;

	private SurfaceHolder localSurfaceHolder;

	/**
	 * availableHeight, heightForWidth and widthForHeight are computed once in setVideoView and
	 * feed the remote surface size.
	 */
	private int availableHeight;
	private int heightForWidth;

	private int widthForHeight;
	
	private int screenHeight;
	private int screenWidth;
	private int remoteWidth;
	private int remoteHeight;
	
	private View view_ = null;
	/**
	 * Stays -1 until initialise reads the "CallID" argument. Every command sent to the core
	 * carries this value.
	 */
	private int callID_ = -1;
	/**
	 * Screen index used to look up guiLine_. At -1 the mic button is neither initialised nor
	 * handled.
	 */
	private int currentPageNumber_ = -1;
	/**
	 * Read from resources in setVideoView only for logging, then forced to 0 before the height is
	 * computed.
	 */
	private int AudioControlHight = 0;
	
	/**
	 * Gets the local surface callbacks, because the fragment itself already handles the remote
	 * surface callbacks.
	 */
	private VideoPreviewHandler previewHandler = null;
	
	/**
	 * True from onPause or onDestroy until the next onResume. handleEventMessage reads it to
	 * choose between launching the in-call fragment and detaching this one.
	 */
	private boolean isPause_ = false;
	
	public static VideoFragment getInstance()
	{
		return videoFragment_;
	}
	
	/**
	 * Looked up in initialise and may stay null. The mic click checks it before use.
	 */
	GUILine guiLine_ = null;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    		Bundle savedInstanceState) 
    {
    	if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
		  RTCLogger.getLogger().debug("==");

    View view = inflater.inflate(R.layout.video_fragment, container, false);
   
    // The static instance is published here, before onActivityCreated has wired any views.
    videoFragment_ = this;
   
    // Clearing the flag marks the video screen as active. onResume and handleEventMessage read it
    // later.
    if (InCallActivity.getInstance() != null)
    	InCallActivity.getInstance().isInCallFragment_ = false;

    final int orientation = getResources().getConfiguration().orientation;
    if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
		  RTCLogger.getLogger().info("orientation of Device :: " + orientation);
        
    return view;	
}
    
@Override 
public void onActivityCreated(Bundle savedInstanceState)
{
	if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
		  RTCLogger.getLogger().debug("==");
	
    // The saved state is not passed on to the superclass.
    super.onActivityCreated(null);

    view_ = getView();

    previewHandler = new VideoPreviewHandler();
  
    btnSpeaker_ = (ImageButton)view_.findViewById(R.id.btnSpeaker);
    btnSpeaker_.setOnClickListener(this);

    btnCancel_ = (ImageButton)view_.findViewById(R.id.btnCancel);
    btnCancel_.setOnClickListener(this);

    btnMic_ = (ImageButton)view_.findViewById(R.id.btnMic);
    btnMic_.setOnClickListener(this);
  
    btnSwitchCamera_ = (ImageButton)view_.findViewById(R.id.btnSwitchCamera);
    btnSwitchCamera_.setOnClickListener(this);
    btnSwitchCamera_.setVisibility(View.VISIBLE);

    llRemoteSurface = (RelativeLayout)view_.findViewById(R.id.llRemoteSurface);
    llLocalSurface = (LinearLayout)view_.findViewById(R.id.llSurfaceViewLocal);
   
    surfaceViewRemote_ = (SurfaceView)view_.findViewById(R.id.surfaceViewRemote);
    remoteSurfaceHolder_ = surfaceViewRemote_.getHolder();
    // The remote holder reports to this fragment's own surface methods, while the local holder
    // reports to previewHandler below.
    remoteSurfaceHolder_.addCallback(this);

    surfaceViewLocal_ = (SurfaceView)view_.findViewById(R.id.surfaceViewLocal);
    // Puts the local preview surface above the remote surface so the preview stays visible over
    // the incoming video.
    surfaceViewLocal_.setZOrderOnTop(true);
    localSurfaceHolder= surfaceViewLocal_.getHolder();
    localSurfaceHolder.addCallback(previewHandler);
    
    llVideoControl = (RelativeLayout)view_.findViewById(R.id.llVideoControl);

    btnVideoTransmission_ = (ImageButton)view_.findViewById(R.id.vKeyVideoTransmission);
    btnVideoTransmission_.setOnClickListener(this);
    
    // Sets the background here, while onResume later sets the image resource from the same flag.
    if (GUIController.getIsVideoTransmission())
    {
        btnVideoTransmission_.setBackgroundResource(R.drawable.video_start);
    }

    // Must run after the remote surface, llVideoControl and llRemoteSurface are found, because
    // setVideoView sizes and aligns them.
    setVideoView();
}
 
@Override
public void onResume() 
{
    	if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
		  RTCLogger.getLogger().debug("==");

    // Runs first so callID_ and guiLine_ are set before any surface callback sends commands.
    initialise();
    isPause_ = false;

    // If an event flagged the in-call screen while this fragment was paused, switch to it at once
    // instead of restoring the video controls.
    if (InCallActivity.getInstance() != null && InCallActivity.getInstance().isInCallFragment_)
    {
    	if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
    		RTCLogger.getLogger().info("Incall Screen Active :: " + InCallActivity.getInstance().isInCallFragment_);

    	InCallActivity.getInstance().launchInCallFragment();
    }
    else
    {
	    if (GUIController.getIsVideoTransmission())
	    	btnVideoTransmission_.setImageResource(R.drawable.video_start);
	    else
	    	btnVideoTransmission_.setImageResource(R.drawable.video_stop);
    }
    
    // Show local preview and remote window.
    showPreview();
    showRemoteWindow();
    
    // Syncs the speaker icon with the current audio route, because routing may have changed while
    // the fragment was paused.
    if (ToneHandler.isAudioOnExternalSpeaker())
        btnSpeaker_.setImageResource(R.drawable.video_speaker_on);
    else
        btnSpeaker_.setImageResource(R.drawable.video_speaker_off);

    super.onResume();
}

private void initialise()
{
	 Bundle bundle = getArguments();
	 if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
		  RTCLogger.getLogger().debug("== :: " + bundle);
	 
	if (bundle != null)
	{
		// Integer.parseInt throws NumberFormatException if "CallID" is missing or not numeric, and
		// nothing here catches it.
		callID_ = Integer.parseInt(bundle.getString("CallID"));
		currentPageNumber_ = bundle.getInt("CurrentPosition");
	}
	
	// Without arguments the page number stays -1, so the mic icon keeps its layout default.
	if (currentPageNumber_ >= 0)
	{
		guiLine_ = GUIController.getGuiLinebyScreennIndex(currentPageNumber_);		
		if (guiLine_ != null)
		{
			// Any state other than 8002, 8003 or 8000 leaves the mic icon unchanged.
			if (8002 == guiLine_.micButtonState_)
				btnMic_.setImageResource(R.drawable.video_mic_mute);
			else if (8003 == guiLine_.micButtonState_)
				btnMic_.setImageResource(R.drawable.video_mic_unmute);
			else if (8000 == guiLine_.micButtonState_)
				btnMic_.setImageResource(R.drawable.video_mic_unmute);
		}
	}
}

@Override
public void onPause() 
{
    if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
		  RTCLogger.getLogger().debug("==");
	
    // Marked paused before the transmit stop. Events arriving from now on detach the fragment
    // instead of launching the in-call screen.
    isPause_ = true;
	// Stop video transmit, hide preview and remote window.
    stopVideoTX();
    // Hiding a SurfaceView releases its surface, which leads to surfaceDestroyed and so to
    // stopPreview and stopRemoteview.
    hidePreview();
    hideRemoteWindow();
    
    super.onPause();
}

public boolean isPause()
{
	return isPause_;
}

@Override
public void onDestroy()
{
	if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
		  RTCLogger.getLogger().debug("==");
    
    isPause_ = true;
    // Clears the static instance so getInstance no longer returns a destroyed fragment.
    videoFragment_ = null;
    
    surfaceViewLocal_ = null;
    surfaceViewRemote_ = null;
    
    localSurfaceHolder = null;
    remoteSurfaceHolder_ = null;
    
    super.onDestroy();
}

public void uninitialize()
{
	if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
		  RTCLogger.getLogger().debug("== :: " + isDetached());

	// commit only schedules the removal. The fragment is still attached when this method returns.
	getFragmentManager().beginTransaction().remove(this).commit();
}

public void handleEventMessage(final Message msg, final String evCallID) 
{
	if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
		  RTCLogger.getLogger().debug("Event :: " + msg.what + ", Param :: " + msg.arg1);
	
	// Once the in-call fragment is flagged active, every event is dropped here.
	if (InCallActivity.getInstance() != null && InCallActivity.getInstance().isInCallFragment_)
	{
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_WARN))
			RTCLogger.getLogger().warn("IncallScreen Fragment activated so, ignore it");
		
		return;
	}
	
    switch(msg.what)
    {
	    case 809:
	    case 814:
	    case 817:
	    	if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
	    		RTCLogger.getLogger().info("Video Opened CallId :: " + callID_ + ", Event CallId ::" + evCallID);

	    	// If parsing fails, cid stays -1 and matches only when callID_ is also -1.
	    	int cid = -1;
	    	try
	    	{
	        	cid = Integer.parseInt(evCallID); 
	    	}
	    	catch(Exception e){
	    		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR))
					  RTCLogger.getLogger().error("Parsing CallId e :: " + e.toString());
	    	}
	    	
	    	if (cid == callID_)
	    	{
	    		if (InCallActivity.getInstance() != null)
	        		InCallActivity.getInstance().isInCallFragment_ = true;
	    		
	        	// Reads the pause state through the static instance rather than this. While
	        	// paused, the activity detaches the video fragment instead of launching the
	        	// in-call screen.
	        	if (InCallActivity.getInstance() != null && !videoFragment_.isPause())
	        		InCallActivity.getInstance().launchInCallFragment();
	        	else if (InCallActivity.getInstance() != null)
	        	{
	        		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
						  RTCLogger.getLogger().info("VideoFragment onPause");

	        		InCallActivity.getInstance().detechVideoFragment();
	        	}
	    	}
		    break;
	// For event 374 only video status 140 acts on the screen, using the same call-ID match and
	// switch as the cases above.
	case 374:
	{			
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
			RTCLogger.getLogger().info("VIDEO_RECEIVE :: " + 
						GUIController.getVideoStatus());

		if (142 == 
								GUIController.getVideoStatus())
		{
			GUIController.getIsVideoTransmission();
		}
		else if (140 == 
						GUIController.getVideoStatus())
		{
			// Parsed the same way as cid above, with -1 left on failure.
			int cidVideoReceive = -1;
	    	try
	    	{
	    		cidVideoReceive = Integer.parseInt(evCallID); 
	    	}
	    	catch(Exception e){
	    		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR))
					  RTCLogger.getLogger().error("Parsing CallId e :: " + e.toString());
	    	}
	    	
	    	if (cidVideoReceive == callID_)
	    	{
	    		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
					  RTCLogger.getLogger().info("VIDEO_RECEIVE :: launching InCallFragment " + GUIController.getVideoStatus());

	    		if (InCallActivity.getInstance() != null)
	        		InCallActivity.getInstance().isInCallFragment_ = true;
	    		
	        	if (InCallActivity.getInstance() != null && !videoFragment_.isPause())
	        		InCallActivity.getInstance().launchInCallFragment();
	        	else if (InCallActivity.getInstance() != null)
	        	{
	        		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
						  RTCLogger.getLogger().info("VideoFragment onPause");

	        		InCallActivity.getInstance().detechVideoFragment();
	        	}
	    	}
		}
	}
}
}

@Override
public void onClick(View v) 
{
	if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
		  RTCLogger.getLogger().debug("==");
	
    switch (v.getId()) 
    {
        /*Controls for in call screen*/
        case R.id.vKeyVideoTransmission:
        {
        	 if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
        		RTCLogger.getLogger().info("Video Transmission :: " + GUIController.getIsVideoTransmission());

            // Flips the shared transmission flag, swaps the icon and sends the matching start or
            // stop command, keeping all three in step.
            if (GUIController.getIsVideoTransmission())
            {
                GUIController.setIsVideoTransmission(false);
                btnVideoTransmission_.setImageResource(R.drawable.video_stop);
                stopVideoTX();
            }
            else
            {
                GUIController.setIsVideoTransmission(true);
                btnVideoTransmission_.setImageResource(R.drawable.video_start);
                startVideoTX();
            }
        }
        break;
        case R.id.btnCancel:
            if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
              RTCLogger.getLogger().info("CANCEL_BUTTON");
            
            deatachVideoFragment();
        break;
        case R.id.btnMic:
        	if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
        		RTCLogger.getLogger().info("MIC_BUTTON");

        	// Mic presses are ignored unless the audio layer reports it is in control.
        	if (ToneHandler.isAudioInControl())
            {
	        	if (currentPageNumber_ >= 0)
				{
	        		if (guiLine_ != null)
					{
	        			if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
	        				RTCLogger.getLogger().info("MicPressed callID :: " + guiLine_.callID_ + ", guiLine : " + guiLine_);

	    		    	// Key code 17 goes out with event 350, the same event onDisconnectPressed
	    		    	// sends with key code 14.
	    		    	GUIMessage msg = new GUIMessage();
	    		    	msg.mKeyCode = 17;
	    		    	msg.mCallId = guiLine_.callID_;
	    		    	msg.mNumber = guiLine_.number_;
	    		    	
	    		    	if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
	    		    		RTCLogger.getLogger().info("Number : " + msg.mNumber);

	    		    	msg.mEvent = 350;
	    				NativeInterface.getObject().addToQueue(msg);

	    				// micButtonState_ is not changed here, so the icon is set to the opposite
	    				// of the state held before the message is processed.
	    				if (8002 == guiLine_.micButtonState_)
	    					btnMic_.setImageResource(R.drawable.video_mic_unmute);
	    				else if (8003 == guiLine_.micButtonState_)
	    					btnMic_.setImageResource(R.drawable.video_mic_mute);
	    				else if (8000 == guiLine_.micButtonState_)
	    					btnMic_.setImageResource(R.drawable.video_mic_mute);
					}
				}
            }
        break;
        case R.id.btnSpeaker:
        	if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
				RTCLogger.getLogger().info("SPEAKER_BUTTON");

        	GUIMessage msg = new GUIMessage();
        	msg.mEvent = 829;

            // Leaving the speaker picks the next route in priority order: a Bluetooth headset,
            // then a wired headset, then code 6005.
            if(ToneHandler.isAudioOnExternalSpeaker()) /* Speaker OFF */
            {
            	 if (GUIController.getIsBluetoothHeadsetConnected())
                    msg.mEventCode = 6004;
            	 else if(GUIController.getIsWiredHeadsetConnected())   
            		 msg.mEventCode = 6003;        		 
            	 else
                    msg.mEventCode = 6005;
            	 
               btnSpeaker_.setImageResource(R.drawable.video_speaker_off);
            }
            else
            {
                //If Bluetooth connected and user selected speaker and again tap on speaker then enable speaker
                if(ToneHandler.isAudioOnBluetooth())
                {
                    // Records route 122 as the user's choice while audio is on Bluetooth, before
                    // speaker code 6001 is sent.
                    GUIController.userSelectedRoute_ = 122;
                }
                msg.mEventCode = 6001;
                btnSpeaker_.setImageResource(R.drawable.video_speaker_on);
            }           

            NativeInterface.getObject().addToQueue(msg);
        break;
        case R.id.btnSwitchCamera:
        	// The flag is flipped locally, and the core is told only to switch (code 386), not
        	// which camera to use.
        	if(!GUIController.getIsSwitchCameraStatus())
                GUIController.setIsSwitchCameraStatus(true);
        	else
        		GUIController.setIsSwitchCameraStatus(false);
        	
        	GUIMessage wmRemote = new GUIMessage();
			wmRemote.mEvent = 922;
			wmRemote.mEventCode = 386;
			wmRemote.mCallId = callID_;
			sendCommandToCore(wmRemote);
        break;
     }
}

/**
 * Every command from this fragment goes through here onto the native queue.
 */
public void sendCommandToCore(GUIMessage msg)
{
	 NativeInterface.getObject().addToQueue(msg);
}

// Sets the video view based on the current screen size and aspect ratio.
private void setVideoView() 
{
	if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
		  RTCLogger.getLogger().debug("==");
	
    DisplayMetrics metrics = new DisplayMetrics();
    getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
    int tabHight = (int)getResources().getDimension(R.dimen.activity_tab_height);
    int actionBarHight = (int)getResources().getDimension(R.dimen.actionbar_hight);

    // Device type 0 always reads the phone dimension. Other types read the tablet value only in
    // portrait and otherwise keep the previous value.
    if (ZaldeRel.deviceType_ == 0)
    {
        AudioControlHight = (int)getResources().getDimension(R.dimen.audiocontrol_hight);
    }
    else if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
    {
        AudioControlHight = (int)getResources().getDimension
                (R.dimen.tablet_audiocontrol_hight_portrait);
    }
    
    if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
       RTCLogger.getLogger().info("tabHight :: " + tabHight
                    + " actionBarHight :: " + actionBarHight);

    screenWidth = metrics.widthPixels;
    screenHeight = metrics.heightPixels;

    if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
        RTCLogger.getLogger().info("ScreenWidth :: " + screenWidth
               + " ScreenHight :: " + screenHeight);

    if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
        RTCLogger.getLogger().info("AudioControlHight :: " + AudioControlHight);

    // Remove audio control.
    AudioControlHight = 0;
    
    // Get the available height after subtracting the actionbar and tab control hight.
    availableHeight = screenHeight - tabHight - actionBarHight - AudioControlHight;
 
    // Integer division runs before the multiply. For example, width 1080 gives 360 * 4 = 1440, the
    // height that width needs at 3:4.
    heightForWidth = (screenWidth / 3) * 4;
    
    widthForHeight = (availableHeight / 4) * 3;

    if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
        RTCLogger.getLogger().info("Width base upon Q :: " + widthForHeight
                + " Hight base upon P :: " + heightForWidth + " Available Hight Z :: " 
        			+ availableHeight);
 
    // The three comparisons cover every case exactly once, so remoteWidth and remoteHeight are
    // always assigned.
    if (heightForWidth == availableHeight)
    {
    	remoteWidth = screenWidth;
    	remoteHeight = availableHeight;
    }
    
    // The 3:4 shape fits within the height, so full width is used. For example, 720 wide gives 960
    // tall, which fits an available height of 1072, so the surface is 720x960.
    if (heightForWidth < availableHeight)
    {
    	remoteWidth = screenWidth;
    	remoteHeight = heightForWidth;
    }
    
    // Too tall for the space, so the height is fixed and the width derived. For example, available
    // 1300 gives 325 * 3 = 975, so the surface is 975x1300.
    if (heightForWidth > availableHeight)
    {
        remoteWidth = widthForHeight;
        remoteHeight = availableHeight;
    }
    

    // Set layout for remote surface view.
    android.widget.RelativeLayout.LayoutParams layoutParams = 
    	new android.widget.RelativeLayout.LayoutParams(
    				remoteWidth,
    				remoteHeight
    			);
    
    surfaceViewRemote_.setLayoutParams(layoutParams);
 
    // The control bar gets the same width as the remote surface and its own content height.
    layoutParams = new android.widget.RelativeLayout.LayoutParams(
    				remoteWidth,
    				RelativeLayout.LayoutParams.WRAP_CONTENT
    			);
    
    llVideoControl.setLayoutParams(layoutParams);

    // Smartphone.
    if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
        RTCLogger.getLogger().info("Smartphone");
    // The rule is added to the same params object already set on llVideoControl, aligning the
    // bar's bottom with llRemoteSurface.
    layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, llRemoteSurface.getId());
}

/**
 * Launches incall fragment.
 */
public void deatachVideoFragment()
{
	if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
		  RTCLogger.getLogger().debug("==");
	
	// Does nothing when the activity instance is gone.
	if (InCallActivity.getInstance() != null)
		InCallActivity.getInstance().launchInCallFragment();
}

// Called when surface is changed, i.e due to screen orientation change.
@Override
public void surfaceChanged(
	SurfaceHolder holder,
	int format,
	int width,
	int height
) {
	// Runs on every size or format change after creation, so the native layer gets the current
	// remote surface each time.
	if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
		  RTCLogger.getLogger().debug("==");
	
    // Start the remote view.
    startRemoteview(holder);
}

/**
 * Left empty, because surfaceChanged always follows creation and binds the surface there.
 */
@Override
public void surfaceCreated(SurfaceHolder holder) 
{       
}

// Called when surface is destroyed. Application must stop send/receive video at this point.
@Override
public void surfaceDestroyed(SurfaceHolder holder) 
{
	if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
		  RTCLogger.getLogger().debug("==");
	
    // Detaches the remote window from the native layer before the surface goes away.
    stopRemoteview();
}

// Preview handler, to handle callback from local video capture view.
private class VideoPreviewHandler implements Callback 
{
    /**
     * Starts the preview first, then restarts transmission if the shared flag is on, which undoes
     * the stop made in onPause.
     */
    @Override
	public void surfaceChanged( SurfaceHolder holder, int format, int width, int height )
	{
        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
        	   RTCLogger.getLogger().debug("==");

        // Start preview.
        startPreview(holder);
       
        if(GUIController.getIsVideoTransmission())
   	    {
   		 	startVideoTX();
   	    }        
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) 
    {	  
	}
    
	/**
	 * Stops the native preview for this call as the local surface goes away.
	 */
	@Override
    public void surfaceDestroyed(SurfaceHolder holder) 
    {
    	if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
    		   RTCLogger.getLogger().debug("==");

    	// Stop preview.
    	stopPreview();
    }
}

/**
 * Shows preview.
 */
private void showPreview()
{
	 // Making the view visible again creates a new surface, which leads to the surfaceChanged
	 // calls that restart video.
	 surfaceViewLocal_.setVisibility(View.VISIBLE);
}

/**
 * Hides preview.
 */
private void hidePreview()
{
	 surfaceViewLocal_.setVisibility(View.INVISIBLE);
}

/**
 * Shows remote window.
 */
private void showRemoteWindow()
{
	 surfaceViewRemote_.setVisibility(View.VISIBLE);
}

/**
 * Hides remote window.
 */
private void hideRemoteWindow()
{
	 surfaceViewRemote_.setVisibility(View.INVISIBLE);
}

/**
 * Stops the video transmit.
 */
private void stopVideoTX()
{
	 // Transmit and camera commands share event 922 and differ only in their code: 382 starts, 383
	 // stops and 386 switches the camera.
	 GUIMessage wmRemote = new GUIMessage();
	 wmRemote.mEvent = 922;
	 wmRemote.mEventCode = 383;
	 wmRemote.mCallId = callID_;
	 sendCommandToCore(wmRemote);	 
}

/**
 * Starts the video transmit.
 */
private void startVideoTX()
{
	 GUIMessage wmRemote = new GUIMessage();
	 wmRemote.mEvent = 922;
	 wmRemote.mEventCode = 382;
	 wmRemote.mCallId = callID_;
	 sendCommandToCore(wmRemote);	 
}

/**
 * Starts preview on the local surface view.
 */
private void startPreview(SurfaceHolder sHolder)
{
	// Passes the local Surface and the call ID so the native layer draws the camera preview for
	// that call.
	NativeInterface.getObject().startPreview(sHolder.getSurface(), callID_);
}

/**
 * Stops preview on the local surface view.
 */
private void stopPreview()
{
	NativeInterface.getObject().stopPreview(callID_);
}

/**
 * Starts remote view on the remote surface view.
 */
private void startRemoteview(SurfaceHolder holder)
{
	// Binds the remote surface to the call so incoming video is drawn into it.
	NativeInterface.getObject().setRemoteWindow( holder.getSurface(), callID_);
}

/**
 * Stops remote view on the remote surface view.
 */
private void stopRemoteview()
{
	// A null surface tells the native layer to stop drawing remote video for this call.
	NativeInterface.getObject().setRemoteWindow( null, callID_);
}

public void onDisconnectPressed()
{
	if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
		  RTCLogger.getLogger().debug("== :: " + callID_);

	// Lines are keyed by the call ID as a string, so an unset callID_ looks up "-1".
	GUILine glLine = (GUILine) GUIController.getGUILines().get(String.valueOf(callID_));

    if (glLine != null)
    {
        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
        	RTCLogger.getLogger().info("Number :: " + glLine.number_);

        // A command is sent only when the line exists and has a non-empty number, which number_
        // must not be null to check.
        if (glLine.number_.length() > 0)
        {
            GUIMessage wmRemote = new GUIMessage();
            wmRemote.mKeyCode = 14;
            wmRemote.mCallId = callID_;
            wmRemote.mNumber = glLine.number_;
            wmRemote.mEvent = 350;
            sendCommandToCore(wmRemote);
        }
    }
}
}
