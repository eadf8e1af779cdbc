package app.chatroom.dialog;

import java.util.ArrayList;
import java.util.Set;

import app.chatroom.callback.ChatRoomUtils;

public final class MembersLoader implements androidx.arch.core.util.Function {

    public final MemberListDialogFragment fragment;
    public final String userId;

    public MembersLoader(MemberListDialogFragment fragment, String userId) {
        this.fragment = fragment;
        this.userId = userId;
    }

    @Override
    public Object apply(Object o) {
        Set set = (Set) o;
        androidx.lifecycle.MutableLiveData result = new androidx.lifecycle.MutableLiveData<>();
        ArrayList list = new ArrayList<>();
        // The given user id goes first, ahead of the set's members, unless it is null or excluded
        // by ChatRoomUtils.isCountryPrefixed. Duplicates coming from the set are not removed.
        if (userId != null && !ChatRoomUtils.isCountryPrefixed(userId)) {
            list.add(userId);
        }
        list.addAll(set);
        fragment.getActivity();
        ChatRoomUtils.getBuddies(list, new DispatchCallback(4, list, result));
        // The returned LiveData starts empty and is filled later through DispatchCallback 4.
        return result;
    }
}
