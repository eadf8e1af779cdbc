/*
 * Part of the stand-in for the app's servers (see Replacement): the dominoes game server, a plain
 * stand-in of a game's server on the game socket wss://server.example/connect/<game key>. The match
 * request (GameApi) seats the player with stand-in opponents (the data file's users); "join" is
 * answered with 306 and the deal from the 28 tiles; "play" is checked against the table and
 * applied, then each stand-in plays the first tile that fits, drawing from the stock first or
 * passing; a round ends with its scores and the next is dealt, and the game ends with 325 (won)
 * or 326 (lost). "msg" goes on to the other players at the table who have a socket (330), "quit"
 * gives the seat up. Tiles travel as codes of two digits (25 is 2|5), a play names its tile by its
 * index 0-27 in the set.
 */
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;

import org.json.JSONArray;
import org.json.JSONObject;

final class GameServer extends WebSocketListener {

    /** A table: seats 1..n (ids[seat-1]), the hands, the stock and the two lines of the board. */
    static final class Table {
        final long id;
        final int kind, bet;
        final String[] ids;
        final List<List<Integer>> hands = new ArrayList<>();
        final List<Integer> stock = new ArrayList<>();
        final List<JSONObject> desk = new ArrayList<>(), desk2 = new ArrayList<>();
        final int[] scores;
        /** The scores as the round was dealt: the app shows a round's gain against them. */
        int[] before;
        final String human;
        int[] ends = new int[4];
        int next, step, round, spinner = -1;
        boolean joined;

        Table(long id, String human, String[] ids, int kind, int bet) {
            this.id = id;
            this.human = human;
            this.ids = ids;
            this.kind = kind;
            this.bet = bet;
            scores = new int[ids.length];
        }

        int seatOf(String user) {
            for (int i = 0; i < ids.length; i++) if (ids[i].equals(user)) return i + 1;
            return 0;
        }

        List<Integer> hand(int seat) {
            return hands.get(seat - 1);
        }
    }

    private static final Map<Long, Table> tables = new HashMap<>();
    /** User id → the game socket it has open. */
    private static final Map<String, WebSocket> sockets = new HashMap<>();
    private static final ScheduledExecutorService later = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "game stand-ins");
        t.setDaemon(true);
        return t;
    });
    private static long nextTable = 1001;
    /** Stand-in opponents play this long after the turn reaches them; a round's end shows this long. */
    private static final long MOVE_MS = 600, ROUND_MS = 2500;

    private final String user;

    private GameServer(String user) {
        this.user = user;
    }

    static void register() {
        Replacement.route("server.example/connect/", call -> {
            String[] parts = call.path.split("/");
            String user = GameApi.keys.get(parts.length > 2 ? parts[2] : "");
            if (user == null) return new MockResponse().setResponseCode(403);
            return new MockResponse().withWebSocketUpgrade(new GameServer(user));
        });
    }

    static Table tableOf(String user) {
        for (Table t : tables.values()) if (t.seatOf(user) > 0) return t;
        return null;
    }

    /** A new table for the player and stand-in opponents (kind: 0 draw game, 1 all fives, 2 one round). */
    static Table newTable(String user, int kind, int seats, int bet) throws Exception {
        Table old = tableOf(user);
        if (old != null) tables.remove(old.id);
        JSONArray users = State.data.getJSONArray("users");
        String[] ids = new String[seats];
        for (int i = 0; i < seats - 1; i++) ids[i] = users.getJSONObject(i % users.length()).getString("h");
        ids[seats - 1] = user;
        // bit 14 of a room id marks a ranked table, which this stand-in does not hold
        if ((nextTable & (1L << 14)) != 0) nextTable += 1L << 14;
        Table t = new Table(nextTable++, user, ids, kind, bet);
        tables.put(t.id, t);
        return t;
    }

    @Override
    public void onOpen(WebSocket socket, Response response) {
        synchronized (State.class) {
            sockets.put(user, socket);
        }
    }

    @Override
    public void onClosed(WebSocket socket, int code, String reason) {
        forget(socket);
    }

    @Override
    public void onFailure(WebSocket socket, Throwable t, Response response) {
        forget(socket);
    }

    private void forget(WebSocket socket) {
        synchronized (State.class) {
            sockets.values().remove(socket);
        }
    }

    @Override
    public void onMessage(WebSocket socket, String text) {
        try {
            synchronized (State.class) {
                JSONObject in = new JSONObject(text);
                String cmd = in.optString("cmd");
                Table t = tableOf(user);
                if (cmd.equals("join")) {
                    Table asked = tables.get(in.optLong("roomid", -1));
                    if (asked == null || asked.seatOf(user) == 0) {
                        socket.send(new JSONObject().put("r", 312).toString());
                        return;
                    }
                    // seating takes the server a moment; the table is dealt once the players have
                    // sat down (their screens show the table first), or shown again to a player who
                    // comes back to it
                    final boolean again = asked.joined;
                    later.schedule(() -> {
                        synchronized (State.class) {
                            try {
                                socket.send(new JSONObject().put("r", 306).put("my", asked.seatOf(user)).put("roomid", String.valueOf(asked.id)).toString());
                                if (again && !asked.hands.isEmpty()) {
                                    send(asked, state(asked).put("op", new JSONObject().put("op", "reconnect")));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, MOVE_MS, TimeUnit.MILLISECONDS);
                    if (!again) {
                        asked.joined = true;
                        later.schedule(() -> {
                            synchronized (State.class) {
                                try {
                                    if (tables.get(asked.id) == asked) deal(asked, 1);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, MOVE_MS + ROUND_MS, TimeUnit.MILLISECONDS);
                    }
                } else if (cmd.equals("play") && t != null) {
                    play(t, in);
                } else if (cmd.equals("msg") && t != null) {
                    JSONObject out = new JSONObject().put("r", 330).put("f", user).put("m", in.optString("m"))
                            .put("ts", System.currentTimeMillis()).put("gt", in.optInt("gt", 1)).put("d", in.optString("d"));
                    for (String to : in.optString("t").split(",")) {
                        WebSocket s = sockets.get(to);
                        if (s != null && t.seatOf(to) > 0) s.send(out.toString());
                    }
                } else if (cmd.equals("quit") && t != null) {
                    // the seat is given up: the game counts as lost
                    tables.remove(t.id);
                    if (t.joined) record(t, false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ================= the game =================

    private static int code(int a, int b) {
        return Math.min(a, b) * 10 + Math.max(a, b);
    }

    private static int pips(int code) {
        return code / 10 + code % 10;
    }

    /** The tile of the client's index 0-27 (0|0, 0|1, .., 0|6, 1|1, ..), as a code. */
    private static int tileOfIndex(int index) {
        int i = 0;
        for (int a = 0; a <= 6; a++) for (int b = a; b <= 6; b++) if (i++ == index) return code(a, b);
        return -1;
    }

    private static void deal(Table t, int round) throws Exception {
        int opener;
        do {
            t.stock.clear();
            for (int a = 0; a <= 6; a++) for (int b = a; b <= 6; b++) t.stock.add(code(a, b));
            Collections.shuffle(t.stock);
            t.hands.clear();
            for (int s = 0; s < t.ids.length; s++) t.hands.add(new ArrayList<>(t.stock.subList(7 * s, 7 * s + 7)));
            t.stock.subList(0, 7 * t.ids.length).clear();
            // the first round opens with the highest double; later ones with the last round's winner
            opener = round == 1 ? seatOfHighestDouble(t) : t.next;
        } while (opener == 0);
        t.round = round;
        t.next = opener;
        t.before = t.scores.clone();
        t.desk.clear();
        t.desk2.clear();
        t.step = 0;
        t.spinner = -1;
        send(t, state(t).put("op", new JSONObject().put("op", "init")));
        standInTurn(t);
    }

    private static int seatOfHighestDouble(Table t) {
        for (int p = 6; p >= 0; p--) {
            for (int s = 1; s <= t.ids.length; s++) if (t.hand(s).contains(code(p, p))) return s;
        }
        return 0;
    }

    /** The open pip of a side (0/1 the main line's start/end, 2/3 the spinner's cross line), or -1. */
    private static int openPip(Table t, int side) {
        if (t.desk.isEmpty()) return -2;
        if (side >= 2 && t.desk2.isEmpty()) return -1;
        return side < 4 ? t.ends[side] : -1;
    }

    private static boolean fits(Table t, int tile, int side) {
        int pip = openPip(t, side);
        return pip == -2 || (pip >= 0 && (tile / 10 == pip || tile % 10 == pip));
    }

    private static int firstFit(Table t, int tile) {
        for (int side = 0; side < 2; side++) if (fits(t, tile, side)) return side;
        return -1;
    }

    private static boolean canPlay(Table t, int seat) {
        for (int tile : t.hand(seat)) if (firstFit(t, tile) >= 0) return true;
        return false;
    }

    private static void place(Table t, int seat, int tile, int side) throws Exception {
        t.hand(seat).remove(Integer.valueOf(tile));
        JSONObject entry = new JSONObject().put("d", tile).put("step", t.step++).put("p", side);
        if (t.desk.isEmpty()) {
            t.desk.add(entry);
            t.ends[0] = tile / 10;
            t.ends[1] = tile % 10;
        } else {
            int outer = tile / 10 == t.ends[side] ? tile % 10 : tile / 10;
            List<JSONObject> line = side < 2 ? t.desk : t.desk2;
            line.add(side % 2 == 0 ? 0 : line.size(), entry);
            t.ends[side] = outer;
        }
        // all fives: the first double is the spinner, whose cross line opens two more ends
        if (t.kind == 1 && t.spinner < 0 && tile / 10 == tile % 10) {
            t.spinner = tile;
            t.desk2.add(entry);
            t.ends[2] = t.ends[3] = tile / 10;
        }
        if (t.kind == 1) {
            int sum = endValue(t.desk, 0, t.ends[0]) + endValue(t.desk, t.desk.size() - 1, t.ends[1]);
            if (t.desk2.size() > 1) {
                sum += endValue(t.desk2, 0, t.ends[2]) + endValue(t.desk2, t.desk2.size() - 1, t.ends[3]);
            }
            if (t.desk.size() == 1) sum = pips(tile);
            if (sum > 0 && sum % 5 == 0) t.scores[seat - 1] += sum;
        }
    }

    /** What an open end counts in all fives: its pip, both halves for a double. */
    private static int endValue(List<JSONObject> line, int at, int pip) throws Exception {
        int tile = line.get(at).getInt("d");
        return tile / 10 == tile % 10 ? 2 * pip : pip;
    }

    /** The player's play: the tile must be in the hand, it must be the player's turn and fit. */
    private static void play(Table t, JSONObject in) throws Exception {
        int seat = t.seatOf(t.human);
        int tile = tileOfIndex(in.optInt("d", -1));
        int side = in.optInt("p", 0) / 2;
        if (t.next != seat || !t.hand(seat).contains(tile) || !fits(t, tile, side) || (side >= 2 && t.kind != 1)) {
            // refused: the table as it stands
            send(t, state(t).put("r", 301));
            return;
        }
        place(t, seat, tile, side);
        afterPlay(t, seat, new JSONObject().put("r", 0).put("m", in.optString("m")));
    }

    /**
     * After a play by seat: the turn goes on. The seat after it draws from the stock until a tile
     * fits (the message says how many); a seat that still cannot play passes. The round ends when
     * the hand is empty or no seat can play.
     */
    private static void afterPlay(Table t, int seat, JSONObject out) throws Exception {
        int n = t.ids.length, drawn = 0, next = 0;
        if (!t.hand(seat).isEmpty()) {
            for (int k = 1; k <= n && next == 0; k++) {
                int s = (seat - 1 + k) % n + 1;
                while (!canPlay(t, s) && !t.stock.isEmpty() && k == 1) {
                    t.hand(s).add(t.stock.remove(0));
                    drawn++;
                }
                if (canPlay(t, s)) next = s;
            }
        }
        int winner = t.hand(seat).isEmpty() ? seat : next == 0 ? lowestHand(t) : 0;
        if (winner == 0) t.next = next;
        JSONObject message = state(t).put("draw", drawn);
        if (out.has("op")) out.getJSONObject("op").put("draw", drawn);
        for (java.util.Iterator<String> it = out.keys(); it.hasNext(); ) {
            String key = it.next();
            if (!message.has(key)) message.put(key, out.get(key));
        }
        if (winner > 0) {
            endRound(t, winner, message);
            return;
        }
        send(t, message);
        standInTurn(t);
    }

    private static int lowestHand(Table t) {
        int best = 1;
        for (int s = 2; s <= t.ids.length; s++) if (handPips(t, s) < handPips(t, best)) best = s;
        return best;
    }

    private static int handPips(Table t, int seat) {
        int sum = 0;
        for (int tile : t.hand(seat)) sum += pips(tile);
        return sum;
    }

    /** A stand-in whose turn it is plays the first tile that fits, a moment later. */
    private static void standInTurn(Table t) {
        if (t.next == t.seatOf(t.human)) return;
        later.schedule(() -> {
            synchronized (State.class) {
                try {
                    if (tables.get(t.id) != t) return;
                    int seat = t.next;
                    int tile = -1, side = 0;
                    if (t.desk.isEmpty() && t.round == 1) {
                        for (int p = 6; p >= 0 && tile < 0; p--) if (t.hand(seat).contains(code(p, p))) tile = code(p, p);
                    }
                    for (int i = 0; i < t.hand(seat).size() && tile < 0; i++) {
                        if (firstFit(t, t.hand(seat).get(i)) >= 0) {
                            tile = t.hand(seat).get(i);
                            side = firstFit(t, tile);
                        }
                    }
                    place(t, seat, tile, side);
                    JSONObject op = new JSONObject().put("op", "play").put("player", seat).put("d", new JSONObject().put("d", tile));
                    afterPlay(t, seat, new JSONObject().put("op", op));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, MOVE_MS, TimeUnit.MILLISECONDS);
    }

    /**
     * The round's winner scores the pips left in the other hands (all fives: rounded to five);
     * the message shows every hand and the scores before the round. The game ends at 100 (one round for kind 2), else the next
     * round is dealt.
     */
    private static void endRound(Table t, int winner, JSONObject message) throws Exception {
        int n = t.ids.length, left = 0;
        for (int s = 1; s <= n; s++) if (s != winner) left += handPips(t, s);
        if (t.kind == 1) left = (left + 2) / 5 * 5;
        t.scores[winner - 1] += left;
        JSONArray lastscore = new JSONArray(), hands = new JSONArray();
        for (int s = 1; s <= n; s++) {
            lastscore.put(t.before[s - 1]);
            hands.put(new JSONArray(t.hand(s)));
        }
        JSONObject end = state(t);
        for (java.util.Iterator<String> it = message.keys(); it.hasNext(); ) {
            String key = it.next();
            if (!key.equals("u")) end.put(key, message.get(key));
        }
        send(t, end.put("opphand", hands).put("winner", winner).put("winscore", left).put("lastscore", lastscore));
        t.next = winner;
        int best = 0;
        for (int s = 1; s <= n; s++) if (t.scores[s - 1] > t.scores[best]) best = s - 1;
        final int leader = best;
        boolean over = t.kind == 2 || t.scores[best] >= 100;
        later.schedule(() -> {
            synchronized (State.class) {
                try {
                    if (tables.get(t.id) != t) return;
                    if (!over) {
                        deal(t, t.round + 1);
                        return;
                    }
                    tables.remove(t.id);
                    boolean won = t.ids[leader].equals(t.human);
                    JSONObject result = record(t, won);
                    send(t, result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, ROUND_MS, TimeUnit.MILLISECONDS);
    }

    /** The player's game account after the game: totals of the game kind, experience and the bet. */
    private static JSONObject record(Table t, boolean won) throws Exception {
        JSONObject p = GameApi.player(t.human);
        String kind = t.kind == 1 ? "2" : "1";
        p.put("total" + kind, p.getInt("total" + kind) + 1).put("exp", p.getInt("exp") + (won ? 10 : 5));
        long gained = won ? Math.round(t.bet * (t.ids.length - 1) * 0.95) : -t.bet;
        p.put("gold", p.getLong("gold") + gained);
        if (won) p.put("win" + kind, p.getInt("win" + kind) + 1).put("earned", p.getLong("earned") + gained);
        JSONObject game = new JSONObject().put("win" + kind, p.getInt("win" + kind)).put("total" + kind, p.getInt("total" + kind));
        JSONObject result = new JSONObject().put("r", won ? 325 : 326).put("exp", p.getInt("exp")).put("game", game);
        if (won) result.put("gold", p.getLong("gold")).put("diamond", p.getInt("diamond")).put("ag", gained).put("roomid", t.id);
        return result;
    }

    /** The table as the player sees it: scores, stock, board, whose turn, the player's hand and the
     * other hands' counts. */
    private static JSONObject state(Table t) throws Exception {
        JSONArray u = new JSONArray(), opp = new JSONArray();
        for (int s = 1; s <= t.ids.length; s++) {
            u.put(new JSONObject().put("id", s).put("score", t.scores[s - 1]).put("u", new JSONObject().put("h", t.ids[s - 1])));
            opp.put(t.hand(s).size());
        }
        JSONObject state = new JSONObject().put("u", u).put("deck", t.stock.size()).put("desk", new JSONArray(t.desk))
                .put("next", t.next).put("my", t.seatOf(t.human)).put("round", t.round)
                .put("hand", new JSONArray(t.hand(t.seatOf(t.human)))).put("opp", opp).put("ts", System.currentTimeMillis());
        if (t.kind == 1) state.put("allfive", 1).put("desk2", new JSONArray(t.desk2));
        return state;
    }

    private static void send(Table t, JSONObject message) {
        WebSocket s = sockets.get(t.human);
        if (s != null) s.send(message.toString());
    }
}
