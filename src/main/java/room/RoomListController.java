package room;

/**
 * A room list that can load its rooms afresh; ListenerHolder refreshes the registered one.
 */
public interface RoomListController {
    void refresh();
}
