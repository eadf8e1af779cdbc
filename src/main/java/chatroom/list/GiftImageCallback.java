package chatroom.list;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.chatroom.ChatRequest;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Receives a gift line's image at the avatar size. The text is shown at once with a blank image
 * and again when the image has arrived; MessageImageGetter reads the image from the adapter.
 */
public final class GiftImageCallback extends CustomTarget<Drawable> {
	public final MessageAdapter adapter;
	public final String name;
	public final ChatRequest request;
	public final String extra;
	public final MessageAdapter.MessageHolder holder;

	public GiftImageCallback(MessageAdapter adapter, int width, int height, String name, ChatRequest request, String extra,
			MessageAdapter.MessageHolder holder) {
		super(width, height);
		this.adapter = adapter;
		this.name = name;
		this.request = request;
		this.extra = extra;
		this.holder = holder;
	}

	@Override
	public void onLoadStarted(@Nullable Drawable placeholder) {
		MessageAdapter.showGiftText(adapter, name, request, extra, holder);
	}

	@Override
	public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
		final int size = MessageAdapter.avatarSizeOf(adapter);
		resource.setBounds(0, 0, size, size);
		MessageAdapter.giftImagesOf(adapter).put(request.getKey(), resource);
		MessageAdapter.showGiftText(adapter, name, request, extra, holder);
	}

	/**
	 * Glide takes the image back here, so the line stops using it.
	 */
	@Override
	public void onLoadCleared(@Nullable Drawable placeholder) {
		MessageAdapter.giftImagesOf(adapter).remove(request.getKey());
	}
}
