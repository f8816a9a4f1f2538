package com.alnevex.zalderel.gui;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Message;
import android.provider.ContactsContract;
import com.zalderel.swig.RTCLogger;
import com.alnevex.zalderel.NativeInterface;
import com.alnevex.zalderel.gui.DataStorage.CallLogInterface;
import com.alnevex.zalderel.gui.calllogs.CallLog;
import com.alnevex.zalderel.gui.calllogs.CallLogActivity;
import com.alnevex.zalderel.gui.calllogs.CallLogDetailHolder;
import com.alnevex.zalderel.gui.calllogs.CallLogProcessorAndOrganiser;
import com.alnevex.zalderel.gui.contacts.ContactActivity2;
import com.alnevex.zalderel.gui.contacts.ContactsPeople;
import com.alnevex.zalderel.utility.ContactsUtils;
import java.util.ArrayList;

public class GUIController implements GUIHandler {

    private ArrayList<CallLog> callLogs_ = new ArrayList<CallLog>();
    public static ArrayList<ContactsPeople> contactList_ = null;
    public static ArrayList<CallLogDetailHolder> callLogText_ = null;
    public static ArrayList<CallLogDetailHolder> callLogTextMissed_ = null;

    private ContactThread contactThead_;
    public static boolean isInitializingCallLogs_ = false;

    private void loadCallLogImageFromContacts() {
        if(RTCLogger.getLogger().isLogEnableFor(10000)) {
            RTCLogger.getLogger().debug("Loading Call logs Image for All Call Logs");
        }

        for (int i = 0; i < callLogText_.size(); i++) {
            callLogText_.get(i).setPhoto(getPhotoContactFromContactByNumber(callLogText_.get(i).getNum()));

        }

        if(RTCLogger.getLogger().isLogEnableFor(20000)) {
            RTCLogger.getLogger().info("Loading Call logs Image for Missed Calllogs...");
        }


        for (int i = 0; i < callLogTextMissed_.size(); i++) {
            callLogTextMissed_.get(i).setPhoto(getPhotoContactFromContactByNumber(callLogTextMissed_.get(i).getNum()));
        }

    }

    private void syncCallLogWithContacts(ArrayList<CallLog> callLogs) {
        if(RTCLogger.getLogger().isLogEnableFor(10000)) {
            RTCLogger.getLogger().debug("Synchronising call logs and native contacts");
        }

        for (int i = 0; i < callLogs.size(); i++) {
            String name = getContactNameFromContactPeopleByNumber(callLogs.get(i).getNumber());
            if (name.length() > 0) {
                callLogs.get(i).setName(name);

            } else {
                callLogs.get(i).setName(callLogs.get(i).getNumber());
            }
            CallLogInterface.getObject().updateCallLog(callLogs.get(i));
        }

    }

    private void loadCallLogs() {
        callLogs_ = null;
        callLogs_ = CallLogInterface.getObject().getAllCallLogs();
        if (callLogs_ != null && callLogs_.size() > 0) {
            callLogText_ = new CallLogProcessorAndOrganiser().getCallLogs(callLogs_, false);
            callLogTextMissed_ = new CallLogProcessorAndOrganiser().getCallLogs(callLogs_, true);
            sendUpdateOnUIThread(4);

            if (contactList_ != null) {
                syncCallLogWithContacts(callLogs_);
            }
            loadCallLogImageFromContacts();
        } else {
            callLogText_ = callLogTextMissed_ = null;
        }
    }

    private boolean loadContacts() {
        try {
            if(RTCLogger.getLogger().isLogEnableFor(10000)) {
                RTCLogger.getLogger().debug(">>");
            }

            if (getIsContactPermissioAllowed() == false) {
                if(RTCLogger.getLogger().isLogEnableFor(40000)) {
                    RTCLogger.getLogger().error("Contact permission not given.");
                }
                return false;
            }

            if(RTCLogger.getLogger().isLogEnableFor(20000)) {
                RTCLogger.getLogger().info("Contact permission allowed");
            }

            ArrayList<ContactsPeople> contactList = new ArrayList<ContactsPeople>();

            String[] projection = new String[]{
                    ContactsContract.CommonDataKinds.Phone.NUMBER,
                    ContactsContract.CommonDataKinds.Phone.TYPE
            };

            String contactId = null;
            String name = null;

            Cursor phones = null;

            Context context = ZaldeRelContextProvider.getContext();

            Cursor cursorPhone = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, "UPPER(" + ContactsContract.Contacts.DISPLAY_NAME + ")" + " ASC");

            try {
                while (cursorPhone != null && cursorPhone.moveToNext()) {
                    contactId = cursorPhone.getString(cursorPhone.getColumnIndex(ContactsContract.Contacts._ID));

                    name = cursorPhone.getString(cursorPhone.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    Bitmap photo = ContactsUtils.getThumbNailPhotoFromContactID(ZaldeRelContextProvider.getContext(), contactId);
                    try {
                        phones = ZaldeRelContextProvider.getContext().getContentResolver().query(
                                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?",
                                new String[]{String.valueOf(contactId)}, null);
                    } catch (Exception ex) {
                        if(RTCLogger.getLogger().isLogEnableFor(40000)) {
                            RTCLogger.getLogger().error("For contact Id :: " + contactId + " getting phone list retrival error :: " + ex.toString());
                        }
                        continue;
                    }
                    ContactsPeople contactsPerson = new ContactsPeople(contactId, name, photo);

                    if (phones != null && phones.moveToFirst()) {
                        final int contactNumberColumnIndex = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA);
                        final int typeColumnIndex = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
                        String numberData;
                        String typeData;
                        while (!phones.isAfterLast()) {
                            numberData = phones.getString(contactNumberColumnIndex);
                            final int type = phones.getInt(typeColumnIndex);
                            typeData = ZaldeRelContextProvider.getContext().getString(
                                    ContactsContract.CommonDataKinds.Phone.getTypeLabelResource(type));
                            contactsPerson.setPhoneNumberData(numberData, typeData);
                            phones.moveToNext();
                        }
                    }

                    if (phones != null && !phones.isClosed()) {
                        phones.close();
                    }
                    contactList.add(contactsPerson);

                    if (contactThead_.isRunning_ == false) {
                        if (cursorPhone != null && !cursorPhone.isClosed()) {
                            cursorPhone.close();
                        }
                        return false;
                    }

                    try {
                        Thread.yield();
                    } catch (Exception ex) {
                        if(RTCLogger.getLogger().isLogEnableFor(40000)) {
                            RTCLogger.getLogger().error("Exception :: " + ex.toString());
                        }
                    }
                }
            } catch (Exception ex) {
                if(RTCLogger.getLogger().isLogEnableFor(40000)) {
                    RTCLogger.getLogger().error("For contact Id :: " + contactId + " getting error :: " + ex.toString());
                }
                ex.printStackTrace();
            } finally {

                if (cursorPhone != null && !cursorPhone.isClosed()) {
                    cursorPhone.close();
                }
                if (phones != null && !phones.isClosed()) {
                    phones.close();
                }
            }

            if(RTCLogger.getLogger().isLogEnableFor(20000)) {
                RTCLogger.getLogger().info("Contact List Size :: " + contactList_.size());
            }

            synchronized (contactList_) {
                copyContact(contactList_, contactList);
            }

            if(RTCLogger.getLogger().isLogEnableFor(10000)) {
                RTCLogger.getLogger().debug("<< " + contactList_.size());
            }

            return true;
        } catch (Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    private void copyContact(ArrayList<ContactsPeople> contactDest, ArrayList<ContactsPeople> contactSrc) {

        if(RTCLogger.getLogger().isLogEnableFor(10000)) {
            RTCLogger.getLogger().debug("Copy contact dest size :: " + contactDest.size() + ", src size :: " + contactSrc.size());
        }

        int added = 0;
        if (contactSrc.size() != contactDest.size()) {
            if (contactDest.size() > contactSrc.size()) {
                added = -1;
            } else {
                added = 1;
            }
        }

        final int minSize = contactDest.size() > contactSrc.size() ? contactSrc.size() : contactDest.size();


        for (int i = 0; i < minSize; i++) {
            contactDest.get(i).setId(contactSrc.get(i).getId());
            contactDest.get(i).setPhoneData(contactSrc.get(i).getPhoneData());
            contactDest.get(i).setName(contactSrc.get(i).getName());
            contactDest.get(i).setPhoto(contactSrc.get(i).getPhoto());
        }


        if (1 == added) {
            for (int i = contactDest.size(); i < contactSrc.size(); i++) {
                ContactsPeople person = new ContactsPeople(contactSrc.get(i).getId(), contactSrc.get(i).getName(), contactSrc.get(i).getPhoto());
                person.setPhoneData(contactSrc.get(i).getPhoneData());
                contactDest.add(person);
            }
        } else if (-1 == added) {
            if (contactSrc.size() <= 0) {
                contactDest.clear();
            }
            for (int i = contactDest.size() - 1; i >= contactSrc.size(); i--) {
                contactDest.remove(i);
            }
        }
    }

    /*
    Get Contact name from nativeContact
     */

    public String getContactNameFromContactPeopleByNumber(String number) {

        if (contactList_ != null) {
            for (int i = 0; i < contactList_.size(); i++) {
                if (contactList_.get(i).isPhoneNumberFullyMatch(number) || contactList_.get(i).isPhoneNumberCloselyMatch(number)) {
                    return contactList_.get(i).getName();
                }
            }
        }
        return "";
    }

    public static void initiateAnnounceTransfer(String num) {
        if(RTCLogger.getLogger().isLogEnableFor(20000)) {
            RTCLogger.getLogger().info("==:: " + num);
        }

        if (num.length() > 0) {
            GUIMessage msg = new GUIMessage();
            msg.mKeyCode = 19;
            msg.mCallId = getTransferrerID();
            msg.mTransferCallId = -3;
            msg.mNumber = ContactsUtils.getNormalizedNumber(num);
            if(RTCLogger.getLogger().isLogEnableFor(20000)) {
                RTCLogger.getLogger().info("Number :: " + msg.mNumber);
            }
            msg.mEvent = 350;
            NativeInterface.getObject().addToQueue(msg);
        }

        setIsTransfer(false);
        setTransferrerID(-1);

    }


    public String getContactFromNumber(Context context, String number) {
        String id = ContactsUtils.getContactIdFromNumber(context, number);
        String contactName = ContactsUtils.getContactNameById(context, id);
        return contactName;
    }

    public void flushAllCallLogsAndNotifyMain() {
        deleteAllCallLogs();
        updateCallLog();

    }

    public void updateCallLogsAndNotifyMain(boolean isSyncContact) {
        if(RTCLogger.getLogger().isLogEnableFor(10000)) {
            RTCLogger.getLogger().debug("Update Sync Contacts :: " + isSyncContact);
        }
        if (isSyncContact) {
            initializeCallLogs();
        } else {
            updateCallLog();
        }
    }

    public void deleteAllCallLogs() {
        CallLogInterface.getObject().deleteAllCallLogs();
    }

    public static Bitmap getPhotoContactFromContactByNumber(String number) {
        if (contactList_ != null) {
            for (int i = 0; i < contactList_.size(); i++) {
                if (contactList_.get(i).isPhoneNumberFullyMatch(number) || contactList_.get(i).isPhoneNumberCloselyMatch(number)) {
                    return contactList_.get(i).getPhoto();
                }
            }
        }
        return null;
    }

    public ArrayList<ContactsPeople> getContactsLists() {
        return contactList_;
    }

    public void getCalllogsFromDBAndUpdate() {
        if(RTCLogger.getLogger().isLogEnableFor(10000)) {
            RTCLogger.getLogger().debug(">>");
        }
        callLogs_ = null;
        callLogs_ = CallLogInterface.getObject().getAllCallLogs();
        if (callLogs_ != null && callLogs_.size() > 0) {
            if(RTCLogger.getLogger().isLogEnableFor(10000)) {
                RTCLogger.getLogger().debug("Calllogs size :: " + callLogs_.size());
            }
            callLogText_ = new CallLogProcessorAndOrganiser().getCallLogs(callLogs_, false);
            callLogTextMissed_ = new CallLogProcessorAndOrganiser().getCallLogs(callLogs_, true);
        } else {
            callLogText_ = callLogTextMissed_ = null;
        }
        isInitializingCallLogs_ = false;
        sendUpdateOnUIThread(4);
        if(RTCLogger.getLogger().isLogEnableFor(10000)) {
            RTCLogger.getLogger().debug("<<");
        }
    }

    public void initializeCallLogs() {
        if(RTCLogger.getLogger().isLogEnableFor(10000)) {
            RTCLogger.getLogger().debug("init call log Executing background task for call log");
        }
        startCallLogThread();

    }

    public void updateCallLog() {
        if(RTCLogger.getLogger().isLogEnableFor(10000)) {
            RTCLogger.getLogger().debug("update call log Executing background task");
        }
        startCallLogThread();
    }

    public void initializeContactsAndCallLogs() {
        if(RTCLogger.getLogger().isLogEnableFor(10000)) {
            RTCLogger.getLogger().debug("==");
        }
        isInitializingCallLogs_ = true;
        contactUpdation(4, "", -1);
    }

    public void refreshCallLogs() {
        callLogs_ = null;
        callLogs_ = CallLogInterface.getObject().getAllCallLogs();
        if (callLogs_ != null && callLogs_.size() > 0) {
            callLogText_ = new CallLogProcessorAndOrganiser().getCallLogs(callLogs_, false);
            callLogTextMissed_ = new CallLogProcessorAndOrganiser().getCallLogs(callLogs_, true);
        } else {
            callLogText_ = callLogTextMissed_ = null;
        }
        sendUpdateOnUIThread(4);
    }

    public ArrayList<CallLogDetailHolder> getCallLogs() {
        if(callLogText_ != null) {
            if(RTCLogger.getLogger().isLogEnableFor(20000)) {
                RTCLogger.getLogger().info("Call log size :: " + callLogText_.size());
            }
        }
        return callLogText_;
    }

    public ArrayList<CallLogDetailHolder> getMissedCallLogs() {
        return callLogTextMissed_;
    }

    // adds a call log at the top of the cached call log lists and notifies the call log screen
    public void addCallLogs(CallLog clogs) {
        if (clogs == null) {
            return;
        }

        if(RTCLogger.getLogger().isLogEnableFor(20000)) {
            RTCLogger.getLogger().info("== :: " + clogs.getNumber());
        }

        if (clogs.getName().trim().equals("")) {
            String name = getContactNameFromContactPeopleByNumber(clogs.getNumber());
            if (!name.equals("")) {
                clogs.setName(name);
            }
        }

        if (callLogs_ != null && callLogs_.size() > 0) {
            synchronized (callLogs_) {
                callLogs_.add(0, clogs);
            }
            if (callLogText_ != null && callLogTextMissed_ != null) {
                synchronized (callLogText_) {
                    synchronized (callLogTextMissed_) {

                        // if the number is the same as the one at the top of the list
                        if ((callLogText_.size() > 0) && (callLogText_.get(0).getNum().equals(clogs.getNumber()))) {
                            // increase the occurance
                            callLogText_.get(0).setcallLogOccurence((callLogText_.get(0).getCallLogOccurence() + 1));

                            callLogText_.get(0).setFinalCallLogType(clogs.getCallType());

                            callLogText_.get(0).setPhoto(getPhotoContactFromContactByNumber(callLogText_.get(0).getNum()));

                            // same for the missed list if call is missed.
                            if (clogs.getCallType() == 0) {
                                if ((callLogTextMissed_.size() > 0) && (callLogTextMissed_.get(0).getNum().equals(clogs.getNumber()))) {
                                    callLogTextMissed_.get(0).setcallLogOccurence((callLogTextMissed_.get(0).getCallLogOccurence() + 1));

                                    callLogTextMissed_.get(0).setFinalCallLogType(clogs.getCallType());

                                    callLogTextMissed_.get(0).addTypeAtTop(clogs.getCallType());

                                    callLogTextMissed_.get(0).addDateAtTop(CallLogProcessorAndOrganiser.convertDate(clogs.getDate()));

                                    callLogTextMissed_.get(0).addTimeAtTop(CallLogProcessorAndOrganiser.convertTime((int) clogs.getDuration()));

                                    callLogTextMissed_.get(0).addIdAtTop(clogs.getCallLogID());
                                } else {
                                    CallLogDetailHolder holder = CallLogProcessorAndOrganiser.fillCallLogDetails(clogs);
                                    holder.setPhoto(getPhotoContactFromContactByNumber(clogs.getNumber()));

                                    callLogTextMissed_.add(0, holder);
                                }
                            }
                            callLogText_.get(0).addTypeAtTop(clogs.getCallType());

                            callLogText_.get(0).addDateAtTop(CallLogProcessorAndOrganiser.convertDate(clogs.getDate()));

                            callLogText_.get(0).addTimeAtTop(CallLogProcessorAndOrganiser.convertTime((int) clogs.getDuration()));

                            callLogText_.get(0).addIdAtTop(clogs.getCallLogID());
                        }//if
                        else {// insert top of the list
                            CallLogDetailHolder callLog = CallLogProcessorAndOrganiser.fillCallLogDetails(clogs);
                            callLog.setPhoto(getPhotoContactFromContactByNumber(clogs.getNumber()));

                            callLogText_.add(0, callLog);
                            if (clogs.getCallType() == 0) {
                                callLogTextMissed_.add(0, callLog);
                            }
                        }
                    }
                }
            }

        } else {
            loadCallLogs();
        }

        Message msg = Message.obtain();
        msg.what = 4;
        if(RTCLogger.getLogger().isLogEnableFor(20000)) {
            RTCLogger.getLogger().info("Sending the event [" + msg.what + "] from add calllog");
        }
        if (CallLogActivity.getInstance() != null) {
            CallLogActivity.getInstance().sendData(msg);
        }
    }

    public void contactUpdation(int type, String args, int contact) {
        // only the known contact service types start the contact thread
        switch (type) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5: {
                startContactThread(type, args, contact);
            }
            break;
        }
    }

    private void sendUpdateOnUIThread(final int eventId) {
        switch (eventId) {
            case 4: {
                if (CallLogActivity.getInstance() != null) {
                    CallLogActivity.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Message msg = Message.obtain();
                            msg.what = eventId;

                            if(RTCLogger.getLogger().isLogEnableFor(20000)) {
                                RTCLogger.getLogger().info("sending the event [" + msg.what + "]");
                            }

                            CallLogActivity.getInstance().sendData(msg);
                        }
                    });
                }
            }
            break;
            case 9: {
                if (ContactActivity2.getInstance() != null) {
                    ContactActivity2.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Message msg = Message.obtain();
                            msg.what = eventId;
                            if(RTCLogger.getLogger().isLogEnableFor(20000)) {
                                RTCLogger.getLogger().info("sending the event [" + msg.what + "]");
                            }
                            ContactActivity2.getInstance().sendData(msg);
                        }
                    });
                }
            }
            break;
        }
    }
}
