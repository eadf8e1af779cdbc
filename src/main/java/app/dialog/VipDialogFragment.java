/*
 * Shows a VIP subscription dialog with two pages: a simplified page with a four-row benefit list
 * and the price, and a detail page with a tabbed pager over the same four benefits. Tapping a row
 * hides the simplified page and moves the pager to that row's position, and the Back key returns
 * to the simplified page. The price and a progress spinner depend on BillingManager: if the vip
 * product is already cached when the view is created, the price shows at once; otherwise the
 * spinner stays on until an EventBus event arrives. The fragment is registered on the bus only
 * between onStart and onStop.
 */
package app.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.provider.ActionClickListener;
import app.provider.ViewClickListener;
import app.ui.listeners.ClickHandler;
import app.voice.chatroom.R;

import animation.BillingManager;
import animation.MainHandler;
import animation.ShareUtils;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import org.greenrobot.eventbus.ThreadMode;

import app.chatroom.dialog.TabLabelStrategy;

public class VipDialogFragment extends androidx.fragment.app.DialogFragment {
    /**
     * Fixed at 0 by the static initializer at the end of the class.
     */
    public static final int DEFAULT_TAB;
    /**
     * Assigned in onViewCreated, which runs before onStart registers for events, so onMessageEvent
     * finds it set.
     */
    private View rootView;
    /**
     * Obtained in onViewCreated; onSubscribeClick relies on it being set by then.
     */
    private BillingManager vipManager;
    /**
     * Mirrors the spinner. While it is true, further subscribe clicks are ignored, so only one
     * purchase is started until an event clears it.
     */
    private boolean loading = false;

    /**
     * Static entry point used by ClickListener for kinds other than 0. It starts the purchase and
     * turns the spinner on, and the flag stays true until an event with value 0 or 1 resets it.
     */
    public static void onSubscribeClick(VipDialogFragment dialogFragment, View view) {
        if (!dialogFragment.loading) {
            dialogFragment.vipManager.purchaseVip(dialogFragment.getActivity());
            dialogFragment.setLoading(view, true);
        }
    }

    /**
     * Fills both price labels from the same product price, each formatted by its own string
     * resource, and makes the per-month label the purchase trigger. Each refresh calls this again,
     * which replaces that label's click listener.
     */
    private void showPrice(View rootView, BillingManager.ProductInfo info) {
        TextView price_title = rootView.findViewById(R.id.vip_price_title);
        price_title.setText(getString(R.string.sub_price_total, info.price));
        price_title.setVisibility(View.VISIBLE);
        TextView price_now = rootView.findViewById(R.id.vip_price_now);
        price_now.setText(getString(R.string.sub_price_per_month, info.price));
        // The dialog's root is passed as the target so that setLoading searches the whole layout
        // for the progress view, not only the label.
        price_now.setOnClickListener(new ClickListener(1,this,rootView));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the dialog fragment attaches the returned view itself.
        return inflater.inflate(R.layout.dialog_vip, container, false);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Lets Back leave the detail page before the dialog closes.
        dialog.setOnKeyListener(new KeyListener(this, 0));
        return dialog;
    }

    /**
     * Runs on the main thread because it changes views. Value 1 only stops the spinner, 0 also
     * shows the vip price if BillingManager now has it, 4 dismisses the dialog, and any other
     * value is ignored.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MainHandler event) {
        switch (event.value) {
            case 1: {
                setLoading(rootView, false);
            }
            break;

            case 0: {
                setLoading(rootView, false);
                // refresh price
                if (BillingManager.productInfoMap.containsKey("vip")) {
                    final BillingManager.ProductInfo pi =
                            BillingManager.productInfoMap.get("vip");
                    showPrice(rootView, pi);
                }
            }
            break;

            case 4:
                // Allowing state loss lets the dismiss go through even when the fragment's state
                // has already been saved.
                dismissAllowingStateLoss();
                break;
        }
    }

    /**
     * The flag is set before any view is touched, so it changes even if the lookup fails. An
     * exception from a null view or a missing progress view is printed and swallowed.
     */
    public final void setLoading(View view, boolean b) {
        loading = b;
        try {
            view.findViewById(android.R.id.progress).setVisibility(b ? View.VISIBLE : View.GONE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Registration is paired with the unregister in onStop.
        org.greenrobot.eventbus.EventBus.getDefault().register(VipDialogFragment.this);
        Window window = requireDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Dims whatever lies behind the dialog to 30 percent.
        params.dimAmount = 0.3f;
        window.setAttributes(params);
        // Color 0 is fully transparent, so only the inflated layout is drawn.
        window.setBackgroundDrawable(new ColorDrawable(0));
        int[] screenSize = ShareUtils.getScreenSize(getActivity());
        // Index 0 of the screen size sets the width and index 1 the height. For example, 1080 by
        // 2340 gives a window of 810 by 1638.
        window.setLayout(Math.round(screenSize[0] * 0.75f), Math.round(screenSize[1] * 0.7f));
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Unregistering on stop means a stopped dialog receives no events and the bus stops
        // referencing it.
        org.greenrobot.eventbus.EventBus.getDefault().unregister(VipDialogFragment.this);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        final View simpleView = view.findViewById(R.id.vip_simplify);
        final View detailsView = view.findViewById(R.id.vip_detail);
        // Close Button
        view.findViewById(R.id.close1).setOnClickListener(new ClickHandler(this, 4));
        view.findViewById(R.id.close2).setOnClickListener(new ActionClickListener(this, 6));
        view.findViewById(R.id.btn_back).setOnClickListener(new ViewClickListener(5, simpleView, detailsView));
        ViewPager2 pager = detailsView.findViewById(R.id.vip_detail_pager);
        // The pager has four fixed pages in the same order as the list rows, so a row's position
        // maps directly to a page.
        pager.setAdapter(new DetailPagerAdapter(getActivity()));
        TabLayout tabLayout = detailsView.findViewById(R.id.tab_layout);
        // With autoRefresh true, the tabs are rebuilt when the adapter's data changes. attach must
        // be called before any tabs appear.
        new TabLayoutMediator(tabLayout, pager, true, new TabLabelStrategy(8)).attach();
        final RecyclerView vip_list = view.findViewById(R.id.vip_list);
        getActivity();
        vip_list.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter gets only the page views, so a row click can switch pages without touching
        // the fragment.
        vip_list.setAdapter(new ListAdapter(getActivity(), new PagerViews(simpleView, detailsView, pager)));
        // The dialog always starts on the simplified page; the Back key handler decides what to do
        // from which page is visible.
        simpleView.setVisibility(View.VISIBLE);
        detailsView.setVisibility(View.GONE);

        vipManager = BillingManager.getInstance(getContext());
        // When the product info is cached, the spinner is turned off and the price is shown at
        // once. Otherwise the spinner stays on, and the price label has no purchase listener until
        // an event with value 0 calls showPrice.
        if (BillingManager.productInfoMap.containsKey("vip")) {
            setLoading(view, false);
            BillingManager.ProductInfo pi = BillingManager.productInfoMap.get("vip");
            showPrice(rootView, pi);
        } else {
            setLoading(view, true);
        }
    }

    /**
     * Binds four fixed benefit pages. Each page's icon, title, subtitle and benefit lines are
     * picked by position from parallel arrays, so all of those arrays must keep the same
     * four-entry order as the list adapter.
     */
    private static final class DetailPagerAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;

        public DetailPagerAdapter(FragmentActivity activity) {
            this.inflater = LayoutInflater.from(activity);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            DetailViewHolder viewHolder = (DetailViewHolder) holder;
            // Icons
            int[] icons = new int[]{
                    R.drawable.subscription_vip_sign3x,
                    R.drawable.subscription_theme3x,
                    R.drawable.subscription_private_room3x,
                    R.drawable.subscription_daily_bonus3x,
            };
            DetailViewHolder.getIcon(viewHolder).setImageResource(icons[position]);
            // title
            int[] titles = new int[]{
                    R.string.sub_sign_title, R.string.ha_theme,
                    R.string.ha_lock, R.string.sub_bonus_title,
            };
            DetailViewHolder.getTitle(viewHolder).setText(titles[position]);

            // sub title
            int[] subTitles = new int[]{
                    R.string.sub_sign_info, R.string.ha_theme_info,
                    R.string.ha_lock_info, R.string.sub_bonus_info,
            };
            DetailViewHolder.getSubTitle(viewHolder).setText(subTitles[position]);

            int[][] stringValues = {
                    {R.string.sub_sign_benefit1, R.string.sub_sign_benefit2},
                    {R.string.ha_sub_theme_benefit1, R.string.ha_sub_theme_benefit2},
                    {R.string.ha_sub_lock_benefit1, R.string.ha_sub_lock_benefit2},
                    {R.string.sub_bonus_benefit1, R.string.ha_sub_bonus_benefit2},
            };
            // Each benefit has two lines, but the holder has three text views. Binding position 1,
            // for example, sets desc1 and desc2 and hides desc3, because res.length is 2.
            int[] res = stringValues[position];
            for (int i = 0; i < DetailViewHolder.getDescViews(viewHolder).length; ++i) {
                TextView textView = DetailViewHolder.getDescViews(viewHolder)[i];
                if (res.length > i) {
                    textView.setText(res[i]);
                    textView.setVisibility(View.VISIBLE);
                } else {
                    textView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public final int getItemCount() {
            // Must equal the length of the arrays used in onBindViewHolder; a larger count would
            // index past their end.
            return 4;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_vip_pager, parent, false);
            return new DetailViewHolder(view);
        }

        /**
         * Looks up the page's views once for each created page. descViews has room for three
         * benefit lines.
         */
        private static final class DetailViewHolder extends RecyclerView.ViewHolder {
            private final ImageView icon;
            private final TextView title;
            private final TextView subTitle;
            private final TextView[] descViews;

            public DetailViewHolder(View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.vip_icon);
                title = itemView.findViewById(R.id.vip_detail_title);
                subTitle = itemView.findViewById(R.id.vip_detail_sub_title);
                descViews = new TextView[3];
                descViews[0] = itemView.findViewById(R.id.vip_detail_desc1);
                descViews[1] = itemView.findViewById(R.id.vip_detail_desc2);
                descViews[2] = itemView.findViewById(R.id.vip_detail_desc3);
            }

            static TextView getSubTitle(DetailViewHolder h) {
                return h.subTitle;
            }

            static TextView getTitle(DetailViewHolder h) {
                return h.title;
            }

            static TextView[] getDescViews(DetailViewHolder h) {
                return h.descViews;
            }

            static ImageView getIcon(DetailViewHolder h) {
                return h.icon;
            }
        }
    }

    /**
     * Shows the four benefit rows of the simplified page in the same order as the detail pages; a
     * click on a row opens the detail page at that row's position.
     */
    static final class ListAdapter extends RecyclerView.Adapter {
        /**
         * Declared as the marker interface, but the constructor only accepts a PagerViews, which
         * selectTab casts back.
         */
        private final ListItem pagerViews;

        public ListAdapter(FragmentActivity activity, PagerViews pager) {
            this.inflater = LayoutInflater.from(activity);
            pagerViews = pager;
        }

        @Override
        public final int getItemCount() {
            return 4;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = this.inflater.inflate(R.layout.item_vip_list, parent, false);
            ListViewHolder holder = new ListViewHolder(view);
            // One listener is made per holder rather than per bind, because the holder's current
            // position is read only when the click happens.
            view.setOnClickListener(new ClickListener(0, this, holder));
            return holder;
        }

        /**
         * Hides the simplified page, shows the detail page and smooth-scrolls the pager. Tapping
         * the third row, for example, gives position 2 and moves to page 2.
         */
        public static void selectTab(ListAdapter listAdapter, ListViewHolder holder) {
            final PagerViews pagerViews = (PagerViews) listAdapter.pagerViews;
            int position = holder.getAdapterPosition();
            pagerViews.simplifiedView.setVisibility(View.GONE);
            pagerViews.detailView.setVisibility(View.VISIBLE);
            pagerViews.pager.setCurrentItem(position, true);
        }

        /**
         * Created from the activity in the constructor and used to inflate each row.
         */
        private final LayoutInflater inflater;

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ListViewHolder viewHolder = (ListViewHolder) holder;
            // These parallel arrays are indexed by position and share their order with
            // DetailPagerAdapter, so row n opens page n.
            final int[] titles = new int[]{
                    R.string.sub_sign_title, R.string.ha_theme, R.string.ha_lock, R.string.sub_bonus_title,
            };
            ListViewHolder.getTitle(viewHolder).setText(titles[position]);
            final int[] subTitles = new int[]{
                    R.string.sub_sign_info, R.string.ha_theme_info, R.string.ha_lock_info, R.string.sub_bonus_info,
            };
            ListViewHolder.getSubtitle(viewHolder).setText(subTitles[position]);
            final int[] icons = new int[]{
                    R.drawable.subscription_vip_sign3x,
                    R.drawable.subscription_theme3x,
                    R.drawable.subscription_private_room3x,
                    R.drawable.subscription_daily_bonus3x,
            };
            ListViewHolder.getIcon(viewHolder).setImageResource(icons[position]);
        }

        /**
         * Marker type with no methods; PagerViews implements it.
         */
        interface ListItem {
        }
    }

    /**
     * Finds the row views by the platform ids icon, text1 and text2, so the item_vip_list layout
     * must use those ids.
     */
    static final class ListViewHolder extends RecyclerView.ViewHolder {
        private final ImageView icon;
        private final TextView title;
        private final TextView subtitle;

        public ListViewHolder(View itemView) {
            super(itemView);
            this.icon = itemView.findViewById(android.R.id.icon);
            this.title = itemView.findViewById(android.R.id.text1);
            this.subtitle = itemView.findViewById(android.R.id.text2);
        }

        static TextView getTitle(ListViewHolder h) {
            return h.title;
        }

        static TextView getSubtitle(ListViewHolder h) {
            return h.subtitle;
        }

        static ImageView getIcon(ListViewHolder h) {
            return h.icon;
        }
    }

    static {
        DEFAULT_TAB = 0;
    }
}
