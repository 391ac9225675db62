// Stand-in for the Twitter kit's TwitterException: a failed tweet load.
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {
}
