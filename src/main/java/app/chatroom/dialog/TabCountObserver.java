/*
 * Refreshes the first tab's label and the member list when notified. The join event's room id must
 * equal cr before the parsed user count goes into the tab text. The list adapter is redrawn either
 * way, as long as the tab layout has any tabs.
 */
package app.chatroom.dialog;

import android.text.TextUtils;

import androidx.lifecycle.Observer;

import app.voice.chatroom.R;

import com.google.android.material.tabs.TabLayout;
import com.dorraro.voice.ChatRoomManager;

/**
 * Ignores the changed value and re-reads crm.getJoinEvent() instead.
 */
public final class TabCountObserver implements Observer {
    public final MemberListDialogFragment fragment;
    public final TabLayout tabLay;
    public final ChatRoomManager crm;
    public final String cr;
    public final MemberListDialogFragment.MemberPagerAdapter mpa;

    public TabCountObserver(TabLayout tabLay, ChatRoomManager crm, MemberListDialogFragment.MemberPagerAdapter mpa, MemberListDialogFragment fragment, String cr) {
        this.fragment = fragment;
        this.tabLay = tabLay;
        this.crm = crm;
        this.cr = cr;
        this.mpa = mpa;
    }

    @Override
    public void onChanged(Object o) {
        if (tabLay.getTabCount() > 0) {
            TabLayout.Tab tab = tabLay.getTabAt(0);
            // value holds the room id and the user count
            String[] ss = (String[]) crm.getJoinEvent().getValue();
            if (ss != null && TextUtils.equals(cr, ss[0])) {
                // ss[1] must be a decimal integer string. For example {cr, "12"} sets the
                // tab_users label with 12, and a non-numeric count throws NumberFormatException.
                tab.setText(fragment.getString(R.string.tab_users, Integer.valueOf(Integer.parseInt(ss[1]))));
            }
            MemberListDialogFragment.MemberPagerAdapter.getListAdapter(mpa).notifyDataSetChanged();
        }
    }
}
