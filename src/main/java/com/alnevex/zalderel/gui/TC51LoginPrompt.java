/*
 * A borderless, semi-transparent login prompt that collects username, password, server address and
 * tenant, pre-filling the username from the active account. On OK, an empty username shows a toast
 * and keeps the prompt open. Otherwise the active account's fields are overwritten and saved. Then
 * either provisioning runs with all four inputs or, on other devices, the account's registration
 * is reset. Both buttons finish the activity, and back does nothing.
 */
package com.alnevex.zalderel.gui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zalderel.swig.RTCLogger;
import com.quaverex.umobility.R;
import com.alnevex.zalderel.ApplicationResource;
import com.alnevex.zalderel.ZaldeRel;
import com.alnevex.zalderel.gui.DataStorage.AccountInterface;

public class TC51LoginPrompt extends Activity implements View.OnClickListener {

    EditText etUsername_;
    EditText etPassword_;
    EditText etOTAIP_;
    EditText etTenant_;

    Button buttonOk_;
    Button buttonCancel_;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Not-touch-modal lets touches outside the window pass through to whatever is behind it.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        this.getWindow().setBackgroundDrawable(ApplicationResource.getTransparentLayoutBackground(95));

        setContentView(R.layout.tc_login_prompt);

        etUsername_ = (EditText) findViewById(R.id.tc_username);

        etPassword_ = (EditText) findViewById(R.id.tc_password);

        etOTAIP_ = (EditText) findViewById(R.id.tc_webproxy);

        etTenant_ = (EditText) findViewById(R.id.tc_tenant);

        buttonOk_ = (Button) findViewById(R.id.tc_login_ok);
        buttonOk_.setOnClickListener(this);

        buttonCancel_ = (Button) findViewById(R.id.tc_cancel_dialog);
        buttonCancel_.setOnClickListener(this);

        // The server field starts with a fixed default and the tenant starts blank, regardless of
        // what the account holds.
        etOTAIP_.setText("ota-server.example");
        etTenant_.setText("");

        Account activeAccount = AccountInterface.getObject().getActiveAccount();
        if( activeAccount != null) {
            // Slot 3 is the same field that OK overwrites with the new username, so reopening the
            // prompt shows the last entry; a non-null string is assumed here.
            String username = activeAccount.getStringValues(3);
            if(username.length() > 0) {
                etUsername_.setText(username);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The back key is ignored; the prompt closes only through its buttons.
        return;
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.tc_cancel_dialog) {

            finish();

        } else if (v.getId() == R.id.tc_login_ok) {

            String newUsername = etUsername_.getText().toString();
            String newPassword = etPassword_.getText().toString();
            String newOTAIP    = etOTAIP_.getText().toString();
            String newTenant   = etTenant_.getText().toString();

            if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
                RTCLogger.getLogger().info("New Username :: " + newUsername);
            }

            // Only the username is checked; an empty password or tenant is accepted.
            if (TextUtils.isEmpty(newUsername)) {
                Toast.makeText(this, R.string.LOGIN_POPUP_MESSAGE, Toast.LENGTH_LONG).show();
                return;
            }

            Account activeAccount = AccountInterface.getObject().getActiveAccount();
            // With no active account nothing is saved or provisioned, yet the prompt still closes
            // below.
            if(activeAccount != null) {
                if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
                    RTCLogger.getLogger().info("ResetActiveAccount :: ");
                }
                activeAccount.setStringValues(3, newUsername);
                activeAccount.setStringValues(4, newPassword);
                activeAccount.setStringValues(13, newTenant);
                // These two slots are reset to fixed values on every login.
                activeAccount.setStringValues(121, "");
                activeAccount.setINTValues(122, 80);
                // Persisted before the device-specific step below runs.
                AccountInterface.getObject().updateAccount(activeAccount);

                if( ZaldeRel.isDeviceTC ) {
                    // The server address entered in the prompt is used only on this path; the
                    // other branch never reads it.
                    GUIController.tc51Prov_.doProv(newUsername, newPassword, newOTAIP, newTenant);
                } else {
                    // MainActivity may not exist yet, in which case re-registration is skipped.
                    if( MainActivity.getInstance() != null) {
                        MainActivity.getInstance().resetActiveAccountRegistration();
                    }
                }
            }

            finish();
        }
    }
}
