/*
 * Wraps the system NotificationManager on Android O and later, so that callers can create
 * notification channels and delete them by id. The manager is fetched once from the app context
 * when the object is built, and every method goes through that one field.
 */
package com.lanrilor.sdk

import android.app.NotificationChannel
import android.app.NotificationChannelGroup
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.support.annotation.RequiresApi
import android.support.annotation.VisibleForTesting

@RequiresApi(Build.VERSION_CODES.O)
class AWNotificationChannelPostOManager(private val appContext: Context) {

    /**
     * As a public var, it can be swapped for another manager, and every later call then uses the
     * replacement.
     */
    var manager: NotificationManager = appContext.getSystemService (Context.NOTIFICATION_SERVICE) as NotificationManager

    fun createNotificationChannel(id: String, name: String, description: String, importance: Int) {
        // Importance should be one of the NotificationManager importance constants; creating a
        // channel with an existing id updates its name and description.
        val mChannel = NotificationChannel(id, name, importance)
        mChannel.description = description
        manager.createNotificationChannel(mChannel)
    }

    private fun createNotificationGroup(id: String, channelGroupName: String) {
        val notificationChannelGroup = NotificationChannelGroup(id, channelGroupName)
        manager.createNotificationChannelGroup(notificationChannelGroup)
    }

    @VisibleForTesting
    fun deleteAll() {
        // Only these two fixed channel ids are removed; any other channels stay in place.
        manager.deleteNotificationChannel("sdk_framework_sso")
        manager.deleteNotificationChannel("sdk_framework_admin")
    }

    fun delete(channelID: String) {
        manager.deleteNotificationChannel(channelID)
    }
}
