package com.alnevex.zalderel.gui.settings;

import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.zalderel.swig.RTCLogger;
import com.quaverex.umobility.R;
import com.alnevex.zalderel.gui.Account;
import com.alnevex.zalderel.gui.RingToneListPreference;

public class AccountSettings extends PreferenceActivity implements Preference.OnPreferenceClickListener {

    public static Account mOldAccount = null;
    public static Account mAccount = null;
    EditTextPreference SIPDscpValue_;
    EditTextPreference RtpDscpValue_;
    EditTextPreference registrationExpiry_;
    EditTextPreference clientSIPPort_;
    EditTextPreference dtmfDuration_;
    EditTextPreference stunServer_;
    EditTextPreference DNSServer_;
    EditTextPreference etpEchoTailLength_;
    EditTextPreference etpPlayBackBuffer_;
    EditTextPreference etpCaptureBuffer_;
    EditTextPreference JBPrefetchDelay_;
    EditTextPreference JBMaxDelay_;
    EditTextPreference videoFrames_;
    EditTextPreference videoInitialBitrate_;
    EditTextPreference videoMaximumBitrate_;
    EditTextPreference etpInitialKeyFrameCount_;
    EditTextPreference etpKeyFrameInterval_;
    EditTextPreference etpLDAPServer_;
    EditTextPreference etpActivationDomain_;
    EditTextPreference cellNumber_;
    EditTextPreference keepAliveWiFi_;
    EditTextPreference keepAliveMobileData_;
    EditTextPreference uCurl_;
    EditTextPreference voicemailNumber_;
    EditTextPreference voicemailPIN_;
    EditTextPreference ldapAdminHost_;
    EditTextPreference ldapAdminUsername_;
    EditTextPreference ldapAdminPassword_;
    EditTextPreference ldapContactBase_;
    EditTextPreference ldapContactAttribute_;
    EditTextPreference ldapContactFilter_;
    EditTextPreference mExtHuntGroupDID_;
    CheckBoxPreference enableDNS_;
    CheckBoxPreference WifiDisconnectionAlert_;
    CheckBoxPreference enableICE_;
    CheckBoxPreference enableRTPQoS_;
    CheckBoxPreference secureRTP_;
    CheckBoxPreference echoCancellation_;
    CheckBoxPreference autoProvisioning_;
    CheckBoxPreference cbSBC_;
    CheckBoxPreference cbForcedOverWifi_;
    CheckBoxPreference cbForcedOverMobile_;
    CheckBoxPreference cbProxyBehidNAT_;
    CheckBoxPreference cbuMCPushEnable_;
    CheckBoxPreference cbpEnableVideo_;
    CheckBoxPreference cbLdapUseSSL_;
    CheckBoxPreference mCheckboxProxy;
    ListPreference lpURLCallType_;
    ListPreference SIPTransport_;
    ListPreference connectivityMode_;
    ListPreference DTMFMode_;
    ListPreference holdType_;
    ListPreference lpPacketizationInterval_;
    ListPreference toneLocalization_;
    ListPreference videoResolution_;
    ListPreference lpLdapScope_;
    ListPreference lpEnSipOption_;
    ListPreference logs_;
    EditTextPreference accountName_;
    EditTextPreference userPassword_;
    EditTextPreference displayName_;
    EditTextPreference username_;
    EditTextPreference authName_;
    EditTextPreference domain_;
    EditTextPreference proxy_;
    private RingToneListPreference rtlpRingtone_;
    private String[] urlCallTypeValues_;
    private String[] videoModeValues_;
    boolean showAdvancedSettings = false;

    private void updateAccountSettings() {
        accountName_.setDefaultValue(mAccount.getStringValues(2));
        accountName_.setText(mAccount.getStringValues(2));
        accountName_.setSummary(mAccount.getStringValues(2));
        username_.setDefaultValue(mAccount.getStringValues(3));
        username_.setText(mAccount.getStringValues(3));
        username_.setSummary(mAccount.getStringValues(3));
        authName_.setDefaultValue(mAccount.getStringValues(6));
        authName_.setText(mAccount.getStringValues(6));
        authName_.setSummary(mAccount.getStringValues(6));
        displayName_.setDefaultValue(mAccount.getStringValues(5));
        displayName_.setText(mAccount.getStringValues(5));
        displayName_.setSummary(mAccount.getStringValues(5));
        domain_.setDefaultValue(mAccount.getStringValues(7));
        domain_.setText(mAccount.getStringValues(7));
        domain_.setSummary(mAccount.getStringValues(7));
        proxy_.setDefaultValue(mAccount.getStringValues(9));
        proxy_.setText(mAccount.getStringValues(9));
        proxy_.setSummary(mAccount.getStringValues(9));
        cbProxyBehidNAT_.setChecked(mAccount.getBooleanValues(12));
        cbSBC_.setChecked(mAccount.getBooleanValues(152));
        int ringtoneIndex = -1;
        ringtoneIndex = getIndexFromRingtonePath(mAccount.getStringValues(48));
        if (-1 != ringtoneIndex) {
            rtlpRingtone_.setValueIndex(ringtoneIndex);
        } else {
            rtlpRingtone_.setValueIndex(0);
        }
        rtlpRingtone_.setSummary(rtlpRingtone_.getValue());
        etpLDAPServer_.setDefaultValue(mAccount.getStringValues(133));
        etpLDAPServer_.setText(mAccount.getStringValues(133));
        etpLDAPServer_.setSummary(mAccount.getStringValues(133));

        String activationDomain = mAccount.getStringValues(14);
        if (activationDomain.trim().length() <= 0) {
            activationDomain = mAccount.getStringValues(7);
        }
        etpActivationDomain_.setDefaultValue(activationDomain);
        etpActivationDomain_.setText(activationDomain);
        etpActivationDomain_.setSummary(activationDomain);
        cellNumber_.setDefaultValue(mAccount.getStringValues(38));
        cellNumber_.setText(mAccount.getStringValues(38));
        cellNumber_.setSummary(mAccount.getStringValues(38));
        lpEnSipOption_.setValueIndex(mAccount.getINTValues(83));
        lpEnSipOption_.setValue(getEnSipOptionStringFromValue(mAccount.getINTValues(83)));
        lpEnSipOption_.setDefaultValue(getEnSipOptionStringFromValue(mAccount.getINTValues(83)));
        lpEnSipOption_.setSummary(getEnSipOptionStringFromValue(mAccount.getINTValues(83)));
        cbForcedOverWifi_.setChecked(mAccount.getBooleanValues(84));
        cbForcedOverMobile_.setChecked(mAccount.getBooleanValues(85));
        cbuMCPushEnable_.setChecked(mAccount.getBooleanValues(125));
        uCurl_.setDefaultValue(mAccount.getStringValues(70));
        uCurl_.setText(mAccount.getStringValues(70));
        uCurl_.setSummary(mAccount.getStringValues(70));
        if (showAdvancedSettings) {
            voicemailNumber_.setDefaultValue(mAccount.getStringValues(76));
            voicemailNumber_.setText(mAccount.getStringValues(76));
            voicemailNumber_.setSummary(mAccount.getStringValues(76));
            voicemailPIN_.setDefaultValue(mAccount.getStringValues(77));
            voicemailPIN_.setText(mAccount.getStringValues(77));
            if (mAccount.getStringValues(77).length() > 0) {
                voicemailPIN_.setSummary(getResourcebyID(R.string.ACCOUNT_FIELD_SETTINGS_PASSWORD_CHARACTERS));
            } else {
                voicemailPIN_.setSummary("");
            }
            if (RTCLogger.getLogger().isLogEnableFor(20000)) {
                RTCLogger.getLogger().info(" mOldAccount.getCellNumber() : " + mAccount.getStringValues(38));
            }
            SIPTransport_.setValueIndex(mAccount.getINTValues(26));
            SIPTransport_.setValue(getSIPTransportStringFromValue(mAccount.getINTValues(26)));
            SIPTransport_.setDefaultValue(getSIPTransportStringFromValue(mAccount.getINTValues(26)));
            SIPTransport_.setSummary(getSIPTransportStringFromValue(mAccount.getINTValues(26)));
            enableDNS_.setChecked(mAccount.getBooleanValues(35));
            DNSServer_.setDefaultValue(mAccount.getStringValues(36));
            DNSServer_.setText(mAccount.getStringValues(36));
            DNSServer_.setSummary(mAccount.getStringValues(36));
            if (mAccount.getBooleanValues(35) && mAccount.getStringValues(36).equals("")) {
                DNSServer_.setText("8.8.8.8");
                DNSServer_.setSummary("8.8.8.8");
            }
            registrationExpiry_.setDefaultValue(String.valueOf(mAccount.getINTValues(27)));
            registrationExpiry_.setText(String.valueOf(mAccount.getINTValues(27)));
            registrationExpiry_.setSummary(String.valueOf(mAccount.getINTValues(27)));
            clientSIPPort_.setDefaultValue(String.valueOf(mAccount.getINTValues(28)));
            clientSIPPort_.setText(String.valueOf(mAccount.getINTValues(28)));
            clientSIPPort_.setSummary(String.valueOf(mAccount.getINTValues(28)));
            connectivityMode_.setValueIndex(mAccount.getINTValues(33));
            connectivityMode_.setValue(getConnectivityModeStringFromValue(mAccount.getINTValues(33)));
            connectivityMode_.setDefaultValue(getConnectivityModeStringFromValue(mAccount.getINTValues(33)));
            connectivityMode_.setSummary(getConnectivityModeStringFromValue(mAccount.getINTValues(33)));
            DTMFMode_.setValueIndex(mAccount.getINTValues(21));
            DTMFMode_.setValue(getDTMFModeStringFromValue(mAccount.getINTValues(21)));
            DTMFMode_.setDefaultValue(getDTMFModeStringFromValue(mAccount.getINTValues(21)));
            DTMFMode_.setSummary(getDTMFModeStringFromValue(mAccount.getINTValues(21)));
            dtmfDuration_.setDefaultValue(String.valueOf(mAccount.getINTValues(22)));
            dtmfDuration_.setText(String.valueOf(mAccount.getINTValues(22)));
            int dtmfDura = mAccount.getINTValues(22);
            dtmfDuration_.setSummary(dtmfDura + " (Min : 160 & Max : 5000)");
            if (mAccount.getINTValues(21) == 2) {
                dtmfDuration_.setEnabled(true);
            } else {
                dtmfDuration_.setEnabled(false);
            }
            keepAliveWiFi_.setDefaultValue(String.valueOf(mAccount.getINTValues(55)));
            keepAliveWiFi_.setText(String.valueOf(mAccount.getINTValues(55)));
            keepAliveWiFi_.setSummary(String.valueOf(mAccount.getINTValues(55)));
            keepAliveMobileData_.setDefaultValue(String.valueOf(mAccount.getINTValues(56)));
            keepAliveMobileData_.setText(String.valueOf(mAccount.getINTValues(56)));
            keepAliveMobileData_.setSummary(String.valueOf(mAccount.getINTValues(56)));
            enableRTPQoS_.setChecked(mAccount.getBooleanValues(30));
            String sipDscpValue = Integer.toHexString(mAccount.getINTValues(34));
            SIPDscpValue_.setDefaultValue(sipDscpValue.toUpperCase());
            SIPDscpValue_.setText(sipDscpValue.toUpperCase());
            SIPDscpValue_.setSummary(sipDscpValue.toUpperCase());
            String rtpDscpValu = Integer.toHexString(mAccount.getINTValues(31));
            RtpDscpValue_.setDefaultValue(rtpDscpValu.toUpperCase());
            RtpDscpValue_.setText(rtpDscpValu.toUpperCase());
            RtpDscpValue_.setSummary(rtpDscpValu.toUpperCase());
            secureRTP_.setChecked(mAccount.getBooleanValues(29));
            WifiDisconnectionAlert_.setChecked(mAccount.getBooleanValues(39));
            stunServer_.setDefaultValue(mAccount.getStringValues(54));
            stunServer_.setText(mAccount.getStringValues(54));
            stunServer_.setSummary(mAccount.getStringValues(54));
            enableICE_.setChecked(mAccount.getBooleanValues(52));
            holdType_.setValueIndex(mAccount.getINTValues(47));
            holdType_.setValue(getHoldTypeStringFromValue(mAccount.getINTValues(47)));
            holdType_.setDefaultValue(getHoldTypeStringFromValue(mAccount.getINTValues(47)));
            holdType_.setSummary(getHoldTypeStringFromValue(mAccount.getINTValues(47)));
            if (mAccount.getINTValues(32) == 60) {
                mAccount.setINTValues(32, 20);
            }
            int pi = getRTPTimeindex(mAccount.getINTValues(32));
            lpPacketizationInterval_.setValueIndex(pi);
            lpPacketizationInterval_.setSummary(lpPacketizationInterval_.getValue());
            echoCancellation_.setChecked(mAccount.getBooleanValues(19));
            etpEchoTailLength_.setDefaultValue(String.valueOf(mAccount.getINTValues(20)));
            etpEchoTailLength_.setText(String.valueOf(mAccount.getINTValues(20)));
            int echotaillength = mAccount.getINTValues(20);
            etpEchoTailLength_.setSummary(echotaillength + " (Min : 0 & Max : 1000)");
            etpPlayBackBuffer_.setDefaultValue(String.valueOf(mAccount.getINTValues(108)));
            etpPlayBackBuffer_.setText(String.valueOf(mAccount.getINTValues(108)));
            int playBackBuffer = mAccount.getINTValues(108);
            etpPlayBackBuffer_.setSummary(playBackBuffer + " (Min : 0 & Max : 1000)");
            etpCaptureBuffer_.setDefaultValue(String.valueOf(mAccount.getINTValues(109)));
            etpCaptureBuffer_.setText(String.valueOf(mAccount.getINTValues(109)));
            int captureBuffer = mAccount.getINTValues(109);
            etpCaptureBuffer_.setSummary(captureBuffer + " (Min : 0 & Max : 1000)");
            JBPrefetchDelay_.setDefaultValue(String.valueOf(mAccount.getINTValues(110)));
            JBPrefetchDelay_.setText(String.valueOf(mAccount.getINTValues(110)));
            int jbPrefetchDelay = mAccount.getINTValues(110);
            JBPrefetchDelay_.setSummary(jbPrefetchDelay + " (Min : 60 & Max : 240)");
            JBMaxDelay_.setDefaultValue(String.valueOf(mAccount.getINTValues(111)));
            JBMaxDelay_.setText(String.valueOf(mAccount.getINTValues(111)));
            int jbMaxDelay = mAccount.getINTValues(111);
            JBMaxDelay_.setSummary(jbMaxDelay + " (Min : 0 & Max : 1000)");
            int index = getIndexFromMCC(mAccount.getINTValues(49));
            toneLocalization_.setValueIndex(index);
            toneLocalization_.setSummary(toneLocalization_.getValue());
            cbpEnableVideo_.setChecked(mAccount.getBooleanValues(101));
            String vFrames = String.valueOf(mAccount.getINTValues(102));
            videoFrames_.setDefaultValue(vFrames);
            videoFrames_.setText(vFrames);
            videoFrames_.setSummary(vFrames + " (Min : 1 & Max : 32)");
            String iBitrate = String.valueOf(mAccount.getINTValues(103));
            videoInitialBitrate_.setDefaultValue(iBitrate);
            videoInitialBitrate_.setText(iBitrate);
            videoInitialBitrate_.setSummary(iBitrate + " (Min : 30 & Max : 2000)");
            String mBitrate = String.valueOf(mAccount.getINTValues(104));
            videoMaximumBitrate_.setDefaultValue(mBitrate);
            videoMaximumBitrate_.setText(mBitrate);
            videoMaximumBitrate_.setSummary(mBitrate + " (Min : 30 & Max : 10000)");
            videoResolution_.setValueIndex(mAccount.getINTValues(105));
            videoResolution_.setValue(getVideoResolutionStringFromValue(mAccount.getINTValues(105)));
            videoResolution_.setDefaultValue(getVideoResolutionStringFromValue(mAccount.getINTValues(105)));
            videoResolution_.setSummary(videoResolution_.getValue());
            String iKeyFCount = String.valueOf(mAccount.getINTValues(114));
            etpInitialKeyFrameCount_.setDefaultValue(iKeyFCount);
            etpInitialKeyFrameCount_.setText(iKeyFCount);
            etpInitialKeyFrameCount_.setSummary(iKeyFCount + " (Min : 0 & Max : 20)");
            String iKeyFInteval = String.valueOf(mAccount.getINTValues(115));
            etpKeyFrameInterval_.setDefaultValue(iKeyFInteval);
            etpKeyFrameInterval_.setText(iKeyFInteval);
            etpKeyFrameInterval_.setSummary(iKeyFInteval + " (Min : 1 & Max : 100)");
            String lHost = mAccount.getStringValues(136);
            ldapAdminHost_.setDefaultValue(lHost);
            ldapAdminHost_.setText(lHost);
            ldapAdminHost_.setSummary(lHost);
            String lUsername = mAccount.getStringValues(137);
            ldapAdminUsername_.setDefaultValue(lUsername);
            ldapAdminUsername_.setText(lUsername);
            ldapAdminUsername_.setSummary(lUsername);
            String lPassword = mAccount.getStringValues(138);
            ldapAdminPassword_.setDefaultValue(lPassword);
            ldapAdminPassword_.setText(lPassword);
            ldapAdminPassword_.setSummary(getResourcebyID(R.string.ACCOUNT_FIELD_SETTINGS_PASSWORD_CHARACTERS));
            cbLdapUseSSL_.setChecked(mAccount.getBooleanValues(139));
            String lBase = mAccount.getStringValues(140);
            ldapContactBase_.setDefaultValue(lBase);
            ldapContactBase_.setText(lBase);
            ldapContactBase_.setSummary(lBase);
            int scope = mAccount.getINTValues(141);
            lpLdapScope_.setValueIndex(scope);
            lpLdapScope_.setSummary(lpLdapScope_.getValue());
            String lAttributes = mAccount.getStringValues(142);
            ldapContactAttribute_.setDefaultValue(lAttributes);
            ldapContactAttribute_.setText(lAttributes);
            ldapContactAttribute_.setSummary(lAttributes);
            String lFilter = mAccount.getStringValues(144);
            ldapContactFilter_.setDefaultValue(lFilter);
            ldapContactFilter_.setText(lFilter);
            ldapContactFilter_.setSummary(lFilter);
            logs_.setValue(getLogLevelStringFromValue(mAccount.getINTValues(44)));
            logs_.setDefaultValue(getLogLevelStringFromValue(mAccount.getINTValues(44)));
            logs_.setSummary(getLogLevelStringFromValue(mAccount.getINTValues(44)));

            autoProvisioning_.setChecked(mAccount.getBooleanValues(61));

            mExtHuntGroupDID_.setDefaultValue(mAccount.getStringValues(37));
            mExtHuntGroupDID_.setText(mAccount.getStringValues(37));
            mExtHuntGroupDID_.setSummary(mAccount.getStringValues(37));
            lpURLCallType_.setValueIndex(mAccount.getINTValues(51));
            lpURLCallType_.setValue(urlCallTypeValues_[mAccount.getINTValues(51)]);
            lpURLCallType_.setDefaultValue(urlCallTypeValues_[mAccount.getINTValues(51)]);
            lpURLCallType_.setSummary(urlCallTypeValues_[mAccount.getINTValues(51)]);

        }
        //User Password
        userPassword_.setDefaultValue(mAccount.getStringValues(4));
        userPassword_.setText(mAccount.getStringValues(4));
        if (RTCLogger.getLogger().isLogEnableFor(20000)) {
            RTCLogger.getLogger().info("mOldAccount.getPassword() : <hidden>");
        }
        if (mAccount.getStringValues(4) != null && mAccount.getStringValues(4).length() > 0) {
            userPassword_.setSummary(getResourcebyID(R.string.ACCOUNT_FIELD_SETTINGS_PASSWORD_CHARACTERS));
        } else {
            userPassword_.setSummary("");
        }
        if (RTCLogger.getLogger().isLogEnableFor(20000)) {
            RTCLogger.getLogger().info("mOldAccount.getIsProxy()=" + mOldAccount.getBooleanValues(8));
        }

        String autoDownloadurl = mAccount.getStringValues(90);
        boolean disableMandate = mAccount.getBooleanValues(94);
        if (RTCLogger.getLogger().isLogEnableFor(20000)) RTCLogger.getLogger().info("disableMandate ::  " + disableMandate);
        if (mAccount.getBooleanValues(8)) {
            if (RTCLogger.getLogger().isLogEnableFor(20000)) {
                RTCLogger.getLogger().info("is proxy enabled:: " + mOldAccount.getBooleanValues(8));
            }
            this.mCheckboxProxy.setChecked(true);
            // the proxy stays editable only when mandatory settings are not disabled and no auto-download URL is set
            if (!disableMandate && autoDownloadurl.length() <= 0) {
                proxy_.setEnabled(true);
            }
        } else {
            this.mCheckboxProxy.setChecked(false);
            proxy_.setEnabled(false);
        }
        if (mAccount.getStringValues(131).trim().length() <= 0) {
            if (!disableMandate || autoDownloadurl.length() <= 0) {
                username_.setEnabled(true);
                authName_.setEnabled(true);
                domain_.setEnabled(true);
                if (mAccount.getBooleanValues(8)) {
                    this.proxy_.setEnabled(true);
                } else {
                    this.proxy_.setEnabled(false);
                }
            } else {
                username_.setEnabled(false);
                authName_.setEnabled(false);
                domain_.setEnabled(false);
                proxy_.setEnabled(false);
            }
        } else {
            username_.setEnabled(false);
            authName_.setEnabled(false);
            domain_.setEnabled(false);
            proxy_.setEnabled(false);
        }
    }

    private String getVideoResolutionStringFromValue(int value) {
        String videoResoultionMode = videoModeValues_[0];
        if (value < videoModeValues_.length) {
            videoResoultionMode = videoModeValues_[value];
        }
        return videoResoultionMode;
    }

}
