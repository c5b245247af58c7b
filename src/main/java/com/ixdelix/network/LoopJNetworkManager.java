/*
 * Lazily builds one shared AsyncHttpClient and hands the same instance to every caller. The client
 * follows redirects, uses a 30-second response timeout, and is set to retry up to five times with
 * TIME_OUT as the retry timeout.
 */
package com.ixdelix.network;

import com.loopj.android.http.AsyncHttpClient;

public class LoopJNetworkManager {
    /**
     * 30 * 1000 milliseconds, that is 30 seconds, used for both the response timeout and the retry
     * setting.
     */
    private static final int TIME_OUT = 30 * 1000;
    private static AsyncHttpClient asyncHttpClient;

    public static AsyncHttpClient getInstance() {
        if (asyncHttpClient == null) {
            asyncHttpClient = new AsyncHttpClient();
            asyncHttpClient.setEnableRedirects(true);
            asyncHttpClient.setResponseTimeout(TIME_OUT);
            asyncHttpClient.setMaxRetriesAndTimeout(5, TIME_OUT);
        }
        return asyncHttpClient;
    }

}
