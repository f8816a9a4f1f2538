package com.lanrilor.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class SDKBroadcastUtility {

    private static final String TAG = "SDK Broadcast";

    /**
     * @param context context to use
     * @param intent intent to broadcast
     * This method is responsible for emitting all broadcasts in the sdk. These will
     * be converted to Explicit Broadcasts by this utility
     */
    public static void sendBroadcast(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            Log.e(TAG, "Unable to send broadcast with null intent or null action");
            return;
        }
        // One explicit broadcast is sent per resolved package; if none resolve, nothing is sent
        // and nothing is logged.
        List<String> broadcastTargets = getBroadcastTargetPackages(context, intent.getAction());
        for (String packageName : broadcastTargets) {
            // This changes the caller's intent, which stays bound to the last package after
            // return.
            intent.setPackage(packageName);
            context.sendBroadcast(intent);
        }
    }

    /**
     *
     * @param context context to use
     * @param action the action to resolve broadcasts for
     * @return the list of target packages registered to receive this action
     */
    public static List<String> getBroadcastTargetPackages(Context context, String action) {
        PackageManager pm = context.getPackageManager();
        // The query carries only the action, so receivers whose filters require data or categories
        // are not found.
        Intent queryIntent = new Intent(action, null);
        List<String> packageNames = new ArrayList<String>();
        List<ResolveInfo> resolveInfos = pm.queryBroadcastReceivers(queryIntent, 0);
        if (resolveInfos == null) {
            Log.w(TAG, "No application can resolve the action");
            return packageNames;
        }
        for (ResolveInfo resolveInfo : resolveInfos) {
            // Entries without a package name are skipped. There is no de-duplication, so a package
            // with two matching receivers gets the broadcast twice.
            if (resolveInfo != null && resolveInfo.activityInfo != null && resolveInfo.activityInfo.applicationInfo != null && resolveInfo.activityInfo.applicationInfo.packageName != null)
                packageNames.add(resolveInfo.activityInfo.applicationInfo.packageName);
        }
        return packageNames;
    }

}
