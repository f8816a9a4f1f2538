/*
 * Builds and runs the media settings screen: packetization time, mic and speaker gain, echo
 * suppression and cancellation, a link to codec settings, tone localization and ringtone. The
 * preferences are created in code, and their shown values are reloaded from Config by init and
 * setPrefUIText whenever the activity starts, restarts or resumes. Each user edit goes through
 * onPreferenceChange back into Config. Ringtone choices come from MediaStore queries that fill two
 * parallel arrays, titles for display and media ids for Config, and these must exist before the
 * hierarchy is built. On stop the screen reports saved changes and, when Config requests it,
 * restarts the service.
 */
package com.quaverex.umobility.gui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.quaverex.umobility.R;
import com.quaverex.umobility.core.uMobility;
import com.quaverex.umobility.util.Config;
import com.quaverex.umobility.util.LogWriter;

public class MediaSettings extends PreferenceActivity implements Preference.OnPreferenceChangeListener {

    /**
     * Used both as the preference keys when the gain fields are built and as the keys matched in
     * onPreferenceChange, so the two places must stay in step.
     */
    final String MIC_GAIN_PREFERENCE = "mic_gain_preference";
    final String SPEAKER_GAIN_PREFERENCE = "speaker_gain_preference";

    private CheckBoxPreference aesPref;
    private CheckBoxPreference aecPref;
    private ListPreference pTimePref ;
    private CheckBoxPreference srtpPref;
    private EditTextPreference micGainPref;
    private EditTextPreference speakerGainPref;
    private Preference codecSettingPref;
    private ListPreference ringtonePref;
    private ListPreference toneLocalizationPref ;
    private Context context;
    /**
     * Parallel to mAudioId: position n holds the title shown in the ringtone list, and the same
     * position in mAudioId holds the media id saved to Config; slot 0 is the "Default" entry.
     */
    private String[] mAudioList;
    private String[] mAudioId;

    /**
     * Set by any accepted change and cleared by init, so the toast in onStop only appears if
     * something changed since the last start, restart or resume.
     */
    boolean isAnyChange = false;
    /**
     * Built once and reused, so repeated onStart calls show the same dialog again instead of
     * stacking new ones.
     */
    AlertDialog ActiveCallDialog = null;

    /**
     * Copies the current Config values into the widgets and their summaries, and is called both
     * from init and after every accepted change so summaries match what Config now holds.
     */
    public void setPrefUIText()
    {
        aesPref.setChecked(Config.getBooleanValue("EchoSuppression"));
        aecPref.setChecked(Config.getBooleanValue("EchoCancellation"));

        // The ptime list is not persistent, so its summary taken from Config is the only place the
        // stored value is shown.
        pTimePref.setDefaultValue(Config.getValue("PacketizationTime"));
        pTimePref.setSummary(Config.getValue("PacketizationTime"));
        micGainPref.setText(Config.getValue("MicGain"));
        micGainPref.setSummary(Config.getValue("MicGain"));
        speakerGainPref.setText(Config.getValue("SpeakerGain"));
        speakerGainPref.setSummary(Config.getValue("SpeakerGain"));

		//TONE LOCALISATION
        int index = getIndexFromMCC(Config.getIntValue("TonesLocalization"));
        toneLocalizationPref.setValueIndex(index);
        toneLocalizationPref.setSummary(toneLocalizationPref.getValue());

        //Ringtone
        int i=0;
        String id = Config.getValue("Ringtone");
        // Finds the list position of the stored media id, ignoring case. If the id is absent from
        // mAudioId the method returns and the ringtone summary keeps its old text. Example: with
        // ids {"0","12","47"} and a stored "47", i stops at 2 and the summary becomes the third
        // title.
        while(!mAudioId[i].equalsIgnoreCase(id)) {
            i++;
            if(i>=mAudioId.length)
                return;
        }
        ringtonePref.setSummary(mAudioList[i]);
        ringtonePref.setValue(mAudioList[i]);
    }

    /**
     * Creates every preference in code under a single category, attaches this activity as change
     * listener to all except the codec screen, and returns the root for setPreferenceScreen. It
     * reads mAudioList, so getAudioList must already have run.
     */
    private PreferenceScreen createPreferenceHierarchy() {
        // Root
        PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);


        PreferenceCategory dialogBasedPrefCat = new PreferenceCategory(this);
        dialogBasedPrefCat.setTitle(R.string.TITLE_MEDIA_SETTING);
        root.addPreference(dialogBasedPrefCat);


        // PTime ListPreference
        pTimePref = new ListPreference(this);
        pTimePref.setEntries(R.array.P_Time_Values);
        pTimePref.setEntryValues(R.array.P_Time_Values);
        pTimePref.setDialogTitle(R.string.ptime);
        pTimePref.setKey("ptime_preference");
        pTimePref.setTitle(R.string.ptime);
        // Not persistent: Config holds the value, and the widget is refilled from it in
        // setPrefUIText.
        pTimePref.setPersistent(false);

        pTimePref.setDefaultValue(Config.getValue("PacketizationTime"));
        pTimePref.setSummary(Config.getValue("PacketizationTime"));
        pTimePref.setOnPreferenceChangeListener(this);
        dialogBasedPrefCat.addPreference(pTimePref);


        // Mic gain EditTextPreference

        micGainPref = new EditTextPreference(this);
        micGainPref.setDialogTitle(R.string.MIC_GAIN);
        micGainPref.setKey(MIC_GAIN_PREFERENCE);
        micGainPref.setTitle(R.string.MIC_GAIN);
        micGainPref.setPersistent(false);
        micGainPref.setOnPreferenceChangeListener(this);
        dialogBasedPrefCat.addPreference(micGainPref);


        // Speaker gain EditTextPreference

        speakerGainPref = new EditTextPreference(this);
        speakerGainPref.setDialogTitle(R.string.SPEAKER_GAIN);
        speakerGainPref.setKey(SPEAKER_GAIN_PREFERENCE);
        speakerGainPref.setTitle(R.string.SPEAKER_GAIN);
        speakerGainPref.setPersistent(false);
        speakerGainPref.setOnPreferenceChangeListener(this);
        dialogBasedPrefCat.addPreference(speakerGainPref);

        //Check box for Echo Suppression
        aesPref = new CheckBoxPreference(this);
        aesPref.setKey("acs_checkbox_preference");
        aesPref.setTitle(R.string.FIELD_ECHO_SUPPRESSION);
        aesPref.setOnPreferenceChangeListener(this);
        dialogBasedPrefCat.addPreference(aesPref);

        //Check box for Echo Cancellation
        aecPref = new CheckBoxPreference(this);
        aecPref.setKey("aec_checkbox_preference");
        aecPref.setTitle(R.string.FIELD_ECHO_CANCELLATION);
        aecPref.setOnPreferenceChangeListener(this);
        dialogBasedPrefCat.addPreference(aecPref);

        // Codec Setting Preference screen
        codecSettingPref = getPreferenceManager().createPreferenceScreen(this);
        // The codec entry has no change listener; tapping it launches CodecSettings through this
        // intent.
        Intent codecSetting = new Intent(this, CodecSettings.class);
        codecSettingPref.setIntent(codecSetting);
        codecSettingPref.setTitle(R.string.codecs);
        dialogBasedPrefCat.addPreference(codecSettingPref);


        //TONE LOCALISATION
        toneLocalizationPref = new ListPreference(this);
        toneLocalizationPref.setEntries(R.array.Tones_Localization);
        toneLocalizationPref.setEntryValues(R.array.Tones_Localization);
        toneLocalizationPref.setDialogTitle("Tones Localization");
        toneLocalizationPref.setKey("toneLocalization_preference");
        toneLocalizationPref.setTitle("Tones Localization");
        toneLocalizationPref.setSummary(toneLocalizationPref.getValue());
        toneLocalizationPref.setOnPreferenceChangeListener(this);
        dialogBasedPrefCat.addPreference(toneLocalizationPref);

        //Ringtone
        //Audio Ringtone
        ringtonePref = new CustomListPreference(this);
        ringtonePref.setEntries(mAudioList);
        ringtonePref.setEntryValues(mAudioList);
        ringtonePref.setDialogTitle(R.string.ringtone);
        ringtonePref.setKey("ringtone_preference");
        ringtonePref.setTitle(R.string.ringtone);
        ringtonePref.setSummary(ringtonePref.getValue());
        ringtonePref.setOnPreferenceChangeListener(this);
        dialogBasedPrefCat.addPreference(ringtonePref);


        // A locked profile disables ptime, both gains and both echo boxes, while codecs, tone
        // localization and ringtone remain editable.
        if(umobilityGUI.isProfileLock())
        {
            pTimePref.setEnabled(false);

            if(srtpPref!=null)
                srtpPref.setEnabled(false);

            micGainPref.setEnabled(false);
            speakerGainPref.setEnabled(false);
            aesPref.setEnabled(false);
            aecPref.setEnabled(false);

        }

        return root;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // With no context from uMobilityContextProvider the activity closes at once, without
        // building the screen.
        if(uMobilityContextProvider.getContext() == null)
        {
            finish();
        }
        else
        {
            // getAudioList also fills mAudioId as a side effect, and createPreferenceHierarchy
            // needs mAudioList, so this order must be kept.
            mAudioList = getAudioList();
            setPreferenceScreen(createPreferenceHierarchy());
            // Stored for the toast in onStop.
            context = getBaseContext();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart is followed by onStart and onResume, so on return to the screen init runs
        // three times; each run resets isAnyChange and reloads from Config.
        init();
    }

    @Override
    protected void onStart() {
        super.onStart();
        init();

        // With fewer than two available lines the dialog is shown, and onPreferenceChange rejects
        // every edit because it needs exactly two.
        if(GuiManager.getAvailableLines() < 2) {
            if (ActiveCallDialog == null) {
                ActiveCallDialog = new AlertDialog.Builder(this)
                        .setMessage(R.string.ActiveCall_AlertDialog)
                        .setCancelable(false)
                        .setTitle(R.string.app_name)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        }).show();
            }

            else
                ActiveCallDialog.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        init();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Clears the change flag and then refreshes the widgets from Config.
     */
    protected void init() {
        isAnyChange = false;
        setPrefUIText();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (isAnyChange) {
            Toast.makeText(context, getText(R.string.Media_setting_saved),
                    Toast.LENGTH_LONG).show();
        }
        // Checked on every stop, whether or not this screen changed anything.
        if (Config.IsRestartRequired()) {

            // Restart the service off the UI thread
            new Thread(new Runnable() {
                public void run() {
                    uMobility.restartService();
                }
            }).start();
        }
    }

    /**
     * Returns ringtone titles and fills mAudioId with the matching media ids, reserving index 0
     * for "Default" with id "0". Internal audio is filtered by the IS_RINGTONE column while
     * external audio is not, and both are sorted by lowercased title. Example: 3 internal and 5
     * external rows give count 9, internal rows in slots 1 to 3 and external rows in slots 4 to 8.
     */
    private String[] getAudioList() {
        String[] audioList = new String[1];
        int count = 0;
        // Starts at 1 because slot 0 is filled with the default entry after the queries.
        int i = 1;

        mAudioId = new String[1];

        try {
            Cursor mInternalCursor = getContentResolver().query(
                    MediaStore.Audio.Media.INTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Audio.Media.TITLE, BaseColumns._ID},
                    MediaStore.Audio.Media.IS_RINGTONE, null,
                    "LOWER(title) ASC");

            // The one extra slot is for the default entry; a null cursor adds nothing.
            count = 1;

            if (mInternalCursor != null) {
                count += mInternalCursor.getCount();
            }

            Cursor mExternalCursor = getContentResolver().query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Audio.Media.TITLE, BaseColumns._ID}, null,
                    null, "LOWER(title) ASC");

            if (mExternalCursor != null) {
                count += mExternalCursor.getCount();
            }

            if(LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("ringtone count :: "+ count);

            // Both arrays are replaced only after the counts are known; if a query throws before
            // this point they keep length 1 and hold only the default entry.
            audioList = new String[count];
            mAudioId = new String[count];

            if (mInternalCursor != null && mInternalCursor.moveToFirst()) {
                do {
                    audioList[i] = mInternalCursor.getString(mInternalCursor
                            .getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
                    mAudioId[i] = mInternalCursor.getString(mInternalCursor
                            .getColumnIndexOrThrow(BaseColumns._ID));
                    i++;
                } while (mInternalCursor.moveToNext());

                mInternalCursor.close();
            }

            if (mExternalCursor != null && mExternalCursor.moveToFirst()) {
                do {
                    audioList[i] = mExternalCursor.getString(mExternalCursor
                            .getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
                    mAudioId[i] = mExternalCursor.getString(mExternalCursor
                            .getColumnIndexOrThrow(BaseColumns._ID));
                    i++;
                } while (mExternalCursor.moveToNext());

                mExternalCursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if(LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("getAudioList e :: " + e.toString());
        }

        // Done after the try block so the default entry exists even when a query failed.
        audioList[0] = "Default";
        mAudioId[0] = "0";

        return audioList;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (GuiManager.getAvailableLines() == 2) {
            if (preference.getKey().equals("ptime_preference")) {
                Config.setValue("PacketizationTime", newValue.toString());
            } else if (preference.getKey().equals("srtp_checkbox_preference")) {
                Config.setValue("Use_SRTP", newValue.toString());
            } else if (preference.getKey().equals("acs_checkbox_preference")) {
                // For a CheckBoxPreference the new value arrives as a Boolean, so its text form is
                // "true" or "false".
                if (newValue.toString() == "true")
                    Config.setBoolean("EchoSuppression", true);
                else
                    Config.setBoolean("EchoSuppression", false);
            } else if (preference.getKey().equals("aec_checkbox_preference")) {
                if (newValue.toString() == "true")
                    Config.setBoolean("EchoCancellation", true);
                else
                    Config.setBoolean("EchoCancellation", false);
            } else if (preference.getKey().equals(MIC_GAIN_PREFERENCE)) {
                Config.setValue("MicGain", newValue.toString());
            } else if (preference.getKey().equals(SPEAKER_GAIN_PREFERENCE)) {
                Config.setValue("SpeakerGain", newValue.toString());
            } else if (preference.getKey().equals("toneLocalization_preference")) {
                // Save Value in Config file
                int index = toneLocalizationPref.findIndexOfValue(newValue.toString());
                // The chosen entry's position is turned into a country code before saving.
                // findIndexOfValue gives -1 for an unknown entry, and getMCCFromIndex maps that to
                // its default, 310. Example: the eighth entry, index 7, stores 234.
                String MCC = getMCCFromIndex(index) + "";
                Config.setValue("TonesLocalization", MCC);
            } else if (preference.getKey().equals("ringtone_preference")) {
                // Save Value in Config file
                int index = ringtonePref.findIndexOfValue(newValue.toString());
                // The list position of the chosen title picks the id from the parallel mAudioId
                // array, so selecting "Default" stores "0".
                Config.setValue("Ringtone", mAudioId[index]);
            }
            isAnyChange = true;
            // Called before the framework applies newValue, so the summaries come from Config
            // rather than from the widget.
            setPrefUIText();
            return true;
        } else
            return false;
    }

    /* Index of selection
     */
    interface ToneLocalizationCountryIndex {
        /**
         * Positions in R.array.Tones_Localization, used as the bridge between list indexes and the
         * codes stored in Config.
         */
        public static final int AUSTRALIA = 0;
        public static final int AUSTRIA = 1;
        public static final int BELGIUM = 2;
        public static final int BRAZIL = 3;
        public static final int CHINA = 4;
        public static final int DENMARK = 5;
        public static final int GERMANY = 6;
        public static final int GREAT_BRITAIN = 7;
        public static final int GREECE = 8;
        public static final int HONGKONG = 9;
        public static final int ITALY = 10;
        public static final int JAPAN = 11;
        public static final int MALAYSIA = 12;
        public static final int MEXICO = 13;
        public static final int NETHERLAND = 14;
        public static final int NEW_ZEALAND = 15;
        public static final int NORTH_AMERICA = 16;
        public static final int PHILIPPINES = 17;
        public static final int SINGAPORE = 18;
        public static final int SOUTH_AFRICA = 19;
        public static final int SOUTH_KOREA = 20;
        public static final int SPAIN = 21;
        public static final int SRI_LANKA = 22;
        public static final int SWEDEN = 23;
        public static final int SWITZERLAND = 24;
        public static final int TAIWAN = 25;
        public static final int THAILAND = 26;
        public static final int VIETNAM = 27;
        public static final int OTHER = 28;
    }

    /**
     * Maps a tone-localization list position to the code stored in Config; any index outside 0 to
     * 28, including -1, returns 310, the NORTH_AMERICA value.
     */
    public int getMCCFromIndex(int index) {

        switch (index) {
            case ToneLocalizationCountryIndex.AUSTRALIA:
                return 505;
            case ToneLocalizationCountryIndex.AUSTRIA:
                return 232;
            case ToneLocalizationCountryIndex.BELGIUM:
                return 206;
            case ToneLocalizationCountryIndex.BRAZIL:
                return 724;
            case ToneLocalizationCountryIndex.CHINA:
                return 460;
            case ToneLocalizationCountryIndex.DENMARK:
                return 238;
            case ToneLocalizationCountryIndex.GERMANY:
                return 262;
            case ToneLocalizationCountryIndex.GREAT_BRITAIN:
                return 234;
            case ToneLocalizationCountryIndex.GREECE:
                return 202;
            case ToneLocalizationCountryIndex.HONGKONG:
                return 454;
            case ToneLocalizationCountryIndex.ITALY:
                return 222;
            case ToneLocalizationCountryIndex.JAPAN:
                return 440;
            case ToneLocalizationCountryIndex.MALAYSIA:
                return 502;
            case ToneLocalizationCountryIndex.MEXICO:
                return 334;
            case ToneLocalizationCountryIndex.NETHERLAND:
                return 204;
            case ToneLocalizationCountryIndex.NEW_ZEALAND:
                return 530;
            case ToneLocalizationCountryIndex.NORTH_AMERICA:
                return 310;
            case ToneLocalizationCountryIndex.PHILIPPINES:
                return 515;
            case ToneLocalizationCountryIndex.SINGAPORE:
                return 525;
            case ToneLocalizationCountryIndex.SOUTH_AFRICA:
                return 655;
            case ToneLocalizationCountryIndex.SOUTH_KOREA:
                return 450;
            case ToneLocalizationCountryIndex.SPAIN:
                return 214;
            case ToneLocalizationCountryIndex.SRI_LANKA:
                return 413;
            case ToneLocalizationCountryIndex.SWEDEN:
                return 240;
            case ToneLocalizationCountryIndex.SWITZERLAND:
                return 228;
            case ToneLocalizationCountryIndex.TAIWAN:
                return 466;
            case ToneLocalizationCountryIndex.THAILAND:
                return 520;
            case ToneLocalizationCountryIndex.VIETNAM:
                return 452;
            case ToneLocalizationCountryIndex.OTHER:
                return 999;
        }

        return 310;
    }

    /**
     * Inverse of getMCCFromIndex, so each of the 29 codes round-trips: 234 gives 7, and 7 gives
     * 234. An unknown code, such as one read from an edited Config, falls back to NORTH_AMERICA,
     * index 16.
     */
    public int getIndexFromMCC(int code) {

        switch (code) {
            case 505:
                return ToneLocalizationCountryIndex.AUSTRALIA;
            case 232:
                return ToneLocalizationCountryIndex.AUSTRIA;
            case 206:
                return ToneLocalizationCountryIndex.BELGIUM;
            case 724:
                return ToneLocalizationCountryIndex.BRAZIL;
            case 460:
                return ToneLocalizationCountryIndex.CHINA;
            case 238:
                return ToneLocalizationCountryIndex.DENMARK;
            case 262:
                return ToneLocalizationCountryIndex.GERMANY;
            case 234:
                return ToneLocalizationCountryIndex.GREAT_BRITAIN;
            case 202:
                return ToneLocalizationCountryIndex.GREECE;
            case 454:
                return ToneLocalizationCountryIndex.HONGKONG;
            case 222:
                return ToneLocalizationCountryIndex.ITALY;
            case 440:
                return ToneLocalizationCountryIndex.JAPAN;
            case 502:
                return ToneLocalizationCountryIndex.MALAYSIA;
            case 334:
                return ToneLocalizationCountryIndex.MEXICO;
            case 204:
                return ToneLocalizationCountryIndex.NETHERLAND;
            case 530:
                return ToneLocalizationCountryIndex.NEW_ZEALAND;
            case 310:
                return ToneLocalizationCountryIndex.NORTH_AMERICA;
            case 515:
                return ToneLocalizationCountryIndex.PHILIPPINES;
            case 525:
                return ToneLocalizationCountryIndex.SINGAPORE;
            case 655:
                return ToneLocalizationCountryIndex.SOUTH_AFRICA;
            case 450:
                return ToneLocalizationCountryIndex.SOUTH_KOREA;
            case 214:
                return ToneLocalizationCountryIndex.SPAIN;
            case 413:
                return ToneLocalizationCountryIndex.SRI_LANKA;
            case 240:
                return ToneLocalizationCountryIndex.SWEDEN;
            case 228:
                return ToneLocalizationCountryIndex.SWITZERLAND;
            case 466:
                return ToneLocalizationCountryIndex.TAIWAN;
            case 520:
                return ToneLocalizationCountryIndex.THAILAND;
            case 452:
                return ToneLocalizationCountryIndex.VIETNAM;
            case 999:
                return ToneLocalizationCountryIndex.OTHER;
        }

        return ToneLocalizationCountryIndex.NORTH_AMERICA;
    }
}
