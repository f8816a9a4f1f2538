/*
 * Resolves a phone number to a contact's name and photo through the Android contacts provider in
 * three steps. A PhoneLookup query gives the contact id, a Contacts query gives the display name
 * and photo id, and a Data query gives the photo bytes, which are decoded into a Bitmap. The
 * result is packed into a Person. All queries go through the content resolver of the Context given
 * to the constructor.
 */
package com.quaverex.umobility.gui;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;

import com.quaverex.umobility.util.LogWriter;

public class PersonDetails {

    Context mContext_  = null;
    public PersonDetails(Context context)
    {
        mContext_ = context;
    }

    /**
     * Only the first lookup match is used. With no match the Person gets name "" and a null photo.
     * If any step throws, the error is logged and the Person is returned with its fields unset
     * (null).
     */
    public Person getNameFromNumber(String iNumber)
    {
		String name = "";
	    Bitmap c_photo = null;
		Person person = new Person();
		try {
		    
			// The number is URL-encoded so characters such as '+' or '#' stay part of the filter
			// path.
			Uri contactUri = Uri.withAppendedPath(android.provider.ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(iNumber));
            Cursor cursor = mContext_.getContentResolver().query(contactUri,
                    new String[] {android.provider.ContactsContract.PhoneLookup._ID},
                    null, null, null);
            try {
        	int contactIdx;
            if (cursor != null && cursor.moveToFirst()) {
                contactIdx = cursor.getColumnIndex(android.provider.ContactsContract.PhoneLookup._ID);
                String contactId = cursor.getString(contactIdx);
				// The second query needs the contact id as an int, so the lookup id string is
				// parsed here.
				ContactsData cd = queryDetailsForContactDataEntry(Integer.parseInt(contactId)) ;
	            name = cd.getContactName();
	            c_photo = cd.getContactPhoto();

                //found contact id so close cursor
                cursor.close();
            } 
            } finally {
                if (cursor != null) cursor.close();
            }
			person.name = name;
			person.photo = c_photo;
		}
		catch (Exception e) {
			LogWriter.err(e);
		}
		return person;
    }


    /**
     * Returns null when no contact row has this id; otherwise the returned ContactsData holds the
     * id, name and photo (which may be null).
     */
    public ContactsData queryDetailsForContactDataEntry(int contactId) {
        ContactsData contact = null;

        Bitmap c_photo = null;
        String name = "";

        String[] cProjection_Contact = new String[] {Contacts.DISPLAY_NAME, Contacts.PHOTO_ID}; //lookup for contact


        Cursor c = mContext_.getContentResolver().query(Contacts.CONTENT_URI,cProjection_Contact,Contacts._ID + "=?",
                new String[] {String.valueOf(contactId)},null);

        if (c != null && c.moveToFirst()) {
            int contactNameId = c.getColumnIndex(Contacts.DISPLAY_NAME);
            int photoId = c.getColumnIndex(Contacts.PHOTO_ID);
            name = c.getString(contactNameId);
            String photoIdStr = c.getString(photoId);

            // PHOTO_ID is null for contacts without a photo; the photo query is then skipped and
            // the photo stays null.
            if (photoIdStr != null) {
                c_photo = queryContactBitmap(photoIdStr);
            }
            c.close();
            contact = new ContactsData();
            contact.setContactId(contactId);
            contact.setContactPhoto(c_photo);
            contact.setContactName(name);
        }

        return contact;
    }

    /**
     * The photo id is the _ID of a Data row whose Photo.PHOTO column holds the image bytes.
     * BitmapFactory returns null if those bytes cannot be decoded.
     */
    public Bitmap queryContactBitmap(String photoId) {
        Bitmap photoBitmap = null;
        Cursor photoCursor = mContext_.getContentResolver().query(Data.CONTENT_URI, new String[] {Photo.PHOTO}, Data._ID + "=?",
                new String[] {photoId}, null);
        if (photoCursor != null && photoCursor.moveToFirst()) {
            byte[] photoBlob = photoCursor.getBlob(photoCursor.getColumnIndex(Photo.PHOTO));
            photoBitmap = BitmapFactory.decodeByteArray(photoBlob, 0, photoBlob.length);
        }
        photoCursor.close();
        return photoBitmap;
    }
}
