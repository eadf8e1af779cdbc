/*
 * Application class holding process-wide state: an executor shared with Config, a bitmap cache
 * measured in kilobytes, and timestamps. onCreate passes storage setup to a StorageInitTask on
 * that executor, flagged with whether the device is limited.
 */
package com.velbetro.sayhi;

import android.graphics.Bitmap;

import androidx.collection.LruCache;
import androidx.multidex.MultiDexApplication;

import app.chatroom.callback.StorageInitTask;

import device.DeviceCheck;

import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.ExecutorService;

public class TrackingInstant extends MultiDexApplication {

    public final static ExecutorService executor = Config.executor;

    public final static HashSet<String> keys = new HashSet<String>();
    /**
     * The capacity is one eighth of the maximum heap in KB: a 256 MB heap gives 268435456 / 1024 /
     * 8 = 32768 KB.
     */
    public final static LruCache<String, Bitmap> bitmapCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {

        @Override
        protected final int sizeOf(String key, Bitmap bmp) {
            // Entry size in KB, matching the capacity unit: a 256 by 256 ARGB_8888 bitmap has 1024
            // row bytes, so 1024 * 256 >> 10 = 256; bitmaps under 1 KB count as 0.
            return (bmp.getRowBytes() * bmp.getHeight()) >> 10;
        }

        @Override
        protected final void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
        }
    };

    public static boolean initialized = false;

    public static long startTime = 0;

    /**
     * RewardTask raises this value only when a newer server ts arrives.
     */
    public static long latestTimestamp = 0;

    public static final HashMap<String, String> keyMap = new HashMap<>();

    /**
     * Returns the cached bitmap for the key, or null if it is missing or recycled.
     */
    public static Bitmap getCachedBitmap(String key) {
        final Bitmap bm = bitmapCache.get(key);
        if (bm != null) {
            // A recycled bitmap is removed, so later lookups miss instead of returning it.
            if (bm.isRecycled()) {
                bitmapCache.remove(key);
            } else {
                return bm;
            }
        }
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        final boolean limited = DeviceCheck.isLimited(this);
        executor.execute(new StorageInitTask(1, this, limited));

    }

    public static long elapsedMillis() {
        // Measured from startTime; while startTime is still 0 the result is the current epoch time
        // in milliseconds.
        return System.currentTimeMillis() - startTime;
    }
}
