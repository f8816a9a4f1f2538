/*
 * Plain holder for one contact's id, display name and photo bitmap, with a getter and a setter for
 * each; it does no checks, and the fields keep Java's defaults of 0 and null until they are set.
 */
package com.quaverex.umobility.gui;

import android.graphics.Bitmap;

/**
 * A class that holds contact data.
 *
 */
class ContactsData {
	private int contactId;
	private String contactName;
	private Bitmap contactPhoto;

	public void setContactId(int ids) {
		contactId = ids;
	}

	public int getContactId() {
		return contactId;
	}

	public void setContactPhoto(Bitmap photo) {
		contactPhoto = photo;
	}

	public Bitmap getContactPhoto() {
		return contactPhoto;
	}

	public void setContactName(String name) {
		contactName = name;
	}

	public String getContactName() {
		return contactName;
	}

}
