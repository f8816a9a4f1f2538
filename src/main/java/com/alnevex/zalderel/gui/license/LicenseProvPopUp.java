/*
 * Asks whether to apply provisioned account settings. Confirming pushes the account from
 * AccountSettingsShareStorage into AccountInterface, rebuilds its dial plan and proxy lists, and
 * then restarts the active account through the running service; declining changes nothing. Either
 * way GUIController.isProvisioningFromResponse_ is cleared and the popup finishes. The static
 * licensePopUp_ lets other code reach the open popup and close it.
 */
package com.alnevex.zalderel.gui.license;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zalderel.swig.RTCLogger;
import com.quaverex.umobility.R;
import com.alnevex.zalderel.gui.Account;
import com.alnevex.zalderel.gui.AccountSettingsShareStorage;
import com.alnevex.zalderel.gui.DataStorage.AccountInterface;
import com.alnevex.zalderel.gui.GUIController;
import com.alnevex.zalderel.service.ServiceManager;

public class LicenseProvPopUp extends Activity implements View.OnClickListener {

    Button button_yes_;
    Button button_no_;
    /**
     * Set in onCreate and never cleared here, so it keeps the last created popup.
     */
    static LicenseProvPopUp licensePopUp_=null;




    public static LicenseProvPopUp getInstance() {
        return licensePopUp_;
    }

    @Override

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.license_prov_pop_up);
        licensePopUp_ = this;
        TextView title = (TextView) findViewById(R.id.license_alert_title);
        String str = getResources().getString(R.string.APP_NAME)+" "+ getResources().getString(R.string.STRING_ALERT);
        title.setText(str);

        button_yes_ = (Button) findViewById(R.id.prov_yes);
        button_yes_.setOnClickListener(this);

        button_no_ = (Button) findViewById(R.id.prov_no);
        button_no_.setOnClickListener(this);

        setFinishOnTouchOutside(false);

    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.prov_yes:

                // The account comes from AccountSettingsShareStorage; AccountInterface only has to
                // exist to receive it.
                if(AccountInterface.getObject() != null) {
                    Account account = AccountSettingsShareStorage.getUniqueInstance().getAccount();

                    if (RTCLogger.getLogger().isLogEnableFor(10000)) {
                        RTCLogger.getLogger().debug("UPDATE_ACCOUNT");
                    }
                    // Update, dial-plan rebuild and proxy-list update run in this order on the
                    // same account; the proxy lists get the account's long value 1.
                    AccountInterface.getObject().updateAccount(account);
                    AccountInterface.getObject().reStructureDialPlan(account);
                    AccountInterface.getObject().updateProxyLists(account, account.getLongValues(1));
                }

                if (ServiceManager.getInstance().getService() != null) {
                    // Deactivating and then activating restarts the active account after its
                    // stored settings change; this is skipped when no service is running.
                    ServiceManager.getInstance().getService().getGUIController().deactivateActiveAccount();
                    ServiceManager.getInstance().getService().getGUIController().activateActiveAccount();
                }

                break;

            case R.id.prov_no:

                break;

            default:
                break;
        }
        // Cleared for both answers, just before the popup finishes.
        GUIController.isProvisioningFromResponse_=false;
        finish();
    }

    public void closeProvPopUp(){
        finish();
    }

}
