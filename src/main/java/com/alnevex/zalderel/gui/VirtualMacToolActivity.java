/*
 * Shows the device's assigned identifier and, only while the stored tool-reset flag is 0, lets the
 * user generate a new one through NativeInterface and save it after confirming. onCreate hides
 * every control and then reveals either the generate path or the error-and-close path. onClick
 * handles close, generate and save, and genMAC carries the value between them. Saving stores the
 * identifier and sets the flag to 1, so later launches show the error path.
 */
package com.alnevex.zalderel.gui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaverex.umobility.R;
import com.alnevex.zalderel.NativeInterface;
import com.alnevex.zalderel.gui.DataStorage.DeviceInterface;
import com.alnevex.zalderel.gui.settings.DeviceSettings;
import com.alnevex.zalderel.utility.CommonUtils;

public class VirtualMacToolActivity  extends Activity implements View.OnClickListener{

	private TextView macaddress_ , helptext_;

	private Button closeButton_,generateButton_,generateSaveButton_ ;

	private LinearLayout error_layout  , linear_genmac;

	/**
	 * Most recently created instance, set in onCreate and returned by getInstance.
	 */
	private static VirtualMacToolActivity vMacActivity;

	/**
	 * Holds the current identifier after onCreate and the generated one after the generate button
	 * is pressed; save writes whatever it holds.
	 */
	String genMAC = "";

	DeviceInterface DeviceData = null;

	DeviceSettings setting = null;


	public static VirtualMacToolActivity getInstance()
	{
		return vMacActivity;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		vMacActivity = this;
		setContentView(R.layout.virtaul_mac_tool);
		genMAC="";
		/** initialize variables **/
		macaddress_ = (TextView)findViewById(R.id.virtualmactooltxt);

		helptext_ = (TextView)findViewById(R.id.virtualmactooltxthelp);

		generateButton_ = (Button) findViewById(R.id.virtualmactoolbtn);

		generateSaveButton_ = (Button) findViewById(R.id.virtualmactoolsavebtn);

		closeButton_ = (Button) findViewById(R.id.closevrtualbtn);

		error_layout = (LinearLayout) findViewById(R.id.linear_error);

		linear_genmac = (LinearLayout) findViewById(R.id.linear_genmac);

		// Everything starts hidden so that only the branch chosen below becomes visible.
		generateSaveButton_.setVisibility(View.GONE);
		closeButton_.setVisibility(View.GONE);
		generateButton_.setVisibility(View.GONE);
		error_layout.setVisibility(View.GONE);
		linear_genmac.setVisibility(View.GONE);
		helptext_.setVisibility(View.GONE);

		closeButton_.setOnClickListener(this);

		genMAC = CommonUtils.getDeviceMacAddress(false);
		if(genMAC.length() > 0)
		{
			macaddress_.setText("Assigned unique ID: " + genMAC);
		}
		DeviceData = DeviceInterface.getObject();
		// Stays 0 when device data or settings are missing, which shows the generate path.
		int istoolReset = 0;
		if(DeviceData != null)
		{
			setting = DeviceData.getDeviceSettings();
			if(setting != null)
			{
				istoolReset = setting.istoolReset();
			}
		}
		if(istoolReset == 0)
		{
			helptext_.setVisibility(View.VISIBLE);
			linear_genmac.setVisibility(View.VISIBLE);
			generateButton_.setVisibility(View.VISIBLE);
			generateButton_.setOnClickListener(this);
		}
		else
		{
			error_layout.setVisibility(View.VISIBLE);
			closeButton_.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.closevrtualbtn:
			finish();
			break;

		case R.id.virtualmactoolbtn:
			genMAC = NativeInterface.getObject().generateMac();
			// The save button appears only after a non-empty identifier has been generated.
			if(genMAC.length() > 0)
			{
				macaddress_.setText("Generated unique ID: " + genMAC);
				generateSaveButton_.setVisibility(View.VISIBLE);
				generateSaveButton_.setOnClickListener(this);
			}
			break;

		case R.id.virtualmactoolsavebtn:
			// Cancel only dismisses the dialog, Yes saves, and No closes the whole screen.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Are you sure you want to change this ?");
			builder.setCancelable(true);
			builder.setNegativeButton(R.string.STRING_CANCEL,null);

			builder.setPositiveButton(R.string.STRING_YES,new DialogInterface.OnClickListener(){

				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(genMAC.length() > 0)
					{
						// Settings are read again rather than reused from onCreate. The UI
						// switches to the restart message even when no settings object is
						// available.
						DeviceSettings local_setting = (DeviceData != null) ? DeviceData.getDeviceSettings() : null;
						if(local_setting != null)
						{
							local_setting.setDeviceMAC(genMAC);
							// A flag of 1 makes the next onCreate show the error layout instead of
							// the generate controls.
							local_setting.settoolReset(1);
							DeviceData.insertDeviceSeetings(local_setting);
						}
						linear_genmac.setVisibility(View.GONE);
						helptext_.setText(R.string.STRING_MAC_GEN_RESTART);
						closeButton_.setVisibility(View.VISIBLE);
					}
				}
			});
			builder.setNeutralButton(R.string.STRING_NO,new DialogInterface.OnClickListener(){

				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
			builder.show();
			break;

		default:
			break;
		}
	}
}
