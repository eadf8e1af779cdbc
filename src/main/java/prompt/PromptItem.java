package prompt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.voice.chatroom.R;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners;
import com.velbetro.sayhi.ChatHelper;
import com.velbetro.sayhi.ChatSession;
import com.velbetro.sayhi.Config;
import com.velbetro.sayhi.profile.SafetyTipsActivity;
import com.velbetro.sayhi.viewhelper.TutorialActivity;

import animation.AppUtils;
import animation.ChatNavigation;
import animation.CommonUtils;
import animation.ShareUtils;

import app.chatroom.callback.ChatRoomUtils;
import app.provider.AdPurchaseHelper;
import app.sayhi.anim.SeasonalBannerHelper;

import chatui.BannerViewHolder;

import util.ImageLoadOptions;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

import org.json.JSONObject;

public final class PromptItem {
    // 0: none, 1: link or tips, 2: app, 3: link plus event code in message, 4: banner; other values ask for an update
    private final int type;
    /**
     * For types 3 and 4 this also holds a numeric event code that performAction parses; for type 4
     * it is passed to the banner helper instead of being shown as body text.
     */
    private final String message;
    private final String url;
    private final String imageUrl;
    private final String iconUrl;
    private final String title;
    private final String subtitle;
    /**
     * Decimal string form of the JSON "_id" number, or empty when absent; markShown stores it.
     */
    private final String itemId;

    private static final SparseArray<PromptItem> cache = new SparseArray<>();

    private PromptItem(
            int type,
            String title,
            String subtitle,
            String imgUrl,
            String iconUrl,
            String message,
            String url,
            String itemId
    ) {
        this.type = type;
        this.title = title;
        this.subtitle = subtitle;
        // A non-empty path that does not start with "http" is treated as relative and prefixed
        // with the image CDN base; an empty value stays empty, which later means "no image". A
        // null here would throw, but every construction path passes "" for missing values.
        if (imgUrl.length() > 0 && !imgUrl.startsWith("http")) {
            this.imageUrl = ImageLoadOptions.concat("https://images.cdn.example/", imgUrl);
        } else {
            this.imageUrl = imgUrl;
        }
        if (iconUrl.length() > 0 && !iconUrl.startsWith("http")) {
            this.iconUrl = ImageLoadOptions.concat("https://images.cdn.example/", iconUrl);
        } else {
            this.iconUrl = iconUrl;
        }
        this.message = message;
        this.url = url;
        this.itemId = itemId;
    }

    /**
     * Type 4 is drawn entirely by the banner helper and skips all the styling below.
     */
    public void bindView(Activity activity, BannerViewHolder vh, short vipLevel) {
        if (type == 4) {
            SeasonalBannerHelper.bindBanner(activity, vh, message, imageUrl);
            return;
        }
        // Colours, the footer's end-drawable tint and the extra icon's filter are reset every
        // time, so the card starts from the same look whatever the holder showed before.
        vh.card.setBackgroundColor(ContextCompat.getColor(activity, R.color.ha_bkg_dialog));
        vh.bodyView.setTextColor(ContextCompat.getColor(activity, R.color.white_chat));
        vh.footerView.setTextColor(ContextCompat.getColor(activity, R.color.white_chat));
        vh.footerView.getCompoundDrawablesRelative()[2].setTintList(null);
        ((ImageView) vh.extraView).setColorFilter(null);
        // The card's own image wins; only without one does a "tips" link get the built-in tips
        // picture, and otherwise the image view is hidden.
        if (imageUrl != null && imageUrl.length() > 0) {

            vh.imageView.setVisibility(View.VISIBLE);
            Glide.with(activity).load(imageUrl).dontTransform()
                    .into(new ImageTarget(vh.imageView, activity, vh));
        } else if (url != null && url.equals("tips")) {
            vh.imageView.setVisibility(View.VISIBLE);
            int padding = CommonUtils.dpToPx(6, activity);
            String lang = ShareUtils.getLanguage();
            // Only the four listed languages have their own tips image; any other code, e.g. "fr",
            // falls back to the "en" image.
            switch (lang) {
                case "ar":
                case "zh":
                case "ja":
                case "pt":
                    break;
                default:
                    lang = "en";
            }
            String tipsImgUrl = ImageLoadOptions.concat("https://static.cdn.example/voiceroom_tips/", lang, ".png");
            // The 6dp value is reused as the corner radius, rounding only the two top corners.
            float radius = padding;
            Glide.with(activity).load(tipsImgUrl)
                    .transform(new CenterCrop(), new GranularRoundedCorners(radius, radius, 0f, 0f))
                    .into(new ImageTarget(vh.imageView, activity, vh));
        } else {
            vh.imageView.setVisibility(View.GONE);
        }
        vh.bodyView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
        vh.bodyView.setText(message);
        if(title != null && title.length() > 0) {
            vh.headerView.setText(title);
            vh.headerView.setVisibility(View.VISIBLE);
        } else {
            vh.headerView.setVisibility(View.GONE);
        }
        if(subtitle != null && subtitle.length() > 0) {
            vh.subBodyView.setText(subtitle);
            vh.subBodyView.setVisibility(View.VISIBLE);
        } else {
            vh.subBodyView.setVisibility(View.GONE);
        }
        // Footer wording follows the type code; type 0 hides both footer and extra icon, and any
        // unknown code asks the user to update the app.
        switch (type) {
            case 1:
            {
                vh.extraView.setVisibility(View.VISIBLE);
                if (url != null && "tips".equals(url)) {
                    vh.footerView.setText(R.string.click_to_see_detail);
                } else {
                    vh.footerView.setText(R.string.prompt_bottom_click_to_view);
                }
                vh.footerView.setVisibility(View.VISIBLE);
            }
            break;
            case 2:
            {
                vh.extraView.setVisibility(View.VISIBLE);
                vh.footerView.setText(R.string.prompt_bottom_click_to_play);
                vh.footerView.setVisibility(View.VISIBLE);
            }
            break;
            case 3:
                vh.extraView.setVisibility(View.VISIBLE);
                // A vipLevel of 0 or 1 shows the "get it" text; 2 and above show the "got" text.
                if (vipLevel < 2) {
                    vh.footerView.setText(R.string.prompt_bottom_click_to_get_it);
                } else {
                    vh.footerView.setText(R.string.prompt_bottom_click_to_got);
                }
                vh.footerView.setVisibility(View.VISIBLE);
                break;
            case 0:
                vh.extraView.setVisibility(View.GONE);
                vh.footerView.setVisibility(View.GONE);
                break;
            default:
                vh.extraView.setVisibility(View.VISIBLE);
                vh.footerView.setText(R.string.please_update_to_latest_version);
                vh.footerView.setVisibility(View.VISIBLE);
                break;
        }
    }

    public void performAction(Activity activity) {
        switch (type) {
            case 0:
                break;
            case 1: {
                // Here url is dereferenced without a null check; fromJson and createWelcome always
                // supply a non-null string.
                if (url.equals("tips")) {
                    // The tutorial screen is only opened when a network is available; otherwise a
                    // toast explains why nothing happens.
                    if (!AppUtils.isNetworkConnected(activity)) {
                        AppUtils.showLongToastResOnUiThread(R.string.error_network_not_available, activity);
                    } else {
                        final Intent intentt = new Intent(activity, TutorialActivity.class);
                        activity.startActivity(intentt);
                        AppUtils.overrideSlideTransition(activity);
                    }
                }
                else if (!url.startsWith("http")) {
                    ChatHelper.startActionOrMarket(activity, url);
                } else {
                    // If no activity can handle the view intent, the exception is only printed and
                    // the tap does nothing.
                    try {
                        // start action view, don't do anything else
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        activity.startActivity(intent);
                    } catch (Exception ex) {
                        ex.getMessage();
                        ex.printStackTrace();
                    }
                }
            }
            break;
            case 2: {
                final String pn = extractMarketId(url);
                if (pn != null && pn.length() > 0 && ChatHelper.isPackageInstalled(activity, pn)) {
                    final SharedPreferences sp = activity.getSharedPreferences("CntPrompt", Context.MODE_PRIVATE);
                    sp.getString(pn, null);
                    final Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(pn);
                    // getLaunchIntentForPackage returns null for a package with no launcher entry,
                    // in which case the tap does nothing.
                    if (launchIntent != null) {
                        activity.startActivity(launchIntent);
                    }
                } else {
                    try {
                        final Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        activity.startActivity(intent);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
            break;
            case 3:
                // An http link is only requested in the background and the method returns, so its
                // event code in message is never acted on.
                if (url.startsWith("http")) {
                    Config.executor.execute(() -> pingUrl(this));
                    return;
                }
                ChatHelper.startActionOrMarket(activity, url);
                // falls through: the message carries an event code
            case 4: {
                try {
                    // The message must be a plain integer; codes other than 2 and 3 do nothing,
                    // and non-numeric text is only printed.
                    switch (Integer.parseInt(message)) {
                        case 2: {
                            if (!ChatSession.isLoggedIn()) {
                                AppUtils.showShortToastResOnUiThread(R.string.error_not_connected, activity);
                                return;
                            }
                            final long now = ChatHelper.now();
                            long diff;
                            // The calendar is set first to the event start and then to its end,
                            // and diff is signed: negative before the start, positive after the
                            // end, zero while it runs.
                            final Calendar cal = Calendar.getInstance();
                            cal.set(2023, Calendar.MARCH, 22, 0, 0, 0);
                            if (cal.getTimeInMillis() > now) {
                                diff = now - cal.getTimeInMillis();
                            } else {
                                cal.set(2023, Calendar.APRIL, 23, 0, 0, 0);
                                if (cal.getTimeInMillis() < now) {
                                    diff = now - cal.getTimeInMillis();
                                } else {
                                    diff = 0L;
                                }
                            }
                            // Zero means the event is running, so the room is opened through the
                            // chat room service; this needs getService to return an
                            // AdPurchaseHelper.
                            if (diff == 0) {
                                final AdPurchaseHelper service = (AdPurchaseHelper) ChatRoomUtils.getService();
                                service.openRoom(activity, "RD_001", "", false,false);
                            } else if (diff > 0) {
                                AppUtils.showShortToastResOnUiThread(R.string.activity_ended, activity);
                            } else {
                                diff = -diff;
                                // Before the start, more than one full day left shows days;
                                // otherwise hours and minutes. Example: diff of 36 h 30 min gives
                                // numDay 1, so numHour 36 and numMin 30.
                                int numDay = (int) (diff / (1000 * 60 * 60 * 24));
                                int numHour;
                                String title = "";
                                if (numDay > 1) {
                                    title = activity.getString(R.string.will_start_in_days, numDay);
                                } else {
                                    numHour = (int) (diff / (1000 * 60 * 60));
                                    final int numMin = (int) ((diff % (1000 * 60 * 60)) / (1000 * 60));
                                    title = activity.getString(R.string.will_start_in_hours_mintues, numHour, numMin);
                                }
                                AppUtils.showShortToastOnUiThread(activity, title);
                            }
                        }
                        break;
                        case 3: {
                            final Intent intent = new Intent(activity, SafetyTipsActivity.class);
                            // The page address and its title string are passed as extras for
                            // SafetyTipsActivity to load.
                            intent.putExtra("chrl.dt", "https://www.chatapp.example/April/AprilFool.html");
                            intent.putExtra("chrl.dt2", activity.getString(R.string.love_detector));
                            activity.startActivity(intent);
                            ChatNavigation.applyPageTransition(activity);
                        }
                        break;
                    }
                } catch (NumberFormatException ex) {
                    ex.printStackTrace();
                }
            }
            break;
            default:
                // Unknown type codes send the user to the app's own store page to get a version
                // that understands them.
                AppUtils.showLongToastResOnUiThread(R.string.please_update_to_latest_version, activity);
                ChatHelper.openMarketPage(activity, "com.velbetro.sayhi");
                break;
        }
    }

    /**
     * Sizes the image view to keep the drawable's aspect ratio across the screen width minus 14dp.
     * Example: a 1080 px screen at density 3 gives 1038 px; a 600x300 image then gets height
     * 1038*300/600 = 519. A zero width is skipped to avoid dividing by zero, and layout params are
     * only reset when the height changes.
     */
    static void fitImageHeight(Activity activity, Drawable d, ImageView iv) {
        int w = d.getIntrinsicWidth();
        int h = d.getIntrinsicHeight();
        if (w > 0) {
            final ViewGroup.LayoutParams lp = iv.getLayoutParams();
            final int availableWidth = AppUtils.getScreenWidth(activity) - CommonUtils.dpToPx(14, activity);
            // Multiplying before dividing keeps integer precision; dividing h by w first would
            // truncate to 0 or 1.
            int newH = availableWidth * (h) / w;
            if (lp.height != newH) {
                lp.height = newH;
                iv.setLayoutParams(lp);
            }
        }
    }


    private static String extractMarketId(String url) {
        try {
            if (url.startsWith("market://")) {
                final int index = url.indexOf("id=");
                if (index > -1) {
                    String result = url.substring(index + 3);
                    final int and = result.indexOf("&");
                    if (and > -1) {
                        result = result.substring(0, and);
                    }
                    return result;
                }
            }
        } catch (Exception ignore) {
        }
        return null;
    }

    /**
     * Fires a GET at the item's link and discards the result, reading only the first line of the
     * body; it blocks, so performAction runs it on Config.executor. Only a connect timeout is set,
     * and every failure is printed rather than thrown.
     */
    public static void pingUrl(PromptItem item) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(item.url).openConnection();
            conn.setInstanceFollowRedirects(true);
            conn.setUseCaches(false);
            conn.setConnectTimeout(10_000);
            try {
                conn.getResponseCode();
                conn.getResponseMessage();
                final BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                try {
                    br.readLine();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    br.close();
                }
            } finally {
                try {
                    conn.disconnect();
                } catch (Exception ignored) {

                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Short text for the card: the banner helper's text for type 4, otherwise title, then
     * subtitle, then message, whichever is first non-empty.
     */
    public String getDisplayText(Context context) {
        if (type == 4) {
            return SeasonalBannerHelper.getBannerText(context, message);
        }
        if (title != null && title.length() > 0) {
            return title;
        } else if (subtitle != null && subtitle.length() > 0) {
            return subtitle;
        } else {
            return message;
        }
    }

    /**
     * "gt" and "d" are required and throw if missing; every other key defaults to "", which the
     * constructor and bindView read as absent.
     */
    public static PromptItem fromJson(JSONObject js) throws Exception {
        return new PromptItem(
                js.getInt("gt"),
                js.has("k") ? js.getString("k") : "",
                js.has("sm") ? js.getString("sm") : "",
                js.has("plk") ? js.getString("plk") : "",
                js.has("img") ? js.getString("img") : "",
                js.getString("d"),
                js.has("u") ? js.getString("u") : "",
                js.has("_id") ? String.valueOf(js.getLong("_id")) : ""
        );
    }

    /**
     * A local type-1 card with the welcome text and the "tips" link, so it shows the tips image
     * and opens the tutorial when tapped.
     */
    public static PromptItem createWelcome(Context context) {
        return new PromptItem(
                1,
                "",
                "",
                "",
                "",
                context.getString(R.string.ha_support_msg_welcome),
                "tips",
                ""
        );
    }

    /**
     * Returns null when parsing fails, and failures are not cached, so a bad string is parsed
     * again on each call.
     */
    public static PromptItem fromCachedJson(String cachedJson) {
        try {
            int jsonIndex = (cachedJson).hashCode();
            PromptItem item = cache.get(jsonIndex);
            if (item == null) {
                if (cachedJson.startsWith("o://")) {
                    cachedJson = cachedJson.substring(4);
                }
                item = PromptItem.fromJson(new JSONObject(cachedJson));
                cache.put(jsonIndex, item);
            }
            return item;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void markShown(Context context) {
        try {
            if (itemId != null && itemId.length() > 0) {
                final SharedPreferences sp = context.getSharedPreferences("CntPrompt", Context.MODE_PRIVATE);
                final String pn = extractMarketId(url);
                if (pn != null) {
                    if (!sp.contains(pn)) {
                        // save shown
                        sp.edit().putString(pn, itemId).apply();
                    }
                }
            }
        } catch (Exception ex) {
            ex.getMessage();
            ex.printStackTrace();
        }
    }

    /**
     * Empty optional fields are left out, which fromJson turns back into "", so a round trip keeps
     * the same values.
     */
    public String toJson() throws Exception {
        final JSONObject js = new JSONObject();
        js.put("gt", type);
        js.put("d", message);
        if (title != null && title.length() > 0) {
            js.put("k", title);
        }
        if (subtitle != null && subtitle.length() > 0) {
            js.put("sm", subtitle);
        }
        if (imageUrl != null && imageUrl.length() > 0) {
            // The stored value is already absolute after the constructor, so reading it back skips
            // the CDN prefix because it starts with "http".
            js.put("plk", imageUrl);
        }
        if (iconUrl != null && iconUrl.length() > 0) {
            js.put("img", iconUrl);
        }
        if (url != null && url.length() > 0) {
            js.put("u", url);
        }
        if (itemId != null && itemId.length() > 0) {
            // The id is written as a string while fromJson reads it with getLong, so a round trip
            // depends on the JSON library accepting numeric strings there.
            js.put("_id", itemId);
        }
        return js.toString();
    }

    public String getMessage() {
        return message;
    }
}
