/*
 * Lists the names in GUIController.ldapContacts_, starts LDAP searches, and reports taps to the
 * hosting activity. Submitting a query stores the term, disables the list and starts an
 * LDAPContactFetch. The sync button reissues the stored term through searchLDAPContact, which
 * fills a GUIMessage from the active account's settings and queues it to NativeInterface while the
 * button spins. updateData(String) records any error text, rebuilds the names from the shared
 * contact list, stops the spin and re-enables the list. Taps reach the activity only if it
 * implements OnLDAPContactsInteractionListener.
 */
package com.alnevex.zalderel.gui.contacts;

import android.app.Activity;
import android.app.Fragment;
import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.QuickContactBadge;
import android.widget.SearchView;
import android.widget.TextView;

import com.zalderel.swig.RTCLogger;
import com.quaverex.umobility.R;
import com.alnevex.zalderel.NativeInterface;
import com.alnevex.zalderel.gui.Account;
import com.alnevex.zalderel.gui.ZaldeRelContextProvider;
import com.alnevex.zalderel.gui.DataStorage.AccountInterface;
import com.alnevex.zalderel.gui.GUIController;
import com.alnevex.zalderel.gui.GUIMessage;
import com.alnevex.zalderel.gui.ldap.LDAPContactFetch;

import java.util.ArrayList;

public class LDAPContactListFragment extends Fragment implements View.OnClickListener {

    /**
     * Assigned in onAttach from the activity; stays null when the activity does not implement the
     * interface, since the failed cast is swallowed.
     */
    private OnLDAPContactsInteractionListener onLDAPContactsInteractionListener;
    /**
     * Set in onCreate, so getInstance returns this fragment before its views exist.
     */
    private static LDAPContactListFragment ldapContactListFragment_ = null;


    Button ldContact, ldLdapContact;
    ListView ldContactList;
    TextView ldNoContact;
    SearchView ldSearchView;
    ImageButton syncButton;
    private LDAPContactListAdapter ldapContactListAdapter_;
    /**
     * Read again on every onResume; searchLDAPContact does nothing while it is null.
     */
    public Account account_ = null;
    /**
     * Last submitted query; the sync button searches with it only when it is non-null and
     * non-empty.
     */
    private String searchTerm_;
    Animation animation = null;
    /**
     * Shown in the empty view when no contacts are listed; a blank or whitespace-only value falls
     * back to the default string resource.
     */
    String errorMessage_ = "";

    public static LDAPContactListFragment getInstance() {
        return ldapContactListFragment_;
    }

    /**
     * onLDAPContactSelected receives the row index, which equals the index into
     * GUIController.ldapContacts_ because getNameList keeps that list's order.
     */
    public interface OnLDAPContactsInteractionListener {
        void onLDAPContactSelected(int position);

        void onContactTabSelected();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ldapContactListFragment_ = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.ldap_contact_list_fragment, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ldContact = (Button) getView().findViewById(R.id.ld_contact);
        ldContact.setOnClickListener(this);

        ldContactList = (ListView) getView().findViewById(R.id.ld_contact_list);
        ldNoContact = (TextView) getView().findViewById(R.id.ld_no_contact);

        syncButton = (ImageButton) getView().findViewById(R.id.syncButton);
        syncButton.setOnClickListener(this);

        // Built once with the names current at that time; onResume swaps in a fresh name list on
        // each resume.
        if (null == ldapContactListAdapter_) {
            ldapContactListAdapter_ = new LDAPContactListAdapter(getActivity(), getNameList(),
                    R.layout.contact_list_fragment_single_item);
        }

        ldContactList.setAdapter(ldapContactListAdapter_);
        ldContactList.setSelector(R.drawable.list_item_selected);

        ldContactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                onLDAPContactsInteractionListener.onLDAPContactSelected(i);

                ldapContactListAdapter_.notifyDataSetChanged();
            }
        });

        setupSearchView();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            onLDAPContactsInteractionListener = (OnLDAPContactsInteractionListener) activity;
        } catch (Exception e) {

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ldapContactListAdapter_.updateData(getNameList());
        refreshContactList();

        // Read after the list refresh, so sync-button searches use the account that was active at
        // the last resume.
        account_ = AccountInterface.getObject().getActiveAccount();
    }

    protected void hideSoftKeyboard(SearchView view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Queues a search only when name, password, host and the trimmed term are all non-empty;
     * otherwise it returns without animating or queuing. The settings are read from the account by
     * numeric keys.
     */
    void searchLDAPContact(String search_term) {

        if (this.account_ != null) {
            String name = this.account_.getStringValues(137);
            String password = this.account_.getStringValues(138);
            String hostAddress = this.account_.getStringValues(136);
            boolean isanonymous = this.account_.getBooleanValues(139);
            String username = this.account_.getStringValues(140);
            String userOu = this.account_.getStringValues(142);

            if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
                RTCLogger.getLogger().info("==== Details ====");
                RTCLogger.getLogger().info("" + name);
                RTCLogger.getLogger().info("" + hostAddress);
                RTCLogger.getLogger().info("" + isanonymous);
                RTCLogger.getLogger().info("" + username);
                RTCLogger.getLogger().info("" + userOu);

            }

            int ldap_keyCode = this.account_.getINTValues(141);

            if (name.length() > 0 && password.length() > 0 && hostAddress.length() > 0 &&
                    search_term.trim().length() > 0) {
                // The spin starts before the message is queued and is stopped only by
                // stopAnimation, which updateData(String) calls.
                startAnimation();

                GUIMessage ldap_settings = new GUIMessage();
                ldap_settings.mEvent = 940;
                ldap_settings.mName = name;
                ldap_settings.password = password;
                ldap_settings.host = hostAddress;

                // LDAPS port or plain LDAP port
                if (isanonymous) {
                    // mCallId carries the port here, chosen only by the boolean read under key
                    // 139.
                    ldap_settings.mCallId = 636;
                } else {
                    ldap_settings.mCallId = 389;
                }

                ldap_settings.mNumber = username;
                ldap_settings.mKeyCode = ldap_keyCode;
                ldap_settings.attribute = userOu;
                ldap_settings.searchText = search_term;
                ldap_settings.mEventCode = 1;

                NativeInterface.getObject().addToQueue(ldap_settings);
            }
        }
    }

    public void startAnimation() {
        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
            RTCLogger.getLogger().info("START ANIMATION");
        }
        // A new animation is loaded on each start and kept so stopAnimation can cancel it; before
        // the first start stopAnimation only logs.
        animation = AnimationUtils.loadAnimation(ZaldeRelContextProvider.getContext(), R.anim.rotate);

        syncButton.startAnimation(animation);
    }

    public void stopAnimation() {
        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
            RTCLogger.getLogger().info("STOP ANIMATION");
        }
        if (animation != null) {
            syncButton.clearAnimation();
            animation.cancel();
        }
    }

    public void setupSearchView() {
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        ldSearchView = (SearchView) getView().findViewById(R.id.ld_searchView);
        ldSearchView.setIconifiedByDefault(false);
        // Search configuration comes from the hosting activity's component.
        ldSearchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));

        ldSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
                    RTCLogger.getLogger().info("Search query submitted");
                }
                // The list stays disabled until updateData(String) re-enables it, so rows cannot
                // be tapped while the fetch runs.
                ldContactList.setEnabled(false);
                hideSoftKeyboard(ldSearchView);
                searchTerm_ = query;
                // The submit path uses LDAPContactFetch, while the sync button goes through
                // searchLDAPContact; both work from searchTerm_.
                LDAPContactFetch ldapContactFetch = new LDAPContactFetch();
                ldapContactFetch.startContactFetchProcess(searchTerm_);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
                    RTCLogger.getLogger().info("Query text changed : " + newText);
                }
                // Typing only logs; nothing is filtered or searched until the query is submitted.
                return true;
            }
        });

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.ld_contact:
                // The contact button asks the activity to switch to the contact tab.
                onLDAPContactsInteractionListener.onContactTabSelected();
                break;

            case R.id.syncButton:
                // Before the first submitted query the sync button does nothing.
                if (searchTerm_ != null && searchTerm_.length() > 0) {
                    searchLDAPContact(searchTerm_);
                }
                break;
        }

    }


    /**
     * Adapter over contact names; a null list counts as zero rows.
     */
    public class LDAPContactListAdapter extends BaseAdapter {

        private ArrayList<String> names_ = null;
        private LayoutInflater inflater = null;
        private int listresource = 0;
        private Activity activity_;

        public LDAPContactListAdapter(Activity activity_,
                                      ArrayList<String> names, int resource) {
            this.activity_ = activity_;
            names_ = names;
            inflater = (LayoutInflater) this.activity_.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            listresource = resource;
        }

        @Override
        public int getCount() {
            if (null != names_) {
                return names_.size();
            }
            return 0;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.contact_list_fragment_single_item, null);
                holder = new ViewHolder();
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.nameText = (TextView) convertView.findViewById(R.id.text1);

            // Null and empty names both display "No Name".
            if (null != names_.get(position)) {
                if (names_.get(position).length() > 0) {
                    holder.nameText.setText(names_.get(position));
                } else {
                    holder.nameText.setText("No Name");
                }
            } else {
                holder.nameText.setText("No Name");
            }

            return convertView;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        /**
         * Replaces the list reference with the one given and redraws.
         */
        public void updateData(ArrayList<String> names) {
            names_ = names;
            super.notifyDataSetChanged();
        }

        private class ViewHolder {
            QuickContactBadge icon;
            TextView nameText;
        }
    }

    /**
     * Rebuilds the names from the shared list and shows either the list or the empty view.
     * Example: with zero contacts and errorMessage_ "timeout" the empty view shows "timeout"; with
     * "  " it shows the default active directory string.
     */
    void refreshContactList() {
        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
            RTCLogger.getLogger().info("==");
        }
        ldapContactListAdapter_.updateData(getNameList());
        ldapContactListAdapter_.notifyDataSetChanged();

        if (ldapContactListAdapter_.getCount() > 0) {
            ldNoContact.setVisibility(View.GONE);
            ldContactList.setVisibility(View.VISIBLE);
        } else {
            ldNoContact.setVisibility(View.VISIBLE);
            ldContactList.setVisibility(View.GONE);
            if (errorMessage_.trim().length() > 0) {
                ldNoContact.setText(errorMessage_);
            } else {
                ldNoContact.setText(getActivity().getResources().getText(R.string.STRING_ACTIVE_DIRECTORY_CONTACT));
            }
        }
    }

    /**
     * errorMessage_ is stored before refreshContactList so the empty view shows the new text;
     * passing an empty string clears a previous error.
     */
    public void updateData(String errorMessage) {
        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
            RTCLogger.getLogger().info("==");
        }
        errorMessage_ = errorMessage;
        refreshContactList();
        stopAnimation();
        ldContactList.setEnabled(true);
    }

    /**
     * Builds a new list on each call, in the order of GUIController.ldapContacts_, so row i names
     * contact i.
     */
    public ArrayList<String> getNameList() {
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < GUIController.ldapContacts_.size(); i++) {
            names.add(GUIController.ldapContacts_.get(i).getName());
        }
        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
            RTCLogger.getLogger().info("== :: " + names.size());
        }
        return names;
    }
}
