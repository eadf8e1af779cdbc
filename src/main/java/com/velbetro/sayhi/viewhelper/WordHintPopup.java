/*
 * Shows a horizontal popup of animated stamp suggestions above a text input while the user types.
 * setQuery lowercases the text and hands it to a WordIndexLiveData. On first use, the LiveData
 * loads a word-to-keys map from a zipped JSON file on the shared executor through fetchWords and
 * caches it statically; later queries look words up directly. Matching key lists are posted to
 * that LiveData, which the constructor observes. showResults fills a ResultAdapter that loads each
 * key's drawable off the UI thread and swaps it in when ready. Tapping a result sends a STAMP
 * string to the host activity, clears the input and closes the popup.
 */
package com.velbetro.sayhi.viewhelper;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.provider.ResultObserver;
import app.sayhi.anim.AnimStartRunnable;

import com.velbetro.sayhi.ChatSession;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONObject;

public final class WordHintPopup {
    private final Activity activity;
    private final View anchor;
    private final EditText input;
    private final Host host;

    private PopupWindow popup;
    private ResultAdapter adapter;

    public WordHintPopup(FragmentActivity activity, View anchor, EditText tv, Host host) {
        this.activity = activity;
        this.anchor = anchor;
        this.input = tv;
        this.host = host;
        // TenorGifCallback keeps this popup so that filter can reach it again through the source's
        // fragment field; the observer is tied to the activity's lifecycle and only receives
        // values while it is started.
        indexLiveData = new WordIndexLiveData(new TenorGifCallback(WordHintPopup.this, host));
        indexLiveData.observe(activity,new ResultObserver(this, 3));
    }

    /**
     * Loads the word index for the current locale once and caches it. If the language has no index, the US English
     * one is used.
     */
    private static HashMap<String, List<String>> cachedWords;
	/**
	 * Re-entry guard per popup instance, while the cached map is static and shared by all popups.
	 */
	private boolean loading = false;
    /**
     * Runs on the executor; if this popup is already loading, it returns without calling back, so
     * that request gets no result.
     */
    public static void fetchWords(WordHintPopup self, final WordHintPopup.ResultCallback callback) {
        if (self.loading) {
            return;
        }

        if (cachedWords == null) {
            self.loading = true;

            // Tries the device locale first and then Locale.US; if both fail, an empty map is
            // cached, so later calls never try the files again.
            HashMap<String, List<String>> dict = self.loadDictionary(Locale.getDefault());

            if (dict == null) {
                dict = self.loadDictionary(Locale.US);
            }

            if (dict != null) {
                cachedWords = dict;
            } else {
                cachedWords = new HashMap<>();
            }

            self.loading = false;
        }
        // Every caller receives the same shared map object with result code 0.
        callback.onResult(0, cachedWords);
    }

    /**
     * Host of the popup; it supplies the word files and receives the chosen stamp.
     */
    public interface Host {

    }

    public interface ResultCallback {
        public void onResult(int resultCode, Object extra);
    }

    static Host getHost(WordHintPopup popup) {
        return popup.host;
    }

    /**
     * Converts dp to px.
     */
    public static int dpToPx(int dp, Activity activity) {
        // The int cast truncates: 5dp at density 1.5 is 7.5px and becomes 7.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, activity.getResources().getDisplayMetrics());
    }

    /**
     * Attempt to load the word dictionary for the locale. Returns null if not found.
     *
     * @param locale Locale of the current device.
     * @return Map of each word to the keys that list it, or null.
     */
    private HashMap<String, List<String>> loadDictionary(Locale locale) {
        // Codes are scanned in order. A two-letter code matches on language alone, while zh-rCN
        // also needs its last two letters to equal the country. For example, zh_CN gives
        // words_zh-rCN_v0, zh_TW skips to zh and gives words_zh_v0, and fr matches nothing and
        // returns null.
        String[] languageCodePriority = new String[] { "zh-rCN", "zh", "ar", "pt", "ko", "ja", "en" };
        String zipName = null;
        String language = locale.getLanguage();
        String country = locale.getCountry();

        for (String code : languageCodePriority) {
            if (code.substring(0, 2).equals(language)) {
                if (code.length() <= 2) {
                    zipName = "words_" + language + "_v0";
                    break;
                } else if (code.substring(code.length() - 2, code.length()).equals(country)) {
                    zipName = "words_" + code + "_v0";
                    break;
                }
            }
        }
        if (!TextUtils.isEmpty(zipName)) {
            ZipFile zf = null;
            try {
                // The host must be a DownloadFileResolver or the cast throws. A null or absent file
                // returns null so the caller can try US English.
                final File pluginFile = ((DownloadFileResolver) host).resolveFile(zipName, "0WORD/" + zipName + ".zip");
                if(pluginFile == null || !pluginFile.exists()) {
                    return null;
                }
                zf = new ZipFile(pluginFile);
                // The JSON inside the archive shares the zip's base name; if that entry is
                // missing, the code falls through and returns null.
                ZipEntry ze = zf.getEntry(zipName + ".json");

                if (ze != null) {
                    BufferedReader r = new BufferedReader(new InputStreamReader(zf.getInputStream(ze)));
                    StringBuilder total = new StringBuilder();
                    String line;

                    while ((line = r.readLine()) != null) {
                        total.append(line);
                    }
                    r.close();
                    zf.close();

                    // The JSON maps each key to an array of words, and the loop inverts it: a word
                    // listed under keys k1 and k2 maps to [k1, k2] in key iteration order.
                    JSONObject tags = new JSONObject(total.toString());
                    HashMap<String, List<String>> result = new HashMap<>();

                    String word;
                    for (Iterator<String> iter = tags.keys(); iter.hasNext(); ) {
                        String key = iter.next();
                        JSONArray arr = tags.optJSONArray(key);
                        if(arr != null) {
                            for (int i = 0; i < arr.length(); i++) {
                                word = arr.getString(i);
                                // A word repeated within one key's array adds that key to its list
                                // twice.
                                if (!result.containsKey(word)) {
                                    result.put(word, new ArrayList<String>());
                                }
                                result.get(word).add(key);
                            }
                        }
                    }
                    return result;
                }
            } catch (Exception e) {
                // Read or parse errors are logged and lead to null, so the caller moves on to US
                // English.
                e.printStackTrace();
            } finally {
                if (zf != null) {
                    try {
                        zf.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return null;
    }


    /**
     * Only affects later views: the background is applied when the list is first created, and the
     * highlight each time a result view is created.
     */
    public void setDrawables(Drawable bg, Drawable highlight) {
        background = bg;
        this.highlight = highlight;
    }

    private Drawable background = null;
    private Drawable highlight = null;

    /**
     * Empty text is ignored, so clearing the input neither filters nor closes an open popup.
     */
    public void setQuery(CharSequence query) {
        if(query.length() > 0) {
            // Text is lowercased with the default locale before lookup, so "Hi" is looked up as
            // "hi".
            String cmd = query.toString().toLowerCase();
            indexLiveData.filter(cmd);
        }
    }


    /*
    Show the popup for hints.

     */
    public static void showResults(WordHintPopup self, List<String> hashcodes) {
        // A null or empty key list closes any open popup instead of showing an empty one.
        if(hashcodes == null || hashcodes.size() <= 0) {
            if(self.popup != null && self.popup.isShowing()) self.popup.dismiss();
            return;
        }
        // Nothing is shown for an activity that is finishing or destroyed, so no popup window is
        // attached to a window that is going away.
        if(self.activity.isDestroyed() || self.activity.isFinishing()) {
            return;
        }
        // The popup's top is placed 100dp above the input's screen y, which leaves room for the
        // 80dp-high list.
        final int results_height = dpToPx(100, self.activity);
        final int[] loc = new int[2];
        self.input.getLocationOnScreen(loc);
        RecyclerView rv = null;
        final View rootView  = self.anchor;

        // The list, popup and adapter are built once per WordHintPopup and reused; later calls
        // only resize, move and refill them.
        if(self.popup == null) {
            rv = new RecyclerView(self.activity, null);
            rv.setLayoutParams(new ViewGroup.LayoutParams(-2, dpToPx(80, self.activity)));
            rv.setBackground(self.background);
            rv.setLayoutManager(new LinearLayoutManager(self.activity, RecyclerView.HORIZONTAL, false));
            self.popup = new PopupWindow(rv, -2, -2, false);
            self.popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            self.popup.setOutsideTouchable(true);


            self.adapter = self.new ResultAdapter();
            rv.setAdapter(self.adapter);

            if (rootView != null) {
                // Registered once, together with the popup: any layout pass of the anchor while
                // the popup is showing compares heightDiff with 200dp, and both outcomes dismiss
                // the popup.
                rootView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
                    if (self.popup == null || !self.popup.isShowing()) return;
                    
                    // heightDiff is the root height not covered by the anchor or by the area above
                    // the content view; for example, root 2000, anchor 1200 and content top 80
                    // give 720.
                    final int heightDiff = rootView.getRootView().getHeight() - rootView.getHeight() - self.activity.getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();
                    if (heightDiff > dpToPx(200, self.activity)) {
                       try {
                            self.popup.dismiss();
                       } catch (Exception e) {
                           e.printStackTrace();
                       }
                    } else {
                       try {
                            self.popup.dismiss();
                       } catch (Exception e) {
                           e.printStackTrace();
                       }
                    }
                });
            }
        }
        // Three or more results get a fixed width of 220dp, narrower than three 80dp items
        // (240dp), so the list scrolls; fewer results wrap their content.
        if(hashcodes.size() >= 3) {
            self.popup.setWidth(dpToPx(220, self.activity));
        } else {
            self.popup.setWidth(-2);
        }

        final boolean rtl = (self.activity.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL);

        // In right-to-left layouts the popup is pinned to the left edge, otherwise to the right,
        // with the 20dp x offset measured from that edge.
        final int gravity = (rtl ? Gravity.LEFT : Gravity.RIGHT);
        try {
            // A popup that is already showing is dismissed and shown again so that it moves to the
            // new position.
            if (self.popup.isShowing()) self.popup.dismiss();
            self.popup.showAtLocation(self.input,  Gravity.TOP | gravity, dpToPx(20, self.activity), loc[1] - results_height);
            // Insert all items into the adapter.
            self.adapter.setItems(hashcodes);
        } catch (Exception e) {
            // If showing throws, the error is only logged and setItems is skipped, so the adapter
            // keeps its previous keys.
            e.printStackTrace();
        }
    }
    /**
     * Each entry pairs a key with its drawable: null means not yet requested, temp means loading,
     * and anything else is the loaded animation.
     */
    final class ResultAdapter extends RecyclerView.Adapter {
        private ArrayList<Pair<String, AnimationDrawable>> infos = new ArrayList<>();
        /**
         * Marker for an entry whose load is in flight, so binding the row again does not start a
         * second load.
         */
        private final AnimationDrawable temp = new AnimationDrawable();

        /**
         * Replaces all entries with unloaded keys, so drawables from an earlier query are dropped
         * and loaded again when their rows are bound.
         */
        public void setItems(List<String> items){
            infos.clear();
            for(String str: items) {
                infos.add(new Pair<>(str, null));
            }
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
            ResultHolder resultHolder = (ResultHolder)holder;
            Pair<String, AnimationDrawable> info = infos.get(pos);
            // The first bind of a key marks it as loading, starts its background load and shows an
            // empty image until the callback supplies the drawable.
            if(info.second == null){
                infos.set(pos, new Pair<>(info.first, temp));
                loadEntries(WordHintPopup.this, info.first, callback);
                resultHolder.imageView.setImageDrawable(null);
            } else  if(info.second.equals(temp)){
                resultHolder.imageView.setImageDrawable(null);
            } else {
                resultHolder.imageView.setImageDrawable(info.second);
                // Starting the animation is posted to the image view so it runs after the drawable
                // is attached.
                if(!info.second.isRunning()) resultHolder.imageView.post(new AnimStartRunnable(info.second, 0));
            }

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView iv = new ImageView(activity);
            final int padding = dpToPx(5, activity);
            iv.setPadding(padding,padding, padding, padding);
            final int dp = dpToPx(80, activity);
            iv.setLayoutParams(new ViewGroup.LayoutParams(dp,dp));
            iv.setBackground(highlight);
            ResultHolder holder = new ResultHolder(iv);
            iv.setOnClickListener(new SwitchClickListener(1, this, holder));
            return holder;
        }

        /**
         * Uses the holder's current adapter position; NO_POSITION (-1) or an index past the list
         * skips sending, but the popup is still dismissed.
         */
        public static void selectItem(ResultAdapter adapter, ResultHolder holder) {
            try {
                final int pos = holder.getBindingAdapterPosition();
                if(pos >= 0 && pos < adapter.infos.size()) {

                    sendToHost(adapter.owner(),"W://STAMP_" + adapter.infos.get(pos).first);
                    adapter.owner().input.setText("");
                }
                adapter.owner().popup.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return infos.size();
        }

        /**
         * Called by the loader from the executor, so the work moves to the UI thread. The first
         * entry with the same key takes the loaded pair; a null drawable leaves that entry marked
         * as loading, and it is not requested again while it stays in the list.
         */
        final ResultCallback callback = (resultCode, extra) -> {
            activity.runOnUiThread(() -> {
                try {
                    Pair<String,AnimationDrawable> node = (Pair<String, AnimationDrawable>) extra;
                    if(node.second != null && infos != null) {
                        for (int i = 0; i < infos.size(); i++) {
                            if (infos.get(i).first.equals(node.first)) {
                                WordHintPopup.ResultAdapter.this.infos.set(i, node);
                                // Rebinding every row lets the updated entry show its drawable and
                                // start its animation.
                                notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        };

        private WordHintPopup owner() {
            return WordHintPopup.this;
        }
    }

    /**
     * Drawable loading runs on the shared ChatSession executor, off the UI thread, and reports
     * through the given callback.
     */
    static void loadEntries(WordHintPopup self, String hashCode, ResultCallback callback) {
        ChatSession.executor.execute(new PluginDrawableLoader(self, hashCode, callback));
    }

    static final class ResultHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        ResultHolder(ImageView v) {
            super(v);
            this.imageView = v;
        }
    }
    /**
     * Delivered with result code 1 only when the host is a DownloadFileResolver whose activity implements
     * callback.ResultCallback; otherwise the data is dropped.
     */
    static void sendToHost(WordHintPopup self, String data) {
        if(self.host != null) {
            // A host that is not a DownloadFileResolver makes this cast throw; when called from
            // selectItem, the exception is caught and logged there.
            if(((DownloadFileResolver) self.host).activity instanceof callback.ResultCallback) {
                ((callback.ResultCallback)((DownloadFileResolver) self.host).activity).onResult(1, data);
            }
        }
    }

    private final WordIndexLiveData indexLiveData;

    /**
     * Holds the latest query and the loaded index; filter and onIndexLoaded synchronize on this
     * instance, so a query typed during loading is answered when the index arrives.
     */
    final static class WordIndexLiveData extends LiveData<List<String>> {
        public interface IndexSource {
        }

        private final IndexSource source;
        private String query = null;
        private Map<String, List<String>> index = null;
        /**
         * Lets only one index load be submitted at a time; it is reset whenever a load result
         * comes back, even a null one.
         */
        private final AtomicBoolean loading = new AtomicBoolean(false);

        public WordIndexLiveData(TenorGifCallback source) {
            this.source = source;
        }

        public synchronized void filter(String query) {
            // An empty or repeated query posts nothing; typing "hi" twice in a row posts only
            // once.
            if (TextUtils.isEmpty(query) || query.equals(this.query)) {
                return;
            }
            this.query = query;

            // Until the index exists, only the query is remembered, and onIndexLoaded answers the
            // latest one.
            if (index == null) {
                if (loading.compareAndSet(false, true)) {
                    ResultForwarder forwarder = new ResultForwarder(this);
                    WordHintPopup popup = (WordHintPopup) ((TenorGifCallback) source).fragment;
                    ChatSession.executor.execute(new TaggedRunnable(2, popup, forwarder));
                }
            } else {
                if (index.containsKey(query)) {
                    postValue(index.get(query));
                } else {
                    // An unknown word posts an empty list rather than nothing, so observers learn
                    // that there are no matches.
                    postValue(new ArrayList<>(0));
                }
            }
        }

        /**
         * Reached through ResultForwarder from the executor thread, which is why postValue is used
         * rather than setValue.
         */
        public static void onIndexLoaded(WordIndexLiveData self, final Object data) {
            synchronized (self) {
                // A null map leaves the index unset, so the next new query starts another load.
                if(data != null) {
                    self.index = (Map<String, List<String>>) data;

                    // Only a query with a match is posted here; a query with no match leaves the
                    // previous value in place.
                    if (!TextUtils.isEmpty(self.query) && self.index.containsKey(self.query)) {
                        self.postValue(self.index.get(self.query));
                    }
                }
                self.loading.set(false);
            }
        }
    }

}
