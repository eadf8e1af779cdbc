package app.domino.lobby;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;

import com.bumptech.glide.Glide;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;

import app.chatroom.dialog.ChangeObserver;
import app.game.state.GameEvent;
import app.game.state.GameStats;
import app.game.state.PlayerProfile;
import app.game.state.RoomStatus;
import app.net.GuardedCallback;
import app.provider.ChatActionClickListener;
import app.provider.MultiCancelListener;
import app.provider.ProfileObserver;
import app.provider.ResultObserver;
import app.voice.chatroom.R;

import com.ui.GameUtils;
import com.ui.MatchWaitingDialog;
import com.ui.SignInAdapter;
import com.ui.SoundManager;
import com.velbetro.sayhi.ChatSession;
import com.velbetro.sayhi.Config;
import com.velbetro.sayhi.IconUtils;
import com.velbetro.sayhi.UserPrefs;

import chat.messages.MultiClickListener;
import game.domino.ActionClickListener;
import game.domino.DelayedAction;
import game.domino.GameBuyCoinsActivity;
import game.domino.PlaybackRunnable;
import settings.listeners.DialogDismissListener;

/**
 * The dominoes lobby. It shows the player's card and stats, the game mode (draw, block or open,
 * each for two or four players, stored as BetPrefs' xmo), starts the match making, and opens the
 * coin shop, the match history, the rank lists, the settings, the daily sign-in and the rules.
 * Once the game server reports the table joined, it hands over to the game screen through the
 * "start" fragment result.
 */
public class ListHelper extends Fragment {

    /**
     * Request code of the coin shop; its return reloads the balance.
     */
    public static final int REQUEST_CODE = 1;

    /**
     * Profiles of the players met in the lobby and at the table, keyed by handle.
     */
    public static final HashMap<String, PlayerProfile> profileCache = new HashMap<>();

    /**
     * Coins won away from the lobby (shop, rewarded video) that the lobby has still to show.
     */
    public static int pendingCoins = 0;

    /**
     * Delay between the join reply and the switch to the table, so the waiting dialog closes first.
     */
    private static final long START_DELAY_MS = 300;

    private GameRoomManager gameState;
    private final Handler handler = new Handler(Looper.getMainLooper());
    // true from the start click until the table is joined, refused or given up
    private final MutableLiveData<Boolean> matching = new MutableLiveData<>(Boolean.FALSE);
    private MatchWaitingDialog waitingDialog;
    private AlertDialog lobbyDialog;

    private TextView goldView;
    private TextView levelView;
    private TextView rankView;
    private TextView betView;
    private TextView statusView;
    private TextView startButton;
    private TextView drawView;
    private TextView blockView;
    private TextView openView;
    private TextView twoPlayersView;
    private TextView fourPlayersView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gameState = GameRoomManager.getInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_domino_launcher, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final FragmentActivity activity = getActivity();

        goldView = view.findViewById(R.id.tv_gold);
        levelView = view.findViewById(R.id.tv_level);
        final TextView expView = view.findViewById(R.id.tv_exp);
        final TextView winView = view.findViewById(R.id.tv_win);
        final TextView totalView = view.findViewById(R.id.tv_total);
        rankView = view.findViewById(R.id.tv_my_rank);
        betView = view.findViewById(R.id.tv_bet);
        statusView = view.findViewById(android.R.id.text2);
        startButton = view.findViewById(R.id.bt_start);
        drawView = view.findViewById(R.id.tv_mode_draw);
        blockView = view.findViewById(R.id.tv_mode_block);
        openView = view.findViewById(R.id.tv_mode_open);
        twoPlayersView = view.findViewById(R.id.tv_two_players);
        fourPlayersView = view.findViewById(R.id.tv_four_players);

        // mode: each view keeps the two/four players choice and picks its own pair of xmo values
        drawView.setOnClickListener(new MultiClickListener(this, blockView, openView, 1));
        blockView.setOnClickListener(new SelectModeClick(this, drawView, openView, 1));
        openView.setOnClickListener(new SelectModeClick(this, drawView, blockView, 0));
        twoPlayersView.setOnClickListener(new ActionClickListener(2, this, fourPlayersView));
        fourPlayersView.setOnClickListener(new DialogClick(3, this, twoPlayersView));
        showMode(this);
        betView.setText(getString(R.string.lobby_bet, GameUtils.formatThousands(BetPrefs.getBet(activity))));

        startButton.setOnClickListener(v -> startMatch(this, v));
        final ChatActionClickListener coinsListener = new ChatActionClickListener(1, this, activity, true);
        goldView.setOnClickListener(coinsListener);
        statusView.setOnClickListener(coinsListener);
        view.findViewById(R.id.iv_avatar).setOnClickListener(new MenuClickListener(this, 4));
        view.findViewById(R.id.earning_rank_layout).setOnClickListener(new MenuClickListener(this, 1));
        view.findViewById(R.id.charge_rank_layout).setOnClickListener(new MenuClickListener(this, 1));
        view.findViewById(R.id.bt_shop).setOnClickListener(new MenuClickListener(this, 0));
        view.findViewById(R.id.bt_history).setOnClickListener(new MenuClickListener(this, 2));
        view.findViewById(R.id.bt_rank).setOnClickListener(new MenuClickListener(this, 3));
        view.findViewById(R.id.bt_refresh).setOnClickListener(new ActionClick(this, 0));
        view.findViewById(R.id.bt_settings).setOnClickListener(new ActionClick(this, 1));
        view.findViewById(R.id.bt_signin).setOnClickListener(new ActionClick(this, 2));
        view.findViewById(R.id.bt_rules).setOnClickListener(new ActionClick(this, 3));

        gameState.getRoomLive().observe(getViewLifecycleOwner(), new UiObserver(this, goldView, 2));
        gameState.getRoomLive().observe(getViewLifecycleOwner(), new ProfileObserver(this,
                view.findViewById(R.id.tv_name), view.findViewById(R.id.tv_user_id), view.findViewById(R.id.pb_user), 1));
        gameState.getEventLive().observe(getViewLifecycleOwner(), new StatsObserver(this, goldView, levelView, expView, winView, totalView));
        gameState.getWinLive().observe(getViewLifecycleOwner(), new ResultObserver(goldView, 6));
        gameState.getAllowJoinLive().observe(getViewLifecycleOwner(), new DominoObserver(this, 1));
        gameState.getRoomInfoLive().observe(getViewLifecycleOwner(), new LiveDataObserver(this, 1));
        matching.observe(getViewLifecycleOwner(), new LiveDataObserver(this, 0));
        final MutableLiveData<GameEvent> events = gameState.getGameResultLive();
        events.observe(getViewLifecycleOwner(), new ChangeObserver(this, handler, events));

        // Until the game socket reports open, the start button waits.
        onLoginStateChanged(this, Boolean.TRUE.equals(gameState.getAllowJoinLive().getValue()));
        refresh(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coins bought or won while the lobby was away are shown now, once.
        if (pendingCoins > 0 && getActivity() != null) {
            handler.post(new PlaybackRunnable(4, this, getActivity()));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) {
            refresh(this);
        }
    }

    @Override
    public void onDestroyView() {
        handler.removeCallbacksAndMessages(null);
        if (waitingDialog != null) {
            waitingDialog.dismiss();
            waitingDialog = null;
        }
        if (lobbyDialog != null) {
            lobbyDialog.dismiss();
            lobbyDialog = null;
        }
        super.onDestroyView();
    }

    // ================= the player's card =================

    /**
     * Reloads the player's profile from the game server, which also opens the game socket; the
     * player's rank follows it.
     */
    public static void refresh(ListHelper h) {
        if (h.statusView != null && !Boolean.TRUE.equals(h.gameState.getAllowJoinLive().getValue())) {
            h.statusView.setText(R.string.lobby_connecting);
        }
        h.gameState.fetchRoomInfo();
    }

    /**
     * The profile of the game server arrived: gold and the totals of both game kinds; then the
     * player's rank, which is asked with the game key that the profile brings.
     */
    public static void renderStats(ListHelper h, TextView goldLabel, PlayerStats stats) {
        if (stats == null || h.getView() == null) {
            return;
        }
        RankRequest.requestRefresh(h.getActivity(), new ModeResultCallback(h, 2));
        goldLabel.setText(GameUtils.formatThousands(BetPrefs.localGold));
        h.levelView.setText(h.getString(R.string.lobby_level, stats.level));
        ((TextView) h.getView().findViewById(R.id.tv_exp)).setText(h.getString(R.string.lobby_exp, stats.exp));
        ((TextView) h.getView().findViewById(R.id.tv_win)).setText(h.getString(R.string.lobby_wins, stats.win1 + stats.win2));
        ((TextView) h.getView().findViewById(R.id.tv_total)).setText(h.getString(R.string.lobby_matches, stats.total1 + stats.total2));
    }

    /**
     * A game ended: its result carries the new experience and the totals of the game kind played.
     */
    public static void updateStats(ListHelper h, TextView goldLabel, TextView levelLabel, TextView expLabel,
                                   TextView winLabel, TextView totalLabel, GameStats stats) {
        final PlayerStats user = BetPrefs.user;
        if (user != null) {
            // the stored profile follows, so the profile dialog shows the same numbers
            user.exp = stats.exp;
            if (stats.firstTeam) {
                user.win1 = stats.wins;
                user.total1 = stats.total;
            } else {
                user.win2 = stats.wins;
                user.total2 = stats.total;
            }
            levelLabel.setText(h.getString(R.string.lobby_level, user.level));
            winLabel.setText(h.getString(R.string.lobby_wins, user.win1 + user.win2));
            totalLabel.setText(h.getString(R.string.lobby_matches, user.total1 + user.total2));
        } else {
            winLabel.setText(h.getString(R.string.lobby_wins, stats.wins));
            totalLabel.setText(h.getString(R.string.lobby_matches, stats.total));
        }
        goldLabel.setText(GameUtils.formatThousands(BetPrefs.localGold));
        expLabel.setText(h.getString(R.string.lobby_exp, stats.exp));
    }

    /**
     * Name, id and picture of the player; the spinner goes once the profile is there.
     */
    public static void bindUserInfo(ListHelper h, TextView nameLabel, TextView idLabel, View spinner) {
        final FragmentActivity activity = h.getActivity();
        if (activity == null || h.getView() == null) {
            return;
        }
        final String vid = UserPrefs.getVideoId(activity);
        nameLabel.setText(ChatSession.nickname);
        idLabel.setText(h.getString(R.string.lobby_user_id, vid));
        spinner.setVisibility(View.GONE);
        final String image = ChatSession.imageUrl;
        final String url = TextUtils.isEmpty(image) ? IconUtils.buildAvatarName(ChatSession.groupId, vid) : Config.cdnCrHost + image;
        Glide.with(h).load(url).placeholder(R.drawable.question_icon).circleCrop()
                .into((ImageView) h.getView().findViewById(R.id.iv_avatar));
    }

    /**
     * The totals of the rank lists are in (RankRequest.loadTotals): the player's place.
     */
    public static void onTotalsLoaded(ListHelper h) {
        if (h.rankView == null || h.getView() == null) {
            return;
        }
        h.rankView.setText(BetPrefs.mode > 0 ? h.getString(R.string.lobby_my_rank, BetPrefs.mode) : "");
    }

    /**
     * The daily bonus was claimed: day k is signed, the coins fly into the dialog and the balance
     * follows.
     */
    public static void showReward(ListHelper h, SignInAdapter adapter, int day, Activity activity, int addedGold, RelativeLayout container) {
        adapter.setSignInState(day, false);
        if (addedGold > 0) {
            GameUtils.showCoinGain(activity, addedGold, container);
            SoundManager.playSoundAsync(R.raw.score_me, activity);
        }
        if (h.goldView != null && h.getView() != null) {
            h.goldView.setText(GameUtils.formatThousands(BetPrefs.localGold));
        }
    }

    /**
     * The sign-in state came back: "k" days are signed, and "a" is 1 while today's bonus can be
     * claimed. A failed request leaves the days as they are.
     */
    public static void showSignInState(int code, Object data, SignInAdapter adapter) {
        if (code == 0 && data instanceof JSONObject) {
            final JSONObject jo = (JSONObject) data;
            adapter.setSignInState(jo.optInt("k", 0), jo.optInt("a", 0) == 1);
        }
    }

    // ================= menu =================

    /**
     * Opens the coin shop.
     */
    public static void onClickAction(ListHelper h) {
        h.startActivityForResult(new Intent(h.getActivity(), GameBuyCoinsActivity.class), REQUEST_CODE);
    }

    /**
     * One of the two rank lists (earnings or purchases).
     */
    public static void onViewAction(ListHelper h, View view) {
        PlayerCache.onRankLayoutClick(h.getActivity(), view);
    }

    // ================= game mode =================

    /**
     * Marks the views of the stored mode: one of the three games and two or four players.
     */
    private static void showMode(ListHelper h) {
        final int xmo = BetPrefs.getXmo(h.getActivity());
        h.drawView.setBackgroundResource(xmo == 0 || xmo == 2 ? R.drawable.image_selectmode_select : R.drawable.image_selectmode_unselect);
        h.blockView.setBackgroundResource(xmo == 1 || xmo == 3 ? R.drawable.image_selectmode_select : R.drawable.image_selectmode_unselect);
        h.openView.setBackgroundResource(xmo == 4 || xmo == 5 ? R.drawable.image_selectmode_select : R.drawable.image_selectmode_unselect);
        final boolean two = BetPrefs.isXmoSelected(h.getActivity());
        h.twoPlayersView.setBackgroundResource(two ? R.drawable.image_selectmode_select : R.drawable.image_selectmode_unselect);
        h.fourPlayersView.setBackgroundResource(two ? R.drawable.image_selectmode_unselect : R.drawable.image_selectmode_select);
    }

    /**
     * Picks the game of the clicked mode view, keeping the players choice; the two other mode
     * views are unmarked.
     */
    public static void handleModeSelect(ListHelper h, TextView first, View second, View clicked) {
        final boolean two = BetPrefs.isXmoSelected(h.getActivity());
        final int id = clicked.getId();
        if (id == R.id.tv_mode_draw) {
            BetPrefs.setXmo(two ? 0 : 2, h.getActivity());
        } else if (id == R.id.tv_mode_block) {
            BetPrefs.setXmo(two ? 1 : 3, h.getActivity());
        } else if (id == R.id.tv_mode_open) {
            BetPrefs.setXmo(two ? 4 : 5, h.getActivity());
        }
        clicked.setBackgroundResource(R.drawable.image_selectmode_select);
        first.setBackgroundResource(R.drawable.image_selectmode_unselect);
        second.setBackgroundResource(R.drawable.image_selectmode_unselect);
    }

    public static void onSelectClick(ListHelper h, TextView first, View second, View clicked) {
        handleModeSelect(h, first, second, clicked);
    }

    // ================= match making =================

    /**
     * Asks the server for a table of the stored mode and bet. A bet above the balance opens the
     * coins dialog instead.
     */
    private static void startMatch(ListHelper h, View button) {
        final FragmentActivity activity = h.getActivity();
        final int bet = BetPrefs.getBet(activity);
        if (BetPrefs.user != null && BetPrefs.localGold < bet) {
            showNoCoinsDialog(h, bet);
            return;
        }
        if (Boolean.TRUE.equals(h.matching.getValue())) {
            return;
        }
        button.setEnabled(false);
        h.matching.setValue(Boolean.TRUE);
        MatchRequest.requestMatch(activity, BetPrefs.getXmo(activity), bet, null, false, new GuardedCallback(h, activity, button));
    }

    /**
     * The match reply, on any thread: its "room" (id and players) is posted and joined on the
     * game socket. A failure ends the matching with a toast.
     */
    public static void handleResult(ListHelper h, Activity activity, View button, int result, Object data) {
        activity.runOnUiThread(() -> {
            button.setEnabled(true);
            if (h.getView() == null) {
                h.matching.setValue(Boolean.FALSE);
                return;
            }
            if (result != 0) {
                h.matching.setValue(Boolean.FALSE);
                Toast.makeText(activity, result == 19235 ? R.string.error_network_not_available : R.string.error_try_later, Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                final JSONObject room = ((JSONObject) data).getJSONObject("room");
                final JSONArray players = room.getJSONArray("u");
                h.gameState.setPlayersJson(players);
                h.gameState.postPlayers(players, room.getLong("roomid"));
                joinTable(h, room.getString("roomid"));
            } catch (Exception e) {
                e.printStackTrace();
                h.matching.setValue(Boolean.FALSE);
                Toast.makeText(activity, R.string.error_try_later, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Joins the table on the game socket and waits for the server's answer.
     */
    private static void joinTable(ListHelper h, String roomId) {
        final FragmentActivity activity = h.getActivity();
        final int bet = BetPrefs.getBet(activity);
        final int xmo = BetPrefs.getXmo(activity);
        h.matching.setValue(Boolean.TRUE);
        h.gameState.joinRoom(bet, xmo, roomId);
        if (h.waitingDialog != null) {
            h.waitingDialog.dismiss();
        }
        // the pot of a four-player table is four bets
        final MatchWaitingDialog dialog = new MatchWaitingDialog(bet, BetPrefs.isXmoSelected(activity) ? 2 : 4, activity,
                h.getString(R.string.lobby_matching), h.getString(R.string.cancel),
                h.getString(R.string.lobby_bet, GameUtils.formatThousands(bet)));
        dialog.setOnCancelListener(new MultiCancelListener(h, 2));
        dialog.show();
        dialog.findViewById(R.id.bt_cancel).setOnClickListener(new RoomClick(h, dialog, 1));
        h.waitingDialog = dialog;
    }

    /**
     * The waiting dialog was cancelled: the server is told to drop the seat.
     */
    public static void onCancelled(ListHelper h) {
        h.waitingDialog = null;
        markRoomHandled(h);
        h.matching.setValue(Boolean.FALSE);
        if (h.gameState.isJoining()) {
            h.gameState.quit();
        }
    }

    /**
     * Events of the game server. Only the latest one counts: an older one delivered late is
     * dropped.
     */
    public static void handleEvent(ListHelper h, Handler handler, MutableLiveData<GameEvent> events, GameEvent event) {
        if (event == null || event != events.getValue()) {
            return;
        }
        if (event == GameEvent.GAME_WIN || event == GameEvent.GAME_FAIL) {
            // back from a game: the balance and the totals changed
            refresh(h);
            return;
        }
        if (h.waitingDialog != null) {
            h.waitingDialog.dismiss();
            h.waitingDialog = null;
        }
        h.matching.setValue(Boolean.FALSE);
        if (event == GameEvent.GAME_JOIN) {
            handler.postDelayed(new DelayedAction(h, 2), START_DELAY_MS);
        } else if (event == GameEvent.GAME_JOIN_FAIL) {
            markRoomHandled(h);
            Toast.makeText(h.getActivity(), R.string.error_try_later, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A table given up or refused is not offered again.
     */
    private static void markRoomHandled(ListHelper h) {
        final RoomStatus status = (RoomStatus) h.gameState.getRoomInfoLive().getValue();
        if (status != null) {
            status.checked = true;
        }
    }

    /**
     * After the join: the activity swaps the lobby for the table, unless the seat was given up in
     * between.
     */
    public static void runDelayed(ListHelper h) {
        if (h.isAdded() && h.gameState.getGameResultLive().getValue() == GameEvent.GAME_JOIN) {
            h.getParentFragmentManager().setFragmentResult("start", new Bundle());
        }
    }

    /**
     * The state of the game socket: the start button works only while it is open.
     */
    public static void onLoginStateChanged(ListHelper h, Boolean connected) {
        if (h.getView() == null) {
            return;
        }
        final boolean open = Boolean.TRUE.equals(connected);
        h.startButton.setEnabled(open && !Boolean.TRUE.equals(h.matching.getValue()));
        h.statusView.setText(open ? R.string.lobby_tap_to_play : R.string.lobby_connecting);
    }

    /**
     * Matching started or ended: the start button says so and the mode stays as it is meanwhile.
     */
    public static void onPlayingChanged(ListHelper h, Boolean nowMatching) {
        if (h.getView() == null) {
            return;
        }
        final boolean busy = Boolean.TRUE.equals(nowMatching);
        h.startButton.setText(busy ? R.string.lobby_matching : R.string.lobby_start);
        h.startButton.setEnabled(!busy && Boolean.TRUE.equals(h.gameState.getAllowJoinLive().getValue()));
        h.drawView.setEnabled(!busy);
        h.blockView.setEnabled(!busy);
        h.openView.setEnabled(!busy);
        h.twoPlayersView.setEnabled(!busy);
        h.fourPlayersView.setEnabled(!busy);
    }

    /**
     * A table outside the match making: the server offers one with a free seat, or the profile
     * says the player still sits at one. Nothing is offered while a table is being joined, and a
     * table already joined is left alone.
     */
    public static void onRoomChanged(ListHelper h) {
        final RoomStatus status = (RoomStatus) h.gameState.getRoomInfoLive().getValue();
        if (status == null || status.checked || h.getView() == null
                || Boolean.TRUE.equals(h.matching.getValue())) {
            return;
        }
        if (status.enabled) {
            showInviteDialog(h, status);
        } else {
            showRejoinDialog(h, status);
        }
    }

    // ================= dialogs =================

    private static View newLobbyDialog(ListHelper h, int title, String message) {
        if (h.lobbyDialog != null) {
            h.lobbyDialog.dismiss();
        }
        final View content = LayoutInflater.from(h.getActivity()).inflate(R.layout.domino_dialog_lobby, null, false);
        ((TextView) content.findViewById(R.id.tv_title)).setText(title);
        ((TextView) content.findViewById(R.id.tv_msg)).setText(message);
        final AlertDialog.Builder builder = new AlertDialog.Builder(h.getActivity(), R.style.game_dialog);
        builder.setView(content);
        h.lobbyDialog = builder.create();
        return content;
    }

    private static void showNoCoinsDialog(ListHelper h, int bet) {
        final View content = newLobbyDialog(h, R.string.lobby_no_coins_title,
                h.getString(R.string.lobby_no_coins_msg, GameUtils.formatThousands(bet)));
        final AlertDialog dialog = h.lobbyDialog;
        final TextView ok = content.findViewById(R.id.bt_ok);
        ok.setText(R.string.lobby_recharge);
        ok.setOnClickListener(new GameClick(h, dialog, 0));
        final View signIn = content.findViewById(R.id.bt_signin);
        signIn.setVisibility(View.VISIBLE);
        signIn.setOnClickListener(new GameClick(h, dialog, 1));
        content.findViewById(R.id.bt_cancel).setOnClickListener(new GameClick(h, dialog, 2));
        content.findViewById(R.id.iv_close).setOnClickListener(new DialogDismissClick(dialog, 1));
        dialog.show();
    }

    private static void showRejoinDialog(ListHelper h, RoomStatus status) {
        final View content = newLobbyDialog(h, R.string.lobby_rejoin_title,
                h.getString(R.string.lobby_rejoin_msg, String.valueOf(status.flags)));
        final AlertDialog dialog = h.lobbyDialog;
        content.findViewById(R.id.bt_ok).setOnClickListener(new RoomClick(h, dialog, 0));
        content.findViewById(R.id.bt_cancel).setOnClickListener(new RoomClick(h, dialog, 1));
        content.findViewById(R.id.iv_close).setOnClickListener(new DialogDismissListener(dialog, 5));
        dialog.show();
    }

    private static void showInviteDialog(ListHelper h, RoomStatus status) {
        final View content = newLobbyDialog(h, R.string.lobby_invite_title,
                h.getString(R.string.lobby_invite_msg, String.valueOf(status.flags)));
        final AlertDialog dialog = h.lobbyDialog;
        final TextView[] names = {content.findViewById(R.id.tv_player1), content.findViewById(R.id.tv_player2),
                content.findViewById(R.id.tv_player3), content.findViewById(R.id.tv_player4)};
        for (int i = 0; i < names.length && i < status.players.length(); i++) {
            final JSONObject player = status.players.optJSONObject(i);
            if (player != null) {
                names[i].setText(player.optString("n"));
                names[i].setVisibility(View.VISIBLE);
            }
        }
        final TextView ok = content.findViewById(R.id.bt_ok);
        ok.setText(R.string.lobby_join);
        ok.setOnClickListener(new ClickHandler(h, status, content.findViewById(R.id.tv_title),
                names[0], names[1], names[2], names[3], dialog));
        content.findViewById(R.id.bt_cancel).setOnClickListener(new DialogDismissClick(dialog, 2));
        content.findViewById(R.id.iv_close).setOnClickListener(new DialogDismissListener(dialog, 6));
        dialog.show();
    }

    /**
     * Join of an offered table. A table that filled up meanwhile (as many players as the mode's
     * seats) stays open with its title saying so.
     */
    public static void handleClick(ListHelper h, RoomStatus status, TextView title, TextView player1, TextView player2,
                                   TextView player3, TextView player4, AlertDialog dialog) {
        final int seats = BetPrefs.isXmoSelected(h.getActivity()) ? 2 : 4;
        if (status.players.length() >= seats) {
            title.setText(R.string.lobby_table_full);
            return;
        }
        dialog.dismiss();
        h.gameState.setPlayersJson(status.players);
        joinTable(h, String.valueOf(status.flags));
    }

    /**
     * Back to the table the player still has a seat at.
     */
    public static void onOkClick(ListHelper h, AlertDialog dialog) {
        dialog.dismiss();
        final RoomStatus status = (RoomStatus) h.gameState.getRoomInfoLive().getValue();
        if (status != null) {
            h.gameState.setPlayersJson(status.players);
            joinTable(h, String.valueOf(status.flags));
        }
    }

    public static void onCloseClick(ListHelper h, AlertDialog dialog) {
        dialog.cancel();
    }

    public static void onRechargeClick(ListHelper h, AlertDialog dialog) {
        dialog.dismiss();
        onClickAction(h);
    }

    public static void onSignInClick(ListHelper h, AlertDialog dialog) {
        dialog.dismiss();
        new ActionClick(h, 2).onClick(h.getView());
    }

    public static void onCancelClick(ListHelper h, AlertDialog dialog) {
        dialog.dismiss();
    }
}
