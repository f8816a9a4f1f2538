/*
 * Shows one LDAP contact, picked by its index in GUIController.ldapContacts_, as a name, a list of
 * email addresses and a list of phone numbers. It then sends a tapped number on to one of four
 * actions. onCreate reads the index back from the arguments, and onActivityCreated binds the
 * views. It also splits the contact's comma-separated email and phone strings into the two
 * adapters' arrays. onResume fills in the name, and updateData later switches the same views to
 * another contact or to the empty state. The most recent instance to reach onActivityCreated is
 * published through the static getInstance.
 */
package com.alnevex.zalderel.gui.contacts;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalderel.swig.RTCLogger;
import com.quaverex.umobility.R;
import com.alnevex.zalderel.ZaldeRel;
import com.alnevex.zalderel.gui.GUIController;
import com.alnevex.zalderel.gui.MainActivity;
import com.alnevex.zalderel.gui.uiutil.RoundedImageView;
import com.alnevex.zalderel.service.ServiceManager;

public class LDAPContactDetailFragment extends Fragment implements AdapterView.OnItemClickListener {

    private RoundedImageView contactImage_;
    private TextView ldapContactName_, emptyView_;
    private ListView ldapEmailID_;
    private LDAPContactListAdapter ldapContactListAdapter  = null;
    private LDAPContactListEmailAdapter ldapContactListEmailAdapter = null;

    /**
     * Stays null until some instance reaches onActivityCreated, so getInstance callers must handle
     * null.
     */
    private static LDAPContactDetailFragment ldapContactListFragment_ = null;
    private ListView list_;
    /**
     * When true, a tapped number is handed back to the calling activity as its result instead of
     * being dialled or transferred.
     */
    public boolean isDeviceMobility_ = false ;

    public static LDAPContactDetailFragment getInstance() {
        return ldapContactListFragment_;
    }

    /**
     * -1 means no contact is selected; getNumberList and getEmailList return an empty string for
     * it instead of reading the list.
     */
    int position = -1 ;
    public LDAPContactDetailFragment() {
    }

    /**
     * The index also goes into the arguments bundle because the framework re-creates fragments
     * through the no-argument constructor and restores the bundle, which onCreate then reads.
     */
    public LDAPContactDetailFragment(int position) {
        this.position = position;
        Bundle args = new Bundle();
        args.putInt("position", position);
        setArguments(args);
    }

    public void setIsDeviceMobility(boolean isDeviceMobility) {
        this.isDeviceMobility_ = isDeviceMobility ;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        position = getArguments().getInt("position");

        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
            RTCLogger.getLogger().debug("==");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.ldap_contact_detail_fragment, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Publishing the instance here means getInstance returns null until the views below are
        // bound.
        ldapContactListFragment_ = this;

        contactImage_ = (RoundedImageView) getView().findViewById(R.id.ldap_contact_image);
        emptyView_ = (TextView) getView().findViewById(R.id.ldap_empty);
        ldapContactName_ = (TextView)getView().findViewById(R.id.ldap_contact_name);
        String emailID =  getEmailList(position);
        String[] emailList ;

        if (emailID.contains(",")) {
            emailList = emailID.split(",");
        } else {
            emailList = new String[] { emailID} ;
        }

        ldapEmailID_ = (ListView)getView().findViewById(R.id.ldapEmailID);

        // The adapter is built only once per instance, so a repeated onActivityCreated keeps the
        // array from the first run; updateData replaces it instead.
        if(null == ldapContactListEmailAdapter ) {
            ldapContactListEmailAdapter   = new LDAPContactListEmailAdapter(getActivity(), emailList, R.layout.ldap_contact_list_email_item);
        }
        ldapEmailID_.setAdapter(ldapContactListEmailAdapter);


        emptyView_ = (TextView) getView().findViewById(R.id.ldap_empty);

        String phoneNumber =  getNumberList(position);
        String[] numberList ;

        if (phoneNumber.contains(",")) {
            numberList = phoneNumber.split(",");
        } else {
            numberList = new String[] { phoneNumber} ;
        }

        list_ = (ListView)getView().findViewById(R.id.ldapNumbersList);

        if(null == ldapContactListAdapter ) {
            ldapContactListAdapter   = new LDAPContactListAdapter(getActivity(), numberList, R.layout.ldap_contact_list_single_item);
        }
        list_.setAdapter(ldapContactListAdapter);

        // Taps on phone rows go to onItemClick; email rows have no listener.
        list_.setOnItemClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // With no selection the name view keeps whatever text the layout gives it.
        if (position != -1)
            ldapContactName_.setText(GUIController.ldapContacts_.get(position).getName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Adapter for the email rows; getItem returns the row index rather than the address string.
     */
    private class LDAPContactListEmailAdapter extends BaseAdapter {

        private int resource_  = 0 ;
        private LayoutInflater inflater_ = null;
        private String[] emails_ = null ;
        public LDAPContactListEmailAdapter(Activity activity_,
                                              String[] emails, int resource) {
            emails_ = emails ;
            resource_ = resource;
            inflater_ = (LayoutInflater) activity_.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return emails_.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if(null == convertView)
                convertView = inflater_.inflate(R.layout.ldap_contact_list_email_item, null);
            TextView emailid = (TextView)convertView.findViewById(R.id.emailID);
            TextView emailTitle = (TextView)convertView.findViewById(R.id.emailTitle);

            // A null or empty entry hides both texts, so a contact without email shows an empty
            // row instead of a bare title.
            if (null != emails_[position] && emails_[position].length() > 0) {
                emailTitle.setText(R.string.STRING_EMAIL_LDAP_CONTACT_TITLE);
                emailid.setText(emails_[position]);
            } else {
                emailid.setVisibility(View.GONE);
                emailTitle.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    /**
     * i indexes the phone adapter's current array, which updateData may have replaced since the
     * list was built.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        if (null != ldapContactListAdapter) {
            String phoneNumber = ldapContactListAdapter.getPhoneNumberFromPosition(i);
            // Entries are "type:number"; keep only the number part
            if (phoneNumber.contains(":")) {
                // For example "Mobile:5551234" becomes "5551234", while "Mobile:" splits to one
                // element because Java drops trailing empty strings, so the number becomes empty;
                // an entry without a colon is used whole.
                String[] temp = phoneNumber.split(":");
                if (temp.length > 1) {
                    phoneNumber = temp[1];
                } else {
                    phoneNumber = "";
                }
            }

            // An empty number ends the tap with no action.
            if (phoneNumber.length() > 0) {

                // Branches are checked in order: result for a calling activity, then transfer,
                // then a direct call when isDeviceTC is set, and otherwise the call preference
                // screen.
                if (isDeviceMobility_) {
                    Intent intent = new Intent();
                    intent.putExtra("number", phoneNumber);
                    this.getActivity().setResult(Activity.RESULT_OK, intent);
                    this.getActivity().finish();
                } else if (GUIController.getIsTransfer()) {
                    Message message = Message.obtain();
                    // The number travels as the message object; if MainActivity has no instance
                    // the tap is silently dropped.
                    message.what = 26;
                    message.obj = phoneNumber;

                    if (null != MainActivity.getInstance()) {
                        MainActivity.getInstance().sendData(message);
                    }

                } else if (ZaldeRel.isDeviceTC) {
                    // Without a running service the call is not placed.
                    if (null != ServiceManager.getInstance().getService()) {
                        ServiceManager.getInstance().getService().getGUIController().MakeCall(phoneNumber);
                    }
                } else {
                    // Passes the displayed name along with the number, so the name must already be
                    // set by onResume or updateData.
                    GUIController.launchZaldeRelCallPrerence(ldapContactName_.getText().toString(), phoneNumber);
                }
            }
        }

    }

    /**
     * Needs onActivityCreated to have run first, since it uses the bound views and the existing
     * phone adapter.
     */
    public void updateData(int position ) {

        this.position = position;

        // Only the number list is hidden here; the email list keeps showing the previous contact's
        // addresses.
        if ( position == -1){
            list_.setVisibility(View.GONE);
            emptyView_.setVisibility(View.VISIBLE);
        }else{
            list_.setVisibility(View.VISIBLE);
            emptyView_.setVisibility(View.GONE);
            ldapContactName_.setText(GUIController.ldapContacts_.get(position).getName());
            // Splitting without a contains check gives the same array, because a string with no
            // comma splits into itself.
            ldapContactListEmailAdapter = new LDAPContactListEmailAdapter(getActivity(), getEmailList(position).split(","), R.layout.ldap_contact_list_email_item);
            ldapEmailID_.setAdapter(ldapContactListEmailAdapter);
            String number =  getNumberList(this.position);
            String[] numberList ;

            if (number.contains(",")) {
                numberList = number.split(",");
            } else {
                numberList = new String[] { number} ;
            }
            // The phone adapter is refreshed in place, unlike the email adapter, which is
            // replaced.
            this.ldapContactListAdapter.updateData(numberList);
        }
    }
    
    /**
     * Returns the raw comma-separated string with "type:number" parts, to be split by the caller.
     */
    public String getNumberList(int position){
        if (position == -1)
            return "";
        String phoneNumber = GUIController.ldapContacts_.get(position).getPhoneNumber();
            return phoneNumber;
    }

    public String getEmailList(int position) {
        if (position == -1)
            return "";
        String emailId = GUIController.ldapContacts_.get(position).getEmailID();
        return emailId;
    }

    /**
     * Adapter for the phone rows; each entry keeps its "type:number" form so getView can show the
     * type as a title.
     */
    public class LDAPContactListAdapter extends BaseAdapter {

        private LayoutInflater inflater_ = null;
        private String[] phoneNumbers_ = null;
        private int resource_ = 0;

        public LDAPContactListAdapter(Activity activity_,
                                      String[] phoneNumbers, int resource) {
            phoneNumbers_ = phoneNumbers;
            resource_ = resource;
            inflater_ = (LayoutInflater) activity_.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return phoneNumbers_.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (null == convertView)
                convertView = inflater_.inflate(R.layout.ldap_contact_list_single_item, null);
            TextView phoneTextView = (TextView) convertView.findViewById(R.id.phoneNumber);
            TextView phoneTypeTextView = (TextView) convertView.findViewById(R.id.phoneTitle);

            // For example "Home:123" shows title "Home" and number "123"; "Home" alone shows the
            // title with a blank number.
            if (phoneNumbers_[position] != null && phoneNumbers_[position].length() > 0) {

                // Entry format is "type:number"
                String[] token = phoneNumbers_[position].split(":");
                int tokenCount = token.length;

                // Visibility is set again because a recycled row may have been hidden by an
                // earlier empty entry.
                phoneTextView.setVisibility(View.VISIBLE);
                phoneTypeTextView.setVisibility(View.VISIBLE);
                phoneTypeTextView.setText(token[0]);
                if (tokenCount > 1) {
                    phoneTextView.setText(token[1]);
                } else {
                    phoneTextView.setText("");
                }
            } else {
                phoneTextView.setVisibility(View.GONE);
                phoneTypeTextView.setVisibility(View.GONE);
            }

            return convertView;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        /**
         * Swaps the backing array and redraws, so getCount follows the new length straight away.
         */
        public void updateData(String[] phoneNumbers) {
            phoneNumbers_ = phoneNumbers ;
            super.notifyDataSetChanged();
        }

        /**
         * Returns the unparsed "type:number" entry, and an empty string only when the array is
         * null or empty; pos must be below the array length.
         */
        public String getPhoneNumberFromPosition(int pos) {
            if (phoneNumbers_ != null && phoneNumbers_.length > 0) {
                return phoneNumbers_[pos];
            }
            return "";
        }
    }
}
