/*
 * Each LiveData change is routed to the member pager through MemberPagerAdapter's static
 * accessors. Kind 0 hands a list to the block adapter and 1 hands one user id to the list
 * adapter's refreshUser. Kind 2 hands a list to the member adapter, and any other kind replaces
 * the pager's user list through setUserList. A value of the wrong type for its kind throws
 * ClassCastException at the cast.
 */
package app.chatroom.dialog;

import android.text.TextUtils;

import androidx.lifecycle.Observer;

import java.util.ArrayList;

/**
 * Feeds one of the member pager's adapters, chosen by kind. The value is cast to the type that
 * kind expects.
 */
public final class MemberPagerObserver implements Observer {
    public final int kind;
    public final MemberListDialogFragment.MemberPagerAdapter owner;

    public MemberPagerObserver(MemberListDialogFragment.MemberPagerAdapter owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onChanged(Object value) {
        // Arrow cases never fall through, so exactly one branch runs per change.
        switch (kind) {
            case 0 -> {
                // A null value passes the cast and reaches setUsers as null.
                ArrayList blocks = (ArrayList) value;
                MemberListDialogFragment.MemberPagerAdapter d = owner;
                MemberListDialogFragment.MemberPagerAdapter.getBlockAdapter(d).setUsers(blocks);
            }
            case 1 -> {
                String userId = (String) value;
                MemberListDialogFragment.MemberPagerAdapter d = owner;
                // A null or empty user id is ignored.
                if (!TextUtils.isEmpty(userId)) {
                    MemberListDialogFragment.MemberPagerAdapter.getListAdapter(d).refreshUser(userId);
                }
            }
            case 2 -> {
                ArrayList ids = (ArrayList) value;
                MemberListDialogFragment.MemberPagerAdapter d = owner;
                MemberListDialogFragment.MemberPagerAdapter.getMemberAdapter(d).setUsers(ids);
            }
            // Negative kinds and kinds above 2 all land here.
            default -> {
                ArrayList list = (ArrayList) value;
                MemberListDialogFragment.MemberPagerAdapter.setUserList(owner, list);
            }
        }
    }
}
