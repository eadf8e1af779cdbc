/*
 * Posts and renders seasonal greeting notes. showSeasonalBanners checks the current date, and for
 * Arabic also a fixed Ramadan window, then calls sendSpecialDay for each matching occasion.
 * sendSpecialDay stores at most one note per year for each occasion in the message center, as JSON
 * with gt 4, the occasion number and an optional banner URL. getBannerText and bindBanner turn an
 * occasion number string into text, colours and an image on a BannerViewHolder. All three use the
 * same occasion numbers: 1 birthday, 2 Ramadan, 3 April Fool, 4 Valentine, 5 Christmas and 6
 * Halloween.
 */
package app.sayhi.anim;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import app.voice.chatroom.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;

import animation.CommonUtils;
import animation.ShareUtils;
import animation.NetUtils;

import com.velbetro.sayhi.ChatHelper;
import com.velbetro.sayhi.ImageRequestManager;
import com.velbetro.sayhi.UserPrefs;

import chatui.BannerViewHolder;

import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public final class SeasonalBannerHelper {
    /**
     * The sent-flag key joins the user number, the type and the year, e.g. user 123 and type 3
     * give "specialday123_3" followed by the four-digit year. Because the year is part of the key,
     * a new year allows the same occasion again.
     */
    private static void sendSpecialDay(int type, Context context, String bannerUrl) {
        final String myNo = UserPrefs.getHiNo(context);
        // Without a user number no flag key can be built, so nothing is sent.
        if (TextUtils.isEmpty(myNo)) return;
        final SharedPreferences prefs = context.getSharedPreferences("rxs", 0);
        final String key = "specialday" + myNo + "_" + type + Calendar.getInstance().get(Calendar.YEAR);
        if (prefs.getBoolean(key, false)) return;
        try {
            final JSONObject json = new JSONObject();
            json.put("gt", 4);
            json.put("d", String.valueOf(type));
            if (!TextUtils.isEmpty(bannerUrl)) {
                json.put("plk", bannerUrl);
                // fetch the image before the note is stored
                ((ImageRequestManager) Glide.with(context)).load(bannerUrl).submit().get();
            }

            // The flag is written before the insert, so if the insert throws, the flag stays set
            // and no note is stored for that occasion this year.
            prefs.edit().putBoolean(key, true).apply();
            // The note is filed under the message-center buddy's id with the current time, as a
            // one-item list holding the JSON string.
            ChatHelper.bulkInsertNotes(context.getContentResolver(), ShareUtils.createMessageCenterBuddy(context).getId(),
                    List.of(json.toString()), System.currentTimeMillis()
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps an occasion number string to its prompt text. An unparseable string gives "", and any
     * number other than 1, 2, 3, 4 or 6 falls to the Christmas prompt, so "5", "0" and "99" all
     * read as Christmas.
     */
    public static String getBannerText(Context context, String gameTypeStr) {
        final String text;
        final int gt;
        try {
            gt = Integer.parseInt(gameTypeStr);
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
            return "";
        }
        switch (gt) {
            case 1 -> {
                text = context.getString(R.string.prompt_birthday);
            }
            case 2 -> {
                text = context.getString(R.string.prompt_ramadan);
            }
            case 3 -> {
                text = context.getString(R.string.prompt_aprilfool);
            }
            case 4 -> {
                text = context.getString(R.string.prompt_valentine);
            }
            case 6 -> {
                text = context.getString(R.string.prompt_halloween);
            }
            default -> // christmas (5)
            {
                text = context.getString(R.string.prompt_christmas);
            }
        }

        return text;
    }

    /**
     * Styles a banner card for one occasion and loads its image. A non-numeric type returns before
     * the holder is touched. Each case sets the card and body colours and decides whether
     * extraView and footerView show: birthday, Ramadan and April Fool show both, and every other
     * number hides both.
     */
    public static void bindBanner(final Activity activity,
                                  final BannerViewHolder holder,
                                  final String gameTypeStr,
                                  String url) {
        // add banner
        final int gt;
        try {
            gt = Integer.parseInt(gameTypeStr);
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
            return;
        }

        final String text = getBannerText(activity, gameTypeStr);
        final int bgColor;
        final int textColor;
        // Zero means no accent colour; only birthday and April Fool set one, and that choice
        // selects the branch further down.
        int accentColor = 0;
        switch (gt) {
            case 1 -> {
                // birthday
                bgColor = 0xffd73f54;
                accentColor = 0xffd7d7d7;
                textColor = 0xffffffff;

                holder.extraView.setVisibility(View.VISIBLE);
                holder.footerView.setText(R.string.prompt_bottom_click_to_play);
                holder.footerView.setVisibility(View.VISIBLE);
            }
            case 2 -> {
                // ramadan
                bgColor = 0xfffaa497;
                textColor = 0xffc47164;
                holder.extraView.setVisibility(View.VISIBLE);

                holder.footerView.setText(R.string.virtual_iftar_gatherings);
                holder.footerView.setVisibility(View.VISIBLE);
            }
            case 3 -> {
                //april fool
                bgColor = 0xfffce4b1;
                textColor = 0xff8f6f64;
                accentColor = 0xffca3054;
                holder.extraView.setVisibility(View.VISIBLE);

                holder.footerView.setText(R.string.prompt_bottom_click_to_play);
                holder.footerView.setVisibility(View.VISIBLE);
            }
            case 4 -> {
                // valentine
                textColor = 0xffeebd6e;
                bgColor = 0xff6e0509;
                holder.extraView.setVisibility(View.GONE);
                holder.footerView.setVisibility(View.GONE);
            }
            case 6 -> {
                // halloween
                textColor = 0xffffffff;
                bgColor = 0xff000000;
                holder.extraView.setVisibility(View.GONE);
                holder.footerView.setVisibility(View.GONE);
            }
            default -> //default xmas
            {
                bgColor = 0xffca111a;
                textColor = 0xfff9fbfb;

                holder.extraView.setVisibility(View.GONE);
                holder.footerView.setVisibility(View.GONE);
            }
        }

        // This method always hides the header and sub-body, so only the body text, the optional
        // footer and the image are shown.
        holder.bodyView.setText(text);
        holder.headerView.setVisibility(View.GONE);
        holder.subBodyView.setVisibility(View.GONE);

        holder.card.setBackgroundColor(bgColor);
        holder.bodyView.setTextColor(textColor);
        // With an accent, the footer text and its end drawable take the accent colour, and
        // extraView is tinted with the body colour at low alpha. textColor & 0x3fffffff keeps the
        // RGB and caps alpha at 0x3f, e.g. birthday's 0xffffffff becomes 0x3fffffff and April
        // Fool's 0xff8f6f64 becomes 0x3f8f6f64.
        if (accentColor != 0) {
            holder.footerView.setTextColor(accentColor);

            // Index 2 of the relative compound drawables is the end drawable, so the footer must
            // have one or this line throws NullPointerException.
            holder.footerView.getCompoundDrawablesRelative()[2].setTint(accentColor);
            ((ImageView) holder.extraView).setColorFilter(textColor & 0x3fffffff);
        } else {

            // Without an accent, the footer colour and both tints are reset, so a holder that
            // showed an accented occasion before does not keep its colours.
            holder.footerView.setTextColor(ContextCompat.getColor(activity, R.color.dark_grey));
            holder.footerView.getCompoundDrawablesRelative()[2].setTintList(null);
            ((ImageView) holder.extraView).setColorFilter(null);
        }
        holder.imageView.setVisibility(View.VISIBLE);
        Glide.with(activity)
                .load(url)
                .transform(new CenterCrop(),
                        new GranularRoundedCorners(0f, 0f, 0f, 0f)
                )
                .into(new CustomViewTarget<ImageView, Drawable>(holder.imageView) {
                    @Override
                    public void onResourceReady(Drawable resource, final Transition<? super Drawable> transition) {
                        final Drawable drawable = (Drawable) resource;

                        final Activity context = activity;
                        final View v = holder.imageView;
                        // The height follows the image's aspect ratio across the screen width
                        // minus 14dp. For example, on a 1080px screen where dpToPx(14) returns 42,
                        // the width is 1038, and a 600x300 image gives 1038 * 300 / 600 = 519.
                        final int width = drawable.getIntrinsicWidth();
                        final int height = drawable.getIntrinsicHeight();
                        // Drawables with no intrinsic size report -1, so only a positive width
                        // leads to resizing, which also rules out division by zero.
                        if (width > 0) {
                            final ViewGroup.LayoutParams lp = v.getLayoutParams();
                            final int targetHeight = (NetUtils.getScreenWidth(context)
                                    - CommonUtils.dpToPx(14, context))
                                    * height / width;
                            // The layout params are set again only when the height actually
                            // changes, which avoids an extra layout pass.
                            if (lp.height != targetHeight) {
                                lp.height = targetHeight;
                                v.setLayoutParams(lp);
                            }
                        }
                        holder.imageView.setImageDrawable(drawable);
                    }

                    @Override
                    public void onResourceCleared(Drawable placeholder) {
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        // On failure, the error drawable, which Glide may pass as null, replaces
                        // the image.
                        holder.imageView.setImageDrawable(errorDrawable);
                    }
                });
    }

    /**
     * Set for the length of one showSeasonalBanners run, so a call that overlaps it returns early.
     */
    private static boolean sending = false;

    /**
     * Only the first installed package in the list goes on to post notes. The loop breaks when
     * that package is this app and returns when it is another one, so with several of these apps
     * installed just one of them posts. If none of them is installed, the loop ends and the method
     * still continues.
     */
    public static void showSeasonalBanners(Context context) {
        final List<String> packageNames = List.of("com.velbetro.sayhi", "app.voice.chatroom", "live.aha.n", "live.alohanow", "app.meetya.hi", "app.findhim.hi");
        // only the first installed app of this list goes on
        for (String pkg : packageNames) {
            if (ChatHelper.isPackageInstalled(context, pkg)) {
                if (TextUtils.equals(pkg, context.getPackageName())) {
                    break;
                }
                return;
            }
        }

        if (sending) return;
        sending = true;

        // ramadan
        boolean ramadan = false;
        // The Ramadan note needs the Arabic language plus a fixed window: all of Calendar month 2
        // and month 3 up to day 22, in the single year the code checks. Calendar months count from
        // 0.
        if (ShareUtils.getLanguage().equals("ar")) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(ChatHelper.now());
            int month = cal.get(Calendar.MONTH);
            int day = cal.get(Calendar.DATE);
            int year = cal.get(Calendar.YEAR);
            if (year == 2023 && (month == 2 || (month == 3 && day <= 22))) {
                ramadan = true;
            }
        }
        if (ramadan) sendSpecialDay(2, context, "https://cdn.example/banner_ramadan.png");

        // check date

        Calendar cal = Calendar.getInstance();
        // The date is read again for the fixed-day occasions. Each check !(month != m || day != d)
        // means month == m && day == d, with months counted from 0, e.g. month 11 and day 25 is
        // the Christmas check.
        cal.setTimeInMillis(ChatHelper.now());
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DATE);
        // check april fool
        if (!(month != 3 || day != 1)) {
            sendSpecialDay(3, context, "https://cdn.example/banner_aprilfool.png");
        }
        if (!(month != 1 || day != 14)) {
            sendSpecialDay(4, context, "https://cdn.example/banner_valentine.jpg");
        }
        if (!(month != 9 || day != 31)) {
            sendSpecialDay(6, context, "https://cdn.example/banner_halloween.png");
        }
        if (!(month != 11 || day != 25)) {
            sendSpecialDay(5, context, "https://cdn.example/banner_christmas.png");
        }

        // Reset at the end so that the next call can run. sendSpecialDay catches its own
        // exceptions, so the flag is not left set.
        sending = false;
    }
}
