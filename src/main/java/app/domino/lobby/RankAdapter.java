/*
 * Fills a RecyclerView with one leaderboard, the game list for type 1 or the rank list otherwise,
 * read live from RankRequest's static name and score lists. Row 0 is a header for the first three
 * entries and each later row shows one entry, so adapter position p maps to data index p + 2. The
 * constructor requests the first page, and binding the last row requests the next one.
 * onPageLoaded refreshes on success and asks PlayerCache for missing players; onPlayersLoaded
 * refreshes again on the UI thread. A RankDecoration outlines the current user's header badge or
 * list row.
 */
package app.domino.lobby;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import animation.CommonUtils;

import app.provider.ResultDispatcher;

import app.voice.chatroom.R;

import com.bumptech.glide.Glide;
import com.ui.GameUtils;
import com.velbetro.sayhi.UserPrefs;

import listener.GameListenerBase;

import imaging.ImageOptions;

import java.util.ArrayList;

public final class RankAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for Glide, for runOnUiThread and for opening profiles.
     */
    private final Activity activity;

    // 数据获取完成后的回调
    private DispatchCallback updateCallback;

    /**
     * Shared by every page request this adapter makes, from the constructor and from
     * onBindViewHolder.
     */
    private final ResultDispatcher loadCallback;

    /**
     * 1 selects the game lists and requestGamePage; any other value selects the rank lists and
     * requestRankPage.
     */
    private final int rankType;
    private final RankDecoration decoration;
    private final LayoutInflater inflater;
    // 正在加载排名
    private boolean loading = false;
    // Offset of the last page request; -1 lets the next bind of the last row request again.
    private int requestedOffset = -1;

    public RankAdapter(int type, Activity activity) {
        loadCallback = new ResultDispatcher(this, 3);
        this.activity = activity;
        this.inflater = activity.getLayoutInflater();
        // Marked loading at offset 0 before the first request, so binding the last row can't ask
        // for the first page again while it is pending.
        loading = true;
        requestedOffset = 0;
        this.rankType = type;
        if (type == 1) {
            RankRequest.requestGamePage(0, activity, loadCallback);
        } else {
            RankRequest.requestRankPage(0, activity, loadCallback);
        }
        // Ids are the positions themselves, as getItemId shows.
        setHasStableIds(true);
        {
            updateCallback = new DispatchCallback(this, 0);
        }
        // The decoration reaches back to this adapter through the GameListenerBase target to call
        // findSelfRank.
        decoration = new RankDecoration(activity, new GameListenerBase(this, 21));
    }

    public static void notifyUpdate(RankAdapter adapter, int code) {
        DispatchCallback callback = adapter.updateCallback;
        // Forwards the code with no data, and does nothing while there is no callback.
        if (callback != null) {
            callback.onResult(code, null);
        }
    }

    // 一页排名加载完成: 刷新列表并补全缺少的玩家资料
    public static void onPageLoaded(RankAdapter adapter, int code) {
        try {
            // Cleared whatever the code, so the next bind of the last row may request again.
            adapter.loading = false;
            if (code != 0) {
                // -1 never equals a list size, so after a failure the next bind of the last row
                // retries the same offset.
                adapter.requestedOffset = -1;
            }
            if (code == 0) {
                adapter.notifyDataSetChanged();
            }
            // Runs for every code, failures included, with the names loaded so far.
            PlayerCache.fetchMissingPlayers(adapter.getRankNames(), new DispatchCallback(adapter, 1));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onPlayersLoaded(RankAdapter adapter, int code) {
        // Only code 0 refreshes; the refresh is posted to the UI thread through runOnUiThread.
        if (code == 0) {
            try {
                adapter.activity.runOnUiThread(adapter::notifyDataSetChanged);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 查找自己在该行中的位置, 不在则返回 -1
    public static int findSelfRank(RankAdapter adapter, int position) {
        // For the header (position 0) returns the user's index 0 to 2 among the first three names;
        // for a list row returns 0 when the name at position + 2 is the user, e.g. position 4
        // checks index 6. Otherwise, or on any exception such as an index out of range, it returns
        // -1.
        try {
            ArrayList<String> data = adapter.getRankNames();
            if (position == 0) {
                // Math.min stops lists shorter than three from being read past their end.
                for (int i = 0; i < Math.min(3, data.size()); i++) {
                    if (data.get(i).equals(UserPrefs.getVideoId(adapter.activity))) {
                        return i;
                    }
                }
                return -1;
            }
            if (data.get(position + 2).equals(UserPrefs.getVideoId(adapter.activity))) {
                return 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public static void showProfile(RankAdapter adapter, String name) {
        PlayerCache.showProfile(adapter.activity, name);
    }

    private static void detachDecorations(final RecyclerView rv) {
        // Walks from the last index down, so removing index i doesn't shift the indices still to
        // be visited.
        for (int i = rv.getItemDecorationCount(); --i >= 0;) {
            final var child = rv.getItemDecorationAt(i);
            // Only RankDecoration instances are removed; other decorations stay.
            if (child instanceof RankDecoration) {
                rv.removeItemDecorationAt(i);
            }
        }
    }

    @Override
    public final void onAttachedToRecyclerView(final RecyclerView recyclerView) {
        // Removing any earlier RankDecoration first keeps a reattached RecyclerView from drawing
        // the outline twice.
        detachDecorations(recyclerView);
        recyclerView.addItemDecoration(decoration);
    }

    @Override
    public final void onDetachedFromRecyclerView(final RecyclerView recyclerView) {
        detachDecorations(recyclerView);
    }

    @Override
    public final int getItemCount() {
        final var data = getRankNames();
        // With no list loaded there are no rows, not even the header.
        if (data == null) {
            return 0;
        }
        // Fewer than four names fit in the header, giving one row; otherwise it is the header plus
        // one row per name from index 3, e.g. 10 names give 1 + 7 = 8 rows.
        return data.size() < 4 ? 1 : data.size() - 2;
    }

    /**
     * Draws an outline over the current user's entry after the rows are drawn.
     */
    public static final class RankDecoration extends RecyclerView.ItemDecoration {
        public interface RankHost {}
        private final RankHost host;
        /**
         * 3dp in pixels, used both as the stroke width and as the side inset of a row outline.
         */
        private final int strokeInset;
        private final Paint paint;
        /**
         * Scratch rectangles reused on every draw; being static, all instances share them.
         */
        private final static RectF rectF = new RectF();
        private final static Rect rect = new Rect();
        public RankDecoration(final Context context, final GameListenerBase host) {
            this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            this.paint.setColor(ContextCompat.getColor(context, R.color.coins));
            this.paint.setStyle(Paint.Style.STROKE);
            this.strokeInset = CommonUtils.dpToPx(3, context);
            this.paint.setStrokeWidth(this.strokeInset);
            this.host = host;
        }

        @Override
        public final void onDrawOver(Canvas c, RecyclerView rv, RecyclerView.State state) {
            // Only attached children are visited, so only visible rows are outlined.
            for (int i = 0, len = rv.getChildCount(); i < len; i++) {
                var view = rv.getChildAt(i);
                int anim = rv.getChildAdapterPosition(view);
                // anim is the adapter position: the header gets a badge outline and other rows get
                // a row outline.
                if (anim == 0) {
                    int top3Pos = findSelfRank(
                            (RankAdapter) ((GameListenerBase) host).target, anim);
                    int[] rankBadgeIds = {
                            R.id.rank1,
                            R.id.rank2,
                            R.id.rank3
                    };
                    // -1 means the user is not among the top three, so no badge is drawn.
                    if (top3Pos >= 0 && top3Pos < 3) {
                        View badge = view.findViewById(rankBadgeIds[top3Pos]);
                        // The badge's bounds are local to the badge;
                        // offsetDescendantRectToMyCoords moves them into RecyclerView coordinates
                        // to match the canvas.
                        badge.getDrawingRect(rect);
                        rv.offsetDescendantRectToMyCoords(badge, rect);

                        rectF.set(rect.left, (float) rect.top,
                                (float) (rect.left + badge.getWidth()),
                                (float) (rect.top + badge.getHeight()));
                        // Zero radii give square corners around the badge.
                        c.drawRoundRect(rectF, 0, 0,
                                paint);
                    }
                } else {
                    int selfRank = findSelfRank((RankAdapter) ((GameListenerBase) host).target, anim);
                    if (selfRank >= 0) {
                        // Inset by the stroke width on both sides. The corner radius is 20% of the
                        // shorter side, e.g. a 1000 by 200 px row gives 40 px.
                        rectF.set(view.getLeft() + strokeInset,
                                view.getTop(),
                                view.getRight() - strokeInset,
                                view.getBottom());
                        final float r =
                                Math.min(view.getHeight(), view.getWidth()) * 0.2f;
                        c.drawRoundRect(rectF, r, r, paint);
                    }
                }
            }
        }
    }

    // 【核心计算】获取某个位置的排名
    // 逻辑：同分同名次
    private static int getDisplayRank(ArrayList<Long> scores, int currentIndex, long score) {
        // 往前找第一个分数更高的位置
        for (int i = currentIndex - 1; i >= 0; i--) {
            // Scans back for the nearest higher score and returns its index + 2, or 1 if there is
            // none, so with scores in descending order ties share a rank. E.g. for 90, 80, 80, 70:
            // index 2 stops at index 0 and gives 2, index 3 stops at index 2 and gives 4, and
            // index 0 gives 1.
            if (score < scores.get(i)) {
                return i + 2;
            }
        }
        return 1;
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int pos) {
        var holder = (RankViewHolder) viewHolder;
        // 获取当前数据源 (players 都一样)
        var data = getRankNames();
        // Matches the list getRankNames picks; RankRequest appends a name and its score together,
        // so equal indices match.
        var scores = this.rankType == 1 ?
                RankRequest.gameScores : RankRequest.rankScores;

        if (pos == 0) {
            // [Top 3] 填充头部
            // 这里我们遍历前3名
            // 总人数如果不足3，防止越界
            int limit = Math.min(data.size(), 3);
            // Header slot ids, indexed by the entry's position 0 to 2.
            int[] nameTvs = {R.id.nameTv1, R.id.nameTv2, R.id.nameTv3};
            int[] ivs = {R.id.iv_1, R.id.iv_2, R.id.iv_3};
            int[] scoreTvs = {R.id.tv_rank1, R.id.tv_rank2, R.id.tv_rank3};
            int[] earningsTvs = {R.id.tv_earnings1, R.id.tv_earnings2, R.id.tv_earnings3};


            for (int i = 0; i < limit; i++) {
                final var p = PlayerCache.getPlayer(data.get(i));
                // A player not yet cached gets an empty name and a cleared image, so a recycled
                // view doesn't keep a previous player's data.
                if (p == null) {
                    TextView tv = holder.itemView.findViewById(nameTvs[i]);
                    tv.setText("");
                    ImageView ic = holder.itemView.findViewById(ivs[i]);
                    Glide.with(activity).clear(ic);
                } else {
                    TextView tv = holder.itemView.findViewById(nameTvs[i]);
                    tv.setText(p.nickname);
                    ImageView ic = holder.itemView.findViewById(ivs[i]);
                    Glide.with(activity)
                            .load(p.getIconUrl())
                            .circleCrop()
                            .apply(ImageOptions.defaults())
                            .into(ic);
                }
                // Listeners are replaced on every bind so clicks follow the current names rather
                // than those seen at creation.
                var l = new DialogClick(4, this, data.get(i));
                holder.itemView.findViewById(nameTvs[i]).setOnClickListener(l);
                holder.itemView.findViewById(ivs[i]).setOnClickListener(l);
                // Ranks are computed against the whole score list, so a tie with a later entry
                // still shares a number.
                long earnings = scores.get(i);
                int n = getDisplayRank(scores, i, earnings);
                {
                    TextView tv = holder.itemView.findViewById(scoreTvs[i]);
                    tv.setText(String.valueOf(n));
                }
                {
                    TextView tv = holder.itemView.findViewById(earningsTvs[i]);
                    tv.setText(GameUtils.formatCompact(earnings));
                }
            }
            // Slots beyond the loaded names lose their listeners, so tapping an empty slot opens
            // nothing.
            for (int i = limit; i < 3; i++) {
                holder.itemView.findViewById(nameTvs[i]).setOnClickListener(null);
                holder.itemView.findViewById(ivs[i]).setOnClickListener(null);
            }
        } else {
            // [List] 填充列表
            // 列表从第4名开始 (Index 3)
            // pos 1 -> Index 3, pos 2 -> Index 4 ...
            int realIndex = pos + 2;
            // List rows start at data index 3 because indices 0 to 2 live in the header.
            var name = data.get(realIndex);
            final long earnings = scores.get(realIndex);
            final var p = PlayerCache.getPlayer(name);
            if (p == null) {
                holder.nameView.setText("");
                // Clearing the avatar stops a recycled row from showing the previous player's
                // image.
                Glide.with(activity).clear(holder.avatar);
            } else {
                holder.nameView.setText(p.nickname);
                Glide.with(activity)
                    .load(p.getIconUrl())
                    .placeholder(R.drawable.question_icon)
                    .circleCrop()
                    .apply(ImageOptions.defaults())
                    .into(holder.avatar);
            }
            // Same tie rule as the header, using the full data index.
            int n = getDisplayRank(scores, realIndex, earnings);
            holder.rankView.setText(String.valueOf(n));
            holder.earningsView.setText(GameUtils.formatCompact(earnings));
        }

        // 检查加载更多
        if (pos == (getItemCount() - 1)
                && !loading && (data == null ? 0 : data.size()) != requestedOffset) {
            // 计算下一页的起始偏移量
            // 关键点：偏移量应该是 "数据列表的长度"，而不是 "UI列表位置"
            int currentDataCount = data == null ? 0 : data.size();
            if (this.rankType == 1) {
                RankRequest.requestGamePage(currentDataCount, activity, loadCallback);
            } else {
                RankRequest.requestRankPage(currentDataCount, activity, loadCallback);
            }
            // Both are set after the request call, recording the offset just asked for.
            loading = true;
            requestedOffset = currentDataCount;
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(
            ViewGroup parent, int viewType) {
        RankViewHolder holder;

        // View type 0 is the header layout; all other rows use the list layout.
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.item_rank_top3_large, parent, false);
            // false: the header holder keeps no row views and takes no row click; its slots are
            // found by id when bound.
            holder = new RankViewHolder(view, false);

            int[] nameTvs = {R.id.nameTv1, R.id.nameTv2, R.id.nameTv3};
            int[] ivs = {R.id.iv_1, R.id.iv_2, R.id.iv_3};

            // May be null or short here, so listeners are set only for names that exist.
            var data = getRankNames();

            // Slots with no name get no listener. onBindViewHolder replaces these listeners with
            // the current names.
            for (int i = 0; i < 3; i++) {
                if (data == null || i >= data.size()) {
                    continue;
                }

                final String name = data.get(i);
                var l = new DialogClick(4, this, name);
                view.findViewById(nameTvs[i]).setOnClickListener(l);
                view.findViewById(ivs[i]).setOnClickListener(l);
            }
        } else {
            View view = inflater.inflate(R.layout.item_rank_list_default, parent, false);
            holder = new RankViewHolder(view, true);
        }
        return holder;
    }

    @Override
    public final long getItemId(int position) {
        // The position doubles as the stable id declared in the constructor.
        return position;
    }

    @Override
    public final int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    /**
     * Returns the shared static list itself, possibly null before the first page, so it reflects
     * pages that RankRequest appends later.
     */
    private ArrayList<String> getRankNames() {
        return this.rankType == 1 ?
                RankRequest.gameNames : RankRequest.rankNames;
    }

    // --- ViewHolder ---
    final class RankViewHolder
            extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Filled only for list rows; header holders leave these null.
         */
        TextView nameView;
        TextView earningsView, rankView;
        ImageView avatar;
        RankViewHolder(View view, boolean buttonInside) {
            super(view);
            if (buttonInside) {
                avatar = view.findViewById(R.id.iv);
                nameView = view.findViewById(R.id.tv);
                earningsView = view.findViewById(R.id.tv_earnings);
                rankView = view.findViewById(R.id.rank);

                // Only list rows take row clicks; header slots get their own listeners in
                // onCreateViewHolder and onBindViewHolder.
                view.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View view) {
            try {
                // NO_POSITION means the row isn't bound to a current position, so the click is
                // ignored.
                int position = getBindingAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                // 前三直接调用头部的点击
                if (position == 0) {
                    return;
                }

                // 获取数据
                var username = getRankNames().get(position + 2);

                PlayerCache.showProfile(activity, username);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
