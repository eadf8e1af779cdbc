/*
 * Pushes two rank lists into their list adapters, then tells the pager adapter which pages are
 * empty. Each flag passed to setExpanded is true when its list has no items, with the first list
 * at index 0. For example an empty first list and three second items give {true, false}.
 */
package app.chatroom.dialog;

import java.util.ArrayList;

public final class RefreshRunnable implements Runnable {
    public final ArrayList firstList;
    public final ArrayList secondList;
    public final RoomRankFragment.RankListAdapter firstAdapter;
    public final RoomRankFragment.RankListAdapter secondAdapter;
    public final RoomRankFragment.RankPagerAdapter pagerAdapter;

    public RefreshRunnable(RoomRankFragment.RankListAdapter firstAdapter, RoomRankFragment.RankListAdapter secondAdapter, RoomRankFragment.RankPagerAdapter pagerAdapter, ArrayList firstList, ArrayList secondList) {
        this.firstList = firstList;
        this.firstAdapter = firstAdapter;
        this.secondAdapter = secondAdapter;
        this.secondList = secondList;
        this.pagerAdapter = pagerAdapter;
    }

    @Override
    public void run() {
        firstAdapter.setItems(firstList);
        secondAdapter.setItems(secondList);
        pagerAdapter.setExpanded(new boolean[]{firstList.size() == 0, secondList.size() == 0});
    }

}
