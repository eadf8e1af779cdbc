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
     * Returns -1 only when p0's key is in order and either p1's key is not or p0's index is lower.
     * Every other case returns 1. Values in order must be Integers for the casts.
     */
    public final int compare(final Object p0, final Object p1) {
        final HashMap order = this.order;
        final ChatRoomInfo p0Info = (ChatRoomInfo) p0;
        final ChatRoomInfo p1Info = (ChatRoomInfo) p1;
        int ret = 1;
        if(order.containsKey(p0Info.key) && (!order.containsKey(p1Info.key) || (int)order.get(p0Info.key) < (int)order.get(p1Info.key))) {
            ret = -1;
        }
        return ret;
    }
}
