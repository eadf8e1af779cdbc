package chatroom.list;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dorraro.voice.ChatRoomManager;

import java.util.ArrayList;

import app.chatroom.BuddyEntry;
import app.chatroom.callback.ChatRoomUtils;
import app.voice.chatroom.R;

/**
 * The users in the room, one row each with avatar and name. The room owner also gets a seat
 * button (btn_role) and a mute button (btn_mute) per row. Taps go to the listener as (view, user
 * id, action): -1 for the row itself, 0 for a button, whose view id tells which.
 */
public final class MemberAdapter extends RecyclerView.Adapter<MemberAdapter.MemberHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, String userId, int action);
    }

    private final Context context;
    private final LayoutInflater inflater;
    private ArrayList<BuddyEntry> items = new ArrayList<>();
    private OnItemClickListener callback;

    public MemberAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setCallback(OnItemClickListener callback) {
        this.callback = callback;
    }

    /**
     * A null list shows no rows. The list is kept as given.
     */
    public void setItems(ArrayList<BuddyEntry> list) {
        items = list == null ? new ArrayList<>() : list;
        notifyDataSetChanged();
    }

    /**
     * Called with the id of a user whose state changed; that user's row is drawn again.
     */
    public void refreshUser(String userId) {
        for (int i = 0; i < items.size(); i++) {
            BuddyEntry entry = items.get(i);
            if (entry != null && TextUtils.equals(entry.getKey(), userId)) {
                notifyItemChanged(i);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public MemberHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final MemberHolder holder = new MemberHolder(inflater.inflate(R.layout.item_room_member, parent, false));
        View.OnClickListener click = v -> {
            int pos = holder.getAdapterPosition();
            if (pos >= 0 && callback != null && items.get(pos) != null) {
                callback.onItemClick(v, items.get(pos).getKey(), v == holder.itemView ? -1 : 0);
            }
        };
        holder.itemView.setOnClickListener(click);
        holder.roleButton.setOnClickListener(click);
        holder.muteButton.setOnClickListener(click);
        return holder;
    }

    @Override
    public void onBindViewHolder(MemberHolder holder, int position) {
        BuddyEntry user = items.get(position);
        if (user == null) {
            holder.nameView.setText("");
            holder.avatarView.setImageResource(R.drawable.chatroom_avatar_cry);
            holder.roleButton.setVisibility(View.GONE);
            holder.muteButton.setVisibility(View.GONE);
            return;
        }
        holder.nameView.setText(user.getName());
        Glide.with(context).load(ChatRoomUtils.getBuddyAvatarUrl(user)).circleCrop().into(holder.avatarView);
        // Seat and mute controls belong to the room owner, and not on the owner's own row.
        String roomId = ChatRoomManager.getInstance(context, false).getCurrentRoomId();
        boolean controls = ChatRoomUtils.isCurrentUserId(roomId) && !ChatRoomUtils.isCurrentUserId(user.getKey());
        holder.roleButton.setVisibility(controls ? View.VISIBLE : View.GONE);
        holder.muteButton.setVisibility(controls ? View.VISIBLE : View.GONE);
    }

    static final class MemberHolder extends RecyclerView.ViewHolder {
        final ImageView avatarView;
        final TextView nameView;
        final View roleButton;
        final View muteButton;

        MemberHolder(View view) {
            super(view);
            avatarView = view.findViewById(android.R.id.icon);
            nameView = view.findViewById(android.R.id.text1);
            roleButton = view.findViewById(R.id.btn_role);
            muteButton = view.findViewById(R.id.btn_mute);
        }
    }
}
