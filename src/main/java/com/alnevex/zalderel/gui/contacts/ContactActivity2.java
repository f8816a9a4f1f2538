/*
 * Hosts the contacts screen: onCreate places a local contact list in the main frame and, when the
 * layout also has a detail frame, an empty detail fragment beside it. Selections from the local
 * and LDAP list fragments arrive through the listener callbacks. When ZaldeRel.deviceType_ is
 * nonzero, the detail fragment already on screen is updated through its static getInstance.
 * Otherwise a new detail fragment replaces the list in the main frame and is pushed on the back
 * stack. The tab callbacks swap the main frame between the local and LDAP lists, and a static
 * reference to the activity is kept for getInstance.
 */
package com.alnevex.zalderel.gui.contacts;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.ViewGroup;

import com.zalderel.swig.RTCLogger;
import com.quaverex.umobility.R;
import com.alnevex.zalderel.ZaldeRel;
import com.alnevex.zalderel.gui.MainActivity;

public class ContactActivity2 extends Activity implements ContactListFragment2.OnContactsInteractionListener, LDAPContactListFragment.OnLDAPContactsInteractionListener
{
    
    public boolean isTwoPaneLayout;
    
    ContactListFragment2        contactlistFragment_;
    ContactDetailFragment2      contactDetail_Fragment_;
    LDAPContactListFragment     ldapContactListFragment_ ;
    LDAPContactDetailFragment   ldapContactDetailFragment_;
    private ViewGroup                    ldapContactListFrag ;
    private ViewGroup                    contactListFragmentFrameLayout_;
    private ViewGroup                    contactDetailFragmentFrameLayout_;
    /**
     * Returned by getInstance. It is set in onCreate only for launches without the DEVICEMOBILITY
     * extra and cleared in onDestroy, so callers must expect null.
     */
    private static ContactActivity2      contactActivity ;
    
    /**
     * Request code passed to startActivityForResult in addContact, so the result of the system
     * insert screen can be told apart from other results.
     */
    public static final int ADD_CONTACT  = 101;
    public static final int EDIT_CONTACT = 100;
    /**
     * Read from the DEVICEMOBILITY extra, default false. It is handed to the list fragment and to
     * each detail fragment opened in single-pane mode; there a tapped number is returned to the
     * caller instead of being dialled.
     */
    boolean isDeviceMobility = false;
    public static ContactActivity2 getInstance() {
        return contactActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_activity);
        
        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) 
            RTCLogger.getLogger().debug(">>");

        // The extras bundle is null when the activity is started without extras; the flag then
        // stays false.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null)
            isDeviceMobility = bundle.getBoolean("DEVICEMOBILITY",false);
        // A device-mobility launch leaves the static instance as it was, so getInstance keeps
        // pointing at the regular contacts screen, or null.
        if(isDeviceMobility == false){
            contactActivity = ContactActivity2.this;
        }
        isTwoPaneLayout = getResources().getBoolean(R.bool.has_two_panes);

        //  Contact List layout Frame Layout
        contactListFragmentFrameLayout_ = (ViewGroup) findViewById(R.id.fragment_place);
        // Each frame is looked up and filled separately, because a layout variant may lack either
        // one.
        if(contactListFragmentFrameLayout_ != null) {
            if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) 
                RTCLogger.getLogger().info("contact list view fragment replace");
            contactlistFragment_ = new ContactListFragment2();
            contactlistFragment_.setIsDeviceMobility(isDeviceMobility);
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            // Tagging with the class name lets the fragment be found again by tag.
            transaction.replace(contactListFragmentFrameLayout_.getId(), contactlistFragment_,ContactListFragment2.class.getName());
            transaction.commit();
        }

        /**
         * Contact details list layout Frame Layout
         */
        contactDetailFragmentFrameLayout_ = (ViewGroup) findViewById(R.id.fragment_place_new);
        // On layouts with this second frame, a detail fragment with no contact is added. It shows
        // its empty view until onContactSelected calls setContact on it through
        // ContactDetailFragment2.getInstance.
        if(contactDetailFragmentFrameLayout_ != null) {
            if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) 
                RTCLogger.getLogger().info("contact detail view fragment replace");
            contactDetail_Fragment_ = new ContactDetailFragment2();
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(contactDetailFragmentFrameLayout_.getId(),contactDetail_Fragment_,ContactDetailFragment2.class.getName());
            transaction.commit();
        }
        
        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) 
            RTCLogger.getLogger().debug("<<");
    }

    @Override
    public void onContactSelected(Uri contactUri,String _id,boolean isDeviceMobility)
    {
            if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) 
                RTCLogger.getLogger().debug(">> "+_id);

            // Updating in place relies on the detail fragment having registered itself in
            // onActivityCreated. If none is registered yet, the selection is dropped.
            if(ZaldeRel.deviceType_ != 0)
            {
                if (ContactDetailFragment2.getInstance()!= null ) 
                {
                    ContactDetailFragment2.getInstance().setContact(contactUri,_id);
                }
            }
            else
            {
                    // The detail view takes the list's place in the same frame. addToBackStack
                    // lets Back return to the list.
                    contactDetail_Fragment_ = new ContactDetailFragment2(contactUri, _id);
                    contactDetail_Fragment_.setIsDeviceMobility(isDeviceMobility);
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.replace(contactListFragmentFrameLayout_.getId(), contactDetail_Fragment_,ContactDetailFragment2.class.getName());
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    transaction.addToBackStack(null);
                    transaction.commit();
            }
    }
    
    @Override
    public void onLDAPTabSelected(){

        // Unlike onContactTabSelected, this swap is not added to the back stack.
        ldapContactListFragment_ = new LDAPContactListFragment();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(contactListFragmentFrameLayout_.getId(), ldapContactListFragment_,LDAPContactListFragment.class.getName());
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.commit();

        if (ZaldeRel.deviceType_ != 0)
        {
            if (contactDetailFragmentFrameLayout_ != null) {
                if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) 
                    RTCLogger.getLogger().info("contact detail view fragment replace");
                // The detail frame gets an LDAP detail fragment built with index -1.
                // onLDAPContactSelected later passes a real index through updateData.
                ldapContactDetailFragment_ = new LDAPContactDetailFragment(-1);
                FragmentTransaction transaction1 = getFragmentManager().beginTransaction();
                transaction1.replace(contactDetailFragmentFrameLayout_.getId(),ldapContactDetailFragment_,LDAPContactDetailFragment.class.getName());
                transaction1.commit();
            }
        }

    }
    
    @Override
    public void onContactTabSelected(){
        contactlistFragment_ = new ContactListFragment2();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(contactListFragmentFrameLayout_.getId(),contactlistFragment_,ContactListFragment2.class.getName());
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack(null);
        transaction.commit();
    }
    
    @Override
    public void onLDAPContactSelected(int index){
        // Same split as onContactSelected: update the visible LDAP detail pane, or push a new one
        // over the list.
        if(ZaldeRel.deviceType_ != 0) {
            if (LDAPContactDetailFragment.getInstance()!= null )  {
                LDAPContactDetailFragment.getInstance().updateData(index);
            }
        } else {
            ldapContactDetailFragment_ = new LDAPContactDetailFragment(index);
            ldapContactDetailFragment_.setIsDeviceMobility(isDeviceMobility);
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(contactListFragmentFrameLayout_.getId(),ldapContactDetailFragment_,LDAPContactDetailFragment.class.getName());
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.addToBackStack(null);
            transaction.commit();  
        }
    }

    @Override
    protected void onResume() {
        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) 
            RTCLogger.getLogger().debug(">>");
        super.onResume();
        // On TC devices, MainActivity is asked to adjust the tab bottom margin, passing false.
        if(ZaldeRel.isDeviceTC == true && MainActivity.getInstance() != null){
            MainActivity.getInstance().modifyTabBottomMargin(false);
        }
        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) 
            RTCLogger.getLogger().debug("<<");
    }

    @Override
    protected void onDestroy() {
        // The fragment references and the static instance are cleared before super.onDestroy.
        clean();
        contactActivity = null;
        super.onDestroy();
    }
    private void clean() {
        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) 
            RTCLogger.getLogger().debug(" cleaning ");
        contactlistFragment_ = null;
        contactDetail_Fragment_ = null;
    }


    /**
     * Bound to the main looper, so sendData may be called from any thread. With no methods
     * overridden, a posted message only does something if it carries its own callback Runnable.
     */
    private Handler mGuiUpdateHandler = new Handler(Looper.getMainLooper())
    {
        
    };
    
    public void sendData(Message msg)
    {
        mGuiUpdateHandler.sendMessage(msg);
    }

    @Override
    public void addContact(){
        try
        {
            // ACTION_INSERT on the contacts URI opens the system screen for a new contact. If no
            // activity can handle it, the exception is printed and nothing else happens.
            startActivityForResult(new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI),ADD_CONTACT);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
