// Stand-in for the Facebook SDK's CallbackManager (sign-in service, not available here): results come by the main Looper instead.
package com.facebook;

import android.content.Intent;

public class CallbackManager {
    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    /** The stand-in's sign-in never goes through another activity, so no result is ever ours. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
