/*
 * Runs one background thread, owned by a private singleton, that works only while the device has a
 * WiFi address and Is_SMM is off. With IPToIPVerticalHandoff on, it keeps a ten-reading moving
 * average of RSSI taken every half second and posts a handoff event to the core queue when the
 * average crosses a configured threshold. Otherwise, with HO_support on, it gathers three 208-byte
 * samples 400 ms apart and sends them through SipManager. StartSQM and StopSQM steer the thread
 * through the volatile state and sqmTask fields.
 */
package com.quaverex.umobility.core;

import android.util.Log;
import com.quaverex.umobility.gui.umobilityGUI;
import com.quaverex.umobility.util.Config;
import com.quaverex.umobility.util.LogWriter;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.Timer;

/**
 * SQMManager Class Manages VoWiFi SQM protocol. Once started it keeps on reading device parameters like RSSI and
 * either sends SQM samples or triggers vertical handoff between WiFi and cell data.
 */

public class SQMManager implements Runnable {
    /**
     * The only instance; the constructor is private and every static entry point works on it.
     */
    private static SQMManager sqmManager = new SQMManager();

    public Timer tmrCommTime = new Timer();

    /**
     * Written by StartSQM and StopSQM on other threads and read by the loop on each pass; the loop
     * runs only while state is RUNNING and sqmTask is the running thread.
     */
    public volatile Thread sqmTask = null;
    public volatile int state = SQMState.STOPED;

    /**
     * Size of one sample from getContent; finalContent holds three of them, 624 bytes, filled in
     * order before each send.
     */
    public final int CONTENT_SIZE = 208;
    private byte[] finalContent = new byte[3 * CONTENT_SIZE];
    public DatagramSocket sqmDatagramSocket = null;
    public DatagramPacket sqmPacket = null;

    public byte ucVersion = 0;
    public byte ucActiveChannel = 1;
    public byte ucNumAvailableAPs = 1;
    public char cRSSIWiFi = 0;
    public int usRSSICell = 13000;
    public byte[] cMACAddr = new byte[6];
    public byte[] cActiveBSSID = new byte[6];
    public char[] sActiveSSID = new char[32];
    public long iUserId = 0;
    public byte[] ownVQR = new byte[14];
    public byte[] remoteVQR = new byte[14];

    private SQMManager() {
        sqmDatagramSocket = null;
        sqmPacket = null;
    }

    /**
     * Sqm Start Method
     */
    public static void StartSQM() {
        // Starts the thread only when the client is not in VoIP mode, CellDataOptions is not 3,
        // SipManager.isCSSReceive is set and the service is not already running. state is set to
        // RUNNING before start so the loop condition holds on its first check.
        if (umobilityGUI.isVoIPMode() || 3 == Config.getIntValue("CellDataOptions")) {
            if (LogWriter.isValidLevel(Log.INFO)) {
                LogWriter.write("No need of SQM as Client is used as VoIP only / Exclusive Cell Data");
            }
        } else if (!SipManager.isCSSReceive) {
            if (LogWriter.isValidLevel(Log.INFO)) {
                LogWriter.write("Can not start SQM for non uMC server");
            }
        } else if (sqmManager.state == SQMState.RUNNING) {
            if (LogWriter.isValidLevel(Log.INFO)) {
                LogWriter.write("Already Started SQM service");
            }
        } else {
            if (LogWriter.isValidLevel(Log.INFO)) {
                LogWriter.write("Starting SQM service");
            }

            sqmManager.state = SQMState.RUNNING;
            sqmManager.sqmTask = new Thread(sqmManager);
            sqmManager.sqmTask.start();
        }
    }

    /**
     * Sqm Stop Method
     */
    public static void StopSQM() {
        // The interrupt wakes the thread from a sleep; clearing sqmTask ends the loop even when
        // one of the inner catches swallows the interrupt. state becomes STOPED in every case.
        if (LogWriter.isValidLevel(Log.INFO)) {
            LogWriter.write("Stopping SQM service");
        }
        if (sqmManager.state == SQMState.RUNNING) {
            if (sqmManager.sqmTask != null) {
                try {
                    sqmManager.sqmTask.interrupt();
                } catch (Exception e) {
                }
            }
            sqmManager.sqmTask = null;
        }
        sqmManager.state = SQMState.STOPED;
    }

    /**
     * Called by thread for execution.
     */
    @Override
    public void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DEFAULT);
        
        try {
            LogWriter.write("SQM thread started");
            // Ring of the last ten readings, preloaded with -50 so totalRSSI starts at -500 and
            // the first average is near -50.
            int[] rssi = new int[10];
            for (int i = 0; i < rssi.length; i++) {
                rssi[i] = -50;
            }
            int totalRSSI = -500;
            // Thresholds are read once per thread start; a changed setting takes effect only after
            // StopSQM and StartSQM.
            int wifiToCellDataThreshold = Config.getIntValue("WiFiToCellDataTrigger");
            int cellDataToWifiThreshold = Config.getIntValue("CellDataToWiFiTrigger");
            int count = 0;
            while (state == SQMState.RUNNING && sqmTask == Thread.currentThread()) {
                boolean canSendSQM = NetworkManager.hasValidWiFiIP() && !Config.getBooleanValue("Is_SMM");

                if (canSendSQM) {
                    if (Config.getBooleanValue("IPToIPVerticalHandoff")) {
                        if (count == 10) {
                            count = 0;
                        }
                        int currRSSI = NetworkManager.getCurrRSSI();
                        // Only readings in the range [-100, 0) are used for the moving average
                        if ((currRSSI >= 0) || (currRSSI < -100)) {
                            try {
                               Thread.sleep(500);
                            } catch(Exception ex) {
                               // Ignore
                            }
                            continue;
                        }
                        // Running sum: add the new reading and drop the one it overwrites.
                        // Example: with all slots at -50, a reading of -70 gives -500 - 70 + 50 =
                        // -520 and an average of -52.
                        totalRSSI = totalRSSI + currRSSI - rssi[count];
                        int avgRSSI = totalRSSI / rssi.length;
                        if (LogWriter.isValidLevel(Log.INFO)) {
                            LogWriter.write("avgRSSI :: " + avgRSSI + ", totalRSSI : " + totalRSSI + ", count : " + count);
                        }
                        rssi[count] = currRSSI;
                        count++;

                        // Between the two thresholds nothing happens; past either one, the check
                        // runs again on every pass while the average stays there.
                        if (avgRSSI < wifiToCellDataThreshold) {
                            checkForWifiToCellDataHO();
                        } else if (avgRSSI > cellDataToWifiThreshold) {
                            checkForCellDataToWifiHO();
                        }
                        
                        try {
                           Thread.sleep(500);
                        } catch(Exception ex) {
                           // Ignore
                        }

                        continue;
                    }
                    if (!Config.getBooleanValue("HO_support")){
                        if (LogWriter.isValidLevel(Log.INFO)) {
                            LogWriter.write("HO Disabled from uMC: Do not send SQM.");
                        }
                        // This sleep and the other outer sleeps throw on StopSQM's interrupt,
                        // which ends the loop through the outer catch.
                        Thread.sleep(1000);
                        
                        continue;
                    }
                    
                    
                    // getContent refills the same array each time, so each sample is copied into
                    // its slot before the next call.
                    for (int i = 0; i < 3; i++) {
                        byte[] sample = getContent();
                        System.arraycopy(sample, 0, finalContent, i * CONTENT_SIZE, CONTENT_SIZE);
                        Thread.sleep(400);
                    }

                    try {
                        if (LogWriter.isValidLevel(Log.INFO))
                            LogWriter.write("sending SQM.");
                        // A send failure is logged, and the loop carries on with the next three
                        // samples.
                        SipManager.getObject().SendSQM(finalContent);
                    } catch (Exception e) {
                        LogWriter.err(e);
                    }

                } else {
                    if (LogWriter.isValidLevel(Log.INFO))
                        LogWriter.write("Do not send SQM");

                    Thread.sleep(1000);
                }
            }
        } catch (Exception e) {
            LogWriter.err(e);
        } finally {
           LogWriter.write("SQM thread stoped");
           // A thread already replaced by a later StartSQM leaves state alone, so it cannot mark
           // the newer thread as stopped.
           if (sqmTask == Thread.currentThread()) {
              state = SQMState.STOPED;
           }
        }
    }

    /**
     * This method will return the SQM packet Structure in the form of byte array.
     * 
     * @return SQM packet as a byte array
     */
    public byte[] getSQMStructure() {
        // Writes a fixed big-endian layout with DataOutputStream: three zero 16-bit values, the
        // constant RSSI as a 16-bit char, 13000 as a short, then zero blocks, the string bytes in
        // the default charset and an int 1. On an exception it logs and returns an empty array.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            String strBSSID = "00.00.00.00.00.00.00";
            String strSSID = "voip";

            short rssi = -50;

            if (LogWriter.isValidLevel(Log.INFO)) {
                LogWriter.write("RSSI is " + rssi);
            }

            DataOutputStream sysout = new DataOutputStream(bos);

            sysout.writeChar(0);
            sysout.writeChar(0);
            sysout.writeChar(0);
            sysout.writeChar(rssi);
            sysout.writeShort(13000);
            sysout.write(new byte[6]);
            sysout.write(strBSSID.getBytes());
            sysout.write(strSSID.getBytes());
            sysout.writeInt(1);
            sysout.write(new byte[16]);
            sysout.write(new byte[16]);
            sysout.write(new byte[39]);
            sysout.write(new byte[509]);
        } catch (Exception e) {
            LogWriter.err(e);
            return "".getBytes();
        }

        return bos.toByteArray();
    }
    
   private byte[] content = null;

   /**
    * This method will return the SQM packet Content in the form of byte array.
    * 
    * @return SQM packet Content as a byte array
    */
   public byte [] getContent()
   {
      // Fills and returns one reused 208-byte array: byte 0 version, 1 channel, 2 AP count, 3 low
      // byte of WiFi RSSI, 4-5 cell RSSI, 6-11 zero, 12-17 BSSID, and 18-49 SSID characters cut to
      // their low byte. The rest stays zero.
      if ((content == null) || (content.length != CONTENT_SIZE)) {
         content = null;
         content = new byte[CONTENT_SIZE];
      }

      // Example: 13000 is 0x000032C8, giving {0x00, 0x00, 0x32, 0xC8}; the swaps below put 0xC8
      // then 0x32 in slots 0 and 1.
      byte[] RSSICell = intToByteArray(usRSSICell);

      // Low-order two bytes in little-endian order
      RSSICell[0] = RSSICell[3];
      RSSICell[1] = RSSICell[2];

      // Create content array

      int i = 0;

      for (i = 0; i < content.length; i++) {
         content[i] = (byte) 0x00;
      }

      // The int reading is cut to 16 bits here and to 8 bits at byte 3, so -50 becomes 0xCE.
      cRSSIWiFi = (char) NetworkManager.getCurrRSSI();

      cActiveBSSID = parseBSSID(NetworkManager.getCurrBSSID());
      char[] cArray = NetworkManager.getCurrSSID().toCharArray();

      for (i = 0; i < sActiveSSID.length; i++) {
         sActiveSSID[i] = (byte) 0x00;
      }

      for (i = 0; i < cArray.length; i++) {
         sActiveSSID[i] = cArray[i];
      }

      content[0] = ucVersion;
      content[1] = ucActiveChannel;
      content[2] = ucNumAvailableAPs;
      content[3] = (byte) cRSSIWiFi;

      for (i = 0; i < 2; i++) {
         content[i + 4] = RSSICell[i];
      }

      for (i = 0; i < 6; i++) {
         content[i + 6] = 0;
      }

      for (i = 0; i < 6; i++) {
         content[i + 12] = cActiveBSSID[i];
      }

      for (i = 0; i < 32; i++) {
         content[i + 18] = (byte) sActiveSSID[i];
      }
      return content;
   }

   public static final byte[] intToByteArray(int value) {
      return new byte[]
                      { (byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value };
   }

   /**
    * Splits on '-' and falls back to ':' when that does not give six parts, then reads each part
    * as hex. Any other shape returns null, and a non-hex part throws NumberFormatException.
    */
   private static byte[] parseBSSID(String BSSID) {
      byte[] bssid = null;
      String[] MAC_Str = BSSID.split("-");

      if (MAC_Str.length != 6) {
         MAC_Str = BSSID.split(":");
      }

      if (MAC_Str.length == 6) {
         bssid = new byte[6];

         for (int i = 0; i < 6; i++) {
            bssid[i] = (byte) Integer.parseInt(MAC_Str[i], 16);
         }

         return bssid;
      }
      return bssid;
   }

   public static boolean sendEventToCore(int event) {
      RequestData msg = new RequestData();
      msg.event_ = event;
      return sendEventToCore(msg);
   }

   /**
    * Puts msg on the core engine's queue when both exist and reports whether it was queued.
    */
   static boolean sendEventToCore(RequestData msg) {
      boolean isSucceed = false;

      if ((msg != null) && (CoreEngine.messageQueue_CORE != null)) {
         CoreEngine.messageQueue_CORE.putMessage(msg);

         if (LogWriter.isValidLevel(Log.INFO)) {
            LogWriter.write("sendEventToCore :: " + msg.event_);
         }

         isSucceed = true;
      }

      if (!isSucceed) {
         if (LogWriter.isValidLevel(Log.WARN)) {
            LogWriter.write("sendEventToCore Fail:: " + msg.event_);
         }
      }

      return isSucceed;
   }

   public void checkForWifiToCellDataHO() {
      String cellDataIPAddress = NetworkManager.getCellDataIpAddress();

      if (LogWriter.isValidLevel(Log.INFO))
         LogWriter.write("PreferredNetwork :: " + NetworkManager.getPreferredNetwork() + ", CellData IP :: " + cellDataIPAddress);

      if ((NetworkManager.getPreferredNetwork() != 182) && (cellDataIPAddress.length() > 0)
          && (!cellDataIPAddress.equals("0.0.0.0")) && (NetworkManager.isPreferredOverWifi())) {
         // WiFi to cell data handoff event
         sendEventToCore(534);
         
         if (LogWriter.isValidLevel(Log.INFO))
            LogWriter.write("sendEventToCore WIFI_TO_CELL_DATA_HO");
      }
   }

   /**
    * Posts event 535 only when the preferred network is not 181, WiFi has a valid address and
    * NetworkManager.isPreferredOverCellData holds.
    */
   public void checkForCellDataToWifiHO() {
      if (LogWriter.isValidLevel(Log.INFO))
         LogWriter.write("PreferredNetwork :: " + NetworkManager.getPreferredNetwork() + ", hasValidWiFiIP :: "
                         + NetworkManager.hasValidWiFiIP());

      if ((NetworkManager.getPreferredNetwork() != 181) && NetworkManager.hasValidWiFiIP()
          && (NetworkManager.isPreferredOverCellData())) {
         // Cell data to WiFi handoff event
         sendEventToCore(535);
         
         if (LogWriter.isValidLevel(Log.INFO))
            LogWriter.write("sendEventToCore CELL_DATA_TO_WIFI_HO");
      }
   }
}
