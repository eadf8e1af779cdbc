/*
 * A LiveData observer whose behavior is chosen by type. Type 0 refreshes the member and block
 * adapters of a member pager once the room's group member list exists. Type 1 writes the follower
 * count from a ChatRoomDetail onto the second tab. Any other type fills the music list adapters
 * from a String[][], or shows a retry toast when it is empty. target and arg must match the casts
 * for the type.
 */
package app.chatroom.dialog;

import androidx.lifecycle.Observer;

import animation.AppUtils;
import app.chatroom.ChatRoomDetail;
import app.chatroom.callback.ChatRoomUtils;
import app.voice.chatroom.R;

import com.google.android.material.tabs.TabLayout;

public final class SwitchObserver implements Observer {
    public final int type;
    public final Object target;
    public final Object arg;

    public SwitchObserver(int type, Object target, Object arg) {
        this.type = type;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public void onChanged(Object o) {
        switch (type) {
            case 0: {
                String cr = (String) target;
                MemberListDialogFragment.MemberPagerAdapter mpa = (MemberListDialogFragment.MemberPagerAdapter) arg;
                // Type 0 ignores the changed value. When getGroupMembers returns null, nothing is
                // redrawn.
                if (ChatRoomUtils.getGroupMembers(cr) != null) {
                    MemberListDialogFragment.MemberPagerAdapter.getMemberAdapter(mpa).notifyDataSetChanged();
                    MemberListDialogFragment.MemberPagerAdapter.getBlockAdapter(mpa).notifyDataSetChanged();
                }
                break;
            }
            case 1: {
                MemberListDialogFragment dlg = (MemberListDialogFragment) target;
                TabLayout tabLay = (TabLayout) arg;
                ChatRoomDetail crci = (ChatRoomDetail) o;
                // The follower label is written to index 1 only when getTabCount() is positive.
                if (tabLay.getTabCount() > 0) {
                    tabLay.getTabAt(1).setText(dlg.getString(R.string.tab_followers_num, Integer.valueOf(crci.followerCount)));
                }
                break;
            }
            default: {
                MusicDialogFragment dlg = (MusicDialogFragment) target;
                MusicDialogFragment.MusicListAdapter[] listAdapters = (MusicDialogFragment.MusicListAdapter[]) arg;
                String[][] lists = (String[][]) o;
                if (lists.length == 0) {
                    AppUtils.showToast(R.string.error_try_later, dlg.getActivity());
                } else {
                    // Row i goes to adapter i, so lists needs at least as many rows as there are
                    // adapters.
                    for (int i = 0; i < listAdapters.length; i++) {
                        listAdapters[i].setItems(lists[i]);
                    }
                }
                break;
            }
        }
    }
}
