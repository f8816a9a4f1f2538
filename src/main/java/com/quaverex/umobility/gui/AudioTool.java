/*
 * Lets the user step through nine pairings of an AudioManager mode and a MediaRecorder audio
 * source, start and stop an AudioTest with the current pairing, and save the pairing to Config by
 * name. Two counters, each from 1 to 3, pick the pairing. nextAudioSet and previousAudioSet walk
 * the counters in a fixed cycle, and createAudioSet turns them into the static iAudioMode and
 * iMicSrc, applying the mode to the system at once. Because the chosen mode and source live in
 * static fields, they outlast the activity, and setAudioMode and setMicSource can set them from
 * saved names. The system mode found at creation is restored on pause.
 */
package com.quaverex.umobility.gui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quaverex.umobility.R;
import com.quaverex.umobility.core.AudioTest;
import com.quaverex.umobility.util.Compatibility;
import com.quaverex.umobility.util.Config;
import com.quaverex.umobility.util.LogWriter;

public class AudioTool extends Activity implements View.OnClickListener {
    /**
     * Resolved once when the class loads, so the context provider must already hold a context by
     * the first use of this class.
     */
    private static AudioManager am = (AudioManager) uMobilityContextProvider
            .getContext()
            .getSystemService(Context.AUDIO_SERVICE);
    /**
     * Static, so readable from outside the activity; together with iAudioMode this holds the
     * source and mode of the current pairing.
     */
    public static int iMicSrc = 0;
    public static int iAudioMode = 0;
    /**
     * Makes the first creation in a process apply pairing (1,1). Later creations keep the static
     * mode and source from before, while the counters below start again at 1.
     */
    public static boolean isFirstTime = true;
    public static boolean isAudioActive = false;

    TextView notification1;
    TextView notification2;
    TextView audioMode;
    TextView micSource;

    Button start, stop, next, previous, save;

    final int FIRST_MENU_ID = Menu.FIRST;
    final int SETTINGS_MENU_ITEM = FIRST_MENU_ID + 1;
    private AudioTest audio_;
    /**
     * Counters that select the pairing; each runs from 1 to 3, starting at (1,1).
     */
    private int audioModeCount = 1;
    private int micSourceCount = 1;
    /**
     * System mode seen at creation, which onPause puts back.
     */
    private int previousAudioMode = AudioManager.MODE_NORMAL;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.AudioTool);
        setContentView(R.layout.audio_tool);

        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);

        // Captured before createAudioSet can change the system mode.
        previousAudioMode = am.getMode();
        if (AudioTool.isFirstTime) {
            createAudioSet(audioModeCount, micSourceCount);
            isFirstTime = false;
        }

        notification1 = (TextView) findViewById(R.id.notification1);
        notification1.setText("");

        notification2 = (TextView) findViewById(R.id.notification2);
        notification2.setText("");

        audioMode = (TextView) findViewById(R.id.AudioMode);
        audioMode.setText("Audio Mode : " + getAudioMode(iAudioMode));

        micSource = (TextView) findViewById(R.id.MicSource);
        micSource.setText("Mic Source : " + getMicSource(iMicSrc));

        start = (Button) findViewById(R.id.start);
        start.setOnClickListener(this);

        stop = (Button) findViewById(R.id.stop);
        stop.setOnClickListener(this);
        // The initial buttons match the first pairing (1,1): there is nothing before it, and there
        // is no test yet to stop.
        stop.setEnabled(false);

        previous = (Button) findViewById(R.id.previous);
        previous.setOnClickListener(this);
        previous.setEnabled(false);

        next = (Button) findViewById(R.id.next);
        next.setOnClickListener(this);

        save = (Button) findViewById(R.id.save);
        save.setOnClickListener(this);

    }

    /**
     * Stops any running test, then returns the system to the mode it had at creation; onResume
     * applies iAudioMode again when the user comes back.
     */
    public void onPause() {
        super.onPause();
        resetAudioState();
        am.setMode(previousAudioMode);
    }

    public void onStop() {
        super.onStop();
        resetAudioState();
    }

    /**
     * Does nothing unless a test is running. Otherwise it closes and drops the AudioTest, then
     * re-enables navigation except at the ends of the cycle: (1,1) is first and (3,2) is last.
     */
    public void resetAudioState() {
        if (isAudioActive) {
            audio_.close();
            audio_ = null;
            isAudioActive = false;
            start.setEnabled(true);
            stop.setEnabled(false);
            next.setEnabled(true);
            previous.setEnabled(true);

            if (audioModeCount == 1 && micSourceCount == 1) {
                previous.setEnabled(false);
            } else if (audioModeCount == 3 && micSourceCount == 2) {
                next.setEnabled(false);
            }
        }
    }

    public void onResume() {
        super.onResume();
        // Re-applies the chosen mode, undoing the restore done in onPause.
        am.setMode(iAudioMode);

        audioMode.setText("Audio Mode : " + getAudioMode(iAudioMode));
        micSource.setText("Mic Source : " + getMicSource(iMicSrc));
    }

    /*
     * 
     * Creating the option menu here:
     */

    public boolean onCreateOptionsMenu(Menu menu) {
        boolean result = super.onCreateOptionsMenu(menu);
        // The item id is Menu.FIRST + 1, which onMenuItemSelected matches.
        menu.add(0, SETTINGS_MENU_ITEM, 0, "Audio Tool Settings").setIcon(
                android.R.drawable.ic_menu_set_as);
        return result;
    }

    /*
     * when item is selected it launch the corresponding settings window :
     */

    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        switch (item.getItemId()) {
            case SETTINGS_MENU_ITEM:
                // Inside this case, the local Intent named next hides the next button field.
                Intent next = new Intent(uMobilityContextProvider.getContext(),
                        AudioToolSettings.class);
                startActivity(next);
                break;
            default:
                break;
        }

        // Every item, including the one handled above, also goes to the default handling.
        return super.onMenuItemSelected(featureId, item);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start:
                notification1.setText("Audio Started");
                notification2.setText("");
                // Navigation is disabled while a test runs, so the pairing cannot change under it;
                // resetAudioState turns it back on.
                audio_ = new AudioTest();
                isAudioActive = true;
                start.setEnabled(false);
                stop.setEnabled(true);
                next.setEnabled(false);
                previous.setEnabled(false);
                break;

            case R.id.stop:
                notification1.setText("Audio Stopped");
                notification2.setText("");
                resetAudioState();
                break;
            case R.id.save: {
                notification2.setText("Settings Saved Successfully.");
                // Saves the names rather than the numbers, so setAudioMode and setMicSource can
                // read them back. A mode or source with no name is saved as an empty string.
                String audioMode = getAudioMode(iAudioMode);
                String micSource = getMicSource(iMicSrc);
                Config.setValue("Audio_Mode", audioMode);
                Config.setValue("MicSource", micSource);
                if (LogWriter.isValidLevel(Log.INFO)) {
                    LogWriter.write("Audio Settings Saved :: Audio Mode : "
                            + audioMode + ", Mic Source : " + micSource);
                }
                break;
            }
            case R.id.previous:
                previousAudioSet();
                audioMode.setText("Audio Mode : " + getAudioMode(iAudioMode));
                micSource.setText("Mic Source : " + getMicSource(iMicSrc));
                notification2.setText("");
                // (1,1) is the first pairing of the cycle, so previous is disabled there.
                if (audioModeCount == 1 && micSourceCount == 1) {
                    previous.setEnabled(false);
                }
                next.setEnabled(true);
                System.out.println("audioModeCount :: " + audioModeCount
                        + ", micSourceCount :: " + micSourceCount);
                break;

            case R.id.next:
                nextAudioSet();
                audioMode.setText("Audio Mode : " + getAudioMode(iAudioMode));
                micSource.setText("Mic Source : " + getMicSource(iMicSrc));
                notification2.setText("");
                // (3,2) is the last pairing before the cycle wraps to (1,1).
                if (audioModeCount == 3 && micSourceCount == 2) {
                    next.setEnabled(false);
                }
                previous.setEnabled(true);
                System.out.println("audioModeCount :: " + audioModeCount
                        + ", micSourceCount :: " + micSourceCount);
                break;
        }
    }

    /**
     * Steps one pairing back, exactly reversing nextAudioSet and wrapping from (1,1) to (3,2). For
     * example, from (2,3) the source drops to 2, which equals the mode, so it drops again, giving
     * (2,1).
     */
    private void previousAudioSet() {

        // On the diagonal above (1,1), step down it: (3,3) to (2,2) to (1,1).
        if ((audioModeCount == micSourceCount) && (audioModeCount > 1)) {

            audioModeCount--;
            micSourceCount--;

        } else {

            if ((audioModeCount == 1) && (micSourceCount == 1)) {

                // Wraps from the first pairing to the last.
                audioModeCount = 3;
                micSourceCount = 2;

            } else if ((audioModeCount == 1) && (micSourceCount == 2)) {

                // (1,2) is the first off-diagonal pairing, so stepping back from it goes to the
                // end of the diagonal, (3,3).
                audioModeCount = 3;
                micSourceCount = 3;

            } else if ((audioModeCount >= 1) && (micSourceCount > 1)) {

                micSourceCount--;

                if (audioModeCount == micSourceCount) {

                    micSourceCount--;

                }

            } else {

                if (micSourceCount == 1) {

                    audioModeCount--;
                    // Once source 1 is reached, move back to the previous mode with source 3, for
                    // example (3,1) to (2,3).
                    micSourceCount = 3;

                }
            }
        }
        createAudioSet(audioModeCount, micSourceCount);
    }

    /**
     * Steps one pairing forward through a cycle of all nine: (1,1), (2,2), (3,3), then (1,2),
     * (1,3), (2,1), (2,3), (3,1), (3,2), and back to (1,1). Diagonal pairs come first.
     * Off-diagonal pairs then run by mode, then by source, skipping the source equal to the mode.
     */
    private void nextAudioSet() {

        if ((audioModeCount == micSourceCount) && (audioModeCount < 3)) {

            audioModeCount++;
            micSourceCount++;

        } else {

            if ((audioModeCount == 3) && (micSourceCount == 3)) {

                // End of the diagonal: start the off-diagonal run at (1,2).
                audioModeCount = 1;
                micSourceCount = 2;

            } else if ((audioModeCount == 3) && (micSourceCount == 2)) {

                // The last pairing wraps to the first.
                audioModeCount = 1;
                micSourceCount = 1;

            } else if ((audioModeCount <= 3) && (micSourceCount < 3)) {

                micSourceCount++;

                // Skips the diagonal: from (2,1) the source goes to 2, which equals the mode, so
                // it moves on to 3, giving (2,3).
                if (audioModeCount == micSourceCount) {

                    micSourceCount++;

                }

            } else {

                if (micSourceCount == 3) {

                    audioModeCount++;
                    // Once source 3 is reached, move to the next mode with source 1, for example
                    // (1,3) to (2,1).
                    micSourceCount = 1;

                }
            }

        }
        createAudioSet(audioModeCount, micSourceCount);
    }

    /**
     * Maps the counters to a mode and a source and applies the mode with AudioManager.setMode
     * straight away; the source is only stored. The order of both lists differs by API level. From
     * level 11, modes 1 to 3 are IN_COMMUNICATION, IN_CALL, NORMAL and sources 1 to 3 are
     * VOICE_COMMUNICATION, MIC, DEFAULT, so (1,2) gives IN_COMMUNICATION with MIC. Below level 11,
     * (1,2) gives IN_CALL with DEFAULT. A count outside 1 to 3 gives IN_CALL and MIC.
     */
    public void createAudioSet(int audioModeCount, int micSourceCount) {
        if (Compatibility.getAPILevel() >= 11) {

            switch (audioModeCount) {

            case 1:
                iAudioMode = AudioManager.MODE_IN_COMMUNICATION;
                break;
            case 2:
                iAudioMode = AudioManager.MODE_IN_CALL;
                break;
            case 3:
                iAudioMode = AudioManager.MODE_NORMAL;
                break;
            default:
                iAudioMode = AudioManager.MODE_IN_CALL;
            }

            am.setMode(iAudioMode);

            switch (micSourceCount) {

            case 1:
                iMicSrc = MediaRecorder.AudioSource.VOICE_COMMUNICATION;
                break;
            case 2:
                iMicSrc = MediaRecorder.AudioSource.MIC;
                break;
            case 3:
                iMicSrc = MediaRecorder.AudioSource.DEFAULT;

                break;
            default:
                iMicSrc = MediaRecorder.AudioSource.MIC;
            }
        } else {
            switch (audioModeCount) {

            case 1:
                iAudioMode = AudioManager.MODE_IN_CALL;
                break;
            case 2:
                iAudioMode = AudioManager.MODE_NORMAL;
                break;
            case 3:
                iAudioMode = AudioManager.MODE_IN_COMMUNICATION;
                break;
            default:
                iAudioMode = AudioManager.MODE_IN_CALL;
            }

            am.setMode(iAudioMode);
            switch (micSourceCount) {

            case 1:
                iMicSrc = MediaRecorder.AudioSource.MIC;
                break;
            case 2:
                iMicSrc = MediaRecorder.AudioSource.DEFAULT;
                break;
            case 3:
                iMicSrc = MediaRecorder.AudioSource.VOICE_COMMUNICATION;
                break;
            default:
                iMicSrc = MediaRecorder.AudioSource.MIC;
            }
        }
        System.out.println("iAudioMode :: " + iAudioMode);
        System.out.println("iMicSrc :: " + iMicSrc);
    }

    /**
     * Sets the mode from a name as written by the save button and applies it at once; "Auto"
     * selects MODE_INVALID. An unknown name leaves iAudioMode as it was, and that old mode is
     * applied again.
     */
    public static void setAudioMode(String sAudioMode) {
        Log.i("AudioTool", "Audio Mode : [ " + sAudioMode + " ]");
        if (sAudioMode.equals("Auto")) {
            iAudioMode = AudioManager.MODE_INVALID;
        } else if (sAudioMode.equals("Normal")) {
            iAudioMode = AudioManager.MODE_NORMAL;
        } else if (sAudioMode.equals("RingTone")) {
            iAudioMode = AudioManager.MODE_RINGTONE;
        } else if (sAudioMode.equals("In Call")) {
            iAudioMode = AudioManager.MODE_IN_CALL;
        } else if (sAudioMode.equals("In Communication")) {
            iAudioMode = AudioManager.MODE_IN_COMMUNICATION;
        }
        System.out.println("setAudioMode :: " + iAudioMode);
        am.setMode(iAudioMode);
    }

    /**
     * Inverse of setAudioMode; a mode with no name gives an empty string.
     */
    public static String getAudioMode(int iAudioMode) {
        String sAudioMode = "";
        if (iAudioMode == AudioManager.MODE_INVALID) {
            sAudioMode = "Auto";
        } else if (iAudioMode == AudioManager.MODE_NORMAL) {
            sAudioMode = "Normal";
        } else if (iAudioMode == AudioManager.MODE_RINGTONE) {
            sAudioMode = "RingTone";
        } else if (iAudioMode == AudioManager.MODE_IN_CALL) {
            sAudioMode = "In Call";
        } else if (iAudioMode == AudioManager.MODE_IN_COMMUNICATION) {
            sAudioMode = "In Communication";
        }
        return sAudioMode;
    }

    /**
     * Sets the source from its constant's name. Unlike setAudioMode, it applies nothing to the
     * system. An unknown name leaves iMicSrc unchanged.
     */
    public static void setMicSource(String sMicSrc) {
        Log.i("SetAudioProfile", "Mic Source : [ " + sMicSrc + " ]");
        if (sMicSrc.equals("CAMCORDER")) {
            iMicSrc = MediaRecorder.AudioSource.CAMCORDER;
        } else if (sMicSrc.equals("DEFAULT")) {
            iMicSrc = MediaRecorder.AudioSource.DEFAULT;
        } else if (sMicSrc.equals("MIC")) {
            iMicSrc = MediaRecorder.AudioSource.MIC;
        } else if (sMicSrc.equals("VOICE_CALL")) {
            iMicSrc = MediaRecorder.AudioSource.VOICE_CALL;
        } else if (sMicSrc.equals("VOICE_COMMUNICATION")) {
            iMicSrc = MediaRecorder.AudioSource.VOICE_COMMUNICATION;
        } else if (sMicSrc.equals("VOICE_DOWNLINK")) {
            iMicSrc = MediaRecorder.AudioSource.VOICE_DOWNLINK;
        } else if (sMicSrc.equals("VOICE_RECOGNITION")) {
            iMicSrc = MediaRecorder.AudioSource.VOICE_RECOGNITION;
        } else if (sMicSrc.equals("VOICE_UPLINK")) {
            iMicSrc = MediaRecorder.AudioSource.VOICE_UPLINK;
        }
        System.out.println("setMicSource :: " + iMicSrc);
    }

    /**
     * Inverse of setMicSource; a source with no name gives an empty string.
     */
    public static String getMicSource(int iMicSrc) {
        String sMicSrc = "";
        if (iMicSrc == MediaRecorder.AudioSource.CAMCORDER) {
            sMicSrc = "CAMCORDER";
        } else if (iMicSrc == MediaRecorder.AudioSource.DEFAULT) {
            sMicSrc = "DEFAULT";
        } else if (iMicSrc == MediaRecorder.AudioSource.MIC) {
            sMicSrc = "MIC";
        } else if (iMicSrc == MediaRecorder.AudioSource.VOICE_CALL) {
            sMicSrc = "VOICE_CALL";
        } else if (iMicSrc == MediaRecorder.AudioSource.VOICE_COMMUNICATION) {
            sMicSrc = "VOICE_COMMUNICATION";
        } else if (iMicSrc == MediaRecorder.AudioSource.VOICE_DOWNLINK) {
            sMicSrc = "VOICE_DOWNLINK";
        } else if (iMicSrc == MediaRecorder.AudioSource.VOICE_RECOGNITION) {
            sMicSrc = "VOICE_RECOGNITION";
        } else if (iMicSrc == MediaRecorder.AudioSource.VOICE_UPLINK) {
            sMicSrc = "VOICE_UPLINK";
        }
        return sMicSrc;
    }

}
