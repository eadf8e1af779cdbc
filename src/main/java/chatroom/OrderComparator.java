package chatroom;

import java.util.Comparator;
import java.util.HashMap;

import app.chatroom.ChatRoomInfo;

final public class OrderComparator implements Comparator {

    public final HashMap order;

    public OrderComparator(final HashMap order) {
        super();
        this.order = order;
    }

    /**
     * Keys in order sort by their index and come before keys not in order, which compare equal to each other.
     * Values in order must be Integers for the casts.
     */
    public final int compare(final Object p0, final Object p1) {
        final HashMap order = this.order;
        final ChatRoomInfo p0Info = (ChatRoomInfo) p0;
        final ChatRoomInfo p1Info = (ChatRoomInfo) p1;
        int ret = 0;
        final boolean has0 = order.containsKey(p0Info.key);
        final boolean has1 = order.containsKey(p1Info.key);
        if(has0 && has1) {
            ret = Integer.compare((int)order.get(p0Info.key), (int)order.get(p1Info.key));
        } else if(has0) {
            ret = -1;
        } else if(has1) {
            ret = 1;
        }
        return ret;
    }
}
