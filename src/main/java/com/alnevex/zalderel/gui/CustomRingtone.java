/*
 * Holds one ringtone's name, rule text, download flag, blue-code ring flag and owning account id,
 * all read and written through plain getters and setters.
 */
package com.alnevex.zalderel.gui;

public class CustomRingtone {
    private String ringtoneName;
    private String ringtoneRule;
    private boolean isFileDownloaded;
    private boolean isBlueCodeRingEnable;
    private long accountID;

    public CustomRingtone() {
        ringtoneName = "";
        ringtoneRule = "";
        isFileDownloaded = false;
        isBlueCodeRingEnable = false;
        // An account id of -1 is the value a default-constructed ringtone starts with, before any
        // account is assigned.
        accountID = -1;
    }

    /**
     * The int accId widens to the long field, so ids above the int range can only be set through
     * setAccountID.
     */
    public CustomRingtone(String name, String rule, boolean isDownLoaded, boolean isBlueCodeEnabled, int accId) {
        ringtoneName = name;
        ringtoneRule = rule;
        isFileDownloaded = isDownLoaded;
        isBlueCodeRingEnable = isBlueCodeEnabled;
        accountID = accId;
    }

    /**
     * This constructor leaves the blue-code flag false and accountID at the Java default 0, not
     * the -1 the no-argument constructor uses.
     */
    public CustomRingtone(String name, String rule, boolean isDownLoaded) {
        ringtoneName = name;
        ringtoneRule = rule;
        isFileDownloaded = isDownLoaded;
    }

    public void setRingToneName(String name) {
        ringtoneName = name;
    }

    public String getRingToneName() {
        return ringtoneName;
    }

    public void setRingToneRule(String rule) {
        ringtoneRule = rule;
    }

    public String getRingToneRule() {
        return ringtoneRule;
    }

    public void setIsFileDownloaded(boolean isDownloaded) {
        isFileDownloaded = isDownloaded;
    }

    public boolean getIsFileDownloaded() {
        return isFileDownloaded;
    }

    public void setAccountID(long id) {
        accountID = id;
    }

    public long getAccountID() {
        return accountID;
    }

    public void setIsBlueCodeRingEnable(boolean isEnabled) {
        isBlueCodeRingEnable = isEnabled;
    }

    public boolean getIsBlueCodeRingEnable() {
        return isBlueCodeRingEnable;
    }
}
