/*
 * Activity hosting the dialer. onCreate sets the layout, records the activity in a static field
 * returned by getInstance, and places a new DialerFragment into the main frame when that frame
 * exists. The exit menu item is forwarded to MainActivity, and on resume the tab bottom margin is
 * adjusted on devices with the TC flag.
 */
package com.alnevex.zalderel.gui.incall;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.zalderel.swig.RTCLogger;
import com.quaverex.umobility.R;
import com.alnevex.zalderel.ZaldeRel;
import com.alnevex.zalderel.gui.MainActivity;

public class DialerActivity extends Activity {
    private ViewGroup mainScreenFrameLayout_;
    private DialerFragment dialerFragment;
    /**
     * Set in onCreate and not cleared in this class, so getInstance returns null before the first
     * onCreate and the latest instance after it.
     */
    private static DialerActivity dialer_;
    public boolean isTwoPaneLayout = true;

    public static DialerActivity getInstance() {
        return dialer_;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialer_activity);
        mainScreenFrameLayout_ = (ViewGroup) findViewById(R.id.fragment_mainScreen);
        dialer_ = this;
        // A layout without the fragment_mainScreen frame gets no fragment.
        if (mainScreenFrameLayout_!= null)
      {
          launchDialerFragment();
      }
    }

    public void launchDialerFragment()
    {
        dialerFragment = new DialerFragment();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // replace removes whatever fragment is in the frame, so a second call swaps in a fresh
        // DialerFragment under the same tag; no back stack entry is added.
        transaction.replace(mainScreenFrameLayout_.getId(), dialerFragment, DialerFragment.class.getName());
        transaction.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.biz_rtc, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_exit)
        {
            if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
            {
                RTCLogger.getLogger().info("action_exit");
            }
            // Exit is handled by MainActivity's own menu handler; the superclass result is then
            // returned for every item.
            MainActivity.getInstance().onOptionsItemSelected(item);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume()
    {
        // The margin is changed, with false passed, only when the device flag is set and a
        // MainActivity instance exists.
        if (ZaldeRel.isDeviceTC && MainActivity.getInstance() != null)
        {
            MainActivity.getInstance().modifyTabBottomMargin(false);
        }
        super.onResume();
    }
}
