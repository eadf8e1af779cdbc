/*
 * Dialog fragment that searches chat rooms by name and pages through the results. Each value put
 * into queryLiveData is mapped by CallbackAdapter to a new SearchModel. switchMap with
 * ResultMapper keeps the list adapter and hint view bound to the newest model, so an older search
 * stops reaching the screen. A model loads its first page as soon as it is built and later pages
 * when the list reaches its last row. It fetches on Config.executor, using its last room's
 * createdTime as the cursor.
 */
package app.chatroom.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import animation.AppUtils;
import animation.CommonUtils;

import util.ImageLoadOptions;

import app.chatroom.ChatRoomInfo;
import app.chatroom.callback.AvatarImageLoader;
import app.chatroom.callback.ChatRoomUtils;
import app.net.ApiRequest;

import app.voice.chatroom.R;

import com.dorraro.voice.BaseChatRoomActivity;
import com.velbetro.sayhi.Config;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Dialog for searching chat rooms by name.
 */
public class RoomSearchDialog extends DialogFragment {

    public static final int DEFAULT_VALUE = 0;

    @Override
	public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_room_search, container, false);
    }

	@Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

        // The window is sized to the screen width less 30dp and to the fixed dialog_search_height,
        // and its transparent background lets the layout's own shape show.
        final Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(AppUtils.getScreenWidth(getActivity()) - CommonUtils.dpToPx(30, getActivity()), getResources().getDimensionPixelSize(R.dimen.dialog_search_height));

        var queryLiveData = new MutableLiveData<>();
		// Create a new MediatorLiveData that wraps the input state live data through CallbackAdapter
		var modelLiveData = Transformations.map(queryLiveData, new CallbackAdapter(this));
		view.findViewById(R.id.btn_close).setOnClickListener(new SwitchClickListener2(this, 5));
		final var tvHint = (TextView) view.findViewById(android.R.id.hint);
		final EditText etInput = view.findViewById(R.id.et_input);
		if (AppUtils.isRtlLayout(getActivity())) {
			etInput.setGravity(Gravity.RIGHT);
		} else {
			etInput.setGravity(Gravity.LEFT);
		}
		final View btnAction = view.findViewById(R.id.bt_action);
		etInput.setOnEditorActionListener(new EditorActionClickListener(btnAction));
		final RecyclerView recyclerView = (RecyclerView) view.findViewById(android.R.id.list);
		final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(layoutManager);
		final SearchResultAdapter adapter = new SearchResultAdapter(getActivity());
		recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public final void onScrollStateChanged(RecyclerView rv, int newState) {
                // Paging continues only when findLastVisibleItemPosition() equals getItemCount() - 1, and only once a model exists,
                // i.e. after a search has started. SearchModel.load itself drops calls while a
                // page is in flight or when no pages remain.
                if (layoutManager.findLastVisibleItemPosition() != layoutManager.getItemCount() - 1) {
                    return;
                }
                if (modelLiveData.getValue() == null) {
                    return;
                }
                ((SearchModel) modelLiveData.getValue()).load(getContext());
            }
        });

        // ClickDispatcher code 9 receives the input field and the query LiveData that feeds the
        // model mapping.
        btnAction.setOnClickListener(new ClickDispatcher(9, etInput, queryLiveData));

        // switchMap drops its subscription to the previous model's results when a new model
        // arrives, so late pages of an old search are ignored.
        var resultsLiveData = Transformations.switchMap(modelLiveData, new ResultMapper(0));
		resultsLiveData.observe(getViewLifecycleOwner(), new DispatchObserver(adapter, 1));
		final var loadingStateLiveData = Transformations.switchMap(modelLiveData, new ResultMapper(1));
		// Both observers use the view lifecycle, so they stop when the dialog's view is destroyed.
		loadingStateLiveData.observe(getViewLifecycleOwner(), new DispatchObserver(tvHint, 4));

    }

    /**
     * Adapter over one search's accumulated rooms. getItemId() returns the room key's hashCode, so two
     * keys with equal hashes produce the same value.
     */
    static final class SearchResultAdapter extends RecyclerView.Adapter<RoomViewHolder> {
        private final Activity activity;
        private final LayoutInflater inflater;
        private ArrayList<ChatRoomInfo> items = new ArrayList<>();

        SearchResultAdapter(FragmentActivity activity) {
            this.activity = activity;
            inflater = activity.getLayoutInflater();
            // setHasStableIds throws IllegalStateException once the adapter has observers; calling
            // it here, before setAdapter, avoids that.
            setHasStableIds(true);
        }

        /**
         * A negative position from the holder.s getAdapterPosition() opens nothing. Otherwise the position indexes
         * straight into items.
         */
        public static void openRoom(SearchResultAdapter adapter, RoomViewHolder holder) {
            var position = holder.getAdapterPosition();
            if (position < 0) {
                return;
            }
            var summary = adapter.items.get(position);
            // passwordType 1 is passed as the locked-room flag, matching the lock icon shown in
            // onBindViewHolder.
            BaseChatRoomActivity.requestJoinRoom(adapter.activity, summary.key, summary.name, summary.passwordType == 1, false);
        }

        /**
         * The lists that arrive here are copies posted by SearchModel, so the model's later
         * additions never change this list in place; notifyDataSetChanged rebinds every row.
         */
        public final void setItems(ArrayList<ChatRoomInfo> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public final void onBindViewHolder(@NonNull RoomViewHolder viewHolder, int i) {
            var item = this.items.get(i);
            viewHolder.nameView.setText(item.name);
            // The lock icon is set as the start drawable only for passwordType 1; 0 clears it, so
            // a recycled row does not keep an earlier lock.
            viewHolder.nameView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    item.passwordType == 1 ? R.drawable.ic_room_lock : 0, 0, 0, 0);
            // TextUtils.isEmpty treats null and empty alike, so rooms without a summary show the
            // welcome text; the literal text is used if that string resource is not found.
            if (TextUtils.isEmpty(item.summary)) {
                try {
                    viewHolder.statusView.setText(R.string.welcome_everyone);
                } catch (Resources.NotFoundException e) {
                    viewHolder.statusView.setText("Welcome everyone!");
                }
            } else {
                viewHolder.statusView.setText(item.summary);
            }
            viewHolder.numberView.setText(String.valueOf(item.memberCount));
            AvatarImageLoader.loadFlag(activity, viewHolder.avatar,
                    item.code);

            viewHolder.levelView.setText(ChatRoomInfo.
                    getLabel(activity, item.expireTime, ChatRoomUtils.isCountryPrefixed(item.key)));
            AvatarImageLoader.loadAvatar(activity, item.key, item.imageUrl, viewHolder.roomIcon);
        }

        @NonNull
        @Override
        public final RoomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View v = inflater.inflate(R.layout.item_chatroom, viewGroup, false);
            v.setBackground(null);
            var holder = new RoomViewHolder(v);
            v.setOnClickListener(new ClickDispatcher(4, this, holder));
            return holder;
        }

        @Override
        public final int getItemCount() {
            return this.items.size();
        }

        @Override
        public final long getItemId(int position) {
            return this.items.get(position).key.hashCode();
        }
    }

    static final class RoomViewHolder extends RecyclerView.ViewHolder {
        ImageView avatar;
        TextView nameView;
        ImageView roomIcon;
        TextView levelView;
        TextView numberView;
        TextView statusView;

        RoomViewHolder(View view) {
            super(view);
            avatar = view.findViewById(R.id.iv);
            nameView = view.findViewById(R.id.tv_name);
            roomIcon = view.findViewById(R.id.iv_room);
            levelView = view.findViewById(R.id.iv_level);
            numberView = view.findViewById(R.id.tv_number);
            // The voice-playing animation starts once, when the holder is created, and keeps
            // running while the holder is recycled; the cast needs the layout's drawable to be an
            // AnimationDrawable.
            ImageView voicePlaying = view.findViewById(R.id.iv_voice_playing);
            ((AnimationDrawable) voicePlaying.getDrawable()).start();
            statusView = view.findViewById(R.id.tv_status);
        }
    }

    /**
     * State for one query: the dialog observes results and loadingState, while allItems, loading
     * and hasMore are changed under the model's monitor, which the synchronized load and the block
     * in fetchPage share.
     */
    static final class SearchModel {
        @NonNull
        private final String query;
        @NonNull
        public final MutableLiveData<ArrayList<ChatRoomInfo>> results;
        @NonNull
        public final MutableLiveData<boolean[]> loadingState;
        private final ArrayList<ChatRoomInfo> allItems;
        private boolean loading;
        /**
         * Set to false once a page comes back with an "r" other than 0 or with no rooms; after
         * that, load returns at once for the life of this model.
         */
        private boolean hasMore;

        public SearchModel(Context context, @NonNull String query) {
            allItems = new ArrayList<>();
            results = new MutableLiveData<>();
            loading = false;
            hasMore = true;
            loadingState = new MutableLiveData<>();
            this.query = query;
            // setValue is synchronous and must run on the main thread; observers see an empty list
            // before any page arrives.
            this.results.setValue(new ArrayList<>());
            load(context);
        }

        /**
         * Runs on the executor thread. The network call happens before the lock is taken, so
         * load() is not blocked meanwhile. Example: a first page of 20 rooms leaves allItems at 20
         * and posts a 20-entry copy with flags {false, false}; a later empty page sets hasMore to
         * false and posts {false, false} again.
         */
        public static void fetchPage(SearchModel model, long timestamp, Context context) {
            var request = new SearchRequest(model.query, timestamp);
            var r = request.execute();
            synchronized (model) {
            // The response is parsed only when execute() returns 0; any other result leaves
            // hasMore set, so a later scroll can retry with the same cursor.
            if (r == 0) {
                try {
                    ArrayList<ChatRoomInfo> page = null;
                    if (request.response.getInt("r") == 0) {
                        final JSONArray results = request.response.getJSONArray("d");
                        page = new ArrayList<>(results.length() + 1);
                        for (int i = 0; i < results.length(); ++i) {
                            page.add(new ChatRoomInfo(context, results.getJSONObject(i)));
                        }
                    }
                    if (page == null || page.size() == 0) {
                        model.hasMore = false;
                    } else {
                        model.allItems.addAll(page);
                        // publish a copy
                        model.results.postValue(new ArrayList<>(model.allItems));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Cleared on every path, including failed requests and JSON errors, so the next load
            // is not blocked.
            model.loading = false;
            // not loading; whether the list is empty
            model.loadingState.postValue(new boolean[]{false, model.allItems.size() == 0});
            }
        }

        /**
         * Called from the constructor and from the scroll listener, both on the main thread; the
         * loading flag set here keeps a second scroll from starting a parallel fetch.
         */
        public final synchronized void load(Context context) {
            if (loading || !hasMore)
                return;
            loading = true;

            long timestamp;
            // The first request uses 0, meaning no cursor; later ones use the createdTime of the
            // entry that ImageLoadOptions.fromEnd(allItems, 1) returns.
            if (allItems.size() == 0) {
                timestamp = 0;
            } else {
                timestamp = ((ChatRoomInfo) ImageLoadOptions.fromEnd(allItems, 1)).createdTime;
            }

            // updating
            loadingState.postValue(new boolean[]{true, allItems.size() == 0});
            // The state posted just before this is {loading, list empty}: {true, true} on a first
            // load and {true, false} on later ones.
            Config.executor.execute(() -> fetchPage(this, timestamp, context));
        }
    }

    private static final class SearchRequest extends ApiRequest {
        public SearchRequest(@NonNull String query, long timestamp) {
            super(true, true);
            ChatRoomUtils.checkService();
            params.put("f", "h");
            // A zero timestamp adds no cursor parameter, so the first page request carries only
            // the fixed parameters and the name.
            if (timestamp != 0) {
                params.put(timestamp, "ts");
            }
            try {
                params.put("n", URLEncoder.encode(query, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected final String getUrl() {
            return "https://rooms.example/chatroom/search_name";
        }
    }
}
