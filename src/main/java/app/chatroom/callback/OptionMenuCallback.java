package app.chatroom.callback;

import com.dorraro.voice.BaseChatRoomActivity;

import me.kareluo.ui.OptionMenuView;

import menu.MenuOption;

public final class OptionMenuCallback implements OptionMenuView.a_2 {
	public final BaseChatRoomActivity activity;
	public final int type;
	public final String roomId;
	public OptionMenuCallback(int type, BaseChatRoomActivity activity, String roomId) {
		this.activity = activity; this.type = type; this.roomId = roomId;
	}
	/**
	 * Always reports the click as handled. The item, not its index, reaches onSeatMenuClick.
	 */
	@Override public final boolean a(int index, MenuOption item) { BaseChatRoomActivity.onSeatMenuClick(activity, type, roomId, item); return true; }
}
