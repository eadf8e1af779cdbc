/*
 * Static access to the user's stored settings, mostly in the "rxs" preference file, with in-memory
 * caches for hiNo, the video id and per-user notify flags. Getters fill their cache on first read,
 * and the save methods update the cache and the file together. On log out, wipeUserCredentials
 * clears the preference files and chat data files but keeps two entries.
 */
package com.velbetro.sayhi;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.File;
import java.util.HashMap;

/**
 * Operations related to this app's internal storage
 */
public final class UserPrefs extends BaseSettings {


	private static String vid = null;
	public static final int NONE=0;
	private static boolean flag=false;

	/**
	 * log out
	 */
	public static void wipeUserCredentials(Context context) {
		SharedPreferences rxs = context.getSharedPreferences("rxs", 0);
		//keep the logged out number
        String s=rxs.getString("lgoutHN",null);

        // Both kept values are read before the editor clears the file.
        String pk8=context.getSharedPreferences("rxs", 0).getString("skpk8", null);
        SharedPreferences.Editor editor = rxs.edit();
		// SharedPreferences applies clear before the puts made on the same editor, whatever the
		// call order, so sctC and the restored values survive.
		editor.clear();
        editor.putBoolean("sctC", true);
		//restore the kept values
        if(s!=null){editor.putString("lgoutHN", s);}
        // skpk8 is restored only when it is non-empty; an empty string is dropped.
        if(pk8!=null &&pk8.length()>0) {editor.putString("skpk8", pk8);}
        editor.apply();
        context.getSharedPreferences("stp", 0).edit().clear().apply();
        context.getSharedPreferences("srxRmt", 0).edit().clear().apply();
        context.getSharedPreferences("srmt", 0).edit().clear().apply();
        context.deleteFile("rchats.dat");
		context.deleteFile("rgrp.dat");

		// Dropped so getHiNo and getVideoId reload them; notifyCache is not reset here.
		hiNo = null;
		vid = null;

		ChatSession.statusMessage = "";

		File f=context.getFileStreamPath("rgrp.dat");
		if(f.exists()){
			f.delete();

		}
	}

	private static String hiNo=null;

	/**
	 * this method returns number, if number is previously saved.
	 *
	 * @param context context
	 * @return saved hiNo
	 */
	public static String getHiNo(Context context) {
		if(hiNo!=null){
			return hiNo;
        }
        // A missing key caches null, so the next call reads the file again.
        return hiNo=context.getSharedPreferences("rxs", 0).getString("hiNo", null);
	}

	public static int getRankLevel(Context context) {
		// Returns NONE (0) when no level is stored.
		return context.getSharedPreferences("rxs", 0).getInt("rLaN", NONE);

	}

	public static int[] getArgbColor(Context context) {
		try {
			final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
			if (pref.contains("npT")) {
				final int value = pref.getInt("npT", 0);
				if (value == 0) {
					return null;
				}
				// Splits the packed int into alpha, red, green and blue: 0x80FF0000 gives {128,
				// 255, 0, 0}. A stored 0 or a missing key returns null.
				return new int[]{(value >> 24) & 0xFF, (value >> 16) & 0xFF, (value >> 8) & 0xFF, value & 0xFF};
			}
		} catch (Exception ignored) {
		}
		return null;
	}

	public static int saveArgbColor(Context context, int alpha, int red, int green, int blue) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Each channel is expected in 0–255; because the parts are added, a larger value carries
        // into the next channel. (128, 255, 0, 0) packs to 0x80FF0000.
        final int value = (alpha << 24) + (red << 16) + (green << 8) + blue;
		// A zero value removes the key instead of storing it, so getArgbColor returns null in
		// either case.
		if (value == 0) {
			pref.edit().remove("npT").apply();

		} else {
			pref.edit().putInt("npT", value).apply();
		}
		return value;
	}

	public static String getVideoId(Context context) {

		if (UserPrefs.vid == null) {
			UserPrefs.vid = context.getSharedPreferences("rxs", 0).getString("vid", null);
		}
		return vid;
	}

	public static void saveVid(Context context, String videoId) {
		UserPrefs.vid = videoId;
		context.getSharedPreferences("rxs", 0).edit().putString("vid", videoId).apply();

	}

	public static boolean isFirstLaunch(Context context) {
		// True while "rLaN" is absent or holds -1; getRankLevel reads the same key but with a
		// default of 0.
		return context.getSharedPreferences("rxs", 0).getInt("rLaN", -1) == -1;
	}

	/**
	 * 本地缓存读取是否通知
	 */
	private static HashMap<String, Boolean> notifyCache = new HashMap<>();

	/**
	 * check if notification is enabled for specific user
	 */
	public static boolean isNotifyEnabled(Context context, String user) {
		// Each user's result is cached after the first read, so later changes to the file are not
		// picked up by this method.
		final Boolean cache = notifyCache.get(user);
		if (cache != null) {
			return cache.booleanValue();
		}

		// A user without an "N" + user entry counts as enabled.
		final boolean value = context.getSharedPreferences("rxs", 0).getBoolean("N" + user, true);
		notifyCache.put(user, value);
		return value;
	}


	/**
	 * save basic user details to share pref
	 */
	public static void saveUserInfo(Context context, String name, long type) {
		final SharedPreferences prefs = context.getSharedPreferences("rxs", 0);
		final long oldType = prefs.getLong("usrTye", 0);
		final SharedPreferences.Editor ed = prefs.edit();
		// A null or empty name keeps the stored name; a type of -1 or an unchanged type skips that
		// write.
		if(name!=null&&name.length()>0){
			ed.putString("displayName", name);
		}

		if(type!=-1&&oldType!=type){
			ed.putLong("usrTye", type);
		}
		ed.apply();

	}

	/**
	 * Save the user's gender and hiNo
	 */
	public static void saveHost(int gender, Context context, String hiNo) {

		try {
			final SharedPreferences prefs = context.getSharedPreferences("rxs", 0);

			// After this block the cache equals the argument, whether the cache was null,
			// different or already equal.
			if (UserPrefs.hiNo == null) {
				UserPrefs.hiNo = hiNo;
			} else if (!UserPrefs.hiNo.equals(hiNo)) {
				UserPrefs.hiNo = hiNo;

			}

			// Gender and hiNo are written together in one apply.
			prefs.edit().putInt("gender", gender).putString("hiNo", hiNo).apply();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * flag lives only in memory and is false again whenever the process restarts.
	 */
	public static boolean getFlag() {
		return flag;
	}
	public static void setFlag(boolean b) {
		flag=b;
	}
}
