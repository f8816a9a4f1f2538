package com.alnevex.zalderel.gui.contacts;

import android.graphics.Bitmap;
import android.telephony.PhoneNumberUtils;

import com.alnevex.zalderel.utility.ContactsUtils;

import java.util.ArrayList;

/*
 * A phone-book contact as held in GUIController.contactList_: id, display name, thumbnail
 * and its phone numbers with their type labels.
 */
public class ContactsPeople {
    private String id_;
    private String name_;
    private Bitmap photo_;
    private ArrayList<PhoneData> phoneData_ = new ArrayList<PhoneData>();

    public ContactsPeople(String id, String name, Bitmap photo) {
        id_ = id;
        name_ = name;
        photo_ = photo;
    }

    public String getId() {
        return id_;
    }

    public void setId(String id) {
        id_ = id;
    }

    public String getName() {
        return name_;
    }

    public void setName(String name) {
        name_ = name;
    }

    public Bitmap getPhoto() {
        return photo_;
    }

    public void setPhoto(Bitmap photo) {
        photo_ = photo;
    }

    public ArrayList<PhoneData> getPhoneData() {
        return phoneData_;
    }

    public void setPhoneData(ArrayList<PhoneData> phoneData) {
        phoneData_ = phoneData;
    }

    public void setPhoneNumberData(String number, String typeLabel) {
        PhoneData data = new PhoneData();
        data.setPhoneNumber(number);
        data.setPhoneType(typeLabel);
        phoneData_.add(data);
    }

    // true when one of the contact's numbers equals the given one, ignoring spaces, dashes and brackets
    public boolean isPhoneNumberFullyMatch(String number) {
        if (number == null || phoneData_ == null)
            return false;
        String normalized = ContactsUtils.getNormalizedNumber(number);
        for (int i = 0; i < phoneData_.size(); i++) {
            String stored = phoneData_.get(i).getPhoneNumber();
            if (stored != null && ContactsUtils.getNormalizedNumber(stored).equals(normalized))
                return true;
        }
        return false;
    }

    // true when one of the contact's numbers is the same phone number written differently (country/trunk prefix)
    public boolean isPhoneNumberCloselyMatch(String number) {
        if (number == null || phoneData_ == null)
            return false;
        for (int i = 0; i < phoneData_.size(); i++) {
            if (PhoneNumberUtils.compare(phoneData_.get(i).getPhoneNumber(), number))
                return true;
        }
        return false;
    }
}
