/*
 * Static settings read across the app: a shared thread pool, API base strings, storage directories
 * built from storageRoot, CDN host strings and an on/off flag. The directory fields are computed
 * once when the class initializes, so reassigning storageRoot or cdnBase later does not change
 * them.
 */
package com.velbetro.sayhi;

import android.os.Build;
import android.os.Environment;

import app.domino.lobby.HelperUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Core app configuration
 */
public final class Config {
  
    /**
     * A cached pool makes threads on demand and reuses idle ones, so submitted work does not wait
     * for a free thread.
     */
    public final static ExecutorService executor = Executors.newCachedThreadPool();
    
    public static String apiBase = "https://api-host.example/cr/";
    public static String apiBaseAlt = "https://api-host.example/cr/";
    
    /**
     * Below API 28 the root sits on external storage; from 28 on it is the empty string, and every
     * directory below is built from it.
     */
    public static String storageRoot = 
        Build.VERSION.SDK_INT < 28 ? 
            Environment.getExternalStorageDirectory().getAbsolutePath() + "/appdata/" : "";
    
    public static String cacheDir = HelperUtils.appendAndBuild(new StringBuilder(),storageRoot, "cache/");
    public static String recDir = HelperUtils.appendAndBuild(new StringBuilder(),storageRoot, "rec/");
    public static String picDir = HelperUtils.appendAndBuild(new StringBuilder(),storageRoot, "pic/");
    public static String showDir = HelperUtils.appendAndBuild(new StringBuilder(),storageRoot, "show/");
    
    // CDN hosts
    
    public static String cdnIconHost = "cdn-a.example/";
    public static String cdnCrHost = "cdn-b.example/cr/a/";
    public static String cdnHostK = "cdn-c.example/";
    public static String cdnHostL = "cdn-d.example/";
    public static String cdnHostM = "cdn-e.example/";
    public static String cdnHostN = "cdn-f.example/";
    public static String cdnHostO = "cdn-g.example/";
    public static String cdnHostP = "cdn-h.example/";
    public static String cdnHostQ = "cdn-i.example/";
    
    public static String cdnBase = "https://cdn-b.example/cr/";
    public static String spDir = HelperUtils.appendAndBuild(new StringBuilder(),cdnBase, "sp/");
    
    /**
     * Starts true; disable() only ever clears it and nothing here sets it back, so the switch is
     * one-way.
     */
    private static boolean enabled = true;
    
    public static void disable() {
        enabled = false;
    }
    
    public static boolean isEnabled() {
        try {
            return enabled;
        } catch (Exception ignored) {
            return false;
        }
    }
}
