/*
 * Provides one static call that takes a tag and a message string.
 */
package com.ixdelix.network;

public class Logger {

    public static void printLog(String tag, String msg) {
    }
}
