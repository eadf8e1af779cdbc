/*
 * Dispatches a lobby menu click to one of five actions chosen by the index given at construction:
 * two ListHelper handlers, the match history dialog, a balance refresh through PlayerCache, or the
 * player's profile dialog. The index is fixed per listener, so each menu view needs its own
 * instance.
 */
package app.domino.lobby;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import app.chatroom.callback.ChatRoomUtils;
import com.ui.ProfileDialog;
import com.velbetro.sayhi.ChatSession;
import com.velbetro.sayhi.IconUtils;
import com.velbetro.sayhi.Config;
import com.velbetro.sayhi.UserPrefs;
import game.domino.MatchHistoryDialog;

public final class MenuClickListener implements View.OnClickListener {
    public final int i;
    public final ListHelper lm;

    public MenuClickListener(ListHelper listManager, int i) {
        this.i = i;
        this.lm = listManager;
    }

    @Override
    public final void onClick(View view) {
        int i1 = this.i;
        ListHelper listManager = this.lm;
        switch (i1) {
            case 0:
                ListHelper.onClickAction(listManager);
                return;
            case 1:
                ListHelper.onViewAction(listManager, view);
                return;
            case 2:
                FragmentManager fragmentManager = listManager.getParentFragmentManager();
                MatchHistoryDialog md = new MatchHistoryDialog();
                md.show(fragmentManager, "historydlg");
                return;
            case 3:
                listManager.getClass();
                PlayerCache.checkBalance(listManager.getActivity());
                return;
            // Any other index, negatives included, lands here; the profile dialog opens only when
            // BetPrefs.user is set, otherwise the click does nothing.
            default:
                listManager.getClass();
                PlayerStats playerStats = BetPrefs.user;
                if (playerStats != null) {
                    String str2 = "";
                    try {
                        str2 = ChatSession.imageUrl;
                    } catch (Exception unused) {
                    }
                    // An empty image url falls back to a name built from the group id and video
                    // id; a non-empty one is prefixed with the CDN host.
                    if (TextUtils.isEmpty(str2)) {
                        str2 = IconUtils.buildAvatarName(ChatSession.groupId, UserPrefs.getVideoId(listManager.getContext()));
                    } else {
                        str2 = Config.cdnCrHost + str2;
                    }
                    // The display name comes from the rxs preferences with an empty default, and
                    // the gold shown is BetPrefs.localGold rather than a field of playerStats.
                    new ProfileDialog(listManager.getActivity(), playerStats.exp, BetPrefs.localGold, playerStats.win1, playerStats.total1, playerStats.win2, playerStats.total2, listManager.getActivity().getSharedPreferences("rxs", 0).getString("displayName", ""), str2, ChatRoomUtils.getAccountId(), UserPrefs.getVideoId(listManager.getActivity())).show();
                    return;
                }
                return;
        }
    }
}
