/*
 * Dialog offering four points packages with store prices from BillingManager, a rewarded-video
 * option and a buy button. Prices are bound in updatePrices; until all four are known, loading
 * stays true, the progress view shows and purchase clicks are ignored. An EventBus value 0 retries
 * the binding. showPointsHint shows the dialog under the tag "phd" and keeps one static pending
 * callback, which an EventBus value 2 fires after dismissing that dialog. Events only arrive
 * between onStart and onStop, where the fragment registers and unregisters.
 */
package app.provider;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import animation.AppUtils;
import animation.BillingManager;
import animation.CommonUtils;
import animation.MainHandler;
import app.voice.chatroom.R;

import callback.ResultCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.HashMap;

import org.greenrobot.eventbus.ThreadMode;

public class PointsHintDialogFragment extends DialogFragment {

    /**
     * Starts true, so the buy button does nothing until updatePrices has bound all four prices.
     */
    private boolean loading = true;
    private View rootView;
    /**
     * Static, so all instances share one pending callback; a later showPointsHint replaces any
     * earlier callback that has not fired.
     */
    private static ResultCallback pendingCallback;
    /**
     * Assigned on every updatePrices call before loading can turn false, so purchaseSelectedPlan
     * only reads it once it is set.
     */
    private BillingManager purchaseManager;

    public static void purchaseSelectedPlan(PointsHintDialogFragment fragment, View view) {
        if (fragment.loading) return;

        try {
            BillingManager pm = fragment.purchaseManager;
            // view is the dialog root passed in by ClickDispatcher2. With no plan checked, the id
            // is -1, no branch matches and nothing is bought.
            int selectedId = ((RadioGroup) view.findViewById(R.id.radio_group)).getCheckedRadioButtonId();

            // Plans 1 to 4 map to AHA_SKUS entries 2 to 5, the same entries whose prices bindPrice
            // shows.
            if(selectedId == R.id.plan_1){
                pm.purchaseProduct(fragment.getActivity(), BillingManager.AHA_SKUS[2]);
            } else if(selectedId == R.id.plan_2){
                pm.purchaseProduct(fragment.getActivity(), BillingManager.AHA_SKUS[3]);
            } else if(selectedId == R.id.plan_3){
                pm.purchaseProduct(fragment.getActivity(), BillingManager.AHA_SKUS[4]);
            } else if(selectedId == R.id.plan_4){
                pm.purchaseProduct(fragment.getActivity(), BillingManager.AHA_SKUS[5]);
            }
        }catch(Exception e){
            e.printStackTrace();
            AppUtils.showShortToastResOnUiThread(R.string.error_try_later, fragment.getActivity());
        }
    }

    /**
     * Writes one SKU's price into resId and returns whether that SKU's product info is loaded. For
     * any SKU other than AHA_SKUS[2], it compares price per coin in micros against AHA_SKUS[2].
     * When the discount is strictly between 0 and 100 percent, it rounds the discount up to the
     * next 5 or 10 and shows it on the matching flag.
     */
    private static boolean bindPrice(View rootView, String sku, int resId) {
        final HashMap<String, BillingManager.ProductInfo> infoMap = BillingManager.productInfoMap;
        final BillingManager.ProductInfo info = infoMap.get(sku);
        if (info != null) {
            final TextView tv = rootView.findViewById(resId);
            tv.setText(info.price);
            final String[] SKUS = BillingManager.AHA_SKUS;
            final BillingManager.ProductInfo base_info = infoMap.get(SKUS[2]);
            if (base_info != null && !sku.equals(SKUS[2])) {
                final int base_points = BillingManager.coinsForSku(SKUS[2]);
                final int coins = BillingManager.coinsForSku(sku);

                // Integer division throughout. Example: 1,000,000 micros for 1000 coins gives 1000
                // per coin as the base; a SKU at 4,000,000 micros for 5000 coins gives 800, so the
                // discount is (1000 - 800) * 100 / 1000 = 20.
                final long base_price_per_coin = base_info.priceMicros / base_points;
                final long discount_percent = (base_price_per_coin - (info.priceMicros / coins)) * 100 / base_price_per_coin;
                if (discount_percent > 0 && discount_percent < 100) {
                    // Rounding examples: 20 stays 20, 23 becomes 25, 25 stays 25, and 27 becomes
                    // 20 + 10 = 30.
                    long last_digit = discount_percent % 10;
                    long rounded_discount_percent;
                    if (last_digit <= 0) { // we ignore zero
                        rounded_discount_percent = discount_percent;
                    } else { // round the last digit up to 5 or 10
                        if (last_digit < 5) {
                            last_digit = 5;
                        } else if (last_digit > 5) {
                            last_digit = 10;
                        }
                        rounded_discount_percent = (discount_percent / 10 * 10 + last_digit);
                    }

                    // Only price rows 2 to 4 have a flag view; any other resId maps to -1, and no
                    // flag is touched.
                    final int flagResId;
                    if (resId == R.id.tv_price_2) {
                        flagResId = R.id.flag_price_2;
                    } else if (resId == R.id.tv_price_3) {
                        flagResId = R.id.flag_price_3;
                    } else if (resId == R.id.tv_price_4) {
                        flagResId = R.id.flag_price_4;
                    } else {
                        flagResId = -1;
                    }
                    if (flagResId != -1) {
                        TextView flagTV = rootView.findViewById(flagResId);
                        flagTV.setText(rounded_discount_percent + "% OFF");
                        flagTV.setVisibility(View.VISIBLE);
                    }
                }
            }
            // True whenever the product info exists, whether or not a discount flag was shown.
            return true;
        }
        return false;
    }

    private void updatePrices(View rootView) {

        final String[] SKUS = BillingManager.AHA_SKUS;
        // The && chain stops at the first SKU without info, so the remaining prices stay unbound
        // until a retry. All four must succeed before loading turns false and the progress view
        // hides.
        boolean result = bindPrice(rootView, SKUS[2], R.id.tv_price_1)
                && bindPrice(rootView, SKUS[3], R.id.tv_price_2)
                && bindPrice(rootView, SKUS[4], R.id.tv_price_3);
        if (result) {
            result = bindPrice(rootView, SKUS[5], R.id.tv_price_4);
        }

        purchaseManager = BillingManager.getInstance(getActivity());
        loading = !result;
        rootView.findViewById(android.R.id.progress).setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    /**
     * Runs on the main thread. Value 0 retries binding prices; value 2 finds the "phd" dialog,
     * calls its dismissAllowingStateLoss(), then fires the pending callback once with status 0 and clears it. Other
     * values are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final MainHandler holder) {
        switch (holder.value) {
            case 0:
                updatePrices(rootView);
                break;

            case 2:
                try {
                    // The dialog is found by its "phd" tag rather than taken as this.
                    // dismissAllowingStateLoss does not fail if the activity state has already
                    // been saved.
                    final FragmentManager fm = getActivity().getSupportFragmentManager();
                    try {
                        Fragment oldFragment = fm.findFragmentByTag("phd");
                        if (oldFragment instanceof PointsHintDialogFragment) {
                            ((PointsHintDialogFragment) oldFragment).dismissAllowingStateLoss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if(pendingCallback!=null){
                        pendingCallback.onResult(0, null);
                        pendingCallback = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    public static final int MODE_DEFAULT = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.rm_dialog_points_hint, container, false);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Paired with the unregister in onStop; events posted while the fragment is stopped are
        // not delivered to it.
        EventBus.getDefault().register(this);
        Window window = requireDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0.3f;
        window.setAttributes(params);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Width is the screen width minus 20dp in total; height wraps the content.
        window.setLayout(AppUtils.getScreenWidth(getActivity()) - CommonUtils.dpToPx(20, getActivity()), WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public final void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(view==null) {
            try {
                dismiss();
            }catch (Exception e) {
            }
            return;
        }
        rootView = view;
        final View button = view.findViewById(R.id.closeButton);
        // Mode 0 dismisses the dialog. TouchFlagListener also watches this button to show the "no
        // thanks" view while a discount flag is visible.
        button.setOnClickListener(new MultiClickListener(this, 0));
        button.setOnTouchListener(new TouchFlagListener(this, view));
        ((RadioButton)view.findViewById(R.id.plan_1)).setText(R.string.aha_points_1000);
        ((RadioButton)view.findViewById(R.id.plan_2)).setText(R.string.aha_points_5000);
        ((RadioButton)view.findViewById(R.id.plan_3)).setText(R.string.aha_points_10000);
        ((RadioButton)view.findViewById(R.id.plan_4)).setText(R.string.aha_points_50000);

        // Mode 1 loads a rewarded ad. The buy button is given the root view so
        // purchaseSelectedPlan can read the checked plan.
        view.findViewById(R.id.bt_watch_video).setOnClickListener(new MultiClickListener(this, 1));
        view.findViewById(android.R.id.button1).setOnClickListener(new ClickDispatcher2(2, this, view));
        // First attempt to bind prices; if some are not loaded yet, an EventBus value 0 retries
        // later.
        updatePrices(view);
        // Read without a null check; showPointsHint always sets the arguments.
        Bundle args = getArguments();
        if (args.containsKey("chrl.dt")) {
            ((TextView) view.findViewById(R.id.tv1)).setText(args.getString("chrl.dt"));
        }
        if (args.containsKey("chrl.dt2")) {
            ((TextView) view.findViewById(R.id.tv2)).setText(args.getString("chrl.dt2"));
        }
        // Cancelling the dialog finishes the host activity (MultiCancelListener mode 0) only when
        // this flag is true.
        if (args.getBoolean("chrl.dt3")) {
            requireDialog().setOnCancelListener(new MultiCancelListener(this, 0));
        }
    }

    /**
     * Shows a new dialog under the tag "phd", with optional texts for tv1 and tv2; forceDialog
     * makes cancelling finish the host activity. cb becomes the single pending callback, replacing
     * any earlier one, and receives status 0 when an EventBus value 2 arrives.
     */
    public static void showPointsHint(FragmentManager fm, String dt, String dt2, boolean forceDialog, ResultCallback cb) {

        final PointsHintDialogFragment dialog = new PointsHintDialogFragment();
        Bundle args = new Bundle();
        if (dt != null) {
            args.putString("chrl.dt", dt);
        }
        if (dt2 != null) {
            args.putString("chrl.dt2", dt2);
        }
        args.putBoolean("chrl.dt3", forceDialog);
        dialog.setArguments(args);
        dialog.show(fm, "phd");
        pendingCallback = cb;
    }
}
