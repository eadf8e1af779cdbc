package app.chatroom.dialog;

import java.util.ArrayList;
import java.util.Set;

import app.chatroom.callback.ChatRoomUtils;

public final class MembersLoader implements l.a_2 {

    public final MemberListDialogFragment fragment;
    public final String userId;

    public MembersLoader(MemberListDialogFragment fragment, String userId) {
        this.fragment = fragment;
        this.userId = userId;
    }

    @Override
    public Object apply(Object o) {
        Set set = (Set) o;
        androidx.lifecycle.r_2 result = new androidx.lifecycle.r_2<>();
        ArrayList list = new ArrayList<>();
        // The given user id goes first, ahead of the set's members, unless it is null or excluded
        // by ChatRoomUtils.isExcludedId. Duplicates coming from the set are not removed.
        if (userId != null && !ChatRoomUtils.isExcludedId(userId)) {
            list.add(userId);
        }
        list.addAll(set);
        fragment.getActivity();
        ChatRoomUtils.loadUsers(list, new CallbackDispatcher(4, list, result));
        // The returned LiveData starts empty and is filled later through CallbackDispatcher 4.
        return result;
    }
}
