/*
 * Runs the in-call screen: a swipeable pager with one detail page per call, a row of call-control
 * buttons, a DTMF keypad, a full-screen lock overlay and two pop-up dialogs. Call events come in
 * through handleInCallEvent, which rebuilds the controls from the GUILine that GUIController holds
 * for the affected call and adds or removes pager pages. User actions become GUIMessage objects
 * queued on NativeInterface, mostly for the call whose page is showing, so getCurrentPage links
 * the visible page to the call being acted on. A lock timer, restarted by taps, shows the lock
 * overlay when it fires, and GUIController.announceXferID_ ties the announced-transfer dialog to
 * the disconnect handling.
 */
package com.alnevex.zalderel.gui.incall;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalderel.swig.RTCLogger;
import com.quaverex.umobility.R;
import com.alnevex.zalderel.ApplicationResource;
import com.alnevex.zalderel.ZaldeRel;
import com.alnevex.zalderel.NativeInterface;
import com.alnevex.zalderel.gui.Account;
import com.alnevex.zalderel.gui.AnnounceTransferOld;
import com.alnevex.zalderel.gui.AudioDeviceSelection;
import com.alnevex.zalderel.gui.ZaldeRelContextProvider;
import com.alnevex.zalderel.gui.DataStorage.AccountInterface;
import com.alnevex.zalderel.gui.DeviceMobilityList;
import com.alnevex.zalderel.gui.GUIController;
import com.alnevex.zalderel.gui.GUILine;
import com.alnevex.zalderel.gui.GUIMessage;
import com.alnevex.zalderel.gui.MainActivity;
import com.alnevex.zalderel.utility.CirclePageIndicator;
import com.alnevex.zalderel.utility.CommonUtils;
import com.alnevex.zalderel.utility.PageIndicator;
import com.alnevex.zalderel.utility.ToneHandler;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * Implements View.OnClickListener so every control button shares one onClick dispatch by view id,
 * while the twelve keypad buttons use the separate dtmfClickListener.
 */
public class InCallScreenFragment extends Fragment implements View.OnClickListener {
	/**
	 * Static handle to the live fragment, set in onCreateView and cleared in clean, so other
	 * components can reach it through getInstance; it is null before the view is first built and
	 * after onDestroy.
	 */
	public static InCallScreenFragment inCallScreenFragment_ = null;
	/**
	 * Holds the CallPersonalDetailFragment pages in pager order; the pager position is what gets
	 * passed as the screen index to GUIController's lookups such as getCallIDbyIncallScreenIndex.
	 */
	InCallPagerAdapter mAdapter_;
	public InCallScreenFragment() {
	}
	public static InCallScreenFragment getInstance() {
		return inCallScreenFragment_;
	}

    ViewPager mPager_ = null;
    /**
     * mIndicator_ and indicator end up pointing at the same CirclePageIndicator; the concrete type
     * is used for styling and the PageIndicator reference for paging calls.
     */
    PageIndicator mIndicator_ = null;
    CirclePageIndicator indicator = null;

    RelativeLayout inCallContolView_ = null;
    RelativeLayout inCallViewPager_ = null;
    RelativeLayout dtmfPad_ = null;
    Button dtmf0_ = null;
    Button dtmf1_ = null;
    Button dtmf2_ = null;
    Button dtmf3_ = null;
    Button dtmf4_ = null;
    Button dtmf5_ = null;
    Button dtmf6_ = null;
    Button dtmf7_ = null;
    Button dtmf8_ = null;

    Button dtmf9_ = null;
    Button dtmfStar_ = null;
    Button dtmfHash_ = null;
    TextView callStatus_ = null;
    TextView name_ = null;
    TextView number_ = null;

    TextView dtmfText_ = null;
    Button slidingButton_ = null;
    Chronometer duration_  = null;
    ImageButton dnd_ = null;
    /**
     * lockTimer_ and lockTimeTask_ are created and cancelled together; each start path calls
     * removeLockDialogTimer first, so at most one timer and task pair is live.
     */
    Timer lockTimer_ = null;
    LockTimeTask lockTimeTask_ = null;


    ImageButton dtmf_ = null;
    ImageButton conference_ = null;
    ImageButton transfer_ = null;
    ImageButton audioSource_ = null;
    ImageButton mic_ = null;
    ImageButton hold_ = null;
    ImageButton hocall_ = null;
    ImageButton video_ = null;
    TextView movecallText_ = null;
    Animation animationVideoIcon_ = null;
    LinearLayout transView_ = null;
    /**
     * Tracks whether the keypad is showing; only the DTMF button branch of onClick flips it, so it
     * decides whether the next press shows or hides the pad.
     */
    boolean isDTMFPadVisible = false;
    /**
     * Created on first use by showDeviceMobilityDialog and kept; each showing builds a new Dialog
     * inside it.
     */
    DeviceMobilityDialog deviceMobilityDialog = null;
    /**
     * Non-null while the lock overlay exists; showLockDialog only builds a new one when this is
     * null, and dismissLockDialog clears it.
     */
    LockDialog lockDialog = null;
	/**
	 * Non-null while the announced-transfer confirmation is open; the disconnect branch of
	 * handleInCallEvent checks it before closing the dialog.
	 */
	Dialog annoucenXferDialog_ = null;
	Context context = null;
    /**
     * True between onPause and the next onResume; showLockDialog refuses to show the lock overlay
     * while it is set, which keeps the lock timer firing until the screen returns.
     */
    boolean isPause = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework attaches the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.fragment_in_call_screen,
                container, false);
		// Publishes this instance for getInstance and marks the activity as showing this fragment,
		// a flag handleInCallEvent checks before handling any event; InCallActivity.getInstance()
		// is used without a null check here, so the activity must already exist.
		inCallScreenFragment_ = this;
        InCallActivity.getInstance().isInCallFragment_ = true;
        // The child fragment manager is used because the call pages are fragments nested inside
        // this one.
        mAdapter_ = new InCallPagerAdapter(getChildFragmentManager());

        mPager_ = (ViewPager) view.findViewById(R.id.pager);
        mPager_.setAdapter(mAdapter_);
        // The same listener is set on the pager and the indicator; only its onPageSelected does
        // work, rebuilding the controls for the call on the newly selected page.
        mPager_.setOnPageChangeListener(mPageListener_);
        final float density = getResources().getDisplayMetrics().density;
        //Set circle indicator radius
        indicator = (CirclePageIndicator)view.findViewById(R.id.indicator);
        // The radius is given in dp and scaled to pixels, so at density 2.0 the dots get a radius
        // of 10 px.
        indicator.setRadius(5 * density);
        indicator.setPageColor(0xFF888888);
        indicator.setFillColor(0x880000FF);
        mIndicator_ = indicator;
        mIndicator_.setViewPager(mPager_);
        mIndicator_.setOnPageChangeListener(mPageListener_);
        
        inCallContolView_ = (RelativeLayout) view
                .findViewById(R.id.incall_controlview);
        inCallViewPager_ = (RelativeLayout) view
                .findViewById(R.id.inCallViewPager);
        dtmfPad_ = (RelativeLayout) view.findViewById(R.id.dtmf_pad);
        dnd_ = (ImageButton) view.findViewById(R.id.dnd_button);
        dnd_.setOnClickListener(this);
        dtmf_ = (ImageButton) view.findViewById(R.id.dtmf);
        dtmf_.setOnClickListener(this);
        conference_ = (ImageButton) view.findViewById(R.id.conference_button);
        conference_.setOnClickListener(this);
        transfer_ = (ImageButton) view.findViewById(R.id.transfer);
        transfer_.setOnClickListener(this);
        audioSource_ = (ImageButton) view.findViewById(R.id.audio_source);
        audioSource_.setOnClickListener(this);
        mic_ = (ImageButton) view.findViewById(R.id.mic);
        mic_.setOnClickListener(this);
        hold_ = (ImageButton) view.findViewById(R.id.hold);
        hold_.setOnClickListener(this);
        hocall_ = (ImageButton) view.findViewById(R.id.fms_features_ho_dm);
        hocall_.setOnClickListener(this);
        // The hand-off/move button starts disabled; updateUI or the move and hand-off events
        // enable it only when the line's hoDmButtonState_ is 8003.
        hocall_.setEnabled(false);

         movecallText_ = (TextView)view.findViewById(R.id.movetxt);
        transView_ = (LinearLayout) view.findViewById(R.id.transView);
        transView_.setVisibility(View.VISIBLE);
        callStatus_ = (TextView) view.findViewById(R.id.callStatus);
        name_ = (TextView) view.findViewById(R.id.name);
        number_ = (TextView) view.findViewById(R.id.number);
        duration_ = (Chronometer) view.findViewById(R.id.duration);

        dtmfText_ = (TextView) view.findViewById(R.id.dtmf_text);
        // The keypad echo starts empty; dtmfClickListener appends one character per key press and
        // disableAllUI clears it again.
        dtmfText_.setText("");
        slidingButton_ = (Button) view.findViewById(R.id.handle_button);
        // This handle is the hang-up control; onClick routes its tap to onHangup for the page
        // currently showing.
        slidingButton_.setOnClickListener(this);

        dtmf0_ = (Button) view.findViewById(R.id.dtmf0);
        // Every keypad button gets dtmfClickListener rather than this fragment's onClick, so
        // keypad taps never reach the control switch.
        dtmf0_.setOnClickListener(dtmfClickListener);
        dtmf1_ = (Button) view.findViewById(R.id.dtmf1);
        dtmf1_.setOnClickListener(dtmfClickListener);
        dtmf2_ = (Button) view.findViewById(R.id.dtmf2);
        dtmf2_.setOnClickListener(dtmfClickListener);
        dtmf3_ = (Button) view.findViewById(R.id.dtmf3);
        dtmf3_.setOnClickListener(dtmfClickListener);
        dtmf4_ = (Button) view.findViewById(R.id.dtmf4);
        dtmf4_.setOnClickListener(dtmfClickListener);
        dtmf5_ = (Button) view.findViewById(R.id.dtmf5);
        dtmf5_.setOnClickListener(dtmfClickListener);
        dtmf6_ = (Button) view.findViewById(R.id.dtmf6);
        dtmf6_.setOnClickListener(dtmfClickListener);
        dtmf7_ = (Button) view.findViewById(R.id.dtmf7);
        dtmf7_.setOnClickListener(dtmfClickListener);
        dtmf8_ = (Button) view.findViewById(R.id.dtmf8);
        dtmf8_.setOnClickListener(dtmfClickListener);
        dtmf9_ = (Button) view.findViewById(R.id.dtmf9);
        dtmf9_.setOnClickListener(dtmfClickListener);
        dtmfStar_ = (Button) view.findViewById(R.id.dtmf_star);
        dtmfStar_.setOnClickListener(dtmfClickListener);
        dtmfHash_ = (Button) view.findViewById(R.id.dtmf_hash);
        dtmfHash_.setOnClickListener(dtmfClickListener);
		video_ = (ImageButton) view.findViewById(R.id.video);
		video_.setOnClickListener(this);

        // On TC devices the header block is pushed down by 50 dp; the cast assumes its layout
        // params are margin params, which RelativeLayout children have.
        if(ZaldeRel.isDeviceTC)
        {
            RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.incall_headers);
            ViewGroup.MarginLayoutParams  lp = (ViewGroup.MarginLayoutParams) layout.getLayoutParams();
            lp.setMargins(0, CommonUtils.dpToPx(50), 0, 0);
            layout.setLayoutParams(lp);
        }

		return view;
	}

    @Override
    public void onPause()
    {
        super.onPause();
        // Set after the superclass call; while it is true, lock-timer ticks fail to show the
        // overlay and the timer keeps running.
        isPause = true;
    }

	@Override
	public void onResume() {
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
			RTCLogger.getLogger().debug(">>");
		}
        // initialise first clears the controls and rebuilds every page from GUIController's call
        // list; only afterwards is the current page's call applied, so the controls match the page
        // the pager landed on.
        initialise();
        // Clearing the flag lets the next lock-timer tick show the overlay again.
        isPause = false;

        int currentPage = getCurrentPage();
        updateUI(GUIController.getCallIDbyIncallScreenIndex(currentPage));
        if(ZaldeRel.isDeviceTC)
        {
            if(null != MainActivity.getInstance()) {
                // On TC devices MainActivity's tab bottom margin is adjusted; the null check
                // covers the case where MainActivity has no instance.
                MainActivity.getInstance().modifyTabBottomMargin(true);
            }
        }
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
			RTCLogger.getLogger().debug("<<");
		}
		// The superclass call comes last, after the screen state has been rebuilt.
		super.onResume();
	}

	/**
	 * Clears the controls, leaves the activity's isInCallFragment_ set to true and drops the
	 * static instance, so getInstance returns null from here on.
	 */
	void clean()
	{
        resetGUI();      
        if(null != InCallActivity.getInstance())
        {
            InCallActivity.getInstance().isInCallFragment_ = true;
        }
        inCallScreenFragment_ = null;

	}
	@Override
	public void onDestroy() {
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
			RTCLogger.getLogger().debug("==");
		}
        clean();
		super.onDestroy();
	}

    /**
     * Order matters: resetGUI clears the shared controls first, then redrawUI rebuilds the pages
     * and re-applies line state per call.
     */
    private void initialise() {
        resetGUI();
        redrawUI();
    }
	void redrawUI() {
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
			RTCLogger.getLogger().debug(">>");
		}
        // Each call ID's page is removed and then re-added through updateUI, which appends it at
        // the end via addLineinUI, so page order follows the vector order. Example: pages [B, A]
        // with vector [A, B]: remove A gives [B], add A gives [B, A]; remove B gives [A], add B
        // gives [A, B].
        Vector<String> callIDvec = GUIController.getCallIDVec();
        if(null != callIDvec)
        {
            String callIDString = null;
            // The try wraps the whole loop, so an exception on one ID skips all remaining IDs; it
            // is printed and the method still returns normally.
            try {
            for (int i = 0; i < callIDvec.size(); i++) {
                callIDString = callIDvec.get(i);
                removeLinefromUI(callIDString);
                updateUI(callIDString);
            }
            }catch(Exception exception) {
            	exception.printStackTrace();
            }
        }
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
			RTCLogger.getLogger().debug("<<");
		}
	}

	/**
	 * Dispatches native call events by numeric code; most codes end in updateUI for the call that
	 * raised them, the disconnect code removes that call's page, and several codes only log. The
	 * log labels in each branch name the event.
	 */
	public void handleInCallEvent(int event, String callID) {
        
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
			RTCLogger.getLogger().debug(
					"Event :: " + event + ", callID :: " + callID);
			
		}
        // While the activity's isInCallFragment_ flag is false every event is dropped; if there is
        // no activity instance at all, events are still handled.
        if(null != InCallActivity.getInstance()) {
            if (!InCallActivity.getInstance().isInCallFragment_) {
                if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_WARN)) {
                    RTCLogger.getLogger().warn("Video Fragment activated so, ignore it");
                }
                return;
            }
        }
        GUILine glLineData = null;
        switch (event) {
        // Codes 803, 806, 807, 809, 824, 827, 828, 374, 814 and 815 all come down to updateUI for
        // the event's call, which rebuilds controls and adds a page if the call has none yet.
        case 803: {
            if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
                RTCLogger.getLogger().info("CALL_PROCEEDING");
            }
            updateUI(callID);
        }
            break;

        // Codes 804, 820, 882 and 883 only log, and 881, 900 and 901 do nothing at all.
        case 804: {
            if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
                RTCLogger.getLogger().info("CALL_RINGING");
            }
        }
            break;

        case 820: {
            if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
                RTCLogger.getLogger().info("CALL_MISSED");
            }
        }
            break;

        case 807: {
            if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
                RTCLogger.getLogger().info("CALL_CONNECTED_ACK");
            }
            updateUI(callID);
        }
            break;

        // Disconnect handling: grey out the controls if this call is on screen, remove its page,
        // rebuild for the page now showing, close dialogs tied to the old state, restart locking
        // and settle the announced-transfer dialog.
        case 817: {
            if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
                RTCLogger.getLogger().info("CALL_DISCONNECTED :: "+GUIController.announceXferID_);
            }

			// The check runs before the page is removed, because afterwards the call's page no
			// longer exists and isInCurrentPage would return false.
			if(isInCurrentPage(callID))
			{
				disableAllUI();
			}
            removeLinefromUI(callID);
            // Removal can shift the pager to another call, so the controls are rebuilt from
            // whatever call is now on the current page.
            updateUI(GUIController.getCallIDbyIncallScreenIndex(getCurrentPage()));
            dismissDeviceMobilityDialog();
            dismissLockDialog();
            // The lock countdown is stopped together with the two dialogs so no tick from the old
            // call can show the overlay.
            removeLockDialogTimer();
			// When locking is on and calls remain, the timer restarts through initLockDialogTimer,
			// whose first tick comes after 1000 ms, so the overlay appears about one second after
			// the disconnect.
			if((GUIController.getIsIncallScreenLock()) && (0 < GUIController.getGUILines().size()))
			{
				initLockDialogTimer();
			}
		// With exactly one line left, any open announced-transfer confirmation is closed; the
		// break here leaves the whole switch, skipping the two-line branch.
		if(1 == GUIController.getGUILines().size())
		{
			if(null != annoucenXferDialog_)
			{
				if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
	            	RTCLogger.getLogger().info("Single line call");
	            }
				dismissAnnoucenXferDialog();
			}
			break;
		}
		else if(2 <= GUIController.getGUILines().size())
		{
			// -1 means no announced transfer is pending; showAnnoucenXferDialog sets this ID and
			// dismissAnnoucenXferDialog resets it.
			if(GUIController.announceXferID_ != -1)
			{
				
				String xferLineID;
				try{
					xferLineID = String.valueOf(GUIController.announceXferID_);
				}
				catch(Exception e)
				{
					if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR)) {
		            	RTCLogger.getLogger().error("Exception :: "+e.toString());
		            }
					xferLineID = "";
				}
			
				// guiLines_ is looked up with the string form of the numeric ID, so an
				// announceXferID_ of 7 is looked up as "7".
				GUILine line = GUIController.guiLines_.get(xferLineID);
				if (line!= null) {
					if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
		            	RTCLogger.getLogger().info("Annoucen Xfer :: "+xferLineID+" :: "+line.transferCallId_+" :: "+line.number_);
						}
					// The dialog closes when the disconnected call is the announcing line itself,
					// its transferCallId_ partner, or when no partner is recorded. Example:
					// announcing line "3" with partner 5; a disconnect of "5" matches the second
					// test and closes the dialog, while a disconnect of "9" leaves it open.
					if(((callID.equalsIgnoreCase(xferLineID)) || (callID.equalsIgnoreCase(""+line.transferCallId_))
										|| (line.transferCallId_ == -1)) && (null != annoucenXferDialog_))
					{
						if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
			            	RTCLogger.getLogger().info("Match with some id");
							}
						if(null != annoucenXferDialog_)
						{
							dismissAnnoucenXferDialog();
						}
					}
					

				}
				else
				{
					// The announcing line is no longer in guiLines_, so the confirmation has
					// nothing to act on and is closed.
					if(null != annoucenXferDialog_)
					{
						if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
			            	RTCLogger.getLogger().info("Line is null");
							}
						dismissAnnoucenXferDialog();
					}
				}

			}
		}
        }
            break;

        case 806: {
            if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
                RTCLogger.getLogger().info("CALL_ANSWERED_OK");
            }
            updateUI(callID);
        }
            break;

        case 809: {
            if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
                RTCLogger.getLogger().info("CALL_HOLD_OK");
            }
            updateUI(callID);
        }
            break;

        // call transfer failed
        case 823:{
            // Transfer-failed event: the toast is shown only when the call is still in
            // GUIController's line map; an empty map skips the lookup.
            glLineData = null;
            if (0 < GUIController.getGUILines().size()) {
                glLineData = (GUILine) GUIController.getGUILines().get(callID);
            }
            if (glLineData != null) {
                CommonUtils.displayToast(getResources().getString(
                        R.string.STRING_CALL_TRANSFER_FAIL));
            }

            break;
        }

        case 883: {
            if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
                RTCLogger.getLogger().info("CALL_ENSIP_CONNECTED");
            }

        }
            break;

        case 882: {
            if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
                RTCLogger.getLogger().info("CALL_ENSIP");
            }

        }
            break;

        case 824: {

            if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
                RTCLogger.getLogger().info("referred xfer initiate");
            }
            updateUI(callID);

        }
            break;

        case 881:
        case 900:
        case 901: {

        }
            break;
        case 827:
        case 828: {
            updateUI(callID);
        }
            break;

        // move / hand-off state changes of the line
        case 914:
        case 915:
        case 916:
        case 917:
        case 918: {
            // Move and hand-off state events touch only the move caption and the hand-off button,
            // leaving other controls as they are; they use the event's call even when a different
            // call's page is showing.
            glLineData = null;
            if (0 < GUIController.getGUILines().size()) {
                glLineData = (GUILine) GUIController.getGUILines().get(callID);
            }
            if (glLineData != null) {
                if (glLineData.isDeviceInMove_) {
                    movecallText_.setText(getResources().getString(
                            R.string.STRING_CALL_STATE_MOVING));
                } else {
                    movecallText_.setText("");
                }
                // 8003 enables the hand-off button at full opacity; any other state greys it out.
                if (8003 == glLineData.hoDmButtonState_) {
                    hocall_.setEnabled(true);
                    hocall_.setAlpha(1.0f);
                } else {
                    hocall_.setEnabled(false);
                    hocall_.setAlpha(0.5f);
                }
            }
        }
            break;

        // announced transfer confirmation
        case 924:
            // Opens the announced-transfer confirmation for the call on the current page;
            // showAnnoucenXferDialog closes it again at once if that line has no valid IDs.
            showAnnoucenXferDialog();
            break;

        case 374:
        case 814:
        case 815: {
            

            if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
                RTCLogger.getLogger().info(
                        "VIDEO_RECEIVE/CALL_REMOTE_HOLD/CALL_REMOTE_UNHOLD :: "
                                +", callID::"+callID);
            }
            // Video-receive and remote hold or unhold events rebuild the controls for the event's
            // call, which also refreshes the video icon.
            updateUI(callID);
        }
        break;

            default: {
            // Unknown event codes are only logged.
            if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
                RTCLogger.getLogger().info("default");
            }
        }
        }
    }

    /**
     * Returns true only when the call has a page and that page is the one showing. Example: call
     * "4" on index 1 while the pager is on index 0 returns false.
     */
    boolean isInCurrentPage(String callID)
    {
        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
        {
            RTCLogger.getLogger().debug("==>");
        }
		boolean found=false;
		for (int i = 0; i < mAdapter_.getCount(); i++) {
			// The cast relies on every page being a CallPersonalDetailFragment; addLineinUI only
			// ever adds that type.
			CallPersonalDetailFragment temp = (CallPersonalDetailFragment) mAdapter_.getItem(i);
			if (callID.equals(temp.getCallID()) && getCurrentPage()==i) {
					found=true;
					break;
			}
		}	
        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
		{
            RTCLogger.getLogger().debug("<== :: "+found);
        }
		return found;
	}
    /**
     * Unlike resetGUI, the call texts are kept but turned grey and the duration is frozen, so the
     * ended call's last details stay readable; the keypad is also closed and its digits cleared.
     */
    private void disableAllUI()
    {
        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
        {
            RTCLogger.getLogger().debug("==>");
        }

        dtmfPad_.setVisibility(View.GONE);
        dtmf_.setImageResource(R.drawable.ic_dtmf_pad);
        dtmf_.setBackgroundResource(R.drawable.incall_button);
        mPager_.setVisibility(View.VISIBLE);
        callStatus_.setTextColor(Color.GRAY);
        name_.setTextColor(Color.GRAY);
        number_.setTextColor(Color.GRAY);
        duration_.setTextColor(Color.GRAY);
        duration_.stop();
        dnd_.setEnabled(false);
        dnd_.setAlpha(0.5f);
        dtmf_.setEnabled(false);
        dtmf_.setAlpha(0.5f);
        transfer_.setEnabled(false);
        transfer_.setAlpha(0.5f);
        audioSource_.setEnabled(false);
        audioSource_.setAlpha(0.5f);
        mic_.setEnabled(false);
        mic_.setAlpha(0.5f);
        hold_.setEnabled(false);
        hold_.setAlpha(0.5f);
        conference_.setEnabled(false);
        conference_.setAlpha(0.5f);
        dtmfText_.setText("");
        hocall_.setEnabled(false);
        hocall_.setAlpha(0.5f);
        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
        {
            RTCLogger.getLogger().debug("<==");
        }
    }

    /**
     * Blank state that every updateUI starts from: texts cleared, duration hidden and every
     * control disabled at half opacity, so updateUI only has to re-enable what the line allows.
     */
    private void resetGUI()
    {
        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
		{
            RTCLogger.getLogger().debug("==>");
        }
        transView_.setVisibility(View.VISIBLE);
        // Closes the keypad first; the pager is then made visible again because showDTMFdialPad
        // hides it.
        resetDTMFdialPad();
        mPager_.setVisibility(View.VISIBLE);
        callStatus_.setText("");
        callStatus_.setTextColor(Color.BLACK);
        name_.setText("");
        name_.setTextColor(Color.BLACK);
        number_.setText("");
        number_.setTextColor(Color.BLACK);
        duration_.stop();
        duration_.setVisibility(View.GONE);
        dnd_.setEnabled(false);
        dnd_.setAlpha(0.5f);
        dtmf_.setEnabled(false);
        dtmf_.setAlpha(0.5f);
        transfer_.setEnabled(false);
        transfer_.setAlpha(0.5f);
        audioSource_.setEnabled(false);
        audioSource_.setAlpha(0.5f);
        mic_.setEnabled(false);
        mic_.setAlpha(0.5f);
        hold_.setEnabled(false);
        hold_.setAlpha(0.5f);
        conference_.setEnabled(false);
        conference_.setAlpha(0.5f);
        hocall_.setEnabled(false);
        hocall_.setAlpha(0.5f);
        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
		{
            RTCLogger.getLogger().debug("<==");
        }
    }
    
	public void resetDTMFdialPad() {
        dtmfPad_.setVisibility(View.GONE);
        dtmf_.setImageResource(R.drawable.ic_dtmf_pad);
        dtmf_.setBackgroundResource(R.drawable.incall_button);
    }
	
    /**
     * The keypad takes the place of the call details: pager, name, number, duration and the
     * transfer area are hidden, and hideDTMFdialPad reverses each of these.
     */
    public void showDTMFdialPad() {
        dtmfPad_.setVisibility(View.VISIBLE);
        dtmf_.setImageResource(R.drawable.ic_dtmf_pad_pressed);
        dtmf_.setBackgroundResource(R.drawable.incall_button_pressed);
        mPager_.setVisibility(View.GONE);
        name_.setVisibility(View.GONE);
        number_.setVisibility(View.GONE);
        duration_.setVisibility(View.GONE);
        transView_.setVisibility(View.GONE);
        
    }
    
    public void hideDTMFdialPad()
    {
        dtmfPad_.setVisibility(View.GONE);
        dtmf_.setImageResource(R.drawable.ic_dtmf_pad);
        dtmf_.setBackgroundResource(R.drawable.incall_button);
        mPager_.setVisibility(View.VISIBLE);
        name_.setVisibility(View.VISIBLE);
        number_.setVisibility(View.VISIBLE);
        duration_.setVisibility(View.VISIBLE);
        transView_.setVisibility(View.VISIBLE);
    }
	private void updateUI(String callID) {
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
			RTCLogger.getLogger().debug("Update Incall Sscreen callID : "+callID);
		}
		// A null or empty ID leaves the screen untouched, which happens when no call maps to the
		// requested page.
		if(null != callID && 0 < callID.length()) {
        resetGUI();
        GUILine lineData = null;
        // The map lookup is skipped on an empty map, leaving lineData null so only the reset state
        // remains.
        if (0 < GUIController.getGUILines().size()) {
                lineData = (GUILine) GUIController.getGUILines().get(callID);
            }
        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
            RTCLogger.getLogger().info("GUILine lineData :: " + lineData);
        }
        if (lineData != null) {
            lineData.print();
            // With locking enabled, a line flagged isLockScreen_ restarts the countdown; otherwise
            // on TC devices an existing lock overlay re-applies immersive mode.
            if(GUIController.getIsIncallScreenLock())
            {
            	if(lineData.isLockScreen_)
            	{
            		initLockDialogTimer();
            	}
            	else
            	{
            		if((null != lockDialog) && (ZaldeRel.isDeviceTC))
            		{
            			lockDialog.enableImmersiveMode();
            		}
            	}
            }
            // Move caption: a call being moved shows fixed text; on TC devices a non-empty
            // moveDisplayStatus_ is shown red and blinking, while an empty one clears the text and
            // stops the blink; elsewhere the caption is cleared.
            if (lineData.isDeviceInMove_) {
                if(ZaldeRel.isDeviceTC)
                {
                    movecallText_.setTextColor(Color.BLUE);
                }
            	movecallText_.setText("Moving call..");
            	
    		}
    		else if(ZaldeRel.isDeviceTC)
            {
				if(lineData.moveDisplayStatus_.length() > 0)
				{
                    movecallText_.setTextColor(Color.parseColor("#FF4C4C"));
					movecallText_.setText(lineData.moveDisplayStatus_);
					// With REVERSE and INFINITE repeat, each cycle fades in over 800 ms and back
					// out over 800 ms, so the text blinks with a 1.6 s period after a 20 ms start
					// delay.
					Animation anim = new AlphaAnimation(0.0f, 1.0f);
					anim.setDuration(800); // setDuration
					anim.setStartOffset(20); // Animation start delay
					anim.setRepeatMode(Animation.REVERSE); // Repeat animation
					anim.setRepeatCount(Animation.INFINITE); // Repeat
					movecallText_.startAnimation(anim);
				}
				else
				{
					movecallText_.setText("");
					movecallText_.clearAnimation();
				}
            }
    	    else
    		{
    	    	movecallText_.setText("");
    		}
    	       if(null != callStatus_)
            {
                callStatus_.setVisibility(View.VISIBLE);
                callStatus_.setText(lineData.callDisplayStatus_);
                if(!ZaldeRel.isDeviceTC) {
                    callStatus_.setTextColor(Color.BLACK);
                }
                // callType_ 1 turns the status text blue after the default colour is set, on every
                // device type.
                if (1 == lineData.callType_) {
                    callStatus_.setTextColor(Color.BLUE);
                }
            }
            name_.setVisibility(View.VISIBLE);
            name_.setText(lineData.name_);
            name_.setTextColor(Color.BLACK);
            // When the line has no name, the number is shown in the name field as well, so it
            // appears twice.
            if(TextUtils.isEmpty(lineData.name_))
            {
                name_.setText(lineData.number_);
            }
            number_.setVisibility(View.VISIBLE);
            number_.setText(lineData.number_);
            number_.setTextColor(Color.BLACK);
            if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
                RTCLogger.getLogger().info(
                        "n-1 :: " + name_.getText() + "no :: "
                                + number_.getText());
            }
            // Button state pattern shared by hold, mic, transfer and conference: 8002 enables with
            // the pressed background, 8003 enables with the normal background, 8000 disables at
            // half opacity; any other value keeps the disabled state resetGUI set.
            if (8002 == lineData.holdButtonState_) {
                hold_.setEnabled(true);
                hold_.setAlpha(1.0f);
                hold_.setImageResource(R.drawable.ic_hold_pressed);
                hold_.setBackgroundResource(R.drawable.incall_button_pressed);
            } else if (8003 == lineData.holdButtonState_) {
                hold_.setEnabled(true);
                hold_.setAlpha(1.0f);
                hold_.setImageResource(R.drawable.ic_hold);
                hold_.setBackgroundResource(R.drawable.incall_button);
            } else if (8000 == lineData.holdButtonState_) {
                hold_.setEnabled(false);
                hold_.setAlpha(0.5f);
                hold_.setImageResource(R.drawable.ic_hold);
                hold_.setBackgroundResource(R.drawable.incall_button);
            }

            // For the mic, 8002 also switches to the mute icon and the other two states show the
            // unmute icon.
            if (8002 == lineData.micButtonState_) {
                mic_.setEnabled(true);
                mic_.setAlpha(1.0f);
                mic_.setImageResource(R.drawable.ic_mic_mute);
                mic_.setBackgroundResource(R.drawable.incall_button_pressed);
            } else if (8003 == lineData.micButtonState_) {
                mic_.setEnabled(true);
                mic_.setAlpha(1.0f);
                mic_.setImageResource(R.drawable.ic_mic_unmute);
                mic_.setBackgroundResource(R.drawable.incall_button);
            } else if (8000 == lineData.micButtonState_) {
                mic_.setEnabled(false);
                mic_.setAlpha(0.5f);
                mic_.setImageResource(R.drawable.ic_mic_unmute);
                mic_.setBackgroundResource(R.drawable.incall_button);
            }

            // DND is enabled in both branches and only its icon follows GUIController's flag; on
            // TC devices the block below overrides this to disabled.
            if (GUIController.isDNDSelected()) {
                dnd_.setEnabled(true);
                dnd_.setAlpha(1.0f);
                dnd_.setImageResource(R.drawable.dnd_enable);
                dnd_.setBackgroundResource(R.drawable.incall_button_pressed);
            } else {
                dnd_.setEnabled(true);
                dnd_.setAlpha(1.0f);
                dnd_.setImageResource(R.drawable.dnd_disable);
                dnd_.setBackgroundResource(R.drawable.incall_button);
            }
            if(ZaldeRel.isDeviceTC)
            {
                dnd_.setEnabled(false);
                dnd_.setAlpha(0.5f);
                dnd_.setImageResource(R.drawable.dnd_disable);
                dnd_.setBackgroundResource(R.drawable.incall_button);
            }

            if (8002 == lineData.tansferButtonState_) {
                transfer_.setEnabled(true);
                transfer_.setAlpha(1.0f);
                transfer_.setImageResource(R.drawable.ic_transfer);
                transfer_.setBackgroundResource(R.drawable.incall_button_pressed);
            } else if (8003 == lineData.tansferButtonState_) {
                transfer_.setEnabled(true);
                transfer_.setAlpha(1.0f);
                transfer_.setImageResource(R.drawable.ic_transfer);
                transfer_.setBackgroundResource(R.drawable.incall_button);
            } else if (8000 == lineData.tansferButtonState_) {
                transfer_.setEnabled(false);
                transfer_.setAlpha(0.5f);
                transfer_.setImageResource(R.drawable.ic_transfer);
                transfer_.setBackgroundResource(R.drawable.incall_button);
            }
            if (8002 == lineData.conferenceButtonCall_) {
                conference_.setEnabled(true);
                conference_.setAlpha(1.0f);
                conference_.setImageResource(R.drawable.conference);
                conference_.setBackgroundResource(R.drawable.incall_button_pressed);
            } else if (8003 == lineData.conferenceButtonCall_) {
                conference_.setEnabled(true);
                conference_.setAlpha(1.0f);
                conference_.setImageResource(R.drawable.conference);
                conference_.setBackgroundResource(R.drawable.incall_button);
            } else if (8000 == lineData.conferenceButtonCall_) {
                conference_.setEnabled(false);
                conference_.setAlpha(0.5f);
                conference_.setImageResource(R.drawable.conference);
                conference_.setBackgroundResource(R.drawable.incall_button);
            }

            if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
                RTCLogger.getLogger().info(
                        "hiding duration :: " + lineData.callConnectedTime_);
            }
            // A positive connect time shows a running duration from that base; Chronometer
            // measures its base against SystemClock.elapsedRealtime, so callConnectedTime_ must
            // use that clock. Otherwise the view is INVISIBLE rather than GONE, so it keeps its
            // space in the layout.
            if (0 < lineData.callConnectedTime_) {
                duration_.setVisibility(View.VISIBLE);
                duration_.setTextColor(ApplicationResource.getDefaultDisableColor());
                duration_.setBase(lineData.callConnectedTime_);
                duration_.start();
            } else {
                if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
                    RTCLogger.getLogger().info(
                            "hiding duration :: " + lineData.callConnectedTime_
                                    + "as invisible ");
                }
                duration_.stop();
                duration_.setVisibility(View.INVISIBLE);
            }

            // Only states 8003 and 8000 are handled for the audio-source button, and its icon is
            // never changed here.
            if (8003 == lineData.speakerButtonState_) {
                audioSource_.setEnabled(true);
                audioSource_.setAlpha(1.0f);
            } else if (8000 == lineData.speakerButtonState_) {
                audioSource_.setEnabled(false);
                audioSource_.setAlpha(0.5f);
            }

            
            // 8003 enables the keypad button with its normal icon; every other state disables it.
            if (8003 == lineData.dTMFButtonState_) {
                dtmf_.setEnabled(true);
                dtmf_.setAlpha(1.0f);
                dtmf_.setImageResource(R.drawable.ic_dtmf_pad);
                dtmf_.setBackgroundResource(R.drawable.incall_button);
            } else {
                dtmf_.setEnabled(false);
                dtmf_.setAlpha(0.5f);
            }

            if (8003 == lineData.hoDmButtonState_) {
                hocall_.setEnabled(true);
                hocall_.setAlpha(1.0f);
            } else {
                hocall_.setEnabled(false);
                hocall_.setAlpha(0.5f);
            }

            // The call gets a page if it has none yet, and then the video icon is refreshed for
            // it.
            addLineinUI(callID);
            updateVideoButton(callID);
        }
		}
	}


    /**
     * Adds a page only when the call has a GUILine and no page yet; a second request for the same
     * call is logged and refused. The new page is appended and selected, so with two pages a new
     * call gives a count of 3 and selects index 2.
     */
    private void addLineinUI(String callID) {
        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
            RTCLogger.getLogger().debug(">> call id :: "+callID);
        }
        GUILine lineData = null;
        if (0 < GUIController.getGUILines().size()) {
            lineData = (GUILine) GUIController.getGUILines().get(callID);
        }

        if (lineData != null) {
            if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
                RTCLogger.getLogger().info(
                        "Line State :: " + lineData.lineState_);
                boolean found = false;
                for (int i = 0; i < mAdapter_.getCount(); i++) {
                    CallPersonalDetailFragment temp = (CallPersonalDetailFragment) mAdapter_
                            .getItem(i);
                    if (callID.equals(temp.getCallID())) {
                        found = true;
                        break;
                    }
                }
                if (!found) {

                    if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
                        RTCLogger.getLogger().info(
                                "adding page.....for callID :: " + callID
                                        + "photo :: "
                                        + lineData.photoThumb_);
                    }
                    CallPersonalDetailFragment detailsFragment = new CallPersonalDetailFragment(
                            callID, lineData.photoThumb_);
                    mAdapter_.addItem(detailsFragment);
                    mIndicator_.notifyDataSetChanged();
                    mIndicator_.setCurrentItem(mAdapter_.getCount() - 1);
                } else {
                    if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_WARN)) {
                        RTCLogger.getLogger().warn(
                                "page will not added! for callID :: " + callID);
                    }
                }
        }

        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
            RTCLogger.getLogger().debug("<<");
        }
    }
    
    /**
     * Removes the call's page and keeps the pager on the same index when it still exists,
     * otherwise on the last page. Example: three pages showing index 2, removing index 1 leaves
     * two pages; 2 is not below 2, so index 1 is selected.
     */
    private void removeLinefromUI(String callID) {
        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
            RTCLogger.getLogger().debug(">> call ID ::" + callID);
        }
        int removeIndex = -1;
        // The position is captured before the removal, since removal changes both the count and
        // what the pager reports.
        int previousPosition = getCurrentPage();
        boolean found=false;
        for (int i = 0; i < mAdapter_.getCount(); i++) {
            CallPersonalDetailFragment temp = (CallPersonalDetailFragment) mAdapter_.getItem(i);

            if (callID.equals(temp.getCallID())) {
                removeIndex = i;
                found=true;
                break;
            }
        }

        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
            RTCLogger.getLogger().info("previousposition :: " + previousPosition+" found :: "+found);
            RTCLogger.getLogger().info("adaptors count :: "+mAdapter_.getCount());
        }

        if (found) {
            if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
                RTCLogger.getLogger().info("removing line.... for call id " + callID+"from index :: "+removeIndex);
            }

            CallPersonalDetailFragment detailsFragment = (CallPersonalDetailFragment) mAdapter_.getItem(removeIndex);
            mAdapter_.removeItem(removeIndex);
            if (0 < mAdapter_.getCount()) {
                if (previousPosition < mAdapter_.getCount()) {
                    mPager_.setCurrentItem(previousPosition);
                }
                else
                {
                    mPager_.setCurrentItem(mAdapter_.getCount() - 1);
                }
                mIndicator_.notifyDataSetChanged();
            }
            // Re-attaching the adapter makes the pager rebuild its pages from the adapter's
            // shortened list; it runs even when no page remains.
            mPager_.setAdapter(mAdapter_);
        }
        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
            RTCLogger.getLogger().debug("<<");
        }
    }
    /**
     * Guarded so it does nothing before the view is built; it walks the adapter by index, removing
     * the item at each index and re-attaching the adapter after each removal.
     */
    public void destroyAllLines() {
        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
            RTCLogger.getLogger().debug(">>");
        }
        if (null != mAdapter_ && null != mPager_) {
            CallPersonalDetailFragment detailsFragment = null;
            for (int i = 0; i < mAdapter_.getCount(); i++) {
                detailsFragment = (CallPersonalDetailFragment) mAdapter_
                        .getItem(i);
                mAdapter_.removeItem(i);
                mPager_.setAdapter(mAdapter_);
            }
        }
        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
            RTCLogger.getLogger().debug("<<");
        }
    }

    /**
     * Click listener handling the click events of the in-call buttons.
     */
    @Override
    public void onClick(View view) {
        // On TC devices with locking enabled, any control tap restarts the idle countdown before
        // the tap is handled.
        if((ZaldeRel.isDeviceTC) && (GUIController.getIsIncallScreenLock()))
        {
        	resetLockDialogTimer();
        }
        switch (view.getId()) {
            case R.id.audio_source:
                onSpeakerPressed();
                break;
            case R.id.conference_button:
                // The conference action needs more than one line; even then onConferencePressed
                // only shows a not-supported toast.
                if(GUIController.guiLines_.size() > 1)
                {
                        onConferencePressed();
                }
                else
				{
					CommonUtils.displayToast(getActivity().getResources().getString(
									R.string.STRING_NOT_ABLE_TO_DO_CONFERENCE));

				}
                break;
            case R.id.dnd_button:
                // The global DND flag and the icon are toggled at once, without waiting for
                // updateUI.
                if (GUIController.isDNDSelected()) {
                    GUIController.setIsDNDSelected(false);
                    dnd_.setImageResource(R.drawable.dnd_disable);
                    dnd_.setBackgroundResource(R.drawable.incall_button);
                } else {
                    GUIController.setIsDNDSelected(true);
                    dnd_.setImageResource(R.drawable.dnd_enable);
                    dnd_.setBackgroundResource(R.drawable.incall_button_pressed);
                }
                break;
            case R.id.dtmf:
                if (isDTMFPadVisible) {
                    hideDTMFdialPad();
                    isDTMFPadVisible = false;
                } else {
                    showDTMFdialPad();
                    isDTMFPadVisible = true;
                }
                break;
            case R.id.fms_features_ho_dm :
                showDeviceMobilityDialog();
                break;
            case R.id.handle_button:
                onHangup(getCurrentPage());
                break;
            case R.id.hold:
                onHoldPressed(getCurrentPage());
                break;
            case R.id.mic:
                onMicPressed(getCurrentPage());
                break;
            case R.id.transfer:
                onTransferPressed(getCurrentPage());
                break;
            case R.id.video:
                if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
                    RTCLogger.getLogger().info("Video Button pressed");
                // -1 means the pager has not been built; otherwise the call on the current page is
                // checked with canVideoStart.
                if(-1 != getCurrentPage())
                {
                    String callIDString = GUIController.getCallIDbyIncallScreenIndex(getCurrentPage());
                    if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
                        RTCLogger.getLogger().info("Call Id :: "+callIDString);
                    if(GUIController.canVideoStart(callIDString)) {

                        // When audio is in control on the internal speaker and not on Bluetooth,
                        // event 829 with code 6001 is queued before the video starts.
                        if(ToneHandler.isAudioInControl() && ToneHandler.isAudioOnInternalSpeaker()
                                && !ToneHandler.isAudioOnBluetooth())
                        {
                            GUIMessage guiMessage = new GUIMessage();
                            guiMessage.mEvent = 829;
                            guiMessage.mEventCode = 6001;
                            NativeInterface.getObject().addToQueue(guiMessage);
                        }
                        // GUIController's video flags are set before launching, and the video
                        // fragment gets both the call ID and the page index.
                        GUIController.setIsSwitchCameraStatus(false);
                        GUIController.setIsVideoTransmission(true);
                        if(null != InCallActivity.getInstance()) {
                            InCallActivity.getInstance().launchVideoFragment(callIDString, getCurrentPage());
                        }
                    }
                }

                break;
        }
    }

    /**
     * Refreshes for the page just selected; updateVideoButton is called again because updateUI
     * skips it when the ID is empty or the line is missing.
     */
    public void updateInCallScreenControls(int position) {
        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
            RTCLogger.getLogger().debug("position :: " + position);
        }
        updateUI(GUIController.getCallIDbyIncallScreenIndex(position));
        updateVideoButton(GUIController.getCallIDbyIncallScreenIndex(position));
    }

    /**
     * Disconnects the call shown at the given screen index.
     * @param screennIndex
     */
    public void onHangup(int screennIndex) {
    	
        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
            RTCLogger.getLogger().debug("onHangup " + screennIndex);
        }
        // A negative index, as getCurrentPage returns without a pager, is ignored.
        if (0 <= screennIndex) {
            GUILine guiLine = GUIController
                    .getGuiLinebyScreennIndex(screennIndex);
            if (guiLine != null) {
            	
                if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
                    RTCLogger.getLogger().info(
                            "disconnectCall callID :: " + guiLine.callID_
                                    + ", guiLine : " + guiLine);
                    RTCLogger.getLogger().info(
                            "guiLine number :: " + guiLine.number_);
                }
                // Hang-up is refused for callType_ 1 or an empty number; otherwise key code 14 is
                // queued with event 350 and the controls are greyed out at once, before the
                // disconnect event removes the page.
                if (1 == guiLine.callType_
                		|| guiLine.number_.length() <=0) {
                	if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
		                	RTCLogger.getLogger().info(
		                	"hangup not possible here");
                	}	
                } else {

                GUIMessage guiMessage = new GUIMessage();
                guiMessage.mKeyCode = 14;
                guiMessage.mCallId = guiLine.callID_;
                guiMessage.mNumber = guiLine.number_;
                guiMessage.mEvent = 350;
                NativeInterface.getObject().addToQueue(guiMessage);
                disableAllUI();
                }
            }else if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
                RTCLogger.getLogger().info("line not found !!!");
            }
        }
    }

    /**
     * Holds or unholds the call shown at the given screen index.
     * @param screennIndex
     */
    public void onHoldPressed(int screennIndex) {
        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
            RTCLogger.getLogger().debug("==>");
        }
        if (0 <= screennIndex) {
            GUILine guiLine = GUIController
                    .getGuiLinebyScreennIndex(screennIndex);
            if (guiLine != null) {
                if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
                    RTCLogger.getLogger().info(
                            "disconnectCall callID :: " + guiLine.callID_
                                    + ", guiLine : " + guiLine);
                }
                GUIMessage guiMessage = new GUIMessage();
                // Line state 206 sends key code 15 and 208 sends 16; any other state still queues
                // the message, with mKeyCode left untouched.
                if (guiLine.lineState_ == 206) {

                    if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
                        RTCLogger.getLogger().info("CallOnHold");
                    }
                    guiMessage.mKeyCode = 15;
                } else if (guiLine.lineState_ == 208) {
                    if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
                        RTCLogger.getLogger().info("CallUnHold: ");
                    }
                    guiMessage.mKeyCode = 16;
                }
                guiMessage.mCallId = guiLine.callID_;
                guiMessage.mNumber = guiLine.number_;
                if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
                    RTCLogger.getLogger().info(
                            "guiMessage.mNumber : " + guiMessage.mNumber);
                }
                guiMessage.mEvent = 350;
                NativeInterface.getObject().addToQueue(guiMessage);
            }
        }
        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
            RTCLogger.getLogger().debug("<==");
        }
    }

    /**
     * Hands the call shown at the given screen index off to the cellular network.
     */
    public void onHandOffCall(int screennIndex) {
        // Queues key code 20 for the call on that page, shows the hand-off toast and updates the
        // line locally.
        if (0 <= screennIndex) {
            GUILine guiLine = GUIController
                    .getGuiLinebyScreennIndex(screennIndex);
            if (guiLine != null) {
                if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
                    RTCLogger.getLogger().info(
                            "onHandOffCall callID :: " + guiLine.callID_
                                    + ", guiLine : " + guiLine+" Number :: "+guiLine.number_);
                }
                GUIMessage guiMessage = new GUIMessage();
                guiMessage.mKeyCode = 20;
                guiMessage.mCallId = guiLine.callID_;
                guiMessage.mNumber = guiLine.number_;
                guiMessage.mEvent = 350;
                NativeInterface.getObject().addToQueue(guiMessage);
                CommonUtils.displayToast(R.string.TOAST_WIFI_TO_CELL_HANDOFF);
                // The line is flagged and its hand-off state set to 8000, so the following
                // updateUI greys the button until a later move or hand-off event sets it back to
                // 8003.
                guiLine.isDeviceInHO_ = true;
                guiLine.hoDmButtonState_ = 8000;
                updateUI(GUIController.getCallIDbyIncallScreenIndex(screennIndex));
            }
        }
    }
    /**
     * Moves the current call to the given device.
     */
    public void onMoveCall(String mDeviceLabel) {

        // An empty device label is ignored; the label travels in mNumber instead of the call's
        // number, with key code 36.
        if (0 < mDeviceLabel.length()) {
            int currentPage= getCurrentPage();
            if (0 <= currentPage) {
                GUILine guiLine = GUIController
                        .getGuiLinebyScreennIndex(currentPage);
                if (guiLine != null) {
                    if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
                        RTCLogger.getLogger().info(
                                "onHandOffCall callID :: " + guiLine.callID_
                                        + ", guiLine : " + guiLine);
                    }
                    GUIMessage guiMessage = new GUIMessage();
                    if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
							RTCLogger.getLogger().info(
							"Call on move");
						}
                    guiMessage.mKeyCode = 36;
                    guiMessage.mCallId = guiLine.callID_;
                    guiMessage.mNumber = mDeviceLabel;
                    if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
                        RTCLogger.getLogger().info(
                                "guiMessage.mNumber : " + guiMessage.mNumber);
                    }
                    guiMessage.mEvent = 350;
                    NativeInterface.getObject().addToQueue(guiMessage);
                    // Setting isDeviceInMove_ makes the following updateUI show the moving
                    // caption, and state 8000 greys the hand-off button.
                    guiLine.isDeviceInMove_ = true;
                    guiLine.hoDmButtonState_ = 8000;
                    updateUI(GUIController.getCallIDbyIncallScreenIndex(currentPage));
                }
            }
        }
    }

    /**
     * Mutes or unmutes the microphone for the call shown at the given screen index.
     * @param screennIndex
     */
    public void onMicPressed(int screennIndex) {
        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
            RTCLogger.getLogger().debug(
                    "CURRENT POSITION IN CALL :: " + screennIndex);
        }
        // The tap is silently ignored unless ToneHandler reports the audio in control; otherwise
        // key code 17 is queued for that call.
        if(ToneHandler.isAudioInControl()) {
            if (0 <= screennIndex) {
                GUILine guiLine = GUIController
                        .getGuiLinebyScreennIndex(screennIndex);
                if (guiLine != null) {
                    if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
                        RTCLogger.getLogger().info(
                                "MicPressed callID :: " + guiLine.callID_
                                        + ", guiLine : " + guiLine);
                    }
                    GUIMessage guiMessage = new GUIMessage();
                    guiMessage.mKeyCode = 17;
                    guiMessage.mCallId = guiLine.callID_;
                    guiMessage.mNumber = guiLine.number_;
                    if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
                        RTCLogger.getLogger().info(
                                "Number : " + guiMessage.mNumber);
                    }
                    guiMessage.mEvent = 350;
                    NativeInterface.getObject().addToQueue(guiMessage);
                }
            }
        }
    }
    
    /**
     * Starts a transfer of the call shown at the given screen index.
     * @param screennIndex
     */
    public void onTransferPressed(int screennIndex) {
        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
            RTCLogger.getLogger().debug(
                    "CURRENT POSITION IN CALL :: " + screennIndex);
        }
        if (0 <= screennIndex) {
            GUILine guiLine = GUIController
                    .getGuiLinebyScreennIndex(screennIndex);
            if (guiLine != null) {
				// With a single line, GUIController enters transfer mode with this call as
				// transferrer and MainActivity receives a Message with what 5 and the call ID;
				// with more lines the AnnounceTransferOld screen opens with the ID as a string
				// extra "CALLID".
				if(1 == GUIController.guiLines_.size()) {
					GUIController.setIsTransfer(true);
					GUIController.setTransferrerID(guiLine.callID_);
					Message message = Message.obtain();
					message.what = 5;
					message.obj = guiLine.callID_;
					if(null != MainActivity.getInstance()) {
						MainActivity.getInstance().sendData(message);
					}
				} else{
                Intent intent = new Intent(ZaldeRelContextProvider.getContext(), AnnounceTransferOld.class);
                // FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a context
                // that is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("CALLID", String.valueOf(guiLine.callID_));
                ZaldeRelContextProvider.getContext().startActivity(intent);
                }
            }
        }
    }

    /**
     * Each key sends its code and appends its character to the echo text; digits send their own
     * value, hash sends 10 and star sends 11. Pressing 1, #, 5 sends 1, 10, 5 and shows "1#5".
     */
    View.OnClickListener dtmfClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.dtmf0:
                    sendDTMF(0);
                    dtmfText_.setText(dtmfText_.getText().toString() + "0");
                    break;
                case R.id.dtmf1:
                    sendDTMF(1);
                    dtmfText_.setText(dtmfText_.getText().toString() + "1");
                    break;
                case R.id.dtmf2:
                    sendDTMF(2);
                    dtmfText_.setText(dtmfText_.getText().toString() + "2");
                    break;
                case R.id.dtmf3:
                    sendDTMF(3);
                    dtmfText_.setText(dtmfText_.getText().toString() + "3");
                    break;
                case R.id.dtmf4:
                    sendDTMF(4);
                    dtmfText_.setText(dtmfText_.getText().toString() + "4");
                    break;
                case R.id.dtmf5:
                    sendDTMF(5);
                    dtmfText_.setText(dtmfText_.getText().toString() + "5");
                    break;
                case R.id.dtmf6:
                    sendDTMF(6);
                    dtmfText_.setText(dtmfText_.getText().toString() + "6");
                    break;
                case R.id.dtmf7:
                    sendDTMF(7);
                    dtmfText_.setText(dtmfText_.getText().toString() + "7");
                    break;
                case R.id.dtmf8:
                    sendDTMF(8);
                    dtmfText_.setText(dtmfText_.getText().toString() + "8");
                    break;
                case R.id.dtmf9:
                    sendDTMF(9);
                    dtmfText_.setText(dtmfText_.getText().toString() + "9");
                    break;
                case R.id.dtmf_hash:
                    sendDTMF(10);
                    dtmfText_.setText(dtmfText_.getText().toString() + "#");
                    break;
                case R.id.dtmf_star:
                    sendDTMF(11);
                    dtmfText_.setText(dtmfText_.getText().toString() + "*");
                    break;
            }
            // Unlike onClick, any keypad press restarts the countdown whenever locking is enabled,
            // on every device type.
            if((GUIController.getIsIncallScreenLock()))
            {
            	resetLockDialogTimer();
            }
        }
    };

    /**
     * The call ID of the current page is parsed as an int; a null or non-numeric ID makes the
     * parse throw, and -1 is still passed to GUIController.sendDTMF.
     */
    public void sendDTMF(int digit) {
    	int calliDindex = -1;
    	try {
    		calliDindex = Integer.parseInt(GUIController.getCallIDbyIncallScreenIndex(getCurrentPage())); 
    	}catch(Exception exception) {
    	    exception.printStackTrace();
    	}	
    	GUIController.sendDTMF(digit, calliDindex);
    }
    
    public void onSpeakerPressed() {

        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
            RTCLogger.getLogger().debug("onSpeakerPressed");
        }
        // The audio-device chooser opens only while ToneHandler reports the audio in control, and
        // it is kept out of the recent-apps list.
        if(ToneHandler.isAudioInControl())
        {
            Intent intent = new Intent(ZaldeRelContextProvider.getContext(), AudioDeviceSelection.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            ZaldeRelContextProvider.getContext().startActivity(intent);

        }

    }

    public void onConferencePressed() {
        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
            RTCLogger.getLogger().debug(">>");
        }
        CommonUtils.displayToast(getActivity().getResources().getString(
                R.string.STRING_FEATURE_NOT_SUPPORTED));
        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
            RTCLogger.getLogger().debug("<<");
        }
    }

	public void uninitialize() {
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
			RTCLogger.getLogger().debug("Uninitialize "+isDetached());
		}
        getFragmentManager().beginTransaction().remove(this);
	}
	@Override
    public void onDestroyView() {
			if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
				RTCLogger.getLogger().debug("==");
			} 
            super.onDestroyView();
    }
    /**
     * Returns -1 until the pager exists; callers check for 0 or above, or for -1, before using the
     * index.
     */
    public int getCurrentPage() {
        if (null != mPager_)
        {
            return mPager_.getCurrentItem();
        }
        return -1;
    }

    ViewPager.OnPageChangeListener mPageListener_ = new ViewPager.OnPageChangeListener() {
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        public void onPageSelected(int position) {
             if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
                RTCLogger.getLogger().debug("onPageSelected : position :: " +position);
            } 
            updateInCallScreenControls(position);
        }

        public void onPageScrollStateChanged(int state) {
        }
    };
   /**
    * Does nothing without an active account. With video off in the account the icon is grey;
    * otherwise it follows GUIController's video status for the call.
    */
   void updateVideoButton(String callID)
   {
       if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
           RTCLogger.getLogger().debug("updateVideoButton ::"+callID);
       }
		   Account activeAccount = AccountInterface.getObject()
               .getActiveAccount();
       if (null != activeAccount) {
           boolean isVideoEnable = activeAccount
                   .getBooleanValues(101);
           if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
        	   RTCLogger.getLogger().info("Is Video Enable :: "+isVideoEnable);
           }
           // Any blink left from an earlier status is stopped before the new icon is chosen.
           video_.clearAnimation();
           if (!isVideoEnable) {
				video_.setImageResource(R.drawable.ic_video_gray);
           } 
		   else
           {
               int status = GUIController.getVideoStatus(callID);
               if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
                    RTCLogger.getLogger().info("Video Status :: "+status);
               }
			   // Status 140 shows grey, 141 the normal icon, and 142 or 143 a green blinking icon;
			   // any other status keeps the previous image without a blink.
			   if(140 == status)
				   video_.setImageResource(R.drawable.ic_video_gray);
			   else if(141 == status)
				   video_.setImageResource(R.drawable.ic_video);
			   else if(142 == status || 143 == status)
			   {
				  video_.setImageResource(R.drawable.ic_video_green);
				  animationVideoIcon_ = AnimationUtils.loadAnimation(
				            ZaldeRelContextProvider.getContext(), R.anim.rapid_wink_blink);
				  video_.startAnimation(animationVideoIcon_);
			   }
           }


       }
   }

	/**
	 * The DeviceMobilityDialog wrapper is reused, but every call builds and shows a fresh Dialog.
	 */
	private void showDeviceMobilityDialog() {
		if (deviceMobilityDialog == null) {
			deviceMobilityDialog = new DeviceMobilityDialog();
		}
		deviceMobilityDialog.showDialog("ENSIP OPTION - 3");
	}

	/**
	 * Only the wrapper's current Dialog is closed; the wrapper itself is kept for the next
	 * showing.
	 */
	private void dismissDeviceMobilityDialog() {
		if (deviceMobilityDialog != null) {
			deviceMobilityDialog.hide();
		}
	}
	/**
	 * Returns true whenever the fragment is not paused, even if the overlay already exists, which
	 * makes the timer task stop; while paused it returns false and the timer keeps firing.
	 */
	private boolean showLockDialog()
	{
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
            RTCLogger.getLogger().debug(">>");
        }
		boolean isDialogShown = false;
		if(!isPause)
        {
            if (lockDialog == null) {
			lockDialog = new LockDialog();
				if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
					RTCLogger.getLogger().debug("trying to show locking dialog...");
				}
				lockDialog.showDialog("ENSIP OPTION - 3");
		}
			isDialogShown = true;
        }
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
            RTCLogger.getLogger().debug("<<");
        }
		return isDialogShown;
	}
	/**
	 * Clearing lockDialog lets the next showLockDialog build a new overlay; on TC devices the
	 * activity's immersive mode is applied again once the overlay is gone.
	 */
	private void dismissLockDialog()
	{
		if(null != lockDialog)
		{
			lockDialog.hide();
			lockDialog = null;
		}
        if(ZaldeRel.isDeviceTC) {
            if (InCallActivity.getInstance() != null) {
                InCallActivity.getInstance().enableImmersiveMode();
            }
        }
	}
	/**
	 * Accepts lock times of 1 to 3600 seconds: the first tick comes after 1000 ms and later ticks
	 * every lock-time seconds, so 30 gives 1 s and then every 30000 ms. Out of range, any running
	 * timer is left as it is.
	 */
	public void initLockDialogTimer()
	{
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
            RTCLogger.getLogger().debug("==>");
        }
		if((GUIController.getIncallScreenLockTime() >= 1) && (GUIController.getIncallScreenLockTime() <= 3600))
		{
			removeLockDialogTimer();
			if (0 < GUIController.getIncallScreenLockTime()) {
				lockTimer_ = new Timer();
				lockTimeTask_ = new LockTimeTask();
				lockTimer_.schedule(lockTimeTask_, 1000, (GUIController.getIncallScreenLockTime() * 1000));
	        }
        }
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
		{
            RTCLogger.getLogger().debug("<==");
        }
        
	}
	
	/**
	 * Converts the lock time from seconds to milliseconds, so 45 becomes 45000, and restarts the
	 * countdown with that period.
	 */
	public void resetLockDialogTimer()
	{
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
            RTCLogger.getLogger().debug("==>");
        }
		addLockDialogTimer(GUIController.getIncallScreenLockTime() * 1000);
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
            RTCLogger.getLogger().debug("<==");
        }
	}
	/**
	 * Accepts 1000 to 3600000 ms and uses the value as both delay and period, so the overlay
	 * appears a full period after the last tap. Out of range, any running timer keeps running.
	 */
	private void addLockDialogTimer(int miliSeconds)
	{
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
            RTCLogger.getLogger().debug("== MiliSeconds :: "+miliSeconds);
        }
		if((miliSeconds >= 1000) && (miliSeconds <= 3600000))
		{
			removeLockDialogTimer();
			if (0 < miliSeconds) {
				lockTimer_ = new Timer();
				lockTimeTask_ = new LockTimeTask();
				lockTimer_.schedule(lockTimeTask_, miliSeconds, miliSeconds);
	        }
        }
	}
	/**
	 * A cancelled java.util.Timer cannot schedule again, so both objects are dropped and each
	 * start path creates new ones; purge removes cancelled tasks from the queue.
	 */
	private void removeLockDialogTimer()
	{
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
		{
            RTCLogger.getLogger().debug("==");
        }
		if (null != lockTimeTask_) {
			lockTimeTask_.cancel();
			lockTimeTask_ = null;
		}
        if (null != lockTimer_) {
        	lockTimer_.cancel();
        	lockTimer_.purge();
        	lockTimer_ = null;
        }
	}
	
	/**
	 * Runs on the Timer's own thread, where views may not be touched, so the work is posted to the
	 * activity's UI thread. Nothing happens when no lines remain or no activity exists; once the
	 * overlay shows, the timer is removed until the next reset.
	 */
	public class LockTimeTask extends TimerTask {
		  @Override
		  public void run() {
		    if (!GUIController.guiLines_.isEmpty())
		    {
		    	// A short-lived thread is started only to post the runnable to the UI thread.
		    	new Thread() {
		 		   public void run() {
                       if(null != InCallActivity.getInstance()) {
                           InCallActivity.getInstance().runOnUiThread(new Runnable() {
                               public void run() {
                                   if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
                                       RTCLogger.getLogger().info("==");
                                   }
                                   if(showLockDialog())
                                   {
                                       removeLockDialogTimer();
                                   }

                               }
                           });
                       }

		 		    }
		 	     }.start();
		    	
		    }
		  }
		} 


	/**
	 * Offers two rows: the device-mobility row opens the device list and the hand-off row hands
	 * the current call off; either tap closes the dialog.
	 */
	public class DeviceMobilityDialog {
		Dialog dialog = null;
		public void showDialog(String title) {
			dialog = new Dialog(getActivity());
			dialog
					.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.fms_enterprise_alert);
			dialog.getWindow().setBackgroundDrawable(
                    ApplicationResource.getTransparentLayoutBackground(95));
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			LinearLayout deviceMobility = (LinearLayout) dialog
					.findViewById(R.id.device_mobility_layout);
			LinearLayout handOff = (LinearLayout) dialog
					.findViewById(R.id.ho_layout);
			ImageView imageView = (ImageView) dialog
					.findViewById(R.id.handOff_call);
			// -1 is kept when no line is on the current page, which counts as not type 1, so
			// hand-off stays available if the account allows it.
			int callType = -1;
			GUILine line = GUIController
					.getGuiLinebyScreennIndex(getCurrentPage());
			if (line != null) {
				callType = line.callType_;
			}

			final Account account = AccountInterface.getObject().getActiveAccount();
			if (account != null) {
				// The hand-off row is enabled only when account string value 38 is non-empty and
				// the call type is not 1; without an active account the row keeps its layout
				// defaults.
				if (account.getStringValues(38).length() > 0) {
					if (1 != callType) {
						handOff.setEnabled(true);
						handOff.setClickable(true);
						imageView.setAlpha(1.0f);
					} else {
						handOff.setEnabled(false);
						handOff.setClickable(false);
						imageView.setAlpha(0.4f);
					}
				} else {
					handOff.setEnabled(false);
					handOff.setClickable(false);
					imageView.setAlpha(0.4f);
				}
			}
			View.OnClickListener clickListener = new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					switch (view.getId()) {
					case R.id.device_mobility_layout:
						Intent intent = new Intent(ZaldeRelContextProvider.getContext(),
								DeviceMobilityList.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("incall", true);
						ZaldeRelContextProvider.getContext().startActivity(
								intent);
						break;
					case R.id.ho_layout:
                        // The account value is checked again on tap, so a hand-off is queued only
                        // when it is configured.
                        if(null != account && account.getStringValues(38).length() > 0) {
                        onHandOffCall(getCurrentPage());
                        }
						break;
					}
					hide();
				}
			};
			deviceMobility.setOnClickListener(clickListener);
			handOff.setOnClickListener(clickListener);
			dialog.show();
		}

		public void hide() {
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
		}
	}
	/**
	 * Asks the user to confirm an announced transfer for the call on the current page and records
	 * that call in GUIController.announceXferID_.
	 */
	public void showAnnoucenXferDialog()
	{
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
		{
            RTCLogger.getLogger().debug(">> :: "+getCurrentPage());
        }
		// The dialog is built before the line is checked; if the line is missing or either ID is
		// -1 it is dismissed unseen, which also resets announceXferID_.
		annoucenXferDialog_ = new Dialog(getActivity());
		annoucenXferDialog_.requestWindowFeature(Window.FEATURE_NO_TITLE);
		annoucenXferDialog_.setCancelable(false);
		annoucenXferDialog_.setContentView(R.layout.announce_xefr_confirmation);
		annoucenXferDialog_.getWindow().setBackgroundDrawable(ApplicationResource.getTransparentLayoutBackground());
		final LinearLayout confirm = (LinearLayout) annoucenXferDialog_.findViewById(R.id.announceXferButton);
		final LinearLayout cancel = (LinearLayout) annoucenXferDialog_.findViewById(R.id.announceXferCancel);
		final GUILine guiLine = GUIController.getGuiLinebyScreennIndex(getCurrentPage());
		if(null == guiLine)
		{
			dismissAnnoucenXferDialog();
			return;
		}
		else if((guiLine.transferCallId_ == -1 )|| (guiLine.callID_ == -1))
		{
			dismissAnnoucenXferDialog();
			return;
		}
		// Recorded so the disconnect branch of handleInCallEvent can match a dropped call against
		// this transfer.
		GUIController.announceXferID_ = guiLine.callID_;
		View.OnClickListener listener =
                new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.announceXferButton: {
                        GUIMessage guiMessage = new GUIMessage();
                        guiMessage.mEvent = 350;
                        // Confirm queues event 350 with key code 19 and both call IDs; cancel
                        // queues event 837 with the call ID only.
                        guiMessage.mKeyCode = 19;
                        guiMessage.mCallId = guiLine.callID_;
                        guiMessage.mTransferCallId = guiLine.transferCallId_;
                        NativeInterface.getObject().addToQueue(guiMessage);
                    }
                        break;
                    case R.id.announceXferCancel: {
                        GUIMessage guiMessage = new GUIMessage();
                        guiMessage.mEvent = 837;
                        guiMessage.mCallId = guiLine.callID_;
                        NativeInterface.getObject().addToQueue(guiMessage);
                    }
                        break;
                }
                // Both choices close the dialog and reset announceXferID_; the dialog is not
                // cancelable, so one of them must be chosen.
                dismissAnnoucenXferDialog();
            }};
		confirm.setOnClickListener(listener);
		cancel.setOnClickListener(listener);
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
		{
            RTCLogger.getLogger().debug("<<");
        }
		annoucenXferDialog_.show();
	}
	/**
	 * announceXferID_ is reset even when no dialog is open, which ends any pending announced
	 * transfer.
	 */
	private void dismissAnnoucenXferDialog()
	{
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
		{
            RTCLogger.getLogger().debug(">>");
        }
		if(null != annoucenXferDialog_)
		{
			annoucenXferDialog_.dismiss();
			annoucenXferDialog_ = null;
		}
		GUIController.announceXferID_ = -1;
	}
	/**
	 * Full-screen overlay with an unlock slider and a hang-up slider; it is built by showDialog
	 * and closed through hide.
	 */
	public class LockDialog
	{
		Dialog dialog = null;
		/**
		 * Hides the navigation bar in sticky immersive mode while keeping a stable layout; does
		 * nothing before showDialog has created the Dialog.
		 */
		public void enableImmersiveMode()
		{
			if(null != dialog) {
                dialog.getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
		}
        public void showDialog(String title) {
            dialog = new Dialog(getActivity());
            dialog
                    .requestWindowFeature(Window.FEATURE_NO_TITLE);
            if(ZaldeRel.isDeviceTC)
            {
                enableImmersiveMode();
            }
            dialog.setContentView(R.layout.incall_lock_view);
            dialog.getWindow().setBackgroundDrawable(
                    ApplicationResource.getTransparentLayoutBackground(5));
            dialog.setCancelable(false);

            dialog.setCanceledOnTouchOutside(false);
            // The window is anchored to the top and sized to GUIController's stored screen
            // dimensions, so it covers the whole screen.
            WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
            wmlp.gravity = Gravity.TOP;
            wmlp.width = GUIController.screenWidthSize_;
            wmlp.height = GUIController.screenHeigthSize_;

            dialog.getWindow().setAttributes(wmlp);


            LinearLayout bottomLayout = (LinearLayout) dialog.findViewById(R.id.bottom_slider);
            RelativeLayout.LayoutParams bParams = (RelativeLayout.LayoutParams)bottomLayout.getLayoutParams();
            bParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            LinearLayout topLayout = (LinearLayout)dialog.findViewById(R.id.top_slider);
            RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams)topLayout.getLayoutParams();
            ViewGroup.MarginLayoutParams  lp = (ViewGroup.MarginLayoutParams) bottomLayout.getLayoutParams();
            // The bottom slider is raised above the navigation bar by the bar height plus 10 dp.
            lp.setMargins(0, 0, 0, CommonUtils.getNavigationBarHeightSize(getResources())+CommonUtils.dpToPx(10));
            bottomLayout.setLayoutParams(lp);
            lParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            topLayout.setLayoutParams(lParams);
            // bParams and lp are the same LayoutParams object, both taken from bottomLayout, so
            // the bottom rule and the margin end up together.
            bottomLayout.setLayoutParams(bParams);
            SlidingTab unlockslider = (SlidingTab)dialog.findViewById(R.id.unlockslide);
            SlidingTab hangupSlider = (SlidingTab)dialog.findViewById(R.id.hangupSlide);
            if(null != unlockslider) {
                unlockslider.hideRightSlider();
                unlockslider.setLeftHintText(R.string.STRING_SLIDE_UNLOCK, -1, 20);
            }
            if(null != hangupSlider) {
                hangupSlider.hideLeftSlider();
                hangupSlider.setRightHintText(R.string.STRING_SLIDE_HANGUP, -1, 20);
            }
            unlockslider.setLeftTabResources(R.drawable.ic_incall_lock, R.drawable.white_dot_small,R.drawable.jog_tab_bar_left_answer,R.drawable.jog_tab_left_answer);
            unlockslider.setOnTriggerListener(new SlidingTab.OnTriggerListener() {
                public void onTrigger(View v, int whichHandle) {
                    // Handle 0 on the unlock slider closes the overlay and restarts the countdown.
                    if (whichHandle == 0) {
                        dismissLockDialog();
                        resetLockDialogTimer();
                    }
                }
            });
            hangupSlider.setRightTabResources(R.drawable.ic_slide_decline,R.drawable.white_dot_small,R.drawable.jog_tab_bar_right_decline,R.drawable.jog_tab_right_decline);
            hangupSlider.setOnTriggerListener(new SlidingTab.OnTriggerListener() {
                public void onTrigger(View v, int whichHandle) {
                    // Handle 1 on the hang-up slider closes the overlay, then hangs up the current
                    // page's call only when its line state is between 200 and 211 inclusive.
                    if (whichHandle == 1) {
                        dismissLockDialog();
                        int diaplsyIndex = getCurrentPage();
                        int lineState = GUIController.getGuiLineState(diaplsyIndex);
                        if((lineState >= 200)	&&	(lineState <= 211))
                        {
                            onHangup(diaplsyIndex);
                        }
                        
                    }
                }
            });
    		
            dialog.show();
		}
		/**
		 * Safe to call repeatedly: the Dialog is dismissed once and then cleared.
		 */
		public void hide()
		{
			if(null != dialog)
			{
				dialog.dismiss();
				dialog = null;
			}
		}
	}
}
