/*
 * Gathers device and app helpers used across the app: a cached device MAC lookup, toasts, file
 * checks, app launching, circular bitmap drawing, camera preview orientation and foreground
 * detection. handleEvent maps integer event codes to String answers, drawing on the MAC cache,
 * ZaldeRel static flags, GUIController, the version name, the camera orientation helpers and the
 * running service's NetworkListener. The MAC lookup keeps its result in the static macAddress_
 * field, backed by DeviceSettings in DeviceInterface, so the first successful call fixes the value
 * for the process. Most helpers read the application Context from ZaldeRelContextProvider, so that
 * provider must be ready before they are called.
 */
package com.alnevex.zalderel.utility;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.hardware.Camera;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Surface;
import android.view.WindowManager;
import android.widget.Toast;

import com.zalderel.swig.RTCLogger;
import com.quaverex.umobility.R;
import com.alnevex.zalderel.ZaldeRel;
import com.alnevex.zalderel.gui.ZaldeRelContextProvider;
import com.alnevex.zalderel.gui.DataStorage.DeviceInterface;
import com.alnevex.zalderel.gui.GUIController;
import com.alnevex.zalderel.gui.settings.DeviceSettings;
import com.alnevex.zalderel.network.NetworkListener;
import com.alnevex.zalderel.service.ServiceManager;

import java.io.File;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

public class CommonUtils {

    /**
     * Returned by event 2059 when ZaldeRel.isDeviceTC is true; AUDIO_OPENSL_ES is returned
     * otherwise.
     */
    private static final String AUDIO_ANDROID_JNI = "2";
    private static final String AUDIO_OPENSL_ES = "1";

    /**
     * Compared against what WifiInfo reports; a match sends the lookup to getMACAddress instead.
     */
    static final String DEFAULT_MARSHMALLOW_MAC = "02:00:00:00:00:00";

    /**
     * Process-wide cache of the MAC with colons; empty means not yet resolved, and once set
     * getDeviceMacAddress returns it directly.
     */
    static String macAddress_ = "";
    /**
     * Hold the objects from the latest getCircularBitmapWithWhiteBorder call; each call clears
     * them before building new ones, so the returned bitmap is the same object as canvasBitmap.
     */
    static Bitmap canvasBitmap;
    static BitmapShader shader;
    static Canvas canvas;

    /**
     * Constructing the object resolves and caches the MAC up front, so later handleEvent queries
     * for it hit macAddress_.
     */
    public CommonUtils() {
        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
            RTCLogger.getLogger().debug("CommonUtils");
        }
        CommonUtils.getDeviceMacAddress(true);
    }

    /**
     * Answers a query identified by event with a String, or null for an unhandled code or when the
     * network service or its listener is absent; data is only read by event 2057.
     */
    public Object handleEvent(int event, Object data) {
        Object value = null;
        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
            RTCLogger.getLogger().debug("event :: " + event + ", data :: " + data);
        }

        switch (event) {
            case 2050:
                value = getDeviceMacAddress(true);
                break;

            case 2051:
                // Concatenating with "" turns the numeric device type into a String, as every
                // answer here is a String.
                value = ZaldeRel.deviceType_ + "";
                if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
                    RTCLogger.getLogger().info("Device Type :: " + value);
                }
                break;

            case 2056: {
                boolean status = GUIController.isDNDSelected();
                value = status ? "1" : "0";
            }
            break;
            case 2057: {
                // data is cast to String and used as the camera name, which selects a camera only
                // when it is "Front Camera" or "Back Camera".
                String cameraId = (String) data;
                int orientation = getDisplayPreviewOrientation(cameraId);
                value = Integer.toString(orientation);
            }
            break;
            case 2058:
                value = getVersionName();
                if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
                    RTCLogger.getLogger().info("Version name :: " + value);
                }
                break;

            case 2059: {
                if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
                    RTCLogger.getLogger().info("GET_AUDIO_DRIVER :: " + ZaldeRel.isDeviceTC);
                }
                value = ZaldeRel.isDeviceTC ? AUDIO_ANDROID_JNI : AUDIO_OPENSL_ES;

                if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
                    RTCLogger.getLogger().info("Audio Driver :: " + value);
                }
            }
            break;

            case 2060: {
                if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
                    RTCLogger.getLogger().info("GET_IS_DEVICE_TC51 :: " + ZaldeRel.isDeviceTC);
                }
                value = ZaldeRel.isDeviceTC ? "1" : "0";
            }
            break;
            case 2054: {
                // Both network answers stay null when the service is not running or has no
                // listener, so callers must handle a null return.
                if (ServiceManager.getInstance().getService() != null) {
                    NetworkListener listner = ServiceManager.getInstance().getService().getNetworkListner();
                    if (listner != null) {
                        value = listner.getNameserver();
                    }
                }
            }
            break;
            case 2055: {
                if (ServiceManager.getInstance().getService() != null) {
                    NetworkListener listner = ServiceManager.getInstance().getService().getNetworkListner();
                    if (listner != null) {
                        value = listner.getActiveConnectionIP();
                    }
                }
            }
            break;
            case 2061: {
                if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
                    RTCLogger.getLogger().info("GET_APP_FOLDER_NAME :: " + ZaldeRel.PACKED_APP_NAME);
                }
                value = ZaldeRel.PACKED_APP_NAME;
            }
            break;
        }

        return value;
    }

    /**
     * Returns the colon form in upper case, e.g. "0a:1b:2c:3d:4e:5f" becomes "0A:1B:2C:3D:4E:5F".
     */
    public static String getDeviceMacAddressPrintable() {
        String macAddress = "";
        macAddress = CommonUtils.getDeviceMacAddress(false).toUpperCase();
        return macAddress;
    }

    /**
     * Resolves the MAC in order: the static cache, the stored DeviceSettings value, then
     * WifiManager, then the wlan0 interface. With removeColon true, "0A:1B:2C:3D:4E:5F" is
     * returned as "0A1B2C3D4E5F".
     */
    public static String getDeviceMacAddress(boolean removeColon) {
        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
            RTCLogger.getLogger().debug("getDeviceMacAddress :: " + removeColon);
        }

        // Once cached, neither storage nor the radio is consulted again for the life of the
        // process.
        if (CommonUtils.macAddress_.length() > 0) {
            if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
                RTCLogger.getLogger().info("MAC :: " + CommonUtils.macAddress_);
            }
            return removeColon ? CommonUtils.macAddress_.replace(":", "") : CommonUtils.macAddress_;
        }

        DeviceInterface db = DeviceInterface.getObject();
        DeviceSettings deviceSettings = null;
        String macAddress = "";

        if (db != null) {
            deviceSettings = db.getDeviceSettings();
        }

        if (deviceSettings != null) {
            macAddress = deviceSettings.getDeviceMAC();
        }

        // A stored value of fewer than 12 characters, including the empty string, counts as
        // absent, so the MAC is read from the hardware.
        if (macAddress.length() < 12) {
            macAddress = "";
            try {
                WifiManager mgr = (WifiManager) ZaldeRelContextProvider.getContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo wInfo = mgr.getConnectionInfo();

                macAddress = wInfo.getMacAddress();
                // A null or placeholder reading falls back to enumerating network interfaces.
                if (macAddress == null || macAddress.equals(DEFAULT_MARSHMALLOW_MAC)) {
                    macAddress = getMACAddress();
                }
                macAddress = macAddress.toUpperCase();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (macAddress.length() > 0) {
                // Writes a fresh settings row holding only the MAC, with toolReset set to 0.
                DeviceSettings keyValue = new DeviceSettings();
                keyValue.setDeviceMAC(macAddress);
                keyValue.settoolReset(0);
                db.insertDeviceSeetings(keyValue);
            }
        } else if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
            RTCLogger.getLogger().info("MAC :: exists");
        }

        // Re-reads from storage rather than using the local value, so the cache holds exactly what
        // was persisted.
        deviceSettings = null;
        macAddress = "";
        deviceSettings = db.getDeviceSettings();
        if (deviceSettings != null) {
            macAddress = deviceSettings.getDeviceMAC();
        }
        // An empty result leaves macAddress_ empty, so the next call retries the whole lookup.
        if (macAddress.length() > 0) {
            CommonUtils.macAddress_ = macAddress;
        } else if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
            RTCLogger.getLogger().info("MAC :: not found");
        }

        String result = CommonUtils.macAddress_;
        if (removeColon) {
            result = result.replace(":", "");
        }

        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
            RTCLogger.getLogger().debug("MAC :: " + result);
        }

        return result;
    }
    /**
     * Scans interfaces for the one named wlan0 (any case) and formats its hardware address as
     * upper-case hex pairs joined by colons; returns "" when none is found, it has no address, or
     * enumeration throws SocketException.
     */
    public static String getMACAddress() {
        String macStr = "";
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());

            for (NetworkInterface nif : all) {
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    continue;
                }

                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    // %02X on a byte prints two hex digits, with negative bytes shown as their
                    // unsigned value, so bytes 0x0A and 0xFF give "0A:FF:" before trimming.
                    res1.append(String.format("%02X:", b));
                }

                if (res1.length() > 0) {
                    // Drops the trailing colon appended after the last byte.
                    res1.deleteCharAt(res1.length() - 1);
                }
                return res1.toString();
            }
        } catch (SocketException ex) {
            if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR)) {
                RTCLogger.getLogger().error("Exception :: " + ex.toString());
            }
        }
        return macStr;
    }

    /**
     * Prefixes the message with the APP_NAME string and a colon, then shows it briefly on the
     * application context.
     */
    public static void displayToast(String str) {
        String appName = ZaldeRelContextProvider.getContext().getResources().getString(R.string.APP_NAME);
        Toast.makeText(ZaldeRelContextProvider.getContext(), appName + ": " + str, Toast.LENGTH_SHORT).show();
    }

    public static void displayLongToast(String str) {
        String appName = ZaldeRelContextProvider.getContext().getResources().getString(R.string.APP_NAME);
        Toast.makeText(ZaldeRelContextProvider.getContext(), appName + ": " + str, Toast.LENGTH_LONG).show();
    }

    /**
     * Resolves the string resource id first, then shows it through the short toast with the same
     * prefix.
     */
    public static void displayToast(int id) {
        String str = ZaldeRelContextProvider.getContext().getResources().getString(id);
        CommonUtils.displayToast(str);
    }

    /**
     * Scales by the display's horizontal dpi relative to DisplayMetrics.DENSITY_DEFAULT (160),
     * rounding to nearest: with xdpi 320, 10 dp gives round(10 * 2.0) = 20 px.
     */
    public static int dpToPx(int dp) {
        DisplayMetrics displayMetrics = ZaldeRelContextProvider.getContext().getResources().getDisplayMetrics();
        int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
        return px;
    }

    /**
     * True only for an existing regular file; directories give false, and any exception thrown
     * while checking yields false.
     */
    public static boolean isFileExists(String audioFile) {
        boolean isExists = false;
        try {
            File file = new File(audioFile);
            if (file.exists() && file.isFile()) {
                isExists = true;
            }
        } catch (Exception e) {

        }
        return isExists;
    }

    /**
     * Reports whether the keyguard currently restricts input, which is taken as the screen being
     * locked.
     */
    public static boolean isScreenLock() {
        Context context = ZaldeRelContextProvider.getContext();
        KeyguardManager myKM = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        boolean isLock = myKM.inKeyguardRestrictedInputMode();
        if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
            RTCLogger.getLogger().info("is lock ? :: " + isLock);
        }
        return isLock;
    }

    /**
     * Reads versionName of this app's own package; returns "" when the package lookup fails.
     */
    public static String getVersionName() {
        Context context = ZaldeRelContextProvider.getContext();

        String versionNameStr = "";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionNameStr = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR)) {
                RTCLogger.getLogger().error("Exception :: " + e.toString());
            }
        }

        return versionNameStr;
    }

    /**
     * Treats a package as installed when the PackageManager can supply a launch intent for it, so
     * a package without a launcher activity counts as absent.
     */
    public static boolean isAppInstalled(String appName) {
        Context context = ZaldeRelContextProvider.getContext();
        PackageManager pm = context.getPackageManager();
        return pm.getLaunchIntentForPackage(appName) != null;
    }

    /**
     * Launches the package's launcher activity from the application context; returns false when it
     * has no launch intent or starting the activity throws.
     */
    public static boolean openApp(String appName) {
        boolean result = false;
        Context context = ZaldeRelContextProvider.getContext();
        PackageManager pm = context.getPackageManager();

        boolean isAppInstalled = CommonUtils.isAppInstalled(appName);
        if (isAppInstalled) {
            try {
                Intent intent = pm.getLaunchIntentForPackage(appName);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                context.startActivity(intent);
                result = true;
            } catch (Exception ex) {

            }
        }

        return result;
    }

    /**
     * Clips bitmap to a circle on a canvas enlarged by borderWidth in each dimension, then strokes
     * a ring of borderWidth in transparent colour; returns null for a null or recycled input.
     */
    public static Bitmap getCircularBitmapWithWhiteBorder(Bitmap bitmap, int borderWidth) {

        canvasBitmap = null;
        shader = null;
        canvas = null;

        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }

        // Example: a 100x80 bitmap with borderWidth 4 gives a 104x84 canvas, radius 42, and a ring
        // drawn at radius 42 - 2 = 40.
        final int width = bitmap.getWidth() + borderWidth;
        final int height = bitmap.getHeight() + borderWidth;

        float radius;

        canvasBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // CLAMP repeats the edge pixels of the source wherever the circle extends past it, which
        // happens over the extra borderWidth area.
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(shader);

        canvas = new Canvas(canvasBitmap);
        // The radius comes from the shorter side so the circle fits inside the canvas.
        if (width > height) {
            radius = height / 2.0f;
        } else {
            radius = width / 2.0f;
        }

        canvas.drawCircle(width / 2, height / 2, radius, paint);
        paint.setShader(null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.TRANSPARENT);
        paint.setStrokeWidth(borderWidth);
        // borderWidth / 2 is integer division, so an odd width such as 5 shrinks the ring radius
        // by 2; the centre coordinates are integer-divided too.
        canvas.drawCircle(width / 2, height / 2, radius - borderWidth / 2, paint);

        return canvasBitmap;

    }

    /**
     * Formats the current instant with underscores between every field, always in the fixed
     * GMT+05:30 offset whatever the device time zone.
     */
    public static String getTime() {
        Calendar cal = Calendar.getInstance();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+05:30"));
        return sdf.format(cal.getTime());
    }

    /**
     * Deletes only when the path is an existing regular file; the boolean from delete is not
     * checked.
     */
    public static void deleteFile(String fileUrl) {
        if (CommonUtils.isFileExists(fileUrl)) {
            try {
                File file = new File(fileUrl);
                file.delete();

            } catch (Exception ex) {
                if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR)) {
                    RTCLogger.getLogger().error("Exception :: " + ex.toString());
                }
            }
        }
    }

    /**
     * Maps the default display's Surface rotation constant to 0, 90, 180 or 270 degrees; an
     * unrecognised value leaves 0.
     */
    private static int getDeviceOrientation() {
        int orient = 0;
        Context context = ZaldeRelContextProvider.getContext();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int rotation = windowManager.getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_0:
                orient = 0;
                break;
            case Surface.ROTATION_90:
                orient = 90;
                break;
            case Surface.ROTATION_180:
                orient = 180;
                break;
            case Surface.ROTATION_270:
                orient = 270;
                break;
        }
        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
            RTCLogger.getLogger().info("orient :: " + orient);
        }
        return orient;
    }

    /**
     * Combines the camera sensor's mounting orientation with the display rotation to get the
     * preview rotation in degrees. Walks cameras until one faces the requested side; if none
     * matches or the name is neither known value, info keeps the last camera read.
     */
    public static int getDisplayPreviewOrientation(String cameraId) {
        int orient = getDeviceOrientation();
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int cameraCount = 0; cameraCount < Camera.getNumberOfCameras(); cameraCount++) {
            Camera.getCameraInfo(cameraCount, info);
            if (cameraId.equalsIgnoreCase("Front Camera"))
            {
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
                break;
            }
            else if (cameraId.equalsIgnoreCase("Back Camera"))
            {
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK)
                break;
            }

        }

        int orientation;

        // Front cameras are mirrored, so the sum is reversed: sensor 270 at display 90 gives (270
        // + 90) % 360 = 0, then (360 - 0) % 360 = 0.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            orientation = (info.orientation + orient) % 360;
            orientation = (360 - orientation) % 360;
        } else {
            // Adding 360 keeps the result non-negative: sensor 90 at display 270 gives (90 - 270 +
            // 360) % 360 = 180.
            orientation = (info.orientation - orient + 360) % 360;
        }

        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
            RTCLogger.getLogger().info("Orientation :: " + orientation);
        }

        return orientation;
    }

    /**
     * Looks up the framework dimen navigation_bar_height by name; returns 0 when the platform
     * defines no such resource.
     */
    public static int getNavigationBarHeightSize(Resources resources) {
        int result = 0;
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Starts from background and clears that only when this package is found in the foreground.
     */
    public static boolean isAppIsInBackground() {
        boolean isAppInBackground = true;
        Context context = ZaldeRelContextProvider.getContext();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Above API 20 the running process list is used: any process with foreground importance
        // whose package list includes this app marks it as foreground.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
            Log.d("ZaldeRel", "Running process :: " + runningProcesses.size());
            for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    for (String activeProcess : processInfo.pkgList) {
                        if (activeProcess.equals(context.getPackageName())) {
                            isAppInBackground = false;
                        }
                    }
                }
            }
        } else {
            // On older versions only the top activity of the most recent task is checked against
            // this package name.
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
            ComponentName componentInfo = taskInfo.get(0).topActivity;
            if (componentInfo.getPackageName().equals(context.getPackageName())) {
                isAppInBackground = false;
            }
        }
        return isAppInBackground;
    }

}
