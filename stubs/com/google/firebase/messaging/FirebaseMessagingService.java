/*
 * Stands in for com.google.firebase.messaging.FirebaseMessagingService (firebase-messaging, not
 * served here): the Service that Firebase Cloud Messaging hands data messages and new registration
 * tokens to. There is no Google Play services on this host, so nothing delivers to it by itself;
 * a caller (a test) invokes onMessageReceived / onNewToken directly.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    /**
     * Null here, unlike the real service's binder.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }
}
