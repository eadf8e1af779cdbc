package com.velbetro.sayhi;

/**
 * Receives a status code and a message that may be null. It is also a callback.ResultCallback, so
 * it can be handed to the jobs that report (code, Object): their result reaches onResult(int,
 * String) as text.
 */
public interface ResultCallback extends callback.ResultCallback {
    void onResult(int statusCode, String message);

    @Override
    default void onResult(int code, Object data) {
        onResult(code, data == null ? null : String.valueOf(data));
    }
}
