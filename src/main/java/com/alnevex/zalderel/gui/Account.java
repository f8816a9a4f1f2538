/*
 * Holds one calling account's configuration. Some identity, server and flag values live directly
 * on the class; the rest live in a group of settings objects that the default constructor creates
 * and only this class can reach. Callers read and write almost every value through typed accessor
 * pairs keyed by an integer code, such as getINTValues and setINTValues, whose switch statements
 * send each code either to a field here or to one settings object's getter or setter. A getter and
 * its setter share codes, so a value stored under a code reads back under the same code. isValid
 * and isEmpty look only at the direct fields, and UpdateAccountParamsBycomparing copies seven
 * string fields from another Account.
 */
package com.alnevex.zalderel.gui;

import android.text.TextUtils;

import com.zalderel.swig.RTCLogger;
import com.alnevex.zalderel.gui.dialplan.DialPlan;
import com.alnevex.zalderel.gui.settings.ZaldeRelCustomRingtoneSettings;
import com.alnevex.zalderel.gui.settings.ZaldeRelDeviceMobilitySettings;
import com.alnevex.zalderel.gui.settings.ZaldeRelDialPlanSettings;
import com.alnevex.zalderel.gui.settings.BizRTCFMSSettings;
import com.alnevex.zalderel.gui.settings.BizRTCLDAPSettings;
import com.alnevex.zalderel.gui.settings.ZaldeRelLicenseSettings;
import com.alnevex.zalderel.gui.settings.ZaldeRelLocalEnvSettings;
import com.alnevex.zalderel.gui.settings.ZaldeRelMediaSettings;
import com.alnevex.zalderel.gui.settings.BizRTCNATSettings;
import com.alnevex.zalderel.gui.settings.ZaldeRelNetworkSettings;
import com.alnevex.zalderel.gui.settings.ZaldeRelProvisioningSettings;
import com.alnevex.zalderel.gui.settings.BizRTCUCSettings;
import com.alnevex.zalderel.gui.settings.ZaldeRelVideoSettings;
import com.alnevex.zalderel.gui.settings.ZaldeRelVoiceMailSettings;

import java.util.ArrayList;

/**
 * A plain mutable holder with no locking: each setter writes in place, and the array and list
 * setters that assign fields here keep the caller's reference, so later changes the caller makes
 * to that array or list show through this Account.
 */
public class Account {
    public static final int DEFAULT_CALL_PREFERENCE = 0;
    public static final int DEFAULT_PUSH_ENABLE = 0;

    //1.Comman parameters
    private long accountID;
    /**
     * Read and written under string code 2; counts toward both isValid and isEmpty, and is the
     * first field UpdateAccountParamsBycomparing copies.
     */
    private String accountName;
    /**
     * String code 3; counts toward both isValid and isEmpty.
     */
    private String userName;
    /**
     * String code 6; the eight-argument constructor does not take it, so it stays "" until set
     * through code 6 or copied by UpdateAccountParamsBycomparing.
     */
    private String authName;
    /**
     * String code 5; like authName it is not a constructor argument, and it counts for isValid but
     * not for isEmpty.
     */
    private String displayName;
    /**
     * String code 4; counts for isEmpty but plays no part in isValid.
     */
    private String password;
    /**
     * String code 7; isValid runs it through FieldValidator.isValidProxy only when it is
     * non-empty.
     */
    private String server;
    /**
     * String code 9; isValid checks it only while isProxy is true.
     */
    private String proxyAddress;
    /**
     * Boolean code 8; when true, isValid both accepts a non-empty proxyAddress in place of the
     * identity strings and requires that address to pass validation.
     */
    private boolean isProxy;
    /**
     * Boolean code 10.
     */
    private boolean isAccountActive;
    /**
     * Boolean code 12.
     */
    private boolean proxyBehindNAT;
    /**
     * Boolean code 152.
     */
    private boolean sbc;
    /**
     * Boolean code 163; the only flag the constructor sets to true.
     */
    private boolean isEmergencyEnable;
    /**
     * Boolean code 119; the constructor does not assign it, so it keeps Java's default of false.
     */
    private boolean isMultiProxy;
    /**
     * Although named like a flag, this is an int under code 11, and it starts at -1.
     */
    private int isAccountAdvancedEnabled;
    /**
     * String code 13.
     */
    private String tenant;
    /**
     * String code 14.
     */
    private String pbxDomain;
    /**
     * String code 151.
     */
    private String featureSetUrl;

    //2.All other settings

    //A.	Media Codec Settings
    private ZaldeRelMediaSettings mediaSettings_;

    //B.	Network Settings
    private ZaldeRelNetworkSettings networkSettings_;

    //C.	Failover & Mobility Settings
    private BizRTCFMSSettings fmsSettings_;

    //D.	Local Env. Settings
    private ZaldeRelLocalEnvSettings localENVSettings_;

    //F.	NAT Settings
    private BizRTCNATSettings natSettings_;

    //G.	Provisioning Settings
    private ZaldeRelProvisioningSettings provisioningSettings_;

    //G.	Unified Communication Settings
    private BizRTCUCSettings ucClientSettings_;

    //H.	Voice Mail Settings
    private ZaldeRelVoiceMailSettings voiceMailSettings_;

    //I.	Dial Plan Settings
    private ZaldeRelDialPlanSettings dialPlanSettings_;

    //J.	License Settings
    private ZaldeRelLicenseSettings licenseSettings_;

    //K.	Video Settings
    private ZaldeRelVideoSettings videoSettings_;

    //L.	DeviceMobility Settings
    private ZaldeRelDeviceMobilitySettings deviceMobilitySettings_;

    //M.	CustomRingtone Settings
    private ZaldeRelCustomRingtoneSettings customRingtoneSettings_;

    //N.	LDAP Settings
    private BizRTCLDAPSettings ldapSettings_;

    /**
     * String array code 116. It is stored separately from mProxies, so setting one leaves the
     * other as it was.
     */
    private String[] mProxyLists;
    /**
     * Set and read only through setProxyLists and getProxyLists; it starts as an empty list.
     */
    private ArrayList<Proxy> mProxies;
    /**
     * The constructor does not assign this list, so getE911Lists returns null until setE911Lists
     * is called.
     */
    private ArrayList<BizEmergencyNumber> mElists;
    /**
     * String array code 117; kept by reference.
     */
    private String[] domainList;
    /**
     * Int array code 118, written only through setIntArrayValue and kept by reference.
     */
    private int[] transportList;
    /**
     * String array code 161, written through setStringValue.
     */
    private String[] mEmergencyLists;

    /**
     * Default constructor.
     */
    public Account() {
        // Every String starts as "" rather than null. TextUtils.isEmpty then sees empty text, and
        // a fresh Account can call proxyAddress.length() in isValid without a null reference.
        // accountID -1 is the value that isEmpty treats as having no ID.
        accountID = -1L;
        accountName = "";
        userName = "";
        authName = "";
        displayName = "";
        password = "";
        server = "";
        proxyAddress = "";
        isProxy = false;
        isAccountActive = false;
        proxyBehindNAT = false;
        sbc = false;
        isEmergencyEnable = true;
        // This -1 equals the value getINTValues returns for an unknown code, so reading code 11 on
        // a fresh Account gives the same answer as reading a code that does not exist.
        isAccountAdvancedEnabled = -1;
        tenant = "";
        pbxDomain = "";
        featureSetUrl = "";
        // Each settings object is created up front, so every typed accessor can call through to
        // its settings object without a null check.
        mediaSettings_ = new ZaldeRelMediaSettings();
        networkSettings_ = new ZaldeRelNetworkSettings();
        fmsSettings_ = new BizRTCFMSSettings();
        localENVSettings_ = new ZaldeRelLocalEnvSettings();
        natSettings_ = new BizRTCNATSettings();
        provisioningSettings_ = new ZaldeRelProvisioningSettings();
        ucClientSettings_ = new BizRTCUCSettings();
        voiceMailSettings_ = new ZaldeRelVoiceMailSettings();
        dialPlanSettings_ = new ZaldeRelDialPlanSettings();
        licenseSettings_ = new ZaldeRelLicenseSettings();
        videoSettings_ = new ZaldeRelVideoSettings();
        deviceMobilitySettings_ = new ZaldeRelDeviceMobilitySettings();
        customRingtoneSettings_ = new ZaldeRelCustomRingtoneSettings();
        ldapSettings_ = new BizRTCLDAPSettings();
        // Arrays start empty, not null, so getStringValue(116) and getStringValue(117) return
        // zero-length arrays on a fresh Account.
        mProxyLists = new String[0];
        mProxies = new ArrayList<Proxy>();
        domainList = new String[0];
        transportList = new int[0];
        mEmergencyLists = new String[0];
    }

    public Account(long accountID, String accountName, String userName, String password, String server,
                   boolean isProxy, String proxyAddress, boolean isAccountActive) {
        // this() runs first, so the settings objects, the empty arrays and the "" defaults for
        // authName, displayName, tenant, pbxDomain and featureSetUrl exist before the arguments
        // overwrite their own fields. Arguments are stored as given, null included. A null
        // proxyAddress combined with isProxy true makes isValid throw NullPointerException at
        // proxyAddress.length().
        this();
        this.accountID = accountID;
        this.accountName = accountName;
        this.userName = userName;
        this.password = password;
        this.server = server;
        this.isProxy = isProxy;
        this.proxyAddress = proxyAddress;
        this.isAccountActive = isAccountActive;
    }

    public boolean isValid() {

        // invalid is true only when all five strings are empty or null, since TextUtils.isEmpty
        // treats both the same way. Any one non-empty value, for example accountName "a", makes it
        // false. password, tenant and pbxDomain play no part here.
        boolean invalid = TextUtils.isEmpty(this.accountName)
                && TextUtils.isEmpty(this.displayName) && TextUtils.isEmpty(this.userName)
                && TextUtils.isEmpty(this.authName) && TextUtils.isEmpty(this.server);

        // A configured proxy also rescues an otherwise blank account: with isProxy true and
        // proxyAddress "p", invalid becomes false even when all five strings are empty. Whenever
        // isProxy is true, proxyAddress must be non-null, because length() is called on it.
        if (this.isProxy && this.proxyAddress.length() > 0) {
            invalid = false;
        }

        // From here on the checks can only turn the result false, never back to true.
        boolean valid = !invalid;
        // Format checks run only after the emptiness test passes. With isProxy true, the proxy
        // address must pass FieldValidator.isValidProxy. The server goes through the same
        // validator only when it is non-empty, so a blank server with a passing proxy can still be
        // valid.
        if (valid) {
            if (this.isProxy) {
                if (!FieldValidator.isValidProxy(this.proxyAddress)) {
                    valid = false;
                }
            }
            // Testing valid first skips the server check once the proxy has failed. Example:
            // accountName "a", isProxy false and server "" give true without calling the validator
            // at all.
            if (valid && !TextUtils.isEmpty(this.server) && !FieldValidator.isValidProxy(this.server)) {
                valid = false;
            }
        }
        return valid;
    }

    public boolean isEmpty() {
        // The checks stop at the first populated field, in this order: an ID above -1 (so 0
        // counts), then accountName, userName, password and server. authName, displayName,
        // proxyAddress, the flags and the settings objects are ignored, so an Account with only
        // displayName set still reports empty.
        if (this.accountID > -1) {
            return false;
        }
        if (!TextUtils.isEmpty(this.accountName)) {
            return false;
        }
        if (!TextUtils.isEmpty(this.userName)) {
            return false;
        }
        if (!TextUtils.isEmpty(this.password)) {
            return false;
        }
        if (!TextUtils.isEmpty(this.server)) {
            return false;
        }
        // Reached only when the ID is -1 or lower and all four checked strings are null or empty,
        // which is the state the default constructor leaves.
        return true;
    }

    private boolean isStringEqual(String leftComparater, String rightComparater) {

        // Nothing is concatenated unless the logger has debug output enabled.
        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
            RTCLogger.getLogger().debug("leftComparater[" + leftComparater + "] rightComparater[" +
                    rightComparater + "]");
        }

        // Null-aware equality. A non-null left side defers to String.equals, which returns false
        // for a null right side. A null left side matches only a null right side. Empty text and
        // null count as different, so "" against null counts as a change.
        if (!isNULL(leftComparater)) {
            return (leftComparater.equals(rightComparater));
        } else {
            if (isNULL(rightComparater)) {
                return true;
            } else {
                return false;
            }
        }
    }

    public void UpdateAccountParamsBycomparing(Account account) {

        // account must be non-null, because every comparison calls account.getStringValues. Seven
        // fields are compared through the shared string codes: 2 accountName, 3 userName, 6
        // authName, 5 displayName, 4 password, 7 server and 9 proxyAddress. Each one that differs
        // is overwritten, so afterwards all seven equal the other account's values, null included.
        // accountID, the flags, tenant, pbxDomain, featureSetUrl and every settings object stay as
        // they were.
        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
            RTCLogger.getLogger().debug("account :: " + account);
        }

        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
            RTCLogger.getLogger().info("Comparing accountName :: [" + accountName + ":" +
                    account.getStringValues(2) + "]");
        }
        // Example: accountName "Office" against the other account's "Home" differs, so accountName
        // becomes "Home". If both are null, isStringEqual returns true and nothing is written.
        if (!isStringEqual(accountName, account.getStringValues(2))) {
            accountName = account.getStringValues(2);
        }

        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
            RTCLogger.getLogger().info("Comparing userName :: [" + userName + ":" +
                    account.getStringValues(3) + "]");
        }
        // Same pattern for userName, read through code 3.
        if (!isStringEqual(userName, account.getStringValues(3))) {
            userName = account.getStringValues(3);
        }

        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
            RTCLogger.getLogger().info("Comparing authName=[" + authName +
                    " " + account.getStringValues(6) + "]");
        }
        // authName is read through code 6, not 5; codes 5 and 6 are easy to swap by mistake.
        if (!isStringEqual(authName, account.getStringValues(6))) {
            authName = account.getStringValues(6);
        }

        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
            RTCLogger.getLogger().info("Comparing displayName=[" + displayName +
                    " " + account.getStringValues(5) + "]");
        }
        if (!isStringEqual(displayName, account.getStringValues(5))) {
            displayName = account.getStringValues(5);
        }

        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
            // Unlike the other fields' messages, this info message prints neither side's value.
            RTCLogger.getLogger().info("Comparing password=[**** ****]");
        }
        // Code 4 returns the other account's password field as stored.
        if (!isStringEqual(password, account.getStringValues(4))) {
            password = account.getStringValues(4);
        }

        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
            RTCLogger.getLogger().info("Comparing server=[" + server +
                    " " + account.getStringValues(7) + "]");
        }
        // The server is copied without validation; a later isValid call decides whether the new
        // value passes.
        if (!isStringEqual(server, account.getStringValues(7))) {
            server = account.getStringValues(7);
        }

        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
            RTCLogger.getLogger().info("Comparing proxyAddress=[" + proxyAddress +
                    " " + account.getStringValues(9) + "]");
        }
        // This is the last field copied. isProxy is not copied, so the new proxyAddress is judged
        // under this account's own isProxy flag.
        if (!isStringEqual(proxyAddress,
                account.getStringValues(9))) {
            proxyAddress = account.getStringValues(9);
        }
    }

    /**
     * @param dataType Data type of the value to be fetched
     * @return value with the given data type
     */
    public int getINTValues(int dataType) {
        // Returns -1 for any code that is not listed, so a miss looks the same as a stored -1.
        // Code 11 reads this class's own field. Every other code reads a getter on fmsSettings_,
        // videoSettings_, ldapSettings_, customRingtoneSettings_, mediaSettings_, networkSettings_
        // or localENVSettings_. None of these codes appears in the String, boolean or long
        // accessors.
        int value = -1;
        switch (dataType) {
            case 11:
                // Example: on a fresh Account this returns -1; after setINTValues(11, 1) it
                // returns 1.
                value = this.isAccountAdvancedEnabled;
                break;
            case 40:
                // Codes 40, 42, 82 and 83 all go to fmsSettings_.
                value = fmsSettings_.getCallPreference();
                break;
            case 82:
                value = fmsSettings_.getEdOption();
                break;
            case 83:
                value = fmsSettings_.getEnSipOption();
                break;
            case 42:
                value = fmsSettings_.getEdCallPauseCount();
                break;
            case 102:
                // Video int values sit at 102 to 106 plus 114 and 115, all on videoSettings_.
                value = videoSettings_.getVideoFrames();
                break;
            case 103:
                value = videoSettings_.getInitialBitrate();
                break;
            case 114:
                value = videoSettings_.getInitialKeyFrameCount();
                break;
            case 115:
                value = videoSettings_.getKeyFrameInterval();
                break;
            case 104:
                value = videoSettings_.getMaximumBitrate();
                break;
            case 105:
                value = videoSettings_.getVideoResolution();
                break;
            case 106:
                value = videoSettings_.getVideoPort();
                break;
            case 134:
                value = ldapSettings_.getLDAPServerPort();
                break;
            case 141:
                value = ldapSettings_.getLDAPContactScope();
                break;
            case 122:
                value = customRingtoneSettings_.getRingtoneURLPort();
                break;
            case 124:
                value = customRingtoneSettings_.getBlueCodeRingVol();
                break;
            case 20:
                // Audio values are split over two ranges: 20 to 23 and 108 to 111 both read
                // mediaSettings_.
                value = mediaSettings_.getEchoTailLength();
                break;
            case 21:
                value = mediaSettings_.getDTMFType();
                break;
            case 22:
                value = mediaSettings_.getDTMFDuration();
                break;
            case 23:
                value = mediaSettings_.getAudioMode();
                break;
            case 27:
                // Network values use 26 to 28, 31 to 34 and 55 to 58 on networkSettings_. The
                // Wi-Fi and cellular keep-alive pairs are 55 with 57 and 56 with 58.
                value = networkSettings_.getRegisterExpiry();
                break;
            case 26:
                value = networkSettings_.getSipTransport();
                break;
            case 28:
                value = networkSettings_.getSipLocalPort();
                break;
            case 34:
                value = networkSettings_.getSIPDSCPValue();
                break;
            case 31:
                value = networkSettings_.getRtpDscpValue();
                break;
            case 32:
                value = networkSettings_.getRtpPTime();
                break;
            case 55:
                value = networkSettings_.getKeepAliveDurationWifi();
                break;
            case 57:
                value = networkSettings_.getKeepAliveTypeWifi();
                break;
            case 33:
                value = networkSettings_.getConnectivityMode();
                break;
            case 56:
                value = networkSettings_.getKeepAliveDurationCellData();
                break;
            case 58:
                value = networkSettings_.getKeepAliveTypeCellData();
                break;
            case 108:
                value = mediaSettings_.getPlayBackBuffer();
                break;
            case 109:
                value = mediaSettings_.getCaptureBuffer();
                break;
            case 110:
                value = mediaSettings_.getPrefetchDelay();
                break;
            case 111:
                value = mediaSettings_.getjbMaxdelay();
                break;
            case 44:
                // Codes 44 to 51 read localENVSettings_, except 48, which is a String code for the
                // ringtone.
                value = localENVSettings_.getLogLevel();
                break;
            case 45:
                value = localENVSettings_.getOsType();
                break;
            case 46:
                value = localENVSettings_.getClientMode();
                break;
            case 47:
                value = localENVSettings_.getHoldType();
                break;
            case 49:
                value = localENVSettings_.getToneLocalization();
                break;
            case 50:
                value = localENVSettings_.getProfileMode();
                break;
            case 51:
                value = localENVSettings_.getURLCallType();
                break;
        }
        // Returned as an int, with no widening or range check.
        return value;
    }

    public void setINTValues(int dataType, int value) {
        // Uses the same code map as getINTValues. An unlisted code is ignored without error, so a
        // mistyped code leaves the Account unchanged. No range check happens here; the value goes
        // to the field or settings setter as given.
        switch (dataType) {
            case 11:
                // Code 11 is the only int stored on Account itself.
                this.isAccountAdvancedEnabled = value;
                break;
            case 40:
                fmsSettings_.setCallPreference(value);
                break;
            case 82:
                fmsSettings_.setEdOption(value);
                break;
            case 83:
                fmsSettings_.setEnSipOption(value);
                break;
            case 42:
                fmsSettings_.setEdCallPauseCount(value);
                break;
            case 102:
                videoSettings_.setVideoFrames(value);
                break;
            case 103:
                videoSettings_.setInitialBitrate(value);
                break;
            case 114:
                videoSettings_.setInitialKeyFrameCount(value);
                break;
            case 115:
                videoSettings_.setKeyFrameInterval(value);
                break;
            case 104:
                videoSettings_.setMaximumBitrate(value);
                break;
            case 105:
                videoSettings_.setVideoResolution(value);
                break;
            case 106:
                videoSettings_.setVideoPort(value);
                break;
            case 134:
                ldapSettings_.setLDAPServerPort(value);
                break;
            case 141:
                ldapSettings_.setLDAPContactScope(value);
                break;
            case 122:
                customRingtoneSettings_.setRingtoneURLPort(value);
                break;
            case 124:
                customRingtoneSettings_.setBlueCodeRingVol(value);
                break;
            case 20:
                mediaSettings_.setEchoTailLength(value);
                break;
            case 21:
                mediaSettings_.setDTMFType(value);
                break;
            case 22:
                mediaSettings_.setDTMFDuration(value);
                break;
            case 23:
                mediaSettings_.setAudioMode(value);
                break;
            case 27:
                networkSettings_.setRegisterExpiry(value);
                break;
            case 26:
                networkSettings_.setSipTransport(value);
                break;
            case 28:
                networkSettings_.setSipLocalPort(value);
                break;
            case 34:
                networkSettings_.setSIPDSCPValue(value);
                break;
            case 31:
                networkSettings_.setRtpDscpValue(value);
                break;
            case 32:
                networkSettings_.setRtpPTime(value);
                break;
            case 55:
                networkSettings_.setKeepAliveDurationWifi(value);
                break;
            case 57:
                networkSettings_.setKeepAliveTypeWifi(value);
                break;
            case 33:
                networkSettings_.setConnectivityMode(value);
                break;
            case 56:
                networkSettings_.setKeepAliveDurationCellData(value);
                break;
            case 58:
                networkSettings_.setKeepAliveTypeCellData(value);
                break;
            case 108:
                mediaSettings_.setPlayBackBuffer(value);
                break;
            case 109:
                mediaSettings_.setCaptureBuffer(value);
                break;
            case 110:
                mediaSettings_.setPrefetchDelay(value);
                break;
            case 111:
                mediaSettings_.setjbMaxdelay(value);
                break;
            case 44:
                localENVSettings_.setLogLevel(value);
                break;
            case 45:
                localENVSettings_.setOsType(value);
                break;
            case 46:
                localENVSettings_.setClientMode(value);
                break;
            case 47:
                localENVSettings_.setHoldType(value);
                break;
            case 49:
                localENVSettings_.setToneLocalization(value);
                break;
            case 50:
                localENVSettings_.setProfileMode(value);
                break;
            case 51:
                localENVSettings_.setURLCallType(value);
                break;
        }
    }

    /**
     * @param dataType Data type of the value to be fetched
     * @return value with the given data type
     */
    public String getStringValues(int dataType) {
        // Starts from "" so an unknown code yields empty text rather than null. A known code
        // returns the stored value, which is null if null was stored. Codes 2 to 7, 9, 13, 14 and
        // 151 read this class's fields; every other listed code reads a settings object.
        String value = "";
        switch (dataType) {
            case 151:
                value = this.featureSetUrl;
                break;
            // Codes 2 to 7 and 9 are the ones UpdateAccountParamsBycomparing uses to read the
            // other account.
            case 2:
                value = this.accountName;
                break;
            case 3:
                value = this.userName;
                break;
            case 4:
                value = this.password;
                break;
            case 5:
                value = this.displayName;
                break;
            case 6:
                value = this.authName;
                break;
            case 7:
                value = this.server;
                break;
            case 9:
                value = this.proxyAddress;
                break;
            case 13:
                value = this.tenant;
                break;
            case 14:
                value = this.pbxDomain;
                break;

            // From here on every case reads a settings object. LDAP string values span 131 to 148,
            // except 134 and 141, which are ints, and 139, which is a boolean.
            case 146:
                value = ldapSettings_.getContactNameDisplay();
                break;
            case 147:
                value = ldapSettings_.getContactNumberDisplay();
                break;
            case 148:
                value = ldapSettings_.getContactEmailID();
                break;
            case 121:
                value = customRingtoneSettings_.getRingtoneURL();
                break;
            // Wi-Fi and cellular codecs come in pairs: 15 and 17 for the codec, 16 and 18 for its
            // value, and 24 and 25 for its enable value.
            case 15:
                value = mediaSettings_.getWifiAudioCodec();
                break;
            case 17:
                value = mediaSettings_.getCellAudioCodec();
                break;
            case 16:
                value = mediaSettings_.getWifiAudioCodecValue();
                break;
            case 18:
                value = mediaSettings_.getCellAudioCodecValue();
                break;
            case 24:
                value = mediaSettings_.getWifiAudioCodecEnableValue();
                break;
            case 25:
                value = mediaSettings_.getCellAudioCodecEnableValue();
                break;
            case 54:
                // Code 54 is the only one routed to natSettings_ here; its flags live in the
                // boolean accessors as 52 and 53.
                value = natSettings_.getSTUNServer();
                break;
            case 36:
                value = networkSettings_.getDNSServer();
                break;
            case 37:
                // Codes 37, 38, 41 and 126 read fmsSettings_.
                value = fmsSettings_.getMExtHuntGroupDID();
                break;
            case 41:
                value = fmsSettings_.getSuffixDelimeter();
                break;
            case 38:
                value = fmsSettings_.getCellNumber();
                break;
            case 62:
                // Codes 62 to 65 read provisioningSettings_.
                value = provisioningSettings_.getOTAServer();
                break;
            case 63:
                value = provisioningSettings_.getOTAUserName();
                break;
            case 64:
                value = provisioningSettings_.getOTAPassword();
                break;
            case 65:
                value = provisioningSettings_.getINIFileURL();
                break;
            case 48:
                value = localENVSettings_.getRingtone();
                break;
            case 140:
                value = ldapSettings_.getLDAPContactBase();
                break;
            case 133:
                value = ldapSettings_.getLDAPHost();
                break;
            case 131:
                value = ldapSettings_.getLDAPUsername();
                break;
            case 132:
                value = ldapSettings_.getLDAPPassword();
                break;
            case 126:
                value = fmsSettings_.getFCMRegDeviceToken();
                break;
            case 142:
                value = ldapSettings_.getLDAPContactAttributes();
                break;
            case 70:
                // Codes 70 to 73 read ucClientSettings_.
                value = ucClientSettings_.getUCUrl();
                break;
            case 71:
                value = ucClientSettings_.getUCServer();
                break;
            case 72:
                value = ucClientSettings_.getUCUsername();
                break;
            case 73:
                value = ucClientSettings_.getUCPassword();
                break;
            case 98:
                // License strings use 90, 91, 93 and 98; code 92 on the same object is a long and
                // is read through getLongValues.
                value = licenseSettings_.getCMPAddress();
                break;
            case 91:
                value = licenseSettings_.getActivationExpiryDate();
                break;
            case 93:
                value = licenseSettings_.getExtendedExpiryDate();
                break;
            case 90:
                value = licenseSettings_.getSiteTag();
                break;
            case 76:
                // Codes 76 and 77 are the only ones routed to voiceMailSettings_.
                value = voiceMailSettings_.getVoiceMailNumber();
                break;
            case 77:
                value = voiceMailSettings_.getVoiceMainPassword();
                break;
            case 107:
                value = localENVSettings_.getHiddenLicenseURL();
                break;
            case 144:
                value = ldapSettings_.getLDAPFilter();
                break;
            case 143:
                value = ldapSettings_.getLDAPAdminHost();
                break;
            case 137:
                value = ldapSettings_.getLDAPAdminUsername();
                break;
            case 138:
                value = ldapSettings_.getLDAPAdminPassword();
                break;
            case 145:
                value = ldapSettings_.getFilterRepString();
                break;
            case 136:
                value = ldapSettings_.getLDAPAdminServer();
                break;
            case 135:
                value = ldapSettings_.getGenOTAServer();
                break;
        }

        // May be null when null was stored under a known code, even though unknown codes yield "".
        return value;
    }

    public void setStringValues(int dataType, String value) {

        // Handles every code getStringValues reads, and drops unknown codes silently. The value is
        // passed on as given, including null. A null accountName or server still reads as empty to
        // TextUtils.isEmpty in isValid and isEmpty.
        switch (dataType) {
            case 151:
                this.featureSetUrl = value;
                break;
            case 2:
                this.accountName = value;
                break;
            case 3:
                this.userName = value;
                break;
            case 4:
                this.password = value;
                break;
            case 5:
                this.displayName = value;
                break;
            case 6:
                this.authName = value;
                break;
            case 7:
                this.server = value;
                break;
            case 9:
                this.proxyAddress = value;
                break;
            case 13:
                this.tenant = value;
                break;
            case 14:
                this.pbxDomain = value;
                break;

            case 146:
                ldapSettings_.setContactNameDisplay(value);
                break;
            case 147:
                ldapSettings_.setContactNumberDisplay(value);
                break;
            case 148:
                ldapSettings_.setContactEmailID(value);
                break;
            case 121:
                customRingtoneSettings_.setRingtoneURL(value);
                break;
            case 15:
                mediaSettings_.setWifiAudioCodec(value);
                break;
            case 17:
                mediaSettings_.setCellAudioCodec(value);
                break;
            case 16:
                mediaSettings_.setWifiAudioCodecValue(value);
                break;
            case 18:
                mediaSettings_.setCellAudioCodecValue(value);
                break;
            case 24:
                mediaSettings_.setWifiAudioCodecEnableValue(value);
                break;
            case 25:
                mediaSettings_.setCellAudioCodecEnableValue(value);
                break;
            case 54:
                natSettings_.setSTUNServer(value);
                break;
            case 36:
                networkSettings_.setDNSServer(value);
                break;
            case 37:
                // The setter's name differs in case from getMExtHuntGroupDID, but both use code
                // 37.
                fmsSettings_.setmExtHuntGroupDID(value);
                break;
            case 41:
                fmsSettings_.setSuffixDelimeter(value);
                break;
            case 38:
                fmsSettings_.setCellNumber(value);
                break;
            case 62:
                provisioningSettings_.setOTAServer(value);
                break;
            case 63:
                provisioningSettings_.setOTAUserName(value);
                break;
            case 64:
                provisioningSettings_.setOTAPassword(value);
                break;
            case 65:
                provisioningSettings_.setINIFileURL(value);
                break;
            case 48:
                localENVSettings_.setRingtone(value);
                break;
            case 140:
                ldapSettings_.setLDAPContactBase(value);
                break;
            case 133:
                ldapSettings_.setLDAPHost(value);
                break;
            case 131:
                ldapSettings_.setLDAPUsername(value);
                break;
            case 132:
                ldapSettings_.setLDAPPassword(value);
                break;
            case 126:
                fmsSettings_.setFCMRegDeviceToken(value);
                break;
            case 142:
                ldapSettings_.setLDAPContactAttributes(value);
                break;
            case 70:
                ucClientSettings_.setUCUrl(value);
                break;
            case 71:
                ucClientSettings_.setUCServer(value);
                break;
            case 72:
                ucClientSettings_.setUCUsername(value);
                break;
            case 73:
                ucClientSettings_.setUCPassword(value);
                break;
            case 98:
                licenseSettings_.setCMPAddress(value);
                break;
            case 91:
                licenseSettings_.setActivationExpiryDate(value);
                break;
            case 93:
                licenseSettings_.setExtendedExpiryDate(value);
                break;
            case 90:
                licenseSettings_.setSiteTag(value);
                break;
            case 76:
                voiceMailSettings_.setVoiceMailNumber(value);
                break;
            case 77:
                // Written by setVoiceMailPassword and read back by getVoiceMainPassword under the
                // same code 77.
                voiceMailSettings_.setVoiceMailPassword(value);
                break;
            case 107:
                localENVSettings_.setHiddenLicenseURL(value);
                break;
            case 144:
                ldapSettings_.setLDAPFilter(value);
                break;
            case 143:
                ldapSettings_.setLDAPAdminHost(value);
                break;
            case 137:
                ldapSettings_.setLDAPAdminUsername(value);
                break;
            case 138:
                ldapSettings_.setLDAPAdminPassword(value);
                break;
            case 145:
                ldapSettings_.setFilterRepString(value);
                break;
            case 136:
                ldapSettings_.setLDAPAdminServer(value);
                break;
            case 135:
                ldapSettings_.setGenOTAServer(value);
                break;
        }
    }

    /**
     * @param dataType Data type of the value to be fetched
     * @return value with the given data type
     */
    public long getLongValues(int dataType) {
        // Only code 1 (accountID) and code 92 (licenseSettings_) are known. Anything else returns
        // -1, which is also the accountID a fresh Account holds.
        long value = -1;
        switch (dataType) {
            case 1:
                value = this.accountID;
                break;
            case 92:
                value = licenseSettings_.getLastModifiedTime();
                break;
        }
        return value;
    }

    public void setLongValues(int dataType, long value) {
        // setLongValues(1, id) is how accountID changes after construction; any value above -1
        // makes isEmpty return false.
        switch (dataType) {
            case 1:
                this.accountID = value;
                break;
            case 92:
                licenseSettings_.setLastModifiedTime(value);
                break;
        }
    }

    public void setIntArrayValue(int dataType, int[] value) {
        // Only code 118 is handled, and it stores the caller's array itself in transportList.
        // Other codes are ignored.
        switch (dataType) {
            case 118:
                this.transportList = value;
                break;
        }
    }

    /**
     * @param dataType
     * @return Accountdata from Account
     */
    public String[] getStringValue(int dataType) {
        // Unlike getStringValues, an unknown code returns null here. Codes 116 and 117 return the
        // stored arrays themselves, so a caller that edits an element changes this Account. Code
        // 80 asks dialPlanSettings_ for its rules.
        switch (dataType) {
            case 116:
                return mProxyLists;
            case 117:
                return domainList;
            case 80:
                return dialPlanSettings_.getDialPlanRules();
            default:
                return null;
        }
    }

    public void setStringValue(int dataType, String[] value) {
        // Accepts 161 as well as the three codes getStringValue reads. Arrays for 116, 117 and 161
        // are kept by reference and may be null. Unknown codes are ignored.
        switch (dataType) {
            case 116:
                mProxyLists = value;
                break;
            case 117:
                domainList = value;
                break;
            case 80:
                dialPlanSettings_.setDialPlanRules(value);
                break;
            // This is the last case in the switch, so it needs no break.
            case 161:
                mEmergencyLists = value;
        }
    }

    public ArrayList<DialPlan> getDialPlan(int dataType) {
        // Only code 81 is mapped; any other code returns null, so a wrong code reaches the caller
        // as null.
        switch (dataType) {
            case 81:
                return dialPlanSettings_.getDialPlans();
        }
        return null;
    }

    public ArrayList<CustomRingtone> getCustomRingtoneData() {
        // Delegates straight to customRingtoneSettings_; no code selects it.
        return customRingtoneSettings_.getRingtoneData();
    }

    public void setCustomRingtoneData(ArrayList<CustomRingtone> value) {
        customRingtoneSettings_.setRingtoneData(value);
    }

    public void setDialPlan(int dataType, ArrayList<DialPlan> value) {
        // Only 81 passes the list to dialPlanSettings_; other codes are ignored.
        switch (dataType) {
            case 81:
                dialPlanSettings_.setDialPlans(value);
        }
    }

    /**
     * @param dataType Data type of the value to be fetched
     * @return value with the given data type
     */
    public boolean getBooleanValues(int dataType) {
        // Returns false for any unknown code, which looks the same as a stored false. Codes 8, 10,
        // 12, 119, 152 and 163 read this class's own flags. The rest read settings objects,
        // including 52 and 53 on natSettings_, 60, 61 and 66 on provisioningSettings_, and 94 to
        // 97 on licenseSettings_.
        boolean value = false;
        switch (dataType) {
            case 8:
                value = this.isProxy;
                break;
            case 119:
                value = this.isMultiProxy;
                break;
            case 10:
                value = isAccountActive;
                break;
            case 12:
                value = proxyBehindNAT;
                break;
            case 152:
                value = sbc;
                break;
            case 163:
                value = isEmergencyEnable;
                break;
            case 139:
                value = ldapSettings_.getUseSSL();
                break;
            case 101:
                value = videoSettings_.getEnableVideo();
                break;
            case 19:
                value = mediaSettings_.getAEC();
                break;
            case 29:
                value = networkSettings_.getSecureRTP();
                break;
            case 35:
                value = networkSettings_.getIsDNSEnable();
                break;
            case 39:
                value = fmsSettings_.getWifiDisconnectionAlert();
                break;
            case 43:
                value = fmsSettings_.getIsDialWithSuffix();
                break;
            case 84:
                value = fmsSettings_.getSNROverWiFi();
                break;
            case 85:
                value = fmsSettings_.getSNROverMobile();
                break;
            case 113:
                value = fmsSettings_.getIsProfileLock();
                break;
            case 94:
                value = licenseSettings_.getIsAccountOnline();
                break;
            case 95:
                value = licenseSettings_.getIsreceivedINI();
                break;
            case 96:
                value = licenseSettings_.getIsRegisteredWithUMC();
                break;
            case 97:
                value = licenseSettings_.getIsGraceTimeAdded();
                break;
            case 52:
                value = natSettings_.getEnableICE();
                break;
            case 53:
                value = natSettings_.getEnableSTUN();
                break;
            case 30:
                value = networkSettings_.getEnableRtpQoS();
                break;
            case 60:
                value = provisioningSettings_.getUMCActivation();
                break;
            case 61:
                value = provisioningSettings_.getIsAutoProvisioning();
                break;
            case 66:
                value = provisioningSettings_.getIsFullyAutoDone();
                break;
            case 125:
                value = fmsSettings_.getIsuMCPushEnable();
                break;

        }
        // The boolean primitive is returned as read, with no default other than the false for
        // unknown codes.
        return value;
    }

    public void setBooleanValues(int dataType, boolean value) {
        // Handles exactly the codes getBooleanValues reads, in a different order, and ignores
        // unknown codes. setBooleanValues(8, true) makes isValid require a non-null proxyAddress
        // that passes FieldValidator.isValidProxy.
        switch (dataType) {
            case 8:
                this.isProxy = value;
                break;
            case 119:
                this.isMultiProxy = value;
                break;
            case 152:
                sbc = value;
                break;
            case 163:
                isEmergencyEnable = value;
                break;
            case 10:
                this.isAccountActive = value;
                break;
            case 12:
                this.proxyBehindNAT = value;
                break;
            case 139:
                ldapSettings_.setUseSSL(value);
                break;
            case 101:
                videoSettings_.setEnableVideo(value);
                break;
            case 19:
                mediaSettings_.setAEC(value);
                break;
            case 29:
                networkSettings_.setSecureRTP(value);
                break;
            case 35:
                networkSettings_.setIsDNSEnable(value);
                break;
            case 39:
                fmsSettings_.setWifiDisconnectionAlert(value);
                break;
            case 43:
                fmsSettings_.setIsDialWithSuffix(value);
                break;
            case 84:
                fmsSettings_.setSNROverWiFi(value);
                break;
            case 85:
                fmsSettings_.setSNROverMobile(value);
                break;
            case 113:
                fmsSettings_.setIsProfileLock(value);
                break;
            case 94:
                licenseSettings_.setIsAccountOnline(value);
                break;
            case 95:
                licenseSettings_.setIsreceivedINI(value);
                break;
            case 96:
                licenseSettings_.setIsRegisteredWithUMC(value);
                break;
            case 97:
                licenseSettings_.setIsGraceTimeAdded(value);
                break;
            case 52:
                natSettings_.setEnableICE(value);
                break;
            case 53:
                natSettings_.setEnableSTUN(value);
                break;
            case 30:
                networkSettings_.setEnableRtpQoS(value);
                break;
            case 60:
                provisioningSettings_.setUMCActivation(value);
                break;
            case 61:
                provisioningSettings_.setIsAutoProvisioning(value);
                break;
            case 66:
                provisioningSettings_.setIsFullyAutoDone(value);
                break;
            case 125:
                fmsSettings_.setIsuMCPushEnable(value);
                break;
        }
    }

    public ArrayList<DeviceMobility> getDeviceMobilityList(int dataType) {
        // Only code 112 is mapped; other codes return null.
        switch (dataType) {
            case 112:
                return deviceMobilitySettings_.getDeviceMobilityList();
        }
        return null;
    }

    public void setDeviceMobilityLists(int dataType, ArrayList<DeviceMobility> deviceMobilityList) {
        // Codes other than 112 are ignored.
        switch (dataType) {
            case 112:
                deviceMobilitySettings_.setDeviceMobilityList(deviceMobilityList);
                break;
        }
    }

    public void setProxyLists(ArrayList<Proxy> proxyLists) {
        // Replaces the list reference with the caller's list, null included. The list is shared,
        // not copied, and mProxyLists under code 116 is not touched.
        mProxies = null;
        mProxies = proxyLists;
    }

    public ArrayList<Proxy> getProxyLists() {
        // Returns the stored list itself: an empty list on a fresh Account, or whatever
        // setProxyLists last stored.
        return mProxies;
    }

    public void setE911Lists(ArrayList<BizEmergencyNumber> e911Lists) {
        // Uses the same reference hand-over as setProxyLists; this is the only place mElists gets
        // a value.
        mElists = null;
        mElists = e911Lists;
    }

    public ArrayList<BizEmergencyNumber> getE911Lists() {
        // Returns null until setE911Lists has been called, because the constructor does not
        // initialise mElists.
        return mElists;
    }


    public boolean isNULL(Object str) {
        // A plain reference check used by isStringEqual; an empty string is not null here.
        return (str == null);
    }


}
