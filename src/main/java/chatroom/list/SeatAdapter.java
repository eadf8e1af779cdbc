/*
 * Shows the room's fixed seat slots from ChatRoomState as avatar tiles: empty seats show the join
 * icon, closed seats a dimmed join icon, and occupied seats the user's avatar with a role-coloured
 * border and a mute icon. setUserSpeaking asks for a partial rebind with a payload, which starts
 * the SpreadView animation. Avatar clicks go through ViewClickListener with flag 1, and
 * handleSeatClick then passes them to the listener's onSeatClick.
 */
package chatroom.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import app.chatroom.RoomSeat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.chatroom.ChatRoomState;
import app.chatroom.callback.ChatRoomUtils;
import app.voice.chatroom.R;

import com.bumptech.glide.Glide;
import com.dorraro.voice.BaseChatRoomActivity;
import com.dorraro.voice.ChatRoomManager;

import common.customview.SpreadView;

import java.util.List;

public final class SeatAdapter extends RecyclerView.Adapter {

	private LayoutInflater inflater;
	private SeatListener listener;
	private final Context context;

	private ChatRoomState roomData;

	public SeatAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		roomData = ChatRoomManager.getInstance(context, false).getMessages();
		setHasStableIds(true);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public final void setListener(SeatListener listener) {
		this.listener = listener;
	}

	@Override
	public int getItemCount() {
		// A null room state gives no rows; otherwise there is one row per slot, filled or not.
		return roomData == null ? 0 : roomData.getSlots().length;
	}

	public final void setUserSpeaking(@Nullable String uid, boolean isSpeaking) {
		// A negative index means the user holds no seat, and nothing is redrawn. Speaking passes a
		// payload so the payload bind starts the animation; silence does a plain rebind.
		final int pos = roomData.indexOfSlot(uid);
		if (pos >= 0) {
			if(isSpeaking){
				notifyItemChanged(pos, true);
			}else{
				notifyItemChanged(pos);
			}
		}
	}


	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder h, int position) {
		final var seat = roomData.getSlots()[position];
		final var holder = (SeatHolder) h;
		if (seat != null) {
			if (seat.isClosed()) {
				// The pending avatar load is cleared before the icon is set so a late Glide result
				// cannot replace it; alpha 80 of 255 dims closed seats.
				Glide.with(holder.seatAvatar).clear(holder.seatAvatar);
				holder.seatAvatar.setImageResource(R.drawable.ic_join);
				holder.seatAvatar.setImageAlpha(80);
				holder.muteIcon.setVisibility(View.GONE);
			} else {
				// Full alpha is restored because a holder may arrive from a closed seat.
				holder.seatAvatar.setImageAlpha(255);
				final var userId = seat.getUserId();
				// The owner check runs first, then the current user, then everyone else.
				if (roomData.isName(userId)) {
					holder.spreadView.setColor(ContextCompat.getColor(context, R.color.chatroom_room_owner_border));
				} else if (ChatRoomUtils.isCurrentUserId(userId)) {
					holder.spreadView.setColor(ContextCompat.getColor(context, R.color.chatroom_room_self_border));
				} else {
					holder.spreadView.setColor(ContextCompat.getColor(context, R.color.chatroom_room_other_border));
				}
				Glide.with(holder.seatAvatar).load(ChatRoomUtils.getBuddyAvatarUrl(ChatRoomUtils.getCachedBuddy(userId))).circleCrop().into(holder.seatAvatar);
				holder.muteIcon.setVisibility(roomData.getFlag(userId)?View.VISIBLE:View.GONE);
			}
		} else {
			Glide.with(holder.seatAvatar).clear(holder.seatAvatar);
			holder.seatAvatar.setImageResource(R.drawable.ic_join);
			holder.seatAvatar.setImageAlpha(255);
			holder.muteIcon.setVisibility(View.GONE);
		}

	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder h,
															 int position,
															 @NonNull List payloads) {
		final var holder = (SeatHolder) h;
		// The full bind always runs first; any non-empty payload list, including payloads merged
		// from several calls, then starts the animation.
		onBindViewHolder(holder, position);
		if(payloads.size() > 0 ){
			holder.spreadView.startAnimation();
		}
	}




	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		final var holder = new SeatHolder(inflater.inflate(R.layout.layout_item_seat, parent, false));
		holder.seatAvatar.setOnClickListener(new ViewClickListener(this, holder, 1));
		return holder;
	}

	public static void handleSeatClick(SeatAdapter adapter, SeatHolder holder) {
		final var pos = holder.getBindingAdapterPosition();
		if (pos < 0 || adapter.listener == null) return;
		RoomSeat seat = adapter.roomData.getSlots()[pos];
		// The listener gets the seat only when it is closed or its occupant passes hasFlag; empty
		// seats and other occupied seats arrive as null. The listener must be a
		// BaseChatRoomActivity for the cast below.
		if (seat == null || (!seat.isClosed() && !adapter.roomData.hasFlag(seat.getUserId()))) seat = null;
		((BaseChatRoomActivity) adapter.listener).onSeatClick(holder.itemView, pos, seat);
	}

	public interface SeatListener {

	}

	public static final class SeatHolder extends RecyclerView.ViewHolder {
		public SpreadView spreadView;
		public ImageView seatAvatar, muteIcon;
		public View itemView;

		public SeatHolder(View itemView) {
			super(itemView);
			this.itemView = itemView;
			spreadView = itemView.findViewById(R.id.view_anim);
			seatAvatar = itemView.findViewById(R.id.iv_seat);
			muteIcon = itemView.findViewById(R.id.iv_mute);
		}
	}

}
