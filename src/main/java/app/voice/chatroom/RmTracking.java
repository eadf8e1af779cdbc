/*
 * Sets up app-wide state when created, and offers static helpers used elsewhere. onCreate creates
 * the chat session, starts an ImageSaveTask on its own thread, points the per-user providers at
 * the stored user's tables and, when Config allows it, starts the PAG ad SDK. setStatusIcon shows
 * a cached country flag beside a TextView's text and queues a download when the flag is missing.
 * sendSavedLogin replays stored credentials, and ensureDirectory prepares a folder path. The
 * provider table names are static fields, so every later query through those providers uses
 * whichever user was switched to last.
 */
package app.voice.chatroom;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteException;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.TextView;

import app.voice.provider.BlockProvider;
import app.voice.provider.BuddyProvider;
import app.voice.provider.ChatProvider;
import app.voice.provider.PhonebookProvider;
import app.voice.provider.RecentProvider;

import app.voice.store.AimPadContract;
import app.voice.store.VoiceDatabaseHelper;

import app.provider.ResultCallback;
import app.provider.TrackingCallback;
import app.provider.TrackingCallbackRunner;

import animation.AppUtils;
import animation.CommonUtils;
import animation.RegistrationStore;

import chat.messages.CountryCodes;

import com.bytedance.sdk.openadsdk.api.init.PAGConfig;
import com.bytedance.sdk.openadsdk.api.init.PAGSdk;
import com.velbetro.sayhi.ChatHelper;
import com.velbetro.sayhi.ChatSession;
import com.velbetro.sayhi.Config;
import com.velbetro.sayhi.TrackingInstant;
import com.velbetro.sayhi.UserPrefs;

import tasks.ImageSaveTask;

import util.ImageLoadOptions;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

public class RmTracking extends TrackingInstant {

	static {
		new HashMap<>();
	}

	public static final int defaultValue = 0;
	
	

	/**
	 * Keeps the end drawable (index 2 of the relative drawables) and replaces only the start one.
	 * A null, empty or "UN" code clears the start icon. Any other code builds a key from flagDir
	 * plus the lower-case code, and the MD5 of that key names the cache file.
	 */
	public static void setStatusIcon(final Activity context, final TextView tv, final String countryISO,
			final boolean startDownload, final boolean getCountryCode) {
		try {
			Drawable[] d = tv.getCompoundDrawablesRelative();
			if (countryISO == null) {
				tv.setCompoundDrawablesRelative(null, null, d == null ? null : d[2], null);
			} else {
				if (countryISO.length() == 0) {
					tv.setCompoundDrawablesRelative(null, null, d == null ? null : d[2], null);
				} else if (countryISO.equals("UN")) {
					tv.setCompoundDrawablesRelative(null, null, d == null ? null : d[2], null);
				}else {
					final String s = CountryCodes.flagDir + countryISO.toLowerCase(Locale.ENGLISH);
					final String fpth = CommonUtils.md5Hex(s);
					final File file = new File(Config.cacheDir, fpth);
					if (file.exists()) {
						final BitmapDrawable drawable = new BitmapDrawable(context.getResources(), Config.cacheDir + fpth);
						int wd = drawable.getBitmap().getWidth();
						int hh = drawable.getBitmap().getHeight();
						// Width is fixed at 20dp and height keeps the aspect ratio: a 64x48 flag
						// gets 20dp by 48*20/64 = 15dp. The integer division happens before the dp
						// conversion.
						drawable.setBounds(0, 0, CommonUtils.dpToPx(20, context),
								CommonUtils.dpToPx(hh * 20 / wd, context));
						tv.setCompoundDrawablesRelative(drawable, null, d == null ? null : d[2], null);

					} else {
						if (startDownload) {
							TrackingCallbackRunner adc = new TrackingCallbackRunner(context, tv, countryISO,
									getCountryCode);
							if (s != null && s.length() != 0 && AppUtils.isNetworkConnected(context)) {

								final HashSet<String> keys = TrackingInstant.keys;

								// keys records flag paths already queued, so each flag is fetched
								// once per process however many views ask for it; this code never
								// removes a key.
								if (!(keys.contains(s))) {
									keys.add(s);
									ChatHelper.executor.execute(new CacheFetchTask(8, s, adc));
								}
							}
						}
					}
					// Country codes load whether or not the flag was already cached.
					if (getCountryCode) {
						CountryCodes.loadCountryCodes(context, CountryCodes.countryCodes, CountryCodes.dialingCodes,CountryCodes.localizedCountryNames,
								new ResultCallback(context, tv, countryISO));
					}
				}
			}

		} catch (Exception e) {
			// Any exception is printed and swallowed, so the caller never sees a failure.
			e.getMessage();
			e.printStackTrace();
		}

	}


	
	/**
	 * mkdir creates only the last path element. A regular file at the path is deleted and replaced
	 * by a directory. Errors are ignored, so callers get no sign of whether the directory exists
	 * afterwards.
	 */
	public static void ensureDirectory(final String path) {
		try { 
			final File f = new File(path);
			if (!f.exists()) {
				f.mkdir();
				return;
			} else if (!f.isDirectory()) {
				if (f.exists()) {
					f.delete();
				}
				f.mkdir();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Does nothing when already logged in. Only rank levels 2 and 4 replay a login, using the uid
	 * and password stored under "fW" and "fU" in prefs "rxs". An empty uid aborts.
	 */
	public static void sendSavedLogin(final Context app, final ChatSession ims) {
		try {
			if (ChatSession.isLoggedIn()) return;
			final String regId = RegistrationStore.getRegistrationId(app.getApplicationContext());
			final int rlevel = UserPrefs.getRankLevel(app);
			int flag = 0;
			if (rlevel == 2 || rlevel == 4) {
				String savedUid = app.getSharedPreferences("rxs", 0).getString("fW", "");
				String savedPw = app.getSharedPreferences("rxs", 0).getString("fU", "");
				if (savedUid == null || savedUid.length() <= 0) return;
				if (savedPw != null) {
					ims.login(rlevel, savedUid, savedPw, true, null, regId, null, null, flag, null, null, null, null,
							null, null, false);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The early return compares against "notes"+hiNo, so calling again for the same user costs
	 * nothing. For hiNo "123" the check expects "notes123", with matching users, phonebook,
	 * recents and block names.
	 */
	public static void switchUserDatabases(final Context context, final String hiNo) {
		if (TextUtils.isEmpty(hiNo))
			return;
		if (ChatProvider.tableName.equals("notes" + hiNo))
			return;
		
		

		ChatProvider.tableName = ImageLoadOptions.concat("notes", hiNo);
		BuddyProvider.tableName = ImageLoadOptions.concat("users", hiNo);
		PhonebookProvider.tableName = ImageLoadOptions.concat("phonebook", hiNo);
		RecentProvider.tableName = ImageLoadOptions.concat("recents", hiNo);
		BlockProvider.tableName = ImageLoadOptions.concat("block", hiNo);

		final VoiceDatabaseHelper openHelper = VoiceDatabaseHelper.getInstance(context);
		try {
			boolean exist = openHelper.tableExists(ChatProvider.tableName);
			// A missing per-user chat table has two cases. If unsuffixed legacy tables exist they
			// are renamed to the user's names. Otherwise a fresh set of tables is created.
			if (exist == false) {
				exist = openHelper.tableExists("notes");
				if (exist) {
					openHelper.renameTable("notes", ChatProvider.tableName);
					openHelper.renameTable("users", BuddyProvider.tableName);

					// migrate recents
					try {
						exist = openHelper.tableExists(RecentProvider.tableName);
						if (!exist) {
							openHelper.renameTable("recents", RecentProvider.tableName);
						}
					} catch (SQLiteException e) {
						// If renaming recents fails, an empty recents table is created instead.
						VoiceDatabaseHelper.createRecentTable(openHelper.getWritableDatabase());
					}

					// migrate phonebook
					try {
						exist = openHelper.tableExists(PhonebookProvider.tableName);
						if (!exist) {
							openHelper.renameTable("phonebook", PhonebookProvider.tableName);
						}
					} catch (SQLiteException e) {
						try {
							VoiceDatabaseHelper.createPhonebookTable(openHelper.getWritableDatabase());
						} catch (SQLiteException e1) {
							e1.printStackTrace();
						}
					}

					// migrate block
					try {
						exist = openHelper.tableExists(BlockProvider.tableName);
						if (!exist) {
							openHelper.renameTable("block", BlockProvider.tableName);
						}
					} catch (SQLiteException e) {
						e.printStackTrace();
					}
				} else {
					try {
						VoiceDatabaseHelper.createTables(openHelper.getReadableDatabase());
					} catch (SQLiteException e) {
					}
				}
			}
		
			// Observers of the content URI are told to reload whether or not anything was
			// migrated.
			context.getContentResolver().notifyChange(AimPadContract.contentUri, null);

		} catch (SQLiteCantOpenDatabaseException e) {

		}
	}

	@Override
	public final void onCreate() {
		super.onCreate();

		ChatSession.getInstance(this);

		final Context app = this;
		final TrackingCallback cb = new TrackingCallback(0);
		final SharedPreferences prefs = getSharedPreferences("rxs", 0);
		// The image task runs on its own thread, in parallel with the table switch below.
		final Thread r = new Thread(new ImageSaveTask(cb, app, prefs, 6));
		r.start();
		try {
			final String user = UserPrefs.getHiNo(this);
			// Only a stored, non-empty user number triggers the switch; otherwise the providers
			// keep their current table names.
			if (user != null && user.length() > 0) {
				switchUserDatabases(this, user);
			}

			// if enable, create pangle sdk
			if (Config.isEnabled()) {
				// Child-directed and GDPR consent are both passed as 0. A failed init reaches
				// PagInitCallback, which disables Config.
				PAGSdk.init(this, new PAGConfig.Builder().appId("PANGLE_APP_ID").debugLog(false).supportMultiProcess(false)
						.setChildDirected(0).setGDPRConsent(0).build(), new PagInitCallback());
			}


		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
