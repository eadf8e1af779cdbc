/*
 * Ignores the reply's reason and result and calls RoomRankFragment.cacheAndShow with the two rank
 * lists and adapters captured at construction. The reply itself is not passed on, so cacheAndShow
 * sees only what those list objects hold when onResult runs.
 */
package app.chatroom.dialog;

import java.util.ArrayList;

import callback.ResultCallback;

public final class RefreshCallback implements ResultCallback {
    public final ArrayList firstList;
    public final ArrayList secondList;
    public final RoomRankFragment.RankListAdapter firstAdapter;
    public final RoomRankFragment.RankListAdapter secondAdapter;
    public final RoomRankFragment.RankPagerAdapter pagerAdapter;

    public RefreshCallback(RoomRankFragment.RankListAdapter firstAdapter, RoomRankFragment.RankListAdapter secondAdapter, RoomRankFragment.RankPagerAdapter pagerAdapter, ArrayList firstList, ArrayList secondList) {
        this.firstList = firstList;
        this.secondList = secondList;
        this.firstAdapter = firstAdapter;
        this.secondAdapter = secondAdapter;
        this.pagerAdapter = pagerAdapter;
    }

    @Override
    public void onResult(int reason, Object result) {
        RoomRankFragment.cacheAndShow(firstList, secondList, firstAdapter, secondAdapter, pagerAdapter);
    }
}
