// Stand-in for the GCM client's GCMBaseIntentService: turns registration, unregistration, error
// and message intents into calls of the app's callbacks.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {
    public GCMBaseIntentService() {
        super("GCMIntentService");
    }

    protected abstract void onRegistered(Context context, String regId);

    protected abstract void onUnregistered(Context context, String regId);

    protected abstract void onMessage(Context context, Intent intent);

    protected abstract void onError(Context context, String errorId);

    @Override
    protected void onHandleIntent(Intent intent) {
        Context context = getApplicationContext();
        String action = intent.getAction();
        // Errors go straight to onError, with no retry or backoff, unlike the real client, which
        // retries when the service is unavailable.
        if (intent.hasExtra("error")) {
            onError(context, intent.getStringExtra("error"));
        } else if (GCMRegistrar.ACTION_REGISTRATION.equals(action) && intent.hasExtra("registration_id")) {
            String regId = intent.getStringExtra("registration_id");
            GCMRegistrar.prefs(context).edit().putString(GCMRegistrar.KEY_REG_ID, regId).apply();
            onRegistered(context, regId);
        } else if (GCMRegistrar.ACTION_REGISTRATION.equals(action) && intent.hasExtra("unregistered")) {
            GCMRegistrar.prefs(context).edit().remove(GCMRegistrar.KEY_REG_ID).apply();
            onUnregistered(context, intent.getStringExtra("unregistered"));
        } else if ("com.google.android.c2dm.intent.RECEIVE".equals(action)) {
            onMessage(context, intent);
        }
    }
}
