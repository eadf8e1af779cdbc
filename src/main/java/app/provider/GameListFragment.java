/*
 * Shows a fixed set of games as a grid of tiles and starts the chosen game when a tile is tapped.
 * GAME_KEYS drives everything: its order sets the tile positions, its length sets the item count,
 * and each key selects the title, text color, icon and background color through GameLauncher.
 * Clicks go through ClickDispatcher2 mode 0 back to GameListAdapter.onItemClick, which opens the
 * domino activity for position 0 and a mini game for every other key.
 */
package app.provider;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.voice.chatroom.R;

import game.domino.DominoGameActivity;
import game.webgame.MiniGameActivity;
import game.webgame.handlers.GameLauncher;

import imaging.ImageOptions;

public class GameListFragment extends Fragment {

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list2, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        final RecyclerView recyclerView = view.findViewById(android.R.id.list);
        final boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        getContext();
        // Six columns in landscape and two in portrait; the orientation is read only when the view
        // is created.
        final int span = isLandscape? 6 : 2;
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), span));
        recyclerView.addItemDecoration(new GameItemDecoration());
        recyclerView.setAdapter(new GameListAdapter(this));
    }

    /**
     * Order matters. onItemClick launches DominoGameActivity by position 0, not by key, so
     * "domino" must stay first. Every other entry is passed to MiniGameActivity as its key.
     */
    private static final String[] GAME_KEYS = new String[] {
            "domino",
            "carvanh",
            "copcath",
            "flapcath",
            "1",
            "jumph",
            "roadh",
            "tileh",
            "findmeh",
            "basketballh"
    };
    /**
     * Returns the shared array itself, so a caller that writes into it changes the keys the
     * adapter shows and launches.
     */
    static String[] getGameKeys(){
        return GAME_KEYS;
    }

    static final class GameListAdapter extends RecyclerView.Adapter {

        private final LayoutInflater inflater;
        private final Fragment fragment;

        public GameListAdapter(Fragment f){
            this.fragment = f;
            this.inflater = f.getLayoutInflater();
        }

        public static void onItemClick(GameListAdapter adapter, GameViewHolder holder){
            // The position is read at click time, not captured at bind time. It is negative
            // (NO_POSITION) when the holder is no longer bound, and the click is then ignored.
            int position = holder.getBindingAdapterPosition();
            if (position >= 0) {
                if(position==0){
                    adapter.fragment.startActivity(new Intent(adapter.fragment.getActivity(), DominoGameActivity.class));
                }else {
                    MiniGameActivity.start(adapter.fragment.getActivity(), GAME_KEYS[position]);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View view = inflater.inflate(R.layout.sub_item_game_view, parent, false);
            final GameViewHolder holder = new GameViewHolder(view);
            // One listener is created per holder. It reads the holder's current position on each
            // click, so a recycled holder needs no new listener.
            view.setOnClickListener(new ClickDispatcher2(0, this, holder));
            return holder;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            final GameViewHolder vh = (GameViewHolder) holder;
            // Adapter positions index GAME_KEYS directly, which is why getItemCount returns its
            // length.
            final String gameKey = GAME_KEYS[position];

            vh.title.setTextColor(GameLauncher.getTextColorFor(gameKey));

            if(TextUtils.equals(gameKey, "domino")){
                vh.title.setText(R.string.domino);
            }else if(TextUtils.equals(gameKey, "carvanh")){
                vh.title.setText(R.string.game_roche_limit);
            }else if(TextUtils.equals(gameKey, "copcath")){
                vh.title.setText(R.string.game_cop_cat);
            }else if(TextUtils.equals(gameKey, "flapcath")){
                vh.title.setText(R.string.game_flap_cat);
            }else if(TextUtils.equals(gameKey, "1")){
                vh.title.setText(R.string.cantaloupe);
            }else if(TextUtils.equals(gameKey, "jumph")){
                vh.title.setText(R.string.game_jump);
            }else if(TextUtils.equals(gameKey, "roadh")){
                vh.title.setText(R.string.game_fury_road);
            }else if(TextUtils.equals(gameKey, "tileh")){
                vh.title.setText(R.string.game_tile_master);
            }else if(TextUtils.equals(gameKey, "findmeh")){
                vh.title.setText(R.string.game_find_me);
            }else if(TextUtils.equals(gameKey, "basketballh")){
                vh.title.setText(R.string.game_basketball);
            }else {
                vh.title.setText("");
            }

            // For these two keys the image fills the whole tile background. The icon view is
            // cleared so a recycled holder shows no old icon, and BackgroundTarget falls back to
            // the key's color if the load fails.
            if(TextUtils.equals(gameKey, "basketballh") || TextUtils.equals(gameKey, "tileh")) {
                com.bumptech.glide.Glide.with(vh.icon).clear(vh.icon);
                com.bumptech.glide.Glide.with(vh.itemView)
                    .load(GameLauncher.getGameIconPath(gameKey))
                    .into(new BackgroundTarget(vh.itemView, gameKey));

            }else{
                // Other keys load into the icon view and paint the tile with the key's solid
                // color, which also replaces any background image a recycled holder got from
                // BackgroundTarget.
                com.bumptech.glide.Glide.with(vh.icon)
                        .load(GameLauncher.getGameIconPath(gameKey))
                        .apply(ImageOptions.iconOptions())
                        .into(vh.icon);
                vh.itemView.setBackgroundColor(GameLauncher.getGameColor(gameKey));
            }
        }

        @Override
        public final int getItemCount() {
            return GAME_KEYS.length;
        }
    }

    /**
     * Looks up the title and icon views once per inflated item, so binding does not search the
     * layout again.
     */
    static final class GameViewHolder extends RecyclerView.ViewHolder{
        public final TextView title;
        public final ImageView icon;
        public final View content;
        public GameViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(android.R.id.title);
            icon = itemView.findViewById(android.R.id.icon);
            content = itemView.findViewById(R.id.content);
        }
    }
}
