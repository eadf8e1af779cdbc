/*
 * Queries Tenor's v1 trending and search endpoints, parses the JSON into GifItem and GifPage, and
 * shows GIFs in a three-page pager: one search page and two stored lists, recent and favourites.
 * Both stored lists live in one per-user SQLite table that GifDatabase manages, where a type
 * column tells them apart. GifViewModel is scoped to the activity, keeps each list as LiveData
 * keyed by type, and does its database writes on ChatSession.executor before posting a fresh list
 * copy. SearchFragment drives paging through a [query, pos] LiveData pair: an empty pos starts a
 * new search, and binding the last row re-posts the pair with the page's next key.
 * GifDetailViewModel downloads a single GIF, finds its stored row if any, and toggles it as a
 * favourite.
 */
package com.velbetro.sayhi.viewhelper;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.voice.chatroom.R;

import app.chatroom.dialog.ButtonDialogBuilder;
import app.chatroom.dialog.MessageDialogBuilder;
import app.domino.lobby.HelperUtils;
import app.sayhi.anim.AnimStartRunnable;
import app.sayhi.anim.DeferredTask;
import anim.SearchStateObserver;
import app.sayhi.anim.TenorClickListener;
import app.sayhi.anim.TenorDialogClickListener;
import app.sayhi.anim.TenorLoadTask;
import anim.TenorSaveClickListener;
import app.voice.store.VoiceDatabaseHelper;
import animation.AppUtils;
import animation.CommonUtils;
import util.ImageLoadOptions;
import chatroom.RequestTask;
import settings.listeners.DialogDismissListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.velbetro.sayhi.ChatSession;
import com.velbetro.sayhi.UserPrefs;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TenorGifHelper {

    /**
     * Reads the whole body as UTF-8 into a StringWriter in 4096-char chunks, then parses it as one
     * JSON object; the stream is closed in finally whether or not reading succeeded.
     */
    private static JSONObject readJson(HttpURLConnection urlConnection) throws JSONException {
        InputStream in = null;
        try {
            int read;
            in = new BufferedInputStream(urlConnection.getInputStream());
            Reader reader = new InputStreamReader(in, "UTF-8");
            char[] buffer = new char[4096];
            StringWriter sw = new StringWriter();
            // read returns -1 at end of stream, and each pass copies only the `read` chars
            // actually filled, so a short final chunk leaves no stale buffer contents behind.
            while (-1 != (read = reader.read(buffer))) {
                sw.write(buffer, 0, read);
            }
            return new JSONObject(sw.toString());
        } catch (IOException e) {
            return new JSONObject("");
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignore) {
                }
            }
        }
    }

    /**
     * Any Exception is printed and turned into a null result, so every caller has to null-check.
     * Other Throwables disconnect and are rethrown.
     */
    private static JSONObject requestJson(String uriString) throws IOException, JSONException {
        HttpURLConnection urlConnection = null;
        try {
            urlConnection = (HttpURLConnection) new URL(uriString).openConnection();
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            urlConnection.setRequestMethod("GET");
            urlConnection.setUseCaches(false);
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("Accept", "application/json");
            urlConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            // Asking for the response code sends the request and reads the status line before
            // readJson consumes the body; the status value itself is not checked.
            urlConnection.getResponseCode();
            JSONObject readJson = readJson(urlConnection);
            urlConnection.disconnect();
            return readJson;
        } catch (Exception e) {
            e.printStackTrace();
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            return null;
        } catch (Throwable th) {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            throw th;
        }
    }

    /**
     * An empty keyword selects the trending endpoint; otherwise the keyword is URI-encoded into a
     * search. Both ask for 16 results. A non-empty filter becomes the pos paging key, which is the
     * next value of an earlier GifPage. Example: keyword "cat", filter "16", English locale gives
     * the parameters limit=16&q=cat&pos=16&ar_range=wide&media_filter=minimal&locale=en. Returns
     * null when the request or the parse fails.
     */
    public static JSONObject fetchGifs(String keyword, String filter) {
        StringBuilder sb = new StringBuilder();
        if (TextUtils.isEmpty(keyword)) {
            sb.append("https://g.tenor.com/v1/trending?key=").append("YOUR_TENOR_API_KEY").append("&limit=").append(16);
        } else {
            sb.append("https://g.tenor.com/v1/search?key=").append("YOUR_TENOR_API_KEY").append("&limit=").append(16).append("&q=").append(android.net.Uri.encode(keyword));
        }
        if (!TextUtils.isEmpty(filter)) {
            sb.append("&pos=").append(filter);
        }
        try {
            // Locale.getDefault().getLanguage() supplies the two-letter device language, for
            // example "en", so results follow the phone's language.
            return requestJson(sb.append("&ar_range=wide&media_filter=minimal").append("&locale=").append(Locale.getDefault().getLanguage()).toString());
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    /**
     * Reports a shared GIF id together with the query that found it. The call is skipped when
     * either value is empty, and the response is discarded. The query is form-encoded as UTF-8, so
     * spaces become '+'; the id is appended unchanged.
     */
    public static void registerShare(String id, String query) {
        if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(query)) {
            try {
                requestJson("https://g.tenor.com/v1/registershare?key=YOUR_TENOR_API_KEY&id=" + id + "&q="
                        + URLEncoder.encode(query, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException | JSONException e) {
            }
        }
    }

    /**
     * Same path as addFavouriteQuietly: the 40-item cap check and a toast, with no dialog to
     * dismiss.
     */
    static void addFavouriteFromActivity(final FragmentActivity activity, final GifViewModel model, final GifItem item) {
        addFavouriteIfRoom(activity, model, item);
    }

    /**
     * One GIF. Identity is the preview URL only, so copies with different rowId or displayHeight
     * compare equal. List remove and contains calls in GifViewModel depend on this to find an
     * existing entry.
     */
    public static final class GifItem {
        // the row id in database, -1 if not stored
        public long rowId = -1L;

        // tenor id
        public final String id;

        // width
        public final int gifWidth;

        // height
        public final int gifHeight;

        // value in pixel, for display purpose
        public int displayHeight = -1;

        // tinygif url, used as preview
        public final String previewUrl;

        // url, gif
        public final String gifUrl;

        @Override
        public final int hashCode() {
            // A null preview URL hashes to 0. This matches equals, where TextUtils.equals treats
            // two nulls as equal.
            return previewUrl == null ? 0 : previewUrl.hashCode();
        }

        @Override
        public final boolean equals(Object obj) {
            if (this == obj) return true;
            if (obj == null) return false;
            if (getClass() != obj.getClass()) return false;
            GifItem other = (GifItem) obj;
            return TextUtils.equals(previewUrl, other.previewUrl);
        }

        // convert from database record
        public GifItem(Cursor cursor) {
            // The cursor must already be on a row. Only the columns GifDatabase creates are read,
            // and type, order and the plus column are left out.
            id = cursor.getString(cursor.getColumnIndex("tid"));
            previewUrl = cursor.getString(cursor.getColumnIndex("tu"));
            gifUrl = cursor.getString(cursor.getColumnIndex("u"));
            gifWidth = cursor.getInt(cursor.getColumnIndex("w"));
            gifHeight = cursor.getInt(cursor.getColumnIndex("h"));
            rowId = cursor.getLong(cursor.getColumnIndex("_id"));
        }

        /**
         * Built from a bare URL. The URL serves as the preview key, the id and full-size URL are
         * empty, and rowId stays -1, so the item counts as not stored.
         */
        public GifItem(String url, int width, int height) {
            id = "";
            previewUrl = url;
            gifUrl = "";
            gifWidth = width;
            gifHeight = height;
        }

        // convert from list json item
        public GifItem(JSONObject item) throws JSONException {
            // Uses only the first media entry: tinygif gives the preview, gif gives the full URL
            // and dims as [width, height]. A missing key throws JSONException, and GifPage drops
            // that one result.
            id = item.getString("id");
            final JSONObject media = item.getJSONArray("media").getJSONObject(0);
            previewUrl = media.getJSONObject("tinygif").getString("url");
            final JSONObject largeGif = media.getJSONObject("gif");
            gifUrl = largeGif.getString("url");
            final JSONArray dims = largeGif.getJSONArray("dims");
            gifWidth = dims.getInt(0);
            gifHeight = dims.getInt(1);
        }

        // copy constructor, DOES NOT copy rowId
        public GifItem(GifItem item) {
            // rowId and displayHeight keep their defaults of -1, so the copy is unstored and gets
            // its display height recomputed on its next bind.
            id = item.id;
            previewUrl = item.previewUrl;
            gifUrl = item.gifUrl;
            gifWidth = item.gifWidth;
            gifHeight = item.gifHeight;
        }
    }

    /**
     * represents a page response of query
     */
    public static final class GifPage {
        // the following query key
        @Nullable
        public String next = null;

        // status of this response: 0=success, -1=no response yet, -2=failed
        public final int status;

        // the query string
        public final String query;

        @Nullable
        public ArrayList<GifItem> items = null;

        public GifPage(String query) {
            items = null;
            next = null;
            status = -1;
            this.query = query;
        }

        /**
         * next is read before results, so a body without next yields status -2 and null items even
         * if results are present. Results that fail to parse are skipped while the page keeps
         * status 0. Example: 16 results with 2 malformed give 14 items and status 0. A status of 0
         * therefore always comes with a non-null items list.
         */
        public GifPage(String query, JSONObject body) {
            this.query = query;
            int loadState;
            ArrayList<GifItem> itemList = null;
            String nextKey = null;
            try {
                nextKey = body.getString("next");
                final JSONArray array = body.getJSONArray("results");
                itemList = new ArrayList<>(array.length());
                for (int i = 0; i < array.length(); ++i) {
                    try {
                        itemList.add(new GifItem(array.getJSONObject(i)));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                loadState = 0;
            } catch (JSONException e) {
                e.printStackTrace();
                loadState = -2;
            }
            items = itemList;
            next = nextKey;
            status = loadState;
        }
    }

    @SuppressWarnings("SameReturnValue")
    public static final class GifAdapter extends RecyclerView.Adapter<GifViewHolder> {
        /**
         * Column width in pixels, used to scale each GIF's height so its aspect ratio is kept.
         */
        private final int columnWidth;
        private final Activity activity;
        private final OnGifLongClickListener longClickListener;

        private final OnGifClickListener clickListener;

        public GifAdapter(FragmentActivity activity, int columnWidth,
                          OnGifLongClickListener longClickListener, OnGifClickListener clickListener) {
            this.activity = activity;
            this.columnWidth = columnWidth;
            this.longClickListener = longClickListener;
            this.clickListener = clickListener;
            // getItemId returns the position, which satisfies the stable-id contract enabled here.
            setHasStableIds(true);
        }

        private ArrayList<GifItem> items = new ArrayList<>();

        void onItemLongClick(GifViewHolder holder) {
            // getBindingAdapterPosition is -1 (NO_POSITION) while the holder is unbound or being
            // removed, so the click is ignored rather than indexing items with -1.
            final int pos = holder.getBindingAdapterPosition();
            if (pos >= 0 && longClickListener != null) {
                longClickListener.onGifLongClick(items.get(pos));
            }
        }

        void onItemClick(GifViewHolder holder) {
            final int pos = holder.getBindingAdapterPosition();
            if (pos >= 0 && clickListener != null) {
                clickListener.onGifClick(items.get(pos));
            }
        }

        @NonNull
        @Override
        public GifViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each row is a bare ImageView that starts 80dp tall; onBindViewHolder then sets the
            // real height. The listeners capture the holder rather than a position, so the
            // position is read at click time.
            ImageView imageView = new ImageView(activity);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    CommonUtils.dpToPx(80, parent.getContext())));
            GifViewHolder holder = new GifViewHolder(imageView);
            imageView.setOnClickListener(view -> onItemClick(holder));
            imageView.setOnLongClickListener(view -> {
                onItemLongClick(holder);
                return true;
            });
            return holder;
        }

        private GifLoadMoreListener loadMoreListener = null;

        public void setLoadMoreListener(FragmentResultHandler loadMoreListener) {
            this.loadMoreListener = loadMoreListener;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(@NonNull GifViewHolder holder, int position) {
            // The display height is worked out once and cached on the item. Example: a 498x280 GIF
            // in a 360px column gives 280*360/498 = 202 after integer division. A zero width falls
            // back to 80 raw pixels instead of dp.
            GifItem item = items.get(position);
            if (item.displayHeight <= 0) {
                if (item.gifWidth > 0) {
                    item.displayHeight = (item.gifHeight * columnWidth) / item.gifWidth;
                } else {
                    item.displayHeight = 80;
                }
            }
            ViewGroup.LayoutParams params = holder.imageView.getLayoutParams();
            params.height = item.displayHeight;
            holder.imageView.setLayoutParams(params);
            // The gray background fills the row until Glide has loaded the preview into it.
            holder.imageView.setBackgroundColor(Color.GRAY);
            Glide.with(holder.imageView)
                    .load(item.previewUrl)
                    .into(holder.imageView);
            // reaching the last item asks the search fragment for the next page
            if (position == (items.size() - 1) && loadMoreListener != null) {
                // The listener must be a FragmentResultHandler whose fragment is a SearchFragment
                // and whose data is its query pair, as SearchFragment.onViewCreated builds it; any
                // other kind fails the casts.
                final FragmentResultHandler handler = (FragmentResultHandler) loadMoreListener;
                SearchFragment.syncSearchState((SearchFragment) handler.fragment,
                        (MediatorLiveData<String[]>) handler.data);
            }

        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public void setItems(ArrayList<GifItem> items) {
            // Keeps the caller's list reference rather than copying it. SearchFragment passes its
            // own gifs list, so its later clear and addAll calls change what this adapter reads.
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    interface GifLoadMoreListener {
    }

    interface OnGifClickListener {
        void onGifClick(GifItem item);
    }

    interface OnGifLongClickListener {
        void onGifLongClick(GifItem item);
    }

    @SuppressWarnings("SameReturnValue")
    public static final class GifViewHolder extends RecyclerView.ViewHolder {
        public final ImageView imageView;

        public GifViewHolder(ImageView root) {
            super(root);
            imageView = root;

        }
    }

    public static class GifListFragment extends Fragment {
        public static final int DEFAULT_TYPE = 0;

        public GifListFragment() {
            super();
        }

        private int type;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Requires the "t" argument that GifPagerAdapter puts in; a fragment created without
            // arguments fails here.
            type = getArguments().getInt("t");
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_list2, container, false);
        }

        @Override
        public void onResume() {
            super.onResume();
            // 如果有改变，则通知刷新


            if (GifDetailViewModel.changed && type == LIST_CONTEXTUAL) {
                final GifViewModel model = GifViewModel.of(getActivity());
                model.refresh();
                GifDetailViewModel.changed = false;
            }
        }

        private static final int LIST_RECENT = 3;

        private static final int LIST_CONTEXTUAL = 2;

        private static final int LIST_FAVOURITE = 1;

        /**
         * Picks a dialog by page type. The favourites page (LIST_CONTEXTUAL) asks to confirm
         * removal, the recent page offers save or remove, and LIST_FAVOURITE asks to confirm
         * adding. The dialog is created before the buttons are set because the button listeners
         * take the dialog to dismiss.
         */
        public static void showOptions(GifListFragment fragment, GifViewModel model, GifItem item) {
            final FragmentActivity activity = fragment.getActivity();
            if (fragment.type == LIST_CONTEXTUAL) {
                // confirm removal
                ButtonDialogBuilder builder = new ButtonDialogBuilder(0, activity);
                builder.setBanner(R.drawable.alert_dialog_banner_img);
                builder.setIcon(R.drawable.img_rise_big);
                builder.setTitle(R.string.group_news_remove);
                final androidx.appcompat.app.AlertDialog dialog = builder.create();
                builder.setActionButton(R.string.yes, new TaggedActionClickListener(model, item, dialog, 1));
                builder.setCancelButton(R.string.no, new DialogDismissListener(dialog, 2));
            } else if (fragment.type == LIST_RECENT) {
                // select action

                MessageDialogBuilder builder = new MessageDialogBuilder(activity, false);
                builder.setTitle(R.string.group_choose);
                builder.setPositiveButton(R.string.save, new TenorSaveClickListener(activity, model, item, 1));
                builder.setNegativeButton(R.string.group_news_remove, new TenorDialogClickListener(model, item));
                builder.show();
            } else if (fragment.type == LIST_FAVOURITE) {
                // confirm favourite

                ButtonDialogBuilder builder = new ButtonDialogBuilder(0, activity);
                builder.setBanner(R.drawable.alert_dialog_banner_img);
                builder.setIcon(R.drawable.img_rise_big);
                builder.setTitle(R.string.favourite);
                androidx.appcompat.app.AlertDialog dialog = builder.create();
                builder.setActionButton(R.string.yes, new TenorClickListener(activity, model, item, dialog, 0));
                builder.setCancelButton(R.string.no, new DialogDismissListener(dialog, 1));
            }
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            // The model is activity-scoped, so this page, the search page and the detail flows all
            // share one GifViewModel and its lists.
            final GifViewModel model = GifViewModel.of(getActivity());

            final TextView emptyView = view.findViewById(android.R.id.empty);
            final RecyclerView recyclerView = view.findViewById(android.R.id.list);

            final LiveData<ArrayList<GifItem>> liveData;
            // the decoration to pretty recycler view
            final RecyclerView.ItemDecoration decor = new SearchSpacingDecoration(CommonUtils.dpToPx(2, getContext()));
            recyclerView.addItemDecoration(decor);
            // config recycler view
            recyclerView.setLayoutManager(new ExpandStaggeredManager());
            // A third of the screen width matches the three spans of ExpandStaggeredManager, so
            // each computed display height fits its column.
            final GifAdapter adapter = new GifAdapter(
                    getActivity(),
                    AppUtils.getScreenWidth(getActivity()) / 3,
                    new TenorGifCallback(this, model),
                    new FragmentResultHandler(
                            this,
                            model));
            recyclerView.setAdapter(adapter);

            // LIST_CONTEXTUAL shows the favourites list and LIST_RECENT the recent list. Any other
            // type binds no data and the adapter stays empty.
            if (type == LIST_CONTEXTUAL) {
                liveData = model.getList(GifViewModel.TYPE_FAVOURITE);
            } else if (type == LIST_RECENT) {
                liveData = model.getList(GifViewModel.TYPE_RECENT);
            } else {
                liveData = null;
            }
            if (liveData != null) {
                // The observer is tied to the view lifecycle, so it detaches when the view is
                // destroyed even though the model outlives it.
                liveData.observe(getViewLifecycleOwner(),
                        new TaggedListObserver(3, adapter, emptyView));
            }
        }
    }


    public static class SearchFragment extends Fragment {
        public static final int DEFAULT_TYPE = 0;
        /**
         * The page that was loaded last. syncSearchState reads it to decide whether to request the
         * following page.
         */
        private GifPage page = null;

        /**
         * Items collected across all pages of the current search. It is cleared only when a new
         * search starts, meaning the paging key is empty.
         */
        private ArrayList<GifItem> gifs = new ArrayList<>();

        @Override
        public void onPause() {
            super.onPause();
            // The search field belongs to the activity, not this fragment; any exception while
            // looking it up or hiding the keyboard is dropped so pausing never fails.
            try {
                AppUtils.hideKeyboard(getContext(), getActivity().findViewById(R.id.et_gif_search));
            } catch (Exception ignore) {

            }
        }

        /**
         * Requests the next page by re-posting the pair with the last page's next key. It does so
         * only if the current query still equals the page's query, so a page from an older search
         * cannot page a new one, and only if that key is not already pending. Example: the pair is
         * ["cat",""] and page.next is "16", so it posts ["cat","16"]; binding the last row again
         * sees "16" and posts nothing.
         */
        public static void syncSearchState(SearchFragment fragment, MediatorLiveData<String[]> liveData) {
            if (fragment.page != null) {
                final String[] search = liveData.getValue();
                if (search != null) {
                    if (TextUtils.equals(search[0], fragment.page.query)) {
                        if (!TextUtils.equals(fragment.page.next, search[1])) {
                            liveData.postValue(new String[]{fragment.page.query, fragment.page.next});
                        }
                    }
                }
            }
        }

        public SearchFragment() {
            super();
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_gif_search, container, false);
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            ProgressBar progress = view.findViewById(R.id.gif_progress);
            TextView hint = view.findViewById(R.id.gif_hint);

            final MediatorLiveData<String[]> query = new MediatorLiveData<>();
            // The pair holds [search text, paging key]; it starts with empty text and no paging
            // key.
            query.setValue(new String[]{"", ""});

            final EditText editText = getActivity().findViewById(R.id.et_gif_search);
            final RecyclerView recyclerView = view.findViewById(R.id.gif_list);
            // the decoration which pretty up recycler view
            final RecyclerView.ItemDecoration decor = new ListSpacingDecoration(CommonUtils.dpToPx(2, getContext()));
            recyclerView.addItemDecoration(decor);

            final GifViewModel model2 = GifViewModel.of(getActivity());

            //noinspection ConstantConditions
            query.addSource(model2.getQuery(), new SearchStateObserver(query, 2));

            // config recycler view
            recyclerView.setLayoutManager(new ExpandStaggeredManager());

            // The adapter constructor takes the long-click listener first, so GifSelectedHandler
            // handles long presses here and TenorGifCallback handles taps.
            final GifAdapter adapter = new GifAdapter(
                    getActivity(),
                    AppUtils.getScreenWidth(getActivity()) / 3,
                    new GifSelectedHandler(
                            this,
                            editText,
                            model2,
                            query),
                    new TenorGifCallback(this, model2));
            recyclerView.setAdapter(adapter);
            // Each new pair starts a TenorLoadTask on the shared executor, which delivers into a
            // fresh LiveData. switchMap drops the previous source, so a late reply to a superseded
            // pair is not delivered. An empty paging key marks a new search: the shown and
            // collected items are cleared, the progress bar appears and page is reset.
            Transformations.switchMap(query,
                    input -> {
                        if (TextUtils.isEmpty(input[1])) {
                            adapter.setItems(new ArrayList<>());
                            // should clear all
                            gifs.clear();
                            progress.setVisibility(View.VISIBLE);
                            page = null;
                        }
                        final MutableLiveData<GifPage> liveData = new MutableLiveData<>();
                        ChatSession.executor.execute(
                                new TenorLoadTask(1, input, liveData)
                        );
                        return liveData;
                    }).observe(getViewLifecycleOwner(),
                    gifPage -> {
                        page = gifPage;
                        progress.setVisibility(View.GONE);
                        if (gifPage.status == 0) {
                            hint.setVisibility(View.GONE);
                            gifs.addAll(gifPage.items);
                            adapter.setItems(gifs);
                        } else {
                            hint.setVisibility(View.VISIBLE);
                        }
                    });
            // Bundles this fragment with the query pair; onBindViewHolder reads both back when the
            // last row is bound.
            adapter.setLoadMoreListener(new FragmentResultHandler(this, query));
        }
    }

    public static final class GifDatabase {
        private final SQLiteDatabase db;
        private final String table;

        /**
         * Creates the table if it is missing, with the columns _id, tid, type, tu, u, w, h, o and
         * plus. Recent and favourite rows share the table and are told apart by the type column.
         */
        public GifDatabase(SQLiteDatabase db, String table) {
            this.db = db;
            this.table = table;

            StringBuilder sb = ImageLoadOptions.builderOf("create table if not exists ", table,
                    "(",
                    BaseColumns._ID,
                    " integer primary key,");
            HelperUtils.appendAll(sb, TID, " text,", TYPE, " tinyint,");
            HelperUtils.appendAll(sb, "tu", " text,", URL, " text,");
            HelperUtils.appendAll(sb, WIDTH, " integer,", HEIGHT, " integer,");
            db.execSQL(ImageLoadOptions.concat(sb, ORDER, " integer,", PIN, " text)"));
        }

        public long insertGif(GifItem item, int type) {
            final ContentValues values = new ContentValues();
            values.put(TID, item.id);
            values.put(TYPE, type);
            values.put("tu", item.previewUrl);
            values.put(URL, item.gifUrl);
            values.put(WIDTH, item.gifWidth);
            values.put(HEIGHT, item.gifHeight);
            // The order column stores the insertion time in milliseconds; the queries sort by it
            // descending, so the newest rows come first.
            values.put(ORDER, System.currentTimeMillis());
            // SQLiteDatabase.insert returns the new row id, or -1 if the insert failed.
            return db.insert(table, null, values);
        }

        private static final String TID = "tid";
        private static final String TYPE = "type";
        private static final String WIDTH = "w";
        private static final String HEIGHT = "h";
        private static final String ORDER = "o";
        private static final String URL = "u";
        private static final String PIN = "plus";

        /**
         * Returns at most one item per type, keyed by type value. Rows come newest first and put
         * overwrites, so when several rows share a URL and type, the oldest one remains. Rows of
         * any other type are ignored.
         */
        public SparseArray<GifItem> queryByUrl(String url) {
            Cursor cursor = db.query(table, null, "tu=?",
                    new String[]{url}, null, null, ORDER + " DESC");
            SparseArray<GifItem> array = new SparseArray<>(3);
            if (cursor != null) {
                if (cursor.getCount() != 0) {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        final int type = cursor.getInt(cursor.getColumnIndex(TYPE));
                        if (type == TYPE_FAVOURITE) {
                            array.put(type, new GifItem(cursor));
                        } else if (type == TYPE_RECENT) {
                            array.put(type, new GifItem(cursor));
                        }
                        cursor.moveToNext();
                    }
                }
                cursor.close();
            }
            return array;
        }

        /**
         * All rows of one type, newest first. Returns an empty list when none match or the cursor
         * is null.
         */
        public ArrayList<GifItem> queryByType(int type) {
            Cursor cursor = db.query(table, null, TYPE + "=?",
                    new String[]{String.valueOf(type)}, null, null, ORDER + " DESC");
            ArrayList<GifItem> list = new ArrayList<>();
            if (cursor != null) {
                if (cursor.getCount() != 0) {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        list.add(new GifItem(cursor));
                        cursor.moveToNext();
                    }
                }
                cursor.close();
            }
            return list;
        }

        public void deleteByUrl(int type, String uri) {
            // Removes every row of that type with this preview URL, so duplicates go in a single
            // call.
            db.delete(table, "tu=? and " + TYPE + "=?", new String[]{uri, String.valueOf(type)});
        }


        public void deleteById(long id) {
            db.delete(table, BaseColumns._ID + "=?", new String[]{String.valueOf(id)});
        }
    }


    /**
     * Type values stored in the type column. GifViewModel keeps its own copies with the same
     * values, and the two must stay equal.
     */
    private static final int TYPE_RECENT = 0;


    private static final int TYPE_FAVOURITE = 1;

    // show dialog to add to favourite
    public static void addFavourite(Activity activity, GifViewModel model, GifItem item,
                                    androidx.appcompat.app.AlertDialog dialog) {
        addFavouriteIfRoom(activity, model, item);
        dialog.dismiss();
    }

    public static void addFavouriteQuietly(Activity activity, GifViewModel model, GifItem item) {
        addFavouriteIfRoom(activity, model, item);
    }

    /**
     * Favourites are capped at 40: at 40 or more an error toast is shown. If the favourites
     * LiveData has not loaded yet (null), the user is asked to try later. The success toast
     * appears once the add is scheduled, before the database write runs.
     */
    private static void addFavouriteIfRoom(final Activity activity,
                                           final GifViewModel model, final GifItem item) {

        final ArrayList<GifItem> list = model.getList(TYPE_FAVOURITE).getValue();
        if (list != null) {
            if (list.size() >= 40) {
                AppUtils.showShortToastResOnUiThread(R.string.error_invalid, activity);
            } else {
                model.setFavourite(item, true);
                AppUtils.showShortToastResOnUiThread(R.string.action_add_favourite, activity);
            }
        } else {
            AppUtils.showShortToastResOnUiThread(R.string.error_try_later, activity);
        }
    }

    public static final class GifDetailViewModel extends AndroidViewModel {
        /**
         * Static and shared by all instances. Every save or unsave sets it, and
         * GifListFragment.onResume consumes it.
         */
        public static boolean changed = false;
        /**
         * Holds the downloaded file with its matching item; a failed load posts (null, null).
         */
        private MutableLiveData<Pair<File, GifItem>> resultLive = new MutableLiveData<>();

        @SuppressWarnings("FieldCanBeLocal")
        private GifDatabase database = null;

        public MutableLiveData<Pair<File, GifItem>> getResult() {
            return resultLive;
        }

        /**
         * Passes the URL to the constructor, which starts loading at once. create ignores
         * modelClass, so this factory may only be asked for GifDetailViewModel.
         */
        public static final class Factory implements ViewModelProvider.Factory {
            private final Application application;
            private final String url;

            public Factory(Application application, String url) {
                this.application = application;
                this.url = url;
            }

            @NonNull
            @Override
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                //noinspection unchecked
                return (T) new GifDetailViewModel(application, url);
            }

        }


        /**
         * Adding inserts a new favourite row and stores its id on the item; removing deletes by
         * that id and resets it to -1. The new pair reuses the current file, so resultLive must
         * already hold a value, which loadGif posts.
         */
        public static void applySaved(GifDetailViewModel model,
                                      boolean add, GifItem item) {
            if (add) {
                final long rowId = model.database.insertGif(item, TYPE_FAVOURITE);
                item.rowId = rowId;
            } else {
                model.database.deleteById(item.rowId);
                item.rowId = -1;
            }
            changed = true;
            final Pair<File, GifItem> pair = model.resultLive.getValue();
            model.resultLive.postValue(new Pair<>(pair.first, item));
        }

        public static void loadGif(GifDetailViewModel model,
                                   Application application, String url) {
            // The table name is "gif" plus the user's number from UserPrefs, so each account has
            // its own stored lists.
            model.database = new GifDatabase(
                    VoiceDatabaseHelper.getInstance(application).getReadableDatabase(),
                    ImageLoadOptions.newBuilder(TABLE).append(UserPrefs.getHiNo(model.getApplication())).toString()
            );
            try {
                // The Glide futures block until done, so this has to run on a worker thread such
                // as the shared executor.
                final File file = Glide.with(application)
                        .downloadOnly()
                        .load(url)
                        .submit().get();
                GifItem item;
                SparseArray<GifItem> array = model.database.queryByUrl(url);
                // With no stored row, the GIF is decoded only to read its intrinsic size, and a
                // bare unstored item is built from it.
                if (array.size() == 0) {
                    final GifDrawable gifDrawable = Glide.with(application)
                            .asGif()
                            .load(url)
                            .submit().get();
                    item = new GifItem(url, gifDrawable.getIntrinsicWidth(), gifDrawable.getIntrinsicHeight());

                } else {
                    // A favourite row wins. Otherwise the recent row is used, with its rowId
                    // cleared so the item counts as not favourited and a later add inserts a new
                    // favourite row. queryByUrl only keeps types 0 and 1, so a non-empty array
                    // holds one of them.
                    item = array.get(TYPE_FAVOURITE);
                    if (item == null) {
                        item = array.get(TYPE_RECENT);
                        item.rowId = -1;
                    }
                }
                model.resultLive.postValue(new Pair<>(file, item));
                return;
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            model.resultLive.postValue(new Pair<>(null, null));
        }

        public GifDetailViewModel(Application application, String url) {
            super(application);
            // database stays null until the background load opens it; toggleSaved ignores calls
            // until then.
            ChatSession.executor.execute(
                    new DispatchRunnable(this, application, url, 2)
            );
        }

        public void toggleSaved(GifItem item, boolean add) {
            if (database == null) {
                return;
            }
            ChatSession.executor.execute(new RequestTask(1, this, item, add));
        }


    }

    public static final class GifViewModel extends AndroidViewModel {
        private final static int TYPE_RECENT = 0;
        private final static int TYPE_FAVOURITE = 1;

        public static GifViewModel of(@NonNull FragmentActivity activity) {
            // Scoped to the activity, so every fragment asking with the same activity gets the
            // same instance.
            return new ViewModelProvider(activity, new ViewModelProvider.AndroidViewModelFactory(activity.getApplication())).get(GifViewModel.class);
        }

        @SuppressWarnings("FieldCanBeLocal")
        private GifDatabase database = null;
        /**
         * Holds exactly two entries, favourite and recent. getList with any other type returns
         * null. Each value is null until its first load posts.
         */
        private final SparseArray<MutableLiveData<ArrayList<GifItem>>> listsByType = new SparseArray<>();
        private final MutableLiveData<String> queryLive;

        public GifViewModel(@NonNull Application application) {
            super(application);
            queryLive = new MutableLiveData<>();
            listsByType.put(TYPE_FAVOURITE, new MutableLiveData<>());
            listsByType.put(TYPE_RECENT, new MutableLiveData<>());
            ChatSession.executor.execute(new TaggedRunnable(3, this, application));
        }

        @Override
        protected void onCleared() {
            super.onCleared();
        }

        public MutableLiveData<ArrayList<GifItem>> getList(int type) {
            return listsByType.get(type);
        }


        /**
         * Opens the per-user table before queuing the follow-up loads; loadFavourites and
         * loadRecent do nothing while database is null.
         */
        public static void initDatabase(GifViewModel model, Application application) {
            model.database = new GifDatabase(
                    VoiceDatabaseHelper.getInstance(application).getReadableDatabase(),
                    ImageLoadOptions.newBuilder(TABLE)
                            .append(UserPrefs.getHiNo(model.getApplication())).toString()
            );
            ChatSession.executor.execute(new AnimStartRunnable(model, 1));
            ChatSession.executor.execute(() -> loadRecent(model));
        }

        public static void loadFavourites(GifViewModel model) {
            if (model.database != null) {
                ArrayList<GifItem> list = model.database.queryByType(TYPE_FAVOURITE);
                model.listsByType.get(TYPE_FAVOURITE).postValue(list);
            }
        }

        public static void loadRecent(GifViewModel model) {
            if (model.database != null) {
                ArrayList<GifItem> list = model.database.queryByType(TYPE_RECENT);
                model.listsByType.get(TYPE_RECENT).postValue(list);
            }
        }

        /**
         * Moves or adds the item to the front and writes it through. Old rows with the same URL
         * and type are deleted and a new row is inserted with a fresh timestamp, so it sorts
         * first. An item that already has a rowId is copied, leaving the object in the old list
         * unchanged. remove matches by preview URL, which drops any older entry before the insert
         * at index 0.
         */
        public static void insertAtFront(GifViewModel model, GifItem item, int type,
                                         ArrayList<GifItem> list, MutableLiveData<ArrayList<GifItem>> liveList) {

            // remove in database first
            model.database.deleteByUrl(type, item.previewUrl);
            final long rowId = model.database.insertGif(item, type);
            item = item.rowId >= 0 ? new GifItem(item) : item;
            item.rowId = rowId;
            ArrayList<GifItem> newList = new ArrayList<>(list);
            newList.remove(item);
            newList.add(0, item);
            // Only the recent list is trimmed here; the favourites cap is enforced earlier by
            // addFavouriteIfRoom. Example: 40 recents plus a new one make 41, so the last entry is
            // removed and its row deleted.
            if (newList.size() > 40 && type == TYPE_RECENT) {
                while (newList.size() > 40) {
                    final GifItem it = newList.remove(newList.size() - 1);
                    if (it.rowId >= 0) {
                        model.database.deleteById(it.rowId);
                    } else {
                        model.database.deleteByUrl(type, it.previewUrl);
                    }
                }
            }

            // Posts a new list and never changes the list LiveData already holds, so observers
            // always get a fresh reference.
            liveList.postValue(newList);
        }

        private void updateList(GifItem item, boolean add, int type) {
            final MutableLiveData<ArrayList<GifItem>> liveList = listsByType.get(type);
            ArrayList<GifItem> list = liveList.getValue();
            // Does nothing until this type's list has loaded and the database is open.
            if (list != null && database != null) {
                if (add) {
                    if (list.size() > 0) {
                        // Re-adding the item already at the front, matched by tenor id, is skipped
                        // so no redundant database work is queued.
                        if (TextUtils.equals(list.get(0).id, item.id)) {
                            return;
                        }
                    }
                    ChatSession.executor.execute(
                            new DeferredTask(this, item, type, list, liveList)
                    );
                } else {
                    // contains matches by preview URL. The row is then deleted by id when known,
                    // or else by URL and type.
                    if (!list.contains(item)) return;
                    ChatSession.executor.execute(() -> {
                        if (item.rowId >= 0) {
                            database.deleteById(item.rowId);
                        } else {
                            database.deleteByUrl(type, item.previewUrl);
                        }
                        ArrayList<GifItem> newList = new ArrayList<>(list);
                        newList.remove(item);
                        liveList.postValue(newList);
                    });

                }
            }

        }

        public void setRecent(GifItem item, boolean add) {
            updateList(item, add, TYPE_RECENT);
        }

        public void setFavourite(GifItem item, boolean add) {
            updateList(item, add, TYPE_FAVOURITE);
        }

        /**
         * The raw type is kept as it is; it carries the search text posted by setQuery.
         */
        public MutableLiveData getQuery() {
            return queryLive;
        }

        public void setQuery(String query) {
            // postValue can be called from any thread; the value reaches observers later on the
            // main thread.
            queryLive.postValue(query);
        }

        public void refresh() {
            ChatSession.executor.execute(new AnimStartRunnable(this, 1));
        }
    }

    public final static class SearchViewModel extends ViewModel {
        // live search input
        public final MutableLiveData<String> query = new MutableLiveData<>();

    }


    /**
     * pager for list
     */
    public static final class GifPagerAdapter extends FragmentStateAdapter {


        public GifPagerAdapter(@NonNull Fragment fragment) {
            super(fragment);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Page 0 is search, page 1 the recent list, page 2 the favourites list
            // (LIST_CONTEXTUAL maps to TYPE_FAVOURITE).
            if (position == 0) return new SearchFragment();
            final int type = position == 1 ? GifListFragment.LIST_RECENT : GifListFragment.LIST_CONTEXTUAL;
            Bundle bundle = new Bundle();
            bundle.putInt("t", type);
            Fragment fragment = new GifListFragment();
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public long getItemId(int position) {
            // Positions never change because the count is fixed at 3, so the position is a stable
            // id.
            return position;
        }


        @Override
        public int getItemCount() {
            return 3;
        }
    }

    public static class ExpandStaggeredManager extends StaggeredGridLayoutManager {
        /**
         * This signature is what RecyclerView uses when the layout manager is named in XML.
         */
        public ExpandStaggeredManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        public ExpandStaggeredManager() {
            // Three vertical spans, matching the screen-width-divided-by-three column width the
            // adapters receive.
            super(3, StaggeredGridLayoutManager.VERTICAL);
        }

        /**
         * Exceptions thrown during layout are logged instead of propagated.
         */
        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onScrollStateChanged(int state) {
            try {
                super.onScrollStateChanged(state);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The base table name; both view models append the user's number from UserPrefs to it.
     */
    private static final String TABLE = "gif";
}
