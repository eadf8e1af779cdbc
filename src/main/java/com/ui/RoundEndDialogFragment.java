/*
 * Shows domino results in two forms: a round-end DialogFragment listing round score, total and
 * remaining hand, and a game-end AlertDialog listing totals with coin and experience gains.
 * showRoundEndDialog sorts player rows by round score, then total, and packs them into the
 * fragment arguments as a JSON string. onViewCreated parses them back into RoundEndAdapter, loads
 * the domino sprite bitmap off the main thread, and starts a 5-second countdown kept in a
 * ViewModel. buildRankedPlayers prepares the rows that showGameEndDialog and GameEndAdapter
 * display. A click on another player's row passes that player's id to the supplied callback.
 */
package com.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.voice.chatroom.R;

import com.bumptech.glide.Glide;
import com.dravorio.dominoes.DominoesView;
import com.velbetro.sayhi.AvatarUrls;

import game.domino.ForwardingCallback;

import app.game.state.GameState;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoundEndDialogFragment extends DialogFragment {

    public static final int DEFAULT_VALUE = 0;

    /**
     * loadDominoBitmap decodes this on a background thread and the adapter gets it on the UI
     * thread; onDestroyView recycles it. It is null before loading and after the view is
     * destroyed.
     */
    private Bitmap dominoBitmap = null;

    /**
     * Counts 5, 4, and so on down to 0 on a java.util.Timer thread. The 5 is posted at creation,
     * and decrements follow every second starting 500 ms later. Values go through postValue, so
     * observers receive them on the main thread, and posts that come close together may merge into
     * the latest one.
     */
    public static final class CountdownViewModel extends ViewModel {

        private final Timer timer = new Timer();
        private final MutableLiveData<Integer> countdown = new MutableLiveData<>();

        public CountdownViewModel() {
            countdown.postValue(5);
            timer.schedule(new java.util.TimerTask() {
                int i = 5;
                @Override
                public void run() {
                    countdown.postValue(--i);
                    // The timer stops itself once 0 has been posted; onCleared covers the case
                    // where the fragment goes away first.
                    if (i <= 0) timer.cancel();
                }
            }, 500, 1000);
        }

        /**
         * The raw type means observers receive Object values, although every stored value is an
         * Integer.
         */
        public MutableLiveData getCountdown() {
            return countdown;
        }

        @Override
        protected void onCleared() {
            super.onCleared();
            // Cancels the timer when the fragment's ViewModelStore is cleared, so no more values
            // are posted.
            timer.cancel();
        }
    }

    /**
     * Looks up the views of one item_round_end row; rank and name use the framework ids text1 and
     * text2.
     */
    private static final class RoundEndViewHolder extends RecyclerView.ViewHolder {
        final TextView rank;
        final ImageView icon;
        final TextView name;
        final TextView total;
        final DominoesView dominoView;
        final TextView score;

        public RoundEndViewHolder(View view) {
            super(view);
            rank = view.findViewById(android.R.id.text1);
            icon = view.findViewById(android.R.id.icon);
            name = view.findViewById(android.R.id.text2);
            total = view.findViewById(R.id.total);
            score = view.findViewById(R.id.score);
            dominoView = view.findViewById(R.id.domino_view);
        }
    }

    /**
     * Binds one row per players entry in array order, so a row's rank is its array position plus
     * one. The domino bitmap arrives later through setBitmap.
     */
    static final class RoundEndAdapter extends RecyclerView.Adapter {

        private final LayoutInflater inflater;

        private final Fragment fragment;
        private final JSONArray players;
        private final String selfId;
        /**
         * While this is null, rows are bound without touching their domino views.
         */
        private Bitmap bitmap;

        public RoundEndAdapter(final Fragment fragment,
                               final JSONArray array, String selfId) {
            this.bitmap = null;
            this.fragment = fragment;
            this.inflater = fragment.getLayoutInflater();
            this.players = array;
            this.selfId = selfId;
        }

        /**
         * Rebinds every row so the hands appear once the bitmap is ready; applyBitmap calls it on
         * the UI thread.
         */
        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final RoundEndViewHolder viewHolder = (RoundEndViewHolder) holder;
            viewHolder.rank.setText(String.valueOf(position + 1));
            try {
                // Throws if the entry isn't a JSON object; the catch below then skips the rest of
                // this row's binding.
                final JSONObject player = players.getJSONObject(position);
                viewHolder.name.setText(player.optString("n"));
                // Glide is bound to the fragment, so the avatar request follows the fragment's
                // lifecycle.
                Glide.with(fragment)
                        .load(AvatarUrls.toUrl(player.optString("img")))
                        .placeholder(R.drawable.question_icon)
                        .circleCrop()
                        .into(viewHolder.icon);
                viewHolder.score.setText(String.valueOf(player.optInt("s")));
                viewHolder.total.setText(String.valueOf(player.optInt("t")));

                // Hands are drawn only when the "hand" key exists and the domino bitmap is loaded.
                // A missing or empty hand is passed as null.
                if (bitmap != null) {
                    final JSONArray hand = player.has("hand") ? player.getJSONArray("hand") : null;
                    int[] dominoes;
                    if (hand != null && hand.length() > 0) {
                        dominoes = new int[hand.length()];
                        for (int i = 0; i < hand.length(); i++) {
                            dominoes[i] = hand.getInt(i);
                        }
                    } else {
                        dominoes = null;
                    }
                    viewHolder.dominoView.setDominoes(bitmap, dominoes);
                }
                // selfId must be non-null here; the local player's row gets the highlighted
                // background.
                if (selfId.equals(player.optString("h"))) {
                    viewHolder.itemView.setBackgroundResource(R.drawable.bkg_item_game_player_hint);
                } else {
                    viewHolder.itemView.setBackgroundResource(R.drawable.bkg_item_game_player);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return players.length();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RoundEndViewHolder(
                    inflater.inflate(R.layout.item_round_end, parent, false)
            );
        }
    }

    /**
     * Runs off the main thread and decodes assets/dominos.png into the fragment's field. If the
     * fragment is still attached to an activity, it then posts applyBitmap to the UI thread. A
     * failed open is printed. decodeStream returns null for undecodable data, and the adapter
     * treats a null bitmap as not loaded.
     */
    public static void loadDominoBitmap(RoundEndDialogFragment fragment,
                                        RoundEndAdapter adapter) {
        // try-with-resources closes the asset stream after decoding, whether or not it succeeds.
        try (InputStream inputStream = fragment.getResources().getAssets().open("dominos.png")) {
            fragment.dominoBitmap = BitmapFactory.decodeStream(inputStream);
            Activity activity = fragment.getActivity();
            if (activity != null) {
                activity.runOnUiThread(() -> applyBitmap(fragment, adapter));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void applyBitmap(RoundEndDialogFragment fragment, RoundEndAdapter adapter) {
        adapter.setBitmap(fragment.dominoBitmap);
    }

    /**
     * The self id comes from the first entry, so array must be non-empty and totalScores needs at
     * least array.length() entries. After sorting, selfFirst gives the self row "g2" = gains[0]
     * and "e" = gains[1]; otherwise only the first non-self row gets "g2". With self 40, A 55 and
     * B 55 in that input order, the sort yields A, B, self, and A gets "g2".
     */
    public static ArrayList<JSONObject> buildRankedPlayers(JSONArray array, int[] totalScores, int[] gains, boolean selfFirst) throws JSONException {
        String selfId = array.getJSONObject(0).getString("h");
        ArrayList<JSONObject> players = new ArrayList<>(array.length() + 1);
        for (int k = 0; k < array.length(); ++k) {
            JSONObject j = array.getJSONObject(k);
            JSONObject player = new JSONObject();
            player.put("t", totalScores[k]);
            player.put("h", j.getString("h"));
            player.put("n", j.getString("n"));
            player.put("img", j.getString("img"));
            // getString and getInt throw for a missing key, and that error reaches the caller; "c"
            // uses optString and is empty when absent.
            player.put("g", j.getInt("g"));
            player.put("c", j.optString("c"));
            players.add(player);
        }
        Collections.sort(players, new PlayerRankComparator(selfId, selfFirst));

        if (selfFirst) {
            for (JSONObject data : players) {
                if (TextUtils.equals(data.optString("h"), selfId)) {
                    data.put("g2", gains[0]);
                    data.put("e", gains[1]);
                    break;
                }
            }
        } else {
            // Skips the self row, so the gain goes to the best-ranked other player.
            for (JSONObject data : players) {
                if (TextUtils.equals(data.optString("h"), selfId)) {
                    continue;
                }
                data.put("g2", gains[0]);
                break;
            }
        }
        for (JSONObject json : players) {
            (json).toString();
        }

        return players;
    }

    /**
     * Inflates the game-end layout into an AlertDialog themed game_dialog, titles it win or lose,
     * and lists gameResults in the given order. The keep-playing button gets a ClickDispatcher
     * built from listener, the dialog and mode 1. The view-cards button is visible and gets a
     * RoundEndClickListener only in viewCardsMode. A CancelClickListener holding listener and the
     * root view handles cancel, and a DialogWidthShowListener is attached for show.
     */
    public static void showGameEndDialog(final Activity activity,
                                         final ArrayList<JSONObject> gameResults,
                                         final String selfId,
                                         final boolean won,
                                         final boolean viewCardsMode,
                                         final View.OnClickListener listener,
                                         final ForwardingCallback forwardingCallback) {
        final View view = LayoutInflater.from(activity).inflate(R.layout.dialog_domino_game_end, null, false);
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.game_dialog);

        builder.setView(view);

        final AlertDialog gameEndDlg = builder.create();

        final TextView tvWinStatus = view.findViewById(android.R.id.title);
        tvWinStatus.setText(won ? R.string.title_win : R.string.title_lose);

        final RecyclerView listGameResults = view.findViewById(android.R.id.list);
        listGameResults.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        listGameResults.setAdapter(new GameEndAdapter(
                activity, gameResults, selfId, forwardingCallback));
        final View btnKeepPlaying = view.findViewById(android.R.id.text1);
        btnKeepPlaying.setOnClickListener(new ClickDispatcher(listener, gameEndDlg, 1));

        final View btnViewCards = view.findViewById(android.R.id.text2);
        btnViewCards.setVisibility(viewCardsMode ? View.VISIBLE : View.GONE);
        if (viewCardsMode) {
            btnViewCards.setOnClickListener(new RoundEndClickListener(0, listener, gameEndDlg));
        }
        gameEndDlg.setOnCancelListener(new CancelClickListener(listener, view));
        gameEndDlg.setOnShowListener(new DialogWidthShowListener(gameEndDlg));
        gameEndDlg.show();
    }

    /**
     * Shows one row per gameResults entry in list order. A click on a row passes that player's id
     * to the callback, skipping the local player.
     */
    public final static class GameEndAdapter extends RecyclerView.Adapter {

        public interface ItemClickListener {
            void onResult(String playerId);
        }

        private final List<JSONObject> players;
        private final String selfId;
        private final ItemClickListener itemClickListener;
        private final LayoutInflater inflater;
        private final Activity activity;
        /**
         * Sized to 25 dp square in the constructor, because setCompoundDrawables draws a drawable
         * at its own bounds.
         */
        private final Drawable coinIcon, expIcon;

        public GameEndAdapter(final Activity activity,
                              final ArrayList<JSONObject> gameResults,
                              final String selfId,
                              final ForwardingCallback itemClickListener) {
            this.activity = activity;
            this.inflater = LayoutInflater.from(activity);
            this.players = gameResults;
            this.selfId = selfId;
            // 25 dp on a screen with density 3.0 is 75 px.
            final int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, activity.getResources().getDisplayMetrics());
            coinIcon = ContextCompat.getDrawable(activity, R.drawable.coin).mutate();
            expIcon = ContextCompat.getDrawable(activity, R.drawable.badge_exp).mutate();
            coinIcon.setBounds(0, 0, width, width);
            expIcon.setBounds(0, 0, width, width);
            this.itemClickListener = itemClickListener;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            final GameEndViewHolder viewHolder = (GameEndViewHolder) holder;
            // The pre-increment shows position + 1, and the pre-decrement on the next line
            // restores the index used for the lookup.
            viewHolder.rank.setText(String.valueOf(++position));
            final JSONObject player = players.get(--position);
            Glide.with(activity)
                    .load(AvatarUrls.toUrl(player.optString("img")))
                    .placeholder(R.drawable.question_icon)
                    .circleCrop()
                    .into(viewHolder.icon);
            viewHolder.name.setText(player.optString("n"));
            viewHolder.total.setText(String.valueOf(player.optInt("t")));
            if (selfId.equals(player.optString("h"))) {
                viewHolder.itemView.setBackgroundResource(R.drawable.bkg_item_game_player_hint);
            } else {
                viewHolder.itemView.setBackgroundResource(R.drawable.bkg_item_game_player);
            }
            viewHolder.detail.setVisibility(View.VISIBLE);
            // "g2" is the coin gain set by buildRankedPlayers. Zero or missing hides the gold
            // label; 15,400 shows as "+15.4K".
            long delta = player.optInt("g2", 0);
            if (delta == 0) {
                viewHolder.gold.setVisibility(View.GONE);
            } else {
                viewHolder.gold.setVisibility(View.VISIBLE);
                viewHolder.gold.setText(new StringBuilder("+").append(GameUtils.formatCompact(delta)).toString());
                // Coin icon at intrinsic size; for the self row with experience it is replaced
                // below by the 25 dp coinIcon.
                viewHolder.gold.setCompoundDrawablesWithIntrinsicBounds(R.drawable.coin, 0, 0, 0);
            }
            // Only the local player's row can show experience ("e"); every other row hides it.
            if (selfId.equals(player.optString("h"))) {
                final int expDelta = player.optInt("e", 0);
                if (expDelta == 0) {
                    viewHolder.exp.setVisibility(View.GONE);
                } else {
                    viewHolder.exp.setVisibility(View.VISIBLE);
                    viewHolder.gold.setCompoundDrawables(coinIcon, null, null, null);
                    viewHolder.exp.setCompoundDrawables(expIcon, null, null, null);
                    viewHolder.exp.setText("+" + expDelta);
                }
            } else {
                viewHolder.exp.setVisibility(View.GONE);
            }
        }

        /**
         * Ignores a holder with no adapter position (-1) and a click on the local player's own
         * row. Otherwise it passes the clicked player's "h" id to the callback, if one was given.
         */
        public static void onPlayerClicked(GameEndAdapter adapter, GameEndViewHolder holder) {
            int pos = holder.getAdapterPosition();
            if (pos < 0) {
                return;
            }

            String playerId = adapter.players.get(pos).optString("h");

            if (adapter.selfId.equals(playerId)) {
                return;
            }

            if (adapter.itemClickListener != null) {
                ((ForwardingCallback) adapter.itemClickListener).onResult(playerId);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            final GameEndViewHolder holder = new GameEndViewHolder(inflater.inflate(R.layout.item_game_end, parent, false));
            // The listener gets this adapter and the holder rather than a fixed position, so
            // onPlayerClicked can read the holder's current position when it runs.
            holder.itemView.setOnClickListener(new RoundEndClickListener(1, this, holder));
            return holder;
        }

        @Override
        public int getItemCount() {
            return players.size();
        }
    }

    /**
     * Looks up the views of one item_game_end row once; onBindViewHolder shows or hides gold and
     * exp per row.
     */
    public static final class GameEndViewHolder extends RecyclerView.ViewHolder {

        public final TextView rank;
        public final ImageView icon;
        public final TextView name;
        public final TextView total;
        public final View detail;
        public final TextView gold;
        public final TextView exp;

        public GameEndViewHolder(View view) {
            super(view);
            this.rank = view.findViewById(R.id.tv_rank);
            this.icon = view.findViewById(android.R.id.icon);
            this.name = view.findViewById(R.id.name);
            this.total = view.findViewById(R.id.total);
            this.detail = view.findViewById(R.id.detail);
            this.gold = view.findViewById(R.id.gold);
            this.exp = view.findViewById(R.id.exp);
        }
    }

    /**
     * Shows the round end dialog.
     * <p>Each player entry in "d":</p>
     * <ol>
     * <li>h: player id</li>
     * <li>n: player name</li>
     * <li>img: player avatar</li>
     * <li>t: total score</li>
     * <li>s: round score</li>
     * <li>hand: domino array</li>
     * </ol>
     * <p>Keys:</p>
     * <ul>
     * <li>r: what round</li>
     * <li>h: player id (self id)</li>
     * <li>d: player info array. json</li>
     * </ul>
     */
    public static void showRoundEndDialog(final FragmentManager fragmentManager, final JSONArray players, final GameState state) throws JSONException {
        // "r" becomes the dialog title's round number, and "h" is the id whose row RoundEndAdapter
        // highlights.
        final Bundle args = new Bundle();
        args.putInt("r", state.round);
        args.putString("h", players.getJSONObject(0).getString("h"));
        // Each item pairs {round score, total} with the row JSON; the pair drives the sort and the
        // JSON becomes the fragment's data.
        final ArrayList<Pair<int[], JSONObject>> items = new ArrayList<>(state.playerCount + 1);
        for (int i = 0, hand[]; i < state.playerCount; ++i) {
            final JSONObject player = new JSONObject();
            player.put("h", players.getJSONObject(i).getString("h"));
            player.put("n", players.getJSONObject(i).getString("n"));
            player.put("img", players.getJSONObject(i).getString("img"));
            player.put("t", state.scores[i]);
            // Round score is the change since the previous round: scores 35 and lastScores 20 give
            // 15.
            player.put("s", state.scores[i] - state.lastScores[i]);

            final JSONArray jsonArray;

            // state.hands is indexed by player here except in this case, so it needs at least
            // three entries when playerCount is 2.
            if (state.playerCount == 2 && i == 1) {
                // in a two-player game the second player's hand is taken from index 2
                hand = state.hands[2];
                if (hand == null || hand.length == 0) jsonArray = null;
                else {
                    jsonArray = new JSONArray();
                    for (int x : hand) jsonArray.put(x);
                }
            } else {
                hand = state.hands[i];
                if (hand == null || hand.length == 0) jsonArray = null;
                else {
                    jsonArray = new JSONArray();
                    for (int x : hand) jsonArray.put(x);
                }
            }

            // A null or empty hand leaves out the "hand" key entirely.
            if (jsonArray != null) player.put("hand", jsonArray);
            items.add(new Pair<int[], JSONObject>(new int[]{(state.scores[i] - state.lastScores[i]), state.scores[i]}, player));
        }

        //Sort by score diff and total score, descending
        Collections.sort(items, (itemA, itemB) -> {
            int result = 0;
            if (itemA.first != null && itemB.first != null) {
                // Equal round scores of 10 fall back to totals, so 60 goes before 45; round scores
                // of 5 and 12 put the 12 first whatever the totals.
                if (itemA.first[0] == itemB.first[0]) {
                    result = itemB.first[1] - itemA.first[1];
                } else {
                    result = itemB.first[0] - itemA.first[0];
                }
            }
            return result;
        });
        final JSONArray array = new JSONArray();
        for (int i = 0; i < items.size(); ++i) {
            array.put(items.get(i).second);
        }
        // The rows travel as a JSON string in the arguments, which a recreated fragment gets back.
        args.putString("d", array.toString());
        final RoundEndDialogFragment f = new RoundEndDialogFragment();
        f.setArguments(args);
        f.show(fragmentManager, "dominoRoundEndDlg");
    }

    @Override
    public @Nullable View onCreateView(@NonNull LayoutInflater inflater,
                                       @Nullable ViewGroup container,
                                       @Nullable Bundle savedInstanceState) {
        // This view becomes the content of the dialog built in onCreateDialog, and onViewCreated
        // fills it.
        return inflater.inflate(
                R.layout.dialog_domino_round_end, container, false
        );
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // A plain Dialog with the AppCompat dialog overlay theme; DialogFragment places the
        // onCreateView content into it.
        return new Dialog(getActivity(), R.style.ThemeOverlay_AppCompat_Dialog);
    }

    /**
     * Shown before the ViewModel's first posted value arrives; it matches the CountdownViewModel
     * start value of 5.
     */
    private static final int DEFAULT_SECONDS = 5;

    /** The next round starts when the countdown runs out, so the round's results close. */
    public final void onRoundTimerEnd() {
        // The state-loss variant still dismisses if the countdown ends after the activity has
        // saved its state.
        dismissAllowingStateLoss();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A transparent decor background leaves only the layout's own background visible.
        requireDialog().getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        try {
            // getArguments() must be non-null, which showRoundEndDialog ensures.
            String selfId = getArguments().getString("h");
            String data = getArguments().getString("d");
            // A malformed "d" throws JSONException; the catch below then leaves the list without
            // an adapter and starts no countdown.
            JSONArray array = new JSONArray(data);
            RecyclerView list = view.findViewById(android.R.id.list);
            list.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            RoundEndAdapter adapter = new RoundEndAdapter(this, array, selfId);
            list.setAdapter(adapter);
            ((TextView) view.findViewById(android.R.id.title)).setText(getString(R.string.round_num, getArguments().getInt("r")));

            // load the domino bitmap in the background
            AsyncTask.execute(() -> loadDominoBitmap(this, adapter));
            //countdown timer
            final TextView countdown = getView().findViewById(R.id.tv_count_down);
            // Shows the full 5 seconds at once, before posted ViewModel values reach the observer.
            countdown.setText(getString(R.string.round_timer_text, String.valueOf(DEFAULT_SECONDS)));
            // Scoped to this fragment's ViewModelStore, so a configuration change keeps the
            // running countdown instead of restarting it.
            final CountdownViewModel vm = new ViewModelProvider(getViewModelStore(), new ViewModelProvider.NewInstanceFactory())
                    .get(CountdownViewModel.class);

            // The fragment is the lifecycle owner here, so RoundTimerObserver stops receiving
            // values once the fragment is destroyed.
            vm.getCountdown().observe(this, new RoundTimerObserver(RoundEndDialogFragment.this, countdown));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplied on every resume, so the window spans the screen width and wraps its content
        // height.
        final WindowManager.LayoutParams params = requireDialog().getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        requireDialog().getWindow().setAttributes(params);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check covers a load that failed or never finished; recycling frees the sprite
        // sheet's pixel memory.
        if (dominoBitmap != null) {
            dominoBitmap.recycle();
            dominoBitmap = null;
        }
    }
}
