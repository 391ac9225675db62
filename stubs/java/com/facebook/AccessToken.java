// Stand-in for the Facebook SDK's AccessToken: carries the profile the login screen answered with.
package com.facebook;

import android.os.Bundle;

public class AccessToken {
    final Bundle profile;

    public AccessToken(Bundle profile) {
        this.profile = profile;
    }
}
