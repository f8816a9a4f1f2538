/*
 * Shows a snapshot of the contacts GUIController has already read and hands user actions to the
 * host activity. onAttach binds the activity as the listener, onActivityCreated wires the views
 * and adapter, and each onResume copies the shared list again through refreshContactList. The
 * adapter and the click handler both index contacts_, so row positions match list entries. The
 * fragment itself reads no contacts; a newer list shows only after the next resume or an outside
 * call to refreshContactList.
 */
package com.alnevex.zalderel.gui.contacts;

import android.app.Activity;
import android.app.Fragment;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalderel.swig.RTCLogger;
import com.quaverex.umobility.R;
import com.alnevex.zalderel.gui.GUIController;

import java.util.ArrayList;

/**
 * Phone contacts tab: lists the contacts GUIController has read (GUIController.contactList_) and reports
 * a picked contact, the LDAP tab and the add button to the activity (OnContactsInteractionListener).
 */
public class ContactListFragment2 extends Fragment implements View.OnClickListener {

    private OnContactsInteractionListener onContactsInteractionListener;
    private ListView contactList;
    private TextView noContact;
    /**
     * The fragment's own copy, read by the adapter; it is cleared and refilled in place, so the
     * adapter never needs a new list reference.
     */
    private final ArrayList<ContactsPeople> contacts_ = new ArrayList<ContactsPeople>();
    private ContactListAdapter contactListAdapter_;
    /**
     * Stays false unless setIsDeviceMobility is called, and is passed unchanged with every contact
     * selection.
     */
    private boolean isDeviceMobility = false;

    public interface OnContactsInteractionListener {
        void onContactSelected(Uri contactUri, String _id, boolean isDeviceMobility);

        void onLDAPTabSelected();

        void addContact();
    }

    public ContactListFragment2() {
    }

    public void setIsDeviceMobility(boolean enabled) {
        isDeviceMobility = enabled;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException when the host activity does not implement
        // OnContactsInteractionListener, so every host must implement it.
        onContactsInteractionListener = (OnContactsInteractionListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.contact_list_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getView().findViewById(R.id.contact_ldap).setOnClickListener(this);
        getView().findViewById(R.id.contact_add).setOnClickListener(this);
        noContact = (TextView) getView().findViewById(R.id.no_contact);
        contactList = (ListView) getView().findViewById(R.id.contact_list);
        contactListAdapter_ = new ContactListAdapter();
        contactList.setAdapter(contactListAdapter_);
        contactList.setSelector(R.drawable.list_item_selected);
        contactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String id = contacts_.get(i).getId();
                onContactsInteractionListener.onContactSelected(
                        Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, id), id, isDeviceMobility);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs after onActivityCreated, so the adapter and views that refreshContactList uses
        // already exist; calling it earlier would throw NullPointerException.
        refreshContactList();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.contact_ldap:
                onContactsInteractionListener.onLDAPTabSelected();
                break;
            case R.id.contact_add:
                onContactsInteractionListener.addContact();
                break;
        }
    }

    // copies GUIController.contactList_, which the contact thread rewrites in place
    void refreshContactList() {
        // Clearing first keeps repeated resumes from adding the same contacts twice.
        contacts_.clear();
        if (GUIController.contactList_ != null) {
            // The copy holds the shared list's monitor, so a writer that locks the same list
            // cannot change it mid-copy. A null list leaves contacts_ empty.
            synchronized (GUIController.contactList_) {
                contacts_.addAll(GUIController.contactList_);
            }
        }
        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
            RTCLogger.getLogger().info("== :: " + contacts_.size());
        }
        contactListAdapter_.notifyDataSetChanged();
        // An empty snapshot shows the no-contact text and hides the list; any entries do the
        // reverse.
        noContact.setVisibility(contacts_.isEmpty() ? View.VISIBLE : View.GONE);
        contactList.setVisibility(contacts_.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private class ContactListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return contacts_.size();
        }

        @Override
        public Object getItem(int position) {
            return contacts_.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, so it is not stable across refreshes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A row is inflated only when there is no recycled view to reuse.
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.contact_list_fragment_single_item, parent, false);
            }
            // A null or empty name shows "No Name" instead of a blank row.
            String name = contacts_.get(position).getName();
            ((TextView) convertView.findViewById(R.id.text1)).setText((name != null && name.length() > 0) ? name : "No Name");
            return convertView;
        }
    }
}
