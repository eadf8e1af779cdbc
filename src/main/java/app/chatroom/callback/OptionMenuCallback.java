/*
 * Forwards a click on an option menu item to BaseChatRoomActivity.onSeatMenuItem. The type and
 * room id it passes along are fixed when the menu is built, so one instance serves one seat menu.
 */
package app.chatroom.callback;

import com.dorraro.voice.BaseChatRoomActivity;

import me.kareluo.ui.OptionMenu;
import me.kareluo.ui.OptionMenuView;

public final class OptionMenuCallback implements OptionMenuView.OnOptionMenuClickListener {
	public final BaseChatRoomActivity activity;
	public final int type;
	public final String roomId;
	public OptionMenuCallback(int type, BaseChatRoomActivity activity, String roomId) {
		this.activity = activity; this.type = type; this.roomId = roomId;
	}
	/**
	 * Always reports the click as handled. The item, not its index, reaches onSeatMenuItem.
	 */
	@Override public final boolean onOptionMenuClick(int index, OptionMenu item) { BaseChatRoomActivity.onSeatMenuItem(activity, type, roomId, item); return true; }
}
