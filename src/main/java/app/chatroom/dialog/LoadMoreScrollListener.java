package app.chatroom.dialog;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks MemberListDialogFragment to load more members for the owner's room when a scroll-state
 * change finds findLastVisibleItemPosition() at or past getItemCount() - 1. With an empty member adapter that threshold is -1, so
 * every state change requests a load.
 */
final class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
    private final MemberListDialogFragment.MemberPagerAdapter owner;
    private final LinearLayoutManager layoutManager;

    LoadMoreScrollListener(MemberListDialogFragment.MemberPagerAdapter owner, LinearLayoutManager layoutManager) {
        this.owner = owner;
        this.layoutManager = layoutManager;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView rv, int newState) {
        if (layoutManager.findLastVisibleItemPosition() >= MemberListDialogFragment.MemberPagerAdapter.getMemberAdapter(owner).getItemCount() - 1) {
            MemberListDialogFragment.loadMoreMembers(owner.fragment(),
                    MemberListDialogFragment.MemberPagerAdapter.getRoomId(owner));
        }
    }
}
