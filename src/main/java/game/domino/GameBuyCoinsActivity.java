/*
 * Shows a coin shop as a three-column grid of six packs, and starts a BillingManager purchase for
 * the tapped pack's SKU. Purchase results come back as sticky EventBus events of type 0, received
 * only between onStart and onStop. These events either animate the coins gained or park the amount
 * in ListHelper.pendingCoins. A first-recharge panel stays visible while bit 4 of the user's utime
 * is clear. The static submitBuyRequest sends a purchase to the server and stores the returned
 * gold, time and utime in BetPrefs.
 */
package game.domino;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.voice.chatroom.R;

import app.domino.lobby.BetPrefs;
import app.domino.lobby.ProfileRequest;
import app.domino.lobby.GameRoomManager;
import app.domino.lobby.ListHelper;
import app.net.ApiRequest;

import animation.BillingManager;
import animation.ChatNavigation;
import animation.ShareUtils;
import animation.NetUtils;
import callback.ResultCallback;

import com.ui.CustomTextView;
import com.ui.GameUtils;
import com.ui.MessageEvent;
import com.ui.SoundManager;
import com.velbetro.sayhi.UserPrefs;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GameBuyCoinsActivity extends Activity implements View.OnClickListener {

    /**
     * Container that the coin-gain animation is drawn over.
     */
    private RelativeLayout totalLayout;

    /**
     * Set in onCreate before the adapter is attached, so item clicks always find it assigned.
     */
    private BillingManager coinStore;

    /**
     * ZERO > 0 is always false; the code passes that expression wherever a false flag is needed.
     */
    public static final int ZERO = 0;

    /**
     * Binds exactly six fixed positions. Each position indexes priceLabels,
     * BillingManager.COIN_SKUS and the coin drawables, so all of them need at least six entries in
     * the same order.
     */
    public final static class GoodsAdapter extends RecyclerView.Adapter implements View.OnClickListener {
        private final GameBuyCoinsActivity activity;
        private final LayoutInflater inflater;
        private final String[] priceLabels;


        GoodsAdapter(GameBuyCoinsActivity activity) {
            this.activity = activity;
            this.inflater = activity.getLayoutInflater();
            // Coin amounts shown as each pack's title, in the same order as COIN_SKUS.
            this.priceLabels = new String[]{"35.0K", "120K", "777.7K", "2.7M", "7.7M", "27.7M"};
            // Stable ids are the positions themselves, as returned by getItemId.
            setHasStableIds(true);
        }


        @Override
        public void onClick(View v) {
            // One listener serves every row; the row's position was stored as its tag in
            // onBindViewHolder and picks the SKU here.
            int index = ((Integer) v.getTag()).intValue();
            String sku = BillingManager.COIN_SKUS[index];
            final BillingManager coinStore = getCoinStore(activity);
            coinStore.purchaseCoins(activity, sku);
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewTy) {
            // RecyclerView attaches the row itself, so the inflated view is not added to parent.
            final ViewGroup v = (ViewGroup) inflater.inflate(R.layout.item_shop, parent, ZERO > 0);
            final GoodsViewHolder holder = new GoodsViewHolder(v);
            v.setOnClickListener(this);
            return holder;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final GoodsViewHolder h = (GoodsViewHolder) holder;
            final ViewGroup v = (ViewGroup) h.itemView;
            // The tag is rewritten on every bind because holders are recycled across positions.
            v.setTag(Integer.valueOf(position));
            h.titleView.setText(priceLabels[position]);
            String sku = BillingManager.COIN_SKUS[position];
            // The price shows only once BillingManager has product details for the SKU; until then
            // it is blank.
            h.priceView.setText(BillingManager.productInfoMap.containsKey(sku) ?
                    BillingManager.productInfoMap.get(sku).price : "");
            // Position 2 gets the Popular label and position 5 gets BEST; the others get an empty
            // label, which hides it.
            switch (position) {
                case 2:
                    bindLabel(h, "Popular", position);
                    break;
                case 5:
                    bindLabel(h, "BEST", position);
                    break;
                default:
                    bindLabel(h, "", position);
                    break;
            }
        }

        /**
         * Visibility is set on every call, both shown and hidden, because a recycled holder may
         * still carry the label from another position.
         */
        private void bindLabel(GoodsViewHolder holder, String text, int position) {
            final int[] coinImages = {
                    R.drawable.coin1, R.drawable.coin2, R.drawable.coin3,
                    R.drawable.coin4, R.drawable.coin5, R.drawable.coin6
            };

            holder.coinIcon.setImageResource(coinImages[position]);
            // The iv image is always cleared, so only the per-position coin icon is visible.
            holder.coinImage.setImageDrawable(null);

            TextView v = holder.flagView;
            if (TextUtils.isEmpty(text)) {
                v.setVisibility(View.GONE);
                holder.typeView.setVisibility(View.GONE);
                return;
            }

            v.setText(text);
            // The background is chosen from the text just set, so only the two exact strings
            // Popular and BEST get a drawable.
            if (v.getText().equals("Popular")) {
                holder.typeView.setBackground(ContextCompat.getDrawable(activity, R.drawable.label_popular));
            }
            if (v.getText().equals("BEST")) {
                holder.typeView.setBackground(ContextCompat.getDrawable(activity, R.drawable.label_best));
            }
            v.setVisibility(View.VISIBLE);
            holder.typeView.setVisibility(View.VISIBLE);
        }

        @Override
        public final int getItemCount() {
            // Fixed at six to match priceLabels, the coin drawables and the indexes used into
            // COIN_SKUS.
            return 6;
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        static final class GoodsViewHolder extends RecyclerView.ViewHolder {
            TextView titleView, flagView, priceView;
            ImageView coinImage, coinIcon;

            CustomTextView typeView;

            GoodsViewHolder(ViewGroup v) {
                super(v);
                titleView = (TextView) v.findViewById(R.id.tv_title);
                flagView = (TextView) v.findViewById(R.id.tv_flag);
                priceView = (TextView) v.findViewById(R.id.price);
                coinImage = (ImageView) v.findViewById(R.id.iv);
                typeView = (CustomTextView) v.findViewById(R.id.tv_type);
                coinIcon = (ImageView) v.findViewById(R.id.iv_coin);
            }
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        NetUtils.setTransparentStatusBar(this, true);
        ShareUtils.setActivityDimAmount(this, 0.5f);

        setContentView(R.layout.fragment_shop);

        totalLayout = findViewById(R.id.layout_total);

        // Must be assigned before the adapter can receive clicks, since GoodsAdapter reads it
        // through getCoinStore.
        coinStore = BillingManager.getInstance(this);

        RecyclerView rv = findViewById(R.id.rv_goods);
        // Three columns give two rows for the six packs.
        rv.setLayoutManager(new GridLayoutManager(this, 3));
        rv.setAdapter(new GoodsAdapter(this));

        // the first-recharge offer is shown while bit 4 of the user's flags is not set
        boolean isFirstPay = BetPrefs.user != null ? (BetPrefs.user.utime >> 4 & 0x1) == ZERO : false;
        // Example: utime 16 gives (16 >> 4) & 1 = 1, so the panel is hidden; utime 15 gives 0, so
        // it shows "+" and the points, for example "+500". When no user is loaded, the panel is
        // also hidden.
        if (!isFirstPay) {
            findViewById(R.id.layout_first_recharge).setVisibility(View.GONE);
        } else {
            ((TextView) findViewById(R.id.tv_first_buy_rewards)).setText(BetPrefs.user == null ? "" :
                    new StringBuilder("+").append(BetPrefs.user.points).toString());
        }
        ((TextView) findViewById(R.id.bt_video_rewards)).setText(R.string.get_free_coins);
    }


    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // Only the close button is handled; it finishes the activity with a fade in both
        // directions.
        if (id == R.id.iv_close) {
            finishAfterTransition();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu m) {
        final boolean b = super.onCreateOptionsMenu(m);
        return b;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The second argument is false, from ZERO > 0.
                ChatNavigation.finishWithTransition(this, ZERO > 0);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected final void onPause() {
        super.onPause();
    }


    @Override
    protected final void onResume() {
        super.onResume();
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Because the subscriber is sticky, an event posted while the activity was stopped is
        // delivered again when it registers here.
        EventBus.getDefault().register(this);
    }

    @Override
    public final void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected final void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Background music stops when the user leaves through home or a similar action.
        SoundManager.stopMusic();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(MessageEvent m) {
        // Only type 0 is handled. It is removed from the sticky store so that the next
        // registration in onStart does not deliver it twice.
        if (m.type == 0) {
            EventBus.getDefault().removeStickyEvent(m);

            // utime can change through submitBuyRequest, so the first-recharge check is repeated
            // and the panel is hidden once the bit is set; it is never re-shown here.
            boolean isFirstPay = BetPrefs.user != null ? (BetPrefs.user.utime >> 4 & 0x1) == ZERO : false;
            if (!isFirstPay) {
                findViewById(R.id.layout_first_recharge).setVisibility(View.GONE);
            }
            try {
                Object obj = m.object;
                if (obj != null) {
                    // A payload that is not an Integer throws ClassCastException, which the catch
                    // below prints.
                    int points = (Integer) obj;
                    // Coins are shown here only when the amount is positive and the event is
                    // marked consumed. Otherwise the amount is parked in ListHelper.pendingCoins,
                    // which PlaybackRunnable shows later if it is above zero.
                    if ((points > ZERO) & m.consumed) {
                        GameUtils.showCoinGain(this, points, totalLayout);
                        SoundManager.playSoundAsync(R.raw.score_me, this);
                    } else {
                        // This assigns rather than adds, so a later parked amount replaces an
                        // earlier one; zero and negative amounts are stored too, and the
                        // ListHelper screen ignores them.
                        ListHelper.pendingCoins = points;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Used by GoodsAdapter to reach the billing instance of the activity that owns it.
     */
    static BillingManager getCoinStore(GameBuyCoinsActivity activity) {
        return activity.coinStore;
    }

    /**
     * Reports 159 through cb when no user id is found in GameRoomManager or UserPrefs, and 127
     * when there is no session key. Otherwise it reports the request's own result code and
     * response.
     */
    public static void submitBuyRequest(Context context, ResultCallback cb, String sku) {
        try {
            // Falls back to the id from UserPrefs when the room manager has no uid.
            String userId = GameRoomManager.getInstance(context).myUid;
            if (userId == null) {
                userId = UserPrefs.getVideoId(context);
            }
            if (userId == null) {
                cb.onResult(159, null);
                return;
            }
            String sessionKey = ProfileRequest.sessionKey;
            if (sessionKey == null) {
                cb.onResult(127, null);
                return;
            }
            ApiRequest request = new SayHiRequest(sku, userId, sessionKey);
            // The request runs within this call; 0 means success.
            final int rc = request.execute();
            if (rc == 0) {
                // On success ts and gold are read with getLong, which throws if either is missing,
                // so cb is then not reached.
                long now = request.response.getLong("ts");
                final long gold = request.response.getLong("gold");
                BetPrefs.recordTime(gold, now);

                // utime is replaced only when a user is loaded and the response has "ut"; its bit
                // 4 drives the first-recharge panel.
                if (BetPrefs.user != null && request.response.has("ut")) {
                    final long serverUpdateTime = request.response.optLong("ut");
                    BetPrefs.user.utime = serverUpdateTime;
                }
            }
            // cb receives the response for both success and nonzero codes.
            cb.onResult(rc, request.response);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
