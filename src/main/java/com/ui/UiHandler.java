/*
 * Posts runnables to the main thread's Looper with a fixed 500 ms delay, using one handler created
 * when the class loads.
 */
package com.ui;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executors;

public final class UiHandler {
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    static {
        Executors.newSingleThreadExecutor();
        Executors.newSingleThreadExecutor();
    }

    public static void postDelayed(Runnable runnable) {
        mainHandler.postDelayed(runnable, 500);
    }
}
