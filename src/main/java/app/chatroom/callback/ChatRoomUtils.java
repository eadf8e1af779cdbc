/*
 * Keeps process-wide static state for the chat room: a cache of buddy entries, member sets per
 * group, an icon table of base URLs and numeric ids, and locally stored room passwords. Buddy
 * requests go through requestBuddies, which hands the ids to TaskRunnable kind 6 on
 * Config.executor. Results come back through ListCallback or MultiCallback into collectBuddies and
 * fetchBuddy, which read buddyCache. Member lists are fetched with RoomUpdateRequest and land in
 * parseGroupMembers, which posts the group id to nameLiveData. setService must run before any
 * method that uses the service. Only matchesHostPrefix checks it for null.
 */
package app.chatroom.callback;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import util.ImageLoadOptions;

import app.chatroom.BuddyEntry;
import app.domino.lobby.HelperUtils;
import app.provider.AdPurchaseHelper;

import chatroom.RoomUpdateRequest;

import com.melrabex.chatroulette.structs.Buddy;
import com.dorraro.voice.ActionRunnable;
import com.dorraro.voice.TaskRunnable;
import com.velbetro.sayhi.Config;

import listener.BuddyCallback;
import callback.ResultCallback;

import app.net.AppConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ChatRoomUtils {
	/**
	 * Buddy entries keyed by prefixed id, such as US_1. Filled by fetchBuddiesByIds and
	 * cacheBuddy, and never removed from in this class.
	 */
	private static final HashMap<String, BuddyEntry> buddyCache = new HashMap<>();
	/**
	 * Member ids per group id. A group appears only after parseGroupMembers stores it.
	 */
	private static final HashMap<String, HashSet<String>> groupMembers = new HashMap<>();

	/**
	 * Receives the id of each group whose member set was stored or changed. Values go in through
	 * postValue, so any thread can post them.
	 */
	private static final androidx.lifecycle.MutableLiveData<String> nameLiveData = new androidx.lifecycle.MutableLiveData<>();

	private static CipherKey service;

	public static int iconVersion;

	/**
	 * Maps each icon type key to a two-element array: the base avatar URL, then the numeric id as
	 * a string. Filled by loadIconTable.
	 */
	private static HashMap iconTable = new HashMap();
	/**
	 * Keys with a buddy request in flight. Backed by a ConcurrentHashMap.
	 */
	private static final Set<String> pendingBuddies = Collections.newSetFromMap(new ConcurrentHashMap<>());
	/**
	 * Room passwords by key. Null until the first getPassword or setPassword loads them from
	 * preferences.
	 */
	private static HashMap passwords;
	public static String currentUser;
	public static String currentToken;
	public static String sessionKey;
	public static String currentRegion;
	public static long lastUpdate;

	public static boolean isLoggedIn() {
		return ((AdPurchaseHelper) service).isLoggedIn();
	}

	/**
	 * True only when the underscore sits at index 2 and both characters before it are A to Z. So
	 * US_123 is true, while us_123 and USA_1 are false.
	 */
	public static boolean isCountryPrefixed(String key) {
		if (key.indexOf("_") == 2) {
			char c0 = key.charAt(0);
			char c1 = key.charAt(1);
			if ((c0 >= 'A') && (c0 <= 'Z') && (c1 >= 'A' && c1 <= 'Z')) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Each entry of the pwds set is split at its first colon, so a value may itself contain
	 * colons. Entries with no colon are dropped.
	 */
	private static HashMap loadPasswords(Context ctx) {
		Set<String> pwdSet = ctx.getSharedPreferences("chatroom", 0).getStringSet("pwds", new HashSet());
		HashMap map = new HashMap();
		for (String s : pwdSet) {
			int idx = s.indexOf(":");
			if (idx != -1) {
				String key = s.substring(0, idx);
				String value = s.substring(idx + 1);
				map.put(key, value);
			}
		}
		return map;
	}

		/**
		 * An empty pwd removes the key, and a value equal to the stored one returns early. Only a
		 * real change schedules ActionRunnable kind 5 on Config.executor.
		 */
		public static void setPassword(Context ctx, String key, String pwd) {
		if (passwords == null) {
			passwords = loadPasswords(ctx);
		}
		if (TextUtils.isEmpty(pwd)) {
			if (!passwords.containsKey(key)) {
				return;
			}
			passwords.remove(key);
		} else {
			if (passwords.containsKey(key) && TextUtils.equals((CharSequence) passwords.get(key), pwd)) {
				return;
			}
			passwords.put(key, pwd);
		}
		Config.executor.execute(new ActionRunnable(ctx, 5));
	}

	/**
	 * Groups not yet loaded are ignored. add returns false for a duplicate and remove returns
	 * false for an absent id, so observers hear only of real changes.
	 */
	public static void updateMember(String groupId, String userId, boolean add) {
		HashSet<String> members = (HashSet<String>) groupMembers.get(groupId);
		if (members != null) {
			if (add && members.add(userId)) {
				nameLiveData.postValue(groupId);
			} else if (!add && members.remove(userId)) {
				nameLiveData.postValue(groupId);
			}
		}
	}

	/**
	 * A cached set is returned at once unless forceRefresh is set. Otherwise MultiCallback kind 2
	 * routes the request result to parseGroupMembers. That path gives the callback null rather
	 * than the set, so callers then read getGroupMembers.
	 */
	public static void fetchMembers(Context ctx, String groupId, boolean forceRefresh, ResultCallback callback) {
		HashSet<String> members = (HashSet<String>) groupMembers.get(groupId);
		if (members != null && !forceRefresh) {
			callback.onResult(0, members);
		} else {
			RoomUpdateRequest.update(ctx, groupId, false, true, new MultiCallback(2, groupId, callback));
		}
	}

	/**
	 * Each element gives a type key, an img host and an id. The base URL is the builder's text,
	 * then the host, then a trailing slash. After loading, the current user's resolved id goes
	 * into lastUpdate when it is nonzero.
	 */
	public static void loadIconTable(JSONArray array) throws JSONException {
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.getJSONObject(i);
			String key = obj.getString("type");
			StringBuilder base = ImageLoadOptions.newBuilder("https://");
			base.append(obj.getString("img"));
			base.append("/");
			String avatarUrl = base.toString();
			int id = obj.getInt("id");
			iconTable.put(key, new String[]{avatarUrl, String.valueOf(id)});
		}
		int uid = resolveIconId(currentUser);
		if (uid != 0) {
			lastUpdate = uid;
		}
	}

	/**
	 * Finds a table key that hi starts with, skips the key plus one separator character, and
	 * parses the table id followed by the rest. For example, key US with id 4 and hi US_55 gives
	 * 455. A non-numeric rest is logged and the loop moves on to the next key. HashMap order
	 * decides which matching key is tried first. A result of 0 means no key matched.
	 */
	public static int resolveIconId(String hi) {
		for (Map.Entry entry : (Set<Map.Entry>) iconTable.entrySet()) {
			String key = (String) entry.getKey();
			if (hi.startsWith(key)) {
				String[] values = (String[]) entry.getValue();
				String prefix = values[1];
				String rest = hi.substring(key.length() + 1);
				try {
					return Integer.parseInt(prefix + rest);
				} catch (NumberFormatException ex) {
					ex.printStackTrace();
				}
			}
		}
		return 0;
	}

	/**
	 * With a non-empty icon and a matching key, the marker hi-icon_ (8 characters) or moca-icon_
	 * (10 characters) is stripped and the rest is appended to the base URL, so hi-icon_42 becomes
	 * base plus 42. Otherwise a default URL is used, one for gender 0 and the other for any other
	 * value.
	 */
	public static String buildIconUrl(int gender, String hi, String icon) {
		String avatar;
		if (!TextUtils.isEmpty(icon)) {
			for (Map.Entry entry : (Set<Map.Entry>) iconTable.entrySet()) {
				String key = (String) entry.getKey();
				if (hi.startsWith(key)) {
					String[] values = (String[]) entry.getValue();
					String base = values[0];
					if (icon.startsWith("hi-icon_")) {
						avatar = base + icon.substring(8);
					} else if (icon.startsWith("moca-icon_")) {
						avatar = base + icon.substring(10);
					} else {
						avatar = HelperUtils.appendAndBuild(new StringBuilder(), base, icon);
					}
					return avatar;
				}
			}
		}
		return gender == 0 ? "https://cdn.example/avatar00" : "https://cdn.example/avatar10";
	}

	/**
	 * Turns the first entry of a successful lookup into a Buddy. The id drops its two-character
	 * prefix. s_ keys get the hi-icon_ marker, while a_ and l_ keys get moca-icon_, which
	 * buildIconUrl strips again. An empty list reports 102. The success, empty-list and error
	 * branches each clear key from pendingBuddies, so the key can be requested again.
	 */
	public static void fetchBuddy(BuddyCallback callback, String key, int resultCode, Object data) {
		if (resultCode == 0) {
			try {
				ArrayList list = (ArrayList) data;
				BuddyEntry entry = (BuddyEntry) list.get(0);
				String userId = entry.getKey().substring(2);
				Buddy buddy = new Buddy(userId, entry.getName(), entry.getKind());
				String icon = entry.getNote();
				if (entry.getKey().startsWith("s_")) {
					buddy.setImageUrl("hi-icon_" + icon);
				} else if (entry.getKey().startsWith("a_")) {
					buddy.setImageUrl("moca-icon_" + icon);
				} else if (entry.getKey().startsWith("l_")) {
					buddy.setImageUrl("moca-icon_" + icon);
				} else {
					buddy.setImageUrl(icon);
				}
				if (entry.hasStatus()) {
					buddy.setFlags(entry.getStatus());
				}
				callback.onResult(0, buddy);
				pendingBuddies.remove(key);
			} catch (IndexOutOfBoundsException ex) {
				callback.onResult(102, null);
				pendingBuddies.remove(key);
			}
		} else {
			callback.onResult(resultCode, null);
			pendingBuddies.remove(key);
		}
	}

	/**
	 * Called after a fetch made by getBuddies. On success it adds cached entries to results in the
	 * order of keys, skipping any that are still missing. A failure, or a value that is not a
	 * list, passes the code and data through.
	 */
	public static void collectBuddies(List<String> keys, ArrayList<BuddyEntry> results, ResultCallback callback, int errorCode, Object data) {
		if (errorCode == 0 && (data instanceof ArrayList)) {
			int size = keys.size();
			for (int i = 0; i < size; i++) {
				String key = (String) keys.get(i);
				BuddyEntry buddy = buddyCache.get(key);
				if (buddy == null) {
				} else {
					results.add(buddy);
				}
			}
			callback.onResult(0, results);
		} else {
			callback.onResult(errorCode, data);
		}
	}

	/**
	 * Stores the strings in response field d.b as a new set, or an empty set when b is absent,
	 * then posts groupId. A JSONException is logged and nothing is stored. The callback, when
	 * present, gets errorCode with a null value.
	 */
	public static void parseGroupMembers(int errorCode, ResultCallback callback, Object data, String groupId) {
		if (errorCode == 0 && (data instanceof RoomUpdateRequest)) {
			RoomUpdateRequest request = (RoomUpdateRequest) data;
			try {
				JSONArray array = request.response.getJSONObject("d").optJSONArray("b");
				ArrayList members = null;
				if (array != null) {
					members = new ArrayList(array.length() + 1);
					for (int i = 0; i < array.length(); i++) {
						members.add(array.getString(i));
					}
				}
				groupMembers.put(groupId, members != null ? new HashSet(members) : new HashSet());
				nameLiveData.postValue(groupId);
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
		}
		if (callback != null) {
			callback.onResult(errorCode, null);
		}
	}

	/**
	 * Runs synchronously. It joins the ids with commas, so US_1 and US_2 become US_1,US_2, sends
	 * them through RoomUrlRequest and caches each returned entry. Any exception reports 102.
	 */
	public static void fetchBuddiesByIds(List<String> ids, ResultCallback callback) {
		try {
			StringBuilder idBuffer = new StringBuilder();
			int size = ids.size();
			for (int i = 0; i < size; i++) {
				String id = (String) ids.get(i);
				idBuffer.append(id);
				if (i != size - 1) {
					idBuffer.append(",");
				}
			}
			String idString = idBuffer.toString();
			RoomUrlRequest request = new RoomUrlRequest(idString);
			int resultCode = request.execute();
			if (resultCode == 0) {
				JSONObject data = request.response.getJSONObject("d");
				// Each key of d is a prefix whose array holds objects with n, g, h, img and
				// is_vip. The cache key is the prefix, an underscore, then h, so prefix US with h
				// 1 gives US_1.
				Iterator keys = data.keys();
				while (keys.hasNext()) {
					String country = (String) keys.next();
					StringBuilder nextId = new StringBuilder();
					JSONArray arr = data.getJSONArray(country);
					int len = arr.length();
					for (int i = 0; i < len; i++) {
						JSONObject obj = arr.getJSONObject(i);
						String name = obj.getString("n");
						int kind = obj.getInt("g");
						String id = obj.getString("h");
						String icon = obj.optString("img", "");
						if (icon.startsWith("hi-icon_")) {
							icon = icon.substring(8);
						} else if (icon.startsWith("moca-icon_")) {
							icon = icon.substring(10);
						}
						int vipStatus = obj.optInt("is_vip", 0);
						nextId.setLength(0);
						StringBuilder sobj = nextId;
						sobj.append(country);
						sobj.append("_");
						sobj.append(id);
						String buddyKey1 = sobj.toString();
						BuddyEntry entry = new BuddyEntry(buddyKey1, name, icon, kind);
						entry.setStatus(vipStatus);
						buddyCache.put(entry.getKey(), entry);
					}
				}
				// Results follow the order of ids and leave out ids the response did not cover.
				ArrayList results = new ArrayList();
				for (String key : ids) {
					BuddyEntry entry = buddyCache.get(key);
					if (entry == null) {
					} else {
						results.add(entry);
					}
				}
				callback.onResult(0, results);
			} else {
				callback.onResult(resultCode, null);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			callback.onResult(102, null);
		}
	}

	public static CipherKey getService() {
		return service;
	}

	public static BuddyEntry getCachedBuddy(String key) {
		return buddyCache.get(key);
	}

	/**
	 * A null buddy gets the same default URL as gender 0 in buildIconUrl.
	 */
	public static String getBuddyAvatarUrl(BuddyEntry buddy) {
		if (buddy == null) {
			return "https://cdn.example/avatar00";
		}
		String key = buddy.getKey();
		String icon = buddy.getNote();
		return buildIconUrl(buddy.getKind(), key, icon);
	}

	/**
	 * getClass on a null reference throws NullPointerException, so this fails at once when
	 * setService has not run.
	 */
	public static void requireService() {
		service.getClass();
	}

	public static boolean hasIconTable() {
		return !iconTable.isEmpty();
	}

	public static boolean hasHostSession() {
		return AppConfig.sessionToken != null;
	}

	/**
	 * Null gives false. Otherwise the result is true only for the prefixes s_, h_, a_ and l_.
	 */
	public static boolean hasKnownPrefix(String key) {
		if (key == null) {
			return false;
		}
		return key.startsWith("s_") || key.startsWith("h_") || key.startsWith("a_") || key.startsWith("l_");
	}

	/**
	 * Writes each password as key:value, the format loadPasswords reads back. A key containing a
	 * colon would read back split differently. apply writes asynchronously.
	 */
	public static void savePasswords(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences("chatroom", 0);
		Set<String> pwdSet = new HashSet();
		for (Map.Entry entry : (Set<Map.Entry>) passwords.entrySet()) {
			StringBuilder buffer = new StringBuilder();
			String key = (String) entry.getKey();
			String value = (String) entry.getValue();
			buffer.append(key);
			buffer.append(":");
			buffer.append(value);
			pwdSet.add(buffer.toString());
		}
		sp.edit().putStringSet("pwds", pwdSet).apply();
	}

	/**
	 * Null, empty and already pending keys are ignored, and the callback of an ignored call is
	 * never invoked. A new key is marked pending, and MultiCallback kind 3 sends the result to
	 * fetchBuddy, which clears the mark.
	 */
	public static void fetchBuddyOnce(String key, BuddyCallback callback) {
		if (key != null && key.length() != 0) {
			if (pendingBuddies.contains(key)) {
			} else {
				pendingBuddies.add(key);
				ArrayList list = new ArrayList();
				list.add(key);
				requestBuddies(list, new MultiCallback(3, callback, key));
			}
		}
	}

	/**
	 * An empty list returns without calling the callback.
	 */
	public static void requestBuddies(ArrayList<String> requestedIds, ResultCallback callback) {
		int requestCount = requestedIds.size();
		if (requestCount == 0) {
			return;
		}
		Config.executor.execute(new TaskRunnable(6, requestedIds, callback));
	}

	/**
	 * TextUtils.equals counts two nulls as equal. matchesCurrentUser gives the same result with
	 * the arguments swapped.
	 */
	public static boolean isCurrentUserId(String id) {
		return TextUtils.equals(id, currentUser);
	}

	public static boolean matchesCurrentUser(String id) {
		return TextUtils.equals(currentUser, id);
	}

	public static String getAccountId() {
		return ((AdPurchaseHelper) service).getCountryCode();
	}

	/**
	 * Only ids missing from buddyCache are requested. When every id is cached, entries return at
	 * once in the order of ids. Otherwise ListCallback kind 1 sends the result to collectBuddies,
	 * which rebuilds the list from the cache.
	 */
	public static void getBuddies(ArrayList ids, ResultCallback callback) {
		ArrayList list = new ArrayList(ids.size());
		ArrayList result = new ArrayList(ids.size());
		Iterator id = ids.iterator();
		while (id.hasNext()) {
			String key = (String) id.next();
			if (!buddyCache.containsKey(key)) {
				list.add(key);
			}
		}
		int size = list.size();
		if (size == 0) {
			size = ids.size();
			for (int i = 0; i < size; i++) {
				BuddyEntry entry = (BuddyEntry) buddyCache.get(ids.get(i));
				result.add(entry);
			}
			callback.onResult(0, result);
		} else {
			ResultCallback listCallback = new ListCallback(ids, result, callback, 1);
			requestBuddies(list, listCallback);
		}
	}

	/**
	 * False when no service is set. Otherwise it compares the first character with h, so h_12 is
	 * true and s_12 is false.
	 */
	public static boolean matchesHostPrefix(String key) {
		if (service == null) {
			return false;
		}
		checkService();
		String prefix = "h";
		if (prefix.charAt(0) == key.charAt(0)) {
			return true;
		}
		return false;
	}

	public static boolean hasMember(String groupId, String userId) {
		if (groupMembers.containsKey(groupId)) {
			HashSet<String> members = (HashSet<String>) groupMembers.get(groupId);
			return members.contains(userId);
		}
		return false;
	}

	/**
	 * True when key is longer than two characters, has an underscore at index 1 and starts with a
	 * lowercase letter from a to z. So s_1 is true, while s_ and S_1 are false.
	 */
	public static boolean isLowercasePrefixed(String key) {
		int length = key.length();
		boolean prefixOne = false;
		if (length > 2 && key.charAt(1) == '_') {
			char first = key.charAt(0);
			if ((first >= 'a') && (first <= 'z')) {
				prefixOne = true;
			}
		}
		return prefixOne;
	}

	/**
	 * Needed before isLoggedIn, getAccountId, checkService or RoomUrlRequest.getUrl, which all use
	 * the stored helper.
	 */
	public static void setService(AdPurchaseHelper helper) {
		service = helper;
	}

	/**
	 * Replaces any entry with the same key.
	 */
	public static void cacheBuddy(BuddyEntry buddy) {
		buddyCache.put(buddy.getKey(), buddy);
	}

	public static HashSet<String> getGroupMembers(String groupId) {
		return (HashSet<String>) groupMembers.get(groupId);
	}

	public static androidx.lifecycle.MutableLiveData getNameLiveData() {
		return nameLiveData;
	}

	public static void checkService() {
		service.getClass();
	}

	/**
	 * A key that already contains an underscore is returned as it is. Otherwise an uppercase first
	 * letter becomes its lowercase form, an underscore and decodeBase33 of the rest. Any other key
	 * becomes s_ plus decodeBase33 of the whole key. On an exception the original key is returned,
	 * because key is reassigned only after the builder is complete.
	 */
	public static String normalizeKey(String key) {
		StringBuilder builder = new StringBuilder();
		try {
			if (key.indexOf("_") != -1) {
			} else {
				char c = key.charAt(0);
				if (c >= 'A' && c <= 'Z') {
					builder.append(key.substring(0, 1).toLowerCase());
					builder.append("_");
					String suffix = String.valueOf(RoomCodeUtils.decodeBase33(key.substring(1)));
					builder.append(suffix);
					key = builder.toString();
				} else {
					builder.append("s_");
					String decoded = String.valueOf(RoomCodeUtils.decodeBase33(key));
					builder.append(decoded);
					key = builder.toString();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return key;
	}

	/**
	 * Loads the map lazily, as setPassword does, and returns null for unknown keys.
	 */
	public static String getPassword(Context ctx, String key) {
		if (passwords == null) {
			passwords = loadPasswords(ctx);
		}
		return (String) passwords.get(key);
	}
}
