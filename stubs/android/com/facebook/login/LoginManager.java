// Stand-in for the Facebook SDK's LoginManager (sign-in service, not available here): signs in the account named by -Dfacebook.account="id,Full Name,email".
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;

public class LoginManager {
    public static final String ACCOUNT_PROPERTY = "facebook.account";

    private static LoginManager instance;
    private FacebookCallback<LoginResult> callback;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null)
            instance = new LoginManager();
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /**
     * Reports success with the set account, or an error when none is set, later on the main Looper.
     * The account's email is given only when the "email" permission is among those asked for.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final FacebookCallback<LoginResult> target = callback;
        if (target == null)
            return;
        final AccessToken token = account(permissions.contains("email"));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (token != null)
                    target.onSuccess(new LoginResult(token));
                else
                    target.onError(new FacebookException("No Facebook account is set"));
            }
        });
    }

    /** Reads "id,Full Name,email"; null when unset or not three non-empty parts. */
    private static AccessToken account(boolean withEmail) {
        String value = System.getProperty(ACCOUNT_PROPERTY);
        if (value == null)
            return null;
        String[] parts = value.split(",", -1);
        if (parts.length != 3)
            return null;
        for (int i = 0; i < 3; i++) {
            parts[i] = parts[i].trim();
            if (parts[i].isEmpty())
                return null;
        }
        return new AccessToken(parts[0], parts[1], withEmail ? parts[2] : null);
    }
}
