package app.chatroom.dialog;

import android.text.TextUtils;

import androidx.lifecycle.Observer;

import java.util.ArrayList;

/**
 * Feeds one of the member pager's adapters, chosen by kind. The value is cast to the type that
 * kind expects.
 */
public final class LiveDataObserver2 implements Observer {
    public final int kind;
    public final MemberListDialogFragment.MemberPagerAdapter owner;

    public LiveDataObserver2(MemberListDialogFragment.MemberPagerAdapter owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onChanged(Object value) {
        switch (kind) {
            case 0 -> {
                ArrayList blocks = (ArrayList) value;
                MemberListDialogFragment.MemberPagerAdapter d = owner;
                MemberListDialogFragment.MemberPagerAdapter.getBlockAdapter(d).setUsers(blocks);
            }
            case 1 -> {
                String filter = (String) value;
                MemberListDialogFragment.MemberPagerAdapter d = owner;
                // A null or empty filter is ignored, so clearing the text keeps the previous query
                // applied.
                if (!TextUtils.isEmpty(filter)) {
                    MemberListDialogFragment.MemberPagerAdapter.getListAdapter(d).setQuery(filter);
                }
            }
            case 2 -> {
                ArrayList ids = (ArrayList) value;
                MemberListDialogFragment.MemberPagerAdapter d = owner;
                MemberListDialogFragment.MemberPagerAdapter.getMemberAdapter(d).setUsers(ids);
            }
            default -> {
                ArrayList list = (ArrayList) value;
                MemberListDialogFragment.MemberPagerAdapter.setUserList(owner, list);
            }
        }
    }
}
