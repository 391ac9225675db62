// Stand-in for Fabric: the kits here need no set-up, so with() has nothing to do.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    public static void with(Context context, Kit... kits) {
    }
}
