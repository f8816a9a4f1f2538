/*
 * Looks up contacts and ringtones through the Android content providers and turns the results into
 * names, ids, photos, phone labels and ringtone lists. Every query borrows the content resolver,
 * usually from ZaldeRelContextProvider's shared context. Each query closes its cursor in a finally
 * block and falls back to an empty string, null, false or an empty list when nothing matches or an
 * exception is caught. Several helpers chain together: photo lookup goes from number to contact id
 * to display photo, then to thumbnail; ringtone listing expects getNoOfRingtone to size the arrays
 * before findAllRingtoneList fills them.
 */
package com.alnevex.zalderel.utility;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.zalderel.swig.RTCLogger;
import com.quaverex.umobility.R;
import com.alnevex.zalderel.gui.ZaldeRelContextProvider;
import com.alnevex.zalderel.gui.contacts.PhoneData;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class ContactsUtils {

	/**
	 * Answers event 3000 with the display name for the remote party; data must be a String or the
	 * cast throws. Any other event id returns null.
	 */
	public Object handleEvent(int eventId, Object data)
	{
		switch (eventId)
		{
			case 3000 : // contact information request
			{
				String remoteParty = (String) data ;
				return getContactName(remoteParty, true) ;
			}
		}
		return null ;
	}
	
	/**
	 * To get the contact name from Contact Id.
	 * @param context the context for this operation
	 * @param remoteContactId  contact id to be searched
	 * @return the contact name if found, else returns an empty string.
	 */
	public static String getContactNameById(Context context, String remoteContactId) {
		// Stays empty when no contact has this _ID, so callers get "" rather than null.
		String contactNameId = "";
		Cursor contactCursor = null;
		try {
			contactCursor = ZaldeRelContextProvider
					.getContext()
					.getContentResolver()
					.query(ContactsContract.Contacts.CONTENT_URI,
							null,
							ContactsContract.Contacts._ID
									+ " = ?", new String[] { remoteContactId }, null);
			// Every matching row is read and the last one wins; an _ID match normally yields at
			// most one row.
			while (contactCursor != null && contactCursor.moveToNext()) {
				// A failure reading one row is caught here, so the name keeps its previous value
				// and the loop goes on to the next row.
				try {
					String displayName = contactCursor
							.getString(contactCursor
									.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
					contactNameId = displayName;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (contactCursor != null && !contactCursor.isClosed()) {
				contactCursor.close();
			}
		}
		return contactNameId;
	}
	
	/**
	 * To get the contact id of the phone entry matching the given value.
	 * @param context the context for this operation
	 * @param mContactName  value to be searched in the phone number column
	 * @return the contact id if found, else returns an empty string.
	 */
	public static String getContactIdFromName(Context context,String mContactName)
    {
           // Only the first matching row is used; the match is exact, so "555 1234" will not find
           // a row stored as "5551234".
           String contactId = "";
           Cursor phones = null;

           try
           {
        	   phones = ZaldeRelContextProvider.getContext().getContentResolver().query(Phone.CONTENT_URI, null,Phone.NUMBER + "=?", new String[] { mContactName }, null);
	           if (phones != null && phones.moveToFirst())
	           {
	        	   String phoneContactId = phones.getString(phones.getColumnIndex(Phone.CONTACT_ID));
	        	   contactId = phoneContactId;
	           }
        } catch (Exception e){
                e.printStackTrace();
        } finally {
               if (phones!=null && !phones.isClosed()){
                    phones.close();
               }
        }
	    return contactId;
    }
	
	/**
	 * Unlike the other lookups, this one queries through the context passed in. PhoneLookup
	 * matches numbers the way the dialer does, so formatting differences need not match exactly.
	 * Returns "" when nothing matches or the query fails.
	 */
	public static String getContactIdFromNumber(Context context,String phonenumber) {
		if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
		{
			RTCLogger.getLogger().debug("Contact from number :: "+ phonenumber); 
		}
		String id = "";
		Cursor contactCursor = null;
		try {
			// Uri.encode keeps characters such as '#' or '/' in the number from being read as URI
			// syntax.
			Uri uri = Uri.withAppendedPath(
					PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phonenumber));
			String[] projection = new String[] {
					PhoneLookup.DISPLAY_NAME, PhoneLookup._ID };
			contactCursor = context.getContentResolver().query(uri, projection, null, null, null);
			if (contactCursor != null) {
				// When several contacts share the number, the id from the last row is returned.
				while (contactCursor.moveToNext()) {
					id = contactCursor.getString(contactCursor.getColumnIndex(PhoneLookup._ID));
				}
			} 
		} catch (Exception e) {
			if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR))
			{
				RTCLogger.getLogger().error("Contact from number :: "+ e.toString());
			}
		} finally {
			if (contactCursor != null && !contactCursor.isClosed()) {
				contactCursor.close();
			}
		}
		return id;
	}
	
	public static boolean isContactExists(String mPhoneNumber)
	{
		if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
		{
			RTCLogger.getLogger().debug(">> :: " + mPhoneNumber);
		}
		
		boolean isContactExists = false;
		// Null or empty numbers return false without touching the content provider.
		if (mPhoneNumber != null && mPhoneNumber.length() > 0)
		{
			ContentResolver cr = ZaldeRelContextProvider.getContext().getContentResolver();
			Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(mPhoneNumber));
			Cursor cursor = null;
			try
			{
				cursor = cr.query(uri, new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME }, null, null, null);
				// Only whether a first row exists matters; the projected name is never read.
				if (cursor != null && cursor.moveToFirst())
				{
					isContactExists = true;
				}
			} catch (Exception e){
				e.printStackTrace();
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
		}
		
		if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
		{
			RTCLogger.getLogger().debug("<< :: " + isContactExists);
		}

		return isContactExists;
	}
		

	/**
	 * To get the contact name from phone number.
	 * @param phoneNumber  number to be searched
	 * @return the contact name if found, else returns an empty string.
	 */
	public static String getContactName(String phoneNumber, boolean isContactDetailShow) 
	{
		String contactName = "";
		// A null or empty number returns "" without a query.
		if (phoneNumber != null && phoneNumber.length() > 0)
		{
			ContentResolver cr = ZaldeRelContextProvider.getContext().getContentResolver();
			Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
			Cursor cursor = null;
			try
			{
				cursor = cr.query(uri, new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME }, null, null, null);
				if (cursor == null) 
				{
					// Returning here still runs the finally block, which has nothing to close
					// because the cursor is null.
					return "";
				}
				else 
				{
					// With several matches, the first row's display name is used.
					if (cursor.moveToFirst()) 
					{
						contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
					}
				}
			} 
			catch (Exception e)
			{
				e.printStackTrace();
			} 
			finally 
			{
				if (cursor != null && !cursor.isClosed()) 
				{
					cursor.close();
				}
			}
		}
		
		return contactName;
	}
	
	
	/**
	 * Resolves the number to a contact id, then tries the full-size display photo first. The
	 * thumbnail is tried only when isThumbNail is true and no display photo was found. If the
	 * number matches no contact, the id is "" and getDisplayPhoto returns null because "" cannot
	 * be parsed as a long.
	 */
	public static Bitmap getPhotoFromNumber(Context context, String phoneNumber, boolean isThumbNail)
	{
		Bitmap photo = null;
		String contactId = getContactIdFromNumber(context, phoneNumber);
		photo = getDisplayPhoto(contactId);
		if(photo == null && isThumbNail)
		{
			photo =  getThumbNailPhotoFromContactID(context, contactId);
		}
		return photo;
	}
	
	/**
	 * Takes two queries: this one reads the contact's PHOTO_ID, then queryContactThumbNailBitmap
	 * reads that Data row's image blob. Returns null when the cursor is null, the contact has no
	 * photo id, or either query fails.
	 */
	public static Bitmap getThumbNailPhotoFromContactID(Context context, String contactId) 
	{
        Bitmap photo = null;
        Cursor c = null;
        try
        {
            String[] projection = 
	        	    new String[]
	        	    {
	        	    		Contacts.DISPLAY_NAME,
	        	    		Contacts.PHOTO_ID
	        	    };
            c = ZaldeRelContextProvider.getContext().getContentResolver().query(
            		ContactsContract.Contacts.CONTENT_URI,
            		projection, 
            		Contacts._ID+"=?",
            		new String[]{String.valueOf(contactId)}, null);
            if (c == null)
            {
                    return null;
            }
            // The inner catch covers reading the row and decoding the photo, including exceptions
            // thrown by queryContactThumbNailBitmap. The outer catch covers the query itself.
            try
            {
                if (c.moveToFirst()) 
                {
                    String photoId = c.getString(c.getColumnIndex(Contacts.PHOTO_ID));
                    if (photoId != null) 
                    {
                        photo = queryContactThumbNailBitmap(context, photoId);
                    }
                }
            } 
            catch (Exception e) 
            {
            	if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR))
            	{	
            		RTCLogger.getLogger().error("e :: " + e.toString());
            	}
            } 
            finally 
            {
                if(c != null && !c.isClosed())
                {
                        c.close();
                }
            }
        } 
        catch (Exception e) 
        {
            if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR))
            {
                RTCLogger.getLogger().error("e :: " + e.toString());
            }
        }
        return photo;
	}
	
	/**
	 * Builds Contacts/<id>/display_photo and opens it read-only. The caller owns the returned
	 * stream and must close it.
	 */
	public static InputStream openDisplayPhoto(long contactId) 
	{
	    Uri contactUri = ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId);
	    Uri photoUri = Uri.withAppendedPath(contactUri,Contacts.Photo.DISPLAY_PHOTO);
        FileInputStream fis = null;
	    try 
	    {
	        // A contact without a display photo makes the open fail with FileNotFoundException, an
	        // IOException, and the method then returns null. Other exceptions are not caught here
	        // and reach the caller, which is getDisplayPhoto within this class.
	        fis = ZaldeRelContextProvider
	        		.getContext()
	    			.getContentResolver()
	    			.openAssetFileDescriptor(photoUri, "r")
	    			.createInputStream();
	    } 
	    catch (IOException e) 
	    {
	        // no display photo for this contact
	    } 
	    return fis;
	}
	
    /**
     * Any failure yields null: a non-numeric or empty id makes Long.parseLong throw, and a missing
     * photo makes openDisplayPhoto return null.
     */
    public static Bitmap getDisplayPhoto(String contactId)
    {
    	Bitmap displayPhoto = null;
    	InputStream photoStream = null;
    	try
    	{
    		photoStream = openDisplayPhoto(Long.parseLong(contactId));
    		displayPhoto = BitmapFactory.decodeStream(photoStream);
    	}
    	catch (Exception e)
    	{
    		// invalid contact id or no photo available
    	}
    	finally
    	{
    		// The stream is closed whether or not decoding succeeded; a failure while closing is
    		// ignored, since the bitmap is already decoded.
    		if (photoStream != null)
    		{
    			try
    			{
    				photoStream.close();
    			}
    			catch (IOException e)
    			{
    				// ignore
    			}
    		}
    	}
    	return displayPhoto;
    }
    
	/**
	 * photoId is the _ID of a Data row, usually taken from Contacts.PHOTO_ID, and that row's PHOTO
	 * column holds the encoded thumbnail bytes. Nothing here catches exceptions, so query errors
	 * reach the caller.
	 */
	public static Bitmap queryContactThumbNailBitmap(Context context,String photoId)
    {
        Bitmap photo = null;
        byte[] photoBlob = null;
        Cursor c = ZaldeRelContextProvider
	            .getContext()
	            .getContentResolver()
	            .query(
	                    ContactsContract.Data.CONTENT_URI,
	                    new String[] { ContactsContract.CommonDataKinds.Photo.PHOTO },
	                    ContactsContract.Data._ID + "=?",
	                    new String[] { photoId }, null);

        if (c != null) 
        {
                if (c.moveToFirst()) 
                {
                    	photoBlob = c.getBlob(c.getColumnIndex(ContactsContract.CommonDataKinds.Photo.PHOTO));
                    	if (photoBlob != null) 
                    	{
                    		// decodeByteArray returns null when the bytes are not a decodable
                    		// image, so a corrupt blob gives null rather than an exception.
                    		photo = BitmapFactory.decodeByteArray(photoBlob, 0,photoBlob.length);
                    	}
                }
        }
        if (c != null && !c.isClosed()) 
        {
                c.close();
        }
        return photo;

    }
	
	/**
	 * Makes a new ARGB_8888 copy of the image clipped to a rounded rectangle and leaves the input
	 * bitmap unchanged. A null input returns null. For example, a 100x100 bitmap with radius 50
	 * comes out as a circle, and with radius 10 only the corners are rounded.
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int radius) 
	{
		final int color = 0xff424242;
		Bitmap roundedCornerBitmap = null;
    	if(bitmap != null)
    	{
    		roundedCornerBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
    		Canvas canvas = new Canvas(roundedCornerBitmap);
    		final Paint paint = new Paint();
    		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
    		final RectF rectF = new RectF(rect);
    		final float roundPx = radius;
    		paint.setAntiAlias(true);
    		// Clearing to fully transparent makes the corners outside the rounded rectangle stay
    		// transparent in the result.
    		canvas.drawARGB(0, 0, 0, 0);
    		paint.setColor(color);
    		// The opaque rounded rectangle acts as a mask: only its alpha matters, so its grey
    		// colour never appears in the output.
    		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
    		// SRC_IN keeps the source bitmap's pixels only where the mask is already opaque, which
    		// is how the corners get cut.
    		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    		canvas.drawBitmap(bitmap, rect, rect, paint);
    	}
    	return roundedCornerBitmap;
	}
	
	/**
	 * Maps a numeric type string to the app's own label for it; the numbers 0 to 20 follow the
	 * order of the platform's phone TYPE constants. For example, "2" gives the mobile label, while
	 * "abc", null, "-1" or "21" all give "".
	 */
	public static  String getPhoneType(String phoneType)
	{
		Context context = ZaldeRelContextProvider.getContext(); 
		int phoneT = -1;
                try {
                    // Integer.parseInt throws NumberFormatException for null as well as for
                    // non-numeric text, so phoneT stays -1 and the default branch returns "".
                    phoneT = Integer.parseInt(phoneType);
                } catch (NumberFormatException nfex) {
                    if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR))
                        RTCLogger.getLogger().error("Exception :: " + nfex.toString());
                }
		if(phoneType != null)
		{
			switch (phoneT)
			{
			case 0:
				return context.getResources()
						.getString(R.string.CONTACT_PHONE_TYPE_CUSTOM_VALUE);
			case 1:
				return context.getResources()
						.getString(R.string.CONTACT_PHONE_TYPE_HOME_VALUE);
			case 2:
				return context.getResources()
						.getString(R.string.CONTACT_PHONE_TYPE_MOBILE_VALUE);
			case 3:
				return context.getResources()
						.getString(R.string.CONTACT_PHONE_TYPE_WORK_VALUE);
			case 4:
				return context.getResources()
						.getString(R.string.CONTACT_PHONE_TYPE_FAX_WORK_VALUE);
			case 5:
				return context.getResources()
						.getString(R.string.CONTACT_PHONE_TYPE_FAX_HOME_VALUE);
			case 6:
				return context.getResources()
						.getString(R.string.CONTACT_PHONE_TYPE_PAGER_VALUE);
			case 7:
				return context.getResources()
						.getString(R.string.CONTACT_PHONE_TYPE_OTHER_VALUE);
			case 8:
				return context.getResources()
						.getString(R.string.CONTACT_PHONE_TYPE_CALLBACK_VALUE);
			case 9:
				return context.getResources()
						.getString(R.string.CONTACT_PHONE_TYPE_CAR_VALUE);
			case 10:
				return context.getResources()
						.getString(R.string.CONTACT_PHONE_TYPE_COMPANY_MAIN_VALUE);
			case 11:
				return context.getResources()
						.getString(R.string.CONTACT_PHONE_TYPE_ISDN_VALUE);
			case 12:
				return context.getResources()
						.getString(R.string.CONTACT_PHONE_TYPE_MAIN_VALUE);
			case 13:
				return context.getResources()
						.getString(R.string.CONTACT_PHONE_TYPE_OTHER_FAX_VALUE);
			case 14:
				return context.getResources()
						.getString(R.string.CONTACT_PHONE_TYPE_RADIO_VALUE);
			case 15:
				return context.getResources()
						.getString(R.string.CONTACT_PHONE_TYPE_TELEX_VALUE);
			case 16:
				return context.getResources()
						.getString(R.string.CONTACT_PHONE_TYPE_TTY_TTD_VALUE);
			case 17:
				return context.getResources()
						.getString(R.string.CONTACT_PHONE_TYPE_WORK_MOBILE_VALUE);
			case 18:
				return context.getResources()
						.getString(R.string.CONTACT_PHONE_TYPE_WORK_PAGER_VALUE);
			case 19:
				return context.getResources()
						.getString(R.string.CONTACT_PHONE_TYPE_OTHER_VALUE); 
			case 20:
				return context.getResources()
						.getString(R.string.CONTACT_PHONE_TYPE_MMS_VALUE);
			default:
				break;	
			}
		}
		return "";
	}
	
	/**
	 * Strips spaces, hyphens and parentheses only; '+', dots and letters are kept. For example,
	 * "(555) 123-4567" becomes "5551234567". The parentheses are escaped because replaceAll takes
	 * a regex. A null phone throws NullPointerException.
	 */
	public static String getNormalizedNumber(String phone)
	{
		return phone.replaceAll(" ", "").replaceAll("-", "").replaceAll("\\(", "").replaceAll("\\)", "");
	}
	
	
	/**
	 * Returns the contact's custom ringtone URI, or "" when no phone row matches, the row has no
	 * custom ringtone, or an error occurs; a null number ends up in the catch through
	 * getNormalizedNumber.
	 */
	public static String getContactRingtone(String phoneNumber)
	{
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
		{
			RTCLogger.getLogger().debug("Get Contact Ringtone :: " + phoneNumber);
		}
		String ringtoneUrl = "";
		Cursor cursor = null;
		try 
		{
			ContentResolver cr = ZaldeRelContextProvider
					.getContext()
					.getContentResolver();
			String[] projection = 
				new String[]
				{
					ContactsContract.CommonDataKinds.Phone.CUSTOM_RINGTONE
				};
			String selection = ContactsContract.CommonDataKinds.Phone.NUMBER
				+ " LIKE ?";
		        // The leading '%' makes this a suffix match: "5551234" finds a stored "15551234".
		        // A stored number that still contains formatting, such as "555-1234", does not
		        // match, and '%' or '_' in the input act as wildcards.
		        cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,projection,selection,new String[] { "%"+getNormalizedNumber(phoneNumber) },null);
		        if (cursor == null || !cursor.moveToFirst()) 
		        {
		        	// The first cursor is closed before the variable is reassigned, because the
		        	// finally block only sees the last cursor.
		        	if(cursor != null)
		        	{
		        		cursor.close();//just incase
		        	}
				// The second try is an exact match against the number as PhoneNumberUtils formats
				// it, which depends on the device locale. This catches rows stored with
				// formatting.
				cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
						projection,
						ContactsContract.CommonDataKinds.Phone.NUMBER+"=?",
						new String[] { PhoneNumberUtils.formatNumber(getNormalizedNumber(phoneNumber)) },
						null);
		        }
		        if (cursor != null && cursor.moveToFirst())
		        {
		        	// Column 0 is CUSTOM_RINGTONE, the only column in the projection.
		        	String custom_ringtone = cursor.getString(0);
		        	if(!TextUtils.isEmpty(custom_ringtone))
		        	{
		        		ringtoneUrl = custom_ringtone;
		        	}
		        } 
		} 
		catch (Exception e) 
		{
			if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR))
			{
				RTCLogger.getLogger().error("getContactRingtone e :: " + e.toString());
			}
		}
		finally
		{
			if(cursor != null && !cursor.isClosed())
			{
				cursor.close();
			}
		}
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
		{
			RTCLogger.getLogger().debug(" << Ringtone :: " + ringtoneUrl);
		}
		return ringtoneUrl;
	}
	
	/**
	 * Builds one PhoneData per phone row of the contact, with the number and a localized type
	 * label. Returns an empty list when there are no rows. If an error happens midway, the rows
	 * read before it stay in the list.
	 */
	public static ArrayList<PhoneData> getContactPhoneNumbers(String contactId) 
	{
		Cursor cursor = null;		
		ArrayList<PhoneData>  contactPhoneDataArrayList = new ArrayList<PhoneData>();
		try
		{  
			ContentResolver cr = ZaldeRelContextProvider.getContext().getContentResolver();  
			String[] projection = new String[] {Phone.NUMBER, Phone.TYPE};  
			cursor = cr.query(Phone .CONTENT_URI,
					projection,
					Phone.CONTACT_ID+"=?",
					new String[]{String.valueOf(contactId)},
					null);       

			try
			{   
				if (cursor != null && cursor.moveToFirst())   
				{    
					int phoneNumberIndex = cursor.getColumnIndex(Phone.NUMBER);    
					int phoneTypeIndex = cursor.getColumnIndex(Phone.TYPE);     
	
					String phoneNumber = null;    
					int phoneType = -1;    
	
					// The loop starts from moveToFirst and steps with moveToNext until
					// isAfterLast, so every row is visited exactly once.
					while (!cursor.isAfterLast())    
					{     
						phoneNumber = cursor.getString(phoneNumberIndex);     
						phoneType = cursor.getInt(phoneTypeIndex);
						// The label comes from the platform's string resources through
						// getTypeLabelResource, not from getPhoneType's app strings. A custom type
						// (0) gets the generic custom label, not the row's own label text.
						String phoneTypeString = ZaldeRelContextProvider.getContext()
								.getString(Phone.getTypeLabelResource(phoneType));
						
						PhoneData contactPhoneData = new PhoneData();
						contactPhoneData.setPhoneNumber(phoneNumber);
						contactPhoneData.setPhoneType(phoneTypeString);
						
						contactPhoneDataArrayList.add(contactPhoneData);
						cursor.moveToNext();  
					}   
				}   
			} 
			catch (Exception e) 
			{
				if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR))
				{
					RTCLogger.getLogger().error("For contact Id :: " +  contactId + " getting phone list retrival error :: " + e.toString());
				}
			} 
			finally 
			{
				if(cursor != null && !cursor.isClosed())
				{
					cursor.close();
				}
			} 
		}
		catch(Exception ex)
		{
			if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR))
			{
				RTCLogger.getLogger().error("For contact Id :: " +  contactId + " getting phone list retrival error :: " + ex.toString());
			}
		}
		return contactPhoneDataArrayList;
	}
	
	/**
	 * To get the number of ringtone available on the phone.
	 * Note : A constant 1 is added for the default Ringtone.
	 * @return The number of ringtones available
	 */
	public static int getNoOfRingtone(){
		Cursor ringtons = null;
		int ringtoneLength = 1; // For default ringtone.
		try{
			// The bare "is_ringtone" selection keeps rows whose flag is non-zero. Because this
			// uses the same selection as findAllRingtoneList, the count plus the default slot
			// equals the array length that method needs.
			ringtons = ZaldeRelContextProvider.getContext().getContentResolver().query( MediaStore.Audio.Media.INTERNAL_CONTENT_URI, new String[] { MediaColumns.TITLE }, "is_ringtone", null, "LOWER(title) ASC" );
			if(ringtons != null)
			{
				ringtoneLength += ringtons.getCount();
			}
		}
		catch(Exception e)
		{			
			if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR) )
			{
				RTCLogger.getLogger().error("Get No Of Ringtone e :: " + e.toString());
			}
			e.printStackTrace();
		}
		finally
		{
			if(ringtons != null && !ringtons.isClosed())
			{
				ringtons.close();
			}
		}
		return ringtoneLength;
	}
	
	/**
	 * To get the list of ringtone available on the phone.
	 * @param urls : This array will have the audio url returned from phone.
	 * @param titles : This array will have the audio title returned from phone.
	 * @return True the list is returned successfully else false.
	 */
	public static boolean findAllRingtoneList(String[] urls, String[] titles) 
	{
		boolean isList = false;
		urls[0] = "Default";
		titles[0] = "Default";
		Cursor ringtons = null; 
		try{
			int i = 1;
			ringtons = ZaldeRelContextProvider.getContext().getContentResolver().query( MediaStore.Audio.Media.INTERNAL_CONTENT_URI, new String[] {  MediaColumns.TITLE, MediaColumns.DATA }, "is_ringtone", null, "LOWER(title) ASC" );
			// With no ringtones the result is false, yet slot 0 already holds "Default".
			if(ringtons != null && ringtons.moveToFirst()) 
			{
				do {
					titles[i] = ringtons.getString ( ringtons.getColumnIndexOrThrow( MediaColumns.TITLE )); 
					urls[i] = ringtons.getString ( ringtons.getColumnIndexOrThrow( MediaColumns.DATA  ));     
					if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR) )
					{
						RTCLogger.getLogger().error("Ringtone :: " + titles[i] + " : " + urls[i]);
					}
					i++;
				}while(ringtons.moveToNext());
				isList = true;
			}
			else
			{
				if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR) )
				{
					RTCLogger.getLogger().error("Cursor is null");
				}
			}
			
			if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO) )
			{
				// This logs the array capacity, not the number of ringtones found.
				RTCLogger.getLogger().info("Ringtone Length :: " + titles.length); 
			}
		}
		catch(Exception e)
		{
			if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR) )
			{
				RTCLogger.getLogger().error("E :: " + e.toString());
			}
		}
		finally {
			if( ringtons != null && !ringtons.isClosed())
			{
				ringtons.close();
			}
		}
		
		return isList;
	}
}
