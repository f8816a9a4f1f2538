/*
 * Mutable holder that pairs a phone number with its type label; both start as empty strings and
 * the setters replace them with the values given.
 */
package com.alnevex.zalderel.gui.contacts;

public class PhoneData {
    private String phoneNumber_ = "";
    private String phoneType_ = "";

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber_ = phoneNumber;
    }

    public void setPhoneType(String phoneType) {
        this.phoneType_ = phoneType;
    }

    public String getPhoneNumber() {
        return this.phoneNumber_;
    }

    public String getPhoneType() {
        return this.phoneType_;
    }
}
