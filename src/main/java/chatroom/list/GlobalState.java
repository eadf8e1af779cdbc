package chatroom.list;

import android.graphics.drawable.Drawable;

import app.chatroom.ChatRequest;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.transition.TransitionFactory;

/**
 * Transition factory of a gift line's image: hands the data source to
 * MessageAdapter.buildGiftTransition, which refreshes the line's text for an image that came from
 * the network.
 */
public final class GlobalState implements TransitionFactory<Drawable> {
	public final MessageAdapter adapter;
	public final String name;
	public final ChatRequest request;
	public final String extra;
	public final MessageAdapter.MessageHolder holder;

	public GlobalState(MessageAdapter adapter, String name, ChatRequest request, String extra, MessageAdapter.MessageHolder holder) {
		this.adapter = adapter;
		this.name = name;
		this.request = request;
		this.extra = extra;
		this.holder = holder;
	}

	@Override
	public Transition<Drawable> build(DataSource dataSource, boolean isFirstResource) {
		return MessageAdapter.buildGiftTransition(adapter, name, request, extra, holder, dataSource);
	}
}
