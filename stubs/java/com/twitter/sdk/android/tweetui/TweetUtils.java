// Stand-in for the Twitter kit's TweetUtils: no tweet server here, so loadTweet answers on the
// main thread with a Tweet of the asked id.
package com.twitter.sdk.android.tweetui;

import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.models.Tweet;

public class TweetUtils {
    public static void loadTweet(final long tweetId, final Callback<Tweet> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.success(new Result<Tweet>(new Tweet(tweetId)));
            }
        });
    }
}
