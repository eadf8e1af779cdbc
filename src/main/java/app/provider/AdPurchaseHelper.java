/*
 * Gathers app-level actions for screens: VIP and purchase prompts, rewarded ads, opening chat
 * rooms, the market install page and links to other apps. Callers such as PurchaseClickListener
 * get it from ChatRoomUtils.getService() as a CipherKey and cast it back. Its only state is the
 * application context taken in the constructor, which the VIP check and the country lookup use;
 * every other method works on the activity passed to it. Dialog methods go through the support
 * fragment manager, so they need a FragmentActivity. showPurchaseDialog hands its work to
 * ShowFragmentTask on the UI thread.
 */
package app.provider;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Pair;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import animation.AppUtils;
import animation.ChatNavigation;
import app.chatroom.callback.ChatRoomUtils;
import app.chatroom.callback.CipherKey;
import app.chatroom.dialog.ButtonDialogBuilder;
import app.chatroom.dialog.DispatchCallback;
import app.dialog.VipDialogFragment;
import app.voice.chatroom.R;
import app.voice.chatroom.RmChatRoomAppActivity;

import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedRequest;
import com.velbetro.sayhi.ChatHelper;
import com.velbetro.sayhi.ChatSession;
import playstore.PlayStoreUtils;
import util.ImageLoadOptions;

public final class AdPurchaseHelper implements CipherKey{

    /**
     * Application context rather than the activity, so the helper can outlive the screen that
     * built it without holding it.
     */
    private final Context context;

    /**
     * @param activity Activity whose application context is kept
     */
    public AdPurchaseHelper(Activity activity) {
        context = activity.getApplicationContext();
    }

    /**
     * The result comes from ChatHelper.isVip checked against the application context.
     */
    public boolean isLoggedIn() {
        return ChatHelper.isVip(context);
    }

    /**
     * Returns country code of current user
     *
     * @return two-letter country code, default is <b>SA</b>
     */
    public String getCountryCode() {
        // Fallback order is the current session country, then the pending one, then the SIM, then
        // the device locale, and finally "SA". Example: both session fields are empty, there is no
        // SIM country and the locale is en_US, which gives "US".
        if (!TextUtils.isEmpty(ChatHelper.currentCountry)) {
            return ChatHelper.currentCountry;
        }
        if (!TextUtils.isEmpty(ChatSession.pendingCountry)) {
            return ChatSession.pendingCountry;
        }
        // Any exception here, such as a missing telephony service, is printed and the lookup moves
        // on to the locale.
        try {
            // country of the SIM card
            final String country
                    = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimCountryIso();
            if (!TextUtils.isEmpty(country)) {
                // Only a value that passes AppUtils.isTwoLetterCode is used, and the SIM value is
                // returned as given, without a change of case.
                if (AppUtils.isTwoLetterCode(country)) {
                    return country;
                }
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
        try {
            // Configuration.locale is the primary locale of the app's resources; its country is
            // empty for a language-only locale such as "en".
            final String country = context.getResources().getConfiguration().locale.getCountry();
            if (!TextUtils.isEmpty(country)) {
                if (AppUtils.isTwoLetterCode(country)) {
                    return country;
                }
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
        return "SA";
    }


    public void openRoom(Activity activity, String rid, String rn, boolean e_s, boolean eTitle) {
        Intent intent = new Intent(activity, RmChatRoomAppActivity.class);
        // rid is optional; without it the room activity gets no "rid" extra at all.
        if (rid != null) {
            intent.putExtra("rid", rid);
        }
        if (eTitle) {
            intent.putExtra("eTitle", true);
        }
        // The room name always starts with a marker char: '#' when e_s is set, 'O' otherwise.
        // Examples: e_s true with rn "Lobby" gives "#Lobby"; e_s false with rn null gives "O".
        intent.putExtra("rname", new StringBuilder().append(e_s ? '#' : 'O').append(TextUtils.isEmpty(rn) ? "" : rn).toString());
        // CLEAR_TOP with SINGLE_TOP reuses a room activity already in the task: screens above it
        // are closed and it receives the new extras through onNewIntent instead of a second
        // instance starting.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }


    /**
     * Displays dialog prompting user for purchasing vip
     *
     * @param activity Activity
     */
    public void showVipDialog(Activity activity) {
        // The cast throws ClassCastException for a plain Activity, so callers must pass a
        // FragmentActivity.
        FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
        new VipDialogFragment().show(fm, "VipDlg");
    }


    /**
     * Shows a progress dialog and loads a rewarded ad
     *
     * @param activity Activity
     */
    public void showRewardedAd(FragmentActivity activity, DispatchCallback callback) {
        // The progress dialog goes up before the load starts, and RewardAdLoadListener receives
        // the same activity and callback.
        ChatHelper.showProgressDialog(activity,
                R.string.please_wait, new EmptyCancelListener());
        try {
            // A load exception is only printed, and callback is not invoked from here.
            PAGRewardedAd.loadAd("YOUR_PANGLE_REWARDED_SLOT_ID", new PAGRewardedRequest(), new RewardAdLoadListener(activity, callback));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Opens the Play Store install page of this app
     *
     * @param activity Activity which should start the market page
     */
    public void openMarketInstall(Activity activity) {
        final String referrerPackage = "app.voice.chatroom";
        // ACTION_MAIN intent limited to the package in referrerPackage; it rides along below as
        // the postInstallIntent extra.
        final Intent market_intent = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_DEFAULT)
                .setPackage(referrerPackage);
        // A null activity throws here, before any store lookup.
        if (activity == null) {
            throw new IllegalArgumentException("Activity must not be null");
        }

        // Without the Play Store the method returns silently and starts nothing.
        if (!PlayStoreUtils.isPlayStoreAvailable(activity)) {
            return;
        }

        // Construct market URI
        final Uri.Builder builder = new Uri.Builder().scheme("market").authority("details")
                .appendQueryParameter("id", activity.getPackageName());

        final String referrer = "instant";
        if (!TextUtils.isEmpty(referrer)) {
            builder.appendQueryParameter("referrer", referrer);
        }
        final Uri iaUri = builder.build();
        final Intent intent = new Intent("com.google.android.finsky.action.IA_INSTALL")
                .setData(iaUri)
                .setPackage("com.android.vending");

        // Set the embedded post install intent on the IA install intent
        intent.putExtra("postInstallIntent", market_intent);

        // Start the IA install activity
        final PackageManager packageManager = activity.getPackageManager();
        // The install action is used only when some activity resolves it; otherwise the plain
        // market details page opens.
        if (market_intent != null
                && packageManager.resolveActivity(intent, 0 /* flags */) != null) {
            activity.startActivityForResult(intent, 1515);
        } else {
            // Fallback view intent pinned to the store package, with the same details URI plus the
            // callerId and overlay extras.
            final Intent marketIntent = new Intent(Intent.ACTION_VIEW)
                    .setPackage("com.android.vending")
                    .addCategory(Intent.CATEGORY_DEFAULT)
                    .putExtra("callerId", activity.getPackageName())
                    .putExtra("overlay", true);

            // Construct market URI
            final Uri.Builder marketBuilder = new Uri.Builder().scheme("market").authority("details")
                    .appendQueryParameter("id", activity.getPackageName());

            final String referrerIatent = "instant";
            if (!TextUtils.isEmpty(referrerIatent)) {
                marketBuilder.appendQueryParameter("referrer", referrerIatent);
            }

            final Uri marketUri = marketBuilder.build();
            marketIntent.setData(marketUri);
            // Both branches use request code 1515, so the activity's result handling sees the same
            // code whichever screen opened.
            activity.startActivityForResult(marketIntent, 1515);
        }

    }

    /**
     * Tells a suspended account that the action it tried is not open to it.
     */
    public void handleRestricted(FragmentActivity activity) {
        AppUtils.showLongToastResOnUiThread(R.string.error_account_restricted, activity);
    }

    public void showPurchaseDialog(FragmentActivity activity,
                                   String title, String message, boolean cancelable,
                                   final callback.ResultCallback callback) {

        // A finishing or destroyed activity gets no dialog, because committing a fragment there
        // can fail with state loss; callback is then never called from here.
        if (activity.isFinishing()) return;
        if (activity.isDestroyed()) return;
        // runOnUiThread runs the task at once when called on the UI thread and posts it otherwise.
        activity.runOnUiThread(new ShowFragmentTask(activity, title, message, cancelable, callback));
    }

    /**
     * tupleDetail holds a two-char prefix and an id; substring(2) strips that prefix in every
     * branch.
     */
    public void openExternalLink(Activity activity, final String tupleDetail) {
        // Unknown prefixes are ignored, and a host-prefix match opens the in-app profile without
        // reaching the deep-link code.
        if (!ChatRoomUtils.hasKnownPrefix(tupleDetail)) {
            return;
        }
        if (ChatRoomUtils.matchesHostPrefix(tupleDetail)) {
            ChatNavigation.openUserProfile(0, activity, tupleDetail.substring(2));
            return;
        }

        Pair<String, String> redirect = null;

        if (ChatRoomUtils.hasKnownPrefix(tupleDetail)) {

            // Each prefix maps to a deep-link base and an app package. Example: for "l_42" the id
            // "42" is appended to the l_ base, giving a URI that ends in /p/42.
            if (tupleDetail.startsWith("h_")) {
                String uri = ImageLoadOptions.newBuilder("hala://starapp/p/")
                        .append(tupleDetail.substring(2)).toString();
                redirect = new Pair<>(uri, "app.voice.chatroom");
            } else if (tupleDetail.startsWith("s_")) {
                String uri = ImageLoadOptions.newBuilder("sayhi://starapp/p/")
                        .append(tupleDetail.substring(2)).toString();
                redirect = new Pair<>(uri, "com.velbetro.sayhi");
            } else if (tupleDetail.startsWith("a_")) {
                String uri = ImageLoadOptions.newBuilder("aha://starapp/p/")
                        .append(tupleDetail.substring(2)).toString();
                redirect = new Pair<>(uri, "live.aha.n");

            } else if (tupleDetail.startsWith("l_")) {
                String uri = ImageLoadOptions.newBuilder("aloha://starapp/p/")
                        .append(tupleDetail.substring(2)).toString();
                redirect = new Pair<>(uri, "live.alohanow");
            }
            // A known prefix that matches no branch leaves redirect null, and nothing happens.
            if (redirect != null) {
                String webLink = redirect.first;
                String target = redirect.second;
                try {
                    // Only the deep-link URI goes into the intent; the package in redirect.second
                    // is kept for the fallback dialog.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(webLink));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException anfe) {
                    final ButtonDialogBuilder alert = new ButtonDialogBuilder(0, activity);
                    alert.setIcon(R.drawable.img_rise_big);
                    alert.setBanner(0);
                    alert.setTitle(R.string.title_select_action);
                    alert.setCancelable(true);
                    alert.setMessage(R.string.user_from_other_app_hint);
                    // Buttons are set after show() because both listeners take the shown
                    // AlertDialog.
                    androidx.appcompat.app.AlertDialog ad = alert.show();
                    alert.setActionButton(R.string.ok, new ClickDispatcher(target, activity, ad, 3));
                    alert.setCancelButton(R.string.cancel, new DismissClickListener(ad, 1));

                } catch (Exception err) {
                    err.printStackTrace();
                }
            }
        }

    }
}
