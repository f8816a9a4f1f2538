/*
 * Shows a license dialog until the user accepts it, and records acceptance as "eula.accepted" in
 * the private "uMobility" shared preferences. show returns true when the license was already
 * accepted and false when it had to display the dialog, so the caller must then wait for the
 * callbacks. Accepting stores the flag and then notifies the activity if it implements
 * OnEulaAgreedTo. Declining and cancelling both lead to onEulaRefuse.
 */
package com.quaverex.umobility.gui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.quaverex.umobility.R;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.InputStreamReader;

class Eula
{
    interface OnEulaAgreedTo
    {
        /** Called when the user accept the eula */
        void onEulaAgreedTo();
        /** Called when the user refuse the eula*/
        void onEulaRefuse();
    }

    /** asset file names */
    private static final String ASSET_EULA = "EULA";
    private static final String ASSET_EULA_NEC = "EULA_NEC";
    
    static boolean show(final Activity activity) {
    	
        final SharedPreferences preferences = activity.getSharedPreferences("uMobility", Activity.MODE_PRIVATE);
        // The default is false, so the dialog appears until an accept has been stored.
        if (!preferences.getBoolean("eula.accepted", false))
        {
            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.eula_title_nec);
            builder.setCancelable(true);
            builder.setPositiveButton(R.string.eula_accept, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    // The flag is written before the callback, so a callback that calls show again
                    // finds the license accepted.
                    accept(preferences);
                    if (activity instanceof OnEulaAgreedTo)
                    {
                        ((OnEulaAgreedTo) activity).onEulaAgreedTo();
                    }
                }


            });
            builder.setNegativeButton(R.string.eula_decline, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    refuse(activity);
                }
            });
            // Cancelling counts as declining, so leaving the dialog without choosing is never
            // taken as acceptance.
            builder.setOnCancelListener(new DialogInterface.OnCancelListener()
            {
                public void onCancel(DialogInterface dialog)
                {
                    refuse(activity);
                }
            });
            builder.setMessage(readEula(activity));
            builder.create().show();
            
            // The dialog does not block; this returns while it is still showing.
            return false;
        }
        return true;
    }

    private static void accept(SharedPreferences preferences)
    {
        // commit writes synchronously, so the flag is stored before the activity is notified.
        preferences.edit().putBoolean("eula.accepted", true).commit();
    }

    private static void refuse(Activity activity)
    {
        // Activities that do not implement the interface get no notice; the flag stays unset, so
        // the next show call displays the dialog again.
        if (activity instanceof OnEulaAgreedTo)
        {
            ((OnEulaAgreedTo) activity).onEulaRefuse();
        }
    }

    /**
     * Reads the asset line by line, ending each line with '\n'. Any failure yields an empty
     * message, and the stream is closed whether or not the read succeeded.
     */
    private static CharSequence readEula(Activity activity)
    {
        BufferedReader in = null;
        try
        {
            in = new BufferedReader(new InputStreamReader(activity.getAssets().open(ASSET_EULA_NEC)));

            String line;
            StringBuilder buffer = new StringBuilder();
            while ((line = in.readLine()) != null) {
              buffer.append(line).append('\n');
            }
            return buffer;
        }
        catch (Exception e)
        {
            return "";
        }
        finally
        {
            closeStream(in);
        }
    }

    /**
     * Closes the specified stream.
     *
     * @param stream The stream to close.
     */
    private static void closeStream(Closeable stream)
    {
        // The stream is null when opening the asset failed.
        if (stream != null) {
            try {
                stream.close();
            } catch (Exception e) {
                // Ignore
            }
        }
    }
}
