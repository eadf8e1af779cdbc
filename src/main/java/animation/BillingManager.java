/*
 * Wraps the Google Play Billing client in one shared instance that loads product details, launches
 * purchase flows and handles finished purchases. Query results arrive through listener callbacks
 * and are cached in static maps keyed by product id. The launch methods read those maps, and
 * purchaseCoins and purchaseProduct query first when an id is not cached yet. onPurchasesUpdated
 * sends each purchased item to a verification task on Config.executor, chosen by product id; the
 * static *Result methods then consume or acknowledge the purchase and post EventBus events. A
 * static set of purchase tokens keeps one token from being dispatched twice, and
 * subscriptionsSupported chooses between the ProductDetails and the older SkuDetails API.
 */
package animation;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import app.domino.lobby.RankRequest;
import app.net.TaskRunnable;
import app.transport.DispatchRunnable;
import app.voice.chatroom.R;

import callback.ResultCallback;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.melrabex.chatroulette.structs.Buddy;
import com.ui.MessageEvent;
import com.velbetro.sayhi.Config;
import com.velbetro.sayhi.ChatHelper;
import com.velbetro.sayhi.EventHandler;
import com.velbetro.sayhi.NotificationHelper;
import com.velbetro.sayhi.Config;
import com.velbetro.sayhi.BuddyListManager;

import org.greenrobot.eventbus.EventBus;

import game.domino.GameBuyCoinsActivity;

import listeners.ConsumeListener;

import app.dialog.VipDialogFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;

public final class BillingManager implements PurchasesUpdatedListener {

    /**
     * Coin-pack product ids that onPurchasesUpdated matches by list membership; their verification
     * task is dispatched with mode 9.
     */
    public final static String[] COIN_SKUS = {"35kcoins", "120kcoins", "777.7kcoins", "2.7mcoins", "7.7mcoins", "27.7mcoins"};
    /**
     * The order is significant: coinsForSku maps index 0 to 5 onto 100, 500, 1000, 5000, 10000 and
     * 50000.
     */
    public final static String[] AHA_SKUS = {"aha.100", "aha.500", "aha.1k", "aha.5k", "aha.10k", "aha.50k"};

    /**
     * Created by the first getInstance call and reused by every later call.
     */
    private static BillingManager instance;
    /**
     * SkuDetails keyed by product id, filled by onProductDetailsResult and read only when
     * subscriptionsSupported is false.
     */
    private final static HashMap<String, SkuDetails> skuDetailsCache = new HashMap<>();
    /**
     * ProductDetails keyed by product id, filled by onSubsDetailsResult and read only when
     * subscriptionsSupported is true.
     */
    private final static HashMap<String, ProductDetails> skuDetailsMap = new HashMap<>();
    /**
     * Price and offer summary per product id, filled by both result paths; a missing entry makes
     * purchaseCoins and purchaseProduct query before launching.
     */
    public final static HashMap<String, ProductInfo> productInfoMap = new HashMap<>();
    /**
     * Selects the ProductDetails API when true and the SkuDetails API when false; it starts false
     * and is changed only through setSubscriptionsSupported.
     */
    private static boolean subscriptionsSupported = false;

    /**
     * The application context is kept, so the long-lived instance holds no reference to the
     * Activity that created it.
     */
    private final Context appContext;
    private BillingClient billingClient;

    /**
     * Tokens of purchases whose grant has been dispatched; HashSet.add returns false for a token
     * already present, so each grant branch in onPurchasesUpdated skips it.
     */
    private final static HashSet<String> pendingPurchaseTokens = new HashSet<>();

    /**
     * The token is dropped only on a non-OK response, so a later purchase update can dispatch it
     * again; after an OK result it stays and the purchase is not granted twice in this process.
     */
    public static void removePendingIfFailed(BillingResult billingResult, String token) {
        if (billingResult.getResponseCode() != 0) {
            pendingPurchaseTokens.remove(token);
        }
    }

    /**
     * Compares the id against AHA_SKUS in order, and any id that matches none of the first five
     * falls through to 50000. For example "aha.1k" equals AHA_SKUS[2] and gives 1000, while a coin
     * id such as "35kcoins" gives 50000. A null argument throws.
     */
    public static int coinsForSku(String coinTitle) {
        if (coinTitle.equals(AHA_SKUS[0])) {
            return 100;
        } else if (coinTitle.equals(AHA_SKUS[1])) {
            return 500;
        } else if (coinTitle.equals(AHA_SKUS[2])) {
            return 1000;
        } else if (coinTitle.equals(AHA_SKUS[3])) {
            return 5000;
        } else if (coinTitle.equals(AHA_SKUS[4])) {
            return 10000;
        }
        return 50000;
    }

    /**
     * Builds the client with this object as the purchase listener and with pending purchases
     * enabled. startConnection returns at once, and BillingSetupListener receives the connection
     * outcome later.
     */
    private BillingManager(Context app) {
        appContext = app.getApplicationContext();
        BillingSetupListener l = new BillingSetupListener(this);
        BillingClient.Builder b = BillingClient.newBuilder(app);
        b.setListener(this);
        b.enablePendingPurchases();
        billingClient = b.build();
        billingClient.startConnection(l);
    }

    /**
     * The context from the first call is the one used; contexts passed on later calls are ignored.
     */
    public static BillingManager getInstance(Context anyContext) {
        if (instance == null) {
            instance = new BillingManager(anyContext);
        }
        return instance;
    }

    /**
     * Returns without querying for any type other than "inapp" or "subs". Both API branches report
     * to a BillingSkuListener carrying refreshCallback, and that listener leads into
     * onSubsDetailsResult or onProductDetailsResult.
     */
    private void querySkuDetails(BillingClient billingClient, List<String> skuList,
                                    String skuType, ResultCallback refreshCallback) {
        if (!TextUtils.equals(skuType, "inapp") && !TextUtils.equals(skuType, "subs")) {
            return;
        }
        if (subscriptionsSupported) {
            // Every id in the list is sent with the same product type in one batched query.
            ArrayList<QueryProductDetailsParams.Product> productList = new ArrayList<>();
            for (String item : skuList) {
                QueryProductDetailsParams.Product.Builder product = QueryProductDetailsParams.Product.newBuilder();
                product.setProductId(item);
                product.setProductType(skuType);
                productList.add(product.build());
            }
            QueryProductDetailsParams.Builder params = QueryProductDetailsParams.newBuilder();
            params.setProductList(productList);
            billingClient.queryProductDetailsAsync(params.build(), new BillingSkuListener(this, refreshCallback));
        } else {
            // The earlier check has already narrowed skuType to these two values, so the type
            // passes through unchanged.
            boolean subscription = TextUtils.equals(skuType, "subs");
            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            params.setSkusList(skuList);
            params.setType(subscription?"subs": "inapp");
            billingClient.querySkuDetailsAsync(params.build(), new BillingSkuListener(this, refreshCallback));
        }

    }

    @Override
    public final void onPurchasesUpdated(BillingResult billingResult,
                                         List<Purchase> purchases) {
        // In Play Billing, 0 is OK and 1 is USER_CANCELED; a null purchase list with OK falls to
        // the last branch.
        int responseCode = billingResult.getResponseCode();
        if (responseCode == 0 && purchases != null) {
            for (Purchase purchase : purchases) {
                boolean isConsumed;
                try {
                    // The acknowledged flag is read from the raw purchase JSON; a parse failure
                    // counts as not acknowledged, so the purchase goes on to the grant branches.
                    final JSONObject o = new JSONObject(purchase.getOriginalJson());
                    isConsumed = o.optBoolean("acknowledged", false);
                } catch (JSONException e) {
                    e.printStackTrace();
                    isConsumed = false;
                }
                // An acknowledged purchase is consumed again once for each product in it other
                // than "vip", all with the same token, and it skips granting. A "vip" product in
                // it is not consumed.
                if (isConsumed) {
                    // already acknowledged: consume the one-time products again
                    for (String skuConsumed : purchase.getProducts()) {
                        String skuType = skuConsumed.equals("vip") ? "subs" : "inapp";
                        if (skuType.equals("inapp")) {
                            ConsumeParams.Builder params = ConsumeParams.newBuilder();
                            params.setPurchaseToken(purchase.getPurchaseToken());
                            ConsumeParams a = params.build();
                            billingClient.consumeAsync(a, new ConsumeListener(11));
                        }
                    }
                    continue;
                }
                // State 1 is PURCHASED; a purchase in the pending state gets nothing granted here.
                if (purchase.getPurchaseState() == 1) {
                    // granting entitlements.
                    final List<String> skus = purchase.getProducts();
                    String[] ss = AHA_SKUS;
                    // Only the first matching id adds the token to the set. Every later add for
                    // the same purchase, here or in the coin and vip blocks, returns false, so at
                    // most one task is dispatched per token.
                    for (int i=0; i < 6; ++i) {
                        if (skus.contains(ss[i]) && pendingPurchaseTokens.add(purchase.getPurchaseToken())) {
                            BuddyListManager.getInstance();
                            final Context context = appContext;
                            final BillingActionCallback callback = new BillingActionCallback(BillingManager.this, purchase, 1);
                            try {
                                String json = purchase.getOriginalJson();
                                String signature = purchase.getSignature();
                                // With no network the callback gets -1 at once and nothing is
                                // dispatched. With a null or empty signature no task is sent, the
                                // callback is not called, and the token stays in the pending set.
                                if (!NetUtils.isNetworkConnected(context)) {
                                    callback.onResult(-1, purchase);
                                } else if (signature != null && signature.length() != 0) {
                                    Executor executor = Config.executor;
                                    executor.execute(new DispatchRunnable(json, context, callback, purchase, 2));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    ss = COIN_SKUS;
                    // For a coin purchase one DispatchRunnable in mode 9 is queued for each
                    // product in the purchase. With no network the loop reports -1 once and stops.
                    for (int i=0; i < 6; ++i) {
                        if (skus.contains(ss[i]) && pendingPurchaseTokens.add(purchase.getPurchaseToken())) {
                            final Context context = appContext;
                            final BillingActionCallback callback = new BillingActionCallback(BillingManager.this, purchase, 0);
                            try {
                                for (String sku : purchase.getProducts()) {
                                    coinsForSku(sku);
                                    String json = purchase.getOriginalJson();
                                    if (!NetUtils.isNetworkConnected(context)) {
                                        callback.onResult(-1, purchase);
                                        break;
                                    }
                                    Config.executor.execute(new DispatchRunnable(json, context, callback, purchase, 9));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // ChatHelper.isVip is read before verification and passed to the callback, so
                    // handleVipPurchaseResult can compare it with the status after the grant.
                    if (skus.contains("vip") && pendingPurchaseTokens.add(purchase.getPurchaseToken())) {
                        String json = purchase.getOriginalJson();
                        String signature = purchase.getSignature();
                        boolean vipBefore = ChatHelper.isVip(appContext);
                        final Context context = appContext;
                        final PurchaseResultCallback callback = new PurchaseResultCallback(BillingManager.this,
                                vipBefore, purchase);
                        // With no network the callback gets a fixed code and a null payload, and
                        // the loop moves on to the next purchase without dispatching.
                        if (!NetUtils.isNetworkConnected(context)) {
                            callback.onResult(19235, null);
                            continue;
                        }
                        Config.executor.execute(new TaskRunnable(context, json, signature, callback, 2));
                    }
                }
            }
        } else if (responseCode == 1) {
            EventBus.getDefault().post(new MainHandler(5));
        } else {
            EventBus.getDefault().post(new MainHandler(1));
        }
    }

    /**
     * Applies the same rule as removePendingIfFailed: only a non-OK result frees the token.
     */
    public static void clearPendingIfFailed(BillingResult result, String token) {
        if (result.getResponseCode() != 0){
            pendingPurchaseTokens.remove(token);
        }
    }

    /**
     * Exceptions thrown by dismiss, for example when the dialog's window has already gone, are
     * printed and not rethrown.
     */
    public static void dismissDialog(BillingManager manager, Dialog dialog) {
        try {
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Behaves the same as dismissDialog: a failing dismiss is logged and swallowed.
     */
    public static void dismissDialogSilently(BillingManager manager, Dialog dialog) {
        try {
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On 0 the token is consumed so the one-time product can be bought again, and event 2 is
     * posted; the token stays pending. Any other code frees the token for a later retry and posts
     * event 1.
     */
    public static void acknowledgePurchaseResult(BillingManager manager,
                                                   Purchase purchase,
                                                   int responseCode) {
        if (responseCode == 0) {
            try {
                ConsumeParams.Builder params = ConsumeParams.newBuilder();
                params.setPurchaseToken(purchase.getPurchaseToken());
                ConsumeParams a = params.build();
                manager.billingClient.consumeAsync(a, new ConsumeListener(12));
                EventBus.getDefault().post(new MainHandler(2));
            } catch (Exception e) {
                e.getMessage();
                e.printStackTrace();
            }
        } else {
            pendingPurchaseTokens.remove(purchase.getPurchaseToken());
            EventBus.getDefault().post(new MainHandler(1));
        }
    }

    /**
     * On 0 the consume request goes out before "ag" is read, so a payload that is not a JSONObject
     * or has no "ag" key still consumes the purchase. Only the event and the rank refresh are
     * skipped in that case.
     */
    public static void grantVipResult(BillingManager manager,
                                        Purchase purchase,
                                        int responseCode, Object data) {
        if (responseCode == 0) {
            try {
                ConsumeParams.Builder k = ConsumeParams.newBuilder();
                k.setPurchaseToken(purchase.getPurchaseToken());
                ConsumeParams params = k.build();
                manager.billingClient.consumeAsync(params, new ConsumeListener(8));
                int ag = ((JSONObject) data).getInt("ag");
                MessageEvent me = new MessageEvent(0, ag);
                me.consumed = true;
                // The event is posted sticky, so subscribers that register later still receive the
                // granted amount.
                EventBus.getDefault().postSticky(me);

                // The cached ranking is cleared before the refresh request, so the refreshed data
                // replaces any stale entry.
                RankRequest.clearRankCache();
                RankRequest.requestRefresh(manager.appContext, new EventHandler(2));
            } catch (Exception e) {
                e.getMessage();
                e.printStackTrace();
            }
        } else {
            pendingPurchaseTokens.remove(purchase.getPurchaseToken());
        }

    }

    /**
     * The system chat message is written only when the user was VIP before, consuming reported no
     * problem and the user is VIP now. After that the subscription is acknowledged on 0, or its
     * token is freed otherwise, and event 4 is posted in both cases unless an exception
     * intervenes.
     */
    public static void handleVipPurchaseResult(BillingManager manager,
                                                boolean isVipBefore,
                                                boolean hasIssueConsuming,
                                                Purchase purchase,
                                                int responseCode) {
        try {
            if (isVipBefore) {
                boolean isVipNow = ChatHelper.isVip(manager.appContext);
                if (!hasIssueConsuming) {
                    // We should show a message to user
                    if (isVipNow) {
                        final Context appContext = manager.appContext;
                        final Buddy b = ShareUtils.createMessageCenterBuddy(appContext);
                        String line = manager.appContext.getString(R.string.ch_sys_msg_buy_vip_succeed);
                        long time = System.currentTimeMillis();
                        String id = b.getId();
                        final ContentResolver cr = appContext.getContentResolver();
                        // The buddy is saved before the message is inserted under its id.
                        ChatHelper.saveBuddy(cr, b);
                        ChatHelper.insertMessageWithState(cr, id, "s://" + line, (short) 0, time);
                        NotificationHelper.showMessageNotification(appContext, b, line, 0L);

                        EventBus.getDefault().post(new MainHandler(88));
                    }
                }
            }
            // Subscriptions are acknowledged, not consumed, so the purchase stays owned.
            if (responseCode == 0) {
                AcknowledgePurchaseParams.Builder k = AcknowledgePurchaseParams.newBuilder();
                k.setPurchaseToken(purchase.getPurchaseToken());
                AcknowledgePurchaseParams params = k.build();
                manager.billingClient.acknowledgePurchase(params, new ConsumeListener(9));
            } else {
                pendingPurchaseTokens.remove(purchase.getPurchaseToken());
            }
            int defaultTab = VipDialogFragment.DEFAULT_TAB;
            EventBus.getDefault().post(new MainHandler(4));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns without launching when the "vip" details have not been loaded for the active API.
     * The introductory offer token is used when present, and otherwise the base offer token.
     */
    public final void purchaseVip(FragmentActivity act) {
        BillingFlowParams.Builder params = BillingFlowParams.newBuilder();
        if (subscriptionsSupported) {
            ProductDetails sku = skuDetailsMap.get("vip");
            ProductInfo info = productInfoMap.get("vip");
            if (sku == null || info == null) return;

            BillingFlowParams.ProductDetailsParams.Builder paramsBuilder =
                    BillingFlowParams.ProductDetailsParams.newBuilder();
            paramsBuilder.setProductDetails(sku);
            paramsBuilder.setOfferToken(TextUtils.isEmpty(info.introOfferToken) ? info.offerToken : info.introOfferToken);
            BillingFlowParams.ProductDetailsParams param = paramsBuilder.build();
            ArrayList<BillingFlowParams.ProductDetailsParams> list = new ArrayList<>();
            list.add(param);
            params.setProductDetailsParamsList(list);

        } else {
            SkuDetails skuDetails = skuDetailsCache.get("vip");
            if (skuDetails == null) return;
            params.setSkuDetails(skuDetails);
        }
        final BillingFlowParams p = params.build();
        billingClient.launchBillingFlow(act, p);
    }

    /**
     * A product id with no cached ProductInfo ends in launchPurchaseFlow returning without effect.
     */
    public static void launchSavedPurchase(BillingManager manager, Activity act, String productId) {
        ProductInfo info = productInfoMap.get(productId);
        manager.launchPurchaseFlow(act, info);
    }

    /**
     * With the new API an offer token is set only when offerToken is non-empty. One-time products
     * always carry a null offerToken in ProductInfo, so for example "35kcoins" launches with no
     * token.
     */
    private void launchPurchaseFlow(Activity act, ProductInfo info) {
        if (info == null) return;

        BillingFlowParams purchaseParams;
        BillingFlowParams.Builder params = BillingFlowParams.newBuilder();
        if (subscriptionsSupported) {
            ProductDetails sku = skuDetailsMap.get(info.productId);
            if (sku == null) return;

            BillingFlowParams.ProductDetailsParams.Builder paramsBuilder =
                    BillingFlowParams.ProductDetailsParams.newBuilder();
            paramsBuilder.setProductDetails(sku);
            if (!TextUtils.isEmpty(info.offerToken)) {
                paramsBuilder.setOfferToken(TextUtils.isEmpty(info.introOfferToken) ? info.offerToken : info.introOfferToken);
            }
            BillingFlowParams.ProductDetailsParams param = paramsBuilder.build();
            ArrayList<BillingFlowParams.ProductDetailsParams> list = new ArrayList<>();
            list.add(param);
            params.setProductDetailsParamsList(list);

        } else {
            SkuDetails skuDetails = skuDetailsCache.get(info.productId);
            if (skuDetails == null) return;
            params.setSkuDetails(skuDetails);
        }

        purchaseParams = params.build();
        billingClient.launchBillingFlow(act, purchaseParams);
    }

    /**
     * Same lookup as launchSavedPurchase; an unknown id launches nothing.
     */
    public static void launchPurchaseBySku(BillingManager manager, Activity act, String produceId) {
        ProductInfo info = productInfoMap.get(produceId);
        manager.launchPurchaseFlow(act, info);
    }

    /**
     * Flattened price and offer data built from either API's detail object, so the launch code
     * reads one shape for both.
     */
    public static final class ProductInfo {
        public final String productId;
        public final String price;
        public final String offerToken;
        public final String introOfferToken;
        public final long priceMicros;

        /**
         * For subscriptions every pricing phase of every offer is scanned, and later matches
         * overwrite earlier ones. The last phase with recurrence mode 1 (infinite) supplies price,
         * micros and offerToken, and the last offer with a mode-2 (finite) phase of at least one
         * cycle supplies introOfferToken. An offer with a one-cycle trial phase followed by an
         * infinite phase therefore sets both tokens to its own token if it comes last.
         */
        public ProductInfo(ProductDetails skuDetails) {
            this.productId = skuDetails.getProductId();
            final boolean subs = TextUtils.equals(skuDetails.getProductType(), "subs");
            if (subs) {
                final List<ProductDetails.SubscriptionOfferDetails> offers = skuDetails.getSubscriptionOfferDetails();
                String p = "";
                long pm = 0;
                String offerToken = null;
                String realSale = null;
                for (ProductDetails.SubscriptionOfferDetails offer : offers) {
                    final List<ProductDetails.PricingPhase> phases = offer.getPricingPhases().getPricingPhaseList();
                    for (ProductDetails.PricingPhase phase : phases) {
                        if (phase.getBillingCycleCount() > 0 && phase.getRecurrenceMode() == 2) {
                            realSale = offer.getOfferToken();
                        }
                        if (phase.getRecurrenceMode() == 1) {
                            p = phase.getFormattedPrice();
                            pm = phase.getPriceAmountMicros();
                            offerToken = offer.getOfferToken();
                        }
                    }
                }
                // With no infinite phase at all, price stays "", micros stay 0 and offerToken
                // stays null.
                this.price = p;
                this.priceMicros = pm;
                this.offerToken = offerToken;
                this.introOfferToken = realSale;
            } else {
                this.price = skuDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();
                this.priceMicros = skuDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros();
                this.offerToken = null;
                this.introOfferToken = null;
            }
        }

        /**
         * The legacy details carry no offer tokens, so both are null and launchPurchaseFlow sets
         * none.
         */
        public ProductInfo(SkuDetails skuDetails) {
            this.productId = skuDetails.getSku();
            final boolean subs = TextUtils.equals(skuDetails.getType(), "subs");
            this.price = skuDetails.getPrice();
            this.priceMicros = skuDetails.getPriceAmountMicros();
            this.offerToken = null;
            this.introOfferToken = null;
            skuDetails.getTitle();
            skuDetails.getDescription();
        }

    }

    /**
     * When the id is not cached, this call only starts an "inapp" query and hands the activity and
     * id to BillingUpdateCallback (mode 0). It does not launch the flow itself.
     */
    public final void purchaseCoins(GameBuyCoinsActivity act, String skuCoins) {
        ProductInfo info = productInfoMap.get(skuCoins);
        if (info== null) {
            querySkuDetails(billingClient, Arrays.asList(skuCoins), "inapp",
                    new BillingUpdateCallback(this, act, skuCoins, 0));
            return;
        }
        launchPurchaseFlow(act,  info);
    }

    /**
     * Same as purchaseCoins, but for any FragmentActivity and with mode 1 on the follow-up
     * callback.
     */
    public final void purchaseProduct(FragmentActivity act, String skuId) {
        ProductInfo info = productInfoMap.get(skuId);
        if (info== null) {
            querySkuDetails(billingClient, Arrays.asList(skuId), "inapp",
                    new BillingUpdateCallback(this, act, skuId, 1));
            return;
        }
        launchPurchaseFlow(act,  info);
    }

    /**
     * Package-level accessors that let the helper listener classes reach the instance's client,
     * the query and the support flag.
     */
    static BillingClient getBillingClient(BillingManager manager) {
        return manager.billingClient;
    }

    static void querySkuDetailsFor(BillingManager manager,
                                             BillingClient billingClient, List<String> skuList, String skuType,
                                             ResultCallback refreshCallback) {
        manager.querySkuDetails(billingClient, skuList, skuType, refreshCallback);
    }

    static boolean isSubscriptionsSupported() {
        return subscriptionsSupported;
    }

    static void setSubscriptionsSupported(boolean subscriptionsSupported) {
        BillingManager.subscriptionsSupported = subscriptionsSupported;
    }

    /**
     * On OK each detail replaces any older entry in both skuDetailsMap and productInfoMap. Then
     * the callback gets 0 and event 0 is posted. A non-OK response leaves the caches unchanged and
     * calls nothing.
     */
    public static void onSubsDetailsResult(BillingManager manager, ResultCallback callback, BillingResult billingResult, ArrayList<ProductDetails> details) {
        final int responseCode = billingResult.getResponseCode();
        if (responseCode == 0) {
            final int l = details.size();
            for (int i=0 ; i < l ; ++i) {
                ProductDetails detail = details.get(i);
                String sku = detail.getProductId();
                skuDetailsMap.put(sku, detail);
                productInfoMap.put(sku, new ProductInfo(detail));
            }
            if (callback != null) callback.onResult(0, null);
            EventBus.getDefault().post(new MainHandler(0));
        }
    }

    /**
     * Legacy counterpart of onSubsDetailsResult that fills skuDetailsCache instead. A null list is
     * treated like a failed response.
     */
    public static void onProductDetailsResult(BillingManager manager, ResultCallback callback, BillingResult billingResult, ArrayList<SkuDetails> details) {
        final int responseCode = billingResult.getResponseCode();
        if (responseCode == 0 && details != null) {
            final int l = details.size();
            for (int i=0; i< l; ++i) {
                final SkuDetails skuDetails = details.get(i);
                final String sku = skuDetails.getSku();
                final String price = skuDetails.getPrice();
                skuDetailsCache.put(sku, skuDetails);
                productInfoMap.put(sku, new ProductInfo(skuDetails));
            }
            if (callback != null) callback.onResult(0, null);
            EventBus.getDefault().post(new MainHandler(0));
        }
    }
}
