/*
 * Builds the in-call card, which has a primary area for the main call and a secondary "on hold"
 * area for the second call, each filled from a GuiManager.GuiLineInfo. updateState is the entry
 * point. It collapses the status bar when the phone is ringing, then always fills the primary area
 * before the secondary one, because the secondary labels show only when the primary pass left the
 * upper title empty. Each line's numeric lineState is first mapped to a Call.State by
 * getCallStateFromGuiLineinfo. That state picks the title text, colors, placeholder photo,
 * volume-key audio stream and chronometer behavior. The chronometer base is written back into the
 * GuiLineInfo so repeated updates keep counting instead of restarting.
 */
package com.quaverex.umobility.gui.incall;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaverex.media.RTPMediaReceiver;
import com.quaverex.umobility.R;
import com.quaverex.umobility.gui.GuiManager;

import java.lang.reflect.Method;

public class CallCard extends FrameLayout{

	private InCallScreen mInCallScreen;

    private TextView mPhoneNumber;
    private TextView mName;
    private ImageView mPhoto;
    private TextView mCallStatus;
    private Typeface fontType;
   
    
    private Context mContext = null;
    private TextView mUpperTitle;

    private static final boolean DBG = true;
    private static final String LOG_TAG = "CallCard";

    /**
     * Static, so all CallCard instances share one reference; each onFinishInflate replaces it with
     * the chronometer of the card just inflated.
     */
    public static Chronometer mElapsedTime;

    private int mTextColorDefaultPrimary;
    private int mTextColorConnected;
    private int mTextColorConnectedBluetooth;
    private int mTextColorEnded;
    private int mTextColorOnHold;
    private ViewGroup mPrimaryCallInfo;
    private ViewGroup mSecondaryCallInfo;
    private TextView mSecondaryCallName;
    private ImageView mSecondaryCallPhoto;
    private TextView mSecondaryCallStatus;
    /**
     * Display density from the resources, kept so setUpperTitle can turn a padding given in dp
     * into pixels.
     */
    private float mDensity;

	public CallCard (Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        if (DBG) log("CallCard constructor");
        if (DBG) log("this :: " + this + ", context :: " + context + ", attrs :: " + attrs);
        
        // create the underlying UI elements
        LayoutInflater.from(context).inflate(R.layout.call_card, this, /* attachToRoot */true);
         
        // Get density from from the display metrics
        mDensity = getResources().getDisplayMetrics().density;

        if (DBG) log("- Density: " + mDensity);
    }
	
	/**
	 * Must be called before updateState, because displayMainCallStatus calls back into the
	 * InCallScreen for most states and this field starts out null.
	 */
	void setInCallScreenInstance(InCallScreen inCallScreen) {
        mInCallScreen = inCallScreen;
    }
	
	public void onTickForCallTimeElapsed(long timeElapsed) {
	}
	
	void stopTimer() {
    }

    void setRotarySelectorHint(int hintTextResId, int hintColorResId) {
    }
      
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        if (DBG) log("CallCard onFinishInflate( this = " + this + ")");

        // All child lookups happen here, once the children exist; every update method dereferences
        // these fields without null checks.
        mPrimaryCallInfo = (ViewGroup) findViewById(R.id.primaryCallInfo);
        mSecondaryCallInfo = (ViewGroup) findViewById(R.id.secondaryCallInfo);

        mUpperTitle = (TextView) findViewById(R.id.upperTitle);
        
        mElapsedTime = (Chronometer) findViewById(R.id.elapsedTime);

        // Colors are resolved once and reused by every update; each state in displayMainCallStatus
        // and updateCardTitleWidgets picks one of them.
        mTextColorDefaultPrimary =
                getResources().getColor(android.R.color.primary_text_dark);
        mTextColorConnected = getResources().getColor(R.color.incall_textConnected);
        mTextColorConnectedBluetooth =
                getResources().getColor(R.color.incall_textConnectedBluetooth);
        mTextColorEnded = getResources().getColor(R.color.incall_textEnded);
        mTextColorOnHold = getResources().getColor(R.color.incall_textOnHold);

        mPhoto = (ImageView) findViewById(R.id.photo);
        mName = (TextView) findViewById(R.id.name);
        mPhoneNumber = (TextView) findViewById(R.id.phoneNumber);
        mCallStatus = (TextView) findViewById(R.id.callStatus);

        // "Other Call" info area
        mSecondaryCallName = (TextView) findViewById(R.id.secondaryCallName);
        mSecondaryCallStatus = (TextView) findViewById(R.id.secondaryCallStatus);
        mSecondaryCallPhoto = (ImageView) findViewById(R.id.secondaryCallPhoto);
    }

     /**
      * Reads mainCall and secondCall from the phone and redraws both areas; only the RINGING
      * branch adds the status-bar collapse before drawing.
      */
     void updateState(Phone phone) {
         if (DBG) log("updateState(" + phone.mState + ")");

         Phone.State state = phone.getState();

         if (state == Phone.State.RINGING) {
        	  
        	  // Collapsing the panel in case of incoming call
        	  try {
                  // Reflection reaches StatusBarManager.collapse at run time; any exception from
                  // the lookup or the invoke is printed and ignored, so the card is still updated.
                  Object sbservice = getContext().getSystemService("statusbar");
           Class<?> statusbarManager = Class.forName("android.app.StatusBarManager");
           Method collapsePanels = statusbarManager.getMethod("collapse");
           collapsePanels.invoke(sbservice);
              }
              catch (Exception ex)
              {
                  ex.printStackTrace();
               
              }

             // Display caller-id info for an incoming call.
             updateRingingCall(phone);

         } else {  // state != RINGING

             // Display the main call and the "on hold" call.
             updateForegroundCall(phone);

         }

         
     }

    /**
     * The main call is drawn first because displayOnHoldCallStatus checks the upper title that
     * displayMainCallStatus has just set or cleared.
     */
    private void updateForegroundCall(Phone phone) {
        if (DBG) log("updateForegroundCall");
        
        displayMainCallStatus(phone,phone.mainCall);
        displayOnHoldCallStatus(phone,phone.secondCall);
    }
    
    /**
     * Uses the same order as updateForegroundCall, for the same reason.
     */
    private void updateRingingCall(Phone phone) {
        if (DBG) log("updateRingingCall");
        
        displayMainCallStatus(phone,phone.mainCall);
        displayOnHoldCallStatus(phone,phone.secondCall);
    }
    
    /**
     * Updates the main CallCard with the "main call" status info.
     *
     * @param phone Phone Object
     * @param call The "main call" to be displayed.
     *
     * @see displayOnHoldCallStatus
     */
    private void displayMainCallStatus(Phone phone, GuiManager.GuiLineInfo call) {
        if (DBG) log("displayMainCallStatus phone :: " + phone + ", call :: "
                + call);
        // The state is mapped before the null check because a null line maps to IDLE without
        // touching call.
        Call.State state = getCallStateFromGuiLineinfo(call);

        if (call == null) {
            // There's no call for this part of the UI, so hide it.
            mPrimaryCallInfo.setVisibility(View.GONE);
            return;
        }

        // From here on call is non-null, so the field reads in each case are safe.
        mPrimaryCallInfo.setVisibility(View.VISIBLE);

        if (DBG) log("- call.state: " + state);
        
        // Color applied to the upper title
        int labelColor = mTextColorDefaultPrimary;
        
        // Each case sets the upper title, name, number and photo, and most also choose which audio
        // stream the volume keys control.
        switch (state) {

            case ACTIVE:
            	labelColor = mTextColorConnected; 
               clearUpperTitle();
               
               mName.setText(call.name);
               mPhoneNumber.setText(call.phoneNumber);
               // The status line reads the mobile-data label only when the call runs over cellular
               // data; otherwise it is blanked so older text does not stay.
               if(call.isCallOverCellData_)
                   mCallStatus.setText(R.string.mobile_data);
               else
            	   mCallStatus.setText("");
               showImage(mPhoto, call.person_photo,
                       R.drawable.picture_unknown);
               // While the call is connected or held, the volume keys control the RTP receiver's
               // stream.
               mInCallScreen.setVolumeControlStream(RTPMediaReceiver.STREAM_TYPE);
                      break;
            case DISCONNECTING:
            case DISCONNECTED:
            case IDLE:
            	labelColor = mTextColorEnded;
            	// A reason code of 0 shows the generic Disconnected text. Any other code goes
            	// through findreasonfromcode; for example, 486 shows the Busy_Here string.
            	if(call.callDisconnectedReasonCode == 0)
            		setUpperTitle(mContext.getString(R.string.Disconnected),labelColor, state);
            	else
            		setUpperTitle(findreasonfromcode(call.callDisconnectedReasonCode), labelColor, state);
            	mName.setText(call.name);
                mPhoneNumber.setText(call.phoneNumber);
                showImage(mPhoto, call.person_photo, R.drawable.picture_unknown);
                // Runs on every update that lands in these states, not just the first one.
                mInCallScreen.endInCallScreenSession();
                break;	
            case HOLDING:
            	labelColor = mTextColorOnHold;
            	clearUpperTitle();
            	mName.setText(call.name);
                mPhoneNumber.setText(call.phoneNumber);
                showImage(mPhoto, call.person_photo, R.drawable.picture_unknown);
                mInCallScreen.setVolumeControlStream(RTPMediaReceiver.STREAM_TYPE);
               break;   	
            case DIALING:
            	labelColor = mTextColorDefaultPrimary;
                setUpperTitle(mContext.getString(R.string.Calling), labelColor, state);
            	mName.setText(call.name);
                mPhoneNumber.setText(call.phoneNumber);
                showImage(mPhoto, call.person_photo, R.drawable.picture_dialing);
                // While dialing, the volume keys control the music stream.
                mInCallScreen.setVolumeControlStream(AudioManager.STREAM_MUSIC);
               
                break;
                
            case ALERTING:
            	labelColor = mTextColorDefaultPrimary;
                setUpperTitle(mContext.getString(R.string.Calling), labelColor, state);
            	mName.setText(call.name);
                mPhoneNumber.setText(call.phoneNumber);
                showImage(mPhoto, call.person_photo, R.drawable.picture_dialing);
                mInCallScreen.setVolumeControlStream(AudioManager.STREAM_MUSIC);
               
                break;
            case INCOMING:
                 // An incoming call switches the volume keys to the ring stream and then shares
                 // the WAITING path; a waiting call leaves the stream as it was.
                 mInCallScreen.setVolumeControlStream(AudioManager.STREAM_RING);
                 // fall through
            case WAITING:
                // There is a valid incoming call going on:
                labelColor = mTextColorDefaultPrimary;
                setUpperTitle(mContext.getString(R.string.Incoming), labelColor, state);
                mName.setText(call.name);
                mPhoneNumber.setText(call.phoneNumber);
                showImage(mPhoto, call.person_photo, R.drawable.picture_unknown);
                break;
            
            case TRANSFERING:
                labelColor = mTextColorOnHold;
                setUpperTitle(mContext.getString(R.string.Transfering), labelColor, state);
                mName.setText(call.name);
                mPhoneNumber.setText(call.phoneNumber);
                showImage(mPhoto, call.person_photo, R.drawable.picture_unknown);
                mInCallScreen.setVolumeControlStream(RTPMediaReceiver.STREAM_TYPE);
                break;
            default:
                Log.w(LOG_TAG, "displayMainCallStatus: unexpected call state: " + state);
                break;
        }
        // Update the elapsed time.
        updateCardTitleWidgets(phone, call);
      
    }
    
    

    public void onImageLoadComplete(int token, Object cookie, ImageView iView,
            boolean imagePresent) {
       }

    /**
     * Updates the elapsed time widget based on the current state of the call.
     *
     * @param Phone phone Object
     * @param call is the call whose state is used to update the elapsed time widget.
     */
    private void updateCardTitleWidgets(Phone phone, GuiManager.GuiLineInfo call) {
        // Runs after displayMainCallStatus for a non-null call. The chronometer's base is cached
        // in call.callElapsedBaseTime, so later updates resume the same count.
        if (DBG) log("updateCardTitleWidgets(call " + call + ")");

        Call.State state = getCallStateFromGuiLineinfo(call);
        
        switch (state) {
        	case ACTIVE:
        	case DISCONNECTING:
        		int connectedTextColor = mTextColorConnected;
       
        		// The first time a call is seen connected, the current wall-clock time is stamped
        		// into callDuration.
        		if(call.callDuration == 0){
        			call.callDuration = System.currentTimeMillis();
        		}
        		// The base is computed once per call. On the first ACTIVE update, callDuration was
        		// just stamped, so the difference is about 0 ms and the base is roughly the
        		// current elapsedRealtime, which makes the display start at 00:00.
        		if(call.callElapsedBaseTime == 0){
        			mElapsedTime.setBase(SystemClock.elapsedRealtime());
        			call.callElapsedBaseTime = mElapsedTime.getBase() + (System.currentTimeMillis() - call.callDuration);
        		}
        		// Every later update reapplies the cached base, so the displayed time keeps
        		// growing instead of resetting.
        		mElapsedTime.setBase(call.callElapsedBaseTime);
        		mElapsedTime.setVisibility(View.VISIBLE);
                mElapsedTime.setTextColor(connectedTextColor);
                mElapsedTime.start();
                break;
                
            // A held call keeps the running count but switches to the on-hold color; the base is
            // reused once it has been set.
            case  HOLDING:
        		if(call.callElapsedBaseTime == 0){
        			mElapsedTime.setBase(SystemClock.elapsedRealtime());
        			call.callElapsedBaseTime = mElapsedTime.getBase() + (System.currentTimeMillis() - call.callDuration);
        		}
        		mElapsedTime.setBase(call.callElapsedBaseTime);
        		mElapsedTime.setVisibility(View.VISIBLE);
                mElapsedTime.setTextColor(mTextColorOnHold);
                mElapsedTime.start();
                break;
            case DISCONNECTED:
        	case IDLE:
        		// An ended call stays visible in the ended color and is stopped, so the last
        		// duration stays on screen.
        		mElapsedTime.setVisibility(View.VISIBLE);
               	mElapsedTime.setTextColor(mTextColorEnded);
               	mElapsedTime.stop();
                break;
        	// A transfer keeps the chronometer ticking but falls through to hide it.
        	case TRANSFERING: 
        		mElapsedTime.start();
        		// fall through
        	default:
        		mElapsedTime.setVisibility(View.INVISIBLE);
        		break;
        }
    }

	/**
     * Updates the "on hold" box in the "other call" sub-panel of the
     * CallCard (a.k.a. CallCard #2) based on the state of the given call.
     *
     * The "on hold" box is hidden when that call is DISCONNECTED or IDLE
     * (or absent), and shown otherwise.
     *
     * @param phone Phone Object
     * @param call is the call whose state is used to update the "on hold" box.
     *
     * @see displayMainCallStatus
     */
    private void displayOnHoldCallStatus(Phone phone, GuiManager.GuiLineInfo call) {
       if (DBG) log("displayOnHoldCallStatus call :: " + call);

        // A null line maps to IDLE, so the box is hidden whenever there is no second call.
        Call.State state = getCallStateFromGuiLineinfo(call);

        boolean showSecondaryCallInfo = true;
            switch (state) {
            
        	case DISCONNECTED:    
        	case IDLE:
                showSecondaryCallInfo = false;
                break;
            default:
                showSecondaryCallInfo = true;
                break;
        }

        // Only reached for DISCONNECTED-free, IDLE-free states, which means call is non-null here.
        if (showSecondaryCallInfo) {
            
            mSecondaryCallInfo.setVisibility(View.VISIBLE);

            // Only show the labels when the upper title is empty, i.e. no
            // "Incoming" or "Calling" text is displayed.
            boolean okToShowLabels = TextUtils.isEmpty(mUpperTitle.getText());
            // INVISIBLE rather than GONE keeps the box's layout while the main area shows Calling,
            // Incoming or a disconnect reason.
            mSecondaryCallName.setVisibility(okToShowLabels ? View.VISIBLE : View.INVISIBLE);
            // Falls back to the phone number when the name is null or empty.
            if(call.name != null && !call.name.equals(""))
               mSecondaryCallName.setText(call.name);
            else
            	mSecondaryCallName.setText(call.phoneNumber);
            mSecondaryCallStatus.setVisibility(okToShowLabels ? View.VISIBLE : View.INVISIBLE);
               // The status always reads the Hold string, whatever the second call's actual state.
               mSecondaryCallStatus.setText(R.string.Hold);
            
            showImage(mSecondaryCallPhoto, call.person_photo,
                    R.drawable.picture_unknown);
            
            
        } else {
            // important that there be no blank visible space where the
            // hidden widget would have been.
            mSecondaryCallInfo.setVisibility(View.GONE);
            
         
        }
    }
    
   
    /**
     * Shows the bitmap when there is one, otherwise the given placeholder, and forces the view
     * visible in either case.
     */
    private final static void showImage(ImageView view, Bitmap resource, int defaultResource) {
       
        if(resource != null)
        	view.setImageBitmap(resource);
        else
        	view.setImageResource(defaultResource);
        
        view.setVisibility(View.VISIBLE);
    }
    
    
    /**
     * Sets the "upper title" of the CallCard.
     *
     * This text is the "call state", like "Calling" or "Incoming", or
     * the disconnect reason.  It's empty if the call isn't currently in a
     * state where any text should be shown.
     */
    private void setUpperTitle(String title, int color, Call.State state) {
        // Passing 0 for all four compound drawables removes any icon shown beside the title
        // earlier.
        mUpperTitle.setText(title);
        mUpperTitle.setTextColor(color);
        int bluetoothIconId = 0;
        mUpperTitle.setCompoundDrawablesWithIntrinsicBounds(bluetoothIconId, 0, 0, 0);
        if (bluetoothIconId != 0) {
            mUpperTitle.setCompoundDrawablePadding((int) (5 * mDensity));
        }
    }

    /**
     * Clears the "upper title" of the CallCard.
     */
    private void clearUpperTitle() {
        // Empty text is the signal displayOnHoldCallStatus reads to let its labels show.
        setUpperTitle("", 0, Call.State.IDLE);
    }
    /**
     * Uses GONE for both areas so they take no space.
     */
    public void hideCallCardElements()
    {
    	mPrimaryCallInfo.setVisibility(View.GONE);
    	mSecondaryCallInfo.setVisibility(View.GONE);
    }
   
    /**
     * Maps a line's numeric lineState to a Call.State; null and any value outside the listed cases
     * give IDLE.
     */
    public static Call.State getCallStateFromGuiLineinfo(GuiManager.GuiLineInfo line) {
    	Call.State state = Call.State.IDLE;
    	if (line == null) {
    		state = Call.State.IDLE;
    	}
    	else {
    		switch(line.lineState){
    		// Several codes share a state: 802, 803, 809, 811 and 812 give ACTIVE; 805 and 810
    		// give DIALING; 806 and 807 give DISCONNECTED.
    		case 800:
    			state = Call.State.IDLE;
    			break;
    		case 801:
    			state = Call.State.INCOMING;
    			break;
    		case 802:
    		case 803:
    			state = Call.State.ACTIVE;
    			break;
    		case 804:
    			state = Call.State.HOLDING;
    			break;
    		case 805:
    			state = Call.State.DIALING;
				break;
    		case 806:
    		case 807:
    			state = Call.State.DISCONNECTED;
				break;
    		case 808:
    			state = Call.State.WAITING;
				break;
    		case 809:
    			state = Call.State.ACTIVE;
				break;
    		case 810:
    			state = Call.State.DIALING;
				break;
    		case 811:
    		case 812:
    			state = Call.State.ACTIVE;
				break;
    		case 813:
    			state = Call.State.TRANSFERING;
				break;
    				
    		}
    	}
    	return state;
    }
	private void log(String msg) {
        Log.d(LOG_TAG, msg);
    }
	/**
	 * Resolves a string resource through the card's context; findreasonfromcode is its only
	 * caller.
	 */
	private String getText(int resouce) 
	{
		String str;
		str = mContext.getText(resouce).toString();
		return str;
	}

	/**
	 * Turns a nonzero disconnect code into display text. 401 and 407 share the Unauthorized
	 * string, and any unlisted code yields the Error string plus the code; for example, 502 gives
	 * the Error text, a space, then 502.
	 */
	private String findreasonfromcode(int disconnectreason) {
		String reason;
		
		 switch(disconnectreason)
	       {
	            case 400:
	            	reason =  getText(R.string.Bad_Request).toString();
	            	break;
	            case 401:
	            case 407:
	            	reason =getText(R.string.Unauthorized).toString();
	            	break;
	            case 403:
	            	reason =getText(R.string.Forbidden).toString();	
	            	break;
	            case 404:
	            	reason =getText(R.string.Not_Found).toString();
	            	break;
	            case 408:
	            	reason =getText(R.string.Request_Timeout).toString();
	            	break;
	            case 409:
	            	reason =getText(R.string.Conflict).toString();
	            	break;
	            case 480:
	            	reason = getText(R.string.Temporarily_Unavailable).toString();
	            	break;
	            case 486:
	            	reason = getText(R.string.Busy_Here).toString();
	            	break;
	            case 487:
	            	reason = getText(R.string.Request_Terminated).toString();
	            	break;
	            case 488:
	            	reason = getText(R.string.Not_Acceptable_Here).toString();
	            	break;
	            case 491:
	            	reason = getText(R.string.Request_Pending).toString();
	            	break;
	            case 500:
	            	reason = getText(R.string.Server_Internal_Error).toString();
	            	break;
	            case 503:
	            	reason = getText(R.string.Service_Unavailable).toString();
	            	break;
	            case 504:
	            	reason = getText(R.string.Server_Time_out).toString();
	            	break;
	            case 1000:
	            	reason = getText(R.string.Unauthorized_Usage).toString();
	            	break;
	            default:
	            	reason = getText(R.string.Error).toString() + " " + disconnectreason;
	            	break;	
	       }
		 
		return reason;
	}
}
