// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService, whose push service can't be
// reached here: a plain Service whose onMessageReceived and onNewToken the host calls directly.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
