package com.alnevex.zalderel.gui;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Message;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import com.zalderel.swig.RTCLogger;
import com.quaverex.umobility.R;
import com.alnevex.zalderel.ZaldeRel;
import com.alnevex.zalderel.gui.DataStorage.AccountInterface;
import com.alnevex.zalderel.gui.DataStorage.DeviceInterface;
import com.alnevex.zalderel.gui.ldap.ADContactDetails;
import com.alnevex.zalderel.gui.ldap.LDAPLogin;
import com.alnevex.zalderel.gui.ldap.LDAPProcess;
import com.alnevex.zalderel.gui.license.LicenseActivationProcess;
import com.alnevex.zalderel.gui.settings.DeviceSettings;
import com.alnevex.zalderel.network.NetworkDetails;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * This class implements all the handler for call of GUI, Network, Call & other.
 *
 */
public class GUIController implements GUIHandler {

    /***************** Variables **********************/
    private static String statusMessage_ = ZaldeRelContextProvider.getContext()
        .getString(R.string.ACCOUNT_INACTIVE_STRING);
    public static boolean isURLCallDialTimerRunning_ = false;
    public static boolean isActiveUserRegistered_ = false;
    public static boolean isRegisteredWithuMc_ = false;
    public static boolean isLDAPAccountMatched_ = false;

    public static int lastLaunchedPlace_ = -1;
    public static LDAPProcess ldapProcess_;
    public static LicenseActivationProcess licenseProcess_;

    public static HashMap<String, GUILine> guiLines_ = new HashMap<String, GUILine>();
    public static NetworkDetails networkDetails_ = new NetworkDetails();
    public static BizFmsDetails bizDetails_ = new BizFmsDetails();
    public static ADContactDetails adContactDetails_ = new ADContactDetails();
    private static HashMap<String, String> entrprsCnctMap_ = new HashMap<String, String>();

    public static BizNotification notification_ = null;
    public static TC51Prov tc51Prov_ = null;
    public static int currentProxyIndex_ = -1;

    ///////////////////////////////////////////////////////////////////////////////////
    ///                          Network Event Handler                              ///
    ///////////////////////////////////////////////////////////////////////////////////

    private void handleNetworkEvent(int event, Object data){
        if (RTCLogger.getLogger().isLogEnableFor(10000)) {
            RTCLogger.getLogger().debug("handleNetworkEvent event :: " + event + ", data :: " + data);
        }
        NetworkDetails nwDetails = (NetworkDetails)data;
        networkDetails_.copy(nwDetails);
        networkDetails_.print();
        switch (event) {
        case 302:
            notification_.cancelWifiDisconnectionOptimisation();
            break;
        case 303:
            if (RTCLogger.getLogger().isLogEnableFor(20000)) {
                RTCLogger.getLogger().info("NETWORK_EVENT_WIFI_GONE");
            }
            setPresenceStatus(event, "");
            sendEventToMainActivity(301);
            break;
        case 304:
            if (RTCLogger.getLogger().isLogEnableFor(20000)) {
                RTCLogger.getLogger().info("NETWORK_EVENT_ETHERNET_READY");
            }
            break;
        case 305:
            if (RTCLogger.getLogger().isLogEnableFor(20000)) {
                RTCLogger.getLogger().info("NETWORK_EVENT_ETHERNET_GONE");
            }
            break;
        case 306:
            if (RTCLogger.getLogger().isLogEnableFor(20000)) {
                RTCLogger.getLogger().info("NETWORK_EVENT_CELL_DATA_READY");
            }
            notification_.cancelWifiDisconnectionOptimisation();
            break;
        case 307:
            if (RTCLogger.getLogger().isLogEnableFor(20000)) {
                RTCLogger.getLogger().info("NETWORK_EVENT_CELL_DATA_GONE");
            }
            break;
        case 308:
            if (RTCLogger.getLogger().isLogEnableFor(20000)) {
                RTCLogger.getLogger().info("NETWORK_EVENT_VPN_READY");
            }
            break;
        case 309:
            if (RTCLogger.getLogger().isLogEnableFor(20000)) {
                RTCLogger.getLogger().info("NETWORK_EVENT_VPN_GONE");
            }
            break;
        case 311:
            if (RTCLogger.getLogger().isLogEnableFor(20000)) {
                RTCLogger.getLogger().info("NETWORK_EVENT_CELL_READY");
            }
            break;
        case 312:
            if (RTCLogger.getLogger().isLogEnableFor(20000)) {
                RTCLogger.getLogger().info("NETWORK_EVENT_CELL_GONE");
            }
            break;
        case 300:
            if (RTCLogger.getLogger().isLogEnableFor(20000)) {
                RTCLogger.getLogger().info("NETWORK_EVENT_SIP_ENABLE");
            }

            isActiveUserRegistered_ = true;

            LDAPLogin ldap1Obj = LDAPLogin.getInstance();
            if (ldap1Obj != null) {
                ldap1Obj.finishActivity();
            }

            Account acc = AccountInterface.getObject().getActiveAccount();
            if(acc != null){
                if (ZaldeRel.serverType_ != 6 && ZaldeRel.serverType_ != 5) {
                    isRegisteredWithuMc_ = false;
                } else {
                    isRegisteredWithuMc_ = true;
                    acc.setBooleanValues(96, true);
                    if (RTCLogger.getLogger().isLogEnableFor(10000)) {
                        RTCLogger.getLogger().debug("UPDATE_ACCOUNT");
                    }
                    AccountInterface.getObject().updateAccount(acc);
                }

                if (!acc.getBooleanValues(94)) {
                    if (RTCLogger.getLogger().isLogEnableFor(20000)) {
                        RTCLogger.getLogger().info("Is not online once !!!");
                    }
                    acc.setBooleanValues(94, true);
                    if (RTCLogger.getLogger().isLogEnableFor(10000)) {
                        RTCLogger.getLogger().debug("UPDATE_ACCOUNT");
                    }
                    AccountInterface.getObject().updateAccount(acc);

                    if (!acc.getBooleanValues(95)) {
                        if (RTCLogger.getLogger().isLogEnableFor(20000)) {
                            RTCLogger.getLogger().info("INITIATE LICENSE PROCESSING");
                        }
                        LicenseActivationProcess.isAutomaticReqSend_ = true;
                        initiateLicenseProcess();
                    }
                }

                DeviceSettings deviceSettings = DeviceInterface.getObject().getDeviceSettings();
                deviceSettings.setLDAPUsername(acc.getStringValues(131));
                deviceSettings.setLDAPPassword(acc.getStringValues(132));
                DeviceInterface.getObject().updateDeviceSettings(deviceSettings);

                if (acc.getBooleanValues(96)) {
                    if (RTCLogger.getLogger().isLogEnableFor(20000)) {
                        RTCLogger.getLogger().info("Registered with uMC");
                    }
                    LicenseActivationProcess.isAutomaticReqSend_ = true;
                    licenseProcess_.startProcessAfterActivation();
                }
            }
            setPresenceStatus(event, "");
            sendEventToMainActivity(event);
            if (isURLCallDialTimerRunning_ && MainActivity.getInstance() != null) {
                MainActivity.getInstance().URLCallDialAfterTimer();
            }
            break;
        case 301:
            if (RTCLogger.getLogger().isLogEnableFor(20000)) {
                RTCLogger.getLogger().info("NETWORK_EVENT_SIP_DISABLE :: " + networkDetails_.networkReason_);
            }
            isActiveUserRegistered_ = false;
            setPresenceStatus(event, "");
            sendEventToMainActivity(event);
            break;
        case 313:
            if (RTCLogger.getLogger().isLogEnableFor(20000)) {
                RTCLogger.getLogger().info("NETWORK_EVENT_ENTERPRISE_ENABLE");
            }
            setPresenceStatus(event, "");
            sendEventToMainActivity(event);
            break;
        case 314:
            if (RTCLogger.getLogger().isLogEnableFor(20000)) {
                RTCLogger.getLogger().info("NETWORK_EVENT_ENTERPRISE_DISABLE");
            }
            setPresenceStatus(event, "");
            sendEventToMainActivity(event);
            break;

        case 315:
            if (RTCLogger.getLogger().isLogEnableFor(20000)) {
                RTCLogger.getLogger().info("NETWORK_EVENT_ENSIP_ENABLE");
            }
            isActiveUserRegistered_ = true;

            LDAPLogin ldapObj = LDAPLogin.getInstance();
            if (ldapObj != null) {
                ldapObj.finishActivity();
            }

            statusMessage_ = ZaldeRelContextProvider.getContext().getResources()
                .getString(R.string.ACCOUNT_ONLINE_STRING);
            statusMessage_ += "(MExtn)";
            setPresenceStatus(event, "");
            sendEventToMainActivity(event);
            if (isURLCallDialTimerRunning_ && MainActivity.getInstance() != null) {
                MainActivity.getInstance().URLCallDialAfterTimer();
            }
            break;
        case 316:
            setPresenceStatus(300, "");
            sendEventToMainActivity(300);
            break;
        default:
            break;
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////
    ///                             Biz Event Handler                               ///
    ///////////////////////////////////////////////////////////////////////////////////

    private void handleBizEvent(int event_, Object data){
        if (RTCLogger.getLogger().isLogEnableFor(10000)) {
            RTCLogger.getLogger().debug("event :: " + event_ + ", data :: " + data);
        }
        BizFmsDetails bDetails = (BizFmsDetails)data;
        bizDetails_.clone(bDetails);
        bizDetails_.event_ = event_;
        switch (event_) {
        case 896:
        case 897:
        case 898:
        case 899:
            break;
        case 921:
            Account acc = AccountInterface.getObject().getActiveAccount();
            if (acc != null && acc.getStringValues(131).length() <= 0) {
                launchLDAPLogin(0, bDetails.errorMessage_);
            }
            break;
        case 941:
            final Resources resobj = MainActivity.getInstance().getResources();
            final String temp_var = resobj.getString(R.string.APP_TEMP);

            if (RTCLogger.getLogger().isLogEnableFor(20000)) {
                RTCLogger.getLogger().info("AD_CONTACT_LIST FAIL :: " + bDetails.errorMessage_);
            }
            Message msg = Message.obtain();
            msg.what = event_;
            msg.arg1 = 0;

            if (bDetails.errorMessage_.equalsIgnoreCase("Bad parameter to an ldap routine") && temp_var.equals("")) {
                bDetails.errorMessage_ = MainActivity.getInstance().getResources().getString(R.string.STRING_LDAP_SERVER_NOT_RECHABLE);
            }
            msg.obj = bDetails.errorMessage_ ;

            if (MainActivity.getInstance() != null) {
                MainActivity.getInstance().sendData(msg);
            }

            break;
        case 881:
            if (RTCLogger.getLogger().isLogEnableFor(20000)) {
                RTCLogger.getLogger().info("CALL_ENTERPRISE_DISCONNECTED");
            }
            sendEventToMainActivity(event_);
            break;

        case 931:
            if (RTCLogger.getLogger().isLogEnableFor(20000)) {
                RTCLogger.getLogger().info("LDAP_AUTHENTICATION :: " + bDetails.isSucceed_);
            }
            if (bDetails.isSucceed_) {
                if (RTCLogger.getLogger().isLogEnableFor(20000)) {
                    RTCLogger.getLogger().info("LDAP_AUTHENTICATION SUCCESS");
                }
                Account updateAccount = null;
                if(!isLDAPAccountMatched_) {
                    Account ldapAcc = AccountSettingsShareStorage.getUniqueInstance().getLDAPAccount();
                    if (ldapAcc != null) {
                        // Reset the CMP address to the default one.
                        ldapAcc.setStringValues(98, getDefaultCMPAddress());
                        if (lastLaunchedPlace_ != 1) {
                            updateAccount = ldapProcess_.doAfterSuccessWork(ldapAcc.getStringValues(131), ldapAcc.getStringValues(133));
                        } else {
                            updateAccount = AccountInterface.getObject().getActiveAccount();
                        }
                        if (updateAccount != null) {
                            updateAccount = ldapProcess_.insertData(updateAccount, ldapAcc);
                            if (RTCLogger.getLogger().isLogEnableFor(10000)) {
                                RTCLogger.getLogger().debug("UPDATE_ACCOUNT");
                            }
                            AccountInterface.getObject().updateAccount(updateAccount);
                        }
                    }
                } else {
                    updateAccount = AccountInterface.getObject().getActiveAccount();
                    // For LDAP Account Case. we need to Reset CMP Address.
                    updateAccount.setStringValues(98, getDefaultCMPAddress());
                    if (RTCLogger.getLogger().isLogEnableFor(10000)) {
                        RTCLogger.getLogger().debug("UPDATE_ACCOUNT");
                    }
                    AccountInterface.getObject().updateAccount(updateAccount);
                }
                if (updateAccount != null) {
                    // Provision when a provisioning CMP address is set, otherwise run the license process.
                    if (updateAccount.getStringValues(135).length() > 0) {
                        if (tc51Prov_ == null) {
                            tc51Prov_ = new TC51Prov();
                        }
                        String uName = updateAccount.getStringValues(131);
                        String pCode = updateAccount.getStringValues(132);
                        String cmpAdd = updateAccount.getStringValues(135);
                        tc51Prov_.doProv(uName, pCode, cmpAdd, "");
                    } else if(updateAccount.getStringValues(90).length() > 0
                            || (LicenseActivationProcess.tempSiteKey_ != null
                            && LicenseActivationProcess.tempSiteKey_.length() > 0 )) {
                        if (updateAccount != null && !updateAccount.getBooleanValues(94)) {
                            LicenseActivationProcess.isAutomaticReqSend_ = false;
                        }
                        licenseProcess_.doLicenseProcess();
                    }
                }
            } else {
                if (RTCLogger.getLogger().isLogEnableFor(20000)) {
                    RTCLogger.getLogger().info("LDAP_AUTHENTICATION FAIL");
                }
                launchLDAPLogin(lastLaunchedPlace_, bDetails.errorMessage_);
            }

            AccountSettingsShareStorage.getUniqueInstance().saveLDAPAccount(null);
            break;

            case 930:
                if (RTCLogger.getLogger().isLogEnableFor(20000)) {
                    RTCLogger.getLogger().info("CURRENT_ACTIVE_PROXY");
                }
                currentProxyIndex_ = bizDetails_.errorCode_;
                break;
            case 905:
                if (RTCLogger.getLogger().isLogEnableFor(20000)) {
                    RTCLogger.getLogger().info("ADD_ENTERPRISE_CONTACT");
                }
                String iccE164 = PhoneNumberUtils
                    .formatNumberToE164(bDetails.userName_, getCountryISOCode());

                if (iccE164 == null) {
                    iccE164 = bDetails.userName_;
                }
                addContact(bDetails.title_, iccE164);
                break;
            case 906:
                if (RTCLogger.getLogger().isLogEnableFor(20000)) {
                    RTCLogger.getLogger().info("REMOVE_ENTERPRISE_CONTACT");
                }
                deleteContact();
                break;
            case 910:
                if (RTCLogger.getLogger().isLogEnableFor(20000)) {
                    RTCLogger.getLogger().info("SHOW_ENSIP_OPTION_3_PROMPT");
                }
                sendEventToMainActivity(event_);
                break;
            case 911:
                if (RTCLogger.getLogger().isLogEnableFor(20000)) {
                    RTCLogger.getLogger().info("DISMISS_ENSIP_OPTION_3_PROMPT");
                }
                sendEventToMainActivity(event_);
                break;
            case 914:
            case 915:
            case 916:
            case 917:
            case 918:
            case 919:
                if (RTCLogger.getLogger().isLogEnableFor(20000)) {
                    RTCLogger.getLogger().info("DM_");
                }
                int callMappingId = getMoveCallCallId();
                GUILine guiLineObj;

                if (!guiLines_.isEmpty()) {
                    guiLineObj = guiLines_.get(String.valueOf(callMappingId));
                    if (guiLineObj != null) {
                        guiLineObj.isDeviceInMove_ = false;
                        guiLineObj.hoDmButtonState_ = 8003;
                    }
                }
                sendEventToMainActivity(event_, String.valueOf(callMappingId));
                break;
            case 900:
                if (RTCLogger.getLogger().isLogEnableFor(20000)) {
                    RTCLogger.getLogger().info("HANDOFF_TO_CELL_AVAIL");
                }
                sendEventToMainActivity(event_);
                break;
            case 901:
                if (RTCLogger.getLogger().isLogEnableFor(20000)) {
                    RTCLogger.getLogger().info("HANDOFF_TO_WIFI_AVAIL");
                }
                sendEventToMainActivity(event_);
                break;
            default:
                break;
        }
    }

    /**
     * This method handles all the Events related to LDAP.
     *
     * @param event_
     * @param data
     */
    public void handleLDAPEvent(int event_, Object data) {
        if (RTCLogger.getLogger().isLogEnableFor(10000)) {
            RTCLogger.getLogger().debug("event :: " + event_ + ", data :: " + data);
        }
        ADContactDetails adContactDetails = (ADContactDetails)data;
        adContactDetails_.copy(adContactDetails);
        switch (event_) {
        case 941 :
            Message msg = Message.obtain();
            msg.what = event_;
            msg.arg1 = 1;
            if (MainActivity.getInstance() != null) {
                MainActivity.getInstance().sendData(msg);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Check whether the contact is already in the enterprise contact map.
     *
     * @param e164
     * @return boolean
     */
    private static boolean isEntrprsContactExists(String e164) {
        boolean isEnterpriseContactExists = false;

        for (String ec : entrprsCnctMap_.keySet()) {
            if (e164.equalsIgnoreCase(ec)) {
                isEnterpriseContactExists = true;
                break;
            }
        }

        if (RTCLogger.getLogger().isLogEnableFor(10000)) {
            RTCLogger.getLogger().debug("== :: " + isEnterpriseContactExists);
        }

        return isEnterpriseContactExists;
    }

    /**
     * This method adds the Contact to Android Contact List.
     *
     */
    public static void addContact(String displayName_, String iccE164_) {
        if (RTCLogger.getLogger().isLogEnableFor(10000)) {
            RTCLogger.getLogger().debug("==");
        }

        if (!isEntrprsContactExists(displayName_)) {
            entrprsCnctMap_.put(displayName_, iccE164_);
        }
        if(ZaldeRelContextProvider.getContext().checkSelfPermission(android.Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            if (RTCLogger.getLogger().isLogEnableFor(20000)) {
                RTCLogger.getLogger().info("Contact write permission not allowed.");
            }
            return;
        }
        ArrayList<ContentProviderOperation> op_list = new ArrayList<ContentProviderOperation>();

        op_list.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                .build());

        op_list.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, displayName_)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, "")
                .build());

        op_list.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, iccE164_)
                .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_HOME)
                .build());

        try {
            ZaldeRelContextProvider.getContext().getApplicationContext().getContentResolver()
                .applyBatch(ContactsContract.AUTHORITY, op_list);
        } catch (Exception e) {
            if (RTCLogger.getLogger().isLogEnableFor(40000)) {
                RTCLogger.getLogger().error("E :: " + e.toString());
            }
        }
    }

    /**
     * This method deletes all the enterprise Contacts from Android Contact List.
     *
     */
    public static void deleteContact() {
        if (RTCLogger.getLogger().isLogEnableFor(10000)) {
            RTCLogger.getLogger().debug("== :: " + entrprsCnctMap_.size());
        }
        // Iterate over a copy, deleteContact(String, String) removes entries from the map.
        for (String displayName_ : new ArrayList<String>(entrprsCnctMap_.keySet())) {
            String iccE164_ = entrprsCnctMap_.get(displayName_);
            if (RTCLogger.getLogger().isLogEnableFor(10000)) {
                RTCLogger.getLogger().debug("== :: " + displayName_ + " :: " + iccE164_);
            }
            deleteContact(displayName_, iccE164_);
        }
    }

    /**
     * Deletes the contact from the Android contact list and the enterprise contact map.
     *
     * @param displayName_
     * @param iccE164_
     * @return true if a contact was deleted
     */
    public static boolean deleteContact(String displayName_, String iccE164_) {
        Cursor cursor = null;
        if(ZaldeRelContextProvider.getContext().checkSelfPermission(android.Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        try {
            ContentResolver ctntRslvr = ZaldeRelContextProvider.getContext().getContentResolver();

            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                    Uri.encode(iccE164_));

            cursor = ctntRslvr.query(uri, null, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    String name = cursor.getString(cursor.getColumnIndex(ContactsContract.
                                    PhoneLookup.DISPLAY_NAME));
                    if (name.equalsIgnoreCase(displayName_)) {
                        String id = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.
                                        LOOKUP_KEY));

                        uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, id);
                        ctntRslvr.delete(uri, null, null);

                        return true;
                    }
                } while (cursor.moveToNext());
            }
        } catch (java.lang.Exception e) {
            if (RTCLogger.getLogger().isLogEnableFor(40000)) {
                RTCLogger.getLogger().error("E :: " + e.toString());
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            entrprsCnctMap_.remove(displayName_);
        }
        return false;
    }
}
