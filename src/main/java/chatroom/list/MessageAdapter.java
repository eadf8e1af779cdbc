/*
 * Turns the room's pending chat requests, read from the ChatRoomState that ChatRoomManager holds,
 * into RecyclerView rows. Each request type gets its own row layout and rendering: chat lines as
 * encoded HTML, join and notice lines as raw HTML, gift lines as HTML with an inline gift image,
 * and level-up lines as a pair of level labels plus a video. Every bind and click reads the
 * pending list by position, so that list must not change without a matching notify call. The
 * static helpers take the adapter as an argument, and the package-private accessors expose its
 * activity, avatar size, display names and gift image map to other classes in this package.
 */
package chatroom.list;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.chatroom.ChatRequest;
import app.chatroom.ChatRoomState;
import app.chatroom.ChatRoomInfo;
import app.chatroom.callback.ChatRoomUtils;
import app.chatroom.dialog.UserProfileDialog;
import app.ui.listeners.GiftItem;
import animation.CommonUtils;
import app.voice.chatroom.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.NoTransition;
import com.bumptech.glide.request.transition.Transition;
import com.dorraro.voice.ChatRoomManager;
import com.velbetro.sayhi.AvatarUrls;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.HashMap;

public final class MessageAdapter extends RecyclerView.Adapter {

	// Message types as returned by ChatRequest#getType()
	private static final int KEY_CHAT_MESSAGE = 0;
	private static final int KEY_GIFT = 2;
	private static final int KEY_JOIN = 4;
	private static final int KEY_LEVEL_UP = 5;
	private static final int KEY_NOTIF = 6;

	private final ChatRoomState roomData;
	private final LayoutInflater inflater;
	/**
	 * 40dp converted to pixels once in the constructor; it is also the width and height of the
	 * gift image target and of the placeholder bounds.
	 */
	private final int avatarSize;
	private final FragmentActivity activity;
	/**
	 * Loaded gift images by gift key, for the img tags of the gift lines. Filled and emptied by
	 * GiftImageCallback as Glide hands the images over and takes them back.
	 */
	private final HashMap<String, Drawable> giftImages = new HashMap<>();

	public MessageAdapter(FragmentActivity activity) {
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
		roomData = ChatRoomManager.getInstance(activity, false).getMessages();
		avatarSize = CommonUtils.dpToPx(40, activity);
		// Ids equal positions, as getItemId shows, so an id names a slot in the list rather than a
		// message, and inserting a message shifts the ids of every later row.
		setHasStableIds(true);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return roomData.getPending().get(position).getType();
	}

	@Override
	public int getItemCount() {
		return roomData.getPending().size();
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder h, int position) {
		final var holder = (MessageHolder) h;
		final var request = roomData.getPending().get(position);

		final var payload = request.getPayload();
		// Holders are recycled between rows of the same type, so visibility is reset on every
		// bind.
		holder.text.setVisibility(View.VISIBLE);

		// The cached buddy is looked up once for the role checks below; getDisplayName falls back
		// to R.string.someone when the sender is not cached.
		final var entry = ChatRoomUtils.getCachedBuddy(payload);
		final var name = getDisplayName(payload);
		switch (request.getType()) {
			case KEY_CHAT_MESSAGE -> {
				Glide.with(holder.avatar).load(ChatRoomUtils.getBuddyAvatarUrl(ChatRoomUtils.getCachedBuddy(payload))).circleCrop().into(holder.avatar);
				// Both the name and the message body are HTML-encoded before being wrapped in
				// tags, so markup typed by a user shows as literal text.
				final var encodedName = TextUtils.htmlEncode(name);
				final var encodedText = TextUtils.htmlEncode(request.getKey());
				// Senders for which roomData.isName holds, and all others, get a plain small name
				// line; only the current user's own messages get a bold name.
				if (entry != null && roomData != null && roomData.isName(entry.getKey())) {
					holder.text.setText(Html.fromHtml(String.format("<small>%s</small><br>%s", encodedName, encodedText)));
				} else if (entry != null && ChatRoomUtils.isCurrentUserId(entry.getKey())) {
					holder.text.setText(Html.fromHtml(String.format("<small><b>%s</b></small><br>%s", encodedName, encodedText)));
				} else {
					holder.text.setText(Html.fromHtml(String.format("<small>%s</small><br>%s", encodedName, encodedText)));
				}
			}

			case KEY_JOIN -> {
				// The payload "10003" shows the msg_center avatar instead of a buddy avatar, and
				// showUserProfile ignores clicks for it.
				if (payload.equals("10003")) {
					Glide.with(holder.avatar).load(AvatarUrls.toUrl("msg_center")).circleCrop().into(holder.avatar);
				} else {
					Glide.with(holder.avatar).load(ChatRoomUtils.getBuddyAvatarUrl(ChatRoomUtils.getCachedBuddy(payload))).circleCrop().into(holder.avatar);
				}

				// Join and notice keys go to Html.fromHtml without encoding, unlike chat text.
				holder.text.setText(Html.fromHtml(request.getKey()));
			}

			// The gift row's text is not set here; the gift image load hands name, request, extra
			// and holder to GlobalState and GiftImageCallback, and the text is drawn later through
			// showGiftText.
			case KEY_GIFT -> {
				Glide.with(holder.avatar).load(ChatRoomUtils.getBuddyAvatarUrl(ChatRoomUtils.getCachedBuddy(payload))).apply(
						RequestOptions.bitmapTransform(new RoundedCorners(CommonUtils.dpToPx(4, activity)))).into(holder.avatar);
				final var extra = request.getExtra();
				final var rb = Glide.with(activity).load(GiftItem.getImageUrl(request.getKey())).apply(
						RequestOptions.bitmapTransform(new RoundedCorners(CommonUtils.dpToPx(4, activity))));
				final var options = DrawableTransitionOptions.with(new GlobalState(this, name, request, extra, holder));
				rb.transition(options).into(new GiftImageCallback(this, avatarSize, avatarSize, name, request, extra, holder));
			}

			case KEY_NOTIF -> {
				if (ChatRoomUtils.isCountryPrefixed(payload)) {
					Glide.with(holder.avatar).load(AvatarUrls.toUrl("msg_center")).circleCrop().into(holder.avatar);
				} else {
					Glide.with(holder.avatar).load(ChatRoomUtils.getBuddyAvatarUrl(ChatRoomUtils.getCachedBuddy(payload))).circleCrop().into(holder.avatar);
				}

				holder.text.setText(Html.fromHtml(request.getKey()));
			}

			case KEY_LEVEL_UP -> {
				// The key holds the current and next level separated by a comma, so "3,4" shows
				// the label for 3, then " -> ", then the label for 4; a key without a comma or
				// with a non-number throws during the bind.
				final var parts = request.getKey().split(",");
				final long currLevel = Long.parseLong(parts[0]);
				final long nextLevel = Long.parseLong(parts[1]);

				final String s = ChatRoomInfo.getLevelLabel(currLevel) + " -> " + ChatRoomInfo.getLevelLabel(nextLevel);
				holder.text.setText(s);

				// MessageHolder caches only the avatar and the text, so the video view is looked
				// up on every level-up bind; the clip is fetched as a file and given to
				// VideoReadyCallback.
				final VideoView videoView = holder.itemView.findViewById(R.id.video_view);
				Glide.with(videoView).asFile().load("https://media.example/0banner/level_up.mp4").into(new VideoReadyCallback(videoView));
			}
		}
	}

	private String getDisplayName(@NonNull String userId) {
		return ChatRoomUtils.getCachedBuddy(userId) != null ? ChatRoomUtils.getCachedBuddy(userId).getName() : activity.getString(R.string.someone);
	}

	final class MessageHolder extends RecyclerView.ViewHolder {

		ImageView avatar;
		TextView text;

		MessageHolder(final View itemView) {
			super(itemView);
			avatar = itemView.findViewById(R.id.iv_avatar);
			text = itemView.findViewById(R.id.tv_message);
		}
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		final View itemView;

		switch (viewType) {
			case KEY_LEVEL_UP -> itemView = inflater.inflate(R.layout.layout_item_message_levelup, parent, false);

			case KEY_NOTIF, KEY_JOIN -> itemView = inflater.inflate(R.layout.layout_item_message_notif, parent, false);

			case KEY_GIFT -> itemView = inflater.inflate(R.layout.layout_item_message_gift, parent, false);

			// Any type not listed above, including KEY_CHAT_MESSAGE, gets the plain text layout.
			default -> itemView = inflater.inflate(R.layout.layout_item_message_text, parent, false);
		}

		final MessageHolder holder = new MessageHolder(itemView);
		// Every row type except notices gets an avatar click listener with flag 1; notice rows get
		// a whole-row listener with flag 0 instead.
		if (holder.avatar != null && viewType != KEY_NOTIF) {
			holder.avatar.setOnClickListener(new MessageClickListener(this, holder, 1));
		}

		if (viewType == KEY_NOTIF) {
			itemView.setOnClickListener(new ViewClickListener(this, holder, 0));
		}
		return holder;
	}

	public static void showUserProfile(@NonNull MessageAdapter adapter, @NonNull MessageHolder holder) {
		// The binding position is negative while the holder is not bound to a position, and the
		// click is then ignored.
		final int pos = holder.getBindingAdapterPosition();
		if (pos >= 0) {
			final var payload = adapter.roomData.getPending().get(pos).getPayload();
			if (TextUtils.equals(payload, "10003")) return;
			UserProfileDialog.showProfile(adapter.activity.getSupportFragmentManager(), ChatRoomUtils.getCachedBuddy(payload));
		}
	}

	public static void loadUserInfo(@NonNull MessageAdapter adapter, @NonNull MessageHolder holder) {
		final int pos = holder.getBindingAdapterPosition();
		if (pos >= 0) {
			final var payload = adapter.roomData.getPending().get(pos).getPayload();
			// Uses the same country-prefix test that chooses the msg_center avatar for notices;
			// those payloads are not fetched as buddies.
			if (!ChatRoomUtils.isCountryPrefixed(payload)) {
				final ArrayList<String> ids = new ArrayList<>();
				ids.add(payload);
				ChatRoomUtils.getBuddies(ids, new BuddyCallback(adapter, payload));
			}
		}
	}

	/**
	 * Opens the profile dialog on the UI thread, if the buddy is cached.
	 */
	public static void showCachedProfile(MessageAdapter adapter, String userId) {
		// The UI-thread hop lets this be called from a background callback; the buddy is read from
		// the cache a second time inside it.
		if (ChatRoomUtils.getCachedBuddy(userId) != null) {
			adapter.activity.runOnUiThread(() -> UserProfileDialog.showProfile(adapter.activity.getSupportFragmentManager(), ChatRoomUtils.getCachedBuddy(userId)));
		}
	}

	/**
	 * Formats ch_msg_send_gift_text with the encoded sender name, the count put into
	 * R.string.multiply, the recipient's encoded name or ch_everyone when extra is null, and the
	 * raw gift key. MessageImageGetter resolves the img tags; any formatting error is printed and
	 * leaves the text as it was.
	 */
	public static void showGiftText(MessageAdapter adapter, String payload, ChatRequest request, String extra, MessageHolder holder) {
		try {
			final var text = adapter.activity.getString(R.string.ch_msg_send_gift_text, TextUtils.htmlEncode(payload),
					adapter.activity.getString(R.string.multiply, request.count), extra == null
							? adapter.activity.getString(R.string.ch_everyone)
					: TextUtils.htmlEncode(adapter.getDisplayName(extra)),
					request.getKey());
			holder.text.setText(Html.fromHtml(text, new MessageImageGetter(adapter), null));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Refreshes the gift text once the gift image came from a remote source.
	 */
	public static Transition<Drawable> buildGiftTransition(MessageAdapter adapter, String name, ChatRequest request, String extra, MessageHolder holder, DataSource dataSource) {
		// Only an image from a remote source redraws the gift text, on the UI thread; returning
		// NoTransition means no crossfade is played.
		if (dataSource == DataSource.REMOTE) {
			adapter.activity.runOnUiThread(() -> showGiftText(adapter, name, request, extra, holder));
		}
		return NoTransition.get();
	}

	public static ColorDrawable createPlaceholder(MessageAdapter adapter) {
		final var temp = new ColorDrawable(Color.TRANSPARENT);
		// Bounds must be set for the drawable to take up avatarSize by avatarSize when it is used
		// as an inline image.
		temp.setBounds(0, 0, adapter.avatarSize, adapter.avatarSize);
		return temp;
	}

	/**
	 * giftImagesOf returns the live map itself, so callers add to and remove from the adapter's
	 * own state.
	 */
	static int avatarSizeOf(MessageAdapter adapter) {
		return adapter.avatarSize;
	}

	static FragmentActivity activityOf(MessageAdapter adapter) {
		return adapter.activity;
	}

	static String displayNameOf(MessageAdapter adapter, String userId) {
		return adapter.getDisplayName(userId);
	}

	static HashMap<String, Drawable> giftImagesOf(MessageAdapter adapter) {
		return adapter.giftImages;
	}

}
