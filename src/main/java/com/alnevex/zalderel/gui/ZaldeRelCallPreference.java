/*
 * An activity offering dial-out choices for the NAME and NUMBER intent extras: app call,
 * enterprise call, mobile call or cancel. onCreate shows the name and number in the title. It
 * enables the app and enterprise buttons, with a background and click listener, only when license
 * and registration checks pass. Disabled buttons get no listener, so tapping them does nothing.
 * onClick routes the chosen action and leaves through finishActivity, except when the number is
 * empty. The static zaldeRelCallPreference_ is set in onCreate and cleared only in finishActivity;
 * getInstance returns it.
 */
package com.alnevex.zalderel.gui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalderel.swig.RTCLogger;
import com.quaverex.umobility.R;
import com.alnevex.zalderel.ApplicationResource;
import com.alnevex.zalderel.ZaldeRel;
import com.alnevex.zalderel.gui.DataStorage.AccountInterface;
import com.alnevex.zalderel.service.ServiceManager;
import com.alnevex.zalderel.utility.CommonUtils;

public class ZaldeRelCallPreference extends Activity implements View.OnClickListener
{
	/**
	 * Replaced by the NUMBER extra when extras are present.
	 */
	String number_="";
	String name_ = "";
	LinearLayout uMobCallButton_;
	LinearLayout cancelButton_;
	LinearLayout enterpriseCallButton_;
	LinearLayout mobileCallButton_;
	TextView title_;
	LinearLayout mainLayout_;
	static ZaldeRelCallPreference zaldeRelCallPreference_;

    /**
     * getInstance
     *
     * @return - Return instance of ZaldeRelCallPreference Activity
     */
	public static ZaldeRelCallPreference getInstance()
	{
		return zaldeRelCallPreference_;
	}

    /**
     * onCreate
     *
     * @param savedInstanceState - Bundle
     */
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.zalderel_call_preference);
		
		zaldeRelCallPreference_ = this;
		getWindow().setBackgroundDrawable(ApplicationResource.getTransparentLayoutBackground());
		setFinishOnTouchOutside(false);
		Bundle b = getIntent().getExtras();
		boolean cellSaved = false;
		if ( b != null )
		{
			name_ = b.getString("NAME", "");
			number_ = b.getString("NUMBER");
			// CELL_SAVED defaults to false when absent, which keeps the enterprise button
			// disabled.
			cellSaved = b.getBoolean("CELL_SAVED");
		}
		/// Call Title
		title_ = (TextView) findViewById(R.id.calllogCallTitle);
		// With name "Sales" and number "123" the title reads the dial-out string, " Sales", a
		// newline, then "123". A blank name gives the dial-out string and " 123" on one line.
		if (!name_.trim().equals(""))
		{
			title_.setText(getResources().getString(R.string.STRING_DIALOUT)+ " " + name_ + "\n" + number_);
		}
		else
		{
			title_.setText(getResources().getString(R.string.STRING_DIALOUT)+ " " + number_);
		}
		/// Code to enable uMobility
		mainLayout_ = (LinearLayout)findViewById(R.id.bizCallPreference);
		uMobCallButton_ = (LinearLayout)findViewById(R.id.uMobCallButton);
		// The app button needs an active license plus a running MainActivity whose active user is
		// registered.
		if ( (GUIController.licenseProcess_.isLicenseActive()) &&
				( (MainActivity.getInstance() != null) && (MainActivity.getInstance().isActiveUserRegistered())))
		{
			uMobCallButton_.setBackgroundResource(R.drawable.custom_view);
			uMobCallButton_.setOnClickListener(this);
		}
		else
		{
			uMobCallButton_.setBackgroundResource(R.drawable.disable_custom_view);
		}

		/// Enable enterprise call button
		enterpriseCallButton_ = (LinearLayout)findViewById(R.id.enterpriseCallButton);
		// The enterprise button needs the CELL_SAVED extra and an active license; the mobile and
		// cancel buttons are always clickable.
		if ( (cellSaved == true) && (GUIController.licenseProcess_.isLicenseActive()))
		{
			enterpriseCallButton_.setBackgroundResource(R.drawable.custom_view);
			enterpriseCallButton_.setOnClickListener(this);
		}
		else
		{
			enterpriseCallButton_.setBackgroundResource(R.drawable.disable_custom_view);
		}
		/// mobile call button
		mobileCallButton_ = (LinearLayout)findViewById(R.id.mobileCallButton);
		mobileCallButton_.setOnClickListener(this);
		cancelButton_ = (LinearLayout)findViewById(R.id.calllogCallCancel);
		cancelButton_.setOnClickListener(this);

	}


    /**
     * onClick
     *
     * @param view - View
     *
     */
	public void onClick(View view)
	{
		int itemId = view.getId();
		// An empty number closes through finish() directly, so this path does not clear
		// zaldeRelCallPreference_.
		if (number_.length() <= 0)
		{
			finish();
			return;
		}
		if (itemId == R.id.uMobCallButton)
		{
			// While a transfer is in progress, the number becomes the blind-transfer target and no
			// new call is made.
			if (GUIController.isTransferInitiate() == true)
			{
				CommonUtils.displayToast(getResources().getString(R.string.STRING_TRANSFER_TOWARDS) + " ( " + number_ + ")");
				GUIController.initiateBlindTransfer(number_);
			}
			else if ( (ServiceManager.getInstance().getService() != null) && (!number_.isEmpty()))
			{
				// A new app call is placed only when no enterprise call is active and the active
				// user is registered.
				if (ServiceManager.getInstance().getService().getGUIController().isAnyCallInEnterprise() == false)
				{
                    if (MainActivity.getInstance().isActiveUserRegistered())
                    {
                        ServiceManager.getInstance().getService().getGUIController().MakeCall(number_);
                    }
				}
			}
		}
		else if (itemId == R.id.mobileCallButton)
		{
			GUIController.placeCellCall(number_);
		}
		else if (itemId == R.id.enterpriseCallButton)
		{
			// 4 is View.INVISIBLE, which hides the panel while the enterprise call is started.
			mainLayout_.setVisibility(4);
			/// Get Account from DataStorage.
			Account account = AccountInterface.getObject().getActiveAccount();
			if((ServiceManager.getInstance().getService() != null) && (ServiceManager.getInstance().getService().getGUIController() != null) )
			{
				GUIController controller = ServiceManager.getInstance().getService().getGUIController();
				// Check if ENSIP Registration required
				if(account != null && 5 == ZaldeRel.serverType_ && controller.isUserRegistered())
				{

					if(account.getINTValues(83) == 0)
					{
						Message message = Message.obtain();
						message.what = 14;
						message.obj = number_;
						if((MainActivity.getInstance() != null))
							MainActivity.getInstance().sendData(message);
					}
					else
					{
						controller.placeEnsipCall(number_,0);
					}
				}
				else
				{
					controller.placeEnsipCall(number_,0);
				}
			}
		}
		finishActivity();
	}


    /**
     * finishActivity
     *
     */
	void finishActivity()
	{
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
		{
			RTCLogger.getLogger().debug("==");
		}

		// Cleared before finish() so getInstance stops returning this activity.
		zaldeRelCallPreference_ = null;
		finish();
	}
}
