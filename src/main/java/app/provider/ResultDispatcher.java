/*
 * Routes a result callback to one of four static handlers chosen by kind. Kind 0 and the default
 * branch pass only the code, kind 1 passes only the data, and kind 2 passes the code, the target
 * activity and the data to PlayerCache.
 */
package app.provider;

import android.app.Activity;

import app.voice.chatroom.RmChatRoomListActivity;
import app.domino.lobby.PlayerCache;
import app.domino.lobby.RankAdapter;
import game.domino.DominoGameActivity;

/**
 * A task-result dispatch class.
 */
public final class ResultDispatcher implements callback.ResultCallback {
    public final int kind;
    public final Object target;

    public ResultDispatcher(Object t, int i) {
        kind = i;
        target = t;
    }

    @Override
    public final void onResult(int code, Object data) {
        switch (kind) {
            case 0: {//---------------RmChatRoomListActivity
                final RmChatRoomListActivity activity = (RmChatRoomListActivity) target;
                RmChatRoomListActivity.handleResultCode(activity, code);
            }
            break;
            case 1: {//---------------DominoGameFragment
                DominoGameActivity.DominoGameFragment df = (DominoGameActivity.DominoGameFragment) target;
                DominoGameActivity.DominoGameFragment.sendMessage(df, data);
            }
            break;
            case 2: { //--------------PlayerCache
                PlayerCache.sortRankLists(code, (Activity) target, data);
            }
            break;
            // Every kind above 2 reaches this branch, so the target must then be a RankAdapter.
            default: {//-------------RankAdapter
                RankAdapter adapter = (RankAdapter) target;
                RankAdapter.notifyUpdate(adapter, code);
            }
        }
    }


}
