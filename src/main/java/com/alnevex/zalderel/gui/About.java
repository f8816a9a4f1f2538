package com.alnevex.zalderel.gui;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaverex.umobility.R;
import com.alnevex.zalderel.ZaldeRel;
import com.alnevex.zalderel.gui.settings.HiddenSettings;
import com.alnevex.zalderel.utility.CommonUtils;

import java.util.Calendar;

/**
 * The Class About, it displays the version and copyright information.
 */
public class About extends Fragment implements View.OnClickListener {

    /**
     * Text View of version information
     */
    TextView tvVersion_;

    /**
     * Text View of copyright information
     */
    TextView tvCopyRight_;
    /**
     * Only its typeface is set here; this fragment never writes text into it.
     */
    TextView tvAccountDisplay_;

    /**
     * Image view of application icon
     */
    ImageView ivLogo_;

    /**
     * Layout to display device information like UID, os and model
     */
    RelativeLayout infoLayout_;

    /**
     * Display device UID
     */
    TextView infotext_id;

    /**
     * Display Device Model
     */
    TextView infotext_model;

    /**
     * Display Device OS
     */
    TextView infotext_os;

    /**
     * Devices information button
     */
    ImageButton uidImageButton_;

    /**
     * To keep track of device information displaying log or not
     */
    boolean infoviewed = false;
    /**
     * Number of logo taps counted toward the hidden settings trigger. It goes back to zero after a
     * slow tap or after the trigger fires.
     */
    private int count = 0;
    /**
     * Time in milliseconds of the previous logo tap. The current tap is compared with it to find a
     * gap of two seconds or more.
     */
    long timeOfClick;

    /*
     * (non-Javadoc)
     *
     * @see android.app.Fragment#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        String rights = getResources().getString(R.string.COPYRIGHT) + " " + year + " ";
        if (ZaldeRel.isNEC) {
            rights += getResources().getString(R.string.STRING_NEC_RIGHTS);
            tvCopyRight_.setText(rights);
        } else {
            rights += getResources().getString(R.string.STRING_ZALDEREL_RIGHTS);
            tvCopyRight_.setText(rights);
        }
    }

    /*
     * (non-Javadoc)
     * @see android.app.Fragment#onActivityCreated(android.os.Bundle)
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        tvVersion_ = (TextView) getView().findViewById(R.id.textViewAboutVersion);
        tvVersion_.setText(getResources().getString(R.string.APP_NAME) + " v"
                + ZaldeRel.VERSION);
        tvVersion_.setTextColor(Color.DKGRAY);
        tvVersion_.setTypeface(null, Typeface.BOLD);

        tvCopyRight_ = (TextView) getView().findViewById(R.id.textViewAboutCopyright);
        tvCopyRight_.setTypeface(null, Typeface.NORMAL);

        tvAccountDisplay_ = (TextView) getView().findViewById(R.id.Accountdisplaytext);
        tvAccountDisplay_.setTypeface(null, Typeface.NORMAL);

        ivLogo_ = (ImageView) getView().findViewById(R.id.imageView1);
        ivLogo_.setOnClickListener(this);

        infoLayout_ = (RelativeLayout) getView().findViewById(R.id.device_info_layout);
        infotext_id = (TextView) getView().findViewById(R.id.infotext_id);
        infotext_model = (TextView) getView().findViewById(R.id.infotext_model);
        infotext_os = (TextView) getView().findViewById(R.id.infotext_api);
        // Hidden here to match infoviewed, which starts false; the toggle in onClick assumes the
        // two agree.
        infoLayout_.setVisibility(View.GONE); //Initially disable device details pane

        //Show/Hide device details pane
        uidImageButton_ = (ImageButton) getView().findViewById(R.id.infoimage);
        uidImageButton_.setOnClickListener(this);
    }

    /*
     * (non-Javadoc)
     * @see android.app.Fragment#onCreateView(android.view.LayoutInflater,
     * android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Both layouts must contain every view id looked up in onActivityCreated, since each
        // lookup result is used without a null check.
        View view = null;
        if (ZaldeRel.isNEC) {
            view = inflater.inflate(R.layout.about_nec, container, false);
        } else {
            view = inflater.inflate(R.layout.about, container, false);
        }

        return view;
    }

    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.imageView1: {
                Intent i = null;
                long timeOfClick1 = System.currentTimeMillis();
                count++;
                // The first tap of a run is not timed. On any later tap, a gap of 2000 ms or more
                // shows a toast and sets count back to 0, so that tap does not count. Example:
                // taps 1 to 4 come 500 ms apart and tap 5 comes 2500 ms after tap 4, so count
                // becomes 0 and tap 6 starts again at 1.
                if (1 != count) {
                    if ((timeOfClick1 - timeOfClick) >= 2000) {
                        CommonUtils.displayToast(getActivity().getResources().getString(R.string.STRING_MORE_THAN_2_SECONDS));
                        count = 0;
                    }
                }
                // Reached only after ten taps, each under two seconds after the one before. Count
                // is reset, so the next launch needs another ten taps.
                if (10 == count) {
                    CommonUtils.displayToast(getActivity().getResources().getString(R.string.STRING_HIDDEN_SETTINGS_ENABLE));
                    // Started from the provider's context rather than the fragment's activity,
                    // which is why FLAG_ACTIVITY_NEW_TASK is set.
                    i = new Intent(ZaldeRelContextProvider.getContext(), HiddenSettings.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ZaldeRelContextProvider.getContext().startActivity(i);
                    count = 0;
                }
                // Updated on every tap, including one that reset the count or fired the trigger,
                // so the next gap is measured from this tap.
                timeOfClick = timeOfClick1;
                break;
            }
            case R.id.infoimage: {
                if (! infoviewed) { // Show device details pane
                    infoLayout_.setVisibility(View.VISIBLE);
                    // The three fields are filled again each time the pane opens, so they show the
                    // values at that moment.
                    infotext_id.setText(CommonUtils.getDeviceMacAddressPrintable());
                    infotext_model.setText(Build.MODEL);
                    infotext_os.setText("" + ZaldeRel.DEVICE_API_LEVEL);
                    infoviewed = true;
                } else { // Hide device details pane
                    infoLayout_.setVisibility(View.GONE);
                    infoviewed = false;
                }
                break;
            }
        }
    }
}
