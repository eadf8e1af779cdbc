/*
 * Holds a single static RoomListFragment and lets any code ask it to refresh; setListener replaces
 * the previous one, and null clears it.
 */
package listener;

import room.RoomListController;

import com.dorraro.voice.BaseChatRoomListActivity.RoomListFragment;

public final class ListenerHolder {
    private static RoomListFragment listener;
    public static int maxRetries = 10;
    public static int maxItems = 10;
    public static int maxPages = 10;
    public static int maxLines = 10;

    public static void notifyListener() {
        RoomListFragment current = listener;
        // The stored fragment must also be a RoomListController, because it is cast to one before
        // refresh().
        if (current != null) {
            ((RoomListController) current).refresh();
        }
    }

    public static void setListener(RoomListFragment fragment) {
        listener = fragment;
    }
}
