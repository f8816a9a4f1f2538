/*
 * An Android settings screen for three numeric roaming values: trigger, delta and scan period. The
 * values are kept in Config and shown as dialog text preferences. onStart loads each value from
 * Config into a field and its preference. onPreferenceChange checks each new entry, passes it to
 * NetworkManager and marks it as a pending change. onStop writes all three fields back to Config
 * only if something changed. Edits are accepted only when GuiManager.getAvailableLines() returns
 * 2.
 */
package com.quaverex.umobility.gui;

import android.content.Context;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.text.Editable;
import android.text.InputType;
import android.util.Log;
import android.widget.Toast;

import com.quaverex.umobility.R;
import com.quaverex.umobility.core.NetworkManager;
import com.quaverex.umobility.util.Config;
import com.quaverex.umobility.util.LogWriter;

public class L2Settings extends
        PreferenceActivity implements OnPreferenceChangeListener {

    /**
     * These keys are set on the preferences in createPreferenceHierarchy, and onPreferenceChange
     * compares against them to tell which setting was edited.
     */
    private static final String L2_ROAMING_TRIGGER_KEY = "l2_roamingtrigger_preference";

    private static final String L2_ROAMING_DELTA_KEY = "l2_roamingdelta_preference";

    private static final String L2_SCAN_PERIOD_KEY = "l2_scanperiod_preference";

    private EditTextPreference roamingTriggerPref;

    private EditTextPreference roamingDeltaPref;

    private EditTextPreference roamingscanPeriodPref;

    /**
     * These three strings hold the current text of each setting; writeIntoStorage saves them to
     * Config under L2Trigger, L2Delta and RoamScanPeriod.
     */
    private String roamingTrigger = "";

    private String roamingDelta = "";

    private String roamscanPeriod = "";

    /**
     * Set whenever an edit is accepted and cleared on each load, so onStop writes to Config only
     * after a real edit.
     */
    private boolean isAnyChange = false;

    /**
     * Refreshes the summary and dialog text from the trigger and delta fields only.
     */
    public void setPrefUIText() {
        roamingTriggerPref.setSummary(roamingTrigger);
        roamingTriggerPref.setText(roamingTrigger);
        roamingDeltaPref.setSummary(roamingDelta);
        roamingDeltaPref.setText(roamingDelta);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = uMobilityContextProvider.getContext();

        // With no application context the activity closes without building its preference screen.
        if (context == null) {
            finish();
        } else {
            setPreferenceScreen(createPreferenceHierarchy());

        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Config is re-read on every start, so the fields and widgets match storage each time the
        // screen becomes visible.
        readFromStorage();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pending edits are saved when the screen is no longer visible.
        writeIntoStorage();
    }

    public void afterTextChanged(Editable s) {
        isAnyChange = true;
    }

    private void readFromStorage() {
        // The flag is cleared before loading so that reloaded values are not counted as edits.
        isAnyChange = false;

        roamingTrigger = Config.getValue("L2Trigger");
        roamingTriggerPref.setSummary(roamingTrigger);
        roamingTriggerPref.setText(roamingTrigger);

        roamingDelta = Config.getValue("L2Delta");
        roamingDeltaPref.setSummary(roamingDelta);
        roamingDeltaPref.setText(roamingDelta);

        roamscanPeriod = Config.getValue("RoamScanPeriod");
        roamingscanPeriodPref.setText(roamscanPeriod);
        roamingscanPeriodPref.setSummary(roamscanPeriod);
    }

    private void writeIntoStorage() {
        if (isAnyChange) {

            // The saved notice is shown only when there is something to write.
            Toast.makeText(
                    getBaseContext(),
                    getText(R.string.L2_settings_saved),
                    Toast.LENGTH_LONG).show();

            Config.setValue("L2Trigger", roamingTrigger);
            Config.setValue("L2Delta", roamingDelta);
            Config.setValue("RoamScanPeriod", roamscanPeriod);
        }
    }

    /*
     * Creates the root preference hierarchy for this screen.
     */
    private PreferenceScreen createPreferenceHierarchy() {
        // Root
        PreferenceScreen root = getPreferenceManager().createPreferenceScreen(
                this);

        // Dialogs based preferences
        PreferenceCategory dialogBasedPrefCat = new PreferenceCategory(this);
        dialogBasedPrefCat.setTitle(R.string.l2Settings);
        root.addPreference(dialogBasedPrefCat);

        // -- RoamControlTrigger
        roamingTriggerPref = new EditTextPreference(this);
        roamingTriggerPref.setDialogTitle(R.string.setL2Trigger);
        roamingTriggerPref.setKey(L2_ROAMING_TRIGGER_KEY);
        roamingTriggerPref.setTitle(R.string.setL2Trigger);
        // Non-persistent preferences do not store values on their own; Config, through
        // readFromStorage and writeIntoStorage, is the only storage.
        roamingTriggerPref.setPersistent(false);
        roamingTriggerPref.setOnPreferenceChangeListener(this);
        // Signed numeric input is needed because a valid trigger lies between -100 and 0.
        roamingTriggerPref.getEditText().setInputType(
                InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        dialogBasedPrefCat.addPreference(roamingTriggerPref);

        // -- RoamControlDelta
        roamingDeltaPref = new EditTextPreference(this);
        roamingDeltaPref.setDialogTitle(R.string.setL2Delta);
        roamingDeltaPref.setKey(L2_ROAMING_DELTA_KEY);
        roamingDeltaPref.setTitle(R.string.setL2Delta);
        roamingDeltaPref.setPersistent(false);
        roamingDeltaPref.setOnPreferenceChangeListener(this);
        // Delta accepts only unsigned digits in the dialog.
        roamingDeltaPref.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        dialogBasedPrefCat.addPreference(roamingDeltaPref);

        // -- RoamScanPeriod
        roamingscanPeriodPref = new EditTextPreference(this);
        roamingscanPeriodPref.setDialogTitle(R.string.setScanPeriod);
        roamingscanPeriodPref.setKey(L2_SCAN_PERIOD_KEY);
        roamingscanPeriodPref.setTitle(R.string.setScanPeriod);
        roamingscanPeriodPref.setPersistent(false);
        roamingscanPeriodPref.setOnPreferenceChangeListener(this);
        roamingscanPeriodPref.getEditText().setInputType(
                InputType.TYPE_CLASS_NUMBER);
        dialogBasedPrefCat.addPreference(roamingscanPeriodPref);

        // When the profile is locked, the whole screen is disabled and no value can be edited.
        if (umobilityGUI.isProfileLock()) {
            root.setEnabled(false);
        }

        return root;
    }

    /**
     * Check trigger and delta value while value changes
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        String tempTrigger;
        String tempDelta;
        // These defaults apply when parsing fails: 1 fails the trigger range check and 25 fails
        // the delta limit, so empty or non-numeric input is rejected.
        int trigger = 1;
        int delta = 25;

        if (GuiManager.getAvailableLines() == 2) {
            if (preference.getKey().equals(L2_ROAMING_TRIGGER_KEY)) {
                tempTrigger = newValue.toString();
                try {
                    trigger = Integer.parseInt(tempTrigger);
                } catch (Exception e) {
                    if (LogWriter.isValidLevel(Log.ERROR)) {
                        LogWriter.write("Parse trigger value e :: "
                                + e.toString());
                    }
                }
                // The trigger must be between -100 and 0, inclusive: "-70" is accepted, while "5",
                // "-120" and "" (which stays 1) are rejected with a toast.
                if (trigger > 0 || trigger < -100) {
                    Toast.makeText(
                            getBaseContext(),
                            getText(R.string.trigger_value),
                            Toast.LENGTH_LONG).show();
                    return false;
                }
                roamingTrigger = newValue.toString();
                isAnyChange = true;
                roamingTriggerPref.setSummary(roamingTrigger);
                roamingTriggerPref.setText(roamingTrigger);
                // Parsing here cannot fail, because any text that failed to parse kept the default
                // 1 and was rejected above.
                NetworkManager
                        .setRoamingTrigger(Integer.parseInt(roamingTrigger));

            } else if (preference.getKey().equals(L2_ROAMING_DELTA_KEY)) {
                tempDelta = newValue.toString();
                try {
                    delta = Integer.parseInt(tempDelta);
                } catch (Exception e) {
                    if (LogWriter.isValidLevel(Log.ERROR)) {
                        LogWriter
                                .write("Parse delta value e :: " + e.toString());
                    }
                }
                // Only an upper limit is checked: "15" passes, "30" shows a toast, and an
                // unparseable entry stays 25 and fails.
                if (delta > 20) {
                    Toast.makeText(
                            getBaseContext(),
                            getText(R.string.delta_value),
                            Toast.LENGTH_LONG).show();
                    return false;
                }
                roamingDelta = newValue.toString();
                // Any delta that reaches this point has already parsed, so this parse is on a
                // known-good string.
                NetworkManager.setRoamingDelta(Integer.parseInt(roamingDelta));
                isAnyChange = true;
                roamingDeltaPref.setSummary(roamingDelta);
                roamingDeltaPref.setText(roamingDelta);

            } else if (preference.getKey().equals(L2_SCAN_PERIOD_KEY)) {
                int scanPeriod;
                try {
                    // Any integer is accepted as a scan period; only text that does not parse is
                    // refused.
                    scanPeriod = Integer.parseInt(newValue.toString());
                } catch (NumberFormatException e) {
                    // Reject empty or non-numeric input
                    return false;
                }
                roamscanPeriod = newValue.toString();
                NetworkManager.setRoamScanPeriod(scanPeriod);
                isAnyChange = true;
                roamingscanPeriodPref.setSummary(roamscanPeriod);
                roamingscanPeriodPref.setText(roamscanPeriod);
            }

            // Applies the trigger and delta text again; the flag may already be true from an
            // earlier edit in this session.
            if (isAnyChange) {
                setPrefUIText();
            }
            // Returning true lets the preference keep the new value, while false leaves the old
            // text in place.
            return true;
        }
        // On any line count other than 2, every edit is silently refused and nothing is changed.
        return false;
    }

}
