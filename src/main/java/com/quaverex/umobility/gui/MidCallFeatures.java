/*
 * Shows a small menu of actions for one active call: the call's number arrives in the intent's
 * type and its line ("MidCall1" or "MidCall2") in the intent's action. The activity binds to the
 * GuiManager service, and builds its buttons only after the service connects, because the buttons
 * depend on the shared midCallLines_ state. Each action either sends a RequestData message to
 * CoreEngine.messageQueue_CORE and finishes, or first opens a dialog and sends from its handler.
 * Sending an action sets the line's isFeatureAvailable to false. The activity finishes itself when
 * paused or stopped, and unbinds in onDestroy.
 */
package com.quaverex.umobility.gui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.text.InputType;

import com.quaverex.umobility.R;
import com.quaverex.umobility.core.CoreEngine;
import com.quaverex.umobility.core.RequestData;
import com.quaverex.umobility.gui.incall.Contact;
import com.quaverex.umobility.util.Config;
import com.quaverex.umobility.util.LogWriter;

public class MidCallFeatures extends Activity implements DialogInterface.OnClickListener, View.OnClickListener {

    LinearLayout layout_;
    private GuiManager guimanager = null;
    EditText transferText;
    AlertDialog midCall;
    AlertDialog transDialog = null;
    String number = "";
    String midCallLine = "";
    final int BIND_ADJUST_WITH_ACTIVITY = 0x00000080;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        number = getIntent().getType();
        midCallLine = getIntent().getAction();
        
        setTitle("Select Feature : "+number);
        if(LogWriter.isValidLevel(Log.INFO))
            LogWriter.write("MidCall Number : " + number + ", MidCall Line :: " + midCallLine);
        
        try
        {
            // Binding with flags 0 does not create the service, so the menu stays empty until a
            // running GuiManager connects. The application context is used here and again in
            // onDestroy, so both calls refer to the same binding.
            Intent init = new Intent(MidCallFeatures.this,GuiManager.class);
            getApplicationContext().bindService(init, mConnection, 0);
        }
        catch(Exception e)
        {
            if(LogWriter.isValidLevel(Log.INFO))
                LogWriter.write("MidCallFeatures bindService e :: "+e.toString());
        }
    
        // The layout starts empty, and setLayout fills it from onServiceConnected.
        layout_ = new LinearLayout(this);
        setContentView(layout_);
    }

    /**
     * Requires guimanager to be non-null. Each tag is the string resource id, so onClick matches
     * buttons by id rather than by their displayed text. Every button's enabled state follows the
     * selected line's isFeatureAvailable.
     */
    private void setLayout() {
        layout_.setOrientation(LinearLayout.VERTICAL);
        if(LogWriter.isValidLevel(Log.INFO))
            LogWriter.write("MidCallLine 1 : isHoldAvailable : " +guimanager.midCallLines_[0].isHoldAvailble);
        if(LogWriter.isValidLevel(Log.INFO))
            LogWriter.write("MidCallLine 2 : isHoldAvailable : " +guimanager.midCallLines_[1].isHoldAvailble);
        // For example, action "MidCall2" with midCallLines_[1].isHoldAvailble true gives Hold and
        // Transfer, plus Move when a line is free.
        if(( midCallLine.equals("MidCall1") && guimanager.midCallLines_[0].isHoldAvailble)
                || ( midCallLine.equals("MidCall2") && guimanager.midCallLines_[1].isHoldAvailble))
        {
            for(int i=0;i<=2;i++)
            {
                Button bt = new Button(this);
                bt.setOnClickListener(this);
                if(midCallLine.equals("MidCall1"))
                    bt.setEnabled(guimanager.midCallLines_[0].isFeatureAvailable);
                else
                    bt.setEnabled(guimanager.midCallLines_[1].isFeatureAvailable);
                if(i==0){
                    bt.setText(R.string.Hold);
                    bt.setTag(R.string.Hold);
                    layout_.addView(bt);
                }
                else if(i==1){
                    bt.setText(R.string.Transfer);
                    bt.setTag(R.string.Transfer);
                    layout_.addView(bt);
                }
                else if(i==2 )
                {
                    // Move is offered only while at least one line is free
                    if(!guimanager.midCallLines_[0].isLineInUse_ ||!guimanager.midCallLines_[1].isLineInUse_)
                    {
                        bt.setText(R.string.Move);
                        bt.setTag(R.string.Move);
                        layout_.addView(bt);
                    }
                }   
            }
        }
        else
        {
            // When hold is not available, only UnHold and Transfer are shown, and Move is never
            // offered.
            for(int i=0;i<=1;i++)
            {
                Button bt = new Button(this);
                bt.setOnClickListener(this);
                if(midCallLine.equals("MidCall1"))
                    bt.setEnabled(guimanager.midCallLines_[0].isFeatureAvailable);
                else
                    bt.setEnabled(guimanager.midCallLines_[1].isFeatureAvailable);
                
                if(i==0){
                    bt.setText(R.string.UnHold);
                    bt.setTag(R.string.UnHold);
                }
                else if(i==1){
                    bt.setText(R.string.Transfer);
                    bt.setTag(R.string.Transfer);
                }
                layout_.addView(bt);
            }
        }
    }
    
    @Override
    public void onPause()
    {
        super.onPause();
        // Finishing on pause and on stop means the menu never outlives losing the foreground, so
        // each use needs a new launch.
        finish();
    }
    
    @Override
    public void onStop()
    {
        super.onStop();
        finish();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // A non-null transDialog means the transfer dialog was opened before, so a new one is
        // built. Any number left in Contact.phoneNumber is copied into it and then cleared, so
        // that number is used only once.
        if (null != transDialog) {
            onTransferCall();
            if (!Contact.phoneNumber.equals("")) {
                transferText.setText(Contact.phoneNumber);
                Contact.phoneNumber = "";
            }
        }
    }

    /**
     * Hold and unhold identify the call by its number, with lineNumber_ -1 rather than a line
     * index, and differ only in event_.
     */
    private void onHoldCall() {
        RequestData msg = new RequestData();
        msg.event_= 610;
        msg.dialNumber_ = number;
        msg.lineNumber_ = -1;
        CoreEngine.messageQueue_CORE.putMessage(msg);
    }
    
    private void onUnHoldCall() {
        RequestData msg = new RequestData();
        msg.event_= 611;
        msg.dialNumber_ = number;
        msg.lineNumber_ = -1;
        CoreEngine.messageQueue_CORE.putMessage(msg);
    }
    
    private void onMoveCall()
    {
        // Count the configured device mobility numbers
        int j = 0;
        // The first pass over the fixed keys DM_Number1 to DM_Number10 only counts the non-empty
        // entries, so the arrays are sized exactly. For example, with only DM_Number2 and
        // DM_Number7 set, j is 2, index 0 comes from key 2 and index 1 from key 7.
        for( int i=0;i<10;i++)
        {
            if(!Config.getValue("DM_Number"+(i+1)).equals(""))
                j++;
        }
        if(j!=0)
        {
            String[] dmList = new String[j];
            String[] dmListNumber = new String[j];
            String contactName;
            int k=0;
            for( int i=0;i<10;i++)
            {
                if(!Config.getValue("DM_Number"+(i+1)).equals(""))
                {
                    contactName = DeviceMobilityList.getNameFromNumber(Config.getValue("DM_Number"+(i+1)));
                    // The label prefers the contact name, while dmListNumber keeps the raw number
                    // at the same index, so the chosen item maps back to a number.
                    if(contactName!=null && !contactName.equals(""))
                        dmList[k]=contactName;
                    else
                        dmList[k]=Config.getValue("DM_Number"+(i+1));
                    dmListNumber[k]=Config.getValue("DM_Number"+(i+1));
                    k++;
                }
                    
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.select_device_mobility_number);
            builder.setIcon(android.R.drawable.list_selector_background);
            builder.setItems(dmList,new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    String moveNumber = dmListNumber[item].toString();
                    // The move request is sent only when the enterprise is available, but the
                    // activity finishes after any pick.
                    if(guimanager.isEnterpriseAvailable())
                    {
                        RequestData msg = new RequestData();
                        msg.event_= 619;
                        msg.number_= moveNumber;
                        CoreEngine.messageQueue_CORE.putMessage(msg);
                        if(midCallLine.equals("MidCall1"))
                            guimanager.midCallLines_[0].isFeatureAvailable=false;
                        else
                            guimanager.midCallLines_[1].isFeatureAvailable=false;
                    }
                    finish();
                }
            });
    
            
            AlertDialog alert = builder.create();
            alert.show();
        }
        else
            Toast.makeText(uMobilityContextProvider.getContext(), R.string.no_device_mobility_number, Toast.LENGTH_LONG).show();

        
    }

    private void onTransferCall() {
        // The field is replaced on each call, so the dialog handler always reads the newest text
        // box.
        transferText = new uMobAutoCompleteTextView(this,null);
        
        transferText.setInputType(InputType.TYPE_CLASS_PHONE);
        transDialog = new AlertDialog.Builder(this)
                .setTitle(this.getString(R.string.Transfer_To))
                .setView(transferText)
                .setPositiveButton(R.string.Transfer, this)
                .setNegativeButton(android.R.string.cancel, this)
                .show();
    }

    public void onClick(View v) {
        // Hold and UnHold fall through to disable the line's features and finish. Transfer and
        // Move return early because their dialogs decide later.
        if (v.getTag().equals(R.string.Hold))
            onHoldCall();
        else if(v.getTag().equals(R.string.UnHold)) {
            onUnHoldCall();
        } else if (v.getTag().equals(R.string.Transfer))
        {
            onTransferCall();
            return;
        }
        else if (v.getTag().equals(R.string.Move))
        {
            onMoveCall();
            return;
        }
        if(midCallLine.equals("MidCall1"))
            guimanager.midCallLines_[0].isFeatureAvailable=false;
        else
            guimanager.midCallLines_[1].isFeatureAvailable=false;
        finish();
    }

    public void onClick(DialogInterface dialog, int which) {
        // An empty target sends nothing and leaves the activity open. A transfer carries both the
        // current call number and the target number.
        if (which == DialogInterface.BUTTON_POSITIVE && transferText.getText().toString().length() > 0)
        {
            RequestData msg = new RequestData();
            msg.event_= 617;
            msg.lineNumber_ = -1;
            msg.dialNumber_ = number;
            msg.number_= transferText.getText().toString();
            CoreEngine.messageQueue_CORE.putMessage(msg);
            if(midCallLine.equals("MidCall1"))
                guimanager.midCallLines_[0].isFeatureAvailable=false;
            else
                guimanager.midCallLines_[1].isFeatureAvailable=false;
            finish();
        } else if (which == DialogInterface.BUTTON_NEUTRAL)
        {
            TransferToContact();
        }else if (which == DialogInterface.BUTTON_NEGATIVE)
        {
            // Cancel closes the dialog and the whole menu.
            transDialog.dismiss();
            finish();
        }
    }

    private void TransferToContact() {
        Intent contact = new Intent(MidCallFeatures.this, Contact.class);
        startActivity(contact);
        contact.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }
    
    private ServiceConnection mConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName name, IBinder service) {
            if(LogWriter.isValidLevel(Log.INFO))
                LogWriter.write("Mid Call Features get Connected");
            // This registers this activity and its call number with GuiManager before the buttons
            // are built.
            guimanager = ((GuiManager.coreBinder) service).getService();
            guimanager.setMidCallFeaturesInstance(MidCallFeatures.this,number);
            setLayout();
        }

        public void onServiceDisconnected(ComponentName name) {
            if(LogWriter.isValidLevel(Log.INFO))
                LogWriter.write("Mid Call Features get DisConnected");
            // The registration is cleared before the reference is dropped.
            guimanager.setMidCallFeaturesInstance(null,number);
            guimanager = null;
            finish();
        }
    };
    
    /**
     * A public wrapper, so code holding this instance can close the menu.
     */
    public void finishActivity()
    {
        finish();
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if(LogWriter.isValidLevel(Log.INFO))
            LogWriter.write("MidCallFeatures onDestroy");
        try
        {
            // A failed unbind, for example when binding never succeeded, is only logged.
            getApplicationContext().unbindService(mConnection);
        }
        catch(Exception e)
        {
            if(LogWriter.isValidLevel(Log.INFO))
                LogWriter.write("MidCallFeatures unbindService e :: "+e.toString());
        }
    }
}
