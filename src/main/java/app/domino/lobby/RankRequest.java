/*
 * Fetches leaderboard pages from the server and appends them to static name and score lists that
 * RankAdapter reads directly. Each request sends the session key, "p" = 1 and, unless the offset
 * is negative, an "of" offset; the rank type chooses the endpoint. The request* methods check the
 * network, answer 0 at once when the offset is already loaded, and otherwise queue work on
 * Config.executor. The load* methods send on that thread, then append items and advance the offset
 * on the UI thread before calling back. The clear*Cache methods reset a list so the next load
 * starts again at offset 0.
 */
package app.domino.lobby;

import android.app.Activity;
import android.content.Context;

import animation.AppUtils;

import app.game.state.GenericTask;
import app.net.ApiRequest;
import app.provider.ResultDispatcher;

import callback.ResultCallback;

import com.velbetro.sayhi.Config;

import java.util.ArrayList;

import org.json.JSONArray;

public final class RankRequest extends ApiRequest {

    /**
     * A name and its score are appended together, so index i of this list matches index i of
     * gameNames.
     */
    public static final ArrayList<Long> gameScores = new ArrayList<>();

    /**
     * Null until the first game page arrives; RankAdapter treats null as no rows.
     */
    public static ArrayList<String> gameNames;

    public static final ArrayList<Long> rankScores = new ArrayList<>();

    /**
     * Null until the first rank page arrives or after clearRankCache.
     */
    public static ArrayList<String> rankNames = null;

    /**
     * Counts every item the server returned, including duplicates that were skipped, so it can run
     * ahead of rankNames.size().
     */
    private static int rankOffset = 0;

    private static int gameOffset = 0;

    private final int rankType;

    private RankRequest(int rankType, int offset) {
        super(false, true);
        this.params.putString("s", ProfileRequest.sessionKey);
        this.rankType = rankType;
        // A negative offset leaves "of" out, as loadTotals does with -1.
        if (offset >= 0) {
            this.params.putInt(offset, "of");
        }
        this.params.putInt(1, "p");
    }

    @Override
    protected final String getUrl() {
        // Any type other than 0, 1 or 2 yields an empty URL.
        return switch (rankType) {
            case 0 -> "https://game.example/api/rank";
            case 1 -> "https://game.example/api/game_rank";
            case 2 -> "https://game.example/api/bill_rank";
            default -> "";
        };
    }

    // 加载排行页面
    public static void loadRankPage(int type, Activity activity, ResultCallback callback) {
        try {
            // Captured before sending, so the UI-thread step advances from the offset this page
            // was asked for.
            final int myOffset = rankOffset;
            // 1. 发起请求
            ApiRequest req = new RankRequest(type, myOffset);
            // 2.返回数据
            int ret = req.send();
            if (ret == 0) {
                // Only the first page stores "k" into BetPrefs.count.
                if (myOffset == 0) {
                    long from = req.response.getLong("w");
                    var user = BetPrefs.user;
                    BetPrefs.count = req.response.getInt("k");
                }
                JSONArray itemsArray =
                        req.response.getJSONArray("d");
                activity.runOnUiThread(
                        () ->{
                            try {
                                // Created on the UI thread, where RankAdapter reads it.
                                if (rankNames == null) {
                                    rankNames = new ArrayList<>();
                                }
                                for (int L = itemsArray.length(), i = 0; i < L; i++) {
                                    var item = itemsArray.getJSONObject(i);
                                    var username = item.getString("h");
                                    // A name already present is skipped along with its score, so
                                    // overlapping pages don't list a player twice; indexOf makes
                                    // each check linear in the list length.
                                    if (rankNames.indexOf(username) == -1) {
                                        rankNames.add(username);
                                        rankScores.add(item.getLong("d"));
                                    }
                                }
                                int n = itemsArray.length();
                                // An empty page neither advances rankOffset nor calls back.
                                if (n == 0) {
                                    return;
                                }
                                // E.g. offset 20 plus a 20-item page makes the next request ask
                                // from 40.
                                rankOffset = myOffset + n;
                                // 主线程中进行UI的刷新
                                if (callback != null) {
                                    callback.onResult(ret, null);
                                }

                            }catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                );

            } else {
                // A non-zero result goes to the callback at once, on the executor thread, with no
                // data.
                if (callback != null) {
                    callback.onResult(ret, null);
                }
            }
        } catch (Exception e) {
            if (callback != null) {
                // Any exception is reported as code 159 with no data.
                callback.onResult(159, null);
            }
            e.printStackTrace();
        }
    }

    public static void loadGamePage(int type, Activity activity, ResultCallback callback) {
        try {
            final int myOffset = gameOffset;
            // 1. 发起请求
            ApiRequest req = new RankRequest(type, myOffset);
            // 2.返回数据
            int ret = req.send();
            if (ret == 0) {
                // The first page also stores "k" into BetPrefs.mode and "endts" into
                // BetPrefs.timestamp.
                if (myOffset == 0) {
                    req.response.getLong("w");
                    var user = BetPrefs.user;
                    BetPrefs.mode = req.response.getInt("k");
                    BetPrefs.timestamp = req.response.getLong("endts");
                }
                JSONArray itemsArray =
                        req.response.getJSONArray("d");
                activity.runOnUiThread(
                        () -> {
                            try {
                                if (gameNames == null) {
                                    gameNames = new ArrayList<>();
                                }
                                for (int L = itemsArray.length(), i = 0; i < L; i++) {
                                    var item = itemsArray.getJSONObject(i);
                                    var username = item.getString("h");
                                    if (gameNames.indexOf(username) == -1) {
                                        gameNames.add(username);
                                        gameScores.add(item.getLong("d"));
                                    }
                                }

                                // Unlike the rank loader, this advances the offset and calls back
                                // even when the page is empty.
                                gameOffset = myOffset + itemsArray.length();

                                if (callback != null) {
                                    callback.onResult(ret, null);
                                }

                            }catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                );
            } else {
                if (callback != null) {
                    callback.onResult(ret, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onResult(159, null);
            }
        }
    }

    /**
     * Unlike the page loaders, it calls back without a null check, so the callback must be
     * non-null; on success it receives the whole response as data.
     */
    public static void loadTotals(ResultCallback callback) {
        try {
            // 1. 发起请求 (偏移为 -1 时不带分页参数)
            ApiRequest req = new RankRequest(0, -1);
            // Offset -1 leaves out "of", so this fetches the totals, which are copied into
            // BetPrefs on success.
            int ret = req.send();
            // 2.返回数据
            if (ret == 0) {
                BetPrefs.mode = req.response.getInt("k");
                req.response.getLong("w");
                BetPrefs.count = req.response.getInt("kb");
                req.response.getLong("wb");
                BetPrefs.timestamp = req.response.getLong("endts");

                callback.onResult(ret, req.response);
            } else {
                callback.onResult(ret, null);
            }
        }catch (Exception e) {
            callback.onResult(159, null);
            e.printStackTrace();
        }
    }

    public static void requestRankPage(
            int offset,
            Activity activity,
            ResultDispatcher callback
    ) {
        // With no network, code 19235 is returned at once and nothing is sent.
        if (!AppUtils.isNetworkConnected(activity)) {
            if (callback != null) {
                callback.onResult(19235, null);
            }
        } else if (rankNames != null && offset < rankNames.size()) {
            if (callback != null) {
                callback.onResult(0, null);
            }
        } else if (offset < 1000) {
            // The offset argument isn't passed on; loadRankPage reads rankOffset and is called
            // with type 2.
            Config.executor.execute(
                    () -> loadRankPage(2, activity, callback));
        }
    }

    public static void requestGamePage(
            int offset,
            Activity activity,
            ResultDispatcher callback
    ) {
        if (!AppUtils.isNetworkConnected(activity)) {
            if (callback != null) {
                callback.onResult(19235, null);
            }
        } else if (gameNames != null && offset < gameNames.size()) {
            if (callback != null) {
                callback.onResult(0, null);
            }
        } else if (offset < 1000) {
            Config.executor.execute(
                    new GenericTask(activity, callback));
        }
    }

    public static void requestRefresh(Context context, ResultCallback callback) {
        if (!AppUtils.isNetworkConnected(context)) {
            callback.onResult(19235, null);
        } else {
            Config.executor.execute(
                    () -> loadTotals(callback));
        }
    }

    /**
     * The next rank page recreates the list from offset 0; until then a bound RankAdapter shows no
     * rows.
     */
    public static void clearRankCache() {
        rankNames = null;
        rankScores.clear();
        rankOffset = 0;
    }


    /**
     * Same reset for the game lists, read by RankAdapter type 1.
     */
    public static void clearGameCache() {
        gameNames = null;
        gameScores.clear();
        gameOffset = 0;
    }

}
