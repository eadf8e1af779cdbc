/*
 * Keeps the chat login session and sends outgoing messages, mostly through static state that the
 * rest of the app reads: the session token in AppConfig, host, groupId, the buddy cache and a
 * queue of pending tasks. login checks the network and the requestInProgress guard, then runs
 * handleLogin on the shared executor. handleLogin either routes a failure code to a notice or a
 * retry, or parses the server response into those static fields, drains the pending queue and
 * connects the room client through refreshState. Work that needs a token before one exists is
 * queued with addCallback and runs after the next successful login; reset empties that queue.
 * Outgoing messages are first written locally with state 5, then sent on the executor, and
 * handleResultCode marks each one received or failed.
 */
package com.velbetro.sayhi;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.voice.chatroom.R;
import app.voice.chatroom.RmTracking;

import com.melrabex.chatroulette.structs.Buddy;

import animation.ShareUtils;
import animation.NetUtils;
import animation.RegistrationStore;
import animation.MainHandler;
import animation.SyncManager;

import listener.Task;

import org.greenrobot.eventbus.EventBus;

import app.net.ApiRequest;
import app.net.AppConfig;
import app.net.DownloadRequest;
import app.net.LoginRequest;
import app.net.UploadRequest;
import app.net.TokenRequest;

import app.domino.lobby.BetPrefs;

import prompt.PromptCache;
import prompt.PromptEntry;
import prompt.PromptItem;

import startup.StartupTasks;

import tasks.ImageSaveTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;

public final class ChatSession {
	/**
	 * Shared with ChatHelper; login, message sends and tasks drained from the pending queue run on
	 * this executor.
	 */
	public static final ExecutorService executor = ChatHelper.executor;

	// Touches TrackingInstant so that it is initialised together with this class.
	static {
		ExecutorService trackingExecutor = TrackingInstant.executor;
	}

	/**
	 * reset posts a new Object here only when it clears a non-null pendingRequests set, so
	 * observers see a change.
	 */
	public static androidx.lifecycle.MutableLiveData<Object> dataChanged = new androidx.lifecycle.MutableLiveData<>();
	public static String host = "";
	public static Buddy currentBuddy;
	/**
	 * Keyed by buddy id and filled lazily by getBuddy from the content resolver; reset clears it.
	 */
	public static final ConcurrentHashMap<String, Buddy> buddyCache = new ConcurrentHashMap<>();
	final WeakHandler handler;
	/**
	 * When true, refreshState connects roomManager to serverName; when false, it posts message 1
	 * to handler instead. A successful handleLogin sets it back to true.
	 */
	protected boolean roomReady = true;
	final Context appContext;
	/**
	 * Static, but each constructor call replaces it, so the most recently built session owns the
	 * notifier.
	 */
	public static ChatNotifier errorHandler;
	private static ChatSession instance;
	public static int groupId;
	final SystemMessageHandler connection;
	public static String pendingCountry;

	/**
	 * Guards login so that only one handleLogin runs at a time; each result branch of handleLogin
	 * clears it before returning.
	 */
	protected boolean requestInProgress = false;
	private final ContentResolver resolver;
	public static String nickname;
	protected final ChatClient roomManager = new ChatClient(ChatSession.this);
	/**
	 * While this is null, a successful login asks BuddyListManager to refresh friends; reset
	 * clears and nulls it.
	 */
	public static HashSet pendingRequests = null;
	public static String statusMessage = "";
	/**
	 * Null means the next login asks the server for a public key; handleLogin stores "pk" here, or
	 * null again if the response lacks it, so the next login asks again.
	 */
	protected static String publicKey = null;

	/**
	 * These three caches live for the process and are cleared only by reset.
	 */
	public static final HashMap<String, String> stringCache = new HashMap<>();
	public static final HashMap<String, List<String>> listCache = new HashMap<>();
	public static final HashMap<String, List<PromptEntry>> contactCache = new HashMap<>();
	/**
	 * When the device is online, the image save task starts at once on its own thread; otherwise
	 * loadRemoteConfig is queued and runs after the next successful login, and then only if the
	 * country is still unset.
	 */
	public ChatSession(Context context) {
		errorHandler = new ChatNotifier(context);
		errorHandler.setHandler(new ChatNotifier.NotifierHandler(errorHandler));
		appContext = context.getApplicationContext();
		// Bound to the main looper; refreshState sends it message 1 when the room is not ready.
		handler = new WeakHandler(this, context.getMainLooper());
		connection = new SystemMessageHandler(context, this, errorHandler);
		resolver = context.getContentResolver();
		if(NetUtils.isNetworkConnected(context)) {
			LocationCallback roomCallback = new LocationCallback(this);
			SharedPreferences prefs = appContext.getSharedPreferences("rxs", 0);
			new Thread(new ImageSaveTask(roomCallback, appContext, prefs, 6)).start();
			} else{
			addCallback(()->loadRemoteConfig(ChatSession.this));
		}
		NotificationHelper.loadSettings(appContext);
	}

	/**
	 * Tasks waiting for a session token, guarded by synchronizing on this list. handleLogin
	 * submits them all to the executor after a successful login, and reset discards them.
	 */
	private static final ArrayList<Task> pendingCallbacks = new ArrayList<>();
	public static String imageUrl = "";

		/**
		 * Starts the image task only while currentCountry is empty or "UN". Any other value makes
		 * this a no-op.
		 */
		public static void loadRemoteConfig(ChatSession session) {
			if (TextUtils.isEmpty(ChatHelper.currentCountry) || ChatHelper.currentCountry.equals("UN")) {
				Context ctx = session.appContext;
				LocationCallback roomCallback = new LocationCallback(session);
				SharedPreferences prefs = ctx.getSharedPreferences("rxs", 0);

				new Thread(new ImageSaveTask(
						roomCallback,
						ctx,
						prefs,
						6
				)).start();
			}
		}

	/**
	 * The token is set only by a successful handleLogin and set to null by failed logins,
	 * retryLogin, logout and reset.
	 */
	public static boolean isLoggedIn() {
		return AppConfig.sessionToken != null;
	}

	/**
	 * Accepts only a newer server time. With lastSeenTime 1000, serverNow 900 returns false and
	 * changes nothing; serverNow 1500 stores 1500 and the pending count. handleLogin passes "pts"
	 * (or -1) as the count.
	 */
	public static boolean trySetServerTime(int pending, long serverNow) {
		if (serverNow > ChatHelper.lastSeenTime) {
			ChatHelper.lastSeenTime = serverNow;
			ChatHelper.pendingCount = pending;
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Runs the LoginRequest synchronously, so it is meant for the executor, as login uses it. A
	 * nonzero code takes one of the failure branches; zero parses the response, stores the token
	 * and server details, runs the queued tasks and connects the room.
	 */
	public static void handleLogin(ChatSession session, String idfa, String adId, int rank, String kw, boolean needPublicKey,
								   String phone, String code, String country, int version, String gender, String email, String c,
								   String osVersion, String brand, long timestamp, ResultCallback callback, boolean registered,
								   boolean networkType) {
		int versionCode = ShareUtils.getVersionCode(session.appContext);
		LoginRequest request = new LoginRequest(session.appContext, rank, idfa, adId, kw, needPublicKey, phone, versionCode,
				code, country, version, gender, email, c, osVersion, brand, timestamp);
		int resultCode = request.getCodeFor(8000);
		long timeOffset = 0L;
		String key = null;
		// Codes 444 and 413 only notify; 160 and 119 also report to the callback; any other code
		// clears the token and start time and goes through handleErrorCode.
		if (resultCode != 0) {
			if (resultCode == 444) {
				errorHandler.broadcastStatusCode(122, session.appContext.getString(R.string.account_deleted));
				session.requestInProgress = false;
			} else if (resultCode == 413) {
				EventBus.getDefault().post(new MainHandler(1011));
				session.requestInProgress = false;
			} else if (resultCode == 160) {
				session.requestInProgress = false;
				if (callback != null) {
					try {
						callback.onResult(resultCode, null);
					} catch (Exception ignored) {
					}
				}
			} else if (resultCode == 119) {
				// Code 119 wipes stored credentials here directly, the same way handleErrorCode
				// does for it.
				UserPrefs.wipeUserCredentials(session.appContext);
				errorHandler.broadcastStatusCode(126, session.appContext.getString(R.string.verification_failed));
				if (callback != null) {
					try {
						callback.onResult(resultCode, null);
					} catch (Exception ignored) {
					}
				}
				session.requestInProgress = false;
			} else {
				AppConfig.sessionToken = null;
				TrackingInstant.startTime = 0L;
				// Cleared before handleErrorCode so that a retryLogin started there for codes 44,
				// 101 or 129 is not dropped by login's requestInProgress check.
				session.requestInProgress = false;
				session.handleErrorCode(resultCode);
				if (callback != null) {
					try {
						callback.onResult(resultCode, null);
					} catch (Exception ignored) {
					}
				}
			}
		} else {
			long updateTime;
			try {
				// A missing or non-numeric "ut" becomes 0.
				updateTime = request.response.getLong("ut");
			} catch (Exception e) {
				e.printStackTrace();
				updateTime = 0L;
			}
			ChatHelper.lastUpdateTime = updateTime;
			request.response.optLong("nn", 0L);
			boolean hasMessage = request.response.has("sm");
			String name = "";
			if (hasMessage) {
				statusMessage = request.response.optString("sm", "");
			} else {
				statusMessage = "";
			}
			request.loadSessionKey();
			int points;
			try {
				points = request.response.getInt("pts");
			} catch (Exception e) {
				e.printStackTrace();
				points = -1;
			}
			// "ls" falls back to the device clock when absent, so the time check still runs.
			trySetServerTime(points, request.response.optLong("ls", System.currentTimeMillis()));
			long serverTimestamp;
			try {
				if (request.response.has("ts")) {
					serverTimestamp = request.response.getLong("ts");
				} else {
					serverTimestamp = 0L;
				}
			} catch (Exception e) {
				serverTimestamp = 0L;
			}
			// Only a positive "ts" reaches ChatClient; a missing or unreadable one leaves its
			// timestamp unchanged.
			if (serverTimestamp > 0L) {
				ChatClient.setTimestamp(serverTimestamp);
			}
			String sessionId;
			try {
				sessionId = request.response.getString("s");
			} catch (Exception e) {
				e.printStackTrace();
				sessionId = null;
			}
			ChatHelper.setVipExpire(session.appContext, request.response.optLong("vip", 0L));
			session.roomReady = true;
			String server;
			try {
				server = request.response.getString("e");
				if (server != null && server.length() > 0) {
					// keep the host part only, drop the port
					int colon = server.indexOf(':');
					if (colon > -1) {
						server = server.substring(0, colon);
					}
				} else {
					server = "";
				}
			} catch (Exception e) {
				e.printStackTrace();
				server = "";
			}
			// refreshState later passes this name to roomManager.connect.
			serverName = server;
			try {
				long now = System.currentTimeMillis();
				// Offset is device time minus server "ls": a device clock of 10500 and ls of 10000
				// give 500. If "ls" is missing the offset stays 0.
				timeOffset = now - request.response.getLong("ls");
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (request.response.has("img")) {
				String img;
				try {
					img = request.response.getString("img");
					// A literal "[]" is treated the same as an empty value.
					if (img == null || img.length() == 0 || img.equals("[]")) {
						img = "";
					}
				} catch (Exception e) {
					e.printStackTrace();
					img = "";
				}
				imageUrl = img;
			}
			// The token is stored only after the parsing above; if "s" was missing it is null and
			// isLoggedIn stays false.
			AppConfig.sessionToken = sessionId;
			TrackingInstant.startTime = timeOffset;
			Context ctx = session.appContext;
			// The stored session id is written only when it differs from the new one, to avoid a
			// needless write.
			if (!ctx.getSharedPreferences("srmt", 0).getString("sId", "").equals(sessionId)) {
				session.appContext.getSharedPreferences("srmt", 0).edit().putString("sId", sessionId).apply();
			}
			try {
				request.response.getString("k");
			} catch (Exception ignored) {
			}
			try {
				request.response.getLong("ls");
			} catch (Exception ignored) {
			}
			try {
				String value = request.response.getString("n");
				// The nickname stays "" when "n" is missing, empty or "[]".
				if (value != null && value.length() != 0 && !value.equals("[]")) {
					name = value;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A registered login saves the server "ut" time with the user info; otherwise -1 is
			// saved.
			UserPrefs.saveUserInfo(session.appContext, name, registered ? ChatHelper.lastUpdateTime : -1L);
			nickname = name;
			try {
				if (request.response.has("sm")) {
					statusMessage = request.response.getString("sm");
				}
				if (request.response.has("c")) {
					ChatHelper.currentCountry = request.response.getString("c");
				}
				// A non-empty pendingCountry wins over the server's "c". When they differ,
				// currentCountry is set locally and the value is sent back to the server.
				String pending = pendingCountry;
				if (pending != null && pending.length() > 0) {
					String current = ChatHelper.currentCountry;
					if (current == null || !current.equals(pending)) {
						ArrayList keys = new ArrayList<>();
						ArrayList values = new ArrayList<>();
						keys.add("c");
						values.add(pending);
						ChatHelper.currentCountry = pending;
						// The chosen country is uploaded under key "c" asynchronously, with
						// EventHandler(1) handling the reply.
						UploadRequest.sendAsync(session.appContext, keys, values, new EventHandler(1));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			String hostname;
			try {
				hostname = request.response.getString("h");
			} catch (Exception e) {
				e.printStackTrace();
				hostname = null;
			}
			// Host, group and the success callback all depend on "h"; without it the callback is
			// not called on this path.
			if (hostname != null) {
				host = hostname;
				RmTracking.switchUserDatabases(session.appContext, hostname);
				int group = 0;
				try {
					group = request.response.getInt("g");
				} catch (Exception ignored) {
				}
				groupId = group;
				try {
					if (request.response.has("vd")) {
						request.response.optString("vd");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Persists the group and host so they are available on the next launch.
				UserPrefs.saveHost(groupId, session.appContext, host);
				if (callback != null) {
					try {
						callback.onResult(0, hostname);
					} catch (Exception ignored) {
					}
				}
			}
			// needPublicKey was true only when publicKey was null at login time.
			if (needPublicKey) {
				try {
					if (request.response.has("pk")) {
						key = request.response.getString("pk");
					}
				} catch (Exception ignored) {
				}
				publicKey = key;
			}
			// Loads or syncs local data and then connects the room to serverName.
			session.refreshState();
			HashSet requests = pendingRequests;
			// Friends are reloaded only while no pending-request set exists.
			if (requests == null) {
				BuddyListManager.refreshFriends(session.appContext);
			} else {
				requests.size();
			}
			if (registered) {
				// Only registered logins broadcast this action, carrying "vn" (0 if absent) and
				// restricted by setPackage to one package.
				Intent intent = new Intent("ac.l.s");
				int vn = 0;
				try {
					vn = request.response.getInt("vn");
				} catch (Exception ignored) {
				}
				intent.putExtra("chrl.dt", vn);
				intent.setPackage("app.voice.chatroom");
				session.appContext.sendBroadcast(intent);
			}
			ArrayList<Task> callbacks = pendingCallbacks;
			// Holding the lock keeps addCallback from adding between the loop and clear, so no
			// task is lost; tasks are submitted in insertion order but run asynchronously on the
			// executor.
			synchronized (pendingCallbacks) {
				if (callbacks.size() > 0) {
					int size = callbacks.size();
					for (int i = 0; i < size; i++) {
						Task pending = pendingCallbacks.get(i);
						executor.execute(pending::execute);
					}
					pendingCallbacks.clear();
				}
			}
			// Startup tasks run only after the queued work has been handed to the executor.
			StartupTasks.run(session.appContext);
			// When set, a welcome prompt is stored as a note from the message-center buddy; the
			// list holds one message, so the loop runs once.
			if (networkType) {
				try {
					String msg = PromptItem.createWelcome(session.appContext).toJson();
					ArrayList messages = new ArrayList<>();
					messages.add(msg);
					Context context = session.appContext;
					Buddy buddy = ShareUtils.createMessageCenterBuddy(context);
					long curTime = System.currentTimeMillis();
					int size = messages.size();
					for (int i = 0; i < size; ++i) {
						PromptItem prompt = PromptItem.fromCachedJson((String) messages.get(i));
						String userId = buddy.getId();
						ChatHelper.insertBuddyIfMissing(context.getContentResolver(), buddy);
						ChatHelper.bulkInsertNotes(context.getContentResolver(), userId, messages, curTime);
						prompt.markShown(context);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Cleared last, so a second login during all of the parsing above is ignored.
			session.requestInProgress = false;
		}
	}

	/**
	 * Returns false and broadcasts the network-not-available message when there is no connection.
	 */
	public final boolean checkNetwork() {
		if(!NetUtils.isNetworkConnected(appContext)) {
			errorHandler.broadcastStatusResource(R.string.error_network_not_available);
			return false;
		}
		return true;
	}

	public static void addCallback(Task callback){

		synchronized (pendingCallbacks) {
			pendingCallbacks.add(callback);
		}
	}

	/**
	 * Ignores a null or empty number, or one equal to the stored registration id; otherwise it
	 * syncs now when a token exists, or queues an OpenRoomTask for after login.
	 */
	public static void syncPhone(final Context context, final String phoneNumber) {
		if (phoneNumber != null && phoneNumber.length() != 0) {
			if (phoneNumber.equals(RegistrationStore.getRegistrationId(context))) {
				return;
			}
			if (AppConfig.sessionToken != null) {
				executor.execute(new util.DispatchRunnable(12, context, phoneNumber));
			} else {
				addCallback(new OpenRoomTask(1, context, phoneNumber));
			}
		}
	}

		/**
		 * Checks the cache first; on a miss it reads the content resolver only when z is true,
		 * caching the result under the loaded buddy's own id. Returns null when z is false or
		 * nothing is found.
		 */
		public static Buddy getBuddy(ContentResolver resolver, String str, boolean z) {
		Buddy buddy = buddyCache.get(str);

		if (buddy != null) {
			return buddy;
		} else if (z) {
			Buddy buddy2 = ChatHelper.loadBuddy(resolver, str);
			if (buddy2 != null) {
				buddyCache.put(buddy2.getId(), buddy2);
				return buddy2;
			}
		}
		return null;
	}

	/**
	 * Without a cached entry, it always falls through to a database load.
	 */
	public static Buddy findBuddy(Context context, String buddyId) {
		if (buddyCache.containsKey(buddyId)) {
			return buddyCache.get(buddyId);
		}
		return getBuddy(context.getContentResolver(), buddyId, true);
	}

	/**
	 * Drops queued tasks, caches, the token, host and country state, so the next login starts from
	 * scratch; unlike logout it leaves the singleton in place.
	 */
	public static void reset() {
		synchronized (pendingCallbacks) {
			pendingCallbacks.clear();
		}
		host = "";
		HashSet requests = pendingRequests;
		if (requests != null) {
			requests.clear();
			pendingRequests = null;
			dataChanged.postValue(new Object());
		}
		buddyCache.clear();
		listCache.clear();
		contactCache.clear();
		AppConfig.sessionToken = null;
		pendingCountry = "";
		ChatHelper.currentCountry = "";
		BetPrefs.user = null;
		PromptCache.cache.evictAll();
	}

	/**
	 * Codes 44, 101 and 129 start a re-login; 119 and 126 wipe credentials, and 126 also clears
	 * host; 0 does nothing and any other code is broadcast with a generic text.
	 */
	public final void handleErrorCode(int errorCode) {
		try {
			if (errorCode == 44) {
				retryLogin(null);


			} else if (errorCode == 101) {
				retryLogin(null);

			} else if (errorCode == 129) {
				retryLogin(null);
			} else if (errorCode == 102) {
				errorHandler.broadcastStatusCode(errorCode, "ERROR no user for hino");
			} else if (errorCode == 103) {
				errorHandler.broadcastStatusCode(errorCode, "ERROR not connected");
			} else if (errorCode == 120) {
				errorHandler.broadcastStatusCode(errorCode, "ERROR not enough points");


			} else if (errorCode == 122) {
				errorHandler.broadcastStatusCode(errorCode, "ERROR max limit reached");
			} else if (errorCode == 121) {
				errorHandler.broadcastStatusCode(errorCode, "ERROR in");

			} else if (errorCode == 119) {
				UserPrefs.wipeUserCredentials(appContext);
				errorHandler.broadcastStatusCode(errorCode, appContext.getString(R.string.verification_failed));
			} else if (errorCode == 126) {
				UserPrefs.wipeUserCredentials(appContext);
				host = "";
				errorHandler.broadcastStatusCode(errorCode, "Please relaunch app");
			} else if (errorCode == 193) {

				errorHandler.broadcastStatusCode(errorCode, appContext.getString(R.string.error_wrong_captcha));

			} else if(errorCode != 0) {
				errorHandler.broadcastStatusCode(errorCode, "ERROR result code : " + errorCode);
			}

        } catch (Exception e) {
                e.getMessage();
            e.printStackTrace();
        }
    }

	protected static String serverName = "";

	/**
	 * Clears the token first so that login takes the handleLogin path rather than reporting an
	 * existing session. A given callback is queued and later receives 0 with null data. Only rank
	 * levels 2 and 4 log in again; for others the callback waits for another successful login or
	 * reset.
	 */
	public final void retryLogin(ResultCallback callback) {
		AppConfig.sessionToken = null;
		if (callback != null) {
			addCallback(new CallbackWrapper(callback));
		}
		int loginType = UserPrefs.getRankLevel(appContext);
		if (loginType == 2 || loginType == 4) {
			String idfa = appContext.getSharedPreferences("rxs", 0).getString("fW", "");
			String adId = appContext.getSharedPreferences("rxs", 0).getString("fU", "");
			String kw = ChatHelper.currentCountry;
			try {
				// Arguments in order: not registered, no callback, no phone, code or country,
				// version 0, the current country as kw, and networkType false.
				login(loginType, idfa, adId, false, null, null, null, null, 0, kw, null, null, null, null, null, false);
			} catch (Exception e) {
				e.getMessage();
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sends through sendMessageRequest, which uses currentBuddy's id for the request but buddyId
	 * for marking the result.
	 */
	public static void retryRequest(ChatSession session, String msg, long time, String buddyId) {
			session.sendMessageRequest(time, msg, buddyId);
		}

		public static void resendRequest(ChatSession session, String msg, long time, String buddyId) {
		session.sendMessageRequest(time, msg, buddyId);
	}

		/**
		 * Code 44 re-logs in with a StatusCallback that runs after the new login; other codes are
		 * marked through handleResultCode; a null request does nothing.
		 */
		public static void requestBuddyInfo(ChatSession session, String userId, long msgTime, final boolean sessionSuccess) {
			ApiRequest res = ChatHelper.loadMessageTask(session.appContext, host, session.resolver, userId, msgTime, sessionSuccess);
			if (res != null) {
				int code = res.getCode();
				if(code == 44){
					try {
						session.retryLogin(new StatusCallback(session, res, userId, msgTime));
					} catch (Exception e) {
						e.getMessage();
						e.printStackTrace();
					}
				}
				else {
					session.handleResultCode(code, msgTime, userId);
				}
			}
		}

		/**
		 * Codes 44 and 101 first start a re-login, then the message at msgTime is still marked.
		 * Code 0 marks it received and broadcasts "chrl.sdrs" with the user id; 120, 122 and 123
		 * show a notice and mark it failed; any other code marks it failed. Returns true only for
		 * 0.
		 */
		private boolean handleResultCode(int resultCode, long msgTime, String userId) {
        try {
            if (resultCode == 44) {
                retryLogin(null);
            } else if (resultCode == 101) {
                retryLogin(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


		Context ctx  = appContext;
        ContentResolver resolver = this.resolver;

		try {
			if (resultCode == 0) {
				ChatHelper.markReceived(resolver, userId, msgTime);
				Intent i = new Intent("chrl.sdrs");
				i.putExtra("chrl.dt2", userId);
				ctx.sendBroadcast(i);
                return true;
			} else if (resultCode == 120) {
				ChatSession.errorHandler.broadcastStatusCode(resultCode, "");
				ChatHelper.markMessageError(resolver, userId, msgTime);
			} else if (resultCode == 122) {
				ChatSession.errorHandler.broadcastStatusCode(resultCode,
						ctx.getString(R.string.error_size_exceed));
				ChatHelper.markMessageError(resolver, userId, msgTime);
			} else if (resultCode == 123) {
				ChatSession.errorHandler.broadcastStatusCode(resultCode, ctx.getString(R.string.error_daily_limit_reached));
				ChatHelper.markMessageError(resolver, userId, msgTime);
            }else {
				ChatHelper.markMessageError(resolver, userId, msgTime);
			}
		}catch(Exception ignored){}
			return false;
		}

		/**
		 * Blocks on the request, so it runs on the executor. The callback gets the result code
		 * whether or not the send succeeded.
		 */
		public static void sendFeedback(long msgTime, final ResultCallback callback, ChatSession session, String userId, String msg, boolean sessionSuccess) {
		try {
			// A message to anyone but the service accounts goes by the request of its kind (a
			// sticker by "sop", a picture by "sp", a gift by "sg"), text by TokenRequest.
			ApiRequest r = NetUtils.isValidUserId(userId) ? null
					: ChatHelper.loadMessageTask(session.appContext, host, session.resolver, userId, msgTime, sessionSuccess);
			if (r == null) {
				r = new TokenRequest(session.appContext, userId, msg, msgTime);
			}
			int resultCode = r.getCodeFor(20000);
			if(session.handleResultCode(resultCode, msgTime, userId)){
				if(NetUtils.isValidUserId(userId)){
					long now = System.currentTimeMillis();
					// A success to a service account shows the feedback notice only if the
					// previous successful send was over 12 * 3600000 = 43200000 ms ago; the stamp
					// is refreshed on each success, so sends one hour apart never show it twice.
					if(now-session.appContext.getSharedPreferences("srxRmt", 0).getLong("sendSp",0L)>12*3600000L) {
						ChatSession.errorHandler.updateMessageStatus(now, userId, session.appContext.getString(R.string.support_msg_feedback));
					}
					try {
						session.appContext.getSharedPreferences("srxRmt", 0).edit().putLong("sendSp", now).apply();
					} catch (Exception ignored) {
					}
				}
			}
			if (callback != null) {
				callback.onResult(resultCode, null);
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Any exception is mapped to code 159, so the message is still marked failed.
	 */
	private void sendMessageRequest(long msgTime, String msg, String id) {
		try {
			Buddy buddy = currentBuddy;
			ApiRequest r = new DownloadRequest(appContext, (buddy == null) ? "" : buddy.getId(), msg, msgTime);

			handleResultCode(r.getCode(), msgTime, id);
		} catch (Exception e) {
			e.printStackTrace();
			handleResultCode(159, msgTime, id);
		}
	}

	static ContentResolver getResolver(ChatSession session) {
		return session.resolver;
	}

	static void handleCode(ChatSession session, int resultCode, String buddyId, long msgTime) {
		session.handleResultCode(resultCode, msgTime, buddyId);
	}

	/**
	 * Same as sendFeedback but submitted to the shared executor.
	 */
	static void sendFeedbackAsync(long msgTime, final ResultCallback callback, ChatSession session, String userId, String msg, boolean sessionSuccess) {
			executor.execute(() -> sendFeedback(msgTime, callback, session, userId, msg, sessionSuccess));
	}

	/**
	 * Created on the first call; later calls ignore their context until logout clears the
	 * instance.
	 */
	public static ChatSession getInstance(Context context) {
		if (instance == null) {
			instance = new ChatSession(context);
		}
		return instance;
	}

	/**
	 * Ends the session and drops the singleton, but leaves static caches and the pending queue to
	 * reset.
	 */
	public final void logout() {
		AppConfig.sessionToken = null;
		currentBuddy = null;
		try {
			roomManager.stop();
		}catch(Exception ignored){
		}
		instance = null;
	}

	/**
	 * When offline, the current buddy's message at msgTime is marked failed at once, without a
	 * network attempt.
	 */
	public final void requestStatus(long msgTime) {
		Buddy buddy = currentBuddy;
		String userId = (buddy == null) ? "" : buddy.getId();
		if(!checkNetwork()){
			ChatHelper.markMessageError(resolver, userId, msgTime);
			return;
		}

		executor.execute(new DelayedCallTask(this, userId, msgTime));


	}

	public final void sendPhotoLink(String id,
									String path) {
		ContentResolver resolver = this.resolver;
		String filePath = "p://" + path;
		long curTime = System.currentTimeMillis() - 0L;
		ChatHelper.insertMessageWithState(resolver, id,
				filePath, (short) 5, curTime);
		if (!checkNetwork()) {
			ChatHelper.markMessageError(this.resolver, id, curTime);
			return;
		}
		if (isLoggedIn()) {
			executor.execute(new MessageTask(this, path, curTime, id, 0));
		} else {
			addCallback(new RefreshTask(this, path, curTime, id));
		}
	}

	/**
	 * The row is written first with state 5; offline it is marked failed and the callback gets
	 * 195. Without a token the send is queued as a DeferredStoreTask and runs after login.
	 */
	public final void sendMessage(String userId, String note, boolean sessionSuccess, final ResultCallback callback) {
		ContentResolver resolver = this.resolver;
		long curTime = System.currentTimeMillis() - 0L;
		ChatHelper.insertMessageWithState(resolver, userId, note, (short) 5, curTime);
		if (!checkNetwork()) {
			ChatHelper.markMessageError(this.resolver, userId, curTime);
			if (callback != null) {
				callback.onResult(195, null);
			}
			return;
		}
		if (isLoggedIn()) {
			executor.execute(()-> sendFeedback(curTime, callback, ChatSession.this, userId, note, sessionSuccess));
		} else {
			addCallback(new DeferredStoreTask(this, userId, note, sessionSuccess, curTime, callback));
		}
	}

	/**
	 * A registered login with a null adId wipes credentials and asks for a relaunch before the
	 * guard is taken. Offline or rank 0 only releases the guard; a held token reconnects the room
	 * if it is stopped or inactive and reports host to the callback.
	 */
	public final void login(int rank, String idfa, String adId, boolean registered, final ResultCallback callback, String phone, String code, String country, int version,
							String kw, String gender, String email, String c, String osVersion, String brand, boolean networkType) {
		if (adId == null && registered) {
			UserPrefs.wipeUserCredentials(appContext);
			host = "";
			errorHandler.broadcastStatusCode(126, "Please relaunch app");
			return;
		}
		if (requestInProgress) {
			return;

		}
		requestInProgress = true;
					if (checkNetwork() && rank != 0) {
						if (!isLoggedIn()) {
							boolean pubKey = publicKey == null;
							// login() carries no birthday; 0 leaves "bir" out of the request.
							executor.execute(() -> handleLogin(ChatSession.this, idfa, adId, rank, kw, pubKey, phone, code, country, version, gender, email, c, osVersion, brand,
									0L, callback, registered, networkType));
						} else {
							requestInProgress = false;
							if (roomReady) {
								if (roomManager != null && (roomManager.isStopped() || !roomManager.isActive())) {


									roomManager.allowReconnect();
									refreshState();
								}
							}
							if (callback != null) {
								try {
									callback.onResult(0, host);
								} catch (Exception ignored) {
								}
							}
						}
						return;
					} else {
						requestInProgress = false;
					}
				}

	/**
	 * With no stored messages it starts a full sync; otherwise it fills an empty
	 * PromptCache.entries from the JSON array under "haveME". Then it connects the room, or queues
	 * message 1 after removing any earlier one so only one is pending.
	 */
	protected final void refreshState() {
		boolean isFirstRun = ChatHelper.getMessageCount(appContext) == 0;
		if (isFirstRun) {
			SyncManager.getInstance().startSync(appContext, new EventHandler(0));
		} else {
			Context context = appContext;
			try {
				if (PromptCache.entries.size() == 0) {
					String stored = context.getSharedPreferences("rxs", 0).getString("haveME", null);
					if (stored != null) {
						JSONArray array = new JSONArray(stored);
						int length = array.length();
						for (int i = 0; i < length; i++) {
							PromptCache.entries.add(array.getString(i));
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (roomReady) {
			roomManager.connect(serverName);
		} else {
			if (handler.hasMessages(1)) {
				handler.removeMessages(1);
			}
			handler.sendEmptyMessage(1);
		}
	}



}
