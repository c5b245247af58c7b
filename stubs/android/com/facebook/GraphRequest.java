// Stand-in for the Facebook SDK's GraphRequest (sign-in service, not available here): "me" answers the token's id, name and email.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken token;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
        this.token = token;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /** Posts the account's fields (only those named in "fields", when given) to the main Looper. */
    public void executeAsync() {
        String fields = parameters.getString("fields");
        List<String> wanted = fields == null ? null : Arrays.asList(fields.split("\\s*,\\s*"));
        final JSONObject me = new JSONObject();
        try {
            put(me, wanted, "id", token.getUserId());
            put(me, wanted, "name", token.getName());
            put(me, wanted, "email", token.getEmail());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // The fields come from the token with no Graph API call, and executeAsync returns nothing,
        // while the SDK returns a GraphRequestAsyncTask.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(me, new GraphResponse());
            }
        });
    }

    private static void put(JSONObject o, List<String> wanted, String key, String value) throws JSONException {
        if (wanted == null || wanted.contains(key))
            o.put(key, value);
    }
}
