/*
 * Shows one license alert chosen by an integer dialog type passed in the launching intent, with an
 * optional day count. makeMessage maps the type to a message and a button label. onCreate picks a
 * two-button layout for types 1 and 6 and a one-button layout otherwise. onClick runs the
 * follow-up for the confirm button. Type and days are kept in static fields, so they outlive the
 * instance, and the static licenseAlert_ lets other code close the alert through
 * closeAlreadyOpenAlert.
 */
package com.alnevex.zalderel.gui.license;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zalderel.swig.RTCLogger;
import com.quaverex.umobility.R;
import com.alnevex.zalderel.ApplicationResource;
import com.alnevex.zalderel.gui.Account;
import com.alnevex.zalderel.gui.ZaldeRelContextProvider;
import com.alnevex.zalderel.gui.DataStorage.AccountInterface;
import com.alnevex.zalderel.gui.GUIController;
import com.alnevex.zalderel.gui.MainActivity;

public class LicenseAlert extends Activity implements View.OnClickListener {

    /**
     * Static and only overwritten when the intent carries extras, so an intent without extras
     * reuses the values of the previous alert.
     */
    private static int days_ = 0;
    private static int dialogType_;
    private static String message_ = "";
    private static String buttonName_ = "";
    /**
     * Set in onCreate and not cleared here, so after finish it still refers to the last created
     * alert.
     */
    public static LicenseAlert licenseAlert_ = null;

    public static LicenseAlert getInstace() {
        return licenseAlert_;
    }

    @Override

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(ApplicationResource.getTransparentLayoutBackground(150));
        licenseAlert_ = this;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            days_ = extras.getInt("Days");
            dialogType_ = extras.getInt("DialogType");
        }
        // Types 1 and 6 get the layout with a second, declining button; its listener is attached
        // further down for the same two types.
        if (1 == dialogType_ || 6 == dialogType_) {
            setContentView(R.layout.license_alert);
        } else {
            setContentView(R.layout.license_activate_alert);

        }
        TextView title = (TextView) findViewById(R.id.license_alert_title);
        String str = getResources().getString(R.string.APP_NAME)+" "+ getResources().getString(R.string.STRING_ALERT);
        title.setText(str);
        makeMessage();

        TextView description = (TextView) findViewById(R.id.license_alert_message);
        description.setText(message_);
        Button button = (Button) findViewById(R.id.license_yes);
        button.setText(buttonName_);
        button.setOnClickListener(this);


        if (1 == dialogType_ || 6 == dialogType_) {
            button = (Button) findViewById(R.id.license_no);
            button.setOnClickListener(this);
        }

        setFinishOnTouchOutside(false);

    }


    /**
     * Must run before the message and button views are filled, since onCreate reads message_ and
     * buttonName_ right after it. Type 1 puts the day count first, so days_ of 5 gives "5 "
     * followed by the remaining-activation text. Type 6 labels the button Activate, and any type
     * outside 1 to 11, 0 included, falls to the provisioning message.
     */
    private void makeMessage() {

        if (1 == dialogType_) {
            message_ = String.valueOf(days_) + " " + getResources().getString(R.string.STRING_ALERT_ACTIVATION_REMAINING);
            buttonName_ = getResources().getString(R.string.STRING_OK);
        } else if (2 == dialogType_) {
            message_ = getResources().getString(R.string.APP_NAME)+" "+getResources().getString(R.string.STRING_LICENSE_SUCCESSFULLY_ACTIVATED);
            buttonName_ = getResources().getString(R.string.STRING_OK);
        } else if (3 == dialogType_) {
            message_ = getResources().getString(R.string.STRING_LICENSE_INVALID_REQUEST);
            buttonName_ = getResources().getString(R.string.STRING_OK);
        } else if (4 == dialogType_) {
            message_ = getResources().getString(R.string.STRING_LICENSE_INVALID_SITE_ID);
            buttonName_ = getResources().getString(R.string.STRING_OK);
        } else if (5 == dialogType_) {
            message_ = getResources().getString(R.string.STRING_LICENSE_EXHAUSTED);
            buttonName_ = getResources().getString(R.string.STRING_OK);
        } else if (6 == dialogType_) {
            message_ = getResources().getString(R.string.STRING_LICENSE_TRIAL_EXHAUSTED);
            buttonName_ = getResources().getString(R.string.STRING_ACTIVATE);
        } else if (7 == dialogType_) {
            // Type 7 names the expired trial only when a trial activation date is recorded and no
            // trial time is left; otherwise it shows the plain device-exists text.
            if ((!LicenseActivationProcess.trialActivationDate_.trim().equals("")) && (!GUIController.licenseProcess_.isTrialTimeRemain())) {
                message_ = getResources().getString(R.string.STRING_TRIAL_EXPIRE_AND_DEVICE_EXISTS);
            } else {
                message_ = getResources().getString(R.string.STRING_LICENSE_DEVICE_EXISTS);
            }
            buttonName_ = getResources().getString(R.string.STRING_OK);
        } else if (8 == dialogType_) {
            message_ = getResources().getString(R.string.STRING_REQUEST_TIMEOUT);
            buttonName_ = getResources().getString(R.string.STRING_OK);
        } else if (9 == dialogType_) {
            message_ = getResources().getString(R.string.STRING_ACTIVATION_SERVER_NOT_RECHABLE);
            buttonName_ = getResources().getString(R.string.STRING_OK);
        } else if (10 == dialogType_) {
            message_ = getResources().getString(R.string.STRING_LICENSE_EXHAUSTED_GRACE_STARTED);
            buttonName_ = getResources().getString(R.string.STRING_OK);
        } else if (11 == dialogType_) {
            message_ = getResources().getString(R.string.STRING_INCORRECT_SITETAG);
            buttonName_ = getResources().getString(R.string.STRING_OK);
        } else {
            message_ = getResources().getString(R.string.STRING_ALERT_PROVISIONING);
            buttonName_ = getResources().getString(R.string.STRING_OK);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

        // Only the confirm button has follow-ups; the declining button goes straight to finish.
        if (R.id.license_yes == v.getId()) {
            if (6 == dialogType_) {
                if(RTCLogger.getLogger().isLogEnableFor(20000)) {
                    RTCLogger.getLogger().info("TRIAL_EXHAUSTED");
                }
                // Returns to login from the place recorded in lastLaunchedPlace_, with no site
                // tag.
                GUIController.launchLDAPLogin(GUIController.lastLaunchedPlace_, "");
            } else if (4 == dialogType_) {

                Account account = AccountInterface.getObject().getActiveAccount();
                String displayLicense = "";
                if(account != null) {
                    displayLicense = account.getStringValues(90);
                }
                // A null tag, or no active account, is treated as an empty tag.
                if (displayLicense == null) {
                    displayLicense = "";
                }

                // With an empty tag, trial time remaining and no recorded trial date, every clause
                // holds and the activation dialog opens with isTrialEnable set; any other mix
                // leaves it closed.
                if( (displayLicense.equals("")) && (!GUIController.licenseProcess_.isTrialTimeRemain() || LicenseActivationProcess.trialActivationDate_.trim().equals(""))
                        && GUIController.licenseProcess_.isTrialTimeRemain() && LicenseActivationProcess.trialActivationDate_.trim().equals("")){
                    Intent intent = new Intent(ZaldeRelContextProvider.getContext(), LicenseActivation.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("isTrialEnable",true);
                    startActivity(intent);
                }
            } else if (7 == dialogType_) {
                // Marks that activation was chosen before message 12 goes out; the flag is set
                // even when no MainActivity exists to receive it.
                LicenseActivationProcess.isActivateClicked_ = true;
                Message msg = Message.obtain();
                msg.what = 12;
                if (MainActivity.getInstance() != null) {
                    MainActivity.getInstance().sendData(msg);
                }
            }

        }
        // finish does not stop this method, so the provisioning flag is still cleared for every
        // click.
        finish();
        GUIController.isProvisioningFromResponse_=false;

    }

    /**
     * Lets code that holds the instance from getInstace close the alert from outside.
     */
    public void closeAlreadyOpenAlert() {
        if(RTCLogger.getLogger().isLogEnableFor(10000)) {
            RTCLogger.getLogger().debug("==");
        }
        finish();
    }
}
