// Stand-in for the Twitter kit's TwitterAuthConfig: the app's key and secret.
package com.twitter.sdk.android.core;

public class TwitterAuthConfig {
    private final String key;
    private final String secret;

    public TwitterAuthConfig(String key, String secret) {
        this.key = key;
        this.secret = secret;
    }
}
