/*
 * Shows the license screen as a fragment: it reads the active account's site tag, lets the user
 * type a site tag and accept the agreement, and starts activation through
 * GUIController.launchLDAPLogin. onActivityCreated wires the views and sets a first enable state,
 * then onResume calls updateView, which resets that state from the account and shows the expiry
 * date. The static license_ holds the fragment while its view exists so other code can reach it.
 * Other code shows and hides the static progress dialog through startProgressDialog and
 * stopProgressDialog.
 */
package com.alnevex.zalderel.gui.license;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.zalderel.swig.RTCLogger;
import com.quaverex.umobility.R;
import com.alnevex.zalderel.gui.Account;
import com.alnevex.zalderel.gui.ZaldeRelContextProvider;
import com.alnevex.zalderel.gui.DataStorage.AccountInterface;
import com.alnevex.zalderel.gui.GUIController;
import com.alnevex.zalderel.utility.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class License extends Fragment implements View.OnClickListener {
    /**
     * Static so the static start and stop methods can reach it; it is created anew in each
     * onActivityCreated, so it is bound to the latest activity.
     */
    static ProgressDialog progressDialog_;
    private static License license_ = null;
    CheckBox licenseAgree_;
    Button licenseSubmit_;
    EditText tvLicenseSiteTag_;
    TextView provLink_;
    TextView exipryDate_;
    String siteTag_;
    public static boolean isSubmiteClicked_;
    private Account account_ = null;
    /**
     * Parses the stored activation value, laid out as year, month and day, a dash, then hours,
     * minutes and seconds.
     */
    SimpleDateFormat sdf_ = new SimpleDateFormat("yyyyMMdd-HHmmss");
    SimpleDateFormat newSdf_ = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Returns null before the first onResume or onActivityCreated and after onDestroyView, so
     * callers must check for null.
     */
    public static License getInstance()
    {
        return license_;
    }

    public void onResume()
    {
        super.onResume();
        if(RTCLogger.getLogger().isLogEnableFor(10000)) {
            RTCLogger.getLogger().debug("==");
        }
        license_ = this;
        // Runs after onActivityCreated in the fragment lifecycle, so its enable rules replace the
        // ones set there each time the screen resumes.
        updateView();
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        if(RTCLogger.getLogger().isLogEnableFor(10000)) {
            RTCLogger.getLogger().debug("==");
        }
        super.onActivityCreated(savedInstanceState);
        license_ = this;
        progressDialog_ = new ProgressDialog(getActivity());
        account_ = AccountInterface.getObject().getActiveAccount();
        // With no active account siteTag_ keeps its earlier value, which is null on first
        // creation, so the enable block below is skipped.
        if(account_ != null) {
            siteTag_ = account_.getStringValues(90);
            if (siteTag_ == null) {
                siteTag_ = "";
            }
        }
        TextView license_agree = (TextView)getView().findViewById(R.id.LicenseAgreement);

        String language = "";
        // The agreement text is part one, a space, the app name, a space, then part two.
        language = getResources().getString(R.string.STRING_LICENSE_AGREEMENT_PART_01)+ " "+getResources().getString(R.string.APP_NAME) + " ";
        language += getResources().getString(R.string.STRING_LICENSE_AGREEMENT_PART_02);
        license_agree.setText(language);

        TextView license_title = (TextView)getView().findViewById(R.id.TitleLicense);

        tvLicenseSiteTag_ = (EditText)getView().findViewById(R.id.SiteTag);
        tvLicenseSiteTag_.setText(siteTag_);

        ((TextView)getView().findViewById(R.id.LicenseAgreement)).setMovementMethod(new ScrollingMovementMethod());
        licenseAgree_ = (CheckBox)getView().findViewById(R.id.LicenseAgree);
        licenseAgree_.setOnClickListener(this);
        licenseSubmit_ = (Button)getView().findViewById(R.id.LicenseSubmit);
        licenseSubmit_.setOnClickListener(this);
        provLink_ = (TextView)getView().findViewById(R.id.provisioningLink);
        provLink_.setOnClickListener(this);
        exipryDate_ = (TextView)getView().findViewById(R.id.expiryDate);
        // A non-blank stored tag locks the field, the checkbox and the submit button so the tag
        // can't be changed here; a blank one unlocks them.
        if(siteTag_ != null) {
            if (!siteTag_.trim().equals("")) {
                tvLicenseSiteTag_.setEnabled(false);
                licenseSubmit_.setEnabled(false);
                licenseSubmit_.setBackgroundResource(R.drawable.disable_custom_view);
                licenseAgree_.setEnabled(false);
            } else {
                tvLicenseSiteTag_.setEnabled(true);
                licenseSubmit_.setEnabled(true);
                licenseSubmit_.setBackgroundResource(R.drawable.custom_view);
                licenseAgree_.setEnabled(true);
            }
            if (!siteTag_.toString().equals("")) {
                tvLicenseSiteTag_.setText(siteTag_);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(RTCLogger.getLogger().isLogEnableFor(10000)) {
            RTCLogger.getLogger().debug("==");
        }

        View view = inflater.inflate(R.layout.activity_license, container, false);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.LicenseAgree:
                // Submit follows the checkbox, so the site tag can only be sent once the agreement
                // is accepted.
                if(licenseAgree_.isChecked()) {
                    licenseSubmit_.setEnabled(true);
                } else {
                    licenseSubmit_.setEnabled(false);
                }
                break;
            case R.id.LicenseSubmit:
                // The trimmed tag goes to LicenseActivationProcess.tempSiteKey_ and then to the
                // login launch in mode 2. A blank tag shows a toast whatever the checkbox state,
                // while an unchecked box with a typed tag does nothing.
                if(licenseAgree_.isChecked() && !tvLicenseSiteTag_.getText().toString().trim().equals("")) {

                    LicenseActivationProcess.tempSiteKey_ =tvLicenseSiteTag_.getText().toString().trim();
                    GUIController.launchLDAPLogin(2,LicenseActivationProcess.tempSiteKey_);

                } else{
                    if(tvLicenseSiteTag_.getText().toString().trim().equals("")){
                        CommonUtils.displayToast(R.string.STRING_SITE_TAG_ALERT);
                    }
                }
                break;
            case R.id.provisioningLink:
                Intent intent =  new Intent(Intent.ACTION_VIEW);
                // The flag lets startActivity run from a context that is not an Activity, as the
                // shared context provider may supply.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse("https://provisioning.example/SignUp"));
                ZaldeRelContextProvider.getContext().startActivity(intent);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so getInstance does not hand out a fragment whose views are gone.
        license_ = null;
    }
    public static void startProgressDialog() {

        // Shown only while no automatic request is flagged in LicenseActivationProcess;
        // setCancelable(false) keeps the user from dismissing it until stopProgressDialog runs.
        if (progressDialog_ != null && !LicenseActivationProcess.isAutomaticReqSend_) {
            progressDialog_.setCancelable(false);
            progressDialog_.setMessage("Please wait...");
            progressDialog_.show();
        }
    }
    public static void stopProgressDialog() {
        if (progressDialog_ != null) {
            progressDialog_.dismiss();
        }
    }
    /**
     * Re-reads the active account on each call and changes nothing when there is none. It
     * dereferences the view fields, so onActivityCreated must have run first.
     */
    public void updateView(){

        if(AccountInterface.getObject().getActiveAccount() != null) {
            account_ = AccountInterface.getObject().getActiveAccount();
            siteTag_ = account_.getStringValues(90);
            if (siteTag_ == null) {
                siteTag_ = "";
            }
            // Locks the form only when flag 94 is set and the tag is non-blank; otherwise the
            // field and checkbox are enabled and submit again follows the checkbox state.
            if (account_.getBooleanValues(94) && !siteTag_.trim().equals("")) {
                tvLicenseSiteTag_.setEnabled(false);
                licenseSubmit_.setEnabled(false);
                licenseSubmit_.setBackgroundResource(R.drawable.disable_custom_view);
                licenseAgree_.setEnabled(false);

            } else {
                tvLicenseSiteTag_.setEnabled(true);
                if(licenseAgree_.isChecked()) {
                    licenseSubmit_.setEnabled(true);
                } else {
                    licenseSubmit_.setEnabled(false);
                }
                licenseSubmit_.setBackgroundResource(R.drawable.custom_view);
                licenseAgree_.setEnabled(true);
            }
            try {
                // A null or unparsable value throws and is swallowed by the catch below, leaving
                // the expiry label as it was.
                if (account_.getStringValues(91).length() > 0) {

                    Date date = null;
                    date = sdf_.parse(account_.getStringValues(91));
                    Calendar c = Calendar.getInstance();
                    c.setTime(date);
                    // One day is added before display, and Calendar carries over, so a stored
                    // value on a month's last day shows the first day of the next month.
                    c.add(Calendar.DATE, 1);
                    Date returnDate = c.getTime();
                    exipryDate_.setText("Activation Expire on : " + newSdf_.format(returnDate));
                }
            } catch (Exception e) {

            }
        }
    }

}
