package com.ixdelix.network;

import android.content.Context;

import com.loopj.android.http.TextHttpResponseHandler;

import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

/**
 * Posts a JSON body to the backend and hands the reply text to the caller's onResultSuccess,
 * together with the caller's own request code. A failed request still reports a body, "" at least.
 */
public class LoopJRequestHandler {
    private static LoopJRequestHandler requestHandler;

    public static LoopJRequestHandler getInstance() {
        if (requestHandler == null) {
            requestHandler = new LoopJRequestHandler();
        }
        return requestHandler;
    }

    public void hitJSONApiPostMethod(Context context, String url, JSONObject requestParams,
                                     final OnUpdateResponse listener, final int requestCode) {
        Logger.printLog(url, requestParams.toString());
        StringEntity entity = new StringEntity(requestParams.toString(), "UTF-8");
        LoopJNetworkManager.getInstance().post(context, url, entity, "application/json",
                new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        listener.onResultSuccess(true, responseString, requestCode);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        listener.onResultSuccess(false, responseString == null ? "" : responseString, requestCode);
                    }
                });
    }
}
