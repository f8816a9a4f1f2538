/*
 * Activity hosting the in-call screen, swapping one frame between InCallScreenFragment and
 * VideoFragment. It records itself in a static field for getInstance, which clean clears on
 * destroy. isInCallFragment_ chooses which fragment onCreate shows and whether a back press
 * detaches the video view. The video fragment goes on the back stack with call ID and position
 * arguments, while the in-call fragment replaces the frame without a back stack entry.
 */
package com.alnevex.zalderel.gui.incall;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.zalderel.swig.RTCLogger;
import com.quaverex.umobility.R;
import com.alnevex.zalderel.ZaldeRel;
import com.alnevex.zalderel.gui.GUIController;

public class InCallActivity extends Activity {
    private InCallScreenFragment incallScreenFragment_;
    private VideoFragment videoFragment_;
    private ViewGroup mainIncallFrameLayout_;
    /**
     * Starts true; clean sets it false, and nothing in this class sets it back.
     */
    public boolean isInCallFragment_ = true;
    private static InCallActivity inCallActivity_;

    public static InCallActivity getInstance() {
        return inCallActivity_;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
            RTCLogger.getLogger().debug("==");
        }
        super.onCreate(savedInstanceState);
        inCallActivity_ = this;
        setContentView(R.layout.activity_in_call);
        mainIncallFrameLayout_ = (ViewGroup) findViewById(R.id.fragment_incall_screen);

        if (mainIncallFrameLayout_ != null)
        {
            // getInstance is this activity after the assignment above, so this reads the new
            // instance's flag, which is true; the video branch passes call ID "-1" and position
            // -1.
            if (getInstance() != null && getInstance().isInCallFragment_) {
                launchInCallFragment();
            } else {
                launchVideoFragment("-1", -1);
            }
        }
    }

    @Override
    protected void onResume() {
        if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
            RTCLogger.getLogger().debug("==");
        }
        inCallActivity_ = this;
        // When onCreate found no frame, the lookup is retried here and the in-call fragment is
        // launched, which needs the frame to exist.
        if (mainIncallFrameLayout_ == null) {
            mainIncallFrameLayout_ = (ViewGroup) findViewById(R.id.fragment_incall_screen);
            launchInCallFragment();
        }
        // Immersive mode is reapplied on every resume for devices with the flag set.
        if (ZaldeRel.isDeviceTC)
        {
            enableImmersiveMode();
        }

        super.onResume();
    }

    public void enableImmersiveMode() {
        // Hides the navigation bar and lays content out behind it with stable insets; with
        // IMMERSIVE_STICKY a swipe shows the bar only briefly.
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }

    public void launchInCallFragment() {
        if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
            RTCLogger.getLogger().debug("==");
        }
        // Only one of the two fragment fields is set at a time; launching one nulls the other.
        videoFragment_ = null;
        incallScreenFragment_ = new InCallScreenFragment();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(mainIncallFrameLayout_.getId(), incallScreenFragment_, InCallScreenFragment.class.getName());

        transaction.commit();
    }

    public void launchVideoFragment(String callID, int currentPosition) {
        if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
            RTCLogger.getLogger().debug("== callID :: " + callID + ", currentPosiotion::" + currentPosition);
        }

        incallScreenFragment_ = null;
        videoFragment_ = new VideoFragment();

        Bundle bundle = new Bundle();
        // Call ID and pager position travel to the fragment as arguments under CallID and
        // CurrentPosition.
        bundle.putString("CallID", callID);
        bundle.putInt("CurrentPosition", currentPosition);
        videoFragment_.setArguments(bundle);

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(mainIncallFrameLayout_.getId(), videoFragment_, VideoFragment.class.getName());
        // onBackPressed below does not call the superclass, so a back press never pops this entry.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    public void detechVideoFragment()
    {
        if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
        {
            RTCLogger.getLogger().debug("== fragment :: " + videoFragment_);
        }
        // Checks the fragment's static instance rather than videoFragment_, and the new
        // InCallScreenFragment is not stored in incallScreenFragment_.
        if (VideoFragment.getInstance() != null)
        {
            if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
            {
                RTCLogger.getLogger().info("Detaching VideoFragment");
            }
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            // commitAllowingStateLoss lets this run after the activity state is saved; the change
            // is then lost if that state is restored.
            transaction.replace(mainIncallFrameLayout_.getId(), new InCallScreenFragment()).commitAllowingStateLoss();
        }
    }

    @Override
    protected void onPause()
    {
        if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
        {
            RTCLogger.getLogger().debug("== :: " + GUIController.guiLines_.isEmpty());
        }
        // Fragment references are dropped on pause only when GUIController has no call lines left.
        if (GUIController.guiLines_.isEmpty())
        {
            incallScreenFragment_ = null;
            videoFragment_ = null;
        }
        super.onPause();
    }

       @Override
    protected void onDestroy() {
        if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
            RTCLogger.getLogger().debug("==");
        }
           clean();
        super.onDestroy();
    }

    /**
     * Clearing inCallActivity_ makes getInstance return null once the activity is destroyed.
     */
    public void clean()
    {
        isInCallFragment_ = false;
        incallScreenFragment_ = null;
        videoFragment_ = null;
        inCallActivity_ = null;
    }

    @Override
    public void onBackPressed() {
        if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
            RTCLogger.getLogger().debug(">>");
        }

        // When the video fragment is showing, back asks it to detach; otherwise the press is
        // ignored.
        if(!InCallActivity.getInstance().isInCallFragment_) {
            VideoFragment.getInstance().deatachVideoFragment();
        }

        if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
            RTCLogger.getLogger().debug("<<");
        }
    }

    public void destroyIncallFragment()
    {
        // Cleans the in-call fragment through its static instance, if one exists; no fragment
        // transaction is made.
        if (InCallScreenFragment.getInstance() != null)
        {
            InCallScreenFragment.getInstance().clean();
        }
    }
}
