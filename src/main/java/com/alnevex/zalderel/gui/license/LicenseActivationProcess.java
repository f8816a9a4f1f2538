/*
 * Decides whether the app runs under a server-granted activation or a local seven-day trial, and
 * keeps that decision current. doLicenseProcess and startProcessAfterActivation call response(),
 * whose Request AsyncTask builds a query URL in makeURL, fetches and parses the JSON reply in
 * makeRequest, passes it to handleHttpSuccessResponse or handleHttpFailureResponse, then schedules
 * the next check in startTimer. State is shared through static and instance fields: trial dates
 * and a failure counter mirrored in a key:value file, account values, and reply fields filled by
 * parseJsonData. Results reach the core as queued events and the user as LicenseAlert dialogs,
 * while java.util.Timer tasks re-enter the flow.
 */
package com.alnevex.zalderel.gui.license;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;

import com.zalderel.swig.RTCLogger;
import com.alnevex.zalderel.BizOTAReceiver;
import com.alnevex.zalderel.ZaldeRel;
import com.alnevex.zalderel.NativeInterface;
import com.alnevex.zalderel.gui.Account;
import com.alnevex.zalderel.gui.AutoProvisioningOverUrl;
import com.alnevex.zalderel.gui.ZaldeRelContextProvider;
import com.alnevex.zalderel.gui.DataStorage.AccountInterface;
import com.alnevex.zalderel.gui.GUIController;
import com.alnevex.zalderel.gui.GUIMessage;
import com.alnevex.zalderel.uMobilityOTAReceiver;
import com.alnevex.zalderel.utility.CommonUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LicenseActivationProcess {
    public final static String AT_THE_RATE = "@";
    /**
     * Connect timeout in milliseconds (32 s); makeRequest uses it only as the connect timeout.
     */
    public final static int HTTP_TIME_OUT = 32000;
    public final static long MINUTE_IN_MILIS = 60000;
    /**
     * Milliseconds per hour; millisecond differences from calculateTimeDifference are divided by
     * it to get whole hours, e.g. 9,000,000 / 3,600,000 = 2 after integer division.
     */
    public final static long HOURS_MILIS_CONVERTER = 3600000;
    /**
     * Grace period in days; countExtendedExpiryDate adds it to the current time, not to the
     * license expiry date it is given.
     */
    private static final int EXTENDED_DAYS = 30;
    /**
     * Limit for the day-based failure counter. handleHttpFailureResponse shows
     * SERVER_NOT_REACHABLE once the count exceeds it, and isLicenseActive stops accepting an
     * activation once the count reaches it, unless the account is registered with UMC.
     */
    public final static int MAX_RETRY = 30;


    /**
     * Backing file for trial dates, the last-update stamp and the failure counter: four Key:value
     * lines written by createFile and read back by getDetails, dates in the sdf_ pattern.
     */
    private final static String DATA_FILE = ZaldeRel.ZALDEREL_EXTERNAL_PATH + "detail.txt";


    //add for license
    public final static int TIME_ALERT = 1;
    /**
     * Together with TIME_ALERT these codes are the DialogType extra that showAlert hands to
     * LicenseAlert; the reply handlers pick one per outcome, e.g. a 404 license code maps to
     * INVALID_SITE_ID.
     */
    public static final int ACTIVATE_ALERT = 2;
    public final static int INVALID_REQUEST = 3;
    public final static int INVALID_SITE_ID = 4;
    public final static int LICENSE_EXHAUSTED = 5;
    public final static int TRIAL_EXHAUSTED = 6;
    public final static int DEVICE_EXISTS = 7;
    public final static int REQUEST_TIMEOUT = 8;
    public final static int SERVER_NOT_REACHABLE = 9;
    public final static int GRACE_TIME_ADDED = 10;
    public static final int INCORRECT_SITETAG = 11;


    /**
     * Trial length in hours, 24 * 7 = 168; trialTimeDifference subtracts the hours used from it
     * and callers accept a remainder from 1 to 168.
     */
    public final static int LOCAL_TRAIL_EXPIRE_HOURS = 24 * 7;
    /**
     * Integer copy of the counter last parsed by getDetails or zeroed by resetFailureCount;
     * handleHttpFailureResponse adds increamentCounter() days to it, and deletingFile compares it
     * with failureCounter_ to decide whether the file must be rewritten.
     */
    private static int FAILURE_COUNT = 0;

    public static boolean isUserLicenseActive_ = false;
    public static boolean isActivateClicked_ = false;
    /**
     * When false, success and most failure codes show a dialog; when true (set by
     * LicenseActivateRequestTimerTask and by doLicenseProcess before its fallback request) only
     * some outcomes alert, e.g. 404 and 405 still do. InCallRequsetTimer clears it before its
     * request.
     */
    public static boolean isAutomaticReqSend_ = true;

    private static String prov_URL_ = "";
    /**
     * License expiry in the sdf_ pattern, from the reply's "expiry_date" or account string 91;
     * empty means no known expiry, and isLicenseActive then reports inactive.
     */
    private static String expiry_date_ = "";
    /**
     * End of the UMC grace period in the sdf_ pattern, mirrored in account string 93; when
     * non-empty and the account is on UMC, isLicenseActive tests it instead of expiry_date_.
     */
    private static String extendedExpiryDate_ = "";


    public static String siteTageKey_ = " ";
    /**
     * A single space marks a date as unset: adjustLicenseDate tests for exactly " ", while other
     * methods treat any value whose trim() is empty as unset.
     */
    public static String trialActivationDate_ = " ";
    public static String trialExpiryDate_ = " ";
    public static String activeActivationDate_ = " ";
    private static String lastUpdatedDate_ = " ";
    /**
     * String form of the counter as stored in the file; it is parsed with Integer.parseInt
     * wherever it is compared, so it must stay numeric.
     */
    private static String failureCounter_ = "0";


    /**
     * Site key entered but not yet confirmed; doLicenseProcess and makeURL prefer it over the
     * stored tag, a successful activation copies it into account string 90, and Request clears it
     * after each exchange it sends.
     */
    public static String tempSiteKey_ = "";
    /**
     * When true, createFile deletes and rewrites the file even if deletingFile() says to keep it;
     * handleHttpSuccessResponse sets it just around one createFile call.
     */
    private static boolean isDeletingFile_ = false;

    /**
     * Static because getDataSource is static: it records the connection URL and HTTP status for
     * ProvisioningTask, which reads them later to choose a parser.
     */
    private static int httpURLResponseCode_ = -1;
    private static String iniDownloadURL_ = "";


    /**
     * Each kind of scheduled work has its own Timer and TimerTask pair; the matching add method
     * removes the old pair before scheduling, so at most one task of each kind is pending per
     * instance, and the remove method nulls both fields.
     */
    LicenseExpireTimerTask licenseExpireTimerTask_;
    LicenseActivateRequestTimerTask licenseActivateRequestTimerTask_;
    IntervalTimerTask intervalTimerTask_;
    InCallRequsetTimer inCallRequestTimerTask_;
    RequestingTrialTimer requestingTrialTimerTask_;
    InCallWaitingTimerTask inCallWaitingTimerTask_;


    LicenseExpiryWaitingTimer popupShowingTimerTask_;
    Timer licenseTrialTimer_, requestTrialTimer_;
    Timer licenseActiveRequestTimer_;
    Timer intervalTimer_;
    Timer inCallRequestTimer_, inCallWaitingTimer_;

    Timer popupTimer_;

    /**
     * Milliseconds left until expiry (or grace end), set by isLicenseActive; startTimer reads it
     * in the activation branch, so isLicenseActive must run first for the value to be current.
     */
    private long expiryTime_ = 0;
    public int daysLeft_ = 0;
    /**
     * Shared cached account; most methods overwrite it from AccountInterface before use, so its
     * value depends on the last method that ran.
     */
    private static Account account_ = null;


    public int usedHours_ = 0;
    public String URL = "";
    public String REQ_METHOD = "";
    /**
     * The "response_code" inside the JSON body, not the HTTP status; optInt leaves 0 when the key
     * is missing, which matches none of the branches in handleHttpSuccessResponse.
     */
    public int license_response_code_ = -1;
    public String device_ID_ = "";
    /**
     * Trial hours remaining; -1 means unknown, in which case isLicenseActive and startTimer fall
     * back to the local file dates. Set from "allowed_hours" or by trialTimeDifference, which
     * clamps it at 0.
     */
    public int trial_usage_ = -1;
    public String product_ = "";
    public String response_Method_ = "";
    /**
     * Copy of response_Method_ taken on a 200 license code; after other license codes
     * response_Method_ is restored from it, so a failed reply's "request" value does not replace
     * the last accepted method.
     */
    public String prv_response_Method_ = "";
    public String error_reason_ = "";
    public String tempTrailActivationDate_ = " ";
    public String tempTrialExpiryDate_ = " ";
    public String tempActivationDate_ = " ";

    /**
     * Keys in file order; createFile writes them and getDetails matches line prefixes against
     * them.
     */
    String[] fileData_ = {"Trail_Activation_Date", "Trial_Expiry_Date", "Last_Updated_Date", "Failure_Count"};

    /**
     * Every stored date uses this pattern, which has no colon, so split(":") in getDetails leaves
     * dates whole; calculateTimeDifference parses with this same instance.
     */
    SimpleDateFormat sdf_ = new SimpleDateFormat("yyyyMMdd-HHmmss");
    GUIController gui_ = null;

    /*
     * -----------------------------------------------------------
	 * 				APPLICATION LOGIC START
	 * -----------------------------------------------------------
	 * */

    public LicenseActivationProcess(GUIController gui) {
        gui_ = gui;
    }

    /**
     * Start-up decision. With a site key (typed key first, else account string 90) it asks for
     * activation and, when account boolean 94 is set, sends 2011 without waiting for the reply.
     * Without a key it reads the trial dates, sends 2011 and a trial request if the trial expiry
     * is still ahead or shows the license screen otherwise, and adds an automatic activation
     * request once the local trial has no time left.
     */
    public void doLicenseProcess() {
        if (RTCLogger.getLogger().isLogEnableFor(10000))
            RTCLogger.getLogger().debug(">>");

        boolean isLicenseActive = false;
        Account account = AccountInterface.getObject().getActiveAccount();

        String siteTag = "";
        if (null != account) {
            account_ = account;
            String accountSitetag = account_.getStringValues(90);

            if (null != accountSitetag)
                siteTag = accountSitetag;
            isLicenseActive = account_.getBooleanValues(94);
        }

        String tempSiteTag = tempSiteKey_.length() > 0 ? tempSiteKey_ : siteTag;
        if (tempSiteTag.length() > 0) {
            if (RTCLogger.getLogger().isLogEnableFor(20000))
                RTCLogger.getLogger().info("Active");

            response("activation");

            if (isLicenseActive)
                sendCommandToCore(2011);

        } else {
            // isTrialHoursLeft does not read the file itself, so the dates must be loaded here
            // first.
            getDetails();
            boolean isLocalTrialRemain = isTrialTimeRemain();

            if (isTrialHoursLeft()) {
                sendCommandToCore(2011);
                response("trial");
            } else {
                if (gui_ != null)
                    gui_.postToMainActivity(17, "SHOW_LICENSE_MODE");
            }


            // For example, a trial expiry one hour in the past makes isTrialTimeRemain false, so
            // an automatic activation request follows the license screen.
            if (!isLocalTrialRemain) {
                isAutomaticReqSend_ = true;
                response("activation");

            }
        }
        if (RTCLogger.getLogger().isLogEnableFor(10000))
            RTCLogger.getLogger().debug("<<");
    }

    /**
     * Re-check without a request where possible; IntervalTimerTask also calls it. A stored expiry
     * that isLicenseActive still accepts only restarts the timers; an expired or missing one
     * triggers a new activation request. For a trial, 1 to 168 remaining hours sends 2011 locally,
     * anything else requests a trial, sends 2012 and shows the license screen.
     */
    public void startProcessAfterActivation() {
        if (RTCLogger.getLogger().isLogEnableFor(10000))
            RTCLogger.getLogger().debug(">>");

        Account account = AccountInterface.getObject().getActiveAccount();

        if (null == account)
            return;

        account_ = account;

        String siteTag = "";
        if (null != account_.getStringValues(90))
            siteTag = account_.getStringValues(90);

        boolean isGraceTimeAdded = account_.getBooleanValues(97);

        if (RTCLogger.getLogger().isLogEnableFor(20000))
            RTCLogger.getLogger().info("Site tag :: " + siteTag + "\nIs Grace time :: " + isGraceTimeAdded);

        getDetails();

        if (siteTag.trim().length() > 0) {
            expiry_date_ = account_.getStringValues(91);
            REQ_METHOD = "activation";

            // Only when grace is flagged (account boolean 97) is the grace end reloaded from
            // account string 93; otherwise extendedExpiryDate_ keeps its earlier value.
            if (isGraceTimeAdded)
                extendedExpiryDate_ = account_.getStringValues(93);

            if (RTCLogger.getLogger().isLogEnableFor(20000))
                RTCLogger.getLogger().info("Extended expiry :: " + extendedExpiryDate_);

            // isLicenseActive also sets expiryTime_, which startTimer uses to size the next timer,
            // so this order is needed.
            if ((expiry_date_.trim().length() > 0) && isLicenseActive()) {
                startTimer();
            } else {
                response(REQ_METHOD);
            }
        } else {
            // REQ_METHOD must be "trial" before trialTimeDifference runs, because that method
            // returns 0 for any other method, which would send this down the request branch.
            REQ_METHOD = "trial";

            int timeDiff = trialTimeDifference();

            // E.g. a trial started 100 hours ago leaves 68 hours, so 2011 is sent; 0 or a negative
            // remainder falls into the else branch.
            if (timeDiff > 0 && timeDiff <= LOCAL_TRAIL_EXPIRE_HOURS) {
                response_Method_ = REQ_METHOD;
                sendCommandToCore(2011);
            } else {
                response(REQ_METHOD);
                sendCommandToCore(2012);
                if (gui_ != null)
                    gui_.postToMainActivity(17, "SHOW_LICENSE_MODE");
            }
        }
        if (RTCLogger.getLogger().isLogEnableFor(10000))
            RTCLogger.getLogger().debug("<<");
    }


    /**
     * Requests are asynchronous: the method name is stored in the shared REQ_METHOD, which
     * Request.doInBackground reads later on its worker thread to build the URL.
     */
    public void response(String method) {

        if (RTCLogger.getLogger().isLogEnableFor(10000))
            RTCLogger.getLogger().debug(">>");
        REQ_METHOD = method;

        Account account = AccountInterface.getObject().getActiveAccount();
        if (null != account)
            account_ = account;
        new Request().execute();

        if (RTCLogger.getLogger().isLogEnableFor(10000))
            RTCLogger.getLogger().debug("<<");
    }


    /*
     * -----------------------------------------------------------
	 * 				API_REQUESTED
	 * -----------------------------------------------------------
	 * */
    /* make request for API call */
    private int makeRequest(String myURL) {
        // Returns the HTTP status only when the body parsed as a JSON object, -1 for any other
        // body. HttpURLConnection.getInputStream throws for 4xx and 5xx statuses, and the catch
        // then returns the status already read, e.g. 500 without parsing; a connection failure
        // leaves -1. Request treats every value other than 200 as a failure.
        String result = "";
        // Cleared per call so a reason from an earlier reply is not kept when this one fails.
        error_reason_ = "";
        int responseCode = -1;

        GUIController.byPassCertificate();

        try {
            java.net.URL urlObject = new URL(myURL);
            HttpURLConnection conn = (HttpURLConnection) urlObject.openConnection();
            conn.setConnectTimeout(HTTP_TIME_OUT);
            conn.connect();

            responseCode = conn.getResponseCode();

            InputStream is = null;
            is = conn.getInputStream();
            BufferedReader br;
            String line;

            br = new BufferedReader(new InputStreamReader(is));

            while ((line = br.readLine()) != null) {
                result += line;
                result += "\n";
            }

            // parseJsonData fills the license fields as a side effect; a 200 with non-JSON content
            // is reported as -1.
            boolean isVaildJSON = parseJsonData(result);
            if (isVaildJSON)
                return responseCode;
            else
                return -1;
        } catch (Exception e) {

            if (RTCLogger.getLogger().isLogEnableFor(40000))
                RTCLogger.getLogger().error("E:: " + e.toString());
        }
        return responseCode;
    }

    /* get error_code here */
    private void handleHttpSuccessResponse() {
        // Runs for HTTP 200 with a parsed body and branches on the license code inside it. Code
        // 200 tidies the grace flag, resets the failure counter and then either confirms the
        // license (saving the key and expiry, provisioning, scheduling the next check) or handles
        // exhaustion; codes 400, 403, 404, 405, 411 and 415 map to dialogs and core events.
        if (RTCLogger.getLogger().isLogEnableFor(20000))
            RTCLogger.getLogger().info("==");
        if (200 == license_response_code_) {
            /* if we got grace time for activation period */
            account_ = AccountInterface.getObject().getActiveAccount();

            // Grace cleanup: with no grace date the flag (account boolean 97) is cleared; with
            // one, both are cleared once the server expiry lies more than a second after the grace
            // end, e.g. a renewed expiry ten days past the grace end gives a positive difference
            // and removes the grace state.
            if (null != account_ && account_.getBooleanValues(97)) {

                if (extendedExpiryDate_.trim().equals("")) {
                    account_.setBooleanValues(97, false);


                    if (RTCLogger.getLogger().isLogEnableFor(10000))
                        RTCLogger.getLogger().debug("UPDATE_ACCOUNT");

                    AccountInterface.getObject().updateAccount(account_);
                } else {
                    long timeDiff = calculateTimeDifference(expiry_date_, extendedExpiryDate_);
                    if (timeDiff > 1000L) {
                        account_.setStringValues(93, "");
                        account_.setBooleanValues(97, false);

                        if (RTCLogger.getLogger().isLogEnableFor(10000))
                            RTCLogger.getLogger().debug("UPDATE_ACCOUNT");

                        AccountInterface.getObject().updateAccount(account_);
                    }
                }
            }

            // Successful contact resets the counter; createFile persists it only when its delete
            // decision rewrites the file, and getDetails then reloads the in-memory fields from
            // disk.
            failureCounter_ = "0";
            createFile();
            getDetails();

            prv_response_Method_ = response_Method_;

            if (isLicenseActive()) {
                /* if license is active here */
                sendCommandToCore(2011);
                /* means license is valid for activation period */
                if (response_Method_.equals("activation")) {
                    // A confirmed activation ends the local trial: the expiry is moved to now,
                    // written out, and the pending trial re-request is cancelled.
                    getDetails();
                    changeTrialExpiryDate();
                    createFile();
                    removeRequestingTrialTimer();

                    account_ = AccountInterface.getObject().getActiveAccount();
                    // The typed key becomes the stored tag, and string 91 gets the expiry, only
                    // after the server has confirmed it.
                    if ((account_ != null) && !tempSiteKey_.trim().equals(""))
                        account_.setStringValues(90, tempSiteKey_);

                    if (account_ != null && !expiry_date_.trim().equals("")) {
                        account_.setStringValues(91, expiry_date_.trim());
                    }

                    if (RTCLogger.getLogger().isLogEnableFor(10000))
                        RTCLogger.getLogger().debug("UPDATE_ACCOUNT");

                    AccountInterface.getObject().updateAccount(account_);

                    // Only requests with isAutomaticReqSend_ false show the activation-success
                    // dialog.
                    if (!isAutomaticReqSend_)
                        showAlert(0, ACTIVATE_ALERT);

                    if (!isValidHTTPURL(prov_URL_)) {
                        prov_URL_ = "";
                    }

                    if (RTCLogger.getLogger().isLogEnableFor(20000))
                        RTCLogger.getLogger().info("Provisioning URL :: " + prov_URL_);

                    String uName = "";
                    String siteTag = "";

                    if (null != account_) {
                        uName = account_.getStringValues(3);
                        siteTag = account_.getStringValues(135);
                    }

                    // Provisioning runs only when a URL came back, account boolean 66 is false,
                    // and not both the username (string 3) and string 135 are non-empty.
                    boolean isSiteTagPresent = false;

                    if (siteTag.trim().length() > 0 && uName.length() > 0)
                        isSiteTagPresent = true;

                    boolean isUMCset = account_.getBooleanValues(66);

                    if (prov_URL_.length() > 0 && (isSiteTagPresent == false) && !isUMCset) {
                        try {
                            // Provisioning waits while there is an incoming or waiting call (the
                            // check returns -1 when there is none) or any GUI line exists; the
                            // waiting timer re-checks every minute.
                            if (-1 == GUIController.checkAnyIncomingWaitingCall() && (GUIController.guiLines_ == null || GUIController.guiLines_.size() <= 0)) {
                                doProvisioning(prov_URL_);
                            } else {

                                addInCallWaitingTimer();
                            }

                        } catch (Exception e) {
                            if (RTCLogger.getLogger().isLogEnableFor(40000))
                                RTCLogger.getLogger().error("Exception :: " + e.toString());

                        }
                    }


                    // Without UMC the file's last-update stamp is refreshed when it is empty or
                    // more than a day off, and another automatic request is scheduled 86,400,000
                    // ms (24 hours) later.
                    if (!GUIController.isAccountRegisterWithUMC()) {
                        if (RTCLogger.getLogger().isLogEnableFor(20000))
                            RTCLogger.getLogger().info("Last Updated Date :: " + lastUpdatedDate_);

                        if (isNeedToChangeDateOrTimer()) {
                            if (RTCLogger.getLogger().isLogEnableFor(20000))
                                RTCLogger.getLogger().info("Need to change date:: ");
                            // Forcing the delete makes createFile write the new stamp; it is reset
                            // right after so later calls fall back to deletingFile's decision.
                            isDeletingFile_ = true;
                            String time = sdf_.format(Calendar.getInstance().getTime());
                            lastUpdatedDate_ = time;
                        }
                        createFile();
                        isDeletingFile_ = false;
                        addActivatingRequestTimer(86400000L);
                    }

                }
            } else {
                // License code 200 but not active: a trial reply means the trial is used up; an
                // activation reply first tries the UMC grace period, then expires the license.
                if (response_Method_.equals("trial"))
                    showAlert(0, TRIAL_EXHAUSTED);
                else if (response_Method_.equals("activation")) {

                    // A UMC account not yet in grace gets a grace period: countExtendedExpiryDate
                    // returns now plus 30 days, so isLicenseActive sees about 2,592,000,000 ms
                    // left and accepts it; the flag and date are saved, the user is told, a daily
                    // re-check is set unless ZaldeRel.isDeviceTC is set, and the method returns
                    // before 2012 is sent. An account already in grace and still within it just
                    // gets the daily re-check.
                    if (GUIController.isAccountRegisterWithUMC()) {
                        account_ = AccountInterface.getObject().getActiveAccount();

                        resetFailureCount();

                        if (null != account_) {
                            extendedExpiryDate_ = account_.getStringValues(93);

                            boolean isGraceTimeAdded = account_.getBooleanValues(97);
                            if (!isGraceTimeAdded) {
                                expiry_date_ = account_.getStringValues(91);

                                // A blank stored expiry gives a blank grace date, so the test
                                // below fails and the license is expired.
                                extendedExpiryDate_ = countExtendedExpiryDate(expiry_date_);
                                if (expiry_date_.trim().length() > 0 && isLicenseActive()) {

                                    account_.setBooleanValues(97, true);
                                    account_.setStringValues(93, extendedExpiryDate_);

                                    if (RTCLogger.getLogger().isLogEnableFor(10000))
                                        RTCLogger.getLogger().debug("UPDATE_ACCOUNT");

                                    AccountInterface.getObject().updateAccount(account_);

                                    showAlert(0, GRACE_TIME_ADDED);

                                    if (!ZaldeRel.isDeviceTC)
                                        addActivatingRequestTimer(86400000L);

                                    return;
                                }
                            } else if (isLicenseActive()) {

                                if (!ZaldeRel.isDeviceTC)
                                    addActivatingRequestTimer(86400000L);

                                return;
                            }
                        }
                    }

                    // Reached when no grace applies: in-memory dates and the account's license
                    // values are cleared before the exhausted dialog.
                    expiry_date_ = "";
                    extendedExpiryDate_ = "";

                    updateAccountAfterLicenseExpire(account_);

                    showAlert(0, LICENSE_EXHAUSTED);
                }
                // Both exhausted branches reach this unless a grace path returned above.
                sendCommandToCore(2012);

            }
        } /* if response code is other than http 200 means 'ok' */ else {
            if (RTCLogger.getLogger().isLogEnableFor(20000))
                RTCLogger.getLogger().info("Is automatic request send :: " + isAutomaticReqSend_);

            // Codes other than 200 in the body. 400 alerts only for non-automatic requests and
            // sends 2012 only when the local trial has no time left.
            if (400 == license_response_code_) {
                if (!isAutomaticReqSend_)
                    showAlert(0, INVALID_REQUEST);

                if (!isTrialTimeRemain())
                    sendCommandToCore(2012);

            } else if (403 == license_response_code_) {
                // 403 only shows INCORRECT_SITETAG for a non-automatic request; nothing else
                // changes.
                if (!isAutomaticReqSend_)
                    showAlert(0, INCORRECT_SITETAG);

            } else if (404 == license_response_code_) {
                // 404 always shows INVALID_SITE_ID and clears the in-memory dates; account license
                // values are cleared and 2012 sent only when the local trial is also over.
                if (!isTrialTimeRemain()) {
                    //update account
                    Account account = AccountInterface.getObject().getActiveAccount();
                    if (null != account) {
                        account_ = account;
                        updateAccountAfterLicenseExpire(account_);
                    }

                    sendCommandToCore(2012);

                }

                expiry_date_ = "";
                extendedExpiryDate_ = "";

                showAlert(0, INVALID_SITE_ID);
            } else if (405 == license_response_code_) {

                // 405 first tries the same UMC grace logic as the success branch; without UMC or
                // grace, the license is expired only when no local trial time remains.
                if (GUIController.isAccountRegisterWithUMC()) {

                    account_ = AccountInterface.getObject().getActiveAccount();

                    resetFailureCount();

                    if (null != account_) {
                        extendedExpiryDate_ = account_.getStringValues(93);

                        boolean isGraceTimeAdded = account_.getBooleanValues(97);

                        if (!isGraceTimeAdded) {
                            expiry_date_ = account_.getStringValues(91);

                            extendedExpiryDate_ = countExtendedExpiryDate(expiry_date_);

                            if (expiry_date_.trim().length() > 0 && isLicenseActive()) {

                                account_.setBooleanValues(97, true);
                                account_.setStringValues(93, extendedExpiryDate_);

                                if (RTCLogger.getLogger().isLogEnableFor(10000))
                                    RTCLogger.getLogger().debug("UPDATE_ACCOUNT");

                                AccountInterface.getObject().updateAccount(account_);

                                showAlert(0, GRACE_TIME_ADDED);

                                if (!ZaldeRel.isDeviceTC)
                                    addActivatingRequestTimer(86400000L);

                                return;
                            }
                        } else if (isLicenseActive()) {

                            if (!ZaldeRel.isDeviceTC)
                                addActivatingRequestTimer(86400000L);

                            return;
                        }
                    }
                }

                if (!isTrialTimeRemain()) {

                    //update account
                    Account account = AccountInterface.getObject().getActiveAccount();
                    if (null != account) {
                        account_ = account;
                        updateAccountAfterLicenseExpire(account_);
                    }

                    sendCommandToCore(2012);

                    expiry_date_ = "";
                    extendedExpiryDate_ = "";

                    showAlert(0, LICENSE_EXHAUSTED);
                }
            } else if (411 == license_response_code_) {
                // 411: the trial is marked as used (0 hours, expiry moved to now and written)
                // before the DEVICE_EXISTS dialog.
                trial_usage_ = 0;
                getDetails();
                changeTrialExpiryDate();
                createFile();

                showAlert(0, DEVICE_EXISTS);

                if (!isTrialTimeRemain()) {
                    sendCommandToCore(2012);
                }

            } else if (415 == license_response_code_) {
                // 415 ends the trial the same way and shows TRIAL_EXHAUSTED.
                changeTrialExpiryDate();
                createFile();
                showAlert(0, TRIAL_EXHAUSTED);
                if (!isTrialTimeRemain())
                    sendCommandToCore(2012);
            }

            if (!prv_response_Method_.trim().equals("")) {
                response_Method_ = prv_response_Method_;
            }
        }
    }

    /* get error_code here for failure of HTTP request */
    private void handleHttpFailureResponse(int responseCode) {
        // Runs when makeRequest gave anything but 200, including -1 for no connection or a
        // non-JSON body. A trial request falls back to the local trial hours. An activation
        // request keeps or grants UMC grace, or expires the license; without UMC it alerts
        // according to isAutomaticReqSend_, grows the failure counter by whole days since the last
        // update and retries in 24 hours.
        if (RTCLogger.getLogger().isLogEnableFor(10000))
            RTCLogger.getLogger().debug("== ::" + REQ_METHOD);

        if (REQ_METHOD.equals("trial")) {
            createFile();
            int timeDiff = trialTimeDifference();
            // Same 1 to 168 hour window as startProcessAfterActivation; e.g. 5 hours left sends
            // 2011.
            if (timeDiff > 0 && timeDiff <= LOCAL_TRAIL_EXPIRE_HOURS) {
                response_Method_ = REQ_METHOD;
                sendCommandToCore(2011);
            } else {
                sendCommandToCore(2012);
                if (gui_ != null)
                    gui_.postToMainActivity(17, "SHOW_LICENSE_MODE");
            }

        } else if (REQ_METHOD.equals("activation")) {
            if (RTCLogger.getLogger().isLogEnableFor(20000))
                RTCLogger.getLogger().info("Site Key :: " + siteTageKey_);

            if (GUIController.isAccountRegisterWithUMC()) {

                account_ = AccountInterface.getObject().getActiveAccount();

                resetFailureCount();

                if (null != account_) {
                    expiry_date_ = account_.getStringValues(91);

                    // A stored expiry (or grace end) still ahead means the outage is tolerated;
                    // the daily retry is set only when grace is flagged and ZaldeRel.isDeviceTC is
                    // false.
                    if (isLicenseActive()) {
                        if (!ZaldeRel.isDeviceTC && account_.getBooleanValues(97))
                            addActivatingRequestTimer(86400000L);

                        return;
                    }

                    extendedExpiryDate_ = account_.getStringValues(93);

                    boolean isGraceTimeAdded = account_.getBooleanValues(97);

                    if (!isGraceTimeAdded) {

                        extendedExpiryDate_ = countExtendedExpiryDate(expiry_date_);
                        if (expiry_date_.trim().length() > 0 && isLicenseActive()) {

                            account_.setBooleanValues(97, true);
                            account_.setStringValues(93, extendedExpiryDate_);

                            if (RTCLogger.getLogger().isLogEnableFor(10000))
                                RTCLogger.getLogger().debug("UPDATE_ACCOUNT");

                            AccountInterface.getObject().updateAccount(account_);

                            showAlert(0, GRACE_TIME_ADDED);

                            if (!ZaldeRel.isDeviceTC)
                                addActivatingRequestTimer(86400000L);

                            return;
                        }
                    }

                    // No grace possible and no time left: license values are cleared and 2012 is
                    // sent.
                    updateAccountAfterLicenseExpire(account_);

                    sendCommandToCore(2012);
                }
            } else {
                //if not in UMC's pool
                account_ = AccountInterface.getObject().getActiveAccount();
                // A non-automatic request reports SERVER_NOT_REACHABLE when the stored counter
                // exceeds 30, otherwise REQUEST_TIMEOUT; an automatic one alerts only for HTTP 408
                // when account boolean 94 is false.
                if (!isAutomaticReqSend_) {
                    if (Integer.parseInt(failureCounter_.trim()) > MAX_RETRY)
                        showAlert(0, SERVER_NOT_REACHABLE);
                    else
                        showAlert(0, REQUEST_TIMEOUT);
                } else if (!account_.getBooleanValues(94)) {
                    if (408 == responseCode) {
                        showAlert(0, REQUEST_TIMEOUT);
                    }
                }

                String siteTag = null != account_.getStringValues(90) ? account_.getStringValues(90) : "";

                if (siteTag.length() > 0) {
                    // Worked example: FAILURE_COUNT 5 and a last update 3.5 days ago gives
                    // increamentCounter() 3, so failureCounter_ becomes "8"; 29 plus 2 days gives
                    // 31, which exceeds MAX_RETRY and sends 2012 with SERVER_NOT_REACHABLE.
                    int failureCount = FAILURE_COUNT + increamentCounter();
                    failureCounter_ = String.valueOf(failureCount);

                    if (failureCount > MAX_RETRY) {

                        sendCommandToCore(2012);

                        showAlert(0, SERVER_NOT_REACHABLE);
                    }

                    if (isNeedToChangeDateOrTimer())
                        lastUpdatedDate_ = sdf_.format(Calendar.getInstance().getTime());

                    createFile();

                    // The retry and counter update happen only when a site tag is stored.
                    addActivatingRequestTimer(86400000L);
                }
            }
        }
    }

    /*
     * -----------------------------------------------------------
	 * 				GET_DETAILS
	 * -----------------------------------------------------------
	 * */
    private boolean parseJsonData(String result) {
        // Fills the license fields from the reply with opt* getters, so missing keys become "" or
        // 0 instead of throwing; only a body that is not a JSON object returns false. A trial
        // reply sets trial_usage_ from "allowed_hours" (-1 when blank, unchanged when not
        // numeric); any other reply takes "expiry_date" and reloads the grace date from account
        // string 93.
        boolean isValid = false;
        try {
            JSONObject details = new JSONObject(result);
            license_response_code_ = details.optInt("response_code");
            response_Method_ = details.optString("request").toString();
            device_ID_ = details.optString("device_id").toString();
            product_ = details.optString("product").toString();
            prov_URL_ = details.optString("url").toString();
            error_reason_ = details.optString("reason").toString();


            if (response_Method_.equals("trial")) {
                String allowed_hours = details.optString("allowed_hours").toString();

                try {
                    trial_usage_ = allowed_hours != null && allowed_hours.trim().length() > 0
                            ? Integer.parseInt(allowed_hours)
                            : -1;
                } catch (Exception e) {
                    if (RTCLogger.getLogger().isLogEnableFor(40000))
                        RTCLogger.getLogger().error("Exception :: " + e.toString());
                }
            } else {
                expiry_date_ = details.optString("expiry_date");

                if (account_ != null) {
                    extendedExpiryDate_ = account_.getStringValues(93);
                }
            }
            isValid = true;

            if (RTCLogger.getLogger().isLogEnableFor(20000))
                RTCLogger.getLogger().info("Parsing of Data:: " + "\nResponse Code ::" + license_response_code_ +
                        "\nDevice ID :: " + device_ID_ +
                        "\nTrial Use:: " + trial_usage_ +
                        "\nProduct :: " + product_ +
                        "\nProvisioning URL ::" + prov_URL_ +
                        "\nMethod:: " + response_Method_ +
                        "\nExpiry Date:: " + expiry_date_ +
                        "\n Reason:: " + error_reason_);


        } catch (Exception ex) {

            if (RTCLogger.getLogger().isLogEnableFor(40000))
                RTCLogger.getLogger().error("Exception:: " + ex.toString());
            isValid = false;
        }
        return isValid;
    }

 /*
 * ------------------------------------------------------
 * 				LICENSE_ACTIVE
 * ------------------------------------------------------
 * */

    /* check whether license is active or not */
    public boolean isLicenseActive() {
        // Rules: with no account, false. For a trial, trial_usage_ above 0 is active, -1 defers to
        // the local file expiry, 0 is inactive. For activation the counter must be below 30 or the
        // account on UMC, a typed or stored key must exist, and the expiry (the grace end when on
        // UMC with one set) must be more than 1,000 ms ahead; e.g. two hours ahead stores
        // expiryTime_ 7,200,000 and returns true. Any other method is inactive.
        if (RTCLogger.getLogger().isLogEnableFor(10000))
            RTCLogger.getLogger().debug(">> :: " + response_Method_.length() + "::" + REQ_METHOD);

        boolean isActive = false;
        // An empty reply method is replaced by the method just requested, and this change stays in
        // the field.
        if (response_Method_.length() == 0 || response_Method_.trim().equals("")) {
            response_Method_ = REQ_METHOD;
        }

        account_ = AccountInterface.getObject().getActiveAccount();

        if (null != account_) {

            if (RTCLogger.getLogger().isLogEnableFor(20000))
                RTCLogger.getLogger().info("Counter :: " + failureCounter_);


            String siteTag = "";

            if (null != account_ && null != account_.getStringValues(90))
                siteTag = account_.getStringValues(90);


            if (RTCLogger.getLogger().isLogEnableFor(20000))
                RTCLogger.getLogger().info("Temp Site Key :: " + tempSiteKey_ + " Site Key  :: " + siteTag);


            if (response_Method_.equals("trial")) {
                if (RTCLogger.getLogger().isLogEnableFor(20000))
                    RTCLogger.getLogger().info("Trial usage :: " + trial_usage_);


                if (-1 == trial_usage_) {
                    isActive = isTrialTimeRemain();
                }


                if (trial_usage_ > 0) {
                    isActive = true;
                }
            } else {
                if (RTCLogger.getLogger().isLogEnableFor(20000))
                    RTCLogger.getLogger().info("FAILURE_COUNT :: " + failureCounter_);

                int counter = 0;
                try {
                    counter = Integer.parseInt(failureCounter_.trim());
                } catch (Exception e) {
                    // A non-numeric counter leaves 0, which counts as under the limit.
                    e.printStackTrace();
                }
                boolean isRegisterWithUMC = GUIController.isAccountRegisterWithUMC();


                if ((counter < MAX_RETRY || isRegisterWithUMC) && response_Method_.equals("activation")) {

                    if (tempSiteKey_.trim().length() > 0 || siteTag.trim().length() > 0) {
                        if (RTCLogger.getLogger().isLogEnableFor(20000))
                            RTCLogger.getLogger().info("Extended expiry Date :: " + extendedExpiryDate_);

                        try {

                            if (isRegisterWithUMC && extendedExpiryDate_.trim().length() > 0) {

                                if (RTCLogger.getLogger().isLogEnableFor(20000))
                                    RTCLogger.getLogger().info("Registered with UMC :: " + sdf_.format(Calendar.getInstance().getTime()));

                                expiryTime_ = calculateTimeDifference(extendedExpiryDate_, sdf_.format(Calendar.getInstance().getTime()));


                                if (RTCLogger.getLogger().isLogEnableFor(20000))
                                    RTCLogger.getLogger().info("calculated Extended Expiry time :: " + expiryTime_);


                                if (expiryTime_ > 1000L)
                                    isActive = true;
                            } else {
                                if (expiry_date_.trim().length() > 0) {
                                    expiryTime_ = calculateTimeDifference(expiry_date_, sdf_.format(Calendar.getInstance().getTime()));

                                    if (RTCLogger.getLogger().isLogEnableFor(20000))
                                        RTCLogger.getLogger().info("calculated Expiry time :: " + expiryTime_);

                                    if (expiryTime_ > 1000L)
                                        isActive = true;
                                }
                            }
                        } catch (Exception e) {
                            if (RTCLogger.getLogger().isLogEnableFor(40000))
                                RTCLogger.getLogger().error("Exception :: " + e.toString());
                        }
                    }
                }
            }
        }

        if (RTCLogger.getLogger().isLogEnableFor(10000))
            RTCLogger.getLogger().debug("<< :: " + isActive);


        return isActive;
    }


    /*
     * -----------------------------------------------------------
	 * 			createFile()/getDetails()/DATE/FILE/deletingFile()
	 * -----------------------------------------------------------
	 * */
    public void adjustLicenseDate() {
        // Called by makeURL before every request. For a trial it stamps activation now and expiry
        // seven days later, but only while the activation date is still the single-space marker;
        // for activation it stamps activeActivationDate_ under the same rule. The values stay in
        // memory until createFile writes them.
        Calendar cal = Calendar.getInstance();
        if (REQ_METHOD.equals("trial")) {
            if (trialActivationDate_.equals(" ")) {
                trialActivationDate_ = sdf_.format(cal.getTime());

                if (RTCLogger.getLogger().isLogEnableFor(20000))
                    RTCLogger.getLogger().info("Trial Active:: " + trialActivationDate_);
                // set trialExpiryDate
                cal.add(Calendar.DAY_OF_MONTH, 7);
                trialExpiryDate_ = sdf_.format(cal.getTime());

                if (RTCLogger.getLogger().isLogEnableFor(20000))
                    RTCLogger.getLogger().info("Trial expire:: " + trialExpiryDate_);
                //reduce date
                cal.add(Calendar.DAY_OF_MONTH, -7);
            }
        } else {
            if (activeActivationDate_.equals(" "))
                activeActivationDate_ = sdf_.format(cal.getTime());
        }
    }

    /* store trial dates and failure count in a read-only data file */
    public void createFile() {
        // Writes the four Key:value lines only when no file is left after the delete decision, so
        // changed fields reach disk only when deletingFile() or isDeletingFile_ forces a delete;
        // an existing kept file is marked read-only and left untouched. Errors are logged and
        // ignored.
        try {

            File myfile = new File(DATA_FILE);
            // deletingFile returns false for a missing file; that file is still written below
            // because exists() is false.
            boolean isDeteting = deletingFile();

            if (isDeteting || isDeletingFile_) {
                myfile.delete();

            }
            myfile.setReadOnly();

            if (myfile.exists()) {
                return;
            }
            myfile.createNewFile();
            FileWriter filewriter = new FileWriter(myfile);
            BufferedWriter buffer = new BufferedWriter(filewriter);
            buffer.append(fileData_[0]).append(":").append(trialActivationDate_).append("\n");
            buffer.append(fileData_[1]).append(":").append(trialExpiryDate_).append("\n");
            buffer.append(fileData_[2]).append(":").append(lastUpdatedDate_).append("\n");
            buffer.append(fileData_[3]).append(":").append(failureCounter_).append("\n");

            buffer.close();
        } catch (Exception e) {
            if (RTCLogger.getLogger().isLogEnableFor(40000))
                RTCLogger.getLogger().error("E :: " + e.toString());
        }
    }

    /* get data from private file */
    public boolean getDetails() {
        // Loads the four fields from the file into memory, overwriting unsaved values; returns
        // true only when the file exists and was read to the end.
        if (RTCLogger.getLogger().isLogEnableFor(10000))
            RTCLogger.getLogger().debug(">>");
        boolean result = false;
        try {

            File myfile = new File(DATA_FILE);
            if (myfile.exists()) {
                BufferedReader reader = new BufferedReader(new FileReader(myfile));

                String line;

                String[] data;

                while ((line = reader.readLine()) != null) {

                    // A line ending in ':' gets a space so split keeps a second element; e.g.
                    // "Last_Updated_Date:" becomes a blank value instead of throwing on data[1].
                    // An empty line makes charAt(-1) throw, and the outer catch returns false with
                    // earlier lines already applied.
                    String lastChar = String.valueOf(line.charAt(line.length() - 1));
                    if (lastChar.equals(":")) {
                        line = line + " ";
                    }
                    data = line.split(":");

                    // The index is not used: each pass tests the same line against the four keys
                    // and breaks on most matches.
                    for (int i = 0; i < fileData_.length; i++) {
                        if (data[0].equals(fileData_[0])) {
                            // Date values are kept untrimmed so a stored single space still reads
                            // as the unset marker.
                            trialActivationDate_ = data[1];
                            tempActivationDate_ = data[1];

                            if (RTCLogger.getLogger().isLogEnableFor(20000))
                                RTCLogger.getLogger().info("TrialActivationDate:: " + trialActivationDate_);
                            break;
                        } else if (data[0].equals(fileData_[1])) {
                            trialExpiryDate_ = data[1];

                            if (RTCLogger.getLogger().isLogEnableFor(20000))
                                RTCLogger.getLogger().info("TrialExpiryDate:: " + trialExpiryDate_);
                            break;
                        } else if (data[0].equals(fileData_[2])) {
                            lastUpdatedDate_ = data[1].trim();
                        } else if (data[0].equals(fileData_[3])) {
                            failureCounter_ = data[1].trim();
                            if (!failureCounter_.equals("")) {
                                // A non-numeric counter throws here; the outer catch ends reading.
                                FAILURE_COUNT = Integer.parseInt(failureCounter_);
                            }
                            break;
                        }
                    }
                }
                reader.close();
                result = true;
            } else {
                if (RTCLogger.getLogger().isLogEnableFor(40000))
                    RTCLogger.getLogger().error("File is not exist");
            }
        } catch (Exception e) {
            if (RTCLogger.getLogger().isLogEnableFor(40000))
                RTCLogger.getLogger().error("E :: " + e.toString());
        }
        if (RTCLogger.getLogger().isLogEnableFor(10000))
            RTCLogger.getLogger().debug("<< :: " + result);
        return result;
    }


    /* remaining trial hours since the trial activation date */
    private int trialTimeDifference() {
        // Remaining trial hours; computed only for a "trial" request with a known activation date,
        // otherwise 0 with trial_usage_ untouched. Used hours are whole hours since activation;
        // e.g. 50.5 hours gives 50 used and 118 left, 200 hours returns -32 and sets trial_usage_
        // to 0. An unparsable activation date counts as 0 hours used.
        if (RTCLogger.getLogger().isLogEnableFor(10000))
            RTCLogger.getLogger().debug(">>");

        int diff = 0;
        if ("trial".equals(REQ_METHOD) && !trialActivationDate_.trim().equals("")) {

            if (RTCLogger.getLogger().isLogEnableFor(20000))
                RTCLogger.getLogger().info("Trail Start:: " + trialActivationDate_);

            int usedHours = 0;
            try {
                long time = calculateTimeDifference(sdf_.format(Calendar.getInstance().getTime()), trialActivationDate_);

                if (time >= HOURS_MILIS_CONVERTER)
                    usedHours = (int) (time / HOURS_MILIS_CONVERTER);

                if (RTCLogger.getLogger().isLogEnableFor(20000))
                    RTCLogger.getLogger().info("Used hours :: " + usedHours);

            } catch (Exception e) {
                if (RTCLogger.getLogger().isLogEnableFor(40000))
                    RTCLogger.getLogger().error("Exception :: " + e.toString());
            }

            usedHours_ = usedHours;
            diff = LOCAL_TRAIL_EXPIRE_HOURS - usedHours;


            if (diff >= 0)
                trial_usage_ = diff;
            else
                trial_usage_ = 0;
        }

        if (RTCLogger.getLogger().isLogEnableFor(10000))
            RTCLogger.getLogger().debug("<< :: " + diff);
        return diff;
    }

    /*
     * -----------------------------------------------------------
	 * 				makeURL()
	 * -----------------------------------------------------------
	 * */
    /* make url of HTTP request */
    private boolean makeURL(String req_METHOD) {
        // Builds the request URL into the URL field and returns false only for an activation with
        // no key at all, in which case Request sends nothing. adjustLicenseDate and
        // trialTimeDifference run for their side effects on the trial dates and usedHours_, which
        // the trial_usage parameter reports.
        boolean isMade = false;
        String sdk_VERSION = ZaldeRel.VERSION;
        String deviceModel = Build.MODEL;

        adjustLicenseDate();

        trialTimeDifference();

        Account account = AccountInterface.getObject().getActiveAccount();


        String uname = "";
        String domainName = "";
        String alternate_Domain = "";
        String siteTag = "";

        if (null != account) {
            account_ = account;
            uname = account.getStringValues(3).trim();
            domainName = account.getStringValues(7).trim();
            alternate_Domain = account.getStringValues(14).trim();
            siteTag = account.getStringValues(90);
            account = null;
        }


        // An alternate domain, when set, replaces the main one in the user identifiers.
        if (alternate_Domain.length() > 0)
            domainName = alternate_Domain;


        String user_id_modified = "";
        String ext_name_modified = "";

        // ext_name carries user@domain in Base64 and user_id its MD5 hex; both stay empty when
        // user or domain is missing.
        if (!uname.equals("") && !domainName.equals("")) {
            ext_name_modified = gui_.encryptByBase64Algo(uname + AT_THE_RATE + domainName);
            user_id_modified = md5(uname + AT_THE_RATE + domainName);
        }


        String method = "";
        String trail_usage = "";
        // Trial requests report hours used; activation requests report the current time as
        // launch_date in the sdf_ pattern.
        if (req_METHOD.equals("trial")) {
            method = "trial";
            trail_usage = "&trial_usage=" + usedHours_;
        } else {
            method = "activation";
            trail_usage = "&launch_date=" + sdf_.format(Calendar.getInstance().getTime());
        }

        if (!req_METHOD.equals("trial")) {

            // A typed key that differs from the stored tag wins; a null stored tag also falls back
            // to the typed key. Trial requests always send an empty site_id.
            if (!tempSiteKey_.equals(siteTag) && !tempSiteKey_.trim().equals("")) {
                siteTag = tempSiteKey_.trim();
            } else if (siteTag == null) {
                siteTag = tempSiteKey_.trim();
            }

            if (siteTag.trim().equals(""))
                return isMade;
        } else {
            siteTag = "";
        }

        //Replace space with underscore in software version and devicemodel
        sdk_VERSION = sdk_VERSION.replace(" ", "_");
        // Spaces become underscores because values are appended to the query string as they are.
        deviceModel = deviceModel.replace(" ", "_");

        String cmpAddr = "";

        if (account != null)
            cmpAddr = account.getStringValues(98);

        if (RTCLogger.getLogger().isLogEnableFor(20000))
            RTCLogger.getLogger().info("CMP ADDRESS :: " + cmpAddr);

        // A blank cmpAddr falls back to GUIController.getDefaultCMPAddress(), then to a fixed
        // host.
        if (cmpAddr.trim().length() <= 0) {
            cmpAddr = GUIController.getDefaultCMPAddress();

            if (cmpAddr.trim().length() <= 0) {
                cmpAddr = "licensing.example";
            }
        }

        String request_url = "https://" + cmpAddr;


        // device_id comes from CommonUtils.getDeviceMacAddress(true); product is fixed and the
        // platform fields come from android.os.Build.
        URL = request_url + "/admin/license?request=" + method + "&device_id=" + CommonUtils.getDeviceMacAddress(true) + trail_usage +
                "&user_id=" + user_id_modified + "&site_id=" + siteTag.trim() + "&product=bizfms&software_version=" + sdk_VERSION +
                "&platform_os=" + Build.VERSION.RELEASE + "&platform=Android&platform_model=" + deviceModel + "&ext_name=" + ext_name_modified;

        if (RTCLogger.getLogger().isLogEnableFor(20000))
            RTCLogger.getLogger().info("license url :: " + URL);
        isMade = true;

        return isMade;
    }

    /*
     * -----------------------------------------------------------
	 * 				addLicenseTimer()
	 * -----------------------------------------------------------
	 * */

    /* license expired: alert the user, clear the license data if the trial is over too, and notify the core */
    private void licenseExpireTask() {
        account_ = AccountInterface.getObject().getActiveAccount();

        String siteTag = "";
        if (null != account_ && null != account_.getStringValues(90))
            siteTag = account_.getStringValues(90);

        // The expiry dialog appears only for accounts with a stored site tag.
        if (siteTag.trim().length() > 0) {
            showAlert(0, LICENSE_EXHAUSTED);
        }

        boolean isTrialTimeRemain = isTrialTimeRemain();

        // Account license values and in-memory dates are cleared only when the local trial is also
        // over; 2012 is sent in both cases.
        if (!isTrialTimeRemain) {

            if (null != account_) {
                updateAccountAfterLicenseExpire(account_);
            }

            expiry_date_ = "";
            extendedExpiryDate_ = "";
        }

        sendCommandToCore(2012);
    }

    /* add expire timerTask for license */
    private void addLicenseTimer(long expires_at) {
        // One-shot expiry after expires_at ms; zero or negative delays schedule nothing and leave
        // any pending expiry timer in place.
        if (expires_at > 0) {
            removeLicenseTimer();
            licenseTrialTimer_ = new Timer();
            licenseExpireTimerTask_ = new LicenseExpireTimerTask();
            licenseTrialTimer_.schedule(licenseExpireTimerTask_, expires_at);
        }
    }

    private void removeLicenseTimer() {
        // Timer.cancel discards its scheduled tasks and ends the timer thread, purge drops
        // cancelled tasks, and nulling the fields lets the add methods and uninitialize see that
        // nothing is pending; the other remove methods follow the same steps.
        if (licenseTrialTimer_ != null) {
            licenseTrialTimer_.cancel();
            licenseTrialTimer_.purge();
            licenseTrialTimer_ = null;
        }

        if (licenseExpireTimerTask_ != null) {
            licenseExpireTimerTask_.cancel();
            licenseExpireTimerTask_ = null;
        }
    }

    /* add timerTask which'll continuously ask for delay time */
    private void addLicenseExpiryWaitingTimer() {
        // Postpones expiry by one minute when a line is active; the waiting task then expires
        // without checking lines again.
        removeLicenseExpiryWaitingTimer();
        popupTimer_ = new Timer();
        popupShowingTimerTask_ = new LicenseExpiryWaitingTimer();
        popupTimer_.schedule(popupShowingTimerTask_, MINUTE_IN_MILIS);
    }

    private void removeLicenseExpiryWaitingTimer() {
        if (popupTimer_ != null) {
            popupTimer_.cancel();
            popupTimer_.purge();
            popupTimer_ = null;
        }

        if (popupShowingTimerTask_ != null) {
            popupShowingTimerTask_.cancel();
            popupShowingTimerTask_ = null;
        }
    }

    /* we ask for new license here */
    private void addRequestingTrialTimer(long expiry_time) {
        // RequestingTrialTimer sends 2012 and a fresh trial request after expiry_time ms;
        // non-positive delays are ignored.
        if (expiry_time > 0) {
            removeRequestingTrialTimer();
            requestTrialTimer_ = new Timer();
            requestingTrialTimerTask_ = new RequestingTrialTimer();
            requestTrialTimer_.schedule(requestingTrialTimerTask_, expiry_time);
        }
    }

    private void removeRequestingTrialTimer() {
        if (requestTrialTimer_ != null) {
            requestTrialTimer_.cancel();
            requestTrialTimer_.purge();
            requestTrialTimer_ = null;
        }

        if (requestingTrialTimerTask_ != null) {
            requestingTrialTimerTask_.cancel();
            requestingTrialTimerTask_ = null;
        }
    }

     /*
     * -----------------------------------------------------------
	 * 				ACTIVATING_REQUEST_TIMER
	 * -----------------------------------------------------------
	 * */
    /* activating re-request timer */
    public void addActivatingRequestTimer(long expiry_time) {
        // Schedules an automatic activation request; callers pass 86,400,000 ms for a daily retry
        // or expiryTime_ from startTimer. When lines are busy at run time the request is handed to
        // the in-call timer, retried every minute.
        if (RTCLogger.getLogger().isLogEnableFor(10000))
            RTCLogger.getLogger().debug(">> :: " + expiry_time);

        if (expiry_time > 0) {
            removeActivatingRequestTimer();
            licenseActiveRequestTimer_ = new Timer();
            licenseActivateRequestTimerTask_ = new LicenseActivateRequestTimerTask();
            licenseActiveRequestTimer_.schedule(licenseActivateRequestTimerTask_, expiry_time);
        }

        if (RTCLogger.getLogger().isLogEnableFor(10000))
            RTCLogger.getLogger().debug("<<");
    }

    public void removeActivatingRequestTimer() {
        if (RTCLogger.getLogger().isLogEnableFor(10000))
            RTCLogger.getLogger().debug(">>");

        if (licenseActiveRequestTimer_ != null) {
            licenseActiveRequestTimer_.cancel();
            licenseActiveRequestTimer_.purge();
            licenseActiveRequestTimer_ = null;
        }

        if (licenseActivateRequestTimerTask_ != null) {
            licenseActivateRequestTimerTask_.cancel();
            licenseActivateRequestTimerTask_ = null;
        }
        if (RTCLogger.getLogger().isLogEnableFor(10000))
            RTCLogger.getLogger().debug("<<");
    }

    /**
     * Minute-by-minute retry used while a call line is active; see InCallRequsetTimer.
     */
    public void addInCallRequsetTimer(long expiry_time) {
        if (expiry_time > 0) {
            removeInCallRequsetTimer();
            inCallRequestTimer_ = new Timer();
            inCallRequestTimerTask_ = new InCallRequsetTimer();
            inCallRequestTimer_.schedule(inCallRequestTimerTask_, expiry_time);
        }
    }

    public void removeInCallRequsetTimer() {
        if (inCallRequestTimer_ != null) {
            inCallRequestTimer_.cancel();
            inCallRequestTimer_.purge();
            inCallRequestTimer_ = null;
        }

        if (inCallRequestTimerTask_ != null) {
            inCallRequestTimerTask_.cancel();
            inCallRequestTimerTask_ = null;
        }
    }

    /*
     * -----------------------------------------------------------
	 * 				START_TIMER()
	 * -----------------------------------------------------------
	 * */
    private void startTimer() {
        // Schedules the next check after each request and shows day-left alerts. Trial: remaining
        // hours under one day set a re-request after that many hours, e.g. 5 hours gives
        // 18,000,000 ms; otherwise a daily interval check on UMC or a daily trial request.
        // Activation: hours left from expiryTime_; on UMC over 24 hours means a daily interval,
        // less means a request at expiry; without UMC over 168 hours returns early with nothing
        // scheduled, otherwise the expiry timer is set.
        int trial_usage;
        if (REQ_METHOD.equals("trial")) {
            if (RTCLogger.getLogger().isLogEnableFor(20000))
                RTCLogger.getLogger().info("TRAIL");

            // -1 means unknown, so the hours are recomputed from the file dates.
            trial_usage = trial_usage_ == -1 ? trialTimeDifference() : trial_usage_;
            int calculateHours = trial_usage % 24;

            if ((trial_usage < 24) && calculateHours > 0) {
                addRequestingTrialTimer(calculateHours * HOURS_MILIS_CONVERTER);
            } else if (GUIController.isAccountRegisterWithUMC())
                addIntervalTimer(86400000L);
            else
                addRequestingTrialTimer(86400000L);
        } else {
            if (RTCLogger.getLogger().isLogEnableFor(20000))
                RTCLogger.getLogger().info("LICENSE ACTIVE");

            // E.g. expiryTime_ 90,000,000 gives 25 hours: on UMC a daily interval check, without
            // UMC an expiry timer in 25 hours, and in both cases the two-day alert below.
            long diff = expiryTime_ / HOURS_MILIS_CONVERTER;

            if (GUIController.isAccountRegisterWithUMC()) {

                if (RTCLogger.getLogger().isLogEnableFor(20000))
                    RTCLogger.getLogger().info("REGISTERED WITH uMC :: " + diff);

                if (diff > 24)
                    addIntervalTimer(86400000L);
                else
                    addActivatingRequestTimer(expiryTime_);

            } else {
                if (diff > LOCAL_TRAIL_EXPIRE_HOURS)
                    return;
                else
                    addLicenseTimer(expiryTime_);
            }
            trial_usage = (int) diff;
        }
        if (RTCLogger.getLogger().isLogEnableFor(20000))
            RTCLogger.getLogger().info("Hours :: " + trial_usage);

        // The "count" preference limits alerts to one per stage: 0 none shown, 1 the two-day alert
        // shown, 2 the last-day alert shown. E.g. 30 hours left with count 0 shows an alert with 2
        // days and stores 1; 10 hours left with count 0 or 1 shows one with 1 day and stores 2,
        // after which neither shows again.
        int sharedPrefValue = getTrialSharedPref();

        if (trial_usage >= 24 && trial_usage < (24 * 2)) {
            if (sharedPrefValue == 0) {
                showAlert(2, TIME_ALERT);
                setTrialSharedPref(1);
            }
            daysLeft_ = 1;
        } else if (trial_usage < 24 && trial_usage >= 1) {
            if (sharedPrefValue == 1 || sharedPrefValue == 0) {
                daysLeft_ = 1;
                showAlert(daysLeft_, TIME_ALERT);
                setTrialSharedPref(2);
            }
        }
    }

    /*
     * -----------------------------------------------------------
	 * 				deletingFile()
	 * -----------------------------------------------------------
	 * */
    private boolean deletingFile() {
        // Decides whether createFile must rewrite an existing file: a missing file gives false; a
        // changed trial activation (against a non-blank temp date) or any non-blank trial expiry
        // gives true; otherwise true only when FAILURE_COUNT differs from the counter string. E.g.
        // no trial dates and both counters 3 keep the file; "4" against 3 rewrites it. A
        // non-numeric counter string throws into createFile's catch.
        boolean isDeleting = true;
        try {
            File f = new File(DATA_FILE);
            if (!f.exists()) {
                isDeleting = false;
                return isDeleting;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!trialActivationDate_.equals(tempTrailActivationDate_) && !tempTrailActivationDate_.trim().equals("")) {

            if (RTCLogger.getLogger().isLogEnableFor(20000))
                RTCLogger.getLogger().info("Trial_Activation_Date:: " + trialActivationDate_ + ":-:" + tempTrailActivationDate_);

        } else if (!trialExpiryDate_.trim().equals("")) {

            if (RTCLogger.getLogger().isLogEnableFor(20000))
                RTCLogger.getLogger().info("Trial_Expiry_Date:: " + trialExpiryDate_);

        } else if (FAILURE_COUNT == Integer.parseInt(failureCounter_.trim())) {
            isDeleting = false;
        }

        return isDeleting;
    }

    /****
     * Uninitialize all timer
     *****/
    public void uninitialize() {
        // Cancels six timer kinds; the interval timer is not among them and is cancelled by
        // removeIntervalTimer.
        removeLicenseTimer();
        removeLicenseExpiryWaitingTimer();
        removeRequestingTrialTimer();
        removeActivatingRequestTimer();
        removeInCallRequsetTimer();
        removeInCallWaitingTimer();
    }

    /* show alert depends on type here with days count */
    public void showAlert(int no_ofDays, int value) {
        // Starts LicenseAlert with extras "Days" and "DialogType"; FLAG_ACTIVITY_NEW_TASK is
        // required when starting an activity from a context that is not an Activity.
        Intent intentDialer = new Intent(ZaldeRelContextProvider.getContext(), LicenseAlert.class);
        intentDialer.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intentDialer.putExtra("Days", no_ofDays);
        intentDialer.putExtra("DialogType", value);
        ZaldeRelContextProvider.getContext().startActivity(intentDialer);
    }


    /***************************************************************************************
     * Description : Send command to ZaldeRel
     * @param mEvent
     ***************************************************************************************/
    public void sendCommandToCore(int mEvent) {

        // Events are queued for the native core as GUIMessage objects; 2011 first runs the FCM
        // registration token check.
        if (mEvent == 2011) {
            //Check FCM registration token
            GUIController.checkFCMRegistrationToken();
        }
        GUIMessage guiMsg = new GUIMessage();
        guiMsg.mEvent = mEvent;
        NativeInterface.getObject().addToQueue(guiMsg);
    }

    /**
     * Same queueing with a number attached in mNumber and no token check.
     */
    public void sendCommandToCore(int mEvent, String sourceNum) {
        GUIMessage guiMsg = new GUIMessage();
        guiMsg.mEvent = mEvent;
        guiMsg.mNumber = sourceNum;
        NativeInterface.getObject().addToQueue(guiMsg);
    }


    /* whether the local trial expiry date has not passed yet */
    public boolean isTrialTimeRemain() {
        // Returns true while the file's trial expiry is still ahead, despite the variable name; a
        // past, equal or unparsable expiry gives false. It reloads the file first, replacing
        // in-memory dates. A blank activation date during a trial request returns true without
        // reading the file, so a trial not yet started counts as available.
        boolean isExpired = true;

        if (trialActivationDate_.trim().equals("") && REQ_METHOD.equals("trial")) {
            if (RTCLogger.getLogger().isLogEnableFor(20000))
                RTCLogger.getLogger().info("==");
        } else {
            try {

                getDetails();
                if (RTCLogger.getLogger().isLogEnableFor(20000))
                    RTCLogger.getLogger().info("== :: " + trialExpiryDate_);


                long result = calculateTimeDifference(trialExpiryDate_, sdf_.format(Calendar.getInstance().getTime()));
                if (result <= 0) {
                    isExpired = false;
                }
            } catch (Exception e) {
                if (RTCLogger.getLogger().isLogEnableFor(40000))
                    RTCLogger.getLogger().error("E:: " + e.toString());
                isExpired = false;
            }
        }

        if (RTCLogger.getLogger().isLogEnableFor(20000))
            RTCLogger.getLogger().info("== :: " + isExpired);

        return isExpired;
    }

    public boolean isTrialHoursLeft() {
        // Like isTrialTimeRemain but uses in-memory dates without reloading, and a blank
        // activation date gives false.
        boolean isExpired = false;

        if (trialActivationDate_.trim().equals("")) {
            if (RTCLogger.getLogger().isLogEnableFor(20000))
                RTCLogger.getLogger().info("==");
        } else {
            try {

                if (RTCLogger.getLogger().isLogEnableFor(20000))
                    RTCLogger.getLogger().info("== :: " + trialExpiryDate_);


                long result = calculateTimeDifference(trialExpiryDate_, sdf_.format(Calendar.getInstance().getTime()));
                if (result > 0) {
                    isExpired = true;
                }
            } catch (Exception e) {
                if (RTCLogger.getLogger().isLogEnableFor(40000))
                    RTCLogger.getLogger().error("E:: " + e.toString());
            }
        }

        if (RTCLogger.getLogger().isLogEnableFor(20000))
            RTCLogger.getLogger().info("== :: " + isExpired);

        return isExpired;
    }

    public boolean isTrialLeft() {
        if (RTCLogger.getLogger().isLogEnableFor(10000))
            RTCLogger.getLogger().debug(">>");

        // Reloads the file; a trial never started (blank activation) counts as left, otherwise the
        // expiry must still be ahead.
        boolean isRemain = false;
        getDetails();

        if (trialActivationDate_.trim().equals("")) {
            isRemain = true;
            if (RTCLogger.getLogger().isLogEnableFor(20000))
                RTCLogger.getLogger().info("==");

        } else {
            try {

                if (RTCLogger.getLogger().isLogEnableFor(20000))
                    RTCLogger.getLogger().info("== :: " + trialExpiryDate_);


                long result = calculateTimeDifference(trialExpiryDate_, sdf_.format(Calendar.getInstance().getTime()));
                if (result > 0) {
                    isRemain = true;
                }
            } catch (Exception e) {
                if (RTCLogger.getLogger().isLogEnableFor(40000))
                    RTCLogger.getLogger().error("E:: " + e.toString());
            }
        }

        if (RTCLogger.getLogger().isLogEnableFor(10000))
            RTCLogger.getLogger().debug("<< :: " + isRemain);

        return isRemain;
    }

    /* sets the trial expiry date to now unless it has already passed */
    public void changeTrialExpiryDate() {
        // Compares now minus expiry: e.g. expiry 3 hours ahead gives -10,800,000, so the expiry is
        // set to now; expiry 3 hours past gives a positive value and is left alone. A blank or
        // unparsable expiry is also reset. A blank activation date is set to the same time, so the
        // trial reads as used. Changes stay in memory; callers follow with createFile.
        if (RTCLogger.getLogger().isLogEnableFor(10000))
            RTCLogger.getLogger().debug("==");

        boolean isChangeNeeded = true;

        if (!trialExpiryDate_.trim().equals("")) {
            try {
                long time = calculateTimeDifference(sdf_.format(Calendar.getInstance().getTime()), trialExpiryDate_);

                if (RTCLogger.getLogger().isLogEnableFor(20000))
                    RTCLogger.getLogger().info("TIME:: " + time);

                isChangeNeeded = (time <= 0);
            } catch (Exception ex) {
                if (RTCLogger.getLogger().isLogEnableFor(40000))
                    RTCLogger.getLogger().error("Exception :: " + ex.toString());

            }
        }

        if (isChangeNeeded) {
            trialExpiryDate_ = "";

            try {
                trialExpiryDate_ = sdf_.format(Calendar.getInstance().getTime());
                if (trialActivationDate_.trim().equals("")) {
                    trialActivationDate_ = trialExpiryDate_;
                }
                if (RTCLogger.getLogger().isLogEnableFor(20000))
                    RTCLogger.getLogger().info("TIME:: " + trialExpiryDate_ + " :: " + trialActivationDate_);

            } catch (Exception e) {
                if (RTCLogger.getLogger().isLogEnableFor(40000))
                    RTCLogger.getLogger().error("E:: " + e.toString());
            }
        }
    }

    public boolean isExtendedActivationTimeLeft() {
        // True when the grace end lies more than one second ahead; a blank grace date gives false.
        boolean isExpired = false;

        if (extendedExpiryDate_.trim().length() > 0) {
            if (RTCLogger.getLogger().isLogEnableFor(20000))
                RTCLogger.getLogger().info("== :: " + extendedExpiryDate_);


            try {
                long result = calculateTimeDifference(extendedExpiryDate_, sdf_.format(Calendar.getInstance().getTime()));
                if (result > 1000L) {
                    isExpired = true;
                }
            } catch (Exception e) {
                if (RTCLogger.getLogger().isLogEnableFor(40000))
                    RTCLogger.getLogger().error("E:: " + e.toString());
            }
        }

        if (RTCLogger.getLogger().isLogEnableFor(20000))
            RTCLogger.getLogger().info("== :: " + isExpired);

        return isExpired;
    }


    public void doInitialProcess() {
        // Starts a fresh file: the key and activation stamp are blanked, the file removed, and
        // createFile writes the in-memory trial dates and counter as they currently stand.
        siteTageKey_ = "";
        activeActivationDate_ = "";
        try {
            File file = new File(DATA_FILE);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        createFile();
    }

    /**
     * MD5 used for user id of server
     * convert string into md5 string
     **/
    public static final String md5(final String s) {
        // Returns 32 lowercase hex digits, or "" if MD5 is unavailable; getBytes uses the platform
        // default charset.
        String digest = "";

        try {
            final MessageDigest digester = MessageDigest.getInstance("MD5");

            digester.update(s.getBytes());

            byte[] bytes = digester.digest();

            final StringBuilder hexString = new StringBuilder();

            for (final byte aByte : bytes) {
                String strToAddInHexStr;

                // Masking with 0xFF avoids sign extension (byte -1 gives "ff", not "ffffffff"),
                // and the empty loop left-pads one-digit values, e.g. 0x0a becomes "0a".
                for (strToAddInHexStr = Integer.toHexString(aByte & 0xFF); strToAddInHexStr.length() < 2; strToAddInHexStr = "0" + strToAddInHexStr) {
                }

                hexString.append(strToAddInHexStr);
            }

            digest = hexString.toString();
        } catch (Exception ex) {
            if (RTCLogger.getLogger().isLogEnableFor(40000))
                RTCLogger.getLogger().error("E:: " + ex.toString());
        }

        return digest;
    }


    /**
     * isJSONValid used for checking valid response of JSON
     */
    public boolean isJSONValid(String JsonString) {
        // Accepts text that parses as either a JSON object or a JSON array.
        if (RTCLogger.getLogger().isLogEnableFor(10000))
            RTCLogger.getLogger().debug(">>");

        boolean isValueRetnd;
        try {
            JSONObject jsonCheck = new JSONObject(JsonString);
            isValueRetnd = true;
        } catch (JSONException ex) {
            try {
                JSONArray jsonArray = new JSONArray(JsonString);
                isValueRetnd = true;
            } catch (JSONException ex1) {
                isValueRetnd = false;
            }
        }

        if (RTCLogger.getLogger().isLogEnableFor(10000))
            RTCLogger.getLogger().debug("<< :: " + isValueRetnd);

        return isValueRetnd;
    }

    /**
     * Description : Do Provisioning Of BIZINI
     *
     * @param urlStr    :- URL
     * @throws IOException
     */
    private void doProvisioning(String urlStr) throws IOException {
        // Downloads synchronously on the caller's thread, which is the request task or a timer
        // thread here, then parses in ProvisioningTask; any failure, including the declared
        // IOException, is logged here and the parse task is not started.
        if (RTCLogger.getLogger().isLogEnableFor(10000))
            RTCLogger.getLogger().debug("== :: " + urlStr);
        try {
            account_ = AccountInterface.getObject().getActiveAccount();

            getDataSource(urlStr, account_);

            new ProvisioningTask().execute();

        } catch (Exception e) {
            if (RTCLogger.getLogger().isLogEnableFor(40000))
                RTCLogger.getLogger().error("Exception :: " + e.toString());

        }
    }

    /* number of days to add to the failure count since the last update */
    private int increamentCounter() {
        // Whole days to add to the failure count. A blank stamp gives 1. Otherwise now minus
        // stamp: over one day gives its whole days (3.5 days gives 3) and moves the stamp to now;
        // a negative value (clock set back) gives 1 and resets the stamp; one day or less, or an
        // unparsable stamp, gives 0.
        int noOfDays = 1;


        long hoursDiff = 0;


        if (lastUpdatedDate_.trim().length() > 0) {

            String currentTime = sdf_.format(Calendar.getInstance().getTime());


            try {
                long timeDiff = calculateTimeDifference(currentTime, lastUpdatedDate_);

                if (timeDiff > 86400000L) {
                    hoursDiff = timeDiff / 86400000L;
                    noOfDays = (int) hoursDiff;
                    lastUpdatedDate_ = currentTime;
                } else if (timeDiff < 0) {
                    lastUpdatedDate_ = currentTime;
                } else {
                    noOfDays = 0;
                }

            } catch (Exception e) {
                noOfDays = 0;
                if (RTCLogger.getLogger().isLogEnableFor(40000))
                    RTCLogger.getLogger().error("E :: " + e.toString());
            }
        }

        if (RTCLogger.getLogger().isLogEnableFor(20000))
            RTCLogger.getLogger().info("COUNT:: " + noOfDays);

        return noOfDays;
    }


    private boolean isNeedToChangeDateOrTimer() {
        // True when the stamp is blank or lies more than 86,400,000 ms from now in either
        // direction; e.g. 30 hours earlier or later both give true. A non-blank unparsable stamp
        // is treated as equal to now.
        boolean isNeedToChange = lastUpdatedDate_.trim().equals("");


        try {
            long time = calculateTimeDifference(sdf_.format(Calendar.getInstance().getTime()), lastUpdatedDate_);

            time = Math.abs(time);

            if (time > 86400000L)
                isNeedToChange = true;
        } catch (Exception e) {
            if (RTCLogger.getLogger().isLogEnableFor(40000))
                RTCLogger.getLogger().error("Exception :: " + e.toString());
        }

        if (RTCLogger.getLogger().isLogEnableFor(20000))
            RTCLogger.getLogger().info("== :: " + isNeedToChange);

        return isNeedToChange;
    }


    /**********************
     * Downloads the provisioning file from the given URL
     **********************/
    public static void getDataSource(String savePath, Account accountInfo) throws IOException {
        // Fetches the provisioning file to ZaldeRel.PROV_FILE. With an account, account long 92 is
        // sent as If-Modified-Since when not -1; for user_ini URLs, or when ZaldeRel.isDeviceTC is
        // set and GUIController.isLDAPAuthDone_ is false, a Last-Modified from the server is saved
        // back into 92 and account boolean 94 may be set. The connection URL and status are kept
        // in static fields for ProvisioningTask.
        GUIController.byPassCertificate();

        java.net.URL myFileUrl = new URL(savePath);
        HttpURLConnection conn = (HttpURLConnection) myFileUrl
                .openConnection();

        if (RTCLogger.getLogger().isLogEnableFor(20000))
            RTCLogger.getLogger().info("CONNECTION DATA :: " + conn.toString());

        if (null != accountInfo) {
            if (accountInfo.getLongValues(92) != -1)
                conn.setIfModifiedSince(accountInfo.getLongValues(92));

            conn.connect();

            if (RTCLogger.getLogger().isLogEnableFor(20000))
                RTCLogger.getLogger().info("== :: " + conn.getLastModified() + "\n" + conn.getHeaderFields() + "\n" + conn.getResponseCode());


            if ((savePath.contains("user_ini") || (ZaldeRel.isDeviceTC && !GUIController.isLDAPAuthDone_)) && conn.getLastModified() > 0) {
                accountInfo.setLongValues(92, conn.getLastModified());

                if (!accountInfo.getBooleanValues(94))
                    accountInfo.setBooleanValues(94, GUIController.isActiveUserRegistered_);

                AccountInterface.getObject().updateAccount(accountInfo);

            }


        }
        if (RTCLogger.getLogger().isLogEnableFor(20000))
            RTCLogger.getLogger().info("URL ::" + conn.getURL().toString());

        iniDownloadURL_ = conn.getURL().toString();

        httpURLResponseCode_ = conn.getResponseCode();

        // The body comes from myFileUrl.openStream(), a second request that does not carry the
        // If-Modified-Since header; the old file is deleted first and the new one copied in
        // 1,024-byte chunks.
        InputStream inputStream = new BufferedInputStream(myFileUrl.openStream(), 8192);
        AutoProvisioningOverUrl.deleteFile();
        OutputStream outputStream = new FileOutputStream(ZaldeRel.PROV_FILE);

        byte data[] = new byte[1024];
        int count;

        while ((count = inputStream.read(data)) != -1) {
            outputStream.write(data, 0, count);
        }

        outputStream.flush();
        outputStream.close();
        inputStream.close();

        if (RTCLogger.getLogger().isLogEnableFor(20000))
            RTCLogger.getLogger().info("HTTP URL Response Code :: " + httpURLResponseCode_);
    }

    private String editUrl(String pref_url) {


        if (pref_url != null) {
            if (!pref_url.startsWith("http://") && !pref_url.startsWith("https://")) {
                pref_url = "http://" + pref_url;
            }
        }

        return pref_url;
    }

    private boolean isValidHTTPURL(String url) {

        boolean isValid = false;


        if (null != url) {

            url = url.trim();


            if (url.startsWith("http://") || url.startsWith("https://"))
                isValid = true;
        }


        return isValid;
    }

    /**
     * Stores the alert stage read by startTimer; commit writes synchronously. Nothing happens
     * without a context.
     */
    private void setTrialSharedPref(int counter) {
        if (ZaldeRelContextProvider.getContext() != null) {
            SharedPreferences settings = ZaldeRelContextProvider.getContext().getSharedPreferences("FMSPref", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt("count", counter);
            editor.commit();
        }
    }

    /**
     * Defaults to 0, the stage with no alert shown, also when no context is available.
     */
    private int getTrialSharedPref() {
        int value = 0;
        if (ZaldeRelContextProvider.getContext() != null) {
            SharedPreferences settings = ZaldeRelContextProvider.getContext().getSharedPreferences("FMSPref", Context.MODE_PRIVATE);
            value = settings.getInt("count", 0);
        }

        return value;
    }

    /**
     * Grace end is now plus EXTENDED_DAYS in the sdf_ pattern; the given expiry only gates the
     * result, a blank one giving "".
     */
    private String countExtendedExpiryDate(String expiry_date) {
        String extendedExpiryTime = "";

        Calendar cal = Calendar.getInstance();

        if (expiry_date.trim().length() > 0) {
            try {


                cal.add(Calendar.DAY_OF_MONTH, EXTENDED_DAYS);
                extendedExpiryTime = sdf_.format(cal.getTime());

                if (RTCLogger.getLogger().isLogEnableFor(20000))
                    RTCLogger.getLogger().info("Time after added 30 days. :: " + extendedExpiryTime);

            } catch (Exception e) {
                if (RTCLogger.getLogger().isLogEnableFor(40000))
                    RTCLogger.getLogger().error("E ::" + e.toString());
            }
        }
        return extendedExpiryTime;
    }

    public void addIntervalTimer(long expiry_time) {
        if (RTCLogger.getLogger().isLogEnableFor(10000))
            RTCLogger.getLogger().debug(">>");
        if (expiry_time > 0) {
            removeIntervalTimer();

            // Also cancels the pending activation request, since the interval run re-decides
            // through startProcessAfterActivation.
            removeActivatingRequestTimer();
            intervalTimer_ = new Timer();
            intervalTimerTask_ = new IntervalTimerTask();
            intervalTimer_.schedule(intervalTimerTask_, expiry_time);
        }
        if (RTCLogger.getLogger().isLogEnableFor(10000))
            RTCLogger.getLogger().debug("<<");

    }

    public void removeIntervalTimer() {
        if (RTCLogger.getLogger().isLogEnableFor(10000))
            RTCLogger.getLogger().debug(">>");
        if (intervalTimer_ != null) {
            intervalTimer_.cancel();
            intervalTimer_.purge();
            intervalTimer_ = null;
        }

        if (intervalTimerTask_ != null) {
            intervalTimerTask_.cancel();
            intervalTimerTask_ = null;
        }

        if (RTCLogger.getLogger().isLogEnableFor(10000))
            RTCLogger.getLogger().debug("<<");
    }

    /**
     * Returns time1 minus time2 in ms, both in the sdf_ pattern; e.g. time1 one hour after time2
     * gives 3,600,000. If either fails to parse the result is 0, the same as equal times.
     * Synchronized so parses on the shared sdf_ from the request and timer threads do not overlap.
     */
    public synchronized long calculateTimeDifference(String time1, String time2) {


        if (RTCLogger.getLogger().isLogEnableFor(10000))
            RTCLogger.getLogger().debug("Time1 :: " + time1 + "     Time2 :: " + time2);

        long timeDiff = 0;

        try {
            Date t1 = sdf_.parse(time1);
            Date t2 = sdf_.parse(time2);

            timeDiff = t1.getTime() - t2.getTime();
        } catch (Exception e) {
            if (RTCLogger.getLogger().isLogEnableFor(40000))
                RTCLogger.getLogger().error("E ::" + e.toString());
        }
        if (RTCLogger.getLogger().isLogEnableFor(10000))
            RTCLogger.getLogger().debug("Time difference :: " + timeDiff);

        return timeDiff;
    }

    /**
     * Clears the license values (strings 90, 91, 93; booleans 96 and 94) and saves; the account
     * must not be null.
     */
    private void updateAccountAfterLicenseExpire(Account account) {
        account.setStringValues(90, "");
        account.setStringValues(91, "");
        account.setStringValues(93, "");
        account.setBooleanValues(96, false);
        account.setBooleanValues(94, false);


        if (RTCLogger.getLogger().isLogEnableFor(10000))
            RTCLogger.getLogger().debug("UPDATE_ACCOUNT");

        AccountInterface.getObject().updateAccount(account);
    }


    /**
     * Zeroes both counter forms; the file changes only if createFile's delete decision rewrites
     * it.
     */
    private void resetFailureCount() {
        FAILURE_COUNT = 0;
        failureCounter_ = "0";

        createFile();
    }

    /**
     * True when account string 91 differs from now by more than one second; because of Math.abs a
     * date two hours past counts the same as two hours ahead. A blank date gives false.
     */
    public boolean isActivationPeriodRemain() {
        if (RTCLogger.getLogger().isLogEnableFor(10000))
            RTCLogger.getLogger().debug(">>");
        boolean isRemain = false;

        account_ = AccountInterface.getObject().getActiveAccount();

        if (null != account_) {
            String date = account_.getStringValues(91);

            if (date.length() > 0) {

                long diff = Math.abs(calculateTimeDifference(date, sdf_.format(Calendar.getInstance().getTime())));

                if (diff > 1000L)
                    isRemain = true;
            }
        }


        if (RTCLogger.getLogger().isLogEnableFor(10000))
            RTCLogger.getLogger().debug("<< :: " + isRemain);
        return isRemain;
    }


    /**
     * One-minute poll that retries provisioning once no call is active.
     */
    public void addInCallWaitingTimer() {

        if (RTCLogger.getLogger().isLogEnableFor(10000))
            RTCLogger.getLogger().debug(">>");

        removeInCallWaitingTimer();
        inCallWaitingTimer_ = new Timer();
        inCallWaitingTimerTask_ = new InCallWaitingTimerTask();
        inCallWaitingTimer_.schedule(inCallWaitingTimerTask_, MINUTE_IN_MILIS);
        if (RTCLogger.getLogger().isLogEnableFor(10000))
            RTCLogger.getLogger().debug("<<");

    }

    public void removeInCallWaitingTimer() {

        if (RTCLogger.getLogger().isLogEnableFor(10000))
            RTCLogger.getLogger().debug(">>");

        if (inCallWaitingTimer_ != null) {
            inCallWaitingTimer_.cancel();
            inCallWaitingTimer_.purge();
            inCallWaitingTimer_ = null;
        }

        if (inCallWaitingTimerTask_ != null) {
            inCallWaitingTimerTask_.cancel();
            inCallWaitingTimerTask_ = null;

        }


        if (RTCLogger.getLogger().isLogEnableFor(10000))
            RTCLogger.getLogger().debug("<<");

    }

    /**
     * Reads the same Key:value format from app-private internal storage, with the same parsing
     * rules as getDetails.
     */
    private void readFileFromInternal() {
        try {
            FileInputStream fis = ZaldeRelContextProvider.getApplication().openFileInput("detail.txt");
            InputStreamReader isr = new InputStreamReader(fis);
            BufferedReader bufferedReader = new BufferedReader(isr);
            String line;

            String[] data;

            while ((line = bufferedReader.readLine()) != null) {

                String lastChar = String.valueOf(line.charAt(line.length() - 1));
                if (lastChar.equals(":")) {
                    line = line + " ";
                }
                data = line.split(":");

                for (int i = 0; i < fileData_.length; i++) {
                    if (data[0].equals(fileData_[0])) {
                        trialActivationDate_ = data[1];
                        tempActivationDate_ = data[1];

                        if (RTCLogger.getLogger().isLogEnableFor(20000))
                            RTCLogger.getLogger().info("TrialActivationDate:: " + trialActivationDate_);
                        break;
                    } else if (data[0].equals(fileData_[1])) {
                        trialExpiryDate_ = data[1];

                        if (RTCLogger.getLogger().isLogEnableFor(20000))
                            RTCLogger.getLogger().info("TrialExpiryDate:: " + trialExpiryDate_);
                        break;
                    } else if (data[0].equals(fileData_[2])) {
                        lastUpdatedDate_ = data[1].trim();
                    } else if (data[0].equals(fileData_[3])) {
                        failureCounter_ = data[1].trim();
                        if (!failureCounter_.equals("")) {
                            FAILURE_COUNT = Integer.parseInt(failureCounter_);
                        }
                        break;
                    }
                }
            }


        } catch (Exception ex) {
            if (RTCLogger.getLogger().isLogEnableFor(40000))
                RTCLogger.getLogger().error("E :: " + ex.toString());
        }
    }

    /**
     * Writes the four fields to app-private internal storage; MODE_PRIVATE replaces any earlier
     * content.
     */
    private void writeFileInInternal() {
        try {
            StringBuffer buffer = new StringBuffer();
            buffer.append(fileData_[0]).append(":").append(trialActivationDate_).append("\n");
            buffer.append(fileData_[1]).append(":").append(trialExpiryDate_).append("\n");
            buffer.append(fileData_[2]).append(":").append(lastUpdatedDate_).append("\n");
            buffer.append(fileData_[3]).append(":").append(failureCounter_).append("\n");

            FileOutputStream fos = ZaldeRelContextProvider.getApplication().openFileOutput("detail.txt", Context.MODE_PRIVATE);
            fos.write(buffer.toString().getBytes());
            fos.close();

        } catch (Exception ex) {
            if (RTCLogger.getLogger().isLogEnableFor(40000))
                RTCLogger.getLogger().error("E :: " + ex.toString());
        }
    }

    /**
     * Deletes the internal copy and logs whether it still exists.
     */
    private void deleteInternalFile() {
        try {
            File f = new File(ZaldeRelContextProvider.getApplication().getFilesDir(), "detail.txt");

            if (f.exists()) {
                f.delete();
            }

            if (RTCLogger.getLogger().isLogEnableFor(20000))
                RTCLogger.getLogger().info("Is File exist? :: " + f.exists());

        } catch (Exception ex) {
            if (RTCLogger.getLogger().isLogEnableFor(40000))
                RTCLogger.getLogger().error("E :: " + ex.toString());
        }
    }

    /**
     * While a call is incoming or waiting, or any line exists, it reschedules itself a minute
     * later; otherwise it stops polling and starts provisioning with prov_URL_.
     */
    private class InCallWaitingTimerTask extends TimerTask {
        @Override
        public void run() {
            if (RTCLogger.getLogger().isLogEnableFor(10000))
                RTCLogger.getLogger().debug(">>");

            if (-1 == GUIController.checkAnyIncomingWaitingCall() && (GUIController.guiLines_ == null || GUIController.guiLines_.size() <= 0)) {
                // Cancelling the timer that is running this task is allowed; the current run still
                // finishes.
                removeInCallWaitingTimer();
                try {
                    doProvisioning(prov_URL_);
                } catch (Exception e) {
                    if (RTCLogger.getLogger().isLogEnableFor(40000))
                        RTCLogger.getLogger().error("Exception :: " + e.toString());
                }
            } else {
                addInCallWaitingTimer();
            }


            if (RTCLogger.getLogger().isLogEnableFor(10000))
                RTCLogger.getLogger().debug("<<");
        }
    }


    /**
     * Daily re-check: drops its timer, then lets startProcessAfterActivation decide whether a
     * request is needed.
     */
    private class IntervalTimerTask extends TimerTask {
        @Override
        public void run() {
            if (RTCLogger.getLogger().isLogEnableFor(10000))
                RTCLogger.getLogger().debug(">>");
            removeIntervalTimer();
            startProcessAfterActivation();
            if (RTCLogger.getLogger().isLogEnableFor(10000))
                RTCLogger.getLogger().debug("<<");
        }
    }


    /**
     * Parses the downloaded file by the recorded download URL: base_ini uses the basic parser;
     * user_ini is parsed only for HTTP 200 with no GUI lines, falling back to the uMobility parser
     * when the BIZ parser returns false, and then sends ringtone data to the core. onPostExecute
     * deletes the file and ends with isProvisioningFromResponse_ false.
     */
    private class ProvisioningTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            if (RTCLogger.getLogger().isLogEnableFor(20000))
                RTCLogger.getLogger().info("ProvisiongTask :: " + httpURLResponseCode_);


            if (RTCLogger.getLogger().isLogEnableFor(20000))
                RTCLogger.getLogger().info("response INI url :: " + iniDownloadURL_);

            if (iniDownloadURL_.contains("base_ini")) {
                GUIController.isProvisioningFromResponse_ = true;
                BizOTAReceiver.parseBasicBIZINI(ZaldeRel.PROV_FILE);
            } else if (iniDownloadURL_.contains("user_ini")) {

                if (RTCLogger.getLogger().isLogEnableFor(20000))
                    RTCLogger.getLogger().info("expecting user INI :: " + httpURLResponseCode_);

                if (HttpURLConnection.HTTP_OK == httpURLResponseCode_ && GUIController.guiLines_.isEmpty()) {
                    GUIController.isProvisioningFromResponse_ = true;


                    if (!BizOTAReceiver.parseBIZINI(ZaldeRel.PROV_FILE, "")) {
                        uMobilityOTAReceiver.parseuMobilityINI(ZaldeRel.PROV_FILE, "", false);
                    }

                    if (RTCLogger.getLogger().isLogEnableFor(20000))
                        RTCLogger.getLogger().info("UPDATING RINGTONE DATA");

                    GUIController.sendCustomRingtoneDataToCore();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);


            if (GUIController.guiLines_.isEmpty()) {
                GUIController.isProvisioningFromResponse_ = true;
            }

            try {
                File file = new File(ZaldeRel.PROV_FILE);
                if (file.exists()) {
                    file.delete();
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            GUIController.isProvisioningFromResponse_ = false;


        }
    }

    /**
     * Runs one license exchange off the main thread. If makeURL refuses (activation without a key)
     * nothing is sent and the typed key is kept; otherwise the reply goes to the success or
     * failure handler, the typed key is cleared and startTimer schedules the next check.
     */
    private class Request extends AsyncTask<Void, Void, Void> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The progress dialog is shown only when the submit button started this request.
            if (License.isSubmiteClicked_)
                License.startProgressDialog();
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (makeURL(REQ_METHOD)) {

                int responseCode = makeRequest(URL);
                License.stopProgressDialog();
                License.isSubmiteClicked_ = false;

                if (RTCLogger.getLogger().isLogEnableFor(20000))
                    RTCLogger.getLogger().info("Request URL :: " + "status code ::" + responseCode);


                if (responseCode != 200) {

                    handleHttpFailureResponse(responseCode);

                } else {

                    handleHttpSuccessResponse();
                }

                tempSiteKey_ = "";
                startTimer();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Hiding the dialog again here also covers the path where makeURL refused and
            // doInBackground skipped it.
            super.onPostExecute(aVoid);

            License.stopProgressDialog();
            License.isSubmiteClicked_ = false;


        }
    }

    /**
     * Deferred request for when call lines are busy: once lines are empty it sends an activation
     * request with isAutomaticReqSend_ false, so outcomes are alerted, and schedules the next
     * daily request; otherwise it retries in one minute.
     */
    private class InCallRequsetTimer extends TimerTask {
        @Override
        public void run() {
            if (GUIController.guiLines_.isEmpty()) {
                isAutomaticReqSend_ = false;
                response("activation");
                removeInCallRequsetTimer();
                // Add interval timer for next request.
                addActivatingRequestTimer(86400000L);
            } else
                addInCallRequsetTimer(MINUTE_IN_MILIS);
        }
    }

    /**
     * Scheduled automatic activation: with no lines it waits 1.1 s on the timer thread and sends
     * the request; with lines active it hands over to the one-minute in-call retry.
     */
    private class LicenseActivateRequestTimerTask extends TimerTask {
        @Override
        public void run() {
            if (GUIController.guiLines_.size() == 0) {
                isAutomaticReqSend_ = true;

                try {
                    Thread.sleep(1100);
                } catch (Exception ex) {
                    ex.toString();
                }
                response("activation");
            } else
                addInCallRequsetTimer(MINUTE_IN_MILIS);
        }
    }

    private class RequestingTrialTimer extends TimerTask {
        @Override
        public void run() {
            // 2012 is sent before the new trial reply arrives; the reply handlers send 2011 again
            // when trial time remains.
            sendCommandToCore(2012);
            response("trial");
        }
    }

    private class LicenseExpiryWaitingTimer extends TimerTask {
        @Override
        public void run() {
            licenseExpireTask();
        }
    }

    /**
     * Expiry waits for an idle line: with lines active it postpones by one minute through
     * LicenseExpiryWaitingTimer, which then expires unconditionally.
     */
    private class LicenseExpireTimerTask extends TimerTask {
        @Override
        public void run() {
            if (GUIController.guiLines_.isEmpty())
                licenseExpireTask();
            else
                addLicenseExpiryWaitingTimer();
        }
    }

}
