/*
 * Presents a title-less, modal activation dialog with three choices: start a trial, activate
 * through login, or cancel. Back presses and outside touches are ignored, so the window closes
 * only through onClick. For any click, onClick clears GUIController's license-menu-open flag,
 * which onCreate sets, and then finishes. The trial path works on GUIController.licenseProcess_ in
 * a fixed order: adjust the date, create the file, send command 2011 to the core, then build the
 * trial response locally.
 */
package com.alnevex.zalderel.gui.license;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalderel.swig.RTCLogger;
import com.quaverex.umobility.R;
import com.alnevex.zalderel.ApplicationResource;
import com.alnevex.zalderel.gui.GUIController;
import com.alnevex.zalderel.gui.MainActivity;

public class LicenseActivation extends Activity implements View.OnClickListener {

    LinearLayout activateButton_;
    LinearLayout cancelButton_;
    /**
     * Static, so they point at the views of the most recently created instance.
     */
    static LinearLayout trialButton_;
    static TextView trialButtonText_;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);


        setContentView(R.layout.license_activation);

        getWindow().setBackgroundDrawable(ApplicationResource.getTransparentLayoutBackground());
        setFinishOnTouchOutside(false);

        TextView title = (TextView) findViewById(android.support.v4.R.id.title);

        String str = getResources().getString(R.string.APP_NAME)+" "+ getResources().getString(R.string.STRING_ACTIVATION);
        title.setText(str);

        trialButton_ = (LinearLayout) findViewById(R.id.trialButton);
        trialButton_.setOnClickListener(this);

        trialButtonText_ = (TextView) findViewById(R.id.trialButtonText);

        activateButton_ = (LinearLayout) findViewById(R.id.ActivateButton);
        activateButton_.setOnClickListener(this);

        cancelButton_ = (LinearLayout) findViewById(R.id.cancelButton);
        cancelButton_.setOnClickListener(this);

        GUIController.setIsLicenseMenuOpen(true);

    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Checked on every resume; the trial button is only ever disabled here, never re-enabled.
        if(!GUIController.licenseProcess_.isTrialLeft())
        {
            trialButton_.setEnabled(false);
            trialButtonText_.setTextColor(Color.GRAY);
        }

    }

    @Override
    public void onBackPressed() {

        // do nothing
    }

    @Override
    public void onClick(View v) {

        if(RTCLogger.getLogger().isLogEnableFor(10000)) {
            RTCLogger.getLogger().debug("==");
        }

        switch (v.getId()) {
            case R.id.trialButton:

                if (MainActivity.getInstance() != null) {
                    // Message 38 goes to MainActivity only when an instance exists; the cancel
                    // path sends the same message.
                    Message msg = Message.obtain();
                    msg.what = 38;
                    MainActivity.getInstance().sendData(msg);
                }

                // Sets the trial request method on the shared licenseProcess_ before the date,
                // file, command and response steps run on it.
                GUIController.licenseProcess_.REQ_METHOD = "trial";
                GUIController.licenseProcess_.adjustLicenseDate();
                GUIController.licenseProcess_.createFile();


                //Send command to core
                GUIController.licenseProcess_.sendCommandToCore(2011);
                //Create response manually
                GUIController.licenseProcess_.response("trial");
                break;
            case R.id.ActivateButton:

                // Login mode 1 with no site tag, whereas the license fragment passes mode 2 with
                // the typed tag.
                GUIController.launchLDAPLogin(1,"");
                break;
            case R.id.cancelButton:
                if (MainActivity.getInstance() != null) {
                    Message msg = Message.obtain();
                    msg.what = 38;
                    MainActivity.getInstance().sendData(msg);
                }
                break;
            default:
                break;
        }
        // Reached for every view id, unknown ones included, so any click closes the dialog.
        GUIController.setIsLicenseMenuOpen(false);
        finish();
    }

}
