/*
 * Builds the settings screen as a list whose rows depend on device type, TC mode and whether the
 * active account has downloaded custom ringtones, and sends row taps to the host activity's
 * listener, to dialogs or to other screens. onCreateView inflates the layout, wires the DND
 * checkbox, loads ringtone names and paths into two parallel arrays and finds the saved ringtone's
 * index. onResume re-reads the DND state and custom ringtones, then rebuilds the rows through
 * initializeSettingsList. The ringtone dialog previews tones through the single MediaPlayer held
 * in mediaPlayer_ and saves the chosen path to DeviceSettings only on OK, while onAttach requires
 * the host activity to implement OnSettingsListInteractionListener.
 */
package com.alnevex.zalderel.gui.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalderel.swig.RTCLogger;
import com.quaverex.umobility.R;
import com.alnevex.zalderel.ZaldeRel;
import com.alnevex.zalderel.gui.Account;
import com.alnevex.zalderel.gui.ZaldeRelContextProvider;
import com.alnevex.zalderel.gui.CustomRingtone;
import com.alnevex.zalderel.gui.DataStorage.AccountInterface;
import com.alnevex.zalderel.gui.DataStorage.CustomRingtoneInterface;
import com.alnevex.zalderel.gui.DataStorage.DeviceInterface;
import com.alnevex.zalderel.gui.DeviceMobilityList;
import com.alnevex.zalderel.gui.GUIController;
import com.alnevex.zalderel.gui.MainActivity;
import com.alnevex.zalderel.gui.ldap.LDAPLogin;
import com.alnevex.zalderel.service.ServiceManager;
import com.alnevex.zalderel.utility.CommonUtils;
import com.alnevex.zalderel.utility.ContactsUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class SettingsListFragment extends Fragment implements View.OnClickListener {

    /**
     * Row positions shared by initializeSettingsList, the item click switch and the adapter; rows
     * 6 to 8 have no constant because their meaning shifts with isCustomRingEnable_ and TC mode.
     */
    private final int POSITION_EN_ENTERPRISE_DND = 0;
    private final int POSITION_ACCOUNT = 1;
    private final int POSITION_LICENSE = 2;
    private final int POSITION_DEVICE_SETTINGS = 3;
    private final int POSITION_E911 = 4;
    private final int POSITION_RINGTONE = 5;

    SettingsAdapter adapter;
    ListView list;
    /**
     * Number of rows actually shown, never more than the nine slots of items; it is 4 for a
     * non-zero device type, and otherwise initializeSettingsList recomputes it as 7, 8 or 9.
     */
    int NO_OF_SETTINGS = 8;
    RelativeLayout dndView_;
    CheckBox dndCheckBox_;
    TextView settingDisplayText_;
    /**
     * Display names of the ringtones, parallel to ringtonePath_, so one index gives both the name
     * shown in the dialog and the path saved in DeviceSettings.
     */
    String[] ringtoneName_;
    /**
     * Names of the account's downloaded custom ringtones with "Default" first, as built by
     * getCustomRingtoneData; onResume sets it only when that list is non-empty.
     */
    String[] customRingName_;
    /**
     * Playable path or URI for each entry of ringtoneName_; playRing treats the literal "Default"
     * as the bundled raw calling tone.
     */
    String[] ringtonePath_;
    /**
     * Preview player, set back to null by stopRing so a later stop or play starts from a clean
     * state.
     */
    private MediaPlayer mediaPlayer_;
    /**
     * Index into the ringtone arrays of the saved ringtone; tempSelectedIndex holds the dialog's
     * pending choice until OK copies it here, so Cancel keeps the old value.
     */
    int selectedIndex = 0;
    int tempSelectedIndex = 0;

    private OnSettingsListInteractionListener mOnSettingsListSelectedListener;
    static final String KEY_TITLE = "title";
    static final String KEY_ID = "id";
    /**
     * Name of the ringtone last confirmed with OK in the dialog.
     */
    String selectedRingtoneName = "Default";

    int intValue = 0;
    View view_ = null;
    /**
     * One slot per possible row; initializeSettingsList fills slots by position, and only the
     * first NO_OF_SETTINGS of them become rows.
     */
    final String[] items = new String[]{"", "", "", "", "", "", "", "", ""};
    /**
     * True when the active account has at least one downloaded custom ringtone, which moves About
     * and Quit down one row to make room for the custom ringtone row.
     */
    boolean isCustomRingEnable_ = false;
    /**
     * Chooses which list the ringtone dialog shows and whether its OK button saves anything.
     */
    boolean isCustomToneSelected_ = false;

    View.OnClickListener mAddAccountClickHandler = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(getActivity(), MainActivity.class);
            startActivity(intent);
        }
    };

    /**
     * Factory for initializing a SettingsListFragment
     *
     * @return A new instance of fragment SettingsListFragment.
     */
    public static SettingsListFragment newInstance() {
        SettingsListFragment fragment = new SettingsListFragment();
        return fragment;
    }

    public SettingsListFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view_ = inflater.inflate(R.layout.settings_listing, container, false);

        // A non-zero device type shows only the first four rows, and initializeSettingsList leaves
        // this count untouched for such devices.
        if (ZaldeRel.deviceType_ != 0) {
            NO_OF_SETTINGS = 4;
        }

        if (null != view_) {
            dndCheckBox_ = (CheckBox) view_.findViewById(R.id.dndCheckBox);
            // In TC mode the DND row and its checkbox are hidden, so the click listener is never
            // attached.
            if (ZaldeRel.isDeviceTC == true) {
                dndView_ = (RelativeLayout) view_.findViewById(R.id.dndview);
                dndCheckBox_.setVisibility(View.GONE);
                dndView_.setVisibility(View.GONE);
            } else {
                if (GUIController.isDNDSelected()) {
                    dndCheckBox_.setChecked(true);
                }
                dndCheckBox_.setOnClickListener(this);
            }

            // The ringtone list from ContactsUtils is tried first, with arrays sized by its own
            // count; if it fails, the arrays are rebuilt from RingtoneManager.
            intValue = ContactsUtils.getNoOfRingtone();
            ringtoneName_ = new String[intValue];
            ringtonePath_ = new String[intValue];

            if (false == ContactsUtils.findAllRingtoneList(ringtonePath_, ringtoneName_)) {
                ringtoneName_ = null;
                ringtonePath_ = null;
                // one extra slot for the "Default" entry at index 0
                intValue = getRingtoneCount() + 1;
                ringtoneName_ = new String[intValue];
                ringtonePath_ = new String[intValue];

                // getAllRingtones writes Default at index 0 and the cursor rows from index 1, so
                // the arrays must already hold count + 1 slots, e.g. 12 system tones need 13.
                getAllRingtones();
            }

            // Must run after the arrays are filled, since it searches ringtonePath_ for the saved
            // path.
            findSelecetedIndex();
        }

        return view_;
    }

    @Override
    public void onResume() {
        // The checkbox is set again on every resume because the DND state lives in GUIController
        // and can change while this fragment is paused.
        if (GUIController.isDNDSelected()) {
            dndCheckBox_.setChecked(true);
        } else {
            dndCheckBox_.setChecked(false);
        }

        // Custom ringtones are reloaded on every resume, so the row count can differ between
        // visits; a null or empty result turns the custom row off.
        String[] customRingtoneData = getCustomRingtoneData();
        if (customRingtoneData != null && customRingtoneData.length > 0) {
            isCustomRingEnable_ = true;
            customRingName_ = customRingtoneData;
        } else {
            isCustomRingEnable_ = false;
        }
        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
            RTCLogger.getLogger().info("Is custom ringtone enable :: " + isCustomRingEnable_);
        }
        // The adapter is rebuilt each time so the rows match the flags just read.
        initializeSettingsList(view_);
        super.onResume();
    }

    /**
     * Fills the row titles, works out how many rows to show and attaches a new adapter and click
     * handler. For device type 0 the tail of the list follows the flags: with custom ringtones and
     * no TC mode, rows 6 to 8 are Custom ringtone, About and Quit (9 rows); without custom
     * ringtones, About and Quit sit at 6 and 7 (8 rows). TC mode drops Quit, giving 8 or 7 rows.
     * For other device types NO_OF_SETTINGS stays 4, so only DND, Account, License and Device
     * settings appear.
     */
    public void initializeSettingsList(View view) {
        ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String, String>>();

        items[POSITION_EN_ENTERPRISE_DND] = view.getResources().getString(R.string.SETTING_LIST_ENTERPRISE_DND);
        items[POSITION_ACCOUNT] = view.getResources().getString(R.string.SETTING_LIST_ACCOUNT);
        items[POSITION_LICENSE] = view.getResources().getString(R.string.SETTING_LICENSE_ACTIVATION);
        items[POSITION_DEVICE_SETTINGS] = view.getResources().getString(R.string.SETTING_DEVICE_SETTINGS);
        items[POSITION_E911] = view.getResources().getString(R.string.SETTING_EMERGENCY_NUM_LIST);
        items[POSITION_RINGTONE] = view.getResources().getString(R.string.ACCOUNT_FIELD_TITLE_RINGTONE);

        if (ZaldeRel.deviceType_ == 0) {
            if (isCustomRingEnable_) {
                items[6] = view.getResources().getString(R.string.SETTING_LIST_CUSTOM_RINGTONE);
                items[7] = view.getResources().getString(R.string.SETTING_LIST_ABOUT);
                if (ZaldeRel.isDeviceTC == false) {
                    NO_OF_SETTINGS = 9;
                    items[8] = view.getResources().getString(R.string.SETTING_LIST_QUIT);
                } else {
                    NO_OF_SETTINGS = 8;
                }
            } else {
                items[6] = view.getResources().getString(R.string.SETTING_LIST_ABOUT);
                if (ZaldeRel.isDeviceTC == false) {
                    NO_OF_SETTINGS = 8;
                    items[7] = view.getResources().getString(R.string.SETTING_LIST_QUIT);
                } else {
                    NO_OF_SETTINGS = 7;
                }
            }
        }

        for (int i = 0; i < NO_OF_SETTINGS; i++) {
            HashMap<String, String> itemMap = new HashMap<String, String>();
            // Each row map carries the title plus an id formed by prefixing "id" to that title.
            itemMap.put(KEY_ID, "id" + items[i]);
            itemMap.put(KEY_TITLE, items[i]);
            arrayList.add(itemMap);
        }

        list = (ListView) view.findViewById(R.id.listView1);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setSelector(R.drawable.list_item_selected);
        adapter = new SettingsAdapter(getActivity(), arrayList, R.layout.settings_list_item_single_row);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Positions 6 to 8 are resolved again from isCustomRingEnable_ and TC mode,
                // matching the layout chosen above: with custom ringtones, 6 opens the custom
                // list, 7 is About and 8 is Quit; without them, 6 is About and 7 is Quit.
                switch (position) {
                    case POSITION_EN_ENTERPRISE_DND:
                        mOnSettingsListSelectedListener.onEnterpriseDNDSelected();
                        break;
                    case POSITION_ACCOUNT:
                        mOnSettingsListSelectedListener.onAccountSelected();
                        break;
                    case POSITION_LICENSE:
                        mOnSettingsListSelectedListener.onLicenseSelected();
                        break;
                    case POSITION_DEVICE_SETTINGS:
                        // Device settings are refused with a toast while any GUI line exists;
                        // otherwise the password prompt stands in front of that screen.
                        if (GUIController.getGUILines().size() > 0) {
                            CommonUtils.displayToast(R.string.TOAST_CANNOT_CHANGE_DEVICE_SETTINGS);
                        } else {
                            showPasswordPrompt(-1L);
                        }
                        break;
                    case POSITION_E911:
                        Intent intent = new Intent(ZaldeRelContextProvider.getContext(), EmergencyListActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        break;
                    case POSITION_RINGTONE:
                        // Clearing the custom flag makes the dialog show the system ringtone list
                        // and lets OK save the choice.
                        isCustomToneSelected_ = false;
                        openRingtoneDialog();
                        break;
                    case 6:
                        //about in case custom ringtone is disable
                        if (!isCustomRingEnable_) {
                            mOnSettingsListSelectedListener.onAboutSelected();
                        } else {
                            isCustomToneSelected_ = true;
                            openRingtoneDialog();
                        }
                        break;
                    case 7:
                        if (isCustomRingEnable_) {
                            mOnSettingsListSelectedListener.onAboutSelected();
                            break;
                        }
                        if (ZaldeRel.isDeviceTC == false) {
                            onQuitClick();
                        }
                        break;
                    case 8:
                        if (ZaldeRel.isDeviceTC == false) {
                            onQuitClick();
                        }
                        break;
                }
            }
        });
    }

    /**
     * Shows either the ringtone picker or the custom ringtone list, chosen by
     * isCustomToneSelected_. In picker mode a tap previews the tone and records it in
     * tempSelectedIndex. OK then stops the preview, copies the pending index to selectedIndex,
     * writes that entry's path to DeviceSettings and refreshes the adapter so the ringtone row's
     * subtitle shows the new name. Cancel only stops the preview, and in custom mode neither taps
     * nor OK store anything.
     */
    private void openRingtoneDialog() {
        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
            RTCLogger.getLogger().info(">>");
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        if (!isCustomToneSelected_) {
            builder.setTitle(R.string.ACCOUNT_FIELD_TITLE_RINGTONE);
        } else {
            builder.setTitle(R.string.SETTING_LIST_CUSTOM_RINGTONE);
        }

        if (!isCustomToneSelected_) {
            // The pending choice starts from the saved one, so pressing OK without a tap writes
            // the same ringtone back.
            tempSelectedIndex = selectedIndex;
            builder.setSingleChoiceItems(ringtoneName_, selectedIndex, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int which) {
                    if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
                        RTCLogger.getLogger().info("OnItemClick :: Ringtone :: " + which);
                    }

                    // Playing before recording the index means each tap replaces any tone still
                    // playing, since playRing stops the previous one first.
                    playRing(ringtonePath_[which]);
                    tempSelectedIndex = which;
                }
            });
        } else {
            builder.setItems(customRingName_, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
        }
        builder.setCancelable(true);
        builder.setNegativeButton(R.string.STRING_CANCEL, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                stopRing();
            }
        });

        builder.setPositiveButton(R.string.STRING_OK, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                if (!isCustomToneSelected_) {
                    stopRing();

                    selectedIndex = tempSelectedIndex;
                    selectedRingtoneName = ringtoneName_[selectedIndex];

                    DeviceSettings deviceSettings = DeviceInterface.getObject().getDeviceSettings();
                    deviceSettings.setRingtone(ringtonePath_[selectedIndex]);
                    DeviceInterface.getObject().updateDeviceSettings(deviceSettings);
                    adapter.notifyDataSetChanged();
                }
            }
        });

        // Dismissal follows OK, Cancel and back presses alike; the repeated stopRing call does
        // nothing, because the player was already released and set to null.
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface arg0) {
                stopRing();
            }

        });

        builder.show();
        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
            RTCLogger.getLogger().info("<<");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            mOnSettingsListSelectedListener = (OnSettingsListInteractionListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnSettingsListInteractionListener");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // The checkbox has already toggled when this runs, so isChecked gives the new state that
        // GUIController stores.
        if (view.getId() == R.id.dndCheckBox) {
            if (dndCheckBox_.isChecked()) {
                if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
                    RTCLogger.getLogger().info("Checked");
                }
                GUIController.setIsDNDSelected(true);
            } else {
                if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
                    RTCLogger.getLogger().info("unChecked");
                }
                GUIController.setIsDNDSelected(false);
            }
        }
    }

    //Settings List Adapter..
    public class SettingsAdapter extends BaseAdapter {

        private Activity activity;
        private ArrayList<HashMap<String, String>> data;
        private LayoutInflater inflater = null;
        private int listresource = 0;

        /**
         * Keeps the caller's list of row maps and takes the layout inflater from the given
         * activity to build row views.
         */
        public SettingsAdapter(Activity a, ArrayList<HashMap<String, String>> d, int resource) {
            activity = a;
            data = d;
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            listresource = resource;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows are identified only by position; both the item and the id are the position
            // itself.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A recycled row is reused when given, so new views are inflated only when convertView
            // is null.
            View vi = convertView;
            if (convertView == null)
                vi = inflater.inflate(listresource, null);


            ImageView lockStatus = (ImageView) vi.findViewById(R.id.lock_status);

            TextView titleTextView_ = (TextView) vi.findViewById(android.support.v4.R.id.title);
            titleTextView_.setTypeface(null, Typeface.NORMAL);


            TextView ringStatus = (TextView) vi.findViewById(R.id.subtitle);
            ringStatus.setTypeface(null, Typeface.NORMAL);
            HashMap<String, String> favoriteData = new HashMap<String, String>();
            titleTextView_.setText(data.get(position).get(KEY_TITLE));

            // Only the Device settings row shows the lock icon, matching the password prompt
            // behind it.
            if (POSITION_DEVICE_SETTINGS == position) {
                lockStatus.setVisibility(View.VISIBLE);
            } else {
                lockStatus.setVisibility(View.INVISIBLE);
            }
            // The ringtone row's subtitle reads ringtoneName_ at selectedIndex, which is why the
            // dialog's OK calls notifyDataSetChanged after changing that index.
            if (POSITION_RINGTONE == position) {
                ringStatus.setVisibility(View.VISIBLE);
                ringStatus.setText(ringtoneName_[selectedIndex]);
            } else if (isCustomRingEnable_ && 4 == position) {
                ringStatus.setVisibility(View.VISIBLE);
                ringStatus.setText("Custom");
            } else {
                ringStatus.setVisibility(View.GONE);
            }

            return vi;
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnSettingsListInteractionListener {
        public void onAccountSelected();

        public void onAboutSelected();

        public void onEnterpriseDNDSelected();

        public void onLicenseSelected();
    }

    /**
     * Asks for a password in a masked text field. OK opens ExternalSettings with the UnlockProfile
     * extra set only when the typed text equals the fixed string; any other text closes the dialog
     * without opening anything, and Cancel just cancels.
     */
    void showPasswordPrompt(long _mid) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Enter password to unlock profile");

        final EditText input = new EditText(getActivity());
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        builder.setView(input);

        builder.setPositiveButton(R.string.STRING_OK, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (input.getText().toString().equals("<UNLOCK_PASSWORD>")) {
                    Intent intent = new Intent(ZaldeRelContextProvider.getContext(), ExternalSettings.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("UnlockProfile", true);
                    startActivity(intent);
                }
            }
        });
        builder.setNegativeButton(R.string.STRING_CANCEL, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.show();
    }

    /**
     * Looks up the saved ringtone path in ringtonePath_, ignoring case, and stores the first
     * matching index; if nothing matches, selectedIndex keeps its earlier value, which starts at
     * 0.
     */
    private void findSelecetedIndex() {
        DeviceSettings deviceSettings = DeviceInterface.getObject().getDeviceSettings();
        int index = 0;
        for (index = 0; index < ringtonePath_.length; index++) {
            if (ringtonePath_[index].equalsIgnoreCase(deviceSettings.getRingtone())) {
                selectedIndex = index;
                break;
            }
        }
    }

    private void playRing(String ringPath) {
        String defRing = ZaldeRel.DEFAULT_RINGTONE_PATH;
        stopRing();
        try {
            mediaPlayer_ = new MediaPlayer();
            Uri path = null;
            if (ringPath.equals("Default")) {
                String uriPath = ContentResolver.SCHEME_ANDROID_RESOURCE + "://";
                uriPath += ZaldeRelContextProvider.getContext().getPackageName() + "/";
                uriPath += R.raw.zalderel_calling_tone;
                path = Uri.parse(uriPath);
            } else {
                path = Uri.parse(ringPath);
            }
            mediaPlayer_.setDataSource(ZaldeRelContextProvider.getContext(), path);
            mediaPlayer_.setAudioStreamType(AudioManager.STREAM_RING);
            mediaPlayer_.prepare();
            mediaPlayer_.start();
        } catch (Exception e) {
            if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR)) {
                RTCLogger.getLogger().error("Play Ring e :: " + e.toString());
            }
        }
    }

    /**
     * Stops playback if running, releases the player and clears the field, so a second call finds
     * null and does nothing; errors are logged rather than thrown.
     */
    private void stopRing() {
        try {
            if (mediaPlayer_ != null) {
                if (mediaPlayer_.isPlaying()) {
                    mediaPlayer_.stop();
                }
                mediaPlayer_.release();
                mediaPlayer_ = null;
            }
        } catch (Exception e) {
            if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR)) {
                RTCLogger.getLogger().error("Stop Ring e :: " + e.toString());
            }
        }
    }

    /**
     * Collects custom ringtone names for the active account from entries whose files are
     * downloaded. "Default" is added once, just before the first downloaded name, and each name is
     * cut at its extension and added only if not already present: downloaded a.mp3, a.wav and
     * b.ogg give Default, a, b. Returns null when there is no active account or nothing is
     * downloaded, which onResume treats as custom ringtones being off.
     */
    private String[] getCustomRingtoneData() {
        Account activeAccount = AccountInterface.getObject().getActiveAccount();
        if (null != activeAccount) {
            long accId = activeAccount.getLongValues(1);
            ArrayList<CustomRingtone> customRingList = CustomRingtoneInterface.getObject().getAllCustomRingData(accId);
            ArrayList<String> ringname = new ArrayList<String>();
            for (int i = 0; i < customRingList.size(); i++) {
                if (customRingList.get(i).getIsFileDownloaded() == true) {
                    if (ringname.size() == 0) {
                        ringname.add("Default");
                    }
                    String fileName = removeExtension(customRingList.get(i).getRingToneName());
                    if (ringname.size() > 0 && ringname.contains(fileName) == false) {
                        ringname.add(fileName);
                    }
                }
            }
            if (ringname.size() > 0) {
                return ringname.toArray(new String[ringname.size()]);
            }
        }
        return null;
    }

    private String removeExtension(final String s) {
        String filename;
        // Cut the name at the first '.'; names without one become empty.
        int lastSeparatorIndex = s.indexOf(".");
        // Example: "tone.v2.mp3" gives "tone", and "tone" with no dot gives "".
        if (-1 != lastSeparatorIndex) {
            filename = s.substring(0, lastSeparatorIndex);
        } else {
            filename = "";
        }
        return filename;
    }


    /**
     * Quitting goes ahead only when GUIController holds no GUI lines; otherwise a toast shows the
     * restriction. After confirmation it turns push off, marks the app as quitting and resets the
     * flags behind the permission, disclaimer and DND-permission prompts. It then finishes the
     * open singleton screens and shuts down either through MainActivity.QuitApp or, when
     * MainActivity has no instance, by stopping the service and finishing the host activity.
     * Finally the stored LDAP username and password are cleared and the LDAP login screen is
     * finished.
     */
    private void onQuitClick() {
        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
            RTCLogger.getLogger().debug("==");
        }
        if (GUIController.guiLines_.size() <= 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(getResources().getString(R.string.APP_NAME) + " " + getResources().getString(R.string.DIALOG_QUIT_CONFIRMATION));
            builder.setCancelable(true);
            // A null listener means Cancel only closes the dialog.
            builder.setNegativeButton(R.string.STRING_CANCEL, null);
            builder.setPositiveButton(R.string.STRING_OK, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    GUIController.notifyToUMCPushOnOff(0);
                    GUIController.setIsApplicationQuit(true);
                    SharedPreferences prefs = ZaldeRelContextProvider.getContext().getSharedPreferences("ShownPermission", Context.MODE_PRIVATE);
                    prefs.edit().putBoolean("AskPermission", true).commit();
                    GUIController.setIsDisclaimerSown(0);
                    GUIController.setDNDPermissionAsked(false);

                    //finshing Activities from ZaldeRel here.
                    FeatureSettingsUtility feature_setting_obj = FeatureSettingsUtility.getInstance();
                    if (feature_setting_obj != null)
                        feature_setting_obj.finish();
                    DeviceMobilityList device_mobility_obj = DeviceMobilityList.getInstance();
                    if (device_mobility_obj != null)
                        device_mobility_obj.finish();

                    MainActivity mainact_obj = MainActivity.getInstance();

                    if (mainact_obj != null) {
                        mainact_obj.QuitApp();
                    } else {
                        //here service closed from this class..
                        ServiceManager.getInstance().stopService();// Stops ZaldeRel service
                        getActivity().finish();    //finish settings activity here
                    }

                    //Reset LDAP created username and password
                    DeviceSettings deviceSettings = DeviceInterface.getObject().getDeviceSettings();
                    deviceSettings.setLDAPUsername("");
                    deviceSettings.setLDAPPassword("");
                    DeviceInterface.getObject().updateDeviceSettings(deviceSettings);

                    if (null != LDAPLogin.getInstance()) {
                        LDAPLogin.getInstance().finishActivity();
                    }
                }
            });
            builder.show();
        } else {
            CommonUtils.displayToast(R.string.STRING_QUIT_RESTRICT);
        }
    }

    /**
     * Fills slot 0 with Default and the system ringtones from slot 1 on. Each path joins the
     * cursor's URI column and row id with a slash, giving a per-tone URI such as base/42 for id
     * 42, which playRing can parse and DeviceSettings stores.
     */
    public void getAllRingtones() {
        RingtoneManager ringManager = new RingtoneManager(getActivity());
        ringManager.setType(RingtoneManager.TYPE_RINGTONE);

        ringtonePath_[0] = "Default";
        ringtoneName_[0] = "Default";


        Cursor cursor = ringManager.getCursor();

        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
            RTCLogger.getLogger().info("Ringtone Count :: " + cursor.getCount());
        }

        int i = 1;
        // The arrays were sized from getRingtoneCount before this call, so the loop depends on
        // this cursor returning the same number of rows.
        while (null != cursor && cursor.moveToNext()) {
            String title = cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX);
            String path = cursor.getString(RingtoneManager.URI_COLUMN_INDEX);
            path = path + "/" + cursor.getString(RingtoneManager.ID_COLUMN_INDEX);

            ringtoneName_[i] = title;
            ringtonePath_[i] = path;
            i++;

            RTCLogger.getLogger().error("Ringtone " + i + " :: " + title + " : " + path);
        }
        return;
    }

    /**
     * Counts the system ringtones through a fresh RingtoneManager cursor; onCreateView adds one to
     * this count for the Default slot.
     */
    public int getRingtoneCount() {
        RingtoneManager ringManager = new RingtoneManager(getActivity());
        ringManager.setType(RingtoneManager.TYPE_RINGTONE);
        Cursor cursor = ringManager.getCursor();
        return cursor.getCount();
    }

}
