/*
 * Stand-in for Firebase Cloud Messaging's service, which can't be reached here. Whoever delivers
 * a message calls onMessageReceived with it; the app's subclass handles it.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
