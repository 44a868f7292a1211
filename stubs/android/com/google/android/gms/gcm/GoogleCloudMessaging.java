/*
 * Stand-in for Google Play services' push client. It makes a new registration id for this install
 * on each register and reads the message type that a push message's intent carries.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

    private final String packageName;

    private GoogleCloudMessaging(Context context) {
        packageName = context.getPackageName();
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    /**
     * Sender ids are ignored and no server is asked, unlike the library, which fetches the id
     * online.
     */
    public String register(String... senderIds) throws IOException {
        return packageName + "-" + UUID.randomUUID();
    }

    /**
     * A message without a type is an ordinary push message, "gcm".
     */
    public String getMessageType(Intent intent) {
        String type = intent.getStringExtra("message_type");
        return type == null ? "gcm" : type;
    }
}
