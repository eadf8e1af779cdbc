/*
 * Shows the users blocked in a chat room as a list of avatar and name rows. Row clicks go to an
 * ItemCallback, and unblockUser sends the unblock request for a row. State flows through
 * resultLiveData, which holds a result code paired with a list of user ids. reloadList fills it
 * from the room's group members, and onRemoveConfirmed drops an unblocked id. The view observes it
 * through a switchMap built on UpResultListener. transformPair turns a pair into rows of uid,
 * name, note and kind, reading the static userCache and fetching misses through
 * ChatRoomUtils.getBuddies.
 */
package app.chatroom.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import app.voice.chatroom.R;

import app.chatroom.BuddyEntry;
import app.chatroom.callback.ChatRoomUtils;
import chatroom.BlockRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class BlockListDialog extends DialogFragment {

    /**
     * Result code meaning success; failures arrive as any other value, such as the -1 posted by
     * reloadList.
     */
    public static final int SUCCESS_CODE;
    private final MutableLiveData<Pair<Integer, ArrayList<String>>> resultLiveData
            = new MutableLiveData<>();
    /**
     * Static and never cleared here, so rows fetched once are reused by every dialog instance;
     * keyed by uid, each value is {uid, name, note, kind as text}.
     */
    private static HashMap<String, String[]> userCache;
    private String roomId;

    static {
        SUCCESS_CODE = 0;
        userCache = new HashMap<>();
    }

    static final class BlockAdapter extends RecyclerView.Adapter<BlockViewHolder> {

        public BlockAdapter(FragmentActivity activity, ItemCallback callback) {
            this.activity = activity;
            // Stable ids come from the uid's hashCode, letting RecyclerView match rows across
            // setItems calls.
            setHasStableIds(true);
            inflater = LayoutInflater.from(activity);
            listener = callback;
        }

        public void setItems(ArrayList<String[]> list) {
            items = list;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(BlockViewHolder holder, int position) {
            final String[] user = items.get(position);
            final String name = user[1];
            holder.nameView.setText(name);
            final String uid = user[0];
            final String note = user[2];
            // Kind is stored as text and parsed back here; placeholder rows from getUserInfo carry
            // "0".
            final int kind = Integer.parseInt(user[3]);
            final String iconUrl = ChatRoomUtils.buildIconUrl(kind, uid, note);
            ((RequestBuilder) Glide.with(holder.avatarView).load(iconUrl).circleCrop())
                    .into(holder.avatarView);
        }

        @Override
        public BlockViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_block_list,
                    parent, false);
            final BlockViewHolder h = new BlockViewHolder(view);
            int hGravity = Gravity.LEFT;
            final int dir = androidx.core.view.ViewCompat.getLayoutDirection(parent);
            // Explicit left or right gravity is chosen from the parent's layout direction, so
            // names align to the start side in RTL layouts.
            if (dir == View.LAYOUT_DIRECTION_RTL) {
                hGravity = Gravity.RIGHT;
            }
            h.nameView.setGravity(hGravity | Gravity.CENTER_VERTICAL);
            view.setOnClickListener(new ClickDispatcher(0, this, h));
            return h;
        }

        public static void onItemClick(BlockAdapter adapter, BlockViewHolder h) {
            // getAdapterPosition returns NO_POSITION (-1) while the row is detached or awaiting
            // layout, hence the i >= 0 guard; a null listener also drops the click.
            final int i = h.getAdapterPosition();
            if (i >= 0 && adapter.listener != null) {
                adapter.listener.onItemClick(adapter.items.get(i));
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public long getItemId(int position) {
            // NO_POSITION is mapped to 0 rather than indexing the list with -1.
            if (position == RecyclerView.NO_POSITION) {
                return 0L;
            }
            return items.get(position)[0].hashCode();
        }

        private ArrayList<String[]> items = new ArrayList<>();
        private final Activity activity;
        private final LayoutInflater inflater;
        private final ItemCallback listener;
    }

    static final class BlockViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameView;
        public final ImageView avatarView;

        public BlockViewHolder(View view) {
            super(view);
            nameView = view.findViewById(android.R.id.text1);
            avatarView = view.findViewById(android.R.id.icon);
        }
    }

    interface ItemCallback {
        void onItemClick(String[] user);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();
        roomId = args.getString("room");
        // Arguments must be present and carry "room", since getArguments is used without a check;
        // the members fetch reports back through a ResultDispatcher bound to this dialog.
        ChatRoomUtils.fetchMembers(getActivity(), roomId, true, new ResultDispatcher(this, 0));
    }

    public static void reloadList(BlockListDialog d, int code) {
        // A failure posts (-1, null); success copies the room's current group members into a new
        // list. postValue lets this run off the main thread.
        if (code != SUCCESS_CODE) {
            d.resultLiveData.postValue(new Pair<>(-1, null));
            return;
        }
        final ArrayList<String> uids = new ArrayList<>(ChatRoomUtils.getGroupMembers(d.roomId));
        d.resultLiveData.postValue(new Pair<>(0, new ArrayList<>(uids)));
    }

    public static void unblockUser(BlockListDialog d, String[] item) {
        // The false argument to blockUser asks to lift the block on item[0] in this room.
        BlockRequest.blockUser(d.getContext(), d.roomId, item[0], false, new DispatchCallback(0, d, item));
    }

    public static void onRemoveConfirmed(BlockListDialog d, String[] item, int code) {
        // Expects resultLiveData to already hold a success pair with a list. The same Pair
        // instance is reposted after mutation; LiveData notifies on every post, so the switchMap
        // reruns and the row disappears.
        if (code == SUCCESS_CODE) {
            // drop the unblocked user from the current list
            final Pair<Integer, ArrayList<String>> current = d.resultLiveData.getValue();
            current.second.remove(item[0]);
            d.resultLiveData.postValue(current);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();
        if (null != dialog) {
            final Window window = dialog.getWindow();
            if (null != window) {
                // A transparent window background and a fixed pixel size from dimension resources
                // replace the default dialog frame.
                window.setBackgroundDrawable(new ColorDrawable(0));
                final int width = getResources()
                        .getDimensionPixelSize(R.dimen.dialog_member_width);
                final int height = getResources()
                        .getDimensionPixelSize(R.dimen.dialog_member_height);
                window.setLayout(width, height);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((TextView) view.findViewById(R.id.tv_title)).setText(R.string.block_list);
        view.findViewById(R.id.btn_close).setOnClickListener(v -> dismiss());
        final TextView textView = view.findViewById(android.R.id.hint);
        final RecyclerView recyclerView = view.findViewById(R.id.rv_member_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false));
        final BlockAdapter adapter = new BlockAdapter(getActivity(), new CallbackAdapter(this));
        recyclerView.setAdapter(adapter);
        // The hint shows the refreshing text until the first result arrives.
        textView.setText(R.string.pull_to_refresh_refreshing_label);
        ((LiveData<Pair<Integer, ArrayList<String[]>>>) Transformations.switchMap(resultLiveData, new UpResultListener(this))).observe(getViewLifecycleOwner(), pair -> {
            // pair.first is an Integer unboxed against SUCCESS_CODE. On success the rows replace
            // the adapter's list, and the hint reads no_data_found only when the list is empty; on
            // failure the hint is hidden.
            if (pair.first == SUCCESS_CODE) {
                final ArrayList<String[]> items = pair.second;
                adapter.setItems(items);
                if (items.size() == 0) {
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(R.string.no_data_found);
                } else {
                    textView.setVisibility(View.GONE);
                }
            } else {
                textView.setVisibility(View.GONE);
            }
        });
    }

    public static LiveData<Pair<Integer, ArrayList<String[]>>> transformPair(BlockListDialog d, Pair<Integer, ArrayList<String>> pair) {
            final MutableLiveData<Pair<Integer, ArrayList<String[]>>> liveData = new MutableLiveData<>();
            // Non-success passes the code through with a null list; success with a null or empty
            // id list yields an empty row list at once.
            if (pair.first == SUCCESS_CODE) {
                if (pair.second != null && pair.second.size() != 0) {
                    final ArrayList<String> uids = pair.second;
                    // Only ids missing from userCache are requested, deduplicated by the set; for
                    // ids [a, b, a] with a cached, only [b] is requested. Until the callback fills
                    // this LiveData it has no value, so the observer sees nothing.
                    final HashSet<String> req = new HashSet<>(uids.size());
                    for (String uid : uids) {
                        if (!userCache.containsKey(uid)) {
                            req.add(uid);
                        }
                    }
                    if (req.size() > 0) {
                        ChatRoomUtils.getBuddies(new ArrayList<>(req),
                                new CallbackDispatcher(uids, liveData));
                    } else {
                        final ArrayList<String[]> list = new ArrayList<>();
                        for (String uid : uids) {
                            list.add(getUserInfo(uid));
                        }
                        // setValue must run on the main thread, unlike postValue.
                        liveData.setValue(new Pair<>(SUCCESS_CODE, list));
                    }
                } else {
                    liveData.setValue(new Pair<>(SUCCESS_CODE, new ArrayList<>()));
                }
            } else {
                liveData.setValue(new Pair<>(pair.first, null));
            }
            return liveData;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_block_list, container, false);
    }

    public static void loadUsers(ArrayList<String> uids, MutableLiveData liveData) {
        // Ids the buddy cache knows are copied into userCache first; every id, found or not, then
        // gets a row, with getUserInfo supplying a placeholder for unknown ones, so row order
        // matches uids.
        for (String uid : uids) {
            final BuddyEntry user = ChatRoomUtils.getCachedBuddy(uid);
            if (user != null) userCache.put(uid, new String[]{uid, user.getName(),
                    user.getNote(), String.valueOf(user.getKind())});
        }
        final ArrayList<String[]> list = new ArrayList<>();
        for (String uid : uids) {
            list.add(getUserInfo(uid));
        }
        liveData.postValue(new Pair<>(SUCCESS_CODE, list));
    }

    private static String[] getUserInfo(String uid) {
        if (userCache.containsKey(uid)) {
            return userCache.get(uid);
        }
        return new String[]{uid, "", "", "0"};
    }

}
