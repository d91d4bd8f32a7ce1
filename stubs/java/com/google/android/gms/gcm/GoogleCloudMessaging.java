// Stand-in for Google Cloud Messaging's client (play-services-gcm), which no package registry serves. No
// push server is reached: register hands out a new registration id for the sender ids it is given.
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context.getApplicationContext();
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    public String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0 || senderIds[0].isEmpty()) {
            throw new IOException("INVALID_SENDER");
        }
        // A fresh id is made locally on each call, whereas real GCM fetches it from its servers.
        return context.getPackageName() + ":" + senderIds[0] + ":" + UUID.randomUUID();
    }
}
