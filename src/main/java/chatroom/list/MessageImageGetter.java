package chatroom.list;

import android.graphics.drawable.Drawable;
import android.text.Html;

/**
 * Supplies the images of a gift line's img tags: the gift image once it is loaded, a blank
 * square of the avatar size until then.
 */
public final class MessageImageGetter implements Html.ImageGetter {
	public final MessageAdapter adapter;

	public MessageImageGetter(MessageAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public Drawable getDrawable(String source) {
		final Drawable image = MessageAdapter.giftImagesOf(adapter).get(source);
		return image != null ? image : MessageAdapter.createPlaceholder(adapter);
	}
}
