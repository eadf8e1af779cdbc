/*
 * Drives a domino table screen of up to four seats. Per-seat arrays hold the avatar, name, score,
 * hint, chat, voice and mute views, where index 0 is the local user, 1 right, 2 across and 3 left.
 * The constructor wires these views, listeners and LiveData observers; showPlayers installs the
 * player list, and renderState pushes each game state to the board view, stock counter, scores,
 * countdowns, pass hints and round-end dialog. handleChat, toggleMute and refreshSeat find a
 * player's seat by matching the h field of the shared players array. In two-player games the
 * opponent always sits at seat 2.
 */
package game.domino;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LiveData;

import app.voice.chatroom.R;

import app.domino.lobby.BetPrefs;
import app.domino.lobby.BoardViewListener;
import app.domino.lobby.DominoObserver;
import app.domino.lobby.GameRoomManager;
import app.domino.lobby.TileClickListener;

import app.game.state.CounterViewModel;
import app.game.state.GameState;
import app.game.state.Notice;
import app.game.state.DominoTile;

import app.provider.ResultObserver;

import listener.GameListenerBase;

import com.bumptech.glide.Glide;
import com.dravorio.dominoes.CountDownImageView;
import com.dravorio.dominoes.DominoGameView;

import com.ui.GameUtils;
import com.ui.RoundEndDialogFragment;
import com.ui.SoundManager;

import com.velbetro.sayhi.AvatarUrls;
import com.velbetro.sayhi.Config;

import util.BitUtil;

import animation.CommonUtils;

import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DominoGameController {

    private final AppCompatActivity activity;

    /**
     * Indexed by seat: 0 is the local user's panel, 1 right, 2 across, 3 left; every view array
     * below uses the same indexing.
     */
    private final CountDownImageView[] avatars = new CountDownImageView[4];

    private final TextView[] nameViews = new TextView[4];
    private final TextView[] scoreViews = new TextView[4];
    private final TextView[] passHints = new TextView[4];
    private final TextView[] scoreHints = new TextView[4];
    private final TextView[] chatViews = new TextView[4];
    private final ImageView[] voiceIcons = new ImageView[4];
    private final ImageView[] muteIcons = new ImageView[4];

    private final View leftPanel;
    private final View rightPanel;
    private final TextView voiceHolder;

    private final DominoGameView gameView;

    private final TextView stockView;
    private final TextView stockCount;

    private final View container;

    private final GameRoomManager viewModel;
    private final CounterViewModel listener;
    /**
     * Player entries as JSON objects with fields h (matched against gs.names, sender ids and
     * myUid), n (display name), img (avatar key) and g; once initialized, their order follows seat
     * order.
     */
    private JSONArray players;
    /**
     * Set once seats are bound, either by showPlayers for two players or by the first rendered
     * state otherwise.
     */
    private boolean initialized = false;
    /**
     * Ids whose voice notices are not played; cleared whenever showPlayers receives a new list.
     */
    private final HashSet<String> mutedIds = new HashSet<>(5);
    /**
     * Last score shown per player, used to compute the gain when a score rises; showPlayers
     * allocates it with one zero per player.
     */
    private int[] previousScores;
    /**
     * When true, the next renderState call is dropped and the flag reset.
     */
    private boolean skipNextRender;

    public DominoGameController(@NonNull AppCompatActivity activity,
                                @NonNull GameRoomManager viewModel,
                                @NonNull CounterViewModel listener) {
        this.activity = activity;
        this.viewModel = viewModel;
        this.listener = listener;


        container = activity.findViewById(R.id.domino_view_container);

        voiceHolder = container.findViewById(R.id.tv_voice_holder);
        gameView = container.findViewById(R.id.game_view);

        stockView = container.findViewById(R.id.stock);
        stockCount = container.findViewById(R.id.tv_stock_num);

        leftPanel = container.findViewById(R.id.opp_left_pannel);
        rightPanel = container.findViewById(R.id.opp_right_pannel);

        TextView title = container.findViewById(R.id.game_title);
        // The bet preference picks the title: 0 and 2 give the draw-to-100 title, 1 and 3 the
        // all-five-to-100 title, 4 and 5 the one-round title, and any other value leaves it empty.
        int xmo = BetPrefs.getXmo(activity);
        String titleText = switch (xmo) {
            case 0, 2 -> activity.getString(R.string.domino_drew_game_to_100);
            case 1, 3 -> activity.getString(R.string.domino_all_five_to_100);
            case 4, 5 -> activity.getString(R.string.domino_drew_game_one_round);
            default -> "";
        };
        title.setText(titleText);

        View oppPanel = container.findViewById(R.id.opp_score_container);
        View userPanel = container.findViewById(R.id.user_pannel);

        avatars[1] = rightPanel.findViewById(R.id.opp_avatar_right);
        avatars[2] = oppPanel.findViewById(R.id.opp_avatar);
        avatars[3] = leftPanel.findViewById(R.id.opp_avatar_left);
        avatars[0] = userPanel.findViewById(R.id.user_avatar);

        // set on click listener
        for (int i = 1; i < 4; i++) {
            avatars[i].setOnClickListener(new TileClickListener(this, i));
        }

        nameViews[1] = container.findViewById(R.id.opp_name_right);
        nameViews[2] = container.findViewById(R.id.opp_name);
        nameViews[3] = container.findViewById(R.id.opp_name_left);
        nameViews[0] = container.findViewById(R.id.user_name);

        scoreViews[1] = rightPanel.findViewById(R.id.opp_score_right);
        scoreViews[2] = oppPanel.findViewById(R.id.opp_score);
        scoreViews[3] = leftPanel.findViewById(R.id.opp_score_left);
        scoreViews[0] = userPanel.findViewById(R.id.user_score);

        boolean ranked = false;
        try {
            // Bit 14 of the numeric room id selects the ranked layout: id 16384 (1 << 14) sets it,
            // 16383 does not. A null or non-numeric id throws, is logged, and leaves ranked false.
            String roomIdStr = viewModel.getRoomId();
            long roomId = Long.parseLong(roomIdStr);
            ranked = ((roomId >> 14) & 1L) == 1L;
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (ranked) {

            // narrow the score panels and hide their second and third children
            for (TextView scoreView : scoreViews) {
                ViewGroup group = (ViewGroup) scoreView.getParent();
                ViewGroup.LayoutParams lp = group.getLayoutParams();
                if (scoreView == scoreViews[0]) {
                    lp.width = CommonUtils.dpToPx(90, activity);
                } else {
                    lp.width = CommonUtils.dpToPx(50, activity);
                }
                group.setLayoutParams(lp);
                View coin = group.getChildAt(1);
                coin.setVisibility(View.GONE);
                View imageView = group.getChildAt(2);
                imageView.setVisibility(View.GONE);
            }
            // The ranked layout also gives the user avatar a 10dp left margin.
            CountDownImageView avatarView = avatars[0];
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) avatarView.getLayoutParams();
            lp.leftMargin = CommonUtils.dpToPx(10, activity);
            avatarView.setLayoutParams(lp);
        }

        passHints[1] = container.findViewById(R.id.player_pass_hint_right);
        passHints[2] = container.findViewById(R.id.player_pass_hint);
        passHints[3] = container.findViewById(R.id.player_pass_hint_left);
        passHints[0] = container.findViewById(R.id.user_pass_hint);

        scoreHints[1] = container.findViewById(R.id.opp_score_hint_right);
        scoreHints[2] = container.findViewById(R.id.opp_score_hint);
        scoreHints[3] = container.findViewById(R.id.opp_score_hint_left);
        scoreHints[0] = container.findViewById(R.id.user_score_hint);

        chatViews[1] = container.findViewById(R.id.opp_user_msg_right);
        chatViews[2] = container.findViewById(R.id.opp_user_msg);
        chatViews[3] = container.findViewById(R.id.opp_user_msg_left);
        chatViews[0] = container.findViewById(R.id.user_msg);

        voiceIcons[1] = rightPanel.findViewById(R.id.voice_right);
        voiceIcons[2] = oppPanel.findViewById(R.id.voice_opp);
        voiceIcons[3] = leftPanel.findViewById(R.id.voice_left);
        voiceIcons[0] = userPanel.findViewById(R.id.voice_user);

        muteIcons[1] = rightPanel.findViewById(R.id.iv_mute_opp_right);
        muteIcons[2] = oppPanel.findViewById(R.id.iv_mute_opp);
        muteIcons[3] = leftPanel.findViewById(R.id.iv_mute_opp_left);
        muteIcons[0] = userPanel.findViewById(R.id.iv_mute_myself);


        // setListeners
        gameView.setListener(new GameListenerBase(this, 20));
        gameView.setUiListener(new BoardViewListener(this));

        // With a cached state whose mode fails BitUtil.matches(mode, 4), the next renderState call
        // is skipped; with no cached state, nothing is skipped.
        GameState current = (GameState) this.viewModel.getResultLive().getValue();
        if (current == null) {
            skipNextRender = false;
        } else {
            skipNextRender = !BitUtil.matches(current.mode, 4);
        }


        // Observers go on last, after every view field is set, because LiveData can deliver a
        // cached value to a new observer as soon as the activity is active. Each seat LiveData
        // gets its own DominoObserver.
        this.viewModel.getResultLive().observe(activity, new ResultObserver(this, 7));
        LiveData<Notice>[] seatLives = this.viewModel.getSeatLives();
        for (LiveData<Notice> seat : seatLives) {
            seat.observe(activity, new DominoObserver(this, 2));
        }


    }

    /**
     * Applies one game state to the table: honours the skip flag, binds seats on first use, then
     * updates board, stock, scores, countdown timer and pass sound, and may open the round-end
     * dialog.
     */
    public static void renderState(@NonNull DominoGameController c, @NonNull GameState gs) {

        if (c.skipNextRender) {
            c.skipNextRender = false;
            return;
        }

        if (!c.initialized) {
            // When showPlayers has not supplied players, placeholders with empty name and avatar
            // are built from gs.names, so seats can still bind.
            if (c.players == null) {
                c.players = new JSONArray();
                for (int i = 0; i < gs.names.length; i++) {
                    JSONObject jo = new JSONObject();
                    try {
                        jo.put("h", gs.names[i]);
                        jo.put("n", "");
                        jo.put("img", "");
                        jo.put("g", 0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    c.players.put(jo);
                }
            }

            // Reorders players to follow gs.names. Entries whose h is not in names are dropped,
            // and a repeated name adds its entry again. Example: names [B, A] with players [A, B]
            // gives [B, A].
            JSONArray ja = new JSONArray();
            for (int i = 0; i < gs.names.length; i++) {
                for (int j = 0; j < c.players.length(); j++) {
                    try {
                        if (c.players.getJSONObject(j)
                                .getString("h").equals(gs.names[i])) {
                            ja.put(c.players.getJSONObject(j));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            c.players = ja;


            if (c.players.length() == 2) { // with 2 players the opponent takes seat 2
                try {
                    c.bindPlayer(0, c.players.getJSONObject(0));
                    c.bindPlayer(2, c.players.getJSONObject(1));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // With three or four players, entry i binds to seat i.
                for (int i = 0; i < c.players.length(); i++) {
                    try {
                        c.bindPlayer(i, c.players.getJSONObject(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Shares the ordered list with the room manager.
            c.viewModel.setPlayersJson(c.players);

            c.initialized = true;
        }

        c.gameView.applyState(gs);

        int stock;
        // When BitUtil.matches(mode, 4) holds, the deck size is shown as is; otherwise draws are
        // subtracted, so deckSize 14 with drawCount 3 shows 11.
        if (BitUtil.matches(gs.mode, 4)) {
            stock = gs.deckSize;
        } else {
            stock = gs.deckSize - gs.drawCount;
        }
        c.stockCount.setText(String.valueOf(stock));

        boolean shouldStartTimer = false;
        boolean shouldPlayPass = false;

        // Two-player scores use seats 0 and 2, matching the seat binding above.
        if (gs.playerCount == 2) {
            c.scoreViews[0].setText(String.valueOf(gs.scores[0]));
            c.scoreViews[2].setText(String.valueOf(gs.scores[1]));

            final int[] previousScoresLocal = c.previousScores;
            final TextView myHint = c.scoreHints[0];
            final TextView topHint = c.scoreHints[2];

            // Gains are announced only in all-five games with previousScores allocated. Example:
            // previous 10, now 15 shows +5 and plays score_me. The stored scores update even when
            // the mode check fails, so a later state does not repeat an old gain.
            if (gs.allFive && previousScoresLocal != null && gs.scores != null) {
                if (BitUtil.matches(gs.mode, 1) || BitUtil.matches(gs.mode, 2)) {
                    if (gs.scores[0] > previousScoresLocal[0]) {
                        GameState.showScoreDelta(myHint, gs.scores[0] - previousScoresLocal[0]);
                        SoundManager.playSoundAsync(R.raw.score_me, myHint.getContext());
                    }
                    if (gs.scores[1] > previousScoresLocal[1]) {
                        GameState.showScoreDelta(topHint, gs.scores[1] - previousScoresLocal[1]);
                        SoundManager.playSoundAsync(R.raw.score_opp, topHint.getContext());
                    }
                }

                previousScoresLocal[0] = gs.scores[0];
                previousScoresLocal[1] = gs.scores[1];
            }

            // The boolean results of startCountdowns and flashWaitingViews decide below whether
            // the timer runs and the pass sound plays.
            shouldStartTimer = gs.startCountdowns(new CountDownImageView[]{
                    c.avatars[0], c.avatars[2]
            });

            shouldPlayPass = gs.flashWaitingViews(new View[]{
                    c.passHints[0], c.passHints[2]
            }) || shouldPlayPass;
        } else {
            // Here seat index equals player index. previousScores is read without a null check, so
            // showPlayers must have run first. Unlike the two-player branch, a stored score is
            // updated only when it rises.
            for (int i = 0; i < gs.playerCount; i++) {
                final int sc = gs.scores[i];
                c.scoreViews[i].setText(String.valueOf(sc));
                if (gs.allFive) {
                    if (c.previousScores[i] < sc) {
                        GameState.showScoreDelta(c.scoreHints[i], sc - c.previousScores[i]);
                        int raw;
                        // Seat 0 is the local user, so it gets the own-score sound; every other
                        // seat gets the opponent sound.
                        if (i == 0) {
                            raw = R.raw.score_me;
                        } else {
                            raw = R.raw.score_opp;
                        }
                        SoundManager.playSoundAsync(raw, c.activity);
                        c.previousScores[i] = sc;
                    }
                }
            }

            shouldStartTimer = gs.startCountdowns(c.avatars);

            shouldPlayPass = gs.flashWaitingViews(c.passHints);
        }

        // The timer is started or stopped on every rendered state, so it always follows the latest
        // one.
        if (shouldStartTimer) {
            c.listener.startTimer();
        } else {
            c.listener.stopTimer();
        }
        if (shouldPlayPass) {
            SoundManager.playSoundAsync(R.raw.pass, c.activity);
        }


        // Round-end handling needs a state that carries the opponents' hands. It then stops if any
        // score has reached 100, e.g. scores [95, 100], or if the bet mode is 4 or 5, the
        // one-round modes in the title mapping.
        if (!gs.hasOpponentHands) return;

        for (int sc : gs.scores) {
            if (sc >= 100) {
                return;
            }
        }

        final int mode = BetPrefs.getXmo(c.activity);
        if (mode == 4 || mode == 5) {
            return;
        }

        SoundManager.playSoundAsync(R.raw.round_end, c.activity);


        JSONArray owner = c.players;
        try {
            // The dialog receives the current players array; a JSONException is logged and no
            // dialog is shown.
            RoundEndDialogFragment.showRoundEndDialog(c.activity.getSupportFragmentManager(), owner, gs);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes a notice by gameType: 1 shows its text in the sender's chat bubble, 3 hands its data
     * and the sender's voice icon to a DispatchRunnable on Config.executor, and other types are
     * ignored.
     */
    public static void handleChat(@NonNull DominoGameController c,
                                  @NonNull Notice message) {
        // The local user's own notices always go to seat 0, work before initialization, and ignore
        // both the chat preference and the mute list.
        if (message.from.equals(c.viewModel.myUid)) {
            if (message.gameType == 1) {
                GameUtils.showGameWord(c.chatViews[0], message.data);
            } else if (message.gameType == 3) {
                // The cast requires this controller to be an instance of
                // DominoGameActivity.DominoGameFragment.Controller.
                Config.executor.execute(new DispatchRunnable(
                        (DominoGameActivity.DominoGameFragment.Controller) c, message.data, c.voiceIcons[0], 0));
            }
            return;
        }
        // Other senders need bound seats; a sender that matches no player is ignored.
        if (!c.initialized) return;

        for (int i = 0; i < c.players.length(); i++) {
            try {
                if (message.from.equals(c.players.getJSONObject(i).getString("h"))) {
                    // if 2 players, switch the user avatar index to 2
                    final int avatarIndex = (i == 1 && c.players.length() == 2) ? 2 : i;
                    if (message.gameType == 1) {
                        if (!TextUtils.isEmpty(message.data)) {
                            // Incoming text is shown unless the chat flag in the dmo preferences
                            // is false; a missing flag counts as on.
                            SharedPreferences sp = c.activity.getApplicationContext()
                                    .getSharedPreferences("dmo", Context.MODE_PRIVATE);
                            if (sp.getBoolean("chat", true)) {
                                GameUtils.showGameWord(c.chatViews[avatarIndex], message.data);
                            }
                        }
                    } else if (message.gameType == 3) {
                        final String fromId = message.from;
                        // Voice notices from muted ids are dropped without dispatch.
                        if (!c.mutedIds.contains(fromId)) {
                            Config.executor.execute(new DispatchRunnable(
                                    (DominoGameActivity.DominoGameFragment.Controller) c, message.data, c.voiceIcons[avatarIndex], 0));
                        }
                    }
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the move to the room manager first, then places the tile on the local board;
     * consumedDoms and appended are passed through unchanged.
     */
    public static void applyMove(@NonNull DominoGameController c,
                                 @NonNull DominoTile point,
                                 int consumedDoms, boolean appended) {
        c.viewModel.sendPlay(point, consumedDoms, appended);
        c.gameView.placeTile(point, consumedDoms);
    }

    public static void playActionSound(DominoGameController c, int kind) {

        // Kind 1, 2 and 3 play the fill_card, select and play_card sounds; any other kind plays
        // nothing.
        switch (kind) {
            case 1 -> SoundManager.playSoundAsync(R.raw.fill_card, c.activity);
            case 2 -> SoundManager.playSoundAsync(R.raw.select, c.activity);
            case 3 -> SoundManager.playSoundAsync(R.raw.play_card, c.activity);
        }
    }

    /**
     * Passes a player entry to onSeatBound. With two players the slot is ignored and the opponent
     * at index 1 is used; otherwise players[slot] is used, and an out-of-range slot throws a
     * JSONException that is logged.
     */
    public static void refreshSeat(@NonNull DominoGameController c,
                                   int slot) {

        if (!c.initialized) return;
        try {
            if (c.players.length() == 2) {
                c.onSeatBound(c.players.getJSONObject(1));
            } else {
                c.onSeatBound(c.players.getJSONObject(slot));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }


    /**
     * A null entry clears the seat's name, avatar and mute icon. Otherwise the name comes from n
     * and img is loaded through Glide, circle-cropped with a placeholder. A missing n throws
     * before anything is set; a missing img leaves the new name without a new avatar. Both cases
     * are logged.
     */
    private void bindPlayer(int seat, JSONObject json) {
        if (json == null) {
            nameViews[seat].setText("");
            avatars[seat].setImageDrawable(null);
            muteIcons[seat].setImageDrawable(null);
            return;
        }
        try {
            nameViews[seat].setText(json.getString("n"));
            Glide.with(activity)
                    .load(AvatarUrls.toUrl(json.getString("img")))
                    .placeholder(R.drawable.question_icon)
                    .circleCrop()
                    .into(avatars[seat]);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // overridden by the activity's controller
    protected void onSeatBound(JSONObject user) {

    }

    /**
     * Once initialized, returns the bound array itself. Before that, it builds a new array with
     * the local user's entry moved to the front and the rest kept in order, e.g. [A, me, B]
     * becomes [me, A, B]. Returns null if there are no players or JSON access fails.
     */
    public final JSONArray getPlayers() {
        if (players == null) return null;
        if (initialized) return players;
        try {
            JSONArray nj = new JSONArray();
            JSONObject jo;
            for (int i = 0; i < players.length(); i++) {
                jo = players.getJSONObject(i);
                if (viewModel.myUid.equals(jo.optString("h"))) {
                    // shift the entries already added so the own entry goes first
                    for (int k = nj.length(); k > 0; k--) {
                        nj.put(k, nj.get(k - 1));
                    }
                    nj.put(0, jo);
                } else {
                    nj.put(jo);
                }
            }
            return nj;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Flips mute for the player whose h equals id: tells the room manager through sendChat(id,
     * flag), then updates mutedIds and the seat's icon. With two players, index 1 maps to seat 2.
     * Nothing happens before initialization or for an unknown id.
     */
    public final void toggleMute(String id) {
        if (!initialized) return;
        for (int i = 0; i < players.length(); i++) {
            try {
                if (id.equals(players.getJSONObject(i).optString("h"))) {
                    final int seat = (i == 1 && players.length() == 2) ? 2 : i;
                    if (mutedIds.contains(id)) {
                        viewModel.sendChat(id, false);
                        mutedIds.remove(id);
                        muteIcons[seat].setImageDrawable(null);
                    } else {
                        viewModel.sendChat(id, true);
                        mutedIds.add(id);
                        muteIcons[seat].setImageResource(R.drawable.mute_on);
                    }
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Installs a fresh player list: clears mutes, sets panel visibility for the count, copies the
     * list and resets previousScores to zeros. Only the two-player case binds seats and marks
     * initialized here; with three or four, the first renderState binds them.
     */
    public final void showPlayers(JSONArray jsonarray) {
        mutedIds.clear();
        final int playerCount = jsonarray.length();
        // Two players hide the side panels and both voice icons; four hide the stock. Counts other
        // than 2, 3 or 4 leave visibility as it was.
        switch (playerCount) {
            case 2:
                leftPanel.setVisibility(View.GONE);
                rightPanel.setVisibility(View.GONE);
                voiceHolder.setVisibility(View.GONE);
                voiceIcons[0].setVisibility(View.GONE);
                voiceIcons[2].setVisibility(View.GONE);

                stockView.setVisibility(View.VISIBLE);
                stockCount.setVisibility(View.VISIBLE);
                break;
            case 3:
                leftPanel.setVisibility(View.GONE);
                rightPanel.setVisibility(View.VISIBLE);
                voiceHolder.setVisibility(View.VISIBLE);
                voiceIcons[0].setVisibility(View.VISIBLE);
                voiceIcons[2].setVisibility(View.VISIBLE);

                stockView.setVisibility(View.VISIBLE);
                stockCount.setVisibility(View.VISIBLE);
                break;
            case 4:
                leftPanel.setVisibility(View.VISIBLE);
                rightPanel.setVisibility(View.VISIBLE);
                voiceHolder.setVisibility(View.VISIBLE);
                voiceIcons[0].setVisibility(View.VISIBLE);
                voiceIcons[2].setVisibility(View.VISIBLE);

                stockView.setVisibility(View.GONE);
                stockCount.setVisibility(View.GONE);
                break;
        }

        try {
            // Two entries are copied in reversed order, so input element 1 becomes seat 0 and
            // element 0 seat 2. Copying through toString keeps players separate from the caller's
            // array.
            if (jsonarray.length() == 2) {
                JSONArray reversed = new JSONArray();
                JSONObject jo = new JSONObject(jsonarray.getJSONObject(1).toString());
                reversed.put(jo);
                JSONObject jo1 = new JSONObject(jsonarray.getJSONObject(0).toString());
                reversed.put(jo1);
                players = reversed;
                bindPlayer(0, players.getJSONObject(0));
                bindPlayer(2, players.getJSONObject(1));
                viewModel.setPlayersJson(players);
                initialized = true;
            } else {
                players = new JSONArray(jsonarray.toString());
            }
            previousScores = new int[jsonarray.length()];
            Arrays.fill(previousScores, 0);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final void redrawBoard() {
        gameView.autoPlay();
    }

    public final TextView getVoiceHolder() {
        return voiceHolder;
    }

    public final boolean isInitialized() {
        return initialized;
    }

}
