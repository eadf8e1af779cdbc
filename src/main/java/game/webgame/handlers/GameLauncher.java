/*
 * Launches one web mini-game chosen by a type code. The constructor picks the page URL and the ad
 * slot, requests an ad for non-VIP users, and adds query flags for VIP users and for the monthly
 * tile marker. setupWebView wires up the page: its alert messages drive scores, sharing, ads and
 * the ranking dialog, and its image callback submits the score along with a picture. Scores pass
 * through submitScore to a background task and uploadScore, which updates serverScore and may
 * force RankViewModel to reload. RankViewModel is shared per activity by the launcher, the ranking
 * dialog and its two tab fragments.
 */
package game.webgame.handlers;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import app.voice.chatroom.R;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAd;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdLoadListener;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenRequest;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.ui.MessageEvent;
import com.velbetro.sayhi.ChatHelper;
import com.velbetro.sayhi.ChatSession;
import com.velbetro.sayhi.Config;
import com.velbetro.sayhi.ImageRequestManager;
import com.velbetro.sayhi.ItemClickListener;
import com.velbetro.sayhi.TrackingInstant;
import com.velbetro.sayhi.UserPrefs;

import app.net.ApiRequest;
import app.net.AppConfig;
import app.provider.LifecycleDispatcher;
import app.sayhi.anim.DeferredTask;
import app.ui.listeners.ClickHandler;

import animation.AppUtils;
import animation.ChatNavigation;
import animation.CommonUtils;
import animation.MultipartUploader;
import animation.ShareUtils;

import callback.ResultCallback;
import org.greenrobot.eventbus.EventBus;
import util.ImageLoadOptions;
import app.chatroom.dialog.TabLabelStrategy;
import app.domino.lobby.HelperUtils;
import theme.DialogStyler;

import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GameLauncher {

	/**
	 * Selects the app-open ad path over the interstitial one. It is static, so once a load error
	 * or disablePangleAds clears it, every later launcher in the process uses interstitials.
	 */
	private static boolean usePangleAds = Config.isEnabled();
	/**
	 * Static, so all launchers share one URL. Each construction with a listed type overwrites it
	 * with a fresh base URL before query flags are added, and getGameUrl returns the most recent
	 * value.
	 */
	private static String gameUrl = "";
	private final FragmentActivity activity;
	private final String gameType;
	/**
	 * True only for the tile game when the stored year:month marker differs from the current one.
	 * onPageFinished then writes the current marker, so the flag stays false until the month
	 * changes.
	 */
	private final boolean dailyTileFlag;
	private final RankViewModel vm;
	/**
	 * Created on the constructing thread, which must have a Looper. It carries the delayed score
	 * task that down() removes before submitting with an image.
	 */
	private final Handler handler;

	/**
	 * Order matters: gameId must be set before any ad load below, and the query flags depend on
	 * the VIP result computed first. A type that is not listed leaves the static gameUrl as it was
	 * and gameId as its empty default.
	 */
	public GameLauncher(FragmentActivity act, String gt) {

		activity = act;
		gameType = gt;
		listener = null;
		// Any failure leaves vibrator null; vibrate() swallows the exception that results.
		try {
			vibrator = (Vibrator) act.getSystemService(Context.VIBRATOR_SERVICE);
		} catch (Exception e) {
		}

		// Each listed type code sets both the page URL and the ad slot id, and several types share
		// the same slot id.
		if (gt.equals("1")) {
			gameUrl = "https://games.studio.example/game_cantaloupe_new/index.html";
			gameId = "YOUR_PANGLE_SLOT_ID_1";
		} else if (gt.equals("flapcath")) {
			gameUrl = "https://games.studio.example/game_flapcat_steampunk/game/index.html";
			gameId = "YOUR_PANGLE_SLOT_ID_2";
		} else if (gt.equals("copcath")) {
			gameUrl = "https://games.studio.example/game_flapcat_copters/game/index.html";
			gameId = "YOUR_PANGLE_SLOT_ID_3";
		} else if (gt.equals("carvanh")) {
			gameUrl = "https://games.studio.example/game_planet_caravan/HTML5/index.html";
			gameId = "YOUR_PANGLE_SLOT_ID_4";
		} else if (TextUtils.equals(gt, "jumph")) {
			gameUrl = "https://games.studio.example/game_sine_platform/HTML5/index.html";
			gameId = "YOUR_PANGLE_SLOT_ID_3";
		} else if (gt.equals("roadh")) {
			gameUrl = "https://games.studio.example/game_fury_road/HTML5/index.html";
			gameId = "YOUR_PANGLE_SLOT_ID_3";
		} else if (TextUtils.equals(gt, "tileh")) {
			gameUrl = "https://games.studio.example/game_master_match/HTML5/index.html";
			gameId = "YOUR_PANGLE_SLOT_ID_3";
		} else if (TextUtils.equals(gt, "findmeh")) {
			gameUrl = "https://testgames.studio.example/game_findme/game/index.html";
			gameId = "YOUR_PANGLE_SLOT_ID_3";
		} else if (TextUtils.equals(gt, "basketballh")) {
			gameUrl = "https://testgames.studio.example/game_basketball/index.html";
			gameId = "YOUR_PANGLE_SLOT_ID_2";
		}

		// Start of the play session; uploadScore turns the time since this point into whole
		// seconds of play.
		startTime = ChatHelper.now();

		vm = new ViewModelProvider(act).get(RankViewModel.class);

		boolean params;

		// VIP means either the helper check or the stored subscription flag. VIP users get no ad,
		// and v=1 is appended for them unless the type is 1 or no URL is set.
		if (ChatHelper.isVip(act)
				||
				act.getSharedPreferences("viPSub", 0)
						.getBoolean("vip", false)
		) {
			if (TextUtils.isEmpty(gameUrl) || TextUtils.equals(gt, "1")) {
				params = false;
			} else {
				params = true;
			}
		} else {
			// Non-VIP: requests an ad now so that showAd has one ready later. The load callbacks
			// keep the loaded ad in openAd or interstitialAd.
			if (openAd == null && interstitialAd == null) {
				if (usePangleAds) {
					loadAppOpenAd();
				} else {
					loadInterstitialAd();
				}
				params = false;
			} else {
				showAd();
				params = false;
			}
		}

		// The stored marker is the year and the zero-based month joined by a colon, taken from the
		// TrackingInstant clock. A mismatch adds c=1. Only one '?' is ever added, so when both
		// flags apply they become ?v=1&c=1.
		if (TextUtils.equals(gt, "tileh")) {
			final String today = PreferenceManager.getDefaultSharedPreferences(act)
					.getString("gtile", "");
			Calendar ca = Calendar.getInstance();
			ca.setTimeInMillis(TrackingInstant.elapsedMillis());
			String icurrent = ca.get(Calendar.YEAR) + ":" + ca.get(Calendar.MONTH);
			if (!TextUtils.equals(today, icurrent)) {
				dailyTileFlag = true;
				if (params) {
					gameUrl = HelperUtils.appendAndBuild(new StringBuilder(), gameUrl, "?v=1&c=1");
				} else {
					gameUrl = HelperUtils.appendAndBuild(new StringBuilder(), gameUrl, "?c=1");
				}
			} else {
				dailyTileFlag = false;
				if (params) {
					gameUrl = HelperUtils.appendAndBuild(new StringBuilder(), gameUrl, "?v=1");
				}
			}
		} else {
			// Every non-tile game only gets v=1, and only for VIP users; otherwise the URL stays
			// bare.
			dailyTileFlag = false;
			if (params) {
				gameUrl = HelperUtils.appendAndBuild(new StringBuilder(), gameUrl, "?v=1");
			}
		}
		handler = new Handler();
	}

	/**
	 * One user from the ranking response's u array. userId is matched against the part after the
	 * underscore in each rank entry id, and missing keys become empty strings.
	 */
	public static final class RankUser {
		public final String userId;
		public final String avatarUrl;
		public final String displayName;

		public RankUser(JSONObject jsonobj) {
			jsonobj.optLong("st", 0);
			userId = jsonobj.optString("h", "");
			avatarUrl = jsonobj.optString("img", "");
			displayName = jsonobj.optString("n", "");
			jsonobj.optInt("g", 0);
			jsonobj.optString("c", "");
			jsonobj.optInt("is_vip", 0);
		}

	}

	/**
	 * Requests one ranking page for game type gt. u is always 1. of carries the number of entries
	 * already held and is sent only when above zero, so the first page omits it.
	 */
	public static final class RankFetchRequest extends ApiRequest {

		public RankFetchRequest(@NonNull String gt, int offset) {
			super(true, true);
			params.putString("gt", gt);
			params.putInt(1, "u");
			if (offset > 0) {
				params.putInt(offset, "of");
			}
		}

		@Override
		protected final String getUrl() {
			return "https://cdn.scores.example/g/get_game_rank";
		}
	}

	/**
	 * Holds the ranking state for one activity. pagedCombinedRankList accumulates pages of [id,
	 * value] pairs and feeds pagerTabB; pagerTabA holds the b list, which is built only when the
	 * first page loads. statusA and statusB carry 0 while loading, 1 on request failure, 2 for an
	 * empty result and 3 when entries exist.
	 */
	public static final class RankViewModel extends ViewModel {

		/**
		 * loading blocks a second fetch while one is running. finished stops paging after an empty
		 * page or after more than 90 entries. Both are volatile so that writes from the background
		 * loader are seen by the synchronized callers.
		 */
		private volatile boolean loading = false;
		private volatile boolean finished = false;
		private final MutableLiveData<ArrayList<Pair<String[], RankUser>>> pagerTabA = new MutableLiveData<>();
		private final MutableLiveData<ArrayList<Pair<String[], RankUser>>> pagerTabB = new MutableLiveData<>();
		private final MutableLiveData<Integer> statusA = new MutableLiveData<>();
		private final MutableLiveData<Integer> statusB = new MutableLiveData<>();
		private final MutableLiveData<Long> endTimeLive = new MutableLiveData<>();
		private final ArrayList<String[]> pagedCombinedRankList = new ArrayList<>();
		/**
		 * Users from every page, keyed by userId. It is only ever added to, so later pages and
		 * refreshes can pair entries with users seen earlier.
		 */
		private final HashMap<String, RankUser> rankUserMap = new HashMap<>();

		public RankViewModel() {
			super();
		}

		/**
		 * Mode 1 is the tab built from the b list and mode 2 is the paged list; any other mode
		 * returns null, and getRankLiveData follows the same numbering.
		 */
		public final MutableLiveData getStatusLiveData(int mode) {
			if (mode == 1) {
				return statusA;
			}
			if (mode == 2) {
				return statusB;
			}
			return null;
		}

		public final MutableLiveData getRankLiveData(int mode) {
			if (mode == 1) {
				return pagerTabA;
			}
			if (mode == 2) {
				return pagerTabB;
			}
			return null;
		}

		/**
		 * The condition reads as (nothing held and not finished) or force. A load already running
		 * wins and the call is dropped. Both tab lists are emptied before the new fetch so stale
		 * rows disappear.
		 */
		public final synchronized void refresh(boolean force, @NonNull String gt) {
			if (pagedCombinedRankList.size() <= 0 && !finished || force) {
				if (loading) {
					return;
				}
				pagerTabA.postValue(new ArrayList<>());
				pagerTabB.postValue(new ArrayList<>());
				pagedCombinedRankList.clear();
				finished = false;
				fetchRank(gt);
			}
		}

		/**
		 * Starts at most one background load at a time, and none after paging has finished.
		 * loading is set here before the task is queued, and loadRank clears it on both of its
		 * outcomes.
		 */
		public final synchronized void fetchRank(@NonNull String gt) {
			if (!loading && !finished) {
				loading = true;
				ChatHelper.executor.execute(new MiniGameRunnable(1, this, gt));
			}
		}

		/**
		 * Runs the blocking request, so every LiveData update uses postValue. flag marks the first
		 * page; only then are statusA and the b-derived tab touched. The offset is the current
		 * size of the paged list, so holding 30 entries sends of=30.
		 */
		public static void loadRank(RankViewModel vm, @NonNull String gt) {
			boolean flag = vm.pagedCombinedRankList.size() == 0;
			if (flag) {
				vm.statusA.postValue(0);
			}
			vm.statusB.postValue(0);
			RankFetchRequest rfr = new RankFetchRequest(gt, vm.pagedCombinedRankList.size());
			if (rfr.execute() == 0) {

				// Posted only when present. RankDialogFragment.updateEndTime ignores values that
				// have already passed.
				if (rfr.response.has("endts")) {
					vm.endTimeLive.postValue(rfr.response.optLong("endts", -1));
				}

				// Each entry becomes [h, d as text]. An entry missing either key, or with a
				// non-numeric d, is logged and skipped, so one bad entry does not fail the page.
				JSONArray arr = rfr.response.optJSONArray("b");
				final int reddonCount = arr == null ? 0 : arr.length();
				ArrayList<String[]> reddonList = new ArrayList<>(reddonCount);
				for (int i = 0; i < reddonCount; ++i) {
					JSONObject obj = arr.optJSONObject(i);
					if (obj != null) {
						try {
							reddonList.add(
									new String[]{
											obj.getString("h"),
											String.valueOf(obj.getLong("d"))
									}
							);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

				// The same parsing, applied to this page of the paged list.
				arr = rfr.response.optJSONArray("d");
				final int latestCount = arr == null ? 0 : arr.length();
				ArrayList<String[]> ranklist_latest = new ArrayList<>(latestCount);
				for (int i = 0; i < latestCount; ++i) {
					JSONObject obj = arr.optJSONObject(i);
					if (obj != null) {
						try {
							ranklist_latest.add(
									new String[]{
											obj.getString("h"),
											String.valueOf(obj.getLong("d"))
									}
							);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

				// An empty page ends paging, and so does passing 90 entries: four pages of 25
				// reach 100 and stop further fetches.
				if (ranklist_latest.size() == 0) {
					vm.finished = true;
				}

				vm.pagedCombinedRankList.addAll(ranklist_latest);
				if (vm.pagedCombinedRankList.size() > 90) {
					vm.finished = true;
				}

				arr = rfr.response.optJSONArray("u");
				ArrayList<RankUser> all_users = new ArrayList<>(arr != null ? arr.length() : 0);
				if (arr != null) {
					JSONObject obj;
					for (int i = 0; i < arr.length(); ++i) {
						obj = arr.optJSONObject(i);
						if (obj == null) {
							continue;
						}
						all_users.add(new RankUser(obj));
					}
				}

				for (RankUser ru : all_users) {
					vm.rankUserMap.put(ru.userId, ru);
				}

				if (flag) {
					ArrayList<Pair<String[], RankUser>> all1 = new ArrayList<>(reddonList.size());
					String uid;
					for (String[] rankArr : reddonList) {
						// Entry ids have the form prefix_userid, so h_42 pairs with the user whose
						// userId is 42. Entries without a known user are left out of the tab.
						uid = rankArr[0].split("_")[1];
						if (vm.rankUserMap.containsKey(uid)) {
							all1.add(new Pair<>(rankArr, vm.rankUserMap.get(uid)));
						}
					}
					vm.pagerTabA.postValue(all1);
					vm.statusA.postValue(all1.size() == 0 ? 2 : 3);
				}

				// The whole accumulated list is rebuilt each time, not just the new page, so the
				// observer always receives the full list.
				final ArrayList<Pair<String[], RankUser>> all2 = new ArrayList<>(vm.pagedCombinedRankList.size());
				String uid2;
				for (String[] rankArr : vm.pagedCombinedRankList) {
					uid2 = rankArr[0].split("_")[1];
					if (vm.rankUserMap.containsKey(uid2)) {
						all2.add(new Pair<>(rankArr, vm.rankUserMap.get(uid2)));
					}
				}
				vm.pagerTabB.postValue(all2);
				vm.statusB.postValue(all2.size() == 0 ? 2 : 3);

				vm.loading = false;
			} else {
				// On request failure status 1 is posted. loading is released so a later scroll or
				// refresh can retry, and finished keeps its value.
				if (flag) {
					vm.statusA.postValue(1);
				}
				vm.statusB.postValue(1);

				vm.loading = false;
			}
		}

		public final MutableLiveData getEndTimeLiveData() {
			return endTimeLive;
		}

	}

	/**
	 * Returns the icon path on the CDN host for a type code. gt must be non-null, because the
	 * first check calls equals on it. An unknown type returns an empty string.
	 */
	public static String getGameIconPath(String gt) {
		if (gt.equals("1")) {
			return HelperUtils.appendAndBuild(new StringBuilder(), Config.cdnHostO, "img/icon_game_cantaloupe.png");
		}
		if (gt.equals("flapcath")) {
			return HelperUtils.appendAndBuild(new StringBuilder(), Config.cdnHostO, "img/icon_game_flap_cat.png");
		}
		if (gt.equals("copcath")) {
			return HelperUtils.appendAndBuild(new StringBuilder(), Config.cdnHostO, "img/icon_game_cop_cat.png");
		}
		if (gt.equals("domino")) {
			return HelperUtils.appendAndBuild(new StringBuilder(), Config.cdnHostO, "img/icon_game_domino.png");
		}
		if (gt.equals("carvanh")) {
			return HelperUtils.appendAndBuild(new StringBuilder(), Config.cdnHostO, "img/icon_game_roche_limit.png");
		}
		if (TextUtils.equals(gt, "jumph")) {
			return HelperUtils.appendAndBuild(new StringBuilder(), Config.cdnHostO, "img/icon_game_jump.png");
		}
		if (gt.equals("roadh")) {
			return HelperUtils.appendAndBuild(new StringBuilder(), Config.cdnHostO, "img/icon_game_fury_road.png");
		}
		if (TextUtils.equals(gt, "tileh")) {
			return HelperUtils.appendAndBuild(new StringBuilder(), Config.cdnHostO, "img/icon_game_tile_master.png");
		}
		if (TextUtils.equals(gt, "findmeh")) {
			return HelperUtils.appendAndBuild(new StringBuilder(), Config.cdnHostO, "img/icon_game_findme.png");
		}
		if (TextUtils.equals(gt, "basketballh")) {
			return HelperUtils.appendAndBuild(new StringBuilder(), Config.cdnHostO, "img/icon_game_basketball.png");
		}
		return "";
	}

	public static String getGameUrl() {
		return gameUrl;
	}

	public int getBackgroundColor() {
		return getGameColor(gameType);
	}

	public String getIconPath() {
		return getGameIconPath(gameType);
	}

	/**
	 * Opaque ARGB background for each type; unknown types get white. As in getGameIconPath, gt
	 * must be non-null.
	 */
	public static int getGameColor(String gt) {
		if (gt.equals("1")) {
			return 0xffff883f;
		}
		if (gt.equals("flapcath")) {
			return 0xff4d7d7d;
		}
		if (gt.equals("copcath")) {
			return 0xffa3a062;
		}
		if (gt.equals("domino")) {
			return 0xff3da97d;
		}
		if (gt.equals("carvanh")) {
			return 0xff7c4a94;
		}
		if (TextUtils.equals(gt, "jumph")) {
			return 0xff25283d;
		}
		if (gt.equals("roadh")) {
			return 0xff55938e;
		}
		if (TextUtils.equals(gt, "tileh")) {
			return 0xffeb9555;
		}
		if (TextUtils.equals(gt, "findmeh")) {
			return 0xffeeeee4;
		}
		if (TextUtils.equals(gt, "basketballh")) {
			return 0xffe59543;
		}
		return 0xffffffff;
	}

	/**
	 * findmeh has a near-white background (0xffeeeee4), so its text and icons are black; every
	 * other type uses white.
	 */
	public static int getTextColorFor(String gt) {
		return gt.equals("findmeh") ? Color.BLACK : Color.WHITE;
	}

	/**
	 * Returns the share link for a type. Unknown or null types fall back to the link for type 1,
	 * since TextUtils.equals accepts null.
	 */
	public static String getGameShareUrl(String gt) {
		String url;
		if (TextUtils.equals(gt, "1")) {
			url = "https://share.app.example/play?gt=1";
		} else if (TextUtils.equals(gt, "copcath")) {
			url = "https://share.app.example/play?gt=copcat";
		} else if (TextUtils.equals(gt, "flapcath")) {
			url = "https://share.app.example/play?gt=flapcat";
		} else if (TextUtils.equals(gt, "carvanh")) {
			url = "https://share.app.example/play?gt=carvan";
		} else if (TextUtils.equals(gt, "jumph")) {
			url = "https://share.app.example/play?gt=jump";
		} else if (TextUtils.equals(gt, "roadh")) {
			url = "https://share.app.example/play?gt=road";
		} else if (TextUtils.equals(gt, "tileh")) {
			url = "https://share.app.example/play?gt=tile";
		} else if (TextUtils.equals(gt, "findmeh")) {
			url = "https://share.app.example/play?gt=findme";
		} else if (TextUtils.equals(gt, "basketballh")) {
			url = "https://share.app.example/play?gt=basketball";
		} else {
			url = "https://share.app.example/play?gt=1";
		}
		return url;
	}

	/**
	 * Read by package helper classes through getListener.
	 */
	private ResultCallback listener;
	public void setListener(final ResultCallback l) {
		listener = l;
	}

	/**
	 * Sends a score in one of two forms. Without a bitmap, the fields go as request parameters.
	 * With one, they go in the URL query and the JPEG is sent as a multipart body. Both forms
	 * carry k, the MD5 hex of a fixed prefix, the session host, the game type, the id and the
	 * timestamp ts.
	 */
	public final class ScoreUploadRequest extends ApiRequest {
		private final boolean isScoreOnly;

		private String dataId;
		private int score;
		private long duration;
		private Bitmap bitmap;

		public ScoreUploadRequest(final String id,
								  int score,
								  long duration,
								  Bitmap bitmap) {
			super(true, bitmap == null);
			isScoreOnly = bitmap == null;
			if (isScoreOnly) {
				params.putString("gt", getGameType(GameLauncher.this));
				params.putString("d", id);
				long ts = ChatHelper.now();
				params.putLong(ts, "ts");
				String k = CommonUtils.md5Hex(
						"YOUR_SCORE_SALT_" + ChatSession.host + getGameType(GameLauncher.this) + id + ts
				);
				params.putString("k", k);
				params.putInt(score, "ad");
				params.putLong(duration, "du");
				params.putString("f", "h");
				this.bitmap = bitmap;
			} else {
				dataId = id;
				this.score = score;
				this.duration = duration;
				this.bitmap = bitmap;
			}
		}

		@Override
		protected final String getUrl() {
			if (isScoreOnly) {
				return "https://cdn.scores.example/g/upload_score";
			}
			// The timestamp and k are recomputed on every call, so two calls a second apart yield
			// different URLs. The query order is s, gt, d, ts, k, ad, du, f.
			long ts = ChatHelper.now();
			String k = CommonUtils.md5Hex(
					"YOUR_SCORE_SALT_" + ChatSession.host + getGameType(GameLauncher.this) + dataId + ts
			);
			StringBuilder builder = new StringBuilder("https://cdn.scores.example/g/upload_score?");
			builder.append("s");
			builder.append("=");
			HelperUtils.appendAll(builder, AppConfig.sessionToken, "&", "gt", "=");
			HelperUtils.appendAll(builder, getGameType(GameLauncher.this), "&", "d", "=");
			HelperUtils.appendAll(builder, dataId, "&", "ts", "=");
			builder.append(ts);
			builder.append("&");
			builder.append("k");
			HelperUtils.appendAll(builder, "=", k, "&", "ad=");
			return builder.append(score).append("&du=").append(duration).append("&f=").append("h").toString();
		}

		/**
		 * Score-only requests use the base transport. Otherwise the bitmap is compressed to JPEG
		 * at quality 60, then recycled and dropped before sending, so a request object can send
		 * its image only once. Any failure is logged and yields null.
		 */
		@Override
		protected final JSONObject requestJson() {
			if (isScoreOnly) {
				return super.requestJson();
			}
			try {
				final URL url = new URL(getUrl());

				// The multipart sender gets the target URL and the app signature string from
				// getAppSignature.
				final MultipartUploader obu = new MultipartUploader(url, getAppSignature(getActivity2(GameLauncher.this)));

				final ByteArrayOutputStream baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos);
				byte[] buf = baos.toByteArray();
				bitmap.recycle();
				bitmap = null;
				baos.close();
				obu.addImage(buf);
				final String response = obu.finish();
				getUrl();
				return new JSONObject(response);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

	}

	/**
	 * Returns the Base64 of the SHA-1 digest ("SHA") of the first signing certificate of the
	 * package looked up by a fixed name. From API 28 it reads the current APK signers; before
	 * that, the legacy signatures list. Base64.DEFAULT ends the text with a newline. Any failure,
	 * or an empty signer list, returns "unknown".
	 */
	public static String getAppSignature(final FragmentActivity act) {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				PackageInfo packageInfo = act
						.getPackageManager().getPackageInfo(
								"app.voice.chatroom",
								PackageManager.GET_SIGNING_CERTIFICATES
						);

				Signature[] signatures = packageInfo.signingInfo.getApkContentsSigners();
				if (signatures.length > 0) {
					Signature signature = signatures[0];
					MessageDigest md = MessageDigest.getInstance("SHA");
					md.update(signature.toByteArray());
					return new String(
							Base64.encode(
									md.digest(),
									Base64.DEFAULT
							)
					);
				}

			} else {
				PackageInfo packageInfo = act
						.getPackageManager().getPackageInfo(
								"app.voice.chatroom",
								PackageManager.GET_SIGNATURES
						);

				Signature[] signatures = packageInfo.signatures;
				if (signatures.length > 0) {
					Signature signature = signatures[0];
					MessageDigest md = MessageDigest.getInstance("SHA");
					md.update(signature.toByteArray());
					return new String(
							Base64.encode(
									md.digest(),
									Base64.DEFAULT
							)
					);
				}
			}


		} catch (PackageManager.NameNotFoundException e) {
			e.toString();
		} catch (NoSuchAlgorithmException e) {
			e.toString();
		} catch (Exception e) {
			e.toString();
			e.printStackTrace();
		}
		return "unknown";
	}

	/**
	 * Has two pages. Position 0 gets c=true, which makes its TabFragment show the paged list with
	 * load-more; position 1 shows the b list.
	 */
	private static final class RankPagerAdapter extends FragmentStateAdapter {

		private final @NonNull String gt;

		public RankPagerAdapter(@NonNull Fragment fragment, @NonNull String gt) {
			super(fragment);
			this.gt = gt;
		}

		@NonNull
		@Override
		public final Fragment createFragment(final int position) {
			final boolean isLeftSide = position == 0;
			final Fragment frg = new TabFragment();
			final Bundle args = new Bundle();
			args.putBoolean("c", isLeftSide);
			args.putString("t", gt);
			frg.setArguments(args);
			return frg;
		}

		@Override
		public final int getItemCount() {
			return 2;
		}
	}

	/**
	 * Ranking dialog for the type passed as the type argument. It shares RankViewModel with its
	 * tabs through the activity, counts down to the ranking end time, and forces a reload once
	 * that time has passed.
	 */
	public static class RankDialogFragment extends DialogFragment {

		public static final int initialValue;
		static {
			initialValue = 0;
		}

		private RankViewModel vm;
		/**
		 * Stays -1 until a future end time arrives; the ticker and the resume handling act only
		 * while it is positive.
		 */
		private long endTime = -1;
		private String type = "";

		/**
		 * Accepts only an end time that has not yet passed. With now at 4000, an end of 5000
		 * starts the ticker, while an end of 3000 is ignored and endTime keeps its value. A null
		 * end throws when it is unboxed.
		 */
		public static void updateEndTime(RankDialogFragment fragment, Handler handler, Runnable runnable, Long end) {
			long value = end;
			if (value >= ChatHelper.now()) {
				fragment.endTime = end;
				handler.post(runnable);
			}
		}

		/**
		 * Ties the ticker to visibility. Resume restarts it when an end time is known; pause
		 * removes every pending callback on the handler, which stops the 500 ms loop.
		 */
		public static void onLifecycleEvent(RankDialogFragment fragment, Handler handler, Runnable runnable, Lifecycle.Event event) {
			if (event.equals(Lifecycle.Event.ON_RESUME)) {
				if (fragment.endTime > 0) {
					handler.post(runnable);
				}
			} else if (event.equals(Lifecycle.Event.ON_PAUSE)) {
				handler.removeCallbacksAndMessages(null);
			}
		}

		@Override
		public final void onCreate(Bundle savedState) {
			super.onCreate(savedState);
			// refresh without force fetches only when nothing is held, so reopening the dialog
			// reuses the activity's ranking data. The type argument must be set, as showRankDialog
			// does.
			vm = new ViewModelProvider(getActivity()).get(RankViewModel.class);
			type = getArguments().getString("type", "");
			vm.refresh(false, type);
		}

		@Override
		public final View onCreateView(@NonNull LayoutInflater inflater, ViewGroup parent, Bundle savedState) {
			return inflater.inflate(R.layout.dialog_game_rank, parent, false);
		}

		@SuppressLint("SetTextI18n")
		@Override
		public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
			super.onViewCreated(view, savedInstanceState);
			// Portrait uses the screen width minus 30 dp by a fixed 600 dp. Landscape uses a
			// square whose side is the shorter screen dimension minus 30 dp; a 1080 px short side
			// at density 3 gives 990 px.
			if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				requireDialog().getWindow().setLayout(
						AppUtils.getScreenWidth(getActivity()) - CommonUtils.dpToPx(30, getActivity()),
						CommonUtils.dpToPx(600, getActivity())
				);
			} else {
				final int[] dims = CommonUtils.getScreenSize(getActivity());
				requireDialog().getWindow().setLayout(
						Math.min(dims[0], dims[1]) - CommonUtils.dpToPx(30, getActivity()),
						Math.min(dims[0], dims[1]) - CommonUtils.dpToPx(30, getActivity())
				);
			}
			// The window itself is transparent, so the tinted background of the layout gives the
			// dialog its shape.
			requireDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			// dialog background tint per game
			int c;
			if (type.equals("1")) {
				c = 0xfffab184;
			} else if (type.equals("flapcath")) {
				c = 0xffafe3e3;
			} else if (type.equals("copcath")) {
				c = 0xffe6e3aa;
			} else if (type.equals("domino")) {
				c = 0xff86e3bd;
			} else if (type.equals("carvanh")) {
				c = 0xffdcaef2;
			} else if (type.equals("jumph")) {
				c = 0xffa6a6d5;
			} else if (type.equals("roadh")) {
				c = 0xff6dbdb6;
			} else if (TextUtils.equals(type, "tileh")) {
				c = 0xffe6ba74;
			} else if (TextUtils.equals(type, "findmeh")) {
				c = 0xffeeeee4;
			} else if (TextUtils.equals(type, "basketballh")) {
				c = 0xffe6ba74;
			} else {
				c = 0xffffffff;
			}
			final ColorFilter cf = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(c, BlendModeCompat.SRC_ATOP);
			view.getBackground().setColorFilter(cf);

			final ImageView ivClose = view.findViewById(android.R.id.closeButton);
			ivClose.setColorFilter(getTextColorFor(type));
			ivClose.setOnClickListener(new ClickHandler(this, 6));

			final TabLayout tabLayout = view.findViewById(R.id.tab_layout);
			// Unselected tabs keep the text colour with its alpha cut to 0xaf, so white becomes
			// 0xafffffff and black 0xaf000000. The indicator below uses alpha 0x9a.
			tabLayout.setTabTextColors(0xafffffff & getTextColorFor(type), getTextColorFor(type));

			final ColorFilter cf3 = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(getGameColor(type), BlendModeCompat.SRC_ATOP);
			((ViewGroup) view).getChildAt(0).getBackground().setColorFilter(cf3);
			tabLayout.setSelectedTabIndicatorColor(0x9affffff & getTextColorFor(type));

			final ViewPager2 pager = view.findViewById(R.id.filter_vp);
			pager.setAdapter(new RankPagerAdapter(this, type));
			final TabLayoutMediator tlm = new TabLayoutMediator(
					tabLayout,
					pager,
					true,
					new TabLabelStrategy(13)
			);
			tlm.attach();

			final TextView tvStarUnit = view.findViewById(android.R.id.text1);

			// The end-time label is visible only on page 0, the paged list.
			pager.registerOnPageChangeCallback(new RankPageChangeListener(tvStarUnit));

			// Drives the countdown; onLifecycleEvent starts and stops it with the view lifecycle.
			final Handler handler = new Handler();
			// Clears pending posts first so only one loop runs. Once the end has passed it forces
			// a reload and blanks the label; before that it shows the relative time to the end,
			// with one-second resolution. It reposts every 500 ms while endTime is positive,
			// including after the end has passed.
			final Runnable r = new Runnable() {
				@Override
				public final void run() {
					handler.removeCallbacksAndMessages(null);
					if (endTime > 0) {
						if (endTime <= ChatHelper.now()) {
							vm.refresh(true, type);
							tvStarUnit.setText("");
						} else {
							final CharSequence text = DateUtils.getRelativeTimeSpanString(
									endTime,
									ChatHelper.now(),
									1000,
									DateUtils.FORMAT_ABBREV_ALL
							);
							tvStarUnit.setText(getContext().getString(R.string.end_in, text));
						}
						handler.postDelayed(this, 500);
					}
				}
			};

			// Both observers are bound to the view lifecycle, so they stop delivering once the
			// view is destroyed.
			vm.getEndTimeLiveData().observe(getViewLifecycleOwner(), new FragmentLiveDataObserver(this, handler, r, 1));
			this.getViewLifecycleOwner().getLifecycle()
					.addObserver(new LifecycleDispatcher(this, handler, r, 1));
		}
	}

	/**
	 * Shows one tab's pairs of rank entry and user. Rows are numbered by position starting at 1,
	 * and the value column reads "Level N" only when showLevel is set.
	 */
	static final class RankAdapter extends RecyclerView.Adapter {

		private ArrayList<Pair<String[], RankUser>> items = new ArrayList<>();
		private final boolean showLevel;
		private final LayoutInflater inflater;
		private final Fragment fragment;

		public RankAdapter(@NonNull final Fragment f, final boolean showStar) {
			fragment = f;
			inflater = LayoutInflater.from(f.getActivity());
			// Ids are the positions (see getItemId). This stays consistent because setData
			// replaces the whole list and then calls notifyDataSetChanged.
			setHasStableIds(true);
			showLevel = showStar;
		}

		public final void setData(ArrayList<Pair<String[], RankUser>> _items) {
			items = _items;
			notifyDataSetChanged();
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int vt) {
			final View v = inflater.inflate(R.layout.item_rank_list_default, parent, false);
			final RankViewHolder vh = new RankViewHolder(v);
			vh.rankView.setTextColor(Color.BLACK);
			vh.nameView.setTextColor(Color.BLACK);
			vh.earningsView.setTextColor(Color.BLACK);
			// Row clicks go to a package listener that holds this adapter and the holder;
			// openProfile acts on such a click.
			v.setOnClickListener(new MiniGameOnClickListener(0, this, vh));
			return vh;
		}

		@SuppressLint("SetTextI18n")
		@Override
		public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder vh, int pos) {
			final RankViewHolder holder = (RankViewHolder) vh;
			Pair<String[], RankUser> e = items.get(pos);
			RankUser user = e.second;
			holder.rankView.setText(String.valueOf(pos + 1));

			final String imgpath = user.avatarUrl;
			// An empty avatar path uses the bundled placeholder. Otherwise the path is appended to
			// the CDN host, and both cases are cropped to a circle.
			if (TextUtils.isEmpty(imgpath)) {
				((ImageRequestManager) Glide.with(fragment))
						.load(R.mipmap.avatar_unknown_default_small)
						.circleCrop()
						.into(holder.avatarView);
			} else {
				String url = HelperUtils.appendAndBuild(
						new StringBuilder(),
						Config.cdnCrHost,
						imgpath
				);
				((ImageRequestManager) Glide.with(fragment))
						.load(url)
						.circleCrop()
						.into(holder.avatarView);
			}

			holder.nameView.setText(user.displayName);
			holder.earningsView.setText(
					showLevel
							? "Level " + e.first[1]
							: e.first[1]
			);
		}

		@Override
		public final int getItemCount() {
			return items.size();
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		/**
		 * Uses the holder's current adapter position and skips -1, which means no position (for
		 * example during removal). An id of the form h_<host> opens that user's profile, unless it
		 * is the signed-in host, which shows a toast. Any other id shows the invalid toast.
		 */
		public static void openProfile(RankAdapter adapter, final RankViewHolder holder) {
			int position = holder.getAdapterPosition();
			if (position >= 0) {
				String clickId = adapter.items.get(position).first[0];
				if (clickId.startsWith("h_")) {
					String host = clickId.substring(2);
					if (!TextUtils.equals(host, ChatSession.host)) {
						ChatNavigation.openUserProfile(
								0,
								adapter.fragment.getActivity(),
								host
						);
					} else {
						AppUtils.showShortToastResOnUiThread(
								R.string.this_is_yourself,
								adapter.fragment.getActivity()
						);
					}
				} else {
					AppUtils.showShortToastResOnUiThread(
							R.string.error_invalid,
							adapter.fragment.getActivity()
					);
				}
			}
		}

	}

	/**
	 * Caches the row's views. Compound drawables on the value text are cleared so no icon appears
	 * beside it.
	 */
	public static final class RankViewHolder extends RecyclerView.ViewHolder {
		public final TextView rankView;
		public final ImageView avatarView;
		public final TextView nameView;
		public final TextView earningsView;

		public RankViewHolder(@NonNull final View itemView) {
			super(itemView);
			rankView = itemView.findViewById(R.id.rank);
			avatarView = itemView.findViewById(R.id.iv);
			nameView = itemView.findViewById(R.id.tv);
			earningsView = itemView.findViewById(R.id.tv_earnings);
			earningsView.setCompoundDrawables(null, null, null, null);
		}
	}

	/**
	 * One ranking tab. Argument c picks the list: true selects mode 2, the paged list with
	 * load-more on scroll; false selects mode 1, the b list. Argument t is the game type.
	 */
	public static class TabFragment extends Fragment {
		public static final int initialValue;
		static {
			initialValue = 0;
		}

		private @NonNull
		String type;
		private RankViewModel vm;
		private boolean showLevelFlag;

		@Override
		public final void onCreate(Bundle state) {
			super.onCreate(state);
			showLevelFlag = getArguments().getBoolean("c", false);
			type = getArguments().getString("t");
			vm = new ViewModelProvider(getActivity()).get(RankViewModel.class);
		}

		@Override
		public final View onCreateView(@NonNull LayoutInflater inflater, ViewGroup parent, Bundle state) {
			return inflater.inflate(R.layout.fragment_chats, parent, false);
		}

		@Override
		public final void onViewCreated(@NonNull View v, Bundle savedInstanceState) {
			super.onViewCreated(v, savedInstanceState);
			final RecyclerView rv = v.findViewById(R.id.list_recent);
			final TextView tvEmpty = v.findViewById(R.id.tv_empty);
			tvEmpty.setVisibility(View.VISIBLE);
			tvEmpty.setTextColor(Color.BLACK);
			tvEmpty.setText("");
			rv.setLayoutManager(new LinearLayoutManager(getActivity()));
			// Whether the value column shows "Level" depends only on the game being the tile game,
			// not on which tab this is.
			final RankAdapter adapter = new RankAdapter(TabFragment.this, TextUtils.equals("tileh", type));
			rv.setAdapter(adapter);

			int mode = 1;

			//loading more data
			if (showLevelFlag) {
				rv.addOnScrollListener(new RecyclerView.OnScrollListener() {

					@Override
					public final void onScrollStateChanged(@NonNull final RecyclerView recyclerView, int newState) {
						if (newState == RecyclerView.SCROLL_STATE_IDLE) {
							// Fetches the next page when scrolling stops with the last row
							// visible; fetchRank ignores this while a load runs or once paging has
							// finished. With no rows the last visible position is -1, which equals
							// 0 - 1, so this also triggers a fetch.
							if (((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition() == adapter.getItemCount() - 1) {
								vm.fetchRank(type);
							}
						}
					}
				});
				mode = 2;
			}

			// Observes the status and list for the chosen mode through the view lifecycle,
			// updating the adapter and the empty-state text.
			vm.getStatusLiveData(mode).observe(getViewLifecycleOwner(), new FragmentLiveDataObserver(this, adapter, tvEmpty, 0));
			vm.getRankLiveData(mode).observe(getViewLifecycleOwner(), new AdapterListObserver(adapter, tvEmpty));
		}
	}

	/**
	 * Loads an interstitial. On success it installs the full-screen callback and keeps the ad for
	 * showAd. On failure nothing is kept, so the next showAd starts another load.
	 */
	private void loadInterstitialAd() {
		final AdRequest.Builder arb = new AdRequest.Builder();
		InterstitialAd.load(
				activity,
				"ca-app-pub-0000000000000000/0000000000",
				arb.build(),
				new FullScreenHolder(this) {
					@Override
					public final void onAdLoaded(@NonNull InterstitialAd _ia) {
						_ia.setFullScreenContentCallback(
								new MiniGameFullScreenCallback(this)
						);
						interstitialAd = _ia;
					}

					@Override
					public final void onAdFailedToLoad(@NonNull LoadAdError adError) {

					}
				}
		);
	}

	/**
	 * The ready interstitial, or null when none is loaded or it has just been shown.
	 */
	private InterstitialAd interstitialAd = null;
	public static final int initialValue;
	static {
		initialValue = 0;
	}
	/**
	 * The ready app-open ad. showAd prefers it over the interstitial and clears it once shown.
	 */
	private PAGAppOpenAd openAd = null;
	/**
	 * Set by the item,1 to item,3 page commands and read by package helpers through
	 * getSelectedItem, as is webView below.
	 */
	private String selectedItem = null;
	private WebView webView = null;
	private String gameId = "";

	/**
	 * Loads an app-open ad for gameId with a 3000 ms timeout. An error switches the whole process
	 * to interstitials (usePangleAds is static) and loads one instead.
	 */
	private void loadAppOpenAd() {

		final PAGAppOpenRequest pagAdRequest = new PAGAppOpenRequest();
		pagAdRequest.setTimeout(3000);
		PAGAppOpenAd.loadAd(gameId, pagAdRequest, new AppOpenHolder(this) {

			@Override
			public void onError(int code, String msg) {
				usePangleAds = false;
				loadInterstitialAd();
			}

			@Override
			public void onAdLoaded(PAGAppOpenAd ad) {
				openAd = ad;
				ad.setAdInteractionListener(
						new MiniGameAdInteractionListener(this)
				);
			}
		});
	}

	/**
	 * Does nothing for VIP users. Otherwise it shows the ready ad, app-open first, and clears the
	 * reference so that ad is shown only once. With none ready it only starts a load, so an ad
	 * appears on a later call. Errors are logged and swallowed.
	 */
	public void showAd() {
		if (ChatHelper.isVip(activity) ||
				activity.getSharedPreferences("viPSub", 0)
						.getBoolean("vip", false)
		) {
			return;
		}

		try {
			if (null != openAd) {
				openAd.show(activity);
				openAd = null;
			} else if (null != interstitialAd) {
				interstitialAd.show(activity);
				interstitialAd = null;
			} else {
				if (usePangleAds) {
					loadAppOpenAd();
				} else {
					loadInterstitialAd();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the game icon until the page finishes loading, then reveals the WebView and turns the
	 * background black. A main-frame load error or any SSL error shows a toast and closes the
	 * activity. With hookJavaScript, page alerts become commands and a java bridge receives
	 * images.
	 */
	public void setupWebView(final WebView webView, boolean hookJavaScript) {
		final ImageView placeHolder = activity.findViewById(R.id.place_holder);
		if (placeHolder != null) {
			((ImageRequestManager) Glide.with(activity))
					.load(getIconPath())
					.into(placeHolder);
		}

		final View layout = activity.findViewById(R.id.layout);
		layout.setBackgroundColor(getBackgroundColor());

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				webView.setVisibility(View.VISIBLE);
				if (placeHolder != null) {
					placeHolder.setVisibility(View.GONE);
				}
				layout.setBackgroundColor(Color.BLACK);

				//save daily tile game
				if (dailyTileFlag) {
					final FragmentActivity a = getActivity2(GameLauncher.this);
					final Calendar ca = Calendar.getInstance();
					ca.setTimeInMillis(TrackingInstant.elapsedMillis());
					final String itoday = ca.get(Calendar.YEAR) + ":" + ca.get(Calendar.MONTH);
					PreferenceManager.getDefaultSharedPreferences(a)
							.edit()
							.putString("gtile", itoday)
							.apply();
				}
			}

			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				super.onReceivedError(view, request, error);
				if (request.isForMainFrame()) {
					AppUtils.showShortToastResOnUiThread(R.string.error_try_later, getActivity2(GameLauncher.this));
					ChatNavigation.finishWithTransition(getActivity2(GameLauncher.this), false);
				}
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// The default handling cancels the load; the activity is then closed.
				super.onReceivedSslError(view, handler, error);
				AppUtils.showShortToastResOnUiThread(R.string.error_try_later, getActivity2(GameLauncher.this));
				ChatNavigation.finishWithTransition(getActivity2(GameLauncher.this), false);
			}
		});

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setLoadWithOverviewMode(true);

		if (hookJavaScript) {

			webView.setWebChromeClient(new ChromeClient(this) {
				@Override
				public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
					// Alert text is a command: a prefix ending in a comma, then an argument. Empty
					// messages and ones starting with a, are ignored. Order matters where prefixes
					// overlap: s,f, and s,t, are tested before s, which would match both. Every
					// alert is confirmed and true is returned, so no native alert dialog appears.
					if (!TextUtils.isEmpty(message) && !message.startsWith("a,")) {
						if (message.startsWith("r,")) {
							showRankDialog(getActivity2(GameLauncher.this));
						} else if (message.startsWith("d,")) {
							// d,<score>: with a server best of 120, d,150 stores 150 and schedules
							// a package task 2000 ms later; a non-number is only logged.
							final String ss = message.substring(2);
							try {
								int score = Integer.parseInt(ss);
								if (score > getServerScore(GameLauncher.this)) {
									setLastScore(GameLauncher.this, score);
									getHandler(GameLauncher.this).postDelayed(new MiniGameRunnable(0, this, webView), 2000);
								}
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
						} else if (message.startsWith("t,")) {
							showAd();
						} else if (message.startsWith("v,")) {
							// vibration requests from the page are ignored
						} else if (message.startsWith("s,f,")) {
							// Shares straight to one target, using the user's caption or an empty
							// string when there is none.
							String shareText;
							final String shareUrl = GameLauncher.getGameShareUrl(getGameType(GameLauncher.this));
							final String caption = UserPrefs.getHiNo(getActivity2(GameLauncher.this));
							if (caption != null) {
								shareText = caption;
							} else {
								shareText = "";
							}
							ShareUtils.shareInBackground(3, getActivity2(GameLauncher.this), getActivity2(GameLauncher.this).getString(R.string.prompt_facebook), shareUrl, shareText);
						} else if (message.startsWith("s,t,")) {
							String shareText;
							final String shareUrl = GameLauncher.getGameShareUrl(getGameType(GameLauncher.this));
							final String caption = UserPrefs.getHiNo(getActivity2(GameLauncher.this));
							if (caption != null) {
								shareText = caption;
							} else {
								shareText = "";
							}
							ShareUtils.shareInBackground(3, getActivity2(GameLauncher.this), getActivity2(GameLauncher.this).getString(R.string.prompt_twitter), shareUrl, shareText);
						} else if (message.startsWith("s,")) {
							showShareDialog();
						} else if (message.startsWith("i,")) {
							// i,<url>: the page fetches that URL as a blob, turns it into a data
							// URL and passes it to the java bridge's down method. JSONObject.quote
							// makes the URL a valid JavaScript string literal.
							String img = message.substring(2);
							String str = ImageLoadOptions.concat(
									"javascript:"
											+ "        var request = new XMLHttpRequest();"
											+ "        request.open('get', ",
									JSONObject.quote(img),
									", true);"
											+ "        request.responseType = 'blob';"
											+ "        request.onload = function () {"
											+ "            if (this.status == 200) {"
											+ "                var reader = new FileReader();"
											+ "                reader.readAsDataURL(this.response);"
											+ "                reader.onload = function(e) {"
											+ "                var base64data = e.target.result;"
											+ "                window.java.down(base64data);"
											+ "                }"
											+ "             }"
											+ "        };"
											+ "        request.send();"
							);
							webView.evaluateJavascript(str, new JsValueCallback(0));
						} else if (message.startsWith("item,")) {
							// Only the exact values item,1 to item,3 are handled. The WebView and
							// the chosen item are stored before showAd, for package helpers to
							// read; any other item value does nothing.
							if (TextUtils.equals("item,1", message)) {
								setWebView(GameLauncher.this, webView);
								setSelectedItem(GameLauncher.this, "1");
								showAd();
							} else if (TextUtils.equals("item,2", message)) {
								setWebView(GameLauncher.this, webView);
								setSelectedItem(GameLauncher.this, "2");
								showAd();
							} else if (TextUtils.equals("item,3", message)) {
								setWebView(GameLauncher.this, webView);
								setSelectedItem(GameLauncher.this, "3");
								showAd();
							}
						}
					}
					result.confirm();
					return true;
				}

			});

			// Exposed to page script as window.java, with down as its only callable method. It
			// runs on a WebView background thread, not the main thread.
			webView.addJavascriptInterface(new Object() {

				@JavascriptInterface
				public void down(final String img) {
					try {
						// A data URL of the form data:image/png;base64,<payload> keeps only the
						// part after the comma; a bare Base64 string is decoded as it is.
						final byte[] data = Base64.decode(
								img.contains(",")
										? img.split(",")[1]
										: img,
								Base64.DEFAULT
						);
						final Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length);


						// Removes the delayed task queued by the d, command before the score is
						// submitted with the image; afterwards the pending score is reset to -1.
						getHandler(GameLauncher.this).removeCallbacksAndMessages(null);

						submitScore(
								getLastScore(GameLauncher.this),
								getActivity2(GameLauncher.this),
								bm,
								new WebViewIntCallback(webView, 1)
						);
						setLastScore(GameLauncher.this, -1);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}, "java");
		}
	}

	/**
	 * Builds the target list at call time. Three optional targets appear only when their app
	 * package is installed, followed always by email, SMS, the single-target share also used by
	 * s,t, and More. ItemClickListener receives the same array, so each index maps to its label. A
	 * styling failure is logged and the dialog still shows.
	 */
	public void showShareDialog() {
		String caption = UserPrefs.getHiNo(activity);
		if (caption == null) {
			caption = "";
		}
		final String shareUrl = getGameShareUrl(gameType);
		final FragmentActivity act = activity;

		final ArrayList<String> list = new ArrayList<>();
		if (ChatHelper.isPackageInstalled(act, "com.facebook.katana")) {
			list.add(act.getString(R.string.prompt_facebook));
		}
		if (ChatHelper.isPackageInstalled(act, "jp.naver.line.android")) {
			list.add(act.getString(R.string.prompt_line));
		}
		if (ChatHelper.isPackageInstalled(act, "com.tencent.mm")) {
			list.add(act.getString(R.string.prompt_wechat));
		}
		list.add(act.getString(R.string.prompt_email));
		list.add(act.getString(R.string.prompt_sms));
		list.add(act.getString(R.string.prompt_twitter));
		list.add(act.getString(R.string.more));
		final String[] items = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			items[i] = list.get(i);
		}

		final AlertDialog.Builder ab = new AlertDialog.Builder(
				act,
				R.style.Theme_AppCompat_DayNight_Dialog_Alert
		);
		ab.setTitle(R.string.share);
		ab.setItems(
				items,
				new ItemClickListener(
						act,
						items,
						shareUrl,
						caption
				)
		);
		Dialog dialog = ab.create();
		try {
			DialogStyler.apply(((ViewGroup) dialog.getWindow().getDecorView()).getChildAt(0));
		} catch (Exception e) {
			e.printStackTrace();
		}
		dialog.show();
	}

	/**
	 * Passes the game type as the type argument that RankDialogFragment reads in onCreate; the
	 * fragment tag is "rank" followed by the type.
	 */
	public void showRankDialog(final FragmentActivity act) {
		final Bundle arc = new Bundle();
		arc.putString("type", gameType);
		final RankDialogFragment dialog = new RankDialogFragment();
		dialog.setArguments(arc);
		dialog.show(
				act.getSupportFragmentManager(),
				ImageLoadOptions.newBuilder("rank").append(gameType).toString()
		);
	}

	/**
	 * Posts event 8 carrying the ready ad, app-open preferred, only when more than 8000 ms have
	 * passed since lastEventTime. With lastEventTime at 10000, a call at 17000 posts nothing and
	 * one at 19000 posts. lastEventTime is set only through setLastEventTime.
	 */
	public void postAdEvent() {
		if (System.currentTimeMillis() - lastEventTime > 8000
				&& (openAd != null || interstitialAd != null)
		) {
			MessageEvent event = new MessageEvent(8,
					openAd == null
							? (Object) interstitialAd
							: openAd
			);
			EventBus.getDefault().post(event);
		}
	}

	/**
	 * Silently drops scores of zero or less, and any score while offline or logged out; otherwise
	 * it queues a DeferredTask on the shared executor.
	 */
	public void submitScore(int score, final FragmentActivity act, Bitmap bitmap, WebViewIntCallback callback) {
		if (score <= 0) {
			return;
		}
		if (!AppUtils.isNetworkConnected(act)) {
			return;
		}
		if (!ChatSession.isLoggedIn()) {
			return;
		}
		ChatHelper.executor.execute(
				new DeferredTask(this, score, bitmap, callback, act)
		);
	}

	private long startTime = 0L;
	public int attempts = 0;
	/**
	 * -1 means no pending score. It is set by the d, command and by onScoreReported, and reset
	 * after the image upload.
	 */
	private int lastSubmittedScore = -1;
	private Vibrator vibrator;
	private long lastEventTime;
	/**
	 * Best score from the server's last reply; -1 until an upload succeeds.
	 */
	private long serverScore = -1;

	/**
	 * Duration is whole seconds since construction, so 95400 ms gives 95. The score goes as the d
	 * field and attempts as ad. On success the reply's d becomes serverScore and is passed to the
	 * callback. When it equals this score, the ranking is force-reloaded if the paged list is
	 * empty or its last value is below the score, for example a last value of 120 and a score of
	 * 150. Any failure is only logged.
	 */
	public static void uploadScore(GameLauncher launcher, int score, Bitmap bitmap, ResultCallback callback) {
		try {
			long duration = (ChatHelper.now() - launcher.startTime) / 1000L;
			ApiRequest request = launcher.new ScoreUploadRequest(String.valueOf(score), launcher.attempts, duration, bitmap);
			if (request.execute() == 0) {
				long best = request.response.optLong("d", -1L);
				launcher.serverScore = best;
				if (callback != null) {
					callback.onResult(0, (int) best);
				}
				if (best == score) {
					ArrayList list = (ArrayList) launcher.vm.getRankLiveData(2).getValue();
					if (list != null) {
						if (list.size() == 0) {
							launcher.vm.refresh(true, launcher.gameType);
						} else if (Integer.parseInt(((String[]) ((Pair) list.get(list.size() - 1)).first)[1])
								< score) {
							launcher.vm.refresh(true, launcher.gameType);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets window.score_record in the page. Scores of zero or less become 1, so -1 sets it to 1.
	 */
	static void pushScoreToWebView(@NonNull WebView webView, int score) {
		webView.evaluateJavascript(
				ImageLoadOptions.concat(
						"javascript:window.score_record = ",
						score <= 0 ? 1 : score,
						";"
				),
				new JsValueCallback(1)
		);
	}

	/**
	 * A single 10 ms pulse with no initial delay, not repeated (-1). A null vibrator or any other
	 * error is ignored.
	 */
	public void vibrate() {
		try {
			vibrator.vibrate(new long[]{0, 10}, -1);
		} catch (Exception e) {
		}
	}

	/**
	 * Submits a reported score, without an image, only when it beats both the server best and the
	 * last submitted score. With a server best of 120 and a last score of 130, a value of 125 is
	 * dropped. An unparseable value becomes -1.
	 */
	public void onScoreReported(String value) {
		int n;
		try {
			n = Integer.parseInt(value);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			n = -1;
		}
		if (serverScore >= n) {
			return;
		}
		if (lastSubmittedScore >= n) {
			return;
		}
		lastSubmittedScore = n;
		submitScore(n, activity, null, null);
	}

	// Accessors used by the callback and task classes of this package.
	static ResultCallback getListener(GameLauncher launcher) {
		return launcher.listener;
	}

	static FragmentActivity getActivity2(GameLauncher launcher) {
		return launcher.activity;
	}

	static WebView getWebView(GameLauncher launcher) {
		return launcher.webView;
	}

	static String getGameType(GameLauncher launcher) {
		return launcher.gameType;
	}

	static Handler getHandler(GameLauncher launcher) {
		return launcher.handler;
	}

	static long getServerScore(GameLauncher launcher) {
		return launcher.serverScore;
	}

	static int getLastScore(GameLauncher launcher) {
		return launcher.lastSubmittedScore;
	}

	static String getSelectedItem(GameLauncher launcher) {
		return launcher.selectedItem;
	}

	static boolean isDailyTileFlag(GameLauncher launcher) {
		return launcher.dailyTileFlag;
	}

	static void setInterstitialAd(GameLauncher launcher, InterstitialAd ad) {
		launcher.interstitialAd = ad;
	}

	static void setWebView(GameLauncher launcher, WebView view) {
		launcher.webView = view;
	}

	static void setLastEventTime(GameLauncher launcher, long time) {
		launcher.lastEventTime = time;
	}

	static void setLastScore(GameLauncher launcher, int score) {
		launcher.lastSubmittedScore = score;
	}

	static void setSelectedItem(GameLauncher launcher, String item) {
		launcher.selectedItem = item;
	}

	static void setOpenAd(GameLauncher launcher, PAGAppOpenAd ad) {
		launcher.openAd = ad;
	}

	static void reloadInterstitialAd(GameLauncher launcher) {
		launcher.loadInterstitialAd();
	}

	static void reloadAppOpenAd(GameLauncher launcher) {
		launcher.loadAppOpenAd();
	}

	/** The interstitial load callback; its full-screen callback reaches the launcher through it. */
	abstract static class FullScreenHolder extends InterstitialAdLoadCallback {
		final GameLauncher launcher;

		FullScreenHolder(GameLauncher launcher) {
			this.launcher = launcher;
		}
	}

	/** The app-open ad load listener; the ad's interaction listener reaches the launcher through it. */
	abstract static class AppOpenHolder implements PAGAppOpenAdLoadListener {
		final GameLauncher launcher;

		AppOpenHolder(GameLauncher launcher) {
			this.launcher = launcher;
		}
	}

	/** The page's chrome client; a delayed score upload reaches the launcher through it. */
	static class ChromeClient extends WebChromeClient {
		final GameLauncher launcher;

		ChromeClient(GameLauncher launcher) {
			this.launcher = launcher;
		}
	}

	/**
	 * Switches every launcher in the process to interstitials, as an app-open load error does.
	 */
	static void disablePangleAds() {
		usePangleAds = false;
	}

}
