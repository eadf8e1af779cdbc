/*
 * Builds a snapshot of one game update from server JSON, rotating every per-seat value so that the
 * local player becomes relative seat 0; in two-player games the opponent is relative seat 2. parse
 * reads scores, names, turn and deck size, and picks the update kind (mode) from "r" or from the
 * "op" object. It then reads hands and opponent hand counts, adjusts those counts for the move
 * just made, and rebuilds the ordered desk moves from each tile's "step". The instance methods
 * read mode, actor, turn and playerCount to drive countdown and flash views, and the static
 * helpers animate score and waiting views.
 */
package app.game.state;

import android.util.TypedValue;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.dravorio.dominoes.CountDownImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.BitUtil;

/**
 * Parses a game state JSON object into a structured model.
 * Handles player hands, deck size, turn info and last scores.
 */
public final class GameState {
    /**
     * Mode 1 is a placed tile (auto_go or op "play"), 2 is any other r 0 or 300 update, 3 is any
     * other r value, 4 is init and 5 is reconnect. It stays 0 for an unrecognised op name.
     */
    public int mode;        // update kind, 1 to 5, set in parse()
    /**
     * Relative seat: 0 is the local player, and in two-player games the opponent is 2. It stays 0
     * for reconnect.
     */
    public int actor;       // seat index of who just acted
    public int turn;        // seat index of who acts next
    public int playerCount;
    public int round;
    public int deckSize;
    public int drawCount;
    /**
     * Absolute 1-based seat of this client, taken from "my" or else from the seatAt argument;
     * every relative-to-absolute conversion below subtracts or adds it.
     */
    private int localPlayer;
    /**
     * Four slots indexed by relative seat, so two-player games use only slots 0 and 2.
     */
    public int handCounts[] = new int[4];
    /**
     * Entries stay null unless parsed; parse always fills slot 0 and fills opponents only when
     * "opphand" is present.
     */
    public int hands[][] = new int[4][];
    /**
     * Indexed by relative seat, with length equal to the number of entries in "u".
     */
    public int scores[];
    /**
     * Null when neither the top level nor "op" carries "lastscore".
     */
    public int lastScores[];
    public String names[];
    /**
     * End index 0 or 1 is the start or end of the first line, and 2 or 3 is the start or end of
     * the second line in all-five games. A tile alone on the desk gets -1 for both neighbour and
     * end.
     */
    public int autoMove[];          // set by auto_go or play: {tile, neighbour tile, end index}
    /**
     * One {tile, neighbour tile, end index} per desk step in step order, using the same encoding
     * as autoMove.
     */
    public ArrayList<int[]> moves = new ArrayList<>();
    /**
     * Set when opponents' tiles are revealed; it turns off the countdowns and the waiting flashes.
     */
    public boolean hasOpponentHands = false;
    /**
     * Enables the second line "desk2", which parse then requires and reads.
     */
    public boolean allFive = false;

    /**
     * Throws JSONException when a required key such as "u", "deck", "next", "desk", "hand" or
     * "opp" is missing, or "desk2" when allfive is set; seatAt is used only when "my" is absent.
     */
    public static GameState parse(int seatAt, JSONObject gg) throws JSONException {
        GameState s = new GameState();

        if (gg.has("allfive") && gg.optInt("allfive", 0) == 1)
            s.allFive = true;

        s.localPlayer = gg.optInt("my", seatAt);

        // Relative seat i maps to player id ((local - 1 + i) % n) + 1; for local 3 of 4, seats
        // 0..3 map to ids 3, 4, 1, 2.
        int seatAtPlus = s.localPlayer;
        // Scores per seat
        JSONArray u = gg.getJSONArray("u");
        int scores[] = new int[u.length()];
        for (int i = 0; i < u.length(); i++) {
            int qq = (seatAtPlus - 1 + i) % u.length();
            int target_id = qq + 1;
            // Entries in "u" are matched by their "id" rather than by position; when no id
            // matches, that seat's score stays 0.
            for (int j = 0; j < u.length(); j++) {
                JSONObject obj = u.getJSONObject(j);
                if (obj.getInt("id") == target_id) {
                    scores[i] = u.getJSONObject(j).getInt("score");
                    break;
                }
            }
        }
        s.scores = scores;

        s.playerCount = gg.getJSONArray("u").length();
        s.deckSize = gg.getInt("deck");

        int seatAtPlusExtra = s.localPlayer;
        int playerCountNow = s.playerCount;

        if (gg.has("winner")) {
            int winner = gg.getInt("winner");
            int winscore = gg.getInt("winscore");
            if (playerCountNow == 2) {
            } else {
                int seatAtPlusExtra2 = ((winner + playerCountNow) - seatAtPlusExtra) % playerCountNow;
            }
        } else if (gg.has("op") && gg.getJSONObject("op").has("winner")) {
            int winner = gg.getJSONObject("op").getInt("winner");
            int winscore = gg.getJSONObject("op").getInt("winscore");
            if (playerCountNow == 2) {
            } else {
                int seatAtPlusExtra2 = ((winner + playerCountNow) - seatAtPlusExtra) % playerCountNow;
            }
        }

        int seatAtPlusExtra3 = s.localPlayer;
        int playerCountNow2 = s.playerCount;
        // A top-level "lastscore" takes precedence over one inside "op".
        JSONArray lastscore = null;
        if (gg.has("lastscore")) {
            lastscore = gg.getJSONArray("lastscore");
        } else if (gg.has("op") && gg.getJSONObject("op").has("lastscore")) {
            lastscore = gg.getJSONObject("op").getJSONArray("lastscore");
        }
        int lastscores[] = null;
        if (lastscore != null) {
            lastscores = new int[playerCountNow2];
            // Unlike "u", this array is indexed by position (absolute seat minus one), with the
            // same rotation as scores.
            for (int i = 0; i < playerCountNow2; i++)
                lastscores[i] = lastscore.getInt((seatAtPlusExtra3 - 1 + i) % playerCountNow2);
        }
        s.lastScores = lastscores;

        int seatAtPlusExtra4 = s.localPlayer;
        JSONArray u2 = gg.getJSONArray("u");
        // A seat whose id is not found keeps a null name.
        String names[] = new String[u2.length()];
        for (int i = 0; i < u2.length(); i++) {
            int qq = (seatAtPlusExtra4 - 1 + i) % u2.length();
            int target_id = qq + 1;
            for (int j = 0; j < u2.length(); j++) {
                JSONObject obj = u2.getJSONObject(j);
                if (obj.getInt("id") == target_id) {
                    names[i] = u2.getJSONObject(j).getJSONObject("u").getString("h");
                    break;
                }
            }
        }
        s.names = names;

        int nextPlayer = gg.getInt("next");
        int seatAtPlusExtra5 = s.localPlayer;
        int playerCountNow3 = s.playerCount;
        int next;
        // With two players, "next" becomes 0 if it equals the local seat and 2 otherwise. With
        // more players it is (next + n - local) % n, so next 1 with local 3 of 4 gives (1 + 4 - 3)
        // % 4 = 2.
        if (playerCountNow3 == 2) {
            next = nextPlayer == seatAtPlusExtra5 ? 0 : 2;
        } else {
            next = (((nextPlayer + playerCountNow3) - seatAtPlusExtra5)) % playerCountNow3;
        }
        s.turn = next;

        s.round = gg.optInt("round", 0);

        // For r 0/300 and op "play", "draw" is added to "deck", so deckSize counts the tiles drawn
        // in this update as still in stock.
        int stockCount = gg.getInt("deck");
        JSONArray desk = gg.getJSONArray("desk");
        JSONArray desk2 = null;
        // desk2 stays null outside all-five games, so every later read of it sits behind an
        // allFive check.
        if (s.allFive) {
            desk2 = gg.getJSONArray("desk2");
        }

        if (gg.has("r")) {
            int r = gg.getInt("r");
            // r 0 or 300 yields mode 1 or 2, and any other r value yields mode 3 with no draw.
            if (r == 0 || r == 300) {
                s.drawCount = gg.getInt("draw");
                stockCount += s.drawCount;
                s.deckSize = stockCount;

                if (gg.getString("m").equals("auto_go") && gg.has("auto")) {
                    // auto_go: the tile in "auto" was placed
                    s.mode = 1;
                    // The local player's tile was placed automatically, so the actor is relative
                    // seat 0.
                    s.actor = 0;
                    JSONObject auto = gg.getJSONObject("auto");
                    int tile = auto.getInt("d");

                    if (s.allFive) {
                        // The tile is compared with the first and last entries of desk, then of
                        // desk2, and the neighbour is the second or second-to-last entry. For desk
                        // values [12, 34, 56] and tile 56 this gives end 1 and neighbour 34; when
                        // no end matches, both stay -1.
                        if (desk.length() == 1 && desk.getJSONObject(0).getInt("d") == tile) {
                            // Only tile on desk
                            s.autoMove = new int[]{tile, -1, -1};
                        } else {
                            int dockingVal = -1, dockingNum = -1;
                            if (desk.getJSONObject(0).getInt("d") == tile) {
                                dockingNum = 0;
                                dockingVal = desk.getJSONObject(1).getInt("d");
                            } else if (desk.getJSONObject(desk.length() - 1).getInt("d") == tile) {
                                dockingNum = 1;
                                dockingVal = desk.getJSONObject(desk.length() - 2).getInt("d");
                            } else if (desk2.getJSONObject(0).getInt("d") == tile) {
                                dockingNum = 2;
                                dockingVal = desk2.getJSONObject(1).getInt("d");
                            } else if (desk2.getJSONObject(desk2.length() - 1).getInt("d") == tile) {
                                dockingNum = 3;
                                dockingVal = desk2.getJSONObject(desk2.length() - 2).getInt("d");
                            }
                            s.autoMove = new int[]{tile, dockingVal, dockingNum};
                        }
                    } else {
                        // With a single line, a tile that is not first on a desk longer than one
                        // is taken to be at the end, without checking the last entry.
                        if (desk.length() == 1) {
                            s.autoMove = new int[]{tile, -1, -1};
                        } else if (desk.getJSONObject(0).getInt("d") == tile) {
                            s.autoMove = new int[]{tile, desk.getJSONObject(1).getInt("d"), 0};
                        } else {
                            s.autoMove = new int[]{tile, desk.getJSONObject(desk.length() - 2).getInt("d"), 1};
                        }
                    }

                    // Hand with the auto tile appended (not used further)
                    JSONArray hand = gg.getJSONArray("hand");
                    int hl[] = new int[hand.length() + 1];
                    for (int i = 0; i < hl.length - 1; i++)
                        hl[i] = gg.getJSONArray("hand").getInt(i);
                    hl[hl.length - 1] = tile;
                } else {
                    s.mode = 2;
                    // For other r 0/300 updates the actor is the opponent (seat 2) in heads-up
                    // play, otherwise relative seat 1.
                    s.actor = s.playerCount == 2 ? 2 : 1;
                }
            } else {
                s.mode = 3;
                s.actor = 0;
                s.deckSize = stockCount;
                s.drawCount = 0;
            }
        } else {
            // No "r" field: read the "op" object
            JSONObject op = gg.getJSONObject("op");
            if (op.getString("op").equals("init")) {
                // Init sets the actor to the current turn and counts the dealt hand as drawn;
                // hands[0] is parsed again below from the same array.
                s.mode = 4;
                s.actor = s.turn;
                s.deckSize = stockCount;
                s.hands[0] = parseHand(gg.getJSONArray("hand"));
                s.drawCount = s.hands[0].length;
            } else if (op.getString("op").equals("play")) {
                s.mode = 1;
                // In heads-up play the actor is always the opponent and "player" is not read;
                // otherwise the absolute "player" is converted with the same formula as "next".
                if (s.playerCount == 2) {
                    s.actor = 2;
                } else {
                    int act = op.getInt("player");
                    int seatAtPlusExtra6 = s.localPlayer;
                    int playerCountNow4 = s.playerCount;
                    int actorSeat;
                    if (playerCountNow4 == 2) {
                        actorSeat = act == seatAtPlusExtra6 ? 0 : 2;
                    } else {
                        actorSeat = (((act + playerCountNow4) - seatAtPlusExtra6)) % playerCountNow4;
                    }
                    s.actor = actorSeat;
                }

                s.drawCount = op.getInt("draw");
                stockCount += s.drawCount;
                s.deckSize = stockCount;

                // Determine autoMove
                JSONObject d = op.getJSONObject("d");
                // The played tile is located on the desk with the same end-matching rules as
                // auto_go.
                int tile = d.getInt("d");
                if (s.allFive) {
                    if (desk.length() == 1 && desk.getJSONObject(0).getInt("d") == tile) {
                        s.autoMove = new int[]{tile, -1, -1};
                    } else {
                        int dockingVal = -1, dockingNum = -1;
                        if (desk.getJSONObject(0).getInt("d") == tile) {
                            dockingNum = 0;
                            dockingVal = desk.getJSONObject(1).getInt("d");
                        } else if (desk.getJSONObject(desk.length() - 1).getInt("d") == tile) {
                            dockingNum = 1;
                            dockingVal = desk.getJSONObject(desk.length() - 2).getInt("d");
                        } else if (desk2.getJSONObject(0).getInt("d") == tile) {
                            dockingNum = 2;
                            dockingVal = desk2.getJSONObject(1).getInt("d");
                        } else if (desk2.getJSONObject(desk2.length() - 1).getInt("d") == tile) {
                            dockingNum = 3;
                            dockingVal = desk2.getJSONObject(desk2.length() - 2).getInt("d");
                        }
                        s.autoMove = new int[]{tile, dockingVal, dockingNum};
                    }
                } else {
                    if (desk.length() == 1) {
                        s.autoMove = new int[]{tile, -1, -1};
                    } else if (desk.getJSONObject(0).getInt("d") == tile) {
                        s.autoMove = new int[]{tile, desk.getJSONObject(1).getInt("d"), 0};
                    } else {
                        s.autoMove = new int[]{tile, desk.getJSONObject(desk.length() - 2).getInt("d"), 1};
                    }
                }
            } else if (op.getString("op").equals("reconnect")) {
                // Reconnect leaves actor at its default 0 and reports no draw.
                s.mode = 5;
                s.deckSize = stockCount;
                s.drawCount = 0;
            }
        }

        // Parse my hand
        s.hands[0] = parseHand(gg.getJSONArray("hand"));
        s.handCounts[0] = gg.getJSONArray("hand").length();

        // Parse opponent hands, when given
        JSONArray compressedHands = null;
        // Revealed opponent tiles come from the top level first, then from "op".
        if (gg.has("opphand")) {
            compressedHands = gg.getJSONArray("opphand");
        } else if (gg.has("op") && gg.getJSONObject("op").has("opphand")) {
            compressedHands = gg.getJSONObject("op").getJSONArray("opphand");
        }

        if (s.playerCount == 2) {
            // Heads-up: single opponent at seat 2
            int ohc = gg.getJSONArray("opp").getInt(s.localPlayer == 1 ? 1 : 0);
            s.handCounts[2] = ohc;
            if (compressedHands != null) {
                JSONArray ohc2 = compressedHands.getJSONArray(s.localPlayer == 1 ? 1 : 0);
                int[] opponentTiles = parseHand(ohc2);
                s.hands[2] = opponentTiles;
                s.hasOpponentHands = true;
            }
        } else {
            // Multi-player: parse each opponent; seat is the absolute player number, i the relative one
            for (int i = 1; i < s.playerCount; i++) {
                int seat = s.localPlayer;
                if (s.playerCount == 2) {
                    if (i != 0) {
                        seat = seat == 1 ? 2 : 1;
                    }
                } else {
                    // Absolute seat is local + i wrapped into 1..n; for local 3 of 4, i = 1, 2, 3
                    // give seats 4, 1, 2, matching the rotation used for scores.
                    seat += i;
                    if (seat > s.playerCount) seat -= s.playerCount;
                }

                if (compressedHands != null) {
                    // "opphand" and "opp" are indexed by absolute seat minus one.
                    JSONArray ohc = compressedHands.getJSONArray(seat - 1);
                    s.hands[i] = parseHand(ohc);
                    s.hasOpponentHands = true;
                }
                s.handCounts[i] = gg.getJSONArray("opp").getInt(seat - 1);
            }
        }

        // Adjust hand counts for the move just made
        int placedSeat = BitUtil.matches(s.mode, 1) ? s.actor : -1;
        int actorSeatForAdjust;
        if (BitUtil.matches(s.mode, 2)) {
            actorSeatForAdjust = s.actor;
        } else if (BitUtil.matches(s.mode, 1)) {
            int nextSeat;
            if (s.playerCount == 2) {
                // In heads-up play the seat after 0 is 2 and the seat after any other seat is 0;
                // otherwise it is actor + 1 wrapped by playerCount.
                nextSeat = s.actor == 0 ? 2 : 0;
            } else {
                nextSeat = (s.actor + 1) % s.playerCount;
            }
            actorSeatForAdjust = nextSeat;
        } else {
            actorSeatForAdjust = -1;
        }
        boolean didPlace = BitUtil.matches(s.mode, 1);
        int drawAdjust = s.drawCount;

        // If placedSeat and actorSeatForAdjust name the same seat, only the +1 applies. For 4
        // players, mode 1, actor 1 and drawCount 2, seat 1 gains 1 and seat 2 loses 2.
        for (int q = 0; q < 4; q++) {
            if (placedSeat == q) {
                if (didPlace) {
                    s.handCounts[q] += 1;
                }
            } else if (actorSeatForAdjust == q) {
                s.handCounts[q] -= drawAdjust;
            }
        }

        // Parse desk moves from the desk array
        int deskCount = desk.length();
        int stepLimit = 0;
        // In mode 1 the highest step is left out of moves, since the placed tile is reported in
        // autoMove.
        if (s.mode == 1) stepLimit = 1;
        int deskLen = deskCount;
        // The step total is desk length plus desk2 length minus one, so desks of 5 and 3 give 7
        // steps.
        if (s.allFive && desk2.length() > 0) deskLen += desk2.length() - 1;

        for (int j = 0; j < deskLen - stepLimit; j++) {
            // Find the tile placed at this step, checking both desk and desk2
            int foundInDesk1 = 0;
            // Each step j is found by scanning desk for the entry whose "step" equals j.
            for (int k = 0; k < desk.length(); k++) {
                int stepInDesk = desk.getJSONObject(k).getInt("step");
                if (stepInDesk != j) continue;

                int tileVal = desk.getJSONObject(k).getInt("d");
                int patVal = desk.getJSONObject(k).getInt("p");

                // A left neighbour with a lower step means the tile was appended at the end, with
                // the left tile as neighbour; otherwise the right tile is the neighbour. With
                // steps [2, 0, 1], step 1 at index 2 is an end move, and step 2 at index 0 is a
                // start move next to index 1.
                if (j == 0) {
                    // First tile on desk
                    s.moves.add(new int[]{tileVal, -1, -1});
                } else if (k != 0 && desk.getJSONObject(k - 1).getInt("step") < stepInDesk) {
                    // Placed at the end of the line
                    s.moves.add(new int[]{tileVal, desk.getJSONObject(k - 1).getInt("d"), 1});
                } else {
                    // Placed at the start of the line
                    s.moves.add(new int[]{tileVal, desk.getJSONObject(k + 1).getInt("d"), 0});
                }
                // Marks the step as found so desk2 is not searched for it.
                foundInDesk1 = 1;
                break;
            }

            // Steps not on the first line are looked up on desk2 and recorded with end index 2 or
            // 3; a step found in neither array adds no move.
            if (s.allFive && foundInDesk1 == 0) {
                for (int k = 0; k < desk2.length(); k++) {
                    int stepInDesk2 = desk2.getJSONObject(k).getInt("step");
                    if (stepInDesk2 != j) continue;

                    int tileVal = desk2.getJSONObject(k).getInt("d");
                    int patVal = desk2.getJSONObject(k).getInt("p");

                    if (j == 0) {
                        s.moves.add(new int[]{tileVal, -1, -1});
                    } else if (k != 0 && desk2.getJSONObject(k - 1).getInt("step") < stepInDesk2) {
                        // Placed at the end of the second line
                        s.moves.add(new int[]{tileVal, desk2.getJSONObject(k - 1).getInt("d"), 3});
                    } else {
                        // Placed at the start of the second line
                        s.moves.add(new int[]{tileVal, desk2.getJSONObject(k + 1).getInt("d"), 2});
                    }
                    break;
                }
            }
        }

        return s;
    }

    /**
     * Shows the view, holds it fully opaque for 1000 ms, then fades it over 1000 ms, and posts a
     * HideViewTask for it at 2000 ms, when the fade ends. Clearing first restarts any running
     * flash.
     */
    private static void flashView(View v) {
        v.clearAnimation();
        v.setVisibility(View.VISIBLE);
        Animation a = new AlphaAnimation(1.0f, 0.0f);
        a.setStartOffset(1000);
        a.setDuration(1000);
        v.startAnimation(a);
        v.postDelayed(new HideViewTask(v), 2000);
    }

    /**
     * Shows "+" followed by delta, fading it over 1000 ms while it rises over 800 ms;
     * AnimationSet(false) lets each animation keep its own interpolator.
     */
    public static void showScoreDelta(final TextView tv, int delta) {
        tv.setText("+" + delta);
        tv.clearAnimation();
        tv.setVisibility(View.VISIBLE);
        Animation a = new AlphaAnimation(1.0f, 0.0f);
        a.setDuration(1000);

        // Converts 10 dp to pixels, so density 2.0 gives 20 px.
        int px = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 10.0f,
                tv.getContext().getResources().getDisplayMetrics());

        // Type 1 is relative-to-self and type 0 is absolute, so x stays put while y moves from 0
        // to -px, straight upward.
        Animation b = new TranslateAnimation(1, 0.0f, 0, 0.0f,
                1, 0.0f, 0, -px);
        b.setDuration(800);

        AnimationSet set = new AnimationSet(false);
        set.addAnimation(a);
        set.addAnimation(b);
        tv.startAnimation(set);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // When the animation ends, a HideViewTask for the view is posted to its message
                // queue.
                tv.post(new HideViewTask(tv));
            }
        });
    }

    /**
     * Copies the array into ints; throws JSONException when an element is not a number.
     */
    private static int[] parseHand(JSONArray arr) throws JSONException {
        int[] hand = new int[arr.length()];
        for (int i = 0; i < arr.length(); i++) {
            hand[i] = arr.getInt(i);
        }
        return hand;
    }

    /**
     * Returns the relative seat that acts after the actor: the actor itself when matches(mode, 2)
     * holds, a 0/2 toggle in heads-up play, and otherwise actor + 1 wrapped, so actor 2 of 3 gives
     * 0.
     */
    public final int nextSeat() {
        if (BitUtil.matches(mode, 2)) {
            return actor;
        }
        if (playerCount == 2) {
            return actor == 2 ? 0 : 2;
        }
        return (actor + 1) % playerCount;
    }

    /**
     * Gives the player on turn a 10000 countdown and everyone else 0, returning true if it started
     * one. With revealed hands it zeroes all views and returns false. It needs at least two views
     * in heads-up play and playerCount views otherwise, and returns false when matches(mode, 3)
     * holds.
     */
    public final boolean startCountdowns(CountDownImageView[] countdownViews) {
        if (hasOpponentHands) {
            for (CountDownImageView cv : countdownViews)
                cv.setCountdown(0);
            return false;
        }

        if (playerCount == 2) {
            if (!BitUtil.matches(mode, 3)) {
                if (turn == 0) {
                    countdownViews[0].setCountdown(10000);
                    countdownViews[1].setCountdown(0);
                } else {
                    countdownViews[0].setCountdown(0);
                    countdownViews[1].setCountdown(10000);
                }
                return true;
            }
        } else {
            if (!BitUtil.matches(mode, 3)) {
                for (int i = 0; i < playerCount; i++) {
                    countdownViews[i].setCountdown(i == turn ? 10000 : 0);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * In heads-up play views[0] is the local side and views[1] the opponent; with more players
     * views are indexed by relative seat. It returns true when any view was flashed and false when
     * hands are revealed.
     */
    public final boolean flashWaitingViews(View[] views) {
        if (hasOpponentHands) {
            return false;
        }
        if (playerCount == 2) {
            if (BitUtil.matches(mode, 2)) {
                if (turn != 2) {
                    flashView(views[1]);
                    return true;
                }
            } else if (BitUtil.matches(mode, 1)
                    && turn == actor) {
                if (turn == 0) {
                    flashView(views[1]);
                } else {
                    flashView(views[0]);
                }
                return true;
            }
        } else {
            if (BitUtil.matches(mode, 2)) {
                if (turn != 1) {
                    // Mode 2 flashes relative seats 1 up to turn - 1, wrapping around.
                    int i = 1;
                    while (i != turn) {
                        flashView(views[i]);
                        i = (i + 1) % playerCount;
                    }
                    return true;
                }
            } else if (BitUtil.matches(mode, 1)) {
                // Flashes every seat from the one after the actor up to, but not including, turn;
                // for 4 players with actor 0 and turn 3, seats 1 and 2 flash.
                int i = (actor + 1) % playerCount;
                if (i != turn) {
                    do {
                        flashView(views[i]);
                        i = (i + 1) % playerCount;
                    } while (i != turn);
                    return true;
                }
            }
        }
        return false;
    }
}
