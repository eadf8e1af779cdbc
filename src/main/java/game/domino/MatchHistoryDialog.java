/*
 * Shows a dialog listing the user's past domino matches in a four-column grid. When the view is
 * created, a history DAO reads a table named from "domino" plus the user's video id. That DAO and
 * a LiveData go to a task on the shared executor, and an observer tied to the view lifecycle
 * watches the LiveData. onHistoryLoaded then fills the adapter and overlays cached player
 * profiles; the adapter must hold items before profiles are applied. Tapping a two-player match
 * opens the opponent's profile, while larger matches open the round-end dialog.
 */
package game.domino;

import android.app.Activity;
import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import animation.CommonUtils;

import app.voice.chatroom.R;

import com.bumptech.glide.Glide;
import com.ui.GameUtils;
import com.ui.RoundEndDialogFragment;
import com.velbetro.sayhi.AvatarUrls;
import com.velbetro.sayhi.Config;
import com.velbetro.sayhi.ImageRequestManager;
import com.velbetro.sayhi.UserPrefs;

import app.domino.lobby.BetPrefs;
import app.domino.lobby.FragmentClick;
import app.domino.lobby.ListHelper;
import app.domino.lobby.NoOpClickListener;
import app.domino.lobby.PlayerCache;
import app.domino.lobby.PlayerStats;
import app.domino.lobby.UiObserver;

import app.game.state.GameHistoryDb;
import app.game.state.PlayerProfile;

import app.voice.store.VoiceDatabaseHelper;

import tasks.ImageSaveTask;

import util.ImageLoadOptions;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

public class MatchHistoryDialog extends DialogFragment {
    public static final int DEFAULT_VALUE = 0;
    /**
     * Stays null until onViewCreated assigns it. applyProfiles checks for this, but
     * onHistoryLoaded uses it directly, so it needs the view to exist first.
     */
    private MatchHistoryAdapter adapter = null;

    /**
     * Sets the records first, then overlays profiles from ListHelper.profileCache; the order
     * matters because updateProfiles returns at once while items is null. A null or empty list
     * leaves the empty-text view visible with the no-data message; otherwise that view is hidden.
     */
    public static void onHistoryLoaded(MatchHistoryDialog dialog, TextView emptyText, ArrayList list) {
        dialog.adapter.setItems(list);
        dialog.applyProfiles(ListHelper.profileCache);
        if (list != null && list.size() != 0) {
            emptyText.setVisibility(View.GONE);
        } else {
            emptyText.setText(R.string.error_no_data);
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Sizes the window in onStart, once the dialog exists: 80% of index 0 for width and 75% of
        // index 1 for height, rounded. For example, 1080 by 2340 gives 864 by 1755.
        android.view.WindowManager.LayoutParams params = requireDialog().getWindow().getAttributes();
        int[] screenSize = CommonUtils.getScreenSize(getActivity());

        params.width = Math.round(screenSize[0] * 0.80f);
        params.height = Math.round(screenSize[1] * 0.75f);

        requireDialog().getWindow().setAttributes(params);
        // Clears the default window background so only the inflated layout draws behind the
        // content.
        requireDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((TextView) view.findViewById(android.R.id.title)).setText(R.string.match_history);
        TextView emptyText = (TextView) view.findViewById(android.R.id.text1);
        // Placeholder until the history result arrives; onHistoryLoaded then either hides it or
        // swaps in the no-data text.
        emptyText.setText(R.string.please_wait);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(android.R.id.list);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        // The adapter field is assigned only here, so nothing can use it before the view is
        // created.
        recyclerView.setAdapter(adapter = new MatchHistoryAdapter(getActivity()));

        final SQLiteDatabase db = VoiceDatabaseHelper.getInstance(getActivity()).getReadableDatabase();
        final String videoId = UserPrefs.getVideoId(getActivity());
        final PlayerStats user = BetPrefs.user;
        // The table name joins "domino" with the user's video id, so each video id reads its own
        // history table.
        final String table = ImageLoadOptions.concat("domino", videoId);
        final GameHistoryDb dao = new GameHistoryDb(db, table);
        final MutableLiveData<ArrayList<GameHistoryDb.Record>> liveData = new MutableLiveData<>();
        // The load runs on Config.executor, off the main thread, and hands results back through
        // liveData. Observing with the view lifecycle owner means the observer is removed once
        // this view is destroyed.
        Config.executor.execute(new ImageSaveTask(this , dao,liveData,7));
        liveData.observe(getViewLifecycleOwner(), new UiObserver(this, emptyText, 1));
        view.findViewById(R.id.iv_close).setOnClickListener(new FragmentClick(this, 1));
    }

    /**
     * Does nothing if the adapter does not exist yet or no profile map is available.
     */
    public final void applyProfiles(HashMap<String, PlayerProfile> profiles) {
        if (adapter != null && profiles != null) {
            adapter.updateProfiles(profiles);
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity(), R.style.ThemeOverlay_AppCompat_Dialog);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_domino_history, container, false);
    }

    /**
     * Binds history records to grid cells. The user's own id, read once in the constructor,
     * decides which player in each record is treated as the opponent.
     */
    static final class MatchHistoryAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        private ArrayList<GameHistoryDb.Record> items = null;
        private final Activity activity;
        private final String ownId;

        public MatchHistoryAdapter(FragmentActivity activity) {
            this.activity = activity;
            this.inflater = LayoutInflater.from(activity);
            this.ownId = UserPrefs.getVideoId(activity);
            // Stable ids are declared, and getItemId uses the row position itself as the id.
            setHasStableIds(true);
        }

        public final void setItems(ArrayList<GameHistoryDb.Record> items) {
            this.items = items;
            // Every replacement rebinds all rows; no diffing is done.
            notifyDataSetChanged();
        }

        /**
         * Each player whose id has a cached profile is replaced by a new Player built from the
         * profile's handle, name, image URL, gems and country. The stored tier, secondGold and exp
         * are carried over. Players with no profile keep their stored data, and a null list is
         * ignored.
         */
        public final void updateProfiles(HashMap<String, PlayerProfile> profiles) {
            if (this.items == null) return;
            for (GameHistoryDb.Record record : items) {
                for (int i = 0; i < record.players.length; i++) {
                    GameHistoryDb.Player player = record.players[i];
                    final String id = player.id;
                    if (profiles.containsKey(id)) {
                        final PlayerProfile profile = profiles.get(id);
                        record.players[i] = new GameHistoryDb.Player(profile.getHandle(), profile.getName(), profile.getImageUrl(), profile.gems, profile.getCountry(), player.tier, player.secondGold, player.exp);
                    }
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final HistoryViewHolder viewHolder = (HistoryViewHolder) holder;
            // If players[0] is the user, players[1] supplies the avatar; otherwise players[0]
            // does. With exactly two players the cell shows that player's name and hides the
            // result icon. With more players it shows a win or lose title and the icon instead.
            final GameHistoryDb.Record item = items.get(position);
            // Determine Avatar & Name
            if (item.players[0].id.equals(ownId)) {
                ((ImageRequestManager) Glide.with(activity)).load(AvatarUrls.toUrl(item.players[1].imageUrl)).circleCrop().into(viewHolder.avatar);
                if(item.players.length == 2){
                    viewHolder.titleText.setText(item.players[1].name);
                    viewHolder.resultIcon.setVisibility(View.GONE);
                }
                else {
                    // Only wins == 1 counts as a win; 0 or any other value shows the lose title.
                    viewHolder.titleText.setText(item.wins == 1 ? R.string.title_win : R.string.title_lose);
                    viewHolder.resultIcon.setVisibility(View.VISIBLE);
                }
            } else {
                ((ImageRequestManager) Glide.with(activity)).load(AvatarUrls.toUrl(item.players[0].imageUrl)).circleCrop().into(viewHolder.avatar);
                if(item.players.length == 2){
                    viewHolder.titleText.setText(item.players[0].name);
                    viewHolder.resultIcon.setVisibility(View.GONE);
                }
                else {
                    viewHolder.titleText.setText(item.wins == 1 ? R.string.title_win : R.string.title_lose);
                    viewHolder.resultIcon.setVisibility(View.VISIBLE);
                }
            }
            // Determine Amount & Color
            if (item.wins == 1) { // WINNER
                // Winnings are shown as twice the stake less 5%, rounded: gold 1000 gives 1000 * 2
                // * 0.95 = 1900, shown as "+" followed by the compact form of 1900.
                int win = Math.round(item.gold * 2 * 0.95f);
                viewHolder.coinsText.setTextColor(ContextCompat.getColor(activity, R.color.coins));
                viewHolder.coinsText.setText(ImageLoadOptions.newBuilder("+").append(GameUtils.formatCompact(win)).toString());
                viewHolder.coinsText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.coin_small, 0);
            } else { // LOSER
                // A loss shows the stake itself with a minus sign, a fixed opaque colour and the
                // gray coin.
                viewHolder.coinsText.setTextColor(0xFFFFB644);
                viewHolder.coinsText.setText(ImageLoadOptions.newBuilder("-").append(GameUtils.formatCompact(item.gold)).toString());
                viewHolder.coinsText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.coin_small_gray, 0);
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = inflater.inflate(R.layout.item_domino_history, parent, false);
            final HistoryViewHolder holder = new HistoryViewHolder(v);
            // One listener is made per holder when it is created, not on each bind.
            v.setOnClickListener(new ActionClickListener(0, this, holder));
            return holder;
        }

        /**
         * Reads the holder's current adapter position at click time rather than a position saved
         * at bind time, so a recycled holder maps to the record it now shows.
         */
        public static void onItemClick(MatchHistoryAdapter adapter, HistoryViewHolder holder) {
            int pos = holder.getAdapterPosition();
            // getAdapterPosition gives -1 when the holder has no current position, such as during
            // a pending layout update; such clicks are ignored.
            if (pos >= 0) {
                final GameHistoryDb.Record record = adapter.items.get(pos);
                if (record.players.length == 2) {
                    final GameHistoryDb.Player opp;
                    if (record.players[0].id.equals(adapter.ownId)) {
                        opp = record.players[1];
                    } else {
                        opp = record.players[0];
                    }
                    // Passes the opponent's name, image URL and country in that order, together
                    // with the opponent's id and gender.
                    final String[] ownerInfo = {opp.name, opp.imageUrl, opp.country};
                    PlayerCache.showProfileFor(adapter.activity, opp.id, ownerInfo, opp.gender);
                } else {
                    // Every player is turned into JSON for the end dialog. A player whose toJson
                    // throws is logged and left out, so the dialog can get fewer entries than the
                    // match had.
                    ArrayList endDatas = new ArrayList<>();
                    for (GameHistoryDb.Player item : adapter.items.get(pos).players) {
                        try {
                            endDatas.add(item.toJson());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Only wins == 1 marks the user as winner; the dialog also receives the user's
                    // id and the clicked record through ForwardingCallback.
                    boolean isWinner = adapter.items.get(pos).wins == 1;
                    RoundEndDialogFragment.showGameEndDialog(adapter.activity, endDatas, adapter.ownId, isWinner, false, new NoOpClickListener(), new ForwardingCallback(adapter,record));
                }
            }
        }

        /**
         * Opens the profile of every player in the record whose id equals playerId. No match does
         * nothing, and a duplicated id opens more than once.
         */
        public static void onPlayerClick(MatchHistoryAdapter adapter, GameHistoryDb.Record record, String playerId) {
            for (GameHistoryDb.Player player : record.players) {
                if (player.id.equals(playerId)) {
                    final String[] ownerInfo = {player.name, player.imageUrl, player.country};
                    PlayerCache.showProfileFor(adapter.activity, player.id, ownerInfo, player.gender);
                }
            }
        }

        @Override
        public final int getItemCount() {
            // Before any load, items is null and the grid shows zero rows.
            return items == null ? 0 : items.size();
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }
    }

    /**
     * Holds the four views of one grid cell, found by framework ids in item_domino_history, so
     * binding does not search the view tree again.
     */
    static final class HistoryViewHolder extends RecyclerView.ViewHolder {
        public final ImageView avatar;
        public final TextView titleText;
        public final TextView coinsText;
        public final ImageView resultIcon;

        public HistoryViewHolder(View v) {
            super(v);
            avatar = (ImageView) v.findViewById(android.R.id.icon);
            titleText = (TextView) v.findViewById(android.R.id.text1);
            coinsText = (TextView) v.findViewById(android.R.id.text2);
            resultIcon = (ImageView) v.findViewById(android.R.id.hint);
        }
    }
}
