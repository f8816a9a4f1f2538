/*
 * Edits a single value of the active account in a prefilled text box. Save asks for confirmation
 * and writes the text under the key "HiddenLicenseURL", then closes the screen. Cancel closes the
 * screen without writing anything.
 */
package com.alnevex.zalderel.gui.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zalderel.swig.RTCLogger;
import com.quaverex.umobility.R;
import com.alnevex.zalderel.gui.Account;
import com.alnevex.zalderel.gui.DataStorage.AccountInterface;

/**
 * Hidden settings page for setting the license URL
 * of the active account.
 */
public class HiddenSettings extends Activity implements View.OnClickListener
{
    /**
     * Defines the save button.
     */
    Button saveButton_;

    /**
     * Read once in onCreate; the confirmation listener writes back to this same object.
     */
    Account active = null;
    
    Button cancelButton_;

    EditText licenseurlebox_;

    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);

        if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
        {
            RTCLogger.getLogger().debug("==");
        }

        // Display the hidden settings view
        setContentView(R.layout.hidden_settings);

        // Default to retrieve data of the active account
        active = AccountInterface.getObject().getActiveAccount();

        // Account field 107 holds the license URL
        licenseurlebox_ = (EditText) findViewById(R.id.lincenseurl);
        // Dereferenced without a check, so this screen requires an active account to exist.
        licenseurlebox_.setText(active.getStringValues(107));

        saveButton_ = (Button) findViewById(R.id.savehidden);
        saveButton_.setOnClickListener(this);

        cancelButton_ = (Button) findViewById(R.id.cancelhiddenButton);
        cancelButton_.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
            case R.id.savehidden:
                {
                    // Read when Save is pressed and captured as final for the dialog listener.
                    final String url = licenseurlebox_.getText().toString();

                    AlertDialog.Builder builder = new AlertDialog.Builder(HiddenSettings.this);
                    
                    builder.setMessage("save this hidden settings?");
                    builder.setCancelable(true);
                    
                    builder.setPositiveButton(R.string.STRING_OK, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which) 
                        {
                            // A non-empty value is written only if active is set; an empty box
                            // writes "" and clears the stored URL.
                            if(url.length() > 0)
                            {
                                if(active!=null)
                                {
                                    AccountInterface.getObject().updateAccount(active, "HiddenLicenseURL", url);
                                }
                            }
                            else
                            {
                                AccountInterface.getObject().updateAccount(active, "HiddenLicenseURL", "");
                            }

                            // Both buttons finish the activity. Because the dialog is cancelable,
                            // dismissing it with Back or an outside touch leaves the screen open.
                            HiddenSettings.this.finish();
                        }
                    });
                    
                    builder.setNegativeButton(R.string.STRING_CANCEL, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which) 
                        {
                            HiddenSettings.this.finish();
                        }
                    });
                    builder.show();
                }
            break;
            // Leaves at once, with no dialog and no write.
            case R.id.cancelhiddenButton:
                finish();
            break;
        }
    }
}
