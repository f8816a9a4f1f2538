/*
 * Stands in for com.lanrilor.sdk.SDKManager of the LanriLor MDM SDK (not served), which gives the
 * app the custom settings its MDM console pushed. Here the settings come from this machine:
 * the system property "lanrilor.customSettings" (the text itself) or "lanrilor.customSettingsFile"
 * (a file holding it). With neither set, getCustomSettings throws, as the SDK does when nothing is pushed.
 */
package com.lanrilor.sdk;

import android.app.Application;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class SDKManager {

    private SDKManager() {
    }

    public static SDKManager init(Application application) throws LanriLorSDKException {
        return new SDKManager();
    }

    public String getCustomSettings() throws LanriLorSDKException {
        String settings = System.getProperty("lanrilor.customSettings");
        String path = System.getProperty("lanrilor.customSettingsFile");
        if (settings == null && path != null) {
            try {
                settings = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
            } catch (Exception e) {
                throw new LanriLorSDKException("Custom settings file not readable: " + path);
            }
        }
        if (settings == null)
            throw new LanriLorSDKException("No custom settings pushed");
        return settings;
    }
}
