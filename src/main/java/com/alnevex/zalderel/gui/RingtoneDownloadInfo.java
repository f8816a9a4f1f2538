/*
 * Holds ringtone download settings as parallel arrays plus an event code, download path and port,
 * defaulting to empty arrays, an empty string or -1.
 */
package com.alnevex.zalderel.gui;

public class RingtoneDownloadInfo {
    
    String[] ringtoneNames_ = new String[0];
    String[] ringtoneRules_ = new String[0];
    String[] filesToDownload_ = new String[0];
    boolean[] isBlueCodeEnable_ = new boolean[0];
    
    int ringEvent_ = -1;
    String downloadPath_ = "";
    int port_ = -1;
}
