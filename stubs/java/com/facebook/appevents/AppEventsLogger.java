// Stand-in for the Facebook SDK's AppEventsLogger: no event tracking here, so nothing to do.
package com.facebook.appevents;

import android.content.Context;

public class AppEventsLogger {
    public static void activateApp(Context context) {
    }

    public static void deactivateApp(Context context) {
    }
}
