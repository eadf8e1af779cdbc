package com.velbetro.sayhi;

/**
 * Receives a status code and a message that may be null.
 */
public interface ResultCallback {
    void onResult(int statusCode, String message);
}
