// Stand-in for the GCM client's GCMRegistrar: keeps the registration id in its own preferences and
// hands new ids to the app's GCMIntentService as registration intents.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {
    static final String PREFS = "gcm_stub";
    static final String KEY_REG_ID = "regId";
    static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Checks nothing, unlike the real one, which throws when the device lacks GCM support.
     */
    public static void checkDevice(Context context) {
    }

    public static String getRegistrationId(Context context) {
        return prefs(context).getString(KEY_REG_ID, "");
    }

    /**
     * Ignores senderIds; the id is random, not issued by Google's servers.
     */
    public static void register(Context context, String... senderIds) {
        startService(context, "registration_id", UUID.randomUUID().toString());
    }

    public static void unregister(Context context) {
        startService(context, "unregistered", getRegistrationId(context));
    }

    public static void setRegisteredOnServer(Context context, boolean flag) {
        prefs(context).edit().putBoolean("registeredOnServer", flag).apply();
    }

    private static void startService(Context context, String extra, String regId) {
        Intent intent = new Intent(ACTION_REGISTRATION);
        intent.setClassName(context.getPackageName(), context.getPackageName() + ".GCMIntentService");
        intent.putExtra(extra, regId);
        context.startService(intent);
    }
}
