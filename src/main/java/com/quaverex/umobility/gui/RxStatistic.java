/*
 * Debug screen for the audio receive path that reads and tunes public static fields of
 * RTPMediaReceiver. It shows buffer sizes, thresholds, drop counters, jitter and packet loss, and
 * refreshes them once a second while the activity is resumed. The save button writes four edited
 * fields (max local buffer, max player buffer, thresholds A and B) back to RTPMediaReceiver.
 * onStart() looks up the views before the first updateData(), and the Handler loop assumes those
 * views are already bound.
 */
package com.quaverex.umobility.gui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quaverex.media.RTPMediaReceiver;
import com.quaverex.umobility.R;

public class RxStatistic extends Activity implements View.OnClickListener
{

    EditText rxBuff;
    EditText localMaxBuff;
    EditText playerMaxBuff;
    EditText localBuff;
    EditText playerBuff;
    EditText thresholdA;
    EditText thresholdB;
    EditText counterB;
    EditText counterA;
    EditText txBuff;
  
    Button save;

    TextView rxJitter;
    TextView rxPacketLoss;

    /**
     * Set in onResume() and cleared in onPause(); handleMessage() reposts only while it is true,
     * so the loop stops after one more tick once paused.
     */
    boolean isActive  = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.rxstatistic);
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        rxBuff = (EditText) findViewById(R.id.totalrxbuff_et);
        localMaxBuff = (EditText) findViewById(R.id.localmaxbuff_et);
        playerMaxBuff = (EditText) findViewById(R.id.playermaxbuff_et);
        localBuff = (EditText) findViewById(R.id.localgap_et);
        playerBuff = (EditText) findViewById(R.id.playergap_et);
        thresholdA = (EditText) findViewById(R.id.thresholda_et);
        thresholdB = (EditText) findViewById(R.id.thresholdb_et);
        counterB = (EditText) findViewById(R.id.dropcounterb_et);
        counterA = (EditText) findViewById(R.id.dropcountera_et);
        // Saving is only triggered by this button; typing into the fields has no effect until it
        // is pressed.
        save = (Button) findViewById(R.id.save);
        save.setOnClickListener(this);
        rxJitter = (TextView) findViewById(R.id.rtcp_jitter);
        rxPacketLoss = (TextView) findViewById(R.id.rtcp_packetloss);

        updateData();
    }

    @Override
    protected void onResume()  {
      super.onResume();
      isActive = true;
      // Clears any message still pending from an earlier resume, so a quick pause and resume does
      // not start a second refresh loop.
      handler.removeMessages(0);
      handler.sendEmptyMessageDelayed(0,1000);
    }


    @Override
    protected void onPause()
    {
        super.onPause();
        isActive = false;
    }


    /**
     * A Handler created without a Looper binds to the thread running the activity's field
     * initialisers, the main thread, so updateData() touches views on the UI thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg)
        {
           updateData();
           if(isActive) {
               handler.sendEmptyMessageDelayed(0,1000);
           }
        }
    };


    public void updateData()
    {
        // The total buffer is the player gap plus the local buffer; for example geap 3 and
        // localBuff 5 show as 8.
        rxBuff.setText(Integer.toString(RTPMediaReceiver.geap + RTPMediaReceiver.localBuff));
        localMaxBuff.setText(Integer.toString(RTPMediaReceiver.maxLocalBufferSize));
        playerMaxBuff.setText(Integer.toString(RTPMediaReceiver.maxPlayerBufferSize));
        localBuff.setText(Integer.toString(RTPMediaReceiver.localBuff));
        playerBuff.setText(Integer.toString(RTPMediaReceiver.geap));
        // thresholdA is narrowed to int for display, so any part beyond the integer is not shown.
        thresholdA.setText(Integer.toString((int)RTPMediaReceiver.thresholdA));
        thresholdB.setText(Integer.toString(RTPMediaReceiver.thresholdB));
        counterA.setText(Integer.toString(RTPMediaReceiver.dropCounterA));
        counterB.setText(Integer.toString(RTPMediaReceiver.dropCounterB));
        // "%02f" has a minimum width of 2 and the default six decimals, so a jitter of 1.5 shows
        // as "1.500000"; both formats use the default locale's decimal separator.
        rxJitter.setText(String.format("%02f",RTPMediaReceiver.iJitter));
        rxPacketLoss.setText(String.format("%f",RTPMediaReceiver.packetLoss));
    }


    /**
     * Fields are parsed in order, and the first unparsable one stops the rest. If thresholdA holds
     * "x", both max sizes are updated but neither threshold is. Nothing is shown to the user on
     * failure.
     */
    public void updateVariable()
    {
        try {
        RTPMediaReceiver.maxLocalBufferSize = Integer.parseInt(localMaxBuff.getText().toString());
        RTPMediaReceiver.maxPlayerBufferSize = Integer.parseInt(playerMaxBuff.getText().toString());
        RTPMediaReceiver.thresholdA = Integer.parseInt(thresholdA.getText().toString());
        RTPMediaReceiver.thresholdB = Integer.parseInt(thresholdB.getText().toString());
        } catch (NumberFormatException e) {
        }
    }

    @Override
    public void onClick(View view) {
        updateVariable();

    }
}
