/*
 * Runs as a background thread while a call is up, sampling media quality, CPU use and Wi-Fi state
 * and appending one comma-separated row per pass to a statistics file. Call Init first: it opens
 * the static PrintWriter shared by every instance. The loop in run keeps going while
 * LineManager.updateStatasctics is true, reading jitter and packet loss from MediaSession, CPU
 * from one run of top, and the strongest access points of the current SSID from the Wi-Fi scan
 * results. After a set number of rows the file is rotated, and only the newest statistics files
 * are kept.
 */
package com.quaverex.umobility.core;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.quaverex.media.MediaSession;
import com.quaverex.umobility.gui.uMobilityContextProvider;
import com.quaverex.umobility.util.LogWriter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FilenameFilter;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * One pass of run fills the instance fields below, and writeStatisticsLog reads them into a row.
 * Calling writeStatisticsLog from another thread would see partly updated values.
 */
class Statistics extends Thread {

    final String COMMA = ",";
    final String NULL = "";
    final String PERCENTAGE = "%";
    final String MS = " ms";
    /**
     * top is run for one iteration with a one-second delay, so each CPU sample blocks for about
     * that long.
     */
    final String TOP_COMMAND = "top -n 1 -d 1";
    final String UMOBILITY_PACKAGE = "com.quaverex.umobility";

    double jitter = 0;
    double meanJitter = 0;

    private String ssid = NULL;
    private String bssid = NULL;

    private String cpu = NULL;

    int ipAddress;
    int rssi;
    WifiManager wifi = null;
    SimpleDateFormat dateFormat;
    private String callDuration = NULL;
    private String logComment = NULL;
    /**
     * Static, so every Statistics instance writes to the same file. Initialize closes it and
     * replaces it on each rotation.
     */
    static PrintWriter pw;
    Date date;
    int packetLoss;
    long duration;

    StringBuffer stringBufferLog;

    /**
     * Pattern ".00" has no integer digit. 3.14159 prints as "3.14", and 0.5 prints as ".50".
     */
    DecimalFormat formatter = new DecimalFormat(".00");

    public WifiDetails[] wifiDetails = null;

    /**
     * Replaced by the connected BSSID on each getWifiDetail call.
     */
    private String currBSSID = "00:00:00:00:00:00";
    private String currSSID = NULL;
    /**
     * Counts rows written since the last rotation. Initialize resets it to 0.
     */
    private int iLineCount = 0;

    Statistics() {
        dateFormat = new SimpleDateFormat("mm:ss");

    }

    public void run() {
        // The zone must be GMT+0 because the formatted Date is an elapsed time, not a clock time.
        // Under a +05:30 zone, 125,000 ms would print as "32:05" instead of "02:05".
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        printStatisticsHeader();

        // The flag is read at the top of each pass, so the loop ends at most one pass after
        // LineManager clears it.
        while (LineManager.updateStatasctics) {
            try {
                this.jitter = MediaSession.getObj().getJitter();
                this.meanJitter = MediaSession.getObj().getMeanJitter();
                this.packetLoss = MediaSession.getObj().getPacketLoss();
                this.cpu = readUsage();

                callDuration = getCallDuration();

                wifi = (WifiManager) uMobilityContextProvider.getContext()
                        .getSystemService(Context.WIFI_SERVICE);

                if (wifi != null) {
                    ssid = wifi.getConnectionInfo().getSSID();
                    bssid = wifi.getConnectionInfo().getBSSID();
                    ipAddress = wifi.getConnectionInfo().getIpAddress();
                    rssi = wifi.getConnectionInfo().getRssi();

                }

                // A null comment keeps the previous text, so once set, a comment repeats on every
                // following row.
                if (LineManager.statisticsLogComment != null) {
                    logComment = LineManager.statisticsLogComment;
                }

                getWifiDetail();

                // Re-checked so that no row is written after the flag is cleared during the
                // sampling above.
                if (LineManager.updateStatasctics) {
                    writeStatisticsLog();
                    sleep(500);

                }

            } catch (Exception e) {
                e.printStackTrace();

            }
        }

    }

    /**
     * The 16 column names must stay in the same order as the values in writeStatisticsLog. This
     * header ends with a comma before the newline; data rows do not.
     */
    public void printStatisticsHeader() {

        StringBuffer strBufferheader = new StringBuffer().append("CPU")
                .append(COMMA).append("SSID").append(COMMA).append("BSSID")
                .append(COMMA).append("RSSI").append(COMMA)
                .append("IP ADDRESS").append(COMMA).append("JITTER")
                .append(COMMA).append("MEAN JITTER").append(COMMA)
                .append("PACKET LOSS").append(COMMA).append("CALL DURATION")
                .append(COMMA).append("AP1 BSSID").append(COMMA)
                .append("AP1 RSSI").append(COMMA).append("AP2 BSSID")
                .append(COMMA).append("AP2 RSSI").append(COMMA)
                .append("AP3 BSSID").append(COMMA).append("AP3 RSSI")
                .append(COMMA).append("COMMENT").append(COMMA)
                .append("\n");

        try {

            // If pw is still null because Init was not called or the file failed to open, the
            // NullPointerException is caught and the header is lost.
            pw.write(strBufferheader.toString());
            pw.flush();
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * Elapsed time since LineManager.startTime as minutes and seconds. For example, 125,000 ms
     * gives "02:05". Hours are not shown, so 3,725,000 ms (1 h 2 min 5 s) also gives "02:05".
     */
    public String getCallDuration() {

        duration = System.currentTimeMillis() - LineManager.startTime;

        date = new Date(duration);

        return dateFormat.format(date);
    }

    /**
     * Writes a separator block: two blank lines, "number,dateTime", then two more blank lines.
     * Write errors go to LogWriter.err.
     */
    public void writeCallInfo(String number, String dateTime) {

        StringBuffer stringBufferLog = new StringBuffer().append("\n")
                .append("\n").append(number).append(COMMA).append(dateTime)
                .append("\n").append("\n");

        try {
            pw.write(stringBufferLog.toString());
            pw.flush();
        } catch (Exception e) {

            LogWriter.err(e);
        }

    }

    /**
     * wifiDetails must already be filled by getWifiDetail, because slots 0 to 2 are read directly.
     * Empty slots print a blank BSSID and -200.
     */
    public void writeStatisticsLog() {

        stringBufferLog = new StringBuffer().append(cpu).append(COMMA)
                .append(ssid).append(COMMA).append(bssid).append(COMMA)
                .append(rssi).append(COMMA)
                .append(NetworkManager.intToIp(this.ipAddress)).append(COMMA)
                .append(formatter.format(jitter)).append(COMMA)
                .append(formatter.format(meanJitter)).append(COMMA)
                .append(packetLoss).append(COMMA).append(callDuration)
                .append(COMMA).append(wifiDetails[0].BSSID).append(COMMA)
                .append(wifiDetails[0].RSSI).append(COMMA)
                .append(wifiDetails[1].BSSID).append(COMMA)
                .append(wifiDetails[1].RSSI).append(COMMA)
                .append(wifiDetails[2].BSSID).append(COMMA)
                .append(wifiDetails[2].RSSI).append(COMMA).append(logComment)
                .append("\n");

        try {

            pw.write(stringBufferLog.toString());
            pw.flush();

            // The post-increment compares the old count. With MaxLineCount 3, writes see 0, 1, 2,
            // 3 and then 4, and the fifth write triggers rotation. In general a file gets
            // MaxLineCount + 2 rows.
            if (iLineCount++ > LogWriter.MaxLineCount) {
                iLineCount = 0;
                Initialize();
            }
        } catch (Exception e) {

            System.out.println("writeStatisticsLog e :: " + e.toString());
            e.printStackTrace();
        }

        stringBufferLog = null;

    }

    /**
     * Static, so only the first Init call in the process opens a file. Later instances reuse pw.
     */
    static boolean isInit = false;

    public void Init() {
        if (!isInit) {
            isInit = true;
            Initialize();
        }
    }

    /**
     * Closes the current writer, prunes old files, then opens a new timestamped file. If opening
     * fails, pw becomes null and later writes are caught as exceptions.
     */
    private synchronized void Initialize() {
        if (pw != null)
            pw.close();
        iLineCount = 0;
        UpdateFileList("uMobilityStatistics");
        try {
            pw = new PrintWriter(new File(getLogFileName()));
        } catch (Exception e) {
            pw = null;
            e.printStackTrace();
        }
    }

    // Keeps only the newest few statistics files in the log directory
    private synchronized void UpdateFileList(String Filter) {

        try {
            final String path = LogWriter.getLogPath();
            final String ext = Filter;

            FilenameFilter filter = new FilenameFilter() {
                public boolean accept(File dir, String name) {
                    // A substring match, so any file whose name contains the filter text counts,
                    // whatever its extension.
                    return name.indexOf(ext) != -1;
                }
            };
            File file = new File(path);
            file.mkdirs();
            String Files[] = file.list(filter);
            // Sorts by last-modified time, oldest first, so the files to delete come first.
            Arrays.sort(Files, new Comparator<String>() {
                public int compare(String a, String b) {
                    long ta = new File(path + a).lastModified();
                    long tb = new File(path + b).lastModified();
                    return ta < tb ? -1 : (ta > tb ? 1 : 0);
                }
            });
            // Deletes everything except the four newest. For example, with 6 files, indices 0 and
            // 1 are deleted. Initialize then creates one more file, so five remain.
            for (int i = 0; i < Files.length - 4; i++) {
                file = new File(path + Files[i]);
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getLogFileName() {
        // A timestamp down to the second gives each rotation its own name. The
        // "uMobilityStatistics" part matches the filter in UpdateFileList.
        final DateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy_HH-mm-ss");
        final String timestamp = dateFormat.format(new Date(
                System.currentTimeMillis()));
        final String strFileName = LogWriter.getLogPath()
                + "uMobilityStatistics_" + timestamp + ".statistics";
        try {
            File file = new File(strFileName);
            // Creates the empty file now. The name is returned even if creation fails, and the
            // PrintWriter then tries to open it.
            file.createNewFile();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return strFileName;
    }

    // Collects the three strongest access points of the current SSID, sorted by signal level
    public void getWifiDetail() {

        // Slots are created once and reused. Each call first resets all three to the empty state:
        // Updated false and RSSI -200.
        if (wifiDetails == null)
            wifiDetails = new WifiDetails[3];

        for (int i = 0; i < wifiDetails.length; i++) {

            if (wifiDetails[i] == null)
                wifiDetails[i] = new WifiDetails();

            wifiDetails[i].Updated = false;
            wifiDetails[i].SSID = "";
            wifiDetails[i].BSSID = "";
            wifiDetails[i].RSSI = -200;
            wifiDetails[i].Connected = false;
        }

        wifi = (WifiManager) uMobilityContextProvider.getContext()
                .getSystemService(Context.WIFI_SERVICE);
        if (wifi != null) {
            currSSID = wifi.getConnectionInfo().getSSID();
            currBSSID = wifi.getConnectionInfo().getBSSID();
            // When either value is null, all three slots stay empty for this row.
            if (currSSID != null && currBSSID != null) {
                // Quotes are stripped from both the connected SSID and each scan SSID so that
                // quoted and unquoted forms compare equal.
                currSSID = currSSID.replaceAll("\"", "");
                List<ScanResult> scanNetworkList = wifi.getScanResults();

                if (scanNetworkList != null && scanNetworkList.size() > 0) {
                    final int total = scanNetworkList.size();

                    for (int i = 0; i < total; i++) {
                        ScanResult scanResult = scanNetworkList.get(i);
                        String strSSID = scanResult.SSID.replaceAll("\"", "");
                        if (strSSID.equals(currSSID)) {
                            // Insertion into a list kept in descending order of level. With
                            // matching levels -50, -70 and -60, the slots end as -50, -60, -70. A
                            // result weaker than three filled slots is dropped.
                            for (int j = 0; j < wifiDetails.length; j++) {
                                if (wifiDetails[j].Updated) {
                                    if (wifiDetails[j].RSSI < scanResult.level) {
                                        // Moves the filled slots from j onward down one place,
                                        // which drops the last one, then marks slot j empty so the
                                        // code below writes the new result there.
                                        for (int k = wifiDetails.length - 1; k > j; k--) {
                                            if (wifiDetails[k - 1].Updated) {
                                                wifiDetails[k].SSID = wifiDetails[k - 1].SSID;
                                                wifiDetails[k].BSSID = wifiDetails[k - 1].BSSID;
                                                wifiDetails[k].RSSI = wifiDetails[k - 1].RSSI;
                                                wifiDetails[k].Connected = wifiDetails[k - 1].Connected;
                                                wifiDetails[k].Updated = wifiDetails[k - 1].Updated;
                                            }
                                        }
                                        wifiDetails[j].Updated = false;
                                    }
                                }

                                if (wifiDetails[j].Updated == false) {
                                    wifiDetails[j].SSID = scanResult.SSID;
                                    wifiDetails[j].BSSID = scanResult.BSSID;
                                    wifiDetails[j].RSSI = scanResult.level;
                                    // For the connected access point, the stored RSSI comes from
                                    // the live connection info. The sort comparison above still
                                    // used the scan level.
                                    if (currBSSID.equals(scanResult.BSSID)) {
                                        wifiDetails[j].RSSI = wifi
                                                .getConnectionInfo().getRssi();
                                        wifiDetails[j].Connected = true;
                                    }
                                    wifiDetails[j].Updated = true;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Updated false marks a free slot during getWifiDetail's insertion. Connected marks the slot
     * whose BSSID is the one currently associated.
     */
    public class WifiDetails {
        public String BSSID = "";
        public String SSID = "";
        public int RSSI = -200;
        public boolean Connected = false;
        public boolean Updated = false;
    }

    // Reads this app's CPU usage from the output of "top"
    private String readUsage() {
        // Returns "" when top fails, when no line names the package, or when that line has no
        // token containing "%".
        this.cp = NULL;
        Process process;
        BufferedReader in = null;
        try {

            process = Runtime.getRuntime().exec(TOP_COMMAND);
            in = new BufferedReader(
                    new InputStreamReader(process.getInputStream()));

            line = NULL;
            while ((line = in.readLine()) != null) {
                if (line.contains(UMOBILITY_PACKAGE)) {
                    // Splitting on a single space makes empty tokens between repeated spaces.
                    // These are harmless because only tokens containing "%" are kept.
                    final String[] toks = line.split(" ");

                    // If several tokens contain "%", the last one wins, and only the first
                    // matching line is read.
                    for (int i = 0; i < toks.length; i++) {
                        if (toks[i].contains(PERCENTAGE)) {
                            this.cp = toks[i];
                        }

                    }

                    break;
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            try {
                if (in != null)
                    in.close();
            } catch (Exception e1) {
                e1.printStackTrace();
            }

        }

        return this.cp;
    }

    /**
     * Instance fields used as scratch by readUsage. cp holds the result and line holds the current
     * line of top output.
     */
    private String cp = NULL;

    private String line = NULL;
}
