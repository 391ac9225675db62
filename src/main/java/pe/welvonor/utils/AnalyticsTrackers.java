package pe.welvonor.utils;

import android.content.Context;

/**
 * Stand-in for the analytics trackers: the analytics service is not rebuilt; this only keeps the
 * context of the first call.
 */
public final class AnalyticsTrackers {

    private static Context sContext;

    public static synchronized void initialize(Context context) {
        if (sContext != null) {
            throw new IllegalStateException("Extra call to initialize analytics trackers");
        }
        sContext = context;
    }
}
