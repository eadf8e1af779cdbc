/*
 * Keeps one app-wide connection to the game server and turns its traffic into LiveData for the UI.
 * onSocketMessage takes a successful user and room response, opens a WebSocketClient with a
 * SocketListener, stores the current user and posts the room's player list. onServerMessage parses
 * each server JSON message by its "r" action into join, result, gold and per-seat message updates,
 * and turns the rest into a GameState. Outgoing join, play, msg and quit commands are built as
 * JSON and queued on one single-thread executor, which also runs local message playback. The seat
 * map, the leaving set, roomId, joining and playing are shared between the server callbacks and
 * the send methods, and seats are mapped only once postPlayers has stored a room and a 306 action
 * arrives.
 */
package app.domino.lobby;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.velbetro.sayhi.ChatSession;
import com.velbetro.sayhi.UserPrefs;

import app.game.state.GameEvent;
import app.game.state.GameHistoryDb;
import app.game.state.GameState;
import app.game.state.GameStats;
import app.game.state.Notice;
import app.game.state.DominoTile;
import app.game.state.RoomStatus;
import app.game.state.GoldUpdate;
import game.domino.PlaybackRunnable;
import app.voice.store.VoiceDatabaseHelper;
import util.BitUtil;
import util.ImageLoadOptions;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public final class GameRoomManager {

    /**
     * Single shared instance, created by getInstance and cleared by release.
     */
    private static GameRoomManager instance;

    private final MutableLiveData<PlayerStats> roomLiveData;
    private final MutableLiveData<GameState> resultLiveData;


    private final MutableLiveData<RoomStatus> roomInfoLiveData;
    private final MutableLiveData<String> textLiveData;
    private final MutableLiveData<Boolean> allowJoinLiveData;
    // One LiveData per seat, posted with the messages of the player in that seat
    private final MutableLiveData<Notice>[] seatLiveData;
    private final MutableLiveData<GameEvent> gameResultLiveData;
    private final MutableLiveData<GoldUpdate> winLiveData;
    private final MutableLiveData<GameStats> eventLiveData;

    private final Context context;

    private GameRoomManager(Context context) {

        this.context = context;
        resultLiveData = new MutableLiveData<>();
        allowJoinLiveData = new MutableLiveData<>();
        roomInfoLiveData = new MutableLiveData<>();
        winLiveData = new MutableLiveData<>();
        eventLiveData = new MutableLiveData<>();
        textLiveData = new MutableLiveData<>();
        gameResultLiveData = new MutableLiveData<>();

        // Exactly four seats. notifySeat indexes this array with the player's position in the room
        // list that was stored when the 306 action arrived.
        seatLiveData = new MutableLiveData[4];
        for (int i = 0; i < seatLiveData.length; i++) {
            seatLiveData[i] = new MutableLiveData<>();
        }


        playersLiveData = new MutableLiveData<>();
        roomLiveData = new MutableLiveData<>();
    }


    private final MutableLiveData<ArrayList<Notice>> playersLiveData;
    /**
     * Taken from the "ts" field of every server message that carries one. It keeps its previous
     * value otherwise.
     */
    private long lastTimestamp;
    /**
     * The current user's seat, from the "my" field of the 306 action. It is 0 before any join, and
     * GameState.parse receives it for every non-action message.
     */
    private int myPosition;

    /**
     * Closes the socket and stops the executor before dropping the instance. A shut-down executor
     * rejects new tasks, so the next getInstance builds a new manager with a new executor.
     */
    public static void release() {
        if (instance != null) {
            WebSocketClient ws = instance.socket;
            if (ws != null) {
                ws.close();
            }
            instance.executor.shutdown();

            instance = null;
        }
    }

    /**
     * Posts the notice to the seat LiveData of its sender, if the sender has a seat.
     *
     * @param notice the notice received or self generated messages
     */
    private void notifySeat(Notice notice) {
        // Notices from uids without a seat are dropped. This includes every notice before the
        // first 306 action, because only that action fills seatByUid.
        if (seatByUid.containsKey(notice.from))
            seatLiveData[seatByUid.get(notice.from)].postValue(notice);
    }


    /**
     * One worker thread runs every sendMessage task and every PlaybackRunnable, one at a time and
     * in submission order.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Writes straight to the socket on the calling thread and bypasses the executor. It does
     * nothing while no socket exists.
     */
    public static void sendRaw(GameRoomManager mgr, String msg) {
        WebSocketClient ws = mgr.socket;
        if (ws != null) {
            ws.send(msg);
        }
    }

    /**
     * Null until onSocketMessage opens the first connection. onSocketMessage replaces it, and
     * release closes it.
     */
    private WebSocketClient socket = null;

    /**
     * Wraps one OkHttp client and its WebSocket. The wrapper's listener can be detached, so that a
     * replaced socket stops forwarding its late callbacks.
     */
    private static final class WebSocketClient {
        private final OkHttpClient client;
        private final WebSocket webSocket;
        private WebSocketListener listener;

        public void send(String msg) {
            webSocket.send(msg);
        }

        public WebSocketClient(String url, WebSocketListener listener) {
            this.listener = listener;
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // A read timeout of 0 means no read timeout, so an idle game connection is not
            // dropped. The 30-second ping detects a dead connection instead.
            builder.readTimeout(0, TimeUnit.SECONDS);
            builder.pingInterval(30000, TimeUnit.MILLISECONDS);

            client = builder.build();
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);
            // Forwards every callback to the current listener, which clearListener() may remove
            webSocket = client.newWebSocket(requestBuilder.build(), new WebSocketListener() {
                @Override
                public void onClosed(WebSocket webSocket, int reason, String reasonPhrase) {
                    super.onClosed(webSocket, reason, reasonPhrase);
                    if (WebSocketClient.this.listener != null) {
                        WebSocketClient.this.listener.onClosed(webSocket, reason, reasonPhrase);
                    }
                }

                @Override
                public void onClosing(WebSocket webSocket, int reason, String reasonPhrase) {
                    if (WebSocketClient.this.listener != null) {
                        WebSocketClient.this.listener.onClosing(webSocket, reason, reasonPhrase);
                    }
                }

                @Override
                public void onFailure(WebSocket webSocket, Throwable throwable, Response response) {
                    if (WebSocketClient.this.listener != null) {
                        WebSocketClient.this.listener.onFailure(webSocket, throwable, response);
                    }
                }

                @Override
                public void onMessage(WebSocket webSocket, String text) {
                    if (WebSocketClient.this.listener != null) {
                        WebSocketClient.this.listener.onMessage(webSocket, text);
                    }
                }

                @Override
                public void onOpen(WebSocket openedSocket, Response response) {
                    super.onOpen(openedSocket, response);
                    if (WebSocketClient.this.listener != null) {
                        WebSocketClient.this.listener.onOpen(openedSocket, response);
                    }
                }
            });

        }

        public void close() {
            // 1000 is the WebSocket normal-closure code. Shutting down the dispatcher's executor
            // lets the client's threads end once their pending work finishes.
            webSocket.close(1000, "close");
            ((ThreadPoolExecutor) client.dispatcher().executorService()).shutdown();
        }

        public void clearListener() {
            listener = null;
        }
    }

    /**
     * Cleared and rebuilt on every 306 action.
     */
    private final HashMap<String, Integer> seatByUid = new HashMap<>(5); // Map<uid, seat>

    /**
     * Set from the name of the parsed PlayerStats. It is excluded as a receiver in
     * broadcastGameMessage and sendChat, and it is the sender of locally played-back notices.
     */
    public String myUid;

    /**
     * Handles a successful response: opens the socket if no connection was started yet,
     * stores the current user and posts the players of the returned room.
     *
     * @param type result code, 0 on success
     * @param msg  the response
     */
    public static void onSocketMessage(GameRoomManager mgr, int type, Object msg) {
        if (type == 0 && msg instanceof JSONObject) {
            JSONObject res = (JSONObject) msg;
            try {
                String url = "wss://server.example/connect/" + ProfileRequest.sessionKey;
                if (!mgr.connecting.getAndSet(true)) {  // not connecting
                    // getAndSet lets a call build a socket only while the flag is still false. The
                    // old socket's listener is cleared before it closes, so its close callbacks
                    // are not forwarded.
                    if (mgr.socket != null) {
                        mgr.socket.clearListener();
                        mgr.socket.close();
                    }
                    mgr.socket = new WebSocketClient(url, new SocketListener(mgr));
                }


                // These steps run in order inside one try. If "ts" is missing, myUid, the saved id
                // and the BetPrefs user are already set, but roomLiveData is not posted. The room
                // part below runs either way.
                PlayerStats stats = PlayerStats.fromJson(res.getJSONObject("d"));
                mgr.myUid = stats.name;
                UserPrefs.saveVid(mgr.context, mgr.myUid);
                BetPrefs.user = stats;
                BetPrefs.cache.put(stats.name, stats);
                // set timestamp
                long ts = res.getLong("ts");
                BetPrefs.recordTime(stats.gold, ts);
                mgr.roomLiveData.postValue(stats);

            } catch (Exception e) {
                e.printStackTrace();
            }


            JSONObject r = res.optJSONObject("room");
            if (r != null) {
                // Builds the current user's own entry (id from UserPrefs.getVideoId, nickname,
                // image, group) and appends it to the server's player list, so the stored room
                // includes this user too.
                JSONObject jo = new JSONObject();
                try {
                    jo.put("h", UserPrefs.getVideoId(mgr.context));
                    jo.put("n", ChatSession.nickname);
                    String url = ChatSession.imageUrl;
                    // A null or empty image URL is sent as an empty string.
                    if (TextUtils.isEmpty(url)) {
                        jo.put("img", "");
                    } else {
                        jo.put("img", url);
                    }
                    jo.put("g", ChatSession.groupId);
                    JSONArray players = r.getJSONArray("u");
                    players.put(jo);
                    mgr.postPlayers(players, r.getLong("roomid"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Grows across handleNotice calls until reset(). Observers get a fresh copy each time, so later
     * adds don't change a list they already hold.
     */
    private ArrayList<Notice> players = new ArrayList<>();

    public static void handleNotice(GameRoomManager mgr, final Notice notice) {
        mgr.players.add(notice);
        mgr.playersLiveData.postValue(new ArrayList<>(mgr.players));
    }


    /**
     * onSocketMessage sets it when it opens a socket. Package code can reach it through
     * connectingOf.
     */
    private final AtomicBoolean connecting = new AtomicBoolean(false);

    /**
     * Each known "r" action is handled in the switch and returns. Only messages with no "r", or
     * with an action not listed, become a GameState. Malformed JSON is logged and otherwise
     * ignored.
     */
    static void onServerMessage(GameRoomManager mgr, String message) {
        try {
            JSONObject jo = new JSONObject(message);
            if (jo.has("ts")) {
                mgr.lastTimestamp = jo.optLong("ts", mgr.lastTimestamp);
            }
            int action = -1;
            if (jo.has("r")) {
                action = jo.getInt("r");
                switch (action) {
                    case 331:
                        return;
                    case 336: {
                        // Room status updates are posted, marked as checked, only while the user
                        // is neither joining nor playing.
                        if (!mgr.joining && !mgr.playing) {
                            jo.has("nortc");
                            mgr.roomInfoLiveData.postValue(new RoomStatus(jo.getJSONArray("u"), jo.getLong("d"), true));
                        }
                    }
                    return;
                    case 306: {   // joined: remember the room and map each player to a seat
                        mgr.myPosition = jo.getInt("my");
                        mgr.roomId = jo.getString("roomid");
                        // Requires a RoomStatus already held in roomInfoLiveData, which
                        // postPlayers sets. Seats come from that stored list and not from this
                        // message. Example: stored players [A, B, C] map A to 0, B to 1 and C to
                        // 2.
                        mgr.roomInfoLiveData.getValue().checked = true;
                        JSONArray players = mgr.roomInfoLiveData.getValue().players;
                        mgr.leavingUids.clear();
                        mgr.seatByUid.clear();
                        for (int i = 0; i < players.length(); i++) {
                            mgr.seatByUid.put(players.getJSONObject(i).getString("h"), i);
                        }
                        mgr.gameResultLiveData.postValue(GameEvent.GAME_JOIN);
                        mgr.joining = false;
                        mgr.playing = true;
                    }
                    return;
                    case 122: {
                        // Action 122 posts the same GAME_FAIL that a lost game (326) posts, but it
                        // records nothing in the history.
                        mgr.gameResultLiveData.postValue(GameEvent.GAME_FAIL);
                        mgr.joining = false;
                        mgr.playing = false;
                    }
                    return;
                    case 312: {
                        mgr.gameResultLiveData.postValue(GameEvent.GAME_JOIN_FAIL);
                        mgr.joining = false;
                        mgr.playing = false;
                    }
                    return;
                    // Action 310 is consumed with no effect.
                    case 310: {
                    }
                    return;
                    case 311: {
                        // Action 311 only ends the playing state and posts no event.
                        mgr.playing = false;
                    }
                    return;
                    case 324: {
                        GoldUpdate uinfo = new GoldUpdate(jo);
                        mgr.winLiveData.postValue(uinfo);
                    }
                    return;
                    case 325: {
                        // Failures while parsing the gold or stats update are only logged, so the
                        // game is still recorded and GAME_WIN is still posted.
                        try {
                            GoldUpdate uinfo = new GoldUpdate(jo);
                            mgr.winLiveData.postValue(uinfo);
                            mgr.eventLiveData.postValue(new GameStats(jo));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        recordGame(mgr, true, jo);
                        mgr.gameResultLiveData.postValue(GameEvent.GAME_WIN);
                        mgr.playing = false;
                    }
                    return;
                    case 326: {
                        try {
                            mgr.eventLiveData.postValue(new GameStats(jo));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        // A loss is recorded with won set to 0, and no gold update is posted for
                        // it.
                        recordGame(mgr, false, jo);
                        mgr.gameResultLiveData.postValue(GameEvent.GAME_FAIL);
                        mgr.playing = false;
                    }
                    return;
                    case 330: {
                        Notice no = new Notice(jo);
                        final int gt = no.gameType;
                        // Types 1 to 3 are played back on the executor and posted to the sender's
                        // seat. Types 4 and 5 add or remove the sender in leavingUids, which
                        // broadcastGameMessage consults for type 3.
                        if (gt == 1 || gt == 3 || gt == 2) {
                            mgr.executor.execute(new PlaybackRunnable(1, mgr, no));
                            mgr.notifySeat(no);
                        }
                        if (gt == 4) {
                            mgr.leavingUids.add(no.from);
                        } else if (gt == 5) {
                            mgr.leavingUids.remove(no.from);
                        }
                    }
                    return;
                }
            }
            // Uses the myPosition value from the last 306 action.
            GameState gs = GameState.parse(mgr.myPosition, jo);
            mgr.resultLiveData.postValue(gs);
            if (!BitUtil.matches(gs.mode, 4)) {
                BitUtil.matches(gs.mode, 5);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A finished game goes into this phone's history of the player's games, which
     * MatchHistoryDialog reads: the players as seated, the table, the stake and whether it was won.
     */
    private static void recordGame(GameRoomManager mgr, boolean won, JSONObject result) {
        try {
            // The table name depends on the id from UserPrefs.getVideoId combined with "domino".
            // The row takes playersJson from setPlayersJson, roomId from the 306 action, the
            // result's "exp" (0 when absent), the stake from joinRoom, 1 or 0 for won, and the
            // current time. Any failure is only logged.
            final String table = ImageLoadOptions.concat("domino", UserPrefs.getVideoId(mgr.context));
            new GameHistoryDb(VoiceDatabaseHelper.getInstance(mgr.context).getWritableDatabase(), table)
                    .insertRecord(mgr.playersJson, mgr.roomId, result.optInt("exp"), mgr.bet, won ? 1 : 0, System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // the stake of the table joined last
    private int bet;

    // uids skipped when sending game type 3 messages
    private final HashSet<String> leavingUids = new HashSet<>(5);

    public static GameRoomManager getInstance(Context context) {
        // Keeps the application context instead of the caller's, so the long-lived singleton holds
        // no activity.
        if (instance == null) {
            instance = new GameRoomManager(context.getApplicationContext());
        }
        return instance;
    }


    /**
     * Set through setPlayersJson and written into the history row by recordGame.
     */
    private JSONArray playersJson = null;
    /**
     * joining is true from joinRoom until a 306, 122 or 312 action. playing is true from a 306
     * action until a 122, 311, 312, 325 or 326 action.
     */
    private boolean joining = false;
    private boolean playing = false;

    /**
     * Sends a game message to the other players of the room and plays it back locally.
     *
     * @param gt       gameType
     * @param messages message to send to others
     */
    public final void broadcastGameMessage(int gt, String messages) {
        // Without a stored room nothing happens at all, not even local playback.
        RoomStatus roomStatus = roomInfoLiveData.getValue();
        if (roomStatus != null) { // send to all others players
            JSONArray players = roomStatus.players;
            StringBuilder receivers = new StringBuilder();  // NOT include me
            String h;
            for (int i = 0; i < players.length(); i++) {
                h = null;
                try {
                    h = players.getJSONObject(i).getString("h");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (h != null && !h.equals(myUid)) {
                    boolean suppressed = false;
                    // For type 3, uids in leavingUids are skipped. Example: players [me, B, C]
                    // with C in leavingUids give receivers "B" for type 3 and "B,C" for type 1.
                    if (gt == 3) {
                        try {
                            suppressed = leavingUids.contains(h);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (!suppressed) {
                        if (receivers.length() != 0) {
                            receivers.append(",");
                        }
                        receivers.append(h);
                    }
                }
            }
            // Nothing goes to the server when every other player was skipped, but local playback
            // below still runs.
            if (receivers.length() > 0) {
                try {
                    JSONObject jo = new JSONObject();
                    jo.put("cmd", "msg");
                    jo.put("roomid", roomId);
                    jo.put("d", messages);
                    jo.put("m", "123");
                    jo.put("t", receivers.toString());
                    jo.put("gt", gt);
                    // This send is queued on the executor ahead of the playback task below, so it
                    // runs first.
                    sendMessage(jo.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // play the message back locally as sent by me
            try {
                // The local copy carries myUid as sender and the current time, so notifySeat posts
                // it to this user's own seat.
                JSONObject jo = new JSONObject();
                jo.put("d", messages);
                jo.put("f", myUid);
                jo.put("m", "123");
                jo.put("ts", System.currentTimeMillis());
                jo.put("gt", gt);
                Notice no = new Notice(jo);
                final int num = 1;
                executor.execute(new PlaybackRunnable(num, this, no));
                notifySeat(no);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public final void sendPlay(DominoTile tile, int audio, boolean SwitchHand) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("cmd", "play");
            int x = tile.row;
            int y = tile.col;
            int min = Math.min(x, y);
            int max = Math.max(x, y);
            // index of the tile among the 28 tiles of a double-six set
            int start = 0;
            // Tiles whose smaller end is 0 take indices 0 to 6, and those whose smaller end is 1
            // take 7 to 12. Example: tile (5,2) gives min 2, max 5, start 7 + 6 = 13 and value 13
            // + 3 = 16. Tile (0,0) gives 0 and tile (6,6) gives 27.
            for (int i = 0; i < min; i++) {
                start += (7 - i);
            }
            int finalValue = (start + max - min);
            jo.put("d", finalValue);
            jo.put("m", "123");
            int offset;
            // Audio 0 to 3 maps to 0, 2, 4 and 6, and SwitchHand adds 1, so p ranges from 0 to 7.
            // Example: audio 2 with SwitchHand sends 5. Any other audio value sends 0 and ignores
            // SwitchHand.
            switch (audio) {
                case 0: {
                    offset = 0;
                    break;
                }
                case 1: {
                    offset = 2;
                    break;
                }
                case 2: {
                    offset = 4;
                    break;
                }
                case 3: {
                    offset = 6;
                    break;
                }
                default: {
                    offset = 0;
                    break;
                }
            }
            if (SwitchHand && audio >= 0 && audio <= 3) {
                offset += 1;
            }
            jo.put("p", offset);
            sendMessage(jo.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void sendMessage(final String msg) {
        // Every command is queued on the single executor, which keeps it off the caller's thread
        // and runs the commands in call order.
        executor.execute(new DispatchRunnable(1, this, msg));
    }

    public final void playEffect(int position) {
        BetPrefs.setXmo(position, context);
    }

    /**
     * Searches the stored room's players one by one by "h". Entries that fail to parse are
     * skipped, and the result is null when there is no room or no match.
     */
    public final JSONObject findPlayer(String uid) {
        RoomStatus roomStatus = roomInfoLiveData.getValue();
        if (roomStatus != null) {
            JSONArray array = roomStatus.players;
            for (int i = 0; i < array.length(); i++) {
                try {
                    if (array.getJSONObject(i).getString("h").equals(uid)) {
                        return array.getJSONObject(i);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public final void applyVolume(int position) {
        // Only position 2 passes true; every other position passes false.
        BetPrefs.toggleXmo(context, position == 2);
    }

    public final void joinRoom(int gold, int type, String uid) {
        // The stake is kept before the command is sent, and recordGame later stores it with the
        // finished game.
        bet = gold;
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "join");
            json.put("roomid", uid);
            json.put("m", "123");
            json.put("num", gold);
            // Types 1 and 3 add "t": 1, types 4 and 5 add "o": 1, and any other type adds neither.
            switch (type) {
                case 1:
                case 3: {
                    json.put("t", 1);
                    break;
                }
                case 4:
                case 5: {
                    json.put("o", 1);
                    break;
                }
            }
            sendMessage(json.toString());
            // Set only after the command is queued. If building the JSON fails, joining keeps its
            // previous value.
            joining = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final void fetchRoomInfo() {
        ProfileRequest.loadProfileIfOnline(context, new GameResultCallback(this, 1), null);
    }

    public final void leave() {
        // Posts USER_QUIT locally without sending anything to the server, unlike quit.
        gameResultLiveData.postValue(GameEvent.USER_QUIT);
    }

    private String roomId;

    /**
     * Sends a quit request to the server and posts USER_QUIT.
     */
    public final void quit() {
        sendMessage("{\"cmd\":\"quit\"}");
        gameResultLiveData.postValue(GameEvent.USER_QUIT);
    }


    public final void reset() {
        players.clear();
        // Posts a new empty list, so observers see the clear.
        playersLiveData.postValue(new ArrayList<>());
        // replace the seat LiveData
        for (int i = 0; i < seatLiveData.length; i++) {
            // Observers of the old seat objects get no further notices and must observe the new
            // entries. getSeatLives exposes the new entries because it returns this same array.
            seatLiveData[i] = new MutableLiveData<>();
        }
    }

    public final void postMessage(String msg) {
        textLiveData.postValue(msg);
    }

    public final void postPlayers(JSONArray array, long roomid) {
        // On the main thread the room is set at once: the join that follows reads it when the
        // server's 306 comes, which can be before a posted value is applied.
        if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
            roomInfoLiveData.setValue(new RoomStatus(array, roomid, false));
        } else {
            roomInfoLiveData.postValue(new RoomStatus(array, roomid, false));
        }
    }

    public final void setPlayersJson(JSONArray json) {
        this.playersJson = json;
    }

    // ================= LiveData Getters ===================

    public final JSONArray getPlayersJson() {
        return playersJson;
    }

    public final MutableLiveData getGameResultLive() {
        return gameResultLiveData;
    }

    public final MutableLiveData getPlayersLive() {
        return playersLiveData;
    }

    public final MutableLiveData getResultLive() {
        return resultLiveData;
    }

    public final String getRoomId() {
        return roomId;
    }

    public final long getLastTimestamp() {
        return lastTimestamp;
    }

    public final MutableLiveData getTextLive() {
        return textLiveData;
    }

    public final MutableLiveData getRoomLive() {
        return roomLiveData;
    }

    public final MutableLiveData getRoomInfoLive() {
        return roomInfoLiveData;
    }

    public final MutableLiveData getEventLive() {
        return eventLiveData;
    }

    public final MutableLiveData getWinLive() {
        return winLiveData;
    }

    public final LiveData<Notice>[] getSeatLives() {
        return seatLiveData;
    }

    public final MutableLiveData getAllowJoinLive() {
        return allowJoinLiveData;
    }

    public final boolean isJoining() {
        return joining;
    }

    // ================= Chat / Messaging =================

    /**
     * Sends an empty message of game type 4 or 5 to the given receiver,
     * unless it is empty or the current user.
     */
    public final void sendChat(String text, boolean special) {
        if (TextUtils.isEmpty(text) || text.equals(myUid)) return;

        try {
            JSONObject payload = new JSONObject();
            payload.put("cmd", "msg");
            payload.put("roomid", roomId);
            payload.put("d", "");
            payload.put("m", "123");
            payload.put("t", text);
            // Types 4 and 5 are the types that case 330 of onServerMessage uses to add or remove
            // the sender in leavingUids.
            payload.put("gt", special ? 4 : 5);
            sendMessage(payload.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    static AtomicBoolean connectingOf(GameRoomManager instance) {
        // Gives package code access to the connecting flag, which this class itself only ever sets
        // to true.
        return instance.connecting;
    }

    static MutableLiveData allowJoinLiveOf(GameRoomManager instance) {
        return instance.allowJoinLiveData;
    }
}
