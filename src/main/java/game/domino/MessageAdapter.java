/*
 * RecyclerView adapter that lists chat notices, each row showing the sender's name and avatar,
 * looked up through the room manager. While attached it observes getPlayersLive; each emission
 * replaces the list and refreshes all rows, and 100 ms later a DelayedAction scrolls to the last
 * row. Detaching removes the observer and drops the RecyclerView reference.
 */
package game.domino;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import app.voice.chatroom.R;

import app.domino.lobby.GameRoomManager;
import app.domino.lobby.MessageSource;

import app.game.state.Notice;

import com.bumptech.glide.Glide;
import com.velbetro.sayhi.AvatarUrls;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

final class MessageAdapter extends RecyclerView.Adapter<MessageViewHolder> {
    private final Activity activity;
    private GameRoomManager viewModel;
    private final MessageSource sourceHelper;
    /**
     * Keeps the observer from being registered twice when the adapter is attached again without a
     * detach in between.
     */
    private boolean attached = false;
    private RecyclerView recyclerView = null;
    private List<Notice> messages;
    /**
     * A Handler built without a looper binds to the current thread's looper; LiveData observers
     * run on the main thread.
     */
    private final Observer<ArrayList<Notice>> messageObserver = messages -> {
        MessageAdapter.this.messages = messages;
        MessageAdapter.this.notifyDataSetChanged();
        new Handler().postDelayed(new DelayedAction(this, 0), 100);
    };

    public MessageAdapter(@NonNull FragmentActivity activity,
                          @NonNull GameRoomManager viewModel,
                          @NonNull MessageSource sourceHelper) {
        this.activity = activity;
        this.viewModel = viewModel;
        this.sourceHelper = sourceHelper;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        if (!attached) {
            attached = true;
            // The observer stops on its own when the activity's lifecycle is destroyed, besides
            // the explicit removal on detach.
            viewModel.getPlayersLive()
                    .observe((LifecycleOwner) activity, messageObserver);
        }
    }

    @NonNull
    @Override
    public MessageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MessageViewHolder(activity.getLayoutInflater().inflate(R.layout.item_game_message, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MessageViewHolder holder, int position) {
        final JSONObject p = viewModel.findPlayer(messages.get(position).from);
        // When the sender is not found, or has no avatar key, the name or avatar views are
        // cleared.
        if (p != null) {
            holder.nameView.setText(p.optString("n"));
            String url = p.optString("img");
            // Clearing the Glide request keeps a recycled row from showing a previous sender's
            // avatar.
            if (!TextUtils.isEmpty(url)) {
                Glide.with(holder.icon)
                        .load(AvatarUrls.toUrl(url))
                        .circleCrop()
                        .into(holder.icon);
            } else {
                Glide.with(holder.icon).clear(holder.icon);
                holder.icon.setImageDrawable(null);
            }
        } else {
            holder.nameView.setText("");
            Glide.with(holder.icon).clear(holder.icon);
            holder.icon.setImageDrawable(null);
        }

        holder.msgView.setText(messages.get(position).data);
    }

    @Override
    public int getItemCount() {
        // Before the first emission there are no rows.
        if (messages == null) return 0;
        return messages.size();
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        attached = false;
        // Removing the observer here lets a later attach register it again.
        viewModel.getPlayersLive().removeObserver(messageObserver);
        this.recyclerView = null;
    }

    /**
     * Static accessor used by DelayedAction; returns null once the adapter is detached.
     */
    static RecyclerView getRecyclerView(MessageAdapter adapter) {
        return adapter.recyclerView;
    }
}
