/*
 * Shows one contact's details in a fragment: the contact's photo, their name and a list of their
 * phone numbers, or an empty view when no contact URI is set. onActivityCreated binds the views,
 * registers the static instance and attaches the adapter. onResume then calls refreshView, which
 * re-runs setContact with the stored URI and id. Tapping a number sends it down one of four
 * routes: it is returned as an activity result, sent to MainActivity during a transfer, dialed
 * through the service's GUI controller, or passed to the call-preference launcher. onDestroy
 * clears the static instance and the adapter.
 */
package com.alnevex.zalderel.gui.contacts;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalderel.swig.RTCLogger;
import com.quaverex.umobility.R;
import com.alnevex.zalderel.ApplicationResource;
import com.alnevex.zalderel.ZaldeRel;
import com.alnevex.zalderel.gui.ZaldeRelContextProvider;
import com.alnevex.zalderel.gui.GUIController;
import com.alnevex.zalderel.gui.MainActivity;
import com.alnevex.zalderel.gui.uiutil.RoundedImageView;
import com.alnevex.zalderel.service.ServiceManager;
import com.alnevex.zalderel.utility.ContactsUtils;

import java.util.ArrayList;

public class ContactDetailFragment2 extends Fragment
{
    private TextView mEmptyView;
    private RoundedImageView  mImageView;
    private TextView mContactName;
    private ListView list;
    private String contactid_;
    private Uri contactURI_;
    private LinearLayout mContactLayout;
    private ContactListAdapter contactListAdapter_;
    /**
     * Static handle to the live fragment. It is set in onActivityCreated and cleared in clean, so
     * it is null before the first activity creation and after destruction.
     */
    private static ContactDetailFragment2 contactDetailFragment_ = null;
    /**
     * When true, a tapped number is handed back to the calling activity as a result instead of
     * being dialed.
     */
    private boolean isDeviceMobility = false;

    public static ContactDetailFragment2 getInstance() {
        return contactDetailFragment_;
    }
    
    public void setIsDeviceMobility(boolean enabled){
        isDeviceMobility = enabled;
       }

   public boolean isDeviceMobilityCall(){
       return isDeviceMobility;
   }
    /**
     * Requires onActivityCreated to have bound the views first, since every branch touches them.
     * The id is stored even when the URI is null, so a later refreshView reuses both values.
     */
    public void setContact(final Uri _contactUri,final String _id)
    {

        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) 
            RTCLogger.getLogger().debug(">> :: "+_contactUri);
        contactid_ = _id;
        contactURI_ = _contactUri;
        if (_contactUri != null)
        {       
            mEmptyView.setVisibility(View.GONE);
            mContactLayout.setVisibility(View.VISIBLE);
            // The photo falls back in order: the full display photo, then the thumbnail, then the
            // application's default contact picture. The image view is therefore always given some
            // bitmap.
            final Bitmap displayPhoto = ContactsUtils.getDisplayPhoto(_id);
            if (displayPhoto != null) {
                mImageView.setImageBitmap(displayPhoto);
            } else {
                final Bitmap contactPhoto = ContactsUtils.getThumbNailPhotoFromContactID(ZaldeRelContextProvider.getContext(), _id);
                if (contactPhoto != null) {
                    mImageView.setImageBitmap(contactPhoto);
                } else {
                    final Bitmap deafultContactPhoto = ApplicationResource.getDefaultContactPicture();
                    mImageView.setImageBitmap(deafultContactPhoto);
                }
            }
            
            mContactName.setText(ContactsUtils.getContactNameById(ZaldeRelContextProvider.getContext(), _id));
            ArrayList<PhoneData> phoneList = ContactsUtils.getContactPhoneNumbers(_id);
            // The adapter keeps this list reference and notifies the ListView, which redraws the
            // rows.
            contactListAdapter_.updateList(phoneList);
            // Only in landscape is the list height fixed to the sum of its rows, so every number
            // shows without list scrolling.
            final int orientation = getResources().getConfiguration().orientation;
            if(orientation == Configuration.ORIENTATION_LANDSCAPE)
                ContactPhoneListingHeightHelper.getListViewSize(list);

        }
        else
        {
            mContactLayout.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        }
        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) 
            RTCLogger.getLogger().debug("<<");
    }

    /**
     * Storing the URI and id here lets the first onResume show this contact without a separate
     * setContact call.
     */
    public ContactDetailFragment2(final Uri _contactUri,final String _id) {
        contactid_ = _id;
        this.contactURI_ = _contactUri;
    }


    public ContactDetailFragment2()
    {

    }
    
    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) 
            RTCLogger.getLogger().debug("On Create");
    }

    @Override
    public void onDestroy() {
        // Clearing happens before super.onDestroy, so getInstance returns null as teardown
        // proceeds.
        clean();
        super.onDestroy();
    }
    private void clean() {
        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) 
            RTCLogger.getLogger().debug("cleaning");
        contactDetailFragment_ = null;
        contactListAdapter_ = null;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        final View view = inflater.inflate(R.layout.contact_detail_fragment,container, false);
        return view;
    }
    
    @Override
    public void onActivityCreated(final Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) 
            RTCLogger.getLogger().debug(">>");
        
        contactDetailFragment_ = this;
        
        setHasOptionsMenu(true);
        mImageView = (RoundedImageView) getView().findViewById(R.id.contact_image);
        mContactLayout =  (LinearLayout)getView().findViewById(R.id.contactLayout);
        mEmptyView = (TextView)getView().findViewById(R.id.empty);
        mContactName = (TextView) getView().findViewById(R.id.contact_name);
        
        // The name view is made visible only for a nonzero device type. Otherwise it keeps the
        // visibility set in the layout.
        if(ZaldeRel.deviceType_ != 0) {
            mContactName.setVisibility(View.VISIBLE);
        }
        
            list = (ListView)getView().findViewById(R.id.numbersList);
        // An existing adapter is reused, so its current data survives. A new one starts with a
        // null list, which getCount reports as zero rows.
        if (contactListAdapter_ == null)
        {
            contactListAdapter_ = new ContactListAdapter(this.getActivity(), null,R.layout.contact_detail_contact_number_list_item_single_row);
        }
        list.setAdapter(contactListAdapter_);
        list.setOnItemClickListener(itemClickListener_);


        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) 
            RTCLogger.getLogger().debug("<<");
    }
    
    
    @Override
    public void onSaveInstanceState(final Bundle outState)
    {
        super.onSaveInstanceState(outState);
        
    }

    public void refreshView() {
        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) 
            RTCLogger.getLogger().debug(">>");
        
        // The stored values are replayed, so a null URI stays on the empty view.
        setContact(contactURI_,contactid_);

        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) 
            RTCLogger.getLogger().debug("<<");
    }
    
    
    @Override
    public void onResume() {
        // The view refreshes before super.onResume, so the contact data is reloaded on every
        // resume.
        refreshView();
        super.onResume();
    }

    public static class ContactPhoneListingHeightHelper 
    {    
        /**
         * Each row is measured with unspecified size constraints and the heights are summed, and
         * then one divider is added per gap. For example, 3 rows of 60 px with a 2 px divider give
         * 180 + 2 × 2 = 184 px.
         */
        public static void getListViewSize(ListView myListView) {
            ListAdapter myListAdapter = myListView.getAdapter();
            if (myListAdapter == null) {
                return;
            }
            // sum up the heights of all list items
            int totalHeight = 0;
            for (int size = 0; size < myListAdapter.getCount(); size++) {
                // A null convertView makes the adapter inflate a fresh row each time, so each
                // measurement uses its own view.
                View listItem = myListAdapter.getView(size, null, myListView);
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }
            // apply the total height including the dividers
            ViewGroup.LayoutParams params = myListView.getLayoutParams();
            params.height = totalHeight + (myListView.getDividerHeight() * (myListAdapter.getCount() - 1));
            myListView.setLayoutParams(params);
            
        }
    }

    
    AdapterView.OnItemClickListener itemClickListener_ = new AdapterView.OnItemClickListener()
    {

        @Override
        public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id)
        {
            // The adapter is null after onDestroy, so clicks arriving then are ignored.
            if (contactListAdapter_ != null)
            {
                final String number = contactListAdapter_.getNumberFromPosition(position);
                // getNumberFromPosition returns an empty string when there is no phone data, which
                // skips every route below.
                if (number.length() > 0)
                {
                    // The mobility flag takes precedence over the transfer and device-type checks.
                    if(ContactDetailFragment2.this.isDeviceMobilityCall() == true){
                        Intent callingActivityIntent = new Intent();
                        callingActivityIntent.putExtra("number", number);
                        ContactDetailFragment2.this.getActivity().setResult(Activity.RESULT_OK, callingActivityIntent) ;
                         //Close contact details activity
                         ((Activity)getActivity()).finish();
                    }
                    else if(GUIController.getIsTransfer())
                    {
                        // The message carries the number as its obj. It is sent only when
                        // MainActivity has a live instance, and is otherwise dropped.
                        Message msg = Message.obtain();
                        msg.what = 26;
                        msg.obj = number;
                        if(MainActivity.getInstance() != null) {
                            MainActivity.getInstance().sendData(msg);
                        }
                    }
                    else if(ZaldeRel.isDeviceTC == true)
                    {
                        // The call goes through only if the service is running.
                        if(ServiceManager.getInstance().getService() != null) {
                            ServiceManager.getInstance().getService().getGUIController().MakeCall(number);
                        }
                    }
                    else
                    {
                        // The displayed contact name goes along with the number.
                        GUIController.launchZaldeRelCallPrerence(ContactDetailFragment2.this.mContactName.getText().toString(),number);
                    }
                }
            }
        }
    };
    
    /**
     * Adapter over a list of PhoneData entries. getItem and getItemId both return the position
     * itself rather than the entry.
     */
    public class ContactListAdapter extends BaseAdapter 
    {
        private ArrayList<PhoneData> phoneData_;
        private LayoutInflater inflater = null;
        private int listResource_=0 ;
        public ContactListAdapter(final Activity activity, final ArrayList<PhoneData> phoneData,int resource)
        {
            phoneData_ = phoneData;
            inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            listResource_ = resource;
        }

        public int getCount()
        {
            int count = 0;
            if (phoneData_ != null)
                count = phoneData_.size();
            return count;
        }

        public Object getItem(final int position)
        {
            return position;
        }

        public long getItemId(final int position)
        {
            return position;
        }

        /**
         * A recycled convertView is reused, and a row is inflated only when none is supplied. The
         * support-library title view holds the number, and the PhoneType view holds the type.
         */
        public View getView(final int position, final View convertView, final ViewGroup parent)
        {
            View vi=convertView;
            if (convertView == null) {
                vi = inflater.inflate(listResource_, null);
            }
            TextView contactName = (TextView) vi.findViewById(android.support.v4.R.id.title);
            TextView number = (TextView) vi.findViewById(R.id.PhoneType);

            // Without data the row is returned with whatever text it had from inflation or from
            // recycling.
            if (phoneData_ != null && phoneData_.size() > 0)
            {
                contactName.setText(phoneData_.get(position).getPhoneNumber());
                number.setText(phoneData_.get(position).getPhoneType());
            }
            return vi;
        }
        
        /**
         * The given list replaces the old one by reference. notifyDataSetChanged makes the
         * attached ListView re-query getCount and getView.
         */
        public void updateList(final ArrayList<PhoneData> _phoneData){
            phoneData_ = _phoneData;
            super.notifyDataSetChanged();
        }

        /**
         * With no data this returns an empty string, which the click listener treats as "do
         * nothing".
         */
        public String getNumberFromPosition(final int position)
        {
            String number = "";
            if (phoneData_ != null && phoneData_.size() > 0)
            {
                number = phoneData_.get(position).getPhoneNumber();
            }
            return number;
        }
    }

}
