/*
 * An activity that asks how to place a call to the number given in the "number" intent extra.
 * onCreate reads that number and wires three buttons: app call, cellular call and cancel. It
 * labels the cellular button with the operator name from the running service's NetworkListener.
 * Every click goes through onClick. A cellular click goes to GUIController.placeCellCall. An app
 * click picks MakeCall, placeEnsipCall or a hand-off to MainActivity. Every branch, cancel
 * included, ends with finish().
 */
package com.alnevex.zalderel.gui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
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
import com.alnevex.zalderel.network.NetworkListener;
import com.alnevex.zalderel.service.ServiceManager;

/*
 * Dialog to choose how a call to a number is placed
 */
public class CallPreference extends Activity implements android.view.View.OnClickListener
{
	/**
	 * Keeps its empty default when the launching intent has no extras at all.
	 */
	String phoneNumber = "";
	Dialog dialog = null;

    /**
     * onCreate
     *
     * @param savedInstanceState - Bundle
     */
	protected void onCreate(Bundle savedInstanceState)
	{
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG) )
		{
			RTCLogger.getLogger().debug(">>");
				
		}

		super.onCreate(savedInstanceState);
		
		// Must run before setContentView, which is why the window feature is requested first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.call_preference);
		getWindow().setBackgroundDrawable(ApplicationResource.getTransparentLayoutBackground(95));
		setTitle(R.string.TITLE_CALL_PREFERENCE);
		Bundle b = getIntent().getExtras();
		if ( b != null )
		{
			phoneNumber = b.getString("number");
		}
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
		{
			RTCLogger.getLogger().info("Phone Number :: " + phoneNumber);
		}
			
		LinearLayout layout =  (LinearLayout) findViewById(R.id.button_mlc);
		layout.setOnClickListener(this);

		layout =  (LinearLayout) findViewById(R.id.button_cellpreference);
		TextView cellText =  (TextView) findViewById(R.id.celltext);

		// The operator name is shown only when the service and its network listener both exist;
		// otherwise the label keeps its layout text.
		if(ServiceManager.getInstance().getService() != null){
			final NetworkListener nl = ServiceManager.getInstance().getService().getNetworkListner();
			if(nl != null)
				cellText.setText(nl.getNetworkOperatorName());
		}
		layout.setOnClickListener(this);

		layout =  (LinearLayout) findViewById(R.id.button_cancel);
		layout.setOnClickListener(this);
		// Touches outside the window do not close it, so the buttons or Back are the only ways
		// out.
		setFinishOnTouchOutside(false);
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG) )
		{
			RTCLogger.getLogger().debug("<<");
				
		}

	}

    /**
     * onClick
     *
     * @param view - View
     *
     */
	public void onClick(View view)
	{
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG) )
		{
			RTCLogger.getLogger().debug("=="); 
		}
			

		// No branch returns early, so every click, including an unknown id, reaches finish()
		// below.
		switch (view.getId())
		{
			case R.id.button_cancel:
			{
				if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
				{
					RTCLogger.getLogger().info("Button Cancel");
				}
					

				break;
			}
			case R.id.button_cellpreference:
			{
				if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
				{
					RTCLogger.getLogger().info("Button Cellular");
				}
					

				GUIController.placeCellCall(phoneNumber);
				break;
			}
			case R.id.button_mlc:
			{
				if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
				{
					RTCLogger.getLogger().info("Button uMobility");
				}
			// Before any app call is tried, posts (-1, "EULA") to the main activity through the
			// service's GUIController.
			if (ServiceManager.getInstance().getService() != null)
				ServiceManager.getInstance().getService().getGUIController().postToMainActivity(-1, "EULA");

				// An app call is attempted only when GUIController.guiLines_ is empty; with any
				// line present, nothing is placed and the activity just closes.
				if(GUIController.guiLines_.size() == 0)
				{
					/// Get Account from DataStorage.
					Account account = AccountInterface.getObject().getActiveAccount();

					if((ServiceManager.getInstance().getService() != null) && (ServiceManager.getInstance().getService().getGUIController() != null) )
					{
						GUIController controller = ServiceManager.getInstance().getService().getGUIController();

						// A registered user calls straight through MakeCall; every other case ends
						// in placeEnsipCall or a hand-off to MainActivity.
						if(controller.isUserRegistered())
						{
							controller.MakeCall(phoneNumber);
						}
						else
						{
							// Trace: network state 102, server type 5, an active account and
							// account.getINTValues(83) == 0 give the MainActivity hand-off. The
							// same case with a nonzero value calls placeEnsipCall. Any other state
							// or server type, or no account, also calls placeEnsipCall.
							if(GUIController.networkDetails_.getNetworkState() == 102)
							{
								// Check if ENSIP Registration required
								if(account != null && 5 == ZaldeRel.serverType_)
								{

									if(account.getINTValues(83) != 0)
									{
										controller.placeEnsipCall(phoneNumber,0);
									}
									else
									{
										if((MainActivity.getInstance() != null))
										{
											// A running MainActivity gets the number as
											// message.obj with what = 14.
											Message message = Message.obtain();
											message.what = 14;
											message.obj = phoneNumber;
											MainActivity.getInstance().sendData(message);
										}
										else
										{
											// MainActivity is not running, so it is started with
											// SHOW_ENSIP_OPTION and NUMBER extras that carry the
											// same request. NEW_TASK lets the provider's context
											// start it even when that context is not an Activity.
											Intent mainActivityIntent = new Intent(ZaldeRelContextProvider.getContext(), MainActivity.class);
											mainActivityIntent.putExtra("SHOW_ENSIP_OPTION", true);
											mainActivityIntent.putExtra("NUMBER", phoneNumber);
											mainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											ZaldeRelContextProvider.getContext().startActivity(mainActivityIntent);
										}
									}
								}
								else
								{
									controller.placeEnsipCall(phoneNumber,0);
								}
							}
							else
							{
								controller.placeEnsipCall(phoneNumber,0);
							}
						}
					}
				}
				break;
			}
			default:
				break;
		}
		// Closes the choice window after the chosen action has been started.
		finish();
	}


    /**
     * onPause
     *
     */
	protected void onPause()
	{
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
		{
			RTCLogger.getLogger().debug("==");
		}
			

		super.onPause();
	}


    /**
     * onStop
     *
     */
	protected void onStop()
	{
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
		{
			RTCLogger.getLogger().debug("==");
		}
			

		super.onStop();
	}


	/**
	 * onDestroy
	 *
	 */
	protected void onDestroy()
	{
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
		{
			RTCLogger.getLogger().debug("==");
		}
			

		super.onDestroy();
	}
}
