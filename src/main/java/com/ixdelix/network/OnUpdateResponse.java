/*
 * Callback that receives an update result: a success flag, message text and an integer type.
 */
package com.ixdelix.network;

public interface OnUpdateResponse {
    void onResultSuccess(boolean success, String message, int type);
}
