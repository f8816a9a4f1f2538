/*
 * Shows live call and network diagnostics: the app's CPU share from a single `top` run, the Wi-Fi
 * connection, the three strongest access points with the current SSID, jitter, mean jitter, packet
 * loss, and a call-duration chronometer. onCreate takes the first snapshot and builds a scrolling
 * layout. onStart starts a worker that refreshes the shared fields every 500 ms and posts what=1
 * to handler, which rewrites the text on the main thread. onStop clears the update flag and
 * interrupts the worker, and onStart creates a new one only when none exists.
 */
package com.quaverex.umobility.gui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Chronometer;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quaverex.media.MediaSession;
import com.quaverex.umobility.R;
import com.quaverex.umobility.core.NetworkManager;
import com.quaverex.umobility.gui.incall.CallCard;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class DiagnosticTool extends Activity {

    Thread statisticsThread;
    Chronometer elapsedTime;
    SimpleDateFormat df;
    int ipAddress;
    private String ssid = "";
    private String bssid = "";
    private String cpu = "";
    private String line = "";
    private String cp = "";
    int rssi;
    WifiManager wifi;
    double jitter = 0.0;
    double meanJitter = 0.0;
    int packetLoss;
    private String statistics = "";
    private String currSSID = "";
    private String currBSSID = "00:00:00:00:00:00";
    int id;
    /**
     * Loop condition of StatisticsThread; onStart sets it to true and onStop sets it to false.
     */
    boolean update = true;
    long callDuration = 0;
    DecimalFormat formatter;
    TextView durationText;

    final int FIRST_MENU_ID = Menu.FIRST;
    final int SETTINGS_MENU_ITEM = FIRST_MENU_ID + 1;
    
    LinearLayout layout_;
    LinearLayout callDurationLayout_;
    ScrollView scrollView_;
    final String COMMA = ",";
    final String NULL = "";
    final String PERCENTAGE = "%";
    final String MS = " ms";
    final String CPU = "CPU : ";
    final String SSID = "\nSSID : ";
    final String BSSID = "\nBSSID : ";
    final String RSSI = "\nRSSI : ";
    final String IP_ADDRESS = "\n\nIP ADDRESS : ";
    final String AP1 = "\n\nAP 1 : ";
    final String AP2 = "\nAP 2 : ";
    final String AP3 = "\nAP 3 : ";
    final String JITTER = "\n\nJITTER : ";
    final String MEAN_JITTER = "\nMEAN JITTER : ";
    final String PACKET_LOSS = "\nPACKET LOSS : ";
    final String CALL_DURATION = "CALL DURATION : ";
    final String TOP_COMMAND = "top -n 1 -d 1";
    final String UMOBILITY_PACKAGE = "com.quaverex.umobility";
    
    
    
    TextView tv;
    /**
     * Three slots ordered by signal level and filled by getWifiDetail; getTextString reads indexes
     * 0 to 2, so getWifiDetail must run first.
     */
    public WifiDetails[] wifiDetails = null;


    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.diagnostic_tool);
        // Pads to two integer and two fractional digits, so 3.5 prints as "03.50".
        formatter = new DecimalFormat("00.00");
        jitter = MediaSession.getObj().getJitter();
        meanJitter = MediaSession.getObj().getMeanJitter();
        packetLoss = MediaSession.getObj().getPacketLoss();

        cpu = readUsage();
        WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifi.getConnectionInfo();

        ssid = wifiInfo.getSSID();
        bssid = wifiInfo.getBSSID();
        ipAddress = wifiInfo.getIpAddress();
        rssi = wifiInfo.getRssi();
        
        getWifiDetail();
        scrollView_ = new ScrollView(this);
        layout_ = new LinearLayout(this);
        layout_.setOrientation(LinearLayout.VERTICAL);
        tv = new TextView(this);
        tv.setTextSize(17);
        tv.setText(getTextString());
        layout_.addView(tv);
        callDurationLayout_ = new LinearLayout(this);
        callDurationLayout_.setOrientation(LinearLayout.HORIZONTAL);
        durationText = new TextView(this);
        durationText.setTextSize(17);
        durationText.setText(CALL_DURATION);
        callDurationLayout_.addView(durationText);
        elapsedTime = new Chronometer(this);
        elapsedTime.setTextSize(17);
        callDurationLayout_.addView(elapsedTime);
        layout_.addView(callDurationLayout_);
        scrollView_.addView(layout_);
        setContentView(scrollView_);
        
        // The chronometer copies CallCard's base only when that chronometer exists and the jitter
        // has changed since the read at the start of onCreate. Copying the base makes both
        // chronometers show the same elapsed time.
        if ((null != CallCard.mElapsedTime) && (jitter != MediaSession.getObj().getJitter())) {

            callDuration = CallCard.mElapsedTime.getBase();
            
            elapsedTime.setBase(callDuration);
            elapsedTime.start();
        }

    }

    @Override
    public void onStop() {

        super.onStop();
        if ((statisticsThread != null) && (statisticsThread.isAlive() == true)) {
            try {
                // Clearing update first means that when interrupt wakes the sleep, the
                // InterruptedException is caught inside the loop and the next check of update ends
                // it.
                update = false;
                statisticsThread.interrupt();
                statisticsThread = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onStart() {

        super.onStart();
        // The null check keeps a second worker from starting; onStop sets the field back to null.
        if (statisticsThread == null) {
            update = true;
            statisticsThread = new Thread(new StatisticsThread());
            statisticsThread.start();

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean result = super.onCreateOptionsMenu(menu);
    
        menu.add(0, SETTINGS_MENU_ITEM, 0, R.string.diagnostic_tool_settings).setIcon(
                android.R.drawable.ic_menu_set_as);
        
        return result;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        switch (item.getItemId()) {
        // Opens the settings screen; the event is still passed to super afterwards.
        case SETTINGS_MENU_ITEM:
            Intent next = new Intent(uMobilityContextProvider.getContext(), DiagnosticToolSettings.class);
            startActivity(next);
            break;
        
        }

        return super.onMenuItemSelected(featureId, item);

    }

    private String readUsage() {
        cp = NULL;
        BufferedReader stream = null;

        try {
            // Reads lines until the first one that contains the package name, then keeps the last
            // space-separated token with '%'. In a line such as "... 12% S ...
            // com.quaverex.umobility", cp becomes "12%".
            Process process = Runtime.getRuntime().exec(TOP_COMMAND);
            stream = new BufferedReader(new InputStreamReader(process.getInputStream()));
            line = NULL;
            while (null != (line = stream.readLine())) {
                if (true == line.contains(UMOBILITY_PACKAGE)) {
                    String[] toks = line.split(" ");
                    // the last token containing '%' wins
                    for (int i = 0; i < toks.length; i++) {
                        if (true == toks[i].contains(PERCENTAGE)) {
                        	cp = toks[i];
                        }
                    }
                    break;
                }

            }
        }

        catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (null != stream) {
                    stream.close();
                    stream = null;
                }
            }

            catch (IOException e2) {
                e2.printStackTrace();
            }

        }
        // Returns "" when the command fails or when no line names the package.
        return cp;
    }

    class StatisticsThread extends Thread {

        @Override
        public void run() {
        	
            // On each pass the worker re-reads the media statistics, CPU, connection info and the
            // AP table, then posts a redraw.
            while (update) {
                try {
                    jitter = MediaSession.getObj().getJitter();
                    meanJitter = MediaSession.getObj().getMeanJitter();
                    packetLoss = MediaSession.getObj().getPacketLoss();

                    cpu = readUsage();

                    wifi = (WifiManager) uMobilityContextProvider.getContext().getSystemService(
                            Context.WIFI_SERVICE);
                    if (null != wifi) {
                        ssid = wifi.getConnectionInfo().getSSID();
                        bssid = wifi.getConnectionInfo().getBSSID();
                        ipAddress = wifi.getConnectionInfo().getIpAddress();
                        rssi = wifi.getConnectionInfo().getRssi();
                    }
                    getWifiDetail();
                    
                    // Compares the jitter read at the start of this pass with a fresh read; when
                    // they are equal, the call-duration chronometer is stopped.
                    if ((jitter == MediaSession.getObj().getJitter())) {
                    	elapsedTime.stop();
                    	
                    }
                    Message msg = new Message();
                    msg.what = 1;
                    handler.sendMessage(msg);
                    // Sets the 500 ms refresh interval; an interrupt here is caught below, and the
                    // loop then re-checks update.
                    Thread.sleep(500);
                }

                catch (Exception e) {
                    e.printStackTrace();

                }

            }

        }

    }

    /**
     * Created with the activity, so handleMessage runs on the main thread and is the only place
     * where the worker's values reach tv.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                tv.setText(getTextString());
                break;

        
            }
        }

    };

    /**
     * Needs wifiDetails to be filled; the int IP address is converted for display by
     * NetworkManager.intToIp.
     */
    private String getTextString() {
        statistics = CPU + cpu
                + IP_ADDRESS + NetworkManager.intToIp(ipAddress) + SSID + ssid
                + BSSID + bssid + RSSI + rssi 
                + AP1 + wifiDetails[0].RSSI + ", " + wifiDetails[0].BSSID 
                + AP2 + wifiDetails[1].RSSI + ", " + wifiDetails[1].BSSID 
                + AP3 + wifiDetails[2].RSSI + ", " + wifiDetails[2].BSSID 
                + JITTER + formatter.format(jitter) + MS
                + MEAN_JITTER + formatter.format(meanJitter) + MS
                + PACKET_LOSS + packetLoss + "\n";

        return statistics;
    }
    /**
     * One AP slot. An RSSI of -200 is below any real dBm level, and Updated marks a slot that
     * holds an AP from the current scan.
     */
    public class WifiDetails {
        public String BSSID = "";
        public String SSID = "";
        public int RSSI = -200;
        public boolean Connected = false;
        public boolean Updated = false;
    }


     /**
      * Resets all three slots, then inserts each scan result whose SSID matches the current one in
      * descending level order, dropping the weakest when the table is full. Levels -70, -50, -60
      * give: -70 at 0; then -50 pushes it to 1; then -60 goes to 1 and pushes -70 to 2.
      */
     public void getWifiDetail() {
        if (wifiDetails == null) {
            wifiDetails = new WifiDetails[3];
        }
        int i, j, k;
        for (j = 0; j < wifiDetails.length; j++) {
            if(wifiDetails[j] == null) {
                wifiDetails[j] = new WifiDetails();

            }
            wifiDetails[j].Updated = false;
            wifiDetails[j].SSID = "";
            wifiDetails[j].BSSID = "";
            wifiDetails[j].RSSI = -200;
            wifiDetails[j].Connected = false;
        }
        wifi = (WifiManager) uMobilityContextProvider.getContext().getSystemService(Context.WIFI_SERVICE);
        if (wifi != null) {
            currSSID = wifi.getConnectionInfo().getSSID();
            currBSSID = wifi.getConnectionInfo().getBSSID();
            // Without a current SSID and BSSID, the table keeps its three blank -200 slots.
            if ((currSSID == null) || (currBSSID == null)) {
                return;
            }
            List<ScanResult> scanNetworkList = wifi.getScanResults();
            if (scanNetworkList != null && scanNetworkList.size() > 0) {
                for (i = 0, k = 0, j = 0; i < scanNetworkList.size(); i++) {
                    ScanResult scanResult = scanNetworkList.get(i);
                    String strSSID = scanResult.SSID;
                    //some time name has "" as prefix and suffix
                    strSSID = strSSID.replaceAll("\"", "");
                    //AP with the same SSID as the current network; the table holds at most 3, ordered by signal level
                    if (strSSID.equals(currSSID.replaceAll("\"", ""))) {
                        //loop to update the matching table
                        for (j = 0; j < wifiDetails.length; j++){
                            // A filled slot weaker than the new AP starts an insertion: filled
                            // slots from j downward each move one place, and slot 2's old content
                            // is overwritten.
                            if ((wifiDetails[j].Updated) && (wifiDetails[j].RSSI < scanResult.level)) {
                                for (k = wifiDetails.length - 1; k > j ; k--) {
                                	//shifting all data below by 1
                                	if (wifiDetails[k - 1].Updated) {
                                		wifiDetails[k].SSID = wifiDetails[k - 1].SSID;
                                		wifiDetails[k].BSSID = wifiDetails[k - 1].BSSID;
                                		wifiDetails[k].RSSI = wifiDetails[k - 1].RSSI;
                                		wifiDetails[k].Connected = wifiDetails[k - 1].Connected;
                                		wifiDetails[k].Updated = wifiDetails[k - 1].Updated;
                                	}
                                }

                                //entries were moved down, so slot j takes the new AP
                                wifiDetails[j].Updated = false;
                            }

                            // The first empty slot, or the slot freed above, takes the AP, and the
                            // break stops after a single insert.
                            if (wifiDetails[j].Updated == false) {
                                wifiDetails[j].SSID = scanResult.SSID;
                                wifiDetails[j].BSSID = scanResult.BSSID;
                                wifiDetails[j].RSSI = scanResult.level;
                                // For the connected AP, the live connection RSSI replaces the scan
                                // level, and the slot is flagged as Connected.
                                if (currBSSID.equals(scanResult.BSSID)) {
                                	wifiDetails[j].RSSI = wifi.getConnectionInfo().getRssi();
                                    wifiDetails[j].Connected = true;
                                }
                                wifiDetails[j].Updated = true;
                                break;
                            }

                        }
                    }
                }
                return;
            }
        }    
    }

}
