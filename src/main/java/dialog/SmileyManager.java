/*
 * Maps the 108 smiley text codes from the default_smiley_texts resource to drawables and to
 * Unicode emoji. A lazily created singleton keeps the texts, a text-to-drawable map and one
 * alternation regex. toSpannable, addSmileySpans and getSmileyResId use these to find codes in
 * text, while the static replaceWithEmoji swaps codes for emoji using the paired code point table.
 * Drawables and texts are matched by array position, so both lists must keep the same order and
 * length.
 */
package dialog;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import app.voice.chatroom.R;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SmileyManager {
    private static SmileyManager instance;
    /**
     * Index i here belongs to smileyTexts[i], and the constructor refuses to run unless the
     * resource array has exactly 108 entries.
     */
    public static final int[] smileyDrawables = {R.drawable.yemo01_kiss, R.drawable.yemo02_contempt, R.drawable.yemo03_proud, R.drawable.yemo04_angry, R.drawable.yemo05_laugh, R.drawable.yemo06_surprise, R.drawable.yemo07_dizzy, R.drawable.yemo08_happy, R.drawable.yemo09_sweat, R.drawable.yemo10_what, R.drawable.yemo11_cry, R.drawable.yemo12_smile, R.drawable.yemo13_shutup, R.drawable.yemo14_depressed, R.drawable.yemo15_ruffle, R.drawable.yemo16_sleep, R.drawable.yemo17_money, R.drawable.yemo18_love, R.drawable.yemo19_heart, R.drawable.yemo20_heartbreak, R.drawable.yemo21_darkclouds, R.drawable.yemo22_rose, R.drawable.yemo23_star, R.drawable.yemo24_watermelon, R.drawable.yemo25_bubble, R.drawable.yemo26_crown, R.drawable.yemo27_stool, R.drawable.yemo28_knife, R.drawable.yemo29_ghost, R.drawable.yemo30_bomb, R.drawable.yemo31_skull, R.drawable.yemo32_snowflake, R.drawable.yemo33_sun, R.drawable.yemo34_rainbow, R.drawable.yemo35_night, R.drawable.yemo36_cloud, R.drawable.yemo37, R.drawable.yemo38, R.drawable.yemo39, R.drawable.yemo40, R.drawable.yemo41, R.drawable.yemo42, R.drawable.yemo43, R.drawable.yemo44, R.drawable.yemo45, R.drawable.yemo46, R.drawable.yemo47, R.drawable.yemo48, R.drawable.yemo49, R.drawable.yemo50, R.drawable.yemo51, R.drawable.yemo52, R.drawable.yemo53, R.drawable.yemo54, R.drawable.yemo55, R.drawable.yemo56, R.drawable.yemo57, R.drawable.yemo58, R.drawable.yemo59, R.drawable.yemo60, R.drawable.yemo61, R.drawable.yemo62, R.drawable.yemo63, R.drawable.yemo64, R.drawable.yemo65, R.drawable.yemo66, R.drawable.yemo67, R.drawable.yemo68, R.drawable.yemo69, R.drawable.yemo70, R.drawable.yemo71, R.drawable.yemo72, R.drawable.yemo73, R.drawable.yemo74, R.drawable.yemo75, R.drawable.yemo76, R.drawable.yemo77, R.drawable.yemo78, R.drawable.yemo79, R.drawable.yemo80, R.drawable.yemo81, R.drawable.yemo82, R.drawable.yemo83, R.drawable.yemo84, R.drawable.yemo85, R.drawable.yemo86, R.drawable.yemo87, R.drawable.yemo88, R.drawable.yemo89, R.drawable.yemo90, R.drawable.yemo91, R.drawable.yemo92, R.drawable.yemo93, R.drawable.yemo94, R.drawable.yemo95, R.drawable.yemo96, R.drawable.yemo97, R.drawable.yemo98, R.drawable.yemo99, R.drawable.yemo100, R.drawable.yemo101, R.drawable.yemo102, R.drawable.yemo103, R.drawable.yemo104, R.drawable.yemo105, R.drawable.yemo106, R.drawable.yemo107, R.drawable.yemo108};
    // Pairs of (1-based smiley text index, Unicode code point of the matching emoji).
    private static final int[] smileyCodePoints = {1, 128538, 2, 128530, 3, 128513, 4, 128545, 5, 128516, 6, 128561, 7, 128565, 8, 128515, 9, 128531, 10, 128533, 11, 128557, 12, 128522, 13, 128559, 14, 128551, 15, 128544, 16, 128554, 17, 129297, 18, 128525, 19, 10084, 20, 128148, 21, 9925, 22, 127801, 23, 10024, 24, 127817, 25, 128167, 26, 128081, 27, 128169, 28, 128298, 29, 128123, 30, 128163, 31, 128128, 32, 10052, 33, 9728, 34, 127752, 35, 127747, 36, 9729, 37, 128078, 38, 127864, 39, 127917, 40, 127874, 41, 128077, 42, 129309, 43, 128139, 44, 129346, 45, 127848, 46, 129344, 47, 128527, 48, 128562, 49, 128563, 50, 128521, 51, 128162, 52, 127875, 53, 9749, 54, 127856, 55, 128022, 56, 127873, 57, 128276, 58, 129412, 59, 128017, 60, 127799, 61, 128518, 62, 128142, 63, 128030, 64, 128520, 65, 9924, 66, 127876, 67, 127877, 68, 128039, 69, 127850, 70, 127852, 71, 129420, 72, 127775, 73, 127851, 74, 128027, 75, 128012, 76, 128029, 77, 127865, 78, 11088, 79, 128141, 80, 128132, 81, 128134, 82, 128082, 83, 127848, 84, 128026, 85, 128708, 86, 127940, 87, 129313, 88, 128663, 89, 127841, 90, 128092, 91, 128374, 92, 128114, 93, 127815, 94, 9200, 95, 127809, 96, 127820, 97, 127818, 98, 128684, 99, 128547, 100, 128558, 101, 127853, 102, 127834, 103, 128008, 104, 127828, 105, 127846, 106, 127871, 107, 127849, 108, 127839};
    private final Context context;
    private final String[] smileyTexts;
    private final HashMap<String, Integer> textToDrawable;
    private final Pattern pattern;

    private SmileyManager(Context context) {
        this.context = context;
        this.smileyTexts = context.getResources().getStringArray(R.array.default_smiley_texts);
        // A count other than 108 throws IllegalStateException, so adding a smiley means extending
        // the resource array, smileyDrawables and smileyCodePoints together.
        if (108 == this.smileyTexts.length) {
            int N = this.smileyTexts.length;
            HashMap<String, Integer> hashMap = new HashMap<>(N);
            for (int i = 0; i < N; i++) {
                // If two texts are equal, the later index's drawable wins because put overwrites.
                hashMap.put(this.smileyTexts[i], smileyDrawables[i]);
            }
            this.textToDrawable = hashMap;
            // The builder produces "(t1|t2|...|t108)" with every text quoted literally, and the
            // final '|' is swapped for ')' below.
            StringBuilder sb = new StringBuilder(this.smileyTexts.length * 3);
            sb.append('(');
            String[] texts = this.smileyTexts;
            for (String quote : texts) {
                sb.append(Pattern.quote(quote));
                sb.append('|');
            }
            sb.replace(sb.length() - 1, sb.length(), ")");
            // Java regex tries alternatives left to right, so when one code is a prefix of another
            // at the same position, the one earlier in the array is matched.
            this.pattern = Pattern.compile(sb.toString());
            return;
        }
        throw new IllegalStateException("Smiley resource ID/text mismatch");
    }

    /**
     * The first caller's context is kept in the static instance; later calls return that instance
     * and ignore their argument.
     */
    public static SmileyManager getInstance(Context context) {
        SmileyManager smileyManager = instance;
        if (smileyManager != null) {
            return smileyManager;
        }
        if (smileyManager == null) {
            instance = new SmileyManager(context);
        }
        return instance;
    }

    public static String replaceWithEmoji(Context context, String str) {
        try {
            StringBuilder sb = new StringBuilder(str);
            SmileyManager smileyManager = instance;
            // Creates the singleton on demand, so this static helper works before getInstance is
            // called.
            if (smileyManager == null && smileyManager == null) {
                instance = new SmileyManager(context);
            }
            String[] texts = instance.smileyTexts;
            int i = 0;
            while (true) {
                int[] codePoints = smileyCodePoints;
                // Walks all 108 pairs in table order, where pair i sits at indices 2i and 2i+1.
                if (i >= 108) {
                    break;
                }
                int pairIndex = i * 2;
                // The table's first value is 1-based, so pair 0 with value 1 reads smileyTexts[0].
                String smileyText = texts[codePoints[pairIndex] - 1];
                // Code points above U+FFFF become a surrogate pair, so emoji may be two chars
                // long.
                String emoji = new String(Character.toChars(codePoints[pairIndex + 1]));
                int pos = 0;
                while (true) {
                    pos = sb.indexOf(smileyText, pos);
                    if (pos == -1) {
                        break;
                    }
                    sb.replace(pos, smileyText.length() + pos, emoji);
                    // Skipping past the inserted emoji scans each replacement only once, and all
                    // occurrences of one text are replaced before moving to the next pair.
                    pos += emoji.length();
                }
                i++;
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return str;
        }
    }

    public final SpannableStringBuilder toSpannable(CharSequence charSequence) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(charSequence);
        Matcher matcher = this.pattern.matcher(charSequence);
        // Each match gets its drawable as an ImageSpan covering exactly the code text; flag 33 is
        // Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text typed at either edge is not absorbed.
        while (matcher.find()) {
            spannableStringBuilder.setSpan(new ImageSpan(this.context, ((Integer) this.textToDrawable.get(matcher.group())).intValue()), matcher.start(), matcher.end(), 33);
        }
        return spannableStringBuilder;
    }

    public final void addSmileySpans(Spannable spannable) {
        try {
            // Works in place on the given Spannable, unlike toSpannable, which copies into a new
            // builder; an index error is printed and stops further spans.
            Matcher matcher = this.pattern.matcher(spannable);
            while (matcher.find()) {
                spannable.setSpan(new ImageSpan(this.context, ((Integer) this.textToDrawable.get(matcher.group())).intValue()), matcher.start(), matcher.end(), 33);
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    public final int getSmileyResId(String str) {
        Integer num;
        try {
            Matcher matcher = this.pattern.matcher(str);
            // Returns the drawable of the first code found anywhere in the string, or 0 when none
            // is present.
            if (matcher.find() && (num = (Integer) this.textToDrawable.get(matcher.group())) != null) {
                return num.intValue();
            }
            return 0;
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public final String getSmileyText(int i) {
        // i is 0-based and must be below 108, otherwise an ArrayIndexOutOfBoundsException is
        // thrown.
        return this.smileyTexts[i];
    }
}
